/*
 * Holds one coupon's ids, names, values, dates, limits and display tips as fields with a getter
 * and setter each, and no method reads or changes another field. Most values are strings,
 * including amounts, counts and flags such as IsWillExpire and HasErrorMsg; two are ints and two
 * are booleans. No field has an initial value.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** A coupon as listed in the cart, settlement and coupon screens. */
public class ECoupon {

    /**
     * ActionType and Type are primitive ints, so both read 0 until set, and 0 is also what an
     * unset value looks like.
     */
    private int ActionType;
    /**
     * A primitive boolean: it reads false until set, and an unset value cannot be told from an
     * explicit false.
     */
    private boolean CannotUse;
    private String CategoryId;
    private String CategoryName;
    private String CommodityId;
    /**
     * Not initialised, so getCommoditys returns null until a list is set. Once set, the getter
     * returns that same list object, not a copy, so callers who add or remove items change this
     * coupon.
     */
    private ArrayList<EProduct> Commoditys;
    private String CouponChannel;
    /**
     * CouponCode, CouponId and SelectId are separate string fields. Nothing here links them, so
     * setting one leaves the others unchanged.
     */
    private String CouponCode;
    private String CouponId;
    /**
     * CouponKind, CouponType and the int Type are three separate fields: setType writes only the
     * int, and setCouponType writes only the string.
     */
    private String CouponKind;
    private String CouponLabel;
    private String CouponName;
    private String CouponSpecTag;
    private String CouponStatus;
    private String CouponText;
    private String CouponType;
    /**
     * CouponValue, Discount and LimitPrice hold amounts as strings, so comparing or adding them
     * needs parsing, and the caller must handle a null or non-numeric value.
     */
    private String CouponValue;
    private String DescUrl;
    private String Discount;
    private String DiscountText;
    /**
     * EndDate and UsePeriod are kept as text, with no parsing or format check when they are set.
     */
    private String EndDate;
    /**
     * HasErrorMsg and IsWillExpire are string flags, not booleans, and read null until set.
     */
    private String HasErrorMsg;
    private String IsWillExpire;
    private String LimitPrice;
    /**
     * MaxCount is a string too, even though it holds a count.
     */
    private String MaxCount;
    private String RecommendJumpType;
    private String SelectId;
    /**
     * Shared is a primitive boolean that reads false until set.
     */
    private boolean Shared;
    /**
     * TipText and TipValue are a pair of strings set independently; neither setter touches the
     * other.
     */
    private String TipText;
    private String TipValue;
    private int Type;
    private String UsePeriod;

    public int getActionType() {
        return ActionType;
    }

    public void setActionType(int actionType) {
        ActionType = actionType;
    }

    public boolean isCannotUse() {
        return CannotUse;
    }

    public void setCannotUse(boolean cannotUse) {
        CannotUse = cannotUse;
    }

    public String getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(String categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public String getCommodityId() {
        return CommodityId;
    }

    public void setCommodityId(String commodityId) {
        CommodityId = commodityId;
    }

    public ArrayList<EProduct> getCommoditys() {
        return Commoditys;
    }

    public void setCommoditys(ArrayList<EProduct> commoditys) {
        Commoditys = commoditys;
    }

    public String getCouponChannel() {
        return CouponChannel;
    }

    public void setCouponChannel(String couponChannel) {
        CouponChannel = couponChannel;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String couponCode) {
        CouponCode = couponCode;
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String couponId) {
        CouponId = couponId;
    }

    public String getCouponKind() {
        return CouponKind;
    }

    public void setCouponKind(String couponKind) {
        CouponKind = couponKind;
    }

    public String getCouponLabel() {
        return CouponLabel;
    }

    public void setCouponLabel(String couponLabel) {
        CouponLabel = couponLabel;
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

    public String getCouponStatus() {
        return CouponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        CouponStatus = couponStatus;
    }

    public String getCouponText() {
        return CouponText;
    }

    public void setCouponText(String couponText) {
        CouponText = couponText;
    }

    public String getCouponType() {
        return CouponType;
    }

    public void setCouponType(String couponType) {
        CouponType = couponType;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String couponValue) {
        CouponValue = couponValue;
    }

    public String getDescUrl() {
        return DescUrl;
    }

    public void setDescUrl(String descUrl) {
        DescUrl = descUrl;
    }

    public String getDiscount() {
        return Discount;
    }

    public void setDiscount(String discount) {
        Discount = discount;
    }

    public String getDiscountText() {
        return DiscountText;
    }

    public void setDiscountText(String discountText) {
        DiscountText = discountText;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    public String getHasErrorMsg() {
        return HasErrorMsg;
    }

    public void setHasErrorMsg(String hasErrorMsg) {
        HasErrorMsg = hasErrorMsg;
    }

    public String getIsWillExpire() {
        return IsWillExpire;
    }

    public void setIsWillExpire(String isWillExpire) {
        IsWillExpire = isWillExpire;
    }

    public String getLimitPrice() {
        return LimitPrice;
    }

    public void setLimitPrice(String limitPrice) {
        LimitPrice = limitPrice;
    }

    public String getMaxCount() {
        return MaxCount;
    }

    public void setMaxCount(String maxCount) {
        MaxCount = maxCount;
    }

    public String getRecommendJumpType() {
        return RecommendJumpType;
    }

    public void setRecommendJumpType(String recommendJumpType) {
        RecommendJumpType = recommendJumpType;
    }

    public String getSelectId() {
        return SelectId;
    }

    public void setSelectId(String selectId) {
        SelectId = selectId;
    }

    public boolean isShared() {
        return Shared;
    }

    public void setShared(boolean shared) {
        Shared = shared;
    }

    public String getTipText() {
        return TipText;
    }

    public void setTipText(String tipText) {
        TipText = tipText;
    }

    public String getTipValue() {
        return TipValue;
    }

    public void setTipValue(String tipValue) {
        TipValue = tipValue;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public String getUsePeriod() {
        return UsePeriod;
    }

    public void setUsePeriod(String usePeriod) {
        UsePeriod = usePeriod;
    }
}
