package com.norterix.Ebox.adapter;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/**
 * Wraps a row whose root view is itself a TextView. It sets the row's text and keeps the tag both
 * in a field and on the view, so a shared click listener can read the bound item from the tapped
 * view.
 */
class TextItemViewHolder extends RecyclerView.ViewHolder {
    TextView textView;
    Object tag;
    public TextItemViewHolder(View itemView) {
        super(itemView);
        textView=(TextView)itemView;
    }
    public void setText(String text){
        textView.setText(text);
    }
    public void setTag(Object tag){
        this.tag=tag;
        textView.setTag(tag);
    }
}
