/*
 * Binds a gift card: the user enters a card number and password, and both must be non-empty after
 * trimming. The card is then sent through ApiClient2.rechargeCard on a background task. A success
 * response opens UIRechargeSuccess with the returned amount, sets result code 9528 for the caller
 * and closes this screen; a failure shows the server message.
 */
package com.norterix.app;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.base.BaseUI;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.KeyboardUtils;

public class UIRecharge extends BaseUI implements View.OnClickListener {

	// 卡号
	private EDeleteEditText cardNumInput;
	// 卡密码
	private EDeleteEditText cardPwdInput;
	// 充值按钮
	Button rechargeButton;
	// 校验失败的提示信息
	String errorMessage = "";
	String savedCardNo = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Records a view event for the gift-card binding page when the screen is created.
		EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.bindcard.view", "0"));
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
		KeyboardUtils.setupTouchToHideKeyboard(this.findViewById(R.id.screen),this);
		cardNumInput = (EDeleteEditText) findViewById(R.id.recharge_card_num);
		cardPwdInput = (EDeleteEditText) findViewById(R.id.recharge_card_pwd);
		rechargeButton = (Button) findViewById(R.id.recharge_charge);
		rechargeButton.setOnClickListener(this);
	}

	/**
	 * 校验输入内容
	 * @return boolean
	 */
	private boolean validateInput(){

		if(TextUtils.isEmpty(cardNumInput.getText().toString().trim())){
			errorMessage = "请输入卡号";
			return false;
		}

		if(TextUtils.isEmpty(cardPwdInput.getText().toString().trim())){
			errorMessage = "请输入密码";
			return false;
		}

		return true;
	}


	@Override
	public void onAsyncTaskStart(String apiFuncName,Object[] params) {
		super.onAsyncTaskStart(apiFuncName, params);
		DialogFactory.getInstance().showLoading(this, this.getString(R.string.dialog_recharge));
	}

	@Override
	public Object onAsyncTaskInBackground(String method, Object[] params) {
		return ApiClient2.rechargeCard(
				cardNumInput.getText().toString().trim(),
				cardPwdInput.getText().toString().trim());
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
                               Object result) {
		DialogFactory.getInstance().dismissLoading();
		// A null result, or one that is not an ApiRequest, only closes the loading dialog and
		// shows no message.
		if (result != null && result instanceof ApiRequest) {
			ApiRequest request = (ApiRequest) result;
			if ("1".equals(request.getHead().getCode())) {
				//充值成功跳转界面
				String cardMoney = request.getBody().optString("CardMoney");
				Bundle bundle = new Bundle();
				bundle.putString("Recharge", cardMoney);
				this.Redirect(UIRechargeSuccess.class, bundle);
				setResult(9528, null);
				finish();
			} else {
				showShortText(request.getHead().getMessage());
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch(arg0.getId()){
			case R.id.recharge_charge:
				//校验输入内容
				if(validateInput()){
					//获取网络数据
					executeAsyncTask();
				}else{
					showShortText(errorMessage);
				}
				break;
			case R.id.imgview_back:
				finish();
				break;
		}
	}

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.recharge);
		return 0;
	}

}
