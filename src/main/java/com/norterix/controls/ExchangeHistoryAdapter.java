/*
 * A list adapter for past exchange applications. Each row shows the serial number, the total in
 * red with a ¥ sign, the order and delivery times, the state text, an optional answer block and
 * one bold, single-line name per item. The orders are copied into the adapter's own Vector, and
 * findPosition maps a back-order id to its row index.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.entity.model.EExchangeApply;
import com.norterix.entity.model.ExchangeItem;
import com.norterix.utils.PriceTextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ExchangeHistoryAdapter extends BaseAdapter {
	/**
	 * Filled with a copy of the constructor's list; getCount and getView read it directly, so
	 * edits need notifyDataSetChanged afterwards.
	 */
	public Vector<EExchangeApply> orders = new Vector<EExchangeApply>();

	Context context;
	int redColor;

	public ExchangeHistoryAdapter(List<EExchangeApply> orders, Context context) {
		// A null list leaves the adapter empty.
		if (orders != null)
			this.orders.addAll(orders);
		this.context = context;
		redColor = context.getResources().getColor(R.color.Red);
		// The inflater field is declared lower down but assigned here, before any getView call.
		this.inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int i) {
		return orders.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ExchangeHistoryViewHolder holder;
		if (view == null) {
			holder = new ExchangeHistoryViewHolder();
			view = inflater.inflate(R.layout.exchange_list_item_history, viewGroup, false);
			holder.serialNumberView = (TextView) view.findViewById(R.id.exchange_list_tv_SerialNum);
			holder.totalView = (TextView) view.findViewById(R.id.exchange_list_tv_total);
			holder.sendTimeView = (TextView) view.findViewById(R.id.exchange_list_tv_send_time);
			holder.reasonView = (TextView) view.findViewById(R.id.exchange_list_tv_reason);
			holder.orderTimeView = (TextView) view.findViewById(R.id.exchange_list_tv_order_time);
			holder.statusView = (TextView) view.findViewById(R.id.exchange_list_tv_status);
			holder.commodityLayout = (LinearLayout) view.findViewById(R.id.content_list);
			holder.reasonLayout = view.findViewById(R.id.v_reason);
			view.setTag(holder);
		}

		holder = (ExchangeHistoryViewHolder) view.getTag();
		holder.serialNumberView.setText("订单编号：" + orders.get(i).getSerialNumber());

		PriceTextFormatter.getInstance().setTwoColorText(holder.totalView, "订单金额：", Color.BLACK,
				PriceTextFormatter.getInstance().toSpannable( "¥" + PriceTextFormatter.getInstance().formatPrice(orders.get(i).getTotalPrice())),
				redColor);

		holder.orderTimeView.setText("下单时间：" + orders.get(i).getOrderCreateTime());
		holder.sendTimeView.setText("配送时间：" + orders.get(i).getDeliveryDate());

		// A null or empty answer hides the block; otherwise it is shown and filled. Because rows
		// are recycled, both branches set the visibility, so a row never keeps the state left by
		// the order it showed before.
		if (TextUtils.isEmpty(orders.get(i).getAnswer())) {
			if (holder.reasonLayout.getVisibility() != View.GONE) {
				holder.reasonLayout.setVisibility(View.GONE);
			}
		} else {
			if (holder.reasonLayout.getVisibility() != View.VISIBLE) {
				holder.reasonLayout.setVisibility(View.VISIBLE);
			}
			holder.reasonView.setText(orders.get(i).getAnswer());
		}
		holder.statusView.setText(orders.get(i).getStateText());
		bindCommodities(orders.get(i).getCommoditys(), holder.commodityLayout);
		return view;
	}

	private void bindCommodities(ArrayList<ExchangeItem> commodities, LinearLayout content) {
		// Recycled rows still hold the previous order's names, so they are removed first. For
		// example, a row that showed 3 names and is reused for an order with 2 ends up with 2.
		content.removeAllViews();
		for (int i = 0; i < commodities.size(); i ++) {
			TextView textView = new TextView(context);
			textView.setText(commodities.get(i).getCommodityName());
			textView.setTextColor(Color.BLACK);
			// setPadding takes raw pixels, so this is 5px on each side regardless of density.
			textView.setPadding(5, 5, 5, 5);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
			textView.setSingleLine(true);
			content.addView(textView);
		}
	}

	LayoutInflater inflater;

	/**
	 * Returns the index of the first order whose back-order id equals id, or -1. A null id, an id
	 * of length 0 or 1, and an empty list all give -1. For example, "B7" held by the third order
	 * gives 2.
	 */
	public int findPosition(String id){
		int index=-1;
		if(id!=null&&id.length()>1&&orders!=null&&!orders.isEmpty())
		for(EExchangeApply order:orders){
			// Incremented before the compare, so it starts at 0 for the first order and always
			// matches the current order's position.
			index++;
			if(id.equals(order.getBackOrderId())){
				return index;
			}
		}
		return -1;
	}

	private class ExchangeHistoryViewHolder {
		TextView serialNumberView;
		TextView totalView;
		TextView sendTimeView;
		TextView orderTimeView;
		TextView reasonView;
		TextView statusView;
		LinearLayout commodityLayout;
		View reasonLayout;
	}
}
