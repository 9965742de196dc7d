/*
 * Collects a payment password on a custom on-screen keyboard and passes it, encrypted, to the host
 * through PaymentPasswordListener. Each key press goes through onKeyClick into the inputPassword
 * buffer and then to pwdInputView.setResult. The input view calls onInputComplete with the
 * finished password, which clears the buffer and encrypts the result before handing it on. When
 * errorCount is "5", no callbacks are attached, the input is greyed out, and a reset dialog
 * showing tipText opens. Both the forgot button and that dialog's confirm notify the listener and
 * open phone verification.
 */
package com.norterix.app.settlement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norterix.EWidget.EKeyboard;
import com.norterix.EWidget.PwdInputView;
import com.norterix.EWidget.PwdInputViewForOrder;
import com.norterix.app.R;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.model.Keyboard;

public class PaymentPasswordFragment extends BaseFragment implements EKeyboard.KeyboardCallback, PwdInputView.PwdInputCallback {
    /**
     * Kept as a string; only the value "5" locks input.
     */
    private String errorCount;
    private String tipText;
    private EKeyboard keyboard;
    private PwdInputViewForOrder pwdInputView;
    /**
     * Keys typed so far; cleared when input completes.
     */
    private String inputPassword = "";

    public interface PaymentPasswordListener {
        void onPasswordComplete(PwdInputViewForOrder view, String password);
        void onResetRequested();
    }

    private PaymentPasswordListener listener;

    /**
     * Values go straight into fields rather than the arguments bundle, and initViews reads them.
     */
    public static PaymentPasswordFragment newInstance(String tipText, String errorCount) {
        PaymentPasswordFragment fragment = new PaymentPasswordFragment();
        fragment.setTipText(tipText);
        fragment.setErrorCount(errorCount);
        return fragment;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bottom_payment_password, container, false);
        initViews();
        return view;
    }

    @Override
    public void setData() {

    }

    @Override
    public void setListener() {

    }

    private void initViews() {
        pwdInputView = (PwdInputViewForOrder) view.findViewById(R.id.setting_pwd_input);
        view.findViewById(R.id.forget_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onResetRequested();
                }
                // The listener is notified before the screen change.
                Redirect(UIPhoneVerification.class);
            }
        });
        keyboard = (EKeyboard) view.findViewById(R.id.setting_pwd_keyboard);
        // errorCount is read here, so setErrorCount and setTipText must be called before the view
        // is created.
        if ("5".equals(errorCount)) {
            // At error count "5" input is disabled and only a password reset is offered
            keyboard.setOnKeyboardCallBackListener(null);
            pwdInputView.setInputCallBack(null);
            pwdInputView.setOnKeyListener(null);
            // The grey background marks the input as disabled.
            pwdInputView.setBackgroundColor(Color.parseColor("#E8E8E8"));
            showResetDialog();
        } else {
            keyboard.setOnKeyboardCallBackListener(this);
            pwdInputView.setInputCallBack(this);
        }
    }

    /**
     * Only onConfirm acts; it notifies the listener and then starts phone verification from the
     * host activity.
     */
    private void showResetDialog() {
        InformingBuilder builder = new InformingBuilder(mActivity);
        builder.setType(3).setConfirmText("重置密码").setContent(tipText).setCallback(new InformingBuilder.Callback() {
            @Override
            public void onButtonClick(View view, Object object) {

            }

            @Override
            public void onShow(Object object) {

            }

            @Override
            public void onDismiss(Object object) {

            }

            @Override
            public void onConfirm(Object object) {
                if (listener != null) {
                    listener.onResetRequested();
                }
                Intent intent = new Intent();
                intent.setClass(mActivity, UIPhoneVerification.class);
                mActivity.startActivity(intent);
            }

            @Override
            public void onCancelClick(Object object) {

            }
        }).create().show();
    }

    public void setOnPasswordListener(PaymentPasswordListener listener) {
        this.listener = listener;
    }

    //软键盘对外回调
    @Override
    public void onKeyClick(Keyboard item, String keycode) {
        // Delete trims the buffer: a buffer longer than 6 drops to its first 5 characters, so
        // "1234567" becomes "12345", while "123" becomes "12", and an empty buffer stays empty.
        if (item.isDelete()) { //判断是删除
            if (inputPassword.length() > 0) {
                if (inputPassword.length() > 6) {
                    inputPassword = inputPassword.substring(0, 5);
                } else {
                    inputPassword = inputPassword.substring(0, inputPassword.length() - 1);
                }
            }
        } else {
            // Every other key is appended, with no length limit here.
            inputPassword += keycode;
        }
        // The view is refreshed after every key, including deletes.
        pwdInputView.setResult(inputPassword);
    }

    /**
     * 密码输入完毕
     */
    @Override
    public void onInputComplete(String result) {
        try {
            // The buffer is cleared before the listener runs, so the next attempt starts empty; if
            // encryption throws, the exception is printed and the listener is not called.
            inputPassword = "";
            if (listener != null) {
                listener.onPasswordComplete(pwdInputView, com.renteno.crypto.CryptoUtil.encrypt(result));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This must be called before the view is created, like setErrorCount, because initViews reads
     * both values.
     */
    public void setTipText(String tipText) {
        this.tipText = tipText;
    }

    public void setErrorCount(String errorCount){
        this.errorCount = errorCount;
    }
}
