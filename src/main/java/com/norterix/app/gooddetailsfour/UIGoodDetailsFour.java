/*
 * Shows one commodity's detail page, where the user can buy it, add it to the cart, turn on a
 * restock reminder, pick a delivery area and claim coupons. On first load the steps are chained:
 * onCreate binds views and starts the recommend task. Its result reaches showRecommend, which
 * starts the "get" task. That result is stored in good and drawn by setupWebView and bindGoodInfo,
 * which then start the hot-sale and stock-tip requests. Many handlers read the shared good and
 * commodityId fields, and a spec chip, a delivery-area choice, a retry tap or a finished countdown
 * reloads the page by rerunning "get".
 */
package com.norterix.app.gooddetailsfour;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayout;
import com.mic.bottomsheetlib.BottomSheetBuilder;
import com.mic.bottomsheetlib.config.SheetConfig;
import com.mic.bottomsheetlib.sheet.BottomSheet;
import com.mic.bottomsheetlib.sheet.SheetCallback;
import com.mic.bottomsheetlib.sheet.SheetDismissListener;
import com.tencent.smtt.sdk.WebSettings;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.ECommodityDetailLayout;
import com.norterix.EWidget.EGradualTextView;
import com.norterix.EWidget.EScrollView;
import com.norterix.EWidget.EWebView;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseFragmentUI;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.fragment.CouponListFragment;
import com.norterix.app.fragment.DeliveryLocationFragment;
import com.norterix.app.fragment.LocationSelectFragment;
import com.norterix.app.fragment.PromotionFragment;
import com.norterix.app.login.UILogin;
import com.norterix.app.settlement.SettlementPageActivity;
import com.norterix.app.util.ColorUtils;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.CityEntity;
import com.norterix.entity.model.CommodityStockTipStatusFormats;
import com.norterix.entity.model.CouponInfo;
import com.norterix.entity.model.DeliveryAreaEntity;
import com.norterix.entity.model.DeliveryAreasEntity;
import com.norterix.entity.model.EComment;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.EHomeItem;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.EProduct;
import com.norterix.entity.model.EShareMod;
import com.norterix.entity.model.LocationEntity;
import com.norterix.entity.model.LocationHistoryEntity;
import com.norterix.entity.model.MyCouponBean;
import com.norterix.entity.model.PromotionCommodity;
import com.norterix.entity.model.PromotionCommodityList;
import com.norterix.huanxin.CustomService;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.ApiClient2;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.AddCartAnimUtil;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CartRequests;
import com.norterix.utils.CartUtils;
import com.norterix.utils.ClickThrottle;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.PriceTextFormatter;
import com.norterix.utils.PromotionViewBuilder;
import com.norterix.utils.PullDownEnlarger;
import com.norterix.utils.ShareHelper;
import com.norterix.utils.TimeLogger;
import com.zhy.base.adapter.recyclerview.CommonAdapter;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * The class is the click listener for most of its own views through the one onClick switch. It is
 * also the callback target of the delivery-area and region picker fragments, which report choices
 * through onDeliveryAreaSelected, onOtherLocationSelected and onCitySelected.
 */
