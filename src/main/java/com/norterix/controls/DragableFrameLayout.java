/*
 * A FrameLayout that lets its child with id content be dragged vertically through a ViewDragHelper
 * and reports a dismissal once that child is pulled up by a full layout height. Touches are
 * intercepted when the gesture detector sees a mostly vertical scroll, and onTouchEvent then feeds
 * the events to the drag helper. On release the child either slides back to its resting top of 0
 * or slides up by the full height, and computeScroll drives that settle frame by frame. dragRange
 * is refreshed from the height on every layout pass, and the content view is looked up after
 * inflation, so both are in place before a drag.
 */
package com.norterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.GestureDetectorCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.renteno.R;

public class DragableFrameLayout extends FrameLayout {
    ViewDragHelper dragHelper;
    private View contentView;
    /**
     * The layout's height in pixels, taken at each layout; both the dismiss point and the settle
     * threshold are derived from it.
     */
    int dragRange;
    /**
     * Has to be set before the content can be dragged up to -dragRange, because
     * onViewPositionChanged calls it directly.
     */
    private DismissListener dismissListener;
    private GestureDetectorCompat gestureDetector;


    public DragableFrameLayout(Context context) {
        this(context, null);
    }

    public DragableFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector=new GestureDetectorCompat(context,new DragScrollListener());
        // A sensitivity of 1.0 keeps the helper's default touch slop.
        dragHelper = ViewDragHelper.create(this, 1.0f, dragCallback);
    }
    class DragScrollListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return (Math.abs(distanceY) > Math.abs(distanceX));
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only a child with this id can be captured; if there is none, contentView stays null and
        // tryCaptureView rejects every child.
        contentView = this.findViewById(R.id.content);
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public void onViewCaptured(View capturedChild, int activePointerId) {
            super.onViewCaptured(capturedChild, activePointerId);
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == contentView;
        }

        @Override
        public void onViewPositionChanged(View changedView,
                      int left,
                      int top,
                      int dx,
                      int dy) {
            // Fires on each position change while top is at or above -dragRange. With a height of
            // 1000, any top of -1000 or less calls onDismiss, so it may be called more than once.
            if (top <= -dragRange) {
                dismissListener.onDismiss();
            }
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Downward positions go through the base clamp, which returns 0, so the content cannot
            // move below its resting place; upward positions pass through unclamped.
            if (top > 0)
                return super.clampViewPositionVertical(child, top, dy);
            return top;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            settleView(releasedChild);
        }
    };

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        dragHelper.shouldInterceptTouchEvent(ev);
        // Down and up events are also handed to processTouchEvent, while the return value comes
        // only from the gesture detector, so interception begins once a scroll turns out to be
        // mostly vertical.
        if(ev.getAction()== MotionEvent.ACTION_DOWN||ev.getAction()== MotionEvent.ACTION_UP)    dragHelper.processTouchEvent(ev);
        return   gestureDetector.onTouchEvent(ev);
    }

    private void settleView(View releasedChild) {
        if (releasedChild.getTop() == 0)
            return;
        // With a height of 1000 the threshold is -200 (integer division). A release at top -150
        // slides back to 0, while a release at -250 slides up to -1000.
        if (releasedChild.getTop() < 0 && releasedChild.getTop() > -dragRange / 5) {
            // smoothSlideViewTo returns true while movement remains, so a frame is requested and
            // computeScroll keeps stepping the settle.
            if (dragHelper.smoothSlideViewTo(contentView, 0, 0))
                ViewCompat.postInvalidateOnAnimation(this);
        } else {
            if (dragHelper.smoothSlideViewTo(contentView, 0, -dragRange))
                ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setOndismissListener(DismissListener listener) {
        this.dismissListener = listener;
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            dragHelper.processTouchEvent(event);
        }catch (Exception ex){
            // The event is consumed whether or not the helper throws, so this layout keeps
            // receiving the rest of the gesture.
            return true;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        // continueSettling(true) advances the view one step, and another frame is posted until the
        // settle finishes.
        if (dragHelper.continueSettling(true))
            ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // getHeight already reflects the new frame when onLayout runs, so the range matches the
        // current size before children are placed.
        dragRange = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

}
