/*
 * A com.tencent.smtt.sdk WebView that reports each scroll position change to an optional
 * WebScrollListener, passing itself as an EWebView along with the new and old offsets.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;

import com.tencent.smtt.sdk.WebView;

public class EWebView extends WebView {

    private WebScrollListener scrollListener;

    public EWebView(Context context) {
        super(context);
    }

    public EWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after super has applied the scroll; with no listener set, nothing is reported, and
        // setting a new listener replaces the old one.
        if(scrollListener != null){
            scrollListener.onScrollChanged4(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollChangeListener(WebScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface WebScrollListener {
        void onScrollChanged4(EWebView view, int l, int t, int oldl, int oldt);
    }
}
