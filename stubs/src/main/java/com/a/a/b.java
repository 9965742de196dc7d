/*
 * Stand-in for the mDNS search client (obfuscated in the app as com.a.a.b; not served). A device:
 * the search finds the box on this machine (127.0.0.1, port 8002, the port SocketThread uses).
 */
package com.a.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import io.fogcloud.easylink.StandInBox;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class b {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean searching;

    public b(Context context) {
    }

    /** Starts searching for the service; reports success, then the device found. */
    public void a(String serviceName, final d callback) {
        searching = true;
        callback.a("start search " + serviceName);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!searching) {
                    return;
                }
                try {
                    JSONObject device = new JSONObject();
                    device.put("IP", "127.0.0.1");
                    device.put("Port", StandInBox.PORT);
                    JSONArray devices = new JSONArray();
                    devices.put(device);
                    callback.a(devices);
                } catch (JSONException e) {
                    callback.a(-1, e.getMessage());
                }
            }
        });
    }

    /** Stops the search. */
    public void a(d callback) {
        searching = false;
        callback.a("stop search");
    }
}
