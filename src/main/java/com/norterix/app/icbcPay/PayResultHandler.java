package com.norterix.app.icbcPay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.icbc.a.a_2;
import com.icbc.paysdk.ICBCAPI;
import com.icbc.paysdk.c.c;
import com.icbc.paysdk.c.d;
import com.icbc.paysdk.d_2;
import com.norterix.app.R;
import com.norterix.app.activity.PaySuccessActivity;
import com.norterix.app.base.BaseActivity;

public class PayResultHandler extends BaseActivity implements
		d_2 {
	ICBCAPI api;

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activity_x5_webview);
		
		return 0;
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = new a_2().a(
				this);
		api.a(getIntent(),
				this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.a(intent, this);
	}

	
	@Override
	public void a(d arg0) {
		showLongText("支付异常：" + arg0.toString());
		finish();
	}
	
	@Override
	public void a(c arg0) {
		Log.d("Blin 3", arg0.toString());
		if (arg0 != null) {
			if (TextUtils.equals("1", arg0.a())) {
				Intent intent = new Intent();
				intent.putExtra("orderId", "orderId");
				intent.putExtra("from", 0);
				intent.setClass(PayResultHandler.this,
						PaySuccessActivity.class);
				startActivity(intent);
				finish();
			} else {
				showLongText("支付异常：" + arg0.b());
				finish();
			}
		} else {
			showLongText("支付异常：" + arg0.b());
			finish();
		}
	}
}
