/*
 * Wraps one item view for a RecyclerView list, adding no fields or behaviour of its own.
 */
package com.norterix.Ebox.activity;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

class BoxViewHolder extends RecyclerView.ViewHolder {

    public BoxViewHolder(View itemView) {
        super(itemView);
    }

}
