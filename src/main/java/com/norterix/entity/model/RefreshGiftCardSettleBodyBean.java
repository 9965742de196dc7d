/*
 * Builds a gift-card settle request body. The constructor copies the card code and commodity ID
 * from a GiftCardEntity and the amount defaults to "1". The invoice id, settle type and payment
 * ways are filled in through setters afterwards.
 */
package com.norterix.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RefreshGiftCardSettleBodyBean implements Serializable {
    private String InvoiceId;

    /**
     * Reads the entity at once, so a null entity throws NullPointerException. Values set on the
     * entity later do not reach this bean.
     */
    public RefreshGiftCardSettleBodyBean(GiftCardEntity entity) {
        this.GiftCardID = entity.getGiftCardCode();
        this.CardCommodityID = entity.getCommodityID();

    }

    private String GiftCardID;
    private String CardCommodityID;
    /**
     * The quantity is kept as the String "1" by default, not as an int.
     */
    private String CommodityAmount = "1";
    private int SettleType;


    /**
     * Starts as an empty list, so callers can add PaymentIdListBean entries straight away. The
     * nested class is static, so creating one needs no enclosing bean.
     */
    private ArrayList<PaymentIdListBean> PaymentWayList = new ArrayList<>();

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    public String getGiftCardID() {
        return GiftCardID;
    }

    public void setGiftCardID(String giftCardID) {
        GiftCardID = giftCardID;
    }

    public String getCardCommodityID() {
        return CardCommodityID;
    }

    public void setCardCommodityID(String cardCommodityID) {
        CardCommodityID = cardCommodityID;
    }

    public String getCommodityAmount() {
        return CommodityAmount;
    }

    public void setCommodityAmount(String commodityAmount) {
        CommodityAmount = commodityAmount;
    }

    public int getSettleType() {
        return SettleType;
    }

    public void setSettleType(int settleType) {
        SettleType = settleType;
    }

    public ArrayList<PaymentIdListBean> getPaymentWayList() {
        return PaymentWayList;
    }

    public void setPaymentWayList(ArrayList<PaymentIdListBean> paymentWayList) {
        PaymentWayList = paymentWayList;
    }

    public static class PaymentIdListBean implements Serializable {
        public PaymentIdListBean(String paymentId) {
            PaymentId = paymentId;
        }

        private String PaymentId;

        public String getPaymentId() {
            return PaymentId;
        }

        public void setPaymentId(String paymentId) {
            PaymentId = paymentId;
        }
    }
}
