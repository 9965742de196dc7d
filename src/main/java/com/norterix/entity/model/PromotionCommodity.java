/*
 * Describes one commodity in a promotion listing: identifiers, name, purchase limit, original and
 * selling prices, state, spec, a small picture, a subtitle, promotion and commodity tags, a
 * promotion type, and a flag for showing the original price. Every field is private and is reached
 * only through its getter and setter.
 */
package com.norterix.entity.model;

public class PromotionCommodity {
    private String CommodityId ;
    private String  CommodityCode;
    private String  CommodityName;
    /**
     * Defaults to 0 when never set, as every int field in this class does.
     */
    private int   MaxLimitCount ;
    /**
     * Both prices are float, so a decimal such as 19.9 is held as the nearest float value. Round
     * when formatting these for display rather than printing the raw value.
     */
    private float OriginalPrice ;
    private float SellPrice ;
    private String  State;
    private String  Spec;
    private String  SmallPic;
    /**
     * Whether the original price is shown is carried by this flag. It is not derived here by
     * comparing OriginalPrice with SellPrice.
     */
    private boolean ShowOriginalPrice;
    private String  SubTitle ;
    private String  PromotionTag;
    private String  CommodityTag;

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public String getCommodityCode() {
        return CommodityCode;
    }

    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public int getMaxLimitCount() {
        return MaxLimitCount;
    }

    public void setMaxLimitCount(int maxLimitCount) {
        MaxLimitCount = maxLimitCount;
    }

    public float getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        OriginalPrice = originalPrice;
    }

    public float getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(float sellPrice) {
        SellPrice = sellPrice;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }

    public boolean isShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(boolean showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }

    public String getSubTitle() {
        return SubTitle;
    }

    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }

    public String getPromotionTag() {
        return PromotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    public String getCommodityTag() {
        return CommodityTag;
    }
    /**
     * Declared among the methods, but it is an ordinary instance field like the others and is 0
     * when unset.
     */
    private int PromotionType;

    public int getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(int promotionType) {
        PromotionType = promotionType;
    }

    public void setCommodityTag(String commodityTag) {
        CommodityTag = commodityTag;
    }
}
