/*
 * A payment-method picker screen with ten selectable rows and a pop-up dialog for paying partly
 * from the account balance. onCreate reads a PayWayInfo from the "Payway" extra and turns its pay
 * code into an index into PayWayConfig.PAY_CODES. It then either marks that row's icon or opens
 * the balance dialog with the matching box checked. onClick turns a tapped row into the same index
 * in selectedIndex, which every method here shares. Row 1 opens the dialog when the balance is
 * positive but below the order amount. Any other row tap writes the choice into the Session
 * settlement through savePayWay and closes the screen.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.PayItem;
import com.norterix.entity.model.PayWayInfo;
import com.norterix.entity.config.PayWayConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式界面
 */
public class UISettlementPay extends BaseUI implements View.OnClickListener {

	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 返回按钮
	 */
	private ImageView backView;

	/**
	 * 设置按钮
	 */
	private ImageView settingView;

	/**
	 * 窗体
	 */
	AlertDialog dialog;
	/**
	 * 关闭对话框按钮
	 */
	private ImageView dialogCloseView;
	/**
	 * Row N here stands for index N-1 of PayWayConfig.PAY_CODES, the mapping onClick applies.
	 */
	private LinearLayout paywayLayout1;
	private LinearLayout paywayLayout2;
	private LinearLayout paywayLayout3;
	private LinearLayout paywayLayout4;
	private LinearLayout paywayLayout5;
	private LinearLayout paywayLayout6;
	private LinearLayout paywayLayout7;
	private LinearLayout paywayLayout8;
	private LinearLayout paywayLayout9;
	private LinearLayout paywayLayout10;

	/**
	 * One marker icon per row, in the same order as the rows; showPayIcon makes at most one of
	 * them visible.
	 */
	private ImageView payImg1;
	private ImageView payImg2;
	private ImageView payImg3;
	private ImageView payImg4;
	private ImageView payImg5;
	private ImageView payImg6;
	private ImageView payImg7;
	private ImageView payImg8;
	private ImageView payImg9;
	private ImageView payImg10;

	/**
	 * 传入的支付方式信息
	 */
	private PayWayInfo payway;
	/**
	 * 你已选择的
	 */
	public int selectedIndex = -1;

	/**
	 * 可用余额
	 */
	private TextView balanceView;

	/**
	 * 对话框金额
	 */
	private TextView dialogBalanceView;
	/**
	 * These dialog views are assigned only inside showBalanceDialog, so they are null until it has
	 * run once.
	 */
	private LinearLayout dialogLayout2;
	private LinearLayout dialogLayout3;
	private LinearLayout dialogLayout4;
	private LinearLayout dialogLayout5;
	private LinearLayout dialogLayout6;
	private CheckBox dialogCheck2;
	private CheckBox dialogCheck3;
	private CheckBox dialogCheck4;
	private CheckBox dialogCheck5;
	private CheckBox dialogCheck6;

	/**
	 * This starts as the incoming code and is replaced by a PAY_CODES entry whenever savePayWay
	 * runs.
	 */
	private String payCode;

	/**
	 * Both values are parsed from PayWayInfo strings in onCreate; a non-numeric string throws
	 * there and the catch ends setup, leaving both at 0.
	 */
	private float balance;
	private float orderAmount;

