package com.norterix.app.base;

import android.os.Bundle;

/**
 * Fragment activity of the presenter template: creates the presenter named by the type argument,
 * hands it this page as its view, and tells it when the page is destroyed.
 */
public abstract class BaseFragmentTemplateActivity<P extends BasePresenter> extends BaseFragmentActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter exists before the subclass's onCreate body runs.
        mPresenter = BaseTemplateActivity.createPresenter(this);
        if (mPresenter != null) {
            mPresenter.setView(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        super.onDestroy();
    }
}
