/*
 * Shows one product's detail screen. It reads a commodity id from the launching intent, fetches
 * the product through the base class's string-tagged async tasks, and binds the result to the
 * image pager, price, promotion rows, spec grid, comment row and add-to-cart controls. When the
 * "get" task ends, the product is bound and the "REQUEST_GET_RECOMMEND" task starts; its result
 * fills a horizontal recommend list. Choosing another spec or receiving a new intent resets the
 * views and runs "get" again. The detailsRow tag is shared state: while it is non-null, onClick
 * ignores every click. The fling listener sets it and onResume clears it.
 */
package com.norterix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.view.GestureDetectorCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.base.BaseCart;
import com.norterix.app.cartfour.CartFour;
import com.norterix.controls.CstBottomBar;
import com.norterix.controls.GoodDetailImageAdapter;
import com.norterix.controls.MyGridView;
import com.norterix.controls.RecommendAdapter;
import com.norterix.entity.Session;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.EShareMod;
import com.norterix.net.ProductClient;
import com.norterix.utils.AccountUtil;
import com.norterix.utils.DialogManager;
import com.norterix.utils.OvershootTranslateAnimation;
import com.norterix.utils.ScreenClickHelper;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.ShareHelper;
import com.norterix.utils.SpanPriceFormatter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Product detail page
 */
