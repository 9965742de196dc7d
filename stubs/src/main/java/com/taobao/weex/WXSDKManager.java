/*
 * Stand-in for the Weex SDK's WXSDKManager (com.taobao.weex, not served): holds the adapters the
 * app set up and runs work on the main thread.
 */
package com.taobao.weex;

import android.os.Handler;
import android.os.Looper;

import com.taobao.weex.adapter.IWXImgLoaderAdapter;

public class WXSDKManager {
    private static final WXSDKManager INSTANCE = new WXSDKManager();
    private IWXImgLoaderAdapter imgLoaderAdapter;

    public static WXSDKManager getInstance() {
        return INSTANCE;
    }

    public IWXImgLoaderAdapter getIWXImgLoaderAdapter() {
        return imgLoaderAdapter;
    }

    void setInitConfig(InitConfig config) {
        imgLoaderAdapter = config == null ? null : config.getImgAdapter();
    }

    public void postOnUiThread(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
