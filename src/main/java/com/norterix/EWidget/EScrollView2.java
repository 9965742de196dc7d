/*
 * A ScrollView that forwards each scroll change to an optional ScrollChangeListener2 through
 * onScrollChanged3. Its onInterceptTouchEvent can take over vertical drags past the system touch
 * slop, but that check runs only while interceptDisabled is false; otherwise ScrollView's default
 * interception decides.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class EScrollView2 extends ScrollView {
    private int lastX;
    private int lastY;
    /**
     * Scaled for the device by ViewConfiguration in each constructor.
     */
    private int touchSlop;//认为是滚动的距离
    /**
     * While true, onInterceptTouchEvent defers straight to ScrollView.
     */
    private boolean interceptDisabled = true;//拦截是否失效

    public EScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Called after super, so the listener sees the new offsets l and t alongside the previous
        // oldl and oldt.
        if (listener != null) {
            listener.onScrollChanged3(this, l, t, oldl, oldt);
        }
    }

    private ScrollChangeListener2 listener;

    public void setOnEScrollChangeListener(ScrollChangeListener2 listener) {
        this.listener = listener;
    }

    public interface ScrollChangeListener2 {
        void onScrollChanged3(View view, int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptDisabled) {
            return super.onInterceptTouchEvent(ev);
        }

        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) ev.getRawX();
                // Raw screen coordinates keep the reference point fixed while the content scrolls.
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastY;
                // Only vertical movement beyond the slop, measured from the press, makes this view
                // claim the gesture.
                if (Math.abs(deltaY) > touchSlop) {
                    return true;
                }
                break;
            default:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
