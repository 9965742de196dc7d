/*
 * Shows the signed-in user's account summary and sends taps to the related screens. onResume picks
 * the logged-in or logged-out layout. When logged in, it starts the "get" task, whose background
 * step fetches user info through CartSerializer. The end step binds name, balance, points, coupon
 * badge and level, stores the recharge links, then starts an "addtag" task with the user's level.
 * onClick reads those stored links and the Session login state, so recharge taps made before the
 * first "get" result arrives carry empty URLs.
 */
package com.norterix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.message.g;
import com.norterix.api.CartSerializer;
import com.norterix.app.base.BaseUI;
import com.norterix.app.login.UILogin;
import com.norterix.app.view.popup.LoginTipPopup;
import com.norterix.entity.Session;
import com.norterix.utils.DeviceUtil;
import com.norterix.utils.JsonResponse;
import com.norterix.utils.PriceFormatter;

import java.io.IOException;

import org.json.JSONObject;

public class UIAccount extends BaseUI implements OnClickListener {

	private View userInfoView;
	private View loginOrRegView;
	private ImageView loginUserIcon;
	private TextView txtUserName = null;
	private TextView txtPoint = null;
	private TextView txtMoney = null;
	private TextView txtCoupon;
	private TextView txtLevel = null;
	private TextView newUserMessageView;
	private View myOrderView = null;// 我的订单
	private View couponsView = null;// 我的优惠卷
	private View rechargeView = null;// 充值
	private View suggestionView = null;// 我的留言版
	private View addressView = null;// 我的地址
	private View rechargeGiftView = null;
	private View exchangeView;

	// 推送
	private g pushAgent;

	/**
	 * Colours for the two-line balance and points texts: the value is drawn in dark green at full
	 * size and the label in green at 0.8 scale.
	 */
	private int darkGreenColor;
	private int greenColor;

	/**
	 * Both links are filled from the "get" response (RechargeUrl, CardRechargeDescUrl) and read in
	 * onClick; until that response arrives they stay empty strings.
	 */
	private String rechargeUrl = "";
	private String cardRechargeDescUrl = "";

