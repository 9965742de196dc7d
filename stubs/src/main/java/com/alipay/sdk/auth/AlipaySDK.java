/*
 * Stand-in for the old Alipay sign-in SDK's AlipaySDK (com.alipay.sdk.auth; the served Alipay SDK has
 * only PayTask). There is no Alipay app here: the sign-in never starts and no account comes back.
 */
package com.alipay.sdk.auth;

import android.app.Activity;
import android.util.Log;

public final class AlipaySDK {
    private AlipaySDK() {
    }

    public static void auth(Activity activity, APAuthInfo info) {
        Log.d("AlipaySDK", "no Alipay app, sign-in not started");
    }
}
