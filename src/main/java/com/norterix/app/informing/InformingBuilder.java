/*
 * Collects dialog settings into one InformingParams through chained setters that each return the
 * same builder, and create() hands that same params object to a new InformingDialog. Setters
 * called after create() therefore change what that dialog reads when it is created, shown or
 * clicked.
 */
package com.norterix.app.informing;

import android.app.Dialog;
import android.content.Context;
import android.text.Spanned;
import android.view.View;

public class InformingBuilder {
    Context context;
    InformingParams params;

    public InformingBuilder(Context context) {
        this.params = new InformingParams();
        this.context = context;
    }

    public InformingBuilder setContent(String content) {
        params.content = content;
        // Plain and spanned content exclude each other: setting one nulls the other, so the dialog
        // shows whichever setter ran last.
        params.spannedContent = null;
        return this;
    }

    public InformingBuilder setSpannedContent(Spanned content) {
        params.spannedContent = content;
        params.content = null;
        return this;
    }

    public InformingBuilder setBottomText(String content) {
        params.bottomText = content;
        return this;
    }

    public InformingBuilder setConfirmText(String confirm) {
        params.confirmText = confirm;
        return this;
    }

    public InformingBuilder setCancelText(String cancel) {
        params.cancelText = cancel;
        return this;
    }

    public InformingBuilder setCancelable(boolean cancelable) {
        params.cancelable = cancelable;
        return this;
    }

    /**
     * InformingDialog.onCreate chooses its layout from the type. Values 0 to 7 each hide a
     * different set of areas, and any other value hides none of them.
     */
    public InformingBuilder setType(int type) {
        params.type = type;
        return this;
    }

    public InformingBuilder setTag(Object tag) {
        params.tag = tag;
        return this;
    }

    public InformingBuilder setTitle(String title) {
        params.title = title;
        return this;
    }

    public Dialog create() {
        return new InformingDialog(context, params);
    }

    public InformingBuilder setCallback(Callback callback) {
        params.callback = callback;
        return this;
    }

    public InformingBuilder setUrl(String url) {
        params.url = url;
        return this;
    }

    /**
     * Every method receives the params tag. A confirm or cancel tap calls onConfirm or
     * onCancelClick, then onButtonClick, and then onDismiss through the cancel that follows.
     */
    public interface Callback {
        void onDismiss(Object tag);

        void onShow(Object tag);

        void onConfirm(Object tag);

        void onButtonClick(View v, Object tag);

        void onCancelClick(Object tag);
    }
}
