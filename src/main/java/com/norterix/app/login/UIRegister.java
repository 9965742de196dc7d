/*
 * Drives one screen that either registers a new account or resets a password, chosen by the
 * "isRegister" intent extra read in onCreate. Clicks, and the phone field losing focus, start
 * background tasks keyed by the strings "check", "send", "regex" and "findpwd".
 * onAsyncTaskInBackground maps each key to an ApiClient2 call, and onAsyncTaskEnd reads the
 * returned ApiRequest head code, treating "1" as success. The phone, code and password snapshots
 * are copied from the inputs in onClick before validateInput and the submit tasks read them. A
 * ResendTimer disables the send-code button for sixty seconds after a send, and the send time
 * saved through PrefsHelper lets a reopened screen resume the remaining countdown.
 */
package com.norterix.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renteno.crypto.CryptoUtil;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.fragment.VerificationCodeDialogFragment;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.ApiUrls;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.EUser;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.InputValidator;
import com.norterix.utils.KeyboardUtils;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.TokenStore;

public class UIRegister extends BaseFragmentUI implements View.OnClickListener {

    /**
     * Read from the "WebLogin" extra in initViews. After a successful registration it decides
     * whether the dialog marks the Session logged in or returns RESULT_OK to the caller.
     */
    protected boolean webLogin;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private EditText confirmPasswordEdit;
    private EditText validCodeEdit;
    private EditText requestCodeEdit;
    private TextView getCodeButton;
    private TextView okButton;
    private ImageView backButton;
    private ImageView editButton;
    private TextView titleText;
    /**
     * Snapshots of the input fields, refreshed in onClick (and phone also when its field loses
     * focus), so validateInput and the "regex" and "findpwd" requests use the values seen at
     * submit time.
     */
    private String phone;
    private String validCode;
    private String password;
    private String confirmPassword;
    private TextView agreementLink;
    private CheckBox agreementCheckBox;
    /**
     * Mirrors the agreement check box through its listener; validateInput consults it only when
     * isRegister is true.
     */
    private boolean agreed;
    private LinearLayout agreementLayout;
    /**
     * Default referrer for the click tracking event; a non-empty "projectid" extra replaces it.
     */
    private String projectId = "app";
    // 重发短信计时器
    private ResendTimer resendTimer;

    // true 注册，false 找回密码
    private boolean isRegister = true;

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out animation on every close path, since the back button, the back key
        // and both success dialogs all go through finish.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.extra28_register);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate. isRegister must be read before
        // initViews, which hides or relabels views based on it.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        isRegister = getIntent().getBooleanExtra("isRegister", true);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        // Cancels a running countdown so its onTick and onFinish no longer touch getCodeButton
        // once the activity is being destroyed.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 初始化控件
     */
    private void initViews() {

        webLogin = getIntent().getBooleanExtra("WebLogin", false);

        if(!TextUtils.isEmpty(getIntent().getStringExtra("projectid"))) {
            projectId = getIntent().getStringExtra("projectid");
        }
        KeyboardUtils.setupTouchToHideKeyboard(findViewById(R.id.screen), this);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);

