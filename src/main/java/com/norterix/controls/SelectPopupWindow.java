/*
 * Drop-down popup that lists EProvinceCity entries and marks the one already chosen at the current
 * level. The window owns one ListView and an inner adapter. showDropDown swaps in the entries and
 * the level index, refreshes the adapter, sizes the popup with measureListHeight and shows it
 * under the anchor. setOption and getOption read and write a four-slot array of chosen values
 * indexed from 1. getView compares these values with each entry's id to decide which row to
 * highlight. Item clicks go to the listener passed to the constructor.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norterix.app.R;
import com.norterix.entity.model.EProvinceCity;

import java.util.ArrayList;

public class SelectPopupWindow extends PopupWindow {

    OptionAdapter adapter;
    ListView listView;
    int maxHeight=500;

    /**
     * Only width is applied; unusedWidth is not read. Height is set later in showDropDown, once
     * the entries are known.
     */
    public SelectPopupWindow(Context context, int unusedWidth, int width, AdapterView.OnItemClickListener listener) {
        super(context);
        listView = (ListView) LayoutInflater.from(context).inflate(R.layout.popwindow_listview, null);
        adapter = new OptionAdapter(context, new ArrayList<EProvinceCity>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);
        listView.setDivider(context.getResources().getDrawable(R.color.DarkGray));
        // The divider is 1 px, and measureListHeight adds it once between each pair of rows.
        listView.setDividerHeight(1);
        listView.setBackgroundResource(R.drawable.shape_border_gray);
        this.setWidth(width);
        this.setContentView(listView);
        this.setOutsideTouchable(true);
        // A background drawable is set so that, together with outside touch and focus, touches
        // outside the window and the back key can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setFocusable(true);
    }

    /**
     * Inflates every row through the adapter and measures it unconstrained (a spec of 0 is
     * UNSPECIFIED), adding up the heights. As soon as the sum passes 400 px it returns maxHeight,
     * 500, so long lists scroll inside a fixed window; otherwise it adds one divider height
     * between rows. For example, five 60 px rows give 300 + 4 × 1 = 304, while seven reach 420 and
     * give 500.
     */
    public int measureListHeight(ListView listView2) {
        ListAdapter listAdapter = listView2.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return 0;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView2);
            listItem.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
            // 累计高度超过400时直接使用最大高度
            if (totalHeight > 400.0) {
                return maxHeight;
            }
        }
        totalHeight += listView2.getDividerHeight() * (listAdapter.getCount() - 1);
        return totalHeight;
    }

    /**
     * index is 1-based and must be 1 to 4 to hit the four slots; 0 or 5 throws
     * ArrayIndexOutOfBoundsException.
     */
    public void setOption(int index, String option) {
        adapter.options[index - 1] = option;
    }

    public String getOption(int index) {
        return adapter.options[index - 1];
    }

    /**
     * The list is used as given, not copied. selectedIndex is set before the refresh because
     * getView reads options[selectedIndex - 1]. The height is measured only after the new entries
     * reach the adapter, and setSelection(0) returns a reused popup to the top.
     */
    public void showDropDown(View v, ArrayList<EProvinceCity> cities, int index) {
        adapter.cities = cities;
        adapter.selectedIndex = index;
        adapter.notifyDataSetChanged();
        listView.setSelection(0);
        this.setHeight(measureListHeight(listView));
        this.showAsDropDown(v);
    }

    private class OptionAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<EProvinceCity> cities;
        /**
         * Starts at 0, which would index slot -1; showDropDown sets it before any row is drawn.
         */
        public int selectedIndex;
        /**
         * One chosen value per level, at slot level minus one; a null slot highlights no row.
         */
        public String[] options = new String[4];

        public OptionAdapter(Context context, ArrayList<EProvinceCity> cities) {
            this.context = context;
            this.cities = cities;
        }

        @Override
        public int getCount() {
            return this.cities.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position as an Integer, not the entry.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OptionHolder holder = new OptionHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.settime_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.settime_item_txt);
                holder.imageView = (ImageView) convertView.findViewById(R.id.settime_item_img);
                // Padding here is in raw pixels (8 px top and bottom), not dp.
                holder.textView.setPadding(0, 8, 0, 8);
                convertView.setTag(holder);
            } else {
                holder = (OptionHolder) convertView.getTag();
            }
            holder.textView.setText(cities.get(position).getName());


            // 高亮当前级别已选中的项
            if (options[selectedIndex - 1] != null
                    && cities.get(position).getId().equals(options[selectedIndex - 1])) {
                holder.imageView.setVisibility(View.VISIBLE);
                holder.textView.setTextColor(context.getResources().getColor(R.color.green3));
            } else {
                holder.imageView.setVisibility(View.GONE);
                holder.textView.setTextColor(context.getResources().getColor(R.color.Black));
            }

            return convertView;
        }

        private class OptionHolder {
            TextView textView;
            ImageView imageView;
        }

    }

}
