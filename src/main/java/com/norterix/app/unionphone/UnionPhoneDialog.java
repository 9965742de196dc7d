/*
 * Runs a full-screen dialog for binding a mobile number. The user enters the number and requests
 * an SMS code, then types the code, plus a password when Session has no union open id, and all
 * three go encrypted to ApiClient2.modifyMobile. Clicks validate input and start a UnionTask,
 * whose onPostExecute branches on the task name it recorded and may start the next task: a
 * registration check leads to the code request, and a login leads to binding. A 60-second resend
 * cooldown is kept in PrefsHelper as the last request time, so reopening the dialog resumes the
 * countdown.
 */
package com.norterix.app.unionphone;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renteno.crypto.CryptoUtil;
import com.norterix.app.R;
import com.norterix.app.UISettingPayPassword;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.entity.Session;
import com.norterix.entity.model.EUser;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.InputValidator;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.SafeToast;
import com.norterix.utils.TokenStore;

public class UnionPhoneDialog extends Dialog implements View.OnClickListener {
    EditText phoneEdit;
    EditText verifyCodeEdit;
    TextView getCodeView;
    TextView unionView;
    View skipView;
    View pwdLayout;
    EditText pwdEdit;
    TextView titleView;
    private Activity activity;
    private Handler handler;
    /**
     * These four names are passed to UnionTask.execute and compared with currentTask in
     * onPostExecute to route each result.
     */
    private final String taskGetCode = "Task_Get_Code";
    private final String taskUnionPhone = "Task_Union_Phone";
    private final String taskCheckPhone = "Task_Check_Phone";
    private final String taskCheckPass = "Task_Check_Pass";
    private CodeTimer codeTimer;
    /**
     * Set only after the server accepts a code request. Binding is refused until then.
     */
    private boolean codeSent=false;
    private boolean hasAccount=false;
    /**
     * checkedPhone is the number a code was requested for, and unionPhone is the one sent for
     * binding. Both are trimmed copies taken at click time, so editing the field while a task runs
     * does not change them.
     */
    private String checkedPhone;
    private String unionPhone;


    public UnionPhoneDialog(Activity activity) {
        super(activity, android.R.style.Theme_Black_NoTitleBar);
        this.activity = activity;
        getWindow().setWindowAnimations(R.style.AlertWindowStyleTop);
        // requestFeature must run before any content is set, and here the content is set later, in
        // onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // An ARGB color of 0 is fully transparent, so only the layout's own views are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra28_union_phone_detail);
        initViews();
    }

