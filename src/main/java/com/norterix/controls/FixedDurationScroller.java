/*
 * Scroller that ignores the duration callers pass to either startScroll overload and runs each
 * such scroll over a fixed 400 ms instead.
 */
package com.norterix.controls;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 类描述：设置滑动时间
 */
public class FixedDurationScroller extends Scroller {

    //滑动时间
    private int duration = 400;

    public FixedDurationScroller(Context context,
                                 Interpolator interpolator) {
        super(context, interpolator);
        this.duration = 400;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int scrollDuration) {
        // The scrollDuration argument is dropped, so distance never changes the time: a 1000 px
        // scroll and a 10 px scroll both take 400 ms.
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }
}
