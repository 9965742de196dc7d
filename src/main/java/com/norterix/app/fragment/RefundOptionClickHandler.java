/*
 * One click listener shared by every refund option view that a RefundFragment registers. A tap
 * checks the tapped option's icon, unchecks every other registered option, and passes the tapped
 * option's refund type and option back to the fragment. Views must be added with addOption and
 * must carry a RefundOptionF tag.
 */
package com.norterix.app.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.entity.rapidrefund.RefundOptionF;

import java.util.ArrayList;

/**
 *
 * 描       述：	退货options点击事件
 */

class RefundOptionClickHandler implements View.OnClickListener{

    RefundFragment callback;
    TextView optionBackgroundView;

    private ArrayList<View> optionViews = new ArrayList<View>();

    public RefundOptionClickHandler(RefundFragment refundFragment, TextView optionScrollView) {
        callback  = refundFragment;
        optionBackgroundView = optionScrollView;
    }


    @Override
    public void onClick(View v) {

        // A click on a view that was never added unchecks every registered option and calls
        // nothing on the fragment.
        for (View view : optionViews) {
            if (v == view) {
                optionBackgroundView.setBackgroundResource(R.drawable.bg_button_4_2_normal);
                ImageView checkbox = view.findViewById(R.id.refundparams_item_check);
                checkbox.setImageResource(R.mipmap.cart_checkbox_checked);

                // The tag must be the RefundOptionF set when the option view was built, or the
                // cast throws.
                RefundOptionF option = (RefundOptionF) view.getTag();
                String refundType = option.getRefundType();

                callback.selectRefundType(refundType);
                callback.showOptionTip(option);
            } else {
                optionBackgroundView.setBackgroundResource(R.drawable.bg_button_4_2_normal);

                ImageView checkbox = view.findViewById(R.id.refundparams_item_check);
                checkbox.setImageResource(R.mipmap.cart_checkbox_normal);
            }
        }

    }

    public void addOption(View optionView) {
        this.optionViews.add(optionView);
    }

    /**
     * Drops the registered views, so options that are rebuilt must be added again.
     */
    public void clearOptions() {
        this.optionViews.clear();
    }
}
