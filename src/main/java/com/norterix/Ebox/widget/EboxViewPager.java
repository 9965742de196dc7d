/*
 * ViewPager that lets nested ViewPagers handle horizontal drags instead of paging itself.
 */
package com.norterix.Ebox.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class EboxViewPager extends ViewPager {
    public EboxViewPager(Context context) {
        super(context);
    }

    public EboxViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Reporting any nested ViewPager as scrollable makes this pager leave the drag to that
        // child.
        if (v != this && (v instanceof ViewPager)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
