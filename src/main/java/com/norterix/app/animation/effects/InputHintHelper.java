package com.norterix.app.animation.effects;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;
import com.norterix.app.animation.ViewAnimationBuilder;

/**
 * Shakes a field sideways to point the user at an input still missing:
 * new InputHintHelper().setTarget(view).start().
 */
public class InputHintHelper extends ViewAnimationBuilder {

    public InputHintHelper() {
        super();
        setDuration(600);
    }

    public InputHintHelper setTarget(View target) {
        playOn(target);
        return this;
    }

    @Override
    protected void animateView(View target) {
        getAnimatorSet().playTogether(ObjectAnimator.ofFloat(target, "translationX",
                0, 25, -25, 25, -25, 15, -15, 6, -6, 0));
    }
}