	/**
	 * Handed to each BindPhoneDialog so the dialog can post back to this activity.
	 */
	private Handler handler = new AccountHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account31);
		txtUserName = (TextView) findViewById(R.id.txtUserName_account);
		txtPoint = (TextView) findViewById(R.id.txtPoint_account);
		txtMoney = (TextView) findViewById(R.id.txtMoney_account);
		txtCoupon = (TextView) findViewById(R.id.txtcoup_account);
		txtLevel = (TextView) findViewById(R.id.txtLevel_account);
		newUserMessageView = (TextView) findViewById(R.id.tv_new_user_message);

		myOrderView = findViewById(R.id.account_my_order);
		couponsView = findViewById(R.id.account_coupons);
		addressView = findViewById(R.id.account_my_address);

		rechargeView = findViewById(R.id.account_recharge);

		suggestionView = findViewById(R.id.account_my_suggestion);
		exchangeView = findViewById(R.id.account_exchange);

		userInfoView = findViewById(R.id.account_userinfo);
		loginOrRegView = findViewById(R.id.account_tv_login_or_reg);
		loginUserIcon = (ImageView) findViewById(R.id.extra28_login_user_icon);

		rechargeGiftView = findViewById(R.id.account_rechargegift);

		// Obtained once here and used only by the "addtag" background task.
		pushAgent = g.a(this);
		loginOrRegView.setOnClickListener(this);
		// 我的订单点击事件
		myOrderView.setOnClickListener(this);
		couponsView.setOnClickListener(this);
		addressView.setOnClickListener(this);
		newUserMessageView.setOnClickListener(this);

		rechargeGiftView.setOnClickListener(this);
		txtMoney.setOnClickListener(this);
		rechargeView.setOnClickListener(this);

		// 点击个人留言，跳转到反馈界面
		suggestionView.setOnClickListener(this);
		exchangeView.setOnClickListener(this);
		// Shows the last saved display name at once, before the server reply replaces it; an empty
		// value leaves the layout's text, and any failure is only printed.
		try {// 读取上次保存的用户名
			SharedPreferences sp = getSharedPreferences("user",
					Context.MODE_PRIVATE);
			String outName = sp.getString("DisplayName", "");
			if (!outName.equals("")) {
				txtUserName.setText(outName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Resources res = getResources();
		darkGreenColor = res.getColor(R.color.v3_dark_green);
		greenColor = res.getColor(R.color.green3);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so the account data is fetched again each time the
		// user is logged in.
		if (Session.getInstance().isLogin()) {
			executeAsyncTask("get");
			userInfoView.setVisibility(View.VISIBLE);
			loginOrRegView.setVisibility(View.INVISIBLE);
			loginUserIcon.setVisibility(View.VISIBLE);
		} else {
			loginUserIcon.setVisibility(View.INVISIBLE);
			userInfoView.setVisibility(View.INVISIBLE);
			loginOrRegView.setVisibility(View.VISIBLE);
			newUserMessageView.setVisibility(View.INVISIBLE);
			// Logged out: balance and points show 0 with their labels, and the coupon badge and
			// new-user message are hidden.
			PriceFormatter.getInstance().setStyledText(txtMoney,
					new String[] { String.valueOf(0), "\n账户余额" },
					new int[] { darkGreenColor, greenColor },
					new float[] { 1, 0.8f });
			PriceFormatter.getInstance().setStyledText(txtPoint,
					new String[] { String.valueOf(0), "\n悠币" },
					new int[] { darkGreenColor, greenColor },
					new float[] { 1, 0.8f });
			txtCoupon.setVisibility(View.INVISIBLE);

		}
	}

	@Override
	public void onClick(View v) {

		// Binding a phone opens the dialog without any login check, because this test comes before
		// the login test.
		if (v.getId() == R.id.account_bind_phone) {// 点击绑定手机账号
			BindPhoneDialog dialog = new BindPhoneDialog(this);
			dialog.setHandler(handler);
			dialog.show();
			return;
		} else if (!Session.getInstance().isLogin()
				&& v.getId() != R.id.account_tv_login_or_reg) {
			// When logged out, every tap except the login/register entry only shows the login tip
			// anchored at that entry.
			new LoginTipPopup().setAnchor(loginOrRegView).show();
		} else {
			Intent intent = new Intent();
			if (v.getId() == R.id.account_tv_login_or_reg) {// 点击准备登录，登录
				intent.setClass(this, UILogin.class);

			} else if (v.getId() == R.id.txtMoney_account
					|| v.getId() == R.id.account_rechargegift) {
				// Both the balance text and the recharge-gift entry open the web page at
				// rechargeUrl.
				intent.setClass(this, UIWebPage.class);
				intent.putExtra("PageUrl", rechargeUrl);
				intent.putExtra("PageTitle", "余额充值");

			} else if (v.getId() == R.id.tv_new_user_message) {// 跳转到完善账户信息界面
				String accountName = Session.getInstance().getAccountName();
				// Without an account name the user must bind a phone first, so the dialog is shown
				// instead of the complete-info screen.
				if (TextUtils.isEmpty(accountName)) {
					BindPhoneDialog dialog = new BindPhoneDialog(this);
					dialog.setHandler(handler);
					dialog.show();
					return;
				}
				intent.setClass(this, UICompleteAccountInfo.class);
			} else if (v.getId() == R.id.account_my_order) {// 我的订单，跳转到订单列表界面
				intent.setClass(this, UIOrderList.class);
			} else if (v.getId() == R.id.account_coupons) {// 我优惠券。跳转到优惠券界面
				intent.setClass(this, UIMyCoupCode.class);
			} else if (v.getId() == R.id.account_recharge) {
				intent.putExtra("CardDesc", cardRechargeDescUrl);
				intent.setClass(this, UIRecharge.class);
			} else if (v.getId() == R.id.account_my_address) {// 我的地址，跳转到收获地址界面
				intent.setClass(this, UISettlementAddress.class);
				intent.putExtra("IsAddressManager", true);
			} else if (v.getId() == R.id.account_exchange) {
				// The exchange list opens only after its clause has been accepted; otherwise the
				// clause screen is shown first.
				if (DeviceUtil.isExchangeClauseAccepted(getApplicationContext())) {
					intent.setClass(this, UIExchangeListPager.class);
				} else {
					intent.setClass(this, UIExchangeClause.class);
				}
			} else if (v.getId() == R.id.account_my_suggestion) {// 个人留言板，跳转到反馈界面
				intent.setClass(this, UIFeedback.class);
			}
			// Each branch above only fills the intent, and the intent is started here.
			startActivity(intent);
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] args) {
	}

	@Override
	public Object onAsyncTaskInBackground(String name, Object[] args)
			throws IOException {
		Object value = null;
		// Dispatches on the task name: "get" fetches user info, "addtag" calls the push agent's
		// e() object with args[0] (for example "UserLevel2") and returns that result, and any
		// other name returns null.
		if (name.equals("get")) {
			value = CartSerializer.getUserInfo();
		} else if (name.equals("addtag")) {
			pushAgent.e().a();
			value = pushAgent.e().a(args[0].toString());
		} else {
			value = null;
		}
		return value;
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] args,
			Object value) {
		// A null value binds nothing and keeps the texts already shown.
		if (value != null) {
			if (apiFuncName.equals("get")) {// 获得用户信息
				JsonResponse info = (JsonResponse) value;
				// Only header code "1" is bound; any other code leaves the screen unchanged.
				if (info.getHeader().getCode().equals("1")) {
					JSONObject json = info.getData();
					try {
						rechargeUrl = json.optString("RechargeUrl");
						cardRechargeDescUrl = json.optString("CardRechargeDescUrl");
						txtUserName.setText(json.optString("DisplayName"));
						// Balance
						PriceFormatter.getInstance().setStyledText(txtMoney,
								new String[] {
										"￥"
												+ PriceFormatter.getInstance().formatPrice(
														json.optString("Balance")),
										"\n账户余额" },
								new int[] { darkGreenColor, greenColor },
								new float[] { 1, 0.8f });
						PriceFormatter.getInstance().setStyledText(txtPoint,
								new String[] { PriceFormatter.getInstance().formatPrice(json.optString("UB")), "\n悠币" },
								new int[] { darkGreenColor, greenColor },
								new float[] { 1, 0.8f });
						// The coupon badge shows only for a positive count. For example, "3" shows
						// 3, while "0" or an empty value hides it. A non-numeric value throws, and
						// the catch below then skips the remaining bindings.
						String coupcount = json.optString("CouponCount");
						if (!TextUtils.isEmpty(coupcount)) {
							if (Integer.valueOf(coupcount).intValue() > 0) {
								txtCoupon.setText(coupcount);
								txtCoupon.setVisibility(View.VISIBLE);

							} else {
								txtCoupon.setVisibility(View.INVISIBLE);
							}
						} else
							txtCoupon.setVisibility(View.INVISIBLE);
						txtLevel.setText(json.optString("UserLevelText"));
						// An IsShowUnionLoginBind value of 1 records the union login as unbound
						// and shows the server's prompt text; any other value records it as bound
						// and clears and hides the prompt.
						if (json.optInt("IsShowUnionLoginBind") == 1) {
							DeviceUtil.setUnionLoginBound(getApplicationContext(), false);
							newUserMessageView.setVisibility(View.VISIBLE);
							newUserMessageView.setText(json.optString("UnionLoginBindText"));
						} else {
							newUserMessageView.setText("");
							newUserMessageView.setTag(null);
							DeviceUtil.setUnionLoginBound(getApplicationContext(), true);
							newUserMessageView.setVisibility(View.INVISIBLE);
						}
						// Level "0" is tagged as level 1, so the tag becomes "UserLevel1", while
						// "3" gives "UserLevel3". The mobile number is saved before the tag task
						// starts.
						String userLevel = json.optString("UserLevel");
						if (userLevel.equals("0")) {
							userLevel = "1";
						}
						DeviceUtil.saveMobile(getApplicationContext(), json.optString("Mobile"));
						executeAsyncTask("addtag", new Object[] { "UserLevel"
								+ userLevel });
					} catch (Exception ex) {
						Log.e("UIAccount.bindData()", "绑定错误");
						ex.printStackTrace();
					}
				}
			}
			if (apiFuncName.equals("addtag")) {
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false without calling super, so no key is consumed here and the inherited key
		// handling is skipped.
		return false;
	}

}
