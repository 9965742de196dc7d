/*
 * Wraps any RecyclerView adapter in the jdsjlzx LRecyclerViewAdapter, adding no behaviour of its
 * own.
 */
package com.norterix.app.fragment;

import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

class WrapperAdapter extends LRecyclerViewAdapter {

	public WrapperAdapter(RecyclerView.Adapter adapter) {
		super(adapter);
	}


}
