/*
 * Stand-in for the Umeng share SDK's SocializeConfig (com.umeng.socialize, not served): no sign-in
 * platform is set up, so there is no SSO handler for any request code.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {
    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }
}
