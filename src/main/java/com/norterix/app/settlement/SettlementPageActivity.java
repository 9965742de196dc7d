/*
 * Runs a checkout screen. One request body (settleBody) is kept for the whole screen, and each
 * user change edits it and posts it to a settle-refresh endpoint with a type number. Each reply is
 * stored in settleResponse and redrawn by renderPage. renderPage uses the refresh type and the
 * reply to decide whether to open the payment bottom sheet, update the cash desk inside it, or
 * create the order at once. The sheet stacks a cash desk page, pay-way lists and a password page,
 * and these call back into onAction, the pay-way handlers and onPasswordComplete. Child screens
 * report back through onActivityResult, where the request code picks which field of the body to
 * set before the next refresh.
 */
package com.norterix.app.settlement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.data.Type;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.PwdInputViewForOrder;
import com.norterix.app.R;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.login.UILogin;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CreateOrderResponseBean;
import com.norterix.entity.model.RefreshSettleBodyBean;
import com.norterix.entity.model.RefreshSettleResponseBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ClickThrottle;
import com.norterix.utils.ResponseChecker;
import com.norterix.utils.TimeLogger;
import com.norterix.weexapp.activity.WeexBlockModelPage;
import com.norterix.weexapp.model.UrlConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is also the listener for the date picker, the password page, the cash desk and the
 * pay-way list. All of their callbacks therefore work on the same two pieces of shared state,
 * settleBody and settleResponse, and normally finish by calling refreshSettle or createOrder.
 */
