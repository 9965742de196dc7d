/*
 * Holds one carousel slide's picture, texts and link target, and acts on a tap as a home-page
 * click action. initEplus stores the component's tracking context. startActivity reads its
 * template and component IDs for the click event before routing by hrefType and hrefValue, so
 * initEplus has to run first.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.ActionRouter;

/**
 * 轮播图信息, 和广告位信息实体类一样
 */
public class CarouselPictureEntity implements HomeResponseFormats.ClickAction {

	private int framesIndex;
	private String adName;
	private String pictureUrl;
	
	private int hrefType;
	private String hrefValue;
	
	private int applyTerminal;
	private String title;
	private String subTitle;
	/**
	 * Set only through initEplus; startActivity needs it to be non-null.
	 */
	private ComponentBaseEntity componentBaseEntity;

	public int getFramesIndex() {
		return framesIndex;
	}

	public void setFramesIndex(int framesIndex) {
		this.framesIndex = framesIndex;
	}

	public String getAdName() {
		return adName;
	}

	public void setAdName(String adName) {
		this.adName = adName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public int getHrefType() {
		return hrefType;
	}

	public void setHrefType(int hrefType) {
		this.hrefType = hrefType;
	}

	public String getHrefValue() {
		return hrefValue;
	}

	public void setHrefValue(String hrefValue) {
		this.hrefValue = hrefValue;
	}

	public int getApplyTerminal() {
		return applyTerminal;
	}

	public void setApplyTerminal(int applyTerminal) {
		this.applyTerminal = applyTerminal;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	@Override
	public void startActivity(Context context) {
		// The commodity ID is hrefValue only for hrefType 1: type 1 with "A" sends "A", and type 3
		// sends an empty string. The event is sent before navigation starts.
		EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.ad.click").setYgm_action_type("1").setYgm_action_referrer_tag(componentBaseEntity.getTemplateId()).setYgm_action_tag(componentBaseEntity.getComponentId()).setYgm_action_component_id(componentBaseEntity.getComponentId()).setYgm_action_commdity_id(hrefType==1?hrefValue:""));
		ActionRouter.routeAction(context, hrefType, hrefValue);
	}

	@Override
	public void initEplus(ComponentBaseEntity componentBaseEntity) {
		this.componentBaseEntity=componentBaseEntity;
	}
}
