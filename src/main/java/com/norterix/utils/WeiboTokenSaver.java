/*
 * Stores a Weibo OAuth token's uid, token and expiry time in the SharedPreferences file
 * "com_weibo_sdk_android", doing nothing if either argument is null. commit writes synchronously,
 * and each key overwrites any earlier value.
 */
package com.norterix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

public class WeiboTokenSaver {
    public static void saveWeiboToken(Context context, Oauth2AccessToken accessToken) {
        if(context == null || accessToken == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences("com_weibo_sdk_android",
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("uid", accessToken.getUid());
        editor.putString("access_token", accessToken.getToken());
        editor.putLong("expires_in", accessToken.getExpiresTime());
        editor.commit();
    }
}
