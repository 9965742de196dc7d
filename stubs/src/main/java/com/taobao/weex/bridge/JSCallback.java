/*
 * Stand-in for the Weex SDK's JSCallback (com.taobao.weex, not served): a callback into a Weex page.
 */
package com.taobao.weex.bridge;

public interface JSCallback {
    void invoke(Object data);
}
