/*
 * Stand-in for the Weex SDK's WXRenderStrategy (com.taobao.weex, not served).
 */
package com.taobao.weex.common;

public enum WXRenderStrategy {
    APPEND_ASYNC, APPEND_ONCE
}
