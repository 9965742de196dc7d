/*
 * Asks for the existing account password to finish a third-party login binding and reports the
 * result to the host activity. The fragment is its own TextWatcher, click listener and Observer:
 * each text change sets the ObservableFlag submitState and notifies it, and update then restyles
 * the submit button through updateSubmitButton. initData has to create submitState before the
 * first edit, because onTextChanged calls it directly. A submit click encrypts the password, posts
 * it with the unionLogin fields including UserId, and on a head code of "1" returns result code
 * 130 with the body and token before finishing the activity.
 */
package com.norterix.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import androidx.collection.ArrayMap;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.Ebox.easylink.ObservableFlag;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.renteno.crypto.CryptoUtil;

import java.util.Observable;
import java.util.Observer;

public class UnionLoginVerifyPasswordFragment extends BaseFragment implements TextWatcher, View.OnClickListener, Observer {
    LinearLayout rootLayout;

    EDeleteEditText passwordEdit;

    TextView submitButton;


    private EUnionLogin unionLogin;

    /**
     * Holds whether the submit button should be active; this fragment observes it and reacts in
     * update.
     */
    ObservableFlag submitState;

    public static UnionLoginVerifyPasswordFragment newInstance(EUnionLogin unionLogin) {
        UnionLoginVerifyPasswordFragment fragment = new UnionLoginVerifyPasswordFragment();
        fragment.setUnionLogin(unionLogin);
        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing the field when the fragment is shown again runs onTextChanged with empty text,
        // which switches the submit flag off.
        if(!hidden) {
            passwordEdit.setText("");
        }
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so container only lends its context and its layout params
        // are not applied.
        rootLayout = (LinearLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_unionlogin_verifypassword, null, true);

        submitButton = findView(R.id.unionlogin_finalstep_submit);

        passwordEdit = findView(R.id.unionlogin_finalstep_verifypassword);
        passwordEdit.addTextChangedListener(this);

        return rootLayout;
    }

    /**
     * The cast is unchecked: the caller's declared type picks T, so a wrong type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(int id) {
        return (T) rootLayout.findViewById(id);
    }

    @Override
    public void initListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        submitState = new ObservableFlag(false);
        submitState.addObserver(this);
    }

    /**
     * Enabled uses the style1 background and text color, disabled uses style5; below API 23 the
     * one-argument getColor is used because the theme overload exists only from M on.
     */
    void updateSubmitButton(boolean flag) {
        if(flag) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.bg_button_style1);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style1));
            } else {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style1, null));
            }
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.bg_button_style5);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style5));
            } else {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style5, null));
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // submitState is the only observable this fragment registers with, so the cast reads the
        // value just set in onTextChanged.
        boolean flag = (boolean)ObservableFlag.class.cast(o).isEnabled();
        updateSubmitButton(flag);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Input over 16 characters is replaced by its first 16, with the cursor at the end. The
        // setText call re-enters this method with the shorter text, and that pass updates the
        // submit state.
        if(s != null && s.length() > 16) {
            // too long: cut the input back
            passwordEdit.setText(s.subSequence(0, 16));
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            // Any non-empty text up to 16 characters enables submit; there is no minimum length
            // here.
            if(s != null && s.length() > 0) {
                submitState.setEnabled(true);
            } else {
                submitState.setEnabled(false);
            }
            // The restyle is driven from here: update reads the flag set just above and passes it
            // to updateSubmitButton.
            submitState.notifyObservers();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onClick(View v) {
        // Checks the id so only the submit button triggers a request.
        if(R.id.unionlogin_finalstep_submit == v.getId()) {
            ArrayMap<String, String> params = new ArrayMap<String, String>();
            try {
                params.put("Mobile", unionLogin.getMobile());
                params.put("UnionLoginPwd", CryptoUtil.encrypt(passwordEdit.getText().toString()));
                params.put("NickName", unionLogin.getNickName());
                params.put("RegisterChannel", unionLogin.getRegisterChannel());
                params.put("OpenId", unionLogin.getOpenId());
                // Unlike the set-password request, this one also sends UserId from unionLogin.
                params.put("UserId", unionLogin.getUserId());
                params.put("Avatar", unionLogin.getAvatar());
            } catch (Exception e) {
                // If building the parameters fails, the method returns before the loading dialog
                // and the request, so nothing is sent.
                e.printStackTrace();
                return;
            }
            DialogUtils.showLoading(getContext());
            ApiClient.postApiWithParams("norterix.mapi.user.unionlogin.verifypwd", params, new ApiCallback() {
                @Override
                public void onSuccess(Object resultObject, ApiRequest.ApiHead apiResponse) {
                    DialogUtils.dismissLoading();
                    if("1".equals(apiResponse.getCode())){
                        showShortText("恭喜绑定成功");
                        Intent intent = new Intent();
                        intent.putExtra("intent_body", (String)resultObject);
                        intent.putExtra("intent_token", apiResponse.getToken());
                        // Same result as the set-password screen: code 130 with intent_body and
                        // intent_token, then the activity finishes.
                        getActivity().setResult(130, intent);
                        getActivity().finish();
                    } else {
                        showShortText(apiResponse.getMessage());
                    }
                }

                @Override
                public void onError(Exception ex, int statusCode) {
                    DialogUtils.dismissLoading();
                    // Failures show the exception message as a toast.
                    showShortText(ex.getMessage());
                }
            });
        }
    }
}
