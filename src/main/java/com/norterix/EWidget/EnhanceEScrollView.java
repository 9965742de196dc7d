/*
 * Passes each scroll position change of a ScrollView, after the base class has handled it, to one
 * listener together with the view itself, so one listener can tell several views apart.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports every scroll change to one listener.
 */
public class EnhanceEScrollView extends ScrollView {
    private ScrollChangeListener listener;

    public EnhanceEScrollView(Context context) {
        super(context);
    }

    public EnhanceEScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EnhanceEScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * A new listener replaces the old one; null stops the reports.
     */
    public void setOnEScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged(View view, int l, int t, int oldl, int oldt);
    }
}
