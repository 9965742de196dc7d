/*
 * Slides two full-size children together: the first fills the view, the second sits just below it,
 * and both get the same translationY offset, from 0 with the goods shown to minus the height with
 * the details shown. onInterceptTouchEvent decides when a vertical drag belongs to this layout,
 * onTouchEvent moves the offset with the finger and on release picks a side, and moveTo goes there
 * and reports the new Status. status changes at the start of moveTo, before any slide ends.
 */
package com.norterix.EWidget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Goods page over its picture-and-text details: two children, the goods part on top and the
 * details below it. Pulling up past the end of the goods part opens the details; pulling down at
 * the top of the details closes them. The listener hears every change of Status.
 */
public class ECommodityDetailLayout extends ViewGroup {
    public enum Status {
        CLOSE, OPEN
    }

    /**
     * Share of the height a drag must cover to switch: with a 1000 px height, more than 200 px.
     */
    private static final float SWITCH_PERCENT = 0.2f;
    private static final long DURATION = 300;

    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private float offset; // 0 when closed, -height when open
    private float downX;
    private float downY;
    private boolean dragging;
    private final int touchSlop;
    private ValueAnimator animator;

    public ECommodityDetailLayout(Context context) {
        this(context, null);
    }

    public ECommodityDetailLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECommodityDetailLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public Status getStatus() {
        return status;
    }

    /**
     * Before measuring the target is 0, but onLayout sets the offset to minus the height once
     * status is OPEN.
     */
    public void openDetails(boolean smooth) {
        moveTo(-getMeasuredHeight(), smooth, Status.OPEN);
    }

    public void closeDetails(boolean smooth) {
        moveTo(0, smooth, Status.CLOSE);
    }

    private View front() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View behind() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Each child gets exactly this view's size, so the details page is one screen tall.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        // Re-applies the open offset so a new height keeps the details in view.
        if (status == Status.OPEN) {
            offset = -height;
        }
        View front = front();
        View behind = behind();
        if (front != null) {
            front.layout(0, 0, r - l, height);
        }
        if (behind != null) {
            // The second child is laid out one height down, out of view until the offset pulls it
            // up.
            behind.layout(0, height, r - l, height * 2);
        }
        applyOffset();
    }

    private void applyOffset() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While sliding, every event is taken so children can't start a scroll mid-slide.
        if (animator != null && animator.isRunning()) {
            return true;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                float dx = ev.getX() - downX;
                // A drag counts only past the touch slop and when it is more vertical than
                // horizontal.
                if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
                    // Closed: finger moving up while the goods part can't scroll further down.
                    // Open: finger moving down while the details can't scroll further up.
                    if (status == Status.CLOSE && dy < 0 && !canScroll(front(), 1)) {
                        dragging = true;
                    } else if (status == Status.OPEN && dy > 0 && !canScroll(behind(), -1)) {
                        dragging = true;
                    }
                    if (dragging) {
                        // Resetting downY starts the drag from zero travel, so the page doesn't
                        // jump by the slop distance.
                        downY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            // Moves can reach here without an intercept when no child took the DOWN; the same test
            // then starts the drag.
            if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
                onInterceptTouchEvent(ev);
            }
            if (!dragging) {
                // Returning true for DOWN keeps the rest of the gesture coming here.
                return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
            }
        }
        int height = getMeasuredHeight();
        float base = status == Status.OPEN ? -height : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The finger's travel is added to the resting position and kept within minus the
                // height to 0: open at -1000 and dragged down 300 gives -700.
                offset = Math.max(-height, Math.min(0, base + ev.getY() - downY));
                applyOffset();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float moved = Math.abs(offset - base);
                boolean switchIt = moved > height * SWITCH_PERCENT;
                // Below the threshold the same state is applied again, sliding back; moveTo
                // reports nothing then since status is unchanged.
                if (status == Status.CLOSE) {
                    if (switchIt) {
                        openDetails(true);
                    } else {
                        closeDetails(true);
                    }
                } else {
                    if (switchIt) {
                        closeDetails(true);
                    } else {
                        openDetails(true);
                    }
                }
                return true;
        }
        return true;
    }

    private void moveTo(float target, boolean smooth, final Status newStatus) {
        if (animator != null) {
            // A running slide is stopped so two animators don't both write offset.
            animator.cancel();
        }
        boolean changed = status != newStatus;
        status = newStatus;
        // Slides from wherever the offset is now, mid-drag included; with no measured height it
        // jumps straight there.
        if (smooth && getMeasuredHeight() > 0) {
            animator = ValueAnimator.ofFloat(offset, target);
            animator.setDuration(DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    offset = (Float) animation.getAnimatedValue();
                    applyOffset();
                }
            });
            animator.start();
        } else {
            offset = target;
            applyOffset();
        }
        // The listener hears the change at once, while the slide is still running.
        if (changed && listener != null) {
            listener.onStatusChanged(newStatus);
        }
    }

    /**
     * True when the visible view itself can still scroll that way; views inside it are not asked.
     */
    private static boolean canScroll(View view, int direction) {
        return view != null && view.getVisibility() == View.VISIBLE && view.canScrollVertically(direction);
    }

    public interface OnSlideDetailsListener {
        void onStatusChanged(Status status);
    }
}
