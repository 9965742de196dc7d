/*
 * Serializable result pairing a DefaultPID string with a list of EboxDistrict entries; getCitys
 * returns the stored list itself, so changes to it show through.
 */
package com.norterix.Ebox.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class EboxDistrictResult implements Serializable {
	String DefaultPID;
	ArrayList<EboxDistrict> Citys;

	public String getDefaultPID() {
		return DefaultPID;
	}

	public void setDefaultPID(String defaultPID) {
		DefaultPID = defaultPID;
	}

	public ArrayList<EboxDistrict> getCitys() {
		return Citys;
	}

	public void setCitys(ArrayList<EboxDistrict> citys) {
		Citys = citys;
	}
}
