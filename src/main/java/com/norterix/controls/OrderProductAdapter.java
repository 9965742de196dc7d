package com.norterix.controls;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.app.R;
import com.norterix.app.utils.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.model.EProduct;
import com.norterix.utils.PriceTextFormatter;

import java.util.ArrayList;

/**
 * Adapter for the product rows of an order detail list; it keeps its own copy of the products, so
 * the caller's list can change without affecting the rows shown.
 */
public class OrderProductAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<EProduct> products;

    public OrderProductAdapter(
            Context context,
            ArrayList<EProduct> products) {
        // The list is copied rather than kept, so later changes to the caller's list do not change
        // the rows. Passing null throws in addAll.
        this.products = new ArrayList<EProduct>();
        this.context = context;
        this.products.addAll(products);
    }

    @Override
    public int getCount() {
        return products.size();
    }

    @Override
    public Object getItem(int arg0) {
        return products.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        OrderItemHolder holder;
        if (convertView == null) {
            holder = new OrderItemHolder();
            convertView = View.inflate(context,
                    R.layout.order_detail_listview_item, null);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textview_order_detail_item_name);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.textview_order_detail_item_count);
            holder.sumView = (TextView) convertView
                    .findViewById(R.id.textview_order_detail_item_sum);
            holder.imageView = (SimpleDraweeView) convertView
                    .findViewById(R.id.imageview_pro_img);
            holder.labelView = (TextView) convertView.findViewById(R.id.commodity_label);


            holder.subtitleView = (TextView) convertView
                    .findViewById(R.id.textview_order_detail_item_subtitle);


            convertView.setTag(holder);
        } else {
            holder = (OrderItemHolder) convertView.getTag();
        }
        holder.nameView
                .setText(products.get(position).getCommodityName().trim());
        holder.countView
                .setText(products.get(position).getCount() + "");
        Spanned spannedSumPrice;
        String strSumPrice = PriceTextFormatter.getInstance().formatPrice(products.get(position).getPrice().floatValue());
        // Only a dot after the first character starts the small fraction. For example, "12.50"
        // gives small = 2 and becomes "12<small>.50</small>". A price with no dot is shown as
        // plain text.
        int small = strSumPrice.indexOf(".");
        spannedSumPrice = ColorUtils.fromHtml(strSumPrice);
        if (small > 0) {
            // 小数部分用小号字体显示
            spannedSumPrice = ColorUtils.fromHtml(strSumPrice.replace(strSumPrice.substring(small), "<small>" + strSumPrice.substring(small) + "</small>"));
        }
        holder.sumView.setText(spannedSumPrice);

        holder.imageView.setImageURI(products.get(position).getSmallPic());
        // A null or empty label hides the view. The text is still set below, so a recycled row
        // does not show an old label if it is made visible again.
        if (TextUtils.isEmpty(products.get(position).getCommodityLabel())) {
            holder.labelView.setVisibility(View.GONE);
        } else {
            holder.labelView.setVisibility(View.VISIBLE);
        }
        holder.labelView.setText(products.get(position).getCommodityLabel());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A product with no id does nothing when tapped: no record is written and no page
                // opens.
                if (TextUtils.isEmpty(products.get(position).getCommodityId())) {
                    return;
                }
                // The visit is recorded before the detail page is launched.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.order");
                UIGoodDetailsFour.launch(context, products.get(position).getCommodityId());
            }
        });

        holder.subtitleView.setText(products.get(position).getCanNoReasonToReturnText());

        return convertView;
    }

    private class OrderItemHolder {
        public TextView nameView;
        public TextView countView;
        public TextView sumView;
        public SimpleDraweeView imageView;
        public TextView labelView;
        public TextView subtitleView;
    }
}
