package com.norterix.Ebox;

import android.content.Context;

/**
 * The Ebox feature's stored strings (recorded voice addresses and the like), in the "ebox" preferences.
 */
public class EboxPrefs {
    private static final String NAME = "ebox";

    public static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }
}
