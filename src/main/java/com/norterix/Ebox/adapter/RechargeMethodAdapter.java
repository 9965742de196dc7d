/*
 * Shows the recharge_methods string array as centered text rows, 44dp tall and built in code. Each
 * row's view tag is its index in that array, so the single shared click listener can map a tap to
 * a method. refresh does nothing.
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

import com.norterix.app.R;
import com.norterix.utils.recycler.BaseRecyclerAdapter;

public class RechargeMethodAdapter extends BaseRecyclerAdapter {
    String[] methodNames;
    DisplayMetrics displayMetrics;
    View.OnClickListener clickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((TextItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTextViewHolder(parent, viewType);
    }

    public RechargeMethodAdapter(Context context, View.OnClickListener clickListener, DisplayMetrics displayMetrics){
        super();
        // The row count and order come from the string-array resource, so changing the resource
        // changes the rows.
        this.methodNames=context.getResources().getStringArray(R.array.recharge_methods);
        this.displayMetrics=displayMetrics;
        this.clickListener=clickListener;
    }

    @Override
    public void refresh() {
    }

    public TextItemViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        // Built on the application context, so the activity's theme is not applied.
        TextView view=new TextView(parent.getContext().getApplicationContext());
        // 44dp converted to pixels, e.g. density 2.0 gives 88 px.
        int height=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,44, displayMetrics);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.bg_whitelistitem);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(clickListener);
        return new TextItemViewHolder(view);
    }

    public void bindItem(TextItemViewHolder holder, int position) {
        holder.setText(methodNames[position]);
        // The tag is the row's index as an Integer. Tapping the second row gives the listener the
        // value 1.
        holder.setTag(Integer.valueOf(position));
    }

    @Override
    public int getItemCount() {
        return methodNames.length;
    }
}
