package com.norterix.entity;

import android.app.Application;

import com.norterix.utils.RsaKeyManager;

/**
 * The Application: starts the Session and loads the key that credentials are sent under.
 */
public class SessionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Session.init(this);
        RsaKeyManager.loadPublicKey(this);
    }
}
