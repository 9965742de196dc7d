/*
 * Stand-in for the Agricultural Bank pay SDK's BankAbcPay (com.bankabc, not served). The bank's app
 * is never present here, so isAppSupported answers false and nothing is paid.
 */
package com.bankabc.sdk;

import android.app.Activity;
import android.util.Log;

public final class BankAbcPay {
    private BankAbcPay() {
    }

    public static boolean isAppSupported(Activity activity) {
        return false;
    }

    public static void startPay(Activity activity, String callbackClass, String callbackMethod, String extra,
                                String tokenId) {
        Log.d("BankAbcPay", "no bank app, order not paid");
    }
}
