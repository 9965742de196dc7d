/*
 * Holds one coupon's fields as strings, each with a plain getter and setter and no checks. Values
 * such as the coupon value, limit price, status and expiry flag therefore reach callers unparsed
 * and possibly null, and must be converted before use. The class is Serializable, so an instance
 * can travel in a Bundle or Intent. It declares no serialVersionUID, so adding or renaming fields
 * changes the computed one.
 */
package com.norterix.Ebox.entity;

public class BoxCoupon implements java.io.Serializable {
    private String CouponId;
    private String CouponType;
    private String CouponLabel;
    private String CouponText;
    private String CouponName;
    private String UsePeriod;
    /**
     * Kept as text, so any arithmetic on the value needs parsing first.
     */
    private String CouponValue;
    private String CouponCode;
    /**
     * A string rather than a boolean, so callers decide expiry by comparing text.
     */
    private String IsWillExpire;
    private String CouponStatus;
    private String UserId;
    private String LotteryType;
    /**
     * Text like the other amounts; callers comparing it with a price must parse both sides.
     */
    private String LimitPrice;

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String value) {
        this.CouponId = value;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String value) {
        this.CouponType = value;
    }

    public String getCouponLabel() {
        return CouponLabel;
    }

    public void setCouponLabel(String value) {
        this.CouponLabel = value;
    }

    public String getCouponText() {
        return CouponText;
    }

    public void setCouponText(String value) {
        this.CouponText = value;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String value) {
        this.CouponName = value;
    }

    public String getUsePeriod() {
        return UsePeriod;
    }

    public void setUsePeriod(String value) {
        this.UsePeriod = value;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String value) {
        this.CouponValue = value;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String value) {
        this.CouponCode = value;
    }

    public String getIsWillExpire() {
        return IsWillExpire;
    }

    public void setIsWillExpire(String value) {
        this.IsWillExpire = value;
    }

    public String getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(String value) {
        this.CouponStatus = value;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String value) {
        this.UserId = value;
    }

    public String getLotteryType() {
        return LotteryType;
    }

    public void setLotteryType(String value) {
        this.LotteryType = value;
    }

    public String getLimitPrice() {
        return LimitPrice;
    }

    public void setLimitPrice(String value) {
        this.LimitPrice = value;
    }

}
