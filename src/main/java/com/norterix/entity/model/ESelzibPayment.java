/*
 * Carries one payment option as a serializable bean: an id, Blanance and Price as text, a
 * multi-pay flag as text, and a list of EPayment entries. All five values are passed in through
 * the single constructor.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.List;

public class ESelzibPayment implements Serializable {
    /**
     * A fixed version id, so serialized instances stay readable while the fields remain
     * compatible; getSerialversionuid exposes this value.
     */
    private static final long serialVersionUID = 7137245463340646584L;

    public ESelzibPayment(String payId, String blanance, String price, String isMultiPay, List<EPayment> payments) {
        PayId = payId;
        Blanance = blanance;
        Price = price;
        IsMultiPay = isMultiPay;
        // Stores the caller's list itself, not a copy, so later changes to that list show through
        // getPayments.
        Payments = payments;
    }
    private String PayId;
    private String Blanance;
    private String Price;
    private String IsMultiPay;

    public String getPayId() {
        return PayId;
    }

    public void setPayId(String payId) {
        PayId = payId;
    }

    public String getBlanance() {
        return Blanance;
    }

    public void setBlanance(String blanance) {
        Blanance = blanance;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getIsMultiPay() {
        return IsMultiPay;
    }

    public void setIsMultiPay(String isMultiPay) {
        IsMultiPay = isMultiPay;
    }

    public List<EPayment> getPayments() {
        return Payments;
    }

    public void setPayments(List<EPayment> payments) {
        Payments = payments;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    private List<EPayment> Payments;
}
