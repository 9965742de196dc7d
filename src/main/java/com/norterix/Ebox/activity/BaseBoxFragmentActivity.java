/*
 * Base for the box setup screens: opening plays a slide-in transition, runs the parent creation,
 * then calls the subclass hooks initViews and then initData, and finish plays a matching
 * slide-out.
 */
package com.norterix.Ebox.activity;

import android.os.Bundle;
import android.view.View;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentUI;

public abstract class BaseBoxFragmentActivity extends BaseFragmentUI {


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // 左右切屏效果
        super.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // Views are looked up before initData runs, so initData can attach listeners to views that
        // already exist.
        initViews();
        initData();
    }

    protected abstract void initViews();

    protected abstract void initData();

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        // Unchecked cast: if the caller's expected type does not match the view, the
        // ClassCastException surfaces where the result is used.
        return (T) super.findViewById(id);
    }

    @Override
    public void finish() {
        super.finish();
        super.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

}
