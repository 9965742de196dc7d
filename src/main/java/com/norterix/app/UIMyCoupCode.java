/*
 * Activity that lists the user's coupons and opens a target page when one is tapped. onCreate
 * binds the views and starts a background request. The async callbacks show a loading dialog,
 * fetch the list with ProductClient.getCoupons, then dismiss the dialog and pass the result to
 * showCoupons. CouponAdapter fills each row and keeps a CouponHolder as the row view's tag. That
 * holder carries the row's navigation data, which onItemClick reads to choose between a web page,
 * a product detail page and a category list.
 */
package com.norterix.app;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseUI;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.model.ECoupon;
import com.norterix.net.ProductClient;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogManager;
import com.norterix.utils.SpanPriceFormatter;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.List;

/**
 * Implements both listeners so that the back button and row taps are handled by this activity
 * itself.
 */
@Deprecated
public class UIMyCoupCode extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView titleView;
    private ImageView backButton, settingButton;
    private ListView couponListView;
    /**
     * Made visible only by showCoupons when there is nothing to list; nothing in this class hides
     * it again.
     */
    private TextView emptyView;

    /**
     * Sets the content view directly and returns 0, so the layout is in place once super.onCreate
     * has run.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.mycoupcode);
        return 0;
    }

    /**
     * initViews must run before executeAsyncTask, because onAsyncTaskEnd writes into
     * couponListView and emptyView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initViews();
        executeAsyncTask();

    }


    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        couponListView = (ListView) findViewById(R.id.mycode_listview);
        emptyView = (TextView) findViewById(R.id.mycode_txtNoData);
        titleView.setText(R.string.account_youhui);


        // The settings icon from the shared title bar has no use on this page.
        settingButton.setVisibility(View.GONE);

        backButton.setOnClickListener(this);

        // A transparent selector removes the pressed highlight, so each row's own coupon
        // backgrounds stay visible when tapped.
        couponListView.setSelector(android.R.color.transparent);
        couponListView.setOnItemClickListener(this);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        DialogManager.getInstance().showLoadingDialog(this, getString(R.string.dialog_loading));
    }

    @Override
    public Object onAsyncTaskInBackground(String name, Object[] params) throws UnsupportedEncodingException {
        return ProductClient.getCoupons();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogManager.getInstance().dismissLoadingDialog();
        showCoupons((List<ECoupon>) result);
    }

    /**
     * A null or empty list shows the empty view and sets no adapter, so the list stays blank.
     */
    private void showCoupons(List<ECoupon> couponList) {

        if (couponList != null && couponList.size() > 0) {

            couponListView.setAdapter(new CouponAdapter(this, couponList));

        } else {
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered here; any other id is ignored.
        switch (v.getId()) {

            case R.id.imgview_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Reads the CouponHolder that getView stored as the row's tag and logs the click with the
     * coupon code before navigating. actionType 0 opens descUrl in UIWebPage, 1 opens the product
     * page and 2 opens the category list. Any other value, or an empty target field, only records
     * the event.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CouponHolder holder = (CouponHolder) view.getTag();
        if (holder != null) {
            AnalyticsTracker.track(AnalyticsTracker.createEvent("ygm.mycoupon.coupon.click").setYgm_action_tag(holder.couponCode));

            if (holder.actionType == 0) {
                if (!TextUtils.isEmpty(holder.descUrl)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("PageUrl", holder.descUrl);
                    bundle.putString("PageTitle", "优惠券详情");
                    Redirect(UIWebPage.class, bundle);
                }

            } else if (holder.actionType == 1) {//商品详情页

                if (!TextUtils.isEmpty(holder.productId)) {
                    UIGoodDetailsFour.launch(mActivity, holder.productId, holder.couponCode);
                }

            } else if (holder.actionType == 2) {//优惠券分类页面
                if (!TextUtils.isEmpty(holder.categoryId)) {
                    UIPromotionCategoryList.launch(mActivity, holder.categoryName, holder.categoryId, holder.couponCode);
                }

            }
        }

    }

    /**
     * Wraps the fetched list without copying it; getCount follows the list size.
     */
    class CouponAdapter extends BaseAdapter {

        private Context context;
        private List<ECoupon> coupons;

        public CouponAdapter(Context context, List<ECoupon> coupons) {
            this.context = context;
            this.coupons = coupons;
        }

        @Override
        public int getCount() {

            return coupons.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a row and its holder only when no convertView is given; a recycled view reuses
         * the holder in its tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            CouponHolder holder = new CouponHolder();

            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.coup_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.coup_item_name);
                holder.codeView = (TextView) convertView.findViewById(R.id.coup_item_code);
                holder.dateView = (TextView) convertView.findViewById(R.id.coup_item_date);
                holder.zengView = (TextView) convertView.findViewById(R.id.coup_item_zeng);
                holder.typeView = (TextView) convertView.findViewById(R.id.coup_item_type);
                holder.markLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_laymark);
                holder.backgroundLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_layout);
                holder.borderLayout = (LinearLayout) convertView.findViewById(R.id.coup_item_shape_coupon_half_border);
                convertView.setTag(holder);
            } else {
                holder = (CouponHolder) convertView.getTag();
            }
            // Every field is rewritten on each bind because recycled holders still carry a
            // previous row's data, and onItemClick trusts what is stored here.
            holder.commodityId = coupons.get(position).getCommodityId();
            holder.codeView.setText(coupons.get(position).getCouponCode());
            holder.nameView.setText(coupons.get(position).getCouponName());
            holder.dateView.setText(coupons.get(position).getEndDate());
            holder.typeView.setText(CouponUtils.getLimitText(coupons.get(position).getType(), coupons.get(position).getLimitPrice()));
            holder.descUrl = coupons.get(position).getDescUrl();
            holder.actionType = coupons.get(position).getActionType();
            holder.categoryId = coupons.get(position).getCategoryId();
            holder.categoryName = coupons.get(position).getCategoryName();
            holder.productId = coupons.get(position).getCommodityId();
            holder.couponCode = coupons.get(position).getCouponCode();
            //送东西 不用显示面值
            if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 0) {
                holder.zengView.setText("赠");
                holder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
                holder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
                holder.backgroundLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);
            } else if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 2) { //赠送优惠券 颜色 蓝色
                holder.zengView.setText("券");
                holder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_blue);
                holder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_blue);
                holder.backgroundLayout.setBackgroundResource(R.drawable.v3_coupon_bg_blue);

            } else if (CouponUtils.getCouponCategory(coupons.get(position).getType()) == 3) {//折扣券 颜色为紫色
                // Replaces the limit text set a few lines above for this category only.
                holder.typeView.setText("指定分类可用");
                // The text is split into whole and tenths parts. For "8.5", i is 8 and the
                // remainder 0.5 shifted one place gives 5, so "8.5" plus the suffix is shown. For
                // "8.55" the remainder 0.55 becomes 5.5 and intValue keeps 5, so only one decimal
                // digit survives. Text without a dot, such as "8", shows just i.
                String str = "" + coupons.get(position).getDiscountText();
                double discount = Double.parseDouble(str);
                int i = (int) discount;
                if (str.contains(".")) {
                    SpanPriceFormatter.getInstance().setSpannedText(holder.zengView, i + "." + BigDecimal.valueOf(discount).subtract(BigDecimal.valueOf(i)).movePointRight(1).intValue() + "折", Color.WHITE, 0.7f, 2);
                } else {
                    SpanPriceFormatter.getInstance().setSpannedText(holder.zengView, i + "折", Color.WHITE, 0.7f, 1);
                }

                holder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_violet);
                holder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_violet);
                holder.backgroundLayout.setBackgroundResource(R.drawable.v3_coupon_bg_violet);
            } else {
                // The face value is truncated, not rounded: "20.8" becomes 20. Rows whose type is
                // 2, 256, 1024 or 8192 then get the green drawables, and every other type in this
                // branch gets orange.
                int mianzhi = (int) Double.parseDouble(coupons.get(position).getDiscount());
                SpanPriceFormatter.getInstance().setSpannedText(holder.zengView, mianzhi + "元", Color.WHITE, 0.5f, 1);
                //绿色优惠券
                if (coupons.get(position).getType() == 2 || coupons.get(position).getType() == 256
                        || coupons.get(position).getType() == 1024 || coupons.get(position).getType() == 8192) {
                    holder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_green);
                    holder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_green);
                    holder.backgroundLayout.setBackgroundResource(R.drawable.v3_coupon_bg_green);
                } else {
                    holder.borderLayout.setBackgroundResource(R.drawable.shape_coupon_half_border_orange);
                    holder.markLayout.setBackgroundResource(R.drawable.shape_coupon_half_orange);
                    holder.backgroundLayout.setBackgroundResource(R.drawable.v3_coupon_bg_orange);
                }


            }

            Log.e("orange", "=============" + coupons.get(position).getType());
            return convertView;
        }

    }

    /**
     * Holds a row's views together with a copy of that row's coupon data. It is attached as the
     * view tag so that onItemClick can navigate without indexing the list.
     */
    class CouponHolder {

        TextView nameView, codeView, dateView, zengView, typeView;
        LinearLayout markLayout, backgroundLayout, borderLayout;
        String commodityId;//商品id
        String descUrl;    //详情url
        int actionType;    //	行为类型  0:详情网页 1:商品详情页 2:优惠券分类页
        String categoryId;  //品类id 或 标识
        String categoryName;  //类目名称
        String productId;//商品id
        String couponCode;//优惠券
    }

}
