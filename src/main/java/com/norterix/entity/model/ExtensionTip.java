/*
 * Holds four independent tip texts for the cart and settlement screens behind plain accessors;
 * each is null until set.
 */
package com.norterix.entity.model;

/** Tip texts shown in the cart and settlement. */
public class ExtensionTip {

    private String CartTips;
    private String DeliveryDateTips;
    /**
     * Text only; nothing here formats it or links it to any freight amount.
     */
    private String FreightTips;
    private String SettlementTips;

    public String getCartTips() {
        return CartTips;
    }

    public void setCartTips(String cartTips) {
        CartTips = cartTips;
    }

    public String getDeliveryDateTips() {
        return DeliveryDateTips;
    }

    public void setDeliveryDateTips(String deliveryDateTips) {
        DeliveryDateTips = deliveryDateTips;
    }

    public String getFreightTips() {
        return FreightTips;
    }

    public void setFreightTips(String freightTips) {
        FreightTips = freightTips;
    }

    /**
     * Independent of CartTips; one being set says nothing about the other.
     */
    public String getSettlementTips() {
        return SettlementTips;
    }

    public void setSettlementTips(String settlementTips) {
        SettlementTips = settlementTips;
    }
}
