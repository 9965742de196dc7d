/*
 * Wraps another adapter in LRecyclerViewAdapter, passing it to the superclass and adding nothing.
 */
package com.norterix.app.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

class CouponWrapperAdapter extends LRecyclerViewAdapter {

    public CouponWrapperAdapter(RecyclerView.Adapter adapter) {
        super(adapter);
    }
}
