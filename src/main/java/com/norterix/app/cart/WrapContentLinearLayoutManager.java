/*
 * Extends LinearLayoutManager so that an IndexOutOfBoundsException thrown during a layout pass is
 * caught and logged under the tag probe instead of reaching the caller; both constructors only
 * forward to the parent.
 */
package com.norterix.app.cart;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norterix.utils.TimeLogger;

/**
 * 布局时捕获RecyclerView偶发的IndexOutOfBoundsException，只记录日志不崩溃
 */

public class WrapContentLinearLayoutManager extends LinearLayoutManager{

    public WrapContentLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }


    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        }catch(IndexOutOfBoundsException e){
            // Nothing is rethrown, and only a fixed message is logged, without the exception
            // itself.
            TimeLogger.logError("probe", "meet a IOOBE in RecyclerView");
        }
    }
}
