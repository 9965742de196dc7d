/*
 * Holds the order id and an int serial number for a created order, both stored and returned
 * unchanged and defaulting to null and 0.
 */
package com.norterix.entity.model;

public class CreateOrderResponseBean {
    private String OrderId;
    private int SerialNumber;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public int getSerialNumber() {
        return SerialNumber;
    }

    public void setSerialNumber(int serialNumber) {
        SerialNumber = serialNumber;
    }
}
