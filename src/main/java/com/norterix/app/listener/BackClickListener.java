/*
 * Click handler that calls the refund activity's back handling only when the clicked view's id is
 * the back image id; clicks on any other view do nothing.
 */
package com.norterix.app.listener;

import android.view.View;

import com.norterix.app.R;
import com.norterix.app.activity.RefundActivity;

public class BackClickListener implements View.OnClickListener {
	private RefundActivity activity;

	public BackClickListener(RefundActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		if (R.id.imgview_back == v.getId()) {
			activity.onBackPressed();
		}
	}

}
