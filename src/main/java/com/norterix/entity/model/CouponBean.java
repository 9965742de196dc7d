/*
 * Holds one coupon's fields plus two nested value objects: a jump target and a settlement summary.
 * Each is reached through plain getters and setters. Nothing is validated or derived, so strings
 * and nested beans stay null and ints and floats stay zero until set. The three toString methods
 * chain, so printing a coupon also prints the nested beans in their own compact brace form.
 */
package com.norterix.entity.model;

public class CouponBean {

    private String CouponId;
    private String CouponKind;
    private String CouponCode;
    private String CouponName;
    private String CouponLabel;
    private String CouponText;
    private String CouponValue;
    /**
     * Kept as an int here, while CouponInfo holds the same-named flag as a boolean, so code moving
     * values between the two must convert.
     */
    private int IsWillExpire;
    /**
     * An int here, but CouponInfo keeps CouponType as a String.
     */
    private int CouponType;
    private RecommendJumpInfoBean RecommendJumpInfo;
    private SettleInfoBean SettleInfo;

    @Override
    public String toString() {
        // Builds a short key='value' form with abbreviated keys and leaves out CouponKind and
        // CouponCode. Null fields print as the text null through string concatenation, and nested
        // beans print through their own toString. A coupon with id A and no jump info starts as
        // {id='A' and later shows jump='null'.
        return "{id='" + CouponId +
                "', expire='" + IsWillExpire +
                "', type='" + CouponType +
                "', label='" + CouponLabel +
                "', value='" + CouponValue +
                "', name='" + CouponName +
                "', text='" + CouponText +
                "', jump='" + RecommendJumpInfo +
                "', settle='" + SettleInfo + "}";
    }

    public String getCouponId() {
        return CouponId;
    }

    public void setCouponId(String CouponId) {
        this.CouponId = CouponId;
    }

    public String getCouponKind() {
        return CouponKind;
    }

    public void setCouponKind(String couponKind) {
        CouponKind = couponKind;
    }

    public String getCouponCode() {
        return CouponCode;
    }

    public void setCouponCode(String CouponCode) {
        this.CouponCode = CouponCode;
    }

    public String getCouponName() {
        return CouponName;
    }

    public void setCouponName(String CouponName) {
        this.CouponName = CouponName;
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

    public void setCouponText(String CouponText) {
        this.CouponText = CouponText;
    }

    public String getCouponValue() {
        return CouponValue;
    }

    public void setCouponValue(String CouponValue) {
        this.CouponValue = CouponValue;
    }

    public int getIsWillExpire() {
        return IsWillExpire;
    }

    public void setIsWillExpire(int IsWillExpire) {
        this.IsWillExpire = IsWillExpire;
    }

    public int getCouponType() {
        return CouponType;
    }

    public void setCouponType(int CouponType) {
        this.CouponType = CouponType;
    }

    public RecommendJumpInfoBean getRecommendJumpInfo() {
        return RecommendJumpInfo;
    }

    public void setRecommendJumpInfo(RecommendJumpInfoBean RecommendJumpInfo) {
        this.RecommendJumpInfo = RecommendJumpInfo;
    }

    public SettleInfoBean getSettleInfo() {
        return SettleInfo;
    }

    public void setSettleInfo(SettleInfoBean SettleInfo) {
        this.SettleInfo = SettleInfo;
    }

    /**
     * A static nested class, so it can be created without an enclosing CouponBean instance.
     */
    public static class RecommendJumpInfoBean {

        private int RecommendJumpType;
        private String JumpCode;
        private String JumpName;

        public int getRecommendJumpType() {
            return RecommendJumpType;
        }

        public void setRecommendJumpType(int RecommendJumpType) {
            this.RecommendJumpType = RecommendJumpType;
        }

        public String getJumpCode() {
            return JumpCode;
        }

        public void setJumpCode(String JumpCode) {
            this.JumpCode = JumpCode;
        }

        public String getJumpName() {
            return JumpName;
        }

        public void setJumpName(String JumpName) {
            this.JumpName = JumpName;
        }

        @Override
        public String toString() {
            // Only the jump type and code appear here; JumpName is left out of the printed form.
            return "{jtype='" + RecommendJumpType +
                    "', jcode='" + JumpCode + "}";
        }
    }

    public static class SettleInfoBean {

        /**
         * Float amounts; concatenation prints them with a decimal point, so an amount of 100 shows
         * as 100.0 in toString.
         */
        private float SumAmount;
        private float DiscountAmount;

        public float getSumAmount() {
            return SumAmount;
        }

        public void setSumAmount(float SumAmount) {
            this.SumAmount = SumAmount;
        }

        public float getDiscountAmount() {
            return DiscountAmount;
        }

        public void setDiscountAmount(float DiscountAmount) {
            this.DiscountAmount = DiscountAmount;
        }

        @Override
        public String toString() {
            return "{smount='" + SumAmount +
                    "', damount='" + DiscountAmount + "}";
        }
    }
}
