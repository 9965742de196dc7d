/*
 * Stand-in for the ICBC pay SDK's settings (com.icbc.paysdk, not served): the web pay addresses
 * used when the ICBC app is missing ("" = the SDK's own).
 */
package com.icbc.paysdk.constants;

public final class Constants {
    public static String PAY_URL = "";
    public static String PAY_URL_WAP = "";

    private Constants() {
    }
}
