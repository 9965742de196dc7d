/*
 * Shows the payment-success screen for one order and, after asking the server whether the order
 * qualifies, may reveal one image entry that leads either to a promotional banner link or to the
 * greeting-card screen. onCreate reads the order id and source flag from the intent and wires the
 * back, cancel and image clicks. It then posts the order id to the check-card endpoint, and the
 * response callback decides what the image shows and stores any banner in that view's tag. The
 * click handler later reads the tag to pick its branch, so the tag is the only state linking the
 * response to the click.
 */
package com.norterix.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.UIGreetingCard;
import com.norterix.app.base.BaseActivity;
import com.norterix.entity.model.PayResultBanner;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.TimeLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class PaySuccessActivity extends BaseActivity {

    private String orderId;
    /**
     * Overwritten in onCreate, where a missing extra yields 0 rather than this -1.
     */
    private int from = -1;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.pay_result);
        return R.layout.pay_result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.orderId = getIntent().getStringExtra("orderId");
        from = getIntent().getIntExtra("from", 0);
        $(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) $(R.id.txt_titmain)).setText(getString(R.string.pay_success));
        TextView btnCancel = (TextView) this
                .findViewById(R.id.pay_result_btn_cancel);
        // A source of 0 relabels the cancel button as going back to home. The cancel listener
        // below uses the same test: for 0 it just finishes, while any other value goes through
        // goHome.
        if (from == 0) {
            btnCancel.setText(R.string.pay_backtohome);
        }
        this.findViewById(R.id.card_entry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is set only when the server returned a banner; in the card case it stays
                // null, so a null tag means the greeting-card branch.
                PayResultBanner lastData = v.getTag() != null ? (PayResultBanner) v.getTag() : null;
                if (lastData == null) {
                    EPlusTracker.trackAndSend(EPlusTracker.createPaymentEvent("ygm.payment.success.receivecard.click")
                            .setYgm_action_type("1"));
                    Intent intent = new Intent(PaySuccessActivity.this,
                            UIGreetingCard.class);
                    intent.putExtra("OrderId", orderId);
                    startActivity(intent);
                } else {
                    EPlusTracker.trackAndSend(EPlusTracker.createPaySuccessEvent("ygm.pay.success.advertisement.click")
                            .setYgm_action_type("1")
                            .setYgm_action_referrer(lastData.getIconId())
                            .setYgm_action_ad_id(lastData.getIconId()));
                    // A link code takes precedence over a link URL. If both are empty no screen is
                    // opened, but the activity still finishes below.
                    if (!TextUtils.isEmpty(lastData.getLinkCode())) {
                        LinkNavigator.startActivityByLinkType(PaySuccessActivity.this, lastData.getLinkType(), lastData.getLinkCode());
                    } else if (!TextUtils.isEmpty(lastData.getLinkUrl())) {//跳转地址
                        LinkNavigator.startActivityByLinkType(PaySuccessActivity.this, lastData.getLinkType(), lastData.getLinkUrl());
                    }
                }
                // Both branches close this screen after starting the next one, or after starting
                // nothing.
                finish();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (from == 0) {
                    finish();
                } else {
                    goHome();
                }
            }
        });

        // Without an order id there is nothing to check, so the image entry is left untouched.
        if (orderId == null) {
            return;
        }
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<String, String>();
        params.put("OrderId", orderId);
        ApiClient.postApiWithParams("norterix.mapi.v4.order.checkordercangetcard", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int errorType) {
                TimeLogger.logMessage(e.getMessage());
            }

            @Override
            public void onSuccess(Object response, ApiRequest.ApiHead head) {
                // Any response code other than "1", or a missing body, leaves the screen as it is.
                if (!"1".equals(head.getRspCode())) {
                    return;
                }
                if (response == null) {
                    return;
                }
                JSONObject json;
                PayResultBanner payResultBanner = null;
                try {
                    // The body is cast to a String and parsed as JSON; a parse failure is printed
                    // and nothing is shown.
                    json = new JSONObject((String) response);
                    String cardImgUrl = json.optString("CardImgUrl");
                    String isCanGetOrderCard = json.optString("IsCanGetOrderCard");
                    JSONObject tmpBanner = json.optJSONObject("Banner");
                    if (tmpBanner != null) {
                        payResultBanner = new Gson().fromJson(tmpBanner.toString(), PayResultBanner.class);
                    }
                    // A banner wins over the card. For example, a response with both a Banner
                    // object and IsCanGetOrderCard "1" shows and tags the banner icon; the card
                    // image is used only when Banner is absent.
                    if (payResultBanner != null) {
                        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.card_entry);
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        simpleDraweeView.setImageURI(payResultBanner.getIconUrl());
                        simpleDraweeView.setTag(payResultBanner);
                    } else if ("1".equals(isCanGetOrderCard)) {
                        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) findViewById(R.id.card_entry);
                        simpleDraweeView.setVisibility(View.VISIBLE);
                        simpleDraweeView.setImageURI(cardImgUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void goHome() {
        // Sends a "change_activity" broadcast carrying ActivityCode 0 and IsFromMain false, then
        // redirects to MainActivity.
        Intent intent = new Intent("change_activity");
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityCode", 0);
        bundle.putBoolean("IsFromMain", false);
        intent.putExtras(bundle);
        sendBroadcast(intent);

        Redirect(MainActivity.class);
    }
}
