/*
 * Receives the outcome of an ICBC payment made through the ICBC pay SDK. onCreate creates the SDK
 * API and hands it the launching intent, and onNewIntent hands it any later one. The SDK then
 * calls back onResp or onErr on this activity, and each path shows a message or opens the success
 * screen before closing.
 */
package com.norterix.app.icbcPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.icbc.paysdk.ICBCAPIFactory;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.model.PayResp;
import com.icbc.paysdk.model.ReqErr;
import com.icbc.paysdk.IPayEventHandler;
import com.norterix.app.R;
import com.norterix.app.activity.PaySuccessActivity;
import com.norterix.app.base.BaseActivity;
import com.norterix.entity.Session;

public class PayResultHandler extends BaseActivity implements
		IPayEventHandler {
	ICBCAPI api;

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activity_x5_webview);
		
		return 0;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = new ICBCAPIFactory().createICBCAPI(
				this);
		api.handleIntent(getIntent(),
				this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent in step with the intent just passed to the SDK.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	
	@Override
	public void onErr(ReqErr arg0) {
		showLongText("支付异常：" + arg0.toString());
		finish();
	}
	
	/**
	 * A transaction code of "1" opens PaySuccessActivity with the order id held in Session and
	 * "from" set to 0. Any other code shows the SDK's message. Either way this activity finishes.
	 */
	@Override
	public void onResp(PayResp arg0) {
		Log.d("Blin 3", arg0.toString());
		if (arg0 != null) {
			if (TextUtils.equals("1", arg0.getTranCode())) {
				Intent intent = new Intent();
				intent.putExtra("orderId", Session.getInstance().getPayOrderId());
				intent.putExtra("from", 0);
				intent.setClass(PayResultHandler.this,
						PaySuccessActivity.class);
				startActivity(intent);
				finish();
			} else {
				showLongText("支付异常：" + arg0.getTranMsg());
				finish();
			}
		} else {
			showLongText("支付异常：" + arg0.getTranMsg());
			finish();
		}
	}
}
