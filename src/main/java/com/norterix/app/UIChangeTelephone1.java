/*
 * Verifies that the user still controls the currently bound phone before it can be changed. On
 * opening, it sends an SMS code to the stored bound number, or resumes the 60-second resend
 * countdown if a code went out recently. The user types the code, and a successful check opens
 * UIChangeTelephone2 and closes this screen. Requests run as the base class's named tasks "send"
 * and "verifysmscode": onAsyncTaskStart shows a loading dialog, onAsyncTaskInBackground calls
 * ApiClient2, and onAsyncTaskEnd dismisses the dialog and branches on the response head code,
 * where "1" means success. If the stored number fails mobile validation, a dialog offers only
 * dialing customer service or leaving.
 */
package com.norterix.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.VerificationCodeDialogFragment;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.InputValidator;
import com.norterix.utils.PrefsHelper;

public class UIChangeTelephone1 extends BaseFragmentActivity implements View.OnClickListener {
    private TextView titleView;
    private TextView okButton; // 确定按钮
    private TextView getCodeView; // 获得验证码
    private EditText codeEdit;
    private TextView supportTipView; // 绑定手机号提示
    private TextView callServiceView; // 拨打客服

    /**
     * The bound number read from PrefsHelper in onCreate; both the SMS request and the code check
     * use it, never user input.
     */
    private String phone;

