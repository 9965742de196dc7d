/*
 * Stand-in for the EasyLink Wi-Fi setup parameters (io.fogcloud EasyLink SDK, obfuscated in the
 * app as io.fogcloud.easylink.c.d; not served): a SSID, b password, d run time (ms), e sleep time,
 * f extra data.
 */
package io.fogcloud.easylink.c;

public class d {
    public String a;
    public String b;
    public int d;
    public int e;
    public String f;
}
