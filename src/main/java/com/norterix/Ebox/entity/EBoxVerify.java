/*
 * Keeps a 60-second countdown across restarts by storing its start time in the EBoxVerify shared
 * preferences. storeLastTime records the current time, and getCurrentCount returns the seconds
 * left, or -1 when nothing is stored.
 */
package com.norterix.Ebox.entity;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class EBoxVerify implements Serializable {

    private static final String KEY_COUNTDOWN = "countdown";

    /**
     * For example, 10 500 ms after storeLastTime the elapsed time is 10 s and the result is 50.
     * From 57 s on, the stored time is cleared and -1 returned, so while the clock moves forward
     * the count runs from 60 down to 4.
     */
    public static int getCurrentCount(Context context) {
        int count = -1;
        SharedPreferences sharedPreferences = context.getSharedPreferences("EBoxVerify", Context.MODE_PRIVATE);
        long lastCountDown = sharedPreferences.getLong(KEY_COUNTDOWN, -1);
        long currentTime = System.currentTimeMillis();
        if (lastCountDown != -1) {
            if ((currentTime - lastCountDown) / 1000 >= 57) {
                SharedPreferences.Editor edit = sharedPreferences.edit();
                // clear removes every key in this preferences file, not only the countdown; commit
                // writes it synchronously before the method returns.
                edit.clear();
                edit.commit();
            } else {
                count = 60 - (int) ((currentTime - lastCountDown) / 1000);
            }
        }
        return count;
    }

    public static void storeLastTime(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("EBoxVerify", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(KEY_COUNTDOWN, System.currentTimeMillis());
        edit.commit();
    }

}
