/*
 * Stand-in for TalkingData AppCPA ad tracking (com.tendcloud, not served): events are only logged.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public final class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    private TalkingDataAppCpa() {
    }

    public static void init(Context context, String appId, String channel) {
        Log.d(TAG, "init " + channel);
    }

    public static void onReceiveDeepLink(String link) {
        Log.d(TAG, "deep link " + link);
    }

    public static void onLogin(String accountId) {
        Log.d(TAG, "login " + accountId);
    }

    public static void onRegister(String accountId) {
        Log.d(TAG, "register " + accountId);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        Log.d(TAG, "order " + order);
    }

    /**
     * Logs only order id and amount; account, currency and pay type are dropped, though the SDK
     * reports them.
     */
    public static void onOrderPaySucc(String accountId, String orderId, int amount, String currencyType,
                                      String payType) {
        Log.d(TAG, "paid " + orderId + " " + amount);
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
        Log.d(TAG, "view item " + itemId);
    }

    public static void onResume(Context context) {
    }
}