public class UIGoodDetails extends BaseCart implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Last amount parsed by the minus and plus buttons, starting at 1. bindGood writes it into the
     * amount field, and readAmount falls back to it when the field cannot be parsed.
     */
    private int quantity = 1;
    GoodDetailImageAdapter imageAdapter;
    ViewPager viewPager;
    ImageView returnButton;
    /**
     * Id of the product on screen. It is set from the intent, from a spec click, and again from
     * the fetched product in bindGood. The "get" and recommend requests send it, and SpecAdapter
     * compares against it to highlight the selected spec.
     */
    String commodityId;
    /**
     * Read from the "categoryID" extra and may be null. The recommend request sends an empty
     * string in that case, and the value is passed on unchanged to recommended product pages.
     */
    private String categoryId;
    TextView producingAreaText;
    private RecyclerView recommendList;
    private RecommendAdapter recommendAdapter;
    View commentsRow;
    View detailsRow;
    ImageView promotionIcon;
    MyGridView specGrid;
    TextView nameText;
    TextView subtitleText;
    TextView priceText;
    /**
     * Comment count as text, passed to the comment page. It starts as "0" and is replaced in
     * bindGood only when the product reports a count other than "0".
     */
    String commentCount = "0";
    TextView commentCountText;
    TextView positiveRateText;
    View producingAreaRow;
    EditText amountEdit;
    View amountAddButton;
    View amountSubButton;
    TextView addToCartText;
    /**
     * Pager position whose indicator point is currently selected. The page listener deselects this
     * point before storing the new position.
     */
    int currentPage = 0;
    TextView pageIndicatorText;
    LinearLayout pointContainer;
    /**
     * One indicator image per product photo, rebuilt by initPoints, so a list index matches a
     * pager position.
     */
    ArrayList<ImageView> pointViews;
    ImageView shareButton;
    View backButton;
    ScrollView scrollView;
    /**
     * Id sent with sharing and with the share analytics event. It is copied from commodityId in
     * onCreate, onNewIntent and bindGood.
     */
    String shareCommodityId;
    /**
     * Product returned by the last successful "get". The add-to-cart, comment and details handlers
     * read it; their click listeners are attached only in bindGood, after it has been set.
     */
    EGood currentGood;

    TextView deliveryTimeText;

    View screenView;
    TextView cartCountText;
    LinearLayout discountContainer;
    LinearLayout discountLayout;
    LinearLayout fullCutLayout;
    LinearLayout fullCutDiscountLayout;
    LinearLayout couponLayout;
    LinearLayout freightLayout;
    LinearLayout layoutLimitedSale;
    LinearLayout layoutBulkDiscount;
    LinearLayout layoutCouponDiscount;
    LinearLayout shakeLayout;
    TextView fullCutText;
    TextView discountText;
    TextView fullCutDiscountText;
    TextView couponText;
    TextView freightText;
    TextView flashSaleText;
    TextView shakeDealText;
    TextView bulkText;
    TextView giftText;

    /**
     * Each promotion row has its own divider. bindGood shows a divider together with its row, and
     * resetViews hides all of them.
     */
    View dividerFullCutRate;
    View dividerDiscount;
    View dividerFullCut;
    View dividerCoupon;
    View dividerFreight;
    View dividerFlashSale;
    View dividerBulk;
    View dividerGift;
    View dividerShake;


    private CstBottomBar bottomBar;
    /**
     * Non-null only while the first-run guide overlay is showing; dispatchTouchEvent checks it to
     * decide whether touches reach the page at all.
     */
    private View guideView;
    private ViewStub guideStub;
    View cartIconView;

    /**
     * Built at the end of onCreate with a FlingListener and fed by dispatchTouchEvent for touches
     * outside the pager and the recommend list.
     */
    GestureDetectorCompat gestureDetector;

    /**
     * Sets the content view here with setContentView and returns 0 rather than a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.goods_details_daihai);
        return 0;
    }

    /**
     * The existing activity is reused for another product. setIntent comes first so the following
     * getIntent calls read the new extras. resetViews then clears the previous product's promotion
     * rows and listeners before "get" fetches the new one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        commodityId = getIntent().getStringExtra("CommodityId");
        shareCommodityId = commodityId;
        categoryId = getIntent().getStringExtra("categoryID");
        resetViews();
        executeAsyncTask("get");
    }

    /**
     * Every finish, including those from the bottom bar and the fling listener, uses the
     * slide-right-out exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    /**
     * Clears the pager's image children after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        recycleViewPager(viewPager);
    }

    /**
     * Removes the pager's children one at a time from index 0 until none remain, and passes each
     * removed view to recycleImage. A null container or any container that is not a ViewPager is
     * ignored.
     */
    void recycleViewPager(ViewGroup container) {
        if (container != null && container instanceof ViewPager) {
            ViewPager pager = (ViewPager) container;
            while (pager.getChildCount() > 0) {
                View child = pager.getChildAt(0);
                pager.removeViewAt(0);
                recycleImage(child);
            }
        }
    }

    /**
     * For an ImageView holding a BitmapDrawable, sets the drawable's callback to null so the
     * drawable no longer points back at the view. Other drawables and views that are not
     * ImageViews are left untouched.
     */
    void recycleImage(View view) {
        if (view != null && view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            Drawable drawable = imageView.getDrawable();
            if (drawable != null && drawable instanceof BitmapDrawable) {
                drawable.setCallback(null);
            }
        }
    }

    /**
     * While the guide is shown, a tap in its button area dismisses it; otherwise
     * touches outside the pager and the recommend list feed the fling detector.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean result = true;

        // Without the guide, the pager and the recommend list rectangles are taken with
        // getGlobalVisibleRect and tested against the event position. Touches inside either view
        // are kept from the fling detector, so horizontal swipes there do not close the page or
        // open the details page. Every event is still passed to the normal dispatch.
        if (guideView == null) {
            Rect pager = new Rect();
            Rect recommendView = new Rect();
            viewPager.getGlobalVisibleRect(pager);
            recommendList.getGlobalVisibleRect(recommendView);
            if (!pager.contains((int) ev.getX(), (int) ev.getY())
                    && !recommendView.contains((int) ev.getX(), (int) ev.getY())) {
                gestureDetector.onTouchEvent(ev);
            }
            result = super.dispatchTouchEvent(ev);
        } else {
            // While the guide shows, only ACTION_UP is checked. The dismiss zone is the middle
            // third of the screen width and between 8/10 and 9.5/10 of the height. On a 1080x1920
            // screen, width is 360 and height is 192, so x must be in 360..720 and y in
            // 1536..1824. Dismissing stores the guide as shown, so initViews does not inflate it
            // on later launches.
            if (MotionEvent.ACTION_UP == ev.getAction()) {
                int width = DensityHelper.getInstance(getApplicationContext()).getScreenWidth() / 3;
                int height = DensityHelper.getInstance(getApplicationContext()).getScreenHeight() / 10;
                if (ev.getX() <= width * 2 && ev.getX() >= width && ev.getY() >= height * 8 && ev.getY() <= height * 9.5) {
                    AccountUtil.setGuideShown(getApplicationContext(), true);
                    guideView.setVisibility(View.GONE);
                    guideView = null;
                }
            }
        }

        // Stays true while the guide is showing, so those events are consumed without reaching any
        // view.
        return result;
    }


    /**
     * Clears the tag that blocks onClick. This re-enables clicks when returning from the details
     * page that a left fling opened.
     */
    @Override
    protected void onResume() {
        super.onResume();
        detailsRow.setTag(null);
    }

    /**
     * The enter animation is requested before super.onCreate. The ids come from the "CommodityId"
     * and "categoryID" extras, views are looked up, and the "get" fetch starts. The back and
     * promotion-row listeners are bound next, and the fling detector is built last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        commodityId = getIntent().getStringExtra("CommodityId");
        shareCommodityId = commodityId;
        categoryId = getIntent().getStringExtra("categoryID");
        initViews();
        executeAsyncTask("get");
        bindBackClicks();
        gestureDetector = new GestureDetectorCompat(getApplicationContext(), new FlingListener());
    }

    void initViews() {
        screenView = findViewById(R.id.screen);
        pageIndicatorText = (TextView) findViewById(R.id.tv_indicator);
        producingAreaText = (TextView) findViewById(R.id.goods_detail_orignal);
        promotionIcon = (ImageView) findViewById(R.id.goods_detail_sjzx);
        nameText = (TextView) findViewById(R.id.goods_details_name);
        subtitleText = (TextView) findViewById(R.id.goods_details_subtitle);
        priceText = (TextView) findViewById(R.id.goods_detail_price);
        producingAreaRow = findViewById(R.id.v_goods_detail_orignal);
        recommendList = (RecyclerView) findViewById(R.id.recyclerView_interest);
        // The recommend list scrolls horizontally; bindRecommend later sets its height.
        recommendList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        // The guide stub is inflated only when AccountUtil reports the guide as not yet shown; a
        // non-null guideView switches dispatchTouchEvent into guide mode.
        if (!AccountUtil.isGuideShown(getApplicationContext())) {
            guideStub = (ViewStub) findViewById(R.id.stub_guide);
            guideView = guideStub.inflate();
        }
        ScreenClickHelper.attach(screenView, this);
        addToCartText = (TextView) findViewById(R.id.goods_detail_add_to_cart_tv);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // On each page change, the new point is selected, the indicator text becomes position+1
        // over the adapter count, the previous point is deselected and the position is stored. For
        // example, moving from page 0 to page 2 of 5 shows "3/5". The deselect must read
        // currentPage before it is overwritten.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                UIGoodDetails.this.selectPoint(position);
                UIGoodDetails.this.pageIndicatorText.setText((position + 1) + "/" + imageAdapter.getCount());
                UIGoodDetails.this.deselectPoint(currentPage);
                UIGoodDetails.this.currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
        returnButton = (ImageView) findViewById(R.id.extra28_iv_return);
        commentsRow = findViewById(R.id.goods_details_show_users_comment);
        commentCountText = (TextView) findViewById(R.id.gooddetail_tv_comment_count);
        positiveRateText = (TextView) findViewById(R.id.gooddetail_tv_comment_positive_rate);
        detailsRow = findViewById(R.id.goods_details_show_more_details);
        specGrid = (MyGridView)findViewById(R.id.goods_details_specification);
        amountAddButton = findViewById(R.id.goods_detail_pro_amount_add);
        amountSubButton = findViewById(R.id.goods_detail_pro_amount_sub);
        amountEdit = (EditText) findViewById(R.id.goods_detail_amount);
        backButton = findViewById(R.id.iv_back);
        scrollView = (ScrollView) findViewById(R.id.scrollview);
        // Scrolls the page back to its top 200 ms after setup; bindGood schedules the same scroll
        // after binding.
        scrollView.postDelayed(new Runnable()
                               {
                                   public void run()
                                   {
                                       UIGoodDetails.this.scrollView.fullScroll(ScrollView.FOCUS_UP);
                                   }
                               }
                , 200);
        pointContainer = (LinearLayout) findViewById(R.id.goods_details_icon);
        shareButton = (ImageView) findViewById(R.id.goods_detail_share);
        deliveryTimeText = (TextView) findViewById(R.id.goods_detail_stop_and_delivery_time);
        discountContainer = (LinearLayout) findViewById(R.id.goods_details_discount_info);
        fullCutDiscountLayout = (LinearLayout) findViewById(R.id.goods_details_discount_info_mjz);
        fullCutLayout = (LinearLayout) findViewById(R.id.goods_details_discount_info_mj);
        discountLayout = (LinearLayout) findViewById(R.id.goods_details_discount_info_mz);
        couponLayout = (LinearLayout) findViewById(R.id.goods_details_discount_info_yhq);
        freightLayout = (LinearLayout) findViewById(R.id.goods_details_discount_info_xgyf);
        layoutLimitedSale = (LinearLayout) findViewById(R.id.goods_details_discount_info_xsps);
        shakeLayout = (LinearLayout) findViewById(R.id.goods_details_discount_info_shandian);
        layoutBulkDiscount = (LinearLayout) findViewById(R.id.goods_details_discount_info_duofen);
        layoutCouponDiscount = (LinearLayout) findViewById(R.id.goods_details_discount_info_youhui);
        dividerFullCut = findViewById(R.id.divider_mj);
        dividerDiscount = findViewById(R.id.divider_mz);
        dividerFullCutRate = findViewById(R.id.divider_mjz);
        dividerCoupon = findViewById(R.id.divider_yhq);
        dividerFreight = findViewById(R.id.divider_xgyf);
        dividerShake = findViewById(R.id.divider_sd);
        dividerFlashSale = findViewById(R.id.divider_xsps);
        dividerBulk = findViewById(R.id.divider_df);
        dividerGift = findViewById(R.id.divider_yh);
        fullCutText = (TextView) findViewById(R.id.goods_detail_discount_detail_mj);
        discountText = (TextView) findViewById(R.id.goods_detail_discount_detail_mz);
        fullCutDiscountText = (TextView) findViewById(R.id.goods_detail_discount_detail_mjz);
        couponText = (TextView) findViewById(R.id.goods_detail_discount_detail_yhq);
        freightText = (TextView) findViewById(R.id.goods_detail_discount_detail_xgyf);
        flashSaleText = (TextView) findViewById(R.id.goods_detail_discount_detail_xsps);
        shakeDealText = (TextView) findViewById(R.id.goods_detail_discount_detail_shandian);
        bulkText = (TextView) findViewById(R.id.goods_detail_discount_detail_tv_duofen);
        giftText = (TextView) findViewById(R.id.goods_detail_discount_detail_tv_youhui);
        shareButton.setOnClickListener(this);

        bottomBar = (CstBottomBar) findViewById(R.id.bottomBar);
        // Indexes 0, 1, 2 and 4 broadcast "change_activity" with ActivityCode equal to the index
        // and IsFromMain set to false, then open UIMain and finish this page. Index 3 opens
        // CartFour directly with no broadcast. Any other index does nothing.
        bottomBar.setOnButtonClickListener(new CstBottomBar.OnButtonClickListener() {

            @Override
            public void onButtonClick(int index) {
                if (index == 0) {

                    Intent intent = new Intent("change_activity");
                    Bundle b = new Bundle();
                    b.putInt("ActivityCode", 0);
                    b.putBoolean("IsFromMain", false);
                    intent.putExtras(b);
                    sendBroadcast(intent);
                    Redirect(UIMain.class);
                    finish();
                }
                if (index == 1) {
                    Intent intent = new Intent("change_activity");
                    Bundle b = new Bundle();
                    b.putInt("ActivityCode", 1);
                    b.putBoolean("IsFromMain", false);
                    intent.putExtras(b);
                    sendBroadcast(intent);
                    Redirect(UIMain.class);
                    finish();
                }
                if (index == 2) {
                    Intent intent = new Intent("change_activity");
                    Bundle b = new Bundle();
                    b.putInt("ActivityCode", 2);
                    b.putBoolean("IsFromMain", false);
                    intent.putExtras(b);
                    sendBroadcast(intent);
                    Redirect(UIMain.class);
                    finish();
                }

                if (index == 3) {
                    Redirect(CartFour.class);
                    finish();
                }
                if (index == 4) {
                    Intent intent = new Intent("change_activity");
                    Bundle b = new Bundle();
                    b.putInt("ActivityCode", 4);
                    b.putBoolean("IsFromMain", false);
                    intent.putExtras(b);
                    sendBroadcast(intent);
                    Redirect(UIMain.class);
                    finish();
                }
            }
        });
        // The cart count text is returned by getCartNumView. The cart icon is the target of the
        // add-to-cart animation.
        cartCountText = (TextView) bottomBar.findViewById(R.id.txt5CartNum_bottom_bar);
        cartIconView = bottomBar.findViewById(R.id.img5Cart_bottom_bar);
    }

    /**
     * Returns the screen to an empty state before another product loads. Every promotion row and
     * divider is hidden, the text fields go back to fixed labels, and the spec adapter is removed.
     * The details, add-to-cart and comment listeners are detached so they cannot act on the old
     * product, and the recommend adapter gets an empty list. The visibility checks only skip calls
     * that would change nothing.
     */
    void resetViews() {
        // reset
        if (discountContainer.getVisibility() != View.GONE) {
            discountContainer.setVisibility(View.GONE);
        }

        if (fullCutDiscountLayout.getVisibility() != View.GONE) {
            fullCutDiscountLayout.setVisibility(View.GONE);
        }

        if (fullCutLayout.getVisibility() != View.GONE) {
            fullCutLayout.setVisibility(View.GONE);
        }

        if (discountLayout.getVisibility() != View.GONE) {
            discountLayout.setVisibility(View.GONE);
        }

        if (couponLayout.getVisibility() != View.GONE) {
            couponLayout.setVisibility(View.GONE);
        }

        if (freightLayout.getVisibility() != View.GONE) {
            freightLayout.setVisibility(View.GONE);
        }

        if (layoutLimitedSale.getVisibility() != View.GONE) {
            layoutLimitedSale.setVisibility(View.GONE);
        }

        if (shakeLayout.getVisibility() != View.GONE) {
            shakeLayout.setVisibility(View.GONE);
        }


        if (layoutBulkDiscount.getVisibility() != View.GONE) {
            layoutBulkDiscount.setVisibility(View.GONE);
        }

        if (layoutCouponDiscount.getVisibility() != View.GONE) {
            layoutCouponDiscount.setVisibility(View.GONE);
        }

        if (dividerFullCutRate.getVisibility() != View.GONE) {
            dividerFullCutRate.setVisibility(View.GONE);
        }
        if (dividerFullCut.getVisibility() != View.GONE) {
            dividerFullCut.setVisibility(View.GONE);
        }
        if (dividerDiscount.getVisibility() != View.GONE) {
            dividerDiscount.setVisibility(View.GONE);
        }
        if (dividerCoupon.getVisibility() != View.GONE) {
            dividerCoupon.setVisibility(View.GONE);
        }
        if (dividerFreight.getVisibility() != View.GONE) {
            dividerFreight.setVisibility(View.GONE);
        }
        if (dividerBulk.getVisibility() != View.GONE) {
            dividerBulk.setVisibility(View.GONE);
        }
        if (dividerGift.getVisibility() != View.GONE) {
            dividerGift.setVisibility(View.GONE);
        }
        dividerFlashSale.setVisibility(View.GONE);
        dividerShake.setVisibility(View.GONE);

        // Resource id 0 clears the promotion icon that a promotion flag of "4" may have set.
        promotionIcon.setImageResource(0);
        // priceText, producingAreaText and deliveryTimeText return to fixed label strings until
        // bindGood writes the product's values.
        priceText.setText("\u4ef7        \u683c\uff1a");
        producingAreaText.setText("\u4ea7        \u5730\uff1a");
        nameText.setText("");
        subtitleText.setVisibility(View.GONE);
        deliveryTimeText.setText("\u53d1  \u8d27  \u5730\uff1a");
        specGrid.setAdapter(null);
        detailsRow.setOnClickListener(null);
        addToCartText.setOnClickListener(null);
        if (recommendAdapter != null) {
            recommendAdapter.setData(new ArrayList<EGood>());
        }
        commentsRow.setOnClickListener(null);

    }

    /**
     * Fills every product-dependent view from one fetched product and attaches the click listeners
     * that need it; a null product leaves the screen as it is.
     */
    void bindGood(EGood good) {
        if (good != null) {
            // set comment count
            if (good.getCommentCount().equals("0")) {
                commentCountText.setText("用户评价");
                positiveRateText.setText("暂无评价");
                positiveRateText.setTextColor(getResources().getColor(R.color.LightGray));
                positiveRateText.setCompoundDrawables(null, null, null, null);
                commentsRow.setEnabled(false);
            } else {
                commentCountText.setText("用户评价(" + (commentCount = good.getCommentCount()) + ")");
                SpanPriceFormatter.getInstance().setColoredText(positiveRateText, good.getCommentPositiveRate() + "好评", getResources().getColor(R.color.LightGray), 2);
                commentsRow.setEnabled(true);
            }
            // Kept for shareGood; a null share mod makes sharing do nothing.
            shareMod = good.getShareMod();
            // When ShowOriginalPrice is "1", a red price span is built and a gray original price,
            // prefixed with the currency sign, is appended after two spaces. The combined text is
            // then set. In the other branch, priceText itself is passed to buildPrice, which
            // writes the red price into it.
            if ("1".equals(good.getShowOriginalPrice())) {
                priceText.setText(
                        SpanPriceFormatter.getInstance().buildPrice(null, "¥", SpanPriceFormatter.getInstance().formatPriceText((CharSequence) SpanPriceFormatter.getInstance().formatPrice(good.getPrice().floatValue()))
                                , getResources().getColor(R.color.Red))
                                .append(SpanPriceFormatter.getInstance().buildOriginalPrice(null, "  ", SpanPriceFormatter.getInstance().formatPriceText((CharSequence) ("¥" + SpanPriceFormatter.getInstance().formatPrice(good.getOriginalPrice().floatValue()))), Color.GRAY)));
            } else {
                SpanPriceFormatter.getInstance().buildPrice(priceText, "¥", SpanPriceFormatter.getInstance().formatPriceText((CharSequence) SpanPriceFormatter.getInstance().formatPrice(good.getPrice().floatValue())), getResources().getColor(R.color.Red));
            }

            // The container is shown when any promotion exists; the loop below decides which rows
            // inside it appear.
            if (good.getPromotions().size() > 0) {
                discountContainer.setVisibility(View.VISIBLE);
            }

            // Each promotion is routed by its sale flag. Flags "1", "2", "3", "5", "7", "8", "9"
            // and "10" each fill one row with the trimmed sale text and show that row and its
            // divider. Any other flag, null included, goes to the last row. A later promotion with
            // the same flag overwrites the earlier text. For example, flags "4" and "8" show the
            // container, set the icon and show the "8" row.
            for (int i = 0; i < good.getPromotions().size(); i++) {
                if ("1".equals(good.getPromotions().get(i).getSaleFlag())) {
                    fullCutDiscountText.setText(good.getPromotions().get(i).getSaleText().trim());
                    fullCutDiscountLayout.setVisibility(View.VISIBLE);
                    dividerFullCutRate.setVisibility(View.VISIBLE);
                } else if ("2".equals(good.getPromotions().get(i).getSaleFlag())) {
                    couponText.setText(good.getPromotions().get(i).getSaleText().trim());
                    couponLayout.setVisibility(View.VISIBLE);
                    dividerCoupon.setVisibility(View.VISIBLE);
                } else if ("3".equals(good.getPromotions().get(i).getSaleFlag())) {
                    freightText.setText(good.getPromotions().get(i).getSaleText().trim());
                    freightLayout.setVisibility(View.VISIBLE);
                    dividerFreight.setVisibility(View.VISIBLE);
                } else if ("4".equals(good.getPromotions().get(i).getSaleFlag())) {
                    // Flag "4" only sets the promotion icon and fills no row, so when it is the
                    // sole promotion the container is hidden again.
                    promotionIcon.setImageResource(R.drawable.promotion_icon_sjzx);
                    if (good.getPromotions().size() == 1) {
                        discountContainer.setVisibility(View.GONE);
                    }
                } else if ("5".equals(good.getPromotions().get(i).getSaleFlag())) {
                    flashSaleText.setText(good.getPromotions().get(i).getSaleText().trim());
                    layoutLimitedSale.setVisibility(View.VISIBLE);
                    dividerFlashSale.setVisibility(View.VISIBLE);
                } else if ("7".equals(good.getPromotions().get(i).getSaleFlag())) {
                    shakeDealText.setText(good.getPromotions().get(i).getSaleText().trim());
                    shakeLayout.setVisibility(View.VISIBLE);
                    dividerShake.setVisibility(View.VISIBLE);
                } else if ("8".equals(good.getPromotions().get(i).getSaleFlag())) {
                    fullCutText.setText(good.getPromotions().get(i).getSaleText().trim());
                    fullCutLayout.setVisibility(View.VISIBLE);
                    // The rule id is stored in the row's tag. onClick passes it to
                    // UICategoryFreebie when this row or the flag "9" row is tapped; a row without
                    // a tag ignores the tap.
                    fullCutLayout.setTag(good.getPromotions().get(i).getRuleId());
                    dividerFullCut.setVisibility(View.VISIBLE);
                } else if ("9".equals(good.getPromotions().get(i).getSaleFlag())) {
                    discountText.setText(good.getPromotions().get(i).getSaleText().trim());
                    discountLayout.setVisibility(View.VISIBLE);
                    discountLayout.setTag(good.getPromotions().get(i).getRuleId());
                    dividerDiscount.setVisibility(View.VISIBLE);
                } else if ("10".equals(good.getPromotions().get(i).getSaleFlag())) {
                    bulkText.setText(good.getPromotions().get(i).getSaleText().trim());
                    layoutBulkDiscount.setVisibility(View.VISIBLE);
                    layoutBulkDiscount.setTag(good.getPromotions().get(i).getRuleId());
                    dividerBulk.setVisibility(View.VISIBLE);
                } else {
                    giftText.setText(good.getPromotions().get(i).getSaleText().trim());
                    layoutCouponDiscount.setVisibility(View.VISIBLE);
                    layoutCouponDiscount.setTag(good.getPromotions().get(i).getRuleId());
                    dividerGift.setVisibility(View.VISIBLE);
                }
            }
            // Shows the support drawable when isCanNoReasonToReturn is true; otherwise the image
            // is cleared.
            if (good.isCanNoReasonToReturn()) {
                returnButton.setImageResource(R.drawable.gooddetail_v3_exchange_icon_support);
            } else {
                returnButton.setImageDrawable(null);
            }

            // set producing area
            if (TextUtils.isEmpty(good.getProducingArea())) {
                producingAreaRow.setVisibility(View.GONE);
            } else {
                producingAreaRow.setVisibility(View.VISIBLE);
                producingAreaText.setText(good.getProducingArea());
            }

            // set name
            nameText.setText(good.getCommodityName());
            if (!TextUtils.isEmpty(good.getSubTitle())) {
                subtitleText.setVisibility(View.VISIBLE);
                subtitleText.setText(good.getSubTitle());
            } else {
                subtitleText.setVisibility(View.GONE);
            }

            // The delivery tips line is hidden entirely when the tips are null or empty.
            if (!TextUtils.isEmpty(good.getDeliveryTips())) {
                deliveryTimeText.setText(good.getDeliveryTips());
                deliveryTimeText.setVisibility(View.VISIBLE);
            } else {
                deliveryTimeText.setVisibility(View.GONE);
            }
            // The id from the fetched product replaces commodityId, and the spec adapter
            // highlights the spec whose id matches it.
            commodityId = good.getCommodityId();
            shareCommodityId = commodityId;
            // quantity is not reset per product, so the amount last chosen with the buttons
            // carries over to the next product.
            amountEdit.setText("" + quantity);

            // The grid gets an adapter only for a non-empty spec list. resetViews has already
            // removed the old adapter, so a product without specs shows an empty grid.
            if (good.getSepcList() != null && good.getSepcList().size() > 0) {
                specGrid.setAdapter(new SpecAdapter(this, good.getSepcList()));
                specGrid.setOnItemClickListener(this);
            }
            // These listeners are attached only here, so the rows respond only after a product has
            // been bound.
            detailsRow.setOnClickListener(this);
            amountAddButton.setOnClickListener(this);
            amountSubButton.setOnClickListener(this);
            commentsRow.setOnClickListener(this);
            // State "1", and any state not listed below, enables add-to-cart. States "2" and "4"
            // show the offline background and "128" shows the stockout background. Those three
            // attach no listener, and resetViews has already removed any earlier one, so the
            // button does nothing for them.
            if ("1".equals(good.getState())) {
                addToCartText.setOnClickListener(this);
                addToCartText.setBackgroundResource(R.drawable.im_gooddetail_add);
            } else if ("2".equals(good.getState()) || "4".equals(good.getState())) {
                addToCartText.setBackgroundResource(R.drawable.gooddetail_v3_offline);
            } else if ("128".equals(good.getState())) {
                addToCartText.setBackgroundResource(R.drawable.gooddetail_v3_stockout);
            } else {
                addToCartText.setOnClickListener(this);
                addToCartText.setBackgroundResource(R.drawable.im_gooddetail_add);
            }

            // The first product creates the adapter and shows "1/n". Later products remove the
            // pager's children, swap the photo list into the existing adapter, and jump to page 0
            // without animation.
            if (imageAdapter == null) {
                imageAdapter = new GoodDetailImageAdapter(good.getBigPhotoList());
                viewPager.setAdapter(imageAdapter);
                pageIndicatorText.setText("1/" + imageAdapter.getCount());
            } else {
                viewPager.removeAllViews();
                imageAdapter.setPhotoList(good.getBigPhotoList());
                viewPager.setCurrentItem(0, false);
            }


            // Indicator points are rebuilt only when there is at least one photo.
            if (good.getBigPhotoList() != null && good.getBigPhotoList().size() > 0) {

                initPoints(good.getBigPhotoList().size());
            }

            // A non-positive layout height, such as 0 or the MATCH_PARENT and WRAP_CONTENT
            // constants, is replaced by the screen width. This makes the image area square; on a
            // 1080 px wide screen it is 1080 px high.
            if (viewPager.getLayoutParams().height <= 0) {
                viewPager.getLayoutParams().height = DensityHelper.getInstance(getApplicationContext()).getScreenWidth();
            }
            scrollView.postDelayed(new Runnable()
                                   {
                                       public void run()
                                       {
                                           UIGoodDetails.this.scrollView.fullScroll(ScrollView.FOCUS_UP);
                                       }
                                   }
                    , 200);
            // Shows the content again after onAsyncTaskStart hid it for the "get" request.
            scrollView.setVisibility(View.VISIBLE);
        }
    }

    /*
     * Creates one indicator point per image
     */
    public void initPoints(int num) {
        // The list is replaced and the container emptied before adding, so the number of points
        // always equals num. Each point gets 5 px of horizontal padding, and the first point is
        // selected at the end.
        pointViews = new ArrayList<ImageView>();
        pointContainer.removeAllViews();
        for (int i = 0; i < num; i++) {
            ImageView iv = new ImageView(this);
            iv.setImageResource(R.drawable.im_gooddetail_point);
            iv.setPadding(5, 0, 5, 0);
            pointContainer.addView(iv);
            pointViews.add(iv);
        }
        selectPoint(0);
    }

    /*
     * Marks the indicator point as selected
     */
    public void selectPoint(int i) {
        // An index outside the list, or a list not yet built, is caught and logged instead of
        // thrown.
        try {
            pointViews.get(i).setSelected(true);
        } catch (Exception e) {
            Log.e("ERROR", e.getMessage());
        }
    }

    /*
     * Marks the indicator point as not selected
     */
    public void deselectPoint(int i) {
        // Same guard as selectPoint: a failing lookup is caught and logged.
        try {
            pointViews.get(i).setSelected(false);
        } catch (Exception e) {

            Log.e("ERROR", e.getMessage());
        }
    }

    /**
     * Share service obtained with the "myshare" descriptor. shareGood uses it, and
     * onActivityResult asks its config for single sign-on handlers.
     */
    UMSocialService shareService = UMServiceFactory.getUMSocialService("myshare");

    /**
     * Share content of the bound product, set in bindGood.
     */
    EShareMod shareMod;

    /**
     * Builds a ShareHelper for shareCommodityId and shares the mod's title, content, picture and
     * url. Nothing happens when no share mod was bound, and a failing share only prints its stack
     * trace.
     */
    public void shareGood() {
        ShareHelper shareHelper = new ShareHelper(shareService, this, null, shareCommodityId);

        if (shareMod != null)
            try {
                shareHelper.share(shareMod.getShareTitle(),
                        shareMod.getShareContent(),
                        shareMod.getSharePicture(),
                        shareMod.getShareUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SpecAdapter.SpecHolder holder = (SpecAdapter.SpecHolder) view.getTag();
        if (!commodityId.equals(holder.commodityId)) {
            resetViews();
            commodityId = holder.commodityId;
            executeAsyncTask("get");
        }
    }

    /**
     * Grid adapter over spec rows. Each map supplies the label under "Spec" and the product id
     * under "CommodityId", and getItem returns the position.
     */
    class SpecAdapter extends BaseAdapter {

        private Context context;
        private List<Map<String, String>> specs;

        public SpecAdapter(Context context, List<Map<String, String>> specs) {
            this.context = context;
            this.specs = specs;
        }

        @Override
        public int getCount() {
            return specs.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpecHolder holder = new SpecHolder();
            if (convertView == null) {
                View v = LayoutInflater.from(context).inflate(
                        R.layout.spec_item, parent, false);
                holder.specText = (TextView) v;
                v.setTag(holder);
                convertView = v;
            } else {
                holder = (SpecHolder) convertView.getTag();
            }
            Map<String, String> map = specs.get(position);
            holder.specText.setText(map.get("Spec"));
            holder.commodityId = map.get("CommodityId");
            if (map.get("CommodityId").equals(commodityId)) {
                holder.specText.setTextColor(getResources().getColor(R.color.base_green));
                holder.specText.setBackgroundResource(R.drawable.shape_detail_spec_item_selected);
            } else {
                holder.specText.setTextColor(getResources().getColor(R.color.Black));
                holder.specText.setBackgroundResource(R.drawable.shape_detail_spec_item_unselected);
            }
            holder.specText.setSelected(true);
            holder.specText.requestFocus();
            return convertView;
        }

        /**
         * Per-view state: the label view and the product id that tapping this spec should load.
         */
        class SpecHolder {
            TextView specText;
            String commodityId;
        }

    }


    /**
     * Binds the back button and the two promotion rows whose tags carry rule ids; those rows act
     * on a tap only when bindGood has tagged them.
     */
    void bindBackClicks() {
        backButton.setOnClickListener(this);
        fullCutLayout.setOnClickListener(this);
        discountLayout.setOnClickListener(this);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        if (apiFuncName.equals("get")) {
            DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
            scrollView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params) throws UnsupportedEncodingException {

        Object result = null;
        if (tag.equals("get")) {

            result = ProductClient.getGoodDetail(commodityId, Session.getInstance().getRegionId());
        } else if ("REQUEST_GET_RECOMMEND".equals(tag)) {
            result = ProductClient.getRecommendGoods(categoryId == null ? "" : categoryId, commodityId);
        } else if ("REQUEST_ADD_TO_CART".equals(tag)) {
            List<EProduct> addProductList = new ArrayList<EProduct>();
            addProductList.add(currentGood);
            ProductClient.addToCart(addProductList);
        }
        return result;
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        super.onAsyncTaskCancelled(taskKey);
        DialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
        super.onAsyncTaskError(taskKey, apiFuncName, error);
        DialogManager.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        DialogManager.getInstance().dismissLoading();
        if (result != null)
            try {
                if (apiFuncName.equals("get")) {
                    currentGood = (EGood) result;
                    Session.getInstance().getRecorder().recordGood(currentGood);
                    bindGood(currentGood);
                    loadRecommend();
                } else if ("REQUEST_GET_RECOMMEND".equals(apiFuncName)) {
                    bindRecommend((ArrayList<EGood>) result);
                }

            } catch (Exception e) {
                e.printStackTrace();
                DialogManager.getInstance().showToast(getApplicationContext(), e.getMessage());
            }
    }

    /**
     * Starts the recommend request; onAsyncTaskEnd calls this only after a product is bound, so
     * commodityId already holds the fetched id.
     */
    private void loadRecommend() {
        executeAsyncTask("REQUEST_GET_RECOMMEND");
    }

    private void bindRecommend(ArrayList<EGood> goods) {
        // An empty list collapses the row to height 0. The adapter's item click opens another
        // detail page with the chosen id and the current category id.
        if (goods.size() == 0) {
            recommendList.getLayoutParams().height = 0;
        } else {
            if (recommendAdapter == null) {
                recommendAdapter = new RecommendAdapter(goods, new RecommendAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, String commodityId) {

                        Bundle bundle = new Bundle();
                        bundle.putString("CommodityId", commodityId);
                        bundle.putString("categoryID", categoryId);
                        Redirect(UIGoodDetails.class, bundle);
                    }
                });
                recommendList.setAdapter(recommendAdapter);
                // A non-empty list sets the row height to screen width / 2.5, for example
                // 1080 / 2.5 = 432 px. Later lists also replace the data.
                recommendList.getLayoutParams().height = (int) (DensityHelper.getInstance(getApplicationContext()).getScreenWidth() / 2.5f);
            } else {
                recommendList.getLayoutParams().height = (int) (DensityHelper.getInstance(getApplicationContext()).getScreenWidth() / 2.5f);
                recommendAdapter.setData(goods);
            }
        }
    }

    /**
     * Play add to cart animation sequence
     *
     * @param beginView
     * @param endView
     */
    void playAddToCartAnimation(View beginView, View endView, final Activity activity) {
        // Returns without animating when any argument is null.
        if (beginView == null || endView == null || activity == null) {
            return;
        }

        // The flying image gets a new drawable made from the constant state of the pager child
        // tagged with the current page index, and it is added to the window's decor view.
        final ImageView moveView = new ImageView(activity);
        moveView.setImageDrawable(((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()))
                .getDrawable().getConstantState().newDrawable());
        ((ViewGroup) activity.getWindow().getDecorView()).addView(moveView);
        // The start point uses the first pager child. Its size is halved for the flying image, x
        // is fixed at 8 px, and y is the child's top in the window plus half its height, clamped
        // at 0. For example, a 1080x1080 child at window y 200 gives a 540x540 image starting at
        // (8, 740).
        int[] from = new int[2];
        ((ImageView) viewPager.getChildAt(0)).getLocationInWindow(from);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(((ImageView) viewPager.getChildAt(0)).getWidth() / 2, ((ImageView) viewPager.getChildAt(0)).getHeight() / 2);
        from[0] = 8;
        from[1] += layoutParams.height;
        if (from[1] < 0) {
            from[1] = 0;
        }
        layoutParams.leftMargin = 8;
        layoutParams.topMargin = from[1];
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        moveView.setLayoutParams(layoutParams);
        int[] to = new int[2];
        // The target is the center of endView. An icon at (900, 1800) sized 100x100 gives (950,
        // 1850), so the translation from (8, 740) is 942 by 1110.
        endView.getLocationInWindow(to);
        to[0] += endView.getWidth() / 2;
        to[1] += endView.getHeight() / 2;
        // The scale goes from full size down to 0.01 with an anticipate curve while the overshoot
        // translation moves the image. Both run 1200 ms together in one set.
        AnimationSet animation = new AnimationSet(true);
        animation.setDuration(1200);
        OvershootTranslateAnimation overShootTranslate = new OvershootTranslateAnimation(0, to[0] - from[0], 0, to[1] - from[1]);
        final ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.01f, 1.0f, 0.01f);
        scaleAnimation.setInterpolator(new AnticipateInterpolator());
        overShootTranslate.setDuration(1200);
        scaleAnimation.setDuration(1200);
        animation.addAnimation(scaleAnimation);
        animation.addAnimation(overShootTranslate);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sendBroadcast(new Intent("refresh_cart"));
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        moveView.setVisibility(View.GONE);
                        ((ViewGroup) activity.getWindow().getDecorView()).removeView(moveView);
                    }
                });
            }
        });
        moveView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Every click is ignored while detailsRow carries a tag. A fling sets the tag and onResume
        // clears it.
        if (detailsRow.getTag() == null) {
            switch (v.getId()) {
                case R.id.goods_detail_share:
                    shareGood();
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.commdity.share.click")
                            .setYgm_action_type("1")
                            .setYgm_action_commdity_id(shareCommodityId));
                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.goods_detail_add_to_cart_tv:
                    // An empty field shows the not-less-than-one toast. Otherwise the trimmed text
                    // is parsed, and only 1..20 is accepted.
                    if (!amountEdit.getText().toString().trim().equals("")) {
                        try {
                            int number = Integer.valueOf(amountEdit.getText().toString().trim());
                            if (number > 0 && number < 21) {
                                // A number above the product's max count, or one the session
                                // reports as over the limit, shows the max-count dialog and stops
                                // before anything is changed.
                                if (number > currentGood.getMaxCount() || Session.getInstance().isOverLimit(currentGood.getCommodityId(), number)) {
                                    DialogManager.getInstance().showTipsDialog(this, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), currentGood.getMaxCount() + ""));
                                    return;
                                }

                                // The count is set on the product before the standard check and
                                // before it is added to the session cart and sent to the server.
                                currentGood.setCount(number);

                                if (Session.getInstance().hasDifferentStandard(currentGood)) {
                                    DialogManager.getInstance().showTipsDialog(this, getString(R.string.dialog_tips), getString(R.string.cart_different_standard));
                                    return;
                                }

                                // After the checks pass, the server request starts, the product
                                // goes into the session cart and is recorded. The fly-to-cart
                                // animation runs when the pager has children; otherwise
                                // "refresh_cart" is broadcast at once.
                                executeAsyncTask("REQUEST_ADD_TO_CART");
                                Session.getInstance().addCartProduct(currentGood);
                                Session.getInstance().getRecorder().recordProduct(
                                        (EProduct) currentGood);

                                if (viewPager.getChildCount() > 0) {
                                    // 动画
                                    playAddToCartAnimation(nameText, cartIconView, this);
                                    return;
                                } else {
                                    sendBroadcast(new Intent("refresh_cart"));
                                }
                            } else {
                                // Out of range: above 20 shows the max-count dialog, and below 1
                                // shows the not-less-than-one toast.
                                if (number > 20) {
                                    DialogManager.getInstance().showTipsDialog(this, getString(R.string.dialog_tips), String.format(getString(R.string.product_maxcount), currentGood.getMaxCount() + ""));
                                }
                                if (number < 1) {
                                    DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.cart_notlessthanone));
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in this block, such as text that is not a number,
                            // resets the field to "20".
                            amountEdit.setText("20");
                            e.printStackTrace();
                        }

                    } else {
                        // 加入购物车提示选择个数
                        DialogManager.getInstance().showToast(getApplicationContext(), getString(R.string.cart_notlessthanone));
                    }

                    break;
                case R.id.goods_detail_pro_amount_sub:
                    // subtract
                    try {
                        // Parses the field into quantity and decrements only when above 1, so "3"
                        // becomes "2" and "1" stays. An unparsable field leaves quantity and the
                        // field unchanged.
                        quantity = Integer.valueOf(amountEdit.getText().toString());
                        if (quantity > 1) {
                            amountEdit.setText("" + --quantity);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case R.id.goods_detail_pro_amount_add:
                    try {
                        // Increments only below 20, so "19" becomes "20" and "20" stays. A
                        // hand-typed "25" is stored in quantity but not changed.
                        quantity = Integer.valueOf(amountEdit.getText().toString());
                        if (quantity < 20) {
                            amountEdit.setText("" + ++quantity);
                        }
                    } catch (Exception e) {
                    }

                    break;
                case R.id.goods_details_discount_info_mj:
                case R.id.goods_details_discount_info_mz:
                    // Opens UICategoryFreebie with "CommodityRuleId" taken from the row tag that
                    // bindGood set; an untagged row does nothing.
                    if (v.getTag() != null) {
                        Intent ruleIntent = new Intent();
                        Bundle ruleBundle = new Bundle();
                        ruleBundle.putString("CommodityRuleId", (String) v.getTag());
                        if (ruleBundle != null) {
                            ruleIntent.putExtras(ruleBundle);
                        }
                        ruleIntent.setClass(this, UICategoryFreebie.class);
                        startActivity(ruleIntent);
                    }
                    break;
                case R.id.goods_details_show_users_comment:
                    // Opens the comment page with the comment count, ids, the amount from
                    // readAmount, state, max count, price, code and category name. The original
                    // price is passed with a currency prefix only when ShowOriginalPrice is "1",
                    // and as an empty string otherwise.
                    Bundle bundle2 = new Bundle();
                    bundle2.putString("COMMENT_COUNT", commentCount);
                    bundle2.putString("CommodityId", commodityId);
                    bundle2.putInt("CommodityCount",
                            readAmount());
                    bundle2.putString("CommodityState", currentGood.getState());
                    bundle2.putInt("CommodityMaxCount",
                            currentGood.getMaxCount());
                    bundle2.putFloat("CommodityPrice",
                            (float) currentGood.getPrice());
                    bundle2.putString("CommodityCode", currentGood.getCommodityCode());
                    bundle2.putString("CommodityCategoryName", currentGood.getCategoryName());
                    if ("1".equals(currentGood.getShowOriginalPrice())) {
                        bundle2.putString("CommodityOrignalPrice", "\uffe5" + SpanPriceFormatter.getInstance().formatPrice((float) currentGood.getOriginalPrice()));
                    } else {
                        bundle2.putString("CommodityOrignalPrice", "");
                    }
                    Intent intent2 = new Intent();
                    intent2.setClass(this, UIGoodsComment.class);
                    if (bundle2 != null) {
                        intent2.putExtras(bundle2);
                    }
                    startActivity(intent2);
                    break;
                case R.id.goods_details_show_more_details:
                    // Opens the HTML detail page with the product's description and purchase data.
                    // A left fling reaches this case through performClick.
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("CommodityDetail", currentGood.getDescription());
                    bundle3.putString("CommodityState", currentGood.getState());
                    bundle3.putString("CommodityId", commodityId);
                    bundle3.putInt("CommodityMaxCount", currentGood.getMaxCount());
                    bundle3.putFloat("CommodityPrice", (float) currentGood.getPrice());
                    bundle3.putInt("CommodityCount", readAmount());
                    bundle3.putString("CommodityCode", currentGood.getCommodityCode());
                    bundle3.putString("CommodityCategoryName", currentGood.getCategoryName());
                    Intent intent3 = new Intent();
                    intent3.setClass(this, UIGoodsDetailInHtml.class);
                    if (bundle3 != null) {
                        intent3.putExtras(bundle3);
                    }
                    startActivity(intent3);
                    break;
            }
        }
    }

    @Override
    public TextView getCartNumView() {
        return cartCountText;
    }

    /**
     * Reads the trimmed amount field; when it does not parse, for example when it is empty, the
     * last button quantity is returned instead.
     */
    private int readAmount() {
        try {
            return Integer.valueOf(amountEdit.getText().toString().trim());
        } catch (NumberFormatException e) {
            return quantity;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Asks the share config for a single sign-on handler for this request code and forwards
        // the result to it. The base handling always runs afterwards.
        UMSsoHandler ssoHandler = shareService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Swipe right closes the page, swipe left opens the detail page.
     */
    class FlingListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // A fling counts only when horizontal speed is more than twice the vertical. For
            // example, 3000 against 1000 gives 3 and passes. A vertical speed of 0 with any
            // horizontal speed gives infinity and passes; both at 0 give NaN and fail.
            if ((Math.abs(velocityX) / Math.abs(velocityY)) > 2 && e1 != null && e2 != null) {
                if (e1.getX() < e2.getX()) {
                    // A left-to-right fling sets the tag first, so onClick ignores clicks during
                    // the exit, and then closes the page.
                    detailsRow.setTag(0);
                    finish();
                } else {
                    // A right-to-left fling opens details only when no tag is set and the pager
                    // has an adapter, which means a product has been bound. The tag is set after
                    // performClick because onClick would skip the click if it were set before.
                    // Later flings then do nothing until onResume clears the tag.
                    if (detailsRow.getTag() == null && viewPager.getAdapter() != null) {
                        detailsRow.performClick();
                        detailsRow.setTag(0);
                    }
                }
            }
            return super.onFling(e1, e2, velocityX, velocityY);
        }
    }
}
