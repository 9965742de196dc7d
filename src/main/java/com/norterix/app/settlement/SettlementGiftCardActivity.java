/*
 * Gift-card checkout screen: it takes a settlement response and a request body from the launching
 * intent, re-queries the settle endpoint with the changed body, and lets the user pick a payment
 * way and an invoice before placing the order. The body is the shared state: a payment tap writes
 * slot 0 of its payment list with settle type 7, an invoice result sets its invoice id with type
 * 5, and paying sets type 9 before the order is created. Each successful refresh replaces
 * settleResponse, updates the price on the pay button and rebuilds the payment rows. A created
 * order goes to PayManager, whose activity results are forwarded from onActivityResult.
 */
package com.norterix.app.settlement;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.EWidget.ItemSettlementGiftCartView;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.pay.PayManager;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.EOrderBase;
import com.norterix.entity.model.RefreshGiftCardSettleBodyBean;
import com.norterix.entity.model.RefreshGiftCardSettleResponseBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.SafeToast;
import com.norterix.weexapp.activity.WeexBlockModelPage;
import com.norterix.weexapp.model.UrlConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class SettlementGiftCardActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Id of the chosen invoice; empty means none, and it is copied into the body's invoice id
     * after each invoice-page result.
     */
    private String invoiceId = "";
    private TextView invoiceContentText;
    private LinearLayout paymentContainer;
    private TextView payButton;
    private TextView titleView;
    /**
     * Latest cash-desk data; starts as the intent's copy and is replaced by each successful
     * refresh.
     */
    private RefreshGiftCardSettleResponseBean settleResponse;
    /**
     * Request body shared by every refresh and by order creation; its settle type tells the
     * refresh callback whether to reselect the payment way.
     */
    private RefreshGiftCardSettleBodyBean settleBody;
    /**
     * Created only once an order succeeds, so onActivityResult forwards nothing to it before then.
     */
    private PayManager orderHelper;

    @Override
    protected int getLayoutResId() {
        // Sets the content view here and returns 0 instead of a layout id.
        setContentView(R.layout.activity_settlement_gift_card);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }


    private void initViews() {
        // Both extras are required: the body is used at once, and the response's cash-desk info
        // supplies the first button price.
        settleResponse = (RefreshGiftCardSettleResponseBean) getIntent().getSerializableExtra("GiftGardResponse");
        settleBody = (RefreshGiftCardSettleBodyBean) getIntent().getSerializableExtra("GiftGardBody");
        // Type 7 makes the refresh callback copy the first entry of the returned payment list into
        // the body before rendering.
        settleBody.setSettleType(7);
        // The refresh starts before the views below are looked up; its success callback writes to
        // payButton and paymentContainer.
        refreshSettle();

        titleView = findViewById(R.id.txt_titmain);
        payButton = findViewById(R.id.toSettlement);
        payButton.setText(getResources().getString(R.string.gift_card_to_pay) + settleResponse.getCashDeskInfo().getPaymentPrice());
        invoiceContentText = findViewById(R.id.activity_settlement_page_item_invoice_content_text);
        paymentContainer = findViewById(R.id.activity_settlement_gift_card_container);
        payButton.setOnClickListener(this);
        titleView.setText("订单结算");
        findViewById(R.id.imgview_back).setOnClickListener(this);
        findViewById(R.id.imgview_set).setVisibility(View.GONE);
        findViewById(R.id.activity_settlement_page_item_invoice_layout).setOnClickListener(this);

    }

    private void renderPaymentWays() {
        // Only the online ways are rendered; when they are null the rows stay as they are and only
        // an error is logged.
        if (settleResponse.getCashDeskInfo().getOnlineWays() == null) {
            TimeLogger.logError("9527", "接口返回支付列表为空");
            return;
        }
        if (settleResponse.getCashDeskInfo().getOnlineWays() != null && settleResponse.getCashDeskInfo().getOnlineWays().getPaywayList().size() != 0) {
            // Clearing happens only for a non-empty list, so an empty list keeps whatever rows
            // were shown before.
            paymentContainer.removeAllViews();
            for (final RefreshGiftCardSettleResponseBean.CashDeskInfoBean.OnlineWays.PaywayListBean payway : settleResponse.getCashDeskInfo().getOnlineWays().getPaywayList()) {
                ItemSettlementGiftCartView view = new ItemSettlementGiftCartView(this);
                // An empty body payment list leaves every way unselected; a successful type 7
                // refresh fills slot 0 before this runs.
                if (settleBody.getPaymentWayList().size() > 0 && settleBody.getPaymentWayList().get(0).getPaymentId().equals(payway.getPaymentIdX())) {
                    payway.setSelect(true);
                } else {
                    payway.setSelect(false);
                }
                view.setData(payway);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the row already held in slot 0 sends no request.
                        if (settleBody.getPaymentWayList().size() > 0 && settleBody.getPaymentWayList().get(0).getPaymentId().equals(payway.getPaymentIdX())) {
                            return;
                        }
                        // Stores the new id and refreshes with type 7, then redraws at once so the
                        // tapped row shows as selected; a successful refresh later overwrites slot
                        // 0 with the first returned payment id and redraws again.
                        selectPaymentWay(payway.getPaymentIdX(), true);
                        renderPaymentWays();
                    }
                });
                paymentContainer.addView(view);
            }
        }
    }

    /**
     * Keeps one selected payment in the body: the first call adds an entry, later calls overwrite
     * slot 0. The refresh callback passes false, so storing its own choice starts no further
     * request.
     */
    private void selectPaymentWay(String paymentId, boolean isReFresh) {
        if (settleBody.getPaymentWayList().size() == 0) {
            settleBody.getPaymentWayList().add(new RefreshGiftCardSettleBodyBean.PaymentIdListBean(paymentId));
        } else {
            settleBody.getPaymentWayList().get(0).setPaymentId(paymentId);
        }
        if (isReFresh) {
            settleBody.setSettleType(7);
            refreshSettle();
        }
    }

    private void refreshSettle() {
        // Errors and unsuccessful results only show a toast and leave the previous response and
        // rows on screen.
        RequestBuilder.with(this).setShowLoading(true).setApiCode("api/settle/Settle/RefreshSettleGiftCard").setRequestBody(settleBody).execute(new ResponseCallback<BaseResponseBean<RefreshGiftCardSettleResponseBean>>() {
            @Override
            public void onError(Exception e, int requestCode) {
                SafeToast.show(SettlementGiftCardActivity.this, e.getMessage());
            }

            @Override
            public void onSuccess(BaseResponseBean<RefreshGiftCardSettleResponseBean> result) {
                if (result.isSuccessful()) {
                    settleResponse = result.getData();
                    // Only after a type 7 refresh does the selection move to the first id of
                    // paymentList; after an invoice refresh (type 5) the current choice is kept.
                    if (settleBody.getSettleType() == 7) {
                        selectPaymentWay(settleResponse.getCashDeskInfo().getPaymentList().get(0).getPaymentId(), false);
                    }
                    payButton.setText(getResources().getString(R.string.gift_card_to_pay) + settleResponse.getCashDeskInfo().getPaymentPrice());
                    renderPaymentWays();
                } else {
                    SafeToast.show(SettlementGiftCardActivity.this, result.getMessage());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        back();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                back();
                break;
            case R.id.activity_settlement_page_item_invoice_layout:
                // The invoice page gets the current invoice id when there is one; its result comes
                // back under request code 412.
                String url = UrlConfig.reapplyInvoiceUrl + "page_invoicesetting.js?filetype=weex";
                if (!TextUtils.isEmpty(invoiceId)) {
                    url += "&Id=" + invoiceId;
                }
                WeexBlockModelPage.start(mActivity, url, null, 412);
                break;
            case R.id.toSettlement:
                // The button stays disabled until the order request reports back, so repeated taps
                // cannot start a second order meanwhile.
                payButton.setEnabled(false);
                // Type 9 stays in the body until a payment tap or an invoice change sets 7 or 5.
                settleBody.setSettleType(9);
                RequestBuilder.with(this).setShowLoading(true).setApiCode("api/settle/Order/CreateOrderGiftCard").setRequestBody(settleBody).execute(new ResponseCallback<BaseResponseBean<EOrderBase>>() {
                    @Override
                    public void onError(Exception e, int requestCode) {
                        payButton.setEnabled(true);
                        SafeToast.show(SettlementGiftCardActivity.this, e.getMessage());
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<EOrderBase> result) {
                        payButton.setEnabled(true);

                        if (result.isSuccessful()) {
                            // Kept in a field so payment results arriving in onActivityResult can
                            // be forwarded to it.
                            orderHelper = new PayManager(SettlementGiftCardActivity.this);
                            orderHelper.setPayCallback(new PayManager.PayCallback() {
                                @Override
                                public void onPayResult(String information) {
                                    // Only the marker passed to requestPay below closes the page,
                                    // with result code 9527 for the caller; any other information
                                    // leaves the screen open.
                                    if (information.equals("retrunUrl")) {
                                        setResult(9527, null);
                                        finish();
                                    }
                                }
                            });
                            orderHelper.requestPay(result.getData().getOrderId(), "retrunUrl");

                        } else {
                            SafeToast.show(SettlementGiftCardActivity.this, result.getMessage());
                            TimeLogger.logError("9527", "礼品卡创建订单返回为false");
                        }

                    }
                });
                break;
        }
    }

    private void back() {
        // Only the cancel button leaves; confirming or dismissing the dialog keeps the user on the
        // checkout.
        new InformingBuilder(this).setType(2).setContent("\n真的不要了么？").setCancelText("忍痛放弃").setConfirmText("要要要").setCallback(new InformingBuilder.Callback() {
            @Override
            public void onConfirm(Object tag) {

            }

            @Override
            public void onButtonClick(View buttonView, Object tag) {

            }

            @Override
            public void onDismiss(Object tag) {

            }

            @Override
            public void onShow(Object tag) {

            }

            @Override
            public void onCancelClick(Object tag) {
                finish();
            }
        }).create().show();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Payment results are forwarded only while getWxPayState() returns 0, before the invoice
        // result is handled and whatever the request code.
        if (orderHelper != null && orderHelper.getWxPayState() == 0) {
            orderHelper.onActivityResult(requestCode, resultCode, intent);
        }
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == 412 && intent != null && resultCode == RESULT_OK) {
            try {
                // A missing weexResult becomes an empty string, which JSONObject rejects with a
                // JSONException, so it ends in the error toast below.
                JSONObject success = new JSONObject(intent.getStringExtra("weexResult") == null ? "" : intent.getStringExtra("weexResult"));
                if (success.optBoolean("NeedInvoice")) {

                    // Refreshes only when the returned Id differs, so picking the same invoice
                    // again only updates the label.
                    if (!invoiceId.equals(success.optString("Id"))) {
                        invoiceId = success.optString("Id");
                        settleBody.setInvoiceId(invoiceId);
                        settleBody.setSettleType(5);
                        refreshSettle();
                    }
                    // Without a taxpayer number the personal-invoice label is shown; otherwise
                    // title and number go on two lines.
                    if (TextUtils.isEmpty(success.optString("TaxerNum"))) {
                        invoiceContentText.setText("个人发票");
                    } else {
                        invoiceContentText.setText(success.optString("InvoiceTitle") + "\n" + success.optString("TaxerNum"));
                    }
                } else {
                    // Declining an invoice always clears the id and refreshes with type 5, even
                    // when none was set.
                    invoiceId = "";
                    settleBody.setInvoiceId(invoiceId);
                    settleBody.setSettleType(5);
                    refreshSettle();
                    invoiceContentText.setText("不需要发票");

                }

            } catch (JSONException e) {
                e.printStackTrace();
                showShortText("服务器开小差了，请稍后再试");
            }
        }
    }
}
