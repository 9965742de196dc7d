/*
 * Lets the user choose a password for a third-party login and submits it with the unionLogin
 * fields to finish binding. createView wires a show-password checkbox, adds PasswordInputFilter to
 * the field's input filters and attaches passwordWatcher, which enables the confirm button only
 * for 6 to 16 characters. submitPassword encrypts the password, posts it, and on a head code of
 * "1" returns result code 130 to the host activity with the response body and token, then closes
 * that activity. setUnionLogin supplies the channel, open id, nickname, mobile and avatar that the
 * request copies.
 */
package com.norterix.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import androidx.collection.ArrayMap;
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

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.filter.PasswordInputFilter;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.renteno.crypto.CryptoUtil;

public class UnionLoginSettingPasswordFragment extends BaseFragment {
    private EditText passwordEdit;
    private TextView okButton;
    private CheckBox showPasswordCheck;

    /**
     * Supplied by the host through setUnionLogin before submit; its Mobile is sent as stored.
     */
    private EUnionLogin unionLogin;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public static UnionLoginSettingPasswordFragment newInstance() {
        return new UnionLoginSettingPasswordFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_union_login_setting_password, container, false);

        passwordEdit = (EditText) findView(R.id.password_edit);

        showPasswordCheck = (CheckBox) findView(R.id.hidepwd_showpwd_checkbox);
        showPasswordCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AnalyticsTracker.track(AnalyticsTracker.createSetPasswordEvent("ygm.setpwd.pwdview.click")
                        .setYgm_action_type("1"));
                // Checked shows the password as plain text; unchecked masks it again.
                if(isChecked) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // keep the first existing filter and append the password filter after it
        InputFilter[] filters = passwordEdit.getFilters();
        // One slot more than the old array so the password filter fits after the kept filter; with
        // no existing filters it becomes element 0.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        int i = 0;
        if(filters.length > 0) {
            newFilters[0] = filters[0];
            i = 1;
        }
        newFilters[i] = new PasswordInputFilter();
        passwordEdit.setFilters(newFilters);
        passwordEdit.addTextChangedListener(passwordWatcher);

        okButton = (TextView) findView(R.id.verification_phone_btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });

        return rootView;
    }

    public View findView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void initListeners() {

    }

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // 17 or more characters show the length hint and disable the button, 6 to 16 enable
            // it, 0 to 5 disable it; so 5 characters stay disabled and 6 enable.
            if(s != null && s.length() > 16) {
                showShortText("密码限6-16个字母、数字、符号");
                okButton.setEnabled(false);
            } else if(s.length() > 5) {
                okButton.setEnabled(true);
            } else {
                okButton.setEnabled(false);
            }
        }
    };

    @Override
    public void initData() {
    }

    /**
     * Reached only from the confirm button, which passwordWatcher keeps enabled only for 6 to 16
     * characters once the field has been edited.
     */
    private void submitPassword() {
        AnalyticsTracker.track(AnalyticsTracker.createSetPasswordEvent("ygm.setpwd.ok.click")
                .setYgm_action_type("1"));
        DialogUtils.showLoading(context);
        ArrayMap<String, String> params = new ArrayMap<>();

        try {
            params.put("RegisterChannel", unionLogin.getRegisterChannel());
            // Only the password is encrypted here; the other values go as unionLogin holds them.
            params.put("UnionLoginPwd", CryptoUtil.encrypt(passwordEdit.getText().toString()));
            params.put("OpenId", unionLogin.getOpenId());
            params.put("NickName", unionLogin.getNickName());
            params.put("Mobile", unionLogin.getMobile());
            params.put("Avatar", unionLogin.getAvatar());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ApiClient.postApiWithParams("norterix.mapi.user.unionlogin.setpwd", params, new ApiCallback() {
            @Override
            public void onError(Exception ex, int status) {
                // Only the loading dialog is dismissed; no message is shown for a failed request.
                DialogUtils.dismissLoading();
            }

            @Override
            public void onSuccess(Object result, ApiRequest.ApiHead status) {
                DialogUtils.dismissLoading();
                // Comparing from the literal lets a null code fall into the else branch and show
                // the server message.
                if("1".equals(status.getCode())){
                    showShortText("恭喜绑定成功");
                    Intent intent = new Intent();
                    intent.putExtra("intent_body", (String)result);
                    intent.putExtra("intent_token", status.getToken());
                    // The host activity receives result code 130 with extras intent_body and
                    // intent_token; finishing closes the whole activity, not just this fragment.
                    getActivity().setResult(130, intent);
                    getActivity().finish();
                } else {
                    showShortText(status.getMessage());
                }
            }
        });
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }
}
