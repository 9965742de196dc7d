/*
 * Stand-in for the Weex SDK's WXException (com.taobao.weex, not served): a module that cannot be
 * registered.
 */
package com.taobao.weex.common;

public class WXException extends Exception {
    public WXException(String message) {
        super(message);
    }
}
