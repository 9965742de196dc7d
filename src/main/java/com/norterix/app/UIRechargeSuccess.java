/*
 * Confirms a gift-card binding by showing the amount received in the "Recharge" extra. Its button
 * broadcasts "change_activity", opens MainActivity and closes this screen.
 */
package com.norterix.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.activity.MainActivity;
import com.norterix.app.base.BaseUI;

public class UIRechargeSuccess extends BaseUI implements View.OnClickListener {

	TextView resultText;
	Button confirmButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		initViews();
	}

	/**
	 * 标题栏初始化
	 */
	private void initTitleBar() {
		TextView tvTitile = (TextView) this.findViewById(R.id.txt_titmain);
		ImageView backBtn = (ImageView) this.findViewById(R.id.imgview_back);
		ImageView imgview_set = (ImageView) this.findViewById(R.id.imgview_set);
		tvTitile.setText("礼品卡绑定");

		imgview_set.setVisibility(View.INVISIBLE);
		backBtn.setOnClickListener(this);

	}

	/**
	 * 初始化控件方法
	 */
	private void initViews() {
		resultText = (TextView) findViewById(R.id.rechargesuces_text);
		confirmButton = (Button) findViewById(R.id.rechargesuces_btn);
		confirmButton.setOnClickListener(this);
		String str = this.getIntent().getStringExtra("Recharge");
		// A missing or empty amount leaves the text the layout defines.
		if(str != null && !str.equals("")){
			resultText.setText("成功绑定"+ str +"元！");
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		case R.id.rechargesuces_btn:
			//回到主页
			Intent intent = new Intent("change_activity");
			Bundle bundle = new Bundle();
			bundle.putInt("ActivityCode", 0);
			bundle.putBoolean("IsFromMain", false);
			intent.putExtras(bundle);
			sendBroadcast(intent);
			this.Redirect(MainActivity.class);
			finish();
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.rechargdesucess);
		return 0;
	}

}
