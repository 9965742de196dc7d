/*
 * A list adapter for choosing items in an exchange request. Each row shows an item's image, name,
 * amount and price, and only items flagged as returnable get a visible checkbox. A checkbox change
 * writes the selection into the shared items list and tells the SelectionListener whether anything
 * is selected; collectSelected later copies out the returnable, selected items. Tapping a
 * returnable row toggles its checkbox, which takes the same path. The image options are built once
 * and shared by every instance through a static field.
 */
package com.norterix.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.app.R;
import com.norterix.entity.model.ExchangeItem;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.PriceTextFormatter;

import java.util.ArrayList;
import java.util.List;

public class ExchangeApplyAdapter extends BaseAdapter {

    private SelectionListener selectionListener;
    LayoutInflater inflater;
    /**
     * Built by the first constructor call that finds it null; later instances reuse it.
     */
    public static DisplayImageOptions imageOptions;
    Context context;
    /**
     * Text color for the names of rows that cannot be returned.
     */
    int grayColor;
    int redColor;

    /**
     * The caller's list is kept by reference, so selection flags set here show in the caller's
     * list, and the caller's edits appear after notifyDataSetChanged.
     */
    public List<ExchangeItem> items;

    public interface SelectionListener {
        /**
         * Receives 1 when at least one item in the whole list is selected and 0 otherwise, and the
         * scan counts non-returnable items too.
         */
        void onSelectionChanged(int anySelected);
    }

    public ExchangeApplyAdapter(Context context, List<ExchangeItem> items, SelectionListener listener) {
        this.selectionListener = listener;
        inflater = LayoutInflater.from(context);
        this.context = context;
        // A null list becomes an empty one, so getCount and the loops never see null.
        if (items != null)
            this.items = items;
        else
            this.items = new ArrayList<ExchangeItem>();
        grayColor = this.context.getResources().getColor(R.color.DarkGray);
        redColor = this.context.getResources().getColor(R.color.Red);
        if (imageOptions == null) {
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true).cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.im_list_loading)
                    .showImageOnFail(R.drawable.im_list_loading)
                    .showImageForEmptyUri(R.drawable.im_list_loading).build();
        }
    }

    /**
     * The caller's list is cleared, then filled with the items that are both returnable and
     * selected. For example, with two selected items of which one is returnable, it adds that one
     * and returns true.
     */
    public boolean collectSelected(ArrayList<ExchangeItem> selectedItems) {
        selectedItems.clear();
        for (ExchangeItem item : items) {
            if (item.isIsBackCommodity() && item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems.size() > 0;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.exchange_apply_list_item, viewGroup, false);
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_image);
            holder.msgView = (TextView) view.findViewById(R.id.tv_msg);
            holder.nameView = (TextView) view.findViewById(R.id.tv_name);
            holder.priceView = (TextView) view.findViewById(R.id.tv_price);
            holder.countView = (TextView) view.findViewById(R.id.tv_count);
            holder.divider = view.findViewById(R.id.divider);

            // The listener is attached once per inflated row and finds its item through the
            // checkbox tag, which getView sets to the current position, so it follows the row
            // through recycling.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    Integer position = (Integer) compoundButton.getTag();
                    items.get(position).setSelected(b);
                    if (selectionListener != null) {
                        selectionListener.onSelectionChanged(hasSelectedItem());
                    }
                }
            });

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ViewHolder holder = (ViewHolder) view.getTag();
                    // A null tag marks a non-returnable row, so taps on such rows do nothing.
                    if (holder.checkBox.getTag() != null) {
                        holder.checkBox.toggle();
                    }
                }
            });

            view.setTag(holder);
        }

        holder = (ViewHolder) view.getTag();

        ImageLoader.getInstance().displayImage(items.get(i).getPictureName(), holder.imageView, imageOptions);
        if (items.get(i).isIsBackCommodity()) {
            // 可退货
            holder.checkBox.setVisibility(View.VISIBLE);
            // The tag must be updated before setChecked, because setChecked can fire the change
            // listener, which looks the item up by this tag. With a stale tag, a recycled row
            // would write its state into the previous item.
            holder.checkBox.setTag(i);
            holder.checkBox.setChecked(items.get(i).isSelected());

            // Row heights are dp converted to pixels: 88dp for returnable rows and 120dp
            // otherwise. The layout params exist because the row was inflated against the parent.
            view.getLayoutParams().height = DensityHelper.from(context).dpToPx(88.0F);

            view.setBackgroundResource(R.drawable.im_main_bg);
            holder.nameView.setTextColor(Color.BLACK);
            // Returnable rows show the price in black with a ¥ prefix and an empty label.
            PriceTextFormatter.getInstance().setTwoColorText(holder.priceView, "", Color.BLACK,
                    PriceTextFormatter.getInstance().toSpannable( "¥" + PriceTextFormatter.getInstance().formatPrice(items.get(i).getPrice())),
                    Color.BLACK);

        } else {
            // 不可退货
            holder.checkBox.setVisibility(View.INVISIBLE);
            // Clearing the tag makes the row's click handler ignore taps; the hidden checkbox's
            // checked state is left as it was.
            holder.checkBox.setTag(null);
            holder.nameView.setTextColor(grayColor);
            // Non-returnable rows show the formatted price without the ¥ prefix.
            holder.priceView.setText(PriceTextFormatter.getInstance().toSpannable( "" + PriceTextFormatter.getInstance().formatPrice(items.get(i).getPrice())));

            view.getLayoutParams().height = DensityHelper.from(context).dpToPx(120.0F);
            view.setBackgroundColor(Color.LTGRAY);
        }

        holder.nameView.setText(items.get(i).getCommodityName());
        holder.countView.setText("" + items.get(i).getAmount());

        return view;
    }

    /**
     * Returns 1 if any item is selected, else 0; the loop scans every item.
     */
    private int hasSelectedItem() {
        int count = 0;
        for (ExchangeItem item : items) {
            if (item.isSelected())
                count = 1;
        }
        return count;
    }

    public class ViewHolder {
        public ImageView imageView;
        public View msgView;
        public TextView nameView;
        public TextView countView;
        public TextView priceView;
        public CheckBox checkBox;
        public View divider;
    }
}
