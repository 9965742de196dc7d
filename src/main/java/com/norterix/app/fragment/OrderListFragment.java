/*
 * Shows the orders of one kind as a paged list with pull-to-refresh and load-more. It falls back
 * to a grid of recommended products when the first page is empty, and to an error view when a
 * request fails. LazyLoadFragment calls fetchData once the fragment is visible, and that requests
 * page 1. pageIndex holds the next page to request and totalPages the page count from the first
 * page's reply; refresh resets both, clears the adapter and bumps loadGeneration so load-more
 * replies already in flight are dropped. Recommended products are cached on the hosting
 * OrderListActivity and are fetched only while that cache is null.
 */
package com.norterix.app.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.adapter.OrderListAdapter;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.Errors;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CommodityBean;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.GuessYouLikeBean;
import com.norterix.entity.model.OrderListDetailEntity;
import com.norterix.entity.model.OrderListEntity;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.TimeLogger;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 订单列表
 */
public class OrderListFragment extends LazyLoadFragment implements OrderListAdapter.OrderRefreshListener {

    /**
     * Read from the INDEX argument; it is sent as the OrderKind string in every list request and
     * is also handed to the adapter.
     */
    private int orderKind = 0; // 订单类型
    /**
     * Starts at 1 and is bumped after each non-empty page, so it always names the page to request
     * next; failed or empty replies leave it unchanged.
     */
    private int pageIndex = 1; // 分页
    /** Bumped by refresh() so load-more replies sent before it are ignored. */
    private int loadGeneration = 0;
    /**
     * Zero until the first page succeeds and reset to zero by refresh; only loadOrders sets it,
     * and while it is zero onLoadMore's check fails and the footer shows the end.
     */
    private int totalPages = 0; // 总页数
    private LRecyclerView recyclerView; // RecyclerView实例
    private LRecyclerViewAdapter wrapperAdapter = null;
    private OrderListAdapter orderAdapter; // 适配器实例
    /**
     * Set through onOrdersChanged by the adapter. It is consumed in onResume so the list reloads
     * once on return.
     */
    private boolean needsRefresh = false; // 是否页面重新返回，发起刷新
    /**
     * Backing list handed to the adapter; the fragment changes it only through the adapter's
     * addOrders and clearOrders.
     */
    private ArrayList<OrderListDetailEntity> orders = new ArrayList<>();

