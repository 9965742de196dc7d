/*
 * Shows a paged list of add-on commodities for a given money amount, lets the user add them to the
 * cart, and tracks how much is still needed for free shipping. start passes the amount in the
 * intent, onCreate reads it into money and remainMoney, and loadData requests one page using the
 * shared pageNo and sort fields. showItems rebuilds the list on page 1 and appends on later pages,
 * onLoadMore advances pageNo while it is below pageCount, and a sort-tab change cancels the
 * pending request and restarts at page 1. After an add-to-cart animation ends, remainMoney and the
 * cart badge are updated.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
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
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.model.AddOnItemsBean;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CommodityBean;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.CartFlyAnimUtil;
import com.norterix.utils.CartRequests;
import com.norterix.utils.CartSoundPlayer;
import com.norterix.utils.CartUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.PriceTextFormatter;
import com.norterix.utils.TimeLogger;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 凑单列表
 */

public class AddOnItemsActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener {
    private ImageView cartButton;
    private TextView freeShippingText;
    private LRecyclerView listView;


    /**
     * The amount passed in through the intent, sent as the Money parameter on every page request
     * and never changed after onCreate.
     */
    private float money;
    private float remainMoney;//到包邮总额差额（元）
    private TextView cartNumText;

    /**
     * Sort order sent to the server: 1 when the sales tab is chosen, and 2 or 3 for the price tab,
     * which shows the up icon for 2 and the down icon for 3.
     */
    private int sort = 1;
    /**
     * One-based page to request next; page 1 shows the loading dialog and replaces the list
     * instead of appending.
     */
    private int pageNo = 1;
    /**
     * Total pages reported by the first page's response; onLoadMore stops paging once pageNo
     * reaches it, and it is 0 when page 1 has no items.
     */
    private int pageCount;
    private TabLayout tabLayout;
    private TabLayout.Tab salesTab;
    private TabLayout.Tab priceTab;
    private LRecyclerViewAdapter adapter;
    private ArrayList<CommodityBean> commodities = new ArrayList<>();
    /**
     * Handle returned by the last execute call, kept so onSortTabSelected can cancel a request
     * still in flight before starting the re-sorted one.
     */
    private String request;

