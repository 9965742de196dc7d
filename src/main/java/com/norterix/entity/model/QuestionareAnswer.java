/*
 * Collects three questionnaire answers as strings, set either directly or by index into the arrays
 * of Gender, Age and Family. It checks that all three are present and joins the present ones into
 * a numbered tag.
 */
package com.norterix.entity.model;

import android.text.TextUtils;

import java.io.Serializable;

public class QuestionareAnswer implements Serializable {
	String gender = "" ;
	String age = "";
	String family = "";
	
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getFamily() {
		return family;
	}
	public void setFamily(String family) {
		this.family = family;
	}
	
	/**
	 * Each index setter reads an array element. An index outside that array throws
	 * ArrayIndexOutOfBoundsException and leaves the field unchanged.
	 */
	public void setGenderEx(int index) {
		gender = Gender.genders[index];
	}
	
	public void setAgeEx(int index) {
		age = Age.ages[index];
	}
	
	public void setFamilyEx(int index) {
		family = Family.families[index];
	}
	
	public boolean isValid() {
		return !TextUtils.isEmpty(age) && !TextUtils.isEmpty(family) && !TextUtils.isEmpty(gender);
	}
	
	/**
	 * Numbers only the non-empty answers, in order. For example, gender "a", no age and family "c"
	 * give "1:a,2:c", and three empty answers give "".
	 */
	public String getTag() {
		StringBuilder tag = new StringBuilder();
		int linkIndex = 1;
		if( !TextUtils.isEmpty(gender) ) {
			tag.append(""+linkIndex++);
			tag.append(":");
			tag.append(gender);
		}
		
		if( tag.length() > 0 && !TextUtils.isEmpty(age) )  {
			tag.append(",");
		}
		
		if( !TextUtils.isEmpty(age) ) {
			tag.append(""+linkIndex++);
			tag.append(":");
			tag.append(age);
		}
		
		if( tag.length() > 0 && !TextUtils.isEmpty(family) )  {
			tag.append(",");
		}
		
		if( !TextUtils.isEmpty(family) ) {
			tag.append(""+linkIndex++);
			tag.append(":");
			tag.append(family);
		}
		
		return tag.length() <= 0 ? "" : tag.toString();
	}
	

}
