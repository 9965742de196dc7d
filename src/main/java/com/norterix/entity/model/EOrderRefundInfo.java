/*
 * Holds an order's refund state as four text values behind plain accessors. No field is derived
 * from another, and each starts null until its setter runs.
 */
package com.norterix.entity.model;

/** Refund state of an order. */
public class EOrderRefundInfo {

    /**
     * This flag is kept as text rather than a boolean, so callers test its string value.
     */
    private String IsHasRefund;
    private String RefundNumber;
    private String RefundState;
    private String RefundStateText;

    public String getIsHasRefund() {
        return IsHasRefund;
    }

    public void setIsHasRefund(String isHasRefund) {
        IsHasRefund = isHasRefund;
    }

    public String getRefundNumber() {
        return RefundNumber;
    }

    public void setRefundNumber(String refundNumber) {
        RefundNumber = refundNumber;
    }

    public String getRefundState() {
        return RefundState;
    }

    public void setRefundState(String refundState) {
        RefundState = refundState;
    }

    public String getRefundStateText() {
        return RefundStateText;
    }

    public void setRefundStateText(String refundStateText) {
        RefundStateText = refundStateText;
    }
}
