/*
 * A list adapter that binds each row from a map of values. For every index i, the value under
 * fromKeys[i] is written into view toIds[i] of a freshly inflated row. Text views get the value as
 * text, and a value containing ".00" goes through the price formatter; image views take a Drawable
 * directly or an Integer as a background resource.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.utils.PriceTextFormatter;

import java.util.ArrayList;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<? extends Map<String, ?>> dataList;

	private int layoutResId;
	private int[] toIds;
	private String[] fromKeys;

	public MapListAdapter(Context context, ArrayList<? extends Map<String, ?>> dataList, int layoutResId,
			String[] fromKeys, int[] toIds) {
		this.inflater = LayoutInflater.from(context);
		this.dataList = dataList;
		this.layoutResId = layoutResId;
		this.fromKeys = fromKeys;
		this.toIds = toIds;
	}

	public int getCount() {
		return dataList.size();
	}

	public Object getItem(int position) {
		return dataList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. With no parent
		// given, the row gets its layout params when the list adds it.
		View view = inflater.inflate(layoutResId, null);
		Map<String, ?> data = dataList.get(position);
		// fromKeys and toIds are paired by index, so fromKeys must be at least as long as toIds.
		int len = toIds.length;
		for (int i = 0; i < len; i++) {
			bindView(view.findViewById(toIds[i]), data, fromKeys[i], toIds[i]);
		}
		view.setTag(Integer.valueOf(position));
		return view;
	}

	private void bindView(View view, Map<String, ?> dataMap, String propertyName, int resId) {
		Object value = dataMap.get(propertyName);
		// A null value clears the text. The ".00" test casts the value to String, so text values
		// must be strings. For example, "12.00" is formatted as a price, while "12.5" is shown
		// unchanged.
		if (view instanceof TextView) {
			((TextView) view).setText(value == null ? "" : ((String) value).contains(".00") ? PriceTextFormatter
					.getInstance().toSpannable( PriceTextFormatter
							.getInstance().formatPrice(String.valueOf(value))) : String.valueOf(value));
		}
		if (view instanceof ImageView) {
			// A value of any other type, including null, leaves the image view unchanged.
			if (value instanceof Drawable) {
				((ImageView) view).setImageDrawable(value == null ? null : (Drawable) value);
			} else if (value instanceof Integer) {
				((ImageView) view).setBackgroundResource(value == null ? null : Integer.parseInt(value.toString()));
			}
		}
	}

}
