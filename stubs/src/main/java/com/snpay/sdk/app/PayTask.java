/*
 * Stand-in for the Suning pay SDK's PayTask (com.snpay, not served). There is no Suning pay here:
 * every payment answers cancelled.
 */
package com.snpay.sdk.app;

import android.app.Activity;

import com.snpay.sdk.model.PayResult;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public PayResult pay(String orderInfo, boolean isShowPayLoading) {
        return new PayResult(PayResultStatus.REQ_CANCEL_CODE.getText(), "支付已取消");
    }
}
