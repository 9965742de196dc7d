/*
 * Stand-in for the Umeng share SDK's logger (com.umeng.socialize, not served): writes to Android's log.
 */
package com.umeng.socialize.utils;

public final class Log {
    private Log() {
    }

    public static void d(String tag, String message) {
        android.util.Log.d(tag, String.valueOf(message));
    }
}
