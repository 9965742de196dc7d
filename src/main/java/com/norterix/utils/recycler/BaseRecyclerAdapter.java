package com.norterix.utils.recycler;

import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<S extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<S> {
    public abstract void refresh();
}
