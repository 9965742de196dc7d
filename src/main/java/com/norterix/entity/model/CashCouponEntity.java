/*
 * One cash coupon: ID, code, description, price, whether it is selected, and a status code with
 * its display text. Price is kept as a string, so any sum or comparison needs parsing first.
 */
package com.norterix.entity.model;

import java.io.Serializable;

public class CashCouponEntity implements Serializable {
    /**
     * CashCouponId : string
     * CashCouponCode : string
     * CashCouponDescription : string
     * Price : string
     * IsSelected : true
     * Status : 0
     * StatusText : string
     */

    private String CashCouponId;
    private String CashCouponCode;
    private String CashCouponDescription;
    private String Price;
    /**
     * Read through isIsSelected, which keeps the field's Is prefix, unlike CashCouponBean's
     * isShowValidCode.
     */
    private boolean IsSelected;
    /**
     * Status and StatusText are set independently; nothing keeps the text in step with the code.
     */
    private int Status;
    private String StatusText;

    public String getCashCouponId() {
        return CashCouponId;
    }

    public void setCashCouponId(String CashCouponId) {
        this.CashCouponId = CashCouponId;
    }

    public String getCashCouponCode() {
        return CashCouponCode;
    }

    public void setCashCouponCode(String CashCouponCode) {
        this.CashCouponCode = CashCouponCode;
    }

    public String getCashCouponDescription() {
        return CashCouponDescription;
    }

    public void setCashCouponDescription(String CashCouponDescription) {
        this.CashCouponDescription = CashCouponDescription;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String Price) {
        this.Price = Price;
    }

    public boolean isIsSelected() {
        return IsSelected;
    }

    public void setIsSelected(boolean IsSelected) {
        this.IsSelected = IsSelected;
    }

    public int getStatus() {
        return Status;
    }

    public void setStatus(int Status) {
        this.Status = Status;
    }

    public String getStatusText() {
        return StatusText;
    }

    public void setStatusText(String StatusText) {
        this.StatusText = StatusText;
    }
}
