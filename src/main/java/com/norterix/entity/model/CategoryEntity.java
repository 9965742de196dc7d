/*
 * Holds a category id and name as strings with plain accessors, and renders both in toString.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class CategoryEntity implements Serializable{
	
	private String CategoryId;
	private String CategoryName;
	
	public String getCategoryId() {
		return CategoryId;
	}
	
	public void setCategoryId(String categoryId) {
		CategoryId = categoryId;
	}


	public String getCategoryName() {
		return CategoryName;
	}

	public void setCategoryName(String categoryName) {
		CategoryName = categoryName;
	}
	
	@Override
	public String toString() {
		// Unset fields print as null: a new instance gives CategoryEntity{CategoryId='null',
		// CategoryName='null'}.
		return "CategoryEntity{" +
				"CategoryId='" + CategoryId + '\'' +
				", CategoryName='" + CategoryName + '\'' +
				'}';
	}
	
}
