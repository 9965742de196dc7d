/*
 * Stand-in for the ICBC pay SDK's ICBCAPI (com.icbc.paysdk, not served). There is no ICBC app here:
 * a pay request pays nothing, and a result intent is answered as cancelled.
 */
package com.icbc.paysdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.icbc.paysdk.model.PayReq;
import com.icbc.paysdk.model.PayResp;

public class ICBCAPI {
    public void sendReq(Activity activity, PayReq req) {
        Log.d("ICBCAPI", "no ICBC app, order not paid");
    }

    public void handleIntent(Intent intent, IPayEventHandler handler) {
        handler.onResp(new PayResp("2", "支付已取消"));
    }
}
