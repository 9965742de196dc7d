/*
 * Drives the order checkout screen. onResume re-enables the submit button and runs the "refresh"
 * task, which posts the order held in Session through ProductClient.getBeforeSubmit; bindData then
 * renders the result (address strip, delivery date, invoice, coupons, payment, products, totals,
 * U-coin deduction) and stores it back in Session. Most user actions either change Session's order
 * info and call refreshOrder, or open another screen; returning from that screen triggers onResume
 * and therefore another refresh. All network work goes through executeAsyncTask with string tags
 * ("refresh", "add", "updateType", "getPaypwdInfo"), which onAsyncTaskStart,
 * onAsyncTaskInBackground and onAsyncTaskEnd handle. Submitting either sends "add" at once or,
 * when the payment tag is "1", first fetches pay-password state and collects an encrypted password
 * in a dialog.
 */
package com.norterix.app;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.lang.text.util.StringUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.renteno.crypto.CryptoUtil;
import com.norterix.EWidget.EScrollView;
import com.norterix.EWidget.GiftItemImageView;
import com.norterix.EWidget.PwdInputView;
import com.norterix.EWidget.dialog.DialogBuilder;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.dialog.AccountInfoDialog;
import com.norterix.app.dialog.TwoButtonDialog;
import com.norterix.entity.EAddressMod;
import com.norterix.entity.Session;
import com.norterix.entity.model.EGoldMember;
import com.norterix.entity.model.EOrderInfo;
import com.norterix.entity.model.EPayPassword;
import com.norterix.entity.model.EPayment;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.ESelzibPayment;
import com.norterix.net.ProductClient;
import com.norterix.utils.AddToCartTask;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CacheUtil;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogManager;
import com.norterix.utils.AccountUtil;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.SpanPriceFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 结算页面
 */
@Deprecated
public class UISettlement extends BaseFragmentUI implements OnClickListener, com.jzxiang.pickerview.c.a_2 {

    private TextView tipAddText;
    private EditText remarkEdit;
    private ImageView backImage;
    private TextView titleText;
    private ImageView settingImage;
    private ImageView singleProductImage;
    private TextView singleProductTitle;
    private TextView singleProductCount;
    private TextView singleProductPrice;
    private TextView freightText;
    private TextView payPrice2Text;
    private TextView totalPriceText;
    private TextView discountText;
    private TextView payPriceText;
    private TextView promotionText;
    private View addressLinkView;
    private TextView addressLinkText;
    /**
     * Filled from the account block in bindData and handed to every ESelzibPayment built there; it
     * keeps its previous value (initially "") when the response has no account.
     */
    private String balance = "";
    private DisplayImageOptions imageOptions; // 缓存图片
    /**
     * Last successfully refreshed order, set only in the "refresh" branch of onAsyncTaskEnd; the
     * click handlers and picker callbacks read it, so they assume at least one refresh has
     * completed.
     */
    private EOrderInfo orderInfo;

    /**
     * Built lazily on first use and then reused; deliveryDatePicker serves the plain date list,
     * while timeDatePicker and timeAdapter serve the date-plus-time lists. A non-null timeAdapter
     * is what the picker callbacks use to pick the date-plus-time path.
     */
    TimePickerDialog deliveryDatePicker;
    TimePickerDialog timeDatePicker;
    TimeWheelAdapter timeAdapter;
    private EScrollView scrollView;
    private RelativeLayout addressLayout;
    /**
     * 收货人地址布局
     */
    private LinearLayout addressDetailLayout;
    private TextView consigneeText;
    private TextView mobileText;
    private TextView addressText;
    private TextView addTypeText;
    private LinearLayout defaultAddressLayout;
    private ImageView nameImage;
    private ImageView phoneImage;

    /**
     * 祝福贺卡
     */
    private View greetingCardView;
    private TextView greetingCardText;

    private LinearLayout deliveryDateLayout;
    private TextView deliveryDateText;
    private TextView cycleText;
    private LinearLayout invoiceLayout;
    private LinearLayout invoiceNoLayout;
    private LinearLayout invoiceNeedLayout;
    private TextView invoiceTitleText;
    private TextView invoiceNoText;
    private LinearLayout couponLayout;
    private TextView couponText;
    private TextView couponCountText;
    private RelativeLayout payWayLayout;
    private TextView payWayText;
    private TextView despTipText;

    private LinearLayout moreProductLayout;
    private LinearLayout moreProductScrollLayout;
    private RelativeLayout singleProductLayout;

    private Button submitButton;
    private View greetingCardImageView;

    //U币
    private ImageView ubRuleImage;
    private TextView ubUsageText;
    private ImageButton ubCheckBox;
    private TextView ubDiscountText;
    /**
     * Mirrors getIsUse() == 1 from the last bind; the checkbox click writes the opposite value
     * into Session and refreshes, so the checkbox only changes state after the server round trip.
     */
    private boolean ubUsed = false;

    //支付密码弹出框
    private View paypwdDialogView;
    private Dialog paypwdDialog;
    private TextView payMoneyText;
    private PwdInputView pwdInputView;
    private TextView pwdErrorText;
    /**
     * Set by hasSpecialPayment when the matching payment id is present and shown as the amount in
     * the password dialog; it is not reset when no payment matches.
     */
    private String paymentPrice="";