@SuppressWarnings("deprecation")
public class UIGoodDetailsFour extends BaseFragmentUI implements
        View.OnClickListener, DeliveryLocationFragment.OnDeliveryLocationListener, LocationSelectFragment.OnCitySelectedListener {

    /**
     * Starts as the id from the launch intent. A spec chip replaces it before a reload, and every
     * successful "get" overwrites it with the id the server returned. The "get", recommend and
     * coupon requests, tracking and the spec highlight all read it.
     */
    private String commodityId;// 商品id
    /**
     * Null until the first "get" result arrives, then replaced on every reload. Buy-now and
     * add-to-cart return early while it is null.
     */
    private EGood good;

    private DisplayMetrics displayMetrics;
    public FragmentManager fragmentManager;

    /**
     * Filled only by loadCoupons with addAll and never reassigned. The coupon sheet and
     * markCouponReceived work on this same list object.
     */
    private ArrayList<CouponInfo> coupons = new ArrayList<>();

    private TextView locationText;// 地址
    private TextView dateText;// 送达时间
    private FlexboxLayout specLayout;// 规格容器
    private LinearLayout specContainer;// 规格容器
    private LinearLayout dateLayout;// 送达时间容器
    private FrameLayout appraiseFrame;// 点评容器
    private LinearLayout appraiseContainer;// 点评容器
    private TextView appraiseArrow; // 评价箭头
    private TextView appraiseTitle; // 评价标题
    private LinearLayout privateLayout;
    private TextView privateHint;

    private TextView commodityTitle;// 标题
    private TextView subTitle;// 副标题
    private EGradualTextView subText;
    private TextView priceText;// 价格
    private TextView originalPriceText;// 原价
    private ImageView reduceButton;// 减
    private ImageView addButton;// 加
    private EditText countEdit;// 数量
    private View refundView;// 退款
    private View saleContent;// 特卖规则
    private View hotSaleGoods;// 热销商品
    private View hotSaleTitle;// 热销商品
    private ImageView hotSaleTitleImage;// 热销商品箭头
    private TextView saleContentText;// 特卖规则文字
    private TextView noReasonText;// 7天无理由文字
    private TextView limitText;// 限购
    private TextView shippingText;// 详细地址
    private TextView stockText;// 库存提醒
    private TextView timeDeliveryText;// 时段提醒
    private TextView privateButton;

    private TextView buyNowButton;
    private TextView addToCartButton;//添加到购物车
    private TextView remindMeButton;
    private View promotionLayout;// 优惠信息
    private LinearLayout promotionsContainer;
    private SimpleDraweeView articleImage;// 吃货圈
    private TextView articleTitle;// 吃货圈
    private TextView articleReadNum;// 吃货圈
    private View articleView;// 吃货圈

    private View receiveCouponsView;// 优惠券
    private FlexboxLayout couponsLayout;

    private CommentListFragment commentFragment;

    private ImageView titleBack;
    private ImageView titleShare;
    private ImageView titleMore;
    private TextView titleText;
    private PopupWindow morePopup;
    private View titleLine;

    private RecyclerView allBuyList;
    private AddCartAnimUtil flyToCartAnimation;//添加到购物车动画
    /**
     * Obtained once under the "myshare" descriptor and handed to a new ShareHelper on each share
     * tap.
     */
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("myshare");

    private EWebView webView;
    private ImageView sjzxIcon;
    private View topButton;// 返回顶部按钮
    private LinearLayout bottomBar;// 底部工具栏
    private LinearLayout bottomLeftLayout;// 底部左侧布局
    private LinearLayout loadFailedLayout;// 加载失败提示布局
    private TextView failedRefresh;// 加载失败刷新按钮
    private EScrollView scrollView;
    private ConvenientBanner banner;
    private List<String> imageUrls;
    private ECommodityDetailLayout sectionLayout;// 商品/图文详情切换布局
    private RelativeLayout titleBackground;
    private EShareMod shareMod;
    /**
     * Set when a spec chip is tapped and never cleared afterwards. While it is set, showComments
     * adds no further comment fragment.
     */
    private boolean specChanged = false;
    /**
     * Cleared the first time the description panel opens, so the description-view event is tracked
     * at most once per activity.
     */
    private boolean firstDescriptionView = true;// 第一次查看商品描述
    /**
     * True from a spec tap until the matching "get" result. While it is set, onAsyncTaskStart
     * shows the loading dialog; the "get" handler dismisses the dialog and clears the flag.
     */
    private boolean reloadingFromSpec = false;// 切换规格重新加载

    private View mainContent;// 商品主要内容。用于错误异常的显示控制
    private View cartIconBottom;// 底部购物车图标
    private TextView cartCountBadge;

    /**
     * Flipped by toggleStockTip only after the server accepts a change. It decides which status
     * toggleStockTip sends next.
     */
    private int remindStatus = 0;//此处默认0为正常值0:不需要提醒；1:需要提醒
    private View cantDeliveryView;

    private TextView saleRemark;
    private TextView saleTimeHour;
    private TextView saleTimeMinute;
    private TextView saleTimeSecond;
    private LinearLayout saleArea;
    private LinearLayout saleTimeArea;
    /**
     * Counts down a running flash sale and rewrites the hour, minute and second fields every
     * second.
     */
    private CountDownTimer saleCountdown;
    /**
     * Waits out the time until a not-yet-started flash sale begins, then reloads the detail. It
     * updates no views while running.
     */
    private CountDownTimer restockCountdown;
    /**
     * Built in loadGoodData and reused by most click handlers, which set a new action code and
     * type on it before each send.
     */
    private EPlus ePlusEvent;

    /**
     * Passes the id as the "CommodityId" extra that loadGoodData reads. Hot-sale and recommended
     * items use it to open another commodity in a new detail page.
     */
    public static void launch(Context context, String commodityId) {
        Intent intent = new Intent(context, UIGoodDetailsFour.class);
        intent.putExtra("CommodityId", commodityId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_four_good_details);

        fragmentManager = getSupportFragmentManager();

        // Views must be bound before setupBannerSize and bindListeners touch them. loadGoodData
        // comes last because its requests end in callbacks that write to those views.
        bindViews();
        setupBannerSize();
        bindListeners();
        loadGoodData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle to the embedded web view so it resumes with the activity; onPause
        // forwards the pause the same way.
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending work that would call back into this activity. Both countdowns start a
        // "get" reload in onFinish, and the arrow animator repeats without end.
        if ( null != flyToCartAnimation ) {
            flyToCartAnimation.release();
        }

        // Cancels, by tag, the two tasks this page starts on load.
        cancelAsyncTask("get");
        cancelAsyncTask("REQUEST_GET_RECOMMEND");
        if ( null != saleCountdown ) {
            saleCountdown.cancel();
        }
        if ( null != restockCountdown ) {
            restockCountdown.cancel();
        }
        if ( null != hotSaleArrowAnimator ) {
            hotSaleArrowAnimator.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
    }

    private void bindViews() {
        // Only views needed before the first detail arrives are looked up here. The title, price,
        // spec, delivery and article views are looked up in bindGoodInfo on every load.
        webView = (EWebView) findViewById(R.id.activity_four_good_details_webView);
        cartCountBadge = (TextView) findViewById(R.id.activity_four_good_details_txt5CartNum_bottom_bar);
        cartIconBottom = findViewById(R.id.img5Cart_bottom_bar);
        appraiseContainer = (LinearLayout) findViewById(R.id.activity_four_good_details_appraise);
        sjzxIcon =(ImageView) findViewById(R.id.activity_four_gooddetails_sjzx_icon);
        addToCartButton = (TextView) findViewById(R.id.addToCart);//添加到购物车按钮
        appraiseFrame = (FrameLayout) findViewById(R.id.activity_four_good_details_appraise_frame);
        sectionLayout = (ECommodityDetailLayout) findViewById(R.id.activity_four_gooddetails_sectionlayout);
        banner = (ConvenientBanner) findViewById(R.id.convenientBanner);
        reduceButton = (ImageView) findViewById(R.id.imgReduce_cart_item);
        addButton = (ImageView) findViewById(R.id.imgAdd_cart_item);
        countEdit = (EditText) findViewById(R.id.cart_item_tv_count_status);
        privateLayout = (LinearLayout) findViewById(R.id.activity_four_good_detail_private);
        privateTitle = (TextView) findViewById(R.id.activity_four_good_detail_private_title);
        privateHint = (TextView) findViewById(R.id.activity_four_good_detail_private_hint);
        privateButton = (TextView) findViewById(R.id.activity_four_good_detail_private_btn);
        scrollView = (EScrollView) findViewById(R.id.activity_four_good_details_scroll);
        titleBackground = (RelativeLayout) findViewById(R.id.title_of_good_background);
        titleBack = (ImageView) findViewById(R.id.title_of_good_back);
        titleShare = (ImageView) findViewById(R.id.title_of_good_share);
        titleMore = (ImageView) findViewById(R.id.title_of_good_more);
        titleText = (TextView) findViewById(R.id.title_of_good_title);

        titleLine = findViewById(R.id.title_of_good_background_line);// title背景下划线
        mainContent = findViewById(R.id.activity_four_good_details_main);
        cantDeliveryView = findViewById(R.id.activity_four_good_details_cant_delivery);
        refundView = findViewById(R.id.activity_four_good_details_7days_refund);
        noReasonText = (TextView) findViewById(R.id.activity_four_good_details_can_no_reason_tv);
        limitText = (TextView) findViewById(R.id.activity_four_good_details_limit_tv);
        shippingText = (TextView) findViewById(R.id.activity_four_good_details_location_tv);
        stockText = (TextView) findViewById(R.id.activity_four_good_details_stock_tv);
        timeDeliveryText = (TextView) findViewById(R.id.activity_four_good_details_time_delivery_tv);
        buyNowButton = (TextView) findViewById(R.id.buy_at_now);
        remindMeButton = (TextView) findViewById(R.id.remind_me);
        promotionLayout = findViewById(R.id.activity_four_details_promotion_layout);
        topButton = findViewById(R.id.activity_four_good_details_top_btn);
        promotionsContainer = (LinearLayout) findViewById(R.id.activity_four_details_promotions);

        saleArea = (LinearLayout) findViewById(R.id.sale_area);
        saleTimeArea = (LinearLayout) findViewById(R.id.sale_time_area);
        saleTimeHour = (TextView) findViewById(R.id.sale_time_h);
        saleTimeMinute = (TextView) findViewById(R.id.sale_time_m);
        saleTimeSecond = (TextView) findViewById(R.id.sale_time_s);
        saleRemark = (TextView) findViewById(R.id.sale_remark);

        bottomLeftLayout = (LinearLayout) findViewById(R.id.botton_leftlayout);
        loadFailedLayout = (LinearLayout) findViewById(R.id.load_failed_layout);
        failedRefresh = (TextView) findViewById(R.id.failed_refresh);
        // The retry button gets its listener here, not in bindListeners. In onClick it hides the
        // failed layout and reruns "get".
        failedRefresh.setOnClickListener(this);
        bottomBar = (LinearLayout) findViewById(R.id.activity_four_good_details_bottom_bar);

        saleContent = findViewById(R.id.activity_four_good_details_sale_content);// 特卖商品
        saleContentText = (TextView) findViewById(R.id.activity_four_good_details_sale_content_tv);// 特卖商品
        hotSaleGoods = findViewById(R.id.activity_four_good_details_hot_sale_goods);// 热销商品
        hotSaleTitle = findViewById(R.id.activity_four_good_details_hot_sale_goods_title);// 热销商品标题栏
        hotSaleTitleImage = (ImageView) findViewById(R.id.activity_four_good_details_hot_sale_goods_title_img);// 热销商品标题栏图标
        hotSaleList = (RecyclerView)findViewById(R.id.activity_four_good_details_hot_sale_goods_list);// 热销商品List

        receiveCouponsView = findViewById(R.id.activity_four_good_detail_receive_coupons);
        couponsLayout = (FlexboxLayout) findViewById(R.id.receive_coupons_layout);

    }

    /**
     * Package section heading, filled from the package info's tag description in bindGoodInfo.
     */
    private TextView privateTitle;

    private RecyclerView hotSaleList;// 热销商品
    /**
     * Created in loadHotSale when the hot-sale request returns items. expandHotSale checks it for
     * null because the title can be tapped before any data has arrived.
     */
    private CommonAdapter<PromotionCommodity> hotSaleAdapter;

    /**
     * Full height of the hot-sale list, measured on the first expand or collapse and then cached.
     * A value of 0 means it has not been measured yet. Because it is not measured again, every
     * later animation uses the first measured height.
     */
    private float listHeight;

    private void bindListeners() {

        // Reacts when the user slides between the product section and the picture-text
        // description: CLOSE maps to state 0 and OPEN to state 1 in applyScrollState.
        sectionLayout.setOnSlideDetailsListener(new ECommodityDetailLayout.OnSlideDetailsListener() {

            @Override
            public void onStatusChanged(ECommodityDetailLayout.Status status) {
                if (status == ECommodityDetailLayout.Status.CLOSE) {
                    applyScrollState(0);
                } else if (status == ECommodityDetailLayout.Status.OPEN) {
                    applyScrollState(1);
                }
            }
        });
        cartIconBottom.setOnClickListener(this);
        //加入购物车按钮
        addToCartButton.setOnClickListener(this);

        topButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);
        remindMeButton.setOnClickListener(this);
        privateButton.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        titleShare.setOnClickListener(this);
        titleMore.setOnClickListener(this);
        promotionLayout.setOnClickListener(this);
        reduceButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        hotSaleTitle.setOnClickListener(this);
        receiveCouponsView.setOnClickListener(this);

        scrollView.setOnEScrollChangeListener(new EScrollView.ScrollChangeListener() {

            @Override
            public void onScrollChanged2(View v, int l, int t, int oldl, int oldt) {
                // Fades the title bar in over the banner's height. At or above the top it is
                // transparent and the title is hidden. Within the banner, alpha = t / bannerHeight
                // * 240; for example, a 1080 px banner scrolled 540 px gives 0.5 * 240 = 120. Past
                // the banner the alpha stays at 240 and the underline is shown.
                if (t <= 0) {
                    titleBackground.setBackgroundColor(Color.argb(0, 255, 255,
                            255));
                    titleLine.setVisibility(View.GONE);
                    titleText.setVisibility(View.INVISIBLE);
                } else if (t > 0 && t <= banner.getHeight()) {
                    float scale = (float) t / banner.getHeight();
                    float alpha = scale * 240;
                    titleLine.setVisibility(View.GONE);
                    titleBackground.setBackgroundColor(Color.argb((int) alpha,
                            255, 255, 255));
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setTextColor(Color.argb((int) alpha, 0, 0, 0));// 设置
                } else {
                    titleLine.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setTextColor(Color.argb(240, 0, 0, 0));// 设置
                    titleBackground.setBackgroundColor(Color.argb(240, 255, 255,
                            255));
                }
            }

        });

        webView.setOnScrollChangeListener(new EWebView.WebScrollListener() {

            @Override
            public void onScrollChanged4(EWebView v, int l, int t, int oldl,
                                         int oldt) {
                // The back-to-top button shows only after the description page has scrolled at
                // least one screen height. For example, on a 1920 px tall screen it appears at a
                // web scroll of 1920 px.
                if (t >= DensityHelper.getInstance(mActivity).getScreenHeight()) {
                    topButton.setVisibility(View.VISIBLE);
                } else {
                    topButton.setVisibility(View.GONE);
                }
            }

        });
    }

    public void refreshCartCount() {
        // Shows the server's count text on the bottom badge. An empty text leaves the badge in
        // whatever state it had, so this method never hides it.
        CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
            @Override
            public void onCartNumLoaded(String numText, int totalCount) {
                if (!TextUtils.isEmpty(numText)) {
                    cartCountBadge.setVisibility(View.VISIBLE);
                    cartCountBadge.setText(numText);
                }
            }
        });
    }

    private void loadGoodData() {

        refreshCartCount();

        try {
            // If the extra is missing, trim() throws a NullPointerException. The catch then shows
            // the error dialog, whose button finishes the activity, and returns before any
            // tracking or request starts.
            commodityId = getIntent().getStringExtra("CommodityId").trim();
            if (null == commodityId || commodityId.equals("")) {
                commodityId = getIntent().getExtras().getString("CommodityId");
            }
        } catch (Exception e) {
            DialogFactory.getInstance().showDialog(
                    mActivity,
                    getString(R.string.good_detail_error_title),
                    getString(R.string.good_detail_error_details),
                    getString(R.string.good_detail_error_close),
                    null,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            finish();
                        }
                    }, null);
            return;
        }

        // Tracks the page load with the referrer chain held by BaseEplusUtils. Hot-sale and
        // recommend clicks reset that chain to this page and id before launching the next detail
        // page.
        ePlusEvent = EPlusTracker.createCommodityDetailEventWithReferrer(BaseEplusUtils.getInstance().getPrimary(), "ygm.commodity.detail.load")
                .setYgm_action_type("0").setYgm_action_commdity_id(commodityId);
        EPlusTracker.trackAndSend(ePlusEvent);
        // Only the recommend task starts here. On first load the detail "get" task follows from
        // showRecommend, so the detail always loads after the recommendations. Coupons load
        // alongside them.
        executeAsyncTask("REQUEST_GET_RECOMMEND");
        loadCoupons();
    }

    private void setupBannerSize() {
        // Makes the banner a square as wide as the screen, e.g. 1080 x 1080 px on a 1080 px wide
        // display. The title fade in bindListeners divides by this height.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = displayMetrics.widthPixels;
        layoutParams.height = displayMetrics.widthPixels;
        banner.setLayoutParams(layoutParams);
        new PullDownEnlarger(scrollView, banner);// 放大效果
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
        // The loading dialog shows for the first recommend request, and for any task while a spec
        // reload is pending. It is dismissed by the "get" result path, by error paths, or by
        // bindGoodInfo's delayed dismiss.
        if (apiFuncName.equals("REQUEST_GET_RECOMMEND")) {
            DialogUtils.showLoading(mActivity);
        }
        if (reloadingFromSpec) {
            DialogUtils.showLoading(mActivity);
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params)
            throws UnsupportedEncodingException {

        // Picks the API call by tag. The detail request sends the session's district id, so after
        // the delivery area changes, rerunning "get" asks about the new district.
        if (tag.equals("get")) {
            return ApiClient2.getCommodity(commodityId, Session.getInstance().getDistrictId());
        } else if ("REQUEST_GET_RECOMMEND".equals(tag)) {
            return ApiClient2.getRecommendList(commodityId);
        } else if ("REQUEST_ADD_TO_CART".equals(tag)) {
            // Marks the current good selected and sends it as a one-item list to the cart API.
            List<EProduct> list = new ArrayList<EProduct>();
            good.setSelected("1");
            list.add(good);
            return ApiClient2.addToCart(list);

        }
        // Any other tag yields null, and onAsyncTaskEnd ignores a null result.
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
                               Object result) {
        try {
            // A "get" result is accepted only as an EGood. A String result of any task is treated
            // as a server message: it is shown as a toast and the page switches to the failed-load
            // layout.
            if (result != null && result instanceof EGood) {
                if (apiFuncName.equals("get")) {
                    // A spec reload showed its own loading dialog in onAsyncTaskStart; it is
                    // closed here before the new good is drawn.
                    if (reloadingFromSpec) {
                        DialogUtils.dismissLoading();
                        reloadingFromSpec = false;
                    }

                    // Reports the viewed item to the ad tracker on every successful load,
                    // including spec and area reloads.
                    good = (EGood) result;
                    // 保存当前商品
                    Session.getInstance().getAdTracker().reportItemView(good);
                    // Takes the id from the returned good, so later requests, tracking and the
                    // spec-chip highlight all use the server's id.
                    commodityId = good.getCommodityId();
                    try {
                        mainContent.setVisibility(View.VISIBLE);
                        loadFailedLayout.setVisibility(View.GONE);
                        bottomBar.setVisibility(View.VISIBLE);
                        // Any exception in setupWebView or bindGoodInfo is printed and passed on to
                        // the outer handler, which shows the failed-load layout.
                        setupWebView();
                        bindGoodInfo();
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw e;
                    }
                }
            } else if ("REQUEST_GET_RECOMMEND".equals(apiFuncName)) {

                // Any result that is not a list, including null or an error string, counts as no
                // recommendations. showRecommend is still called because it is what starts the
                // detail "get" task.
                if ((null != result) && (result instanceof ArrayList)) {
                    showRecommend((ArrayList<EGood>) result);
                } else {
                    showRecommend(null);
                }

            } else if (result != null && result instanceof String) {
                DialogUtils.dismissLoading();
                showShortText(result + "");
                loadFailedLayout.setVisibility(View.VISIBLE);
                mainContent.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception thrown while drawing a detail ends here. It swaps in the failed-load
            // layout with a generic server-data message and logs the message.
            DialogUtils.dismissLoading();
            loadFailedLayout.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            showShortText("服务器数据异常");
            e.printStackTrace();
            TimeLogger.logWarning(e.getMessage());
        }
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        // Any task error hides the main content. An error in the recommend task stops the
        // first-load chain here, because "get" starts only from showRecommend, the retry button, a
        // spec chip, an area choice or a countdown.
        super.onAsyncTaskError(taskKey, apiFuncName, e);
        loadFailedLayout.setVisibility(View.VISIBLE);
        mainContent.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
    }

    private void toggleHotSale() {
        // A tap on the hot-sale title during an expand or collapse does nothing, because both
        // methods return early while hotSaleAnimating is set.
        if (hotSaleExpanded) {
            collapseHotSale();
        } else {
            expandHotSale();
        }
    }

    /**
     * Becomes true when an expand finishes and false when a collapse finishes; a running animation
     * doesn't change it.
     */
    private boolean hotSaleExpanded = false;

    /**
     * Set in onAnimationStart and cleared in onAnimationEnd. It keeps an expand and a collapse
     * from overlapping.
     */
    private boolean hotSaleAnimating = false;

    /**
     * Flip animation on the title arrow, started after an expand and repeating without end.
     * Collapse and onDestroy use this reference to cancel it.
     */
    private ObjectAnimator hotSaleArrowAnimator;

    private void expandHotSale() {

        if (hotSaleAnimating) {
            return;
        }

        // Reuses the list's own layout params and changes its height on each frame; calling
        // setLayoutParams is what makes the new height take effect.
        final ViewGroup.LayoutParams params = findViewById(R.id.activity_four_good_details_hot_sale_goods_list).getLayoutParams();
        if (listHeight == 0) {
            listHeight = measureHeight(findViewById(R.id.activity_four_good_details_hot_sale_goods_list));
        }
        final float h1 = listHeight;

        // Grows the list from 0 to the cached height over 300 ms. With listHeight 400, an animated
        // value of 0.25 sets params.height to 100.
        ValueAnimator objectAnimator = ObjectAnimator.ofFloat(0f, 1f).setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                float height = h1 * value;
                params.height = (int) height;
                findViewById(R.id.activity_four_good_details_hot_sale_goods_list).setLayoutParams(params);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                // The whole hot-sale section becomes visible before the first frame, so the
                // growing list can be seen.
                if ( hotSaleGoods.getVisibility() == View.GONE ) {
                    hotSaleGoods.setVisibility(View.VISIBLE);
                }
                hotSaleAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hotSaleAnimating = false;
                hotSaleExpanded = true;
                // Swaps the arrow image, refreshes the adapter and starts a 1 s rotationY flip. A
                // repeat count of -1 is ValueAnimator.INFINITE, so the flip runs until collapse or
                // onDestroy cancels it. Any earlier flip is cancelled first, so only one runs at a
                // time.
                hotSaleTitleImage.setImageResource(R.mipmap.remind_lower);
                if ( null != hotSaleAdapter ) {
                    hotSaleAdapter.notifyDataSetChanged();
                }
                if ( null != hotSaleArrowAnimator ) {
                    hotSaleArrowAnimator.cancel();
                }
                ObjectAnimator o = ObjectAnimator.ofFloat(hotSaleTitleImage,"rotationY",0.0F, 180.0F);
                hotSaleArrowAnimator = o;
                o.setRepeatCount(-1);
                o.setDuration(1000);
                o.start();
            }
        });
        objectAnimator.start();
    }

    private float measureHeight(View view) {
        // Measures with UNSPECIFIED width and height, so the result is the height the list asks
        // for with no limit.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return view.getMeasuredHeight();
    }

    private void collapseHotSale() {

        if (hotSaleAnimating) {
            return;
        }

        final ViewGroup.LayoutParams params = findViewById(R.id.activity_four_good_details_hot_sale_goods_list).getLayoutParams();
        if (listHeight == 0) {
            listHeight = measureHeight(findViewById(R.id.activity_four_good_details_hot_sale_goods_list));
        }
        final float h1 = listHeight;

        ValueAnimator objectAnimator = ObjectAnimator.ofFloat(0f, 1f).setDuration(300);
        objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                // Shrinks the list from the cached height to 0: height = h1 - h1 * value. With 400
                // px and a value of 0.25, the list is 300 px. The section container itself stays
                // visible.
                float height = h1 - (h1 * value);
                params.height = (int) height;
                findViewById(R.id.activity_four_good_details_hot_sale_goods_list).setLayoutParams(params);
            }
        });
        objectAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                hotSaleAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                hotSaleAnimating = false;
                hotSaleExpanded = false;
                // Stops the flip and sets the arrow back to 0 degrees, so an arrow stopped
                // mid-flip is not left rotated.
                if ( null != hotSaleArrowAnimator ) {
                    hotSaleArrowAnimator.cancel();
                    hotSaleTitleImage.setRotationY(0.0F);
                }
                hotSaleTitleImage.setImageResource(R.mipmap.remind_upper);
            }
        });
        objectAnimator.start();

    }

    @Override
    public void onClick(View v) {
        // One switch handles clicks from the title bar, the bottom bar, the quantity stepper, the
        // detail sections and the coupon, promotion and delivery rows. Views looked up in
        // bindGoodInfo register here after each detail load.
        switch (v.getId()) {
            case R.id.activity_four_good_detail_receive_coupons:// 领取优惠券
                // The sheet goes into the shared bottomSheet field, which the delivery pickers
                // also overwrite. Its callbacks dismiss the sheet through that field.
                bottomSheet = new BottomSheetBuilder(this).setOnDismissListener(new SheetDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).setCallback(new SheetCallback() {
                    @Override
                    public void onBackPressed(BottomSheet view, int which) {
                        // A positive which steps back one page with back(); any other value closes
                        // the sheet.
                        if (which > 0) {
                            view.back();
                        } else {
                            bottomSheet.dismiss();
                        }
                    }

                    @Override
                    public void onCloseClick(BottomSheet view, int which) {
                        bottomSheet.dismiss();
                    }

                    @Override
                    public void onOutsideClick(BottomSheet view, int which) {
                        bottomSheet.dismiss();
                    }
                }).build();

                bottomSheet.show();

                // The coupon fragment gets the same list object that loadCoupons fills, with
                // receive mode on and coupon type 0. The screen width is passed to setScene.
                CouponListFragment fragment = new CouponListFragment();
                fragment.setScene(DensityHelper.getInstance(this).getScreenWidth());
                fragment.setReceiveMode(true);
                fragment.setCouponInfos(coupons);
                fragment.setCouponType(0);

                bottomSheet.push(fragment, new SheetConfig().setTitle("领取优惠券")
                        .setButtons(false, true)
                );
                break;
            case R.id.activity_four_details_promotion_layout:
                if (ClickThrottle.isRapidClick(v)) {
                    break;
                }
                showPromotionSheet();
                break;
            case R.id.imgReduce_cart_item:// 减少
                // Decrements the shown count; Integer.parseInt throws if the box doesn't hold an
                // integer. Dropping below the maximum re-enables plus, and reaching 1 disables
                // minus. For example, with a maximum of 3, tapping minus at 3 gives 2 with both
                // buttons enabled; tapping again gives 1 with minus disabled.
                int reducedCount = Integer.parseInt(countEdit.getText()
                        .toString()) - 1;
                countEdit.setText("" + reducedCount);
                if (reducedCount < good.getMaxCount()) {
                    addButton.setImageResource(R.mipmap.btn_plus);
                    addButton.setEnabled(true);
                }

                if (reducedCount <= 1) {
                    reduceButton.setImageResource(R.mipmap.btn_minus_disabled);
                    reduceButton.setEnabled(false);
                }
                EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("2"));
                break;
            case R.id.imgAdd_cart_item:// 增加
                // Works like the minus case in reverse: reaching the maximum disables plus, and
                // any count above 1 enables minus. For example, with a maximum of 2, tapping plus
                // at 1 gives 2, disables plus and enables minus. Tag "1" marks an increase and "2"
                // a decrease in the tracked event.
                int increasedCount = Integer.parseInt(countEdit.getText()
                        .toString()) + 1;
                countEdit.setText(increasedCount + "");
                if (increasedCount >= good.getMaxCount()) {
                    addButton.setImageResource(R.mipmap.btn_plus_disabled);
                    addButton.setEnabled(false);
                }

                if (increasedCount > 1) {
                    reduceButton.setImageResource(R.mipmap.btn_minus);
                    reduceButton.setEnabled(true);
                }
                EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commdity.amount.click").setYgm_action_type("1").setYgm_action_tag("1"));
                break;

            // The delivery row gets its listener in bindGoodInfo, so this case fires only after a
            // detail has been drawn.
            case R.id.activity_four_gooddetails_date:// 送货时间
                if (ClickThrottle.isRapidClick(v)) {
                    break;
                }
                checkDeliveryArea();
                break;
            case R.id.activity_four_good_detail_private_btn:// 跳转到套餐链接

                // The button's tag holds the package link URL set in bindGoodInfo. With no tag,
                // the tap does nothing.
                if (v.getTag() != null) {
                    openPackageUrl((String) v.getTag());
                    EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.package.click").setYgm_action_type("1")
                            .setYgm_action_commdity_id(commodityId)
                            .setYgm_action_tag((String) v.getTag()));

                }
                break;
            // Fires only when the vote count is non-empty and not "0", since bindGoodInfo
            // registers this listener only in that case.
            case R.id.activity_four_good_details_appraise:// 去用户评价
                openComments();
                break;
            // The article card opens the article home page, while its image and title open the
            // article detail page. All three listeners are set only when the good has article
            // info.
            case R.id.activity_four_good_detail_chihuo:// 吃货圈
                X5WebViewActivity.open(mActivity, good.getArticleInfo().getArticleHomePageUrl());
                break;
            case R.id.activity_four_good_detail_chihuo_img://图片
            case R.id.activity_four_good_detail_chihuo_title://文字
                X5WebViewActivity.open(mActivity, good.getArticleInfo().getArticleDetailUrl());
                break;
            case R.id.activity_four_good_details_top_btn:// 返回顶部
                // Returns both levels to the top: scroll the web page up, slide the description
                // panel closed, then scroll the outer scroll view up.
                webView.getView().scrollTo(0, 0);
                sectionLayout.closeDetails(true);
                scrollView.scrollTo(0, 0);
                break;

            case R.id.activity_four_good_details_hot_sale_goods_title:// 展开热销商品
                toggleHotSale();
                break;
            case R.id.img5Cart_bottom_bar://底部购物车图标
                // Sends the "change_activity" broadcast with ActivityCode 3 and IsFromMain false,
                // and opens MainActivity. It also tracks the cart load with this page as referrer
                // and finishes this page; the home and category menu items send the same broadcast
                // but do not finish.
                Intent intent2 = new Intent("change_activity");
                Bundle bundle2 = new Bundle();
                bundle2.putInt("ActivityCode", 3);
                bundle2.putBoolean("IsFromMain", false);
                intent2.putExtras(bundle2);
                sendBroadcast(intent2);
                Redirect(MainActivity.class);
                EPlusTracker.trackAndSend(EPlusTracker.createCartEventWithReferrer(BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.commodity.detail").setPrimaryExt(4, commodityId).getPrimary(), "ygm.cart.load").setYgm_action_type("0"));
                finish();

                break;
            case R.id.remind_me:// 到货提醒
                // Logged-out users go to login. Logged-in users need notifications enabled;
                // otherwise a dialog points them to the app's settings instead of toggling the
                // reminder.
                if (Session.getInstance().isLogin()) {
                    if (NotificationManagerCompat.from(mActivity).areNotificationsEnabled()) {// 检查通知权限
                        toggleStockTip();
                    } else {
                        showNotifyPermissionDialog();
                    }
                } else {
                    Redirect(UILogin.class);
                }
                break;
            case R.id.buy_at_now:// 立即购买
                if (good == null) {
                    return;
                }

                EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.bottom.buynow.click").setYgm_action_type("2").setYgm_action_commdity_id(commodityId));

                int countAt = Integer.parseInt(countEdit.getText()
                        .toString().trim());

                // Login needs both the session flag and a non-empty token. A count above the
                // maximum is refused with a message, e.g. a count of 6 with a maximum of 5.
                // Otherwise settlement opens directly for this good and count, without using the
                // cart.
                if (Session.getInstance().isLogin()
                        && !TextUtils.isEmpty(Session.getInstance().getTokenId())) {
                    if (countAt > good.getMaxCount()) {
                        showLongText(String.format(
                                getString(R.string.product_maxcount),
                                good.getMaxCount() + ""));
                        break;
                    }
                    SettlementPageActivity.startImmediately(mActivity, good.getCommodityId(), countAt);
                } else {
                    startActivity(new Intent(mActivity, UILogin.class));
                }
                break;

            case R.id.addToCart:// 加入购物车
                if (good == null) {
                    return;
                }

                EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.bottom.addtocart.click").setYgm_action_type("2").setYgm_action_commdity_id(commodityId));

                // Adds the typed count with opType 1 and no success message. The flying image and
                // the badge update happen in addToCart's success callback.
                int countToAdd = Integer.parseInt(countEdit.getText().toString().trim());

                addToCart(countToAdd, good.getCommodityId(), 1, "", good.getMaxCount());
                break;
            case R.id.failed_refresh: // 加载失败刷新按钮
                // Hides the failed layout and reruns only "get"; recommendations are not reloaded.
                loadFailedLayout.setVisibility(View.GONE);
                executeAsyncTask("get");// 重新加载数据
                break;
            case R.id.title_of_good_back: // 标题栏返回按钮
                EPlusTracker.trackAndSend(EPlusTracker.createCommodityDetailEvent("ygm.back.commodity.detail.click").setYgm_action_type("1"));
                finish();
                break;
            case R.id.title_of_good_share: // 标题栏分享
                share();
                break;
            case R.id.title_of_good_more: // 标题栏更多
                toggleMorePopup();
                break;
            default:
                break;
        }
    }

    private void showPromotionSheet() {

        // Opens a new sheet with the full promotion list. The sheet is kept only in a local
        // variable, not in bottomSheet, so no other method can dismiss it.
        EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.promition.more.click").setYgm_action_type("1"));

        BottomSheet promotionSheet = new BottomSheetBuilder(this).build();
        promotionSheet.show();
        promotionSheet.push(
                PromotionFragment.newInstance(good.getCommodityPromotions(), commodityId, ePlusEvent),
                new SheetConfig()
                        .setButtons(false, true)
                        .setTitle("促销")
        );
    }

    private void showNotifyPermissionDialog() {
        // Only the confirm button does anything. It opens this app's page in the system settings,
        // where notifications can be switched back on.
        new InformingBuilder(mActivity).setType(6)
                .setTitle("请开启消息通知")
                .setConfirmText("立即开启")
                .setCancelText("关闭")
                .setContent("发现你关闭了通知，商品到货就无法通知你了呦~")
                .setCallback(new InformingBuilder.Callback() {
                    @Override
                    public void onShow(Object o) {

                    }

                    @Override
                    public void onDismiss(Object o) {

                    }

                    @Override
                    public void onConfirm(Object o) {
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and later use the standard application-details settings action
                        // with a package: URI. Older releases open the Settings app's
                        // InstalledAppDetails screen with the package name as an extra. NEW_TASK
                        // starts the settings screen in its own task.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else {
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
                                localIntent.setAction("android.intent.action.VIEW");
                                localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                                localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                            }
                        }
                        startActivity(localIntent);
                    }

                    @Override
                    public void onCancelClick(Object o) {

                    }

                    @Override
                    public void onButtonClick(View view, Object o) {

                    }
                })
                .create()
                .show();
    }

    @SuppressWarnings("deprecation")
    private void checkDeliveryArea() {
        // 加载数据

        DialogUtils.showLoading(mActivity);
        // Asks the server for the user's saved delivery areas. handleDeliveryAreas opens the
        // saved-area sheet only for code "1" with a non-empty list. An error, any other code or an
        // empty list opens the region picker instead.
        ApiClient.postApi(
                "norterix.mapi.user.deliveryArea.list.get", new ApiCallback<DeliveryAreasEntity>() {
                    @Override
                    public void onSuccess(DeliveryAreasEntity data,
                                          ApiRequest.ApiHead returnCode) {

                        handleDeliveryAreas(data, returnCode);
                    }

                    @Override
                    public void onError(Exception e, int retryFlag) {
                        DialogUtils.dismissLoading();
                        showAreaPicker();
                    }
                });

        EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.distribution.right.click").setYgm_action_type("1"));
    }

    private void handleDeliveryAreas(DeliveryAreasEntity deliveryAreas,
                                     ApiRequest.ApiHead returnCode) {
        DialogUtils.dismissLoading();
        if (TextUtils.equals("1", returnCode.getCode()) && deliveryAreas.getDeliveryAreas() != null && deliveryAreas.getDeliveryAreas().size() > 0) {
            showDeliveryAreaSheet();
        } else {
            showAreaPicker();
        }
    }

    // 配送区域选择弹窗
    private BottomSheet bottomSheet;

    /**
     * Kept in bottomSheet so that onDeliveryAreaSelected can close it and onOtherLocationSelected
     * can push the region picker onto it as a second page. Back with a positive which returns from
     * that page.
     */
    private void showDeliveryAreaSheet() {
        bottomSheet = new BottomSheetBuilder(this).setCallback(new SheetCallback() {
            @Override
            public void onBackPressed(BottomSheet sheetDialog, int which) {
                if (which > 0) {
                    sheetDialog.back();
                } else {
                    sheetDialog.dismiss();
                }
            }

            @Override
            public void onCloseClick(BottomSheet sheetDialog, int which) {
                sheetDialog.dismiss();
            }

            @Override
            public void onOutsideClick(BottomSheet sheetDialog, int which) {
                sheetDialog.dismiss();
            }
        }).build();
        bottomSheet.show();
        // The title and the hint share one spanned heading, built by buildTitleSpan: a black 46 px
        // line above a grey 34 px line.
        bottomSheet.push(DeliveryLocationFragment.newInstance(this), new SheetConfig()
                .setButtons(false, true)
                .setTitle(buildTitleSpan(
                        "选择配送区域",
                        "配送地址可能会影响库存，请正确选择",
                        "#000000",
                        "#808080",
                        46,
                        34
                ))
        );
    }

    /**
     * Opens the region picker on its own, without a callback; onCitySelected closes it through
     * bottomSheet.
     */
    private void showAreaPicker() {
        bottomSheet = new BottomSheetBuilder(this).build();
        bottomSheet.show();
        bottomSheet.push(LocationSelectFragment.newInstance(this), new SheetConfig()
                .setButtons(false, true)
                .setTitle(buildTitleSpan(
                        "选择配送区域",
                        "配送地址可能会影响库存，请正确选择",
                        "#000000",
                        "#808080",
                        46,
                        34
                ))
        );
    }

    private void openPackageUrl(String url) {
        X5WebViewActivity.open(mActivity, url);
    }

    // 0:关闭(商品)；1:打开(图文);
    private void applyScrollState(int status) {
        // Hides the top button on every switch; it reappears only when the web scroll listener
        // sees a full screen of scrolling.
        topButton.setVisibility(View.GONE);
        if (status == 0) {
            // 设置页边距为标题栏高度
            webView.loadUrl("javascript:document.body.style.paddingTop=\"70px\"; void 0");
            // State 0 puts back the first icon set for the title bar over the banner. State 1
            // switches to the second set and forces the title and underline visible.
            titleBack.setImageResource(R.mipmap.detail_btn_back);
            titleShare.setImageResource(R.mipmap.detail_btn_share);
            titleMore.setImageResource(R.mipmap.detail_btn_more);
        } else if (1 == status) {
            // 设置页边距为标题栏高度
            webView.loadUrl("javascript:document.body.style.paddingTop=\"70px\"; void 0");
            titleText.setVisibility(View.VISIBLE);
            titleLine.setVisibility(View.VISIBLE);
            if (firstDescriptionView) {
                firstDescriptionView = false;
                EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.description.view")
                        .setYgm_action_tag(commodityId)
                        .setYgm_action_commdity_id(commodityId).setYgm_action_type("0"));
            }
            titleBack.setImageResource(R.mipmap.detail_btn_back2);
            titleShare.setImageResource(R.mipmap.detail_btn_share2);
            titleMore.setImageResource(R.mipmap.detail_btn_more2);
        }
    }

    private void setupWebView() {
        WebSettings settings = webView.getSettings();
        // JavaScript has to be on for the javascript: URLs loaded by applyScrollState to run. The
        // description field is loaded as a URL, with wide viewport and overview mode fitting the
        // page to the screen width, and zoom turned off.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(false);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAllowFileAccess(true);
        webView.loadUrl(good.getDescription());
    }

    private void bindGoodInfo() {
        // Views are looked up again on every load. Listeners for the delivery row, the article
        // card and the comment row are added here, so they exist only once a detail has been
        // drawn.
        commodityTitle = (TextView) findViewById(R.id.activity_four_gooddetails_title);
        subTitle = (TextView) findViewById(R.id.activity_four_gooddetails_sub_title);
        priceText = (TextView) findViewById(R.id.activity_four_gooddetails_price);
        originalPriceText = (TextView) findViewById(R.id.activity_four_gooddetails_original_price);
        reduceButton = (ImageView) findViewById(R.id.imgReduce_cart_item);
        addButton = (ImageView) findViewById(R.id.imgAdd_cart_item);
        countEdit = (EditText) findViewById(R.id.cart_item_tv_count_status);
        dateLayout = (LinearLayout) findViewById(R.id.activity_four_gooddetails_date);
        dateLayout.setOnClickListener(this);
        locationText = (TextView) findViewById(R.id.activity_four_gooddetails_location_tv);
        dateText = (TextView) findViewById(R.id.activity_four_gooddetails_date_tv);
        specContainer = (LinearLayout) findViewById(R.id.activity_four_good_details_line);
        specLayout = (FlexboxLayout) findViewById(R.id.activity_four_good_details_flex);

        appraiseArrow = (TextView) findViewById(R.id.activity_four_good_details_appraise_arrow);
        appraiseTitle = (TextView) findViewById(R.id.activity_four_good_details_appraise_title);
        subText = (EGradualTextView) findViewById(R.id.activity_four_good_details_sub_text);

        articleView = findViewById(R.id.activity_four_good_detail_chihuo);
        articleImage = (SimpleDraweeView) findViewById(R.id.activity_four_good_detail_chihuo_img);
        articleReadNum = (TextView) findViewById(R.id.activity_four_good_detail_chihuo_read_num);
        articleTitle = (TextView) findViewById(R.id.activity_four_good_detail_chihuo_title);

        // Type "1" is a flash-sale good. State "1" (running) shows the countdown on the
        // highlighted bar and counts to its end. State "0" (not started) hides the countdown,
        // greys the bar and waits out the time before reloading. Any other state only greys the
        // bar. Both timers reload the detail when they finish, which redraws this section with the
        // new state.
        if(good.getCommodityType().equals("1")){ //秒杀活动信息
            saleArea.setVisibility(View.VISIBLE);
            if(good.getSecKillInfo() != null) {
                saleRemark.setText(good.getSecKillInfo().getSecKillRemark());
                if(good.getSecKillInfo().getSecKillState().equals("1")) { //秒杀活动进行中
                    saleTimeArea.setVisibility(View.VISIBLE);
                    saleArea.setBackgroundColor(ColorUtils.getColor(mActivity,R.color.bg_salearea));
                    saleRemark.setTextColor(ColorUtils.getColor(mActivity,R.color.White));
                    startSaleCountdown(good.getSecKillInfo().getSurplusTime());
                }
                else {
                    if(good.getSecKillInfo().getSecKillState().equals("0")){ //活动未开始，开始重新开始倒计时
                        startRestockCountdown(good.getSecKillInfo().getSurplusTime());
                    }

                    saleTimeArea.setVisibility(View.GONE);
                    saleArea.setBackgroundColor(ColorUtils.getColor(mActivity,R.color.diverd_linecolor));
                    saleRemark.setTextColor(ColorUtils.getColor(mActivity,R.color.tvc_saleremarktext));
                }
            }
        }
        else {
            saleArea.setVisibility(View.GONE);
        }

        // Share content comes with each detail; share() does nothing until it is set.
        shareMod = good.getShareMod();

        // Banner pages come from the big-photo URLs in order. With no photos, the banner keeps any
        // pages from an earlier load.
        ArrayList<EHomeItem> bigPhotoList = good.getBigPhotoList();
        if (bigPhotoList != null && bigPhotoList.size() > 0) {
            imageUrls = new ArrayList<>();
            for (EHomeItem item : bigPhotoList) {
                imageUrls.add(item.getPictureUrl());
            }

            banner.setPages(new CBViewHolderCreator<BannerImageHolder>() {
                @Override
                public BannerImageHolder createHolder() {
                    return new BannerImageHolder();
                }
            }, imageUrls).setPageIndicator(new int[]{
                    R.mipmap.detail_rotation_dot_default, R.mipmap.detail_rotation_dot_selected});

        }

        // The fly-to-cart animation is built only once, from the first big photo of the first
        // loaded good that has one. After a spec switch it still uses that first image.
        if (null == flyToCartAnimation && null != good.getBigPhotoList() && good.getBigPhotoList().size() > 0) {
            flyToCartAnimation = new AddCartAnimUtil(mActivity, addToCartButton, cartIconBottom, good.getBigPhotoList().get(0).getPictureUrl());
            flyToCartAnimation.setListener(new AddCartAnimUtil.AnimEndListener() {

                @Override
                public void onAnimEnd() {

                }

            });
        }
        commodityTitle.setText(good.getCommodityName());




        try {
            // The last three characters of the formatted price take GoodRMBTextStyle and the rest
            // take GoodPriceTextStyle. For a formatted "128.00", "128" and ".00" would be styled
            // apart. A string shorter than three characters makes setSpan throw, and the catch
            // then sets the plain text.
            SpannableStringBuilder style= new SpannableStringBuilder();

            String price = PriceFormatter.formatPrice(good.getPrice());

            style.append(price);
            style.setSpan(
                    new TextAppearanceSpan(mActivity, R.style.GoodPriceTextStyle),
                    0,
                    price.length() - 3,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );

            style.setSpan(
                    new TextAppearanceSpan(mActivity, R.style.GoodRMBTextStyle),
                    price.length() - 3,
                    price.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );

            priceText.setText(style);
        } catch (Exception e) {
            e.printStackTrace();
            priceText.setText(PriceFormatter.formatPrice(good.getPrice()));
        }



        // The struck-through original price appears only when the show flag is "1".
        if ("1".equals(good
                .getShowOriginalPrice())) {
            originalPriceText.setVisibility(View.VISIBLE);
            PriceTextFormatter.getInstance().setStrikethroughText(originalPriceText, "", "¥ " + PriceFormatter.formatPrice(good.getOriginalPrice()), getResources().getColor(R.color.gray_btn));
        } else {
            originalPriceText.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(good.getSubTitle())) {
            subTitle.setVisibility(View.VISIBLE);
            subTitle.setText(good.getSubTitle());
        } else {
            subTitle.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(good.getPromotionTag())) {
            subText.setText(good.getPromotionTag());
            subText.setVisibility(View.VISIBLE);
        }else {
            subText.setVisibility(View.GONE);
        }

        // The hint block is hidden only when both the no-reason-return text and the flash-sale
        // remark are empty. Otherwise each of its two lines shows or hides on its own.
        if (TextUtils.isEmpty(good.getCanNoReasonToReturnText()) && TextUtils.isEmpty(good.getSecKillCommodityRemark())) {
            findViewById(R.id.activity_four_good_details_hint_content).setVisibility(View.GONE);
        }
        else {
            findViewById(R.id.activity_four_good_details_hint_content).setVisibility(View.VISIBLE);

            if (TextUtils.isEmpty(good.getCanNoReasonToReturnText())) {// 7天无理由文字
                refundView.setVisibility(View.GONE);
            } else {
                refundView.setVisibility(View.VISIBLE);
                noReasonText.setText(good.getCanNoReasonToReturnText());
            }

            if (TextUtils.isEmpty(good.getSecKillCommodityRemark())) {// 特卖商品
                saleContent.setVisibility(View.GONE);
            } else {
                saleContent.setVisibility(View.VISIBLE);
                saleContentText.setText(good.getSecKillCommodityRemark());
            }
        }

        // An empty or blank producing area shows "未知". trim() assumes the value is not null.
        locationText.setText(TextUtils.isEmpty(good.getProducingArea().trim()) ? "未知" : good.getProducingArea());

        // Promotion rows are rebuilt from scratch on each load; tapping the row opens the full
        // promotion sheet.
        if ( null != good.getCommoditySimplePromotions() && good.getCommoditySimplePromotions().size() > 0 ) {
            promotionLayout.setVisibility(View.VISIBLE);
            promotionsContainer.removeAllViews();
            PromotionViewBuilder.addPromotionViews(
                    good.getCommoditySimplePromotions(),
                    mActivity,
                    promotionsContainer,
                    commodityId, ePlusEvent
            );
        } else {
            promotionLayout.setVisibility(View.GONE);
        }

        // Spec chips are cleared and rebuilt on each load. The chip matching the current
        // commodityId is highlighted, and only the other chips can be tapped.
        if (good.getSepcList() != null && good.getSepcList().size() > 0) {
            specContainer.setVisibility(View.VISIBLE);
            specLayout.removeAllViews();
            addSpecViews(R.layout.item_spec);
        } else {
            specContainer.setVisibility(View.GONE);
        }

        // Each load resets the stepper to 1 with minus disabled. A maximum of exactly 1 disables
        // plus as well, so the count cannot change.
        countEdit.setText("1");
        reduceButton.setEnabled(false);
        addButton.setEnabled(true);
        addButton.setImageResource(R.mipmap.btn_plus);
        reduceButton.setImageResource(R.mipmap.btn_minus_disabled);
        if (good.getMaxCount() == 1) {
            addButton.setEnabled(false);
            addButton.setImageResource(R.mipmap.btn_plus_disabled);
        }

        if (TextUtils.isEmpty(good.getPromotionLimitText())) {// 限购信息文字
            limitText.setVisibility(View.GONE);
        } else {
            limitText.setVisibility(View.VISIBLE);
            limitText.setText(good.getPromotionLimitText());
        }

        shippingText.setText(good.getShippingAddress());// 详细地址文字
        if (TextUtils.isEmpty(good.getStockText())) {// 库存提醒文字
            stockText.setVisibility(View.GONE);
        } else {
            stockText.setVisibility(View.VISIBLE);
            stockText.setText(good.getStockText());
        }
        if (TextUtils.isEmpty(good.getIsTimeDeliveryText())) {// 时段提醒文字
            timeDeliveryText.setVisibility(View.GONE);
        } else {
            timeDeliveryText.setVisibility(View.VISIBLE);
            timeDeliveryText.setText(good.getIsTimeDeliveryText());
        }

        if (!TextUtils.isEmpty(good.getDeliveryTips())) {
            dateText.setText(good.getDeliveryTips());
        } else {
            dateText.setText("");
        }

        // State "260" means the good is outside the delivery range; the same code disables
        // add-to-cart further down.
        if(TextUtils.equals("260", good.getState())){
            cantDeliveryView.setVisibility(View.VISIBLE);
        }else{
            cantDeliveryView.setVisibility(View.GONE);
        }


        if (good.getArticleInfo() != null) {
            articleView.setVisibility(View.VISIBLE);
            articleImage.setImageURI(good.getArticleInfo().getPictureUrl());
            articleTitle.setText(good.getArticleInfo().getArticleTitle());
            articleReadNum.setText(good.getArticleInfo().getReadNum());
            articleView.setOnClickListener(this);
            articleImage.setOnClickListener(this);
            articleTitle.setOnClickListener(this);
        } else {
            articleView.setVisibility(View.GONE);
        }

        // The remind button is reset to its default text and colour and hidden. Only the off-shelf
        // branch below shows it and fetches its real status.
        remindMeButton.setVisibility(View.GONE);
        remindMeButton.setText(getString(R.string.good_detail_remind_me));// 默认状态
        remindMeButton.setBackgroundColor(ColorUtils.getColor(mActivity,R.color.remind_me_bg_FAD31E));

        // canAddToCart "0" shows buy-now; any other value makes it invisible but still laid out.
        // The state branches below override this for on-shelf and off-shelf goods, so the choice
        // stands only for state "260".
        if(TextUtils.equals(good.getCanAddToCart(), "0")){
            buyNowButton.setVisibility(View.VISIBLE);
        }else{
            buyNowButton.setVisibility(View.INVISIBLE);
        }
        // For on-shelf goods, buttonState "2" shows both buttons, "0" shows only buy-now, and any
        // other value shows only add-to-cart. When a single button is shown, the left bottom area
        // gets weight 2.
        if ("1".equals(good.getState())) {// 上架
            if(TextUtils.equals(good.getButtonState(), "2")){
                buyNowButton.setVisibility(View.VISIBLE);
                addToCartButton.setVisibility(View.VISIBLE);
            }else if(TextUtils.equals(good.getButtonState(), "0")){
                addToCartButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLeftLayout.getLayoutParams();
                params.weight = 2;
                bottomLeftLayout.setLayoutParams(params);
                buyNowButton.setVisibility(View.VISIBLE);
            }else{
                buyNowButton.setVisibility(View.GONE);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bottomLeftLayout.getLayoutParams();
                params.weight = 2;
                bottomLeftLayout.setLayoutParams(params);
                addToCartButton.setVisibility(View.VISIBLE);
            }

            addToCartButton.setText(getString(R.string.good_detail_good_add_cart));
            addToCartButton.setEnabled(true);
            addToCartButton.setBackgroundColor(ColorUtils.getColor(mActivity,R.color.v4_good_detail_red_FF6353));// 添加到购物车按钮为红色,并可点
        } else if("260".equals(good.getState())){ // 不在配送范围内
            addToCartButton.setText(getString(R.string.good_detail_good_add_cart));
            addToCartButton.setBackgroundColor(ColorUtils.getColor(mActivity,R.color.v4_cart_gray_cccccc));// 添加到购物车按钮为灰色,不可点
            addToCartButton.setEnabled(false);
        } else {
            buyNowButton.setVisibility(View.GONE);
            addToCartButton.setVisibility(View.GONE);
            remindMeButton.setVisibility(View.VISIBLE);
            // Any other state is treated as off-shelf: both purchase buttons are hidden and the
            // restock reminder replaces them.
            loadStockTipStatus();
        }

        if (good.getPackageInfo() != null) {
            privateLayout.setVisibility(View.VISIBLE);
            privateTitle.setText(good.getPackageInfo().getTagDesc());
            privateHint.setText(good.getPackageInfo().getTitle());
            privateButton.setText(good.getPackageInfo().getLinkText());
            privateButton.setTag(good.getPackageInfo().getLinkUrl());
        } else {
            privateLayout.setVisibility(View.GONE);
        }

        // 用户评论
        if (good.getVoteCount() == null || good.getVoteCount().equals("0") || good.getVoteCount().equals("")) {
            appraiseArrow.setVisibility(View.INVISIBLE);
            appraiseTitle.setText(getString(R.string.good_detail_vote_none) + "(0)");
            appraiseContainer.setClickable(false);
            appraiseFrame.setVisibility(View.GONE);
        } else {
            appraiseContainer.setOnClickListener(this);
            appraiseTitle.setText(getString(R.string.good_detail_comment) + "(" + good.getVoteCount() + ")");
            appraiseFrame.setVisibility(View.VISIBLE);
            if (null != good.getVotes() && good.getVotes().getComments().size() > 0) {
                showComments(good.getVotes().getComments());
            }
        }

        // The hot-sale request starts last, and the loading dialog closes after an 800 ms delay.
        loadHotSale();

        DialogUtils.dismissLoadingDelayed(800);
    }

    private void loadHotSale() {

        // Fetches hot commodities for this good. A non-empty list fills a horizontal row and
        // expands the panel on its own; an error, a failed response or an empty list hides the
        // whole section. Each detail load creates a new adapter.
        RequestBuilder.with(mActivity)
                .setApiCode("api/commodityapi/Commodity/GetHotCommodity")
                .addParam("CommodityId", good.getCommodityId())
                .execute(new ResponseCallback<BaseResponseBean<PromotionCommodityList>>() {
                    @Override
                    public void onError(Exception e, int code) {
                        hotSaleGoods.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<PromotionCommodityList> response) {
                        if (response.isSuccessful() && null != response.getData()
                                && null != response.getData().getCommodityList() && response.getData().getCommodityList().size() > 0) {
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
                            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                            hotSaleList.setLayoutManager(layoutManager);
                            hotSaleList.setAdapter(hotSaleAdapter = new CommonAdapter<PromotionCommodity>(
                                    mActivity,
                                    R.layout.item_good_details_hot_sale,
                                    response.getData().getCommodityList()) {
                                @Override
                                public void convert(com.zhy.base.adapter.ViewHolder holder, final PromotionCommodity item) {
                                    // Tapping an item resets the tracking referrer to this page
                                    // and opens that commodity in a new detail activity.
                                    holder.setOnClickListener(R.id.item_good_details_hot_sale_item, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.commodity.detail").setPrimaryExt(4, commodityId);
                                            launch(mActivity, item.getCommodityId());
                                        }
                                    });
                                    holder.setText(R.id.item_good_details_hot_sale_name, item.getCommodityName());
                                    ((SimpleDraweeView) holder.getView(R.id.item_good_details_hot_sale_img)).setImageURI(item.getSmallPic());
                                    holder.setText(R.id.item_good_details_hot_sale_price, "¥" + PriceFormatter.formatPrice(item.getSellPrice()));

                                    if(item.isShowOriginalPrice()){
                                        holder.setVisible(R.id.item_good_details_hot_sale_price2, true);
                                        PriceTextFormatter.getInstance().setStrikethroughText((TextView) holder.getView(R.id.item_good_details_hot_sale_price2), "", "¥ " + PriceFormatter.formatPrice(item.getOriginalPrice()), getResources().getColor(R.color.gray_btn));
                                    }else{
                                        holder.setVisible(R.id.item_good_details_hot_sale_price2, false);
                                    }

                                    // Promotion type 0 uses the plain tag view and other types use
                                    // the red one. With no tag, the plain view stays INVISIBLE,
                                    // which keeps its space in the layout.
                                    if (!TextUtils.isEmpty(item.getPromotionTag())) {
                                        if (item.getPromotionType() == 0) {
                                            holder.getView(R.id.item_good_details_hot_sale_pro).setVisibility(View.VISIBLE);
                                            holder.getView(R.id.item_good_details_hot_sale_pro_red).setVisibility(View.GONE);
                                            holder.setText(R.id.item_good_details_hot_sale_pro, item.getPromotionTag());
                                        } else {
                                            holder.getView(R.id.item_good_details_hot_sale_pro_red).setVisibility(View.VISIBLE);
                                            holder.getView(R.id.item_good_details_hot_sale_pro).setVisibility(View.GONE);
                                            holder.setText(R.id.item_good_details_hot_sale_pro_red, item.getPromotionTag());
                                        }

                                    } else {
                                        holder.getView(R.id.item_good_details_hot_sale_pro).setVisibility(View.INVISIBLE);
                                        holder.getView(R.id.item_good_details_hot_sale_pro_red).setVisibility(View.GONE);
                                    }
                                }
                            });
                            expandHotSale();
                        } else {
                            hotSaleGoods.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void startRestockCountdown(String surplusTime) {
        if(restockCountdown != null){
            restockCountdown.cancel();
        }

        // The server's remaining time is in seconds, so "90" becomes a 90000 ms timer with 1 s
        // ticks. The ticks do nothing, and when the timer ends the detail is fetched again. Any
        // earlier restock timer is cancelled first, so reloads don't stack timers. A non-numeric
        // value makes parseLong throw, which ends in onAsyncTaskEnd's catch.
        restockCountdown = new CountDownTimer(Long.parseLong(surplusTime) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }
            @Override
            public void onFinish() {
                executeAsyncTask("get");// 重新加载数据
            }
        };
        restockCountdown.start();
    }

    private void startSaleCountdown(String surplusTime){
        // Draws the full remaining time at once. After that, each tick shows the whole seconds
        // left (millisUntilFinished / 1000 rounds down). When time runs out it shows 00:00:00 and
        // reloads the detail. Any earlier sale timer is cancelled first.
        showSaleTime(Long.parseLong(surplusTime));

        if(saleCountdown != null){
            saleCountdown.cancel();
        }

        saleCountdown = new CountDownTimer(Long.parseLong(surplusTime) * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                showSaleTime(millisUntilFinished/1000);
            }
            @Override
            public void onFinish() {
                showSaleTime(0);
                executeAsyncTask("get");// 重新加载数据
            }
        };
        saleCountdown.start();
    }

    private void showSaleTime(long surplusTime){
        // Splits seconds into zero-padded hours, minutes and seconds; for example, 3725 gives 01,
        // 02 and 05. Hours are not capped at 24, so 90000 seconds shows 25, 00 and 00.
        long temp = surplusTime / 3600;
        saleTimeHour.setText(temp < 10 ? "0" + String.valueOf(temp) : String.valueOf(temp));
        temp = (surplusTime % 3600) / 60;
        saleTimeMinute.setText(String.valueOf(temp < 10 ? "0" + temp : temp));
        temp = (surplusTime % 3600) % 60;
        saleTimeSecond.setText(String.valueOf(temp < 10 ? "0" + temp : temp));
    }

    private void addSpecViews(int layoutSpec) {
        // Each chip's tag carries its CommodityId, compared case-insensitively after trimming.
        // Tapping another chip stores its id, sets both spec flags and reruns "get", which
        // replaces the page with that spec's detail.
        for (int i = 0; i < good.getSepcList().size(); i++) {
            View specView = LayoutInflater.from(mActivity).inflate(layoutSpec,
                    null);
            specView.setTag(good.getSepcList().get(i).get("CommodityId"));
            TextView specTextView = (TextView) specView
                    .findViewById(R.id.item_spec_tv);
            if (good.getSepcList().get(i).get("CommodityId").trim()
                    .equalsIgnoreCase(commodityId)) {
                specTextView.setTextColor(getResources().getColor(
                        R.color.v4_base_green));
                specTextView
                        .setBackgroundResource(R.drawable.shape_detail_spec_item_selected_v4);
            } else {
                specTextView.setTextColor(getResources().getColor(
                        R.color.v4_cart_gray_808080));
                specTextView
                        .setBackgroundResource(R.drawable.shape_detail_spec_item_unselected);
                specView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        reloadingFromSpec = true;
                        specChanged = true;
                        commodityId = view.getTag() + "";
                        executeAsyncTask("get");
                    }
                });
            }
            // Every chip's text is marked selected and asked for focus, whichever spec it is; text
            // colour and background are what set the current chip apart.
            specTextView.setSelected(true);
            specTextView.requestFocus();
            specTextView.setText(" " + good.getSepcList().get(i).get("Spec")
                    + " ");

            specLayout.addView(specView);
        }
    }

    /**
     * @param cout        数量
     * @param commodityId 商品id
     * @param opType      1：详情页加入购物车；2：推荐商品加入购物车
     * @param msg         成功后的提示，为空时不提示
     * @param maxCount    商品限购数量
     */
    private void addToCart(int cout, String commodityId, final int opType,
                           final String msg, int maxCount) {

        // The request is built from opType, the id, the count, 1 and the limit. On success the
        // image flies to the cart if the animation exists, and the badge shows the new total: 0 or
        // less hides it, and 100 or more shows "99+". For example, 7 shows "7" and 120 shows
        // "99+". A failure does nothing here.
        CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(opType, commodityId, cout, 1, maxCount), new CartRequests.CartCallback() {
            @Override
            public void onSuccess(int count) {
                //加入购物车成功
                if ( flyToCartAnimation != null ) {
                    flyToCartAnimation.play();
                }
                if (count <= 0) {
                    cartCountBadge.setVisibility(View.INVISIBLE);
                } else if (count >= 100) {
                    cartCountBadge.setVisibility(View.VISIBLE);
                    cartCountBadge.setText("99+");
                } else {
                    cartCountBadge.setVisibility(View.VISIBLE);
                    cartCountBadge.setText(count + "");
                }
                if (!TextUtils.isEmpty(msg)) {
                    showLongText(msg);
                }
            }

            @Override
            public void onFailure() {
            }

        });
    }

    /**
     * Builds a new helper on each tap. Without share content from the detail nothing happens.
     * Exceptions from sharing are printed, so the click tracking still runs.
     */
    public void share() {
        ShareHelper helper = new ShareHelper(shareService, this, null, commodityId, ePlusEvent);
        if ( null != shareMod ) {
            try {
                helper.share(
                        shareMod.getShareTitle(),
                        shareMod.getShareContent(),
                        shareMod.getSharePicture(),
                        shareMod.getShareUrl()
                );



            } catch (Exception e) {
                e.printStackTrace();
            }

            EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commdity.share.click").setYgm_action_type("1"));

        }
    }



    /**
     * Fills the recommendation row when there are items and hides it otherwise. Either way it ends
     * by starting the detail "get" task, which is how the first detail load begins.
     */
    private void showRecommend(ArrayList<EGood> list) {
        if (list != null && list.size() > 0) {
            findViewById(R.id.activity_four_good_details_all_buy).setVisibility(
                    View.VISIBLE);
            allBuyList = (RecyclerView) findViewById(R.id.activity_four_good_details_all_buy_recycler);
            allBuyList.setHasFixedSize(true);
            LinearLayoutManager layoutManager = new LinearLayoutManager(
                    mActivity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            allBuyList.setLayoutManager(layoutManager);
            CommonAdapter<EGood> allBuyAdapter = new CommonAdapter<EGood>(
                    mActivity,
                    R.layout.item_recommend_good, list) {
                @Override
                public void convert(com.zhy.base.adapter.ViewHolder holder, EGood item) {
                    bindGood(holder, item);
                }

                @Override
                public com.zhy.base.adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    TimeLogger.logTagged("Blin UIGoodDetailsFour", "onCreateViewHolder");

                    return super.onCreateViewHolder(parent, viewType);
                }

                public void bindGood(com.zhy.base.adapter.ViewHolder holder, EGood item) {
                    holder.setText(R.id.item_recommend_good_name,
                            item.getCommodityName());

                    TextView price = (TextView) holder.getView(R.id.item_recommend_good_price);

                    // The "¥" at index 0 and the last three characters use CartRMBTextStyle, and
                    // the middle uses CartPriceTextStyle. For example, a string of length 7 is
                    // split into 0–1, 1–4 and 4–7.
                    String priceStr = "¥" + PriceFormatter.formatPrice(item.getPrice());

                    SpannableStringBuilder style = new SpannableStringBuilder();
                    style.append(priceStr);
                    style.setSpan(
                            new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                            0,
                            1,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );

                    style.setSpan(
                            new TextAppearanceSpan(mActivity, R.style.CartPriceTextStyle),
                            1,
                            priceStr.length()-3,
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );

                    style.setSpan(
                            new TextAppearanceSpan(mActivity, R.style.CartRMBTextStyle),
                            priceStr.length() - 3,
                            priceStr.length(),
                            Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                    );

                    price.setText(style);

                    // The original price shows, unformatted and struck through, only when it is
                    // present and differs as text from the sale price; otherwise the field is
                    // emptied.
                    holder.setText(R.id.item_recommend_good_original_price,
                            item.getOriginalPrice() != null && !String.valueOf(item.getOriginalPrice()).equals(String.valueOf(item.getPrice())) ? (item.getOriginalPrice() + "") : "");

                    ((SimpleDraweeView) holder.getView(R.id.item_recommend_good_img)).setImageURI(Uri.parse(item.getSmallPic()));
                    // The listener reads the good from the view's tag. Recommended goods are added
                    // one at a time with opType 2 and a success message.
                    holder.setTag(R.id.item_recommend_good_add_to_cart, item);
                    holder.setOnClickListener(R.id.item_recommend_good_add_to_cart, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EGood item = (EGood) v.getTag();
                            addToCart(1, item.getCommodityId(), 2,
                                    "添加商品成功！", item.getMaxCount());

                            EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.recommendcommoditys.item.addtocart").setYgm_action_commdity_id(item.getCommodityId()).setYgm_action_type("2"));

                        }
                    });

                    if (item.getOriginalPrice() != null && !String.valueOf(item.getOriginalPrice()).equals(String.valueOf(item.getPrice()))) {
                        PriceTextFormatter.getInstance().setStrikethroughText((TextView) holder.getView(R.id.item_recommend_good_original_price), "", "¥ " + item.getOriginalPrice(), getResources().getColor(R.color.gray_btn));
                    }
                    holder.setTag(R.id.item_recommend_good_item, item);
                    holder.setOnClickListener(R.id.item_recommend_good_item, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            EGood good = (EGood) v.getTag();
                            EPlusTracker.trackAndSend(EPlusTracker.createCommodityEvent("ygm.commdity.recommendlist.item.click").setYgm_action_commdity_id(good.getCommodityId()).setYgm_action_tag(good.getCommodityId()).setYgm_action_type("1"));


                            BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.commodity.detail").setPrimaryExt(4, commodityId);
                            launch(mActivity, good.getCommodityId());

                            EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.recommendcommoditys.item.click").setYgm_action_commdity_id(good.getCommodityId()).setYgm_action_type("1"));


                        }
                    });
                }
            };
            allBuyList.setAdapter(allBuyAdapter);

        } else {
            findViewById(R.id.activity_four_good_details_all_buy).setVisibility(
                    View.GONE);
        }

        // 加载商品详情
        executeAsyncTask("get");
    }

    private void showComments(ArrayList<EComment> comments) {
        if (comments == null || comments.size() == 0) {
            return;
        }

        // After a spec change, the comment fragment from the first load stays in the frame and no
        // second one is added.
        if (specChanged) {
            return;
        }
        // The fragment is added to the frame, never swapped in with replace.
        commentFragment = new CommentListFragment(null, comments);
        fragmentManager.beginTransaction().add(R.id.activity_four_good_details_appraise_frame,
                commentFragment).commit();

        commentFragment.setCallback(new CommentListFragment.CommentCallback() {
        });
    }


    private void openComments() {
        UserCommentActivity.start(mActivity, commodityId);
    }

    private void toggleMorePopup() {
        // A second tap on the more icon closes an open popup. Otherwise a focusable popup with
        // home, category and service items opens. The empty BitmapDrawable background together
        // with outside-touchable lets a tap outside close it.
        if (morePopup != null && morePopup.isShowing()) {
            morePopup.dismiss();
            morePopup = null;
            return;
        }
        View contentView = View.inflate(mActivity, R.layout.popup_window_good_detail, null);
        morePopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        morePopup.setBackgroundDrawable(new BitmapDrawable());
        morePopup.setOutsideTouchable(true);
        morePopup.showAsDropDown(titleMore);
        morePopup.showAtLocation((View) findViewById(R.id.title_of_good_more), Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
        morePopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        contentView.findViewById(R.id.item_home).setOnClickListener(moreMenuListener);
        contentView.findViewById(R.id.item_category).setOnClickListener(moreMenuListener);
        contentView.findViewById(R.id.item_service).setOnClickListener(moreMenuListener);
    }


    /**
     * Every item closes the popup first. Home and category send the "change_activity" broadcast
     * with codes 0 and 1 and open MainActivity without finishing this page. Service opens the
     * customer-service screen.
     */
    private View.OnClickListener moreMenuListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (morePopup != null && morePopup.isShowing()) {
                morePopup.dismiss();
                morePopup = null;
            }
            switch (v.getId()) {
                case R.id.item_home:
                    //首页
                    Intent mIntent = new Intent("change_activity");
                    Bundle mBundle = new Bundle();
                    mBundle.putInt("ActivityCode", 0);
                    mBundle.putBoolean("IsFromMain", false);
                    mIntent.putExtras(mBundle);
                    sendBroadcast(mIntent);
                    Redirect(MainActivity.class);
                    EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.more.home.click").setYgm_action_type("1"));
                    break;
                case R.id.item_category:
                    //分类
                    Intent mIntent1 = new Intent("change_activity");
                    Bundle mBundle1 = new Bundle();
                    mBundle1.putInt("ActivityCode", 1);
                    mBundle1.putBoolean("IsFromMain", false);
                    mIntent1.putExtras(mBundle1);
                    sendBroadcast(mIntent1);
                    Redirect(MainActivity.class);
                    EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.more.category.click").setYgm_action_type("1"));
                    break;
                case R.id.item_service:
                    //客服
                    startActivity(new Intent(mActivity, CustomService.class));
                    EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.more.customer.click").setYgm_action_type("1"));
                    break;
            }

        }
    };

    @Override
    public void onDeliveryAreaSelected(DeliveryAreaEntity area) {
        // Saves the chosen area to the "Setting" preferences and to the Session, whose district id
        // the "get" task sends, and flags the session for refresh and city change. Then it closes
        // the sheet, adds the area to the location history and reloads the detail. commit() writes
        // synchronously, before the reload starts.
        Session.getInstance().setNeedRefresh(true);
        Session.getInstance().setCityChanged(true);
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences("Setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("city", area.getCityName());
        editor.putString("cityCode", area.getCityCode());
        editor.putString("Cguid", area.getCityId());
        editor.putString("distristId", area.getDistrictId());
        editor.commit();

        Session.getInstance().setCityCode(area.getCityCode());
        Session.getInstance().setCityName(area.getCityName());
        Session.getInstance().setCityId(area.getCityId());
        Session.getInstance().setDistrictId(area.getDistrictId());
        if (null != bottomSheet) {
            bottomSheet.dismiss();
        }

        LocationEntity locationEntity = new LocationEntity();
        locationEntity.setCityId(area.getCityId());
        locationEntity.setDistrictId(area.getDistrictId());
        locationEntity.setProvinceId(area.getCityCode());
        locationEntity.setName(area.getCityName() + " " + area.getDistrictName());
        LocationHistoryEntity.storeHistory(mActivity, locationEntity, LocationHistoryEntity.readHistory(mActivity));// 存储地区到历史记录

        executeAsyncTask("get");// 重新加载数据
        EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.distribution.address.click").setYgm_action_type("1"));

    }

    @Override
    public void onOtherLocationSelected() {
        // Pushes the region picker onto the open saved-area sheet as a second page, with a back
        // button, so the sheet's back handling can return to the saved list. Without a sheet,
        // nothing happens.
        if (bottomSheet == null) {
            return;
        }
        bottomSheet.push(LocationSelectFragment.newInstance(this),
                new SheetConfig().setButtons(true, true)
                        .setTitle(buildTitleSpan(
                                "选择配送区域",
                                "配送地址可能会影响库存，请正确选择",
                                "#000000",
                                "#808080",
                                46,
                                34
                        ))
                        .setBackgroundColor(Color.parseColor("#FFFFFF"))
        );
        EPlusTracker.trackAndSend(ePlusEvent.setYgm_action_code("ygm.commodity.detail.distribution.area.click").setYgm_action_type("1"));
    }

    @Override
    public void onCitySelected(CityEntity city) {
        // Ignores the city argument: it only closes the sheet and reloads, so "get" runs with
        // whatever district the session now holds.
        if (bottomSheet != null) {
            bottomSheet.dismiss();
        }
        executeAsyncTask("get");// 重新加载数据
    }

    /**
     * Joins a title line and a message into one spanned text; colour and size cover the title's
     * characters but not the newline. Sizes are in pixels because AbsoluteSizeSpan(int) is used
     * without the dip flag. Colours must be strings Color.parseColor accepts, such as "#808080",
     * or it throws.
     */
    public static SpannableStringBuilder buildTitleSpan(
            String title,
            String message,
            String titleColor,
            String messageColor,
            int titleSize,
            int messageSize

    ) {
        SpannableStringBuilder style = new SpannableStringBuilder();

        SpannableString part1 = new SpannableString(title + "\n");
        part1.setSpan(
                new ForegroundColorSpan(Color.parseColor(titleColor)), // 设置指定字体颜色
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        part1.setSpan(
                new AbsoluteSizeSpan(titleSize), // 设置指定字体大小
                0,
                title.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        style.append(part1);

        SpannableString part2 = new SpannableString(message);
        part2.setSpan(
                new ForegroundColorSpan(Color.parseColor(messageColor)), // 设置指定字体颜色
                0,
                message.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        part2.setSpan(
                new AbsoluteSizeSpan(messageSize), // 设置指定字体大小
                0,
                message.length(),
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE
        );
        style.append(part2);

        return style;
    }

    // ////////////////////////////////////////////////到货提醒////////////////////////////////////////////////

    private void loadStockTipStatus() {
        // Reads whether the reminder is on for this good, without a loading dialog. Status 1 shows
        // the confirmed text in grey; any other status in a successful response resets to 0 and
        // the default look. On error the button is enabled in the default colour, and a failed
        // response leaves it unchanged.
        if (good != null) {
            RequestBuilder.with(mActivity)
                    .setApiCode("api/commodityapi/Commodity/GetCommodityStockTipStatus")
                    .addParam("CommodityId", good.getCommodityId())
                    .setShowLoading(false)
                    .execute(new ResponseCallback<BaseResponseBean<CommodityStockTipStatusFormats>>() {
                        @Override
                        public void onError(Exception e, int code) {
                            remindMeButton.setEnabled(true);
                            remindMeButton
                                    .setBackgroundColor(ColorUtils.getColor(mActivity, R.color.remind_me_bg_FAD31E));
                        }

                        @Override
                        public void onSuccess(BaseResponseBean<CommodityStockTipStatusFormats> event) {
                            if (event.isSuccessful()) {
                                remindStatus = event.getData().getStatus();
                                if (remindStatus == 1) {
                                    remindMeButton
                                            .setText(getString(R.string.good_detail_remind_me_ok));
                                    remindMeButton
                                            .setBackgroundColor(ColorUtils.getColor(mActivity, R.color.v4_cart_gray_cccccc));
                                } else {
                                    remindStatus = 0;// 重置remindStatus状态
                                    remindMeButton
                                            .setText(getString(R.string.good_detail_remind_me));
                                    remindMeButton
                                            .setBackgroundColor(ColorUtils.getColor(mActivity, R.color.remind_me_bg_FAD31E));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Sends the opposite of the current status (1 becomes 0, 0 becomes 1) and shows the server's
     * message. The local status and the button change only when the server reports success, so a
     * rejected request leaves them as they were.
     */
    private void toggleStockTip() {
        if (good != null) {
            RequestBuilder.with(mActivity)
                    .setApiCode("api/commodityapi/Commodity/GetCommodityStockTipStatusUpdate")
                    .setShowLoading(true)
                    .addParam("CommodityId", good.getCommodityId())
                    .addParam("Status", remindStatus == 1 ? 0 : 1)
                    .execute(new ResponseCallback<BaseResponseBean<Object>>() {
                        @Override
                        public void onError(Exception e, int code) {
                            showShortText(e.getMessage());
                        }

                        @Override
                        public void onSuccess(
                                BaseResponseBean<Object> event) {
                            showShortText(event.getMessage());
                            if (event.isSuccessful()) {
                                remindStatus = (remindStatus == 1) ? 0 : 1;
                                if (remindStatus == 1) {
                                    remindMeButton
                                            .setText(getString(R.string.good_detail_remind_me_ok));
                                    remindMeButton
                                            .setBackgroundColor(ColorUtils.getColor(mActivity, R.color.v4_cart_gray_cccccc));
                                } else {
                                    remindMeButton
                                            .setText(getString(R.string.good_detail_remind_me));
                                    remindMeButton
                                            .setBackgroundColor(ColorUtils.getColor(mActivity, R.color.remind_me_bg_FAD31E));
                                }
                            }
                        }
                    });
        }
    }

    // ////////////////////////////////////////////////优惠券列表////////////////////////////////////////////////

    private void loadCoupons() {
        // Runs once from loadGoodData. A successful response with a list is appended to coupons
        // and drawn; errors are ignored.
        RequestBuilder.with(this)
                .setApiCode("api/commodityapi/ThemeActivityCoupon/GetCouponListByIdsOrCodes")
                .addParam("CommodityIds", commodityId)
                .execute(new ResponseCallback<BaseResponseBean<MyCouponBean>>() {
                    @Override
                    public void onSuccess(BaseResponseBean<MyCouponBean> response) {
                        if (response.isSuccessful() && response.getData().getCouponList() != null) {
                            coupons.addAll(response.getData().getCouponList());
                            showCoupons();
                        }
                    }

                    @Override
                    public void onError(Exception error, int code) {

                    }
                });
    }

    /**
     * Shows the coupon row only when there is at least one coupon. It draws one rounded label per
     * coupon name, 16 dp tall, with 10 dp side padding and 5 dp margins, after clearing the old
     * labels.
     */
    private void showCoupons() {
        if (coupons != null && coupons.size() > 0) {
            receiveCouponsView.setVisibility(View.VISIBLE);
        } else {
            receiveCouponsView.setVisibility(View.GONE);
            return;
        }

        int margin = DensityHelper.getInstance(this).dp2px(5);
        int padding = DensityHelper.getInstance(this).dp2px(10);
        couponsLayout.removeAllViews();
        for (int i = 0, size = coupons.size(); i < size; i++) {

            TextView textView = new TextView(this);
            textView.setBackgroundResource(R.drawable.bg_blue_radius_3);
            textView.setTextColor(Color.WHITE);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setPadding(padding, 0, padding, 0);

            FlexboxLayout.LayoutParams flp = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityHelper.getInstance(this).dp2px(16));
            flp.setMargins(margin, margin, margin, margin);
            textView.setLayoutParams(flp);

            textView.setText(coupons.get(i).getCouponName());
            couponsLayout.addView(textView);
        }
    }

    /**
     * Sets receiving state 1 on every coupon whose code matches, so all coupons sharing that code
     * are marked. The labels drawn by showCoupons are not redrawn.
     */
    public void markCouponReceived(String couponCode) {
        for (CouponInfo coupon : coupons) {
            if (TextUtils.equals(coupon.getCouponCode(), couponCode)) {
                coupon.setReceivingState(1);
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        return 0;
    }
}
