/*
 * Hosts a search fragment: logs a search-view tracking event with the caller's referrer on
 * creation and attaches the fragment on the first resume. The keyboard and view-filter overrides
 * delegate to that fragment.
 */
package com.norterix.app.activity;

import android.os.Bundle;
import android.view.View;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.SearchFragment;

public class SearchActivity extends BaseFragmentActivity {
	/**
	 * getStringExtra gives null when the intent has no "referrer", replacing this empty default.
	 */
	public String referrer = "";
	SearchFragment searchFragment = null;

	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.activity_search);
		return R.layout.activity_search;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		referrer = getIntent().getStringExtra("referrer");
		EPlusTracker.trackAndSend(EPlusTracker.createSearchEvent("ygm.search.view", "").setYgm_action_type("0").setYgm_action_referrer(referrer));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (searchFragment == null) {
			searchFragment = new SearchFragment();
			searchFragment.setShowCancel(true);
			// commitNow attaches the fragment synchronously, so it is in place as soon as this
			// call returns.
			getSupportFragmentManager().beginTransaction().add(R.id.content, searchFragment).commitNow();
		}
	}

	@Override
	public int[] hideSoftByEditViewIds() {
		return searchFragment.hideSoftByEditViewIds();
	}

	@Override
	public View[] filterViewByIds() {
		return searchFragment.filterViewByIds();
	}
}
