/*
 * Stand-in for the EasyLink Wi-Fi setup callback (io.fogcloud EasyLink SDK, obfuscated in the app
 * as io.fogcloud.easylink.c.b; not served): a = success, b = failure.
 */
package io.fogcloud.easylink.c;

public abstract class b {
    public void a(int code, String message) {
    }

    public void b(int code, String message) {
    }
}
