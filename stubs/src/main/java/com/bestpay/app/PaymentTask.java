/*
 * Stand-in for the Bestpay (YiPay) SDK's PaymentTask (com.bestpay, not served). There is no Bestpay
 * client here: the order stays unpaid.
 */
package com.bestpay.app;

import android.app.Activity;
import android.util.Log;

public class PaymentTask {
    public PaymentTask(Activity activity) {
    }

    public void pay(String orderInfo) {
        Log.d("PaymentTask", "no Bestpay client, order not paid");
    }
}
