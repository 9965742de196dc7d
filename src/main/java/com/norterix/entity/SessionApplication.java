package com.norterix.entity;

import android.app.Application;

/**
 * The Application: starts the Session.
 */
public class SessionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Session.init(this);
    }
}
