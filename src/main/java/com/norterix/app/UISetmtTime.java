/*
 * Lists the delivery time slots stored in the session's settlement and lets the user pick one.
 * Each slot is a Map: its "Text" is displayed, and its "Value" is compared with the settlement's
 * delivery date to mark the current choice. Tapping a row writes that value back to the settlement
 * and closes the screen. A missing or empty slot list shows only an error dialog, and the delivery
 * tip appears only when it has a message.
 */
package com.norterix.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.util.DialogHelper;

import java.util.List;
import java.util.Map;

/**
 * 设置送货时间。
 * 
 */
public class UISetmtTime extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * 返回
	 */
	private ImageView backButton;

	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 设置
	 */
	private ImageView setButton;

	private ListView timeList;
	private TextView tipView;
	/**
	 * Empty until a slot is chosen; onClick treats the empty string as nothing chosen.
	 */
	private String selectedDate = "";

	/**
	 * Row holder stored as each row view's tag; it keeps the slot's Value for onItemClick.
	 */
	final class TimeSlotHolder {
		ImageView check;
		TextView text;
		String value;
	}

	final class TimeSlotAdapter extends BaseAdapter {
		public TimeSlotAdapter(Context context, List data) {
			this.context = context;
			items = data;
		}

		public Context context;
		public List items;

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			// Returns the position, not the slot map; rows read items directly and clicks use the
			// holder's value.
			return position;
		}

		@Override
		public final long getItemId(int id) {
			return id;
		}

		@SuppressWarnings("unchecked")
		@Override
		public final View getView(int position, View convertView_, ViewGroup parent) {
			View convertView = convertView_;
			TimeSlotHolder holder = new TimeSlotHolder();
			// A row is inflated and tagged only when no recycled view is given. A recycled row
			// reuses its holder, whose fields are rewritten below.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.settime_item, null);
				holder.text = (TextView) convertView.findViewById(R.id.settime_item_txt);
				holder.check = (ImageView) convertView.findViewById(R.id.settime_item_img);
				convertView.setTag(holder);
			} else {
				holder = (TimeSlotHolder) convertView.getTag();
			}
			holder.text.setText((CharSequence) ((Map) items.get(position)).get("Text"));
			holder.value = (String) ((Map) items.get(position)).get("Value");
			// The row matching the settlement's delivery date gets the check image and green text.
			// Every other row is hidden and black, which also clears marks left on recycled rows.
			if (Session.getInstance().getSettlement().getDeliveryDate().equals(((Map) items.get(position)).get("Value"))) {
				holder.check.setVisibility(View.VISIBLE);
				holder.text.setTextColor(getResources().getColor(R.color.green3));
			} else {
				holder.check.setVisibility(View.GONE);
				holder.text.setTextColor(getResources().getColor(R.color.Black));
			}
			return convertView;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.setmttime);
		// 初始化标题栏布局
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		setButton = (ImageView) findViewById(R.id.imgview_set);
		timeList = (ListView) findViewById(R.id.settime_listviewdate);
		tipView = (TextView) findViewById(R.id.settime_txtdespTip);

		titleView.setText(R.string.setmttime_title);
		setButton.setVisibility(View.GONE);
		backButton.setOnClickListener(this);

		// The adapter is set only when the settlement has at least one slot; otherwise the list
		// stays empty and an error dialog is shown.
		if (Session.getInstance().getSettlement() != null && Session.getInstance().getSettlement().getDeliveryTimes() != null
				&& Session.getInstance().getSettlement().getDeliveryTimes().size() > 0) {
			List timeData = Session.getInstance().getSettlement().getDeliveryTimes();
			timeList.setAdapter(new TimeSlotAdapter(this, timeData));
			timeList.setDivider(null);
			timeList.setOnItemClickListener(this);
			timeList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} else {
			DialogHelper.getInstance().show(getApplicationContext(), R.string.dialog_date_failed);
		}

		if (Session.getInstance().getSettlement() != null && Session.getInstance().getSettlement().getDeliveryTip() != null) {
			// The tip shows only for a non-null, non-empty message; every other case hides it.
			if (Session.getInstance().getSettlement().getDeliveryTip().getMessage() != null
					&& (!Session.getInstance().getSettlement().getDeliveryTip().getMessage().equals(""))) {
				tipView.setVisibility(View.VISIBLE);
				tipView.setText(Session.getInstance().getSettlement().getDeliveryTip().getMessage());

			} else {
				tipView.setVisibility(View.GONE);
			}
		} else {
			tipView.setVisibility(View.GONE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_set:
			// With no slot chosen, a prompt is shown and the screen stays open. Otherwise the
			// choice is returned under "delivydate" with a trailing newline.
			if (selectedDate.equals("")) {
				DialogHelper.getInstance().show(getApplicationContext(), "请选择日期和时间");
			} else {
				Intent intent = new Intent();
				intent.putExtra("delivydate", selectedDate + "\n");
				setResult(RESULT_OK, intent);
				finish();
			}
			break;
		case R.id.imgview_back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The slot value comes from the tapped row's holder. It is saved on the settlement and the
		// screen closes without setting a result.
		TimeSlotHolder holder = (TimeSlotHolder) view.getTag();
		selectedDate = holder.value;
		Session.getInstance().getSettlement().setDeliveryDate(selectedDate);
		finish();
	}

}