	/**
	 * Setup depends on the intent extras: without them, getExtras() returns null, the catch ends
	 * setup, and no row is marked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settlement_pay);
		balanceView = (TextView) findViewById(R.id.payway_balance);
		paywayLayout1 = (LinearLayout) findViewById(R.id.payway_layout1);
		paywayLayout2 = (LinearLayout) findViewById(R.id.payway_layout2);
		paywayLayout3 = (LinearLayout) findViewById(R.id.payway_layout3);
		paywayLayout4 = (LinearLayout) findViewById(R.id.payway_layout4);
		paywayLayout5 = (LinearLayout) findViewById(R.id.payway_layout5);
		paywayLayout6 = (LinearLayout) findViewById(R.id.payway_layout6);
		paywayLayout7 = (LinearLayout) findViewById(R.id.payway_layout7);
		paywayLayout8 = (LinearLayout) findViewById(R.id.payway_layout8);
		paywayLayout9 = (LinearLayout) findViewById(R.id.payway_layout9);
		paywayLayout10 = (LinearLayout) findViewById(R.id.payway_layout10);

		payImg1 = (ImageView) findViewById(R.id.payway_img1);
		payImg2 = (ImageView) findViewById(R.id.payway_img2);
		payImg3 = (ImageView) findViewById(R.id.payway_img3);
		payImg4 = (ImageView) findViewById(R.id.payway_img4);
		payImg5 = (ImageView) findViewById(R.id.payway_img5);
		payImg6 = (ImageView) findViewById(R.id.payway_img6);
		payImg7 = (ImageView) findViewById(R.id.payway_img7);
		payImg8 = (ImageView) findViewById(R.id.payway_img8);
		payImg9 = (ImageView) findViewById(R.id.payway_img9);
		payImg10 = (ImageView) findViewById(R.id.payway_img10);

		paywayLayout1.setOnClickListener(this);
		paywayLayout2.setOnClickListener(this);
		paywayLayout3.setOnClickListener(this);
		paywayLayout4.setOnClickListener(this);
		paywayLayout5.setOnClickListener(this);
		paywayLayout6.setOnClickListener(this);
		paywayLayout7.setOnClickListener(this);
		paywayLayout8.setOnClickListener(this);
		paywayLayout9.setOnClickListener(this);
		paywayLayout10.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backView = (ImageView) findViewById(R.id.imgview_back);
		settingView  = (ImageView) findViewById(R.id.imgview_set);
		titleView.setText(R.string.title_payway_edit);
		settingView.setVisibility(View.GONE);
		backView.setOnClickListener(this);
		try {
			payway = (PayWayInfo) getIntent().getExtras().getSerializable("Payway");
			if (payway != null) {

				balanceView.setText("￥" + payway.getBalance());
				payCode = payway.getPayCode();
				balance = Float.valueOf(payway.getBalance());
				orderAmount = Float.valueOf(payway.getOrderAmount());

				// 根据支付编码初始化已选项
				for (int i = 0; i < PayWayConfig.PAY_CODES.length; i++) {
					// The match ignores the case of the incoming code. With no match,
					// selectedIndex stays -1 and no icon or box is marked; if codes repeat, the
					// last match wins.
					if (payCode.toUpperCase().equals(PayWayConfig.PAY_CODES[i])) {
						selectedIndex = i;
					}
				}
				// 标志为 "0" 时只显示图标，否则弹出余额支付对话框
				if (payway.getBalanceFlag().equals("0")) {
					// Example: flag "0" with a code equal to PAY_CODES[2] sets selectedIndex 2 and
					// shows payImg3.
					showPayIcon(selectedIndex);
				} else {
					// showBalanceDialog must run first because it creates the checkboxes that
					// setDialogChecked touches.
					showBalanceDialog();
					setDialogChecked(selectedIndex);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Only the back button and the ten rows register this listener in onCreate.
	 */
	@Override
	public void onClick(View v) {
		boolean isBalance = false;
		if (v.getId() == R.id.imgview_back) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		} else if (v.getId() == R.id.payway_layout1) {
			// Example: with balance 30 and order 50, the dialog opens. With balance 60, or with
			// balance 0, row 1 is chosen directly as index 0.
			if (orderAmount > balance && balance > 0)
				isBalance = true;
			else {
				selectedIndex = 0;
			}
		} else {
			switch (v.getId()) {
			case R.id.payway_layout2:
				selectedIndex = 1;
				break;
			case R.id.payway_layout3:
				selectedIndex = 2;
				break;
			case R.id.payway_layout4:
				selectedIndex = 3;
				break;
			case R.id.payway_layout5:
				selectedIndex = 4;
				break;
			case R.id.payway_layout6:
				selectedIndex = 5;
				break;
			case R.id.payway_layout7:
				selectedIndex = 6;
				break;
			case R.id.payway_layout8:
				selectedIndex = 7;
				break;
			case R.id.payway_layout9:
				selectedIndex = 8;
				break;
			case R.id.payway_layout10:
				selectedIndex = 9;
			default:
				break;
			}
		}

