/*
 * First step of a return or exchange request: it loads the not-yet-submitted exchange detail for
 * the order id from the launching intent, then lists that detail's commodities for selection and
 * lets the user choose exchange or return. onCreate binds the views and starts one background
 * load. onAsyncTaskInBackground fetches the detail, and onAsyncTaskEnd passes it to bindDetail,
 * which builds the list adapter. On submit, the selected commodities are collected into the shared
 * exchangeApply, which goes with the detail and order id to the next step for a result. A
 * RESULT_OK from that step is passed back up and this screen closes.
 */
package com.norterix.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.ExchangeApplyAdapter;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.EUncommitExchangeOrderDetail;
import com.norterix.net.ApiClient2;
import com.norterix.utils.DialogFactory;

/**
 * 第一步： 选择商品
 * 
 */
public class UIExchangeApply_List extends BaseUI implements View.OnClickListener {
	/**
	 * Order id read from the "OrderId" extra; only a non-empty id leads to a load.
	 */
	private String orderId;
	/**
	 * Detail kept from the last load that reported no error; it is forwarded unchanged to the next
	 * step on submit.
	 */
	private EUncommitExchangeOrderDetail uncommitDetail;
	@Override
	public void finish() {
		super.finish();
		// The exit animation is set after super.finish so that it applies to this closing screen.
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}
	/**
	 * 页面初使化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
		// Requested before super.onCreate, since Android accepts window features only before any
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initViews();
		orderId = this.getIntent().getStringExtra("OrderId");
		// A missing or empty id stops here, so no adapter is ever created and the submit button
		// only shows the selection prompt.
		if (TextUtils.isEmpty(orderId)) {
			return;
		}
		executeAsyncTask();
	}

	/**
	 * 下一步界面返回结果处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used in onClick; forwarding RESULT_OK lets whoever opened this
		// screen see the whole request as completed.
		if (1 == requestCode && resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * 控件绑定及事件注册
	 */
	ListView listView;
	RadioGroup returnTypeGroup;
	/**
	 * Request built across the steps: the radio group sets its type and submit fills its commodity
	 * list.
	 */
	private EExchangeApply exchangeApply = new EExchangeApply();
	ExchangeApplyAdapter adapter;
	private TextView submitButton;
	private void initViews() {
		// 显示列表
		listView = (ListView) findViewById(R.id.list_modify_detail);
		// 下一步按钮
		submitButton = (TextView) findViewById(R.id.exchange_submit);
		submitButton.setOnClickListener(this);
		// 退换模式
		returnTypeGroup = (RadioGroup) findViewById(R.id.exchange_return_type);

		findViewById(R.id.imgview_back).setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.txt_titmain);
		txtTitle.setText("选择商品");

		((RadioButton) findViewById(R.id.exchange_rb_change)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The checked button turns green and the unchecked one dark gray, so the chosen
				// mode stands out; the return button below does the same.
				if (isChecked) {
					buttonView.setTextColor(getResources().getColor(R.color.green3));
				} else {
					buttonView.setTextColor(getResources().getColor(R.color.DarkGray));
				}
			}
		});

		((RadioButton) findViewById(R.id.exchange_rb_return)).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					buttonView.setTextColor(getResources().getColor(R.color.green3));
				} else {
					buttonView.setTextColor(getResources().getColor(R.color.DarkGray));
				}
			}
		});
		returnTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Exchange maps to type "2" and return to type "1"; the tracking event then
				// reports that type, with the order id as referrer tag.
				if (checkedId == R.id.exchange_rb_change) {
					exchangeApply.setType("2");
				} else if (checkedId == R.id.exchange_rb_return) {
					exchangeApply.setType("1");
				}

				// 统计--退/换货
				EPlusTracker.trackAndSend(EPlusTracker.createBackOrderEvent("page.backorder.item.click")
						.setYgm_action_type("1")
						.setYgm_action_tag(exchangeApply.getType())
						.setYgm_action_referrer_tag(orderId));
			}
		});
	}

	/**
	 * 数据绑定及显示
	 */
	private void bindDetail(EUncommitExchangeOrderDetail uncommitDetail) {
		// A non-empty RespMsg is shown as a toast instead of binding, so the adapter stays null
		// and submit is refused.
		if (!TextUtils.isEmpty(uncommitDetail.getRespMsg())) {
			showShortText(uncommitDetail.getRespMsg());
			return;
		}
		this.uncommitDetail = uncommitDetail;
		// The adapter is kept in a field because onClick later asks it for the selection.
		listView.setAdapter(adapter = new ExchangeApplyAdapter(getApplicationContext(), uncommitDetail.getCommoditys(), new ExchangeApplyAdapter.SelectionListener() {
			@Override
			public void onSelectionChanged(int anySelected) {
				// The active button style shows while any item is selected.
				if (anySelected == 1) {
					submitButton.setBackgroundResource(R.drawable.bg_button_style1);
				} else {
					submitButton.setBackgroundResource(R.drawable.bg_button_style5);
				}
			}
		}));
	}

	/**
	 * 异步加载数据,显示等待对话框
	 */
	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] customData) {
		// The dialog opened here is closed in onAsyncTaskEnd or onAsyncTaskError.
		DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_loading));
		super.onAsyncTaskStart(apiFuncName, customData);
	}

	/**
	 * 异步加载数据
	 */
	@Override
	public Object onAsyncTaskInBackground(String tag, Object[] customData) {
		// orderId is non-empty here because onCreate starts this task only after that check.
		return ApiClient2.getUncommitExchangeDetail(orderId);
	}

	/**
	 * 获取数据处理或者错误数据处理, 关闭等待对话框
	 */
	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] customData, Object resultData) {
		DialogFactory.getInstance().dismissLoading();
		super.onAsyncTaskEnd(taskKey, apiFuncName, customData, resultData);
		// A null result counts as a failed request and only shows a generic retry message.
		if (resultData != null) {
			bindDetail((EUncommitExchangeOrderDetail) resultData);
		} else {
			showShortText("数据请求失败！请稍后再试！");
		}
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
		super.onAsyncTaskError(taskKey, apiFuncName, ex);
		DialogFactory.getInstance().dismissLoading();
		showShortText(ex.getMessage());
	}

	/**
	 * 控件的点击事件
	 */
	@Override
	public void onClick(View targetView) {
		Intent intent = null;
		Bundle bundle = null;
		switch (targetView.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		case R.id.exchange_submit:
			// collectSelected fills exchangeApply's commodity list with the chosen items and
			// returns false when none are chosen; the null check covers a load that failed or
			// never ran.
			if (adapter == null || !adapter.collectSelected(exchangeApply.getCommoditys())) {
				showShortText("请选择您需要退换的商品");
				return;
			}
			bundle = new Bundle();
			bundle.putSerializable("UncommitExchangeDetail", uncommitDetail);
			bundle.putSerializable("ExchangeApply", exchangeApply);
			bundle.putSerializable("OrderId", orderId);
			intent = new Intent(this, UIExchangeApply_Centificate.class);
			intent.putExtras(bundle);
			// Request code 1 is the one matched in onActivityResult.
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutResId() {
		// The content view is set here directly, and 0 is returned in place of a resource id.
		setContentView(R.layout.exchange_apply_list);
		return 0;
	}
}
