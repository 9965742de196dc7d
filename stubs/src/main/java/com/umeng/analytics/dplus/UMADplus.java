/*
 * Stand-in for Umeng's UMADplus event tracking (an analytics service, in no served Umeng version):
 * it only logs the event.
 */
package com.umeng.analytics.dplus;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class UMADplus {
    private UMADplus() {
    }

    public static void track(Context context, String eventName, Map<String, Object> properties) {
        Log.d("UMADplus", eventName + " " + properties);
    }
}
