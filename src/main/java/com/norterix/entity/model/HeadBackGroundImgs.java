/*
 * Holds a single header background image URL string, with a getter and setter.
 */
package com.norterix.entity.model;

public class HeadBackGroundImgs {

	private String HeadBackImgUrl;

	public String getHeadBackImgUrl() {
		return HeadBackImgUrl;
	}

	public void setHeadBackImgUrl(String headBackImgUrl) {
		HeadBackImgUrl = headBackImgUrl;
	}

}
