/*
 * Receives the WeChat pay callback and shows the payment outcome screen. onCreate builds the views
 * and title bar, then passes the launching intent to the SDK handler, and onNewIntent does the
 * same for later intents, so onResp sees each result. A pay response goes to handlePayResult. On
 * success it reveals the result panel, reports the payment and asks the server whether a card or
 * banner can be offered; on cancel or failure it shows a toast and closes. Every branch except a
 * success with an empty order id stores the rewritten response in the Session under "PayResp".
 */
package com.norterix.app.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.UIGreetingCard;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.PayResultBanner;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.LinkNavigator;

import org.json.JSONException;
import org.json.JSONObject;

public class WXPayEntryActivity extends BaseUI implements IWXAPIEventHandler {

    /**
     * Created in onCreate and reused by onNewIntent, so later intents are routed through the same
     * handler.
     */
    private IWXAPI api;
    private View resultContent;
    private View cancelButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are looked up before the intent is handled, because the result path reads
        // resultContent and card_entry.
        initViews();
        initTitleBar();

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    private void initTitleBar() {
        findViewById(R.id.imgview_set).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.txt_titmain)).setText("支付中");
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
    }

    private void initViews() {
        resultContent = findViewById(R.id.pay_result_content);
        cancelButton = findViewById(R.id.pay_result_btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WXPayEntryActivity.this.finish();
            }
        });
        findViewById(R.id.card_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds a PayResultBanner only when the server returned a Banner. With no
                // tag, the tap opens the greeting card screen for the current pay order id. A
                // banner's link code takes precedence over its link URL, and if both are empty
                // nothing is opened. The activity finishes in every case.
                PayResultBanner banner = null;
                if (v.getTag() != null) {
                    banner = (PayResultBanner) v.getTag();
                }
                if (banner == null) {
                    EPlusTracker.trackAndSend(EPlusTracker.createPaymentEvent("ygm.payment.success.receivecard.click").setYgm_action_type("1"));
                    Intent intent = new Intent(WXPayEntryActivity.this, UIGreetingCard.class);
                    intent.putExtra("OrderId", Session.getInstance().getPayOrderId());
                    startActivity(intent);
                } else if (!TextUtils.isEmpty(banner.getLinkCode())) {
                    LinkNavigator.startActivityByLinkType(WXPayEntryActivity.this, banner.getLinkType(), banner.getLinkCode());
                } else if (!TextUtils.isEmpty(banner.getLinkUrl())) {
                    LinkNavigator.startActivityByLinkType(WXPayEntryActivity.this, banner.getLinkType(), banner.getLinkUrl());
                }
                finish();
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.pay_result);
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so a later getIntent returns the newest result rather than
        // the one that started the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Requests coming from the SDK are ignored; only responses are acted on.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // 支付结果
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Response types other than pay are dropped without any UI change.
            handlePayResult(resp.errCode, resp);
        }
    }

    /**
     * Maps the SDK error code onto the app's own codes, written back into resp: ERR_OK becomes 1,
     * user cancel becomes 2 and anything else becomes 0.
     */
    public void handlePayResult (int errorCode, BaseResp resp) {
        if (errorCode == BaseResp.ErrCode.ERR_OK) {
            // With no stored order id, the method returns before reporting or storing PayResp, and
            // the activity stays open.
            if (TextUtils.isEmpty(Session.getInstance().getPayOrderId())) {
                return;
            }
            saveOrderInfo();
            // The SDK response object itself is rewritten, and that same instance is what gets
            // stored in the Session below.
            resp.errCode = 1;
            resp.errStr = "支付成功";

            ArrayMap<String, String> params = new ArrayMap<String, String>();
            params.put("OrderId", Session.getInstance().getPayOrderId());
            // The card check runs asynchronously, so the card entry can appear after the result
            // panel is already visible.
            ApiClient.postApiWithObject("norterix.mapi.v4.order.checkordercangetcard", params, new ApiCallback() {
                @Override
                public void onSuccess(Object result, ApiRequest.ApiHead head) {
                    // The server reply is used only when its response code is "1" and its body is
                    // a non-null JSON string.
                    if (!"1".equals(head.getRspCode())) {
                        return;
                    }
                    if (result == null) {
                        return;
                    }
                    try {
                        JSONObject jsonObject1 = new JSONObject((String) result);
                        String imgUrl = jsonObject1.optString("CardImgUrl");
                        String isCanGet = jsonObject1.optString("IsCanGetOrderCard");
                        PayResultBanner banner = null;
                        JSONObject jsonObject = jsonObject1.optJSONObject("Banner");

                        // A Banner takes priority over the card image. Without one,
                        // IsCanGetOrderCard equal to "1" shows CardImgUrl with no tag, so a tap
                        // takes the greeting card path. When neither applies, the entry keeps its
                        // layout visibility.
                        if (jsonObject != null) {
                            banner = new Gson().fromJson(jsonObject.toString(), PayResultBanner.class);
                        }
                        if (banner != null) {
                            SimpleDraweeView cardEntry = (SimpleDraweeView) findViewById(R.id.card_entry);
                            cardEntry.setVisibility(View.VISIBLE);
                            cardEntry.setImageURI(banner.getIconUrl());
                            cardEntry.setTag(banner);
                        } else if ("1".equals(isCanGet)) {
                            SimpleDraweeView cardEntry = (SimpleDraweeView) findViewById(R.id.card_entry);
                            cardEntry.setVisibility(View.VISIBLE);
                            cardEntry.setImageURI(imgUrl);
                        }
                    } catch (JSONException e) {
                        // A malformed reply is only logged, and the card entry stays as it was.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception error, int errorCode) {

                }
            });
        } else if (errorCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            showShortText(R.string.dialog_pay_exit);
            resp.errCode = 2;
            resp.errStr = getString(R.string.dialog_pay_exit);
            finish();
        } else {
            showShortText(R.string.dialog_pay_failed);
            resp.errCode = 0;
            resp.errStr = "支付失败";
            finish();
        }
        // Runs after the async request is sent, so PayResp is stored before the card check
        // returns.
        Session.getInstance().setAttribute("PayResp", resp);
    }

    public void saveOrderInfo() {
        // Reveals the result panel, then reports the session's order id, amount and payment name
        // to the ad tracker.
        resultContent.setVisibility(View.VISIBLE);

        // 保存已支付订单
        Session.getInstance().getAdTracker().reportPayment(Session.getInstance().getPayOrderId(),Session.getInstance().getPayAmount(), Session.getInstance().getPayPaymentName());
    }
}
