/*
 * Collects dialog settings through chained setters and passes them to an InformDialog in create.
 * Each setter stores one value and returns the builder, so the calls may come in any order. create
 * copies every value at once and makes the dialog cancelable by a back press or an outside touch.
 * The listener then receives the left, right and cancel events from that dialog.
 */
package com.norterix.Ebox.dialog;

import android.app.Dialog;
import android.content.Context;

public class DialogBuilder {
    /**
     * Callbacks raised by InformDialog: onLeftClick for the left view, onRightClick for any other
     * button, and onCancel when the dialog is cancelled; each receives the dialog's data field.
     */
    public interface ActionListener {
        void onLeftClick(Object data);

        void onRightClick(Object data);

        void onCancel(Object data);
    }

    //0: single, 1:two
    int buttonMode = 0;

    String title, leftText, rightText, content;
    boolean showClose = false;

    ActionListener listener;

    Context context;

    public DialogBuilder(Context ctx) {
        this.context = ctx;
    }

    public DialogBuilder listener(ActionListener listener) {
        this.listener = listener;
        return this;
    }

    public DialogBuilder buttonMode(int buttonMode) {
        this.buttonMode = buttonMode;
        return this;
    }

    public DialogBuilder content(String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder leftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public DialogBuilder rightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public DialogBuilder title(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder showClose(boolean showClose) {
        this.showClose = showClose;
        return this;
    }

    /**
     * Makes a new InformDialog on every call, so one builder can produce several dialogs with the
     * same settings. The dialog is not shown here, and its views are filled only when it is first
     * shown.
     */
    public Dialog create() {
        InformDialog dialog = new InformDialog(context);
        dialog.setButtonMode(this.buttonMode);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setRightText(rightText);
        dialog.setLeftText(leftText);
        dialog.setContent(content);
        dialog.setListener(listener);
        dialog.setTitle(title);
        dialog.setShowClose(showClose);

        return dialog;
    }

}
