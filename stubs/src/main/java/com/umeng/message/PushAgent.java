/*
 * Stand-in for Umeng push's PushAgent (com.umeng.umsdk:push, served): the served one registers
 * through Umeng's push service and the native libraries of its AAR, which this host can neither
 * reach nor load, so the pom leaves the AAR's PushAgent out of target/classes and this class takes
 * its place (the rest of the AAR stays). The members the app calls: register makes the device a
 * random registration id, keeps it as the SDK keeps its device token and reports it to the callback.
 */
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class PushAgent {
    private static final String TAG = "PushAgent";
    private final Context context;
    private final SharedPreferences prefs;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
    }

    public static PushAgent getInstance(Context context) {
        return new PushAgent(context);
    }

    public void register(IUmengRegisterCallback callback) {
        String id = getRegistrationId();
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", id).commit();
        }
        callback.onSuccess(id);
    }

    /** The id that register made, or "" before it. */
    public String getRegistrationId() {
        return prefs.getString("device_token", "");
    }

    public void onAppStart() {
        Log.d(TAG, "app start " + getRegistrationId());
    }

    /** The manifest's UMENG_CHANNEL, or null. */
    public String getMessageChannel() {
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            return meta == null ? null : meta.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The SDK's own default: the app never turns the push check on. */
    public boolean isPushCheck() {
        return false;
    }
}
