/*
 * Describes a pop-up component on a template: its identifiers, order, code, login visibility,
 * display frequency, and the ad picture it shows. initEplus copies the component, template and
 * template-component IDs into a new ComponentBaseEntity and passes it to the ad picture. The ad
 * picture then uses those IDs when a tap is tracked.
 */
package com.norterix.entity.model;

/**
 * 弹出组件
 * 
 */
public class BulletComponentEntity {

	private String templateId; // 模板ID
	private String tempComponentId; // 模板下组件ID
	private String componentId; // 组件ID
	private int orderNo; // 排序
	private int checkCode; // 组件编号
	private String checkCodeName; // 组建编号名称
	private String componentName; // 组件名称
	private int loginVisible; // 是否登录可见
	private int displayFrequency; // 显示频率

	/**
	 * Must be set before initEplus is called, because that method passes the tracking context to
	 * it directly.
	 */
	private AdPictureEntity adPicture;

	public String getTempComponentId() {
		return tempComponentId;
	}

	public void setTempComponentId(String tempComponentId) {
		this.tempComponentId = tempComponentId;
	}

	public String getTemplateId() {
		return templateId;
	}

	public void setTemplateId(String templateId) {
		this.templateId = templateId;
	}

	public String getComponentId() {
		return componentId;
	}

	public void setComponentId(String componentId) {
		this.componentId = componentId;
	}

	public int getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(int orderNo) {
		this.orderNo = orderNo;
	}

	public int getCheckCode() {
		return checkCode;
	}

	public void setCheckCode(int checkCode) {
		this.checkCode = checkCode;
	}

	public String getCheckCodeName() {
		return checkCodeName;
	}

	public void setCheckCodeName(String checkCodeName) {
		this.checkCodeName = checkCodeName;
	}

	public String getComponentName() {
		return componentName;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

	public int getLoginVisible() {
		return loginVisible;
	}

	public void setLoginVisible(int loginVisible) {
		this.loginVisible = loginVisible;
	}

	public int getDisplayFrequency() {
		return displayFrequency;
	}

	public void setDisplayFrequency(int displayFrequency) {
		this.displayFrequency = displayFrequency;
	}

	public AdPictureEntity getAdPicture() {
		return adPicture;
	}

	public void setAdPicture(AdPictureEntity adPicture) {
		this.adPicture = adPicture;
	}
	/**
	 * Builds a new tracking context on each call. IDs changed on this entity afterwards do not
	 * reach a context already handed over, so call this again after changing them.
	 */
	public void initEplus(){
		ComponentBaseEntity componentBaseEntity=new ComponentBaseEntity();
		componentBaseEntity.setComponentId(componentId);
		componentBaseEntity.setTemplateId(templateId);
		componentBaseEntity.setTempComponentId(tempComponentId);
		adPicture.initEplus(componentBaseEntity);
	}
}
