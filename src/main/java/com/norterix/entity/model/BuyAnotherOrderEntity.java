/*
 * Carries the order ID returned when an earlier order is bought again.
 */
package com.norterix.entity.model;

import java.io.Serializable;

/*
 * 再次购买返回实体
 */
public class BuyAnotherOrderEntity implements Serializable {
    private String OrderId;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }
}
