/*
 * Adds an elastic overscroll to a vertical RecyclerView. When the list is at its top or bottom
 * edge and the finger keeps pulling outward, the view is stretched along Y instead of scrolled,
 * then springs back on release. onInterceptTouchEvent records the start Y and claims the gesture
 * once the pull passes the touch slop. onTouchEvent turns the distance from that start into a
 * scale with computeOverscale and applies it pivoted on the pulled edge. animateRelease animates
 * the scale back to 1 and drives the animating flag, which blocks edge tracking until the
 * animation ends.
 */
package com.norterix.EWidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

public class ParallaxRecyclerView extends RecyclerView {

    private int activePointerId;
    private boolean animating;
    /**
     * Kept so that a new touch can end the spring-back. It is ended only while animating is true,
     * and that flag is set only once this animator has started.
     */
    private ValueAnimator releaseAnim;
    private float downY;
    private float scaleFactor;
    private float dragDistance;
    private boolean dragging;
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public ParallaxRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // A new touch during the spring-back ends it at scale 1 and clears the flag, so the
        // gesture can be intercepted again.
        if (animating && action == MotionEvent.ACTION_DOWN) {
            releaseAnim.end();
            animating = false;
        }

        // Edge tracking runs only when the list can't scroll further in one direction. Mid-list,
        // every event goes straight to RecyclerView.
        if (isEnabled() && !animating && (isAtTop() || isAtBottom())) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    dragging = false;
                    final float initialDownY = getActivePointerY(ev);
                    if (initialDownY == -1) {
                        break;
                    }
                    // onTouchEvent measures the stretch from downY and moves it along while the
                    // list is away from an edge.
                    downY = initialDownY;
                    break;

                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == -1) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    final float y = getActivePointerY(ev);
                    if (y == -1) {
                        return super.onInterceptTouchEvent(ev);
                    }
                    // Only a pull away from the content counts: downward past the slop at the top,
                    // upward at the bottom, and either way when the content fits and both edges
                    // hold.
                    if (isAtTop() && !isAtBottom()) {
                        if (y - downY > touchSlop && !dragging) {
                            dragging = true;
                        }
                    } else if (!isAtTop() && isAtBottom()) {
                        if (downY - y > touchSlop && !dragging) {
                            dragging = true;
                        }
                    } else if (isAtTop() && isAtBottom()) {
                        if (Math.abs(y - downY) > touchSlop && !dragging) {
                            dragging = true;
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    activePointerId = -1;
                    dragging = false;
                    break;

                case MotionEvent.ACTION_POINTER_UP:
                    onPointerUp(ev);
                    break;
            }
            // Once dragging, returning true takes the gesture from the children, so later moves
            // arrive in onTouchEvent. Before that, RecyclerView's own rule decides.
            return dragging || super.onInterceptTouchEvent(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                dragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float y = getActivePointerY(ev);

                if (isAtTop() && !isAtBottom()) {
                    // At the top, with downY 300, y 800 and a 2000 px screen, dragDistance is 500
                    // and the scale is 1.0875. Returning true keeps RecyclerView from also
                    // scrolling.
                    dragDistance = y - downY;
                    // A push back toward the content goes to RecyclerView, so the list scrolls
                    // normally.
                    if (dragDistance < 0) {
                        return super.onTouchEvent(ev);
                    }
                    scaleFactor = computeOverscale(dragDistance);
                    stretchTop(scaleFactor);
                    return true;
                } else if (!isAtTop() && isAtBottom()) {
                    dragDistance = downY - y;
                    if (dragDistance < 0) {
                        return super.onTouchEvent(ev);
                    }
                    scaleFactor = computeOverscale(dragDistance);
                    stretchBottom(scaleFactor);
                    return true;
                } else if (isAtTop() && isAtBottom()) {
                    dragDistance = y - downY;

                    // With both edges reached, the sign picks the edge. A positive pull stretches
                    // from the top; zero or negative mirrors it at the bottom.
                    if (dragDistance > 0) {
                        scaleFactor = computeOverscale(dragDistance);
                        stretchTop(scaleFactor);
                    } else {
                        scaleFactor = computeOverscale(-dragDistance);
                        stretchBottom(scaleFactor);
                    }

                    return true;
                }

                // Away from both edges the reference follows the finger. This way a stretch that
                // begins once scrolling hits an edge starts from zero rather than jumping.
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any up or cancel at an edge starts a spring-back toward the pulled edge. The
                // event still reaches RecyclerView through the call after the switch.
                if (isAtTop() && !isAtBottom()) {
                    animateRelease(true);
                } else if (!isAtTop() && isAtBottom()) {
                    animateRelease(false);
                } else if (isAtTop() && isAtBottom()) {
                    if (dragDistance > 0) {
                        animateRelease(true);
                    } else {
                        animateRelease(false);
                    }
                } else {
                    return super.onTouchEvent(ev);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = MotionEventCompat.getActionIndex(ev);
                // The new finger becomes active, and downY shifts by the gap between the fingers
                // so the stretch stays put. For example, with the old finger at 500 and downY 300
                // the distance is 200; a new finger at 700 moves downY to 500, and the distance is
                // still 200.
                final float oldY = getActivePointerY(ev);
                activePointerId = ev.getPointerId(index);
                if (oldY != -1) {
                    downY += ev.getY(index) - oldY;
                }
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(ev);
                break;
        }

        return super.onTouchEvent(ev);
    }
    
    private boolean isAtTop() {
        return !ViewCompat.canScrollVertically(this, -1);
    }

    private boolean isAtBottom() {
        return !ViewCompat.canScrollVertically(this, 1);
    }

    private float getActivePointerY(MotionEvent ev) {
        final int pointerIndex = ev.findPointerIndex(activePointerId);
        if (pointerIndex < 0) {
            return -1;
        } else {
            return ev.getY(pointerIndex);
        }
    }

    private void onPointerUp(MotionEvent ev) {
        final int pointerIndex = MotionEventCompat.getActionIndex(ev);
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == activePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private float computeOverscale(float dragDistance) {
        // The pull is a fraction p of screen height, capped at 1. The term (2p - p²) / 5 rises
        // fast and then flattens, so the scale stays within 1 to 1.2. A 500 px pull on a 2000 px
        // screen gives p 0.25, tension 0.0875 and scale 1.0875; a full-height pull or more gives
        // 1.2.
        final float originalDragPercent = Math.min(1f, dragDistance / getResources().getDisplayMetrics().heightPixels);
        final float tensionPercent = (originalDragPercent * 2 - (float) Math.pow(originalDragPercent, 2)) / 5;
        return 1f + tensionPercent;
    }

    private void animateRelease(final boolean toTop) {
        final ValueAnimator scaleAnim = ValueAnimator.ofFloat(scaleFactor, 1f);
        releaseAnim = scaleAnim;
        // Reset at once to 1, the scale this animation ends on, so a later release with no new
        // stretch starts from 1.
        scaleFactor = 1f;
        scaleAnim.setDuration(300);
        scaleAnim.setInterpolator(new DecelerateInterpolator(2));
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (toTop) {
                    stretchTop(value);
                } else {
                    stretchBottom(value);
                }
            }
        });
        scaleAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scaleAnim.start();
    }

    private void stretchTop(float scale) {
        // A pivot at the top edge makes the scale grow the view downward. Only the drawing is
        // scaled, not the layout size.
        setPivotY(0);
        setScaleY(scale);
    }

    private void stretchBottom(float scale) {
        setPivotY(getHeight());
        setScaleY(scale);
    }
}
