/*
 * Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served). There is no QQ app here:
 * a sign-in answers "cancelled" (on the main thread) and no account comes back, unless a test has
 * given the identity to sign in as with signInAs.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.Global;

public class Tencent {
    private final QQToken token;
    /** The identity a sign-in gives (openid, nickname, avatar), set by a test; null = cancelled. */
    static String[] identity;

    /** Lets the next sign-ins answer with this QQ identity instead of "cancelled". */
    public static void signInAs(String openId, String nickname, String avatarUrl) {
        identity = openId == null ? null : new String[] {openId, nickname, avatarUrl};
    }

    /** The nickname and avatar of the identity given with signInAs, or null. */
    public static String[] profile() {
        return identity == null ? null : new String[] {identity[1], identity[2]};
    }

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (identity == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    listener.onComplete(new org.json.JSONObject().put("access_token", "qq-token-" + identity[0])
                            .put("expires_in", "7776000").put("openid", identity[0]));
                } catch (org.json.JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    /** The QQ sign-in activity's result; there is none here, so the listener is not called. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
