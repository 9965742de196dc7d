package com.norterix.entity;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.net.ApiClient;
import com.norterix.netframework.RetrofitManager;
import com.norterix.utils.RsaKeyManager;

/**
 * The Application: starts the Session, loads the key that credentials are sent under, and sets up
 * what the app's parts expect to find set up: image loading, the HTTP clients and event tracking.
 */
public class SessionApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        Session.init(this);
        RsaKeyManager.loadPublicKey(this);
        Fresco.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ApiClient.initHttpClient();
        RetrofitManager.Companion.setApp(this);
        EPlusTracker.getInstance().init(this);
    }
}