    void savePhone() {
        // 绑定成功，重置验证码计时
        PrefsHelper.saveVerifyTime(activity, System.currentTimeMillis() - 60000);
        PrefsHelper.saveBindPhone(activity, unionPhone);
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.et_union_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.et_union_mobile_verify_code);
        getCodeView = (TextView) findViewById(R.id.tv_union_phone_get_verify_code);
        pwdLayout = findViewById(R.id.v_bind_phone_pwd);
        unionView = (TextView) findViewById(R.id.tv_union_phone_union);
        skipView = findViewById(R.id.union_phone_skip);
        titleView = (TextView) findViewById(R.id.txt_titmain);
        pwdEdit = (EditText) findViewById(R.id.et_union_mobile_login_pwd);
        getCodeView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        unionView.setOnClickListener(this);
        findViewById(R.id.screen).setOnClickListener(this);
        // The password row is shown by default and hidden just below when Session already has a
        // union open id. In that case checkInput also skips the password.
        pwdLayout.setVisibility(View.VISIBLE);
        //判断是否登陆...
        if(!TextUtils.isEmpty(Session.getInstance().getUnionOpenId())){
            if(pwdLayout.getVisibility()==View.VISIBLE)
                pwdLayout.setVisibility(View.GONE);
        }else{
            if(pwdLayout.getVisibility()==View.GONE)
                pwdLayout.setVisibility(View.VISIBLE);
        }
        // Resumes the cooldown from the stored time. A code requested 15 s ago gives mss = 15000
        // and a 45000 ms timer that ticks once per second.
        long lastGetTime = PrefsHelper.getVerifyTime(activity);
        long mss = System.currentTimeMillis() - lastGetTime;
        if (mss < 60 * 1000) {
            codeTimer = new CodeTimer(60 * 1000 - mss, 1000);
            codeTimer.start();
        }

    }

    /**
     * Returns the first of the phone, code and password fields that the input method targets, or
     * null when none does.
     */
    View getFocusedInput() {
        View v = null;
        if (phoneEdit.isInputMethodTarget()) {
            v = phoneEdit;
        } else if (verifyCodeEdit.isInputMethodTarget()) {
            v = verifyCodeEdit;
        } else if (pwdEdit.isInputMethodTarget()) {
            v = pwdEdit;
        }
        return v;
    }


    void hideKeyboard() {
        View v = getFocusedInput();
        // With no targeted field, or a field without a window token, nothing is hidden.
        if (v != null && v.getWindowToken() != null) {
            InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.tv_union_phone_get_verify_code:
                hideKeyboard();
                // Only the number is validated before a code is requested.
                if(!checkInput(true)){
                    return;
                }
                checkedPhone = phoneEdit.getText().toString().trim();
                // Without hasAccount, the code request waits for a successful checkRegister and is
                // then chained from onPostExecute.
                if(hasAccount){
                    new UnionTask().execute(taskGetCode);
                }else{
                    new UnionTask().execute(taskCheckPhone);
                }
                break;
            case R.id.tv_union_phone_union:
                hideKeyboard();
                if(!checkInput(false)){
                    return;
                }
                // The order of checks decides the toast: an invalid number or missing password
                // first, then no code requested yet, then an empty code.
                if(!codeSent){
                    SafeToast.makeText(activity, "请先获取验证码", Toast.LENGTH_SHORT).show2();
                    return;
                }
                if(TextUtils.isEmpty(verifyCodeEdit.getText().toString().trim())){
                    SafeToast.makeText(activity, "请输入正确的验证码", Toast.LENGTH_SHORT).show2();
                    return;
                }
                unionPhone = phoneEdit.getText().toString().trim();
                new UnionTask().execute(taskUnionPhone);
                break;
            case R.id.union_phone_skip:
                hideKeyboard();
                // Goes through the overridden dismiss, which stops the countdown.
                dismiss();
                break;
            case R.id.screen://屏蔽点击外围消失。
                hideKeyboard();
                break;
        }
    }
    /**
     * All three encryption helpers follow one rule: empty input and any encryption failure both
     * yield an empty string, so the request is still sent rather than throwing.
     */
    private String getPwdEncrypted(){
        String pwd = pwdEdit.getText().toString().trim();
        if (TextUtils.isEmpty(pwd)) {
            return "";
        }
        try {
            pwd = CryptoUtil.encrypt(pwd);
        } catch (Exception e) {
            e.printStackTrace();
            pwd = "";
        }
        return pwd;
    }

    /**
     * Takes the number as a parameter, so requests use the copy captured at click time rather than
     * the live field.
     */
    private String getPhoneEncrypted(String phone){
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        try {
            phone = CryptoUtil.encrypt(phone);
        } catch (Exception e) {
            e.printStackTrace();
            phone = "";
        }
        return phone;
    }
    /**
     * Reads the field when the task runs, unlike the phone number.
     */
    private String getVerifyCodeEncrypted(){
        String vc = verifyCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vc)) {
            return "";
        }
        try {
            vc = CryptoUtil.encrypt(vc);
        } catch (Exception e) {
            e.printStackTrace();
            vc = "";
        }
        return vc;
    }

    @Override
    public void dismiss() {
        // Cancelling stops onTick and onFinish from updating the get-code view after the dialog is
        // gone.
        if (codeTimer != null) {
            codeTimer.cancel();
        }
        if (handler != null) {
            handler.sendEmptyMessage(256);
        }
        super.dismiss();
    }

    //phoneOnly:为true时只校验手机号
    public boolean checkInput(boolean phoneOnly) {
        // The phone number is always checked first. With phoneOnly false, a password is also
        // required when Session has no push token.
        if (InputValidator.isMobileNumber(phoneEdit.getText().toString().trim())) {
        } else {
            SafeToast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show2();
            return false;
        }
        if(phoneOnly){
            return true;
        }
        //判断是否登陆,未登陆验证密码
        if (TextUtils.isEmpty(Session.getInstance().getUnionOpenId())) {
            // Only the password's presence is checked here. It is encrypted later by
            // getPwdEncrypted.
            if(TextUtils.isEmpty(pwdEdit.getText().toString().trim())){
                SafeToast.makeText(activity, "请输入密码", Toast.LENGTH_SHORT).show2();
                return false;
            }
        }
        return true;
    }


    /**
     * Drives the get-code label: disabled and showing the remaining seconds while running, then
     * re-enabled in red when finished.
     */
    class CodeTimer extends CountDownTimer {

        public CodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            getCodeView.setEnabled(true);
            getCodeView.setText("重新发送");
            getCodeView.setTextColor(activity.getResources().getColor(R.color.Red));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            getCodeView.setEnabled(false);
            getCodeView.setTextColor(activity.getResources().getColor(R.color.Black));
            // Integer division floors the seconds, so 45000 ms shows 45 and 44999 ms shows 44.
            getCodeView.setText((millisUntilFinished / 1000) + "秒后重发");
        }

    }

    /**
     * Each instance runs one request. currentTask is set in runTask and read in onPostExecute, and
     * AsyncTask allows only one execute per instance anyway.
     */
    private class UnionTask extends AsyncTask<String, Void, Object> {
        String password;
        String currentTask;

        /**
         * Picks the request from the first argument. taskCheckPass also needs the password as a
         * second argument and sends it as given, without encryption. An unknown name leaves sr
         * null and an exception returns null, and onPostExecute shows the same network error toast
         * for both.
         */
        protected Object runTask(String... arg0) {
            ApiRequest sr = null;
            try {
                if (taskGetCode.equals(arg0[0])) {
                    currentTask = taskGetCode;
                    sr = ApiClient2.sendSmsCodeOfType3(getPhoneEncrypted(checkedPhone));
                } else if(taskUnionPhone.equals(arg0[0])){
                    currentTask = taskUnionPhone;
                    sr = ApiClient2.modifyMobile(getPhoneEncrypted(unionPhone),getVerifyCodeEncrypted(),getPwdEncrypted());
                }else if(taskCheckPhone.equals(arg0[0])){
                    currentTask = taskCheckPhone;
                    sr = ApiClient2.checkRegister(getPhoneEncrypted(checkedPhone));
                }
                 else if (taskCheckPass.equals(arg0[0])) {
                    currentTask = taskCheckPass;
                    password = arg0[1];
                    sr = ApiClient2.login(Session.getInstance().getUsername(), password, Session.getInstance().getAdChannelName());
                }
                return sr;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected Object doInBackground(String... aParams) {
            return runTask(aParams);
        }

        @Override
        protected void onPreExecute() {
            // The shared loading dialog is shown per task. A chained task hides it in
            // onPostExecute, and the next task shows it again.
            DialogFactory.getInstance().showLoading(activity, "加载中...");
            super.onPreExecute();
        }




        @Override
        protected void onPostExecute(Object result) {
            DialogFactory.getInstance().dismissLoading();
            if(result==null){
                    SafeToast.makeText(activity,"网络异常，请重试", Toast.LENGTH_SHORT).show2();
            }else {
                if (taskGetCode.equals(currentTask)) {
                    ApiRequest sr = (ApiRequest) result;
                    // A head code of "1" means success. Any other code shows the server's message
                    // and ends the chain.
                    if (!sr.getHead().getCode().equals("1")) {
                        SafeToast.makeText(activity, sr.getHead().getMessage(), Toast.LENGTH_SHORT).show2();
                        return;
                    } else {
                        codeSent=true;
                        // Persists the request time so the 60 s cooldown survives closing and
                        // reopening the dialog.
                        PrefsHelper.saveVerifyTime(activity, System.currentTimeMillis());
                        codeTimer = new CodeTimer(60 * 1000, 1000);
                        codeTimer.start();
                    }
                }else if(taskUnionPhone.equals(currentTask)){
                    ApiRequest sr = (ApiRequest) result;
                    if (!sr.getHead().getCode().equals("1")) {
                        SafeToast.makeText(activity, sr.getHead().getMessage(), Toast.LENGTH_SHORT).show2();
                        return;
                    } else {
                        // savePhone runs first: it saves the bound number and clears the cooldown before
                        // dismiss cancels the timer.
                        savePhone();
                        // The pay password screen opens after dismissal, and only when the host
                        // activity is SettlementPageActivity.
                        dismiss();
                        //跳设置支付密码
                        if(activity instanceof SettlementPageActivity)
                        activity.startActivity(new Intent(activity,UISettingPayPassword.class));
                    }
                }else if(taskCheckPhone.equals(currentTask)){
                    ApiRequest sr = (ApiRequest) result;
                    if (!sr.getHead().getCode().equals("1")) {
                        SafeToast.makeText(activity, sr.getHead().getMessage(), Toast.LENGTH_SHORT).show2();
                        return;
                    } else {
                     // The registration check passed, so the code request follows as a new task
                     // for the same checkedPhone.
                     new UnionTask().execute(taskGetCode);
                    }
                }
                else if (taskCheckPass.equals(currentTask)) {
                    ApiRequest sr = (ApiRequest) result;
                    if (!sr.getHead().getCode().equals("1")) {
                        SafeToast.makeText(activity, sr.getHead().getMessage(), Toast.LENGTH_SHORT).show2();
                    } else {
                        //保存账号信息；
                        EUser user = ApiUtils.parseUser(sr.getBody());
                        // The token goes into Session and TokenStore before the bind request runs
                        // as the next task.
                        Session.getInstance().setTokenId(sr.getHead().getTokenId());
                        TokenStore.saveTokenId(sr.getHead().getTokenId(), getContext());
                        saveUser(user);
                        new UnionTask().execute(taskUnionPhone);

                    }


                }

            }
        }
    }
    //保存用户信息
    public void saveUser(EUser user) {
        // Writes to the "user" preferences file, and the commit in finally keeps whatever was put
        // before an exception. A failure, for example in encryption, therefore saves only the
        // earlier fields and skips setUnionOpenId.
        SharedPreferences.Editor editor = com.tencent.open.utils.Global.getSharedPreferences("user", 0).edit();
        try {
            Session.getInstance().getAdTracker().onLogin(user.getUserId());
            editor.putString("username", CryptoUtil.encrypt(user.getUserName()));
            editor.putString("userId", user.getUserId());
            editor.putString("openId", user.getOpenId());
            editor.putString("channel", user.getRegisterChannel());
            editor.putString("DisplayName", user.getDisplayName());
            // The display name is written under two keys.
            editor.putString("DisplayNameForAccountActivity", user.getDisplayName());
            editor.putString("Mobile", user.getMobile());
            // The mobile number also goes through PrefsHelper, the same store savePhone uses.
            PrefsHelper.saveBindPhone(getContext(),user.getMobile());
            editor.putBoolean("auto", true);
            editor.putString("LoginToken", user.getLoginToken());
            // Coming last, this is what makes checkInput stop asking for a password, and only when
            // every earlier step succeeded.
            Session.getInstance().setUnionOpenId(user.getOpenId());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            editor.commit();
        }
    }

}
