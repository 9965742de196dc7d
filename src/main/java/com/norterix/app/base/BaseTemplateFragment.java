package com.norterix.app.base;

import android.os.Bundle;

import java.lang.reflect.ParameterizedType;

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
        mPresenter = createPresenter();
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
