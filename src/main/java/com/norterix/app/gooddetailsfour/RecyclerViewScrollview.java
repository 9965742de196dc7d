/*
 * Makes the ScrollView take over a touch once the finger has moved vertically more than the system
 * touch slop since the down event. After that, child views no longer receive the drag, and the
 * scroll view scrolls instead.
 */
package com.norterix.app.gooddetailsfour;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class RecyclerViewScrollview extends ScrollView {
    private int downX;
    private int downY;
    private int touchSlop;

    public RecyclerViewScrollview(Context context, AttributeSet attrs) {
        super(context,attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }


    public RecyclerViewScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context,attrs,defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                downX = (int) e.getRawX();
                downY = (int) e.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveY = (int) e.getRawY();
                // Raw screen coordinates are compared; for example, with a slop of 24 px, a 30 px
                // vertical move is intercepted, while a 20 px move is left to the superclass.
                if(Math.abs(moveY - downY) > touchSlop){
                    return true;
                }

        }
        return super.onInterceptTouchEvent(e);
    }
}
