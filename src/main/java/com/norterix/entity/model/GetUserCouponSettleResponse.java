/*
 * Holds the two coupon lists of a settlement response, available and unavailable. Each list holds
 * Coupon records that have only plain getters and setters and no logic. The lists are stored and
 * returned exactly as given, with no copying and no null checks. Coupon is an inner (non-static)
 * class, so every Coupon instance belongs to one response instance.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GetUserCouponSettleResponse implements Serializable {

    /**
     * Null until set. The getter returns this same list object, so any change a caller makes
     * through it is seen by every holder of the response.
     */
    private ArrayList<Coupon> AvailableCoupons;

    public ArrayList<Coupon> getAvailableCoupons() {
        return AvailableCoupons;
    }

    public void setAvailableCoupons(ArrayList<Coupon> availableCoupons) {
        AvailableCoupons = availableCoupons;
    }

    public ArrayList<Coupon> getUnavailableCoupons() {
        return UnavailableCoupons;
    }

    public void setUnavailableCoupons(ArrayList<Coupon> unavailableCoupons) {
        UnavailableCoupons = unavailableCoupons;
    }

    /**
     * Declared after its accessors, this field behaves the same as AvailableCoupons: it is null
     * until set and returned by reference.
     */
    private ArrayList<Coupon> UnavailableCoupons;

    /**
     * Because this class is not static, a new Coupon needs an enclosing response, created as
     * response.new Coupon(). Java serialization of a Coupon also writes that enclosing response,
     * which is itself Serializable.
     */
    public class Coupon implements Serializable {
        // 提示文字
        private String TipText;
        // 提示Value
        private String TipValue;

        public int getCouponKind() {
            return CouponKind;
        }

        public void setCouponKind(int couponKind) {
            CouponKind = couponKind;
        }

        /**
         * CouponKind and CouponType are separate int codes, each with its own accessors. Nothing
         * here relates the two or limits their values, and both read 0 when unset.
         */
        private int CouponKind;

        /**
         * Every string field in Coupon is null until set. CouponValue and UsePeriod are kept as
         * text, so any arithmetic or date handling belongs to the caller.
         */
        private String CouponId;
        private int CouponType;

        // 现金抵用券     减XX元
        // 满减抵用券     满XX元减XX元
        // x元购券        仅需XX元购买商品
        // 包邮抵用券     凡订单实付金额满XX元即可包邮
        // 买赠抵用券      购买指定商品即可获赠商品
        private String CouponLabel;


        private String CouponText;

        private String CouponName;
        private String CouponSpecTag;
        private String UsePeriod;
        private String CouponValue;
        private String CouponCode;

        public String getCouponId() {
            return CouponId;
        }

        public void setCouponId(String couponId) {
            CouponId = couponId;
        }

        public int getCouponType() {
            return CouponType;
        }

        public void setCouponType(int couponType) {
            CouponType = couponType;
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

        public String getUsePeriod() {
            return UsePeriod;
        }

        public void setUsePeriod(String usePeriod) {
            UsePeriod = usePeriod;
        }

        public String getCouponValue() {
            return CouponValue;
        }

        public void setCouponValue(String couponValue) {
            CouponValue = couponValue;
        }

        public String getCouponCode() {
            return CouponCode;
        }

        public void setCouponCode(String couponCode) {
            CouponCode = couponCode;
        }

        public String getCommodityId() {
            return CommodityId;
        }

        public void setCommodityId(String commodityId) {
            CommodityId = commodityId;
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

        public int getCouponStatus() {
            return CouponStatus;
        }

        public void setCouponStatus(int couponStatus) {
            CouponStatus = couponStatus;
        }

        /**
         * The boolean accessors drop the Is prefix of their fields: isWillExpire and setWillExpire
         * for IsWillExpire, and isNoFreight and setNoFreight for IsNoFreight.
         */
        public boolean isWillExpire() {
            return IsWillExpire;
        }

        public void setWillExpire(boolean willExpire) {
            IsWillExpire = willExpire;
        }

        public boolean isNoFreight() {
            return IsNoFreight;
        }

        public void setNoFreight(boolean noFreight) {
            IsNoFreight = noFreight;
        }

        public int getLotteryType() {
            return LotteryType;
        }

        public void setLotteryType(int lotteryType) {
            LotteryType = lotteryType;
        }

        /**
         * LimitPrice is a float, so a value such as 0.1 is stored only approximately; keep that in
         * mind when comparing or formatting it.
         */
        public float getLimitPrice() {
            return LimitPrice;
        }

        public void setLimitPrice(float limitPrice) {
            LimitPrice = limitPrice;
        }

        private String CommodityId;
        private String CategoryId;
        private String CategoryName;
        /**
         * CouponStatus and LotteryType are raw ints with no checked range; an unset record reports
         * 0 for both.
         */
        private int CouponStatus;
        private boolean IsWillExpire;
        private boolean IsNoFreight;
        private int LotteryType;
        private float LimitPrice;

        /**
         * TipText and TipValue are declared at the top of Coupon. They are plain pass-through
         * strings, null until set.
         */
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
    }




}
