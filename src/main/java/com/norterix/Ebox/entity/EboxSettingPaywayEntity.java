/*
 * Holds the same PaymentId, PaymentName and Sort fields as EboxSettingPayway but is neither
 * Serializable nor Comparable, so lists of it cannot be sorted by natural order.
 */
package com.norterix.Ebox.entity;

public class EboxSettingPaywayEntity {
    private String PaymentId;
    private String PaymentName;
    private String Sort;

    public String getPaymentId() {
        return PaymentId;
    }

    public void setPaymentId(String paymentId) {
        PaymentId = paymentId;
    }

    public String getPaymentName() {
        return PaymentName;
    }

    public void setPaymentName(String paymentName) {
        PaymentName = paymentName;
    }

    public String getSort() {
        return Sort;
    }

    public void setSort(String sort) {
        Sort = sort;
    }
}
