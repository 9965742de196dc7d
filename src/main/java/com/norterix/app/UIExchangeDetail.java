/*
 * Shows one submitted return or exchange request for the order id in the launching intent, and
 * lets the user cancel it or cancel and refill it. onCreate starts the "request_get_info" load;
 * onAsyncTaskEnd stores the result in exchangeApply, and bindData fills the texts, pictures,
 * reasons and commodities. Both cancel actions ask for confirmation and then call cancelExchange
 * in the background. A plain cancel reloads the detail, while cancel-and-reedit broadcasts
 * "request_fresh", marks the screen cancelled and opens the first step of a new request. Tapping
 * the serial number, either time or the total opens the order details.
 */
package com.norterix.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PriceTextFormatter;

/**
 * 售后服务--退/换货详情
 * 
 */
public class UIExchangeDetail extends BaseUI implements View.OnClickListener {
	TextView serialNumView, orderTimeView, sendTimeView, totalView, descriptionView, reeditView, cancelView, statusView, reasonView, consigneeView, mobileView, addressView;

	LinearLayout commodityList, reasonList, pictureList;

	/**
	 * Pixel padding derived from 5dp in bindData, before the three bind methods that use it.
	 */
	int itemPadding;

	/**
	 * Resolved once in onCreate and used for the price part of the total.
	 */
	int redColor;
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.base_slide_right_out);
	}

	/**
	 * 页面初使化
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(R.anim.base_slide_right_in,
				R.anim.base_slide_remain);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		orderId = this.getIntent().getStringExtra("OrderId");
		redColor = getResources().getColor(R.color.Red);
		// 图片显示配置
		if (UIExchangeDetail.displayOptions == null) {
			UIExchangeDetail.displayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.im_list_loading)
					.showImageOnLoading(R.drawable.im_list_loading)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
		}
		initViews();
		// This tag is what onAsyncTaskInBackground and onAsyncTaskEnd branch on.
		executeAsyncTask("request_get_info");
	}

	/**
	 * 控件绑定及事件注册
	 */
	View editLayout, reasonLayout;

	private void initViews() {
		serialNumView = (TextView) findViewById(R.id.exchange_detail_tv_SerialNum);
		orderTimeView = (TextView) findViewById(R.id.exchange_detail_tv_order_time);
		sendTimeView = (TextView) findViewById(R.id.exchange_detail_tv_send_time);
		totalView = (TextView) findViewById(R.id.exchange_detail_tv_total);
		descriptionView = (TextView) findViewById(R.id.exchange_detail_tv_exchange_description);
		reeditView = (TextView) findViewById(R.id.exchange_detail_tv_reedit);
		cancelView = (TextView) findViewById(R.id.exchange_detail_tv_cancel);
		statusView = (TextView) findViewById(R.id.exchange_detail_tv_status);
		reasonView = (TextView) findViewById(R.id.exchange_detail_tv_reason);

		commodityList = (LinearLayout) findViewById(R.id.exchange_detail_content_list);
		reasonList = (LinearLayout) findViewById(R.id.exchange_detail_reason_list);
		pictureList = (LinearLayout) findViewById(R.id.exchange_detail_image_list);

		editLayout = findViewById(R.id.exchange_detail_layout_edit);
		reasonLayout = findViewById(R.id.v_reason);

		findViewById(R.id.imgview_back).setOnClickListener(this);
		TextView txtTitle = (TextView) findViewById(R.id.txt_titmain);
		txtTitle.setText("退换货订单详情");

		addressView = (TextView) findViewById(R.id.txtAddress_orderdetails);
		mobileView = (TextView) findViewById(R.id.txtMobile_orderdetails);
		consigneeView = (TextView) findViewById(R.id.txtConsignee_orderdetails);

		orderTimeView.setOnClickListener(this);
		serialNumView.setOnClickListener(this);
		totalView.setOnClickListener(this);
		sendTimeView.setOnClickListener(this);

	}

	/**
	 * 数据绑定及显示
	 */
	private void bindData() {
		// The reedit and cancel row is shown only when the request can still be cancelled, and
		// only then do its views get click listeners.
		if (exchangeApply.isCanCancel()) {
			reeditView.setOnClickListener(this);
			cancelView.setOnClickListener(this);
			editLayout.setVisibility(View.VISIBLE);
		} else {
			editLayout.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(exchangeApply.getAnswer())) {
			reasonLayout.setVisibility(View.GONE);
		} else {
			reasonView.setText(exchangeApply.getAnswer());
		}
		descriptionView.setText(exchangeApply.getDescription());
		serialNumView.setText("流  水  号：" + exchangeApply.getSerialNumber());
		orderTimeView.setText("下单时间：" + exchangeApply.getOrderCreateTime());
		sendTimeView.setText("配送时间：" + exchangeApply.getDeliveryDate());
		statusView.setText(exchangeApply.getStateText());
		// This plain text is replaced below by a two-colour version: the label in black, then "￥"
		// plus the formatted price in red.
		totalView.setText("订单金额：" + exchangeApply.getTotalPrice());

		addressView.setText(exchangeApply.getFullAddress());
		mobileView.setText(exchangeApply.getConsigneeMobile());
		consigneeView.setText(exchangeApply.getConsignee());

		PriceTextFormatter.getInstance().setTwoColorText(totalView, "订单金额：", Color.BLACK, PriceTextFormatter.getInstance().toSpannable("￥" + PriceTextFormatter.getInstance().formatPrice(exchangeApply.getTotalPrice())), redColor);
		// Must be set before bindPictures, bindReasons and bindCommodities, which all read it.
		itemPadding = DensityHelper.getInstance(getApplicationContext()).dpToPx(5.0F);
		bindPictures();
		bindReasons();
		bindCommodities();
	}

	/**
	 * 退换货商品
	 */
	private void bindCommodities() {
		// Cleared first so that rebinding after a reload does not append duplicate rows.
		commodityList.removeAllViews();
		for (int i = 0; i < exchangeApply.getCommoditys().size(); i++) {
			TextView tv = new TextView(this);
			tv.setText(exchangeApply.getCommoditys().get(i).getCommodityName());
			tv.setBackgroundResource(0);
			tv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
			tv.setEllipsize(TextUtils.TruncateAt.END);
			tv.setTypeface(tv.getTypeface(), Typeface.BOLD);
			tv.setSingleLine(true);
			commodityList.addView(tv);
		}
	}

	/**
	 * 异步加载数据,显示等待对话框
	 */
	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] customData) {
		DialogFactory.getInstance().showLoading(this,
				getString(R.string.dialog_loading));
		super.onAsyncTaskStart(apiFuncName, customData);
	}

	/**
	 * 异步加载数据
	 */
	@Override
	public Object onAsyncTaskInBackground(String tag, Object[] customData) {
		// Any other tag, meaning "request_cancel_apply" or "request_cancel_and_reedit", calls
		// cancelExchange for the same order id.
		if ("request_get_info".equals(tag)) {
			return ApiClient2.getExchangeApply(orderId);
		} else {
			return ApiClient2.cancelExchange(orderId);
		}
	}

	/**
	 * 获取数据处理或者错误数据处理, 关闭等待对话框
	 */
	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] customData,
			Object resultData) {
		DialogFactory.getInstance().dismissLoading();
		// Results are matched on apiFuncName, using the same strings that were passed as tags to
		// executeAsyncTask.
		if ("request_get_info".equals(apiFuncName)) {
			// A null info result only closes the dialog. A result carrying RespMsg is still
			// stored, so the detail links in onClick stay blocked.
			if (resultData != null) {
				exchangeApply = (EExchangeApply) resultData;
				if (!TextUtils.isEmpty(exchangeApply.getRespMsg())) {
					showShortText(exchangeApply.getRespMsg());
					return;
				}
				bindData();
			}
		} else {
			if (resultData != null) {
				ApiRequest response = (ApiRequest) resultData;
				if ("request_cancel_apply".equals(apiFuncName)) {
					// Code "1" is success; a plain cancel then reloads the detail so the status
					// and edit row reflect the server's state.
					if ("1".equals(response.getHead().getCode())) {
						executeAsyncTask("request_get_info");
					} else {
						showShortText(response.getHead().getMessage());
					}
					return;
				}
				// Reached only for "request_cancel_and_reedit": on success it notifies listeners
				// of "request_fresh", locks the screen in the cancelled state and opens step one
				// with the same order id.
				if ("1".equals(response.getHead().getCode())) {
					sendBroadcast(new Intent("request_fresh"));
					showCancelledState();
					Bundle bundle = new Bundle();
					bundle.putString("OrderId", exchangeApply.getOrderId());
					Redirect(UIExchangeApply_List.class, bundle);
				} else {
					showShortText(response.getHead().getMessage());
				}
			}
		}
	}

	/**
	 * Listeners are removed so cancel cannot be triggered again; the status is set locally without
	 * reloading.
	 */
	private void showCancelledState() {
		reeditView.setOnClickListener(null);
		cancelView.setOnClickListener(null);
		editLayout.setVisibility(View.GONE);
		statusView.setText("用户取消");
	}

	@Override
	public void onAsyncTaskError(String taskKey, String apiFuncName, Exception ex) {
		DialogFactory.getInstance().dismissLoading();
		showShortText(ex.getMessage());
		super.onAsyncTaskError(taskKey, apiFuncName, ex);
	}

	/**
	 * 退换货原因及问题
	 */
	private void bindReasons() {
		reasonList.removeAllViews();
		// Params
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// A single params object is shared by both chips, so they get identical margins.
		params.setMargins(itemPadding, itemPadding, itemPadding, itemPadding);

		// Reason
		TextView tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.shape_exchange_grid_item_bg_on);
		tv.setTextColor(getResources().getColor(R.color.Red));
		tv.setText(exchangeApply.getReasonText());
		tv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		tv.setLayoutParams(params);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setSingleLine(true);
		reasonList.addView(tv);

		// Question
		tv = new TextView(this);
		tv.setBackgroundResource(R.drawable.shape_exchange_grid_item_bg_on);
		tv.setText(exchangeApply.getQuestionText());
		tv.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		tv.setTextColor(getResources().getColor(R.color.Red));
		tv.setLayoutParams(params);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setSingleLine(true);
		reasonList.addView(tv);
	}

	/**
	 * 图片绑定
	 */
	private void bindPictures() {
		pictureList.removeAllViews();
		ImageView selection;
		int pictureSize = DensityHelper.getInstance(getApplicationContext())
				.dpToPx(72.0F);
		// Each of the three picture URLs is optional and empty ones are skipped, giving zero to
		// three 72dp square thumbnails; the 15 right margin is raw pixels, not converted from dp.
		if (!TextUtils.isEmpty(exchangeApply.getPictureUrlOne())) {
			selection = new ImageView(getApplicationContext());
			selection.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams selectionParams = new LinearLayout.LayoutParams(
					pictureSize, pictureSize);
			selectionParams.rightMargin = 15;
			selection.setLayoutParams(selectionParams);
			ImageLoader.getInstance().displayImage(
					exchangeApply.getPictureUrlOne(), selection,
					displayOptions);
			pictureList.addView(selection);
		}
		if (!TextUtils.isEmpty(exchangeApply.getPictureUrlTwo())) {
			selection = new ImageView(getApplicationContext());
			selection.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams selectionParams = new LinearLayout.LayoutParams(
					pictureSize, pictureSize);
			selectionParams.rightMargin = 15;
			selection.setLayoutParams(selectionParams);
			ImageLoader.getInstance().displayImage(
					exchangeApply.getPictureUrlTwo(), selection,
					displayOptions);
			pictureList.addView(selection);
		}
		if (!TextUtils.isEmpty(exchangeApply.getPictureIdUrlThree())) {
			selection = new ImageView(getApplicationContext());
			selection.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout.LayoutParams selectionParams = new LinearLayout.LayoutParams(
					pictureSize, pictureSize);
			selectionParams.rightMargin = 15;
			selection.setLayoutParams(selectionParams);
			ImageLoader.getInstance().displayImage(
					exchangeApply.getPictureIdUrlThree(), selection,
					displayOptions);
			pictureList.addView(selection);
		}
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View targetView) {
		Bundle bundle = null;
		switch (targetView.getId()) {
		case R.id.imgview_back:
			finish();
			break;

		case R.id.exchange_detail_tv_SerialNum:
		case R.id.exchange_detail_tv_order_time:
		case R.id.exchange_detail_tv_send_time:
		case R.id.exchange_detail_tv_total:
			// Blocked when no details are loaded or the last load reported an error through RespMsg.
			if (exchangeApply == null || !TextUtils.isEmpty(exchangeApply.getRespMsg())) {
				return;
			}
			bundle = new Bundle();
			bundle.putString("OrderId", exchangeApply.getOrderId());
			Redirect(UIOrderDetails.class, bundle);
			break;

		case R.id.exchange_detail_tv_reedit:
			// Non-cancelable confirmation: only the first listener starts the task, and the second
			// adds no action of its own.
			DialogUtils.showConfirmDialogNonCancelable(mActivity, "提示",
					"确定要撤销该退换货订单并重新填写吗？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							executeAsyncTask("request_cancel_and_reedit");
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			break;
		case R.id.exchange_detail_tv_cancel:
			DialogUtils.showConfirmDialogNonCancelable(mActivity, "提示",
					"确定要撤销该退换货订单？", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							executeAsyncTask("request_cancel_apply");
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
			break;
		default:
			break;
		}
	}

	// Variables
	private String orderId;
	/**
	 * Null until the first info result arrives, which onClick checks before navigating.
	 */
	EExchangeApply exchangeApply;
	/**
	 * Public and static, so every instance shares the options created lazily in onCreate.
	 */
	public static DisplayImageOptions displayOptions;

	@Override
	protected int getLayoutResId() {
		// The content view is set here directly, and 0 is returned in place of a resource id.
		setContentView(R.layout.exchange_detail);
		return 0;
	}
}
