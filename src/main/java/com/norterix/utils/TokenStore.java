/*
 * Stores a login token in a private SharedPreferences file named "token" under the key "tokenId".
 * saveTokenId ignores null or empty tokens, so clearing has to go through clearToken. clearToken
 * writes "" to the key, marks the Session as needing a refresh and resets its keyword.
 */
package com.norterix.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.norterix.entity.Session;

public class TokenStore {
    /**
     * 保存token 到本地Sharedpf
     */
    public static void saveTokenId(String tokenId, Context context) {
        if (tokenId == null || tokenId.equals("")) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences("token",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        try {
            editor.putString("tokenId", tokenId);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // commit writes synchronously, and being in finally means the edit is committed even
            // if putString throws.
            editor.commit();
        }
    }

    public static String getTokenId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        // Returns "" both when nothing has been saved and after clearToken.
        return sp.getString("tokenId", "");
    }

    public static void clearToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("tokenId", "");
        editor.commit();

        Session.getInstance().setNeedRefresh(true);
		Session.getInstance().setKeyword("");
    }
}
