/*
 * One navigation entry in a home-page component: an index, a name, a picture with its size, a link
 * given as hrefType plus hrefValue, and a badge string. initEplus stores the parent
 * ComponentBaseEntity. A click sends an ad-click event with the parent's template and component
 * ids and this entry's own link, then routes by that link.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.ActionRouter;

public class ComponentNavEntity implements HomeResponseFormats.ClickAction {

    private int navIndex;
    private String navName;
    private int length;
    private int width;
    private String pictureUrl;
    private int hrefType;
    private String hrefValue;
    private String badgeValue;
    /**
     * Set only by initEplus; startActivity reads it without a null check, so
     * ComponentEntity.initEplusData must have passed a base before any click.
     */
    private ComponentBaseEntity componentBaseEntity;

    public int getNavIndex() {
        return navIndex;
    }

    public void setNavIndex(int navIndex) {
        this.navIndex = navIndex;
    }

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getWidth() { return width; }

    public void setWidth(int width) {
        this.width = width;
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

    public String getBadgeValue() {
        return badgeValue;
    }

    public void setBadgeValue(String badgeValue) {
        this.badgeValue = badgeValue;
    }

    @Override
    public void initEplus(ComponentBaseEntity baseEntity) {
        componentBaseEntity = baseEntity;
    }

    @Override
    public void startActivity(Context mContext) {
        // Unlike ComponentCommodityEntity, the commodity id comes from this entry's own hrefType
        // and hrefValue: hrefType 1 sends hrefValue, and any other type sends an empty string.
        EPlusTracker.trackAndSend((EPlusTracker.createHomeEvent("ygm.home.ad.click")).setYgm_action_type("1").setYgm_action_referrer_tag(componentBaseEntity.getTemplateId())
                .setYgm_action_tag(componentBaseEntity.getComponentId()).setYgm_action_component_id(componentBaseEntity.getComponentId())
                .setYgm_action_commdity_id(hrefType==1?hrefValue:""));
        // Routes without componentId, unlike the base entity's own startActivity.
        ActionRouter.routeAction(mContext, hrefType, hrefValue);
    }
}
