/*
 * Each touch goes both to a gesture detector and to the normal RecyclerView handling, so dragging
 * still scrolls the list. A finished tap also clicks the nearest ancestor that has a click
 * listener. Each constructor builds the detector before any touch can arrive.
 */
package com.norterix.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal thumbnail list inside a clickable list row: it scrolls on a drag, and a tap on it
 * clicks the row, like a tap anywhere else on the row.
 */
public class CstRecyclerView extends RecyclerView {
    private GestureDetector tapDetector;

    public CstRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public CstRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CstRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                clickRow();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Only watches the event: its return value is ignored, so a tap never keeps RecyclerView
        // from handling the same touch.
        tapDetector.onTouchEvent(e);
        return super.onTouchEvent(e);
    }

    private void clickRow() {
        ViewParent parent = getParent();
        // Clicks only the first ancestor with a listener, starting at the direct parent; if none
        // has one, the walk stops at the view root, which is not a View, and nothing happens.
        while (parent instanceof View) {
            View view = (View) parent;
            if (view.hasOnClickListeners()) {
                view.performClick();
                return;
            }
            parent = view.getParent();
        }
    }
}
