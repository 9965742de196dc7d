/*
 * Moves, scales and fades a view in parallel over 400 ms with deceleration. translationX,
 * translationY, scaleX and scaleY go to the constructor's values on the view passed to playOn.
 * Alpha runs from alpha to 1 - alpha, for example 0.2 to 0.8.
 */
package com.norterix.app.animation.effects;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norterix.app.animation.ViewAnimationBuilder;

/**
 * 缩放+位移动画
 */
public class TransformAnimation extends ViewAnimationBuilder{

    int translationX,translationY;

    View target;

    float scale;

    float alpha;

    public TransformAnimation(View target,float alpha, float scale, int x, int y){
        super();
        this.translationX = x;
        this.translationY = y;
        this.scale = scale;
        this.target = target;
        this.alpha = alpha;

		setDuration(400);
		setInterpolator(new DecelerateInterpolator());
    }

    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(
            ObjectAnimator.ofFloat(target, "translationX",translationX),
            ObjectAnimator.ofFloat(target, "translationY",translationY),
            ObjectAnimator.ofFloat(target, "scaleX", scale),
            ObjectAnimator.ofFloat(this.target, "alpha",alpha,1-alpha),
            ObjectAnimator.ofFloat(target, "scaleY", scale)
            );
    }
}