    /**
     * Sends a tracking event before launching, then passes the amount under the same extra key
     * that onCreate reads back.
     */
    public static void start(Context context, float money) {
        EPlusTracker.trackAndSend(EPlusTracker.createCommodityEventWithId("1",
                "ygm.commoditylist.collect",
                "ygm.cart.free.view",""));

        Intent starter = new Intent(context, AddOnItemsActivity.class);
        starter.putExtra("Params_money", money);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_add_on_items);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both fields start from the same extra: money stays fixed as the request parameter, while
        // remainMoney shrinks as items are added.
        money = getIntent().getFloatExtra("Params_money", 0);
        remainMoney = getIntent().getFloatExtra("Params_money", 0);
        // The cart sound is loaded here, played on each add-to-cart click and released in
        // onDestroy.
        CartSoundPlayer.load(mActivity);
        // initViews must run before loadData, because showItems and the error handlers use
        // listView and the views it looks up.
        initViews();
        initTitleAndActions();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed on every resume, so cart changes made on another screen show when
        // the user comes back here.
        loadCartCount();
    }

    private void initViews() {
        tabLayout = (TabLayout) $(R.id.addonitem_tab);
        cartButton = (ImageView) $(R.id.activity_addonitem_list_cart_btn);
        cartButton.setOnClickListener(this);
        freeShippingText = (TextView) $(R.id.fragment_cart_coudan);
        // Also sets remainMoney, since showRemainingMoney stores whatever amount it displays.
        showRemainingMoney(money, freeShippingText);
        View salesTabOne = createPriceTab("销量", false);
        //设置字体颜色
        ((TextView) salesTabOne.findViewById(R.id.item_tab_price_text)).setTextColor(ColorUtils.getColor(mActivity, R.color.v4_base_green2));
        salesTab = tabLayout.newTab().setCustomView(salesTabOne);
        priceTab = tabLayout.newTab().setCustomView(createPriceTab("价格", true));
        tabLayout.addTab(salesTab);
        tabLayout.addTab(priceTab);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                //设置字体颜色
                ((TextView) tab.getCustomView().findViewById(R.id.item_tab_price_text)).setTextColor(ColorUtils.getColor(mActivity, R.color.v4_base_green2));
                onSortTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //设置字体颜色
                ((TextView) tab.getCustomView().findViewById(R.id.item_tab_price_text)).setTextColor(ColorUtils.getColor(mActivity, R.color.v4_cart_gray_808080));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
               // Reselecting the price tab flips its sort between 2 and 3 and reloads; reselecting
               // the sales tab does nothing.
               switch(tab.getPosition()){
                   case 1:
                       onSortTabSelected(tab);
                       break;
               }
            }
        });
        listView = (LRecyclerView) $(R.id.addonitem_recyclerview);
        listView.setLayoutManager(new LinearLayoutManager(this));
        // Paging uses only load-more at the bottom; pull-to-refresh stays off here and again in
        // showItems.
        listView.setPullRefreshEnabled(false);
        cartNumText = (TextView) $(R.id.activity_addonitem_list_cart_btn_num);
        $(R.id.activity_addonitem_list_cart_btn_num).setOnClickListener(this);
        $(R.id.activity_addonitem_list_top_btn).setOnClickListener(this);
    }

    private void initTitleAndActions() {
        TextView textView = (TextView) $(R.id.txt_titmain);
        textView.setText("凑单列表");
        $(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createCollectEvent("ygm.back.together.free.click").setYgm_action_type("1"));

                finish();
            }
        });

        $(R.id.failed_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());

                loadData();
            }
        });

        $(R.id.txt_titmain).setOnClickListener(this);
    }

    /**
     * On page 1, clears the list, builds a new adapter and registers load-more; on later pages,
     * appends to commodities and notifies the adapter. The footer is reset to Normal at the end so
     * onLoadMore's guard lets the next page through.
     */
    private void showItems(AddOnItemsBean response) {
        if (pageNo == 1) {
            listView.setEmptyView($(R.id.activity_addonitem_recycler_empty));
            commodities.clear();
            // Returns before the footer is updated, leaving the list cleared and paging stopped.
            if (response.getCommoditys() == null) {
                pageCount = 0;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return;
            }
            commodities.addAll(response.getCommoditys());
            pageCount = response.getPageCount();
            $(R.id.activity_addonitem_failed).setVisibility(View.GONE);
            listView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            // A new wrapper adapter is created each time page 1 arrives, so a sort change rebuilds
            // the whole list, while later pages reuse it through notifyDataSetChanged.
            listView.setAdapter(adapter = new LRecyclerViewAdapter(new CommonAdapter<CommodityBean>(mActivity, R.layout.item_commodity_and_category_search_list, commodities) {
                @Override
                public void convert(ViewHolder holder, CommodityBean commodity) {
                    bindItem(holder, commodity);
                }
            }));
            listView.setLoadMoreEnabled(true);
            listView.setPullRefreshEnabled(false);
            listView.setOnLoadMoreListener(this);
        } else if (response.getCommoditys() != null) {
            commodities.addAll(response.getCommoditys());
            adapter.notifyDataSetChanged();
        }
        RecyclerViewStateUtils.setFooterViewState(mActivity,
                listView, 20, LoadingFooter.State.Normal, null);
    }

    /**
     * Reads pageNo and sort when called, so callers set them first. On success the data goes to
     * showItems; a non-successful response only shows its message as a toast.
     */
    private void loadData() {
        request = RequestBuilder.with(mActivity).setApiCode("api/Commodity/Shoppingcart/GetAddonitemList")
                .addParam("Money", money).setShowLoading(pageNo == 1)
                .addParam("PageNo", pageNo)
                .addParam("Sort", sort)
                .execute(new ResponseCallback<BaseResponseBean<AddOnItemsBean>>() {
                    @Override
                    public void onError(Exception e, int code) {
                        // A first-page failure shows the full failure view, whose refresh button
                        // calls loadData again with the same page and sort.
                        if (pageNo == 1) {
                            $(R.id.activity_addonitem_failed).setVisibility(View.VISIBLE);
                        } else {
                            // A later-page failure shows an error footer; onLoadMore ignores
                            // scrolling in that state, so tapping the footer is the only way to
                            // retry the page that pageNo already points at.
                            RecyclerViewStateUtils.setFooterViewState(mActivity,
                                    listView, 20, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            loadData();
                                            RecyclerViewStateUtils.setFooterViewState(mActivity, listView, 20, LoadingFooter.State.Loading, null);
                                        }
                                    });
                        }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<AddOnItemsBean> response) {
                        if (response.isSuccessful()) {
                            showItems(response.getData());
                        } else {
                            showShortText(response.getMessage());
                        }
                    }
                });
    }

    /**
     * Inflates a custom tab view with the given label; the sort icon is visible only when show is
     * true, which is the case for the price tab.
     */
    private View createPriceTab(String text, boolean show) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.item_tab_price, null);
        TextView priceTab = (TextView) view.findViewById(R.id.item_tab_price_text);
        priceTab.setText(text);
        view.findViewById(R.id.item_tab_price_icon).setVisibility(show ? View.VISIBLE : View.GONE);
        return view;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Leaves this screen after recording the two tracking events, instead of opening a
            // cart screen itself.
            case R.id.activity_addonitem_list_cart_btn:
                EPlusTracker.trackAndSend(EPlusTracker.createCommodityEventWithId("1",
                        "ygm.commoditylist.collect",
                        "ygm.commoditylist.collect.item.jumptocart",""));

                EPlusTracker.trackAndSend(
                        EPlusTracker.createCartEventWithReferrer(BaseEplusUtils.getInstance().resetPrimary()
                                .setPrimaryExt(0, "ygm.commoditylist.collect").getPrimary(), "ygm.cart.load")
                                .setYgm_action_type("0"));

                finish();
                break;
            // The top button and the title both scroll the list back to the first item.
            case R.id.activity_addonitem_list_top_btn:
            case R.id.txt_titmain:
                if (listView != null) {
                    listView.smoothScrollToPosition(0);
                }
                break;
        }
    }

    /**
     * 加载购物车数量
     */
    public void loadCartCount() {
        // Only the formatted count is used; the callback's total is ignored.
        CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
            @Override
            public void onCartNumLoaded(String cartNum, int total) {
                showCartCount(cartNum);
            }
        });
    }

    private void showCartCount(String cartCount) {
        // An empty count hides the badge instead of showing blank text.
        if (TextUtils.isEmpty(cartCount)) {
            cartNumText.setVisibility(View.GONE);
        } else {
            cartNumText.setVisibility(View.VISIBLE);
            cartNumText.setText(cartCount);
        }
    }

    /**
     * Binds one commodity row; the commodity is stored as a tag on the row and on the add button
     * so their click listeners can read it back through v.getTag(). Recycled rows are reset on
     * every branch, because each view's visibility, text or listener is set either way.
     */
    private void bindItem(final ViewHolder holder, final CommodityBean commodity) {
        holder.setTag(R.id.item_category_and_search_result, commodity);
        holder.setTag(R.id.item_category_and_search_result_add_cart_btn, commodity);
        holder.setText(R.id.item_category_and_search_result_name, commodity.getCommodityName());
        if (!TextUtils.isEmpty(commodity.getSubTitle())) {
            holder.setText(R.id.item_category_and_search_result_name2, commodity.getSubTitle());
            holder.setVisible(R.id.item_category_and_search_result_name2, true);
        } else {
            holder.setVisible(R.id.item_category_and_search_result_name2, false);
        }
        holder.setVisible(R.id.item_category_and_search_result_label, false);
        //显示标签
        List<String> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(commodity.getPromotionTag())) {
            tagList.add(commodity.getPromotionTag());
        }
        if (commodity.getCouponTag() != null && commodity.getCouponTag().size() > 0) {
            tagList.addAll(commodity.getCouponTag());
        }
        if (tagList.size() > 0) {
            //FlexboxLayout
            FlexboxLayout layout = holder.getView(R.id.coupon_tag_layout);
            layout.setVisibility(View.VISIBLE);
            // Old labels are removed because a recycled row keeps the children added for a
            // previous commodity.
            layout.removeAllViews();
            for (int i = 0; i < tagList.size(); i++) {
                EGradualTextView mTextView = new EGradualTextView(this);
                LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only labels after the first get a 10dp left margin, so the row starts flush with
                // the layout.
                parms.setMargins(i > 0 ? DensityHelper.dip2px(this, 10.0F) : 0, 0, 0, 0);
                mTextView.setLayoutParams(parms);
                mTextView.setText(tagList.get(i));
                layout.addView(mTextView);
            }
        } else {
            holder.setVisible(R.id.coupon_tag_layout, false);
        }
        //display original price
        if (commodity.getOriginalPrice() > 0f && commodity.isShowOriginalPrice()) {
            TextView originalPriceTextView = holder.getView(R.id.item_category_and_search_result_price_2);
            PriceTextFormatter.getInstance().setStrikethroughText(originalPriceTextView,
                    "", "¥" + PriceFormatter.formatPrice(commodity.getOriginalPrice())
                    , ColorUtils.getColor(mActivity, R.color.v4_cart_gray));
            holder.setVisible(R.id.item_category_and_search_result_price_2, true);
        } else {
            holder.setVisible(R.id.item_category_and_search_result_price_2, false);
        }
        TextView priceText = holder.getView(R.id.item_category_and_search_result_price);
        String price = "¥" + PriceFormatter.formatPrice(Float.valueOf(commodity.getCommodityPrice()));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(price);
        // Three spans style the price: the first character is the currency sign, the middle is the
        // whole part, and the last three characters are the decimals. For "¥12.50" the spans cover
        // "¥", "12" and ".50"; the text must be at least four characters long, or the middle span
        // would end before it starts.
        ssb.setSpan(new TextAppearanceSpan(mActivity,
                R.style.CartRMBTextStyle), 0, 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ssb.setSpan(new TextAppearanceSpan(mActivity,
                R.style.Commodity_list_PriceTextStyle), 1, price.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        ssb.setSpan(new TextAppearanceSpan(mActivity,
                R.style.CartRMBTextStyle), price.length() - 3, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        priceText.setText(ssb);
        SimpleDraweeView icon = holder.getView(R.id.item_category_and_search_result_icon);
        icon.setImageURI(commodity.getCommodityPicture());
        // Only state 1 gets the active add button; any other state shows the state label and the
        // inactive icon.
        if (commodity.getState() == 1) {
            holder.setVisible(R.id.item_category_and_search_result_state, false);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add);
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EPlusTracker.trackAndSend(EPlusTracker.createCommodityEventWithId(
                            "2",
                            "ygm.commoditylist.collect",
                            "ygm.commoditylist.collect.item.addtocart", commodity.getCommodityId()));


                    CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(
                            2, commodity.getCommodityId(), 1, 1, commodity.getMaxLimitCount()), new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(int total) {
                            // The picture flies from the row's icon to the cart badge, and the
                            // remaining amount and badge change only when the animation ends.
                            new CartFlyAnimUtil().fly(mActivity, ((CommodityBean) v.getTag()).getCommodityPicture()
                                    , holder.getView(R.id.item_category_and_search_result_icon), $(R.id.activity_addonitem_list_cart_btn_num)).setListener(new CartFlyAnimUtil.OnFlyEndListener() {
                                @Override
                                public void onFlyEnd() {

                                    //商品价格
                                    float productPrice = commodity.getCommodityPrice();
                                    // Example: with 30 remaining, adding a 12.5 item shows 17.5
                                    // and stores it. With 10 remaining, it shows the free-shipping
                                    // text and stores -12.5, so later adds stay in this branch
                                    // because the difference only gets more negative.
                                    if (remainMoney - productPrice > 0) {
                                        showRemainingMoney(remainMoney - productPrice, freeShippingText);
                                    } else {
                                        remainMoney = -productPrice;
                                        freeShippingText.setText("已包邮");
                                    }
                                    showCartCount(CartUtils.formatCartCount(total));
                                }
                            });
                        }

                        @Override
                        public void onFailure() {

                        }
                    });
                    // The sound plays as soon as the button is tapped, before the cart request
                    // returns.
                    CartSoundPlayer.play();
                }
            });
        } else {
            holder.setVisible(R.id.item_category_and_search_result_state, true);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add_none);
            // A do-nothing listener replaces any add-to-cart listener left on a recycled row from
            // an available commodity.
            holder.getView(R.id.item_category_and_search_result_add_cart_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        holder.setOnClickListener(R.id.item_category_and_search_result, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the tracking referrer before opening the detail screen so the visit is
                // attributed to this list.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.commoditylist.collect");
                UIGoodDetailsFour.launch(mActivity, ((CommodityBean) v.getTag()).getCommodityId());

                EPlusTracker.trackAndSend(EPlusTracker.createCommodityEventWithId("1",
                        "ygm.commoditylist.collect",
                        "ygm.commoditylist.collect.item.click",commodity.getCommodityId()));

            }
        });
    }


    @Override
    public void onLoadMore() {
        // Loading means a page is already being fetched, and NetWorkError waits for the footer's
        // retry tap, so no extra request is started in either state.
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(listView);
        if (state == LoadingFooter.State.Loading ||
                state == LoadingFooter.State.NetWorkError) {
            TimeLogger.logTagged(TAG, "正在加载更多，waitting");
            return;
        }
        // Example: with pageCount 3, scrolling loads pages 2 and 3, and the next scroll shows the
        // end footer.
        if (pageNo < pageCount) {
            TimeLogger.logTagged(TAG, "onLoadMore--run");
            // loading more
            RecyclerViewStateUtils.setFooterViewState(mActivity, listView, 20, LoadingFooter.State.Loading, null);
            pageNo++;
            loadData();
        } else {
            //the end
            RecyclerViewStateUtils.setFooterViewState(mActivity, listView, 20, LoadingFooter.State.TheEnd, null);

        }
    }

    /**
     * Updates sort for the chosen tab, then restarts paging. On the price tab, the first selection
     * gives 2, and each further selection or reselection switches between 2 and 3. The sales tab
     * resets sort to 1 and the price icon to normal.
     */
    public void onSortTabSelected(TabLayout.Tab tab) {
        switch (tab.getPosition()) {
            case 1:
                if (sort > 1) {
                    sort = (sort == 2) ? 3 : 2;
                } else {
                    sort = 2;
                }
                if (sort == 2) {
                    //change sort icon
                    ImageView iconView = (ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon);
                    iconView.setImageResource(R.mipmap.up);
                } else {
                    ImageView iconView = (ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon);
                    iconView.setImageResource(R.mipmap.down);
                }
                break;

            case 0:
                //设置为normal
                ImageView iconView = (ImageView) priceTab.getCustomView().findViewById(R.id.item_tab_price_icon);
                iconView.setImageResource(R.mipmap.normal);
                sort = 1;
                break;

            default:
                break;
        }
        // Cancelling first keeps a late response for the old sort from being shown; the reset
        // no-more flag and page 1 make showItems rebuild the list.
        RequestBuilder.cancel(request);
        listView.setNoMore(false);
        pageNo = 1;
        loadData();
    }

    /**
     * 显示包邮差额
     */
    private void showRemainingMoney(float remainingMoney, TextView editText) {
        this.remainMoney = remainingMoney;
        String result = "还差¥" + PriceFormatter.formatPrice("" + remainingMoney) + "元包邮";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(result);
        ssb.setSpan(new TextAppearanceSpan(mActivity,
                R.style.CartRMBTextStyle), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ssb.setSpan(new TextAppearanceSpan(mActivity,
                R.style.Commodity_list_PriceTextStyle), 3, result.length() - 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        ssb.setSpan(new TextAppearanceSpan(mActivity,
                R.style.CartRMBTextStyle), result.length() - 6, result.length() - 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        editText.setText(ssb);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CartSoundPlayer.release();
    }

}
