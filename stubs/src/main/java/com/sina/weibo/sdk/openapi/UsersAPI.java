/*
 * Stand-in for the Weibo SDK 3.x UsersAPI (com.sina.weibo.sdk, not served): without a Weibo server
 * the user request answers with an error, unless a test gave an identity with SsoHandler.signInAs:
 * then that user.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
    }

    public void show(long uid, RequestListener listener) {
        String[] identity = com.sina.weibo.sdk.auth.sso.SsoHandler.identity();
        if (identity == null || !identity[0].equals(String.valueOf(uid))) {
            listener.onWeiboException(new WeiboException("Weibo user info is not available"));
            return;
        }
        try {
            listener.onComplete(new org.json.JSONObject().put("idstr", identity[0]).put("name", identity[1])
                    .put("avatar_large", identity[2]).toString());
        } catch (org.json.JSONException e) {
            listener.onWeiboException(new WeiboException(e.getMessage()));
        }
    }
}
