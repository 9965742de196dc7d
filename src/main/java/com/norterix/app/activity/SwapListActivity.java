/*
 * Shows a paged list of trade-in commodities, requested with the static totalMoney. loadSwapList
 * fetches page pageNo. bindSwapList rebuilds the list and adapter for page 1 and appends later
 * pages. onLoadMore advances pageNo only while the footer is idle and pages remain. Each row's add
 * button posts to the cart, plays a sound and animates into the cart badge, which refreshCartCount
 * also updates on each resume. The footer state shared by these methods stops onLoadMore from
 * starting a request while another is pending or failed.
 */
package com.norterix.app.activity;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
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
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EGradualTextView;
import com.norterix.app.R;
import com.norterix.app.base.BaseActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CommodityBean;
import com.norterix.entity.model.SwapListBean;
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

public class SwapListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener{
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter adapter;

    /**
     * Badge for the cart count; it is hidden whenever the count text is empty.
     */
    private TextView cartNumView;

    /**
     * 可被转购商品列表
     */
    private ArrayList<CommodityBean> commodityList = new ArrayList<>();

    /**
     * Page to request next. It stays at 1 until onLoadMore increments it and is not rolled back
     * when a later page fails, so a retry asks for the same page again.
     */
    private int pageNo = 1;
    /**
     * Total page count; only a page-1 response sets it.
     */
    private int pageCount;

