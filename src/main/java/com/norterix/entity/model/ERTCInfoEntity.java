/*
 * Wraps the list of delivery date and time choices; its element type is nested in EOrderInfo.
 */
package com.norterix.entity.model;

import java.util.ArrayList;

/** Delivery date and time choices of an order. */
public class ERTCInfoEntity {

    private ArrayList<EOrderInfo.DeliveryDateTimeListEntity> DeliveryDateTimeList;

    public ArrayList<EOrderInfo.DeliveryDateTimeListEntity> getDeliveryDateTimeList() {
        return DeliveryDateTimeList;
    }

    /**
     * Keeps the given list itself, not a copy.
     */
    public void setDeliveryDateTimeList(ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList) {
        DeliveryDateTimeList = deliveryDateTimeList;
    }
}
