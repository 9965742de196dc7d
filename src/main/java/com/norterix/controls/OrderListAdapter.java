/*
 * A list adapter for orders. Each row shows the serial number, the total price, the delivery date,
 * the item count and a horizontal strip of thumbnails fed by a ThumbnailAdapter. The adapter
 * itself handles row clicks: it reads the row's position from its holder and forwards it to an
 * optional OnItemClickListener. The orders are copied into a public Vector that getView reads by
 * index.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.norterix.app.R;
import com.norterix.entity.model.EOrderBase;
import com.norterix.utils.PriceTextFormatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class OrderListAdapter extends BaseAdapter implements View.OnClickListener {
	Context context;

	int redColor;

	public Vector<EOrderBase> orders = new Vector<EOrderBase>();

	/**
	 * The listener receives null for the parent and the view and -1 as the id; only the position
	 * carries information.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	private AdapterView.OnItemClickListener itemClickListener;

	public OrderListAdapter(List<EOrderBase> orders, Context context) {
		if (orders != null)
			this.orders.addAll(orders);
		this.context = context;
		redColor = context.getResources().getColor(R.color.Red);
		inflater = LayoutInflater.from(context);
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
		OrderViewHolder holder = null;
		if (view == null) {
			holder = new OrderViewHolder();
			view = inflater.inflate(R.layout.exchange_list_item, viewGroup, false);
			holder.serialNumberView = (TextView) view.findViewById(R.id.exchange_list_tv_SerialNum);
			holder.totalView = (TextView) view.findViewById(R.id.exchange_list_tv_total);
			holder.sendTimeView = (TextView) view.findViewById(R.id.exchange_list_tv_send_time);
			holder.itemCountView = (TextView) view.findViewById(R.id.exchange_list_tv_item_count);
			// Each row owns one thumbnail list with a horizontal linear layout and an adapter
			// created once; the adapter's urls are refilled on every bind.
			holder.pictureList = (CstRecyclerView) view.findViewById(R.id.recyclerView);
			LinearLayoutManager layoutManager = new LinearLayoutManager(context);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			holder.pictureList.setLayoutManager(layoutManager);
			holder.pictureList.setAdapter(new ThumbnailAdapter(new ArrayList<String>()));
			view.setTag(holder);
		} else {
			holder = (OrderViewHolder) view.getTag();
		}
		// Set on every bind, so this one adapter instance handles clicks for all rows.
		view.setOnClickListener(this);
		holder.serialNumberView.setText("订单编号：" + orders.get(i).getSerialNumber());
		PriceTextFormatter.getInstance().setTwoColorText(holder.totalView, "订单金额：", Color.BLACK,
				PriceTextFormatter.getInstance().toSpannable( "¥" + PriceTextFormatter.getInstance().formatPrice(orders.get(i).getTotalPrice())),
				redColor);
		holder.sendTimeView.setText("配送时间：" + orders.get(i).getDeliveryDate());
		// The count is the number of pictures in the order; for example, 3 pictures shows 共3件.
		holder.itemCountView.setText("商品列表：共" + orders.get(i).getPictures().size() + "件");
		// Stored on each bind because rows are recycled, so onClick reports the position the row
		// currently shows.
		holder.position = i;
		view.setTag(holder);
		ThumbnailAdapter adapter = (ThumbnailAdapter) holder.pictureList.getAdapter();
		// The urls are cleared and refilled with this order's pictures before
		// notifyDataSetChanged, so the previous order's thumbnails do not stay after recycling.
		adapter.urls.clear();
		adapter.urls.addAll(orders.get(i).getPictures());
		adapter.notifyDataSetChanged();
		return view;
	}

	@Override
	public void onClick(View v) {
		// The tag is the holder set in getView, so its position is that of the row's latest bind.
		OrderViewHolder holder = (OrderViewHolder) v.getTag();
		if (itemClickListener != null) {
			itemClickListener.onItemClick(null, null, holder.position, -1);
		}
	}

	LayoutInflater inflater;

	private class OrderViewHolder {
		int position;
		TextView serialNumberView;
		TextView totalView;
		TextView sendTimeView;
		TextView itemCountView;
		CstRecyclerView pictureList;
	}
}
