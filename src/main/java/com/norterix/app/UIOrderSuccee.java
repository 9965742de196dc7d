/*
 * An Android activity that loads one order's payment details, shows them, and then starts the
 * payment through whichever channel the server names. On first resume it runs the "get" task;
 * onAsyncTaskEnd hands the response to fillOrderData, which caches the pay fields and calls
 * startPayCountdown, and after 1.6 s a Timer thread calls launchPayment. launchPayment picks a
 * native payment SDK or a web page from payWay and payMethod and records the choice in payChannel.
 * Results come back through three routes: the SDK handlers, onActivityResult keyed by payChannel,
 * or a new intent read in onResume. A success runs the "call" task, which notifies the server and
 * opens PaySuccessActivity.
 */
package com.norterix.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bankabc.sdk.BankAbcPay;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.icbc.paysdk.ICBCAPI;
import com.snpay.sdk.app.PayResultStatus;
import com.snpay.sdk.app.PayTask;
import com.snpay.sdk.model.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.UPQuerySEPayInfoCallback;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.PaySuccessActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.Session;
import com.norterix.entity.model.ICBCInfo;
import com.norterix.net.ApiClient2;
import com.norterix.utils.AliPayResult;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.SafeToast;
import com.norterix.utils.TimeLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * The keys "get" and "call" passed to executeAsyncTask are the same keys matched in
 * onAsyncTaskInBackground and onAsyncTaskEnd.
 */
public class UIOrderSuccee extends BaseUI implements View.OnClickListener {

    private TextView orderNumberText;
    private TextView payPriceText;
    private TextView paymentText;
    private TextView tipPaymentText;
    private TextView deliveryText;
    private Button detailButton;
    private Button goButton;
    private Button backButton;
    private TextView despText;
    private ImageView pointImage;
    private ImageView backImage;
    private ImageView settingsImage;
    private TextView titleText;
    private LinearLayout orderLayout;
    /**
     * Created in startPayCountdown and cancelled in onPause, so leaving the screen within 1.6 s
     * stops launchPayment from running.
     */
    private Timer countdownTimer;
    /**
     * Set to true when the countdown starts and never reset. After that, onResume closes the
     * screen instead of fetching the order again.
     */
    private boolean isPayPending = false;

    /**
     * Null until fillOrderData runs. startWeChatPay reads the prepay fields from it, and the
     * UnionPay calls read the PayData entry.
     */
    private Map<String, String> payParams;
    private String orderId = "";
    private String paymentId = "";
    /**
     * Either the raw PayData or PayData with a quoted, URL-encoded sign and an RSA sign_type
     * appended, depending on payMethod in fillOrderData.
     */
    private String payData = "";
    private String payUrl = "";
    private String payWay = "";
    private String payMethod;
    private String emulatorTag;
    /**
     * PayAmount times 100, truncated by the int cast. For example, "12.5" gives 1250. It keeps its
     * previous value, 0 at first, when the amount does not parse.
     */
    private int payAmountCents;
    /**
     * Read from the launching intent and cleared when the order waits for online payment. While
     * true, startPayCountdown does nothing and backToMain acts.
     */
    private boolean isFromSettlement = false;
    private String paymentName;
    private IWXAPI wxApi;
    /**
     * Set by launchPayment just before a channel is started. onActivityResult chooses its branch
     * by this value.
     */
    private String payChannel = "";
    private String returnUrl = "";