    /**
     * okButton is enabled only while codeEdit holds text. Spaces count as text, since nothing is
     * trimmed.
     */
    private TextWatcher codeWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

    };
    /**
     * Holds the most recently started resend countdown so onDestroy can cancel it before the views
     * go away.
     */
    private PhoneResendTimer countDownTimer;

    @Override
    public void finish() {
        super.finish();
        // The slide-right exit animation pairs with the slide-in set in onCreate; back arrow and
        // back key both route here.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the enter animation applies to this launch.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // Must be read before initViews, which validates it and may send a code to it right away.
        phone = PrefsHelper.getBindPhone(getApplicationContext());
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        titleView.setText("更换手机号");
        findViewById(R.id.imgview_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        // The shared title bar's settings icon has no use on this screen.
        findViewById(R.id.imgview_set).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops onTick and onFinish from writing to getCodeView after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {
        codeEdit = (EditText) findViewById(R.id.verifiPhone_edt_viald);
        getCodeView = (TextView) findViewById(R.id.verifiPhone_txt_getviald);
        supportTipView = (TextView) findViewById(R.id.verifiPhone_4end_text);
        okButton = (TextView) findViewById(R.id.verification_phone_btn_ok);
        // Starts disabled; codeWatcher, attached at the end of initViews, enables it once the code
        // field holds text.
        okButton.setEnabled(false);
        okButton.setOnClickListener(this);
        callServiceView = (TextView) findViewById(R.id.verifiPhone_change_btn);
        callServiceView
                .setText(Html
                        .fromHtml("若已绑定手机号无法接收到验证码，请联系客服<br /><font color='#008842'>400-123-4567</font>"));
        callServiceView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showCallServiceDialog();
            }
        });
        getCodeView.setOnClickListener(this);
        if (InputValidator.isMobileNumber(phone)) { // 手机号码合法才能继续，否则需联系客服更改
            supportTipView
                    .setText(Html.fromHtml(getResources().getString(
                            R.string.change_telephone_promtp,
                            phone.substring(7, 11))));
            // Time since the last successful send saved by saveVerifyTime. For example, a code
            // sent 15 s ago gives 15000 ms elapsed and a 45000 ms timer. At 60 s or more, a new
            // code is requested at once.
            long elapsedSinceSend = System.currentTimeMillis()
                    - PrefsHelper.getVerifyTime(this);
            if (elapsedSinceSend < 60 * 1000) {
                countDownTimer = new PhoneResendTimer(60 * 1000 - elapsedSinceSend,
                        1000);
                countDownTimer.start();
            } else {
                executeAsyncTask("send");
            }
        } else {
            // An invalid number is shown in full, since the four-digit cut above is only safe for
            // a valid one.
            supportTipView
                    .setText(Html.fromHtml(getResources().getString(
                            R.string.change_telephone_promtp, phone)));
            // The cancel button finishes the activity, so the user cannot reach the code step with
            // an invalid bound number.
            DialogUtils.showCustomConfirmDialog(mActivity, "提示",
                    "你绑定的手机号码不正确，请先联系客服更改手机号码", "拨打电话",
                    "取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            try {
                                // ACTION_DIAL only opens the dialer with the number filled in and
                                // places no call. Any failure to start it, such as no app handling
                                // the intent, is silently ignored.
                                Intent callServiceIntent = new Intent(
                                        Intent.ACTION_DIAL, Uri
                                        .parse("tel:4001234567"));
                                DialogFactory.getInstance().dismissAlert();
                                startActivity(callServiceIntent);
                            } catch (Exception e) {
                            }

                        }
                    }, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            UIChangeTelephone1.this.finish();
                        }
                    }, false);
        }
        codeEdit.addTextChangedListener(codeWatcher);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through finish so the exit animation plays; false is returned for
        // every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.verifiPhone_txt_getviald:
                // getCodeView is disabled while a countdown runs, so a manual resend is only
                // possible after onFinish or when no timer started.
                executeAsyncTask("send");
                break;
            case R.id.verification_phone_btn_ok:
                executeAsyncTask("verifysmscode");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        // Both tasks show the same loading message.
        if (apiFuncName.equals("send")) {
            DialogFactory.getInstance().showLoading(this,
                    getString(R.string.dialog_regexsending));
        } else if (apiFuncName.equals("verifysmscode")) {
            DialogFactory.getInstance().showLoading(this,
                    getString(R.string.dialog_regexsending));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        if (taskName.equals("send")) {
            // The type argument 5 matches the "5" passed to VerificationCodeDialogFragment for the
            // image-code case, so both requests use the same type.
            return ApiClient2.requestSmsCode(phone, 5);
        } else if (taskName.equals("verifysmscode")) {
            // The bound phone is what gets verified, paired with the text of codeEdit.
            return ApiClient2.verifySmsCode(phone, codeEdit.getText()
                    .toString());
        }
        // Unknown task names yield null, which onAsyncTaskEnd reports with the network-error
        // toast.
        return null;
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
        super.onAsyncTaskError(taskKey, apiFuncName, error);
        // Only the loading dialog is closed here; the base class handles the rest of the error.
        DialogFactory.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
                               Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null result from either task shows the retry toast instead of reading a response.
        if (result != null) {
            if (apiFuncName.equals("verifysmscode")) {
                ApiRequest smsCodeResp = (ApiRequest) result;

                // On success, step two opens and this screen finishes, so back from step two does
                // not return here.
                if (smsCodeResp.getHead().getCode().equals("1")) { // 取数据成功
                    Redirect(UIChangeTelephone2.class);
                    finish();
                } else {
                    // Clearing the field also disables okButton through codeWatcher, so a
                    // rejected entry has to be typed again.
                    codeEdit.setText("");
                    showShortText(smsCodeResp.getHead().getMessage());
                }
            }

            if (apiFuncName.equals("send")) {
                ApiRequest smsCodeResp = (ApiRequest) result;

                // The send time is saved before the timer starts, so reopening this or another
                // screen that reads it resumes the countdown instead of sending again.
                if (smsCodeResp.getHead().getCode().equals("1")) {
                    PrefsHelper.saveVerifyTime(this, System.currentTimeMillis());
                    countDownTimer = new PhoneResendTimer(60000, 1000);
                    countDownTimer.start();
                } else {
                    // Code "110" opens VerificationCodeDialogFragment with the phone, type "5",
                    // and the body's VCodeId and VCodePic. Its onVerified saves the send time and
                    // starts the countdown just like a normal success.
                    if (TextUtils.equals("110", smsCodeResp.getHead().getCode())) {
                        // 图片验证码
                        VerificationCodeDialogFragment f = VerificationCodeDialogFragment
                                .newInstance(
                                        phone,
                                        "5",
                                        smsCodeResp.getBody().optString("VCodeId"),
                                        smsCodeResp.getBody()
                                                .optString("VCodePic"));
                        f.show(getSupportFragmentManager(),
                                new VerificationCodeDialogFragment.OnVerifiedListener() {

                                    @Override
                                    public void onVerified() {
                                        // 成功
                                        PrefsHelper.saveVerifyTime(mActivity,
                                                System.currentTimeMillis());
                                        countDownTimer = new PhoneResendTimer(
                                                60000, 1000);
                                        countDownTimer.start();
                                    }
                                });
                    }
                    // Runs for every code other than "1", including "110", whenever the server
                    // sent a non-empty message.
                    if (!TextUtils.isEmpty(smsCodeResp.getHead().getMessage())) {
                        showShortText(smsCodeResp.getHead().getMessage());
                    }
                }

            }
        } else {
            showShortText("网络异常，请重试");
        }
    }

    /**
     * The dial button opens the dialer as in the invalid-number dialog; the second button's
     * listener does nothing.
     */
    private void showCallServiceDialog() {
        DialogFactory.getInstance().showDialog(this,
                getString(R.string.dialog_tips),
                getString(R.string.dialog_tip_phone), "拨打", null,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            Intent callServiceIntent = new Intent(
                                    Intent.ACTION_DIAL, Uri
                                    .parse("tel:4001234567"));
                            DialogFactory.getInstance().dismissAlert();
                            startActivity(callServiceIntent);
                        } catch (Exception e) {
                        }

                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                    }
                });
    }

    /**
     * onTick disables getCodeView and shows the whole seconds left, computed by integer division,
     * e.g. 44999 ms shows 44. onFinish re-enables it for a new request.
     */
    class PhoneResendTimer extends CountDownTimer {
        public PhoneResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setEnabled(true);
            getCodeView.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setEnabled(false);
            getCodeView.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    ;

    @Override
    protected int getLayoutResId() {
        // Sets the content view directly; the returned 0 is not a layout id.
        setContentView(R.layout.activity_change_telephone1);
        return 0;
    }
}
