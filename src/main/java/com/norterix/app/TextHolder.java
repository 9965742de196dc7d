/*
 * Holds a list row whose root view must itself be a TextView, and mirrors every tag onto that view
 * so a click handler reading the view's tag sees the same value.
 */
package com.norterix.app;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class TextHolder extends RecyclerView.ViewHolder {
    TextView textView;
    Object tag;

    public TextHolder(View view) {
        super(view);
        textView = (TextView) view;
    }


    public void setText(String text) {
        textView.setText(text);
    }

    public void setTag(Object tag) {
        this.tag = tag;
        textView.setTag(tag);
    }

}
