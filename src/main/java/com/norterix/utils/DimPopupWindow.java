/*
 * A popup that, when shown, makes the Activity's window translucent and shows at the bottom of the
 * anchor's window; when hidden, it restores the window, refreshes the adapter and closes.
 * setAnchorView and setAdapter must be called first. activity may stay null, which skips the
 * dimming.
 */
package com.norterix.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.norterix.utils.recycler.BaseRecyclerAdapter;

/**
 * 带背景变暗效果的PopupWindow
 */

class DimPopupWindow extends PopupWindow implements BottomPopup.PopupCallback {

    Activity activity;
    View anchorView;
    BaseRecyclerAdapter adapter;

    public DimPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onShown() {
        if (activity != null) {
            // 设置背景颜色变暗
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            // Window alpha 0.6 makes the whole Activity window translucent beneath the popup.
            lp.alpha = 0.6f;
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            activity.getWindow().setAttributes(lp);
        }
        // 从底部显示
        showAtLocation(anchorView, Gravity.BOTTOM,0,0);
        // Restores full alpha on any dismissal, including ones that do not go through onHidden,
        // such as a tap outside.
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (activity != null) {
                    WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                    lp.alpha = 1f;
                    activity.getWindow().setAttributes(lp);
                }
            }
        });
    }

    @Override
    public void onHidden() {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.alpha = 1f;
            activity.getWindow().setAttributes(lp);
        }

        // adapter must be non-null here; its data is refreshed before the popup closes.
        adapter.refresh();
        adapter.notifyDataSetChanged();

        // dismiss() also fires the listener set in onShown, which sets alpha to 1 again.
        dismiss();
    }

}
