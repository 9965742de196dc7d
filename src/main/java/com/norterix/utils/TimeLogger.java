/*
 * Measures wall-clock milliseconds between checkpoints, keeping the last checkpoint in the shared
 * static lastTime and passing each gap to logTagged under "Timeconsuming".
 */
package com.norterix.utils;

public class TimeLogger {
    private static long lastTime;

    public static void startTiming() {
        // Only the first call sets the start; later calls keep it, because lastTime is then
        // non-zero.
        if (lastTime == 0) {
            lastTime = System.currentTimeMillis();
        }
    }

    public static void logElapsed(String message) {
        long now = System.currentTimeMillis();
        // Example: startTiming at 1000 and logElapsed("load") at 1250 send "load:250" and move the
        // reference to 1250.
        logTagged("Timeconsuming", message + ":" + (now - lastTime));
        lastTime = now;
    }

    public static void logMessage(String msg) {
    }


    public static void logWarning(String msg) {
    }


    public static void logError(String tag, String msg) {
    }


    public static void logTagged(String tag, String msg) {
    }


    public static void logWarningTagged(String tag, String msg) {
    }


    public static void debug(String tag, String msg) {
    }


    public static void info(String tag, String msg) {
    }

}
