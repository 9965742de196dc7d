/*
 * A ViewPager that lets an optional, externally supplied GestureDetector watch the same touch
 * events the pager examines for interception, without letting that detector change the pager's own
 * decision.
 */
package com.norterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 自定义ViewPager，拦截触摸事件时同时交给手势检测器处理
 */
public class CstViewPagerSV extends ViewPager {

    public CstViewPagerSV(Context context) {
	    super(context);
    }

    public CstViewPagerSV(Context context, AttributeSet attrs) {
	    super(context, attrs);
    }

    public GestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public void setGestureDetector(GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    private GestureDetector gestureDetector;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(gestureDetector==null){
            return super.onInterceptTouchEvent(event);
        }
        // The detector's result is discarded, so it only observes; the return value is the
        // ViewPager's own decision whether or not a detector is set.
        gestureDetector.onTouchEvent(event);
        return super.onInterceptTouchEvent(event);
    }
}
