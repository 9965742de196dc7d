/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay, not served). There is no UnionPay
 * plug-in here: starting a payment pays nothing and reports the plug-in as missing, and the phone
 * pay (SE pay) query answers that this device does not support it.
 */
package com.unionpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private static final String TAG = "UPPayAssistEx";

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.d(TAG, "startPay: no UnionPay plug-in, order not paid");
        return PLUGIN_NOT_FOUND;
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        Log.d(TAG, "startSEPay: no UnionPay plug-in, order not paid");
        return PLUGIN_NOT_FOUND;
    }

    /** Answers (later, on the main thread) through onError: this device has no phone pay. */
    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onError(null, null, "01", "SE pay not supported");
            }
        });
        return PLUGIN_NOT_FOUND;
    }
}
