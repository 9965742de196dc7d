/*
 * Collects a phone number and an SMS code to bind a third-party login to a mobile number. Tapping
 * the code button checks the number with ValidationUtils, then requestSmsCode posts it encrypted,
 * saves that same encrypted value into unionLogin and starts a 60-second resend countdown on
 * success. The confirm button, enabled once the code has four or more characters, runs
 * submitBinding, which sends the code with the unionLogin fields and hands the response to
 * verifyCallback. The Mobile that submitBinding sends is the value requestSmsCode stored, when
 * unionLogin was set before that request.
 */
package com.norterix.app.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.ValidationUtils;
import com.renteno.crypto.CryptoUtil;

public class UnionLoginSettingFragment extends BaseFragment {
    private EDeleteEditText phoneEdit;
    private EditText codeEdit;
    private TextView okButton;
    private TextView getCodeButton;

    private EUnionLogin unionLogin;

    /**
     * Set by the host through setVerifyCallback; while it is null a finished verification is
     * reported nowhere.
     */
    VerifyCallback verifyCallback;

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The confirm button is enabled only for four or more characters: "123" leaves it
            // disabled, "1234" enables it.
            if(s.length() > 3) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    };

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static UnionLoginSettingFragment newInstance() {
        return new UnionLoginSettingFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Without this the timer would keep ticking and write to getCodeButton after the view is
        // gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_union_login_setting, container, false);

        phoneEdit = (EDeleteEditText) findView(R.id.telephone_edit);
        codeEdit = (EditText) findView(R.id.verifiPhone_edt_viald);
        codeEdit.addTextChangedListener(codeWatcher);
        getCodeButton = (TextView) findView(R.id.verifiPhone_txt_getviald);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.track(AnalyticsTracker.createBindPhoneEvent("ygm.bindphone.getcode.click")
                        .setYgm_action_type("1"));
                if (ValidationUtils.isPhoneNumber(phoneEdit.getText().toString())) {
                    requestSmsCode();
                } else {
                    showShortText("您填写的手机号码有误");
                }
            }
        });

        okButton = (TextView) findView(R.id.verification_phone_btn_ok);
        // Starts disabled because codeWatcher only changes the state after the first edit.
        okButton.setEnabled(false);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBinding();
            }
        });

        return rootView;
    }

    /**
     * Only usable after rootView is inflated in createView.
     */
    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }

    public void setVerifyCallback(VerifyCallback verifyCallback) {
        this.verifyCallback = verifyCallback;
    }

    public interface VerifyCallback {
        void onVerified(String jsonStr, ApiRequest.ApiHead response);
    }

    private void requestSmsCode() {
        DialogUtils.showLoading(context);
        ArrayMap<String, String> parmars = new ArrayMap<String, String>();
        try {
            // The number is encrypted once, and that same value is both sent here and saved into
            // unionLogin for submitBinding to send as Mobile.
            String mobilePhone = CryptoUtil.encrypt(phoneEdit.getText().toString());
            parmars.put("SmsType", "6");
            parmars.put("Mobile", mobilePhone);
            if (unionLogin != null)
                unionLogin.setMobile(mobilePhone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postApiWithParams("norterix.mapi.user.smscode", parmars,
                new ApiCallback() {
                    @Override
                    public void onSuccess(Object resultObject,
                                          ApiRequest.ApiHead apiResponse) {
                        DialogUtils.dismissLoading();
                        // A head code of "1" counts as sent; any other code shows the server
                        // message and starts no countdown.
                        if (apiResponse.getCode() != null
                                && apiResponse.getCode().equals("1")) {
                            // Cancelling the earlier timer keeps two countdowns from writing the
                            // button text at the same time.
                            if (countDownTimer != null) {
                                countDownTimer.cancel();
                            }
                            // 60 000 ms in 1 000 ms steps; onTick shows whole seconds left, so 59
                            // 600 ms remaining displays 59.
                            countDownTimer = new CodeCountDownTimer(60 * 1000, 1000);
                            countDownTimer.start();
                        } else {
                            showShortText(apiResponse.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception ex, int statusCode) {
                        DialogUtils.dismissLoading();
                        // Enables the button again so the request can be retried.
                        getCodeButton.setEnabled(true);
                    }
                });
    }

    private CodeCountDownTimer countDownTimer;

    /**
     * Inner class so it can reach getCodeButton; the button stays disabled while counting and gets
     * its label back at the end.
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

    private void submitBinding() {
        AnalyticsTracker.track(AnalyticsTracker.createBindPhoneEvent("ygm.bindphone.ok.click")
                .setYgm_action_type("1"));
        DialogUtils.showLoading(context);
        ArrayMap<String, String> params = new ArrayMap<>();

        try {
            params.put("RegisterChannel", unionLogin.getRegisterChannel());
            // Only the code is encrypted here; Mobile is already the encrypted value from
            // requestSmsCode and the other fields go as unionLogin holds them.
            params.put("SmsCode", CryptoUtil.encrypt(codeEdit.getText().toString()));
            params.put("OpenId", unionLogin.getOpenId());
            params.put("NickName", unionLogin.getNickName());
            params.put("Mobile", unionLogin.getMobile());
            params.put("Avatar", unionLogin.getAvatar());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ApiClient.postApiWithParams("norterix.mapi.user.unionlogin.verifysmscode", params, new ApiCallback() {
            @Override
            public void onError(Exception ex, int status) {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead status) {
                DialogUtils.dismissLoading();
                // The result is passed on whatever the head code is, so the callback decides
                // whether verification succeeded; the body is cast to String.
                if(verifyCallback != null) {
                    verifyCallback.onVerified((String)result, status);
                }
            }
        });
    }
}
