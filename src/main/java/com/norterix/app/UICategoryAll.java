/*
 * Shows the category list from the Session cache, and fetches it through CartSerializer when the
 * cache is empty. onResume either binds the cached list or clears the adapter and starts the async
 * task. The task's end step stores the result in Session and binds it, so later visits reuse it.
 * While the list has no rows, an animated loading view stands in as its empty view.
 */
package com.norterix.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.norterix.api.CartSerializer;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.CategoryListAdapter;
import com.norterix.controls.LoadingView;
import com.norterix.entity.Session;
import com.norterix.entity.category.CategoryCache;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 分类页面
 */
public class UICategoryAll extends BaseUI {
	CategoryListAdapter categoryAdapter;
	LoadingView loadingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.categoryall);
		// The shared name-to-index map is filled only when empty, so the first eight category
		// names are lower-cased and mapped to indexes 0 to 7 just once while the static map lives.
		if (CategoryCache.nameIndexMap.size() == 0) {
			for (int i = 0; i < 8; i++) {
				CategoryCache.nameIndexMap.put(
						CategoryCache.categoryNames[i].toLowerCase(new Locale(
								"zh-cn")), i);
			}
		}
		loadingView = (LoadingView) findViewById(R.id.loadingview);
		// The loading view gets eight category images and is set as the list's empty view, so it
		// shows whenever the adapter has no rows.
		loadingView
				.setImageResources(new int[] { R.drawable.v3_category_c1,
						R.drawable.v3_category_c2,
						R.drawable.v3_category_c3,
						R.drawable.v3_category_c4,
						R.drawable.v3_category_c5,
						R.drawable.v3_category_c6,
						R.drawable.v3_category_c7,
						R.drawable.v3_category_c8 });
		loadingView.setShadowView(findViewById(R.id.shadow));
		((ListView) findViewById(R.id.listView_categoryall))
				.setEmptyView(loadingView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Session.getInstance().getCategories() == null) {
			// Clearing the adapter first brings the empty view back while the fetch runs.
			if (categoryAdapter != null)
				categoryAdapter.setCategories(new ArrayList<>());
			executeAsyncTask();
		} else {
			bindCategories();
		}
	}

	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] args) {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.startLoading();
		}
		super.onAsyncTaskStart(apiFuncName, args);
	}

	@Override
	public Object onAsyncTaskInBackground(String name, Object[] args) {
		return CartSerializer.getCategories();
	}

	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] args,
			Object result) {
		// A null result stores nothing and leaves the loading view visible and running.
		if (result != null) {
			Session.getInstance().setCategories((ArrayList) result);
			bindCategories();
			if (loadingView != null) {
				loadingView.setVisibility(View.INVISIBLE);
				loadingView.stopLoading();
			}
		}
	}

	/**
	 * 绑定分类列表
	 */
	private void bindCategories() {
		// The adapter is created once and reused; later calls only swap in the current Session
		// list.
		if (categoryAdapter == null) {
			categoryAdapter = new CategoryListAdapter(Session.getInstance().getCategories(), this);
			((ListView) findViewById(R.id.listView_categoryall))
					.setAdapter(categoryAdapter);
		} else {
			categoryAdapter.setCategories(Session.getInstance().getCategories());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
