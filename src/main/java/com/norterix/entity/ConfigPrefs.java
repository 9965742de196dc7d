package com.norterix.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own settings (CONFIG_* keys: version last started, skip flags), kept as strings in the
 * private "config" preferences.
 */
public class ConfigPrefs {

    private static final String PREFS_NAME = "config";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    /** The stored value, "" when there is none. */
    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    public static void removeString(Context context, String key) {
        prefs(context).edit().remove(key).commit();
    }
}
