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
        mPresenter = createPresenter(this);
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

    /** The presenter named by the page's type argument (the template activities and fragment share this). */
    static <P> P createPresenter(Object page) {
        // The page's class must extend its template with a concrete presenter class that has a
        // public no-arg constructor; otherwise the error is logged and the presenter stays null.
        try {
            Class<P> type = (Class<P>) ((ParameterizedType) page.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            return type.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
