/*
 * Stand-in for the old Alipay sign-in SDK's APAuthInfo (com.alipay.sdk.auth; the served Alipay SDK
 * has only PayTask): who asks for the sign-in.
 */
package com.alipay.sdk.auth;

public class APAuthInfo {
    private final String pid;
    private final String appId;
    private final String targetId;
    private final String rsaKey;

    public APAuthInfo(String pid, String appId, String targetId, String rsaKey) {
        this.pid = pid;
        this.appId = appId;
        this.targetId = targetId;
        this.rsaKey = rsaKey;
    }
}
