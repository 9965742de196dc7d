/*
 * Activity that only shows the orderfailed layout, set by getLayoutResId, which then returns 0.
 */
package com.norterix.app;

import android.os.Bundle;

import com.norterix.app.base.BaseUI;

public class UIOrderFailed extends BaseUI {

	@Override
	protected int getLayoutResId() {

		setContentView(R.layout.orderfailed);
		return 0;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
