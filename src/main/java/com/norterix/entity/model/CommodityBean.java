/*
 * Holds one commodity's data in typed form: counts, state and flag fields as ints, prices as
 * floats, plus text fields, a coupon tag list and a PromotionInfosBean list. An extra editSelect
 * boolean sits beside the data fields. All members are plain accessors without checks, and
 * toString prints a short digest under abbreviated keys.
 */
package com.norterix.entity.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Does not implement Serializable, unlike Commodity and CommodityInfo.
 */
public class CommodityBean {
    /**
     * Starts false on every new instance and is not printed by toString, so its value never shows
     * in logs of this object.
     */
    private boolean editSelect=false;
    private String CartId;
    private String CommodityCode;
    private String CategoryName;
    private String CommodityId;
    private String CommodityName;
    /**
     * Int counts and flags read 0 when never set, so an unset IsSelected looks the same as a
     * stored 0.
     */
    private int CommodityAmount;
    private int State;
    private String StateText;
    private int MaxLimitCount;
    /**
     * Prices are floats, unlike the String prices of Commodity, so a value copied from there must
     * be parsed first, e.g. "12.50" becomes 12.5f; a float keeps only about seven significant
     * digits.
     */
    private float CommodityPrice;
    private float SellPrice;
    private float OriginalPrice;
    /**
     * IsSelected and IsCanSelect are ints, not booleans, so callers compare them with numbers.
     */
    private int IsSelected;
    private int IsCanSelect;
    private String PromotionTag;
    private String PromotionLimitText;
    private String Description;
    private int IsCanUseCoupon;
    /**
     * CouponTag stays null until set and is not included in toString.
     */
    private List<String> CouponTag;
    private String PromotionId;
    private String PromotionType;
    private String PicUrl;
    /**
     * PicUrl, CommodityPicture and SmallPic are three separate string fields, each set on its own.
     */
    private String CommodityPicture;
    private String NotUseCouponText;
    private String SecKillStockLimitTips;
    /**
     * Two separate show-original-price values exist: this int through getIsShowOriginalPrice, and
     * the boolean ShowOriginalPrice through isShowOriginalPrice; setting one leaves the other
     * unchanged.
     */
    private int IsShowOriginalPrice;
    /**
     * Stored and returned by reference; toString prints it in ArrayList's form, which calls each
     * PromotionInfosBean's own toString.
     */
    private ArrayList<PromotionInfosBean> PromotionInfos;
    private String Spec;
    private boolean ShowOriginalPrice;
    private String SubTitle;
    private String SmallPic;


    @Override
    public String toString() {
        // Keys map as written: id CommodityId, amount CommodityAmount, state State, limit
        // MaxLimitCount, selected IsSelected, cs IsCanSelect, ci CartId, uc IsCanUseCoupon, pi
        // PromotionInfos, isop IsShowOriginalPrice. Numbers are quoted too, so a fresh instance
        // prints amount='0' and ci='null'.
        return "{" +
                "id='" + CommodityId + '\'' +
                ", amount='" + CommodityAmount + '\'' +
                ", state='" + State + '\'' +
                ", limit='" + MaxLimitCount + '\'' +
                ", selected='" + IsSelected + '\'' +
                ", cs='" + IsCanSelect + '\'' +
                ", ci='" + CartId + '\'' +
                ", uc='" + IsCanUseCoupon + '\'' +
                ", pi='" + PromotionInfos + '\'' +
                ", isop='" + IsShowOriginalPrice + '\'' +
                '}';
    }

    public List<String> getCouponTag() {
        return CouponTag;
    }

    public void setCouponTag(List<String> couponTag) {
        CouponTag = couponTag;
    }

    public String getSecKillStockLimitTips() {
        return SecKillStockLimitTips;
    }

    public void setSecKillStockLimitTips(String secKillStockLimitTips) {
        SecKillStockLimitTips = secKillStockLimitTips;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getPicUrl() {
        return PicUrl;
    }

    public void setPicUrl(String picUrl) {
        PicUrl = picUrl;
    }

    public float getSellPrice() {
        return SellPrice;
    }

    public void setSellPrice(float sellPrice) {
        SellPrice = sellPrice;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public int getIsCanUseCoupon() {
        return IsCanUseCoupon;
    }

    public void setIsCanUseCoupon(int isCanUseCoupon) {
        IsCanUseCoupon = isCanUseCoupon;
    }

    public int getCommodityAmount() {
        return CommodityAmount;
    }

    /**
     * Accepts any int, including 0 or negatives; no check against MaxLimitCount is made.
     */
    public void setCommodityAmount(int commodityAmount) {
        CommodityAmount = commodityAmount;
    }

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

    public int getState() {
        return State;
    }

    public void setState(int state) {
        State = state;
    }

    public String getStateText() {
        return StateText;
    }

    public void setStateText(String stateText) {
        StateText = stateText;
    }

    public float getOriginalPrice() {
        return OriginalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        OriginalPrice = originalPrice;
    }

    public int getMaxLimitCount() {
        return MaxLimitCount;
    }

    public void setMaxLimitCount(int maxLimitCount) {
        MaxLimitCount = maxLimitCount;
    }

    public String getPromotionTag() {
        return PromotionTag;
    }

    public void setPromotionTag(String promotionTag) {
        PromotionTag = promotionTag;
    }

    public int getIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(int isSelected) {
        IsSelected = isSelected;
    }

    public int getIsCanSelect() {
        return IsCanSelect;
    }

    public void setIsCanSelect(int isCanSelect) {
        IsCanSelect = isCanSelect;
    }

    public String getNotUseCouponText() {
        return NotUseCouponText;
    }

    public void setNotUseCouponText(String notUseCouponText) {
        NotUseCouponText = notUseCouponText;
    }

    public String getPromotionLimitText() {
        return PromotionLimitText;
    }

    public void setPromotionLimitText(String promotionLimitText) {
        PromotionLimitText = promotionLimitText;
    }

    /**
     * Returns the stored list itself; null means setPromotionInfos was never called or was given
     * null.
     */
    public ArrayList<PromotionInfosBean> getPromotionInfos() {
        return PromotionInfos;
    }

    public void setPromotionInfos(ArrayList<PromotionInfosBean> promotionInfos) {
        PromotionInfos = promotionInfos;
    }

    public String getCartId() {
        return CartId;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public int getIsShowOriginalPrice() {
        return IsShowOriginalPrice;
    }

    public void setIsShowOriginalPrice(int isShowOriginalPrice) {
        IsShowOriginalPrice = isShowOriginalPrice;
    }

    /**
     * Bean-style getter for the boolean field only; it does not read IsShowOriginalPrice.
     */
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

    public float getCommodityPrice() {
        return CommodityPrice;
    }

    public void setCommodityPrice(float commodityPrice) {
        CommodityPrice = commodityPrice;
    }

    public String getCommodityPicture() {
        return CommodityPicture;
    }

    public void setCommodityPicture(String commodityPicture) {
        CommodityPicture = commodityPicture;
    }

    public String getPromotionId() {
        return PromotionId;
    }

    public void setPromotionId(String promotionId) {
        PromotionId = promotionId;
    }

    public String getPromotionType() {
        return PromotionType;
    }

    public void setPromotionType(String promotionType) {
        PromotionType = promotionType;
    }

    public String getSmallPic() {
        return SmallPic;
    }

    public void setSmallPic(String smallPic) {
        SmallPic = smallPic;
    }

    public boolean isEditSelect() {
        return editSelect;
    }

    public void setEditSelect(boolean editSelect) {
        this.editSelect = editSelect;
    }


}