        editButton = (ImageView) findViewById(R.id.imgview_set);
        editButton.setVisibility(View.GONE);
        editButton.setImageResource(R.drawable.cart_edit);
        agreementLayout = (LinearLayout) findViewById(R.id.layout_register_agreement);
        agreementCheckBox = (CheckBox) findViewById(R.id.register_agreement_checkBox);
        // The agreement row is shown only in registration mode, matching validateInput, which
        // checks agreed only then.
        if (isRegister) {
            agreementLayout.setVisibility(View.VISIBLE);
        } else {
            agreementLayout.setVisibility(View.GONE);
        }
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        phoneEdit = (EditText) findViewById(R.id.regex_edt_phone);
        passwordEdit = (EditText) findViewById(R.id.regex_edt_pwd);
        confirmPasswordEdit = (EditText) findViewById(R.id.regex_edt_cofimpwd);
        requestCodeEdit = (EditText) findViewById(R.id.regex_edt_requestCode);
        validCodeEdit = (EditText) findViewById(R.id.regex_edt_viald);
        getCodeButton = (TextView) findViewById(R.id.regex_txt_getviald);
        okButton = (TextView) findViewById(R.id.regex_btn_ok);
        agreementLink = (TextView) findViewById(R.id.register_agreement);
        agreementLink.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        findViewById(R.id.register_privacy_policy).setOnClickListener(this);
        // 如果手机号正确，焦点变化后自动检测
        phoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // 当是注册时才进行检测，找回密码时不用检测
                if (isRegister) {
                    // Uses the field's own focus state, so the check runs only when focus leaves
                    // the phone field and only for a number that passes isPhoneValid. An invalid
                    // number starts no request and shows no message here.
                    if (!phoneEdit.hasFocus()) {
                        phone = phoneEdit.getText().toString().trim();
                        boolean valid = isPhoneValid();
                        if (valid) {
                            executeAsyncTask("check");
                        }
                    }
                }
            }
        });

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                agreed = isChecked;
            }
        });

        // 如果是找回密码
        if (!isRegister) {
            // Password-reset mode hides the referral code input; only the "regex" request reads
            // requestCodeEdit.
            requestCodeEdit.setVisibility(View.GONE);
            okButton.setText("    确    定    ");
            titleText.setText("找回密码");
            passwordEdit.setHint("新密码");
            confirmPasswordEdit.setHint("确认新密码");
        } else {
            titleText.setText("会员注册");
        }
        // Resumes a countdown begun on an earlier visit: the remaining time is sixty seconds minus
        // the time since the saved send. For example, a send saved 20000 ms ago gives
        // elapsedSinceSend 20000 and a 40000 ms timer ticking each second. At 60000 ms or more, no
        // timer is created and the button keeps its laid-out state.
        long elapsedSinceSend = System.currentTimeMillis() - PrefsHelper.getVerifyTime(this);
        if (elapsedSinceSend < 60 * 1000) {
            resendTimer = new ResendTimer(60 * 1000 - elapsedSinceSend, 1 * 1000);
            resendTimer.start();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any back key press closes the screen through finish, and false is returned for every
        // key, including back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.register_agreement:
                X5WebViewActivity.open(mActivity, ApiUrls.REGISTRATION_AGREEMENT_URL);
                break;
            case R.id.register_privacy_policy:
                X5WebViewActivity.open(mActivity, ApiUrls.PRIVACY_CLAUSE_URL);
                break;
            case R.id.regex_txt_getviald:
                // Takes a fresh copy of the phone text before validating, because the focus
                // listener updates it only in registration mode.
                KeyboardUtils.hideKeyboard(this);

                phone = phoneEdit.getText().toString().trim();
                boolean valid = isPhoneValid();
                if (valid) {
                    executeAsyncTask("send");
                } else {
                    showShortText("手机格式不正确");
                }

                break;
            case R.id.regex_txt_tip:
                finish();
                break;
            case R.id.regex_btn_ok:

                // The tracking event is sent on every tap of the submit button, before validation,
                // so attempts that fail validation are counted too.
                EPlus ePlus = EPlusTracker.createRegisterEvent("ygm.register.ok.click").setYgm_action_type("1")
                        .setYgm_action_referrer(projectId);
                ePlus.setReferrer(projectId);
                EPlusTracker.trackAndSend(ePlus);

                phone = phoneEdit.getText().toString().trim();
                validCode = validCodeEdit.getText().toString().trim();
                password = passwordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();
                // validateInput works on the snapshots taken just above and shows its own message
                // for the first failing rule. The task key then depends on the mode.
                boolean isOk = validateInput();
                if (isOk) {
                    if (isRegister) {
                        executeAsyncTask("regex");
                    } else {
                        executeAsyncTask("findpwd");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks the phone snapshot, not the live field, so callers must refresh phone first, as
     * onClick and the focus listener do.
     */
    public boolean isPhoneValid() {
        return InputValidator.isMobileNumber(phone);
    }

    /**
     * Rules are checked in order and stop at the first failure. The order is: phone format,
     * non-empty code, passwords not both empty, equal passwords, then the agreement in
     * registration mode.
     */
    public boolean validateInput() {
        if (!isPhoneValid()) {
            showShortText("请输入正确的手机号码");
            return false;
        }
        if (validCode.equals("")) {
            showShortText("验证码不能为空");
            return false;
        }
        if (password.equals("") && confirmPassword.equals("")) {
            showShortText("密码不能为空");
            return false;
        }
        if (!password.equals(confirmPassword)) {
            showShortText("两次密码不一致");
            return false;
        }
        if (isRegister && !agreed) {
            showShortText("请阅读协议并同意");
            return false;
        }
        return true;
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        // Only the send and register tasks show a loading dialog; "check" and "findpwd" run
        // without one. onAsyncTaskEnd and onAsyncTaskError dismiss it regardless.
        if (apiFuncName.equals("send")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_regexsending));
        }
        if (apiFuncName.equals("regex")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.dialog_regexloading));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String target, Object[] params) {
        // The send and check requests re-read the phone field here instead of using the phone
        // snapshot. The send endpoint differs by mode, with type 1 for registration.
        if (target.equals("send")) {
            if (isRegister) {
                return ApiClient2.requestSmsCode(phoneEdit.getText().toString().trim(), 1);
            }
            return ApiClient2.sendSmsCodeOfType2(phoneEdit.getText().toString().trim());
        }
        if (target.equals("check")) {
            return ApiClient2.checkRegister(phoneEdit.getText().toString().trim());
        }
        // Register and reset use the snapshots captured in onClick. An unknown key returns null,
        // which onAsyncTaskEnd reports with the network retry message.
        if (target.equals("regex")) {
            return ApiClient2.register(phone, password, validCode, requestCodeEdit.getText().toString().trim(), Session.getInstance().getAdChannelName());
        } else if (target.equals("findpwd")) {
            return ApiClient2.resetPassword("userName", validCode, phone, password, confirmPassword);
        }

        return null;
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        super.onAsyncTaskError(taskKey, apiFuncName, e);
        // Closes any loading dialog so a failed request does not leave it on screen.
        DialogFactory.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogFactory.getInstance().dismissLoading();
        // A null result from any task shows the network retry message. Otherwise each branch casts
        // the result to ApiRequest and compares the head code with "1".
        if (result != null) {
            if (apiFuncName.equals("check")) {
                ApiRequest request = (ApiRequest) result;
                // The availability check is silent on success and shows the server message only
                // when the code is not "1".
                if (!request.getHead().getCode().equals("1")) {
                    showShortText(request.getHead().getMessage());
                }
            }
            if (apiFuncName.equals("send")) {

                ApiRequest request = (ApiRequest) result;
                if (request.getHead().getCode().equals("1")) {

                    // 当验证码发送成功后，记录发送时间唯一标识,如果60S内未验证，则下次进入检测时间
                    PrefsHelper.saveVerifyTime(this, System.currentTimeMillis());
                    // Starts a full sixty-second countdown, matching the time just saved, so a
                    // reopened screen resumes from it.
                    resendTimer = new ResendTimer(60 * 1000, 1 * 1000);
                    resendTimer.start();
                } else {
                    // For head code "110", a VerificationCodeDialogFragment opens with the phone,
                    // mode value "1" or "2", and the body's VCodeId and VCodePic. Its onVerified
                    // callback saves the send time and starts the countdown, just as a direct
                    // success does.
                    if(TextUtils.equals("110",request.getHead().getCode())){
                        VerificationCodeDialogFragment
                                .newInstance(phone, isRegister?"1":"2",request.getBody().optString("VCodeId"),request.getBody().optString("VCodePic"))
                                .show((getSupportFragmentManager()),  new VerificationCodeDialogFragment.OnVerifiedListener() {
                                    @Override
                                    public void onVerified() {
                                        PrefsHelper.saveVerifyTime(mActivity, System.currentTimeMillis());
                                        resendTimer = new ResendTimer(60 * 1000, 1 * 1000);
                                        resendTimer.start();
                                    }

                                });

                    }
                    // The server message is shown for every non-success code, including "110",
                    // whenever it is not empty.
                    if(!TextUtils.isEmpty(request.getHead().getMessage())) showShortText(request.getHead().getMessage());
                }

            }
            if (apiFuncName.equals("findpwd")) {
                ApiRequest request = (ApiRequest) result;
                if (!request.getHead().getCode().equals("1")) {
                    showShortText(request.getHead().getMessage());
                } else {
                    // On success, the screen closes only when the dialog button is pressed.
                    DialogFactory.getInstance().showAlertWithListener(this, getString(R.string.dialog_tips), "恭喜你，密码找回成功！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    });
                }
            }
            if (apiFuncName.equals("regex")) {
                ApiRequest request = (ApiRequest) result;
                if (request.getHead().getCode().equals("1")) {

                    // The token is stored in Session and through TokenStore, and saveUserInfo
                    // writes the profile, all before the dialog appears. Nothing waits on the
                    // user's dismissal.
                    EUser user = ApiUtils.parseUser(request.getBody());
                    Session.getInstance().getAdTracker().onLogin(user.getUserId());
                    Session.getInstance().setTokenId(request.getHead().getTokenId());
                    TokenStore.saveTokenId(request.getHead().getTokenId(), UIRegister.this);
                    saveUserInfo(user);
                    MobclickAgent.onEvent(this, "Register");

                    DialogFactory.getInstance().showAlertWithListener(this, getString(R.string.dialog_tips), "恭喜你，注册成功", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Web logins mark the Session logged in, while other callers get
                            // RESULT_OK instead; both then close the screen.
                            if (webLogin) {
                                Session.getInstance().setLoggedIn(true);
                            } else {
                                setResult(Activity.RESULT_OK);
                            }
                            finish();
                        }
                    });
                } else {
                    showShortText(request.getHead().getMessage());
                }
            }
        } else {
            showShortText("网络异常，请重试");
        }
    }

    /**
     * 记录上次的用户信息
     */
    public void saveUserInfo(EUser user) {
        // The user name is stored through CryptoUtil.encrypt, and the other fields as given.
        SharedPreferences.Editor sharedata = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        // Writes to the private "user" preferences with auto set to true, and also updates the
        // Session's union open id from the same user.
        try {
            sharedata.putString("username", CryptoUtil.encrypt(user.getUserName()));
            sharedata.putString("userId", user.getUserId());
            sharedata.putString("openId", user.getOpenId());
            sharedata.putString("channel", user.getRegisterChannel());
            sharedata.putString("DisplayName", user.getDisplayName());
            sharedata.putBoolean("auto", true);
            sharedata.putString("LoginToken", user.getLoginToken());

            Session.getInstance().setUnionOpenId(user.getOpenId());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // commit runs in finally. If any put or the Session call throws, whatever was put
            // before the failure is still written synchronously.
            sharedata.commit();
        }
    }

    /**
     * Countdown that drives getCodeButton: each tick disables it and shows the seconds left, and
     * the end re-enables it with the resend label. As a non-static inner class it reaches the
     * activity's views directly, which is why onDestroy cancels it.
     */
    class ResendTimer extends CountDownTimer {

        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeButton.setEnabled(true);
            getCodeButton.setTextColor(getResources().getColor(R.color.v4_base_green2));
            getCodeButton.setText("重新发送");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeButton.setEnabled(false);
            getCodeButton.setTextColor(ColorUtils.getColor(getResources(), R.color.v4_base_black));
            // Integer division truncates the remaining time, so 39500 ms shows 39.
            getCodeButton.setText(millisUntilFinished / 1000 + "s后重新发送");
        }

    }

}
