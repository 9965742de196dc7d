/*
 * Stand-in for the QQ open SDK's Global (com.tencent.open.utils, not served): the app context that the
 * SDK keeps, and shared preferences read through it.
 */
package com.tencent.open.utils;

import android.content.Context;
import android.content.SharedPreferences;

public final class Global {
    private static Context sContext;

    private Global() {
    }

    public static void setContext(Context context) {
        if (context != null) sContext = context.getApplicationContext();
    }

    /** The kept context, else the running application. */
    public static Context getContext() {
        if (sContext == null) {
            try {
                sContext = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception ignored) {
            }
        }
        return sContext;
    }

    public static SharedPreferences getSharedPreferences(String name, int mode) {
        return getContext().getSharedPreferences(name, mode);
    }
}