public class SettlementPageActivity extends BaseFragmentActivity
        implements View.OnClickListener, com.jzxiang.pickerview.listener.OnDateSetListener, PaymentPasswordFragment.PaymentPasswordListener,
        CashDeskFragment.CashDeskActionListener, PaywayListFragment.PaywaySelectListener {

    private View settlementFailedView;
    /**
     * Holds the last reply data that was accepted. It is null until the first usable reply
     * arrives, and while it is null onClick refuses every action except back and retry. A later
     * failed refresh, or a reply with an unhandled code, leaves the old value in place, so the
     * page keeps showing it.
     */
    private RefreshSettleResponseBean settleResponse;
    /**
     * The single body sent to both the refresh endpoint and the create-order endpoint. Handlers
     * change it in place, so a value such as the consignee id, invoice id, delivery date or coupon
     * code stays in every later request until something overwrites it.
     */
    private RefreshSettleBodyBean settleBody = new RefreshSettleBodyBean();
    private com.mic.bottomsheetlib.sheet.BottomSheet addressSheet;       //收货地址弹单
    /**
     * True from the moment the address sheet is built until its dismiss listener runs. It stops a
     * second sheet from opening, and a successful refresh checks it to know that the sheet must be
     * closed.
     */
    private boolean addressSheetShowing = false;
    private ConsigneeFragment addressSelector;
    private com.mic.bottomsheetlib.sheet.BottomSheet bottomSheet;
    /**
     * Guards the payment sheet in the same way. The sheet's dismiss listener resets it together
     * with bottomSheet, cashDeskDialog and payWayDialog.
     */
    private boolean paySheetShowing = false;
    /**
     * Set when an address is edited inside the sheet but not picked. The dismiss listener then
     * sends exactly one type 3 refresh and clears the flag, so the edit shows up once the sheet
     * closes.
     */
    private boolean addressChangePending = false;
    private CashDeskFragment cashDeskDialog;
    private PaywayListFragment payWayDialog;
    private PaymentPasswordFragment passwordDialog;
    /**
     * The input view handed over by the password page. It is kept so the wrong-password dialog can
     * clear it and the reset dialog can disconnect it.
     */
    private PwdInputViewForOrder pwdInputView;
    private DateTimeGoldAdapter goldTimeAdapter;
    /**
     * Created on the first tap of the vip row and reused after that, so its content is fixed by
     * the data from that first tap.
     */
    private Dialog goldExplainDialog;

    /**
     * 打开结算页，可带入优惠券码
     */
    public static void start(Context context, String couponId) {
        // The coupon id travels as an extra and bindIntentExtras copies it into the body before
        // the first refresh. The page-view event is sent here in the caller, not in onCreate, so
        // the immediate-buy entry below never sends it.
        Intent intent = new Intent(context, SettlementPageActivity.class);
        intent.putExtra("coupon_id", couponId);
        intent.putExtra("is_buy_at_now", false);
        context.startActivity(intent);
        EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.view").setYgm_action_type("0"));
    }

    /**
     * 立即购买单个商品时打开结算页
     */
    public static void startImmediately(Context context, String commodityId, int commodityAmount) {
        // The single product is wrapped in an ArrayList because bindIntentExtras reads the extra
        // back as Serializable and casts it to ArrayList. For example, id "A" with amount 2
        // becomes a list with one element.
        ArrayList<RefreshSettleBodyBean.ImmediatelyCommodity> commodities = new ArrayList<>();
        RefreshSettleBodyBean.ImmediatelyCommodity commodity = new RefreshSettleBodyBean.ImmediatelyCommodity();
        commodity.setCommodityId(commodityId);
        commodity.setCommodityAmount(commodityAmount);
        commodities.add(commodity);

        Intent intent = new Intent(context, SettlementPageActivity.class);
        intent.putExtra("is_buy_at_now", true);
        intent.putExtra("ImmediatelyCommodities", commodities);
        context.startActivity(intent);
    }

    /**
     * Sets the content view directly and reports 0 to the base class as the layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_settlement_page);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of these calls matters. Views are looked up before anything else because the
        // refresh callback uses settlementFailedView and renderPage uses every view field. The
        // intent extras are copied in before refreshSettle(1), so the very first request already
        // carries the coupon code or the immediate-buy items.
        super.onCreate(savedInstanceState);

        initViews();
        bindClickListeners();
        bindIntentExtras();

        refreshSettle(1);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void bindIntentExtras() {
        if (settleBody == null) {
            return;
        }
        // A coupon id from the caller is sent with coupon type 2. The same type is used when the
        // coupon screen returns a code in onActivityResult.
        if (getIntent().getStringExtra("coupon_id") != null) {
            settleBody.getCouponInfo().setCouponCode(getIntent().getStringExtra("coupon_id"));
            settleBody.getCouponInfo().setCouponType(2);
        }

        // Always written, so a caller that did not pass the extra sends false.
        settleBody.setImmediatelyBuy(getIntent().getBooleanExtra("is_buy_at_now", false));
        // If the extra is not an ArrayList, the cast throws. The exception is only printed, and
        // the body keeps the list it had before.
        try {
            if (getIntent().getSerializableExtra("ImmediatelyCommodities") != null) {
                settleBody.setImmediatelyCommoditys((ArrayList<RefreshSettleBodyBean.ImmediatelyCommodity>)
                        getIntent().getSerializableExtra("ImmediatelyCommodities"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Writes the type into the body, then posts the whole body. Types used in this file: 1 on open
     * and retry, 2 coin use, 3 address, 4 delivery date, 5 invoice, 7 payment way, 8 coupons, 10
     * submit, 11 continue after the cart warning, 12 cash coupons. Replies may arrive in any
     * order; whichever arrives last decides settleResponse.
     */
    private void refreshSettle(int settleType) {
        settleBody.setSettleType(settleType);
        settleBody.setPayPwd("");     //每次刷新结算都清空支付密码
        RequestBuilder.with(this)
                .setApiCode("api/settle/Settle/RefreshSettle")
                .setRequestBody(settleBody)
                .execute(new ResponseCallback<BaseResponseBean<RefreshSettleResponseBean>>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        // On a network failure an error text is shown. The failure view appears
                        // only if nothing has ever loaded; a later failure leaves the last
                        // rendered page in place.
                        e.printStackTrace();
                        showErrorText(Errors.E_10001);
                        if (settleResponse == null) {
                            settlementFailedView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<RefreshSettleResponseBean> response) {
                        // Business codes are read only when the checker accepts the response. In
                        // every path the method then reaches the redraw step below, so even a
                        // warning code re-renders the page.
                        if (ResponseChecker.handleResponseCode(mActivity, response)) {
                            if ("0".equals(response.getCode())) {
                                // A successful refresh closes the address sheet, which runs its
                                // dismiss listener. When the pending flag is already false, as
                                // after onConsigneeSelected, no second type 3 refresh follows.
                                if (addressSheetShowing && addressSheet != null) {
                                    addressSheet.dismiss();
                                }
                                settleResponse = response.getData();
                                // 支付方式提交成功后清空已提交的支付方式
                                if (settleBody != null && settleBody.getSettleType() == 7) {
                                    settleBody.setPaymentWayList(null);
                                }
                            } else if (TextUtils.equals("30006", response.getCode())) {
                                showCartReturnDialog(response.getMessage());
                            } else if (TextUtils.equals("30007", response.getCode())) {

                                // Code 30007 shows the message but still takes the new data, so
                                // the page is redrawn with it.
                                showShortText(response.getMessage());
                                settleResponse = response.getData();
                            } else {
                                showShortText(response.getMessage());
                            }
                        }
                        // The redraw passes response.isSuccessful(). When that is false,
                        // renderPage still redraws the page from the data it has, but it neither
                        // opens the pay sheet nor creates the order.
                        if (settleResponse == null) {
                            settlementFailedView.setVisibility(View.VISIBLE);
                        } else {
                            settlementFailedView.setVisibility(View.GONE);
                            renderPage(response.isSuccessful());
                        }
                    }
                });
    }

    /**
     * Redraws every section from settleResponse. Sections without data are hidden, except the
     * delivery date, coupon and price texts, which keep their previous values. It also copies the
     * server's consignee id into the body and, for types 10 and 7, handles the payment step.
     */
    private void renderPage(boolean isSuccessful) {

        // 显示温馨提示
        if (settleResponse.getTips()!=null&&settleResponse.getTips().getSettlementTips()!=null) {
            tipsText.setVisibility(View.VISIBLE);
            tipsText.setText(settleResponse.getTips().getSettlementTips().getTipContent());
        } else{
            tipsText.setVisibility(View.GONE);
        }

        settlementFailedView.setVisibility(View.GONE);

        // Copying the consignee id back into the body means later refreshes and the order request
        // send the address the server chose, even if the user never opened the address sheet.
        if (settleResponse.getConsigneeInfo() != null) {
            $(R.id.activity_settlement_page_item_address_none).setVisibility(View.GONE);
            $(R.id.activity_settlement_page_item_address).setVisibility(View.VISIBLE);
            consigneeNameText.setText(settleResponse.getConsigneeInfo().getConsignee());
            telephoneText.setText(settleResponse.getConsigneeInfo().getConsigneeMobile());
            // Consignee type 1 shows the company label. Any other value shows the home label.
            addressTypeText.setText(settleResponse.getConsigneeInfo().getConsigneeType() == 1 ? "公司" : "家庭");
            addressText.setText(settleResponse.getConsigneeInfo().getConsigneeAddress());
            settleBody.setConsigneeId(settleResponse.getConsigneeInfo().getConsigneeId());
        } else {
            $(R.id.activity_settlement_page_item_address_none).setVisibility(View.VISIBLE);
            $(R.id.activity_settlement_page_item_address).setVisibility(View.GONE);
        }

        // The groups are flattened into one commodity list that is stored on the reply. For
        // example, groups of 2 and 3 items give a list of 5, and the five thumbnails below show
        // indexes 0 to 4. With no groups, the reply's own commodity list is used as it came.
        if (settleResponse.getCommodityGroups() != null && settleResponse.getCommodityGroups().size() > 0) {
            ArrayList<RefreshSettleResponseBean.CommodityInfo> commodityInfoList = new ArrayList<>();
            for (int i = 0; i < settleResponse.getCommodityGroups().size(); i++) {
                commodityInfoList.addAll(
                        settleResponse.getCommodityGroups().get(i).getCommodityList());
            }
            settleResponse.setCommodityList(commodityInfoList);
        }

        // The count is wrapped in bold red HTML. For example, an amount of 3 renders as 共, then a
        // bold red 3, then 件商品.
        Spanned titleText = ColorUtils.fromHtml("共" + "<b><font color=\"#ff6353\">" + settleResponse.getCommodityAmount() + "" +
                "</font></b>" + "件商品");
        commoditiesTitleText.setText(titleText);
        // Slot i is filled only when the list has more than i items. Otherwise its image is reset
        // with an empty URI and its label is hidden, so a shorter new list clears old thumbnails.
        // Slots two to five below repeat this pattern with indexes 1 to 4.
        if (settleResponse.getCommodityList() != null && settleResponse.getCommodityList().size() > 0) {
            commodityImage1.setImageURI(settleResponse.getCommodityList().get(0).getPicUrl());

            if (!TextUtils.isEmpty(settleResponse.getCommodityList().get(0).getCommodityLabel())) {
                commodityLabel1.setText(settleResponse.getCommodityList().get(0).getCommodityLabel());
                commodityLabel1.setVisibility(View.VISIBLE);
            } else {
                commodityLabel1.setVisibility(View.GONE);
            }
        } else {
            commodityImage1.setImageURI("");
            commodityLabel1.setVisibility(View.GONE);
        }

        if (settleResponse.getCommodityList() != null && settleResponse.getCommodityList().size() > 1) {
            commodityImage2.setImageURI(settleResponse.getCommodityList().get(1).getPicUrl());

            if (!TextUtils.isEmpty(settleResponse.getCommodityList().get(1).getCommodityLabel())) {
                commodityLabel2.setText(settleResponse.getCommodityList().get(1).getCommodityLabel());
                commodityLabel2.setVisibility(View.VISIBLE);
            } else {
                commodityLabel2.setVisibility(View.GONE);
            }
        } else {
            commodityImage2.setImageURI("");
            commodityLabel2.setVisibility(View.GONE);
        }

        if (settleResponse.getCommodityList() != null && settleResponse.getCommodityList().size() > 2) {
            commodityImage3.setImageURI(settleResponse.getCommodityList().get(2).getPicUrl());

            if (!TextUtils.isEmpty(settleResponse.getCommodityList().get(2).getCommodityLabel())) {
                commodityLabel3.setText(settleResponse.getCommodityList().get(2).getCommodityLabel());
                commodityLabel3.setVisibility(View.VISIBLE);
            } else {
                commodityLabel3.setVisibility(View.GONE);
            }
        } else {
            commodityImage3.setImageURI("");
            commodityLabel3.setVisibility(View.GONE);
        }

        if (settleResponse.getCommodityList() != null && settleResponse.getCommodityList().size() > 3) {
            commodityImage4.setImageURI(settleResponse.getCommodityList().get(3).getPicUrl());

            if (!TextUtils.isEmpty(settleResponse.getCommodityList().get(3).getCommodityLabel())) {
                commodityLabel4.setText(settleResponse.getCommodityList().get(3).getCommodityLabel());
                commodityLabel4.setVisibility(View.VISIBLE);
            } else {
                commodityLabel4.setVisibility(View.GONE);
            }
        } else {
            commodityImage4.setImageURI("");
            commodityLabel4.setVisibility(View.GONE);
        }

        if (settleResponse.getCommodityList() != null && settleResponse.getCommodityList().size() > 4) {
            commodityImage5.setImageURI(settleResponse.getCommodityList().get(4).getPicUrl());

            if (!TextUtils.isEmpty(settleResponse.getCommodityList().get(4).getCommodityLabel())) {
                commodityLabel5.setText(settleResponse.getCommodityList().get(4).getCommodityLabel());
                commodityLabel5.setVisibility(View.VISIBLE);
            } else {
                commodityLabel5.setVisibility(View.GONE);
            }
        } else {
            commodityImage5.setImageURI("");
            commodityLabel5.setVisibility(View.GONE);
        }

        // The vip row is shown only when the gold member programme is open. Members get green text
        // and a green icon, others get grey. When the programme is closed, the same view is hidden
        // by its id, and a later reply with the programme open shows it again through vipText.
        if (settleResponse.getGoldMember() != null && settleResponse.getGoldMember().isOpenGoldMember()) {
            vipText.setVisibility(View.VISIBLE);
            if (settleResponse.getGoldMember().isGoldMember()) {
                vipText.setTextColor(Color.parseColor("#12b57c"));
                vipText.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getDrawable(mActivity.getResources(), R.drawable.v4_settlement_configuration_time_green), null, null, null);
            } else {
                vipText.setTextColor(Color.parseColor("#cccccc"));
                vipText.setCompoundDrawablesWithIntrinsicBounds(ColorUtils.getDrawable(mActivity.getResources(), R.drawable.v4_settlement_configuration_time_gray), null, null, null);
            }
        } else {
            $(R.id.activity_settlement_page_item_data_vip).setVisibility(View.GONE);
        }

        // With a time, the text becomes two lines: the date, then the time. Without any delivery
        // date object, the previous text stays.
        if (settleResponse.getDeliveryDate() != null) {
            if (!TextUtils.isEmpty(settleResponse.getDeliveryDate().getTime())) {
                deliveryDateText.setText(settleResponse.getDeliveryDate().getDateText() + "\n" + settleResponse.getDeliveryDate().getTime());
            } else {
                deliveryDateText.setText(settleResponse.getDeliveryDate().getDateText());
            }
        }

        // Shows the title alone when there is no taxpayer number. Otherwise it shows the title and
        // the number on two lines.
        if (settleResponse.getInvoiceInfo() != null && settleResponse.getInvoiceInfo().isPaymentIsSupportTax()) {
            invoiceLayout.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(settleResponse.getInvoiceInfo().getTaxerNum())) {
                invoiceContentText.setText(settleResponse.getInvoiceInfo().getInvoiceTitle());
            } else {
                invoiceContentText.setText(settleResponse.getInvoiceInfo().getInvoiceTitle() + "\n" + settleResponse.getInvoiceInfo().getTaxerNum());
            }
        } else {
            invoiceLayout.setVisibility(View.GONE);
        }
        if (settleResponse.getCouponInfo() != null) {

            // A quantity of 0 or less hides the badge. The coupon name is set either way.
            if (settleResponse.getCouponInfo().getQuantity() > 0) {
                couponNumberText.setVisibility(View.VISIBLE);
                couponNumberText.setText(settleResponse.getCouponInfo().getQuantity() + "");
            } else {
                couponNumberText.setVisibility(View.GONE);
            }
            couponPromptText.setText(settleResponse.getCouponInfo().getCouponName());
        }

        // Totals, freight and the final amounts are shown exactly as the server formats them. No
        // numbers are computed on the client.
        if (settleResponse.getSettlePriceInfo() != null) {
            totalPriceText.setText(settleResponse.getSettlePriceInfo().getTotalPrice());
            carriagePriceText.setText(settleResponse.getSettlePriceInfo().getFreight());
            submitPriceText.setText(settleResponse.getSettlePriceInfo().getActuallyPayAmount());

            payPriceText.setText(settleResponse.getSettlePriceInfo().getPayAmount());

            // Each optional discount row appears only when its amount string is non-empty. The
            // freight tip works the other way round: it is hidden when its text is empty.
            if (!TextUtils.isEmpty(settleResponse.getSettlePriceInfo().getPromotionAmount())) {
                activityPrivilegeLayout.setVisibility(View.VISIBLE);
                activityPrivilegeText.setText(settleResponse.getSettlePriceInfo().getPromotionAmount());
            } else {
                activityPrivilegeLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(settleResponse.getSettlePriceInfo().getCouponAmount())) {
                deductionPriceLayout.setVisibility(View.VISIBLE);
                deductionPriceText.setText(settleResponse.getSettlePriceInfo().getCouponAmount());
            } else {
                deductionPriceLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(settleResponse.getSettlePriceInfo().getWholePromotionAmount())) {
                allPrivilegeLayout.setVisibility(View.VISIBLE);
                allPrivilegeText.setText(settleResponse.getSettlePriceInfo().getWholePromotionAmount());
            } else {
                allPrivilegeLayout.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(settleResponse.getSettlePriceInfo().getFreightTip())) {
                carriageLabelText.setVisibility(View.GONE);
            } else {
                carriageLabelText.setVisibility(View.VISIBLE);
                carriageLabelText.setText(settleResponse.getSettlePriceInfo().getFreightTip());
            }
        }

        // When coins can be used, the check box is enabled and its selected state follows isUse.
        // When they cannot, the box is only disabled and keeps the selected state it had.
        if (settleResponse.getUBInfo() != null && settleResponse.getUBInfo().isSupportDeduction()) {
            $(R.id.activity_settlement_page_item_ub_liner).setVisibility(View.VISIBLE);
            ubPromptText.setText(settleResponse.getUBInfo().getText());
            if (settleResponse.getUBInfo().isCanUse()) {
                ubCheckBox.setEnabled(true);
                if (settleResponse.getUBInfo().isUse())
                    ubCheckBox.setSelected(true);
                else {
                    ubCheckBox.setSelected(false);
                }
            } else
                ubCheckBox.setEnabled(false);

        } else {
            $(R.id.activity_settlement_page_item_ub_liner).setVisibility(View.GONE);
        }
        // Selected only when the server sends exactly 1; any other value clears the selection.
        showPriceCheckBox.setSelected(settleResponse.getShowOrderPirceType() == 1);

        // Only the submit (10) and payment-way (7) refreshes drive the cash desk. On submit, with
        // the cash desk turned off, the order is created straight away when the reply was
        // successful. If the cash desk is
        // visible it is updated in place. Otherwise the pay sheet opens, but only when the reply
        // was successful. A type 7 refresh never creates the order here.
        if (settleBody.getSettleType() == 10 || settleBody.getSettleType() == 7) {
            // The direct-order path needs a non-null operate control. With operateControl null, a
            // type 10 reply goes to the cash-desk branches below instead of creating the order.
            if (settleBody.getSettleType() == 10 && settleResponse.getOperateControl() != null && !settleResponse.getOperateControl().isOpenCashDesk()) {
                if (isSuccessful) {
                    createOrder();
                }
            } else if (cashDeskDialog != null && !cashDeskDialog.isHidden()) {
                cashDeskDialog.updateCashDeskInfo(settleResponse.getCashDeskInfo());
            } else {
                if (isSuccessful) {
                    showPayWaySheet();
                }
            }
        }

        // The cash coupon row appears only when the operate control allows it. The arrow shows
        // only when the coupon info says cash coupons can be used, and a missing name shows as an
        // empty string.
        if (settleResponse.getOperateControl() != null && settleResponse.getOperateControl().isOpenCashCoupon()) {
            cashCouponLayout.setVisibility(View.VISIBLE);
            if (settleResponse == null || settleResponse.getCouponInfo() == null || !settleResponse.getCouponInfo().isCanUseCashCoupon()) {
                cashCouponArrow.setVisibility(View.GONE);
            } else {
                cashCouponArrow.setVisibility(View.VISIBLE);
            }

            if (settleResponse != null && settleResponse.getCouponInfo() != null) {
                cashCouponContentText.setText(TextUtils.isEmpty(settleResponse.getCouponInfo().getCashCouponName()) ? "" : settleResponse.getCouponInfo().getCashCouponName());
            }
        } else {
            cashCouponLayout.setVisibility(View.GONE);
        }
    }

    private TextView tipsText;
    private TextView consigneeNameText;
    private TextView telephoneText;
    private TextView addressTypeText;
    private TextView addressText;
    private TextView commoditiesTitleText;
    private SimpleDraweeView commodityImage1;
    private SimpleDraweeView commodityImage2;
    private SimpleDraweeView commodityImage3;
    private SimpleDraweeView commodityImage4;
    private SimpleDraweeView commodityImage5;

    private TextView commodityLabel1;
    private TextView commodityLabel2;
    private TextView commodityLabel3;
    private TextView commodityLabel4;
    private TextView commodityLabel5;

    private TextView vipText;
    private TextView deliveryDateText;
    private TextView invoiceContentText;
    private View invoiceLayout;

    private View cashCouponLayout;
    private TextView cashCouponContentText;
    private View cashCouponArrow;

    private EditText remarkEdit;    //留言
    private TextView couponNumberText;   //优惠券数量
    private TextView couponPromptText;
    private TextView totalPriceText;
    private TextView carriageLabelText;
    private TextView carriagePriceText;
    private TextView activityPrivilegeText;
    private TextView deductionPriceText;
    private TextView allPrivilegeText;
    private TextView payPriceText;
    private View activityPrivilegeLayout;
    private View deductionPriceLayout;
    private View allPrivilegeLayout;
    private CheckBox ubCheckBox;
    private TextView ubPromptText;
    private CheckBox showPriceCheckBox;
    private TextView submitPriceText;


    /**
     * Must run before any reply arrives, because renderPage and onError use these fields without
     * null checks.
     */
    private void initViews() {
        ((TextView) findViewById(R.id.txt_titmain)).setText("订单结算");

        tipsText= (TextView) $(R.id.activity_settlement_page_tips_text);
        consigneeNameText = (TextView) $(R.id.settlement_consignee_name);
        telephoneText = (TextView) $(R.id.settlement_telphone);
        addressTypeText = (TextView) $(R.id.settlement_address_type);
        addressText = (TextView) $(R.id.settlement_address);
        commoditiesTitleText = (TextView) $(R.id.activity_settlement_page_item_commodities_title);

        commodityImage1 = (SimpleDraweeView) $(R.id.activity_settlement_page_item_commodities_c1);
        commodityImage2 = (SimpleDraweeView) $(R.id.activity_settlement_page_item_commodities_c2);
        commodityImage3 = (SimpleDraweeView) $(R.id.activity_settlement_page_item_commodities_c3);
        commodityImage4 = (SimpleDraweeView) $(R.id.activity_settlement_page_item_commodities_c4);
        commodityImage5 = (SimpleDraweeView) $(R.id.activity_settlement_page_item_commodities_c5);

        commodityLabel1 = (TextView) $(R.id.activity_settlement_page_item_commodities_t1);
        commodityLabel2 = (TextView) $(R.id.activity_settlement_page_item_commodities_t2);
        commodityLabel3 = (TextView) $(R.id.activity_settlement_page_item_commodities_t3);
        commodityLabel4 = (TextView) $(R.id.activity_settlement_page_item_commodities_t4);
        commodityLabel5 = (TextView) $(R.id.activity_settlement_page_item_commodities_t5);

        vipText = (TextView) $(R.id.activity_settlement_page_item_data_vip);
        deliveryDateText = (TextView) $(R.id.activity_settlement_page_item_date_text);
        invoiceContentText = (TextView) $(R.id.activity_settlement_page_item_invoice_content_text);
        cashCouponContentText = (TextView) $(R.id.activity_settlement_page_item_cash_coupon_content_text);
        cashCouponArrow = $(R.id.activity_settlement_page_item_cash_coupon_arrow);
        invoiceLayout = $(R.id.activity_settlement_page_item_invoice_layout);
        cashCouponLayout = $(R.id.activity_settlement_page_item_cash_coupon_layout);
        remarkEdit = (EditText) $(R.id.activity_settlement_page_remark_edit);
        couponNumberText = (TextView) $(R.id.activity_settlement_page_item_coupon_number_text);
        couponPromptText = (TextView) $(R.id.activity_settlement_page_item_coupon_prompt_text);
        totalPriceText = (TextView) $(R.id.activity_settlement_page_item_total_price_total_price_text);
        carriageLabelText = (TextView) $(R.id.activity_settlement_page_item_total_price_carriage_label_text);
        carriagePriceText = (TextView) $(R.id.activity_settlement_page_item_total_price_carriage_price_text);
        activityPrivilegeText = (TextView) $(R.id.activity_settlement_page_item_total_price_activity_privilege_price_text);
        deductionPriceText = (TextView) $(R.id.activity_settlement_page_item_total_price_deduction_price_text);
        allPrivilegeText = (TextView) $(R.id.activity_settlement_page_item_total_price_all_privilege_price_text);
        payPriceText = (TextView) $(R.id.activity_settlement_page_item_total_price_pay_price_text);
        activityPrivilegeLayout = $(R.id.activity_settlement_page_item_total_price_activity_privilege_price_layout);
        deductionPriceLayout = $(R.id.activity_settlement_page_item_total_price_deduction_price_layout);
        allPrivilegeLayout = $(R.id.activity_settlement_page_item_total_price_all_privilege_price_layout);
        ubCheckBox = (CheckBox) $(R.id.activity_settlement_page_item_ub_btn);
        ubPromptText = (TextView) $(R.id.activity_settlement_page_item_ub_prompt_text);
        showPriceCheckBox = (CheckBox) $(R.id.activity_settlement_page_item_is_show_price_btn);
        submitPriceText = (TextView) $(R.id.activity_settlement_page_submit_price_text);
        settlementFailedView = $(R.id.activity_settlement_page_settlement_failed);
    }

    /**
     * Every id registered here is handled by this activity's onClick.
     */
    private void bindClickListeners() {
        setClickListener(R.id.activity_settlement_page_item_address_none);
        setClickListener(R.id.activity_settlement_page_item_address);
        setClickListener(R.id.activity_settlement_page_item_commodities);
        setClickListener(R.id.activity_settlement_page_item_data);
        setClickListener(R.id.activity_settlement_page_item_data_vip);
        setClickListener(R.id.activity_settlement_page_item_invoice_layout);
        setClickListener(R.id.activity_settlement_page_item_cash_coupon_layout);
        setClickListener(R.id.activity_settlement_page_item_coupon_layout);
        setClickListener(R.id.activity_settlement_page_item_ub_btn);
        setClickListener(R.id.activity_settlement_page_item_ub_icon_btn);
        setClickListener(R.id.activity_settlement_page_item_is_show_price_btn);
        setClickListener(R.id.activity_settlement_page_submit_btn);

        setClickListener(R.id.imgview_back);

        setClickListener(R.id.failed_refresh);

        setClickListener(R.id.activity_settlement_page_remark_edit);
        setClickListener(R.id.activity_settlement_page_item_is_show_price_btn);

    }

    private void setClickListener(int id) {
        $(id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and retry are handled first because they must work before any data has loaded.
        // Every other click needs settleResponse and is refused with a toast while it is null.
        switch (v.getId()) {
            case R.id.imgview_back:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.back.order.settle.click").setYgm_action_type("1"));
                finish();
                return;
            case R.id.failed_refresh:
                EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());
                refreshSettle(1);
                return;
        }
        if (settleResponse == null) {
            showShortText("结算页数据异常！");
            return;
        }
        switch (v.getId()) {
            case R.id.activity_settlement_page_item_address_none:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.adress.click").setYgm_action_type("1"));
                // The click is tracked before the rapid-click check, so a double tap is tracked
                // twice but acted on once. After that, the operate control can block address
                // changes and show its tip instead.
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                if (settleResponse.getOperateControl() != null && !settleResponse.getOperateControl().isCanClickAddress()) {
                    showShortText(settleResponse.getOperateControl().getTip());
                    return;
                }
                //没有地址时直接跳转新增地址页面
                Intent intent = new Intent();
                // With no address, the new-address page opens directly. Its result returns under
                // request code 414 and leads to a type 3 refresh.
                intent.setClass(mActivity, UISettlementAddressNewEdit.class);
                intent.putExtra("IsNewAddress", true);
                intent.putExtra("IsAddressManager", false);
                startActivityForResult(intent, 414);
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.consigneeaddress.click").setYgm_action_type("1"));
                break;
            case R.id.activity_settlement_page_item_address:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.adress.click").setYgm_action_type("1"));
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                if (settleResponse.getOperateControl() != null && !settleResponse.getOperateControl().isCanClickAddress()) {
                    showShortText(settleResponse.getOperateControl().getTip());
                    return;
                }
                showAddressSheet();
                break;
            case R.id.activity_settlement_page_item_commodities:
                // Opens the grouped commodity list built from the last reply. No refresh follows.
                OrderCommodityGroupActivity.start(mActivity, settleResponse.getCommodityGroups());
                EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.commoditylist.click").setYgm_action_type("1"));
                break;
            case R.id.activity_settlement_page_item_data:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.date.click").setYgm_action_type("1"));
                // Here the permission check comes before the rapid-click check, so a blocked tap
                // shows its tip on every press.
                if (settleResponse.getOperateControl() != null && !settleResponse.getOperateControl().isCanClickDelivery()) {
                    showShortText(settleResponse.getOperateControl().getTip());
                    return;
                }
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                showDeliveryPicker();
                break;
            case R.id.activity_settlement_page_item_data_vip:
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                // Passes the current gold member data. Because the dialog is built only once, this
                // argument has an effect only on the first tap.
                showGoldExplainDialog(settleResponse.getGoldMember());
                EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.time.click").setYgm_action_type("1"));
                break;
            case R.id.activity_settlement_page_item_invoice_layout:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.invoice.click").setYgm_action_type("1"));
                // The invoice page URL is the settings script with a filetype parameter, plus the
                // current invoice id when there is one; for example, id 7 appends &Id=7. The
                // result comes back as request code 412.
                String invoiceUrl = UrlConfig.reapplyInvoiceUrl + "page_invoicesetting.js?filetype=weex";
                if(settleResponse.getInvoiceInfo()!=null && !TextUtils.isEmpty(settleResponse.getInvoiceInfo().getInvoiceId())){
                    invoiceUrl=invoiceUrl+ ("&Id="+ settleResponse.getInvoiceInfo().getInvoiceId());
                }
                WeexBlockModelPage.start(mActivity, invoiceUrl, null, 412);

                break;
            case R.id.activity_settlement_page_item_cash_coupon_layout:
                EPlusTracker.trackAndSend(EPlusTracker.createCashCouponsEvent("ygm.cashcoupons.selectcoupons.click","1"));

                // Does nothing, silently, when cash coupons cannot be used.
                if(settleResponse==null || settleResponse.getCouponInfo()==null || !settleResponse.getCouponInfo().isCanUseCashCoupon()){
                    return;
                }
                Intent cashIntent = new Intent(this, CashCouponSelectActivity.class);
                // The total price text has its ¥ sign removed and is parsed as a number; for
                // example, ¥128.50 becomes 128.5. The selection returns with request code 0 and
                // result code 95571.
                cashIntent.putExtra("ActuallyPayAmount",Double.parseDouble(settleResponse.getSettlePriceInfo().getTotalPrice().replace("¥","")));
                startActivityForResult(cashIntent, 0);
                break;
            case R.id.activity_settlement_page_item_coupon_layout:
                if (settleResponse.getOperateControl() != null && !settleResponse.getOperateControl().isCanClickCoupon()) {
                    showShortText(settleResponse.getOperateControl().getTip());
                    return;
                }

                // Type 8 is written into the body before both the reply and the body are handed to
                // the coupon screen.
                settleBody.setSettleType(8);   //优惠券列表
                SettlementCouponActivity.start(mActivity, settleResponse, settleBody);
                EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.coupons.click").setYgm_action_type("1"));
                break;
            case R.id.activity_settlement_page_item_ub_btn:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.ublance.click").setYgm_action_type("1"));
                // A CheckBox toggles its checked state before the click listener runs, so
                // isChecked below is the new choice. The deduction amount is copied from the last
                // reply before the type 2 refresh.
                if (settleResponse.getUBInfo() != null) {
                    settleBody.getUBInfo().setDeductAmount(settleResponse.getUBInfo().getAmount());
                }
                settleBody.getUBInfo().setUse(ubCheckBox.isChecked());
                refreshSettle(2);     //更新U币
                break;
            case R.id.activity_settlement_page_item_ub_icon_btn:
                new InformingBuilder(mActivity)
                        .setType(1)
                        .setConfirmText(getResources().getString(R.string.coupon_iknow))
                        .setTitle(getResources().getString(R.string.ucoin_usage_title))
                        .setContent(mActivity.getString(R.string.ucoin_usage_content))
                        .create()
                        .show();
                break;
            case R.id.activity_settlement_page_item_is_show_price_btn:
                // Only tracked here. The box's state is read later, when the order is created.
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.distribution.click").setYgm_action_type("1"));
                break;
            case R.id.activity_settlement_page_remark_edit:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.message.click").setYgm_action_type("1"));
                break;
            case R.id.activity_settlement_page_submit_btn:
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.click").setYgm_action_type("1"));
                // Submitting is throttled and may be blocked by the operate control. After that,
                // pay info is queried, and the type 10 reply decides between the pay sheet and a
                // direct order.
                if (ClickThrottle.isRapidClick(v)) {
                    return;
                }
                if (settleResponse.getOperateControl() != null && !settleResponse.getOperateControl().isCanClickCashDesk()) {
                    showShortText(settleResponse.getOperateControl().getTip());
                    return;
                }
                startUnionPay();
                break;
        }
    }

    /**
     * 查询银联SE支付信息后提交结算
     */
    private void startUnionPay() {
        // Both outcomes lead to the same type 10 refresh. Only the tag differs, so a device that
        // cannot report pay info can still submit.
        UPPayAssistEx.getSEPayInfo(mActivity, new UPQuerySEPayInfoCallback() {
            @Override
            public void onResult(String tn, String sign, int messageCode, Bundle resultExtraInfo) {
                // On success the returned sign is stored as the tag.
                settleBody.setEmluatorTag(sign);
                refreshSettle(10);
            }

            @Override
            public void onError(String message, String tn, String sign, String resultExtraInfo) {
                // On error the tag is cleared, so a sign from an earlier success is not sent
                // again.
                settleBody.setEmluatorTag("");
                TimeLogger.logTagged("SettlementPageActivity", "该手机不支持XXPay");
                refreshSettle(10);
            }
        });
    }

    private void showPayWaySheet() {
        // Because of this guard, repeated type 10 or 7 replies open at most one sheet at a time.
        if (paySheetShowing)
            return;

        paySheetShowing = true;
        bottomSheet = new com.mic.bottomsheetlib.BottomSheetBuilder(SettlementPageActivity.this).setOnDismissListener(new com.mic.bottomsheetlib.sheet.SheetDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing these references lets the next qualifying reply build a new sheet, and
                // makes onAction ignore clicks from a sheet that is already gone.
                paySheetShowing = false;
                bottomSheet = null;
                cashDeskDialog = null;
                payWayDialog = null;
            }
        }).setCallback(new com.mic.bottomsheetlib.sheet.SheetCallback() {
            @Override
            public void onBackPressed(com.mic.bottomsheetlib.sheet.BottomSheet dialog, int action) {
                // A positive action steps back one page inside the sheet. Otherwise, for example
                // on the first page, the back press asks whether to give up.
                if (action > 0) {
                    dialog.back();
                } else {
                    showGiveUpDialog();
                }
            }

            @Override
            public void onCloseClick(com.mic.bottomsheetlib.sheet.BottomSheet dialog, int action) {
                // The close button and a tap outside both ask before giving up, so the sheet never
                // closes without a choice.
                showGiveUpDialog();
            }

            @Override
            public void onOutsideClick(com.mic.bottomsheetlib.sheet.BottomSheet dialog, int action) {
                showGiveUpDialog();
            }
        }).build();
        bottomSheet.show();

        // The cash desk is the first page pushed, built from the cash desk info of the reply that
        // opened the sheet. Later type 7 replies update it in place.
        cashDeskDialog = CashDeskFragment.newInstance(settleResponse.getCashDeskInfo());
        cashDeskDialog.setOnActionListener(this);
        bottomSheet.push(cashDeskDialog, new com.mic.bottomsheetlib.config.SheetConfig().setTitle("选择支付方式").setButtons(false, true));
    }

    private void showDeliveryPicker() {
        EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.time.click.rightarrow").setYgm_action_type("1"));
        // A reply that is RTC and has a date list, or a member of an open gold programme, gets the
        // two-level date and time picker. Everyone else gets the date-only picker. onDateSet tests
        // the same conditions to read the chosen indexes.
        if (settleResponse.isRTC() && settleResponse.getDeliveryDateList() != null) {
            showGoldDeliveryPicker();
        } else if (settleResponse.getGoldMember() != null && settleResponse.getGoldMember().isGoldMember()
                && settleResponse.getGoldMember().isOpenGoldMember()) {
            showGoldDeliveryPicker();
        } else {
            showYearDeliveryPicker();
        }
    }

    private void showAddressSheet() {
        // As with the pay sheet, this guard keeps a single address sheet open.
        if (addressSheetShowing)
            return;
        addressSheetShowing = true;
        addressSheet = new com.mic.bottomsheetlib.BottomSheetBuilder(SettlementPageActivity.this).setOnDismissListener(new com.mic.bottomsheetlib.sheet.SheetDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                addressSheetShowing = false;
                addressSheet = null;
                addressSelector = null;
                // A pending in-sheet edit is refreshed only once, when the sheet closes.
                if (addressChangePending) {
                    refreshSettle(3);
                    addressChangePending = false;
                }
            }
        }).build();
        addressSheet.show();

        // The selector starts from the current consignee id, or from an empty string when the
        // reply has no consignee or no id.
        addressSelector = ConsigneeFragment.newInstance(settleResponse.getConsigneeInfo() == null
                || settleResponse.getConsigneeInfo().getConsigneeId() == null ? "" :
                settleResponse.getConsigneeInfo().getConsigneeId());
        addressSelector.setOnConsigneeListener(new ConsigneeFragment.ConsigneeFragmentListener() {
            @Override
            public void onConsigneeSelected(String consigneeId) {
                // The choice is sent right away with type 3. Clearing the pending flag stops the
                // dismiss listener from sending a second refresh.
                settleBody.setConsigneeId(consigneeId);

                settleBody.setConsigneeId(consigneeId);
                addressChangePending = false;
                refreshSettle(3);
            }

            @Override
            public void onAddressesChanged() {
                // After the address list changes, an empty id is sent so the reply chooses the
                // consignee. renderPage then copies the chosen id back into the body.
                settleBody.setConsigneeId("");
                refreshSettle(3);
            }

            @Override
            public void onAddAddress() {
                // The sheet is closed first, then the new-address page opens. Its result arrives
                // as request code 414.
                addressSheet.dismiss();
                Intent intent = new Intent();
                intent.setClass(mActivity, UISettlementAddressNewEdit.class);
                intent.putExtra("IsNewAddress", true);
                intent.putExtra("IsAddressManager", false);
                startActivityForResult(intent, 414);
            }

            @Override
            public void onConsigneeUpdated(String consigneeId) {
                // Only recorded here. The refresh is deferred to the sheet's dismiss listener.
                settleBody.setConsigneeId(consigneeId);
                addressChangePending = true;
            }
        });
        addressSheet.push(addressSelector, new com.mic.bottomsheetlib.config.SheetConfig().setTitle("收货地址").setButtons(false, true));
    }

    private void showGoldExplainDialog(final RefreshSettleResponseBean.GoldMember goldMember) {
        // The dialog is built only when none exists. The icon and description URL are loaded at
        // that point, and both the close area and the OK button just dismiss it.
        if (goldExplainDialog == null) {
            goldExplainDialog = new Dialog(mActivity, R.style.DialogStyle);
            View contentView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_gold_explain, null);
            contentView.findViewById(R.id.dialog_gold_nocontent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goldExplainDialog != null && goldExplainDialog.isShowing())
                        goldExplainDialog.dismiss();
                }
            });
            SimpleDraweeView goldIcon = ((SimpleDraweeView) contentView.findViewById(R.id.dialog_gold_icon));
            goldIcon.setImageURI(goldMember.getLevelIcon());
            WebView webView = ((WebView) contentView.findViewById(R.id.dialog_gold_webView));
            webView.loadUrl(goldMember.getDescriptionUrl());
            contentView.findViewById(R.id.dialog_gold_click_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goldExplainDialog != null && goldExplainDialog.isShowing())
                        goldExplainDialog.dismiss();
                }
            });
            goldExplainDialog.setContentView(contentView);
            goldExplainDialog.setCanceledOnTouchOutside(false);
        }
        // Later calls only show the dialog that already exists.
        goldExplainDialog.show();
    }

    /**
     * 日期和时间段两级选择器
     */
    private void showGoldDeliveryPicker() {
        // An empty date list opens no picker. This also guarantees the date looked up in
        // findDeliveryTimeIndex exists.
        if (settleResponse.getDeliveryDateList() == null || settleResponse.getDeliveryDateList().size() < 1)
            return;
        // The starting positions come from matching the current delivery date text against the
        // list. The time wheel starts from a copy of the matched date's times, and the date wheel
        // from a copy of the date list.
        int yearIndex = findDeliveryDateIndex(settleResponse.getDeliveryDate().getDateText());
        goldTimeAdapter = new DateTimeGoldAdapter(mActivity, new ArrayList<>(settleResponse.getDeliveryDateList().get(yearIndex).getTimeList()));
        Context context = mActivity;
        List<RefreshSettleResponseBean.DeliveryDate> deliveryDateList = settleResponse.getDeliveryDateList();
        com.jzxiang.pickerview.TimePickerDialog yearMonthPicker = new com.jzxiang.pickerview.TimePickerDialog.Builder().setType(Type.YEAR_MONTH)
                .setCyclic(true)
                .setTitleString("配送日期").setTitleTextSize(15)
                .setTitleTextColor(Color.BLACK)
                .setToolBarBackgroundColor(Color.parseColor("#F9F9F9"))
                .setSureTextColor(Color.parseColor("#008842"))
                .setWheelItemTextNormalColor(Color.parseColor("#808080"))
                .setWheelItemTextSelectorColor(Color.BLACK)
                .setLineColor(Color.parseColor("#008842"))
                .setCanceledOnTouchOutside(true)
                .setSecondWheelAdapter(goldTimeAdapter)
                .setFirstWheelAdapter(new DateTimeYearAdapter(context, new ArrayList<>(deliveryDateList)))
                .setCallBack(this)
                .build();
        // Initial wheel positions are written into the dialog's config after it is built and
        // before it is shown.
        yearMonthPicker.getConfig().firstWheelIndex = yearIndex;
        // The time position is looked up inside the date matched above. An unknown or empty time
        // falls back to 0.
        yearMonthPicker.getConfig().secondWheelIndex = findDeliveryTimeIndex(settleResponse.getDeliveryDate().getTime());
        yearMonthPicker.show(getSupportFragmentManager(), "year_month");

    }

    private void showYearDeliveryPicker() {
        // An empty or missing date list opens no picker. The single wheel shows date texts, and
        // onDateSet uses only the first index.
        if (settleResponse.getDeliveryDateList() == null || settleResponse.getDeliveryDateList().size() < 1)
            return;
        Context context = mActivity;
        List<RefreshSettleResponseBean.DeliveryDate> deliveryDateList = settleResponse.getDeliveryDateList();
        com.jzxiang.pickerview.TimePickerDialog yearMonthPicker = new com.jzxiang.pickerview.TimePickerDialog.Builder().setType(Type.YEAR)
                .setCyclic(true)
                .setTitleString("配送日期").setTitleTextSize(15)
                .setTitleTextColor(Color.BLACK)
                .setToolBarBackgroundColor(Color.parseColor("#F9F9F9"))
                .setSureTextColor(Color.parseColor("#008842"))
                .setWheelItemTextNormalColor(Color.parseColor("#808080"))
                .setWheelItemTextSelectorColor(Color.BLACK)
                .setLineColor(Color.parseColor("#008842"))
                .setCanceledOnTouchOutside(true)
                .setFirstWheelAdapter(new DateTimeYearAdapter(context, deliveryDateList))
                .setCallBack(this)
                .build();
        // Preselects the current date. With no match it starts at 0.
        yearMonthPicker.getConfig().firstWheelIndex = findDeliveryDateIndex(settleResponse.getDeliveryDate().getDateText());
        yearMonthPicker.show(getSupportFragmentManager(), "year");
    }

    private int findDeliveryDateIndex(String dateText) {
        // A linear scan in which the last match wins and 0 is the default. For example, texts [A,
        // B, A] with dateText A give 2, and an empty or unknown text gives 0.
        int yearIndex = 0;
        if (settleResponse.getDeliveryDateList() != null && !TextUtils.isEmpty(dateText)) {
            for (int i = 0; i < settleResponse.getDeliveryDateList().size(); i++) {
                if (dateText.equals(settleResponse.getDeliveryDateList().get(i).getDateText())) {
                    yearIndex = i;
                }
            }
        }
        return yearIndex;
    }

    /**
     * Only the current date's time list is searched. With no match or an empty time, the result is
     * 0.
     */
    private int findDeliveryTimeIndex(String time) {
        // Needs a non-null date list. It is only called from showGoldDeliveryPicker, after that
        // method's empty check.
        int index = 0;
        int dateIndex = findDeliveryDateIndex(settleResponse.getDeliveryDate().getDateText());
        // A null time list or an empty time skips the scan and returns 0. As with dates, the last
        // match wins.
        if (settleResponse.getDeliveryDateList().get(dateIndex).getTimeList() != null && !TextUtils.isEmpty(time)) {
            for (int i = 0; i < settleResponse.getDeliveryDateList().get(dateIndex).getTimeList().size(); i++) {
                if (time.equals(settleResponse.getDeliveryDateList().get(dateIndex).getTimeList().get(i).getTime())) {
                    index = i;
                }
            }
        }
        return index;
    }


    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog timePickerView, long millseconds) {

    }

    /**
     * vale[0] is the date index. For the two-level picker vale[1] is the time index within that date.
     * Indices beyond the list sizes leave the body unchanged, but the type 4 refresh is still
     * sent.
     */
    @Override
    public void onDateSet(com.jzxiang.pickerview.TimePickerDialog timePickerView, int... vale) {
        // The branch taken here matches the one showDeliveryPicker used to pick the picker type.
        // The two-level picker's indexes go to the date-and-time path, and the date-only picker's
        // single index only sets the date.
        boolean timePicked = settleResponse.isRTC() && settleResponse.getDeliveryDateList() != null;
        if (timePicked || settleResponse.getGoldMember() != null && settleResponse.getGoldMember().isOpenGoldMember()) {
            if (timePicked || settleResponse.getGoldMember().isGoldMember()) {
                // For example, choosing date index 2 and slot 1 sets the date from item 2, and
                // then the time and time type from item 1 of that date's time list.
                if (settleResponse.getDeliveryDateList() != null && settleResponse.getDeliveryDateList().size() > vale[0]) {
                    settleBody.setDeliveryDate(settleResponse.getDeliveryDateList().get(vale[0]).getDate());
                }
                if (settleResponse.getDeliveryDateList() != null && settleResponse.getDeliveryDateList().size() > 0
                        && settleResponse.getDeliveryDateList().get(vale[0]).getTimeList() != null
                        && settleResponse.getDeliveryDateList().get(vale[0]).getTimeList().size() > vale[1]) {
                    settleBody.setDeliveryTime(settleResponse.getDeliveryDateList().get(vale[0]).getTimeList().get(vale[1]).getTime());
                    settleBody.setDeliveryTimeType(settleResponse.getDeliveryDateList().get(vale[0]).getTimeList().get(vale[1]).getType());
                }
            } else {
                //配送年月日处理
                if (settleResponse.getDeliveryDateList() != null && settleResponse.getDeliveryDateList().size() > vale[0]) {
                    settleBody.setDeliveryDate(settleResponse.getDeliveryDateList().get(vale[0]).getDate());
                }
            }
        } else {
            if (settleResponse.getDeliveryDateList() != null && settleResponse.getDeliveryDateList().size() > vale[0]) {
                settleBody.setDeliveryDate(settleResponse.getDeliveryDateList().get(vale[0]).getDate());
            }
        }

        // Every pick, whether or not anything was written to the body, sends a type 4 refresh.
        refreshSettle(4);
    }

    @Override
    public void onWheelChanged(int wheel, int index) {
        // Moving the date wheel (wheel 0) replaces the time wheel's items with that date's time
        // list. Changes on the time wheel are ignored.
        if (goldTimeAdapter != null && wheel == 0) {
            goldTimeAdapter.clear();
            goldTimeAdapter.refresh(settleResponse.getDeliveryDateList().get(index).getTimeList());
        }
    }

    public static class DateTimeYearAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<RefreshSettleResponseBean.DeliveryDate> implements Serializable {

        private List<RefreshSettleResponseBean.DeliveryDate> list;

        /**
         * The list is kept so getString can label each row with its date text.
         */
        public DateTimeYearAdapter(Context context, List<RefreshSettleResponseBean.DeliveryDate> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public String getString(int index) {
            return list.get(index).getDateText();
        }
    }

    public static class DateTimeGoldAdapter extends com.jzxiang.pickerview.adapters.ListWheelAdapter<RefreshSettleResponseBean.DeliveryDate.DeliveryTime>
            implements Serializable {
        private List<RefreshSettleResponseBean.DeliveryDate.DeliveryTime> list;

        /**
         * Wheel adapter for time slots; each row shows the slot's time text.
         */
        public DateTimeGoldAdapter(Context context, List<RefreshSettleResponseBean.DeliveryDate.DeliveryTime> list) {
            super(context, list);
            this.list = list;
        }

        @Override
        public String getString(int index) {
            return list.get(index).getTime();
        }
    }

    @Override
    public void onAction(int action, Object[] param) {
        // Actions are ignored when the sheet is closed or the reply has no cash desk info. Action
        // 2 pushes the online list, 3 the cash-on-delivery list, 1 the password page, 4 and 6
        // refresh with type 7, 5 creates the order, and 7 resubmits with type 10.
        if (bottomSheet == null) {
            return;
        }
        if (settleResponse.getCashDeskInfo() == null) {
            return;
        }
        switch (action) {
            case 2: {
                if (settleResponse.getCashDeskInfo().getOnlineWays() == null) {
                    return;
                }
                payWayDialog = null;
                // A new list fragment is built on every push, from the current payment id and that
                // group's pay-way list. A group that is null ends the call early.
                payWayDialog = PaywayListFragment.newInstance(2,
                        settleResponse.getCashDeskInfo().getPaymentId(),
                        settleResponse.getCashDeskInfo().getOnlineWays().getPaywayList());
                payWayDialog.setOnPaywaySelectListener(this);
                if (bottomSheet != null) {
                    bottomSheet.push(payWayDialog, new com.mic.bottomsheetlib.config.SheetConfig().setTitle("在线支付").setButtons(true, false));
                }
                break;
            }
            case 3: {
                if (settleResponse.getCashDeskInfo().getOfflineWays() == null) {
                    return;
                }
                payWayDialog = null;
                // Same as the online case, using the offline ways.
                payWayDialog = PaywayListFragment.newInstance(3,
                        settleResponse.getCashDeskInfo().getPaymentId(),
                        settleResponse.getCashDeskInfo().getOfflineWays().getPaywayList());
                payWayDialog.setOnPaywaySelectListener(this);
                if (bottomSheet != null) {
                    bottomSheet.push(payWayDialog, new com.mic.bottomsheetlib.config.SheetConfig().setTitle("货到付款").setButtons(true, false));
                }
                break;
            }
            // param[0] is the error count (wrong tries) and param[1] the tip text, as the cash desk
            // hands them. The password fragment is created once and reused, so both values are set
            // again on every call.
            case 1: {
                if (passwordDialog == null) {
                    // Tip and error count are passed at creation and set again below for later calls.
                    passwordDialog = PaymentPasswordFragment.newInstance((String) param[1], (String) param[0]);
                }
                passwordDialog.setTipText((String) param[1]);
                passwordDialog.setErrorCount((String) param[0]);
                passwordDialog.setOnPasswordListener(this);
                if (bottomSheet != null) {
                    bottomSheet.push(passwordDialog, new com.mic.bottomsheetlib.config.SheetConfig().setTitle("输入支付密码").setButtons(true, false));
                }
                break;
            }
            case 4: {
                // param[0] must be a Boolean. It is stored together with the current payment id,
                // which falls back to an empty string, and then a type 7 refresh is sent.
                settleBody.setUseBalance((Boolean) param[0]);
                settleBody.addPayWay(settleResponse.getCashDeskInfo() != null ? settleResponse.getCashDeskInfo().getPaymentId() : "");
                refreshSettle(7);

                break;
            }
            case 5: {
                // Creates the order straight from the current body, without a refresh first.
                createOrder();
                break;
            }
            case 6: {
                // A type 7 refresh with the body as it is. renderPage then updates the visible
                // cash desk.
                refreshSettle(7);
                break;
            }
            case 7: {
                // Resubmits with type 10. The reply goes through the same order-or-cash-desk
                // decision in renderPage.
                refreshSettle(10);
                break;
            }
        }
    }

    @Override
    public void onPaywayChosen(RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway payway) {
        // A pay way with an id is recorded together with the cash desk's balance flag. A pay way
        // without an id re-adds the cash desk's current payment id.
        if (!TextUtils.isEmpty(payway.getPaymentId())) {
            settleBody.addPayWay(payway.getPaymentId());
            settleBody.setUseBalance(settleResponse.getCashDeskInfo().isUseBalance());
        } else {
            settleBody.addPayWay(settleResponse.getCashDeskInfo().getPaymentId());
        }
        // The sheet pops back to the cash desk before the type 7 refresh, so the reply updates the
        // visible cash desk instead of opening a new sheet.
        bottomSheet.back();
        refreshSettle(7);
    }

    @Override
    public void onOtherPaywayChosen(RefreshSettleResponseBean.CashDeskInfo.PaywayGroup.Payway payway) {
        // Same handling as onPaywayChosen, for the list of other ways.
        if (!TextUtils.isEmpty(payway.getPaymentId())) {
            settleBody.addPayWay(payway.getPaymentId());
            settleBody.setUseBalance(settleResponse.getCashDeskInfo().isUseBalance());
        } else {
            settleBody.addPayWay(settleResponse.getCashDeskInfo().getPaymentId());
        }
        bottomSheet.back();
        refreshSettle(7);
    }

    @Override
    public void onPasswordComplete(PwdInputViewForOrder inputView, String password) {
        // The password is put into the body and the order is created at once. The next
        // refreshSettle clears it again, so it stays in the body only until then.
        this.pwdInputView = inputView;
        if (settleBody != null) {
            settleBody.setPayPwd(password);
        }
        createOrder();
    }

    @Override
    public void onResetRequested() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 414 is the new-address page. A cancelled result, or one with no data, changes
        // nothing. Otherwise the returned id is set and a type 3 refresh is sent.
        if (requestCode == 414) {
            if (resultCode == RESULT_OK && data != null) {
                String selectId = data.getStringExtra("ConsigneeID");
                settleBody.setConsigneeId(selectId);
                refreshSettle(3);
            }
        } else if (requestCode == 412) {
            if (resultCode == RESULT_OK && data != null) {
                try {
                    // The invoice page returns JSON. A missing result becomes an empty string,
                    // which JSONObject rejects, so the catch below shows a toast and no refresh is
                    // sent.
                    String resultString = data.getStringExtra("weexResult") == null ?
                            "" : data.getStringExtra("weexResult");
                    JSONObject result = new JSONObject(resultString);
                    // When NeedInvoice is true, its Id is kept; otherwise the invoice id is
                    // cleared. For example, {"NeedInvoice":true,"Id":"9"} sends invoice id 9 with
                    // the type 5 refresh.
                    if (result.optBoolean("NeedInvoice")) {
                        settleBody.setInvoiceId(result.optString("Id"));
                    } else {
                        settleBody.setInvoiceId("");
                    }
                    refreshSettle(5);
                } catch (JSONException e) {
                    e.printStackTrace();
                    showShortText("服务器开小差了，请稍后再试");
                }

            }
        } else if (requestCode == 115) {
            if (resultCode == RESULT_OK && data != null) {
                // A manual no-coupon choice sets the flag and refreshes with type 8. Any other
                // result clears that flag first.
                boolean isManual = data.getBooleanExtra("isManualNoUseCoupon", false);
                if (isManual) {
                    settleBody.getCouponInfo().setManualNoUseCoupon(true);
                    refreshSettle(8);
                } else {
                    settleBody.getCouponInfo().setManualNoUseCoupon(false);
                    try {
                        boolean isCheckCodeSuccess = data.getBooleanExtra("isCheckCodeSuccess", false);
                        if (isCheckCodeSuccess) {
                            // When the coupon screen has already checked the code, its reply
                            // object replaces settleResponse and is rendered as successful without
                            // any request.
                            settleResponse = (RefreshSettleResponseBean) data.getSerializableExtra("RefreshSettleResponseBean");
                            renderPage(true);
                        } else {
                            // Otherwise the returned code is sent with coupon type 2 in a type 8
                            // refresh.
                            settleBody.getCouponInfo().setCouponCode(data.getStringExtra("coupon_code"));
                            settleBody.getCouponInfo().setCouponType(2);
                            refreshSettle(8);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showShortText("数据异常，请稍后尝试");
                    }
                }
            }
        } else if (requestCode == 0 && resultCode == 95571) {
            if (data != null) {
                settleBody.setCashCouponIds(data.getStringArrayListExtra("CashCouponIds"));
                refreshSettle(12);
            }
        }
    }

    /**
     * 放弃结算提示
     */
    private void showGiveUpDialog() {
        // Confirming only tracks the choice and keeps the sheet open. Cancelling dismisses the pay
        // sheet, whose listener clears the sheet state, and the settlement page itself stays open.
        InformingBuilder builder = new InformingBuilder(mActivity)
                .setType(2)
                .setConfirmText("要要要")
                .setCancelText("忍痛放弃")
                .setContent("真的不要了么？").setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.popup.want.click").setYgm_action_type("1"));
                    }

                    @Override
                    public void onButtonClick(View link, Object tag) {

                    }

                    @Override
                    public void onCancelClick(Object tag) {
                        // bottomSheet may already be null if the sheet was closed while this
                        // dialog was showing.
                        if (bottomSheet != null) {
                            bottomSheet.dismiss();
                        }
                        EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.popup.giveup.click").setYgm_action_type("1"));
                    }
                });
        builder.create().show();
    }

    /**
     * 密码输入错误提示框
     */
    private void showPasswordErrorDialog(String message) {
        // Shown for code 30001 with the server's message. Confirming opens phone verification to
        // reset the password. Cancelling clears the input for another try while the sheet stays
        // open.
        InformingBuilder builder = new InformingBuilder(mActivity)
                .setType(2)
                .setCancelText("重新输入")
                .setConfirmText("忘记密码")
                .setContent(message)
                .setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        //发起重置支付密码流程
                        Intent intent = new Intent();
                        intent.setClass(mActivity, UIPhoneVerification.class);
                        mActivity.startActivity(intent);
                        // 埋点：点击“忘记密码”
                        EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.popup.set.predeposit.password.forget.click").setYgm_action_type("1"));
                    }

                    @Override
                    public void onCancelClick(Object tag) {
                        // 埋点：点击“重新输入”
                        EPlusTracker.trackAndSend(EPlusTracker.createSettleWithTypeEvent("ygm.settle.popup.set.predeposit.password.reenter.click").setYgm_action_type("1"));

                        // pwdInputView is null if no password was ever completed.
                        if (null != pwdInputView) {
                            pwdInputView.clearInput();
                        }
                    }

                    @Override
                    public void onButtonClick(View link, Object tag) {

                    }
                });
        builder.create().show();
    }

    /**
     * 重置密码提示
     */
    private void showPasswordResetDialog() {
        // Detaches the input view's callbacks and greys it out so no further password can be
        // entered. Confirming the dialog then opens phone verification.
        if (null != pwdInputView) {
            pwdInputView.setInputCallBack(null);
            pwdInputView.setOnKeyListener(null);
            pwdInputView.setBackgroundColor(Color.parseColor("#E8E8E8"));
        }


        InformingBuilder builder = new InformingBuilder(mActivity)
                .setType(3)
                .setConfirmText("重置密码")
                .setContent("忘记密码？快去重新设置吧")
                .setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, UIPhoneVerification.class);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onButtonClick(View link, Object tag) {

                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }
                });
        builder.create().show();
    }

    private void createOrder() {
        // Reads the show-price box as 1 when checked and 0 otherwise, and takes the remark text.
        // Everything else in the body comes from earlier refreshes, so the order is created with
        // exactly what was last sent.
        settleBody.setShowOrderPirceType(showPriceCheckBox.isChecked() ? 1 : 0);
        if (remarkEdit.getText() != null) {
            settleBody.setRemark(remarkEdit.getText().toString());
        }
        // Posts the whole body to the order endpoint. A network failure only shows an error,
        // leaving the sheet and the page in place for another attempt.
        RequestBuilder.with(mActivity)
                .setApiCode("api/settle/Order/CreateOrder")
                .setRequestBody(settleBody)
                .execute(new ResponseCallback<BaseResponseBean<CreateOrderResponseBean>>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        e.printStackTrace();
                        showErrorText(Errors.E_10001);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<CreateOrderResponseBean> response) {
                        if (ResponseChecker.handleResponseCode(mActivity, response)) {
                            // A null code is turned into an empty string so the switch does not
                            // throw; it then falls to the default branch and shows the message.
                            switch (response.getCode() == null ? "" : response.getCode()) {
                                case "0":
                                    onOrderCreated(response.getData());
                                    break;
                                // Code 30001 means a wrong password, 30002 leads to the reset
                                // prompt, and 30003 to the duplicated-login dialog.
                                case "30001":
                                    showPasswordErrorDialog(response.getMessage());
                                    break;
                                case "30002":
                                    showPasswordResetDialog();
                                    break;
                                case "30003":
                                    showDuplicatedLoginDialog();
                                    break;
                                default:
                                    showShortText(response.getMessage());
                                    break;
                            }
                        }
                    }
                });
    }

    /**
     * 购物车返回提示
     */
    private void showCartReturnDialog(String message) {
        // Shown for refresh code 30006. Confirming sends a type 11 refresh; cancelling finishes
        // this activity.
        InformingBuilder builder = new InformingBuilder(mActivity)
                .setType(2)
                .setCancelText("返回购物车")
                .setConfirmText("继续购买")
                .setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }

                    @Override
                    public void onConfirm(Object tag) {
                        //重新刷新结算
                        refreshSettle(11);
                    }

                    @Override
                    public void onCancelClick(Object tag) {
                        //返回购物车
                        mActivity.finish();
                    }

                    @Override
                    public void onButtonClick(View link, Object tag) {

                    }
                })
                .setContent(message);
        builder.create().show();
    }

    private void showDuplicatedLoginDialog() {
        // Shown for order code 30003. Confirming opens the login screen, and this page stays
        // underneath.
        InformingBuilder builder = new InformingBuilder(mActivity)
                .setType(1)
                .setContent(mActivity.getString(R.string.duplicated_login))
                .setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onConfirm(Object tag) {
                        Intent intent = new Intent();
                        intent.setClass(mActivity, UILogin.class);
                        mActivity.startActivity(intent);
                    }

                    @Override
                    public void onButtonClick(View link, Object tag) {

                    }

                    @Override
                    public void onCancelClick(Object tag) {

                    }

                    @Override
                    public void onShow(Object tag) {

                    }

                    @Override
                    public void onDismiss(Object tag) {

                    }
                });
        builder.create().show();
    }

    private void onOrderCreated(CreateOrderResponseBean orderInfo) {
        // After a successful order, the session keyword is cleared first, then the order is
        // reported together with the last reply.
        Session.getInstance().setKeyword("");

        Session.getInstance().getAdTracker().reportOrder(orderInfo.getOrderId(), settleResponse);

        // A payment is reported only when balance was used and an online way name is set. The
        // amount is cut to an int, so 99.9 is reported as 99.
        if (settleResponse.getCashDeskInfo() != null && settleResponse.getCashDeskInfo().isUseBalance() &&
                !TextUtils.isEmpty(settleResponse.getCashDeskInfo().getOnlineWayName())) {
            double actuallyPayAmount = settleResponse.getCashDeskInfo().getActuallyPayAmount();
            Session.getInstance().getAdTracker().reportPayment(orderInfo.getOrderId(), (int) actuallyPayAmount, null);
        }

        // 埋点
        EPlusTracker.trackAndSend(
                EPlusTracker.createSettleEvent("ygm.order.submit").setYgm_action_type("1").setYgm_action_tag("OK"));
        MobclickAgent.onEvent(mActivity, "CreateOrder");

        // 跳转到订单结果页
        Intent intent = new Intent();
        // The result page receives the order id and a flag marking that it was opened from
        // settlement.
        intent.putExtra("OrderId", orderInfo.getOrderId());
        intent.putExtra("IS_FROM_SETTLEMENT", true);

        intent.setClass(mActivity, UIOrderSuccee.class);
        mActivity.startActivity(intent);

        // The pay sheet is dismissed before finish so its dismiss listener runs. The activity then
        // closes, and the result page is left on top.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        finish();
    }
}
