/*
 * Shows a message dialog with a title, a content text and one or two buttons, configured through
 * setters before it is shown. onCreate reads the stored fields once, so setter calls made after
 * the first show do not change the views. Clicking either button dismisses the dialog and reports
 * left or right to the listener. The close view, a back press or an outside touch cancels it and
 * reports onCancel.
 */
package com.norterix.Ebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norterix.app.R;

class InformDialog extends Dialog implements DialogInterface.OnCancelListener, View.OnClickListener {

    //0: single, 1:two
    int buttonMode = 0;
    boolean showClose = false;

    String title, leftText, rightText, content;
    /**
     * Nothing in this class assigns it; it is handed as-is to each listener callback.
     */
    Object data;
    DialogBuilder.ActionListener listener;

    public InformDialog(@NonNull Context context) {
        super(context, R.style.Informing_Dialog);
    }

    public void setListener(DialogBuilder.ActionListener listener) {
        this.listener = listener;
    }

    public void setButtonMode(int buttonMode) {
        this.buttonMode = buttonMode;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * Overloads rather than overrides Dialog.setTitle(CharSequence), so a String argument only
     * stores the text for the layout's title view and never sets the window title.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_eboxinform);

        TextView contentTv = (TextView) findViewById(R.id.content);
        TextView leftTv = (TextView) findViewById(R.id.left);
        TextView rightTv = (TextView) findViewById(R.id.right);
        TextView titleTv = (TextView) findViewById(com.renteno.R.id.title);

        // The title view is only ever made visible here, never hidden, so the layout's default
        // visibility decides how an empty title looks.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setVisibility(View.VISIBLE);
        }
        titleTv.setText(title);

        // Only mode 0 hides the left button and the middle view; any other value, not just 1,
        // shows both buttons.
        if (buttonMode == 0) {
            leftTv.setVisibility(View.GONE);
            findViewById(com.renteno.R.id.middle).setVisibility(View.GONE);
        }

        contentTv.setText(content);

        // An empty or null label keeps whatever text the layout gives the button.
        if (!TextUtils.isEmpty(leftText))
            leftTv.setText(leftText);

        if (!TextUtils.isEmpty(rightText))
            rightTv.setText(rightText);

        // Both buttons share this class's onClick, which tells them apart by view id.
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        setOnCancelListener(this);

        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });

        // The close view is only made visible when requested and is never hidden here.
        if (showClose)
            findViewById(R.id.close).setVisibility(View.VISIBLE);
    }


    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null)
            listener.onCancel(data);
    }

    @Override
    public void onClick(View view) {
        // A button click closes the dialog without cancelling it, so it reports only its own
        // callback.
        dismiss();
        if (listener != null) {
            // Any view other than the left one counts as a right click, which covers the right
            // button.
            if (view.getId() == R.id.left) {
                listener.onLeftClick(data);
            } else {
                listener.onRightClick(data);
            }
        }
    }
}
