/*
 * Describes one payment line of an order as six text values, including the amount, behind plain
 * accessors with no validation.
 */
package com.norterix.entity.model;

/** One payment line of an order: method, amount and card or discount used. */
public class EPayment {

    /**
     * Card code and discount id are independent of the payment type; nothing here requires either
     * to be set for a given type.
     */
    private String CardCode;
    private String DiscountId;
    private String PaymentId;
    private String PaymentName;
    /**
     * The amount is kept as text, so any arithmetic on it needs parsing by the caller; it is null
     * until set.
     */
    private String PaymentPrice;
    private String PaymentType;

    public String getCardCode() {
        return CardCode;
    }

    public void setCardCode(String cardCode) {
        CardCode = cardCode;
    }

    public String getDiscountId() {
        return DiscountId;
    }

    public void setDiscountId(String discountId) {
        DiscountId = discountId;
    }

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

    public String getPaymentPrice() {
        return PaymentPrice;
    }

    public void setPaymentPrice(String paymentPrice) {
        PaymentPrice = paymentPrice;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }
}
