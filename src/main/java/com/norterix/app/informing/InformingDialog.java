/*
 * Shows a styled dialog whose visible areas depend on an integer type, filling its title, content,
 * bottom text and button labels from an InformingParams made by InformingBuilder. onCreate sizes
 * the window, fills every text view, and then hides the areas the chosen type does not use; type 4
 * shows a web view instead. The dialog is its own show, cancel and click listener and forwards
 * each event, with the params tag, to the optional Callback. Every click ends by cancelling the
 * dialog.
 */
package com.norterix.app.informing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.EWidget.X5WebView;
import com.norterix.app.R;

class InformingDialog extends Dialog implements DialogInterface.OnCancelListener, DialogInterface.OnShowListener, View.OnClickListener {
    InformingParams params;
    /**
     * Stays -1 when the context is not an Activity. That tells onCreate to keep the window width
     * from the style.
     */
    int screenWidth = -1;

    public InformingDialog(Context context, InformingParams params) {
        super(context, R.style.Informing_Dialog);
        // Screen width is read only for an Activity context, and only once, at construction.
        if (context instanceof Activity) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            Activity activity = (Activity) context;
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
        }
        this.params = params;
        setOnShowListener(this);
        setOnCancelListener(this);
        // With cancelable false, a back press does not cancel the dialog, so within this class
        // onCancel runs only through the cancel() at the end of onClick.
        setCancelable(params.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frame_informaing_dialog);
        // 对话框宽度取屏幕宽度的89%
        if (screenWidth != -1) {
            // For example, a 1080-pixel screen gives (int)(0.89 × 1080) = 961 pixels, because the
            // cast truncates 961.2.
            int width = (int) (0.89f * screenWidth);
            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.width = width;
            dialogWindow.setAttributes(lp);
        }
        TextView titleTxt = findView(R.id.title_txt);
        TextView contentTxt = findView(R.id.content_bold);
        TextView contentNormalTxt = findView(R.id.content_normal);
        TextView bottomTxt = findView(R.id.content_bottom);
        X5WebView webView = findView(R.id.content_web);
        TextView cancelBtn = findView(R.id.cancel);
        TextView confirmBtn = findView(R.id.confirm);
        TextView confirmBigBtn = findView(R.id.confirm_big);
        TextView confirmSuperBtn = findView(R.id.confirm_super);
        ImageView titleImg = findView(R.id.title_img_r);
        titleTxt.setText(params.title);
        // The normal and bold content views get the same text, and the type later decides which of
        // them stays visible.
        if (params.content != null) {
            contentNormalTxt.setText(params.content);
            contentTxt.setText(params.content);
        }
        // The builder nulls one content field whenever it sets the other, so at most one of these
        // two blocks runs.
        if (params.spannedContent != null) {
            contentNormalTxt.setText(params.spannedContent);
            contentTxt.setText(params.spannedContent);
        }
        // Type 4 swaps the text content for the web view before the switch hides the remaining
        // areas.
        if (params.type == 4) {
            webView.setVisibility(View.VISIBLE);
            contentNormalTxt.setVisibility(View.GONE);
            contentTxt.setVisibility(View.GONE);
        }
        // An empty bottom text leaves the layout's own text in place. The view is hidden for types
        // 0 to 6 in any case.
        if(!TextUtils.isEmpty(params.bottomText)){
            bottomTxt.setText(params.bottomText);
        }
        // All three confirm buttons get the same label and the same listener, so whichever one the
        // type leaves visible behaves alike.
        cancelBtn.setText(params.cancelText);
        confirmBtn.setText(params.confirmText);
        confirmBigBtn.setText(params.confirmText);
        confirmSuperBtn.setText(params.confirmText);
        cancelBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        confirmBigBtn.setOnClickListener(this);
        confirmSuperBtn.setOnClickListener(this);
        titleImg.setOnClickListener(this);
        // 按类型隐藏不需要的区域
        switch (params.type) {
            // Type 0 keeps the title, the normal content and the twobuttons area.
            case 0:
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.onepiecebig).setVisibility(View.GONE);
                findView(R.id.content_bold).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                break;
            // Type 1 keeps the title, the normal content and onepiecebig.
            case 1:
                findView(R.id.twobuttons).setVisibility(View.GONE);
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.content_bold).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                break;
            // Type 2 drops the title area and keeps the bold content with twobuttons.
            case 2:
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.onepiecebig).setVisibility(View.GONE);
                findView(R.id.content_normal).setVisibility(View.GONE);
                findView(R.id.title).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                break;
            // Type 3 keeps the bold content with onepiece and has no title area.
            case 3:
                findView(R.id.twobuttons).setVisibility(View.GONE);
                findView(R.id.onepiecebig).setVisibility(View.GONE);
                findView(R.id.content_normal).setVisibility(View.GONE);
                findView(R.id.title).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                break;
            // Type 4 keeps the web view and onepiecebig. A non-empty URL is loaded here and again
            // in onShow.
            case 4:
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.twobuttons).setVisibility(View.GONE);
                findView(R.id.content_normal).setVisibility(View.GONE);
                findView(R.id.content_bold).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                if(!TextUtils.isEmpty(params.url)){
                    ((X5WebView) findView(R.id.content_web)).loadUrl(params.url);
                }
                break;
            // Type 5 keeps the title, the bold content and twobuttons.
            case 5:
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.onepiecebig).setVisibility(View.GONE);
                findView(R.id.content_normal).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                break;
            // Type 6 shows the clickable title image with the normal content and onepiecebig.
            case 6:
                findView(R.id.title_img_r).setVisibility(View.VISIBLE);
                findView(R.id.twobuttons).setVisibility(View.GONE);
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.content_bold).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.GONE);
                break;
            // Type 7 is type 6 plus the bottom text. A type outside 0 to 7 matches no case and
            // keeps the layout's default visibility.
            case 7:
                findView(R.id.title_img_r).setVisibility(View.VISIBLE);
                findView(R.id.twobuttons).setVisibility(View.GONE);
                findView(R.id.onepiece).setVisibility(View.GONE);
                findView(R.id.content_bold).setVisibility(View.GONE);
                findView(R.id.content_web).setVisibility(View.GONE);
                bottomTxt.setVisibility(View.VISIBLE);
                break;

        }
    }

    <T extends View> T findView(int viewId) {
        // The unchecked cast lets callers assign the result to any View subtype. A wrong target
        // type fails with ClassCastException where the result is assigned.
        return (T) findViewById(viewId);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Loading here depends only on the URL being non-empty, not on the type.
        if(!TextUtils.isEmpty(params.url)){
            ((X5WebView) findView(R.id.content_web)).loadUrl(params.url);
        }
        if (params != null && params.callback != null)
            params.callback.onShow(params.tag);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // A cancel, whether from a back press or from onClick, reaches the callback as onDismiss.
        // A plain dismiss() does not.
        if (params != null && params.callback != null)
            params.callback.onDismiss(params.tag);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The web view is destroyed under the same non-empty URL condition that decided whether it
        // was loaded.
        if(!TextUtils.isEmpty(params.url))
        ((X5WebView) findView(R.id.content_web)).destroy();
    }

    @Override
    public void onClick(View v) {
        // Any of the three confirm buttons counts as confirm.
        if (v.getId() == R.id.confirm || v.getId() == R.id.confirm_big || v.getId() == R.id.confirm_super) {
            if (params != null && params.callback != null)
                params.callback.onConfirm(params.tag);
        }
        if (v.getId() == R.id.cancel)  {
            if (params != null && params.callback != null)
                params.callback.onCancelClick(params.tag);
        }
        // onButtonClick runs for every click, including the title image, which gets neither
        // onConfirm nor onCancelClick.
        if (params != null && params.callback != null) {
            params.callback.onButtonClick(v, params.tag);
        }
        // Cancelling also triggers onCancel, so every click ends with the callback's onDismiss.
        cancel();
    }
}
