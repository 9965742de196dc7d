/*
 * Defers a fragment's data load until its activity has been created and it is marked visible to
 * the user, then calls fetchData once. onActivityCreated and setUserVisibleHint each set their own
 * flag and then retry, so whichever of the two arrives last starts the load.
 */
package com.norterix.app.fragment;

import android.os.Bundle;

import com.norterix.app.base.BaseFragment;

public abstract class LazyLoadFragment extends BaseFragment {
	/**
	 * 数据是否已经请求过
	 */
	protected boolean dataLoaded;

	/**
	 * 该fragment是否可见
	 */
	protected boolean visibleToUser;

	/**
	 * 该fragment是否已经创建了view
	 */
	protected boolean created;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.created = true;
		tryFetch();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.visibleToUser = isVisibleToUser;
		tryFetch();
	}

	/**
	 * 如果数据还没有加载过，并且fragment是可见状态，就进行加载
	 */
	public boolean tryFetch() {
		return tryFetch(false);
	}

	/**
	 * Passing true skips the dataLoaded check for a forced reload, but the fragment must still be
	 * visible and created; dataLoaded is set once fetchData returns, whether or not the data has
	 * arrived.
	 */
	public boolean tryFetch(boolean isFresh) {
		if (visibleToUser && created && (!dataLoaded || isFresh)) {
			fetchData();
			dataLoaded = true;
			return true;
		}
		return false;
	}

	/**
	 * 加载数据
	 */
	public abstract void fetchData();
}
