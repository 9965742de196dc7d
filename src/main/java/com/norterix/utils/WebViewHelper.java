/*
 * Configures WebViews with JavaScript turned on, an ActivityWebViewClient bound to the given
 * Activity, and a shared WebChromeClient. The single instance is created eagerly in the static
 * field, and getInstance returns it. Because chromeClient is an instance field of that one object,
 * every WebView set up here shares the same client.
 */
package com.norterix.utils;

import android.app.Activity;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.norterix.EWidget.ActivityWebViewClient;

/**
 * Description :WebView设置帮助类
 */
public class WebViewHelper {
    private static WebViewHelper instance = new WebViewHelper();

    private WebViewHelper() {
    }

    public static WebViewHelper getInstance() {
        if (instance == null) {
            return new WebViewHelper();
        }
        return instance;
    }

    public void setupWebView(Activity activity, WebView webView) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new ActivityWebViewClient(activity));
        // chromeClient is initialized before the constructor body runs, so it is non-null here
        // even though it is declared further down.
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Each override only calls super, so alert, confirm and prompt dialogs keep the
     * WebChromeClient default behaviour.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }
    };
}
