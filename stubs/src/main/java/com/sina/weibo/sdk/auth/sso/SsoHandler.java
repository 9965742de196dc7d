/*
 * Stand-in for the Weibo SDK 3.x SsoHandler (com.sina.weibo.sdk, not served). There is no Weibo app
 * here: a sign-in answers "cancelled" (on the main thread), unless a test has given the identity
 * to sign in as with signInAs.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {
    /** The identity a sign-in gives (uid, name, avatar), set by a test; null = cancelled. */
    private static String[] identity;

    /** Lets the next sign-ins answer with this Weibo identity instead of "cancelled". */
    public static void signInAs(String uid, String name, String avatarUrl) {
        identity = uid == null ? null : new String[] {uid, name, avatarUrl};
    }

    /** The identity given with signInAs (uid, name, avatar), or null. */
    public static String[] identity() {
        return identity;
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(final WeiboAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identity == null) {
                    listener.onCancel();
                    return;
                }
                android.os.Bundle values = new android.os.Bundle();
                values.putString("uid", identity[0]);
                values.putString("userName", identity[1]);
                values.putString("access_token", "wb-token-" + identity[0]);
                values.putString("expires_in", "157679999");
                listener.onComplete(values);
            }
        });
    }

    /** The Weibo sign-in activity's result; there is none here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
