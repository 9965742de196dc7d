/*
 * Describes one commodity: identity, text, picture, price and flag fields mostly held as strings,
 * plus lists of EPromotion, PromotionGroup and coupon tag strings. Each field has a plain getter
 * and setter with no checks or conversions, and the list getters hand back the stored list itself.
 * Being Serializable, an instance is written together with its lists and their elements. toString
 * prints a fixed subset of the scalar fields, and ComboInfo's output reuses it for every listed
 * item.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding or removing
 * fields changes it, and instances written before such a change then fail to read back.
 */
public class Commodity implements Serializable{
    private String CommodityId;
    private String CommodityName;
    /**
     * Amounts and prices are strings, so arithmetic needs parsing first, e.g. CommodityPrice
     * "12.50" times CommodityAmount "2" gives 25.0 once both are parsed.
     */
    private String CommodityAmount;
    private String CommodityPrice;
    /**
     * Stored as given; nothing here derives it from CommodityPrice and CommodityAmount, so the
     * three can disagree if set inconsistently.
     */
    private String CommodityTotalPrice;
    private String SmallPic;
    private String Description;
    private String IsCanReturn;
    private String Spec;
    /**
     * Selected, CanSelect, IsGiftCommodity, IsCanReturn and IsCanUseCoupon are strings, so code
     * reading them as flags has to compare text.
     */
    private String Selected;
    private String CanSelect;
    private String Action;
    private String State;
    private String StateText;
    private String IsGiftCommodity;
    /**
     * The only numeric field: an int that reads 0 until set, while the string and list fields read
     * null.
     */
    private int MaxLimitCount;
    private String CommodityCode;
    private String ShowOriginalPrice;
    private String OriginalPrice;
    private String IsCanUseCoupon;
    private String CategoryName;
    private String PromotionTag;
    private String PromotionLimitText;
    private String SubTitle;
    private String PromotionType;
    private String PromotionId;
    /**
     * Promotions, CouponTag and CommodityPromotionInfos are separate lists and stay null until
     * their setters run.
     */
    private List<EPromotion> Promotions;
    private List<String> CouponTag;
    private String CommodityLabel;

    /**
     * Set independently of IsCanReturn; nothing here keeps the two consistent.
     */
    private String CanNoReasonToReturnText;

    public String getCanNoReasonToReturnText() {
        return CanNoReasonToReturnText;
    }

    public void setCanNoReasonToReturnText(String canNoReasonToReturnText) {
        CanNoReasonToReturnText = canNoReasonToReturnText;
    }

    public List<String> getCouponTag() {
        return CouponTag;
    }

    public void setCouponTag(List<String> couponTag) {
        CouponTag = couponTag;
    }

