/*
 * Stand-in for the ICBC pay SDK's entry (not served): registers the app and hands out the ICBCAPI.
 */
package com.icbc.paysdk;

import android.content.Context;

public class ICBCAPIFactory {
    public ICBCAPI createICBCAPI(Context context) {
        return new ICBCAPI();
    }

    public void release(Context context) {
    }
}
