/*
 * Stand-in for the Weex SDK's WXImageQuality (com.taobao.weex, not served).
 */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL, LOW, NORMAL, HIGH, AUTO
}
