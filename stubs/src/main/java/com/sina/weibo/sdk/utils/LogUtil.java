/*
 * Stand-in for the Weibo SDK 3.x LogUtil (com.sina.weibo.sdk, not served): writes to Android's log.
 */
package com.sina.weibo.sdk.utils;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
