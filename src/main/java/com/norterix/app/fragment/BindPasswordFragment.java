/*
 * Lets a user set a password after a third-party login. The password field gets a show/hide
 * checkbox and one extra input filter, and a watcher enables submit only for lengths 6 to 16.
 * Submit encrypts the password and posts it with the fields of the EUnionLogin given through
 * setUnionLogin. On response code "1" the host activity gets result 130 with the response body and
 * token as extras and is finished; any other code shows the server message. setUnionLogin must be
 * called before submit is pressed, since submitPassword reads the login's fields directly.
 */
package com.norterix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.filter.NicknameInputFilter;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.renteno.crypto.CryptoUtil;

/**
 * 第三方登录设置密码
 */
public class BindPasswordFragment extends BaseFragment{
    private EditText passwordEdit;
    private CheckBox showPasswordCheck;
    private TextView submitButton;
    /**
     * Third-party login data from setUnionLogin; its channel, open id, nickname, mobile and avatar
     * are posted together with the password.
     */
    private EUnionLogin unionLogin;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static BindPasswordFragment newInstance() {
        return new BindPasswordFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is the BaseFragment field that findView searches, so it must be assigned before any
        // findView call below.
        view = inflater.inflate(R.layout.fragment_union_login_setting_password, container, false);

        passwordEdit = (EditText) findView(R.id.password_edit);
        showPasswordCheck = (CheckBox) findView(R.id.hidepwd_showpwd_checkbox);
        showPasswordCheck.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // A tracking event is sent on every toggle, before the display is switched.
                EPlusTracker.trackAndSend(EPlusTracker.createSetPasswordEvent("ygm.setpwd.pwdview.click").setYgm_action_type("1"));
                // Checked shows plain text; unchecked masks the characters again.
                if (b){
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });

        // keep the existing filters and append the custom one
        InputFilter[] filters = passwordEdit.getFilters();
        // The new array is one slot larger than the current filters. With two existing filters it
        // has length 3: indexes 0 and 1 are copied and index 2 gets the NicknameInputFilter.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        int index = 0;
        // When there are no filters, index stays 0 and the new filter becomes the only one.
        if (filters.length > 0) {
            System.arraycopy(filters, 0, newFilters, 0, filters.length);
            index = filters.length;
        }
        newFilters[index] = new NicknameInputFilter();
        passwordEdit.setFilters(newFilters);


        passwordEdit.addTextChangedListener(passwordTextWatcher);
        submitButton = (TextView) findView(R.id.verification_phone_btn_ok);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
        return view;
    }

    /**
     * Decides whether submit is available from the length: 17 or more shows the hint and disables
     * it, 6 to 16 enables it, and 0 to 5 disables it. For example, "abc123" (6) enables submit and
     * "abc12" (5) does not.
     */
    private TextWatcher passwordTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Over 16 characters the text is kept, but submit stays disabled and the hint is shown
            // again on each further edit.
            if(s!=null&&s.length()>16){
                BindPasswordFragment.this.showLongText("密码限6-16个字母、数字、符号");
                submitButton.setEnabled(false);
            }else if (s.length()>5)
                submitButton.setEnabled(true);
            else
                submitButton.setEnabled(false);
        }
    };

    @Override
    public void setListener() {

    }

    @Override
    public void setData() {

    }

    /**
     * Searches the inflated layout, so it works only after init has assigned view.
     */
    public View findView(int resId) {

        return view.findViewById(resId);
    }


    private void submitPassword() {
        EPlusTracker.trackAndSend(EPlusTracker.createSetPasswordEvent("ygm.setpwd.ok.click").setYgm_action_type("1"));
        // The loading dialog opened here is dismissed on every path: in the catch below, in
        // onError and in onSuccess.
        DialogUtils.showLoading(mActivity);
        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
        // Any exception while building the params, including one from CryptoUtil.encrypt,
        // dismisses loading and returns, so no request is sent.
        try {
            params.put("RegisterChannel", unionLogin.getRegisterChannel());

            // Only the password is encrypted here; Mobile is sent as stored in unionLogin.
            params.put("UnionLoginPwd", CryptoUtil.encrypt(passwordEdit.getText().toString()));
            params.put("OpenId",unionLogin.getOpenId());
            params.put("NickName",unionLogin.getNickName());
            params.put("Mobile",unionLogin.getMobile());
            params.put("Avatar",unionLogin.getAvatar());
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtils.dismissLoading();
            return;
        }
        ApiClient.postApiWithObject("norterix.mapi.user.unionlogin.setpwd", params, new ApiCallback() {
            @Override
            public void onError(Exception e, int resultCode) {
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead head) {
                DialogUtils.dismissLoading();
                // "1" is the only code handled as success.
                if("1".equals(head.getRspCode())) {
                    showLongText("恭喜绑定成功");
                    Intent intent = new Intent();
                    // result is cast to String, so the callback must deliver the body as a String.
                    intent.putExtra("intent_body",(String)result);
                    intent.putExtra("intent_token",head.getToken());
                    // The caller receives result code 130 with the intent_body and intent_token
                    // extras before this activity finishes.
                    getActivity().setResult(130, intent);
                    getActivity().finish();
                }else{
                    showLongText(head.getRspMsg());
                }
            }
        });
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }
}
