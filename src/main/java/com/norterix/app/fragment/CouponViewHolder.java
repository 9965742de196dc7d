/*
 * Bare holder around a coupon row; CouponListAdapter2 looks up child views through itemView on
 * every bind.
 */
package com.norterix.app.fragment;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class CouponViewHolder extends RecyclerView.ViewHolder {

    public CouponViewHolder(View itemView) {
        super(itemView);
    }
}
