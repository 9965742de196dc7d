/*
 * Fragment that lists a user's coupons in a pull-to-refresh LRecyclerView and turns taps on them
 * into tracking events and navigation. couponType picks the data source: types 0, 1 and 2 page
 * through a REST endpoint with load-more, and type 5 fetches cart coupons once through an XML
 * request. In receive mode nothing is fetched; the caller's couponInfos are shown and
 * receiveCoupon claims them. Type, scene, query and receive mode are read by init, which hands
 * both lists to CouponAdapter wrapped in CouponWrapperAdapter, so the setters must run before
 * init. fetchData appends to those lists, and a pull-to-refresh clears them and restarts paging.
 */
package com.norterix.app.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.PromotionListActivity;
import com.norterix.app.decoration.DividerDecoration;
import com.norterix.app.exceptions.ServerDataErrorException;
import com.norterix.app.exceptions.ServerInternalErrorException;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.unionphone.UnavailableCouponDialog;
import com.norterix.entity.Errors;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CouponInfo;
import com.norterix.entity.model.ECoupon;
import com.norterix.entity.model.EPromotionProductsWithDim;
import com.norterix.entity.model.MyCouponBean;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.SafeToast;
import com.norterix.utils.XmlMessageWriter;
import com.norterix.utils.recycler.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponListFragment extends LazyLoadFragment implements View.OnClickListener, OnLoadMoreListener, UnavailableCouponDialog.CouponActionListener, Marker {

    ViewGroup rootView = null;
    LRecyclerView recyclerView = null;
    CouponAdapter couponAdapter;
    /**
     * True until load-more starts. It decides whether a finished request closes the loading dialog
     * and stops the refresh spinner, or updates the footer instead. A refresh sets it back to
     * true.
     */
    private boolean firstPage = true;
    /**
     * Selects data source and behaviour: 0, 1 and 2 are paged REST lists and 5 is cart coupons. 3
     * and 4 only change the tracking tag in openCommodityDetail, and 4 also removes the root
     * padding.
     */
    private int couponType = 0;
    private String query = "";
    private int pageSize = 10;
    CouponWrapperAdapter recyclerAdapter;
    int scene = 0;
    /**
     * Count of pages already loaded. The request asks for PageNo pageIndex + 1, so the first
     * request is page 1.
     */
    int pageIndex = 0;//网络请求第几页
    /**
     * coupons holds ECoupon rows for type 5; couponInfos holds CouponInfo rows for the paged and
     * receive modes.
     */
    ArrayList<ECoupon> coupons = new ArrayList<>();
    ArrayList<CouponInfo> couponInfos = new ArrayList<>();
    Context context;
    /**
     * Optional; fetchData only calls it when it is set.
     */
    CouponDescribeListener describeListener;
    /**
     * When true, fetchData does nothing, load-more and refresh are disabled, and taps on the
     * receive text claim a coupon.
     */
    boolean receiveMode;

    public void setDescribeListener(CouponDescribeListener describeListener) {
        this.describeListener = describeListener;
    }

    @Override
    public void onClick(View v) {
        // Tapping the empty placeholder repeats the request with the current paging state;
        // pageIndex is not reset.
        if (v.getId() == R.id.empty_layout)
            fetchData();
    }

    /**
     * Footer click handler installed when a later page fails. It shows the loading footer and
     * repeats the request. firstPage is still false then, so the result updates the footer rather
     * than the dialog.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);
            fetchData();
        }
    };

    @Override
    public void onLoadMore() {
        // Load-more is refused while the paged list holds fewer than pageSize (10) entries.
        if (couponInfos.size() < pageSize) {
            return;
        }
        // Set before the footer check, so every later response is treated as a footer page even if
        // this call returns early.
        firstPage = false;
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        // Prevents a second request while one is in flight or after the last page. In the error
        // state, only retryListener can restart loading.
        if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError
                || state == LoadingFooter.State.TheEnd) {
            return;
        }

        // The footer shows Loading before the request, so a second scroll to the bottom is
        // rejected by the check above.
        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, pageSize, LoadingFooter.State.Loading, null);

        fetchData();
    }

    public void setQuery(String query) {
        this.query = query;
    }

    @Override
    public View init(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The application context is kept and also returned by getContext, so later toasts and
        // exception messages use it. Before init runs it is null.
        context = getActivity().getApplicationContext();
        rootView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.fragment_couponlist, null, true);
        if (couponType == 4) {
            rootView.setPadding(0, 0, 0, 0);
        }
        recyclerView = findView(R.id.coupons);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Both lists are passed by reference, so fetchData can append to them and only needs to
        // notify the wrapper. Replacing a list after this point does not reach the adapter.
        couponAdapter = new CouponAdapter(getActivity().getApplicationContext(), coupons, couponInfos, scene, couponType, query);
        couponAdapter.setListener(this);
        couponAdapter.setCallback(this);
        recyclerAdapter = new CouponWrapperAdapter(couponAdapter);
        recyclerView.setAdapter(recyclerAdapter);
        // Type 2 gets its own text on the end-of-list footer.
        if (couponType == 2) {
            ((LoadingFooter) recyclerAdapter.getFooterView()).setfooterEndText("－以上是近半年已过期的优惠券－");
        }
        recyclerView.addItemDecoration(new DividerDecoration(context, R.drawable.emptydivider_recyclerview));
        // Only the paged REST types can load more. Type 5 and the others load once per fetch.
        if (couponType == 0 || couponType == 1 || couponType == 2) {
            recyclerView.setLoadMoreEnabled(true);
        } else {
            recyclerView.setLoadMoreEnabled(false);
        }
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // On refresh, the footer of a paged type is reset to Normal so onLoadMore is no
                // longer blocked by TheEnd or an error state. Paging then restarts from page 1
                // with both lists emptied.
                if (couponType == 0 || couponType == 1 || couponType == 2)
                    RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.Normal, null);
                firstPage = true;
                pageIndex = 0;
                coupons.clear();
                couponInfos.clear();
                recyclerAdapter.notifyDataSetChanged();
                fetchData();
            }
        });
        // Receive mode overrides the settings above, so this check must stay after them.
        if (receiveMode) {
            recyclerView.setLoadMoreEnabled(false);
            recyclerView.setPullRefreshEnabled(false);
        }
        findView(R.id.empty_layout).setOnClickListener(this);
        return rootView;
    }

    public void setCouponType(int couponType) {
        this.couponType = couponType;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public void setReceiveMode(boolean receiveMode) {
        this.receiveMode = receiveMode;
    }

    /**
     * Replaces the list reference only. The adapter keeps the list it got in init, so call this
     * before init.
     */
    public void setCouponInfos(ArrayList<CouponInfo> couponInfos) {
        this.couponInfos = couponInfos;
    }

    @Override
    public void setData() {

    }

    @Override
    public void setListener() {

    }

    private <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    private void stopRefresh() {
        recyclerView.refreshComplete();
    }

    @Override
    public void fetchData() {
        // In receive mode the list comes from setCouponInfos and is never fetched.
        if (receiveMode)
            return;

        // The local String couponType below shadows the field, so the switch reads
        // this.couponType. The QueryType sent is 1 for type 0, 2 for type 1 and 3 for type 2.
        if (couponType == 0 || couponType == 1 || couponType == 2) {
            androidx.collection.ArrayMap params = new androidx.collection.ArrayMap<>();

            String couponType = "100";
            int queryType = 1;
            switch (this.couponType) {
                case 2:
                    couponType = "300";
                    queryType = 3;
                    break;
                case 1:
                    couponType = "200";
                    queryType = 2;
                    break;
                default:
                    couponType = "100";
                    queryType = 1;
                    break;
            }
            params.put("CouponStatus", couponType);

            Log.d("pageindex", pageIndex + "");
            // Only the first page shows the blocking loading dialog; later pages use the footer.
            if (this.firstPage)
                DialogUtils.showLoading(getActivity());
            // PageNo is one-based: pageIndex 0 requests page 1, and pageIndex 2 requests page 3.
            RequestBuilder.with(this)
                    .setApiCode("api/user/Coupon/GetUserCoupons")
                    .addParam("QueryType", queryType)
                    .addParam("PageNo", pageIndex + 1)
                    .addParam("PageSize", pageSize)
                    .execute(new ResponseCallback<BaseResponseBean<MyCouponBean>>() {
                        @Override
                        public void onSuccess(BaseResponseBean<MyCouponBean> response) {
                            // The first page closes the dialog and the pull-to-refresh spinner.
                            // Later pages put the footer back to Normal so load-more can fire
                            // again.
                            if (firstPage) {
                                DialogUtils.dismissLoading();
                                stopRefresh();
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.Normal, null);
                            }

                            // Pages are appended; only a refresh clears the list.
                            couponInfos.addAll(response.getData().getCouponList());

                            // The end footer is never set on the first response, since pageIndex
                            // is still 0 then. After that it depends on the size of that page.
                            if (response.getData().getCouponList().size() < pageSize && pageIndex != 0) {
                                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.TheEnd, null);
                            }

                            // The describe listener gets the URL whenever a response carries a
                            // non-empty one, which can happen once per page.
                            if (describeListener != null && !TextUtils.isEmpty(response.getData().getCouponDescribeUrl()))
                                describeListener.onCouponDescribe(null, response.getData().getCouponDescribeUrl());

                            recyclerAdapter.notifyDataSetChanged();
                            // Counted only on success, so a failed page is requested again with
                            // the same PageNo on retry.
                            pageIndex += 1;
                            // The empty state is judged on the whole accumulated list, not on this
                            // page alone.
                            if (couponInfos.size() == 0)
                                showEmptyState();
                            else
                                showListState();

                        }

                        @Override
                        public void onError(Exception e, int errorCode) {
                            showServerErrorText(R.string.server_error_2, Errors.E_10001);
                            if (firstPage) {
                                DialogUtils.dismissLoading();
                                stopRefresh();
                            } else {
                                // A failed later page puts the footer in the error state with
                                // retryListener attached, which blocks onLoadMore until the footer
                                // is tapped.
                                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, pageSize, LoadingFooter.State.NetWorkError, retryListener);
                            }
                        }
                    });
        }

        // Type 5: cart coupons come from one XML request built from the session's city code, user
        // id and user name, with no paging.
        if (couponType == 5) {
            XmlMessageWriter writer = new XmlMessageWriter();
            writer.getHead().setMethod("norterix.mapi.coupon.cart.get");
            writer.getHead().setCityCode(Session.getInstance().getCityCode());
            writer.getHead().setUserId(Session.getInstance().getUserId());
            writer.getHead().setUserName(Session.getInstance().getUsername());
            String requestBody = writer.serialize(null);
            // The loading dialog is shown on every type 5 fetch, including pull-to-refresh.
            DialogUtils.showLoading(getActivity());
            ApiClient.postApiWithBody("norterix.mapi.coupon.cart.get", requestBody, new ApiCallback() {
                @Override
                public void onSuccess(Object t, ApiRequest.ApiHead head) {
                    stopRefresh();
                    String data = (String) t;
                    DialogUtils.dismissLoading();
                    try {
                        // A response code other than "1" is thrown here and caught by the generic
                        // handler below, which shows its message.
                        if (!"1".equals(head.getRspCode())) {
                            throw new ServerInternalErrorException(getContext());
                        }
                        if (t == null) {
                            throw new ServerDataErrorException(getContext());
                        } else {
                            JSONObject jsonObject = new JSONObject(data);
                            // A missing "Coupons" key throws JSONException, which shows a data error message.
                            JSONArray coupons = jsonObject.getJSONArray("Coupons");
                            // The local JSONArray shadows the coupons field, hence the explicit
                            // CouponListFragment.this.coupons. Each element is parsed with Gson
                            // and appended.
                            if (coupons.length() > 0)
                                for (int i = 0; i < coupons.length(); i++) {
                                    JSONObject jsonObjectCoupon = coupons.getJSONObject(i);
                                    ECoupon coupon = new Gson().fromJson(jsonObjectCoupon.toString(), ECoupon.class);
                                    CouponListFragment.this.coupons.add(coupon);
                                }
                            recyclerAdapter.notifyDataSetChanged();
                            // Here the empty state follows this response's array length rather
                            // than the accumulated list.
                            if (coupons.length() == 0)
                                showEmptyState();
                            else
                                showListState();
                        }
                    } catch (JSONException e) {
                        // The JSONException is replaced by a ServerDataErrorException only to show
                        // that exception's message.
                        try {
                            throw new ServerDataErrorException(getContext());
                        } catch (ServerDataErrorException e1) {
                            e1.printStackTrace();
                            showShortText(e1.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        showShortText(e.getMessage());
                    }
                }

                @Override
                public void onError(Exception e, int ret) {
                    stopRefresh();
                    DialogUtils.dismissLoading();
                    showServerErrorText(R.string.server_error_2, Errors.E_10001);
                }
            });
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * 获取可用商品
     */
    public void loadSettleCommodities(final ECoupon coupon) {
        androidx.collection.ArrayMap params = new androidx.collection.ArrayMap<>();
        // Without a category id nothing is requested and no dialog appears.
        if (TextUtils.isEmpty(coupon.getCategoryId()))
            return;
        params.put("CategoryId", coupon.getCategoryId());
        DialogUtils.showLoading(getActivity());
        ApiClient.postApiWithObject("norterix.mapi.coupon.settle.commodity.get", params, new ApiCallback() {

            @Override
            public void onSuccess(Object t, ApiRequest.ApiHead head) {
                handleSettleCommodities((EPromotionProductsWithDim) t, head);
            }

            @Override
            public void onError(Exception e, int ret) {
                DialogUtils.dismissLoading();
                showServerErrorText(R.string.server_error_2, Errors.E_10001);
            }

            /**
             * 处理结算页优惠券的可用商品
             */
            private void handleSettleCommodities(EPromotionProductsWithDim data, ApiRequest.ApiHead head) {
                DialogUtils.dismissLoading();
                try {
                    // The dialog is already dismissed, so each failed check below shows the exception message.
                    // The count passed on is always at least 1.
                    if (!"1".equals(head.getRspCode())) {
                        throw new ServerInternalErrorException(getContext());
                    }
                    if (data == null) {
                        throw new ServerDataErrorException(getContext());
                    }
                    if (data.getCommoditys() == null) {
                        throw new ServerDataErrorException(getContext());
                    }
                    if (data.getCommoditys().size() <= 0) {
                        throw new ServerDataErrorException(getContext());
                    }
                    showSettleDialog(coupon, data, data.getCommoditys().size());
                } catch (ServerInternalErrorException e) {
                    e.printStackTrace();
                    showShortText(e.getMessage());
                } catch (ServerDataErrorException e) {
                    e.printStackTrace();
                    showShortText(e.getMessage());
                }
            }
        });
    }

    /**
     * 显示不可用优惠券弹出层
     *
     * @param coupon       单个优惠券信息
     * @param data         推广商品信息
     * @param queryAmountt 可用商品数量
     */
    public void showSettleDialog(ECoupon coupon, EPromotionProductsWithDim data, int queryAmountt) {
        // queryAmountt is the commodity count passed from handleSettleCommodities.
        UnavailableCouponDialog dialog = new UnavailableCouponDialog(getActivity(), scene, queryAmountt, data, coupon);
        dialog.setCouponActionListener(this);
        dialog.show();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // The dialog width is set to five sixths of the screen width, for example 900 px on a 1080
        // px screen. The attributes are only applied at the end, after show.
        lp.width = 5 * dm.widthPixels / 6;
        // Cancelling the dialog sends a close tracking event with the coupon id and code.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.unavailable.close")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(coupon.getCouponId())
                        .setYgm_action_coupon_code(coupon.getCouponCode()));
            }
        });
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onCouponSkipped(Object type, ECoupon coupon) {

    }

    @Override
    public void onGoCollect(Object type, ECoupon coupon) {
        EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.settle.coupons.unavailable.gotocollect")
                .setYgm_action_type("1")
                .setYgm_action_referrer(coupon.getCouponId())
                .setYgm_action_coupon_code(coupon.getCouponCode()));
        //到领劵界面
        PromotionListActivity.startByCoupon(mActivity, coupon.getCouponCode());
    }

    public void onCouponClick(View view) {
        // In receive mode, a tap on the receive text carries an Integer position tag and claims
        // that coupon. Other taps fall through to the type checks below.
        if (receiveMode) {
            if (view.getId() == R.id.receive_coupons_text) {
                int pos = (int) view.getTag();
                receiveCoupon(pos);
                return;
            }
        }

        if (couponType == 5) {
            // For type 5 the tag is an ECoupon. Its id is stored as the session keyword and the
            // activity finishes.
            ECoupon coupon = (ECoupon) view.getTag();
            //真实点击
            EPlusTracker.trackAndSend(EPlusTracker.createCartEvent("ygm.cart.coupon.click")
                    .setYgm_action_type("1")
                    .setYgm_action_tag("1")
                    .setYgm_action_referrer(coupon.getCouponId())
                    .setYgm_action_referrer_tag(coupon.getCouponCode()));
            Session.getInstance().setKeyword(coupon.getCouponId());
            getActivity().finish();
        } else if (couponType == 0) {
            // For type 0 the tag is a CouponInfo. The click is tracked first, then the status
            // string picks a destination: "113" and "60" open promotion lists, "111" opens the
            // commodity detail and "112" opens the category results. Any other status is only
            // tracked.
            CouponInfo info = (CouponInfo) view.getTag();
            EPlusTracker.trackAndSend(EPlusTracker.createMyCouponEvent("ygm.mycoupon.click")
                    .setYgm_action_tag(info.getCouponCode())
                    .setYgm_action_referrer(info.getCouponId())
                    .setYgm_action_coupon_code(info.getCouponCode()));
            if ("113".equals(info.getCouponStatus())) {
                PromotionListActivity.startByCoupon(mActivity, info.getCouponCode());
            } else if ("111".equals(info.getCouponStatus())) {
                // An empty commodity or category id ends the branch after tracking, with no
                // navigation.
                if (TextUtils.isEmpty(info.getCommodityId()))
                    return;
                // The primary tracking extras record the source page and coupon code before the
                // detail screen opens.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.mycoupon").setPrimaryExt(7, info.getCouponCode());
                UIGoodDetailsFour.launch(mActivity, info.getCommodityId());
            } else if ("112".equals(info.getCouponStatus())) {
                if (TextUtils.isEmpty(info.getCategoryId()))
                    return;
                CategoryResultAndSearchResultActivity.startWithCategory(mActivity, info.getCategoryId());
            } else if ("60".equals(info.getCouponStatus())) {
                PromotionListActivity.startByCouponBatch(mActivity, info.getCouponCode(), info.getCouponBatch(), info.getCouponStatus());
            }
        }
    }

    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        findView(R.id.empty_layout).setVisibility(View.VISIBLE);
    }

    private void showListState() {
        recyclerView.setVisibility(View.VISIBLE);
        findView(R.id.empty_layout).setVisibility(View.GONE);
    }

    public void openCommodityDetail(ECoupon coupon) {
        // Nothing happens, not even tracking, when the coupon has no commodity id.
        if (!TextUtils.isEmpty(coupon.getCommodityId())) {
            EPlusTracker.trackAndSend(EPlusTracker.createUnavailableCouponsEvent(coupon.getCouponId(), coupon.getCouponCode()));
            String tag = "page.cart.couponlist";
            // Types 3 and 4 are tagged as settle lists; all other types are tagged as cart lists.
            if (couponType == 4 || couponType == 3) {
                tag = "page.settle.couponlist";
            }
            BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, tag).setPrimaryExt(7, coupon.getCouponCode());
            UIGoodDetailsFour.launch(mActivity, coupon.getCommodityId());
        }
    }

    public interface CouponDescribeListener {
        public void onCouponDescribe(String describe, Object url);
    }

    /**
     * Claims the coupon batch at position pos of couponInfos. Success requires the host activity
     * to be UIGoodDetailsFour, since it is cast to mark the code as received.
     */
    private void receiveCoupon(final int pos) {
        final CouponInfo info = couponInfos.get(pos);
        RequestBuilder.with(this)
                .setApiCode("api/user/Coupon/GetCouponsByBatch")
                .addParam("BatchNo", info.getCouponBatch())
                .execute(new ResponseCallback<BaseResponseBean>() {
                    @Override
                    public void onSuccess(BaseResponseBean response) {
                        if (response.isSuccessful()) {
                            SafeToast.show(getContext(), "领取成功");
                            ((UIGoodDetailsFour) getActivity()).markCouponReceived(info.getCouponCode());
                            // The wrapper position is pos + 1, so item 0 is notified at position
                            // 1. The payload lets the row be rebound partially.
                            recyclerAdapter.notifyItemChanged(pos + 1, "receive_success");
                        } else {
                            // A failed claim shows the server's message and leaves the row
                            // unchanged.
                            SafeToast.show(getContext(), response.getMessage());
                        }
                    }

                    @Override
                    public void onError(Exception e, int errorCode) {
                        showServerErrorText(R.string.server_error_2, Errors.E_10001);
                    }
                });
    }
}
