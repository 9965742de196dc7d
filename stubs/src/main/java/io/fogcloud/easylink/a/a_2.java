/*
 * Stand-in for the EasyLink Wi-Fi setup client (io.fogcloud EasyLink SDK, obfuscated in the app as
 * io.fogcloud.easylink.a.a_2; not served). A device: there is no radio to send the Wi-Fi settings
 * over, so sending is reported done at once and the stand-in box (io.fogcloud.easylink.StandInBox)
 * comes up on this machine; a() gives the connected network's name.
 */
package io.fogcloud.easylink.a;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import io.fogcloud.easylink.c.b;
import io.fogcloud.easylink.c.d;

public class a_2 {
    private final Context context;

    public a_2(Context context) {
        this.context = context;
    }

    /** The SSID of the Wi-Fi network the phone is on ("" when none). */
    public String a() {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        if (ssid == null) {
            return "";
        }
        return ssid.replace("\"", "");
    }

    /** Sends the Wi-Fi settings to a box waiting for them. */
    public void a(d params, b callback) {
        io.fogcloud.easylink.StandInBox.powerOn();
        callback.a(0, "sent " + params.a);
    }

    /** Stops sending. */
    public void a(b callback) {
        callback.a(0, "stopped");
    }
}
