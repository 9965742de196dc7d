/*
 * Stand-in for the Weibo SDK 3.x SsoHandler (com.sina.weibo.sdk, not served). There is no Weibo app
 * here: a sign-in answers "cancelled" (on the main thread).
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** The Weibo sign-in activity's result; there is none here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
