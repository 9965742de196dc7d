/*
 * Shows the commodities that a promotion or a coupon applies to, as a paged grid with sort tabs, a
 * right-hand category drawer and a row of removable filter chips. One of three static starters
 * records the mode in a static flag and launches the screen. onCreate copies that flag and the
 * intent ids into requestBody, then loadCommodities fetches page 1, from the promotion API or from
 * the coupon-batch endpoint when couponStatus is "60", and applyPageResult either replaces
 * promotionData or appends to it. Sort tabs, drawer close, chip removal, pull-to-refresh and
 * load-more each set pageNo, sortType or selectedCategoryIds and then call loadCommodities again.
 * After each response the chip row and drawer are rebuilt from the categories in promotionData,
 * and a separate tip request fills the banner above the list.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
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
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EGradualTextView;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.PromotionTipEntity;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CategoryEntity;
import com.norterix.entity.model.Commodity;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.PromotionBodyBean;
import com.norterix.entity.model.PromotionListEntity;
import com.norterix.entity.model.PromotionListRequestBody;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CartFlyAnimUtil;
import com.norterix.utils.CartRequests;
import com.norterix.utils.CartUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.SpanUtils;
import com.norterix.utils.TimeLogger;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PromotionListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
    private TabLayout.Tab priceTab, salesTab, newTab;
    private TabLayout tabLayout;
    private View filterLayout;
    private RecyclerView filterRecycler;
    private LRecyclerView commodityList;
    private View emptyView;
    private TextView emptyActionText;
    private ImageView emptyIcon;
    private TextView emptyDescText;
    private View topButton;
    private TextView cartNumText;
    private DrawerLayout drawerLayout;
    private RecyclerView categoryRecycler;
    private TextView promotionTipText;
    private LinearLayout promotionTipLayout;
    private String TAG = "Kiro 促销活动列表 v4.2";

    private CommonAdapter<CategoryEntity> filterAdapter;
    private CommonAdapter<CategoryEntity> categoryAdapter;
    private CommonAdapter<Commodity> commodityAdapter;
    private LRecyclerViewAdapter commodityListAdapter;

    /**
     * Ids of the categories chosen in the drawer, at most five. The drawer highlights, the chip
     * row and both request bodies all read this one list.
     */
    private ArrayList<String> selectedCategoryIds = new ArrayList<>();

    private View refreshButton;
    /**
     * 促销活动模式（false:优惠卷模式）
     */
    private static boolean isPromotionMode = true;
    /**
     * This instance's own copy of the static mode flag. The static field is shared by every
     * instance, so onResume writes this copy back to it.
     */
    private boolean promotionMode = true;
    private int componentType = 1;         //组件类型，同时作为列表列数
    /**
     * 优惠卷的状态（"60" 时按券批次请求）
     */
    private String couponStatus = "";

    /**
     * Sets the static mode flag before starting the activity, because readIntentExtras copies the
     * flag when the new instance is created. The id travels as the promotionId extra and ends up
     * in requestBody.
     */
    public static void startByPromotion(Context context, String promotionId) {
        Intent intent = new Intent(context, PromotionListActivity.class);
        intent.putExtra("promotionId", promotionId);
        isPromotionMode = true;
        context.startActivity(intent);
    }

    /**
     * Coupon mode: the id goes in as couponId and becomes requestBody's coupon code, and tip
     * requests are keyed by CouponCode. No couponStatus extra is passed, so couponStatus stays
     * null and loading uses the promotion API path.
     */
    public static void startByCoupon(Context context, String couponId) {
        Intent intent = new Intent(context, PromotionListActivity.class);
        intent.putExtra("couponId", couponId);
        isPromotionMode = false;
        context.startActivity(intent);
    }

    /**
     * This is the only starter that passes couponStatus. With the value "60", loadCommodities uses
     * the coupon-batch endpoint and builds searchBody from the CouponBatch extra. Any other status
     * falls back to the promotion API with the coupon code.
     */
    public static void startByCouponBatch(Context context, String couponId, String couponBatch, String couponStatus) {
        Intent intent = new Intent(context, PromotionListActivity.class);
        intent.putExtra("couponId", couponId);
        intent.putExtra("CouponBatch", couponBatch);
        intent.putExtra("couponStatus", couponStatus);
        isPromotionMode = false;
        context.startActivity(intent);
    }

    /**
     * Returns 0; the layout is applied by the direct setContentView call in onCreate instead.
     */
    @Override
    protected int getLayoutResId() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_list);
        // The order of these calls matters. readIntentExtras fills requestBody before
        // loadPromotionTip reads its ids. findViews must run before setupViews wires listeners and
        // adapters. loadCommodities comes last because it uses commodityList and commodityAdapter.
        readIntentExtras();
        loadPromotionTip();
        setupTitleBar();
        findViews();
        setupViews();

        loadCommodities();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels any in-flight promotion list request and puts the footer back to Normal.
        // onLoadMore ignores calls while the footer shows Loading, so a cancelled request that
        // left it in that state would stop further paging.
        ApiClient.cancelRequest("norterix.mapi.v4.promotion.commoditylist.get");
        RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
    }

    private void readIntentExtras() {
        // Defaults to 1 when no GoodListSort extra is given. In onSortTabSelected a value of 1
        // makes the first tap on the price tab choose ascending order (2).
        sortType = getIntent().getIntExtra("GoodListSort", 1);
        couponStatus = getIntent().getStringExtra("couponStatus");
        // Snapshot of the static flag, taken before any other launch can change it.
        promotionMode = isPromotionMode;
        requestBody.setPromotionId(getIntent().getStringExtra("promotionId"));
        requestBody.setCouponCode(getIntent().getStringExtra("couponId"));
    }

    private void setupTitleBar() {
        // Tapping the title scrolls the list back to the first item, the same as the top button
        // (see onClick).
        $(R.id.imgview_back).setOnClickListener(this);
        $(R.id.txt_titmain).setOnClickListener(this);
        ((TextView) $(R.id.txt_titmain)).setText("适用商品");
    }

    private void findViews() {
        tabLayout = (TabLayout) $(R.id.activity_promotion_list_tabLayout);
        filterLayout = $(R.id.activity_promotion_list_filter_layout);
        filterRecycler = (RecyclerView) $(R.id.activity_promotion_list_filter_recycler);
        commodityList = (LRecyclerView) $(R.id.activity_promotion_list_recyclerView);
        emptyView = $(R.id.activity_promotion_list_empty_view);
        emptyActionText = (TextView) $(R.id.activity_promotion_list_empty_tv);
        emptyIcon = (ImageView) $(R.id.activity_promotion_list_empty_view_icon);
        emptyDescText = (TextView) $(R.id.activity_promotion_list_empty_view_tv);
        topButton = $(R.id.activity_promotion_list_top_btn);
        cartNumText = (TextView) $(R.id.activity_promotion_list_cart_num);
        drawerLayout = (DrawerLayout) $(R.id.activity_promotion_list_drawer_layout);
        categoryRecycler = (RecyclerView) $(R.id.activity_promotion_list_right_recycler_view);
        promotionTipText = (TextView) $(R.id.activity_promotion_promotion_liner_tv);
        promotionTipLayout = (LinearLayout) $(R.id.activity_promotion_promotion_liner);
        // Retry button on the full-page failure view. That view is shown when page 1 fails with
        // error 10001.
        refreshButton = findViewById(R.id.failed_refresh);
        refreshButton.setOnClickListener(this);
    }

    private void setupViews() {
        // The grid starts with componentType 1, which is a single column. The first successful
        // coupon-batch page replaces this layout manager with one whose span count is the server's
        // component type.
        commodityList.setLayoutManager(new GridLayoutManager(mActivity, componentType));
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(layoutManager);
        // The chip row and the drawer grid are both first bound to the category list of the empty
        // initial promotionData. After each response they get fresh data through setDatas.
        filterRecycler.setAdapter(filterAdapter = new CommonAdapter<CategoryEntity>(mActivity, R.layout.item_promotion_filer, promotionData.getCategories()) {
            @Override
            public void convert(ViewHolder holder, CategoryEntity categoryEntity) {
                bindFilterItem(holder, categoryEntity);
            }
        });
        categoryRecycler.setLayoutManager(new GridLayoutManager(mActivity, 3));
        // Creates commodityAdapter. loadCommodities and showEmptyState use it, so it must exist
        // before the first load.
        refreshCommodityAdapter();
        categoryRecycler.setAdapter(categoryAdapter = new CommonAdapter<CategoryEntity>(mActivity, R.layout.item_promotion_category, promotionData.getCategories()) {
            @Override
            public void convert(ViewHolder holder, CategoryEntity categoryEntity) {
                bindCategoryItem(holder, categoryEntity);
            }
        });

        // The sales tab is coloured green by hand. It is added first and so starts out selected,
        // while the selection listener that normally colours tabs is only registered further down.
        View salesTabView = createPriceTabView("销量", false);
        TextView item_tab_price_text = (TextView) (salesTabView.findViewById(R.id.item_tab_price_text));
        item_tab_price_text.setTextColor(ColorUtils.getColor(mActivity, R.color.v4_base_green2));
        salesTab = tabLayout.newTab().setCustomView(salesTabView);
        newTab = tabLayout.newTab().setCustomView(createPriceTabView("新品", false));
        // Only the price tab shows the arrow icon. onSortTabSelected swaps that icon between up,
        // down and neutral.
        priceTab = tabLayout.newTab().setCustomView(createPriceTabView("价格", true));

        // onSortTabSelected switches on tab positions 0, 1 and 2, so this add order must match its
        // cases: sales, new, price.
        tabLayout.addTab(salesTab);
        tabLayout.addTab(newTab);
        tabLayout.addTab(priceTab);

        topButton.setOnClickListener(this);
        $(R.id.activity_promotion_list_cart_btn).setOnClickListener(this);
        $(R.id.activity_promotion_list_category_btn).setOnClickListener(this);
        $(R.id.activity_promotion_list_right_submit).setOnClickListener(this);
        $(R.id.activity_promotion_list_right_reset).setOnClickListener(this);
        $(R.id.activity_promotion_list_empty_tv).setOnClickListener(this);
        $(R.id.activity_promotion_list_filter_clear_btn).setOnClickListener(this);

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                TextView item_tab_price_text = (TextView) (tab.getCustomView().findViewById(R.id.item_tab_price_text));
                item_tab_price_text.setTextColor(ColorUtils.getColor(mActivity, R.color.v4_base_green2));
                onSortTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView item_tab_price_text = (TextView) (tab.getCustomView().findViewById(R.id.item_tab_price_text));
                item_tab_price_text.setTextColor(ColorUtils.getColor(mActivity, R.color.v4_cart_gray_808080));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting the price tab flips the price direction. Reselecting sales or new
                // does nothing, because their sort order would not change.
                if (tab.getPosition() == 2) {
                    onSortTabSelected(tab);
                }
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // Changes made in the drawer only set filterChanged. The reload happens once, when
                // the drawer closes, and starts again from page 1.
                if (filterChanged) {
                    filterChanged = false;
                    pageNo = 1;
                    loadCommodities();
                }
            }
        });

        // Pull-to-refresh calls onRefresh and reaching the end of the list calls onLoadMore; both
        // are implemented by this activity.
        commodityList.setLoadMoreEnabled(true);
        commodityList.setPullRefreshEnabled(true);
        commodityList.setOnLoadMoreListener(this);
        commodityList.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the static flag from this instance's copy. After returning from another
        // instance of this screen, loadPromotionTip and the tracking events then read the right
        // mode.
        isPromotionMode = promotionMode;
        refreshCartCount();
    }

    /**
     * 刷新购物车数量
     */
    public void refreshCartCount() {
        // Fetches the cart count on every resume and shows the formatted text on the cart badge.
        // An empty string hides the badge (see showCartCount).
        CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
            @Override
            public void onCartNumLoaded(String formattedCount, int totalCount) {
                showCartCount(formattedCount);
            }
        });
    }

    private void refreshCommodityAdapter() {
        int resId;
        // Picks the row layout from componentType: 2 and 3 have their own layouts, and any other
        // value uses the search-list row. bindCommodityItem binds all three through the same view
        // ids.
        switch (componentType) {
            case 2:
                resId = R.layout.item_home_banner_1000005_2;
                break;
            case 3:
                resId = R.layout.item_home_banner_1000006_list_2;
                break;
            default:
                resId = R.layout.item_commodity_and_category_search_list;
                break;
        }
        // Builds a new adapter pair over promotionData's current commodity list and installs it in
        // place of the old one. This resets the list before page 1 is reloaded after a sort change
        // or a refresh.
        commodityList.setAdapter(commodityListAdapter = new LRecyclerViewAdapter(commodityAdapter = new CommonAdapter<Commodity>(mActivity, resId, promotionData.getCommodities()) {
            @Override
            public void convert(ViewHolder holder, Commodity commodity) {
                bindCommodityItem(holder, commodity);
            }
        }));
    }

    /**
     * Pages are numbered from 1. pageNo is the page last requested, and pageCount is the total
     * reported by the latest response, parsed in applyPageResult.
     */
    private int pageNo = 1;
    private int pageCount = 1;
    /**
     * Holds the latest response, with the commodities of every loaded page merged into it. Its
     * categories feed the drawer and the chip row.
     */
    private PromotionListEntity promotionData = new PromotionListEntity();
    private PromotionListRequestBody requestBody = new PromotionListRequestBody();
    /**
     * 优惠卷请求body
     */
    private PromotionBodyBean searchBody;
    private int sortType = 1;// 2 价格正序 3 价格倒序 5 销量 11 新品
    /**
     * Retries the same page. onLoadMore has already advanced pageNo, so the failed page is
     * requested again rather than skipped.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Loading, null);
            loadCommodities();
        }
    };

    private void loadCommodities() {
        // A page-1 load shows a blocking dialog and resets the footer. Later pages instead cancel
        // any pending promotion list request, so two page loads of that API do not overlap.
        if (pageNo == 1) {
            DialogUtils.showLoading(mActivity);
            RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
        } else {
            ApiClient.cancelRequest("norterix.mapi.v4.promotion.commoditylist.get");
        }
        // Coupon status "60" uses the coupon-batch endpoint with PromotionBodyBean. Any other
        // value, including null, uses the promotion API with requestBody.
        if ("60".equals(couponStatus)) {//请求优惠券
            if (searchBody == null) {
                // The page size of 20 matches the size passed to every footer call.
                searchBody = new PromotionBodyBean(getIntent().getStringExtra("CouponBatch"), sortType, pageNo, 20, null);
            }
            searchBody.setSearchSort(sortType);
            searchBody.setPageNo(pageNo);
            // An empty selection is sent as null rather than as an empty list.
            if (selectedCategoryIds != null && selectedCategoryIds.size() > 0) {
                searchBody.setSelectedCategories(selectedCategoryIds);
            } else {
                searchBody.setSelectedCategories(null);
            }
            RequestBuilder
                    .with(this)
                    .setApiCode("api/commodityapi/ThemeActivityCoupon/CanUseCouponCommodityList")
                    .setRequestBody(searchBody)
                    .execute(new ResponseCallback<BaseResponseBean<PromotionListEntity>>() {
                        @Override
                        public void onError(Exception e, int errorCode) {
                            DialogUtils.dismissLoading();
                            commodityList.refreshComplete();
                            showShortText(e.getMessage());
                            // Error 10001 while loading more shows a retry footer and keeps the
                            // items already loaded. On page 1 it shows the full-page failure view,
                            // whose retry button reloads. Any other error clears the list and
                            // shows the empty view with its current texts.
                            if (errorCode == 10001) {
                                if (pageNo >= 2) {
                                    RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.NetWorkError, retryListener);
                                } else {
                                    findViewById(R.id.activity_failed).setVisibility(View.VISIBLE);
                                }
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
                                showEmptyState(null);
                            }
                        }

                        @Override
                        public void onSuccess(BaseResponseBean<PromotionListEntity> response) {
                            DialogUtils.dismissLoading();
                            if (response.isSuccessful()) {
                                // componentType also sets the grid column count, so the layout
                                // manager and adapter are rebuilt before the first page is applied.
                                if (pageNo == 1) {
                                    componentType = response.getData().getComponentType();
                                    commodityList.setLayoutManager(new GridLayoutManager(mActivity, componentType));
                                    refreshCommodityAdapter();
                                }
                                applyPageResult(response.getData());
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
                                showShortText(response.getMessage());
                                commodityList.refreshComplete();
                                showEmptyState(response.getData());
                            }
                            // Runs after both success and failure. The chip row and drawer
                            // therefore always match promotionData, which stays unchanged when the
                            // response failed.
                            updateFilterCategories(promotionData.getCategories());
                            categoryAdapter.setDatas(promotionData.getCategories());
                        }
                    });
        } else {
            // Categories are attached only when at least one is selected. Sort and page go into
            // this body as strings.
            if (selectedCategoryIds != null && selectedCategoryIds.size() > 0)
                requestBody.setCategories(selectedCategoryIds);

            requestBody.setSearchSort(sortType + "");
            requestBody.setPageNo(pageNo + "");
            // Both network branches end the same way: success goes to applyPageResult, and a
            // failed response goes to showEmptyState.
            ApiClient.postApiWithObject("norterix.mapi.v4.promotion.commoditylist.get", requestBody, new ApiCallback<PromotionListEntity>() {
                @Override
                public void onSuccess(PromotionListEntity object, ApiRequest.ApiHead apiHead) {
                    applyResult(object, apiHead);
                }

                @Override
                public void onError(Exception e, int errorCode) {
                    DialogUtils.dismissLoading();
                    commodityList.refreshComplete();
                    showShortText(e.getMessage());
                    if (errorCode == 10001) {
                        if (pageNo >= 2) {
                            RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.NetWorkError, retryListener);
                        } else {
                            findViewById(R.id.activity_failed).setVisibility(View.VISIBLE);
                        }
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
                        showEmptyState(null);
                    }
                }

                public void applyResult(PromotionListEntity object, ApiRequest.ApiHead apiHead) {
                    DialogUtils.dismissLoading();
                    // Response code "1" in the header marks success. Any other code shows the
                    // header message and then the empty state with whatever data came back.
                    if (TextUtils.equals(apiHead.getRspCode(), "1")) {
                        applyPageResult(object);
                    } else {
                        RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
                        showShortText(apiHead.getRspMsg());
                        commodityList.refreshComplete();
                        showEmptyState(object);
                    }
                    updateFilterCategories(promotionData.getCategories());
                    categoryAdapter.setDatas(promotionData.getCategories());
                }
            });
        }
    }

    private void applyPageResult(PromotionListEntity result) {
        // pageCount is parsed from the response's string value. onLoadMore stops paging once
        // pageNo reaches it.
        pageCount = Integer.parseInt(result.getPageCount());
        // Page 1 replaces promotionData and scrolls to the top. If it has no commodities, the
        // empty state is shown instead.
        if (pageNo == 1) {
            commodityList.setRefreshing(false);
            commodityList.refreshComplete();
            commodityList.smoothScrollToPosition(0);

            promotionData = result;
            if (promotionData.getCommodities() != null && promotionData.getCommodities().size() > 0)
                commodityAdapter.setDatas(promotionData.getCommodities());
            else
                showEmptyState(result);
        } else {
            // Later pages are appended to the list already shown, and the merged list is stored
            // into the new result. promotionData then takes the newest page's other fields but
            // keeps every commodity. For example, page 1 with 20 items plus page 2 with 20 gives
            // 40 rows.
            RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Normal, null);
            ArrayList<Commodity> commodities = promotionData.getCommodities();
            commodities.addAll(result.getCommodities());
            result.setCommodities(commodities);
            promotionData = result;
            commodityAdapter.setDatas(commodities);
            commodityList.refreshComplete();
        }
    }

    private void showEmptyState(PromotionListEntity entity) {
        // Clears the rows first so that the list's empty view can appear. A null entity, as after
        // a network error, stops here and leaves the empty texts as they were.
        commodityAdapter.clear();
        commodityList.setEmptyView(emptyView);
        if (entity == null)
            return;
        // Status "1" shows the no-commodity tip and hides the action text. Any other status shows
        // the status tip, reveals the action text (it leads to the main screen) and hides the tip
        // banner.
        if (TextUtils.equals("1", entity.getPromotionStatus())) {
            if (!TextUtils.isEmpty(entity.getNoCommodityTips()))
                emptyDescText.setText(entity.getNoCommodityTips());

            emptyActionText.setVisibility(View.GONE);
            emptyIcon.setImageResource(R.mipmap.noting);
        } else {
            if (!TextUtils.isEmpty(entity.getPromotionStatusTips()))
                emptyDescText.setText(entity.getPromotionStatusTips());

            emptyActionText.setVisibility(View.VISIBLE);
            emptyIcon.setImageResource(R.mipmap.activity_ends);
            findViewById(R.id.activity_promotion_promotion_liner).setVisibility(View.GONE);
        }
    }

    private void updateFilterCategories(ArrayList<CategoryEntity> categories) {
        // Rebuilds the chip row from the selected ids in selection order, matching each id against
        // the current categories; ids missing from this response are left out. With ids [b, a] and
        // categories [a, b, c], the chips read b, a. The row is hidden when nothing is selected or
        // nothing matches.
        if (selectedCategoryIds != null && selectedCategoryIds.size() > 0) {
            ArrayList<CategoryEntity> selectedCategories = new ArrayList<>();
            for (int i = 0; i < selectedCategoryIds.size(); i++) {
                for (CategoryEntity category : categories) {
                    if (TextUtils.equals(category.getCategoryId(), selectedCategoryIds.get(i))) {
                        selectedCategories.add(category);
                        break;
                    }
                }
            }
            filterAdapter.setDatas(selectedCategories);
            if (selectedCategories.size() > 0) {
                filterLayout.setVisibility(View.VISIBLE);
            } else {
                filterLayout.setVisibility(View.GONE);
            }
        } else {
            filterLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // One handler serves the title bar, the bottom buttons, the drawer buttons, the empty view
        // and the failure view.
        switch (v.getId()) {
            case R.id.activity_promotion_list_top_btn:
            case R.id.txt_titmain:
                if (commodityList != null)
                    commodityList.smoothScrollToPosition(0);
                break;
            case R.id.imgview_back:
                // Sends the back-tap tracking event before finishing the activity.
                EPlusTracker.trackAndSend(EPlusTracker.createPromotionCommodityListEvent("ygm.back.together.promotion.click")
                        .setYgm_action_type("1"));
                finish();
                break;
            case R.id.activity_promotion_list_cart_btn:
                BackCartActivity.start(mActivity);
                // Sets referrer data on the shared tracking primary before sending the cart load
                // event: the list name, the promotion id and the coupon code.
                EPlusTracker.trackAndSend(EPlusTracker.createCartEventWithReferrer(BaseEplusUtils.getInstance().resetPrimary()
                        .setPrimaryExt(0, "ygm.promotion.commoditylist")
                        .setPrimaryExt(2, requestBody.getPromotionId())
                        .setPrimaryExt(7, requestBody.getCouponCode())
                        .getPrimary(), "ygm.cart.load").setYgm_action_type("0"));
                EPlusTracker.trackAndSend(EPlusTracker.createPromotionCommodityListEvent("ygm.cart.entrance.click")
                        .setYgm_action_type("1"));
                break;
            case R.id.activity_promotion_list_category_btn:
                // Opens the category drawer from the right and records which promotion or coupon
                // was being browsed.
                drawerLayout.openDrawer(Gravity.RIGHT);
                EPlus ePlus = EPlusTracker.createPromotionCommodityListEvent("ygm.promotion.commodity.tab.screen.click")
                        .setYgm_action_referrer(isPromotionMode ? requestBody.getPromotionId() : requestBody.getCouponCode())
                        .setYgm_action_referrer_tag(isPromotionMode ? "1" : "0");
                if (isPromotionMode) {
                    ePlus.setYgm_action_promotioninfo_id(requestBody.getPromotionId());
                } else {
                    ePlus.setYgm_action_coupon_code(requestBody.getCouponCode());
                }
                EPlusTracker.trackAndSend(ePlus);
                break;
            case R.id.activity_promotion_list_right_submit:
                // If the selection changed, closing the drawer triggers the reload through the
                // drawer listener.
                drawerLayout.closeDrawer(Gravity.RIGHT);
                break;
            case R.id.activity_promotion_list_right_reset:
                // Reset clears the selection and marks it as changed; the list reloads when the
                // drawer closes.
                filterChanged = true;
                clearCategoryFilter();
                break;
            case R.id.activity_promotion_list_filter_clear_btn:
                // The clear button outside the drawer reloads from page 1 at once.
                filterChanged = true;
                clearCategoryFilter();
                pageNo = 1;
                loadCommodities();
                break;
            case R.id.activity_promotion_list_empty_tv:
                // Broadcasts change_activity with ActivityCode 0 before redirecting to
                // MainActivity.
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", false);
                intent.putExtras(bundle);
                sendBroadcast(intent);
                Redirect(MainActivity.class);
                break;
            case R.id.failed_refresh:
                // Hides the failure view and repeats the load with the current pageNo.
                findViewById(R.id.activity_failed).setVisibility(View.GONE);
                loadCommodities();
                break;
        }
    }

    private void clearCategoryFilter() {
        // Ids are cleared only when the current data has categories. Both adapters are then
        // notified, so the chips and the drawer highlights drop the old selection.
        if (promotionData.getCategories() != null && promotionData.getCategories().size() > 0)
            selectedCategoryIds.clear();
        filterLayout.setVisibility(View.GONE);
        categoryAdapter.notifyDataSetChanged();
        filterAdapter.notifyDataSetChanged();
    }

    /**
     * Inflates a sort-tab view with the given text. The arrow icon is visible only when icon is
     * true.
     */
    private View createPriceTabView(String text, boolean icon) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_tab_price, null);
        TextView tv = (TextView) view.findViewById(R.id.item_tab_price_text);
        tv.setText(text);
        view.findViewById(R.id.item_tab_price_icon).setVisibility(icon ? View.VISIBLE : View.GONE);
        return view;
    }

    private void showCartCount(String count) {
        if (TextUtils.isEmpty(count)) {
            cartNumText.setVisibility(View.GONE);
        } else {
            cartNumText.setVisibility(View.VISIBLE);
            cartNumText.setText(count);
        }
    }

    /**
     * Shows a chip only for selected categories; unselected entries in the shared list are hidden,
     * not removed. Tapping a chip deselects it, rebuilds the row and the drawer, and reloads page
     * 1 at once.
     */
    private void bindFilterItem(ViewHolder holder, CategoryEntity item) {
        if (selectedCategoryIds.contains(item.getCategoryId())) {
            holder.setTag(R.id.item_promotion_filer, item);
            holder.setVisible(R.id.item_promotion_filer, true);
            holder.setText(R.id.item_promotion_filer, item.getCategoryName());
            holder.setOnClickListener(R.id.item_promotion_filer, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CategoryEntity item = (CategoryEntity) v.getTag();
                    selectedCategoryIds.remove(item.getCategoryId());

                    updateFilterCategories(promotionData.getCategories());
                    categoryAdapter.notifyDataSetChanged();

                    filterChanged = true;
                    pageNo = 1;
                    loadCommodities();
                }
            });
        } else {
            holder.setVisible(R.id.item_promotion_filer, false);
        }
    }

    /**
     * Set whenever the category selection changes. onDrawerClosed reloads only when it is true and
     * then resets it.
     */
    private boolean filterChanged = false;

    /**
     * Selected categories get green text and the selected background. A tap toggles the selection
     * but does not reload; the reload waits until the drawer closes.
     */
    private void bindCategoryItem(ViewHolder holder, CategoryEntity item) {
        holder.setText(R.id.item_promotion_category_tv, item.getCategoryName());
        if (selectedCategoryIds.contains(item.getCategoryId())) {
            holder.setTextColor(R.id.item_promotion_category_tv, getResources().getColor(R.color.v4_base_green));
            holder.setBackgroundRes(R.id.item_promotion_category_tv, R.drawable.shape_detail_spec_item_selected_v4);
        } else {
            holder.setTextColor(R.id.item_promotion_category_tv, getResources().getColor(R.color.v4_cart_gray_808080));
            holder.setBackgroundRes(R.id.item_promotion_category_tv, R.drawable.shape_detail_spec_item_unselected);
        }
        holder.setTag(R.id.item_promotion_category_tv, item);
        holder.setOnClickListener(R.id.item_promotion_category_tv, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CategoryEntity item = (CategoryEntity) v.getTag();
                if (selectedCategoryIds.contains(item.getCategoryId())) {
                    selectedCategoryIds.remove(item.getCategoryId());
                    filterChanged = true;
                } else {
                    // At most five categories. With five already selected, tapping a sixth shows a
                    // toast and returns without changing anything.
                    if (selectedCategoryIds.size() >= 5) {
                        showShortText("最多选5个哦");
                        return;
                    }
                    selectedCategoryIds.add(item.getCategoryId());
                    filterChanged = true;
                }
                categoryAdapter.notifyDataSetChanged();
                updateFilterCategories(promotionData.getCategories());
                // Resets to page 1 so that the reload on drawer close starts from the beginning.
                pageNo = 1;
            }
        });
    }

    private void bindCommodityItem(final ViewHolder holder, final Commodity item) {
        // The commodity is stored as a tag on the row and on the add button. Click handlers then
        // read the item bound at tap time even after the holder has been reused.
        holder.setTag(R.id.item_category_and_search_result, item);
        holder.setTag(R.id.item_category_and_search_result_add_cart_btn, item);
        holder.setText(R.id.item_category_and_search_result_name, item.getCommodityName());
        // The subtitle shows only in the componentType 1 layout.
        if (!TextUtils.isEmpty(item.getSubTitle()) && (componentType == 1)) {
            holder.setText(R.id.item_category_and_search_result_name2, item.getSubTitle());
            holder.setVisible(R.id.item_category_and_search_result_name2, true);
        } else {
            holder.setVisible(R.id.item_category_and_search_result_name2, false);
        }

        // 标签
        holder.setVisible(R.id.item_category_and_search_result_label, false);

        // Tags are listed with the promotion tag first, followed by the coupon tags.
        List<String> tags = new ArrayList<>();
        if (!TextUtils.isEmpty(item.getPromotionTag())) {
            tags.add(item.getPromotionTag());
        }

        if (item.getCouponTag() != null && item.getCouponTag().size() > 0) {
            tags.addAll(item.getCouponTag());
        }
        if (tags.size() > 0) {
            ViewGroup tagLayout;
            // The tag container is a FlexboxLayout in the type 1 layout and a LinearLayout in the
            // others. The layout params created below must match the parent's type.
            if (componentType == 1) {
                tagLayout = (FlexboxLayout) holder.getView(R.id.coupon_tag_layout);
            } else {
                tagLayout = (LinearLayout) holder.getView(R.id.coupon_tag_layout);
            }
            tagLayout.setVisibility(View.VISIBLE);
            // Removes tag views left over from a previous item, because the holder may be reused.
            tagLayout.removeAllViews();
            for (int i = 0; i < tags.size(); i++) {
                EGradualTextView tv = new EGradualTextView(this);
                ViewGroup.MarginLayoutParams lp;
                if (componentType == 1) {
                    lp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                } else {
                    lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }
                // Each tag gets a 10dp left margin, a single line of text and a 12sp text size.
                lp.setMargins(DensityHelper.dp2px(this, 10.0F), 0, 0, 0);
                tv.setLayoutParams(lp);
                tv.setSingleLine();
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0F);
                tv.setText(tags.get(i));
                tagLayout.addView(tv);
            }
        } else {
            holder.setVisible(R.id.coupon_tag_layout, false);
        }
        if (!TextUtils.isEmpty(item.getSpec())) {
            holder.setVisible(R.id.item_category_and_search_result_price_2, true);
            holder.setText(R.id.item_category_and_search_result_price_2, item.getSpec());
        } else {
            holder.setVisible(R.id.item_category_and_search_result_price_2, false);
        }


        TextView sizeSpan = (TextView) holder.getView(R.id.item_category_and_search_result_price);
        // The price is styled in three spans: the currency sign, the part up to the last three
        // characters, and the last three characters. If the formatted price were 12.50, then
        // ¥12.50 splits into ¥, 12 and .50.
        String priceStr = "¥" + PriceFormatter.formatPrice(item.getCommodityPrice());
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(priceStr);
        spannable.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(mActivity, R.style.Commodity_list_PriceTextStyle), 1, priceStr.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), priceStr.length() - 3, priceStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sizeSpan.setText(spannable);

        ((SimpleDraweeView) holder.getView(R.id.item_category_and_search_result_icon)).setImageURI(item.getSmallPic());
        // State "1" means the item can be added: the add button is enabled and the state label is
        // hidden. Any other state shows the label and a disabled icon, and sets a no-op listener
        // that replaces any listener left from a reused holder.
        if (TextUtils.equals("1", item.getState())) {
            holder.setVisible(R.id.item_category_and_search_result_state, false);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add);
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    EPlusTracker.trackAndSend(EPlusTracker.createPromotionCommodityListEvent("ygm.cart.commodity.add.click").setYgm_action_type("1"));
                    // Adds one unit of the tapped item, passing the item's max limit count along
                    // with it.
                    CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(2, ((Commodity) v.getTag()).getCommodityId(), 1, 1,
                            ((Commodity) v.getTag()).getMaxLimitCount()), new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(final int cartTotalCount) {
                            // On success a picture flies from the item's image to the cart button.
                            // Only when it lands are the badge and the promotion tip refreshed.
                            new CartFlyAnimUtil().fly(mActivity, ((Commodity) v.getTag()).getSmallPic(), holder.getView(R.id.item_category_and_search_result_icon),
                                    $(R.id.activity_promotion_list_cart_btn))
                                    .setListener(new CartFlyAnimUtil.OnFlyEndListener() {
                                        @Override
                                        public void onFlyEnd() {
                                            showCartCount(CartUtils.formatCartCount(cartTotalCount));
                                            loadPromotionTip();
                                        }
                                    });
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                }
            });
        } else {
            holder.setVisible(R.id.item_category_and_search_result_state, true);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add_none);
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }

        holder.setOnClickListener(R.id.item_category_and_search_result, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets the tracking referrer fields before opening the details page.
                BaseEplusUtils.getInstance().resetPrimary()
                        .setPrimaryExt(0, "ygm.promotion.commoditylist")
                        .setPrimaryExt(2, requestBody.getPromotionId())
                        .setPrimaryExt(7, requestBody.getCouponCode());

                UIGoodDetailsFour.launch(mActivity, ((Commodity) view.getTag()).getCommodityId());
                EPlusTracker.trackAndSend(EPlusTracker.createPromotionCommodityListEvent("ygm.cart.commodity.click").setYgm_action_type("1"));
            }
        });
    }

    /**
     * Maps the tab position to sortType: 0 gives 5 (sales), 1 gives 11 (new), and 2 toggles the
     * price order. On the price tab, 2 goes to 3, 3 goes back to 2, and 1, 5 or 11 start at 2. The
     * sales and new tabs reset the price icon to neutral.
     */
    private void onSortTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 0: // 销量
                ((ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon)).setImageResource(R.mipmap.normal);
                sortType = 5;
                break;
            case 1: // 新品
                ((ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon)).setImageResource(R.mipmap.normal);
                sortType = 11;
                break;
            case 2: // 价格
                if (sortType > 1) {
                    sortType = sortType == 2 ? 3 : 2;
                } else {
                    sortType = 2;
                }
                // The up arrow marks ascending order (2) and the down arrow descending order (3).
                if (sortType == 2) {
                    ((ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon)).setImageResource(R.mipmap.up);
                } else {
                    ((ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon)).setImageResource(R.mipmap.down);
                }
                break;
        }
        // Any sort change starts over from page 1 with a fresh adapter, then sends a tracking
        // event carrying the new sortType.
        pageNo = 1;
        refreshCommodityAdapter();
        loadCommodities();

        EPlus ePlus = EPlusTracker.createPromotionCommodityListEvent("ygm.promotion.commodity.tab.click")
                .setYgm_action_tag(sortType + "")
                .setYgm_action_referrer(isPromotionMode ? requestBody.getPromotionId() : requestBody.getCouponCode())
                .setYgm_action_referrer_tag(isPromotionMode ? "1" : "0");
        if (isPromotionMode) {
            ePlus.setYgm_action_promotioninfo_id(requestBody.getPromotionId());
        } else {
            ePlus.setYgm_action_coupon_code(requestBody.getCouponCode());
        }
        EPlusTracker.trackAndSend(ePlus);
    }

    @Override
    public void onLoadMore() {
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(commodityList);
        // Ignores the call while a page is loading or the footer shows a network error. After a
        // failure, only the footer's retry tap resumes paging.
        if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
            TimeLogger.logTagged(TAG, "正在加载更多，waitting");
            return;
        }

        // Requests the next page while pages remain. With pageNo 3 and pageCount 3, the footer
        // switches to TheEnd instead.
        if (pageNo < pageCount) {
            TimeLogger.logTagged(TAG, "onLoadMore--run");
            RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.Loading, null);
            pageNo++;
            loadCommodities();
        } else {
            RecyclerViewStateUtils.setFooterViewState(mActivity, commodityList, 20, LoadingFooter.State.TheEnd, null);
        }
    }

    /**
     * 加载优惠或者优惠券信息提示
     */
    public void loadPromotionTip() {
        String key;
        String value;
        // The tip is keyed by PromotionId in promotion mode and by CouponCode in coupon mode, as
        // read from the static flag.
        if (isPromotionMode) {
            key = "PromotionId";
            value = requestBody.getPromotionId();
        } else {
            key = "CouponCode";
            value = requestBody.getCouponCode();
        }
        // The loading dialog is turned off for this request, so the tip loads quietly alongside
        // the list.
        RequestBuilder.with(mActivity)
                .setApiCode("api/shopcart/CartInfo/GetPromotionTip")
                .setPaused(true)
                .addParam(key, value)
                .setShowLoading(false)
                .execute(new ResponseCallback<BaseResponseBean<PromotionTipEntity>>() {
                    @Override
                    public void onError(Exception e, int errorCode) {
                        // onCreate calls this method before findViews, so the view fields may
                        // still be unset when the callback runs; hence the null checks.
                        if (promotionTipLayout != null) {
                            promotionTipLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<PromotionTipEntity> response) {
                        if (promotionTipText != null) {
                            if (response.isSuccessful()) {
                                if (response.getData() != null && !TextUtils.isEmpty(response.getData().getPromotionTip())) {
                                    String value = response.getData().getPromotionTip();
                                    // Wraps every run of digits in a coloured font tag for
                                    // Html.fromHtml. In "Spend 99 save 10", both 99 and 10 get the
                                    // tag and the words stay plain.
                                    String regularExp = "\\d+";
                                    Pattern pattern = Pattern.compile(regularExp);
                                    Matcher matcher = pattern.matcher(value);
                                    StringBuffer sb = new StringBuffer();
                                    while (matcher.find()) {
                                        matcher.appendReplacement(sb, "<font color='#ff6353'>" + matcher.group() + "</font>");
                                    }
                                    matcher.appendTail(sb);
                                    promotionTipLayout.setVisibility(View.VISIBLE);
                                    // A tip containing @ is handled differently. It is split on
                                    // the pipe character, its first two parts go to
                                    // SpanUtils.buildColoredText, and the digit markup built above
                                    // is not used.
                                    if (response.getData().getPromotionTip().contains("@")) {
                                        promotionTipText.setText(SpanUtils.buildColoredText(response.getData().getPromotionTip().split("\\|")[0],
                                                response.getData().getPromotionTip().split("\\|")[1], "#FF6353"));
                                    } else {
                                        promotionTipText.setText(Html.fromHtml(sb.toString()));
                                    }
                                } else {
                                    // An empty tip or an unsuccessful response hides the banner.
                                    promotionTipLayout.setVisibility(View.GONE);
                                }
                            } else {
                                promotionTipLayout.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh starts over at page 1 with a new adapter and keeps the current sort and
        // category filter.
        pageNo = 1;
        refreshCommodityAdapter();
        loadCommodities();
    }
}
