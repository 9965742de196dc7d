/*
 * Turns a leftward drag past the end of the wrapped content into an elastic pull that shows a side
 * label, and reports a pull that is long enough. onInterceptTouchEvent records where the finger
 * went down. Once a mostly horizontal leftward move passes the touch slop while the content can
 * scroll no further right, it sets pulling and claims the gesture. onTouchEvent then moves the
 * content by half the finger's travel and switches the label's hint at triggerDistance. On up or
 * cancel it animates the content back and fires the listener only on a far enough up. downX is
 * shared by both methods.
 */
package com.norterix.EWidget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Wraps a horizontal list: once the list is at its end, dragging further left pulls the list
 * aside and shows "more"; letting go far enough tells the DragListener. setNoScroll(true) turns
 * the pull off.
 */
public class WrapMoreView extends FrameLayout {
    private static final String HINT_PULL = "左滑查看更多";
    private static final String HINT_RELEASE = "释放查看更多";

    /**
     * Added as a child in the constructor, 30 dp wide at the end edge and invisible until a pull,
     * so getContent has to skip it to find the caller's content.
     */
    private final TextView moreView;
    private final int touchSlop;
    /**
     * 60 dp in pixels; at density 3 this is 180 px of content shift, which is 360 px of finger
     * travel because the content follows only half.
     */
    private final int triggerDistance;
    private DragListener dragListener;
    private boolean noScroll = false;
    private float downX;
    private float downY;
    /**
     * Set only when onInterceptTouchEvent claims a gesture; it routes onTouchEvent into the pull
     * branch until the next up or cancel.
     */
    private boolean pulling = false;

    public WrapMoreView(Context context) {
        this(context, null);
    }

    public WrapMoreView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WrapMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (60 * density);

        moreView = new TextView(context);
        moreView.setText(HINT_PULL);
        moreView.setEms(1);
        moreView.setGravity(Gravity.CENTER);
        moreView.setTextColor(Color.parseColor("#999999"));
        moreView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        LayoutParams params = new LayoutParams((int) (30 * density), LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        moreView.setVisibility(View.INVISIBLE);
        addView(moreView, params);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
        // Setting a listener turns the pull back on, so setNoScroll(true) must come after this
        // call to stay in force.
        this.noScroll = false;
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    /**
     * The first child that is not the label; null when only the label is present, which turns both
     * touch methods into plain FrameLayout handling.
     */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != moreView) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (noScroll || content == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // Only a leftward drag at the list's end is taken over.
                if (-dx > touchSlop && Math.abs(dx) > Math.abs(dy) && !content.canScrollHorizontally(1)) {
                    pulling = true;
                    // Re-anchoring at the point of the claim makes the pull start at zero offset
                    // instead of jumping by the slop distance.
                    downX = ev.getX();
                    // Keeps ancestors such as a vertical scroller from taking the gesture back
                    // partway through the pull.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getContent();
        if (!pulling || content == null) {
            // Outside a pull this view behaves as a plain FrameLayout.
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Resistance: the content follows half the finger's way.
                float offset = Math.min(0, (ev.getX() - downX) / 2);
                content.setTranslationX(offset);
                moreView.setVisibility(View.VISIBLE);
                moreView.setText(-offset >= triggerDistance ? HINT_RELEASE : HINT_PULL);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The last MOVE's translation decides, not the up event's position; a CANCEL never
                // triggers, however far the pull went.
                boolean trigger = -content.getTranslationX() >= triggerDistance
                        && ev.getActionMasked() == MotionEvent.ACTION_UP;
                pulling = false;
                // The content springs back over 200 ms while the label is hidden and reset
                // straight away.
                content.animate().translationX(0).setDuration(200).start();
                moreView.setVisibility(View.INVISIBLE);
                moreView.setText(HINT_PULL);
                if (trigger && dragListener != null) {
                    dragListener.onDragMore();
                }
                return true;
        }
        // Other actions during a pull, such as extra pointers, are consumed so they reach no one
        // else.
        return true;
    }

    public interface DragListener {
        void onDragMore();
    }
}