		if (isBalance) {
			showBalanceDialog();
			// Passing -1 clears every box and leaves selectedIndex unchanged.
			setDialogChecked(-1);
		} else {
			// savePayWay with 0 stores a single pay item. No result code is set on this path, so
			// the choice is read back from Session.
			showPayIcon(selectedIndex);
			savePayWay(selectedIndex, 0);
			finish();

		}
	}

	/**
	 * 显示那个支付方式的图标
	 * 
	 * @param index
	 */
	private void showPayIcon(int index) {
		// Icon 1 is INVISIBLE and keeps its space, while the others are GONE and collapse. An
		// index outside 0..9, such as -1, leaves every icon hidden.
		payImg1.setVisibility(View.INVISIBLE);
		payImg2.setVisibility(View.GONE);
		payImg3.setVisibility(View.GONE);
		payImg4.setVisibility(View.GONE);
		payImg5.setVisibility(View.GONE);
		payImg6.setVisibility(View.GONE);
		payImg7.setVisibility(View.GONE);
		payImg8.setVisibility(View.GONE);
		payImg9.setVisibility(View.GONE);
		payImg10.setVisibility(View.GONE);

		switch (index) {
		case 0:
			payImg1.setVisibility(View.VISIBLE);
			break;
		case 1:
			payImg2.setVisibility(View.VISIBLE);
			break;
		case 2:
			payImg3.setVisibility(View.VISIBLE);
			break;
		case 3:
			payImg4.setVisibility(View.VISIBLE);
			break;
		case 4:
			payImg5.setVisibility(View.VISIBLE);
			break;
		case 5:
			payImg6.setVisibility(View.VISIBLE);
			break;
		case 6:
			payImg7.setVisibility(View.VISIBLE);
			break;
		case 7:
			payImg8.setVisibility(View.VISIBLE);
			break;
		case 8:
			payImg9.setVisibility(View.VISIBLE);
			break;
		case 9:
			payImg10.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * This clears all five boxes and then checks one: 1→box2, 2→box3, 3→box4, 4→box5, 6→box6.
	 * These numbers match the row tags set in showBalanceDialog, and any other index, such as 0, 5
	 * or -1, leaves all boxes clear.
	 */
	private void setDialogChecked(int index) {
		dialogCheck4.setChecked(false);
		dialogCheck5.setChecked(false);
		dialogCheck6.setChecked(false);
		dialogCheck2.setChecked(false);
		dialogCheck3.setChecked(false);
		switch (index) {
		case 1:
			dialogCheck2.setChecked(true);
			break;
		case 2:
			dialogCheck3.setChecked(true);
			break;
		case 3:
			dialogCheck4.setChecked(true);

			break;
		case 4:
			dialogCheck5.setChecked(true);
			break;

		case 6:
			dialogCheck6.setChecked(true);

			break;

		default:
			break;
		}
	}

	/**
	 * 保存支付方式
	 * 
	 * @param position
	 *            对应支付方式
	 * @param ivCardPrssed
	 *            为 1 时追加第一种支付方式
	 */
	public final void savePayWay(int position, int ivCardPrssed) {
		// A position outside PAY_CODES throws before any Session write, so the stack trace is
		// printed and the settlement is left unchanged.
		try {
			payCode = PayWayConfig.PAY_CODES[position];
			List<PayItem> items = new ArrayList<PayItem>();
			PayItem item = new PayItem();
			item.setPayCode(payCode);
			items.add(item);

			// This resets to "0" on every save, so a "1" from an earlier save does not carry over.
			Session.getInstance().getSettlement().setBalancePay("0");
			// Example: position 3 with flag 1 stores the list [PAY_CODES[3], PAY_CODES[0]] with
			// balancePay "1".
			if (ivCardPrssed == 1) {
				PayItem yizhiItem = new PayItem();
				yizhiItem.setPayCode(PayWayConfig.PAY_CODES[0]);
				items.add(yizhiItem);
				Session.getInstance().getSettlement().setBalancePay("1");
			}
			// This replaces the settlement's whole pay-way list with the one or two items built
			// above.
			Session.getInstance().getSettlement().setPayWays(items);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 选择支付
	 */
	private void bindClickListener(final LinearLayout layout) {
		// Each row gets a new listener bound to this activity; showBalanceDialog sets the row's
		// tag before calling this.
		layout.setOnClickListener(new PayLayoutClickListener(this));
	}

	/**
	 * 显示余额支付对话框
	 */
	private void showBalanceDialog() {

		// Each call inflates a fresh view and overwrites the dialog fields and the dialog
		// reference with the new instances.
		LayoutInflater inflater = LayoutInflater.from(this);
		View textEntryView = inflater.inflate(R.layout.pay_uion, null);
		dialogBalanceView = (TextView) textEntryView.findViewById(R.id.payuin_balance);
		dialogBalanceView.setText("￥" + balance + "元");
		dialogCheck4 = (CheckBox) textEntryView.findViewById(R.id.payuin_chbk4);
		dialogCheck5 = (CheckBox) textEntryView.findViewById(R.id.payuin_chbk5);
		dialogCheck6 = (CheckBox) textEntryView.findViewById(R.id.payuin_chbk6);
		dialogCheck2 = (CheckBox) textEntryView.findViewById(R.id.payuin_chbk2);
		dialogCheck3 = (CheckBox) textEntryView.findViewById(R.id.payuin_chbk3);
		dialogLayout4 = (LinearLayout) textEntryView.findViewById(R.id.payuin_layout4);
		dialogLayout5 = (LinearLayout) textEntryView.findViewById(R.id.payuin_layout5);
		dialogLayout6 = (LinearLayout) textEntryView.findViewById(R.id.payuin_layout6);
		dialogLayout2 = (LinearLayout) textEntryView.findViewById(R.id.payuin_layout2);
		dialogLayout3 = (LinearLayout) textEntryView.findViewById(R.id.payuin_layout3);
		dialogCloseView = (ImageView) textEntryView.findViewById(R.id.pay_uion_close);

		// The tags 1, 2, 3, 4 and 6 are the same numbers setDialogChecked uses to pick a box.
		dialogLayout2.setTag(1);
		dialogLayout3.setTag(2);

		dialogLayout4.setTag(3);
		dialogLayout5.setTag(4);
		dialogLayout6.setTag(6);

		bindClickListener(dialogLayout4);
		bindClickListener(dialogLayout5);
		bindClickListener(dialogLayout6);
		bindClickListener(dialogLayout2);
		bindClickListener(dialogLayout3);

		dialogCloseView.setOnClickListener(new CloseDialogClickListener(this));

		// setContentView comes after show() so that the custom view replaces the content
		// AlertDialog installs when it is shown.
		dialog = (new AlertDialog.Builder(this)).create();
		dialog.show();
		dialog.setContentView(textEntryView);
		dialog.setCancelable(true);
		DisplayMetrics  dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int weight = dm.widthPixels; 
        WindowManager.LayoutParams LayoutParams = dialog.getWindow()  
                .getAttributes();  
        // The dialog is 86% of the screen width, multiplied before dividing to stay in integers;
        // for example, 1080 px gives 92880/100 = 928.
        LayoutParams.width = weight*86/100;  
        dialog.getWindow().setAttributes(LayoutParams);  

	}

}
