package com.norterix.app.jsbridge;

/**
 * Handler for bridge messages that name no handler: answers with a plain acknowledgement.
 */
public class DefaultBridgeHandler implements BridgeHandler {

    @Override
    public void handle(String data, BridgeCallback callback) {
        if (callback != null) {
            callback.onCallback("DefaultHandler response data");
        }
    }
}
