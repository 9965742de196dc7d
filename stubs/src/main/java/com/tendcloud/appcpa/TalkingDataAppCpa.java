/*
 * Stand-in for TalkingData's ad-tracking SDK entry (com.tendcloud.appcpa, not served): the calls
 * that AdTracker makes, each written to Android's log and sent nowhere.
 */
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

public final class TalkingDataAppCpa {
    private static final String TAG = "TalkingDataAppCpa";

    private TalkingDataAppCpa() {
    }

    public static void init(Context context, String appId, String channelId) {
        Log.d(TAG, "init " + appId + " " + channelId);
    }

    /** This device's id as the SDK knows it; the stand-in has none. */
    public static String getDeviceId(Context context) {
        return "";
    }

    public static void onRegister(String accountId) {
        Log.d(TAG, "onRegister " + accountId);
    }

    public static void onLogin(String accountId) {
        Log.d(TAG, "onLogin " + accountId);
    }

    public static void onReceiveDeepLink(String link) {
        Log.d(TAG, "onReceiveDeepLink " + link);
    }

    public static void onPlaceOrder(String accountId, Order order) {
        Log.d(TAG, "onPlaceOrder " + accountId + " " + order);
    }

    public static void onPay(String accountId, String orderId, int amount, String currencyType, String payType) {
        Log.d(TAG, "onPay " + accountId + " " + orderId + " " + amount);
    }

    public static void onViewItem(String itemId, String category, String name, int unitPrice) {
        Log.d(TAG, "onViewItem " + itemId);
    }
}
