/*
 * Carries the amount actually to pay, a flag for showing the validation code, and the list of cash
 * coupons, all as received.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：代金卷
 */
public class CashCouponBean implements Serializable {

    /**
     * ActuallyPayAmount : string
     * CashCoupons : [{"CashCouponId":"string","CashCouponCode":"string","CashCouponDescription":"string","Price":"string","IsSelected":true,"Status":0,"StatusText":"string"}]
     */

    private String ActuallyPayAmount;
    /**
     * The accessors are isShowValidCode and setShowValidCode, without the Is prefix of the field.
     */
    private boolean IsShowValidCode;
    /**
     * Null until set; the setter stores the given list itself.
     */
    private List<CashCouponEntity> CashCoupons;

    public String getActuallyPayAmount() {
        return ActuallyPayAmount;
    }

    public void setActuallyPayAmount(String ActuallyPayAmount) {
        this.ActuallyPayAmount = ActuallyPayAmount;
    }

    public List<CashCouponEntity> getCashCoupons() {
        return CashCoupons;
    }

    public void setCashCoupons(List<CashCouponEntity> CashCoupons) {
        this.CashCoupons = CashCoupons;
    }

    public boolean isShowValidCode() {
        return IsShowValidCode;
    }

    public void setShowValidCode(boolean showValidCode) {
        IsShowValidCode = showValidCode;
    }
}
