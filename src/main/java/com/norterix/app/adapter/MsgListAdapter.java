/*
 * Inner RecyclerView adapter for the message list, which MsgWrapperAdapter wraps. It inflates
 * layout_msgitem into a MsgViewHolder and binds the message at the same index. The list passed in
 * is kept by reference, and clearMessages empties it in place.
 */
package com.norterix.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.app.R;
import com.norterix.entity.model.MsgEntity;

import java.util.ArrayList;

class MsgListAdapter extends RecyclerView.Adapter {

    ArrayList<MsgEntity> messages;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindMessageHolder((MsgViewHolder) holder, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createMessageHolder(parent, viewType);
    }

    //Constructor
    public MsgListAdapter(ArrayList<MsgEntity> msgs) {
        this.messages = msgs;
    }

    public void clearMessages() {
        this.messages.clear();
        notifyDataSetChanged();
    }

    public MsgViewHolder createMessageHolder(ViewGroup parent, int viewType) {

        // With a null root the inflater returns the view without layout params from a parent, so
        // the next line sets full width and wrap-content height by hand.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_msgitem, null, true);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new MsgViewHolder(itemView);
    }

    public void bindMessageHolder(MsgViewHolder holder, int position) {
        holder.bindMessage(messages.get(position));
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }
}
