/*
 * Shows the order-edit layout and lets a registered BackKeyHandler take the back key before the
 * activity finishes itself.
 */
package com.norterix.app;

import android.util.Log;
import android.view.KeyEvent;

import com.norterix.app.base.BaseFragmentUI;

public class UIOrderEdit extends BaseFragmentUI {

    private String logTag = "UIOrderEdit";

    @Override
    protected int getLayoutResId() {
        Log.i(logTag, "getLayoutResId");
        setContentView(R.layout.activity_order_edit);

        return 0;
    }

    /**
     * 处理按后退键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed when the handler returns true; otherwise the activity finishes and
        // false is returned. Other keys return false without reaching super.
        boolean needHandleBack = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (backKeyHandler != null) {
                needHandleBack = backKeyHandler.onBackKey();
            }
            if (needHandleBack) {
                return true;
            } else {
                finish();
            }
        }
        return false;
    }

    private BackKeyHandler backKeyHandler;

    public void setBackKeyHandler(BackKeyHandler listener) {
        this.backKeyHandler = listener;
    }

    public interface BackKeyHandler {
        /**
         * 处理物理后退键
         *
         * @return true 已处理 false 未处理
         */
        boolean onBackKey();
    }
}
