/*
 * A ScrollView that reports every scroll position change to an optional ScrollChangeListener and
 * takes over vertical drags early. Once a finger has moved up or down further than the system
 * touch slop since ACTION_DOWN, it intercepts the gesture, so children stop receiving it.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class EScrollView extends ScrollView {
    private int lastX;
    private int lastY;
    /**
     * Scaled for the device by ViewConfiguration in each constructor.
     */
    private int touchSlop;//认为是滚动的距离
    private boolean interceptDisabled = false;//拦截是否失效

    public EScrollView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public EScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Called after super, so the listener sees the position already applied: l and t are
            // the new offsets, oldl and oldt the previous ones.
            listener.onScrollChanged2(this, l, t, oldl, oldt);
        }
    }

    private ScrollChangeListener listener;

    public void setOnEScrollChangeListener(ScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface ScrollChangeListener {
        void onScrollChanged2(View view, int l, int t, int oldl, int oldt);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptDisabled) {
            return super.onInterceptTouchEvent(ev);
        }
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates, so the reference point does not shift as the content
                // scrolls.
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = (int) ev.getRawY() - lastY;
                // Only vertical distance is tested. For example, with a slop of 16, a move 20 px
                // from the press returns true, while 10 px falls through to ScrollView's own
                // decision.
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
