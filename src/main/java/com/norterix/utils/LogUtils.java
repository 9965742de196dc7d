/*
 * The log, print and debug overloads all end in d, while info and error end in i and e, so tag or
 * level handling only needs changing in those three methods.
 */
package com.norterix.utils;

import android.util.Log;

/**
 * Writes debug, info and error lines to the Android log; calls without a tag use "Norterix".
 */
public class LogUtils {
    private static final String DEFAULT_TAG = "Norterix";

    private LogUtils() {
    }

    public static void log(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void log(String tag, String msg) {
        d(tag, msg);
    }

    public static void print(String msg) {
        d(DEFAULT_TAG, msg);
    }

    public static void print(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null msg into the text "null", so callers may log a null message
        // without checking it first.
        Log.d(tag, String.valueOf(msg));
    }

    public static void info(String msg) {
        i(DEFAULT_TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
