/*
 * A FrameLayout that lets an external listener take over the end of a gesture. On an up or cancel
 * event the listener is asked whether to intercept, and if it agrees it is notified and the layout
 * claims the event. Exceptions thrown while drawing children are caught and printed instead of
 * propagating.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.core.view.MotionEventCompat;

public class CustomFrameLayout extends FrameLayout{
    /**
     * canIntercept is queried at each up or cancel event, and interceptTouch runs only when it
     * returned true.
     */
    public interface InterceptListener{
        boolean canIntercept();
        void interceptTouch();
    }
    private InterceptListener interceptListener;


    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomFrameLayout(Context context) {
        super(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setInterceptListener(InterceptListener listener){
        interceptListener=listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action= MotionEventCompat.getActionMasked(ev);

        // Down and move events always take the default FrameLayout path, so the listener is
        // consulted only when a gesture ends. Returning true routes the event to this layout, and
        // the children get a cancel instead.
        if((action==MotionEvent.ACTION_CANCEL||action==MotionEvent.ACTION_UP)){
            if(interceptListener!=null&& interceptListener.canIntercept()) {
                interceptListener.interceptTouch();
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
