/*
 * Stand-in for the mDNS search library's callback (obfuscated in the app as com.a.a.d; not served):
 * a(String) success, a(int, String) failure, a(JSONArray) devices found.
 */
package com.a.a;

import org.json.JSONArray;

public abstract class d {
    public void a(String message) {
    }

    public void a(int code, String message) {
    }

    public void a(JSONArray devices) {
    }
}
