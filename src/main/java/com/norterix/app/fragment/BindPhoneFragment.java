/*
 * Binds a phone number to a third-party login using two requests. Tapping the send-code view
 * checks the number, encrypts it, stores the encrypted value in the EUnionLogin and requests an
 * SMS code. On success, or after the image verification dialog when the server answers "110", a
 * 60-second CodeCountDownTimer blocks resending. Submit is enabled once the code has more than
 * three characters; it posts the encrypted code with the login fields and passes the response body
 * and head to the OnBindSuccessListener. The timer is cancelled in onDestroyView.
 */
package com.norterix.app.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.InputValidator;
import com.norterix.utils.PrefsHelper;
import com.renteno.crypto.CryptoUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方登录绑定手机号
 */
public class BindPhoneFragment extends BaseFragment {
    private EDeleteEditText telephoneEdit;
    private EditText codeEdit;
    private TextView sendCodeView;
    private TextView submitButton;
    /**
     * The current countdown; it is replaced after each successful send and cancelled and cleared
     * when the view is destroyed.
     */
    private CodeCountDownTimer codeTimer;
    /**
     * Shared by sendSmsCode, which writes the encrypted mobile into it, and verifySmsCode, which
     * reads that value back.
     */
    private EUnionLogin unionLogin;

    /**
     * Host callback that receives the body and head of the verify response.
     */
    public interface OnBindSuccessListener {
        void onBindSuccess(String body, ApiRequest.ApiHead head);
    }

    /**
     * When null, the verify response is used only to dismiss the loading dialog.
     */
    OnBindSuccessListener listener;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * This watcher is attached to codeEdit. Submit is enabled only while the code holds more
     * than 3 characters, so "1234" enables it and "123" does not.
     */
    private TextWatcher codeTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (s.length()>3)
                submitButton.setEnabled(true);
            else
                submitButton.setEnabled(false);
        }
    };

    public static BindPhoneFragment newInstance() {
        return new BindPhoneFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Cancelling stops later onTick and onFinish calls from updating sendCodeView after the
        // view is gone.
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
        super.onDestroyView();
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_union_login_setting, container, false);
        telephoneEdit = (EDeleteEditText) findView(R.id.telephone_edit);
        codeEdit = (EditText) findView(R.id.verifiPhone_edt_viald);
        codeEdit.addTextChangedListener(codeTextWatcher);
        sendCodeView = (TextView) findView(R.id.verifiPhone_txt_getviald);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createBindPhoneEvent("ygm.bindphone.getcode.click").setYgm_action_type("1"));
                // A code is requested only for numbers that pass InputValidator.isMobileNumber;
                // any other input shows a message and sends nothing.
                if (InputValidator.isMobileNumber(telephoneEdit.getText().toString())) {
                    sendSmsCode();
                } else {
                    showLongText("您填写的手机号码有误");
                }
            }
        });
        submitButton = (TextView) findView(R.id.verification_phone_btn_ok);
        // Stays disabled until the code watcher sees more than 3 characters.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifySmsCode();
            }
        });
        return view;
    }


    /**
     * Each tick disables the send view and shows the remaining whole seconds; onFinish re-enables
     * it and restores the label.
     */
    class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendCodeView.setEnabled(true);
            sendCodeView.setText("获取验证码");
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendCodeView.setEnabled(false);
            // Integer division rounds down: 59,400 ms remaining shows 59.
            sendCodeView.setText((millisUntilFinished / 1000) + "秒后重发");

        }
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setData() {

    }

    public View findView(int resId) {

        return view.findViewById(resId);
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }

    public void setOnBindSuccessListener(OnBindSuccessListener listener) {
        this.listener = listener;
    }

    private void sendSmsCode() {
        DialogUtils.showLoading(mActivity);
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        try {
            String mobile = CryptoUtil.encrypt(telephoneEdit.getText().toString());
            params.put("SmsType", "6");
            params.put("Mobile", mobile);
            if(unionLogin!=null){
                // The encrypted form is stored, so verifySmsCode later posts Mobile already
                // encrypted.
                unionLogin.setMobile(mobile);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postApiWithObject("norterix.mapi.user.smscode", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int resultCode) {
                DialogUtils.dismissLoading();
                // A failed request re-enables the send view so the user can retry.
                sendCodeView.setEnabled(true);
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead head) {
                DialogUtils.dismissLoading();
                // The code is null-checked before it is compared with "1".
                if ((head.getRspCode() != null) && (head.getRspCode().equals("1"))) {
                    PrefsHelper.saveVerifyTime(mActivity, System.currentTimeMillis());
                    // The countdown runs 60,000 ms in total, with 1,000 ms ticks.
                    codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
                    codeTimer.start();
                } else {
                    // For "110", result is parsed as JSON. VCodeId and VCodePic are passed with
                    // the plain number and SmsType "6" to VerificationCodeDialogFragment, whose
                    // onVerified starts the same countdown as a direct success.
                    if (TextUtils.equals("110", head.getRspCode())) {
                        try {
                            JSONObject jsonObj = new JSONObject((String) result);
                            VerificationCodeDialogFragment.newInstance(telephoneEdit.getText().toString(), "6", jsonObj.optString("VCodeId"), jsonObj.optString("VCodePic")).show(getFragmentManager(), new VerificationCodeDialogFragment.OnVerifiedListener() {
                                @Override
                                public void onVerified() {
                                    PrefsHelper.saveVerifyTime(mActivity, System.currentTimeMillis());
                                    codeTimer = new CodeCountDownTimer(60 * 1000, 1000);
                                    codeTimer.start();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The server message is shown for any code other than "1", including "110".
                    if (!TextUtils.isEmpty(head.getRspMsg())) {
                        showShortText(head.getRspMsg());
                    }
                }
            }
        });
    }

    private void verifySmsCode() {
        EPlusTracker.trackAndSend(EPlusTracker.createBindPhoneEvent("ygm.bindphone.ok.click").setYgm_action_type("1"));
        DialogUtils.showLoading(mActivity);
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        try {
            params.put("RegisterChannel", unionLogin.getRegisterChannel());
            // The code is encrypted; Mobile comes from unionLogin as sendSmsCode stored it.
            params.put("SmsCode", CryptoUtil.encrypt(codeEdit.getText().toString()));
            params.put("OpenId", unionLogin.getOpenId());
            params.put("NickName", unionLogin.getNickName());
            params.put("Mobile", unionLogin.getMobile());
            params.put("Avatar", unionLogin.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.postApiWithObject("norterix.mapi.user.unionlogin.verifysmscode", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int resultCode) {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead head) {
                DialogUtils.dismissLoading();
                // The listener is called on every onSuccess, whatever the response code, so
                // judging the result is left to it.
                if(listener!=null)
                    listener.onBindSuccess((String)result,head);
            }
        });
    }
}
