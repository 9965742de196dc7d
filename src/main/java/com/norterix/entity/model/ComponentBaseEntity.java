/*
 * Configuration for one home-page component: its identity (component, temporary and template ids,
 * order, check code), display switches such as hidden margins, name, ad or fast-report areas,
 * navigation colours and background, image size, and a link given as hrefType plus hrefValue.
 * Child entities such as commodities and nav items receive this object through their initEplus and
 * read its ids and link when they are clicked. As a ClickAction it reports a click with its own
 * ids and then hands its link to ActionRouter; its initEplus does nothing.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.ActionRouter;

public class ComponentBaseEntity implements HomeResponseFormats.ClickAction {

    /**
     * Sent twice in click tracking, as both the action tag and the component id.
     */
    private String componentId;
    private String tempComponentId;
    /**
     * Sent as the referrer tag in click tracking, both here and by child entities that hold this
     * base.
     */
    private String templateId;
    private int orderNo;
    private int checkCode;
    private String checkCodeName;
    private String componentName;
    private String customComponentName;
    private int sellOutDisplayMode;
    private int displayFrequency;

    private String htmlComponentCode;
    private String componentContent;
    /**
     * ComponentEntity.initTopAndBottomLine reads the top and bottom margin flags to show or hide
     * the banner_item_top and banner_item_bottom views.
     */
    private boolean isHideTopMargin;
    private boolean isHideBottomMargin;
    private boolean isHideComponentName;
    /**
     * Read through isShowCommodityNum, which returns this int as stored, not a boolean.
     */
    private int showCommodityNum;
    private boolean isHideShuffling;
    private boolean isHideAd;
    private boolean isHideFastReport;

    /**
     * Navigation styling is stored as given; the colours and the image are strings with no format
     * check here.
     */
    private int navBackgroundType;
    private String navBackgroundColor;
    private String navBackgroundImg;
    private String navColor;
    private String lettersTitleColor;

    /**
     * ComponentCommodityEntity treats 1 as opening the commodity detail page; for any other value
     * it sends its click here, to this entity's startActivity.
     */
    private int isJumpCommodityDetail;
    private int length;
    private int width;
    /**
     * A hrefType of 1 makes hrefValue the commodity id in click tracking; both values go unchanged
     * to ActionRouter.routeAction.
     */
    private int hrefType;
    private String hrefValue;
    private int loginVisible;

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

    public String getCustomComponentName() {
        return customComponentName;
    }

    public void setCustomComponentName(String customComponentName) {
        this.customComponentName = customComponentName;
    }

    public int getSellOutDisplayMode() {
        return sellOutDisplayMode;
    }

    public void setSellOutDisplayMode(int sellOutDisplayMode) {
        this.sellOutDisplayMode = sellOutDisplayMode;
    }

    public String getHtmlComponentCode() {
        return htmlComponentCode;
    }

    public void setHtmlComponentCode(String htmlComponentCode) {
        this.htmlComponentCode = htmlComponentCode;
    }

    public String getComponentContent() {
        return componentContent;
    }

    public void setComponentContent(String componentContent) {
        this.componentContent = componentContent;
    }

    public boolean isHideTopMargin() {
        return isHideTopMargin;
    }

    public void setHideTopMargin(boolean isHideTopMargin) {
        this.isHideTopMargin = isHideTopMargin;
    }

    public boolean isHideBottomMargin() {
        return isHideBottomMargin;
    }

    public void setHideBottomMargin(boolean isHideBottomMargin) {
        this.isHideBottomMargin = isHideBottomMargin;
    }

    public boolean isHideComponentName() {
        return isHideComponentName;
    }

    public void setHideComponentName(boolean isHideComponentName) {
        this.isHideComponentName = isHideComponentName;
    }

    public int isShowCommodityNum() {
        return showCommodityNum;
    }

    public void setShowCommodityNum(int showCommodityNum) {
        this.showCommodityNum = showCommodityNum;
    }

    public boolean isHideShuffling() {
        return isHideShuffling;
    }

    public void setHideShuffling(boolean isHideShuffling) {
        this.isHideShuffling = isHideShuffling;
    }

    public boolean isHideAd() {
        return isHideAd;
    }

    public void setHideAd(boolean isHideAd) {
        this.isHideAd = isHideAd;
    }

    public boolean isHideFastReport() {
        return isHideFastReport;
    }

    public void setHideFastReport(boolean isHideFastReport) {
        this.isHideFastReport = isHideFastReport;
    }

    public int getNavBackgroundType() {
        return navBackgroundType;
    }

    public void setNavBackgroundType(int navBackgroundType) {
        this.navBackgroundType = navBackgroundType;
    }

    public String getNavBackgroundColor() {
        return navBackgroundColor;
    }

    public void setNavBackgroundColor(String navBackgroundColor) {
        this.navBackgroundColor = navBackgroundColor;
    }

    public String getNavBackgroundImg() {
        return navBackgroundImg;
    }

    public void setNavBackgroundImg(String navBackgroundImg) {
        this.navBackgroundImg = navBackgroundImg;
    }

    public String getNavColor() {
        return navColor;
    }

    public void setNavColor(String navColor) {
        this.navColor = navColor;
    }

    public String getLettersTitleColor() {
        return lettersTitleColor;
    }

    public void setLettersTitleColor(String lettersTitleColor) {
        this.lettersTitleColor = lettersTitleColor;
    }

    /**
     * Returns the int flag; callers compare it with 1.
     */
    public int isJumpCommodityDetail() {
        return isJumpCommodityDetail;
    }

    public void setJumpCommodityDetail(int isJumpCommodityDetail) {
        this.isJumpCommodityDetail = isJumpCommodityDetail;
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

    public int getLoginVisible() {
        return loginVisible;
    }

    public void setLoginVisible(int loginVisible) {
        this.loginVisible = loginVisible;
    }

    public int getDisplayFrequency() { return displayFrequency; }

    public void setDisplayFrequency(int displayFrequency) { this.displayFrequency = displayFrequency; }


    /**
     * Empty because startActivity reads this entity's own ids and link, so there is no base to
     * store.
     */
    @Override
    public void initEplus(ComponentBaseEntity baseEntity) {

    }

    /**
     * Builds and sends one ygm.home.ad.click event with action type "1", then routes the link; for
     * any hrefType other than 1, for example 2, the commodity id is sent as an empty string rather
     * than hrefValue.
     */
    @Override
    public void startActivity(Context mContext) {
        // 记录首页广告点击, hrefType为1时带上商品ID
        EPlusTracker.trackAndSend((EPlusTracker.createHomeEvent("ygm.home.ad.click")).setYgm_action_type("1").setYgm_action_referrer_tag(templateId)
                .setYgm_action_tag(componentId).setYgm_action_component_id(componentId)
                .setYgm_action_commdity_id(hrefType==1?hrefValue:""));

        // Uses the routeAction form that also takes componentId; ComponentEntity and
        // ComponentNavEntity call the form without it.
        ActionRouter.routeAction(mContext, hrefType, hrefValue, componentId);
    }


}
