/*
 * Stand-in for the UnionPay plug-in's pay screen (com.unionpay.uppay.PayActivity, not served), which
 * UPPayAssistEx.startPay starts for a result. There is no plug-in here: the screen answers at once as
 * the plug-in answers a user who cancels, the result extra "pay_result" being "cancel", so the order
 * stays unpaid. It never answers "success". Declare it in the manifest.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class PayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("UPPayAssistEx", "pay screen: " + getIntent().getStringExtra("tn") + " cancelled, not paid");
        setResult(RESULT_OK, new Intent().putExtra("pay_result", "cancel"));
        finish();
    }
}
