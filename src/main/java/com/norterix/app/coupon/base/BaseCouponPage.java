/*
 * Base for coupon pages: holds the Context passed at construction and declares the lifecycle,
 * message, error, event, command and invoke callbacks that each page must implement.
 */
package com.norterix.app.coupon.base;

import android.content.Context;
import android.os.Bundle;

public abstract class BaseCouponPage {

    /**
     * The subclasses cast this to BaseFragmentActivity, so it must hold the activity they were
     * built with.
     */
    public Context context;

    public BaseCouponPage(Context context) {
        this.context = context;
    }

    public abstract void onResume();

    public abstract void onCreate(Bundle savedInstanceState);

    public abstract void onMessage(String msg);

    public abstract void onError(String from, String error, Exception ex);

    public abstract void onEvent(String from, String to, Object[] args, Object obj);

    public abstract void onCommand(String from, Object[] args);

    public abstract Object invoke(String from, Object[] args);

    public abstract void onPause();

    public abstract void onDestroy();

}
