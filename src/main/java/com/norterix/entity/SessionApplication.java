package com.norterix.entity;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.taobao.weex.InitConfig;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.common.WXException;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.net.ApiClient;
import com.norterix.netframework.RetrofitManager;
import com.norterix.utils.RsaKeyManager;
import com.norterix.utils.TimeLogger;
import com.norterix.weexapp.adapter.WeexImageAdapter;
import com.norterix.weexapp.module.NorterixEventModule;
import com.norterix.weexapp.module.UtiHttpModule;
import com.norterix.weexapp.module.UtiOrderOPModule;
import com.norterix.weexapp.module.UtiSuperLinkModule;

/**
 * The Application: starts the Session, loads the key that credentials are sent under, and sets up
 * what the app's parts expect to find set up: image loading, the HTTP clients, event tracking, push
 * registration (the screens read its id and send it with setpushmsgdevice) and the Weex engine with
 * the app's modules.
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
        PushAgent.getInstance(this).register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                TimeLogger.logTagged("push", "registered " + deviceToken);
            }

            @Override
            public void onFailure(String code, String message) {
                TimeLogger.logError("push", code + " " + message);
            }
        });
        initWeex();
    }

    private void initWeex() {
        WXSDKEngine.initialize(this, new InitConfig.Builder().setImgAdapter(new WeexImageAdapter()).build());
        try {
            WXSDKEngine.registerModule("norterixEvent", NorterixEventModule.class);
            WXSDKEngine.registerModule("utiHttp", UtiHttpModule.class);
            WXSDKEngine.registerModule("utiOrderOP", UtiOrderOPModule.class);
            WXSDKEngine.registerModule("utiSuperLink", UtiSuperLinkModule.class);
        } catch (WXException e) {
            e.printStackTrace();
        }
    }
}
