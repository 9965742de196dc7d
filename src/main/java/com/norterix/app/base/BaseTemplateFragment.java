package com.norterix.app.base;

import android.os.Bundle;

/**
 * Fragment of the presenter template: creates the presenter named by the type argument, hands it
 * this fragment as its view, and tells it when the fragment is destroyed.
 */
public abstract class BaseTemplateFragment<P extends BasePresenter> extends BaseFragment {

    protected P mPresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before onCreateView, so init, setListener and setData can use it.
        mPresenter = BaseTemplateActivity.createPresenter(this);
        if (mPresenter != null) {
            mPresenter.setView(this);
        }
    }

    @Override
    public void onDestroy() {
        if (mPresenter != null) {
            mPresenter.onDestory();
        }
        super.onDestroy();
    }
}
