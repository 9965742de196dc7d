/*
 * Translates a view between two absolute positions. The X coordinate eases out toward its end,
 * while the Y coordinate first pulls back past its start and then springs to its end. The
 * constructor only records the raw end values; initialize resolves them into fromX, toX, fromY,
 * toY and deltaY. applyTransformation reads those fields on every frame, so it depends on
 * initialize having run first.
 */
package com.norterix.utils;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public class OvershootTranslateAnimation extends Animation {


    private float fromX;
    private float toX;
    private float fromY;
    private float toY;

    private int startXType = Animation.ABSOLUTE;
    private int endXType = Animation.ABSOLUTE;
    private int startYType = Animation.ABSOLUTE;
    private int endYType = Animation.ABSOLUTE;

    private float startX = 0;
    private float endX = 0;
    private float startY = 0;
    private float endY = 0;

    private float easeFactor = 1;
    private float overshootTension = (float) 2.5;

    /**
     * This initializer runs at construction while both Y ends are still 0, so deltaY stays 0 until
     * initialize recomputes it from the resolved ends.
     */
    float deltaY = toY - fromY;


    public OvershootTranslateAnimation(float fromXValue, float toXValue,
                                       float fromYValue, float toYValue) {

        startX = fromXValue;
        endX = toXValue;
        startY = fromYValue;
        endY = toYValue;
        startXType = ABSOLUTE;
        endXType = ABSOLUTE;
        startYType = ABSOLUTE;
        endYType = ABSOLUTE;

    }


    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {

        // Both coordinates default to the start, so an axis whose two ends are equal stays fixed.
        float dx = fromX;
        float dy = fromY;

        if (fromX != toX) {
            // Ease out; the eased time is also used for the vertical overshoot below
            if (easeFactor == 1) {
                // With t = 0.5 this gives 1 - 0.25 = 0.75, so most of the distance is covered
                // early.
                interpolatedTime = 1.0f - (1.0f - interpolatedTime)
                        * (1.0f - interpolatedTime);
            } else {
                interpolatedTime = (float) (1.0 - Math.pow(1.0f - interpolatedTime,
                        easeFactor * 2));
            }
            dx = fromX + ((toX - fromX) * interpolatedTime);
        }

        if (fromY != toY) {
            // Overshoot
            float fac2 = (interpolatedTime)
                    * (interpolatedTime)
                    * ((overshootTension + 1) * (interpolatedTime)
                    - overshootTension);
             // fac2 = t²((s+1)t - s) with s = 2.5 is 0 at t = 0 and 1 at t = 1, but negative in
             // between. At t = 0.5 it is 0.25 × (1.75 - 2.5) = -0.1875, so the view first moves
             // about 19% of deltaY the opposite way.
             dy = fromY + (deltaY * fac2);
        }

        t.getMatrix().setTranslate(dx, dy);

    }

    @Override
    public void initialize(int width, int height, int parentWidth,
                           int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);

        // Every type is ABSOLUTE, so resolveSize returns the stored values unchanged and the sizes
        // are ignored.
        fromX = resolveSize(startXType, startX, width, parentWidth);
        toX = resolveSize(endXType, endX, width, parentWidth);

        fromY = resolveSize(startYType, startY, height, parentHeight);
        toY = resolveSize(endYType, endY, height, parentHeight);
        deltaY = toY - fromY;


    }
}
