/*
 * Receives each request tag when it is sent and again when its response or error arrives.
 */
package com.norterix.net.ehttp;

public interface RequestListener {
    public void onRequestAdded(String tag);

    public void onRequestRemoved(String tag);
}
