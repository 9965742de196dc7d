package com.norterix.app.base;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;

/**
 * Activity of the presenter template: creates the presenter named by the type argument,
 * hands it this page as its view, and tells it when the page is destroyed.
 */
public abstract class BaseTemplateActivity<P extends BasePresenter> extends BaseActivity {

    protected P mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The presenter exists before the subclass's onCreate body runs.
        mPresenter = createPresenter();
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

    private P createPresenter() {
        // The subclass must extend this class with a concrete presenter class that has a public
        // no-arg constructor; otherwise the error is logged and mPresenter stays null.
        try {
            Class<P> type = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return type.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
