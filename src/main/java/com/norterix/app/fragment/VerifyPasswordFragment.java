/*
 * Asks the user for a password to confirm binding a third-party login. Each text change sets an
 * ObservableFlag created in setData; this fragment observes that flag and restyles the submit
 * button through update and updateSubmitButton. Input longer than 16 characters is cut back to 16.
 * Submit encrypts the password and posts it with the EUnionLogin fields, including UserId; code
 * "1" returns result 130 with the body and token extras and finishes the activity. submitState
 * exists only after setData, which onTextChanged relies on.
 */
package com.norterix.app.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.EUnionLogin;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.ObservableFlag;
import com.renteno.crypto.CryptoUtil;

import java.util.Observable;
import java.util.Observer;

/**
 * The fragment is its own text watcher, click listener and flag observer.
 */
public class VerifyPasswordFragment extends BaseFragment implements TextWatcher, View.OnClickListener,Observer{

   /**
    * Holds whether submit is allowed; this fragment is its only registered observer.
    */
   ObservableFlag submitState;
   TextView submitButton;
   EDeleteEditText passwordEdit;
   LinearLayout rootLayout;
   private EUnionLogin unionLogin;

    /**
     * The factory attaches the login data, so the submit click can read it without a separate
     * setter call.
     */
    public static VerifyPasswordFragment newInstance(EUnionLogin unionLogin){
        VerifyPasswordFragment fragment = new VerifyPasswordFragment();
        fragment.setUnionLogin(unionLogin);

        return fragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing the text each time the fragment is shown runs onTextChanged with empty input,
        // which resets the flag to false.
        if (!hidden)
            passwordEdit.setText("");
    }

    public void setUnionLogin(EUnionLogin unionLogin) {
        this.unionLogin = unionLogin;
    }


    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflater returns the layout's own root, which is cast to
        // LinearLayout and kept for findView.
        rootLayout = (LinearLayout) LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_unionlogin_verifypassword, null, true);
        submitButton = findView(R.id.unionlogin_finalstep_submit);
        passwordEdit = findView(R.id.unionlogin_finalstep_verifypassword);
        passwordEdit.addTextChangedListener(this);

        return rootLayout;
    }

    /**
     * The unchecked cast lets callers assign without casting; a wrong target type fails with
     * ClassCastException at the assignment.
     */
    private <T extends View> T findView(int resId) {
        return (T) rootLayout.findViewById(resId);
    }

    @Override
    public void setListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void setData() {
        submitState = new ObservableFlag(false);
        submitState.addObserver(this);
    }
    /**
     * true gives the enabled style1 background and colour, false the disabled style5 ones; below
     * API 23 the theme-less getColor overload is used.
     */
    void updateSubmitButton(boolean observableFlag) {
        if (observableFlag) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.bg_button_style1);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style1));
            } else {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style1, null));
            }
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.bg_button_style5);
            if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style5));
            } else {
                submitButton.setTextColor(getContext().getResources().getColor(R.color.color_btn_style5, null));
            }
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is ignored, and the flag is read from the observed object.
        updateSubmitButton(((ObservableFlag) o).getFlag());
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // 密码长度限制
        if (charSequence != null && charSequence.length() > 16) {
            passwordEdit.setText(charSequence.subSequence(0, 16));
            passwordEdit.setSelection(passwordEdit.getText().length());
        } else {
            // Any non-empty text enables submit; there is no minimum length here.
            if (charSequence != null && charSequence.length() > 0) {
                submitState.setFlag(true);
            } else {
                submitState.setFlag(false);
            }
            submitState.notifyObservers();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onClick(View view) {
        // Only the submit button's id is handled.
        if (R.id.unionlogin_finalstep_submit == view.getId()) {
            androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<>();
            // If building the params throws, for example in encrypt, the method returns before the
            // loading dialog is shown.
            try {
                params.put("Mobile", unionLogin.getMobile());
                params.put("UnionLoginPwd", CryptoUtil.encrypt(passwordEdit.getText().toString()));
                params.put("NickName",unionLogin.getNickName());
                params.put("RegisterChannel",unionLogin.getRegisterChannel());
                params.put("OpenId",unionLogin.getOpenId());
                // This screen also sends UserId, which the set-password request does not include.
                params.put("UserId",unionLogin.getUserId());
                params.put("Avatar",unionLogin.getAvatar());
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            DialogUtils.showLoading(getContext());
            ApiClient.postApiWithObject("norterix.mapi.user.unionlogin.verifypwd", params, new ApiCallback() {
                @Override
                public void onError(Exception e, int resultCode) {
                    DialogUtils.dismissLoading();
                    // Errors show the exception's message.
                    showShortText(e.getMessage());
                }

                @Override
                public void onSuccess(Object result, ApiRequest.ApiHead head) {
                    DialogUtils.dismissLoading();
                    // Success is handled as in BindPasswordFragment: result 130 with the body and
                    // token, then finish.
                    if ("1".equals(head.getRspCode())) {
                        showLongText("恭喜绑定成功");
                        Intent intent = new Intent();
                        intent.putExtra("intent_body",(String)result);
                        intent.putExtra("intent_token",head.getToken());
                        getActivity().setResult(130, intent);
                        getActivity().finish();
                    }else{
                        showShortText(head.getRspMsg());
                    }
                }
            });
        }
    }
}
