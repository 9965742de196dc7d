/*
 * Shows one tab of the user's coupons as a paged list loaded from the server. newInstance stores
 * the tab type in the arguments, and createView turns it into couponStatus, builds the list and
 * wraps the adapter with a load-more footer. lazyLoad fetches page 1 behind a loading dialog. Each
 * scroll to the end calls onLoadMore, which raises pageNo and fetches the next page while pageNo
 * is below pageCount. onCouponsLoaded replaces or extends coupons and sets the footer, and a
 * failed request steps pageNo back so the same page is asked for again; rows are styled by
 * couponStatus, and a tap logs an event and shows a hint dialog.
 */
package com.norterix.Ebox.fragment;

import android.os.Bundle;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.norterix.Ebox.dialog.DialogBuilder;
import com.norterix.Ebox.entity.BoxCoupon;
import com.norterix.Ebox.entity.BoxCouponList;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;

import java.util.ArrayList;

public class EBoxCouponListFragment extends BaseFragment implements OnLoadMoreListener {

    /**
     * Server status value for this tab, set once by setCouponType; bindCouponItem also uses it to
     * pick the row style. It stays 0 when the type is not 0, 1 or 2.
     */
    private int couponStatus = 0;
    /**
     * 1-based page last requested. It is raised before a load-more request and lowered again if
     * that request fails, so it stays ahead only when the page arrived.
     */
    private int pageNo = 1;
    /**
     * Total pages from the last response. It starts at 2 and is reset to 2 when the reported count
     * is not a number, which leaves room for one more page request.
     */
    private int pageCount = 2;

    private com.zhy.base.adapter.recyclerview.CommonAdapter<BoxCoupon> couponAdapter;
    /**
     * Backing list shared with couponAdapter. Page 1 replaces this reference and later pages
     * append to it, so it is handed back to the adapter with setDatas after each change.
     */
    private ArrayList<BoxCoupon> coupons = new ArrayList<>();
    private LRecyclerView recyclerView;
    private View emptyView;

    /**
     * Marker annotation for the int type passed to newInstance and setCouponType; it has no
     * members and does not check the value.
     */
    private @interface CouponType {}


    /**
     * Stores the tab type under "coupon_type". createView reads it back with getArguments(), which
     * is null unless the fragment was built here.
     */
    public static EBoxCouponListFragment newInstance(@CouponType int couponType) {
        EBoxCouponListFragment fragment = new EBoxCouponListFragment();
        Bundle args = new Bundle();
        args.putInt("coupon_type", couponType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCouponType(getArguments().getInt("coupon_type"));
        rootView = inflater.inflate(R.layout.fragment_coupon_list, null);
        recyclerView = (LRecyclerView) rootView.findViewById(R.id.fragment_coupon_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyView = rootView.findViewById(R.id.box_coupon_empty_view);
        recyclerView.setEmptyView(emptyView);
        // The adapter is given the coupons list, and each row is filled by bindCouponItem.
        couponAdapter = new com.zhy.base.adapter.recyclerview.CommonAdapter<BoxCoupon>
                (context,R.layout.item_ebox_coupon, coupons) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, BoxCoupon boxCoupon) {
                bindCouponItem(holder, boxCoupon);
            }
        };
        // Wrapping in LRecyclerViewAdapter adds the footer that RecyclerViewStateUtils switches
        // between Loading, Normal and TheEnd.
        recyclerView.setAdapter(new LRecyclerViewAdapter(couponAdapter));
        return rootView;
    }

    // maps the tab type to the CouponStatus value sent to the server
    private void setCouponType(@CouponType int couponType) {
        // Example: tab 1 gives couponStatus 200, which loadCoupons sends as CouponStatus and
        // bindCouponItem uses to choose the gray style with the already_use image.
        switch (couponType) {
            case 0:
                couponStatus = 100;
                break;
            case 1:
                couponStatus = 200;
                break;
            case 2:
                couponStatus = 300;
                break;
        }
    }


