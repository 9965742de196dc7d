/*
 * Serializable holder for a district's Id, Name and Grade strings, each set and read through plain
 * accessors with no checks.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;

public class EboxDistrict implements Serializable {
	String Id;
	String Name;
	String Grade;
	public String getId() {
		return Id;
	}
	public void setId(String id) {
		Id = id;
	}
	public String getName() {
		return Name;
	}
	public void setName(String name) {
		Name = name;
	}
	public String getGrade() {
		return Grade;
	}
	public void setGrade(String grade) {
		Grade = grade;
	}
}
