/*
 * Handles both of the web view's file chooser entry points: openFileChooser with a single-Uri
 * callback and onShowFileChooser with an array callback. Each stores its callback and starts an
 * ACTION_GET_CONTENT chooser for the first accepted type, or for any type when none is given. When
 * no activity can answer, it reports a cancel at once. The hosting activity must pass results for
 * FILE_CHOOSER_REQUEST to onActivityResultInternal, which falls back to onActivityResult when no
 * array callback is pending. Each callback is answered once and then cleared.
 */
package com.norterix.app;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * Chrome client of the app's web pages: lets a page's file input pick a file with the system
 * chooser; the page hands the result back through onActivityResult (before Android 5) or
 * onActivityResultInternal.
 */
public class MyWebClient extends WebChromeClient {
    /**
     * The request code the hosting activity must match before passing a result here.
     */
    public static final int FILE_CHOOSER_REQUEST = 5173;

    private final Activity activity;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessages;

    public MyWebClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
        uploadMessage = callback;
        if (!startChooser(acceptType)) {
            onActivityResult(Activity.RESULT_CANCELED, null);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> callback,
                                     FileChooserParams params) {
        if (uploadMessages != null) {
            // An earlier request that is still pending is answered with null before it is
            // replaced, so that page's chooser is released.
            uploadMessages.onReceiveValue(null);
        }
        uploadMessages = callback;
        String[] types = params != null ? params.getAcceptTypes() : null;
        String type = types != null && types.length > 0 ? types[0] : null;
        if (!startChooser(type)) {
            onActivityResultInternal(Activity.RESULT_CANCELED, null);
        }
        // Returning true tells the web view that this client has taken the request and will call
        // the callback.
        return true;
    }

    private boolean startChooser(String acceptType) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType);
        try {
            activity.startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /**
     * Result of the chooser opened by openFileChooser.
     */
    public void onActivityResult(int resultCode, Intent data) {
        if (uploadMessage == null) {
            return;
        }
        // A cancelled result or one without data delivers null, which the page sees as no file
        // chosen.
        Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
        uploadMessage.onReceiveValue(result);
        uploadMessage = null;
    }

    /**
     * Result of the chooser opened by onShowFileChooser.
     */
    public void onActivityResultInternal(int resultCode, Intent data) {
        if (uploadMessages == null) {
            onActivityResult(resultCode, data);
            return;
        }
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK && data != null) {
            // A multi-select result arrives as ClipData and every item's Uri is collected;
            // otherwise the single data Uri is used, and with neither the page gets null.
            if (data.getClipData() != null) {
                results = new Uri[data.getClipData().getItemCount()];
                for (int i = 0; i < results.length; i++) {
                    results[i] = data.getClipData().getItemAt(i).getUri();
                }
            } else if (data.getData() != null) {
                results = new Uri[]{data.getData()};
            }
        }
        uploadMessages.onReceiveValue(results);
        // Cleared so that a later result cannot answer a request that is already finished.
        uploadMessages = null;
    }
}
