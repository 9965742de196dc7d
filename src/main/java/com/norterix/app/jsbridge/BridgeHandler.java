package com.norterix.app.jsbridge;

/**
 * A native handler that the page calls through the JS bridge by name.
 */
public interface BridgeHandler {

    void handle(String data, BridgeCallback callback);
}
