/*
 * Holds one ad slot's picture, texts and link target, and acts on a tap as a home-page click
 * action. initEplus attaches the component (template and component IDs) that the ad belongs to.
 * startActivity then reports the click to the tracker with those IDs. It then hands hrefType and
 * hrefValue to ActionRouter to navigate. Without initEplus, a tap still navigates but sends no
 * tracking event.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.ActionRouter;

/**
 * 广告位信息实体类
 * 
 */
public class AdPictureEntity implements HomeResponseFormats.ClickAction{

	private String adPictureId;
	private int framesIndex;
	private String adName;
	private String pictureUrl;
	private int hrefType;
	private String hrefValue;
	private int applyTerminal;
	private String title;
	private String subTitle;
	/**
	 * Set only through initEplus and null until then, which is the case that startActivity checks
	 * for.
	 */
	private ComponentBaseEntity componentBaseEntity;

	public String getAdPictureId() {
		return adPictureId;
	}

	public void setAdPictureId(String adPictureId) {
		this.adPictureId = adPictureId;
	}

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
		// Tracking is skipped when no component was attached, so navigation does not depend on the
		// tracking context. The commodity ID is hrefValue only for hrefType 1: type 1 with
		// hrefValue "A" sends "A", and any other type sends an empty string.
		if(componentBaseEntity!=null){
			EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.ad.click").setYgm_action_type("1").setYgm_action_referrer_tag(componentBaseEntity.getTemplateId()).setYgm_action_tag(componentBaseEntity.getComponentId()).setYgm_action_component_id(componentBaseEntity.getComponentId()).setYgm_action_commdity_id(hrefType==1?hrefValue:""));
		}
		// Runs whether or not the event was sent, and after it when it was.
		ActionRouter.routeAction(context, hrefType, hrefValue);
	}

	@Override
	public void initEplus(ComponentBaseEntity componentBaseEntity) {
		this.componentBaseEntity=componentBaseEntity;
	}
}