    @Override
    public void initListeners() {
        // Only paging by scroll is on and pull-to-refresh is off, so page 1 is loaded only through
        // lazyLoad.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(this);
    }

    @Override
    public void lazyLoad() {
        loadCoupons();
    }


    @Override
    public void onLoadMore() {
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        // A scroll is ignored while a page is in flight or the footer shows a network error, so
        // one scroll cannot start a second request and advance pageNo twice.
        if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
            return;
        }

        // Example: with pageCount 3 after page 1, the next two scrolls request pages 2 and 3; once
        // pageNo is 3 a scroll only switches the footer to TheEnd.
        if (pageNo < pageCount) {
            RecyclerViewStateUtils.setFooterViewState(context, recyclerView, 20, LoadingFooter.State.Loading, null);
            pageNo++;
            loadCoupons();
        } else {
            //the end
            RecyclerViewStateUtils.setFooterViewState(context, recyclerView, 20, LoadingFooter.State.TheEnd, null);
        }
    }

    private void loadCoupons() {
        // Only the first page blocks the screen with a loading dialog; later pages show progress
        // in the footer.
        if (pageNo == 1) {
            DialogUtils.showLoading(context);
        }
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("CouponStatus", couponStatus + "");
        // Both values go as strings, and PageNo is the page onLoadMore has already incremented.
        params.put("PageNo", pageNo + "");
        ApiClient.postApiWithParams("norterix.mapi.qk.v3.coupon.list.get", params,
                new ApiCallback<BoxCouponList>() {
                    @Override
                    public void onError(Exception e, int statusCode) {
                        DialogUtils.dismissLoading();
                        // A failed later page steps pageNo back so the next scroll asks for it
                        // again; page 1 is never lowered. Resetting the footer to Normal lets
                        // onLoadMore accept that scroll.
                        if (pageNo != 1)
                            pageNo--;
                        RecyclerViewStateUtils.setFooterViewState(context, recyclerView,
                                20, LoadingFooter.State.Normal, null);
                    }

                    @Override
                    public void onSuccess(BoxCouponList result, ApiRequest.ApiHead apiresp) {
                        DialogUtils.dismissLoading();
                        // Only response code "1" counts as success. Any other code shows a generic
                        // error and rolls back pageNo and the footer, as onError does.
                        if (TextUtils.equals(apiresp.getCode(), "1")) {
                            onCouponsLoaded(result);
                        } else {
                            showErrorText(Errors.E_10010);
                            LogUtils.log(apiresp.getMessage());
                            if (pageNo != 1)
                                pageNo--;
                            RecyclerViewStateUtils.setFooterViewState(context, recyclerView,
                                    20, LoadingFooter.State.Normal, null);
                        }
                    }
                });
    }

    private void onCouponsLoaded(BoxCouponList result) {
        try {
            // The page count arrives as a string; Integer.parseInt throws NumberFormatException
            // for null or non-numeric text, which falls back to 2.
            pageCount = Integer.parseInt(result.getPageCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            pageCount = 2;
        }
        // Page 1 swaps in the response's own list and gives it to the adapter; later pages add to
        // the current list.
        if (pageNo == 1) {
            coupons = result.getCoupons();
            couponAdapter.setDatas(coupons);
            // Example: a one-page result (pageCount 1) shows TheEnd at once, so onLoadMore never
            // asks for page 2.
            if (pageNo >= pageCount) {
                RecyclerViewStateUtils.setFooterViewState(context, recyclerView,
                        20, LoadingFooter.State.TheEnd, null);
            } else {
                RecyclerViewStateUtils.setFooterViewState(context, recyclerView,
                        20, LoadingFooter.State.Normal, null);
            }
        } else {
            if (pageNo >= pageCount) {
                RecyclerViewStateUtils.setFooterViewState(context, recyclerView,
                        20, LoadingFooter.State.TheEnd, null);
            } else {
                RecyclerViewStateUtils.setFooterViewState(context, recyclerView, 20,
                        LoadingFooter.State.Normal, null);
            }
            // The new page is appended and the same grown list is passed to setDatas so the
            // adapter redraws it.
            coupons.addAll(result.getCoupons());
            couponAdapter.setDatas(coupons);
        }
    }

    /**
     * Fills one row from the coupon's label, text, code, name and usage period, then sets the
     * colors, left background and state image by couponStatus.
     */
    private void bindCouponItem(com.zhy.base.adapter.ViewHolder holder, BoxCoupon item) {

        holder.setText(R.id.item_ebox_coupon_price,item.getCouponLabel());
        holder.setText(R.id.item_ebox_coupon_condition,item.getCouponText());
        holder.setText(R.id.item_ebox_coupon_id,item.getCouponCode());
        holder.setText(R.id.item_ebox_coupon_name,item.getCouponName());
        holder.setText(R.id.item_ebox_coupon_time,item.getUsePeriod());

        holder.setOnClickListener(R.id.item_box_coupon,couponClickListener);
        // The coupon is stored as the row's tag so couponClickListener can tell which coupon was
        // tapped.
        holder.setTag(R.id.item_box_coupon,item);

        // Status 100 hides the state image and uses theme and darker text colors; 200 and 300
        // share the gray palette and show the already_use or expired image.
        switch (couponStatus) {
            case 100:
                holder.setVisible(R.id.item_ebox_coupon_state_img, false);

                holder.setBackgroundRes(R.id.item_ebox_coupon_l, R.mipmap.coupon_l);

                holder.setTextColorRes(R.id.item_ebox_coupon_rmb, R.color.box_theme_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_price, R.color.box_theme_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_condition, R.color.ebox_text_666666_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_id, R.color.ebox_text_999999_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_name, R.color.v4_cart_gray_333333);
                holder.setTextColorRes(R.id.item_ebox_coupon_time, R.color.ebox_text_999999_color);
                break;
            case 200:
                holder.setBackgroundRes(R.id.item_ebox_coupon_l, R.mipmap.coupon_s_l);
                holder.setImageResource(R.id.item_ebox_coupon_state_img, R.mipmap.already_use);
                holder.setVisible(R.id.item_ebox_coupon_state_img, true);

                holder.setTextColorRes(R.id.item_ebox_coupon_rmb, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_price, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_condition, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_id, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_name, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_time, R.color.ebox_text_cccccc_color);
                break;
            case 300:
                holder.setBackgroundRes(R.id.item_ebox_coupon_l, R.mipmap.coupon_s_l);
                holder.setImageResource(R.id.item_ebox_coupon_state_img, R.mipmap.expired);
                holder.setVisible(R.id.item_ebox_coupon_state_img, true);

                holder.setTextColorRes(R.id.item_ebox_coupon_rmb, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_price, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_condition, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_id, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_name, R.color.ebox_text_cccccc_color);
                holder.setTextColorRes(R.id.item_ebox_coupon_time, R.color.ebox_text_cccccc_color);
                break;
        }
    }

    /**
     * One handler for every row. Any exception while tracking, including a tag that is not a
     * BoxCoupon, is swallowed so the hint dialog still opens.
     */
    private View.OnClickListener couponClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                BoxCoupon coupon = (BoxCoupon) v.getTag();
                if (coupon != null) {
                    AnalyticsTracker.track(AnalyticsTracker.createEvent("couponscenter", "ygm.diandian.couponscenter.coupon.click")
                            .setYgm_action_type("1")
                            .setYgm_action_referrer(coupon.getCouponId())
                            .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
                }
            } catch (Exception e) {}

            // Shows the same hint for every coupon, with only a right button and no listener, so
            // the tap changes nothing on the coupon.
            new DialogBuilder(getActivity())
                    .buttonMode(0)
                    .rightText(getString(R.string.coupon_iknow))
                    .content(getString(R.string.ebox_coupon_hint))
                    .create().show();
        }
    };
}
