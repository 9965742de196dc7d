/*
 * Shows a paged, sortable list of commodities for either a search keyword or a category, using one
 * reusable request body posted to the GetSearchList API. The static start methods pack a keyword
 * or category id, a search-or-category flag and an optional sort into the Intent. onCreate and
 * onNewIntent read that Intent, and loadData then fetches page pageIndex with sortType and appends
 * the rows to the shared items list that the multi-type adapter renders. Tab changes,
 * pull-to-refresh and the failure view clear that list, reset pageIndex to 1 and reload, while
 * onLoadMore advances pageIndex until it reaches the server's pageCount. An empty first page, a
 * non-"0" response code, or an error type other than 10001 replaces the list with a single empty
 * row, followed for searches by one recommendation block.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.EWidget.EGradualTextView;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.model.BaseEplus;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CategoryAndSearchItem;
import com.norterix.entity.model.CategoryAndSearchItems;
import com.norterix.entity.model.CommodityBean;
import com.norterix.entity.model.CommodityInfo;
import com.norterix.entity.model.CommodityListEntity;
import com.norterix.entity.model.CommodityListRequestBody;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.GuessYouLikeBean;
import com.norterix.net.ApiClient;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.CartFlyAnimUtil;
import com.norterix.utils.CartRequests;
import com.norterix.utils.CartUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类结果
 *
 */
public class CategoryResultAndSearchResultActivity extends BaseActivity implements OnClickListener, OnLoadMoreListener, OnRefreshListener {
    /**
     * Intent extra keys written by the start methods and read back in parseIntent; outside callers
     * should launch through the start methods so the keys stay paired.
     */
    public static final String CATEGORY_RESULT_CATEGORY_ID = "category_result_category_id";
    public static final String GOODLISTSORT = "GoodListSort";
    public static final String KEYWORD = "sousuoguanjianci";
    /**
     * Boolean extra: true for a keyword search, false for a category. parseIntent treats a missing
     * value as a search.
     */
    public static final String CATEGORYORSEARCH = "categoryID";
    /**
     * View types stored in each CategoryAndSearchItem. getLayoutId maps them to layouts and
     * bindItem maps them to binders, so a new type needs a case in both places.
     */
    private static final int TYPE_COMMODITY = 777701;
    private static final int TYPE_EMPTY = 777702;
    private static final int TYPE_GUESSYOULIKE = 777703;
    private TabLayout tabLayout;
    private LRecyclerView recyclerView;
    /**
     * The retry button inside the full-screen failure view (activity_failed). onError shows that
     * view only for a first-page error of type 10001.
     */
    private View failedView;
    private TabLayout.Tab salesTab;
    private TabLayout.Tab newTab;
    private TabLayout.Tab priceTab;
    private String logTag = "Ferro 分类结果、搜索结果页";
    private EDeleteEditText searchEditText;
    private TextView cartNumText;
    /**
     * 排序类型
     * 4 销量
     * 5 新品
     * 1、2 价格
     */
    private int sortType = 0;
    //当前页数
    private int pageIndex = 1;
    //当前页面总的页数
    private int pageCount = 1;
    private com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<CategoryAndSearchItem> resultAdapter;
    private com.zhy.base.adapter.recyclerview.MultiItemTypeSupport<CategoryAndSearchItem> itemTypeSupport;
    private LRecyclerViewAdapter lRecyclerAdapter;
    /**
     * Selects the tracking event names, the empty-row text and whether recommendations are loaded.
     * It stays true unless the Intent's flag says otherwise.
     */
    private boolean isSearch = true;
    /**
     * The single list behind the adapter. loadData appends each page to it, and refresh and sort
     * changes clear it. showEmptyState and onNewIntent swap in a new holder, after which the
     * adapter is given the new list through setDatas.
     */
    private CategoryAndSearchItems items = new CategoryAndSearchItems();
    /**
     * Reused for every request. parseIntent fills the category id and keyword, and loadData
     * overwrites sort and page index just before each call.
     */
    private CommodityListRequestBody requestBody = new CommodityListRequestBody();

    /**
     * Opens a keyword search with no GOODLISTSORT extra, so sortType stays 0 and the first
     * response decides the sort.
     */
    public static void startWithKeyword(Context context, String keyword) {
        Intent intent = new Intent(context, CategoryResultAndSearchResultActivity.class);
        intent.putExtra(CategoryResultAndSearchResultActivity.KEYWORD, keyword);
        intent.putExtra(CategoryResultAndSearchResultActivity.CATEGORYORSEARCH, true);
        context.startActivity(intent);
    }

    /**
     * Like startWithKeyword, but seeds sortType with a code from the list on the sortType field (4
     * sales, 5 new, 1 or 2 price).
     */
    public static void startWithKeywordAndSort(Context context, String keyword, int goodListSort) {
        Intent intent = new Intent(context, CategoryResultAndSearchResultActivity.class);
        intent.putExtra(CategoryResultAndSearchResultActivity.KEYWORD, keyword);
        intent.putExtra(CategoryResultAndSearchResultActivity.GOODLISTSORT, goodListSort);
        intent.putExtra(CategoryResultAndSearchResultActivity.CATEGORYORSEARCH, true);
        context.startActivity(intent);
    }

