/*
 * Gives a ScrollView an elastic edge. When the content is already at the top or bottom and the
 * finger pulls further outward, the view scales along Y instead of scrolling, then eases back to
 * normal size after release. onInterceptTouchEvent notes where the pull started and takes over
 * after the touch slop. onTouchEvent converts the distance since then into a scale of up to 1.2
 * pinned to that edge, and animateRelease runs the return. The animating flag and the stored
 * animator let a fresh touch stop a running return.
 */
package com.norterix.EWidget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.ViewCompat;

public class ParallaxScrollView extends ScrollView {

    /**
     * The pointer whose Y is followed. A value of -1 after an up or cancel means none is tracked.
     */
    private int activePointerId;
    private boolean animating;
    private float downY;
    /**
     * The scale last applied by a drag, and where the next spring-back starts.
     */
    private float scaleFactor;
    /**
     * The signed pull from downY on the last move. When both edges hold, its sign picks the edge
     * to release from.
     */
    private float dragDistance;
    private boolean dragging;
    private ValueAnimator releaseAnimator;
    private int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    public ParallaxScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // Touching during the spring-back ends it at scale 1 and clears the flag, letting this
        // gesture be intercepted.
        if (animating && action == MotionEvent.ACTION_DOWN) {
            releaseAnimator.end();
            animating = false;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            // Reads the scale actually on screen at each new touch. It is 1 if a running
            // spring-back was just ended above, so a release with no new stretch starts from what
            // is shown.
            scaleFactor = getScaleY();
        }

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
                    // view is away from an edge.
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
                    // The drag counts only when it pulls away from the content beyond the slop:
                    // downward at the top, upward at the bottom, and in either direction when all
                    // content fits.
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
            // Returning true hands the rest of the gesture to onTouchEvent instead of the
            // children.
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
                    dragDistance = y - downY;
                    // Pushing back toward the content is left to ScrollView, which scrolls it. A
                    // positive pull is consumed, so ScrollView doesn't also move.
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
                    // When content is shorter than the view, y 900 against downY 1000 gives -100,
                    // so the bottom stretches by computeOverscale(100).
                    dragDistance = y - downY;

                    if (dragDistance > 0) {
                        scaleFactor = computeOverscale(dragDistance);
                        stretchTop(scaleFactor);
                    } else {
                        scaleFactor = computeOverscale(-dragDistance);
                        stretchBottom(scaleFactor);
                    }

                    return true;
                }

                // Moves the reference along during normal scrolling, so the stretch starts at zero
                // when the content reaches an edge.
                downY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isAtTop() && !isAtBottom()) {
                    animateRelease(true);
                } else if (!isAtTop() && isAtBottom()) {
                    animateRelease(false);
                } else if (isAtTop() && isAtBottom()) {
                    // Uses the last move's sign to choose which edge springs back.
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
                // Shifting downY by the gap between the new and old finger keeps dragDistance
                // unchanged when control passes to the new finger. For example, with the old
                // finger at 400 and the new at 600, downY 250 becomes 450, and the distance stays
                // 150.
                downY += ev.getY(index) - getActivePointerY(ev);
                activePointerId = ev.getPointerId(index);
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
            // The lifted finger was the active one, so the pointer at index 1 takes over if index
            // 0 lifted; otherwise index 0 does.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private float computeOverscale(float dragDistance) {
        // The pull is a share p of screen height, at most 1. The result 1 + (2p - p²) / 5 grows
        // quickly at first and levels off at 1.2. For example, a 1000 px pull on a 2000 px screen
        // gives p 0.5 and a scale of 1 + 0.75 / 5 = 1.15.
        final float originalDragPercent = Math.min(1f, dragDistance / getResources().getDisplayMetrics().heightPixels);
        final float tensionPercent = (originalDragPercent * 2 - (float) Math.pow(originalDragPercent, 2)) / 5;
        return 1f + tensionPercent;
    }

    private void animateRelease(final boolean toTop) {
        final ValueAnimator scaleAnim = ValueAnimator.ofFloat(scaleFactor, 1f);
        // Runs 300 ms with an interpolator factor of 2, so the return slows strongly near scale 1.
        // Each frame reapplies the value on the same pivot edge.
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
                // animating turns true only once the animator starts, which is why the intercept
                // path can rely on releaseAnimator being set whenever the flag is.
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
        releaseAnimator = scaleAnim;
        scaleAnim.start();
    }

    private void stretchTop(float scale) {
        setPivotY(0);
        setScaleY(scale);
    }

    private void stretchBottom(float scale) {
        // A pivot at the current height keeps the bottom edge fixed and grows the view upward.
        setPivotY(getHeight());
        setScaleY(scale);
    }
}
