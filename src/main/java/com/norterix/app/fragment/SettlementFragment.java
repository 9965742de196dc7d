/*
 * Runs the order checkout screen. loadSettlementInfo posts the order held in
 * Session.getInstance().getOrderInfo() to the beforeSubmit method and stores the returned
 * EOrderInfo, and refreshViews then fills the address, delivery, item, UB, invoice, price and
 * coupon sections from it. The switches, pickers and bottom sheets write the user's choices back
 * into the Session order and reload, so that shared object is the request body for every round
 * trip. orderState and orderMessage hold the last result and gate the date picker, the coupon list
 * and submission. submitOrder posts the same method with IsClickSettle set and, on success, opens
 * the payment sheet.
 */
package com.norterix.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.norterix.EWidget.EScrollView;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UISettlementAddressNewEdit;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.OrderCommodityListActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.dialog.TwoButtonDialog;
import com.norterix.app.dialog.alert.AlertDialogBuilder;
import com.norterix.bottomsheet.checkout.ConsigneeSheetController;
import com.norterix.bottomsheet.checkout.EditFinishedListener;
import com.norterix.bottomsheet.checkout.InvoiceContentSheetController;
import com.norterix.bottomsheet.checkout.InvoiceTypeSheetController;
import com.norterix.bottomsheet.checkout.OnCloseListener;
import com.norterix.bottomsheet.checkout.PaymentSheetController;
import com.norterix.entity.Session;
import com.norterix.entity.model.Commodity;
import com.norterix.entity.model.ECouponCommodity;
import com.norterix.entity.model.EGoldMember;
import com.norterix.entity.model.EMemberGroup;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.EProduct;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.CartManager;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.RequestParamsBuilder;
import com.norterix.utils.ApiRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 结算界面
 * </p>
 * 
 */
