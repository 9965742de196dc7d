/*
 * Shows the return and exchange rules page in a web view, with an HTML alert text above it, and
 * lets the user continue only through the agreement checkbox. Ticking the box enables the next
 * button. Pressing that button records the agreement in preferences, opens the exchange list pager
 * and closes this screen.
 */
package com.norterix.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebChromeClient;
import com.norterix.app.base.BaseUI;
import com.norterix.utils.PrefsHelper;

/**
 * 退换货流程--退换货规则
 * 
 */
public class UIExchangeClause extends BaseUI {

	/**
	 * 页面初使化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		findViewById(R.id.imgview_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		webView = (WebView) findViewById(R.id.exchange_webview);
		((TextView) findViewById(R.id.tv_info_alert)).setText(Html
				.fromHtml(getString(R.string.exchange_clause_alert_text)));
		TextView txtTitle = (TextView) findViewById(R.id.txt_titmain);
		txtTitle.setText("退换货规则");

		CheckBox checkBox = (CheckBox) findViewById(R.id.cb_argeeclause);
		// Kept in a field because the checkbox listener toggles it.
		nextButton = (Button) findViewById(R.id.btn_next);
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The agreement is stored before the next screen starts, so it is recorded even
				// though this screen finishes right after.
				PrefsHelper.saveExchangeClauseAgreed(
						getApplicationContext(), true);
				Intent intent = new Intent(getApplicationContext(),
						UIExchangeListPager.class);
				startActivity(intent);
				finish();
			}
		});

		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl("http://mapp.fruitshop.example/appabout/ReturnPolicy.html");
		// 添加checkbox勾选监听器
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// The enabled state follows the checkbox both ways, so unticking blocks continuing
				// again.
				if (isChecked) {
					nextButton.setEnabled(true);
				} else {
					nextButton.setEnabled(false);
				}
			}
		});
	}

	WebView webView;
	Button nextButton;

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	@Override
	protected int getLayoutResId() {
		// The content view is set here directly, and 0 is returned in place of a resource id.
		setContentView(R.layout.exchange_clause);
		return 0;
	}
}
