package com.norterix.app.base;

/**
 * Page lifecycle calls that a page hands on to its presenter (BasePresenter implements it).
 */
public interface PageLifeImpl {

    void onDestory();
}
