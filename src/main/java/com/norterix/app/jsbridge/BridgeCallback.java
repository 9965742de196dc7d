package com.norterix.app.jsbridge;

/**
 * Answer channel of the JS bridge: carries the data a handler sends back to the page, or the
 * page's reply to a call from Java.
 */
public interface BridgeCallback {

    void onCallback(String data);
}
