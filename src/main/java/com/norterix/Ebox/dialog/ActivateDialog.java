/*
 * Shows a message, a code input, a send-code button and an activate button, and forwards every
 * user action to one ActivateListener instead of acting on it itself. content and hintText are
 * read only once in onCreate, so they and the listener must be set before the dialog is first
 * shown. Tapping activate cancels the dialog and then hands over the typed code. Every cancel,
 * whether from that tap or from the system, ends in onDismissed through the cancel listener
 * registered at the end of onCreate.
 */
package com.norterix.Ebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.app.R;

/**
 * 输入验证码激活盒子的弹框
 */
public class ActivateDialog extends Dialog implements DialogInterface.OnCancelListener {

    /**
     * Optional label for the send-code button; when non-empty it replaces the layout's text and
     * turns the button gray.
     */
    String hintText;
    String content;
    /**
     * Passed unchanged to onDismissed on every cancel.
     */
    Object cancelResult;
    ActivateListener listener;

    private EditText codeInput;
    private TextView sendCodeButton;

    public ActivateDialog(@NonNull Context context) {
        super(context, R.style.Informing_Dialog);
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    private String getCode() {
        return codeInput.getText().toString();
    }

    public void setListener(ActivateListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_eboxactivate);

        final TextView contentView = (TextView) findViewById(R.id.content);
        TextView activateBt = (TextView) findViewById(R.id.activate_btn);
        codeInput = (EditText) findViewById(R.id.ebox_activate_code);
        sendCodeButton = (TextView) findViewById(R.id.ebox_getcode);

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(hintText)) {
            sendCodeButton.setText(hintText);
            sendCodeButton.setBackgroundColor(contentView.getResources().getColor(R.color.bg_ebox_sendverifacation_btn_gray));
        }

        activateBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel() rather than dismiss(), so the cancel listener also runs and onDismissed
                // is reported alongside onActivate.
                cancel();
                if (listener != null) {
                    listener.onActivate(getCode());
                }
            }
        });

        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGetCode((TextView) v);
                }
            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                    // Runs each time the dialog is shown, giving the listener the send-code button
                    // found in onCreate.
                    listener.onCodeButtonShown(sendCodeButton);
                }
            }
        });
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismissed(cancelResult);
        }
    }

    public interface ActivateListener {
        /**
         * 请求验证码
         */
        public void onGetCode(TextView getCodeBt);

        /**
         * 点击激活
         */
        public void onActivate(String code);

        public void onCodeButtonShown(TextView codeButton);

        public void onDismissed(Object result);
    }
}
