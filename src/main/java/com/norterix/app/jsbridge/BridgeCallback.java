package com.norterix.app.jsbridge;

/**
 * Answer channel of the JS bridge: carries the data sent back to the page (or the page's reply
 * to a call from Java).
 */
public interface BridgeCallback {

    void onCallback(String data);

    /**
     * Sends the handler's answer back to the page.
     */
    default void respond(String data) {
        onCallback(data);
    }
}
