/*
 * Lists order-limit options as plain centered text rows built in code, one row per item. All rows
 * share the single click listener passed in. Each row's view tag carries its EboxOrderMaxSet, so
 * that listener can tell which option was tapped. refresh does nothing.
 */
package com.norterix.Ebox.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norterix.Ebox.entity.EboxOrderMaxSet;
import com.norterix.app.R;
import com.norterix.utils.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;

public class OrderMaxSetAdapter extends BaseRecyclerAdapter {
    /**
     * A raw list is accepted, so every element must be an EboxOrderMaxSet, or reading a row fails
     * with a ClassCastException.
     */
    ArrayList<EboxOrderMaxSet> items;
    /**
     * Must be non-null, because it converts the 44dp row height to pixels.
     */
    DisplayMetrics displayMetrics=null;
    View.OnClickListener clickListener=null;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    public OrderMaxSetAdapter(Context context, View.OnClickListener clickListener, DisplayMetrics displayMetrics, ArrayList items){
        super();
        this.items=items;
        this.displayMetrics=displayMetrics;
        this.clickListener=clickListener;
    }

    @Override
    public void refresh() {
    }

    public TextItemViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        // Rows are 44dp tall, converted with displayMetrics, e.g. density 2.0 gives 88 px. The
        // application context means the activity theme is not applied.
        TextView view=new TextView(parent.getContext().getApplicationContext());
        int height=(int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,44, displayMetrics);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.bg_whitelistitem);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        view.setGravity(Gravity.CENTER);
        // One listener serves every row, and it tells rows apart by the view tag set in bindItem.
        view.setOnClickListener(clickListener);
        return new TextItemViewHolder(view);
    }

    public void bindItem(TextItemViewHolder holder, int position) {
        holder.setText(items.get(position).getText());
        // Goes through the holder, so the TextView's own tag becomes the item that the click
        // listener reads.
        holder.setTag(items.get(position));
    }

    @Override
    public int getItemCount() {
        // Requires the list passed to the constructor to be non-null.
        return items.size();
    }
}
