package com.norterix.Ebox.stickyheader;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * An adapter whose items fall into groups, each shown under one header; the header of the group
 * at the top of the list stays drawn (see com.norterix.Ebox.header.StickyHeaderDecoration).
 */
public interface StickyHeaderAdapter<T extends RecyclerView.ViewHolder> {

    /** The group of the item at this position; items with the same id share a header. */
    long getHeaderId(int position);

    T createHeaderViewHolder(ViewGroup parent);

    void bindHeaderViewHolder(T viewHolder, int position);
}
