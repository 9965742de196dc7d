/*
 * Provides a chainable base for view animations, with one nineoldandroids AnimatorSet per
 * instance. Subclasses add animators to that set in animateView, which playOn calls for a given
 * view. start then applies the stored duration and runs the set. Because duration reaches the set
 * only inside start, setDuration works before or after playOn, while delay, listeners and
 * interpolator are applied to the set immediately.
 */
package com.norterix.app.animation;

import android.view.View;
import android.view.animation.Interpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;

/**
 *
 * 所有动画的抽象基类，为其提供一系列方法
 */
public abstract class ViewAnimationBuilder {

    /**
     * Use default duration of 1000 ms
     */
    private long duration = 1000;

    private AnimatorSet animatorSet;

    public ViewAnimationBuilder() {
        animatorSet = new AnimatorSet();
    }

    public ViewAnimationBuilder playOn(View view) {
        animateView(view);

        return this;
    }

    /**
     * The method used to perform nineoldandroids animations.
     *
     * @param target The view to be animated
     */
    abstract protected void animateView(View target);

    public void play() {
        start();
    }

    public void start() {
        // The stored duration, 1000 ms unless changed, is applied to the whole set here, which
        // overrides any duration on the individual animators.
        animatorSet.setDuration(duration);
        animatorSet.start();
    }

    public ViewAnimationBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public ViewAnimationBuilder setStartDelay(long startDelay) {
        this.getAnimatorSet().setStartDelay(startDelay);
        return this;
    }

    public ViewAnimationBuilder addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public ViewAnimationBuilder setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public AnimatorSet getAnimatorSet() {
        return this.animatorSet;
    }
}