    /**
     * Sent with every page request. Nothing in this class assigns it, so its value is whatever the
     * static field holds when the list loads.
     */
    public static float totalMoney;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_swap_list);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        initTitle();
        // pageNo is 1 here, so this first request shows the loading dialog and its result builds
        // the adapter.
        loadSwapList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume so the badge reflects cart changes made while this screen was
        // in the background.
        refreshCartCount();
    }

    public void refreshCartCount() {
        CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
            @Override
            public void onCartNumLoaded(String cartNumText, int totalNum) {
                setCartCountText(cartNumText);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the CartSoundPlayer.load call in initViews.
        CartSoundPlayer.release();
    }

    private void initViews() {
        CartSoundPlayer.load(mActivity);
        cartNumView = (TextView) $(R.id.activity_swap_list_cart_btn_num);
        $(R.id.activity_swap_list_top_btn).setOnClickListener(this);
        $(R.id.activity_swap_list_cart_btn).setOnClickListener(this);

        recyclerView = (LRecyclerView) $(R.id.activity_swap_recycler);

        $(R.id.failed_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reissues the request with the current pageNo. That is always 1 here,
                        // since only a failed first page makes the failure view visible.
                        loadSwapList();
                    }
                });
    }
    private void initTitle() {
        TextView titleText = (TextView) $(R.id.txt_titmain);
        titleText.setText("特惠换购");

        $(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                EPlusTracker.trackAndSend(EPlusTracker.createDiscountExchangeEvent("ygm.back.preferential.change.click"));
                finish();
            }
        });
        // The title shares the top button's scroll-to-top handling in onClick.
        $(R.id.txt_titmain).setOnClickListener(this);
    }

    private void bindSwapList(SwapListBean swapListBean) {
       // The footer is reset to Normal first so a stale Loading or NetWorkError state cannot block
       // later onLoadMore calls; page 1 may then overwrite it with TheEnd.
       RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal,null);
        // Page 1 replaces the rows, adapter and listeners, so a first-page retry rebuilds the list
        // from scratch; later pages only append.
        if (pageNo == 1) {
            recyclerView.setEmptyView($(R.id.activity_swap_recycler_empty));

            commodityList.clear();
            if (swapListBean.getCommoditys() != null) {
                commodityList.addAll(swapListBean.getCommoditys());
            }

            pageCount = swapListBean.getPageCount();
            // With one page (pageCount 1, pageNo 1) the footer shows the end at once. A pageCount
            // of 0 leaves it Normal, and onLoadMore then marks the end because 1 < 0 fails.
            if (pageCount == pageNo) {
                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.TheEnd, null);
            }

            // Hides the failure view that a failed first request may have shown.
            $(R.id.activity_swap_failed).setVisibility(View.GONE);

            recyclerView.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false));
            adapter = new LRecyclerViewAdapter(new CommonAdapter<CommodityBean>(mActivity, R.layout.item_commodity_and_category_search_list, commodityList) {
                @Override
                public void convert(ViewHolder holder, final CommodityBean commodity) {
                    bindCommodityItem(holder, commodity);
                }
            });
            recyclerView.setAdapter(adapter);

            // Later pages load only by scrolling. Pull-to-refresh is off, so page 1 is reloaded
            // only through the failure view's retry.
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setPullRefreshEnabled(false);
            recyclerView.setOnLoadMoreListener(this);
        } else {
            if (swapListBean.getCommoditys() != null) {
                commodityList.addAll(swapListBean.getCommoditys());
            }
            // Later pages append to commodityList, which the page-1 adapter was built on, and then
            // notify the wrapper.
            adapter.notifyDataSetChanged();
        }
    }

    private void loadSwapList(){
        RequestBuilder.with(mActivity)
                .setApiCode("api/Commodity/Shoppingcart/GetTradeinList")
                .addParam("totalMoney", totalMoney)
                .setShowLoading(pageNo == 1)
                .addParam("PageNo",pageNo)
                .execute(new ResponseCallback<BaseResponseBean<SwapListBean>>() {
                    @Override
                    public void onError(Exception e,int code) {
                        // A failed first page shows the full failure view; a failed later page
                        // puts a retry on the footer instead.
                        if(pageNo==1){
                            $(R.id.activity_swap_failed).setVisibility(View.VISIBLE);
                        }else{
                            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.NetWorkError, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The retry requests the same pageNo and marks the footer
                                    // Loading, so onLoadMore waits until this request ends.
                                    loadSwapList();
                                    RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Loading,null);
                                }
                            });

                       }
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<SwapListBean> swapListBeanBaseResponseBean) {
                        // An unsuccessful page-1 response only shows the message; the failure view
                        // stays hidden.
                        if(swapListBeanBaseResponseBean.isSuccessful()){
                            bindSwapList(swapListBeanBaseResponseBean.getData());
                        }else{
                            showShortText(swapListBeanBaseResponseBean.getMessage());
                            if (pageNo != 1) {
                                // Same footer retry as a failed later-page request.
                                onError(null, 0);
                            }
                        }
                    }
                });
    }

    private void setCartCountText(String text) {
        // Null or empty text hides the badge instead of showing an empty one.
        if (TextUtils.isEmpty(text)) {
            cartNumView.setVisibility(View.GONE);
        } else {
            cartNumView.setVisibility(View.VISIBLE);
            cartNumView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txt_titmain:
            case R.id.activity_swap_list_top_btn:
                // Both the title text and the top button scroll back to the first row.
                if (recyclerView != null) {
                    recyclerView.smoothScrollToPosition(0);
                }
                break;
            case R.id.activity_swap_list_cart_btn:
                //进入购物车统计
                EPlusTracker.trackAndSend(EPlusTracker.createCartEventWithReferrer(BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.commoditylist.discountexchange").getPrimary(), "ygm.cart.load").setYgm_action_type("0"));
                EPlusTracker.trackAndSend(EPlusTracker.createDiscountExchangeEvent("ygm.commoditylist.discountexchange.item.jumptocart").setYgm_action_type("1"));
                // Two tracking events are sent, then this screen finishes rather than starting
                // another.
                finish();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        LoadingFooter.State state = RecyclerViewStateUtils.getFooterViewState(recyclerView);
        // While a page is loading, or a failed page waits for its footer retry, scrolling starts
        // no request; the footer's own click listener handles the retry.
        if(state == LoadingFooter.State.Loading || state == LoadingFooter.State.NetWorkError) {
            TimeLogger.logTagged(TAG,"正在加载更多，waitting");
            return;
        }
        // With pageCount 3, for example: at pageNo 2 the footer goes to Loading and page 3 is
        // requested; at pageNo 3 the footer shows the end.
        if (pageNo < pageCount) {
            TimeLogger.logTagged(TAG,"onLoadMore--run");

            // Loading is set before the request so further onLoadMore calls return early until
            // bindSwapList resets the footer.
            RecyclerViewStateUtils.setFooterViewState(mActivity,recyclerView, 20, LoadingFooter.State.Loading, null);
            pageNo++;
            loadSwapList();
        } else {
            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.TheEnd, null);
        }
    }


    private void bindCommodityItem(ViewHolder holder, final CommodityBean commodity) {
        // The row and its add button both carry the commodity as a tag, and the click listeners
        // read it back from the clicked view.
        holder.setTag(R.id.item_category_and_search_result,commodity);
        holder.setTag(R.id.item_category_and_search_result_add_cart_btn,commodity);
        holder.setText(R.id.item_category_and_search_result_name,commodity.getCommodityName());
        // Rows are recycled, so every optional part is explicitly shown or hidden on each bind.
        if(!TextUtils.isEmpty(commodity.getSubTitle())){
            holder.setText(R.id.item_category_and_search_result_name2, commodity.getSubTitle());
            holder.setVisible(R.id.item_category_and_search_result_name2, true);
        }else{
            holder.setVisible(R.id.item_category_and_search_result_name2, false);
        }
        holder.setVisible(R.id.item_category_and_search_result_label,false);

        // The tags are the promotion tag, if any, followed by all coupon tags.
        List<String> tagList = new ArrayList<>();
        if (!TextUtils.isEmpty(commodity.getPromotionTag()))
            tagList.add(commodity.getPromotionTag());
        if (commodity.getCouponTag() != null && commodity.getCouponTag().size() > 0)
            tagList.addAll(commodity.getCouponTag());

        if(tagList.size()>0) {
            FlexboxLayout newCouponLayout = (FlexboxLayout) holder.getView(R.id.coupon_tag_layout);
            newCouponLayout.setVisibility(View.VISIBLE);
            // A recycled row's old tag views are removed before the tags are rebuilt; each tag
            // after the first gets a 10 dp left margin.
            newCouponLayout.removeAllViews();
            for(int i=0;i< tagList.size(); i++){
                EGradualTextView tagText = new EGradualTextView(this);
                LinearLayout.LayoutParams paramText=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                paramText.setMargins(i>0? DensityHelper.dpToPx(this, 10.0F):0,0,0,0);
                tagText.setLayoutParams(paramText);
                tagText.setText(tagList.get(i));
                newCouponLayout.addView(tagText);
            }
        }else {
            holder.setVisible(R.id.coupon_tag_layout,false);
        }
        // When shown, the original price is a struck-through ¥ price in the gray cart colour.
        if(commodity.isShowOriginalPrice()){
            TextView v = ((TextView)holder.getView(R.id.item_category_and_search_result_price_2));
            PriceTextFormatter.getInstance().setStrikethroughText(
                    v,
                    "",
                    "¥"+PriceFormatter.formatPrice(Float.valueOf(commodity.getOriginalPrice())),
                    ColorUtils.getColor(mActivity,R.color.v4_cart_gray));
            holder.setVisible(R.id.item_category_and_search_result_price_2,true);
        }else{
            holder.setVisible(R.id.item_category_and_search_result_price_2,false);
        }
        TextView v = ((TextView)holder.getView(R.id.item_category_and_search_result_price));
        String commodityPriceText = "¥" + PriceFormatter.formatPrice(Float.valueOf(commodity.getCommodityPrice()));
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(commodityPriceText);
        // Three spans split the price text into the symbol, the middle and the last three
        // characters. For ¥12.50 (length 6) they cover ¥, 12 and .50. The text needs at least four
        // characters, or the middle span ends before it starts.
        sb.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), 0, 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new TextAppearanceSpan(mActivity, R.style.Commodity_list_PriceTextStyle), 1, commodityPriceText.length() - 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        sb.setSpan(new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle), commodityPriceText.length() - 3, commodityPriceText.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        v.setText(sb);
        ((SimpleDraweeView) holder.getView(R.id.item_category_and_search_result_icon)).setImageURI(commodity.getCommodityPicture());
        // State 1 enables the add button; any other state shows the state label and the disabled
        // icon.
        if(commodity.getState() == 1){
            holder.setVisible(R.id.item_category_and_search_result_state,false);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn,R.mipmap.btn_add);
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(2, commodity.getCommodityId(), 1, 3, commodity.getPromotionId(), commodity.getMaxLimitCount()), new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(final int totalNum) {
                            // A successful add animates the commodity picture from the row's icon
                            // to the cart badge, and the badge text updates only when that
                            // animation ends.
                            new CartFlyAnimUtil().fly(mActivity,((CommodityBean)v.getTag()).getCommodityPicture(),
                                    holder.getView(R.id.item_category_and_search_result_icon), $(R.id.activity_swap_list_cart_btn_num))
                                    .setListener(new CartFlyAnimUtil.OnFlyEndListener() {
                                        @Override
                                        public void onFlyEnd() {
                                            setCartCountText(CartUtils.formatCartCount(totalNum));
                                        }
                                    });
                        }
                        // A failed add leaves the badge and the row unchanged.
                        @Override
                        public void onFailure() {

                        }
                    });
                    //添加到购物车事件
                    EPlusTracker.trackAndSend(EPlusTracker.createDiscountExchangeEvent("ygm.commoditylist.discountexchange.item.addtocart").setYgm_action_commdity_id(commodity.getCommodityId()).setYgm_action_type("2"));

                    // Tracking and the sound happen at once on click, before the cart request
                    // answers and whether or not it succeeds.
                    CartSoundPlayer.play();
                }
            });
        }else {
            holder.setVisible(R.id.item_category_and_search_result_state, true);
            holder.setImageResource(R.id.item_category_and_search_result_add_cart_btn, R.mipmap.btn_add_none);
            // This no-op listener replaces any add action that an in-stock row left on this button
            // before it was recycled.
            holder.setOnClickListener(R.id.item_category_and_search_result_add_cart_btn, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //缺货时点击添加到购物车不做处理
                }
            });
        }

        holder.setOnClickListener(R.id.item_category_and_search_result, new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The primary tracking context is reset to this list before the details screen
                // opens.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.commoditylist.discountexchange");
                UIGoodDetailsFour.launch(mActivity, ((CommodityBean)view.getTag()).getCommodityId());
                //商品点击事件
                EPlusTracker.trackAndSend(EPlusTracker.createDiscountExchangeEvent("ygm.commoditylist.discountexchange.item.click").setYgm_action_commdity_id(((CommodityBean)view.getTag()).getCommodityId()));

            }
        });
    }
}
