/*
 * Collects a payment password through a custom keyboard, or, in mode "5", disables input and
 * offers to reset the password instead. Key presses build up in inputBuffer, which is mirrored
 * into the PwdInputViewForOrder after each key. When that view reports a complete input, the text
 * is encrypted with CryptoUtil and stored as the pay password in the session's checkout info. The
 * buffer is then cleared, the view is reset and the PaymentPasswordListener receives the view. The
 * forget-password button and the confirm button of the reset dialog both notify the listener and
 * then open UIPhoneVerification.
 */
package com.norterix.bottomsheet.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renteno.crypto.CryptoUtil;
import com.norterix.EWidget.EKeyboard;
import com.norterix.EWidget.PwdInputView;
import com.norterix.EWidget.PwdInputViewForOrder;
import com.norterix.app.R;
import com.norterix.app.UIPhoneVerification;
import com.norterix.app.widget.dialog.AlertDialogBuilder;
import com.norterix.entity.Session;
import com.norterix.entity.model.Keyboard;

/**
 * 描述: 支付密码
 */
public class BottomPaymentPasswordFragment extends BottomBaseFragment implements EKeyboard.OnKeyboardCallBackListener, PwdInputView.PwdInputCallback {

    private PwdInputViewForOrder pwdInput;
    private EKeyboard keyboard;
    /**
     * Holds the digits typed so far. It starts empty and is cleared again in onInputComplete.
     */
    private String inputBuffer = "";
    private String hint, mode;

    /**
     * hint and mode are stored here through setHint and setMode. Any later change must happen before
     * onCreateView, because initView reads mode and the reset dialog reads hint.
     */
    public static BottomPaymentPasswordFragment newInstance(String hint, String mode) {
        BottomPaymentPasswordFragment fragment = new BottomPaymentPasswordFragment();
        fragment.setHint(hint);
        fragment.setMode(mode);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_payment_password, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        pwdInput = (PwdInputViewForOrder) view.findViewById(R.id.setting_pwd_input);
        view.findViewById(R.id.forget_password_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is told before the verification screen is opened.
                if (listener != null)
                    listener.onForgetPassword();
                openActivity(UIPhoneVerification.class);
            }
        });
        keyboard = (EKeyboard) view.findViewById(R.id.setting_pwd_keyboard);
        // Mode "5" detaches both callbacks, so keys no longer reach onKeyClick. Any other mode,
        // including null, wires this fragment as both the keyboard and the input callback.
        if ("5".equals(mode)) {
            keyboard.setOnKeyboardCallBackListener(null);
            pwdInput.setInputCallBack(null);
            pwdInput.setOnKeyListener(null);
            pwdInput.setBackgroundColor(Color.parseColor("#E8E8E8"));
            // Input is disabled in this mode; offer resetting the password instead
            showResetPasswordDialog();
        } else {
            keyboard.setOnKeyboardCallBackListener(this);
            pwdInput.setInputCallBack(this);
        }
    }

    /**
     * Uses the hint as the dialog message. Only confirm acts, doing the same as the
     * forget-password button. The other callbacks do nothing.
     */
    private void showResetPasswordDialog() {
        new AlertDialogBuilder(activity)
                .setStyle(3)
                .setTitle("重置密码")
                .setMessage(hint)
                .setListener(new AlertDialogBuilder.ButtonListener() {
                    @Override
                    public void onConfirm(Object tag) {
                        if (listener != null)
                            listener.onForgetPassword();
                        Intent intent = new Intent();
                        intent.setClass(activity, UIPhoneVerification.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onCancel(Object tag) {}

                    @Override
                    public void onClose(Object tag) {}

                    @Override
                    public void onCustomView(View view, Object tag) {}

                    @Override
                    public void onDismiss(Object tag) {}
                }).create().show();
    }

    public interface PaymentPasswordListener {
        void onPasswordEntered(PwdInputViewForOrder pwdInput);
        void onForgetPassword();
    }

    private PaymentPasswordListener listener;

    public void setListener(PaymentPasswordListener listener) {
        this.listener = listener;
    }

    @Override
    public void onKeyClick(Keyboard key, String ResultValue) {
        // Delete on an empty buffer does nothing. A buffer longer than 6 is cut to its first 5
        // characters, so "12345678" becomes "12345". Otherwise one character is removed, so
        // "123456" becomes "12345". Other keys append ResultValue with no length limit here.
        if (key.isDelete()) {
            if (inputBuffer.length() > 0) {
                if (inputBuffer.length() > 6) {
                    inputBuffer = inputBuffer.substring(0, 5);
                } else {
                    inputBuffer = inputBuffer.substring(0, inputBuffer.length() - 1);
                }
            }
        } else {
            inputBuffer += ResultValue;
        }
        pwdInput.setResult(inputBuffer);
    }

    @Override
    public void onInputComplete(String text) {
        try {
            // The buffer is cleared before encrypting, so it is empty even if encryption throws.
            // In that case the stack trace is printed, the stored pay password is left unchanged,
            // and the listener is still notified below.
            inputBuffer = "";
            // Keep payment password
            Session.getInstance().getCheckoutInfo().setPayPwd(CryptoUtil.encrypt(text));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a listener the input view is not reset. With one, reset runs before the listener
        // receives the view.
        if (listener != null) {
            pwdInput.reset();
            listener.onPasswordEntered(pwdInput);
        }
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