    /**
     * Opens a category listing. No keyword extra is added, so parseIntent sets a null keyword on
     * the request body.
     */
    public static void startWithCategory(Context context, String categoryId) {
        Intent intent = new Intent(context, CategoryResultAndSearchResultActivity.class);
        intent.putExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID, categoryId);
        intent.putExtra(CategoryResultAndSearchResultActivity.CATEGORYORSEARCH, false);
        context.startActivity(intent);
    }

    /**
     * Category listing that starts with the given sort code instead of the server's choice.
     */
    public static void startWithCategoryAndSort(Context context, String categoryId, int goodListSort) {
        Intent intent = new Intent(context, CategoryResultAndSearchResultActivity.class);
        intent.putExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID, categoryId);
        intent.putExtra(CategoryResultAndSearchResultActivity.CATEGORYORSEARCH, false);
        intent.putExtra(CategoryResultAndSearchResultActivity.GOODLISTSORT, goodListSort);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutResId() {
        // The layout is set explicitly with setContentView in onCreate, so no resource id is
        // returned here.
        return 0;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //eplus
        EPlusTracker.trackAndSend(EPlusTracker.createSearchResultEventWithReferrer(BaseEplusUtils.getInstance().getSecondary(), "ygm.search.result.view").setYgm_action_type("0"));
        // Order matters here. parseIntent writes into the search box, so the layout must exist
        // first. initTabs creates the RecyclerView and the adapter that initListeners and loadData
        // then use.
        setContentView(R.layout.activity_category_and_search_result);
        parseIntent(getIntent());
        initViews();
        initTabs();
        initListeners();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reuses this instance for a new query. sortType is set to 0 after parseIntent runs, so
        // the first response picks the sort just as on a fresh start.
        parseIntent(intent);
        pageIndex = 1;
        sortType = 0;
        // The footer goes back to Normal and noMore is cleared so onLoadMore can page through the
        // new results. A fresh holder is handed to the adapter so no old rows remain.
        RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
        recyclerView.setNoMore(false);
        this.items = new CategoryAndSearchItems();
        resultAdapter.setDatas(items.getCategoryAndSearchItems());
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cancels the request registered under this code with ApiClient. The footer is then reset,
        // because a footer left in Loading makes onLoadMore return early after the activity
        // resumes.
        ApiClient.cancelRequest("norterix.mapi.v4.commodity.list.get");
        RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
    }

    /**
     * Both keyword and category id are copied, so one of them is null in each launch mode.
     * sortType keeps its current value when GOODLISTSORT is absent, and the search box shows the
     * keyword only when one was passed.
     */
    private void parseIntent(Intent intent) {
        requestBody.setCategoryId(intent.getStringExtra(CategoryResultAndSearchResultActivity.CATEGORY_RESULT_CATEGORY_ID));
        requestBody.setKeyword(intent.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        isSearch = intent.getBooleanExtra(CategoryResultAndSearchResultActivity.CATEGORYORSEARCH, true);
        sortType = intent.getIntExtra(CategoryResultAndSearchResultActivity.GOODLISTSORT, sortType);
        if (intent.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD) != null) {
            EditText searchEditText = ((EditText) $(R.id.search_edit_text));
            searchEditText.setText(intent.getStringExtra(CategoryResultAndSearchResultActivity.KEYWORD));
        }

    }

    private void initViews() {
        searchBackButton = (ImageView) $(R.id.search_back_btn);
        searchEditText = ((EDeleteEditText) $(R.id.search_edit_text));
        searchBackButton.setOnClickListener(this);
        // Tapping the search box does not edit text here; onClick opens SearchActivity instead.
        searchEditText.setOnClickListener(this);
        $(R.id.search_cancel_btn).setOnClickListener(this);
        $(R.id.activity_category_and_search_result_title_bar).setOnClickListener(this);
    }

    /**
     * Tabs are added in the order sales, new, price, and onSortTabSelected and onTabReselected
     * rely on those positions 0, 1, 2. TabLayout selects the first added tab itself before any
     * listener is attached, so the sales label is colored green by hand.
     */
    private void initTabs() {
        tabLayout = (TabLayout) $(R.id.activity_category_and_search_result_tabLayout);
        View salesView = createTabView("销量", false);
        TextView salesTextView = ((TextView) salesView.findViewById(R.id.item_tab_price_text));
        salesTextView.setTextColor(ColorUtils.getColor(mActivity, R.color.v4_base_green2));
        salesTab = tabLayout.newTab().setCustomView(salesView);
        newTab = tabLayout.newTab().setCustomView(createTabView("新品", false));
        priceTab = tabLayout.newTab().setCustomView(createTabView("价格", true));
        tabLayout.addTab(salesTab);
        tabLayout.addTab(newTab);
        tabLayout.addTab(priceTab);
        recyclerView = (LRecyclerView) $(R.id.activity_category_and_search_result_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setPullRefreshEnabled(true);
        // setupItemTypes builds the first adapter, which needs recyclerView assigned above.
        setupItemTypes();
        cartNumText = (TextView) $(R.id.activity_category_and_search_result_cart_num);
        failedView = findViewById(R.id.failed_refresh);
        failedView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshCartNum();
    }

    /**
     * Fetches the count asynchronously and passes the text to setCartNum, where an empty text
     * hides the badge. It is called from onResume so the badge reflects cart changes made in other
     * screens.
     */
    public void refreshCartNum() {
        CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
            @Override
            public void onCartNumLoaded(String cartNumText, int cartNum) {
                setCartNum(cartNumText);
            }
        });
    }

    private void initListeners() {
        $(R.id.activity_category_and_search_result_cart_btn).setOnClickListener(this);
        $(R.id.activity_promotion_list_top_btn).setOnClickListener(this);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This local priceTab holds the custom view of whichever tab fired, not the field
                // of the same name. The label turns green here and gray in onTabUnselected.
                View priceTab = tab.getCustomView();
                TextView priceTabText = ((TextView) priceTab.findViewById(R.id.item_tab_price_text));
                priceTabText.setTextColor(ColorUtils.getColor(mActivity, R.color.v4_base_green2));
                onSortTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View priceTab = tab.getCustomView();
                TextView priceTabText = ((TextView) priceTab.findViewById(R.id.item_tab_price_text));
                priceTabText.setTextColor(ColorUtils.getColor(mActivity, R.color.v4_cart_gray_808080));
            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Only the price tab reacts to a second tap, toggling the direction. Re-tapping
                // sales or new does nothing.
                if (tab.getPosition() == 2) {
                    onSortTabSelected(tab);
                }
            }
        });
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(this);
        recyclerView.setOnRefreshListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_btn:
                EPlusTracker.trackAndSend(EPlusTracker.createCategoryListEvent("ygm.back.commodity.list.click").setYgm_action_type("1"));
                finish();
                break;
            case R.id.search_edit_text:
                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("referrer", "page.category.result");
                startActivity(intent);
                break;
            // The cancel button has no action.
            case R.id.search_cancel_btn:

                break;
            //点击title bar回到顶部
            case R.id.activity_category_and_search_result_title_bar:
            case R.id.activity_promotion_list_top_btn:
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.activity_category_and_search_result_cart_btn:
                // The tracking context is set before BackCartActivity starts. It is then rebuilt
                // per mode to serve as the referrer of the cart-load event.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, isSearch ? "ygm.search.result" : "ygm.category.result").setPrimaryExt(3, requestBody.getCategoryId());
                BackCartActivity.start(mActivity);
                BaseEplus baseEplus = null;
                if (isSearch) {
                    EPlusTracker.trackAndSend(EPlusTracker.createSearchResultEvent("ygm.search.result.cart.click").setYgm_action_type("1"));
                    baseEplus = BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.search.result").getPrimary();
                } else {
                    EPlusTracker.trackAndSend(EPlusTracker.createCategoryResultEvent("ygm.category.result.cart.click").setYgm_action_type("1"));
                    baseEplus = BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.category.result").setPrimaryExt(3, requestBody.getCategoryId()).getPrimary();
                }
                EPlusTracker.trackAndSend(EPlusTracker.createCartEventWithReferrer(baseEplus, "ygm.cart.load").setYgm_action_type("0"));
                break;
            case R.id.failed_refresh:
                // Hides the full-screen failure view and reloads. pageIndex is unchanged, so the
                // page that failed is requested again.
                findViewById(R.id.activity_failed).setVisibility(View.GONE);
                loadData();
                break;
        }
    }

    /**
     * Maps tab position to a sort code and reloads from page 1 with a new adapter, then tracks the
     * click with the new code as its tag. Position 0 gives 4 and position 1 gives 5, and both
     * reset the price arrow to its neutral icon.
     */
    private void onSortTabSelected(TabLayout.Tab tab) {
        if (this.items == null) {
            this.items = new CategoryAndSearchItems();
        }
        switch (tab.getPosition()) {
            case 0:
                ((ImageView) (priceTab.getCustomView().findViewById(R.id.item_tab_price_icon))).setImageResource(R.mipmap.normal);
                sortType = 4;
                break;
            case 1:
                ((ImageView) (priceTab.getCustomView().findViewById(R.id.item_tab_price_icon))).setImageResource(R.mipmap.normal);
                sortType = 5;
                break;
            case 2:
                // Price toggle: a current 1 becomes 2 and any other positive value becomes 1, and
                // 0 also becomes 1. For example, on the sales tab (4), the first price tap gives 1
                // with the up icon and a second tap gives 2 with the down icon.
                if (sortType > 0) {
                    sortType = sortType == 1 ? 2 : 1;
                } else {
                    sortType = 1;
                }
                if (sortType == 1) {
                    ((ImageView) (priceTab.getCustomView().findViewById(R.id.item_tab_price_icon))).setImageResource(R.mipmap.up);
                } else {
                    ((ImageView) (priceTab.getCustomView().findViewById(R.id.item_tab_price_icon))).setImageResource(R.mipmap.down);
                }
                break;
        }
        // The old rows are cleared and the adapter rebuilt before loadData, so the next response
        // starts a fresh list instead of appending to the previous sort's rows.
        this.items.getCategoryAndSearchItems().clear();
        pageIndex = 1;
        setupAdapter();
        loadData();
        if (isSearch)
            EPlusTracker.trackAndSend(EPlusTracker.createSearchResultEvent("ygm.search.result.sort.click").setYgm_action_type("1").setYgm_action_tag("" + sortType));
        else
            EPlusTracker.trackAndSend(EPlusTracker.createCategoryResultEvent("ygm.category.result.sort.click").setYgm_action_type("1").setYgm_action_tag("" + sortType));
    }

    /**
     * Inflates the shared tab item layout. Only the price tab shows the arrow icon that
     * onSortTabSelected swaps.
     */
    private View createTabView(String title, boolean isShowIcon) {
        View tabView = LayoutInflater.from(mActivity).inflate(R.layout.item_tab_price, null);
        TextView textView = (TextView) tabView.findViewById(R.id.item_tab_price_text);
        textView.setText(title);
        View imageView = tabView.findViewById(R.id.item_tab_price_icon);
        int visiable = View.GONE;
        if (isShowIcon) visiable = View.VISIBLE;
        imageView.setVisibility(visiable);
        return tabView;
    }


    private void setCartNum(String CartNumText) {
        // A null or empty text hides the badge; otherwise the text is shown as given.
        if (TextUtils.isEmpty(CartNumText)) {
            cartNumText.setVisibility(View.GONE);
        } else {
            cartNumText.setVisibility(View.VISIBLE);
            cartNumText.setText(CartNumText);
        }

    }

    /**
     * Page 1 shows a blocking loading dialog and resets the footer. Later pages instead cancel any
     * GetSearchList request still in flight before issuing the next one.
     */
    private void loadData() {
        if (pageIndex == 1) {
            DialogUtils.showLoading(mActivity);
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
        } else {
            RequestBuilder.cancel("api/commodityapi/Commodity/GetSearchList");
        }
        // Sort and page are copied into the shared body on each call, so callers choose what is
        // fetched by setting sortType and pageIndex first.
        requestBody.setSort(sortType);
        requestBody.setPageIndex(pageIndex);
        RequestBuilder.with(mActivity)
                .setApiCode("api/commodityapi/Commodity/GetSearchList")
                .setRequestBody(requestBody)
                .execute(new ResponseCallback<BaseResponseBean<CommodityListEntity>>() {
                    @Override
                    public void onError(Exception e, int errorType) {
                        // Error type 10001 on a later page shows a retry footer, which also makes
                        // onLoadMore wait until it is tapped. On the first page the same error
                        // shows the full-screen failure view. Any other error type replaces the
                        // list with the empty state on every page.
                        if (errorType == 10001) {
                            if (pageIndex >= 2) {
                                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.NetWorkError, retryClickListener);
                            } else {
                                findViewById(R.id.activity_failed).setVisibility(View.VISIBLE);
                                recyclerView.refreshComplete();
                            }
                        } else {
                            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
                            showEmptyState();
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<CommodityListEntity> response) {
                        // A sort of 0 means none has been picked yet, so the first page adopts the
                        // server's sort and marks its tab. Only server sort 4, with the sales tab already selected, falls through to
                        // render this response. For 1, 2 or 5 the method returns before its items
                        // are added, so the list is filled only by a later load.
                        if (sortType == 0) {
                            // Example: the server returns sort 1. It is flipped to 2, and
                            // priceTab.select() then reaches onSortTabSelected, through
                            // onTabSelected or through onTabReselected if price is already
                            // selected. That flips the value back to 1, clears the list and starts
                            // a new load, and this call returns because 1 is not 4.
                            try {
                                sortType = response.getData().getSort();
                                switch (sortType) {
                                    case 1:
                                    case 2:
                                        sortType = sortType == 1 ? 2 : 1;
                                        priceTab.select();
                                        break;
                                    case 4:
                                        boolean salesAlreadySelected = salesTab.isSelected();
                                        salesTab.select();
                                        if (!salesAlreadySelected) {
                                            return;
                                        }
                                        break;
                                    case 5:
                                        newTab.select();
                                        break;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                                sortType = 4;
                            } catch (NullPointerException e) {
                                showEmptyState();
                                return;
                            }
                            // For sorts other than 4, the reload started by the tab selection
                            // fills the list. This response only contributes the empty state when
                            // it carries no items.
                            if (sortType != 4) {
                                if (response.getData() == null
                                        || response.getData().getCommodityList() == null
                                        || response.getData().getCommodityList().size() <= 0
                                        ) {
                                    showEmptyState();
                                }
                                return;
                            }
                        }
                        // Code "0" marks success. Any other code shows the empty state, even for a
                        // later page.
                        if (TextUtils.equals(response.getCode(), "0")) {
                            if (response.getData().getCommodityList() != null && response.getData().getCommodityList().size() > 0) {
                                try {
                                    // If pageCount cannot be parsed it falls back to 1, which
                                    // makes the next onLoadMore report the end.
                                    pageCount = response.getData().getPageCount();
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                    pageCount = 1;
                                }
                                // Holds only the latest page's list. Click tracking uses indexOf
                                // on it as a 1-based position, so a row from an earlier page gets
                                // position 0 because indexOf returns -1.
                                commodityInfos = response.getData().getCommodityList();
                                for (CommodityInfo commodity : response.getData().getCommodityList()) {
                                    CategoryAndSearchItem item = new CategoryAndSearchItem(TYPE_COMMODITY);
                                    item.setCommodity(commodity);
                                    items.getCategoryAndSearchItems().add(item);
                                }
                                // The first page scrolls to the top, clears noMore and ends any
                                // pull-to-refresh. A later page only moves the footer from Loading
                                // back to Normal.
                                if (pageIndex == 1) {
                                    if (recyclerView != null) {
                                        recyclerView.smoothScrollToPosition(0);
                                        recyclerView.setNoMore(false);
                                        recyclerView.refreshComplete();
                                        recyclerView.setRefreshing(false);
                                    }
                                } else {
                                    RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
                                }
                                // The list appended to above is passed again so the adapter
                                // redraws it.
                                resultAdapter.setDatas(items.getCategoryAndSearchItems());
                            } else if (pageIndex == 1) {
                                showEmptyState();
                            } else {
                                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
                            }
                        } else {
                            showEmptyState();
                        }
                    }
                });
    }

    /**
     * Routes each row to its binder by the type set when the item was created. An unknown type is
     * left unbound.
     */
    private void bindItem(com.zhy.base.adapter.ViewHolder holder, CategoryAndSearchItem item) {
        switch (item.getType()) {
            case TYPE_COMMODITY:
                bindCommodity(holder, item.getCommodity());
                break;
            case TYPE_EMPTY:
                bindEmptyItem(holder);
                break;
            case TYPE_GUESSYOULIKE:
                bindGuessYouLike(holder, item.geteGuessYouLike());
                break;
        }
    }

    private void bindEmptyItem(com.zhy.base.adapter.ViewHolder holder) {
        if (isSearch) {
            // For searches the message embeds the current keyword from the request body. Category
            // mode uses a fixed string resource.
            holder.setText(R.id.item_commodity_and_category_search_tv, "没有搜索到“" + requestBody.getKeyword() + "”相关商品，换个商品试试吧");
        } else {
            holder.setText(R.id.item_commodity_and_category_search_tv, getResources().getString(R.string.cant_find_commodity));
        }
    }

    /**
     * Footer retry after a page-2+ error. pageIndex was already advanced by onLoadMore, so the
     * same page is requested again, and the Loading footer makes onLoadMore ignore scrolls
     * meanwhile.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Loading, null);
            loadData();
        }
    };

    /**
     * The commodity is stored as the view tag on both the row and the add button, and the click
     * listeners read it back from v.getTag(). Each optional part is explicitly shown or hidden on
     * every bind because holders are recycled and would otherwise keep the previous row's state.
     */
    private void bindCommodity(final com.zhy.base.adapter.ViewHolder holder, final CommodityInfo commodity) {
//        数据和tag设置
        holder.setTag(R.id.item_category_and_search_result, commodity);
        holder.setTag(R.id.item_category_and_search_result_add_cart_btn, commodity);
//        /名称设置
        holder.setText(R.id.item_category_and_search_result_name, commodity.getCommodityName());
        if (!TextUtils.isEmpty(commodity.getSubTitle())) {
            holder.setText(R.id.item_category_and_search_result_name2, commodity.getSubTitle());
            holder.setVisible(R.id.item_category_and_search_result_name2, true);
        } else {
            holder.setVisible(R.id.item_category_and_search_result_name2, false);
        }
//        /标签设置
        holder.setVisible(R.id.item_category_and_search_result_label, false);
        // The promotion tag comes first, then the coupon tags. The Flexbox is emptied and refilled
        // on each bind so recycled rows do not accumulate labels.
        List<String> coupons = new ArrayList<>();
        if (!TextUtils.isEmpty(commodity.getPromotionTag())) {
            coupons.add(commodity.getPromotionTag());
        }
        if (commodity.getCouponTag() != null && commodity.getCouponTag().size() > 0) {
            coupons.addAll(commodity.getCouponTag());
        }
        if (coupons.size() > 0) {
            FlexboxLayout layout = (FlexboxLayout) holder.getView(R.id.coupon_tag_layout);
            layout.setVisibility(View.VISIBLE);
            layout.removeAllViews();
            for (int i = 0; i < coupons.size(); i++) {
                EGradualTextView textView = new EGradualTextView(this);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(DensityHelper.dpToPx(this, 10), 0, 0, 0);
                textView.setLayoutParams(params);
                textView.setSingleLine();
                textView.setText(coupons.get(i));
                layout.addView(textView);
            }
        } else {
            holder.setVisible(R.id.coupon_tag_layout, false);
        }

//       规格
        if (!TextUtils.isEmpty(commodity.getSpec())) {
            holder.setVisible(R.id.item_category_and_search_result_price_2, true);
            holder.setText(R.id.item_category_and_search_result_price_2, commodity.getSpec());
        } else {
            holder.setVisible(R.id.item_category_and_search_result_price_2, false);
        }
//        价格
        TextView priceTextView = (TextView) holder.getView(R.id.item_category_and_search_result_price);
        // Splits the price into three styled spans. For "¥12.50" (length 6), "¥" is 0–1, "12" is
        // 1–3 in the price style, and ".50" is 3–6. The formatted price must be at least three
        // characters long so the end index is not before 1.
        String str = "¥" + PriceFormatter.formatPrice(commodity.getSellPrice());
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(str);
        spannable.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(mActivity, R.style.Commodity_list_PriceTextStyle), 1, str.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannable.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), str.length() - 3, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        priceTextView.setText(spannable);
//        图标
        SimpleDraweeView icon = (SimpleDraweeView) holder.getView(R.id.item_category_and_search_result_icon);
        icon.setImageURI(commodity.getSmallPic());
//        状态
        int state = commodity.getState();
        // State 1 is the only addable state. Any other state shows the state label, a greyed
        // button and a no-op listener, which replaces any add listener left on the recycled
        // holder.
        if (state == 1) {
            holder.setVisible(R.id.item_category_and_search_result_state, false);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add);
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (isSearch) {
                        EPlus searchResultEvent = EPlusTracker.createSearchResultEventWithReferrer(BaseEplusUtils.getInstance().getSecondary(), "ygm.search.result.addtocart.click")
                                .setYgm_action_tag("" + (commodityInfos.indexOf(commodity) + 1))
                                .setYgm_action_commdity_id(((CommodityInfo) v.getTag()).getCommodityId())
                                .setYgm_action_type("1");
                        searchResultEvent.setExt_1("" + sortType);
                        EPlusTracker.trackAndSend(searchResultEvent);
                    } else {
                        EPlusTracker.trackAndSend(EPlusTracker.createCategoryResultEvent("ygm.category.result.addtocart.click").setYgm_action_type("1"));
                    }
                    try {
                        // Builds the cart request from the tagged commodity's id and max limit
                        // count. On success the picture flies from the row image to the cart
                        // button, and the badge updates with the returned count when the flight
                        // ends. Failures leave the screen unchanged.
                        CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(2,
                                ((CommodityInfo) v.getTag()).getCommodityId(), 1, 1, ((CommodityInfo) v.getTag()).getMaxLimitCount()), new CartRequests.CartCallback() {
                            @Override
                            public void onSuccess(int cartCount) {
                                new CartFlyAnimUtil()
                                        .fly(mActivity, ((CommodityInfo) v.getTag()).getSmallPic(), holder.getView(R.id.item_category_and_search_result_icon), $(R.id.activity_category_and_search_result_cart_btn))
                                        .setListener(new CartFlyAnimUtil.OnFlyEndListener() {
                                            @Override
                                            public void onFlyEnd() {
                                                setCartNum(CartUtils.formatCartCount(cartCount));
                                            }
                                        });

                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            holder.setVisible(R.id.item_category_and_search_result_state, true);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add_none);
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
//        点击跳转设置
        holder.setOnClickListener(R.id.item_category_and_search_result, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // openGoodsDetail sets the tracking context before launching the detail page. The
                // click event is sent afterwards, with the row position taken from commodityInfos.
                openGoodsDetail(((CommodityInfo) v.getTag()).getCommodityId());
                if (isSearch) {
                    EPlus searchResultEvent = EPlusTracker.createSearchResultEventWithReferrer(BaseEplusUtils.getInstance().getSecondary(), "ygm.search.result.commodity.click")
                            .setYgm_action_tag("" + (commodityInfos.indexOf(commodity) + 1))
                            .setYgm_action_commdity_id(((CommodityInfo) v.getTag()).getCommodityId())
                            .setYgm_action_type("1");
                    searchResultEvent.setExt_1("" + sortType);
                    EPlusTracker.trackAndSend(searchResultEvent);
                } else {
                    // Category clicks send the commodity id both as the action tag and as the
                    // commodity id.
                    EPlusTracker.trackAndSend(EPlusTracker.createCategoryResultEvent("ygm.category.result.commodity.click")
                            .setYgm_action_type("1")
                            .setYgm_action_tag(((CommodityInfo) v.getTag()).getCommodityId())
                            .setYgm_action_commdity_id(((CommodityInfo) v.getTag()).getCommodityId()));
                }
            }
        });
    }

    private ImageView searchBackButton;
    /**
     * The latest page's commodity list, assigned in onSuccess. It is null until the first page
     * with items arrives.
     */
    private ArrayList<CommodityInfo> commodityInfos;

    /**
     * Binds the recommendation block shown under the empty row and does nothing when the data is
     * null. Its button broadcasts "change_activity" with ActivityCode 0 and IsFromMain false, then
     * redirects to MainActivity. The nested grid gets a new adapter on each bind.
     */
    private void bindGuessYouLike(final com.zhy.base.adapter.ViewHolder holder, GuessYouLikeBean guessYouLike) {
        if (guessYouLike == null)
            return;
        holder.setOnClickListener(R.id.btnEmpty_cart, new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", false);
                intent.putExtras(bundle);
                mActivity.sendBroadcast(intent);
                Redirect(MainActivity.class);
            }
        });
        RecyclerView guessYouLikeRecyclerView = ((RecyclerView) holder.getView(R.id.item_cart_guess_gv));
        // Two columns. The inner rows tag their item so both the tap and add-to-cart listeners
        // read the commodity from the view.
        guessYouLikeRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
        guessYouLikeRecyclerView.setAdapter(new com.zhy.base.adapter.recyclerview.CommonAdapter<CommodityBean>(mActivity, R.layout.item_cart_guess_commodity, guessYouLike.getCommodityList()) {
            @Override
            public void convert(final com.zhy.base.adapter.ViewHolder holder, final CommodityBean item) {
                holder.setTag(R.id.cart_swap_item, item.getCommodityId());
                holder.setOnClickListener(R.id.cart_swap_item, new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openGoodsDetail((String) v.getTag());
                    }
                });
                SimpleDraweeView imageView = (SimpleDraweeView) holder.getView(R.id.item_cart_guess_pic);
                imageView.setImageURI(item.getSmallPic());
                holder.setText(R.id.item_cart_guess_gooods_name, item.getCommodityName());
                // The string sell price is parsed with Float.valueOf, then split into spans the
                // same way as in bindCommodity, using the cart price style for the whole-number
                // part.
                String str = "¥" + PriceFormatter.formatPrice(Float.valueOf(item.getSellPrice()));
                SpannableStringBuilder spanableInfoFloor = new SpannableStringBuilder();
                spanableInfoFloor.append(str);
                spanableInfoFloor.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spanableInfoFloor.setSpan(new TextAppearanceSpan(mActivity, R.style.CartPriceTextStyle), 1, str.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                spanableInfoFloor.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), str.length() - 3, str.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ((TextView) holder.getView(R.id.item_cart_guess_now_price)).setText(spanableInfoFloor);
                holder.setTag(R.id.item_cart_guess_goods_cartbtn, item);
                holder.setOnClickListener(R.id.item_cart_guess_goods_cartbtn, new OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        TimeLogger.logTagged("Ferro GuessYouLikeAdapter ：", "猜你喜欢加入购物车动作！");
                        CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(2,
                                ((CommodityBean) v.getTag()).getCommodityId(), 1, 1, ((CommodityBean) v.getTag()).getMaxLimitCount()), new CartRequests.CartCallback() {
                            @Override
                            public void onSuccess(int cartCount) {
                                new CartFlyAnimUtil()
                                        .fly(mActivity, ((CommodityBean) v.getTag()).getSmallPic(), holder.getView(R.id.item_cart_guess_pic), $(R.id.activity_category_and_search_result_cart_btn))
                                        .setListener(new CartFlyAnimUtil.OnFlyEndListener() {
                                            @Override
                                            public void onFlyEnd() {
                                                setCartNum(CartUtils.formatCartCount(cartCount));
                                            }
                                        });
                            }

                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                });
//                市场价格
                holder.setText(R.id.item_cart_marketprice_text, "¥" + item.getOriginalPrice());
                // The strike-through flag is ORed into the paint flags so any existing flags are
                // kept.
                if (((TextView) holder.getView(R.id.item_cart_marketprice_text)).getPaint() != null) {
                    ((TextView) holder.getView(R.id.item_cart_marketprice_text)).getPaint().setFlags(((TextView) holder.getView(R.id.item_cart_marketprice_text)).getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                }
                // The original price stays in the layout either way. Its visibility is switched by
                // text color rather than by hiding the view.
                if (item.isShowOriginalPrice()) {
                    holder.setTextColor(R.id.item_cart_marketprice_text, ColorUtils.getColor(mActivity, R.color.ebox_commodity_marketprice_color));
                } else {
                    holder.setTextColor(R.id.item_cart_marketprice_text, ColorUtils.getColor(mActivity, R.color.ebox_commodity_marketprice_color_invisible));
                }
            }
        });
        // Hides the relayEmpty_cart section of the shared recommendation layout.
        holder.setVisible(R.id.relayEmpty_cart, false);
    }

    private void openGoodsDetail(String commodityId) {
        // Context slot 0 names the result page. Slot 3 carries the category id in category mode
        // and an empty string for searches.
        BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, isSearch ? "ygm.search.result" : "ygm.category.result")
                .setPrimaryExt(3, isSearch ? "" : requestBody.getCategoryId());
        UIGoodDetailsFour.launch(mActivity, commodityId);

    }

    /**
     * Replaces the list holder with one holding a single empty row, hands it to the adapter and
     * ends any pull-to-refresh. Recommendations are then requested, and for searches they may be
     * appended below the empty row.
     */
    private void showEmptyState() {
        this.items = null;
        this.items = new CategoryAndSearchItems();
        CategoryAndSearchItem emptyItem = new CategoryAndSearchItem(TYPE_EMPTY);
        items.getCategoryAndSearchItems().add(emptyItem);
        resultAdapter.setDatas(items.getCategoryAndSearchItems());
        recyclerView.refreshComplete();
        loadGuessYouLike();
    }

    /**
     * 加载猜你喜欢
     */
    private void loadGuessYouLike() {
        // Only searches get recommendations; a category empty state shows the text alone. Errors
        // are ignored, leaving the empty row by itself.
        if (!isSearch) return;
        RequestBuilder.with(mActivity)
                .setApiCode("api/commodityapi/Commodity/GetGuessRecommentCommodity")
                .setPaused(true)
                .addParam("GuessRecommendType", Integer.valueOf(2))
                .setShowLoading(false)
                .execute(new ResponseCallback<BaseResponseBean<GuessYouLikeBean>>() {
                    @Override
                    public void onError(Exception e, int errorType) {

                    }

                    @Override
                    public void onSuccess(BaseResponseBean<GuessYouLikeBean> response) {
                        TimeLogger.logTagged("Ferro requestGuessYouLike", "猜你喜欢数据请求完成！");
                        // A null response, or one with no commodities, adds nothing.
                        if (response == null)
                            return;
                        if (response.getData() != null
                                && response.getData().getCommodityList() != null
                                && response.getData().getCommodityList().size() > 0
                                ) {
                            if (items == null) return;
                            CategoryAndSearchItem item = new CategoryAndSearchItem(TYPE_GUESSYOULIKE);
                            item.seteGuessYouLike(response.getData());
                            // The block is appended after the empty row, and at most once per list
                            // even if several responses arrive.
                            if (!hasGuessYouLikeItem()) {
                                items.getCategoryAndSearchItems().add(item);
                            }
                            resultAdapter.setDatas(items.getCategoryAndSearchItems());
                        }
                    }
                });
    }

    /**
     * Linear scan of the current list. It returns false when the holder or its list is null or
     * empty.
     */
    private boolean hasGuessYouLikeItem() {
        boolean hasGuessYouLike = false;
        if (items != null)
            if (items.getCategoryAndSearchItems() != null && items.getCategoryAndSearchItems().size() > 0)
                for (CategoryAndSearchItem item : items.getCategoryAndSearchItems()) {
                    if (TYPE_GUESSYOULIKE == item.getType()) {
                        hasGuessYouLike = true;
                    }
                }
        return hasGuessYouLike;
    }

    /**
     * Maps each item's type straight to its view type, then to a layout. Any other type falls back
     * to the empty layout.
     */
    private void setupItemTypes() {
        itemTypeSupport = new com.zhy.base.adapter.recyclerview.MultiItemTypeSupport<CategoryAndSearchItem>() {
            @Override
            public int getItemViewType(int position, CategoryAndSearchItem item) {
                return item.getType();
            }

            @Override
            public int getLayoutId(int itemType) {
                switch (itemType) {
                    case TYPE_COMMODITY:
                        return R.layout.item_commodity_and_category_search_list;
                    case TYPE_EMPTY:
                        return R.layout.item_commodity_and_category_search_list_empty;
                    case TYPE_GUESSYOULIKE:
                        return R.layout.item_cart_guessyoulike;
                }
                return R.layout.item_commodity_and_category_search_list_empty;
            }
        };
        // The adapter is built only the first time; later rebuilds come from refresh and sort
        // changes.
        if (resultAdapter == null) {
            setupAdapter();
        }
    }

    /**
     * Creates a new adapter over the current items list on each call, wrapped in
     * LRecyclerViewAdapter to provide the refresh header and load-more footer. It replaces the
     * RecyclerView's adapter outright, so callers clear the list before calling this.
     */
    private void setupAdapter() {
        resultAdapter = new com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter<CategoryAndSearchItem>(mActivity, items.getCategoryAndSearchItems(), itemTypeSupport) {
            @Override
            public void convert(com.zhy.base.adapter.ViewHolder holder, CategoryAndSearchItem item) {
                bindItem(holder, item);
            }
        };
        lRecyclerAdapter = new LRecyclerViewAdapter(resultAdapter);
        recyclerView.setAdapter(lRecyclerAdapter);
        lRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMore() {
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        // While a page is loading, or a retry footer is showing, further scroll triggers are
        // ignored. A failed page must be retried through the footer.
        if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
            TimeLogger.logTagged(logTag, "正在加载更多，waitting");
            return;
        }
        // Example with pageCount 3: reaching the bottom loads page 2, then page 3. At page 3 the
        // footer switches to TheEnd and no request is made.
        if (pageIndex < pageCount) {
            TimeLogger.logTagged(logTag, "onLoadMore--run");
            // loading more
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Loading, null);
            pageIndex += 1;
            loadData();
        } else {
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.TheEnd, null);
        }
    }

    @Override
    public void onRefresh() {
        // Same reset as a sort change but keeps sortType. The list is cleared, page 1 is requested
        // and a new adapter is bound.
        if (this.items == null) {
            this.items = new CategoryAndSearchItems();
        }
        items.getCategoryAndSearchItems().clear();
        pageIndex = 1;
        setupAdapter();
        loadData();
    }
}
