/*
 * Shows the strings of R.array.capture_methods as a RecyclerView list of fixed-height, centered
 * text rows. The constructor loads the strings once. onCreateViewHolder builds each row through
 * createHolder, and onBindViewHolder casts the holder back to TextHolder before bindHolder fills
 * it. Every row shares the one click listener passed in, so the Integer position stored as the
 * view tag is what tells rows apart when the listener gets the clicked view.
 */
package com.norterix.app;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norterix.utils.recycler.BaseRecyclerAdapter;

class CaptureMethodAdapter extends BaseRecyclerAdapter {
    String[] items;
    DisplayMetrics metrics;
    View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((TextHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Does nothing, because the items are read once in the constructor and never change
     * afterwards.
     */
    @Override
    public void refresh() {

    }

    public CaptureMethodAdapter(Context context, View.OnClickListener clickListener, DisplayMetrics metrics) {
        items = context.getResources().getStringArray(R.array.capture_methods);
        this.metrics = metrics;
        this.clickListener = clickListener;
    }

    public TextHolder createHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext().getApplicationContext();
        TextView view = new TextView(context);
        // Turns 44dp into pixels with the metrics given to the constructor: at density 2.0 this is
        // 88 px, and the int cast drops any fraction.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, metrics);


        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.bg_whitelistitem);
        view.setLayoutParams(new RecyclerView.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        view.setGravity(Gravity.CENTER);
        // The same listener instance is attached to every row this adapter creates.
        view.setOnClickListener(clickListener);
        return new TextHolder(view);
    }

    /**
     * The position must lie in 0..items.length-1, and TextHolder copies the tag onto the TextView
     * itself.
     */
    public void bindHolder(TextHolder holder, int position) {
        holder.setText(items[position]);
        holder.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }
}
