/*
 * Carries one coupon record. Ids, codes, labels, status and channel are strings, while category,
 * superimposition and receiving states are ints. Every accessor stores or returns its field
 * unchanged, so unset strings read as null, ints as 0, the flag as false and LimitPrice as 0.0.
 * The class implements Serializable without a declared serialVersionUID, so the default identifier
 * is computed from the class structure, and adding, removing or renaming a field makes older
 * serialized copies unreadable.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class CouponInfo implements Serializable{
    /**
     * An int category code, separate from the string CategoryId further down; no code here links
     * the two.
     */
    private int CouponCategory;
    private String CouponId;
    private String CouponCode;
    /**
     * A String here, whereas CouponBean keeps CouponType as an int.
     */
    private String CouponType;
    private String CouponSuperpositionTag;
    private String CouponName;
    private String CouponSpecTag;
    private String CouponLabel;
    private String CouponText;
    private String UsePeriod;
    private String CouponStatus;
    private String CouponChannel;
    private String CategoryId;
    /**
     * A boolean here but an int in CouponBean. The getter is named isIsWillExpire, so bean-style
     * introspection reports the property as isWillExpire.
     */
    private boolean IsWillExpire;
    /**
     * A double, unlike the float amounts in CouponBean.SettleInfoBean; no rounding is applied on
     * set or get.
     */
    private double LimitPrice;
    /**
     * An int state kept beside the string CouponSuperpositionTag; setting one does not update the
     * other.
     */
    private int SuperimposedState;
    private String CouponBatch;
    private String CommodityId;
    private int ReceivingState;

    public int getCouponCategory() {
        return CouponCategory;
    }

    public void setCouponCategory(int couponCategory) {
        CouponCategory = couponCategory;
    }

    public String getCouponBatch() {
        return CouponBatch;
    }

    public void setCouponBatch(String couponBatch) {
        CouponBatch = couponBatch;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public int getReceivingState() {
        return ReceivingState;
    }

    public void setReceivingState(int receivingState) {
        ReceivingState = receivingState;
    }


    public int getSuperimposedState() {
        return SuperimposedState;
    }

    public void setSuperimposedState(int superimposedState) {
        SuperimposedState = superimposedState;
    }

    public String getCouponSuperpositionTag() {
        return CouponSuperpositionTag;
    }

    public void setCouponSuperpositionTag(String couponSuperpositionTag) {
        CouponSuperpositionTag = couponSuperpositionTag;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String couponType) {
        CouponType = couponType;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String couponName) {
        CouponName = couponName;
    }

    public String getCouponSpecTag() {
        return CouponSpecTag;
    }

    public void setCouponSpecTag(String couponSpecTag) {
        CouponSpecTag = couponSpecTag;
    }

    public String getCouponLabel() {
        return CouponLabel;
    }

    public void setCouponLabel(String couponLabel) {
        CouponLabel = couponLabel;
    }

    public String getCouponText() {
        return CouponText;
    }

    public void setCouponText(String couponText) {
        CouponText = couponText;
    }

    public String getUsePeriod() {
        return UsePeriod;
    }

    public void setUsePeriod(String usePeriod) {
        UsePeriod = usePeriod;
    }

    public String getCouponChannel() {
        return CouponChannel;
    }

    public void setCouponChannel(String couponChannel) {
        CouponChannel = couponChannel;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        CouponStatus = couponStatus;
    }

    public boolean isIsWillExpire() {
        return IsWillExpire;
    }

    public void setIsWillExpire(boolean isWillExpire) {
        IsWillExpire = isWillExpire;
    }

    public double getLimitPrice() {
        return LimitPrice;
    }

    public void setLimitPrice(double limitPrice) {
        LimitPrice = limitPrice;
    }
}