    /**
     * Lower-case unlike every other field; getTag and setTag read and write it, and toString
     * leaves it out.
     */
    private String tag;
    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }
    public String getSubTitle() {
        return SubTitle;
    }
    public void setSubTitle(String subTitle) {
        SubTitle = subTitle;
    }
    public String getPromotionLimitText() {
        return PromotionLimitText;
    }

    public String getCommodityLabel() {
        return CommodityLabel;
    }

    public void setCommodityLabel(String commodityLabel) {
        CommodityLabel = commodityLabel;
    }

    public void setPromotionLimitText(String promotionLimitText) {
        PromotionLimitText = promotionLimitText;
    }

    public String getPromotionTag() {
        return PromotionTag;
    }
    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    public String getCategoryName() {
        return CategoryName;
    }
    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }
    public String getIsCanUseCoupon() {
        return IsCanUseCoupon;
    }
    public void setIsCanUseCoupon(String isCanUseCoupon) {
        IsCanUseCoupon = isCanUseCoupon;
    }
    public String getCommodityCode() {
        return CommodityCode;
    }
    public void setCommodityCode(String commodityCode) {
        CommodityCode = commodityCode;
    }
    /**
     * Returns the stored list itself, not a copy, so edits made through it change this commodity.
     */
    public List<EPromotion> getPromotions() {
        return Promotions;
    }
    /**
     * Keeps the caller's list by reference, so later edits by the caller show up here.
     */
    public void setPromotions(List<EPromotion> promotions) {
        Promotions = promotions;
    }
    public String getState() {
        return State;
    }
    public void setState(String state) {
        State = state;
    }
    public String getStateText() {
        return StateText;
    }
    public void setStateText(String stateText) {
        StateText = stateText;
    }

    public int getMaxLimitCount() {
        return MaxLimitCount;
    }

    /**
     * Takes an int, while ComboInfo's MaxLimitCount is a String, so a value moved from there needs
     * parsing, e.g. "5" to 5.
     */
    public void setMaxLimitCount(int maxLimitCount) {
        MaxLimitCount = maxLimitCount;
    }

    public String getCommodityId() {
        return CommodityId;
    }
    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }
    public String getCommodityName() {
        return CommodityName;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public String getCommodityAmount() {
        return CommodityAmount;
    }

    public void setCommodityAmount(String commodityAmount) {
        CommodityAmount = commodityAmount;
    }

    public String getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(String commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getCommodityTotalPrice() {
        return CommodityTotalPrice;
    }

    public void setCommodityTotalPrice(String commodityTotalPrice) {
        CommodityTotalPrice = commodityTotalPrice;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getIsCanReturn() {
        return IsCanReturn;
    }

    public void setIsCanReturn(String isCanReturn) {
        IsCanReturn = isCanReturn;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getSelected() {
        return Selected;
    }

    public void setSelected(String selected) {
        Selected = selected;
    }

    public String getCanSelect() {
        return CanSelect;
    }

    public void setCanSelect(String canSelect) {
        CanSelect = canSelect;
    }

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getIsGiftCommodity() {
        return IsGiftCommodity;
    }

    public void setIsGiftCommodity(String isGiftCommodity) {
        IsGiftCommodity = isGiftCommodity;
    }

    public String getShowOriginalPrice() {
        return ShowOriginalPrice;
    }

    public void setShowOriginalPrice(String showOriginalPrice) {
        ShowOriginalPrice = showOriginalPrice;
    }

    public String getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        OriginalPrice = originalPrice;
    }

    /**
     * The field read here is declared further down the class; its position does not affect
     * initialisation, and it reads null until set like the other reference fields.
     */
    public ArrayList<PromotionGroup> getCommodityPromotionInfos() {
        return CommodityPromotionInfos;
    }

    public void setCommodityPromotionInfos(ArrayList<PromotionGroup> commodityPromotionInfos) {
        CommodityPromotionInfos = commodityPromotionInfos;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private ArrayList<PromotionGroup> CommodityPromotionInfos;

    @Override
    public String toString() {
        // Prints the fields from CommodityId through PromotionLimitText; SubTitle, PromotionType,
        // PromotionId, Promotions, CouponTag, CommodityLabel, CanNoReasonToReturnText, tag and
        // CommodityPromotionInfos do not appear, so logs show nothing of them. MaxLimitCount
        // prints unquoted, e.g. MaxLimitCount=0 when never set, while null strings print as
        // 'null'.
        return "Commodity{" +
                "CommodityId='" + CommodityId + '\'' +
                ", CommodityName='" + CommodityName + '\'' +
                ", CommodityAmount='" + CommodityAmount + '\'' +
                ", CommodityPrice='" + CommodityPrice + '\'' +
                ", CommodityTotalPrice='" + CommodityTotalPrice + '\'' +
                ", SmallPic='" + SmallPic + '\'' +
                ", Description='" + Description + '\'' +
                ", IsCanReturn='" + IsCanReturn + '\'' +
                ", Spec='" + Spec + '\'' +
                ", Selected='" + Selected + '\'' +
                ", CanSelect='" + CanSelect + '\'' +
                ", Action='" + Action + '\'' +
                ", State='" + State + '\'' +
                ", StateText='" + StateText + '\'' +
                ", IsGiftCommodity='" + IsGiftCommodity + '\'' +
                ", MaxLimitCount=" + MaxLimitCount +
                ", CommodityCode='" + CommodityCode + '\'' +
                ", ShowOriginalPrice='" + ShowOriginalPrice + '\'' +
                ", OriginalPrice='" + OriginalPrice + '\'' +
                ", IsCanUseCoupon='" + IsCanUseCoupon + '\'' +
                ", CategoryName='" + CategoryName + '\'' +
                ", PromotionTag='" + PromotionTag + '\'' +
                ", PromotionLimitText='" + PromotionLimitText + '\'' +
                '}';
    }
}
