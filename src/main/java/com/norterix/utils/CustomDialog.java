/*
 * A Dialog that shows a caller-given layout at a fixed window size, both set in onCreate. An
 * optional listener runs after the layout is set, which is the earliest point at which
 * bindCancelClick can find its view.
 */
package com.norterix.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.norterix.app.R;

/**
 * 自定义dialog
 */
public class CustomDialog extends Dialog {

    int layoutRes = -1;
    int width;
    int height;

    public CustomDialog(Context context, int layoutRes, int width, int height) {
        // The dialog always uses the app's DialogStyle theme; only the layout and the size vary
        // per instance.
        super(context, R.style.DialogStyle);
        this.layoutRes = layoutRes;
        this.width = width;
        this.height = height;
    }

    public void setOnCreateListener(OnCreateListener onCreateListener) {
        this.onCreateListener = onCreateListener;
    }

    OnCreateListener onCreateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView, because Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutRes);
        // width and height are written straight into the window attributes, so they take pixel
        // values or the MATCH_PARENT and WRAP_CONTENT constants.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = width;
        lp.height = height;
        getWindow().setAttributes(lp);

        // The listener runs only if it was set before the dialog was first shown.
        if (onCreateListener != null) {
            onCreateListener.onCreated(this);
        }
    }

    /**
     * 点击指定控件时取消对话框
     *
     * @param cancel 控件ID
     */
    public void bindCancelClick(int cancel) {
        // Call this only after the content view is set, for example from onCreated. Before that,
        // findViewById finds nothing and setting the listener fails.
        View camera_cancel_tv = findViewById(cancel);
        camera_cancel_tv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    public interface OnCreateListener {
        void onCreated(Dialog dialog);
    }
}
