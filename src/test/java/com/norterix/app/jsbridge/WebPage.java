package com.norterix.app.jsbridge;

import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebViewClient;
import android.view.ViewGroup;

import com.norterix.AppRunner;
import com.norterix.app.R;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Plays the page's side of the JS bridge (YGWebViewBridge.js) in a screen's BridgeWebView: under
 * Robolectric a WebView runs no script, so this sends the URLs that the script loads and reads the
 * javascript: URLs that the bridge loads back.
 */
public final class WebPage {
    public final BridgeWebView bridge;
    public final android.webkit.WebView view;
    private final WebViewClient client;
    private int ids;

    public WebPage(FragmentActivity activity) {
        bridge = (BridgeWebView) ((ViewGroup) activity.findViewById(R.id.webView_frameLayout)).getChildAt(0);
        view = (android.webkit.WebView) bridge.getView();
        client = shadowOf(view).getWebViewClient();
    }

    public String loadedUrl() {
        return shadowOf(view).getLastLoadedUrl();
    }

    /** The page has loaded: the WebView reports it finished. */
    public void finished() {
        client.onPageFinished(view, loadedUrl());
        AppRunner.idle();
    }

    /** The page loads a URL (a link or the bridge's signal); true when the app took it over. */
    public boolean load(String url) {
        return client.shouldOverrideUrlLoading(view, url);
    }

    /** YGWebViewBridge.callHandler(name, data, callback): queue, signal, hand the queue over; returns the callback id. */
    public String call(String handler, String data) throws Exception {
        String callbackId = "cb_" + (++ids) + "_page";
        JSONObject message = new JSONObject().put("callbackId", callbackId).put("data", data);
        if (handler != null) {
            message.put("handlerName", handler);
        }
        load("norterix://__QUEUE_MESSAGE__/");
        if (!"javascript:YGWebViewBridge._fetchQueue();".equals(loadedUrl())) {
            throw new AssertionError("the bridge did not fetch the queue: " + loadedUrl());
        }
        // encodeURIComponent, as the script hands its queue over: a space is %20, a plus sign %2B
        load("norterix://return/_fetchQueue/" + URLEncoder.encode(new JSONArray().put(message).toString(), "UTF-8").replace("+", "%20"));
        AppRunner.idle();
        return callbackId;
    }

    /** The app's answer to a call, as YGWebViewBridge._handleMessageFromNative receives it; waits up to 15 s. */
    public String reply(String callbackId) throws InterruptedException {
        String[] data = new String[1];
        AppRunner.waitFor(() -> {
            JSONObject message = messageFromNative();
            if (message != null && callbackId.equals(message.optString("responseId"))) {
                data[0] = message.optString("responseData");
                return true;
            }
            return false;
        });
        return data[0];
    }

    /** The last message the app sent to the page, or null. */
    public JSONObject messageFromNative() {
        String prefix = "javascript:YGWebViewBridge._handleMessageFromNative('";
        String url = loadedUrl();
        if (url == null || !url.startsWith(prefix)) {
            return null;
        }
        String literal = url.substring(prefix.length(), url.length() - "');".length());
        StringBuilder json = new StringBuilder();
        for (int i = 0; i < literal.length(); i++) {
            char c = literal.charAt(i);
            if (c == '\'') {
                throw new AssertionError("an apostrophe ends the script's string early: " + url);
            }
            json.append(c == '\\' && i + 1 < literal.length() ? literal.charAt(++i) : c);
        }
        try {
            return new JSONObject(json.toString());
        } catch (Exception e) {
            throw new AssertionError("not a bridge message: " + url, e);
        }
    }
}
