/*
 * Holds the settlement's U-coin deduction state as three int flags and three texts behind plain
 * accessors.
 */
package com.norterix.entity.model;

/** U-coin deduction state and texts of a settlement. */
public class EUBDeduction {

    /**
     * The three flags are primitive ints, so each reads 0 until set. The class does not tie them
     * together; for example, IsUse may be set while IsCanUseUB is 0.
     */
    private int IsCanUseUB;
    private int IsSupportUbDeduction;
    private int IsUse;
    /**
     * The amount is text, so any arithmetic needs parsing by the caller.
     */
    private String UBAmount;
    private String UBRemark;
    private String UBText;

    public int getIsCanUseUB() {
        return IsCanUseUB;
    }

    public void setIsCanUseUB(int isCanUseUB) {
        IsCanUseUB = isCanUseUB;
    }

    public int getIsSupportUbDeduction() {
        return IsSupportUbDeduction;
    }

    public void setIsSupportUbDeduction(int isSupportUbDeduction) {
        IsSupportUbDeduction = isSupportUbDeduction;
    }

    public int getIsUse() {
        return IsUse;
    }

    public void setIsUse(int isUse) {
        IsUse = isUse;
    }

    public String getUBAmount() {
        return UBAmount;
    }

    public void setUBAmount(String uBAmount) {
        UBAmount = uBAmount;
    }

    public String getUBRemark() {
        return UBRemark;
    }

    public void setUBRemark(String uBRemark) {
        UBRemark = uBRemark;
    }

    public String getUBText() {
        return UBText;
    }

    public void setUBText(String uBText) {
        UBText = uBText;
    }
}