    /**
     * Rebuilt on every bindData and passed, as a Serializable extra, to the payment selection
     * screen.
     */
    private ESelzibPayment payment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();

    }

    private void initViews() {
        scrollView = findViewById(R.id.settlement_scrooll);

        // Clears the static selection shared with UISettlementPayNew each time this screen is
        // created, so a new checkout starts with "".
        UISettlementPayNew.selectedPayment = "";
        addressLayout = findViewById(R.id.layAddress_settlement);
        addressDetailLayout = findViewById(R.id.layAddress2_settlement);
        consigneeText = findViewById(R.id.txtConsignee_settlement);
        mobileText = findViewById(R.id.txtMobile_settlement);
        addressText = findViewById(R.id.txtAddress_settlement);
        addTypeText = findViewById(R.id.txtAddType_settlement);
        defaultAddressLayout = findViewById(R.id.layAddDefault_settlement);
        nameImage = findViewById(R.id.imgname_settlement);
        phoneImage = findViewById(R.id.imgphone_settlement);
        deliveryDateLayout = findViewById(R.id.layDeliveryDate_settlement);
        deliveryDateText = findViewById(R.id.txtDate_settlement);
        cycleText = findViewById(R.id.txtDate_time);
        invoiceLayout = findViewById(R.id.layInvoice_settlement);
        invoiceNoLayout = findViewById(R.id.layInvoiceNo_settlement);
        invoiceNeedLayout = findViewById(R.id.layInvoiceNeed_settlement);
        invoiceTitleText = findViewById(R.id.txtInvoiceTitle_settlement);
        invoiceNoText = findViewById(R.id.txtInvoiceNo_settlement);
        couponCountText = findViewById(R.id.txt_counpnum_settlement);
        couponLayout = findViewById(R.id.lay_coupin_settlement);
        couponText = findViewById(R.id.txt_coupin_settlement);
        payWayLayout = findViewById(R.id.layPayWay_settlement);
        payWayText = findViewById(R.id.txtPayWay_settlement);
        // Starts as Integer -1; bindData later replaces it with the String "0" or "1". submitOrder
        // compares the tag with equals("1"), which the Integer never matches.
        payWayText.setTag(-1);
        tipAddText = findViewById(R.id.txttip_add_settlement);
        despTipText = findViewById(R.id.txt_despTip_settlement);
        remarkEdit = findViewById(R.id.edtRemark_settlement);
        totalPriceText = findViewById(R.id.txtTotalPrice_settlement);
        discountText = findViewById(R.id.txtdiscount_settlement);
        freightText = findViewById(R.id.txtFreightS_settlement);
        payPriceText = findViewById(R.id.txtpayPrice_settlement);
        payPrice2Text = findViewById(R.id.txtpayPrice2_settlement);

        submitButton = findViewById(R.id.btnOK_settlement);

        singleProductLayout = findViewById(R.id.settlement_prodtsingle_lay);
        singleProductImage = findViewById(R.id.settlement_prodtsingle_img);
        singleProductTitle = findViewById(R.id.settlement_prodtsingle_title);
        singleProductCount = findViewById(R.id.settlement_prodtsingle_count);
        singleProductPrice = findViewById(R.id.settlement_prodtsingle_price);
        moreProductLayout = findViewById(R.id.settlement_prodtmore_lay);
        moreProductScrollLayout = findViewById(R.id.settlement_prodtmore_layscoll);

        titleText = findViewById(R.id.txt_titmain);
        backImage = findViewById(R.id.imgview_back);
        settingImage = findViewById(R.id.imgview_set);

        addressLinkView = findViewById(R.id.settlement_address_link);
        addressLinkText = findViewById(R.id.settlement_address_link_tv);
        promotionText = findViewById(R.id.cart_tip_v4_subhead);

        greetingCardText = findViewById(R.id.greeting_card_info_text_settlement);
        greetingCardView = findViewById(R.id.greeting_card_settlement);

        greetingCardImageView = findViewById(R.id.greeting_card_info_text_settlement_img);

        //UB抵扣
        ubRuleImage = findViewById(R.id.img_capitalsum_settlement);
        ubUsageText = findViewById(R.id.txt_capitalusum_settlement);
        ubCheckBox = findViewById(R.id.cb_capitalu_settlement);
        ubDiscountText = findViewById(R.id.txt_ubdisc_settlement);

        addressLayout.setOnClickListener(this);
        addressDetailLayout.setOnClickListener(this);
        invoiceLayout.setOnClickListener(this);
        payWayLayout.setOnClickListener(this);
        deliveryDateLayout.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        remarkEdit.setOnClickListener(this);

        singleProductLayout.setOnClickListener(this);
        moreProductLayout.setOnClickListener(this);
        moreProductScrollLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        greetingCardView.setOnClickListener(this);

        titleText.setText(R.string.title_ordersettle);
        settingImage.setVisibility(View.GONE);

        backImage.setOnClickListener(this);

        //U币
        ubRuleImage.setOnClickListener(this);
        ubCheckBox.setOnClickListener(this);

        // Uses the paint's fake-bold flag instead of a bold typeface, so the layout font stays as
        // it is.
        setBoldText(tipAddText);

        // 缓存商品图片
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.im_list_loading) // 加载图片时显示的图片
                .showImageOnFail(R.drawable.im_list_loading) // 加载失败时显示的图片
                .showImageForEmptyUri(R.drawable.im_list_loading) // 当url为空时显示的图片
                .build();

        // Shows a compact address bar once the page scrolls past the tip text. For example, with a
        // tip height of 40 px the bar appears at y = 51 (threshold 50) and hides again at y ≤ 50.
        scrollView.setOnEScrollChangeListener(new EScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChanged(View view, int x, int y, int oldX, int oldY) {
                try {
                    if (y > despTipText.getHeight() + 10) {
                        // Above the threshold, the bar is shown only when a consignee with a
                        // non-empty id exists; otherwise its visibility is left unchanged. The
                        // text is replaced only when the full address is non-blank.
                        if (orderInfo != null) {
                            if (orderInfo.getConsigneeInfo() != null && !orderInfo.getConsigneeInfo().getConsigneeId().equals("")) {
                                addressLinkView.setVisibility(View.VISIBLE);
                                if (orderInfo.getConsigneeInfo().getFullAddress() != null && !orderInfo.getConsigneeInfo().getFullAddress().trim().equals("")) {
                                    addressLinkText.setText(orderInfo.getConsigneeInfo().getFullAddress());
                                }
                            }
                        }
                    } else {
                        addressLinkView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    // Any exception thrown while reading consignee data during scrolling is logged
                    // and the scroll continues.
                    LogUtils.error(e.getMessage());
                }
            }

        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-enables the submit button on every return to the screen, including after an "add"
        // that was left in the submitting state, then reloads the order.
        setSubmitting(false);
        refreshOrder();
    }

    /**
     * 设置加粗
     *
     * @param textView
     */
    public void setBoldText(TextView textView) {
        TextPaint tp = textView.getPaint();
        tp.setFakeBoldText(true);
    }

    /**
     * Toggles the button between a disabled "提交中" state with the plain background and an enabled
     * "提交订单" state with the order-button drawable; "add" sets it to submitting, and the end and
     * error paths set it back.
     */
    public void setSubmitting(boolean submitting) {
        if (submitting) {
            submitButton.setEnabled(false);
            submitButton.setText("提交中");
            submitButton.setBackgroundResource(R.color.main_bg);
        } else {
            submitButton.setEnabled(true);
            submitButton.setText("提交订单");
            submitButton.setBackgroundResource(R.drawable.cart_go_to_order_btn);
        }
    }

    public void refreshOrder() {
        // Every refresh sends Session's current order info, so changes written there (delivery
        // date, cycle, U-coin use) reach the server through this call.
        executeAsyncTask("refresh");
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] param) {
        // A loading dialog is shown for "refresh", "add" and "getPaypwdInfo" but not for
        // "updateType"; only "add" also locks the submit button.
        if (apiFuncName.equals("refresh")) {
            DialogUtils.showLoading(mActivity);
        } else if (apiFuncName.equals("add")) {
            DialogUtils.showLoading(mActivity);
            setSubmitting(true);
        }else if(apiFuncName.equals("getPaypwdInfo")){
            DialogUtils.showLoading(mActivity);
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] param) throws UnsupportedEncodingException {
        // Maps each tag to one ProductClient call; "refresh" and "add" both read the order from
        // Session at execution time, and "updateType" expects an EAddressMod in param[0]. An
        // unknown tag returns null, and onAsyncTaskEnd has no branch for it.
        if (tag.equals("refresh")) {
            return ProductClient.getBeforeSubmit(Session.getInstance().getOrderInfo());
        } else if (tag.equals("add")) {
            return ProductClient.addOrder(Session.getInstance().getOrderInfo());
        } else if (tag.equals("updateType")) {
            return ProductClient.addAddress((EAddressMod) param[0]);
        }else if(tag.equals("getPaypwdInfo")){
            return ProductClient.getPayPwdInfo();
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        // Dismissed for every task, including "updateType", which never showed the loading dialog.
        DialogUtils.dismissLoading();
        if (apiFuncName.equals("refresh")) {
            // A null result means the request produced nothing; the screen keeps its previous data
            // and only an alert is shown.
            if (result == null) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.dialog_refresh_failed));
            } else {

                // The result is bound before its response code is checked, so a response with a
                // code other than "1" still updates the screen and then shows its message in a tip
                // dialog.
                orderInfo = (EOrderInfo) result;
                bindData(orderInfo);

                if (!orderInfo.getRspCode().equals("1")) {
                    showTipDialog(getString(R.string.dialog_tips), orderInfo.getRspMsg());
                }
            }
        }else if(apiFuncName.equals("updateType")){
            if (result == null) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.dialog_refresh_failed));
            }else{
                ApiRequest message = (ApiRequest) result;
                // A successful delivery-type change is followed by a fresh "refresh" so that
                // prices and options reflect the new type.
                if(message.getHeader().getCode().equals("1")){
                    executeAsyncTask("refresh");
                }else{
                    DialogManager.getInstance().showAlert(UISettlement.this,message.getHeader().getMessage());
                }
            }
        } else if (apiFuncName.equals("add")) {
            // The button is unlocked before the outcome is examined, so every result, including
            // failures, leaves it usable again.
            setSubmitting(false);

            if (result == null) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.dialog_uploading_failed));
            } else {
                ApiRequest message = (ApiRequest) result;
                // Codes handled: "1" success, "2" reload the order, "504" ask for a delivery type,
                // "507" and "506" password errors, and anything else a generic error alert with
                // analytics.
                String type = message.getHeader().getCode();

                if (type.equals("1")) {

                    ////深度统计提交订单
                    AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.order.submit")
                            .setYgm_action_type("1")
                            .setYgm_action_tag("OK"));

                    // optString returns "" when the response has no OrderId, so the success screen
                    // may receive an empty id.
                    String orderId = message.getData().optString("OrderId");
                    MobclickAgent.onEvent(UISettlement.this, "CreateOrder");
                    //若支付密码弹出框是展示着的，则关闭
                    if(paypwdDialog!=null){
                        paypwdDialog.dismiss();
                    }

                    goToOrderSuccess(orderId);

                } else if (type.equals("2")) {
                    executeAsyncTask("refresh");

                } else if (type.equals("504")) {
                    showChoiceDialog();
                } else if (type.equals("507")) {
                    // The "507" and "506" branches use views that exist only after
                    // showPayPwdDialog has inflated the password-entry layout. "507" clears the
                    // input but keeps it usable, while "506" also disables it through
                    // showPwdError.
                    pwdInputView.clearInput();
                    pwdErrorText.setText(Html.fromHtml(getResources().getString(R.string.paypwd_error_prompt,message.getHeader().getMessage())));
                    pwdErrorText.setVisibility(View.VISIBLE);
                }else if (type.equals("506")) {
                    showPwdError(message.getHeader().getMessage());
                } else {
                    DialogManager.getInstance().showErrorAlert(UISettlement.this, message.getHeader().getMessage());
                    //深度统计 订单提交失败
                    AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.order.submit")
                            .setYgm_action_type("1")
                            .setYgm_action_tag(message.getHeader().getMessage()));
                }

            }
        }else if(apiFuncName.equals("getPaypwdInfo")){
            if (result == null) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.dialog_refresh_failed));
            } else {
                try {
                    ApiRequest message = (ApiRequest) result;
                    String type = message.getHeader().getCode();
                    // Only code "1" opens the password dialog with the parsed EPayPassword; a
                    // JSONException while parsing is printed and no dialog appears.
                    if (type.equals("1")) {
                        showPayPwdDialog(CouponUtils.parsePayPassword(message));
                    }else{
                        showShortText(message.getHeader().getMessage());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 支付密码错误
     * @param errorCount
     */
    private void showPwdError(String errorCount){
        // Puts the password input into a locked state: it empties it, removes its key listener and
        // greys its background. The argument is only inserted into the paypwd_error_prompt text,
        // and callers pass server message strings.
        pwdInputView.clearInput();
        pwdInputView.setOnKeyListener(null);
        pwdInputView.setBackgroundColor(Color.parseColor("#E8E8E8"));
        pwdErrorText.setText(Html.fromHtml(getResources().getString(R.string.paypwd_error_prompt,errorCount)));
        pwdErrorText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception exception) {
        super.onAsyncTaskError(taskKey, apiFuncName, exception);
        // Runs for any failed task, so a network error during "add" does not leave the button
        // stuck in "提交中".
        setSubmitting(false);
    }

    public void showTipDialog(String title, String message) {
        try {
            // The confirm alert's listener does nothing, so the dialog is informational; any
            // exception from showing it is printed and ignored.
            DialogManager.getInstance().showConfirmAlert(UISettlement.this, title, message, new OnClickListener() {
                @Override
                public void onClick(View arg0) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定数据
     */
    public void bindData(EOrderInfo orderInfo) {
        // The whole bind runs in one try block, so an exception stops binding at that point and
        // leaves the remaining views with their earlier contents.
        try {
            greetingCardView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            // A friendly state of "1" shows its tip once and is changed to "2" on this object, so
            // binding the same object again does not repeat the tip.
            if (orderInfo.getFriendlyState().equals("1")) {
                showTipDialog(getString(R.string.dialog_tips), orderInfo.getFriendlyTips());
                orderInfo.setFriendlyState("2");
            }
            // 缓存结算信息
            Session.getInstance().setOrderInfo(orderInfo);
            // 配送日期
            if (orderInfo.getDeliveryDate().equals("")) {
                deliveryDateText.setText(R.string.set_selectadeliverydate);
            } else {
                // The server value is mapped to its display text; findDateIndex and
                // findDeliveryDateIndex later match the pickers' rows against this displayed text.
                deliveryDateText.setText(matchDateText(orderInfo.getDeliveryDate(), orderInfo.getDeliveryDateList()));
                // An RTC order shows the time-cycle row directly. Otherwise the row and the
                // gold-member badge appear only when gold membership is open, and both are hidden
                // when it is not.
                if("1".equals(orderInfo.getIsRTC())){
                    findViewById(R.id.txtDate_time_linear).setVisibility(View.VISIBLE);
                    cycleText.setText(orderInfo.getCycleText());
                }else {
                    if(orderInfo.getIsOpenGoldMember().equals("1")){
                        findViewById(R.id.txtDate_time_linear).setVisibility(View.VISIBLE);
                        cycleText.setText(orderInfo.getCycleText());
                        findViewById(R.id.layDeliveryDate_settlement_simpleDraweeView).setVisibility(View.VISIBLE);
                        if(orderInfo.getGoldMember() != null){
                            ((SimpleDraweeView)findViewById(R.id.layDeliveryDate_settlement_simpleDraweeView)).setImageURI(orderInfo.getGoldMember().getGoldMemberIcon());
                            // The badge stores the gold member as its tag, but its click handler
                            // reads the gold member from Session's order info at click time.
                            findViewById(R.id.layDeliveryDate_settlement_simpleDraweeView).setTag(orderInfo.getGoldMember());
                            findViewById(R.id.layDeliveryDate_settlement_simpleDraweeView).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        showGoldMemberDialog(Session.getInstance().getOrderInfo().getGoldMember());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    //配送时间标签点击
                                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.settle.time.click"));
                                }
                            });

                        }
                    }else{
                        findViewById(R.id.txtDate_time_linear).setVisibility(View.GONE);
                        findViewById(R.id.layDeliveryDate_settlement_simpleDraweeView).setVisibility(View.GONE);
                    }
                }
            }
            // 提示信息
            if (orderInfo.getExtion() != null) {
                if (orderInfo.getExtion().getSettlementTips() != null && !orderInfo.getExtion().getSettlementTips().equals("")) {
                    despTipText.setVisibility(View.VISIBLE);
                    despTipText.setText(orderInfo.getExtion().getSettlementTips());
                } else {
                    despTipText.setVisibility(View.GONE);
                }
            } else {
                despTipText.setVisibility(View.GONE);
            }
            // 发票
            if (orderInfo.getIsCanInvoice().equals("1")) {
                if (orderInfo.getInvoice() != null) {
                    invoiceNeedLayout.setVisibility(View.VISIBLE);
                    invoiceNoLayout.setVisibility(View.GONE);
                    // 发票标题
                    invoiceTitleText.setText(orderInfo.getInvoice().getInvoiceTitle());
                } else {
                    invoiceNeedLayout.setVisibility(View.GONE);
                    invoiceNoLayout.setVisibility(View.VISIBLE);
                }
            } else {
                invoiceNeedLayout.setVisibility(View.GONE);
                invoiceNoLayout.setVisibility(View.VISIBLE);
            }

            if (orderInfo.getAcct() != null) {
                balance = orderInfo.getAcct().getBalance();
                // A count of "0" hides the coupon badge; any other string is shown as-is.
                if (orderInfo.getAcct().getCouponCount().equals("0")) {
                    couponCountText.setVisibility(View.GONE);
                } else {
                    couponCountText.setVisibility(View.VISIBLE);
                    couponCountText.setText(orderInfo.getAcct().getCouponCount());
                }
            }

            // 优惠券
            ((TextView) findViewById(R.id.txt_coupin_text_settlement)).setText(orderInfo.getSelectedCouponText());

            // This runs after the account block and therefore decides the badge's final
            // visibility: any non-empty selected-coupon text hides it.
            if (orderInfo.getSelectedCouponText() != null && !orderInfo.getSelectedCouponText().equals("")) {
                couponCountText.setVisibility(View.GONE);

            } else {
                couponCountText.setVisibility(View.VISIBLE);
            }

            // 支付方式
            if (orderInfo.getPayments() != null && orderInfo.getPayments().size() > 0) {
                payWayText.setText(orderInfo.getPaymentText());
                if (orderInfo.getPaymentPromotionText() != null && !orderInfo.getPaymentPromotionText().equals("")) {
                    promotionText.setVisibility(View.VISIBLE);
                    promotionText.setText(orderInfo.getPaymentPromotionText());
                } else {
                    promotionText.setVisibility(View.GONE);
                }
                // The "1"/"0" string stored in the tag decides in submitOrder whether a pay
                // password is requested before the order is added.
                String hasspecial = hasSpecialPayment(orderInfo.getPayments());
                payWayText.setTag(hasspecial);
                payment = new ESelzibPayment("",balance,orderInfo.getPayAmount(),orderInfo.getIsMultiPayment(),orderInfo.getPayments());

                //发票
                if (orderInfo.getIsCanInvoice().equals("0")) {
                    invoiceNoText.setText(orderInfo.getInvoiceText());
                    invoiceLayout.setEnabled(false);
                } else {
                    invoiceNoText.setText(getString(R.string.set_neednoinvoice));
                    invoiceLayout.setEnabled(true);
                }
            } else {
                payWayText.setText(R.string.set_selectapayway);
                payWayText.setTag("0");
                payment = new ESelzibPayment("",balance,orderInfo.getPayAmount(),orderInfo.getIsMultiPayment(),null);
            }
            // The sum of commodity, gift and promotion counts chooses the layout. For example, 1
            // commodity + 1 gift = 2 gives the image strip, while 1 commodity alone gives the
            // single-product row.
            if (orderInfo.getCommoditys().size() + orderInfo.getGifts().size() + orderInfo.getPromotionCommoditys().size()> 1) {
                // The strip is filled from Session in a fixed order: gifts first, then
                // commodities, then promotion items.
                List<EProduct> allProduct = new ArrayList<>();
                if(Session.getInstance().getOrderInfo().getGifts() != null && Session.getInstance().getOrderInfo().getGifts().size() >0){
                    allProduct.addAll(Session.getInstance().getOrderInfo().getGifts());
                }
                allProduct.addAll(Session.getInstance().getOrderInfo().getCommoditys());
                if(Session.getInstance().getOrderInfo().getPromotionCommoditys() != null && Session.getInstance().getOrderInfo().getPromotionCommoditys().size() >0){
                    allProduct.addAll(Session.getInstance().getOrderInfo().getPromotionCommoditys());
                }
                showGiftImages(moreProductScrollLayout, allProduct);
                moreProductLayout.setVisibility(View.VISIBLE);
                singleProductLayout.setVisibility(View.GONE);
            } else {
                // The single row always shows commodity index 0; with an empty commodity list,
                // get(0) throws and the outer catch ends the bind.
                singleProductTitle.setText(orderInfo.getCommoditys().get(0).getCommodityName());
                singleProductCount.setText("x " + orderInfo.getCommoditys().get(0).getCount());
                singleProductPrice.setText("¥"+PriceFormatter.formatDouble(orderInfo.getCommoditys().get(0).getPrice()));
                ImageLoader.getInstance().displayImage(orderInfo.getCommoditys().get(0).getSmallPic(),singleProductImage, imageOptions);
                moreProductLayout.setVisibility(View.GONE);
                singleProductLayout.setVisibility(View.VISIBLE);
            }

            // The server's price strings are displayed unformatted; the pay amount is shown in two
            // places.
            totalPriceText.setText(orderInfo.getTotalPrice());
            freightText.setText(orderInfo.getFreight());
            discountText.setText(orderInfo.getDiscount());
            payPriceText.setText(orderInfo.getPayAmount());
            payPrice2Text.setText(orderInfo.getPayAmount());
            // U币抵
            boolean isext = orderInfo != null && orderInfo.getUBDeduction() != null;
            if (isext) {
                // A support flag of 0 hides both U-coin sections; any other value shows them.
                // Without a deduction block they are left unchanged.
                if(orderInfo.getUBDeduction().getIsSupportUbDeduction() == 0){
                    findViewById(R.id.layout_allub_settlement).setVisibility(View.GONE);
                    findViewById(R.id.layout_ubdk_settlement).setVisibility(View.GONE);
                }else{
                    findViewById(R.id.layout_allub_settlement).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_ubdk_settlement).setVisibility(View.VISIBLE);
                }
            }
            // Before the two cases below, the checkbox and the deducted-amount rows are reset to
            // hidden, so only the matching case shows them again.
            ImageButton ubcb = (ImageButton) findViewById(R.id.cb_capitalu_settlement);//按钮

            ubcb.setVisibility(View.GONE);

            findViewById(R.id.line_capitalusum_settlement).setVisibility(View.GONE);
            findViewById(R.id.lay_capitalusum_settlement).setVisibility(View.GONE);

            // Cannot use U-coins: the remark is shown in the darker text colour, the checkbox gets
            // the unchecked drawable, and the cached flag is forced to false.
            if (isext && orderInfo.getUBDeduction().getIsCanUseUB() == 0) {
                //不可使用
                TextView usu = (TextView) findViewById(R.id.txt_forbidcu_settlement);
                usu.setTextColor(Color.argb(255, 51, 51, 51));
                usu.setText(orderInfo.getUBDeduction().getUBRemark());
                ubcb.setBackgroundResource(R.drawable.checkbox);//无选中状态
                // 同时更新U币选中状态的缓存
                ubUsed = false;
                ubDiscountText.setText(orderInfo.getUBDeduction().getUBAmount());
            }

            // Can use U-coins: the remark uses the lighter text colour and the checkbox becomes
            // visible; its state comes from getIsUse().
            if (isext && orderInfo.getUBDeduction().getIsCanUseUB() == 1) {
                //开启使用
                TextView usu = (TextView) findViewById(R.id.txt_forbidcu_settlement);
                usu.setTextColor(Color.argb(255, 138, 138, 138));
                usu.setText(orderInfo.getUBDeduction().getUBRemark());
                ubcb.setVisibility(View.VISIBLE);

                TextView usum = findViewById(R.id.txt_capitalusum_settlement);

                ubDiscountText.setText(orderInfo.getUBDeduction().getUBAmount());
                // With an amount present, the label is built in two colours, for example UBText
                // "可用500U币" and amount "5.00" give "可用500U币，" followed by the red "抵¥5.00". An
                // empty amount disables the checkbox.
                if (!StringUtil.isEmpty(orderInfo.getUBDeduction().getUBAmount())) {
                    ubcb.setEnabled(true);
                    int colorToast = Color.argb(255, 141, 138, 138);
                    int colorMoney = Color.argb(255, 253, 54, 75);
                    new SpanPriceFormatter().setColoredText(usum, orderInfo.getUBDeduction().getUBText() + "，", colorToast, "抵¥" + orderInfo.getUBDeduction().getUBAmount(), colorMoney);
                    if (orderInfo.getUBDeduction().getIsUse() == 1) {
                        ubcb.setBackgroundResource(R.drawable.checkbox_pre);
                    } else {
                        ubcb.setBackgroundResource(R.drawable.checkbox);
                    }
                } else {
                    ubcb.setEnabled(false);
                }
                // 同时更新U币选中状态的缓存
                ubUsed = orderInfo.getUBDeduction().getIsUse() == 1;
                if (ubUsed) {
                    findViewById(R.id.line_capitalusum_settlement).setVisibility(View.VISIBLE);
                    findViewById(R.id.lay_capitalusum_settlement).setVisibility(View.VISIBLE);
                }
                if (!ubUsed) {
                    findViewById(R.id.line_capitalusum_settlement).setVisibility(View.GONE);
                    findViewById(R.id.lay_capitalusum_settlement).setVisibility(View.GONE);
                }
                findViewById(R.id.line_capitalusum_settlement).invalidate();
                findViewById(R.id.lay_capitalusum_settlement).invalidate();
            }
        } catch (Exception e) {
            Log.e("UISettlement.bindData()", "绑定错误");
            e.printStackTrace();
        }
    }

    /**
     * 展示多张礼品图片
     *
     * @param layout
     * @param list
     */
    public void showGiftImages(LinearLayout layout, List<EProduct> list) {
        // Existing thumbnails are removed first so that repeated refreshes do not stack images;
        // one GiftItemImageView is added per product, built with the application context.
        layout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            String pic_url = list.get(i).getSmallPic();
            GiftItemImageView imageView = new GiftItemImageView(getApplicationContext());
            imageView.setImage(pic_url);
            layout.addView(imageView);
        }
    }

    /**
     * Returns the display text whose value equals the given value; when several entries match, the
     * last one wins. With a null list or no match, the raw value is returned, e.g. "1" with
     * entries [("1","Tomorrow")] gives "Tomorrow", and "3" gives "3".
     */
    public String matchDateText(String value, ArrayList<EOrderInfo.DateTimeEntity> list) {
        String valueText = value;
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                if (value.equals(list.get(i).getValue())) {
                    valueText = list.get(i).getText();
                }
            }
        }
        return valueText;
    }

    /**
     * 判断是否包含特定支付方式
     *
     * @param list
     * @return
     */
    public String hasSpecialPayment(List<EPayment> list) {
        String result = "0";
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getPaymentId().toUpperCase().equals("79D283C3-9539-48FA-BEE8-8B4D728FB5CF")) {
                paymentPrice = list.get(i).getPaymentPrice();
                result = "1";
            }
        }
        return result;
    }

    /**
     * 展示支付密码弹出框
     * @param payPassword
     */
    private void showPayPwdDialog(EPayPassword payPassword){
        // Two layouts: "0" means no pay password exists, so the dialog offers to bind a phone or
        // set a password; any other value shows the password entry pad.
        if("0".equals(payPassword.getIsHasPayPwd())) {

            paypwdDialogView = getLayoutInflater().inflate(R.layout.dialog_setting_input_paypwd, null);
            TextView paypwdPromptTxt = paypwdDialogView.findViewById(R.id.verifi_nopaypwd_prompt_txt);
            TextView paypwd_btn_ok = paypwdDialogView.findViewById(R.id.setting_paypwd_btn_ok);

            // With no bound phone, the button leads either to AccountInfoDialog (no login account)
            // or to UICompleteAccountInfo with INTENT_TYPE 1; with a phone, it leads to phone
            // verification. The dialog is dismissed first in both cases.
            final String phone = AccountUtil.getBoundPhone(getApplicationContext());
            if (TextUtils.isEmpty(phone)) {
                paypwdPromptTxt.setText(getResources().getString(R.string.verifi_nosetting_dialog_prompt1));
                paypwd_btn_ok.setText("绑定手机号");
            } else {
                paypwdPromptTxt.setText(getResources().getString(R.string.verifi_nosetting_dialog_prompt));
                paypwd_btn_ok.setText("设置支付密码");
            }

            paypwdDialogView.findViewById(R.id.setting_paypwd_btn_ok).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    paypwdDialog.dismiss();
                    if (TextUtils.isEmpty(phone)) {
                        if (TextUtils.isEmpty(Session.getInstance().getLoginAccount())) {
                            new AccountInfoDialog(UISettlement.this).show();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("INTENT_TYPE", 1);
                            Redirect(UICompleteAccountInfo.class, bundle);
                        }
                    }else{
                        Redirect(UIPhoneVerification.class);
                    }
                }
            });

        }else{
            paypwdDialogView = getLayoutInflater().inflate(R.layout.dialog_notice_input_paypwd, null);
            payMoneyText = (TextView) paypwdDialogView.findViewById(R.id.pay_money_text);
            pwdInputView = (PwdInputView) paypwdDialogView.findViewById(R.id.setting_pwd_input);
            pwdErrorText = (TextView) paypwdDialogView.findViewById(R.id.pwd_error_text);

            // Tapping the error text leaves the dialog for phone verification.
            pwdErrorText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    paypwdDialog.dismiss();
                    Redirect(UIPhoneVerification.class);
                }
            });

            // The amount comes from paymentPrice, set during the last bindData by
            // hasSpecialPayment.
            payMoneyText.setText("¥"+paymentPrice);
            //密码密码错误了？
            if("5".equals(payPassword.getPayPwdErrorTime())) {
                showPwdError(payPassword.getReturnMsg());
            }
            // When all digits are entered, the remark and the encrypted password are written into
            // Session's order and "add" runs. If encryption throws, the error is printed and "add"
            // still runs with whatever the order already held.
            pwdInputView.setInputCallBack(new PwdInputView.PwdInputCallback() {
                @Override
                public void onInputComplete(String paypwd) {

                    if (Session.getInstance().getOrderInfo() != null) {
                        try {
                            Session.getInstance().getOrderInfo().setWebRemark(remarkEdit.getText().toString().trim());
                            //加密支付密码
                            Session.getInstance().getOrderInfo().setPayPwd(CryptoUtil.encrypt(paypwd));
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    executeAsyncTask("add");
                }
            });
        }

        // Both layouts include this close button, so the listener is attached after either branch.
        paypwdDialogView.findViewById(R.id.verifi_paypwd_imgbtn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                paypwdDialog.dismiss();
            }
        });

        // A new dialog is built on every call and replaces the field, so the success and back-key
        // paths dismiss only the latest one; it is centred and cannot be dismissed by touching
        // outside.
        paypwdDialog = new DialogBuilder(UISettlement.this).setView(paypwdDialogView).setSize(300, ViewGroup.LayoutParams.WRAP_CONTENT).build();
        paypwdDialog.getWindow().setGravity(Gravity.CENTER);
        paypwdDialog.setCanceledOnTouchOutside(false);
        paypwdDialog.show();
    }

    /**
     * Cannot be cancelled, so the user must pick one: the first button requests type 2 and the
     * second type 1, and each dismisses the dialog after starting the update.
     */
    public void showChoiceDialog() {
        final TwoButtonDialog dialog = new TwoButtonDialog(this);
        dialog.setFirstButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDeliveryType(2);
                dialog.dismiss();
            }
        });
        dialog.setSecondButtonListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                updateDeliveryType(1);
                dialog.dismiss();
            }
        });
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 修改配送类型
     */
    public void updateDeliveryType(int type) {
        // Builds an address modification with action "4" and the current consignee id, if any, and
        // sends it as param[0] of "updateType"; the task's end handler refreshes the order on
        // success.
        EAddressMod am = new EAddressMod();
        am.setAction("4");
        if (Session.getInstance().getOrderInfo().getConsigneeInfo() != null) {
            am.setConsigneeId(Session.getInstance().getOrderInfo().getConsigneeInfo().getConsigneeId());
        }
        executeAsyncTask("updateType", new Object[]{am});
    }


    /**
     * 作用:提交订单
     */
    public void submitOrder() {
        // Checks run in order and stop at the first failure: address layout state, delivery date
        // placeholder, payment placeholder. After that, a payment tag of "1" routes through the
        // pay-password fetch, and every other tag writes the remark and adds the order directly.
        try {
            if (addressDetailLayout.getVisibility() != View.GONE) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_address));
            } else if (deliveryDateText.getText().equals(getString(R.string.set_selectadeliverydate))) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_date));
            } else if (payWayText.getText().equals(getString(R.string.set_selectapayway))) {
                DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_payway));
            } else if(payWayText.getTag().equals("1")){
                executeAsyncTask("getPaypwdInfo");
            }else {
                if (Session.getInstance().getOrderInfo() != null) {
                    Session.getInstance().getOrderInfo().setWebRemark(remarkEdit.getText().toString().trim());
                }
                executeAsyncTask("add");
            }
        } catch (Exception e) {
            // Any exception dismisses a possibly open loading dialog; it is logged only in debug
            // sessions.
            if (Session.getInstance().isDebug()) {
                Log.e("ERROR", "UISettlement.InitControlsEvent().new OnClickListener()" +
                        " {...}_onClick(v) ", e);
            }
            DialogUtils.dismissLoading();
        }
    }

    /**
     * 下单成功
     *
     * @param orderId
     */
    public void goToOrderSuccess(String orderId) {
        // Clears the cache and calls AddToCartTask.updateCount(1) before opening the success
        // screen with the order id and the IS_FROM_SETTLEMENT flag, then finishes so that back
        // does not return here.
        CacheUtil.clear();
        AddToCartTask.updateCount(1);

        Bundle bundle = new Bundle();
        bundle.putString("OrderId", orderId);
        bundle.putBoolean("IS_FROM_SETTLEMENT", true);
        Redirect(UIOrderSuccee.class, bundle);
        finish();
    }

    /**
     * Every level is null-checked, so a missing order or account simply yields false; only a flag
     * of "1" counts.
     */
    public boolean hasVipCoupon() {
        return Session.getInstance().getOrderInfo() != null && Session.getInstance().getOrderInfo().getAcct() != null &&
                Session.getInstance().getOrderInfo().getAcct().getHasVIPCoupon().equals("1");
    }

    public void onPause() {
        super.onPause();
        Log.v("onPause", "方法");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.v("onStop", "方法");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.v("onDestroy", "方法");
    }

    /**
     * 监听返回按钮
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back calls AddToCartTask.updateCount(2) (the success path uses 1), finishes, and closes
        // any password dialog. The method returns false for every key, so default key handling
        // still follows.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AddToCartTask.updateCount(2);
            finish();//退出销毁当前页面
            //若支付密码弹出框是展示着的，则关闭
            if(paypwdDialog!=null){
                paypwdDialog.dismiss();
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // One shared bundle is created per click; only the address and payment cases use it.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.imgview_back:
                AddToCartTask.updateCount(2);
                finish();
                break;
            case R.id.layAddress_settlement:
                bundle.putBoolean("IsAddressManager", false);
                Redirect(UISettlementAddress.class, bundle);
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.consigneeaddress.click")
                        .setYgm_action_type("1"));
                break;
            case R.id.btnOK_settlement:
                submitOrder();
                break;
            case R.id.layAddress2_settlement:
                Redirect(UISettlementAddressNewEdit.class);
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.consigneeaddress.click")
                        .setYgm_action_type("1"));
                break;
            // Picker choice: an RTC order with RTC info uses the date-time picker with RTC slots;
            // an open gold membership whose user is a gold member uses the date-time picker with
            // gold slots; every other case, including a missing gold-member block, uses the plain
            // date picker.
            case R.id.layDeliveryDate_settlement:
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.deliverydate.click")
                        .setYgm_action_type("1"));

                // Date selection requires the same address-layout state that submitOrder checks.
                if (addressDetailLayout.getVisibility() != View.GONE) {
                    DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_address));
                }else if("1".equals(orderInfo.getIsRTC()) && orderInfo.getRTCInfo() != null){
                    showDeliveryTimePicker(orderInfo.getRTCInfo().getDeliveryDateTimeList());
                } else if(orderInfo.getIsOpenGoldMember().equals("1")){//判断是否开启金卡
                    if(orderInfo.getGoldMember() != null){//判断是否有可选的配送时间
                        if (orderInfo.getGoldMember().getIsGoldMember().equals("1")){
                            showDeliveryTimePicker(orderInfo.getGoldMember().getDeliveryDateTimeList());
                        } else {
                            showDeliveryDatePicker();
                        }
                    } else {
                        showDeliveryDatePicker();
                    }
                }else {
                    showDeliveryDatePicker();
                }
                break;
            case R.id.layPayWay_settlement:
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.paymentway.click")
                        .setYgm_action_type("1"));

                // Payment selection requires a date, judged by the placeholder text; the current
                // ESelzibPayment is passed along.
                if (deliveryDateText.getText().equals(getString(R.string.set_selectadeliverydate))) {
                    DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_date));
                } else {
                    bundle.putSerializable("Payway", payment);
                    Redirect(UISettlementPayNew.class, bundle);
                }

                break;
            case R.id.lay_coupin_settlement:
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.coupons.click")
                        .setYgm_action_type("1"));
                // Coupons require a payment to be chosen; accounts flagged with a VIP coupon go to
                // the special coupon screen.
                if (payWayText.getText().equals(getString(R.string.set_selectapayway))) {
                    DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_payway));
                } else {
                    if (hasVipCoupon()) {
                        Redirect(UICouponSpecial.class);
                    } else {
                        Redirect(UICoupon.class);
                    }
                }
                break;
            case R.id.cb_capitalu_settlement:
                // Writes the inverse of the last bound state and refreshes; ubUsed and the
                // checkbox drawable change only when the new result is bound.
                if (Session.getInstance().getOrderInfo().getUBDeduction() != null) {
                    Session.getInstance().getOrderInfo().getUBDeduction().setIsUse(ubUsed ? 0 : 1);
                }
                refreshOrder();
                break;
            case R.id.img_capitalsum_settlement:
                //U币使用规则
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    DialogUtils.showMessageDialog(mActivity, "U币使用规则","抵扣规则：\n1、100U币=1元；\n2、U币抵扣不超过每笔订单应付金额的10%；\n3、U币抵扣金额每笔订单不超过20元；\n4、U币每次抵扣数量需为100的整数倍；\n5、购买礼卡礼券和充值不能使用U币；","知道了",null,null,null,true);
                }else{
                    DialogUtils.showMessageDialogCompat(mActivity, "U币使用规则","抵扣规则：\n1、100U币=1元；\n2、U币抵扣不超过每笔订单应付金额的10%；\n3、U币抵扣金额每笔订单不超过20元；\n4、U币每次抵扣数量需为100的整数倍；\n5、购买礼卡礼券和充值不能使用U币；","知道了",null,null,null,true);
                }
                break;
            case R.id.layInvoice_settlement:
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.invoice.click")
                        .setYgm_action_type("1"));
                // Invoice editing requires the address state and a payment, in that order. The
                // bundle carries whether an invoice exists and, if so, its content and title (""
                // for null) and a phone that falls back to the consignee's mobile when the invoice
                // phone is empty.
                if (addressDetailLayout.getVisibility() != View.GONE) {
                    DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_address));
                } else if (payWayText.getText().equals(getString(R.string.set_selectapayway))) {
                    DialogManager.getInstance().showAlert(UISettlement.this, getString(R.string.set_alart_empty_payway));
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean("isNeedInvoice", orderInfo.getInvoice() == null ? false : true);
                    if (orderInfo.getInvoice() != null) {
                        bundle1.putString("InvoiceContent", orderInfo.getInvoice().getInvoiceContent() == null ? "" : orderInfo.getInvoice().getInvoiceContent());
                        bundle1.putString("InvoiceTitle", orderInfo.getInvoice().getInvoiceTitle() == null ? "" : orderInfo.getInvoice().getInvoiceTitle());
                        bundle1.putString("MobilePhone", TextUtils.isEmpty(orderInfo.getInvoice().getMobilePhone()) ?
                                Session.getInstance().getOrderInfo().getConsigneeInfo().getConsigneeMobile() : orderInfo.getInvoice().getMobilePhone());
                    }
                    if (orderInfo.getInvoiceConfig() != null) {

                    }
                    Redirect(UISettlementInvoiceFour2.class, bundle1);
                }
                break;
            case R.id.greeting_card_settlement:
                // Opened with startActivity rather than Redirect; the next onResume refresh picks
                // up any changes.
                startActivity(new Intent(mActivity, UIGreetingCard.class));
                break;
            case R.id.edtRemark_settlement:
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.remark.click")
                        .setYgm_action_type("1"));
                break;
            // The single-product row only records analytics, while both multi-product views open
            // the product list.
            case R.id.settlement_prodtsingle_lay:
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.commditylist.click")
                        .setYgm_action_type("1"));
                break;
            case R.id.settlement_prodtmore_lay:
                Redirect(UISetmtProductList.class);
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.commditylist.click")
                        .setYgm_action_type("1"));
                break;
            case R.id.settlement_prodtmore_layscoll:
                Redirect(UISetmtProductList.class);
                //深度统计
                //深度统计
                AnalyticsTracker.track(AnalyticsTracker.newActionEvent("ygm.settle.commditylist.click")
                        .setYgm_action_type("1"));
                break;
            default:
                break;
        }
    }

    @Override
    public void a(TimePickerDialog timePickerView, long millseconds) {

    }

    @Override
    public void a(TimePickerDialog timePickerView, int... indexs) {
        // Two or more indexes with timeAdapter present mean the date-time picker: indexs[0] picks
        // the date and indexs[1] the time within it, e.g. {1, 0} stores the second date's text as
        // the delivery date and its first slot's value as the cycle.
        if(timeAdapter != null && indexs.length > 1){
            if("1".equals(orderInfo.getIsRTC())){
                Session.getInstance().getOrderInfo().setDeliveryDate(orderInfo.getRTCInfo().getDeliveryDateTimeList().get(indexs[0]).getText());
                Session.getInstance().getOrderInfo().setCycle(orderInfo.getRTCInfo().getDeliveryDateTimeList().get(indexs[0]).getTimeList().get(indexs[1]).getValue());
            }else{
                Session.getInstance().getOrderInfo().setDeliveryDate(orderInfo.getGoldMember().getDeliveryDateTimeList().get(indexs[0]).getText());
                Session.getInstance().getOrderInfo().setCycle(orderInfo.getGoldMember().getDeliveryDateTimeList().get(indexs[0]).getTimeList().get(indexs[1]).getValue());
            }

            setSubmitting(false);
            refreshOrder();
        }else {
            // Plain-date path: stores the value (not the text) of the row at indexs[0]; both paths
            // unlock the button and refresh so that the new date is sent to the server.
            Session.getInstance().getOrderInfo().setDeliveryDate(orderInfo.getDeliveryDateList().get(indexs[0]).getValue());
            setSubmitting(false);
            refreshOrder();
        }
    }

    @Override
    public void a(int wheel, int currentValue) {
        // Reacts only to wheel 0 and only once the date-time adapter exists: it calls
        // timeAdapter.e(), then hands timeAdapter the time list of the date at currentValue, from
        // RTC info for RTC orders and from the gold member otherwise.
        if(timeAdapter != null){
            if(wheel == 0){
                timeAdapter.e();
                if("1".equals(orderInfo.getIsRTC())){
                    timeAdapter.a(Session.getInstance().getOrderInfo().getRTCInfo().getDeliveryDateTimeList().get(currentValue).getTimeList());
                }else{
                    timeAdapter.a(Session.getInstance().getOrderInfo().getGoldMember().getDeliveryDateTimeList().get(currentValue).getTimeList());
                }

            }
        }

    }

    /**
     * Keeps its own reference to the date entries so that b can return the text of the entry at
     * index.
     */
    public static class DeliveryDateWheelAdapter extends com.jzxiang.pickerview.a.c<EOrderInfo.DeliveryDateTimeListEntity>{
        private List<EOrderInfo.DeliveryDateTimeListEntity> items;

        public DeliveryDateWheelAdapter(Context context, List<EOrderInfo.DeliveryDateTimeListEntity> items) {
            super(context, items);
            this.items = items;
        }

        @Override
        public String b(int index) {
            return items.get(index).getText();
        }
    }

    /**
     * Same pattern for time entries; it also serves as the single column of the plain date picker.
     */
    public static class TimeWheelAdapter extends com.jzxiang.pickerview.a.c<EOrderInfo.DateTimeEntity>{
        private List<EOrderInfo.DateTimeEntity> items;

        public TimeWheelAdapter(Context context, List<EOrderInfo.DateTimeEntity> items) {
            super(context, items);
            this.items = items;
        }

        @Override
        public String b(int index) {
            return items.get(index).getText();
        }
    }

    private void showDeliveryDatePicker(){
        // Does nothing when the order has no date list; the picker and its adapter are created on
        // the first call only, over the list present at that time.
        if(Session.getInstance().getOrderInfo().getDeliveryDateList() != null){
            if (deliveryDatePicker == null) {
                deliveryDatePicker = new TimePickerDialog.a_2()
                        .a(Type.YEAR)
                        .a(true)
                        .b("配送日期")
                        .d(15)
                        .c(0xff000000)
                        .a(Color.parseColor("#F9F9F9"))
                        .e(Color.parseColor("#008842"))
                        .f(Color.parseColor("#808080"))
                        .g(0xff000000)
                        .h(Color.parseColor("#008842"))
                        .b(true)
                        .a(new TimeWheelAdapter(UISettlement.this,Session.getInstance().getOrderInfo().getDeliveryDateList()))
                        .a(this)
                        .a();
            }
            // The current row is found by matching the displayed date text, which bindData set
            // through matchDateText; the placeholder or a missed match gives row 0.
            deliveryDatePicker.a().z = findDateIndex(deliveryDateText.getText().toString(),Session.getInstance().getOrderInfo().getDeliveryDateList());
            deliveryDatePicker.show(getSupportFragmentManager(), "year");
        }

    }

    private void showDeliveryTimePicker(ArrayList<EOrderInfo.DeliveryDateTimeListEntity> orderInfos){
        // A null or empty slot list returns without showing anything.
        if(orderInfos == null || orderInfos.size() < 1){
            return;
        }
        int deliveryDateIndex = findDeliveryDateIndex(deliveryDateText.getText().toString(),orderInfos);
        if (timeDatePicker == null) {
            // The time adapter starts from a copy of the current date's time list; afterwards the
            // wheel-0 callback swaps that list as the date wheel moves.
            timeAdapter = new TimeWheelAdapter(UISettlement.this, new ArrayList<>(orderInfos.get(deliveryDateIndex).getTimeList()));
            timeDatePicker = new TimePickerDialog.a_2()
                    .a(Type.YEAR_MONTH)
                    .a(true)
                    .b("配送日期")
                    .d(15)
                    .c(0xff000000)
                    .a(Color.parseColor("#F9F9F9"))
                    .e(Color.parseColor("#008842"))
                    .f(Color.parseColor("#808080"))
                    .g(0xff000000)
                    .h(Color.parseColor("#008842"))
                    .b(true)
                    .a(new DeliveryDateWheelAdapter(UISettlement.this, orderInfos))
                    .b(timeAdapter)
                    .a(this)
                    .a();
        }
        // The date row comes from the displayed date text and the time row from the displayed
        // cycle text; both default to 0 when no match is found.
        timeDatePicker.a().z = deliveryDateIndex;
        timeDatePicker.a().A = findDateIndex(cycleText.getText().toString(),orderInfos.get(deliveryDateIndex).getTimeList());
        timeDatePicker.show(getSupportFragmentManager(), "year_month");
    }

    /**
     * Returns the index of the entry whose text equals deliverDate; the last match wins, and a
     * null list, empty text or no match gives 0. For example, "Sat" in ["Fri","Sat"] gives 1.
     */
    private int findDeliveryDateIndex(String deliverDate, ArrayList<EOrderInfo.DeliveryDateTimeListEntity> list) {
        int result = 0;
        if (list != null && !TextUtils.isEmpty(deliverDate)) {
            for (int i = 0; i < list.size(); i++) {
                if (deliverDate.equals(list.get(i).getText())) {
                    result = i;
                }
            }
        }
        return result;
    }

    /**
     * Same lookup over time entries; bindData displays entry text, so matching on getText lines up
     * with the screen.
     */
    private int findDateIndex(String cycle, ArrayList<EOrderInfo.DateTimeEntity> items) {
        int result = 0;
        if (items != null && !TextUtils.isEmpty(cycle)) {
            for (int i = 0; i < items.size(); i++) {
                if (cycle.equals(items.get(i).getText())) {
                    result = i;
                }
            }
        }
        return result;
    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout itself and returns 0 instead of a layout resource id.
        setContentView(R.layout.settlement);
        return 0;
    }


    private void showGoldMemberDialog(EGoldMember goldMember) {
        // Builds a new dialog on each call: the icon comes from getUserLevelIcon, the WebView
        // loads getGoldMemberDesc as a URL, and both buttons only dismiss the dialog; it cannot be
        // dismissed by touching outside.
        final Dialog dialog = new Dialog(mActivity, R.style.DialogStyle);
        View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_gold_explain, null);
        dialogView.findViewById(R.id.dialog_gold_nocontent).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        ((SimpleDraweeView) dialogView.findViewById(R.id.dialog_gold_icon)).setImageURI(goldMember.getUserLevelIcon());
        ((WebView) dialogView.findViewById(R.id.dialog_gold_webView)).loadUrl(goldMember.getGoldMemberDesc());
        dialogView.findViewById(R.id.dialog_gold_click_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
