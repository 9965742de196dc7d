/*
 * Verifies the user's bound phone number with an SMS code and, on success, moves on to setting a
 * pay password. The number comes from preferences: a valid one shows its last four digits and
 * either resumes a resend countdown from the saved send time or requests a code, while an invalid
 * one gets a dialog offering to dial a number. Sending and verifying run through executeAsyncTask
 * with the tags "send" and "verifysmscode", and those tags pick the branch in onAsyncTaskStart,
 * onAsyncTaskInBackground and onAsyncTaskEnd. Each successful send stores its time and starts a
 * 60-second countdown that disables the get-code button.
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

public class UIPhoneVerification extends BaseFragmentActivity implements View.OnClickListener {

    private EditText codeInput;
    private TextView getCodeButton, maskedPhoneView, confirmButton, changePhoneButton;
    private TextView titleView;

    @Override
    public void finish() {
        // Plays the slide-out exit animation on every finish, including the back key and redirect
        // paths.
        super.finish();
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // initViews decides from this number between sending a code and showing the dial dialog.
        phoneNumber = PrefsHelper.getBindPhone(getApplicationContext());

        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        titleView.setText("手机号验证");
        View backButton = findViewById(R.id.imgview_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.imgview_set).setVisibility(View.GONE);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its ticks no longer update getCodeButton after the activity is
        // destroyed.
        if (codeCountDown != null) {
            codeCountDown.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initViews() {

        codeInput = (EditText) findViewById(R.id.verifiPhone_edt_viald);//输入的验证码
        getCodeButton = (TextView) findViewById(R.id.verifiPhone_txt_getviald);//获取验证码按钮
        maskedPhoneView = (TextView) findViewById(R.id.verifiPhone_4end_text);//4位手机号
        confirmButton = (TextView) findViewById(R.id.verification_phone_btn_ok);//确定按钮
        confirmButton.setOnClickListener(this);
        // Stays disabled until the code field is non-empty (see codeTextWatcher).
        confirmButton.setEnabled(false);
        changePhoneButton = (TextView) findViewById(R.id.verifiPhone_change_btn);//更换手机号

        changePhoneButton.setText(Html.fromHtml(getResources().getString(R.string.verification_phone_change_btn)));
        changePhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 更换手机
                Redirect(UIChangeTelephone1.class);
                // Leaves this screen once the change-phone screen has been opened.
                finish();
            }
        });

        getCodeButton.setOnClickListener(this);
        // For a valid number the prompt shows only characters 7 to 10, the last four of an
        // 11-digit number.
        if (InputValidator.isMobileNumber(phoneNumber)) {
            maskedPhoneView.setText(String.format(getResources().getString(
                    R.string.verification_phone_promtp), phoneNumber.substring(7, 11)));
            //判断60秒内是否已发起短信验证，显示验证码倒计时
            long elapsedSinceSend = System.currentTimeMillis() - PrefsHelper.getVerifyTime(UIPhoneVerification.this);
            if (elapsedSinceSend < 60000) {
                //剩余时间后重新获取验证码
                codeCountDown = new CodeCountDownTimer(60000 - elapsedSinceSend, 1000);
                codeCountDown.start();
            } else {
                //没有发送过需要发送验证码
                executeAsyncTask("send");
            }
        } else {
            // An invalid number is shown as it is, and the dialog's cancel button closes the
            // screen.
            maskedPhoneView.setText(String.format(getResources().getString(
                    R.string.verification_phone_promtp), phoneNumber));
            //弹出对话框电话方式，提示联系客服
            DialogUtils.showCustomConfirmDialog(
                    mActivity,
                    "提示",
                    "你绑定的手机号码不正确，请先联系客服更改手机号码",
                    "拨打电话",
                    "取消",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The alert is dismissed before the dialer starts; any exception from
                            // starting it, such as no activity handling the dial intent, is
                            // dropped.
                            try {
                                Intent phoneIntent = new Intent(
                                        "android.intent.action.DIAL",
                                        Uri.parse("tel:" + "0000000000"));
                                DialogFactory.getInstance().dismissAlert();
                                startActivity(phoneIntent);
                            } catch (Exception e) {
                            }
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();//结束该界面
                        }
                    }, false);
        }

        // The watcher keeps the confirm button in step with the code field from here on.
        codeInput.addTextChangedListener(codeTextWatcher);
    }

    private TextWatcher codeTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Enables confirm exactly when the field is non-empty, so clearing it after a rejected
            // code disables it again.
            if (TextUtils.isEmpty(codeInput.getText().toString())) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
        }
    };
    private String phoneNumber;
    private CodeCountDownTimer codeCountDown;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes without calling super, and false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Both buttons only start a tagged task; the countdown's ticks keep the get-code button
        // disabled during the wait.
        switch (v.getId()) {
            case R.id.verifiPhone_txt_getviald:
                //点击获取验证码
                executeAsyncTask("send");
                break;

            case R.id.verification_phone_btn_ok:
                //点击确定验证手机号
                executeAsyncTask("verifysmscode");
                break;
            default:
                break;
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        // Opens a loading dialog per tag, which onAsyncTaskEnd and onAsyncTaskError both dismiss.
        if (apiFuncName.equals("send")) {
            //发送短信验证码，弹出加载框
            DialogFactory.getInstance().showLoading(UIPhoneVerification.this, getString(R.string.dialog_regexsending));
        } else if (apiFuncName.equals("verifysmscode")) {
            //检验短信验证码
            DialogFactory.getInstance().showLoading(UIPhoneVerification.this, "");
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params) {
        // Runs on the background side of executeAsyncTask; a tag other than the two known ones
        // returns null, which onAsyncTaskEnd reports as a network error.
        if (tag.equals("send")) {
            //发送短信验证码
            return ApiClient2.requestSmsCode(phoneNumber, 5);
        } else if (tag.equals("verifysmscode")) {
            //校验短信验证码
            return ApiClient2.verifySmsCode(phoneNumber, codeInput.getText().toString());
        } else {
            return null;
        }
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception exception) {
        // Dismisses the loading dialog that onAsyncTaskStart opened, after the base handling.
        super.onAsyncTaskError(taskKey, apiFuncName, exception);
        DialogFactory.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null result from either call gets the generic network message.
        if (result != null) {
            if (apiFuncName.equals("verifysmscode")) {
                ApiRequest apiResult1 = (ApiRequest) result;
                // Both branches treat result code "1" as success; a verified code opens the
                // pay-password screen and closes this one.
                if (apiResult1.getHead().getResultCode().equals("1")) {
                    //验证码正确，跳转设置支付密码
                    Redirect(UISettingPayPassword.class);
                    finish();
                } else {
                    // A rejected code clears the input, which also disables confirm through
                    // codeTextWatcher.
                    codeInput.setText("");
                    //显示服务器返回的信息提示
                    showShortText(apiResult1.getHead().getMessage());
                }
            }
            if (apiFuncName.equals("send")) {
                ApiRequest apiResult1 = (ApiRequest) result;
                if (apiResult1.getHead().getResultCode().equals("1")) {
                    //发送短信验证成功，60秒内不可以再次发送验证
                    PrefsHelper.saveVerifyTime(UIPhoneVerification.this, System.currentTimeMillis());
                    codeCountDown = new CodeCountDownTimer(60000, 1000);
                    codeCountDown.start();
                } else {
                    // For result code "110" the body's VCodeId and VCodePic go to a picture-code
                    // dialog, whose success callback saves the time and restarts the 60-second
                    // countdown; any server message is shown in either case.
                    if (TextUtils.equals("110", apiResult1.getHead().getResultCode())) {
                        VerificationCodeDialogFragment dialogFragment = VerificationCodeDialogFragment.newInstance(phoneNumber,
                                "5",
                                apiResult1.getBody().optString("VCodeId"),
                                apiResult1.getBody().optString("VCodePic"));
                        dialogFragment.show(getSupportFragmentManager(),
                                new VerificationCodeDialogFragment.OnVerifiedListener() {
                                    @Override
                                    public void onVerified() {
                                        PrefsHelper.saveVerifyTime(mActivity, System.currentTimeMillis());
                                        codeCountDown = new CodeCountDownTimer(60000, 1000);
                                        codeCountDown.start();
                                    }
                                }
                        );
                    }
                    if (!TextUtils.isEmpty(apiResult1.getHead().getMessage())) {
                        showShortText(apiResult1.getHead().getMessage());
                    }
                }
            }
        } else {
            showShortText("网络异常，请重试");
        }
    }

    /**
     * Counts down the resend wait on getCodeButton: each tick disables it and shows the whole
     * seconds left, e.g. 14999 ms shows 14, and onFinish re-enables it with its original text.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    protected int getLayoutResId() {
        // Sets the content view itself and hands back 0 in place of a layout id.
        setContentView(R.layout.activity_phone_verification);
        return 0;
    }


}