    /**
     * A no-argument Handler created with the activity binds to the UI thread's looper. The payment
     * worker thread posts the synchronous result string here with what set to 1.
     */
    @SuppressWarnings("deprecation")
    private Handler alipayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The result string is parsed before checking what; only messages with what equal to 1
            // are acted on.
            AliPayResult result = new AliPayResult((String) msg.obj);
            if (msg.what == 1) {
                if (result.getResultStatus().equals("9000")) {
                    // A "9000" status is reported to the ad tracker, and then the "call" task
                    // confirms the payment with the server.
                    Session.getInstance().getAdTracker().reportPayment(orderId, payAmountCents, paymentName);
                    executeAsyncTask("call");
                } else {
                    if (result.getMemo() != null) {
                        showShortText(result.getMemo());
                    } else {
                        showShortText("");
                    }

                    // On any other status the memo is shown and the screen closes, so the user has
                    // to start the payment again from the order.
                    finish();
                }
            }
        }
    };

    /**
     * Receives the PayResult object from the synchronous PayTask call on the worker thread and
     * acts on it on the UI thread; msg.what is not checked.
     */
    private Handler payTaskHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayResult payResult = (PayResult) msg.obj;
            String resultInfo = payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // TextUtils.equals tolerates a null status. Anything other than the success code shows
            // the result text and closes the screen.
            if (TextUtils.equals(resultStatus, PayResultStatus.REQ_SUCCESS_CODE.getText())) {
                Session.getInstance().getAdTracker().reportPayment(orderId, payAmountCents, paymentName);
                executeAsyncTask("call");
            } else {
                showShortText(resultInfo);
                finish();
            }
        }
    };

    //错误的提示信息
    private Handler errorHandler = new Handler() {
        // Lets the worker thread show an error toast on the UI thread; the screen then closes
        // after 2 s.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String errorMessage = (String) msg.obj;
            showShortText(errorMessage);
            finishDelayed(2000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    /**
     * Replacing the stored intent lets onResume, which runs after onNewIntent, read the extras a
     * bank app returns with rather than the original launch extras.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.setIntent(intent);
    }

    /**
     * onResume takes one of three paths: a return intent carrying a bank callback parameter, a
     * return from the ABCE bank app, or the normal path that loads the order or closes after a
     * payment has started.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent().getAction() != null && getIntent().getAction().equals("")) {
            try {
                // The CCBPARAM extra is parsed as a URI and its SUCCESS query parameter decides
                // the outcome. A missing parameter gives null, the equals call then throws, and
                // the catch below only prints the trace.
                String cCBParam = getIntent().getStringExtra("CCBPARAM");
                if (cCBParam != null && !TextUtils.isEmpty(cCBParam)) {
                    Uri uri = Uri.parse("" + cCBParam);
                    String resultCode = uri.getQueryParameter("SUCCESS");

                    if (resultCode.equals("")) {
                        goToPaySuccess();
                    } else {
                        showShortText("支付异常,请尝试重新发起支付");
                        finish();
                    }
                } else {
                    showShortText("支付失败,请尝试重新发起支付");
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // On the very first resume payMethod is still null because fillOrderData has not run
            // yet. TextUtils.equals accepts that null, so this falls through to the order-loading
            // branch.
            TimeLogger.logTagged("UIOrderSuccess", payMethod);
            if (TextUtils.equals(payMethod, "ABCE")) {
                // This extra arrives on the intent the bank app returns with, delivered through
                // onNewIntent.
                String from = getIntent().getStringExtra("from_bankabc_param");
                TimeLogger.logTagged("UIOrderSuccess", from);

                if (!TextUtils.isEmpty(from)) {
                    if (from.contains("")) {
                        despText.setText("正在查询支付结果");
                        // Queries the server with the "call" task; its completion opens the
                        // success page.
                        executeAsyncTask("call");
                        showShortText("");

                    } else if (from.contains("")) {
                        showShortText("");
                        finishDelayed(3000);
                    } else if (from.contains(String.valueOf(""))) {
                        showShortText("已存在成功支付的订单");
                        finishDelayed(3000);
                    } else {
                        showShortText("支付异常,请尝试重新发起支付");
                        finishDelayed(3000);
                    }
                }
            } else {
                // Coming back here after a payment was launched, for example from another app or a
                // web page, closes the screen after 500 ms. Otherwise the order is fetched with
                // the "get" task.
                if (isPayPending) {
                    // 已发起过支付流程，返回此页面后延时500毫秒关闭
                    finishDelayed(500);
                } else {
                    executeAsyncTask("get");
                }
            }
        }
    }

    /**
     * The no-argument Handler binds to the calling thread's looper, so this must be called from a
     * thread that has one, such as the UI thread.
     */
    private void finishDelayed(int delayMills) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMills);
    }

    /**
     * If the user leaves before the 1.6 s delay ends, no payment is launched. isPayPending is
     * already true, however, so the next resume closes the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        // 取消定时器
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Binds the views and click listeners and reads OrderId and IS_FROM_SETTLEMENT from the
     * intent. orderId is null when the extra is absent.
     */
    protected void initViews() {

        orderNumberText = (TextView) findViewById(R.id.ordersucess_txtnum);
        payPriceText = (TextView) findViewById(R.id.ordersucess_txtpayprice);
        paymentText = (TextView) findViewById(R.id.ordersucess_txtpayment);
        tipPaymentText = (TextView) findViewById(R.id.ordersucess_txttippaymt);
        deliveryText = (TextView) findViewById(R.id.ordersucess_txtdelivy);
        detailButton = (Button) findViewById(R.id.ordersucess_btndetl);
        goButton = (Button) findViewById(R.id.ordersucess_btngo);
        despText = (TextView) findViewById(R.id.ordersucess_txtdesp);
        pointImage = (ImageView) findViewById(R.id.ordersucess_txtpoint);
        backButton = (Button) findViewById(R.id.ordersucess_btnback);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        orderLayout = (LinearLayout) findViewById(R.id.ordersucess_lay);
        backImage = (ImageView) findViewById(R.id.imgview_back);
        settingsImage = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText(R.string.set_order_pay);
        settingsImage.setVisibility(View.GONE);
        backImage.setOnClickListener(this);
        backButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        goButton.setOnClickListener(this);
        orderId = getIntent().getStringExtra("OrderId"); // 获取订单单号
        isFromSettlement = this.getIntent().getBooleanExtra("IS_FROM_SETTLEMENT", false);
    }

    // 显示订单信息
    public void fillOrderData(ApiRequest response) {
        // fillOrderData fills the screen from the "get" response body, caches every field
        // launchPayment needs, sets the button state, and starts the countdown last. Any exception
        // is only printed.
        try {
            // onClick disables and relabels the go button when tapped; it is re-enabled here each
            // time the order is loaded.
            goButton.setClickable(true);
            goButton.setText("");
            orderLayout.setVisibility(View.VISIBLE);
            JSONObject body = response.getBody();

            try {
                // A missing or non-numeric PayAmount throws here and is ignored, so payAmountCents
                // keeps its earlier value.
                float payPriceFloat = Float.parseFloat(body.optString("PayAmount"));
                payAmountCents = (int) (payPriceFloat * 100);
            } catch (Exception e) {

            }

            paymentName = body.optString("PaymentName");
            // org.json's optString returns an empty string for a missing key, so these null checks
            // always pass and a missing field shows up blank.
            if (body.optString("SerialNumber") != null)
                orderNumberText.setText(body.optString("SerialNumber"));
            if (body.optString("PayAmount") != null)
                payPriceText.setText(body.optString("PayAmount"));
            if (body.optString("PaymentName") != null
                    && !body.optString("PaymentName").equals("")) {
                paymentText.setText(body.optString("PaymentName"));
                tipPaymentText.setVisibility(View.VISIBLE);
            } else {
                paymentText.setText("");
                tipPaymentText.setVisibility(View.GONE);
            }

            returnUrl = body.optString("ReturnUrl");

            deliveryText.setText(body.optString("DeliveryDate"));
            payUrl = body.optString("PayUrl");
            payWay = body.optString("PayWay");
            payMethod = body.optString("PayMethod");
            paymentId = body.optString("PaymentId");
            emulatorTag = body.optString("EmluatorTag");
            payParams = new HashMap<String, String>();
            payParams.put("PayPrepayId", body.optString("PayPrepayId"));
            payParams.put("PayNonceStr", body.optString("PayNonceStr"));
            payParams.put("PayTimestamp", body.optString("PayTimestamp"));
            payParams.put("PaySign", body.optString("PaySign"));
            payParams.put("PayData", body.optString("PayData"));
            detailButton.setVisibility(View.VISIBLE);

            // When WaitForOnlinePay is "1", the go button is shown and isFromSettlement is
            // cleared, which lets startPayCountdown run for orders that came from the settlement
            // flow. Any other value shows the back button instead.
            if (body.optString("WaitForOnlinePay") != null) {

                if (body.optString("WaitForOnlinePay").equals("1")) {// 等待第三方支付
                    goButton
                            .setVisibility(View.VISIBLE);
                    backButton.setVisibility(View.GONE);
                    despText.setText(getString(R.string.set_ordersucess_tip));
                    isFromSettlement = false;
                } else {
                    goButton.setVisibility(View.GONE);
                    backButton.setVisibility(View.VISIBLE);
                    despText
                            .setText(getString(R.string.set_ordersucess_tip2));
                }
            }

            // This check runs after the WaitForOnlinePay branch, so for OrderState "16" it
            // overrides the buttons and text. startPayCountdown below can still change them when
            // isFromSettlement is false.
            if (body.optString("OrderState").equals("16")) {
                goButton
                        .setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                despText.setText(getString(R.string.set_ordersucess_tip4));
            }

            // The listed methods take PayData as is. Every other method gets the signature
            // appended. For example, PayData a=1 with PaySign x+y becomes
            // a=1&sign="x%2By"&sign_type="RSA". The one-argument URLEncoder.encode uses the
            // platform default charset.
            if ("YiPay".equals(payMethod) || "".equals(payMethod)
                    || "ABCE".equals(payMethod) || "".equals(payMethod)
                    || "ICBCE".equals(payMethod)) {
                payData = body.optString("PayData");
            } else {
                payData = body.optString("PayData")
                        + "&sign=\""
                        + URLEncoder.encode(body.optString("PaySign"))
                        + "\"&sign_type=\"RSA\"";
            }

            // Called last, because launchPayment reads payWay, payMethod, paymentId and payData
            // from the timer thread.
            startPayCountdown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 启动支付倒计时
    public void startPayCountdown() {
        // Only when not from settlement: shows the waiting text and animation, hides all three
        // buttons, marks the payment as pending, and schedules launchPayment for 1600 ms later.
        // Otherwise the user starts payment with the go button.
        if (!isFromSettlement) {
            despText.setText(getString(R.string.set_ordersucess_tip3));
            pointImage.setVisibility(View.VISIBLE);
            // The cast requires the ImageView's drawable to be an AnimationDrawable. A
            // ClassCastException would be caught by fillOrderData's catch, and the timer would
            // then not be scheduled.
            AnimationDrawable anim = (AnimationDrawable) pointImage
                    .getDrawable();
            anim.start();
            goButton.setVisibility(View.GONE);
            backButton.setVisibility(View.GONE);
            detailButton.setVisibility(View.GONE);

            isPayPending = true;

            // 启动定时器
            countdownTimer = new Timer();
            // TimerTask runs on the Timer's own background thread, so launchPayment starts off the
            // UI thread on this path.
            countdownTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    launchPayment();
                }
            }, 1600); // 倒计时1.6秒
        }
    }

    /**
     * 开启微信支付
     */
    public void startWeChatPay() {
        // Stores the order id, payment name and amount in the shared Session before sending the
        // request; onActivityResult takes no action for the WEIXIN channel. wxApi must already
        // exist, which checkWeChatInstalled ensures in launchPayment.
        Session.getInstance().setPayOrderId(orderId);
        Session.getInstance().setPayPaymentName(paymentName);
        Session.getInstance().setPayAmount(payAmountCents);

        wxApi.registerApp("");
        PayReq req = new PayReq();
        req.appId = "";
        req.partnerId = "";
        // These values come from payParams as cached by fillOrderData; packageValue is a fixed
        // string.
        req.prepayId = payParams.get("PayPrepayId");
        req.nonceStr = payParams.get("PayNonceStr");
        req.timeStamp = payParams.get("PayTimestamp");
        req.packageValue = "Sign=WXPay";
        req.sign = payParams.get("PaySign");
        wxApi.sendReq(req);
    }

    /**
     * 开启银联支付
     */
    public void startUnionPay() {
        // Posts to the UI thread because launchPayment calls this from its worker thread. The
        // outcome comes back through onActivityResult as the pay_result extra.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UPPayAssistEx.startPay(mActivity, null, null,
                        payParams.get("PayData"), upPayMode);
            }
        });
    }

    /**
     * The mode string is passed unchanged to both UPPayAssistEx start calls.
     */
    private String upPayMode = "00";

    /**
     * 开启XXPAY支付
     */
    public void startXxPay() {
        // Queries the device's secure-element pay info and starts SE pay only when the reported
        // seType equals emulatorTag from the order. A mismatch or an error shows the unsupported
        // dialog instead.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UPPayAssistEx.getSEPayInfo(mActivity,
                        new UPQuerySEPayInfoCallback() {

                            @Override
                            public void onResult(String seName, String seType,
                                                 int cardNumbers, Bundle reserved) {
                                //seType 为支付类型
                                if (TextUtils.equals(emulatorTag, seType)) {
                                    // Uses the same PayData and mode as startUnionPay, plus the
                                    // reported seType.
                                    UPPayAssistEx.startSEPay(mActivity, null,
                                            null, payParams.get("PayData"), upPayMode, seType);
                                } else {
                                    //支付方式与订单提供支付方式不匹配,提示更新版本
                                    showUnsupportedDialog();
                                    TimeLogger.logError("XXPay:", "订单支付类型为：" + emulatorTag + ",但是实际支付类型为：" + seName);
                                    return;
                                }
                            }

                            @Override
                            public void onError(String seName, String seType,
                                                String errorCode, String errorDesc) {
                                showUnsupportedDialog();
                            }
                        });
            }
        });
    }

    private void showUnsupportedDialog() {
        // The dialog cannot be cancelled and only onDismiss acts: it finishes the activity, so
        // every path that shows this dialog ends the screen once it is dismissed.
        new InformingBuilder(mActivity).setType(3)
                .setConfirmText("").setContent("当前手机或青禾版本不支持此类型支付方式")
                .setCancelable(false)
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onButtonClick(View view, Object o) {
                    }

                    @Override
                    public void onConfirm(Object o) {
                    }

                    @Override
                    public void onCancelClick(Object o) {
                    }

                    @Override
                    public void onDismiss(Object o) {
                        UIOrderSuccee.this.finish();
                    }

                    @Override
                    public void onShow(Object o) {
                    }
                })
                .create().show();
    }

    /**
     * 银联支付回调处理
     */
    public void handleUnionPayResult(String payResult) {
        // Compared case-insensitively. "success" reports the payment and runs "call"; "cancel" and
        // "fail" only show a toast and leave the screen open; any other value is ignored.
        if (payResult.equalsIgnoreCase("success")) {
            Session.getInstance().getAdTracker().reportPayment(orderId, payAmountCents, paymentName);
            executeAsyncTask("call");
        } else if (payResult.equalsIgnoreCase("cancel")) {
            showShortText(getString(R.string.dialog_pay_exit));
        } else if (payResult.equalsIgnoreCase("fail")) {
            showShortText(getString(R.string.dialog_pay_failed));
        }
    }

    // 启用支付
    public void launchPayment() {

        // 监测Payment统计事件
        EPlusTracker.trackAndSend(EPlusTracker.createPayEvent(orderId));

        // launchPayment first sends a pay event, then branches. payWay "0" starts a native channel
        // on a new thread, because the Alipay and SN PayTask calls block until they return. Any
        // other payWay redirects to a web page. It is called either from the timer thread or from
        // the go button on the UI thread.
        if (payWay.equals("0")) {// 自己第三方支付
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        // For AliPayApp, returns without paying when paymentId fails the check
                        // below; the screen then stays on its waiting animation.
                        if ("AliPayApp".equals(payMethod)) {
                            //支付宝支付,并且只能是支付宝支付
                            if (paymentId.toUpperCase(Locale.getDefault()).equals("")) {
                                return;
                            }

                            payChannel = "ALIPAY";

                            com.alipay.sdk.app.PayTask alipay = new com.alipay.sdk.app.PayTask(mActivity);
                            // alipay.pay blocks this worker thread until the payment UI returns.
                            // The result is then posted to alipayHandler with what set to 1, the
                            // only value that handler handles.
                            String result = alipay.pay(payData, true);// 同步返回支付结果

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            alipayHandler.sendMessage(msg);
                        } else {
                            // checkWeChatInstalled creates wxApi and shows a toast when the app is
                            // missing. In that case no request is sent and the screen stays in its
                            // waiting state.
                            if (payMethod.equals("") || paymentId.equalsIgnoreCase("")) {
                                //微信支付
                                payChannel = "WEIXIN";
                                if (checkWeChatInstalled()) {
                                    startWeChatPay();
                                }
                            } else if (payMethod.equals("UPOMP")) {
                                //银联支付
                                payChannel = "UPOMP";
                                startUnionPay();
                            } else if ("XXPAY".equals(payMethod)) {
                                payChannel = "XXPAY";
                                startXxPay();
                            } else if (payMethod.equals("YiPay")) {
                                //翼支付
                                payChannel = "YiPay";
                                // The result of this task comes back through onActivityResult and
                                // is handled by its YiPay branch, selected by payChannel.
                                new PaymentTask(UIOrderSuccee.this).pay(payData);
                            } else if ("".equalsIgnoreCase(payMethod)) {
                                payChannel = "";
                                PayTask snPayTask = new PayTask(mActivity);
                                // The result object is posted to payTaskHandler so that the toast
                                // and finish calls run on the UI thread.
                                PayResult snPayResult = snPayTask.pay(payData,true);
                                TimeLogger.logTagged("", "" + snPayResult);
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = snPayResult;
                                payTaskHandler.sendMessage(msg);
                            } else if ("ABCE".equalsIgnoreCase(payMethod)) {
                                payChannel = "ABCE";
                                // When the bank app is supported, it returns through onNewIntent
                                // with from_bankabc_param, which onResume then reads. When it is
                                // not, errorHandler shows the message and closes the screen.
                                if (BankAbcPay.isAppSupported(mActivity)) {
                                    BankAbcPay.startPay(
                                            mActivity,
                                            "",
                                            "",
                                            "",
                                            payData);
                                } else {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = "没安装农行掌银，或已安装农行掌银版本不支持";
                                    errorHandler.sendMessage(msg);
                                }
                            } else {
                                // The remaining methods fall into four cases: the CMBC web page,
                                // ICBCE or the unsupported dialog, the CMB web page when its
                                // client is absent, or opening payData as a VIEW intent.
                                if (paymentId.toUpperCase(Locale.getDefault()).equals("")) {
                                    // 跳转至CMBC
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PayUrl", payUrl);
                                    Redirect(UIWebCMBC.class, bundle);
                                } else if (!"".equals(payMethod)) {
                                    // Any unmatched method shows the unsupported dialog, created
                                    // on the UI thread, which closes the screen when dismissed.
                                    if (!"ICBCE".equals(payMethod)) {
                                        mActivity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                showUnsupportedDialog();
                                            }
                                        });
                                    } else {
                                        // startIcbcPay runs on this worker thread, not on the UI
                                        // thread.
                                        startIcbcPay();
                                    }
                                } else if (!isPackageInstalled()) {
                                    // 未安装客户端时跳转至CMB网页支付
                                    Bundle bundle = new Bundle();
                                    bundle.putString("PayUrl", payUrl);
                                    Redirect(UIWebCMB.class, bundle);
                                } else {
                                    // 已安装客户端时直接打开支付链接
                                    try {
                                        // payData is opened as a URI for the installed client; a
                                        // failure such as no handling activity is silently
                                        // ignored.
                                        Intent intent = new Intent();
                                        intent.setData(Uri.parse(payData));
                                        intent.setAction("android.intent.action.VIEW");
                                        startActivity(intent);
                                    } catch (Exception e) {
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Exceptions from any channel are only printed, so the screen stays on its
                        // waiting animation.
                        e.printStackTrace();
                    }
                }
            }.start();
        } else { // 第三方网站支付
            // 页面重定向
            Bundle bundle = new Bundle();
            bundle.putString("PayUrl", payUrl);
            if (paymentId.toUpperCase(Locale.getDefault()).equals("")) {
                Redirect(UIWebCMB.class, bundle);
            } else {
                Redirect(UIWebPay.class, bundle);
                finish();
            }
        }
    }

    /**
     * Parses payData as JSON into ICBCInfo. A null result shows a toast and stops before any SDK
     * call.
     */
    private void startIcbcPay() {
        ICBCInfo mICBCInfo = new Gson().fromJson(payData, ICBCInfo.class);
        if (mICBCInfo == null) {
            showShortText("");
            return;
        }

        //注册应用
        com.icbc.paysdk.ICBCAPIFactory api = new com.icbc.paysdk.ICBCAPIFactory();
        ICBCAPI icbcApi = api.createICBCAPI(mActivity);
        //支付数据填充
        com.icbc.paysdk.model.PayReq req = new com.icbc.paysdk.model.PayReq();
        req.setInterfaceName(mICBCInfo.getInterfaceName());
        req.setInterfaceVersion(mICBCInfo.getInterfaceVersion());
        req.setTranData(mICBCInfo.getTranData());
        req.setMerSignMsg(mICBCInfo.getMerSignMsg());
        req.setMerCert(mICBCInfo.getMerCert());

        // 呼起工银支付客户端
        // PayResultHandler reads the paid order from the session, as the WeChat result page does.
        Session.getInstance().setPayOrderId(orderId);
        // These are static SDK fields, so the values set here remain in effect for later calls in
        // the same process.
        com.icbc.paysdk.constants.Constants.PAY_URL = "";
        com.icbc.paysdk.constants.Constants.PAY_URL_WAP = "";
        icbcApi.sendReq(mActivity, req);

        // The factory is released right after sendReq returns.
        api.release(mActivity);
    }

    /**
     * Does nothing unless the screen came from settlement. Otherwise it broadcasts change_activity
     * with ActivityCode 4 on success or 0 otherwise, then redirects to MainActivity. Every caller
     * in this class passes false.
     */
    private void backToMain(boolean isPaySuccess) {
        if (!isFromSettlement) {
            return;
        }
        Intent mIntent = new Intent("change_activity");
        Bundle mBundle = new Bundle();
        mBundle.putInt("ActivityCode", isPaySuccess ? 4 : 0);
        mBundle.putBoolean("IsFromMain", false);
        mIntent.putExtras(mBundle);
        sendBroadcast(mIntent);
        Redirect(MainActivity.class);
    }

    /**
     * Reached after the "call" task succeeds or from the bank callback in onResume. Passes from as
     * 0 when the order came from settlement and 1 otherwise, then finishes this screen.
     */
    public void goToPaySuccess() {
        Session.getInstance().getAdTracker().reportPayment(orderId, payAmountCents, paymentName);

        Intent intent = new Intent();
        intent.putExtra("orderId", orderId);//订单id
        intent.putExtra("from", isFromSettlement ? 0 : 1);//是否从结算中心过来
        intent.setClass(this, PaySuccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Creates a new wxApi on each call as a side effect; startWeChatPay depends on it.
     */
    public boolean checkWeChatInstalled() {
        wxApi = WXAPIFactory.createWXAPI(this, "");
        if (!wxApi.isWXAppInstalled()) {
            SafeToast.makeText(this, "调用微信支付失败，请确定您是否已安装微信",
                    Toast.LENGTH_LONG).show2();
            return false;
        }
        return true;
    }

    /**
     * super.onBackPressed finishes the activity first; backToMain then only acts for the
     * settlement flow.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        backToMain(false);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgview_back:
                backToMain(false);
                finish();
                break;
            case R.id.ordersucess_btndetl: // 跳转到订单详情
                Bundle bundle = new Bundle();
                bundle.putString("OrderId", orderId);
                bundle.putBoolean("IS_FROM_SETTLEMENT", isFromSettlement);
                Redirect(UIOrderDetails.class, bundle);
                break;
            case R.id.ordersucess_btngo: // 继续支付
                Button confirmBtn = (Button) view;
                // Disables the button so a second tap cannot launch a second payment while one is
                // starting; fillOrderData re-enables it.
                confirmBtn.setClickable(false);
                confirmBtn.setText("");
                launchPayment();
                break;
            case R.id.ordersucess_btnback:
                backToMain(false);
                finish();
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //返回响应
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored, as is an empty payChannel. Only the UPOMP and YiPay
        // branches act.
        if (data == null) {
            return;
        }

        if (payChannel.equals("")) {
            return;
        }

        if (payChannel.equals("WEIXIN")) {//微信支付
        } else if (payChannel.equals("UPOMP")) {//银联支付返回结果
            // Calls getExtras without a null check, so data must carry extras on this channel.
            String result = data.getExtras().getString("pay_result");
            handleUnionPayResult(result);
        } else if (payChannel.equals("YiPay")) {
            // RESULT_OK shows the returned text in a dialog and runs "call", which leads to the
            // success page.
            if (Activity.RESULT_OK == resultCode) {
                // 支付成功
                String result = data.getExtras().getString("result");
                DialogFactory.getInstance().showAlertWithListener(
                        this, "", result, (View.OnClickListener) null);
                executeAsyncTask("call");
            } else if (requestCode == Activity.RESULT_CANCELED) {
                // 支付取消
                despText.setText("支付取消,请去订单页重新发起支付");
                // On the non-success paths, the waiting animation is hidden and the screen stays
                // open with a message.
                pointImage.setVisibility(View.INVISIBLE);
                DialogFactory.getInstance().showToast(this, data.getExtras().getString("result"));
            } else {
                // 支付失败
                despText.setText("支付取消,请去订单页重新发起支付");
                pointImage.setVisibility(View.INVISIBLE);
                DialogFactory.getInstance().showToast(this, data.getExtras().getString("result"));
            }
        } else if (payChannel.equals("ALIPAY")) {
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] _params) {
        // The loading dialog is shown here and dismissed at the start of onAsyncTaskEnd.
        DialogFactory.getInstance().showLoading(this, "");// 显示等待圈
        super.onAsyncTaskStart(apiFuncName, _params);
    }

    @Override
    public Object onAsyncTaskInBackground(String _method, Object[] _params)
            throws UnsupportedEncodingException {

        if (_method.equals("get")) {
            // Any key other than "get" or "call" returns null, which onAsyncTaskEnd treats as a
            // failure.
            return ApiClient2.getPayInfo(orderId);
        } else if (_method.equals("call")) {
            // The amount sent is the text shown in payPriceText, which is the PayAmount string set
            // by fillOrderData.
            return ApiClient2.notifyPaySuccess(
                    orderId,
                    paymentId, payPriceText.getText().toString());
        }

        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] _params,
                               Object _value) {
        DialogFactory.getInstance().dismissLoading();
        try {
            // A null value, from a failed request or an unknown key, only shows a toast.
            if (_value != null) {
                /* 加载订单数据 */
                if (apiFuncName.equals("get")) {
                    ApiRequest response = (ApiRequest) _value;
                    // Head code "1" means success. Any other code shows the server message and
                    // closes after 2 s.
                    if (response.getHead().getCode().equals("1")) { // 请求成功
                        fillOrderData(response); // 加载订单信息
                    } else {
                        showShortText(response.getHead().getMessage());
                        finishDelayed(2000);
                    }

                }

                /* 交易成功跳转 */
                if (apiFuncName.equals("call")) {
                    // For "call", any non-null response goes to the success page; its content is
                    // not inspected.
                    goToPaySuccess();
                }

            } else {
                showShortText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout here and returns 0 instead of a layout id.
        setContentView(R.layout.ordersuccee);
        return 0;
    }

    private boolean isPackageInstalled() {
        PackageInfo packageInfo = null;

        try {
            packageInfo = getPackageManager().getPackageInfo("",
                    0);

        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is the only case treated as "not installed".
            packageInfo = null;
        }

        return packageInfo != null;
    }
}