public class SettlementFragment extends BaseFragment implements
		TextWatcher, OnClickListener, com.jzxiang.pickerview.c.a_2,
		OnCloseListener, EditFinishedListener {
	// 订单状态：-1 未刷新，1 正常，1002 无收货地址，其余为接口返回的状态码
	private int orderState = -1;
	/**
	 * Shown as a toast when a gated action (date, coupon or submit) is tapped while orderState is
	 * not 1, so it always explains the last non-normal result.
	 */
	private String orderMessage = ""; // 订单返回的信息
	/**
	 * Filled only from a code "1" response whose invoice config has a non-empty description URL;
	 * the invoice help button does nothing while it stays empty.
	 */
	private String invoiceDescUrl = ""; // 发票使用说明
	/**
	 * The default is replaced in initTitleBar by a value based on screen height, and it is passed
	 * to every bottom sheet controller this class creates.
	 */
	private int dialogHeight = 500; // 底部弹框的高度
	/**
	 * Screen width minus 120 px; updateCommodityViews sizes each thumbnail to a fifth of it so
	 * that five items fit in one row.
	 */
	private int contentWidth = 0;

	private ImageView backButton; // 关闭图标
	private TextView titleText; // 标题

	private TextView tipsText; // 提示文本
	
	/**
	 * The most recent beforeSubmit result. For codes 502, 504 and 203 it is replaced without
	 * updating Session, so it can differ from the Session order that later requests send.
	 */
	private EOrderInfo orderInfo;

	private LayoutInflater layoutInflater;
	private EScrollView scrollView; // 滑动界面

	private RelativeLayout addressLayout; // 地址列表
    private TextView consigneeName; // 收货人姓名
    private TextView telephone; // 收货人电话号码
    private TextView addressType; //收货人地址类型
    private TextView address; // 收货人地址

	private TextView productNumberText; // 商品数
	/**
	 * Rebuilt on every refresh with at most five thumbnails.
	 */
	private LinearLayout productAddLayout; //商品项目（不超过5项）

	private TextView configurationTimeText; // 金会员配送时间
	private TextView dateText; // 配送日期
	private TextView dateTimeText; // 配送日期（日期和时间）

	private ToggleButton invoiceSwitch; // 发票开关
	private LinearLayout invoiceLayout; // 发票布局
	private LinearLayout invoiceInformationLayout; // 发票信息布局
	private TextView invoiceInformationText; // 发票信息
	private EditText invoiceRiseEdit; // 发票抬头
	private TextView invoiceContentText; // 发票明细
	private LinearLayout invoiceContentLayout; // 发票内容布局

	private EditText remarkEdit; // 备注编辑框

	private TextView couponNumberText; // 优惠卷数量
	private TextView couponPromptText; // 优惠券提示语

	private TextView totalPriceText; // 商品总额
	private TextView carriagePriceText; // 运费
	private TextView carriageLabelText; // 运费标签
	private LinearLayout activityPrivilegeLayout;
	private TextView activityPrivilegeText; // 活动优惠
	private LinearLayout deductionLayout;
	private TextView deductionText; // 扣减
	private LinearLayout allPrivilegeLayout;
	private TextView allPrivilegeText; // 全场优惠
	private TextView payPriceText; // 应付价格

	private LinearLayout ucoinLayout; // UCoin布局
	private TextView ucoinPromptText;// UCoin文本
	private ToggleButton ucoinSwitch;// UCoin开关

	private TextView payPriceBottomText; // 应付价格
	private Button submitButton; // 提交订单按钮

    private LinearLayout noAddressLayout;

	/**
	 * 生成界面对象
	 * 
	 * @return
	 */
	public static SettlementFragment newInstance(){
		// Keeps no arguments; all state comes from Session and the network response.
		return new SettlementFragment();
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates the layout before the init calls below, because they all look up views in
		// rootView.
		rootView = inflater.inflate(R.layout.fragment_settlement, container,
				false);

		// The title bar is set up first because it also computes dialogHeight and contentWidth,
		// which the sheets and thumbnail sizing read later.
		initTitleBar();
		initViews();
		// Must follow initViews, because the request callbacks use submitButton, scrollView and
		// the other view fields directly.
		loadSettlementInfo();

		return rootView;
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		DisplayMetrics displayMetrics = getActivity().getResources()
				.getDisplayMetrics();
		// The multiplication comes before the integer division so that precision is not lost. On a
		// 1920 px tall screen: 1920*1188 = 2280960, divided by 2208 gives 1033, and minus 75 gives
		// 958 px.
		dialogHeight = displayMetrics.heightPixels * 1188 / 2208 - 75;
		contentWidth = getActivity().getResources().getDisplayMetrics().widthPixels - 120;
		titleText = (TextView) rootView.findViewById(R.id.txt_titmain);
		backButton = (ImageView) rootView.findViewById(R.id.imgview_back);

		titleText.setText("订单结算");

		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
	}

	/**
	 * 初始化界面表组件
	 */
	private void initViews() {
		// Saved for updateCommodityViews, which inflates one item view per thumbnail.
		layoutInflater = LayoutInflater.from(getActivity());
		// 提示文本
		tipsText = (TextView) rootView.findViewById(R.id.settlement_tips_text);
		// 滑动界面
		scrollView = (EScrollView) rootView
				.findViewById(R.id.settlement_scrooll);
		// 地址列表
		addressLayout = (RelativeLayout) rootView
				.findViewById(R.id.layAddress_settlement);
		// A tap opens the consignee sheet in onClick, which reads the current consignee id, so it
		// relies on a loaded orderInfo.
		addressLayout.setOnClickListener(this);
		// 收货人姓名
		consigneeName = (TextView) rootView
				.findViewById(R.id.settlement_consignee_name);
		// 收货人电话号码
		telephone = (TextView) rootView.findViewById(R.id.settlement_telphone);
		//收货人地址类型
		addressType = (TextView)rootView.findViewById(R.id.settlement_address_type);
		// 收货人地址
		address = (TextView) rootView.findViewById(R.id.settlement_address);
		// 商品布局
		rootView.findViewById(R.id.settlement_product_layout)
				.setOnClickListener(this);
		// 商品数量
		productNumberText = (TextView) rootView
				.findViewById(R.id.settlement_product_number_text);
		// 商品项目
		productAddLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_product_add_layout);
		// 黄金会员时间
		configurationTimeText = (TextView) rootView
				.findViewById(R.id.settlement_configuration_time_text);
		// Opens the gold member explanation dialog; the view is shown only when the order reports
		// IsOpenGoldMember "1".
		configurationTimeText.setOnClickListener(this);
		// 配送日期
		dateText = (TextView) rootView.findViewById(R.id.settlement_date_text);
		// 配送日期（日期和时间）
		dateTimeText = (TextView) rootView
				.findViewById(R.id.settlement_datetime_text);
		// The whole date row routes to onDeliveryDateClick, which picks one of three pickers.
		rootView.findViewById(R.id.settlement_date_layout).setOnClickListener(
				this);
		// 发票布局
		invoiceSwitch = (ToggleButton) rootView
				.findViewById(R.id.settlement_switch_btn);
		invoiceLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_invoice_layout);
		// 发票信息布局
		invoiceInformationLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_invoice_information_layout);
		// 发票信息
		invoiceInformationText = (TextView) rootView
				.findViewById(R.id.settlement_invoice_information_text);
		// The label and the help button get different handlers: the label opens the invoice type
		// sheet, and the button shows the usage URL.
		invoiceInformationText.setOnClickListener(this);
		rootView.findViewById(R.id.settlement_invoice_information_btn)
				.setOnClickListener(this);
		// 发票抬头
		invoiceRiseEdit = (EditText) rootView
				.findViewById(R.id.settlement_invoice_rise_edit);
		// The fragment is its own TextWatcher; only afterTextChanged does any work, copying the
		// title into the Session invoice.
		invoiceRiseEdit.addTextChangedListener(this);
		// 发票内容
		invoiceContentText = (TextView) rootView
				.findViewById(R.id.settlement_invoice_content_text);
		// 发票内容布局
		invoiceContentLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_invoice_content_layout);
		// Visible only for paper invoices (see updateInvoiceDetail), where it opens the content
		// sheet.
		invoiceContentLayout.setOnClickListener(this);
		// 备注
		remarkEdit = (EditText) rootView
				.findViewById(R.id.settlement_remark_edit);

		// 优惠券布局
		rootView.findViewById(R.id.settlement_coupon_layout)
				.setOnClickListener(this);
		// 优惠券数量
		couponNumberText = (TextView) rootView
				.findViewById(R.id.settlement_coupon_number_text);
		// The count badge and the whole coupon row lead to the same coupon list, but the badge
		// also logs the selected coupon id.
		couponNumberText.setOnClickListener(this);
		// 优惠券提示语
		couponPromptText = (TextView) rootView
				.findViewById(R.id.settlement_coupon_prompt_text);

		// 商品总额
		totalPriceText = (TextView) rootView
				.findViewById(R.id.settlement_total_price_text);
		// 运费
		carriagePriceText = (TextView) rootView
				.findViewById(R.id.settlement_carriage_price_text);
		carriageLabelText = (TextView) rootView
				.findViewById(R.id.settlement_carriage_lable_text);
		// 活动优惠
		activityPrivilegeLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_activity_privilege_price_layout);
		activityPrivilegeText = (TextView) rootView
				.findViewById(R.id.settlement_activity_privilege_price_text);
		// 扣减
		deductionLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_deduction_price_layout);
		deductionText = (TextView) rootView
				.findViewById(R.id.settlement_deduction_price_text);
		// 全场优惠
		allPrivilegeLayout = (LinearLayout) rootView
				.findViewById(R.id.settlement_all_privilege_price_layout);
		allPrivilegeText = (TextView) rootView
				.findViewById(R.id.settlement_all_privilege_price_text);
		// 应付
		payPriceText = (TextView) rootView
				.findViewById(R.id.settlement_pay_price_text);

		// UCoin布局
		ucoinLayout = (LinearLayout) rootView
				.findViewById(R.id.settlemnt_ucoin_layout);
		rootView.findViewById(R.id.settlement_ucoin_btn).setOnClickListener(
				this);
		// UCoin提示
		ucoinPromptText = (TextView) rootView
				.findViewById(R.id.settlement_ucoin_prompt_text);
		// UCoin开关
		ucoinSwitch = (ToggleButton) rootView
				.findViewById(R.id.settlement_switch_ucoin_btn);
		// Stays disabled until updateUbViews finds a response that allows UB use.
		ucoinSwitch.setEnabled(false);

		payPriceBottomText = (TextView) rootView
				.findViewById(R.id.settlement_pay_price_bottom_text);
		submitButton = (Button) rootView.findViewById(R.id.btnOK_settlement);
		// Disabled until the first response arrives, so nothing can be submitted without loaded
		// order info.
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);
	}

    /**
     * 显示无收货地址布局
     */
    private void showNoAddressLayout(){
        // A ViewStub can be inflated only once, because inflating replaces it in the hierarchy.
        // The inflated layout is therefore kept in the field, and later calls only make it visible
        // again.
        if (noAddressLayout == null){
            ViewStub viewStub = (ViewStub)rootView.findViewById(R.id.noaddress_layout);
            noAddressLayout = (LinearLayout) viewStub.inflate();
        }else{
            noAddressLayout.setVisibility(View.VISIBLE);
        }
        // The listener is set again on each call; it replaces the previous one.
        noAddressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//无收货地址时跳转到新增收货地址
                Intent intent = new Intent();
                intent.setClass(getActivity(), UISettlementAddressNewEdit.class);
                intent.putExtra("IsNewAddress", true);
                intent.putExtra("IsAddressManager",false);
                // Request code 411 is the one onActivityResult checks to reload settlement info
                // after an address has been added.
                startActivityForResult(intent,411);
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.consigneeaddress.click")
                    .setYgm_action_type("1"));
            }
        });
    }

	@Override
	public void onSheetDismiss() {
	}

	@Override
	public void onSheetCancel() {
	}

	/**
	 * 加载结算界面信息数据
	 */
	private void loadSettlementInfo() {
		// Disabled again at the start of every reload, so a submit tap cannot use data that is
		// about to be replaced; each result branch decides whether to enable it again.
		submitButton.setEnabled(false);
		DialogUtils.showLoading(getActivity());
		RequestParamsBuilder params = new RequestParamsBuilder();
		params.getHead().setMethod("norterix.mapi.v3.order.beforeSubmit");
		params.getHead().setSessionId(Session.getInstance().getSessionId());
		params.getHead().setUserId(Session.getInstance().getUserId());
		params.getHead().setCityCode(Session.getInstance().getCityCode());
		// The body is the shared Session order, so any field a handler changed before calling this
		// method (UB use, delivery date, cycle, coupon) is sent to the server.
		ApiClient.post("norterix.mapi.v3.order.beforeSubmit",
				params.build(Session.getInstance().getOrderInfo()),
				new ApiCallback<EOrderInfo>() {
					@Override
					public void onError(Exception error, int id) {
						DialogUtils.dismissLoading();
						showToast(getString(R.string.dialog_refresh_failed));
						submitButton.setEnabled(true);
						// On network failure the content is hidden but submit is enabled again.
						// orderState keeps its previous value, so the submit handler still goes by
						// the last successful result.
						scrollView.setVisibility(View.GONE);
					}

					@Override
					public void onSuccess(EOrderInfo orderInfo,
							ApiRequest.ApiHead responseInfo) {
						DialogUtils.dismissLoading();
						if (orderInfo != null) {
							// Clears the reload-address flag on the returned object before it is
							// stored and, for code "1", written into Session, so the next request
							// does not send the flag back.
							orderInfo.setIsReloadAddress(null);
						}
						// Only code "1" replaces the Session order and picks up a new token; the
						// other codes update just the local orderInfo.
						if ("1".equals(responseInfo.getCode())) { // 成功返回
							if (!TextUtils.isEmpty(responseInfo.getToken())) {
								Session.getInstance().setToken(responseInfo.getToken());
							}
							// Set before refreshViews because updateAddressViews may override it
							// with 1002 when there is no consignee, which keeps submit gated.
							orderState = 1;
							orderMessage = responseInfo.getMessage();
							SettlementFragment.this.orderInfo = orderInfo;
							if (orderInfo != null
									&& SettlementFragment.this.orderInfo
											.getInvoiceConfig() != null
									&& !TextUtils
											.isEmpty(SettlementFragment.this.orderInfo
													.getInvoiceConfig()
													.getInvoiceDesUrl())) {
								invoiceDescUrl = SettlementFragment.this.orderInfo
										.getInvoiceConfig().getInvoiceDesUrl();
							}
							Session.getInstance().setOrderInfo(SettlementFragment.this.orderInfo);
							submitButton.setEnabled(true);
							// refreshViews dereferences orderInfo throughout, so this path depends
							// on the response carrying a body.
							refreshViews();
						} else if ("502".equals(responseInfo.getCode())) {
							orderState = 502;
							orderMessage = responseInfo.getMessage();
							SettlementFragment.this.orderInfo = orderInfo;
							submitButton.setEnabled(true);
							refreshViews();
							showToast(responseInfo.getMessage());
						} else if ("504".equals(responseInfo.getCode())) { // 需要选择收货地址类型
							submitButton.setEnabled(true);
							orderState = 504;
							orderMessage = responseInfo.getMessage();
							SettlementFragment.this.orderInfo = orderInfo;
							refreshViews();
							showToast(responseInfo.getMessage());
							// Code 504 also opens the non-cancelable home/company chooser, whose
							// choice is saved and then triggers a full reload.
							showAddressTypeDialog();
						} else if ("203".equals(responseInfo.getCode())) {
							SettlementFragment.this.orderInfo = orderInfo;
							orderState = 203;
							orderMessage = responseInfo.getMessage();
							submitButton.setEnabled(true);
							refreshViews();
							showToast(responseInfo.getMessage());
						} else if ("1001".equals(responseInfo.getCode())) {
							submitButton.setEnabled(false);
							showNoticeDialog(responseInfo.getMessage(),"返回");
							orderState = 1001;
							orderMessage = responseInfo.getMessage();
							scrollView.setVisibility(View.GONE);
						} else { // 有异常
							// Any other code is stored as the numeric state and treated like 1001:
							// content hidden, submit disabled, and a dialog that finishes the
							// screen.
							orderState = Integer.parseInt(responseInfo.getCode());
							orderMessage = responseInfo.getMessage();
							submitButton.setEnabled(false);
							showNoticeDialog(responseInfo.getMessage(),"返回");
							scrollView.setVisibility(View.GONE);
						}
					}
				});
	}

    /**
     * 显示对话框，确认后关闭界面
     */
    private void showNoticeDialog(String message,String okButton){
        // Type 1 with a single positive button; only that button has an effect, finishing the
        // hosting activity. The other callbacks are intentionally empty.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setType(1)
                .setPositiveText(okButton)
                .setTitle(getResources().getString(R.string.coupon_notice))
                .setMessage(message)
                .setButtonListener(new AlertDialogBuilder.ButtonListener() {
                    @Override
                    public void onViewClick(View viewId, Object parameter) {

                    }
                    @Override
                    public void onPositiveClick(Object parameter) {
                        getActivity().finish();
                    }

                    @Override
                    public void onNegativeClick(Object parameter) {

                    }

                    @Override
                    public void onNeutralClick(Object parameter) {

                    }

                    @Override
                    public void onCancel(Object parameter) {

                    }
                })
                .create().show();
    }

	/**
	 * 选择收货地址类型
	 */
	public void showAddressTypeDialog() {
		// Neither button can be avoided, since setCancelable(false) below blocks back-press
		// dismissal and the user must pick a type.
		final TwoButtonDialog dialog = new TwoButtonDialog(activity);
		dialog.setHomeClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The home button sends "2" and the company button sends "1", matching the labels
				// updateAddressViews shows for ConsigneeType.
				updateAddressType("2");
				dialog.dismiss();
			}
		});
		dialog.setCompanyClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAddressType("1");
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * 更新地址类型
	 * 
	 * @param addressType
	 *            地址类型（"1":公司,"2":家庭）
	 */
	public void updateAddressType(String addressType) {
		// Returns silently when there is no consignee, because the request needs its id; no
		// loading dialog is shown in that case.
		if (orderInfo.getConsigneeInfo() == null)
			return;
		DialogUtils.showLoading(getActivity());
		ArrayMap<String, String> params = new ArrayMap<String, String>();
		// Only ConsigneeId and ConsigneeType carry real values; the other fields are sent as the
		// fixed or empty strings below.
		params.put("Action", "4"); // 操作类型
		params.put("ConsigneeId", orderInfo.getConsigneeInfo().getConsigneeId()); // 收货地址ID
		params.put("Consignee", ""); // 收货人姓名
		params.put("ConsigneeTel", ""); // 收货人固定电话
		params.put("ConsigneeMobile", ""); // 收货人手机
		params.put("ConsigneeType", addressType); // 收货类型(1公司，2家庭)
		params.put("AddressDetails", "1"); // 收货详细信息
		params.put("IsDefault", ""); // 是否默认地址
		params.put("ProvinceId", "1"); // 省份
		params.put("AreaId", "1"); // 地区
		params.put("DistrictId", ""); // 市区
		params.put("IsOuterLoop", ""); // 是否支持外环线
		ApiClient.post("norterix.mapi.user.address.add",
				params, new ApiCallback<Object>() {
					@Override
					public void onError(Exception error, int id) {
						DialogUtils.dismissLoading();
						showToast("更新地址异常:" + id);
					}

					@Override
					public void onSuccess(Object object,
							ApiRequest.ApiHead responseInfo) {
						DialogUtils.dismissLoading();
						if ("1".equals(responseInfo.getCode())) { // 成功返回
							// A successful update reloads from the server instead of patching the
							// view locally, so the address section reflects what the server
							// stored.
							loadSettlementInfo(); // 重新刷新界面
						} else {
							showToast("删除地址异常：" + responseInfo.getMessage());
						}
					}
				});
	}

	/**
	 * 更新所有界面显示
	 */
	private void refreshViews() {
		// Made visible first because the error branches of both requests hide it.
		scrollView.setVisibility(View.VISIBLE);
		// Must run first among the updaters, since it may change orderState to 1002 before the
		// other sections are drawn.
		updateAddressViews();
		updateDeliveryViews();
		updateCommodityViews();
		updateUbViews();
		updateInvoiceViews();
		updatePriceViews();
		updateCouponViews();
		if (TextUtils.isEmpty(orderInfo.getPaymentPromotionText())) {
			tipsText.setVisibility(View.GONE);
		} else {
			tipsText.setVisibility(View.VISIBLE);
			tipsText.setText(orderInfo.getPaymentPromotionText());
		}
		// Overwrites any unsent text in the remark box with the server value; submitOrder copies
		// the box back into the Session order before posting.
		remarkEdit.setText(orderInfo.getWebRemark());
	}

	/**
	 * 更新优惠券界面
	 */
	private void updateCouponViews() {
		// 优惠券数量
		if ("0".equals(orderInfo.getWillCanUseCouponCount())
				|| orderInfo.getWillCanUseCouponCount() == null) {
			couponNumberText.setVisibility(View.GONE);
		} else {
			couponNumberText.setText(orderInfo.getWillCanUseCouponCount());
			couponNumberText.setVisibility(View.VISIBLE);
		}
		// 优惠券提示语
		if (!TextUtils.isEmpty(orderInfo.getSelectedCouponText())) {
			couponPromptText.setText(orderInfo.getSelectedCouponText());
		} else {
			// Cleared explicitly so that a prompt from an earlier response does not stay after a
			// coupon is removed.
			couponPromptText.setText("");
		}
	}

	/**
	 * 更新配送信息界面
	 */
	private void updateDeliveryViews() {
		// 配送日期
		if (TextUtils.isEmpty(orderInfo.getDeliveryDateText())) {
			dateText.setText("请选择");
			dateTimeText.setVisibility(View.GONE);
		} else {
			dateText.setText(orderInfo.getDeliveryDateText());
			dateTimeText.setText(orderInfo.getCycleText());
			dateTimeText.setVisibility(View.VISIBLE);
		}
		// 配送时间
		if ("1".equals(orderInfo.getIsOpenGoldMember())) {
			configurationTimeText.setVisibility(View.VISIBLE);
			// 是金会员
			if ("1".equals(orderInfo.getGoldMember().getIsGoldMember())) {
				configurationTimeText.setTextColor(Color.parseColor("#12b57c"));
				configurationTimeText.setCompoundDrawablesWithIntrinsicBounds(
						ColorUtils.getDrawable(getActivity().getResources(), R.drawable.v4_settlement_configuration_time_green),
						null, null, null);
			} else { // 不是金会员
				configurationTimeText.setTextColor(Color.parseColor("#cccccc"));
				configurationTimeText.setCompoundDrawablesWithIntrinsicBounds(
						ColorUtils.getDrawable(getActivity().getResources(), R.drawable.v4_settlement_configuration_time_gray),
						null, null, null);
			}
		}
	}

	/**
	 * 更新地址界面
	 */
	private void updateAddressViews() {
		// A null consignee or an empty id both count as no address. orderState becomes 1002 with a
		// fixed message, so the date, coupon and submit taps show "请添加收货地址" instead of proceeding.
		if (orderInfo.getConsigneeInfo() == null || TextUtils.isEmpty(orderInfo.getConsigneeInfo().getConsigneeId())) {
			orderState = 1002;
			orderMessage = "请添加收货地址";
			addressLayout.setVisibility(View.GONE);
			showNoAddressLayout();
		} else {
			addressLayout.setVisibility(View.VISIBLE);
			consigneeName.setText(orderInfo.getConsigneeInfo().getConsignee());// 收货人姓名
			telephone.setText(orderInfo.getConsigneeInfo().getConsigneeMobile());// 手机号码
			address.setText(orderInfo.getConsigneeInfo().getFullAddress());// 收货地址
			//地址类型（1公司 2家庭）
			if("1".equals(orderInfo.getConsigneeInfo().getConsigneeType())){
				addressType.setText("公司");
				addressType.setVisibility(View.VISIBLE);
			}else if("2".equals(orderInfo.getConsigneeInfo().getConsigneeType())){
				addressType.setText("家庭");
				addressType.setVisibility(View.VISIBLE);
			}else{
				addressType.setVisibility(View.GONE);
			}
			// Null until showNoAddressLayout has inflated the stub once, so this check is needed
			// before hiding it.
			if(noAddressLayout!=null){
                noAddressLayout.setVisibility(View.GONE);
            }
		}
	}

	/**
	 * 更新价格界面
	 */
	private void updatePriceViews() {
		// 商品总额
		totalPriceText.setText("¥" + orderInfo.getTotalPrice());
		// 运费
		carriagePriceText.setText("¥" + orderInfo.getFreight());
		// 运费提示
		if (TextUtils.isEmpty(orderInfo.getFreightTip())) {
			carriageLabelText.setVisibility(View.GONE);
		} else {
			carriageLabelText.setText(orderInfo.getFreightTip());
			carriageLabelText.setVisibility(View.VISIBLE);
		}
		// 活动优惠
		if (TextUtils.isEmpty(orderInfo.getPromotionAmount())
				|| "0.00".equals(orderInfo.getPromotionAmount())) {
			activityPrivilegeLayout.setVisibility(View.GONE);
		} else {
			activityPrivilegeLayout.setVisibility(View.VISIBLE);
			activityPrivilegeText.setText("-¥"
					+ orderInfo.getPromotionAmount());
		}
		// 扣减
		if (TextUtils.isEmpty(orderInfo.getCouponAmount())
				|| "0.00".equals(orderInfo.getCouponAmount())) {
			deductionLayout.setVisibility(View.GONE);
		} else {
			deductionLayout.setVisibility(View.VISIBLE);
			deductionText.setText("-¥" + orderInfo.getCouponAmount());
		}
		// 全场优惠
		if (TextUtils.isEmpty(orderInfo.getWholePromotionAmount())
				|| "0.00".equals(orderInfo.getWholePromotionAmount())) {
			allPrivilegeLayout.setVisibility(View.GONE);
		} else {
			allPrivilegeLayout.setVisibility(View.VISIBLE);
			allPrivilegeText.setText("-¥"
					+ orderInfo.getWholePromotionAmount());
		}
		// The upper figure is the amount before UB deduction and the bottom bar shows the final
		// PayAmount, so the two differ when UB is in use.
		payPriceText.setText("¥" + orderInfo.getBeforeUseUbPayAmount()); // 应付
		payPriceBottomText.setText("¥" + orderInfo.getPayAmount());// 实际应付
	}

	/**
	 * 更新UB抵扣界面
	 */
	private void updateUbViews() {
		// The section is hidden unless the UB object exists and IsSupportUbDeduction is exactly 1.
		if (orderInfo.getUBDeduction() == null
				|| 1 != orderInfo.getUBDeduction().getIsSupportUbDeduction()) {
			ucoinLayout.setVisibility(View.GONE);
			return;
		}
		ucoinLayout.setVisibility(View.VISIBLE);
		// With IsCanUseUB 1 the switch is enabled and a tap sets IsUse on the Session order's UB
		// object to 1 or 0, then reloads. Prices therefore change only after the server responds.
		if (1 == orderInfo.getUBDeduction().getIsCanUseUB()) {
			ucoinSwitch.setEnabled(true);
			ucoinSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ToggleButton toggleButton = (ToggleButton) v;
					if (toggleButton.isChecked()) {
						Session.getInstance().getOrderInfo().getUBDeduction()
								.setIsUse(1);
						loadSettlementInfo();
					} else {
						Session.getInstance().getOrderInfo().getUBDeduction()
								.setIsUse(0);
						loadSettlementInfo();
					}
				}
			});
			String ubTextValue = orderInfo.getUBDeduction().getUBRemark();
			// Everything from the first "¥" to the end is colored red and bolded. For the remark
			// "save ¥1.00", the span covers "¥1.00"; without the sign the text is shown plain.
			int rmbIndex = ubTextValue.indexOf("¥");
			if (rmbIndex >= 0) {
				SpannableString ubRemarkValue = new SpannableString(ubTextValue);
				ubRemarkValue.setSpan(new ForegroundColorSpan(
						Color.parseColor("#ff6353")), rmbIndex,
						ubRemarkValue.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ubRemarkValue.setSpan(new StyleSpan(Typeface.BOLD), rmbIndex,
						ubRemarkValue.length(),
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				ucoinPromptText.setText(ubRemarkValue);
			} else {
				ucoinPromptText.setText(ubTextValue);
			}
		} else {
			// Turned off explicitly because an earlier refresh may have enabled it, and UBText
			// replaces the remark as the explanation.
			ucoinSwitch.setEnabled(false);
			ucoinPromptText.setText(orderInfo.getUBDeduction().getUBText());
		}
	}

	/**
	 * 更新商品界面信息
	 */
	private void updateCommodityViews() {
		// Items are gathered in a fixed order: commodities, gifts, promotion items, coupon groups,
		// then member groups. Each later source is added only while fewer than five entries are
		// collected.
		List<EProduct> commodities = new ArrayList<>(5);
		if (orderInfo.getCommoditys() != null
				&& orderInfo.getCommoditys().size() > 0) {
			commodities.addAll(orderInfo.getCommoditys());
		}
		if (orderInfo.getGifts() != null && orderInfo.getGifts().size() > 0) {
			// Gifts and promotion items are added as whole lists, so the total can pass five. For
			// example, 3 commodities and 4 gifts give 7 entries, and the draw loop below caps the
			// display at five.
			if (commodities.size() < 5) {
				commodities.addAll(orderInfo.getGifts());
			}
		}
		if (orderInfo.getPromotionCommoditys() != null
				&& orderInfo.getPromotionCommoditys().size() > 0) {
			if (commodities.size() < 5) {
				commodities.addAll(orderInfo.getPromotionCommoditys());
			}
		}
		if (orderInfo.getCouponCommoditys() != null
				&& orderInfo.getCouponCommoditys().size() > 0) {
			for (int i = 0; i < orderInfo.getCouponCommoditys().size(); i++) {
				if (((ECouponCommodity) orderInfo.getCouponCommoditys().get(i)).getCommoditys() != null) {
					for (int j = 0; j < ((ECouponCommodity) orderInfo
							.getCouponCommoditys().get(i)).getCommoditys()
							.size(); j++) {
						if (commodities.size() < 5) {
						    // Coupon group and member group entries are converted one at a time
						    // through CartManager, each checked against the limit, so these two
						    // sources never push the list past five.
						    commodities.add(CartManager.getInstance().toProduct((Commodity) ((ECouponCommodity) orderInfo
                                    .getCouponCommoditys().get(i)).getCommoditys()
                                    .get(j)));
						}
					}
				}
			}
		}
		if (orderInfo.getMemberGroups() != null
				&& orderInfo.getMemberGroups().size() > 0) {
			for (int i = 0; i < orderInfo.getMemberGroups().size(); i++) {
				if (((EMemberGroup) orderInfo.getMemberGroups().get(i)).getCommoditys() != null) {
					for (int j = 0; j < ((EMemberGroup) orderInfo
							.getMemberGroups().get(i)).getCommoditys().size(); j++) {
						if (commodities.size() < 5) {
							commodities.add(CartManager.getInstance().toProduct((Commodity) ((EMemberGroup) orderInfo
							        .getMemberGroups().get(i)).getCommoditys().get(j)));
						}
					}
				}
			}
		}
		// 商品总数量
		String commodityNumString = "共<b><font color=\"#ff6353\">"
				+ orderInfo.getOrderCommodityTotalCount() + "</font></b>件商品";
		Spanned commodityNumSpanned = ColorUtils.fromHtml(commodityNumString);
		productNumberText.setText(commodityNumSpanned);
		// 商品项目
		productAddLayout.removeAllViews();
		for (int i = 0; i < (commodities.size() > 5 ? 5 : commodities.size()); i++) {
			View view = layoutInflater
					.inflate(R.layout.item_settlement_commodity_lable, null);
			SimpleDraweeView projectImage = (SimpleDraweeView) view
					.findViewById(R.id.imageview_pro_img);
			ViewGroup.LayoutParams layoutParams = projectImage.getLayoutParams();
			// Square thumbnails a fifth of contentWidth; with a 1080 px wide screen that is (1080
			// - 120) / 5 = 192 px.
			layoutParams.width = contentWidth / 5;
			layoutParams.height = contentWidth / 5;
			projectImage.setLayoutParams(layoutParams);
			projectImage.setImageURI(commodities.get(i).getSmallPic());
			// Each inflated item starts with its label in the layout's default state; it is shown
			// only when the product has a non-empty label.
			if(!TextUtils.isEmpty(commodities.get(i).getCommodityLabel())){
			    TextView commodityLabel = (TextView) view.findViewById(R.id.commodity_label);
			    commodityLabel.setVisibility(View.VISIBLE);
			    commodityLabel.setText(commodities.get(i).getCommodityLabel());
			}
			productAddLayout.addView(view);
		}
	}

	/**
	 * 更新发票界面
	 */
	private void updateInvoiceViews() {
		// The listener is attached only when IsCanInvoice is "1". Turning the switch on marks
		// IsUserChoose "1" on the Session invoice and fills the details, and turning it off marks
		// "0" and hides them, without a server call.
		if ("1".equals(orderInfo.getIsCanInvoice())) {
			invoiceLayout.setVisibility(View.VISIBLE);
			invoiceSwitch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.invoice.switch.click"));
					ToggleButton toggleButton = (ToggleButton) v;
					if (toggleButton.isChecked()) {
						Session.getInstance().getOrderInfo()
								.getInvoice()
								.setIsUserChoose("1");
						invoiceInformationLayout.setVisibility(View.VISIBLE);
						updateInvoiceDetail();
					} else {
						Session.getInstance().getOrderInfo()
								.getInvoice()
								.setIsUserChoose("0");
						invoiceInformationLayout.setVisibility(View.GONE);
					}
				}
			});
		} else {
			invoiceLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新发票信息
	 */
	private void updateInvoiceDetail() {
		// InvoiceType "1" is treated as electronic and hides the content row; anything else,
		// including a missing invoice, is shown as paper.
		if (orderInfo.getInvoice() != null
				&& "1".equals(orderInfo.getInvoice().getInvoiceType())) {
			invoiceInformationText.setText("电子发票");
			invoiceContentLayout.setVisibility(View.GONE);
		} else {
			invoiceInformationText.setText("纸质发票");
			invoiceContentLayout.setVisibility(View.VISIBLE);
			// For paper invoices the content text depends on the config: common invoice with tax
			// support appends "、不征税", common invoice without tax support shows the content alone,
			// and otherwise only "不征税" is shown.
			if ("1".equals(orderInfo.getInvoiceConfig().getIsCommonInvoice())) {
				if ("1".equals(orderInfo.getInvoiceConfig().getIsSupportTax())) {
					invoiceContentText.setText(orderInfo.getInvoice()
							.getInvoiceContent() + "、不征税");
				} else {
					invoiceContentText.setText(orderInfo.getInvoice()
							.getInvoiceContent());
				}
			} else {
				invoiceContentText.setText("不征税");
			}
		}
		// The title is read from the Session order, not the local one. Setting it fires
		// afterTextChanged, which writes the same value back into the Session invoice.
		invoiceRiseEdit.setText(Session.getInstance().getOrderInfo().getInvoice()
				.getInvoiceTitle());
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		// Disabled for the whole request. Each branch except 206 and the catch-all enables it
		// again.
		submitButton.setEnabled(false);
		// IsClickSettle "1" marks this post as a submit rather than a refresh; the error and 402
		// paths reset it to null so the next reload is sent as a plain refresh.
		Session.getInstance().getOrderInfo().setIsClickSettle("1");
		Session.getInstance().getOrderInfo().setWebRemark(
				remarkEdit.getText().toString().trim());
		DialogUtils.showLoading(getActivity());
		RequestParamsBuilder params = new RequestParamsBuilder();
		params.getHead().setMethod("norterix.mapi.v3.order.beforeSubmit");
		params.getHead().setSessionId(Session.getInstance().getSessionId());
		params.getHead().setUserId(Session.getInstance().getUserId());
		params.getHead().setCityCode(Session.getInstance().getCityCode());
		// Uses the same method name as loadSettlementInfo, so onDestroyView's cancel covers both
		// calls.
		ApiClient.post("norterix.mapi.v3.order.beforeSubmit", params.build(Session.getInstance().getOrderInfo()),new ApiCallback<EOrderInfo>() {

					@Override
					public void onError(Exception error, int id) {
						DialogUtils.dismissLoading();
						showToast(getString(R.string.dialog_refresh_failed));
						Session.getInstance().getOrderInfo().setIsClickSettle(null);
						submitButton.setEnabled(true);
					}

					@Override
					public void onSuccess(EOrderInfo orderInfo,
							ApiRequest.ApiHead responseInfo) {
						DialogUtils.dismissLoading();
						if ("1".equals(responseInfo.getCode())) { // 成功返回
							if (!TextUtils.isEmpty(responseInfo.getToken())) {
								Session.getInstance().setToken(responseInfo.getToken());
							}
							SettlementFragment.this.orderInfo = orderInfo;
							Session.getInstance().setOrderInfo(SettlementFragment.this.orderInfo);
							submitButton.setEnabled(true);
							// Code "1" opens the payment sheet directly, without a close listener,
							// so closing it does not trigger a reload here.
							new PaymentSheetController(getActivity(), dialogHeight, false);
						} else if ("205".equals(responseInfo.getCode())) {
							SettlementFragment.this.orderInfo = orderInfo;
							submitButton.setEnabled(true);
							Session.getInstance().setOrderInfo(SettlementFragment.this.orderInfo);
							showPriceChangedDialog(responseInfo.getMessage());
						} else if ("206".equals(responseInfo.getCode())) {
							submitButton.setEnabled(false);
							showNoticeDialog(responseInfo.getMessage(),"返回购物车");
						} else if ("402".equals(responseInfo.getCode())) { // 清除已选优惠券
							submitButton.setEnabled(true);
							Session.getInstance().getOrderInfo().setCoupon(null);
							Session.getInstance().getOrderInfo().setIsClickSettle(null);
							showToast(responseInfo.getMessage());
						} else { // 有异常
							showToast(responseInfo.getMessage());
							submitButton.setEnabled(false);
							scrollView.setVisibility(View.GONE);
						}
					}
				});
	}

	/**
	 * 提示对话框：继续购买或返回购物车
	 * 
	 * @param message
	 *            提示信息
	 */
	private void showPriceChangedDialog(String message) {
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
        alertDialogBuilder.setType(0)
                .setPositiveText("继续购买")
                .setNegativeText("返回购物车")
                .setMessage(message)
                .setTitle(getResources().getString(R.string.coupon_notice))
                .setButtonListener(new AlertDialogBuilder.ButtonListener() {
                    @Override
                    public void onViewClick(View viewId, Object parameter) {

                    }
                    @Override
                    public void onPositiveClick(Object parameter) {
                        // Opened with true and this fragment as close listener, so closing the
                        // sheet with shouldRefresh reloads the settlement through onClosed.
                        new PaymentSheetController(getActivity(), dialogHeight, true)
                                .setCloseListener(SettlementFragment.this);
                        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.popup.continuebuy.click"));
                    }

                    @Override
                    public void onNegativeClick(Object parameter) {
                        // "返回购物车" leaves the checkout by finishing the activity.
                        getActivity().finish();
                    }

                    @Override
                    public void onNeutralClick(Object parameter) {

                    }

                    @Override
                    public void onCancel(Object parameter) {

                    }
                })
                .create().show();
	}

	/**
	 * 选择配送日期
	 */
	private void onDeliveryDateClick() {
		AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.time.click.rightarrow"));
		// Only a normal state opens a picker. RTC delivery takes precedence over gold member
		// delivery, and both use the two-wheel date-time picker, while everyone else gets the
		// single date wheel.
		if (1 == orderState) {
			if ("1".equals(orderInfo.getIsRTC())
                    && orderInfo.getRTCInfo() != null) {
                showDeliveryDateTimePicker(orderInfo.getRTCInfo()
                        .getDeliveryDateTimeList());
            } else if (orderInfo.getIsOpenGoldMember().equals("1")
                    && orderInfo.getGoldMember() != null
                    && orderInfo.getGoldMember().getIsGoldMember()
                    .equals("1")) {
                showDeliveryDateTimePicker(orderInfo.getGoldMember()
                        .getDeliveryDateTimeList());
            } else {
                showDeliveryDatePicker();
            }
		} else {
			showToast(orderMessage);
		}
	}

	/**
	 * Built on first use and reused after that, so the icon and description come from the
	 * goldMember passed on the first call.
	 */
	private Dialog goldMemberDialog;

	/**
	 * 显示金会员对话框
	 */
	private void showGoldMemberDialog(EGoldMember goldMember) {
		if (goldMemberDialog == null) {
			goldMemberDialog = new Dialog(activity,R.style.DialogStyle);
			View mView = LayoutInflater.from(activity).inflate(
					R.layout.dialog_gold_explain, null);
			mView.findViewById(R.id.dialog_gold_nocontent).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Both the blank area and the OK button only dismiss the dialog, and
							// touches outside are ignored because of
							// setCanceledOnTouchOutside(false).
							if (goldMemberDialog != null
									&& goldMemberDialog.isShowing())
								goldMemberDialog.dismiss();
						}
					});

			//金会员图标
			SimpleDraweeView goldMemberImageView = (SimpleDraweeView)mView.findViewById(R.id.dialog_gold_icon);
			goldMemberImageView.setImageURI(goldMember.getUserLevelIcon());

			//金会员说明
			((WebView) mView.findViewById(R.id.dialog_gold_webView))
					.loadUrl(goldMember.getGoldMemberDesc());

			mView.findViewById(R.id.dialog_gold_click_ok).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							if (goldMemberDialog != null
									&& goldMemberDialog.isShowing())
								goldMemberDialog.dismiss();
						}
					});
			goldMemberDialog.setContentView(mView);
			goldMemberDialog.setCanceledOnTouchOutside(false);
		}
		goldMemberDialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layAddress_settlement: // 收货地址
			// The sheet gets the current consignee id and reports back through onClosed, which
			// reloads when asked to.
			new ConsigneeSheetController(getActivity(), dialogHeight,
					orderInfo.getConsigneeInfo().getConsigneeId())
					.setCloseListener(this);
			AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.consigneeaddress.click"));
			break;
		case R.id.settlement_product_layout: // 商品清单
			OrderCommodityListActivity.start(activity);
			AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.commditylist.click.arrow"));
			break;
		case R.id.settlement_product_add_layout: //商品清单
			AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.commditylist.click"));
			OrderCommodityListActivity.start(activity);
			break;
		case R.id.settlement_date_layout: // 配送日期
			onDeliveryDateClick();
			break;
		case R.id.settlement_configuration_time_text: // 黄金会员时间配送
			showGoldMemberDialog(orderInfo.getGoldMember());
			AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.time.click"));
			break;
		case R.id.settlement_invoice_information_btn: // 发票使用说明
			// Does nothing until a response has supplied a description URL.
			if (!TextUtils.isEmpty(invoiceDescUrl)) {
				AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
				alertDialogBuilder.setType(4)
						.setPositiveText(getResources().getString(R.string.coupon_iknow))
						.setTitle(getResources().getString(R.string.invoice_uage_title))
						.setContentUrl(invoiceDescUrl)
						.create().show();
				AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.invoice.type.click"));
			}
			break;
		case R.id.settlement_invoice_information_text: // 发票信息
			// Both invoice sheets report through onEditFinished, which only redraws the invoice
			// details from local data.
			new InvoiceTypeSheetController(getActivity(),
					dialogHeight,
					orderInfo.getInvoiceConfig().getIsCanPaperInvoice(),
					orderInfo.getInvoiceConfig().getIsCanEleInvoice(),
					orderInfo.getInvoice().getInvoiceType())
					.setEditFinishedListener(this);
			break;
		case R.id.settlement_invoice_content_layout: // 发票内容
			new InvoiceContentSheetController(getActivity(),
					dialogHeight,
					orderInfo.getInvoiceConfig().getIsCommonInvoice(),
					orderInfo.getInvoiceConfig().getIsSupportTax(),
					orderInfo.getInvoice().getInvoiceContent(),
					orderInfo.getInvoiceConfig().getTaxRemark())
					.setEditFinishedListener(this);
			break;
		case R.id.settlement_coupon_layout: //优惠券
			AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.coupons.click"));
            if(1 == orderState){
                // The coupon list opens only in the normal state; otherwise the last server
                // message is shown, for example the no-address prompt.
                CouponList4AllActivity.start(getActivity(),2);
            }else {
                showToast(orderMessage);
            }
			break;
		case R.id.settlement_coupon_number_text: //优惠券角标
            EPlus ePlus = AnalyticsTracker.newEvent("ygm.settle.coupons.counttag.click");
            // The referrer is attached only when the Session order has a coupon with a non-empty
            // id.
            if(Session.getInstance().getOrderInfo().getCoupon()!=null
                && !TextUtils.isEmpty(Session.getInstance().getOrderInfo().getCoupon().getCouponId())){
                ePlus.setYgm_action_referrer(Session.getInstance().getOrderInfo().getCoupon().getCouponId());
            }
			AnalyticsTracker.track(ePlus);
			if(1 == orderState){
                CouponList4AllActivity.start(getActivity(),2);
            }else {
                showToast(orderMessage);
            }
			break;
		case R.id.settlement_ucoin_btn: // UCoin说明
			AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(activity);
			alertDialogBuilder.setType(1)
					.setPositiveText(getResources().getString(R.string.coupon_iknow))
					.setTitle(getResources().getString(R.string.ucoin_usage_title))
					.setMessage(getActivity().getString(R.string.ucoin_usage_content))
					.create().show();
			break;
		case R.id.btnOK_settlement: // 提交订单
			// Submission needs orderState 1. State 1002 (no address) or any server code shows
			// orderMessage instead.
			if (1 == orderState) {
				submitOrder();
			} else {
				showToast(orderMessage);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Required by the picker listener interface; this class handles the index-based callback
	 * instead, so this one is empty.
	 */
	@Override
	public void a(TimePickerDialog timePickerView, long millseconds) {
	}

	/**
	 * Created only by the date-time picker and never reset. Its presence, together with the number
	 * of selected indices, tells the selection callback which picker produced it.
	 */
	private TimeAdapter timeAdapter;

	@Override
	public void a(TimePickerDialog timePickerView, int... selectedIndex) {
		// A single index means the one-wheel date picker, whose entry value becomes the delivery
		// date. With two indices, for example {2, 1}, the date is the text of entry 2 and the
		// cycle is the value of time 1 under that date.
		if (timeAdapter == null || selectedIndex.length <= 1) {
			Session.getInstance().getOrderInfo()
					.setDeliveryDate(orderInfo.getDeliveryDateList()
							.get(selectedIndex[0]).getValue());
			loadSettlementInfo();
		} else {
			// The lists are chosen by the same IsRTC test as onDeliveryDateClick and the wheel
			// callback, so the indices map to the list that was displayed.
			if ("1".equals(orderInfo.getIsRTC())) {
				Session.getInstance().getOrderInfo()
						.setDeliveryDate(orderInfo
								.getRTCInfo().getDeliveryDateTimeList()
								.get(selectedIndex[0]).getText());
				Session.getInstance().getOrderInfo()
						.setCycle(orderInfo
								.getRTCInfo().getDeliveryDateTimeList()
								.get(selectedIndex[0]).getTimeList()
								.get(selectedIndex[1]).getValue());
			} else {
				Session.getInstance().getOrderInfo()
						.setDeliveryDate(orderInfo
								.getGoldMember().getDeliveryDateTimeList()
								.get(selectedIndex[0]).getText());
				Session.getInstance().getOrderInfo()
						.setCycle(orderInfo
								.getGoldMember().getDeliveryDateTimeList()
								.get(selectedIndex[0]).getTimeList()
								.get(selectedIndex[1]).getValue());
			}
			// Both branches write into the Session order and reload, so the server recomputes
			// delivery and prices before the view changes.
			loadSettlementInfo();
		}
	}

	@Override
	public void a(int wheel, int value) {
		// Only changes on the first wheel are handled: the time list of the date at index value,
		// from the RTC or the gold member data, is given to timeAdapter.
		if (timeAdapter != null && wheel == 0) {
			timeAdapter.e();
			if ("1".equals(orderInfo.getIsRTC())) {
				timeAdapter.a(orderInfo
						.getRTCInfo().getDeliveryDateTimeList()
						.get(value).getTimeList());
			} else {
				timeAdapter.a(orderInfo
						.getGoldMember()
						.getDeliveryDateTimeList().get(value).getTimeList());
			}
		}
	}

	@Override
	public void onClosed(boolean shouldRefresh) {
		// Sheets that changed nothing pass false and skip the network round trip.
		if (shouldRefresh) {
            loadSettlementInfo(); //更新结算信息
        }
	}

	// ==============TextWatcher===========================
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// An empty field is not written, so clearing the title box leaves the last non-empty title
		// in the Session invoice.
		if (!TextUtils.isEmpty(invoiceRiseEdit.getText().toString())){
			Session.getInstance().getOrderInfo().getInvoice().setInvoiceTitle(invoiceRiseEdit.getText().toString());
		}
	}

	@Override
	public void onEditFinished() {
		// Redraws the invoice type and content from orderInfo after a sheet edit, with no request
		// to the server.
		updateInvoiceDetail();
	}

	/**
	 * 显示日期选择器
	 */
	TimePickerDialog dateDialog;

	private void showDeliveryDatePicker() {
		// With no date list nothing is shown. The dialog and its adapter are built once from the
		// first list, and later calls only set the preselected position from the date currently
		// displayed.
		if (orderInfo.getDeliveryDateList() != null) {
			if (null == dateDialog) {
				dateDialog = new TimePickerDialog.a_2()
						.a(Type.YEAR)
						.a(true)
						.b("配送日期")
						.d(15)
						.c(Color.BLACK)
						.a(Color.parseColor("#F9F9F9"))
						.e(Color.parseColor("#008842"))
						.f(Color.parseColor("#808080"))
						.g(Color.BLACK)
						.h(Color.parseColor("#008842"))
						.b(true)
						.a(new TimeAdapter(getActivity(),orderInfo.getDeliveryDateList()))
						.a(this)
						.a();
			}
			// 重新初始化
			dateDialog.a().z = findTimeIndex(dateText.getText().toString(), orderInfo.getDeliveryDateList());
			// The child fragment manager ties the picker to this fragment, and it reports back
			// through the listener methods above.
			dateDialog.show(getChildFragmentManager(), "year");
		}
	}

	/**
	 * 显示日期和时间选择器
	 * 
	 * @param list
	 *            数据列表
	 */
	TimePickerDialog yearMonthDialog;

	private void showDeliveryDateTimePicker(
			ArrayList<EOrderInfo.DeliveryDateTimeListEntity> list) {
		// An empty or null list shows no picker.
		if (list == null || list.size() < 1)
			return;
		// The starting date comes from the displayed date text and falls back to 0 when no entry
		// matches.
		int dateIndex = findDateIndex(dateText.getText().toString(), list);
		if (null == yearMonthDialog) {
			// A copy of the time list is given to the adapter; the wheel callback later replaces
			// it when another date is chosen.
			timeAdapter = new TimeAdapter(getActivity(), new ArrayList<>(list.get(dateIndex).getTimeList()));
			yearMonthDialog = new TimePickerDialog.a_2()
					.a(Type.YEAR_MONTH)
					.a(true)
					.b("配送日期")
					.d(15)
					.c(Color.BLACK)
					.a(Color.parseColor("#F9F9F9"))
					.e(Color.parseColor("#008842"))
					.f(Color.parseColor("#808080"))
					.g(Color.BLACK)
					.h(Color.parseColor("#008842"))
					.b(true)
					.a(new DeliveryDateAdapter(getActivity(),list))
                    .b(timeAdapter)
					.a(this)
					.a();
		}
		// 重新初始化
		yearMonthDialog.a().z = dateIndex;
		// The time position is looked up in the chosen date's time list by the cycle text shown in
		// dateTimeText.
		yearMonthDialog.a().A = findTimeIndex(dateTimeText.getText().toString(),list.get(dateIndex).getTimeList());
		yearMonthDialog.show(getChildFragmentManager(), "year_month");
	}

	/**
	 * 查找日期的对应位置,从0开始
	 * 
	 * @param date
	 *            显示语句
	 * @param list
	 *            配送日期列表
	 * @return
	 */
	private int findDateIndex(String date,
			ArrayList<EOrderInfo.DeliveryDateTimeListEntity> list) {
		// Without a break the last matching entry wins. For entry texts [A, B, C], date "B"
		// returns 1, and an unmatched or empty date returns 0.
		int index = 0;
		if (list != null && !TextUtils.isEmpty(date)) {
			for (int i = 0; i < list.size(); i++) {
				if (date.equals(list.get(i).getText())) {
					index = i;
				}
			}
		}
		return index;
	}

	/**
	 * 查找时间的对应位置,从0开始
	 * 
	 * @param date
	 *            显示语句
	 * @param list
	 *            时间列表
	 * @return
	 */
	private int findTimeIndex(String date,
			ArrayList<EOrderInfo.DateTimeEntity> list) {
		// Same rule as findDateIndex: the last match wins and the result is 0 when nothing matches
		// or the text is empty.
		int index = 0;
		if (list != null && !TextUtils.isEmpty(date)) {
			for (int i = 0; i < list.size(); i++) {
				if (date.equals(list.get(i).getText())) {
					index = i;
				}
			}
		}
		return index;
	}

	// ====其他事件
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed result from the add-address screen (request 411) reloads; a cancelled
		// add leaves the no-address state as it is.
		if(requestCode == 411  && resultCode == Activity.RESULT_OK){
			loadSettlementInfo();
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancels the requests posted under the two method names used here, so they end together
		// with this fragment's view.
		ApiClient.cancel("norterix.mapi.v3.order.beforeSubmit");
		ApiClient.cancel("norterix.mapi.user.address.add");
	}

	/**
	 * 时间对应的数据适配器
	 */
	public static class TimeAdapter extends com.jzxiang.pickerview.a.c<EOrderInfo.DateTimeEntity>
	{

		/**
		 * Keeps its own reference to the list so it can return each entry's text by position.
		 */
		private List<EOrderInfo.DateTimeEntity> timeList;
		public TimeAdapter(Context context, List<EOrderInfo.DateTimeEntity> list){
		    super(context,list);
			this.timeList = list;
		}
		@Override
		public String b(int position) {
			// Returns the display text of the time entry at the given position.
			return timeList.get(position).getText();
		}

	}

	/**
	 * 日期对应的时间列表适配器
	 */
	public static class DeliveryDateAdapter extends com.jzxiang.pickerview.a.c<EOrderInfo.DeliveryDateTimeListEntity> {

		/**
		 * Held separately from the base class so that b can read the entries.
		 */
		private List<EOrderInfo.DeliveryDateTimeListEntity> deliveryDates;
		public DeliveryDateAdapter(Context context, List<EOrderInfo.DeliveryDateTimeListEntity> list){
		    super(context,list);
			this.deliveryDates = list;
		}

		@Override
		public String b(int position) {
			// Returns the display text of the date entry at the given position.
			return deliveryDates.get(position).getText();
		}
	}

}