    /**
     * Stores the kind under the INDEX key that onCreate reads back.
     */
    public static OrderListFragment newInstance(int kind) {
        OrderListFragment fragment = new OrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("INDEX", kind);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments orderKind stays 0.
            orderKind = getArguments().getInt("INDEX");
            TimeLogger.logTagged("order", "oncreate--run" + orderKind);
        }
    }

    @Override
    public void fetchData() {
        TimeLogger.logTagged("order", "fetchData--run" + orderKind);
        loadOrders();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 at most once per change reported through onOrdersChanged, because
        // the flag is cleared right after.
        if (needsRefresh) {
            TimeLogger.logTagged("order", "onResume--run" + orderKind);
            refresh();
            needsRefresh = false;
        }
    }

    @Override
    public void setData() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view goes into the inherited view field, which initRecyclerView and the
        // other view lookups read, so it must be set first.
        view = inflater.inflate(R.layout.fragment_order_list, container, false);
        TimeLogger.logTagged("order", "init--run" + orderKind);
        initRecyclerView();
        return view;
    }

    /**
     * 初始化RecyclerView及其组件
     */
    private void initRecyclerView() {
        emptyLayout = view.findViewById(R.id.list_empty_layout);
        recyclerView = view.findViewById(R.id.recycler_list_order);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter shares the orders list, and this fragment is registered to hear when orders
        // change.
        orderAdapter = new OrderListAdapter(getActivity(), orders, orderKind);
        orderAdapter.setRefreshListener(this);
        // The wrapper adapter is what gets set on the LRecyclerView, and the refresh and load-more
        // listeners below are registered on that LRecyclerView.
        wrapperAdapter = new LRecyclerViewAdapter(orderAdapter);
        recyclerView.setAdapter(wrapperAdapter);
        recyclerView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                TimeLogger.logTagged("order", "onRefresh--run");
                refresh();
            }

        });

        // 分页加载监听器
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void onLoadMore() {

                // A scroll is ignored while a page is loading or while the footer shows a network
                // error; in the error state only the footer's retry listener requests the page
                // again.
                LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
                if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
                    TimeLogger.logTagged("order", "正在加载更多，waitting");
                    return;
                }

                // With a page count of 3 the first reply leaves pageIndex at 2, so pages 2 and 3
                // load here; after page 3 pageIndex is 4, which is past 3, so the footer switches
                // to TheEnd.
                if (pageIndex <= totalPages) {
                    TimeLogger.logTagged("order", "onLoadMore--run");
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                            LoadingFooter.State.Loading, null);
                    loadMoreOrders();
                } else {
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                            LoadingFooter.State.TheEnd, null);
                }

            }
        });

    }

    /** 刷新结束，回调、回收加载视图 */
    private void finishRefresh() {
        // Ends the pull-to-refresh header animation; each path that finishes a first-page load
        // calls it.
        recyclerView.refreshComplete();
    }

    /**
     * 显示空布局及猜你喜欢列表
     */
    private void showGuessList() {
        // The grid gets a fixed height of 225 dp per row with two items per row, computed as n/2 +
        // n%2; five products give 2 + 1 = 3 rows, that is 675 dp.
        RecyclerView rvGuessRecommend = view.findViewById(R.id.item_cart_guess_gv);
        if (((OrderListActivity) getActivity()).getCommodities() != null) {
            if (((OrderListActivity) getActivity()).getCommodities().size() > 0) {
                int row = ((OrderListActivity) getActivity()).getCommodities().size() / 2 + ((OrderListActivity) getActivity()).getCommodities().size() % 2;
                rvGuessRecommend.getLayoutParams().height = DensityHelper.getInstance(mActivity).dp2px(225.0F) * row;
            }
        }

        // The empty layout replaces both the list and the error view, if one was inflated.
        emptyLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }

        // The empty-state button sends a change_activity broadcast with ActivityCode 0 and
        // IsFromMain false, opens MainActivity and finishes the host activity.
        this.view.findViewById(R.id.btnEmpty_order_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", false);
                intent.putExtras(bundle);
                mActivity.sendBroadcast(intent);
                Redirect(MainActivity.class);
                getActivity().finish();
            }
        });

        // 设置网格布局
        rvGuessRecommend.setLayoutManager(new GridLayoutManager(mActivity, 2));
        // The grid binds the commodity list cached on OrderListActivity, which the callers have
        // already checked is non-null.
        rvGuessRecommend.setAdapter(new CommonAdapter<CommodityBean>(mActivity,
                R.layout.item_cart_guess_commodity, ((OrderListActivity) getActivity()).getCommodities()) {
            @Override
            public void convert(ViewHolder holder, CommodityBean bean) {
                // 为整个商品项添加点击监听器
                holder.setTag(R.id.cart_swap_item, bean.getCommodityId());
                // The commodity id is stored as the item view's tag and read back from the clicked
                // view, which then opens the product detail and records the tracking event.
                holder.setOnClickListener(R.id.cart_swap_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGoodsDetail((String) v.getTag());
                        trackBuyAgain((String) v.getTag());
                    }
                });

                // 商品图片
                ((SimpleDraweeView) holder.getView(R.id.item_cart_guess_pic)).setImageURI(bean.getSmallPic());
                // 商品名称
                holder.setText(R.id.item_cart_guess_gooods_name, bean.getCommodityName());
                // 商品价格
                String commodityPrice = "¥" + PriceFormatter.formatPrice(Float.valueOf(bean.getSellPrice()));
                // If the formatted price ends in two decimals, "¥12.50" (length 6) gets three
                // spans: the ¥ sign at 0 to 1, "12" at 1 to 3 in the price style, and ".50" at 3
                // to 6 in the smaller style.
                SpannableStringBuilder commodityPriceStyle = new SpannableStringBuilder();
                commodityPriceStyle.append(commodityPrice);
                commodityPriceStyle.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                        0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                commodityPriceStyle.setSpan(new TextAppearanceSpan(mActivity, R.style.CartPriceTextStyle),
                        1, commodityPrice.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                commodityPriceStyle.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                        commodityPrice.length() - 3, commodityPrice.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) holder.getView(R.id.item_cart_guess_now_price)).setText(commodityPriceStyle);

                // The add-to-cart button in the shared item layout is hidden in this grid.
                holder.setVisible(R.id.item_cart_guess_goods_cartbtn, false);

                // 市场原价
                holder.setText(R.id.item_cart_marketprice_text, "¥" + bean.getOriginalPrice());
                // OR-ing STRIKE_THRU_TEXT_FLAG into the existing paint flags crosses out the
                // market price and keeps the flags already set.
                if (((TextView) holder.getView(R.id.item_cart_marketprice_text)).getPaint() != null) {
                    ((TextView) holder.getView(R.id.item_cart_marketprice_text)).getPaint().setFlags(((TextView) holder.getView(R.id.item_cart_marketprice_text)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }

                // The market price text is always set; this flag only chooses between the normal
                // color resource and the one named invisible.
                if (bean.isShowOriginalPrice()) {
                    // 原价颜色
                    holder.setTextColor(R.id.item_cart_marketprice_text,
                            ColorUtils.getColor(mActivity, R.color.ebox_commodity_marketprice_color));
                } else {
                    holder.setTextColor(R.id.item_cart_marketprice_text,
                            ColorUtils.getColor(mActivity, R.color.ebox_commodity_marketprice_color_invisible));
                }

            }
        });
    }

    /**
     * Records a user-center event with action type 1 and the clicked commodity id, then sends it.
     */
    private void trackBuyAgain(String commodityId) {
        // 引入EPlus行为轨迹
        EPlus plus = EPlusTracker.createUserCenterEvent("ygm.usercenter.order.allbuy");
        plus.setYgm_action_type("1").setYgm_action_commdity_id(commodityId);
        EPlusTracker.trackAndSend(plus);
    }

    /**
     * 重置分页并重新加载订单
     */
    private void refresh() {
        // The generation is bumped before the new request, so any load-more reply still in flight
        // sees a mismatch and is dropped; first-page replies from loadOrders are not checked
        // against the generation.
        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
        loadGeneration++;
        pageIndex = 1;
        totalPages = 0;
        orderAdapter.clearOrders();
        loadOrders();
    }

    /** 打开商品详情 */
    private void openGoodsDetail(String commodityId) {
        // Tracking context is reset and set to the user order page before the product detail
        // screen is launched.
        BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "page.userorder");
        UIGoodDetailsFour.launch(mActivity, commodityId);
    }

    /**
     * 加载订单列表
     */
    private void loadOrders() {
        // The loading dialog opened here is dismissed on every reply path; when the page is empty,
        // loadGuessRecommend dismisses it.
        DialogUtils.showLoading(getActivity());
        ApiRequest request = null;
        // The request head carries the page number and a page size of 10, and the body carries the
        // order kind as a string.
        try {
            request = new ApiRequest();
            request.getHead().setApiCode("norterix.mapi.v4.order.list.get");
            request.getHead().setPageNo(pageIndex);
            request.getHead().setPageSize(10);
            request.getBody().put("OrderKind", "" + orderKind);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postApiWithBody("norterix.mapi.v4.order.list.get", request.toJsonString(), new ApiCallback<OrderListEntity>() {
            @Override
            public void onSuccess(OrderListEntity resultModel, ApiRequest.ApiHead head) {
                handleResponse(resultModel, head);
            }

            @Override
            public void onError(Exception exception, int code) {
                showServerErrorText(R.string.server_error_2, Errors.E_2);
                DialogUtils.dismissLoading();
                finishRefresh();
                showErrorView();
            }

            public void handleResponse(OrderListEntity result, ApiRequest.ApiHead head) {

                // A response code of 1 counts as success; any other code shows the server error
                // text and the error view.
                if ("1".equals(head.getRspCode())) {
                    // 获取box入口信息
                    ((OrderListActivity)getActivity()).showBoxEntry(result.getBoxInfo());

                    // 获取订单列表数据
                    if (result.getOrders() != null && result.getOrders().size() > 0) {
                        // The page count is taken only from first-page replies, so it is set again
                        // after each refresh.
                        totalPages = head.getPageCount();
                        pageIndex++;
                        showListView();
                        orderAdapter.addOrders(result.getOrders());
                        DialogUtils.dismissLoading();
                        finishRefresh();
                    } else {
                        // An empty first page switches to the recommendation fallback, which also
                        // finishes the dialog and the refresh header.
                        loadGuessRecommend();
                    }
                } else {
                    DialogUtils.dismissLoading();
                    finishRefresh();
                    showServerErrorText(R.string.server_error_3, Errors.E_1);
                    showErrorView();
                }
            }
        });
    }

    /** 加载更多数据 */
    private void loadMoreOrders() {
        // The generation is captured when the request is sent, so both callbacks can tell whether
        // refresh ran while it was in flight.
        final int generation = loadGeneration;
        ApiRequest request = null;
        try {
            request = new ApiRequest();
            request.getHead().setApiCode("norterix.mapi.v4.order.list.get");
            request.getHead().setPageNo(pageIndex);
            request.getHead().setPageSize(10);
            request.getBody().put("OrderKind", "" + orderKind);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ApiClient.postApiWithBody("norterix.mapi.v4.order.list.get", request.toJsonString(), new ApiCallback<OrderListEntity>() {
            @Override
            public void onSuccess(OrderListEntity resultModel, ApiRequest.ApiHead head) {
                // A reply sent before a refresh would append an old page to the cleared list, so
                // it is discarded.
                if (generation != loadGeneration) {
                    return;
                }
                handleResponse(resultModel, head);
            }

            @Override
            public void onError(Exception exception, int code) {
                if (generation != loadGeneration) {
                    return;
                }
                showServerErrorText(R.string.server_error_2, Errors.E_2);
                // The NetWorkError footer carries retryListener, and onLoadMore ignores scrolls in
                // this state.
                RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                        LoadingFooter.State.NetWorkError, retryListener);
            }

            // Only reached after the generation check in onSuccess, so a reply handled here
            // belongs to the current list.
            public void handleResponse(OrderListEntity result, ApiRequest.ApiHead head) {
                if ("1".equals(head.getRspCode())) {
                    // An empty page marks the end of the list without bumping pageIndex.
                    if (result.getOrders() != null && result.getOrders().size() > 0) {
                        RecyclerViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                        pageIndex++;
                        orderAdapter.addOrders(result.getOrders());
                        DialogUtils.dismissLoading();
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                                LoadingFooter.State.TheEnd, null);
                    }
                } else {
                    // A non-success code is treated like a network error, so the footer offers a
                    // retry of the same page.
                    RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                            LoadingFooter.State.NetWorkError, retryListener);
                    showServerErrorText(R.string.server_error_3, Errors.E_1);
                }
            }
        });
    }

    /** 重试点击的监听器 */
    private View.OnClickListener retryListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // pageIndex was not bumped on failure, so this asks for the same page again.
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10,
                    LoadingFooter.State.Loading, null);
            loadMoreOrders();
        }
    };

    /** 加载猜你喜欢商品 */
    private void loadGuessRecommend() {
        // Reuses the commodities cached on the activity and makes the network request only while
        // the cache is null.
        if (((OrderListActivity)getActivity()).getCommodities() != null) {
            DialogUtils.dismissLoading();
            showGuessList();
        } else {
            TimeLogger.logTagged("order", "请求了大家都在数据");
            // 请求热搜词(猜你喜欢)
            RequestBuilder.with(mActivity)
                    .setApiCode("api/commodityapi/Commodity/GetGuessRecommentCommodity")
                    .setPaused(true)
                    .addParam("GuessRecommendType", 2)
                    .setShowLoading(false)
                    .execute(new ResponseCallback<BaseResponseBean<GuessYouLikeBean>>() {


                        // A failed recommendation request shows the error view instead of the
                        // empty layout.
                        @Override
                        public void onError(Exception exception, int code) {
                            DialogUtils.dismissLoading();
                            showServerErrorText(R.string.server_error_2, Errors.E_2);
                            finishRefresh();
                            showErrorView();
                        }

                        @Override
                        public void onSuccess(BaseResponseBean<GuessYouLikeBean> result) {
                            DialogUtils.dismissLoading();
                            finishRefresh();
                            // A successful reply with a null or empty commodity list only closes
                            // the dialog and the header; no view is shown or hidden.
                            if (result.isSuccessful()) {
                                if (result.getData() != null && result.getData().getCommodityList() != null) {
                                    if (result.getData().getCommodityList().size() > 0) {
                                        ((OrderListActivity)getActivity()).setCommodities(result.getData().getCommodityList());
                                        showGuessList();
                                    }
                                }
                            } else {
                                showErrorView();
                                showLongText(result.getMessage());
                            }
                        }

                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels outstanding requests by their api codes when the view goes away.
        ApiClient.cancelRequest("norterix.mapi.v4.order.list.get");
        ApiClient.cancelRequest("norterix.mapi.v4.commodity.alltobuy.get");
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onOrdersChanged(boolean needsRefresh) {
        this.needsRefresh = needsRefresh;
    }

    /**
     * Stays null until the first error, when it is inflated from the ViewStub; this is why the
     * other views null-check it.
     */
    LinearLayout errorView;
    private ScrollView emptyLayout;

    private void showErrorView() {
        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // A ViewStub can be inflated only once, so later calls just show the view that already
        // exists.
        if (errorView == null) {
            ViewStub viewStub = view.findViewById(R.id.empty_viewstub);
            errorView = (LinearLayout) viewStub.inflate();
        } else {
            errorView.setVisibility(View.VISIBLE);
        }
        // Tapping retry records a network-interruption event and reloads from page 1.
        errorView.findViewById(R.id.failed_refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // EPlus 轨迹
                EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());
                refresh();
            }
        });
    }

    /**
     * Shows the list and hides both the empty layout and any inflated error view.
     */
    private void showListView() {
        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }


}
