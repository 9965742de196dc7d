/*
 * Stand-in for the Weex SDK's WXModule (com.taobao.weex, not served): a native module that a Weex
 * page calls; mWXSDKInstance is the page that called it.
 */
package com.taobao.weex.common;

import com.taobao.weex.WXSDKInstance;

public abstract class WXModule {
    public WXSDKInstance mWXSDKInstance;
}
