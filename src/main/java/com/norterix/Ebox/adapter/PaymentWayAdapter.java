/*
 * Lists payment methods as centered text rows, each 44dp tall, built in code and showing the
 * payment name. All rows share the click listener passed in, and each view's tag holds its
 * EboxSettingPayway so the listener knows which method was chosen. refresh does nothing.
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

import com.norterix.Ebox.entity.EboxSettingPayway;
import com.norterix.app.R;
import com.norterix.utils.recycler.BaseRecyclerAdapter;

import java.util.ArrayList;

public class PaymentWayAdapter extends BaseRecyclerAdapter {
    ArrayList<EboxSettingPayway> payments;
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

    /**
     * The list is untyped, so every element must be an EboxSettingPayway, or binding a row throws
     * a ClassCastException.
     */
    public PaymentWayAdapter(Context context, View.OnClickListener clickListener, DisplayMetrics displayMetrics, ArrayList payments){
        super();
        this.payments=payments;
        this.displayMetrics=displayMetrics;
        this.clickListener=clickListener;
    }

    @Override
    public void refresh() {
    }

    public TextItemViewHolder createTextViewHolder(ViewGroup parent, int viewType) {
        // Built on the application context, so the activity's theme does not style it.
        TextView view=new TextView(parent.getContext().getApplicationContext());
        // Converted with the given metrics: at density 3.0, 44dp becomes 132 px. The metrics must
        // be non-null.
        int height=(int)TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,44, displayMetrics);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        view.setTextColor(Color.BLACK);
        view.setBackgroundResource(R.drawable.bg_whitelistitem);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,height));
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(clickListener);
        return new TextItemViewHolder(view);
    }

    public void bindItem(TextItemViewHolder holder, int position) {
        holder.setText(payments.get(position).getPaymentName());
        // The payment object becomes the view tag, and the shared click listener reads it from the
        // tapped view.
        holder.setTag(payments.get(position));
    }

    @Override
    public int getItemCount() {
        // Requires a non-null list.
        return payments.size();
    }
}
