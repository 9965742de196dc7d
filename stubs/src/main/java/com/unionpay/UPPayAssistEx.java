/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (com.unionpay, not served). There is no UnionPay
 * plug-in here: starting a payment starts the plug-in's pay screen (the stand-in
 * com.unionpay.uppay.PayActivity) for a result, as the SDK does, and that screen answers as a user
 * who cancels; nothing is paid. The phone pay (SE pay) query answers that this device does not
 * support it.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.unionpay.uppay.PayActivity;

public final class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private static final String TAG = "UPPayAssistEx";
    /** The request code under which the plug-in's result reaches the calling activity. */
    private static final int REQUEST_CODE = 10;

    private UPPayAssistEx() {
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        Log.d(TAG, "startPay: the plug-in's pay screen starts for " + orderInfo + ", it pays nothing");
        ((Activity) context).startActivityForResult(new Intent(context, PayActivity.class)
                .putExtra("tn", orderInfo), REQUEST_CODE);
        return PLUGIN_VALID;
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
