/*
 * Holds three strings that answer whether a chosen coupon can be used, with its tip, through plain
 * accessors.
 */
package com.norterix.entity.model;

/** Whether the chosen coupon can be used, with its tip. */
public class ECouponValidate {

    /**
     * IsCanUse is a string flag, not a boolean, and it is null until set, as are both tip fields.
     */
    private String IsCanUse;
    private String TipText;
    private String TipValue;

    public String getIsCanUse() {
        return IsCanUse;
    }

    public void setIsCanUse(String isCanUse) {
        IsCanUse = isCanUse;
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
}
