/*
 * Stand-in for TalkingData AppCPA's Order (com.tendcloud, not served): an order and its items, as
 * reported to ad tracking.
 */
package com.tendcloud.appcpa;

import java.util.ArrayList;
import java.util.List;

public class Order {
    private final String orderId;
    private final int total;
    private final String currencyType;
    private final List<String> items = new ArrayList<>();

    private Order(String orderId, int total, String currencyType) {
        this.orderId = orderId;
        this.total = total;
        this.currencyType = currencyType;
    }

    public static Order createOrder(String orderId, int total, String currencyType) {
        return new Order(orderId, total, currencyType);
    }

    /**
     * Keeps only the item id and amount; the SDK also reports category, name and unit price.
     */
    public Order addItem(String itemId, String category, String name, int unitPrice, int amount) {
        items.add(itemId + "x" + amount);
        return this;
    }

    @Override
    public String toString() {
        return "Order{" + orderId + ", " + total + " " + currencyType + ", " + items + "}";
    }
}
