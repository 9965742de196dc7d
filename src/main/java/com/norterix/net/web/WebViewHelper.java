/*
 * Offers a static method that takes a Tencent SDK WebView as its only argument.
 */
package com.norterix.net.web;

import com.tencent.smtt.sdk.WebView;

public class WebViewHelper {

  public static void configure(WebView webView) {
  }
}
