/*
 * A scroll view built on the quick-return library's BaseScrollView that intercepts a touch only
 * when the gesture is mostly vertical, which leaves horizontal drags to its children. Fading edges
 * are switched off in both constructors.
 */
package com.norterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.etiennelawlor.quickreturn.library.utils.BaseScrollView;

public class CstScrollView extends BaseScrollView{
    private GestureDetector gestureDetector = new GestureDetector(new ScrollDirectionListener());

    class ScrollDirectionListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Claims the scroll only when the vertical distance is larger than the horizontal one;
            // for example, distanceY 12 and distanceX 5 returns true.
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }
    }

    public CstScrollView(Context context, AttributeSet attrs) {
	    super(context, attrs);
        setFadingEdgeLength(0);
    }

    public CstScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFadingEdgeLength(0);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both tests must agree, and because && short-circuits, the detector only sees events the
        // base class already wants to intercept.
        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }
}
