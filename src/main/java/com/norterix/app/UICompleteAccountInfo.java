/*
 * Completes an account by confirming a mobile number with an SMS code and setting a password
 * twice. "REQUEST_VERIFY_CODE" sends the code via sendSmsCodeOfType4, and "REQUEST_COMPLETE_INFO"
 * submits via updateUnionLoginPassword. On head code "1", the number is saved as the bound phone
 * and the user goes to UISettingPayPassword when the INTENT_TYPE extra is 1, or to
 * UICompleteAccountInfoSuccess otherwise. Field values are copied into member strings on each tap,
 * and the background call reads those copies. A send time saved by any screen resumes the
 * countdown here.
 */
package com.norterix.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.InputValidator;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.PrefsHelper;

/**
 * 完善帐户信息
 */
public class UICompleteAccountInfo extends BaseUI implements
        View.OnClickListener {

    private TextView titleText;
    private ImageView backView, settingView;

    private Button getCodeButton;
    private Button submitButton;

    private EditText phoneEdit, verifyCodeEdit;
    private EditText passwordEdit, repasswordEdit;

    /**
     * Filled from the EditTexts in onClick just before a task starts; the background work reads
     * these, not the views.
     */
    private String phoneNumber, verifyCode;
    private String password, repassword;

    private CompleteInfoCodeTimer countDownTimer;

    private int intentType = 0;// 为1时完成后跳转到支付密码设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
        // Defaults to 0 when the extra is absent, which leads to the success screen.
        intentType = getIntent().getIntExtra("INTENT_TYPE", 0);
        initTitleBar();
        initViews();
    }

    private void initTitleBar() {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backView = (ImageView) findViewById(R.id.imgview_back);
        settingView = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText("完善账户信息");
        settingView.setVisibility(View.INVISIBLE);

        backView.setOnClickListener(this);
    }

    private void initViews() {

        KeyboardUtils.setupTouchToHideKeyboard(
                findViewById(R.id.screen),
                this);

        phoneEdit = (EditText) findViewById(R.id.et_complete_account_info_mobile);
        passwordEdit = (EditText) findViewById(R.id.et_complete_account_info_pwd);
        repasswordEdit = (EditText) findViewById(R.id.et_complete_account_info_repwd);

        verifyCodeEdit = (EditText) findViewById(R.id.et_complete_account_info_verify_code);
        getCodeButton = (Button) findViewById(R.id.btn_complete_account_info_get_verify_code);
        submitButton = (Button) findViewById(R.id.btn_complete_account_info_submit);
        getCodeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        // 填入保存的手机号码
        phoneEdit.setText(PrefsHelper.getBindPhone(getApplicationContext()));

        // 填充验证码的剩余时间
        long elapsedSinceSend = System.currentTimeMillis()
                - PrefsHelper.getVerifyTime(this);
        // Only resumes a pending countdown; unlike UIChangeTelephone1, no code is sent
        // automatically. For example, 20 s since the last send gives a 40000 ms timer.
        if (elapsedSinceSend < 60 * 1000) {
            countDownTimer = new CompleteInfoCodeTimer(
                    60 * 1000 - elapsedSinceSend, 1000);
            countDownTimer.start();
        }

    }

    /**
     * Disables getCodeButton while counting down, shows the whole seconds left, and re-enables it
     * with a resend label at the end.
     */
    class CompleteInfoCodeTimer extends CountDownTimer {

        public CompleteInfoCodeTimer(long millisInFuture,
                                     long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setText(millisUntilFinished / 1000 + "秒后重发");
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        // Both tasks show the same loading dialog.
        DialogFactory.getInstance().showLoading(this,
                getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        if ("REQUEST_VERIFY_CODE".equals(taskName)) {
            return ApiClient2.sendSmsCodeOfType4(phoneNumber);
        } else if ("REQUEST_COMPLETE_INFO".equals(taskName)) {
            return ApiClient2.updateUnionLoginPassword(phoneNumber, verifyCode,
                    password, repassword);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
                               Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null result only closes the loading dialog; no message is shown on this screen.
        if (result != null) {
            if ("REQUEST_VERIFY_CODE".equals(apiFuncName)) {
                ApiRequest smsCodeResp = (ApiRequest) result;
                // The send time is saved so this and the phone-change screens share one resend
                // window.
                if (smsCodeResp.getHead().getCode().equals("1")) {
                    PrefsHelper.saveVerifyTime(this, System.currentTimeMillis());
                    countDownTimer = new CompleteInfoCodeTimer(60000, 1000);
                    countDownTimer.start();
                } else {
                    showShortText(smsCodeResp.getHead().getMessage());
                }
            } else if ("REQUEST_COMPLETE_INFO".equals(apiFuncName)) {
                ApiRequest resp = (ApiRequest) result;
                if (resp.getHead().getCode().equals("1")) {
                    // The number is saved as the bound phone before navigating, whichever screen
                    // follows.
                    PrefsHelper.saveBindPhone(getApplicationContext(), phoneNumber);
                    if (1 == intentType) {
                        Redirect(UISettingPayPassword.class);
                    } else {
                        Redirect(UICompleteAccountInfoSuccess.class);
                    }
                    finish();
                } else {
                    showShortText(resp.getHead().getMessage());
                }
            }
        }
    }

    /**
     * 校验
     *
     * @return 手机号码合法与否
     */
    public boolean isPhoneValid() {
        // Reads the phoneNumber field, so callers must copy the input first, as onClick does.
        return InputValidator.isMobileNumber(phoneNumber);
    }

    /**
     * 输入信息校验
     *
     * @return 是否合法
     */
    public boolean validateInput() {
        // The first failing check shows its message and stops. All values are already trimmed, so
        // " abc" and "abc" count as equal, while "abc" and "abd" fail the mismatch check.
        if (!isPhoneValid()) {
            showShortText("请输入正确的手机号码");
            return false;
        }
        if (TextUtils.isEmpty(verifyCode)) {
            showShortText("验证码不能为空");
            return false;
        }
        if (TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
            showShortText("密码不能为空");
            return false;
        }
        // password is non-empty here because the previous check returned otherwise.
        if (!password.equals(repassword)) {
            showShortText("两次密码不一致");
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Keeps countdown callbacks from touching getCodeButton after destroy.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_complete_account_info_get_verify_code: // 获取验证码
                // Only the phone is copied for a code request; the other fields keep their
                // previous snapshots.
                phoneNumber = phoneEdit.getText().toString().trim();
                if (isPhoneValid()) {
                    executeAsyncTask("REQUEST_VERIFY_CODE");
                } else {
                    showShortText("手机格式不正确");
                }
                break;

            case R.id.btn_complete_account_info_submit: // 提交
                // All four inputs are re-read and trimmed on every submit, so edits made after a
                // failed attempt are picked up.
                phoneNumber = phoneEdit.getText().toString().trim();
                verifyCode = verifyCodeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                repassword = repasswordEdit.getText().toString().trim();
                if (validateInput()) {
                    executeAsyncTask("REQUEST_COMPLETE_INFO");
                }
                break;

            case R.id.imgview_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Sets the content view directly; the returned 0 is not a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.complete_account_info);
        return 0;
    }
}
