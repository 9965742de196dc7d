/*
 * Adds an abstract refresh method to a RecyclerView adapter that is generic over its view holder
 * type.
 */
package com.norterix.utils.recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    public abstract void refresh();
}
