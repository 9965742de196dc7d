/*
 * Holds home-page style settings: a background image, a background color and a show-message flag.
 */
package com.norterix.entity.model;

/*
 * @title 更新首页数据+楼处理的数据格式
 * */
public class HomeStryleSettingFormats {
	/**
	 * Image and color are plain strings, null until set. The flag is false by default and is
	 * changed through setShowMessage.
	 */
	private String backGroundImage;
	private String backGroundColor;
	private boolean isShowMessage;

	public String getBackGroundImage() {
		return backGroundImage;
	}

	public void setBackGroundImage(String backGroundImage) {
		this.backGroundImage = backGroundImage;
	}

	public String getBackGroundColor() {
		return backGroundColor;
	}

	public void setBackGroundColor(String backGroundColor) {
		this.backGroundColor = backGroundColor;
	}

	public boolean isShowMessage() {
		return isShowMessage;
	}

	public void setShowMessage(boolean isShowMessage) {
		this.isShowMessage = isShowMessage;
	}

}
