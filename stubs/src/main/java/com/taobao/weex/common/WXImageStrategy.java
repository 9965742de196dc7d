/*
 * Stand-in for the Weex SDK's WXImageStrategy (com.taobao.weex, not served): how an image is to be
 * loaded.
 */
package com.taobao.weex.common;

public class WXImageStrategy {
    public boolean isClipping;
    public boolean isSharpen;
    public String placeHolder;
}
