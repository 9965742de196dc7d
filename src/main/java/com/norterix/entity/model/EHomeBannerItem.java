/*
 * Represents one home page banner or ad slot, which may carry product data, and acts on a tap.
 * startActivity first sends a home click event built from the banner's ids through EPlusTracker,
 * then hands this object to LinkNavigator. Everything else is string fields with accessors, and
 * toString renders a subset of them for logging.
 */
package com.norterix.entity.model;

import android.content.Context;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.utils.LinkNavigator;

import java.io.Serializable;

/**
 * 首页轮播图实体
 */
public class EHomeBannerItem implements Serializable {
    /**
     * All values, prices included, are kept as strings exactly as set; nothing here parses or
     * validates them.
     */
    private String BannerId;
    private String AdDetailsId;
    private String BannerName;
    /**
     * The link fields travel with the whole object to LinkNavigator.startActivityByBanner; within
     * this class only LinkType and LinkCode are read, to fill the click event's commodity id.
     */
    private String LinkChannel;
    private String LinkType;
    private String LinkCode;
    private String LinkUrl;
    private String PictureUrl;
    private String SubTitle;
    private String AdPicturesIndex;
    private String CommodityId;
    private String SaleSlogan;
    /**
     * OriginalPrice and CommodityPrice are strings here, unlike EGood's Float original price, so
     * no numeric conversion happens in this class.
     */
    private String OriginalPrice;
    private String CommodityState;
    private String CommodityTag;
    private String CommodityTagPicture;
    private String Spec;
    private String Badge;
    private String PicType;
    private String CommodityPrice;
    private String CommodityName;
    private String ActivityId;

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getActivityId() {
        return ActivityId;
    }

    public void setActivityId(String activityId) {
        ActivityId = activityId;
    }

    public String getPicType() {
        return PicType;
    }

    public void setPicType(String picType) {
        PicType = picType;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    /**
     * The tracking call runs before navigation, so it is made even when startActivityByBanner
     * later throws.
     */
    public void startActivity(Context mContext) {
        // ActivityId fills both the referrer and the activity id, and AdDetailsId fills both the
        // tag and the component id. The commodity id is LinkCode only when LinkType equals "1":
        // for example, LinkType "1" with LinkCode "8842" sends "8842", while LinkType "2" or null
        // sends an empty string. Writing the constant first keeps a null LinkType from throwing.
        EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.ad.click").
                setYgm_action_type("1").
                setYgm_action_referrer(getActivityId()).
                setYgm_action_referrer_tag(getBannerId()).
                setYgm_action_tag(getAdDetailsId()).
                setYgm_action_component_id(getAdDetailsId()).
                setYgm_activity_id(getActivityId()).
                setYgm_action_commdity_id("1".equals(getLinkType()) ? getLinkCode() : ""));
        // Passes the whole item, so navigation sees the same link fields that were just tracked.
        LinkNavigator.startActivityByBanner(mContext, this);
    }

    public String getBannerId() {
        return BannerId;
    }

    public void setBannerId(String bannerId) {
        BannerId = bannerId;
    }

    public String getAdDetailsId() {
        return AdDetailsId;
    }

    public void setAdDetailsId(String adDetailsId) {
        AdDetailsId = adDetailsId;
    }

    public String getBannerName() {
        return BannerName;
    }

    public void setBannerName(String bannerName) {
        BannerName = bannerName;
    }

    public String getLinkChannel() {
        return LinkChannel;
    }

    public void setLinkChannel(String linkChannel) {
        LinkChannel = linkChannel;
    }

    public String getLinkType() {
        return LinkType;
    }

    public void setLinkType(String linkType) {
        LinkType = linkType;
    }

    public String getLinkCode() {
        return LinkCode;
    }

    public void setLinkCode(String linkCode) {
        LinkCode = linkCode;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        LinkUrl = linkUrl;
    }

    public String getPictureUrl() {
        return PictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        PictureUrl = pictureUrl;
    }

    public String getAdPicturesIndex() {
        return AdPicturesIndex;
    }

    public void setAdPicturesIndex(String adPicturesIndex) {
        AdPicturesIndex = adPicturesIndex;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getSaleSlogan() {
        return SaleSlogan;
    }

    public void setSaleSlogan(String saleSlogan) {
        SaleSlogan = saleSlogan;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    public String getCommodityState() {
        return CommodityState;
    }

    public void setCommodityState(String commodityState) {
        CommodityState = commodityState;
    }

    public String getCommodityTag() {
        return CommodityTag;
    }

    public void setCommodityTag(String commodityTag) {
        CommodityTag = commodityTag;
    }

    public String getCommodityTagPicture() {
        return CommodityTagPicture;
    }

    public void setCommodityTagPicture(String commodityTagPicture) {
        CommodityTagPicture = commodityTagPicture;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getBadge() {
        return Badge;
    }

    public void setBadge(String badge) {
        Badge = badge;
    }

    /**
     * Covers BannerId through Badge only; SubTitle, ActivityId, PicType, CommodityPrice and
     * CommodityName are left out, so log lines will not show them. Null fields print as the text
     * null inside the quotes.
     */
    @Override
    public String toString() {
        return "EHomeBannerItem{" +
                "BannerId='" + BannerId + '\'' +
                ", AdDetailsId='" + AdDetailsId + '\'' +
                ", BannerName='" + BannerName + '\'' +
                ", LinkChannel='" + LinkChannel + '\'' +
                ", LinkType='" + LinkType + '\'' +
                ", LinkCode='" + LinkCode + '\'' +
                ", LinkUrl='" + LinkUrl + '\'' +
                ", PictureUrl='" + PictureUrl + '\'' +
                ", AdPicturesIndex='" + AdPicturesIndex + '\'' +
                ", CommodityId='" + CommodityId + '\'' +
                ", SaleSlogan='" + SaleSlogan + '\'' +
                ", OriginalPrice='" + OriginalPrice + '\'' +
                ", CommodityState='" + CommodityState + '\'' +
                ", CommodityTag='" + CommodityTag + '\'' +
                ", CommodityTagPicture='" + CommodityTagPicture + '\'' +
                ", Spec='" + Spec + '\'' +
                ", Badge='" + Badge + '\'' +
                '}';
    }
}
