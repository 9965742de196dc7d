package com.norterix.app.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holds one RecyclerView row view, adding no fields or binding.
 */
class ItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Provide a reference to the type of views that you are using (custom ViewHolder)
     */

    public ItemViewHolder(View itemView) {
        super(itemView);
    }
}
