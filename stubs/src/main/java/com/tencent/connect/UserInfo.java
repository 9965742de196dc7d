/*
 * Stand-in for the QQ open SDK's UserInfo (com.tencent.connect, not served): without a QQ server the
 * user-info request answers with an error (on the main thread), unless a test gave an identity
 * with Tencent.signInAs: then its nickname and avatar.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {
    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String[] profile = com.tencent.tauth.Tencent.profile();
                if (profile == null) {
                    listener.onError(new UiError(-1, "QQ user info is not available", null));
                    return;
                }
                try {
                    listener.onComplete(new org.json.JSONObject().put("nickname", profile[0]).put("figureurl_qq_2", profile[1]));
                } catch (org.json.JSONException e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }
}
