/*
 * Slides a view sideways over 400 ms with a decelerating interpolator: entering moves translationX
 * back to 0, and leaving moves it to the view's own width so the view shifts right by that width.
 */
package com.norterix.app.animation.effects;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norterix.app.animation.ViewAnimationBuilder;

/**
 * 
 * 滑动的动画
 */
public class SlideAnimation extends ViewAnimationBuilder {
	/**
	 * true，目标view滑到原位置；false，目标view向右滑出自身宽度
	 */
	boolean entering = false;
	
	/**
	 * For sliding the view to 0
	 */
	public SlideAnimation(boolean isEnter) {
		super();
		entering = isEnter;
		setDuration(400);
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void animateView(View target) {
		if (entering) {
			getAnimatorSet().play(ObjectAnimator.ofFloat(target, "translationX", 0));
		} else {
			// The width is read when playOn runs: a 300 px wide view ends at translationX 300,
			// while a view not yet measured has width 0 and does not move.
			getAnimatorSet().play(ObjectAnimator.ofFloat(target, "translationX", target.getWidth()));
		}
	}
}
