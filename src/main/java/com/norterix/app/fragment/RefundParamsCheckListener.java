/*
 * Acts as a single-choice group for refund parameter rows: every registered row shares this
 * listener, and a click ticks that row's refundparams_item_check image, unticks all the others and
 * passes the row's tag to RefundParametersFragment.
 */
package com.norterix.app.fragment;

import android.view.View;
import android.widget.ImageView;

import com.norterix.app.R;

import java.util.ArrayList;

class RefundParamsCheckListener implements View.OnClickListener {
	private ArrayList<View> checkViews = new ArrayList<View>();
	RefundParametersFragment fragment;

	public RefundParamsCheckListener(RefundParametersFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		for (View view : checkViews) {
			if (v == view) {
				((ImageView) view.findViewById(R.id.refundparams_item_check))
						.setImageResource(R.mipmap.cart_checkbox_checked);

				// The tag must be a String, or this cast throws.
				String selectedText = (String) view.getTag();
				fragment.onRefundParamSelected(selectedText);
			} else {
				((ImageView) view.findViewById(R.id.refundparams_item_check))
						.setImageResource(R.mipmap.cart_checkbox_normal);
			}
		}
	}

	public void addCheckView(View view) {
		checkViews.add(view);
	}
	
	public void clearCheckViews() {
		checkViews.clear();
	}
}
