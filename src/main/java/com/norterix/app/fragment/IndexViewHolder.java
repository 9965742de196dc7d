/*
 * Plain view holder for category index rows that only keeps itemView.
 */
package com.norterix.app.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class IndexViewHolder extends RecyclerView.ViewHolder {

    public IndexViewHolder(View itemView) {
        super(itemView);
    }
}
