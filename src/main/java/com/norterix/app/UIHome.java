/*
 * Builds a shopping home screen from one JSON payload: a paged banner with dot indicators and
 * auto-scroll, a flash-sale strip with a countdown, and five more product groups. onCreate wires
 * pull-to-refresh, sizes the fixed image views from the screen width, renders any JSON cached in
 * the "imageinfo" preferences, then starts an async load whose background step calls
 * CartSerializer.loadHomeData. onAsyncTaskEnd renders the fresh JSON through renderHomeData,
 * caches it and stamps the session's last refresh time. onResume reloads when the session asks for
 * it or two minutes have passed. A background thread and a handler share currentIndex and
 * ratioViews to advance the banner every three seconds.
 */
package com.norterix.app;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norterix.api.CartSerializer;
import com.norterix.app.anim.effect.LoginTipPopup;
import com.norterix.app.base.BaseUI;
import com.norterix.controls.AdpVP_GoodDetails;
import com.norterix.controls.BannerScroller;
import com.norterix.controls.CstViewPagerSV;
import com.norterix.entity.Session;
import com.norterix.entity.home.BannerItem;
import com.norterix.entity.home.HomeGroup;
import com.norterix.utils.CartParser;
import com.norterix.utils.DialogHelper;
import com.norterix.utils.JsonResponse;
import com.norterix.utils.DensityHelper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class UIHome extends BaseUI implements View.OnClickListener {

    /**
     * Set in onCreate and read by refreshLastUpdatedLabel to measure elapsed time; being static,
     * it is shared by every instance of this screen.
     */
    static long startTime = 0;

    // 自动轮播时间
    private static final int DEFAULT_AUTO_SCROLL_DELAY = 3000;
    // 首页幻灯片
    CstViewPagerSV bannerPager;
    ScrollView scrollView;
    /**
     * Inflated banner pages, rebuilt on each render; its size gives the last page index that
     * BannerGestureListener checks.
     */
    private ArrayList bannerViews;
    /**
     * One dot ImageView per banner page, in page order; AutoScrollThread wraps its index by this
     * list's size.
     */
    ArrayList ratioViews;
    /**
     * Next banner index posted by AutoScrollThread; atomic because the background thread
     * increments and wraps it while renderHomeData replaces it on the UI thread.
     */
    AtomicInteger currentIndex;
    private LinearLayout bannerRatioLayout;
    private LayoutInflater inflater;
    private CountDownTimer countDownTimer;

    PullToRefreshScrollView refreshView;
    private AutoScrollThread autoScrollThread;

    // 限时抢购
    private TextView flashSaleTitle;
    private TextView flashSaleTime;
    private ImageView flashSaleImage1;
    private ImageView flashSaleImage2;
    private ImageView flashSaleImage3;
    private LinearLayout group2Layout;
    private TextView group3Title;
    private ImageView group3Image1;
    private ImageView group3Image2;
    private ImageView group3Image3;
    private TextView group4Title;
    private ImageView group4Image1;
    private ImageView group4Image2;
    private ImageView group4Image3;
    private TextView group5Title;
    private ImageView group5Image1;
    private ImageView group5Image2;
    private ImageView group5Image3;
    private TextView group6Title;
    private LinearLayout group6Layout;

    /**
     * Shared by banner and group images: caches in memory and on disk, decodes as RGB_565 at two
     * bytes per pixel, and shows the loading drawable when the URL is empty.
     */
    DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).showImageForEmptyUri(R.drawable.im_home_loading).bitmapConfig(Bitmap.Config.RGB_565).build();
    int currentPosition = 0;
    boolean isResumed = true;
    /**
     * AutoScrollThread posts and sleeps only while this is true.
     */
    boolean isAutoScrolling = true;
    /**
     * Gap in pixels between images; the width formulas in onCreate subtract it once per gap,
     * counting both outer edges.
     */
    private int padding = 20;
    /**
     * Design width and height pairs; onCreate scales each height by the measured width over its
     * design width and then overwrites the width, so after onCreate these hold pixels.
     */
    private float flashImageWidth = 187.0F;
    private float flashImageHeight = 195.0F;
    private float bannerWidth = 600.0F;
    private float bannerHeight = 158.0F;
    private float bigImageWidth = 290.0F;
    private float bigImageHeight = 300.0F;
    private float smallImageWidth = 290.0F;
    private float smallImageHeight = 140.0F;
    private float listItemWidth = 600.0F;
    private float listItemHeight = 160.0F;
    /**
     * Gate for fetching the full-screen ad in renderHomeData; onResume sets it when the session
     * asks for a refresh.
     */
    boolean shouldRefreshAd = true;

    /**
     * Receives AutoScrollThread's messages, whose what field is the banner index to show.
     */
    private final Handler handler = new BannerHandler(this);

    /**
     * Float sizes are truncated toward zero by intValue, so 347.25 becomes 347; getLayoutParams
     * must be non-null, so the view needs params before this is called.
     */
    private static void setViewSize(ImageView imageView, Float width, Float height) {
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.width = width.intValue();
        layoutParams.height = height.intValue();
        imageView.setLayoutParams(layoutParams);
    }

    // Ad
    private AdData adData = new AdData();

    /**
     * Plain holder filled field by field from the AdFull JSON object in renderHomeData.
     */
    private static final class AdData {
        public String bannerId;
        public String bannerName;
        public String linkChannel;
        public String linkType;
        public String linkCode;
        public String linkUrl;
        public String pictureUrl;
    }

    /**
     * Reads the BannerItem stored as the view's tag and opens a screen chosen by its link type: 1
     * product details by CommodityId, 2 goods list by category with Channel set, 3 web page with
     * the link URL and title, 4 search results with the link code as the commodity name.
     */
    public final void onBannerClick(ImageView imageView) {
        BannerItem bannerItem = (BannerItem) imageView.getTag();
        // A linkType that is not numeric does nothing, as do values other than 1 to 4.
        int linkType;
        try {
            linkType = Integer.valueOf(bannerItem.getLinkType());
        } catch (NumberFormatException e) {
            return;
        }

        Bundle bundle = new Bundle();
        switch (linkType) {
            case 1:
                bundle.putString("CommodityId", bannerItem.getLinkCode());
                Redirect(UIGoodDetails.class, bundle);
                break;
            case 2:
                bundle.putString(getString(R.string.Mak_CategoryId), bannerItem.getLinkCode());
                bundle.putBoolean("Channel", true);
                Redirect(UIGoodsList.class, bundle);
                break;
            case 3:
                bundle.putString("PageUrl", bannerItem.getLinkUrl());
                bundle.putString("PageTitle", bannerItem.getTitle());
                Redirect(UIWebPage.class, bundle);
                break;
            case 4:
                bundle.putString("CommodityName", bannerItem.getLinkCode());
                Redirect(UISearchResult.class, bundle);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Marks page creation, so the "last refreshed" label of the first pull counts from here.
        startTime = System.currentTimeMillis();

        try {
            // 首先设置刷新监听器
            refreshView = ((PullToRefreshScrollView) findViewById(R.id.pull_refresh_home));
            refreshView.setOnRefreshListener(new HomeRefreshListener(this));
            refreshView.setOnPullEventListener(new HomePullEventListener(this));
            scrollView = (ScrollView) refreshView.getRefreshableView();

            // Created but not started; renderHomeData starts it once banners exist.
            autoScrollThread = new AutoScrollThread();

            inflater = getLayoutInflater();
            bannerPager = ((CstViewPagerSV) findViewById(R.id.vPager_banner_main));

            bannerRatioLayout = ((LinearLayout) findViewById(R.id.lay_banner_main));

            // 替换 ViewPager 的滚动器
            try {
                // Reflection swaps ViewPager's private mScroller for a BannerScroller so page
                // changes use a decelerating animation; if the field is missing or inaccessible
                // the default scroller stays and setup continues.
                Field field = ViewPager.class.getDeclaredField("mScroller");
                field.setAccessible(true);
                BannerScroller scroller = new BannerScroller(bannerPager.getContext(),
                        new DecelerateInterpolator());
                field.set(bannerPager, scroller);
            } catch (NoSuchFieldException e) {

            } catch (IllegalArgumentException e) {

            } catch (IllegalAccessException e) {

            }

            flashSaleTitle = (TextView) findViewById(R.id.home_txt_xsqg);
            flashSaleTime = (TextView) findViewById(R.id.home_txt_xsqgtime);
            flashSaleImage1 = (ImageView) findViewById(R.id.home_img_xsqg1);
            flashSaleImage2 = (ImageView) findViewById(R.id.home_img_xsqg2);
            flashSaleImage3 = (ImageView) findViewById(R.id.home_img_xsqg3);

            group2Layout = (LinearLayout) findViewById(R.id.home_layout_yx);

            group3Title = (TextView) findViewById(R.id.home_txt_ttm);
            group3Image1 = (ImageView) findViewById(R.id.home_img_ttm1);
            group3Image2 = (ImageView) findViewById(R.id.home_img_ttm2);
            group3Image3 = (ImageView) findViewById(R.id.home_img_ttm3);

            group4Title = (TextView) findViewById(R.id.home_txt_xsf);
            group4Image1 = (ImageView) findViewById(R.id.home_img_xsf1);
            group4Image2 = (ImageView) findViewById(R.id.home_img_xsf2);
            group4Image3 = (ImageView) findViewById(R.id.home_img_xsf3);

            group5Title = (TextView) findViewById(R.id.home_txt_csm);
            group5Image1 = (ImageView) findViewById(R.id.home_img_csm1);
            group5Image2 = (ImageView) findViewById(R.id.home_img_csm2);
            group5Image3 = (ImageView) findViewById(R.id.home_img_csm3);
            group6Title = (TextView) findViewById(R.id.home_txt_rqbk);
            group6Layout = (LinearLayout) findViewById(R.id.home_layout_rqbk);

            // Pixel width of the screen; every size computed below derives from it.
            int screenWidth = DensityHelper.getInstance(getApplicationContext()).getScreenWidth();

            // 计算限时抢购
            int flashImageSW = (screenWidth - (padding * 4)) / 3;
            // Example with a 1080 px screen: (1080 - 4 * 20) / 3 = 333 px wide for three images
            // with four gaps, and 333 / 187 * 195 ≈ 347.25 px high, keeping the 187:195 design
            // ratio.
            flashImageHeight = (flashImageSW / flashImageWidth)
                    * flashImageHeight;
            flashImageWidth = flashImageSW;
            // 计算广告图
            int bannerImageSW = screenWidth - (padding * 2);
            // Full width less the two edge gaps: 1040 px on a 1080 px screen, giving 1040 / 600 *
            // 158 ≈ 273.9 px high.
            bannerHeight = (bannerImageSW / bannerWidth) * bannerHeight;
            bannerWidth = bannerImageSW;
            // 计算大图
            int bigImageSW = (screenWidth - (padding * 3)) / 2;
            // Two columns and three gaps: (1080 - 60) / 2 = 510 px; the height found here is
            // replaced further down.
            bigImageHeight = (bigImageSW / bigImageWidth) * bigImageHeight;
            bigImageWidth = bigImageSW;
            // 计算小图
            int smallImageSW = (screenWidth - (padding * 3)) / 2;
            // On a 1080 px screen this is 510 / 290 * 140 ≈ 246.2 px.
            smallImageHeight = (smallImageSW / smallImageWidth)
                    * smallImageHeight;
            smallImageWidth = smallImageSW;
            // 计算列表
            int listImageSW = screenWidth - (padding * 2);
            // 1040 / 600 * 160 ≈ 277.3 px on a 1080 px screen; renderHomeData uses this size for
            // the list images it creates for Group2 and Group6.
            listItemHeight = (listImageSW / listItemWidth) * listItemHeight;
            listItemWidth = listImageSW;
            // 高度相等
            bigImageHeight = (smallImageHeight * 2 + padding);
            setViewSize(flashSaleImage1, flashImageWidth, flashImageHeight);
            setViewSize(flashSaleImage2, flashImageWidth, flashImageHeight);
            setViewSize(flashSaleImage3, flashImageWidth, flashImageHeight);

            // Groups 3 and 5 put the big view first and group 4 puts it second, matching the item
            // index each group binds to its big view in renderHomeData.
            setViewSize(group3Image1, bigImageWidth, bigImageHeight);
            setViewSize(group3Image2, smallImageWidth, smallImageHeight);
            setViewSize(group3Image3, smallImageWidth, smallImageHeight);

            setViewSize(group4Image1, smallImageWidth, smallImageHeight);
            setViewSize(group4Image2, bigImageWidth, bigImageHeight);
            setViewSize(group4Image3, smallImageWidth, smallImageHeight);

            setViewSize(group5Image1, bigImageWidth, bigImageHeight);
            setViewSize(group5Image2, smallImageWidth, smallImageHeight);
            setViewSize(group5Image3, smallImageWidth, smallImageHeight);

            Session.getInstance().attach(this);

            try {
                // Shows the last cached payload right away; type 0 skips starting the flash-sale
                // countdown, which only fresh data from onAsyncTaskEnd starts.
                String imageinfo = getSharedPreferences("imageinfo", MODE_PRIVATE)
                        .getString("url", "");
                if (!imageinfo.equals("")) {
                    renderHomeData(imageinfo, 0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Load data.
            executeAsyncTask();
        } catch (Exception e) {
            // A failure anywhere in setup is logged, and the screen keeps whatever was set up
            // before it.
            Log.e("ERROR", "UIHome-onCreate()", e);
        }
    }

    /**
     * Marks one dot as selected; an index outside ratioViews, or ratioViews still null before any
     * banner render, is caught and logged.
     */
    void setRatioSelected(int position) {
        try {
            ImageView imageView = (ImageView) ratioViews.get(position);
            imageView.setSelected(true);
        } catch (Exception e) {
            Log.e("ERROR", "UIHome-displayRatio_selelct()", e);
        }
    }

    /**
     * Counterpart of setRatioSelected that clears the selected state, with the same handling of
     * bad indexes.
     */
    void setRatioNormal(int position) {
        try {
            ImageView imageView = (ImageView) ratioViews.get(position);
            imageView.setSelected(false);
        } catch (Exception e) {
            Log.e("ERROR", "UIHome-displayRatio_normal()", e);
        }
    }

    // 更新下拉刷新的最近刷新时间
    void refreshLastUpdatedLabel() {
        // Picks the label by the age of startTime: on the same calendar day, under a minute gives
        // "just now", under an hour gives whole minutes (150000 ms / 60000 = 2), otherwise the
        // clock time; on another day it shows full date and time. In this class startTime is set
        // only in onCreate.
        long now = System.currentTimeMillis();
        long elapsed = now - startTime;
        Date nowDate = new Date(now);
        Date lastDate = new Date(startTime);
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        // Comparing formatted dates decides "same day", so 23:59 and 00:01 count as different days
        // though only two minutes apart.
        if (dayFormat.format(nowDate).equals(dayFormat.format(lastDate))) {
            if (elapsed < 60000L) {
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最近一次刷新：刚刚");
            } else if (elapsed < 3600000L) {
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最近一次刷新：" + elapsed / 60000L + "分钟前");
            } else {
                SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.CHINA);
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel("最近一次刷新：" + format.format(lastDate));
            }
        } else {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            refreshView.getLoadingLayoutProxy()
                    .setLastUpdatedLabel("最近一次刷新：" + format.format(lastDate));
        }
    }

    // When the main activity is paused
    public void onPause() {
        super.onPause();
        isResumed = false;
    }

    protected void onResume() {
        isResumed = true;
        super.onResume();

        try {
            // The session flag is cleared before loading, so one request triggers one reload, and
            // the ad fetch is re-enabled for it.
            if (Session.getInstance().isRefreshNeeded()) {
                Session.getInstance().setRefreshNeeded(false);
                shouldRefreshAd = true;
                executeAsyncTask();
            }
            // 超过两分钟进行刷新
            if (Session.getInstance().getLastRefreshTime() > 0
                    && System.currentTimeMillis() - Session.getInstance().getLastRefreshTime() > 120000L) {
                // Reloads once the last successful load is over 120000 ms (two minutes) old; a
                // time of 0 means no load has finished yet, so this check is skipped. It runs
                // separately from the check above.
                executeAsyncTask();
            }

        } catch (Exception ex) {
        }
    }

    protected void onDestroy() {
        // Stops the flash-sale countdown so its ticks no longer write to the text view after the
        // page is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    // ------------------------------------------------------------------------
    // Methods for async tasks.
    // ------------------------------------------------------------------------

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] state) {
        super.onAsyncTaskStart(apiFuncName, state);
    }

    @Override
    public Object onAsyncTaskInBackground(String methodName, Object[] state) throws IOException {
        // Runs off the UI thread; the value returned reaches onAsyncTaskEnd as result, which
        // treats it as a JSON string.
        return CartSerializer.loadHomeData();
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        // Cancel the refresh.
        refreshView.onRefreshComplete();
        // Refreshing is stopped before the base class handles the error, so the pull indicator
        // does not keep spinning.
        super.onAsyncTaskError(taskKey, apiFuncName, e);
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] state, Object result) {

        // Cancel the refresh.
        refreshView.onRefreshComplete();
        // A null result shows an error message and leaves both the screen and the cached payload
        // as they were.
        if (result != null) {
            String jsonString = (String) result;
            // Type 1 lets renderHomeData start the countdown from the fresh remaining time.
            renderHomeData(jsonString, 1);
            SharedPreferences.Editor editor = getSharedPreferences("imageinfo",
                    0).edit();
            try {
                // The cached payload is what onCreate renders first next time; the refresh time
                // onResume checks is stamped only after it is written.
                editor.putString("url", jsonString);
                editor.commit();
                Session.getInstance().setLastRefreshTime(System.currentTimeMillis());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            DialogHelper.getInstance().showMessage(this, "获取数据异常，请重试");
        }
    }

    /**
     * Parses one payload and fills the sections in order: full-screen ad, banners, Group1 flash
     * sale, then Group2 to Group6. An exception from a missing group or a short item list lands in
     * the final catch, so sections after the failing one keep their previous contents.
     */
    private void renderHomeData(String jsonData, int type) {
        try {
            JsonResponse jsonResponse = new JsonResponse(jsonData);

            // Set the ad.
            JSONObject adObj = jsonResponse.getData().optJSONObject("AdFull");
            // A response without a full-screen ad gives no image, so none is fetched.
            String imageUrl = adObj == null ? "" : adObj.optString("PictureUrl");

            // Fetches only when the ad is enabled, has a URL, and the URL differs from the one
            // stored, so an unchanged ad is not reloaded on every refresh.
            if (shouldRefreshAd
                    && !TextUtils.isEmpty(imageUrl)
                    && !imageUrl.equals(adData.pictureUrl)) {
                adData.bannerId = adObj.optString("BannerId");
                adData.bannerName = adObj.optString("BannerName");
                adData.linkChannel = adObj.optString("LinkChannel");
                adData.linkType = adObj.optString("LinkType");
                adData.linkCode = adObj.optString("LinkCode");
                adData.linkUrl = adObj.optString("LinkUrl");
                adData.pictureUrl = imageUrl;

                // Download image.
                imageUrl = adData.pictureUrl;
                // Loads without displayOptions, so the image loader's default options apply, and
                // hands the bitmap to AdImageLoadingListener.
                ImageLoader.getInstance().loadImage(imageUrl, new AdImageLoadingListener(this));
            }
            // Set main json data - for adapter
            Map<String, HomeGroup> homeGroups = CartParser
                    .parseHomeGroups(jsonResponse);

            // Set Banner
            List<BannerItem> httpBanners = homeGroups.get("Banners").getItems();
            // Each render rebuilds the banner list and restarts from index 0, so the pager, dots
            // and auto-scroll begin together.
            bannerViews = new ArrayList();
            currentIndex = new AtomicInteger(0);
            currentPosition = 0;

            // A missing or empty banner list leaves the pager, the dots and the thread as they
            // were.
            if (httpBanners != null && httpBanners.size() > 0) {
                try {

                    // 头部幻灯片BEGIN
                    for (BannerItem httpBanner : httpBanners) {
                        // Inflated with a null root, so no parent layout params from a container
                        // are applied here; the adapter receives the page later.
                        View bannerLay = inflater.inflate(
                                R.layout.banner_pic_item, null);
                        // 幻灯片图片
                        final ImageView bannerImage = (ImageView) bannerLay
                                .findViewById(R.id.img_banner_pic_item);
                        // 图片加载进度
                        ProgressBar bannerProgress = (ProgressBar) bannerLay
                                .findViewById(R.id.pBar_img_banner_pic_item);
                        // 设置图片数据
                        bannerImage.setTag(httpBanner);

                        // 添加图片单击事件
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                onBannerClick((ImageView) bannerImage);
                            }
                        });
                        // Each banner loads with the shared caching options; its
                        // BannerImageLoadingListener is given this page's progress bar and image
                        // view.
                        ImageLoader.getInstance().loadImage(httpBanner.getPictureUrl(), displayOptions, new BannerImageLoadingListener(this, bannerProgress,
                                bannerImage));
                        bannerViews.add(bannerLay);
                    }

                    // 添加幻灯片索引,下面的点
                    ratioViews = new ArrayList();
                    // Old dots are removed first so the dot count matches the new banner count.
                    bannerRatioLayout.removeAllViews();
                    // 根据viewpage内容循环加载下面的索引
                    for (int i = 0; i < bannerViews.size(); i++) {
                        ImageView imageView = new ImageView(UIHome.this);
                        imageView.setImageResource(R.drawable.banner_ratio_img_style);
                        imageView.setPadding(5, 0, 5, 0);
                        bannerRatioLayout.addView(imageView);
                        ratioViews.add(imageView);
                    }
                    // 初始设置第一个选择
                    setRatioSelected(currentPosition);

                    AdpVP_GoodDetails vPagerAdapter = new AdpVP_GoodDetails(
                            bannerViews);
                    bannerPager.setAdapter(vPagerAdapter);
                    // 设置第一个为启动时的视图
                    bannerPager.setCurrentItem(0);

                    // 设置滑动手势的处理
                    GestureDetector mGestureDetector = new GestureDetector(
                            UIHome.this, new BannerGestureListener());
                    // The pager forwards touches to this detector, which plays the end-of-list tip
                    // in BannerGestureListener.
                    bannerPager.setGestureDetector(mGestureDetector);

                    // 设置监听事件
                    bannerPager
                            .setOnPageChangeListener(new BannerPageChangeListener(this));

                    // 设置滑动时停止自动滚动
                    bannerPager.setOnTouchListener(new BannerTouchListener(
                            this));

                    // 自动开始滚动
                    if (autoScrollThread != null) {
                        // Interrupting cuts short the thread's current three-second sleep; its
                        // loop swallows that and posts the next index at once.
                        autoScrollThread.interrupt();
                    }
                    autoScrollThread.start();

                } catch (Exception e) {
                    // A banner failure is logged here, so the groups below still render.
                    Log.e("ERROR", "UIHome-InitBanner()", e);
                }
            }

            // Flash Sale
            HomeGroup group1 = homeGroups.get("Group1");
            // A missing Group1 makes get return null and this call throws, ending the render in
            // the final catch.
            flashSaleTitle.setText(group1.getTitle());

            // The remaining time is in seconds: "3600" becomes 3,600,000 ms, a one-hour countdown;
            // a non-numeric value throws and ends the render.
            if (type == 1 && group1.getRemainingTime() != null
                    && !group1.getRemainingTime().equals("")) {
                long endTime = Long.valueOf(group1.getRemainingTime()) * 1000;
                flashSaleTime.setVisibility(View.VISIBLE);
                // Timer
                if (countDownTimer != null)
                    countDownTimer.cancel();
                // The previous timer is cancelled just above, so only one countdown writes the
                // label.
                countDownTimer = new FlashSaleTimer(endTime);
                countDownTimer.start();
            }

            // Any non-empty list is read at indexes 0 to 2, so a list of fewer than three items
            // throws and ends the render here.
            if (group1.getItems() != null && group1.getItems().size() > 0) {
                bindItemImage((BannerItem) group1.getItems().get(0), flashSaleImage1);
                bindItemImage((BannerItem) group1.getItems().get(1), flashSaleImage2);
                bindItemImage((BannerItem) group1.getItems().get(2), flashSaleImage3);
            }
            HomeGroup group2 = homeGroups.get("Group2");
            if (group2.getItems() != null && group2.getItems().size() > 0) {
                // Clearing first keeps repeated renders from stacking duplicate rows.
                group2Layout.removeAllViews();
                // One params object is shared by every row: list width by list height with an 18
                // px top margin.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Float.valueOf(
                        listItemWidth).intValue(), Float.valueOf(listItemHeight).intValue());
                params.setMargins(0, 18, 0, 0);
                for (int i = 0; i < group2.getItems().size(); i++) {
                    BannerItem bannerItem = (BannerItem) group2.getItems().get(i);
                    // Items with an empty link URL get no row.
                    if (!bannerItem.getLinkUrl().equals("")) {
                        ImageView imageView = new ImageView(UIHome.this);
                        // IDs are 8700 plus the item index, so Group2's third item gets 8702.
                        imageView.setId(8700 + i);
                        imageView.setLayoutParams(params);
                        imageView
                                .setBackgroundResource(R.drawable.im_home_loading);
                        group2Layout.addView(imageView);

                        bindItemImage(bannerItem, imageView);
                    }
                }
            }
            // group3Content
            HomeGroup group3 = homeGroups.get("Group3");
            group3Title.setText(group3.getTitle());

            // Item 0 goes to the tall view sized in onCreate and items 1 and 2 to the two small
            // views.
            if (group3.getItems() != null && group3.getItems().size() > 0) {
                // Big Image
                bindItemImage((BannerItem) group3.getItems().get(0), group3Image1);
                // Small Image
                bindItemImage((BannerItem) group3.getItems().get(1), group3Image2);
                bindItemImage((BannerItem) group3.getItems().get(2), group3Image3);
            }

            // group4Content
            HomeGroup group4 = homeGroups.get("Group4");
            group4Title.setText(group4.getTitle());

            if (group4.getItems() != null && group4.getItems().size() > 0) {
                // Group4 binds item 1 to its big view, which onCreate sized as the middle image.
                bindItemImage((BannerItem) group4.getItems().get(0), group4Image1);
                bindItemImage((BannerItem) group4.getItems().get(1), group4Image2);
                bindItemImage((BannerItem) group4.getItems().get(2), group4Image3);
            }

            // group5Title
            HomeGroup group5 = homeGroups.get("Group5");
            group5Title.setText(group5.getTitle());

            // Same layout as Group3: item 0 to the big view, items 1 and 2 to the small views.
            if (group5.getItems() != null && group5.getItems().size() > 0) {
                // Big Image
                bindItemImage((BannerItem) group5.getItems().get(0), group5Image1);
                // Small Image
                bindItemImage((BannerItem) group5.getItems().get(1), group5Image2);
                bindItemImage((BannerItem) group5.getItems().get(2), group5Image3);
            }

            // group6Title
            HomeGroup group6 = homeGroups.get("Group6");
            group6Title.setText(group6.getTitle());

            if (group6.getItems() != null && group6.getItems().size() > 0) {
                group6Layout.removeAllViews();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Float.valueOf(
                        listItemWidth).intValue(), Float.valueOf(listItemHeight).intValue());
                // Same as Group2, but with the 18 px margin at the bottom and IDs starting from
                // 8600.
                params.setMargins(0, 0, 0, 18);
                for (int i = 0; i < group6.getItems().size(); i++) {
                    BannerItem bannerItem = (BannerItem) group6.getItems().get(i);
                    if (!bannerItem.getLinkUrl().equals("")) {
                        ImageView imageView = new ImageView(UIHome.this);
                        imageView.setId(8600 + i);
                        imageView.setLayoutParams(params);
                        imageView
                                .setBackgroundResource(R.drawable.im_home_loading);
                        group6Layout.addView(imageView);

                        bindItemImage(bannerItem, imageView);
                    }
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * displayImage shows the placeholder until the bitmap arrives and then sets it on the view;
     * the item is kept as the tag and a click listener is attached that receives the view.
     */
    private void bindItemImage(final BannerItem bannerItem, final ImageView imageView) {
        DisplayImageOptions options = displayOptions;
        ImageLoader.getInstance().displayImage(bannerItem.getPictureUrl(), imageView,
                options);
        imageView.setTag(bannerItem);
        imageView.setOnClickListener(new ItemClickListener(this,
                imageView));
    }

    // 自动轮播
    final class AutoScrollThread extends Thread {

        @Override
        public final void run() {
            super.run();
            // Ends once the page is destroyed, so it neither keeps the page nor posts to it.
            while (!isDestroyed()) {
                if (isAutoScrolling) {

                    // The message's what field is the index to show; with three banners the posted
                    // sequence is 0, 1, 2, 0 and so on.
                    handler.sendEmptyMessage(currentIndex.get());

                    currentIndex.incrementAndGet();
                    // Wraps past the last dot: with three dots, 2 becomes 3 and then 3 - 3 = 0.
                    if (currentIndex.get() > ratioViews.size() - 1) {
                        currentIndex.getAndAdd(-ratioViews.size());
                    }

                    try {
                        // An interrupt during this sleep is swallowed and the loop goes on.
                        Thread.sleep(DEFAULT_AUTO_SCROLL_DELAY);
                    } catch (InterruptedException ex) {
                    }
                }
            }
        }
    }

    /**
     * Counts down from the given milliseconds with a tick every second; tick and finish run on the
     * looper of the thread that created it, which here is the UI thread inside renderHomeData.
     */
    final class FlashSaleTimer extends CountDownTimer {
        public FlashSaleTimer(long endTime) {
            super(endTime, 1000);
        };

        @Override
        public final void onFinish() {
            // When time is up the countdown label is hidden.
            flashSaleTime.setVisibility(View.GONE);
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Each tick rewrites the label from the milliseconds left.
            flashSaleTime.setText(CartParser
                    .formatCountdown(millisUntilFinished));
        }
    }

    final class BannerGestureListener extends GestureDetector.SimpleOnGestureListener {

        // 在第一张或最后一张继续滑动时播放提示动画
        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2,
                                      float distanceX, float distanceY) {
            // A finger moving right (start x below current x) on the first page, or left on the
            // last page, is a swipe past the end; an 800 ms tip animation then plays on the pager.
            if ((currentPosition == 0 && e1.getX() < e2.getX())
                    || (currentPosition == (bannerViews.size() - 1) && e1
                    .getX() > e2.getX())) {
                new LoginTipPopup().setTarget(bannerPager).setDuration(800L).start();
            }
            // Returning false leaves the scroll unconsumed, so the pager still handles the swipe.
            return false;
        }

    }
}
