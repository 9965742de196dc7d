/*
 * Builds and runs the user's account page. Each resume first shows the cached display name, then
 * asks the user center API for fresh data, and bindAccount fills the header, figures, order
 * badges, check-in button, banner and icon grid from the reply. Scroll changes shrink and slide
 * the two header blocks through applyScrollOffset on API 19 and up, or applyScrollOffsetCompat
 * below that. A touch listener stretches the backdrop image when the page is pulled down at the
 * top, and animateRestore shrinks it back on release. Clicks go through onClick, which sends
 * logged-out users to login for most targets, and through onIconClick, which switches on a
 * link-type string.
 */
package com.norterix.app.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.IdRes;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.nineoldandroids.a.i;
import com.nineoldandroids.a.m;
import com.norterix.EWidget.EnhanceEScrollView;
import com.norterix.Ebox.activity.EboxHomeActivity;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UIAccountFAQ;
import com.norterix.app.UIAccountInfo;
import com.norterix.app.UIAccount_More;
import com.norterix.app.UIExchangeClause;
import com.norterix.app.UIExchangeListPager;
import com.norterix.app.UIMain;
import com.norterix.app.UIMsgList;
import com.norterix.app.UIPromotionCategoryList;
import com.norterix.app.UIRecharge;
import com.norterix.app.UISearchResult;
import com.norterix.app.UISettlementAddress;
import com.norterix.app.UIWebPage;
import com.norterix.app.base.BaseUI;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.entity.Session;
import com.norterix.entity.model.EAccountIcon;
import com.norterix.entity.model.ECheckIn;
import com.norterix.entity.model.EMyAccount;
import com.norterix.entity.model.EUserBaseInfo;
import com.norterix.huanxin.CustomService;
import com.norterix.huanxin.HuanXinHelper;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.update.AppStartupHelper;
import com.norterix.utils.AccountUtil;
import com.norterix.utils.DialogManager;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.SuperLinkUtils;
import com.norterix.utils.ApiRequest;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import okhttp3.Call;

public class MyAccountActivity extends BaseUI implements View.OnClickListener {
    /**
     * Filled by bindAccount only while logged in, then sent as the "baseuserinfo" extra when the
     * avatar is clicked.
     */
    EUserBaseInfo userInfo = new EUserBaseInfo();//用户信息
    private EnhanceEScrollView scrollView;//ScrollView
    private LinearLayout headContainer;
    private LinearLayout headLayout;//头部主要几个元素
    private TextView userNameView;//昵称
    private TextView signView;//签到
    private TextView userLevelView;//用户V？
    private View userHeadView;//用户头像
    /**
     * Last reply passed to bindAccount. It is null until the first successful load and is set back
     * to null on error, which makes loadData show the spinner again and rebind without comparing.
     */
    private EMyAccount myAccount;
    /**
     * Incremented before refreshView runs, so the pivot setup there sees 1 only on the first
     * resume.
     */
    private int resumeCount = 0;
    /**
     * Rest size of the backdrop, captured once in initListeners. The pull gesture grows the
     * backdrop from these values and animateRestore returns it to them.
     */
    private int defaultHeight, defaultWidth;//动画过程中背景尺寸
    private ImageView backLinear;
    private SimpleDraweeView endAdView;
    private RecyclerView iconRecyclerView;//底部数据
    private String logTag = "MyAccountActivity Sam";
    /**
     * Finger Y recorded at the first move event of a pull; the stretch is measured from it.
     */
    private float touchStartY = 0;
    /**
     * True while a pull is stretching the backdrop. Reset on up or cancel.
     */
    private Boolean pulling = false;
    /**
     * Twice the last pull distance; animateRestore halves it to undo the horizontal scroll.
     */
    private int pullOffset;//下拉时的移动偏移
    /**
     * Built from the small background download. It stays null until that download succeeds, and
     * the scroll listeners fall back to a bundled mipmap while it is null.
     */
    private Drawable headBgDrawable;//滚动到头部时显示的背景
    /**
     * Set when the sign view opens the check-in page. The next bindAccount that sees the check-in
     * done consumes it to play the text change once; it is cleared if the reply still shows no
     * check-in.
     */
    private boolean checkInPending = false;
    /**
     * Badge view of the grid icon whose link type is "11", captured in the adapter's convert. It
     * is null until such an icon has been bound.
     */
    private View pointView;
    /**
     * Last unread count read from the chat conversation by hasUnreadMessages.
     */
    private int unreadCount = 0;

    /**
     * Added in refreshView on every resume and removed in onDestroy. It reacts to a new chat
     * message by flagging it, refreshing the home icon and showing the service badge.
     */
    private HuanXinHelper.SMSListener smsListener = new HuanXinHelper.SMSListener() {
        @Override
        public void call() {
            // The view and badge changes are posted with runOnUiThread so they run on the main
            // thread whichever thread calls call().
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses the same refresh action that bindAccount broadcasts, so the home page
                    // updates its message icon either way.
                    UIMain.markHuanxinMsg(mActivity);
                    //刷新首页消息图标
                    Intent refreshI = new Intent();
                    refreshI.setAction("com.norterix.app.action.ACTION_REFRESH_NEWS");
                    sendBroadcast(refreshI);

                    if (pointView != null) {
                        pointView.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
    };

    /**
     * Inflates the layout here with setContentView and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_my_account);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must come before setupTouch and initListeners, because both use scrollView,
        // headContainer and backLinear, which it fills.
        super.onCreate(savedInstanceState);

        initViews();
        setupTouch();

        initListeners();
    }

    @Override
    protected void onDestroy() {
        // Unregisters the listener that refreshView registered, so later chat messages no longer
        // reach this activity's views.
        HuanXinHelper.getInstance().removeSMSListener(smsListener);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.view").setYgm_action_type("0"));
        // Counted before refreshView so its first-resume check sees 1.
        resumeCount++;

        // Shows the cached name at once; loadData then replaces it when the reply arrives.
        refreshView();

        loadData();

        // The unread count is checked on every resume, so the badge also appears for messages that
        // came in while the page was hidden.
        if ((pointView != null) && hasUnreadMessages()) {
            pointView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the customer id stored under "customer" in the "im_info" preferences, with an empty
     * default. It then asks the chat manager for that conversation's unread count and keeps it in
     * unreadCount. Any exception on the way is caught and the result stays false.
     */
    private boolean hasUnreadMessages() {
        boolean result = false;
        try {
            SharedPreferences settings = getSharedPreferences("im_info", MODE_PRIVATE);
            String customer = settings.getString("customer", "");
            unreadCount = EMChatManager.getInstance().getConversation(customer).getUnreadMsgCount();
            result = unreadCount > 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Caches the header, scroll and grid views. Each later findView call is another lookup.
     */
    private void initViews() {
        scrollView = (EnhanceEScrollView) findView(R.id.activity_my_account_scroll);
        headLayout = (LinearLayout) findView(R.id.activity_my_account_head_main);
        userNameView = (TextView) findView(R.id.activity_my_account_head_main_userName);
        signView = (TextView) findView(R.id.activity_my_account_head_main_sign);
        userLevelView = (TextView) findView(R.id.activity_my_account_head_main_userLv);
        userHeadView = findView(R.id.activity_my_account_head_main_user_hd);
        headContainer = (LinearLayout) findView(R.id.activity_my_account_head_head);
        backLinear = (ImageView) findView(R.id.activity_my_account_back_linear);
        endAdView = (SimpleDraweeView) findView(R.id.activity_my_account_head_main_end_ad);
        iconRecyclerView = (RecyclerView) findView(R.id.activity_my_account_head_main_recyclerView);

        // Icons are laid out four per row; DividerDecoration's skip of the last four children
        // matches this column count.
        iconRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));

        // Uses the same API 19 cut-off that initListeners uses to choose the compat scroll path
        // and a fixed 45 dp header.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            findView(R.id.activity_my_account_head_head_view2).setVisibility(View.GONE);
            findView(R.id.activity_my_account_head_head_view).setVisibility(View.GONE);
        }
    }


    private void initListeners() {
        // The two listeners differ in the collapse threshold (100 dp here, 120 dp below) and in
        // what they pass once past it. This one passes the 100 dp cap; the compat one passes t and
        // lets applyScrollOffsetCompat clamp it.
        if (Build.VERSION.SDK_INT >= 19) {
            scrollView.setOnEScrollChangeListener(new EnhanceEScrollView.OnEScrollChangeListener() {
                @Override
                public void onScrollChanged(View who, int l, int t, int oldl, int oldt) {
                    // There are three bands. At t <= 0 the header is fully expanded and
                    // transparent, with the sign and level shown only when logged in. Above the
                    // threshold it is fully collapsed with a background. In between, it follows t.
                    // Example at density 2: 100 dp = 200 px, so t = 150 goes to the middle band
                    // and calls applyScrollOffset(150).
                    if (t <= 0) {
                        //顶部默态
                        applyScrollOffset(0);
                        headContainer.setBackgroundResource(0);
                        if (Session.getInstance().isLogin()) {
                            signView.setVisibility(View.VISIBLE);
                            userLevelView.setVisibility(View.VISIBLE);
                        }
                        LogUtils.d(logTag, "在顶部 t:" + t + " oldt:" + oldt);
                    } else if (t > dpToPx(mActivity, 100)) {

                        // Sign and level views are hidden in every band except the top one;
                        // bindAccount shows them again only while the scroll is at the top.
                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);

                        // Passing the cap rather than t keeps the header scale from falling below
                        // 0.6 on fast scrolls.
                        applyScrollOffset(dpToPx(mActivity, 100));
                        // The downloaded drawable is used when present, otherwise the bundled
                        // background.
                        if (headBgDrawable != null) {
                            ColorUtils.setBackground(headContainer, headBgDrawable);
                        } else {
                            headContainer.setBackgroundResource(R.mipmap.anzhuo_background);
                        }
                        LogUtils.d(logTag, "头部已经不可见 t:" + t + " oldt:" + oldt);
                    } else {

                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);

                        LogUtils.d(logTag, "变化过程 t:" + t + " oldt:" + oldt);

                        headContainer.setBackgroundResource(0);
                        applyScrollOffset(t);
                    }
                }
            });
        } else {
            // Below API 19 the header height is pinned to 45 dp.
            ViewGroup.LayoutParams lp = headContainer.getLayoutParams();
            lp.height = DensityHelper.getInstance(mActivity).dp2px(45.0F);
            headContainer.setLayoutParams(lp);

            scrollView.setOnEScrollChangeListener(new EnhanceEScrollView.OnEScrollChangeListener() {
                @Override
                public void onScrollChanged(View who, int l, int t, int oldl, int oldt) {
                    // Same three bands as the API 19 path, with a 120 dp threshold.
                    if (t <= 0) {
                        //顶部默态
                        applyScrollOffsetCompat(0);
                        headContainer.setBackgroundResource(0);
                        if (Session.getInstance().isLogin()) {
                            signView.setVisibility(View.VISIBLE);
                            userLevelView.setVisibility(View.VISIBLE);
                        }
                        LogUtils.d(logTag, "在顶部 t:" + t + " oldt:" + oldt);
                    } else if (t > dpToPx(mActivity, 120)) {

                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);

                        // Passes the raw t; applyScrollOffsetCompat clamps it to 100 dp, so t =
                        // 300 px behaves like the cap.
                        applyScrollOffsetCompat(t);

                        if (headBgDrawable != null) {
                            ColorUtils.setBackground(headContainer, headBgDrawable);
                        } else {
                            headContainer.setBackgroundResource(R.mipmap.anzhuo_background);
                        }

                        LogUtils.d(logTag, "头部已经不可见 t:" + t + " oldt:" + oldt);
                    } else {

                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);

                        LogUtils.d(logTag, "变化过程 t:" + t + " oldt:" + oldt);

                        headContainer.setBackgroundResource(0);
                        applyScrollOffsetCompat(t);
                    }
                }
            });
        }

        // Every view here sends its click to onClick, which applies the login check before
        // switching on the view id.
        userNameView.setOnClickListener(this);
        userHeadView.setOnClickListener(this);
        bindClick(R.id.activity_my_account_head_main_daizhifu);
        bindClick(R.id.activity_my_account_head_main_daishouhuo);
        bindClick(R.id.activity_my_account_head_main_pingjia);
        bindClick(R.id.activity_my_account_head_main_zaixiantuihuanhuo);
        bindClick(R.id.activity_my_account_head_main_quanbudingdan);

        bindClick(R.id.activity_my_account_balance);
        bindClick(R.id.activity_my_account_coupon);
        bindClick(R.id.activity_my_account_UB);
        bindClick(R.id.activity_my_account_head_main_userLv);
        bindClick(R.id.activity_my_account_head_main_sign);

        bindClick(R.id.activity_my_account_head_set_btn);
        bindClick(R.id.activity_my_account_head_set_news_btn);

        bindClick(R.id.activity_my_account_balance_now);
        bindClick(R.id.activity_my_account_head_main_end_ad);//点击广告

        //初始化下拉背景尺寸
        ViewGroup.LayoutParams lp = backLinear.getLayoutParams();
        // Rest height comes from the layout. Rest width is forced to the screen width so the pull
        // stretch starts from a known size.
        defaultHeight = lp.height;
        defaultWidth = DensityHelper.getInstance(mActivity).getScreenWidth();
        lp.width = defaultWidth;
        backLinear.setLayoutParams(lp);
    }

    /**
     * Runs on each resume, before the network request.
     */
    private void refreshView() {
        //重置中心点到元素中间
        if (resumeCount == 1) {
            // Only on the first resume, this shifts the pivots of both header blocks by half of
            // headLayout's width and height from their current values, so the scroll scaling
            // shrinks around the shifted point.
            headLayout.setPivotX(headLayout.getPivotX() - headLayout.getWidth() / 2);
            findView(R.id.activity_my_account_head_main2).setPivotX(headLayout.getPivotX() - headLayout.getWidth() / 2);

            headLayout.setPivotY(headLayout.getPivotY() - headLayout.getHeight() / 2);
            findView(R.id.activity_my_account_head_main2).setPivotY(headLayout.getPivotY() - headLayout.getHeight() / 2);
        }

        // The scroll back to the top is posted so it runs after pending layout, and the header
        // starts each visit expanded.
        if (scrollView.getScrollY() > 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }

        // Registered again on every resume; onDestroy removes it.
        HuanXinHelper.getInstance().addSMSListener(smsListener);

        // Uses the display name that bindAccount saved under "DisplayNameForAccountActivity". The
        // login or register label is the default and the logged-out text.
        if ((userNameView != null) && Session.getInstance().isLogin()) {
            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
            userNameView.setText(settings.getString("DisplayNameForAccountActivity", "登录/注册"));
        } else {
            userNameView.setText("登录/注册");
        }
    }

    /**
     * Scroll效果
     */
    private void applyScrollOffset(int l) {
        // headLayout moves up by half of (l − 20 dp) and shrinks by 0.4 per 100 dp. Example at
        // density 2: l = 200 gives scrollTo(0, 80) and scale 0.6. At l = 0 the scroll is −20 and
        // the scale is 1, since offsets go negative below 20 dp.
        headLayout.scrollTo(0, (l - dpToPx(mActivity, 20)) / 2);
        // 0.4f makes the division floating point. Integer division would round the scale to 1 for
        // every l below 100 dp.
        float curper = 1f - 0.4f * l / dpToPx(mActivity, 100);
        headLayout.setScaleX(curper);
        headLayout.setScaleY(curper);

        // The second block moves by 3/16 of (l − 20 dp) sideways and 5/8 upward. At density 2 with
        // l = 200 that is scrollTo(30, 100); at l = 0 it is (−7, −25) after integer truncation.
        findView(R.id.activity_my_account_head_main2).scrollTo(3 * (l - dpToPx(mActivity, 20)) / 16, (l - dpToPx(mActivity, 20)) * 5 / 8);
        // Shrinks by 0.2 per 110 dp; at l = 200 px and density 2 that is 1 − 40/220 ≈ 0.82.
        float curper2 = 1f - 0.2f * l / dpToPx(mActivity, 110);
        findView(R.id.activity_my_account_head_main2).setScaleX(curper2);
        findView(R.id.activity_my_account_head_main2).setScaleY(curper2);
    }

    private void applyScrollOffsetCompat(int l) {
        // Clamp first, so every value computed below stops at the 100 dp state.
        if (l > dpToPx(mActivity, 100)) {
            l = dpToPx(mActivity, 100);
        }
        headLayout.scrollTo(0, (l - dpToPx(mActivity, 20)) / 2);

        // Divides by 80 dp instead of 100, so at the 100 dp cap the scale reaches 1 − 0.4 × 100/80
        // = 0.5 rather than 0.6.
        float curper = 1f - 0.4f * l / dpToPx(mActivity, 80);
        headLayout.setScaleX(curper);
        headLayout.setScaleY(curper);

        // Uses an upward factor of 11/16; at density 2 and the cap, (200 − 40) × 11/16 gives 110
        // px against 100 px on the newer path.
        findView(R.id.activity_my_account_head_main2).scrollTo(3 * (l - dpToPx(mActivity, 20)) / 16, (l - dpToPx(mActivity, 20)) * 11 / 16);
        float curper2 = 1f - 0.2f * l / dpToPx(mActivity, 80);
        findView(R.id.activity_my_account_head_main2).setScaleX(curper2);
        findView(R.id.activity_my_account_head_main2).setScaleY(curper2);
    }

    /**
     * 注册touch事件处理下拉背景图
     */
    private void setupTouch() {
        // Stretches the backdrop while the list is at the top and the finger moves down. Consuming
        // those moves stops the scroll view from handling them.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获得背景图布局参数
                ViewGroup.LayoutParams layoutParams = backLinear.getLayoutParams();
                //轨迹判断
                switch (event.getAction()) {
                    // A pull starts only when the list is scrolled to 0 or a pull is already
                    // running.
                    case MotionEvent.ACTION_MOVE: {
                        //正在拉动状态，或者可拉动状态
                        if (pulling || scrollView.getScrollY() == 0) {
                            //第一次下拉（还没触发拉动变化），记录拉动开始时y坐标
                            if (!pulling) {
                                // On the first qualifying move the start equals the current Y, so
                                // currentY is 0, which is >= 0. Pulling therefore becomes true at
                                // once.
                                touchStartY = event.getY();
                            }

                            // The 1.0 factor leaves the finger distance unscaled.
                            float factor = 1.0f;

                            //计算此时距离拉动开始时y轴移动值
                            int currentY = (int) ((event.getY() - touchStartY) * factor);
                            //拉动值大于0才执行，其他情况特殊化处理
                            if (currentY >= 0) {
                                //需要拉动变化（拉不动时不需要设置pulling=true）
                                pulling = true;

                                //拉动尺寸变化
                                layoutParams.width = defaultWidth + currentY * 2;
                                // Width grows by twice the drag and height by half of it. Example:
                                // a 30 px drag adds 60 px of width and 15 px of height, the scroll
                                // below shifts the image by 30 px, and pullOffset becomes 60.
                                layoutParams.height = defaultHeight + currentY / 2;
                                backLinear.setLayoutParams(layoutParams);

                                //变化中心点
                                backLinear.scrollTo(currentY * 2 / 2, 0);

                                //记录动画实时偏移
                                pullOffset = currentY * 2;
                                // Returning true here consumes the move. A negative drag falls
                                // through to the final false, so the scroll view scrolls normally.
                                LogUtils.d(logTag, "w:" + layoutParams.width + " h:" + layoutParams.height);
                                //拉动返回true，同步返回false
                                return true;
                            }
                        }
                        // After a pull has started, moves above the start point only fall through;
                        // the backdrop keeps its last stretched size until the finger lifts.
                        break;
                    }
                    // Lifting or cancelling restores the backdrop only if a stretch happened, then
                    // clears the pull flag for the next gesture.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        if (pulling) {
                            //手指抬起后，还原视图
                            animateRestore();
                        }
                        //拉动状态为false
                        pulling = false;
                        break;
                    }
                }
                // Unconsumed events go on to the scroll view's own handling.
                return false;
            }
        });
    }

    /**
     * 还原视图尺寸和位置
     */
    public void animateRestore() {
        //背景视图及布局管理器
        final ViewGroup.LayoutParams lp = backLinear.getLayoutParams();
        // Start size is read from the current, stretched layout params; the target is the rest
        // size saved in initListeners.
        final float startWidth = backLinear.getLayoutParams().width;
        final float startHeight = backLinear.getLayoutParams().height;

        final float targetWidth = defaultWidth;
        final float targetHeight = defaultHeight;

        // Each update below treats the animated value as a fraction: 0 keeps the start size and 1
        // gives the rest size.
        m animator = i.b(0f, 1f).c(200);
        animator.a(new m.b() {
            @Override
            public void a(m valueAnimator) {
                float value = (Float) valueAnimator.k();

                // Linear blend. Example: start width 1140, rest 1080, value 0.5 gives 1110.
                lp.width = (int) (startWidth - (startWidth - targetWidth) * value);
                lp.height = (int) (startHeight - (startHeight - targetHeight) * value);
                backLinear.setLayoutParams(lp);

                // pullOffset / 2 equals the drag distance used during the pull, so the scroll
                // starts where the pull left it and reaches 0 at value 1.
                backLinear.scrollTo((int) (pullOffset * (1 - value) / 2), 0);
            }
        });
        // The same layout params object lp is modified and set again on each update.
        animator.a();
    }

    /**
     * Converts dp to pixels with the screen density. Adding 0.5 before the int cast rounds to the
     * nearest pixel: 33 dp at density 1.5 is 49.5, which becomes 50.
     */
    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Only settings, the UB figure and the bottom ad open without login. Every other id routed to
     * onClick sends a logged-out user to UILogin.
     */
    private boolean needsLogin(View v) {

        if (v.getId() == R.id.activity_my_account_head_set_btn || v.getId() == R.id.activity_my_account_UB ||
                v.getId() == R.id.activity_my_account_head_main_end_ad) {
            return false;
        }
        return true;

    }

    @Override
    public void onClick(View v) {
        LogUtils.d(logTag, "v被点击---------------------------");

        // The login check runs before the switch, so no case below needs its own login test.
        if (needsLogin(v) && !Session.getInstance().isLogin()) {
            Intent intent = new Intent(mActivity, UILogin.class);
            startActivity(intent);
            return;
        }

        switch (v.getId()) {
            // The tag is the ECheckIn set by bindAccount. An IsCheckIn of "1" means the check-in
            // is done, so the check-in page opens only otherwise.
            case R.id.activity_my_account_head_main_sign: {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.checkin").setYgm_action_type("1"));
                ECheckIn checkIn = (ECheckIn) v.getTag();
                if (checkIn != null && !"1".equals(checkIn.getIsCheckIn())) {
                    //未签到状态点开网页
                    checkInPending = true;

                    // The flag makes the bindAccount run after the user returns play the check-in
                    // text change.
                    UIWebPage.startActivityByLoadURL(mActivity, checkIn.getCheckInUrl());
                }
                break;
            }

            // Order list tabs by index: 0 all, 1 unpaid, 2 awaiting receipt, 3 to comment.
            case R.id.activity_my_account_head_main_quanbudingdan: {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.order.all").setYgm_action_type("1"));
                OrderListActivity.start(this, 0);
                break;
            }
            case R.id.activity_my_account_head_main_zaixiantuihuanhuo: {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.return").setYgm_action_type("1"));
                // Goes straight to the exchange list once the clause has been accepted, otherwise
                // to the clause page first.
                if (AccountUtil.hasAgreedExchangeClause(getApplicationContext())) {
                    Redirect(UIExchangeListPager.class);
                } else {
                    Redirect(UIExchangeClause.class);
                }
                break;
            }

            case R.id.activity_my_account_balance:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.balance").setYgm_action_type("1"));
                // The tag is the recharge URL string that bindAccount stored on this view, opened
                // with link type 3.
                SuperLinkUtils.openByLinkType(mActivity, 3, (String) v.getTag());
                break;
            case R.id.activity_my_account_coupon:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.coupon").setYgm_action_type("1"));
                CouponList4AllActivity.start((Context) this, 0);
                break;
            // Exempt from login, so it does nothing until data has loaded with a non-empty UB list
            // URL.
            case R.id.activity_my_account_UB:
                if (myAccount != null) {
                    if (!TextUtils.isEmpty(myAccount.getUBListUrl())) {
                        UIWebPage.startActivityByLoadURL(mActivity, myAccount.getUBListUrl());
                    }
                }
                break;

            // The tag is the recharge URL from the account's recharge block, set when that row is
            // shown.
            case R.id.activity_my_account_balance_now: {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.recharge").setYgm_action_type("1"));
                SuperLinkUtils.openByLinkType(mActivity, 3, (String) v.getTag());
                break;
            }

            case R.id.activity_my_account_head_main_daizhifu:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.order.nopay").setYgm_action_type("1"));
                OrderListActivity.start(this, 1);
                break;
            case R.id.activity_my_account_head_main_daishouhuo:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.order.receiving").setYgm_action_type("1"));
                OrderListActivity.start(this, 2);
                break;
            // Two analytics events are recorded for this one click before the comment tab opens.
            case R.id.activity_my_account_head_main_pingjia:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.order.comment").setYgm_action_type("1"));
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.ub").setYgm_action_type("1"));
                OrderListActivity.start(mActivity, 3);
                break;

            // Settings is exempt from login and opens UIAccount_More directly.
            case R.id.activity_my_account_head_set_btn:
                startActivity(new Intent(mActivity, UIAccount_More.class));
                break;

            case R.id.activity_my_account_head_set_news_btn:
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.message").setYgm_action_type("1"));
                Intent newsI = new Intent(mActivity, UIMsgList.class);
                startActivity(newsI);
                break;

            case R.id.activity_my_account_head_main_user_hd: {
                // Needs loaded data with an upload URL; until then the avatar click does nothing.
                if (userInfo != null && myAccount != null && myAccount.getMobAppUploadHeadFileUrl() != null) {
                    Intent it = new Intent();
                    it.putExtra("baseuserinfo", userInfo);
                    it.putExtra("uploadurl", myAccount.getMobAppUploadHeadFileUrl());
                    it.setClass(mActivity, UIAccountInfo.class);
                    startActivity(it);
                }
                break;
            }

            case R.id.activity_my_account_head_main_end_ad: {
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.btmad").setYgm_action_type("1"));
                // The tag is the banner's EAccountIcon, so the bottom ad uses the same link-type
                // dispatch as the grid icons.
                onIconClick((EAccountIcon) v.getTag());
                break;
            }
        }

    }

    /**
     * Each call is a fresh view lookup; the binding code calls it repeatedly for the same ids.
     */
    private View findView(@IdRes int id) {
        return findViewById(id);
    }

    /**
     * Routes the view's clicks to this activity's onClick.
     */
    private void bindClick(@IdRes int id) {
        findView(id).setOnClickListener(this);
    }

    /**
     * 请求网络数据
     */
    private void loadData() {
        //第一次加载时转菊花
        if (myAccount == null) {
            // The loading dialog shows only while there is no bound data, so later resumes refresh
            // quietly.
            DialogUtils.showLoading(mActivity);
        }

        // The request sends an empty object as its body; the reply is parsed into EMyAccount.
        ApiClient.postApiWithObject("norterix.mapi.v4.usercenter.get", new Object(), new ApiCallback<EMyAccount>() {
            @Override
            public void onError(Exception e, int i) {
                LogUtils.e(logTag, "errorCode:" + i + " " + e.getMessage());
                // Error code 10001 selects the server_error_2 message, and any other code the
                // server_error_3 message.
                if (i == 10001) {
                    showShortText(getResources().getString(R.string.server_error_2) + ":" + ApiClient.errorFromCode(i));
                } else {
                    showShortText(getResources().getString(R.string.server_error_3) + ":" + ApiClient.errorFromCode(i));
                }
                // Clearing the data makes the next resume show the spinner again and rebind
                // without comparing.
                myAccount = null;

                DialogUtils.dismissLoading();

            }

            @Override
            public void onSuccess(EMyAccount eMyAccount, ApiRequest.ApiHead apiResponse) {
                DialogUtils.dismissLoading();
                // Only a response code of "1" counts as success; any other code shows the server's
                // message when it has one.
                if (apiResponse.getCode() != null && "1".equals(apiResponse.getCode())) {
                    // Binds when nothing is bound yet or the reply body is null. A null body
                    // resets every section to its empty or logged-out state.
                    if (myAccount == null || eMyAccount == null) {
                        bindAccount(eMyAccount);
                    } else if (!eMyAccount.toString().equals(myAccount.toString())) {
                        bindAccount(eMyAccount);
                    }
                } else {
                    if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                        showShortText(apiResponse.getMessage());
                    }
                }
            }
        });
    }

    private void loadBackgrounds(String headBigBgUrl, String headSmallBgUrl) {
        // The two downloads run independently. A failed download changes nothing, so the previous
        // image or drawable stays.
        OkHttpUtils.get().url(headBigBgUrl).build().execute(new BitmapCallback() {
            @Override
            public void onResponse(Object o, int i) {
                applyBitmap((Bitmap) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }

            public void applyBitmap(Bitmap response, int id) {
                backLinear.setImageBitmap(response);
            }
        });

        // The small image is only stored here; the scroll listeners apply it on the next collapse.
        OkHttpUtils.get().url(headSmallBgUrl).build().execute(new BitmapCallback() {
            @Override
            public void onResponse(Object o, int i) {
                applyBitmap((Bitmap) o, i);
            }

            @Override
            public void onError(Call call, Exception e, int i) {

            }

            public void applyBitmap(Bitmap response, int id) {
                // Wrapped as a drawable with the activity's resources so ColorUtils.setBackground
                // can set it on the header.
                headBgDrawable = new BitmapDrawable(getResources(), response);
            }
        });
    }

    /**
     * Accepts a null account; each section below checks for null and falls back to its logged-out
     * or hidden state.
     */
    private void bindAccount(final EMyAccount account) {
        // Stored before binding, so onClick cases that read myAccount see this reply, or null.
        this.myAccount = account;

        // The user info copied here is what the avatar click passes on.
        if ((myAccount != null) && Session.getInstance().isLogin()) {
            userInfo.setBirthday(myAccount.getBirthday());
            userInfo.setNickName(myAccount.getDisplayName());
            userInfo.setPicture(myAccount.getUserPhoto());
            userInfo.setSex(myAccount.getSex());
        }


        // The mobile-bound flag is false only when IsShowUnionLoginBind is "1". A null account or
        // flag stores true.
        if ((account != null) && (account.getIsShowUnionLoginBind() != null) && account.getIsShowUnionLoginBind().equals("1")) {
            AccountUtil.setMobileBound(getApplicationContext(), false);
        } else {
            AccountUtil.setMobileBound(getApplicationContext(), true);
        }

        if (account != null) {
            // The saved display name is what refreshView shows on the next resume before the reply
            // arrives. commit writes synchronously.
            AccountUtil.saveMobile(getApplicationContext(), account.getMobile());

            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("DisplayNameForAccountActivity", account.getDisplayName());
            editor.commit();
        }

        // account is the same object as myAccount here, so the null check covers both.
        if (myAccount != null) {
            loadBackgrounds(account.getHeadBigBgUrl(), account.getHeadSmallBgUrl());
        }

        //广告图
        if (account != null && account.getHomeBanner() != null) {
            // The tag holds the banner icon so the bottom ad click can pass it to onIconClick.
            endAdView.setTag(account.getHomeBanner());
            endAdView.setVisibility(View.VISIBLE);
            endAdView.setImageURI(account.getHomeBanner().getIconUrl());
        } else {
            endAdView.setVisibility(View.GONE);
        }

        // Logged out or without data, all three figures show a "-" placeholder, which takes the
        // short-balance branch of setBalanceText.
        if (Session.getInstance().isLogin() && account != null) {
            // The balance click reads this URL back from the tag.
            findView(R.id.activity_my_account_balance).setTag(account.getRechargeUrl());
            setBalanceText(account.getBalance(), account.getCouponCount(), account.getUB());
        } else {
            setBalanceText("-", "-", "-");
        }

        // The recharge row and its triangle show only when IsShowRecharge is "1". The tag carries
        // the recharge URL for the click handler.
        if (account != null && account.getRecharge() != null && account.getRecharge().getIsShowRecharge().equals("1")) {
            findView(R.id.activity_my_account_balance_now).setVisibility(View.VISIBLE);
            findView(R.id.activity_my_account_balance_triangle).setVisibility(View.VISIBLE);
            findView(R.id.activity_my_account_balance_now).setTag(account.getRecharge().getRechargeUrl());
            ((TextView) findView(R.id.activity_my_account_balance_now_text)).setText(account.getRecharge().getRechargeText());
            ((TextView) findView(R.id.activity_my_account_balance_now_btn)).setText(account.getRecharge().getRechargeButtonText());
            ((SimpleDraweeView) findView(R.id.activity_my_account_balance_now_icon)).setImageURI(account.getRecharge().getRechargeImgUrl());
        } else {
            findView(R.id.activity_my_account_balance_now).setVisibility(View.GONE);
            findView(R.id.activity_my_account_balance_triangle).setVisibility(View.GONE);
        }

        // Each count is a string shown as received when it parses above 0; null, zero or negative
        // hides the badge. A NumberFormatException is caught here, so badges after the one that
        // fails to parse keep their previous visibility.
        try {
            if (Session.getInstance().isLogin() && (account != null)) {
                if (account.getOrderTips() != null) {
                    if (account.getOrderTips().getNoPayCount() != null && Integer.parseInt(account.getOrderTips().getNoPayCount()) > 0) {
                        findView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.VISIBLE);
                        ((TextView) findView(R.id.activity_my_account_head_main_daizhifu_num)).setText(account.getOrderTips().getNoPayCount());
                    } else {
                        findView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.GONE);
                    }

                    if (account.getOrderTips().getReceivingCount() != null && Integer.parseInt(account.getOrderTips().getReceivingCount()) > 0) {
                        findView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.VISIBLE);
                        ((TextView) findView(R.id.activity_my_account_head_main_daishouhuo_num)).setText(account.getOrderTips().getReceivingCount());
                    } else {
                        findView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.GONE);
                    }

                    if (account.getOrderTips().getCommentCount() != null && Integer.parseInt(account.getOrderTips().getCommentCount()) > 0) {
                        findView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.VISIBLE);
                        ((TextView) findView(R.id.activity_my_account_head_main_pingjia_num)).setText(account.getOrderTips().getCommentCount());
                    } else {
                        findView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.GONE);
                    }
                }
            } else {
                // Logged out or without data, all three order badges are hidden.
                findView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.GONE);
                findView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.GONE);
                findView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.GONE);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // Logged out or without data, the avatar is set from a fixed resource URI instead of the
        // user photo.
        if (Session.getInstance().isLogin() && account != null) {
            ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(account.getUserPhoto());
        } else {
            ((SimpleDraweeView) findView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(Uri.parse("res://包名(实际可以是任何字符串甚至留空)/2130838261"));
        }

        // Shows the level text and picks its icon. Levels "1" to "3" and any unlisted value use
        // the regular icon, "4" silver, "5" gold and "6" platinum; a null level leaves the icon as
        // it was.
        if (Session.getInstance().isLogin() && account != null) {
            ((TextView) findView(R.id.activity_my_account_head_main_userName)).setText(account.getDisplayName());
            ((TextView) findView(R.id.activity_my_account_head_main_userLv)).setText(account.getUserLevelText());
            if (account.getUserLevel() != null) {
                switch (account.getUserLevel()) {
                    case "1":
                    case "2":
                    case "3": {

                        Drawable drawable = ColorUtils.getDrawable(getResources(), R.mipmap.v4_regular_members);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) findView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(drawable, null, null, null);

                        break;
                    }
                    case "4": {
                        Drawable drawable = ColorUtils.getDrawable(getResources(), R.mipmap.v4_silver_member);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) findView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    case "5": {
                        Drawable drawable = ColorUtils.getDrawable(getResources(), R.mipmap.v4_gold_members);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) findView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    case "6": {
                        Drawable drawable = ColorUtils.getDrawable(getResources(), R.mipmap.v4_platinum_members);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) findView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                    default: {
                        Drawable drawable = ColorUtils.getDrawable(getResources(), R.mipmap.v4_regular_members);
                        /// 这一步必须要做,否则不会显示.
                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                        ((TextView) findView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(drawable, null, null, null);
                        break;
                    }
                }
            }

        } else {
            // Logged out, the level is hidden and the name falls back to the login or register
            // label.
            findView(R.id.activity_my_account_head_main_userLv).setVisibility(View.GONE);
            ((TextView) findView(R.id.activity_my_account_head_main_userName)).setText("登录/注册");
        }

        //更新首页消息图标
        Intent refreshI = new Intent();
        // Same broadcast that smsListener sends, so the home page updates its message icon after
        // each bind.
        refreshI.setAction("com.norterix.app.action.ACTION_REFRESH_NEWS");
        sendBroadcast(refreshI);

        // The message button uses the prompt icon only when logged in and IsHasMessage is "1".
        if (Session.getInstance().isLogin() && (account != null) && (account.getIsHasMessage() != null) && account.getIsHasMessage().equals("1")) {
            ((ImageView) findView(R.id.activity_my_account_head_set_news_btn)).setImageResource(R.mipmap.v4_message_prompt);
        } else {
            ((ImageView) findView(R.id.activity_my_account_head_set_news_btn)).setImageResource(R.mipmap.v4_message);
        }

        // Sign and level visibility is set here only while the page is at the top (1 px or less).
        // Further down, the scroll listeners keep them hidden.
        if (scrollView.getScrollY() <= 1) {
            if (Session.getInstance().isLogin()) {
                signView.setVisibility(View.VISIBLE);
                userLevelView.setVisibility(View.VISIBLE);
            } else {
                signView.setVisibility(View.GONE);
                userLevelView.setVisibility(View.GONE);
            }
        }

        // The grid is bound only when the reply has an icon list; otherwise the previous adapter
        // stays.
        if (account != null && account.getIconList() != null) {
            // bindAccount can run many times, so the divider is added only once.
            if (iconRecyclerView.getItemDecorationCount() == 0) {
                iconRecyclerView.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
            }
            // A new adapter is set on every bind, so convert captures pointView again from the
            // fresh views.
            iconRecyclerView.setAdapter(
                    new CommonAdapter<EAccountIcon>(mActivity, R.layout.v4_item_account_content, account.getIconList()) {
                        @Override
                        public void convert(ViewHolder holder, EAccountIcon item) {
                            holder.setText(R.id.v4_item_account_text, item.getIconName());
                            // The item is stored as the tag on the row view; ItemClickListener
                            // reads it back.
                            holder.setTag(R.id.v4_item_account_item, item);
                            ((SimpleDraweeView) holder.getView(R.id.v4_item_account_icon)).setImageURI(item.getIconUrl());
                            // Only the "11" icon's badge is tracked; its visibility follows
                            // hasUnreadMessages each time the row binds.
                            if (item.getLinkType().equals("11")) {
                                pointView = holder.getView(R.id.v4_item_account_point);
                                if ((pointView != null) && hasUnreadMessages()) {
                                    pointView.setVisibility(View.VISIBLE);
                                } else {
                                    pointView.setVisibility(View.GONE);
                                }
                            }
                            // Each row gets its own listener instance; they all dispatch through
                            // onIconClick.
                            holder.setOnClickListener(R.id.v4_item_account_item, new ItemClickListener());
                        }
                    }
            );
        }

        //签到
        if (Session.getInstance().isLogin() && (account != null) && (account.getCheckIn() != null)) {
            // Shown only when logged in with check-in data. The background and tag are reset on
            // every bind so the sign click reads the current ECheckIn.
            findView(R.id.activity_my_account_head_main_sign).setBackgroundResource(R.drawable.v4_shape_account_sign_90);
            findView(R.id.activity_my_account_head_main_sign).setTag(account.getCheckIn());
            // There are three states. Checked in just now while pending: play the change. Checked
            // in earlier: show the done text and block clicks. Not checked in: show the prompt and
            // make it clickable.
            if ((account.getCheckIn().getIsCheckIn() != null) && (account.getCheckIn().getIsCheckIn().equals("1"))) {
                if (checkInPending) {
                    // Cleared before the animation is scheduled so a later rebind does not play it
                    // again.
                    checkInPending = false;

                    //签到之后，文字变换的过程
                    final Handler handler1 = new Handler() {
                    };

                    // After 1500 ms animateName switches to the indent text and narrows the view;
                    // the check-in text set below shows until then.
                    handler1.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateName(account.getCheckIn().getCheckInText(), account.getCheckIn().getIndentText());
                        }
                    }, 1500);

                    signView.setBackgroundResource(R.drawable.v4_shape_account_sign_30);
                    signView.setText(account.getCheckIn().getCheckInText());
                    signView.setCompoundDrawables(null, null, null, null);
                    signView.setPadding(DensityHelper.getInstance(mActivity).dp2px(11), DensityHelper.getInstance(mActivity).dp2px(9), DensityHelper.getInstance(mActivity).dp2px(11), DensityHelper.getInstance(mActivity).dp2px(9));
                } else {
                    // Prefers the server's indent text; an empty or null value falls back to the
                    // checked-in label.
                    if (account.getCheckIn().getIndentText() != null && !account.getCheckIn().getIndentText().isEmpty()) {
                        signView.setText(account.getCheckIn().getIndentText());
                    } else {
                        signView.setText("已签到");
                    }
                    signView.setCompoundDrawables(null, null, null, null);
                    signView.setPadding(DensityHelper.getInstance(mActivity).dp2px(11), DensityHelper.getInstance(mActivity).dp2px(9), DensityHelper.getInstance(mActivity).dp2px(11), DensityHelper.getInstance(mActivity).dp2px(9));
                    // Once the check-in is done the sign view is not clickable, so onClick's sign
                    // case is not reached.
                    signView.setClickable(false);
                    signView.setBackgroundResource(R.drawable.v4_shape_account_sign_30);
                }
            } else {
                // The server's check-in text is used when IsCheckIn is present, otherwise the
                // default prompt label.
                if ((account != null) && account.getCheckIn().getIsCheckIn() != null) {
                    signView.setText(account.getCheckIn().getCheckInText());
                } else {
                    signView.setText("签到送好礼");
                }
                signView.setClickable(true);
                final ViewGroup.LayoutParams lp = signView.getLayoutParams();

                // Resets to wrap_content because animateName may have left a fixed pixel width.
                lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;//文字变化时重置大小

                signView.setLayoutParams(lp);

                // Prompt state: calendar icon on the left and arrow on the right, each given
                // bounds from its minimum size before being set.
                Drawable leftD = ColorUtils.getDrawable(getResources(), R.mipmap.v4_date);
                Drawable rightD = ColorUtils.getDrawable(getResources(), R.mipmap.v4_arrow_green);

                leftD.setBounds(0, 0, leftD.getMinimumWidth(), leftD.getMinimumHeight());
                rightD.setBounds(0, 0, rightD.getMinimumWidth(), rightD.getMinimumHeight());

                signView.setCompoundDrawables(leftD, null, rightD, null);
                signView.setPadding(DensityHelper.getInstance(mActivity).dp2px(5), DensityHelper.getInstance(mActivity).dp2px(5), DensityHelper.getInstance(mActivity).dp2px(7), DensityHelper.getInstance(mActivity).dp2px(5));
                signView.setCompoundDrawablePadding(6);

                // The reply still shows no check-in, so a return from the check-in page without
                // completing it does not animate later.
                checkInPending = false;

            }
        } else {
            // Hidden when logged out or when the reply has no check-in block.
            findView(R.id.activity_my_account_head_main_sign).setVisibility(View.GONE);

        }

        // Scroll back to the top again after binding so the header layout matches the expanded
        // state.
        if (scrollView.getScrollY() > 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }

    }

    /**
     * Shared by grid icons and the bottom ad. Neither path passes needsLogin, so each case that
     * needs an account checks the session itself. "0" does nothing and unlisted types offer an
     * update.
     */
    private void onIconClick(EAccountIcon item) {
        switch (item.getLinkType()) {
            case "0":
                break;
            case "1":
                // linkCode carries the item code for a product, a category for "2" and a search
                // keyword for "4"; linkUrl is used by "3", "5" and "9".
                UIGoodDetailsFour.startWithReferrer(mActivity, item.getLinkCode(), 0);
                break;
            case "2":
                UIPromotionCategoryList.start(mActivity, item.getIconName(), item.getLinkCode());
                AnalyticsTracker.track(AnalyticsTracker.newReferrerEvent("ygm.commditylist.view").setYgm_action_referrer("ygm.home.view").setYgm_action_type("0"));
                break;
            case "3":
                UIWebPage.startActivityByLoadURL(mActivity, item.getLinkUrl());
                break;
            case "4": {
                Intent searchI = new Intent(mActivity, UISearchResult.class);
                searchI.putExtra("CommodityName", item.getLinkCode());
                mActivity.startActivity(searchI);
                break;
            }
            case "5": {
                String url = item.getLinkUrl();
                if (url != null) {
                    // Link type "5" acts only when the URL contains "couponlist" or "orderlist",
                    // with coupons checked first; any other URL is ignored.
                    boolean couponF = (url.indexOf("couponlist") > -1);
                    boolean orderF = (url.indexOf("orderlist") > -1);
                    if (couponF || orderF) {
                        if (!Session.getInstance().isLogin()) {
                            Intent it = new Intent(mActivity, UILogin.class);
                            mActivity.startActivity(it);
                        } else {
                            if (couponF) {
                                CouponList4AllActivity.start((Context) mActivity, 0);
                            } else {
                                OrderListActivity.start(mActivity, 0);
                            }
                        }
                    }
                }
                break;
            }
            // Link type "6" starts an update check.
            case "6": {
                new AppStartupHelper(mActivity).checkUpdate();
                break;
            }
            case "7": {

                if (!Session.getInstance().isLogin()) {
                    startActivity(new Intent(mActivity, UILogin.class));
                } else {
                    startActivity(new Intent(mActivity, EboxHomeActivity.class));//E管家
                }

                break;
            }
            case "8": {//收货地址
                if (!Session.getInstance().isLogin()) {
                    Redirect(UILogin.class);
                } else {
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.deliveryaddress").setYgm_action_type("1"));
                    Intent it = new Intent();
                    it.setClass(mActivity, UISettlementAddress.class);
                    it.putExtra("IsAddressManager", true);
                    startActivity(it);
                }
                break;
            }
            case "9":
                // The recharge card screen gets the icon's linkUrl as "CardDesc".
                if (Session.getInstance().isLogin()) {
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.rechargecard").setYgm_action_type("1"));
                    Intent it = new Intent();
                    it.putExtra("CardDesc", item.getLinkUrl());
                    it.setClass(mActivity, UIRecharge.class);
                    startActivity(it);
                } else {
                    Redirect(UILogin.class);
                }
                break;
            case "10":
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.faq").setYgm_action_type("1"));
                Redirect(UIAccountFAQ.class);
                break;
            // Opens customer service and clears the message flag and badge that smsListener sets.
            case "11":
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.onlinecs").setYgm_action_type("1"));
                startActivity(new Intent(mActivity, CustomService.class));
                UIMain.clearHuanxinMsg(mActivity);
                if (pointView != null) {
                    pointView.setVisibility(View.GONE);
                }
                break;
            case "12": {//订单列表
                if (Session.getInstance().isLogin()) {
                    AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.orderlist.view").setYgm_action_type("0"));
                    OrderListActivity.start(mActivity, 0);
                } else {
                    Redirect(UILogin.class);
                }
                break;
            }

            case "13": {//拨打电话
                AnalyticsTracker.track(AnalyticsTracker.newEvent("ygm.usercenter.servicetel").setYgm_action_type("1"));
                callServiceTel();
                break;

            }

            // Types "14", "17" and "18" broadcast "change_activity" with ActivityCode 0, 3 and 4
            // and IsFromMain true. Code 0 is the same payload the back key sends.
            case "14":
                //跳转首页
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", true);
                intent.putExtras(bundle);
                anetwork.channel.http.b.b_3.sendBroadcast(intent);
                break;

            case "15":
                Redirect(UILogin.class);
                break;

            case "16":
                Redirect(UIRegister.class);
                break;


            case "17":
                Intent intent2 = new Intent("change_activity");
                Bundle bundle2 = new Bundle();
                bundle2.putInt("ActivityCode", 3);
                bundle2.putBoolean("IsFromMain", true);
                intent2.putExtras(bundle2);
                anetwork.channel.http.b.b_3.sendBroadcast(intent2);
                break;

            case "18":
                Intent intent3 = new Intent("change_activity");
                Bundle bundle3 = new Bundle();
                bundle3.putInt("ActivityCode", 4);
                bundle3.putBoolean("IsFromMain", true);
                intent3.putExtras(bundle3);
                anetwork.channel.http.b.b_3.sendBroadcast(intent3);
                break;

            case "19":
                //跳转优惠券
                if (!Session.getInstance().isLogin()) {
                    // Logged out, type "19" opens login; logged in, the coupon list on tab 0.
                    Intent intent1 = new Intent(anetwork.channel.http.b.b_3, UILogin.class);
                    anetwork.channel.http.b.b_3.startActivity(intent1);
                } else {
                    CouponList4AllActivity.start(anetwork.channel.http.b.b_3, 0);
                }
                break;


            // Any unlisted link type shows a dialog. Its confirm button starts an update check and
            // its cancel button only closes the dialog.
            default:
                //更新提示
                DialogUtils.showDialog(anetwork.channel.http.b.b_3,
                        "更新提示",
                        "您当前使用的客户端版本暂不支持该功能，请及时更新最新版客户端。",
                        "立即更新",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AppStartupHelper(anetwork.channel.http.b.b_3).checkUpdate();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });
                break;

        }
    }

    /**
     * Asks for confirmation first, and only the confirm button acts. Cancel has no button text and
     * does nothing.
     */
    private void callServiceTel() {
        DialogManager.getInstance().showDialog(mActivity,
                getString(R.string.dialog_tips),
                getString(R.string.dialog_tip_phone),
                "拨打",
                null,
                new View.OnClickListener() {
                    @Override
                    // 点击拨打按钮
                    public void onClick(View v) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in; it does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL,
                                    Uri.parse("tel:" + "4000000000"));
                            // The dialog is dismissed before the dialer starts. Any exception from
                            // starting it is caught and ignored.
                            DialogManager.getInstance().dismiss();
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }, new View.OnClickListener() {
                    // 点击取消按钮
                    @Override
                    public void onClick(View v) {
                    }
                });
    }

    /**
     * Each figure goes on a first line styled with MyAccountSpannedText, above its label on the
     * second line.
     */
    private void setBalanceText(String balance, String coupon, String ub) {

        SpannableStringBuilder balanceBuilder = new SpannableStringBuilder();
        balanceBuilder.append(balance + "\n账户余额");
        // For balances longer than two characters, the last two get the Ex style. Example:
        // "128.50" styles "128." normally and "50" with MyAccountSpannedTextEx. The "-"
        // placeholder is styled whole.
        if (balance.length() > 2) {
            balanceBuilder.setSpan(new TextAppearanceSpan(this, R.style.MyAccountSpannedText), 0, balance.length() - 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            balanceBuilder.setSpan(new TextAppearanceSpan(this, R.style.MyAccountSpannedTextEx), balance.length() - 2, balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) findView(R.id.activity_my_account_balance)).setText(balanceBuilder);
        } else {
            balanceBuilder.setSpan(new TextAppearanceSpan(this, R.style.MyAccountSpannedText), 0, balance.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) findView(R.id.activity_my_account_balance)).setText(balanceBuilder);
        }

        // The coupon count and UB figure are styled as a whole with no split.
        SpannableStringBuilder couponBuilder = new SpannableStringBuilder();
        couponBuilder.append(coupon + "\n优惠券");
        couponBuilder.setSpan(new TextAppearanceSpan(this, R.style.MyAccountSpannedText), 0, coupon.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findView(R.id.activity_my_account_coupon)).setText(couponBuilder);

        SpannableStringBuilder ubBuilder = new SpannableStringBuilder();
        ubBuilder.append(ub + "\n悠币");
        ubBuilder.setSpan(new TextAppearanceSpan(this, R.style.MyAccountSpannedText), 0, ub.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) findView(R.id.activity_my_account_UB)).setText(ubBuilder);

    }

    /**
     * newName is the check-in text and oldName the indent text. The change runs only when oldName
     * is non-null and no longer than newName; otherwise nothing changes.
     */
    public void animateName(final String newName, final String oldName) {
        if (oldName != null && newName.length() >= oldName.length()) {
            signView.setText(oldName);
        } else {
            return;
        }

        // Measures the part of newName beyond oldName's length plus one. Example: lengths 8 and 5
        // measure characters 6 and 7. With equal lengths the substring is empty and the width
        // shrinks by the 10 px margin alone.
        float addW = signView.getPaint().measureText(newName.substring(Math.min(oldName.length() + 1, newName.length()), newName.length()));

        final ViewGroup.LayoutParams lp = signView.getLayoutParams();
        final float startW = signView.getWidth();
        // Example: a width of 200 px with a 24 px tail gives a target of 166 px.
        final float targetW = signView.getWidth() - addW - 10;

        m animator = i.b(0f, 1f).c(500);
        animator.a(new m.b() {
            @Override
            public void a(m valueAnimator) {
                // The value blends from the current width (0) to the target width (1), so the view
                // narrows as the text changes to oldName.
                float value = (Float) valueAnimator.k();
                lp.width = (int) (startW - value * (startW - targetW));
                signView.setLayoutParams(lp);
            }
        });
        animator.a();

    }

    /**
     * Draws 1 px lines in the v4_base_line colour between grid rows, and reserves 1 px per item
     * for them.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private final int[] ATTRS = {
                android.R.attr.listDivider
        };

        /**
         * Anti-aliased fill paint; every divider rectangle is drawn with it.
         */
        private final Paint dividerPaint;

        private int orientation;

        public DividerDecoration(Context context, int orientation) {

            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            a.recycle();

            setOrientation(orientation);

            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ColorUtils.getColor(mActivity.getResources(), R.color.v4_base_line));
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        /**
         * Accepts only the two LinearLayoutManager constants; any other value throws
         * IllegalArgumentException.
         */
        public void setOrientation(int orientation) {
            if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // This page builds the decoration with VERTICAL, so drawVertical is the path that runs
            // here.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            // Skips the last four attached children, the final row of the four-column grid when
            // the count is a multiple of four. With fewer than four children the count is negative
            // and nothing is drawn.
            final int childCount = parent.getChildCount() - 4;//最后4个子项不画分割线
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                new RecyclerView(parent.getContext());
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line sits right under the child's bottom margin and is 1 px tall, matching
                // the 1 px offset from getItemOffsets.
                final int top = child.getBottom() + params.bottomMargin;
                final int bottom = top + 1;
                if (dividerPaint != null) {
                    // Inset 32 px from both padded edges.
                    c.drawRect(left + 32, top, right - 32, bottom, dividerPaint);
                }

            }
        }

        /**
         * Used only when orientation is HORIZONTAL, which this page does not construct.
         */
        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount() - 4;//最后4个子项不画分割线
            for (int i = 0; i < childCount; i++) {
                final View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                final int right = top + 1;
                if (dividerPaint != null) {
                    c.drawRect(left + 32, top, right, bottom - 2, dividerPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves 1 px under each item in vertical mode, or to its right otherwise, so the
            // drawn lines have room.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, 1);
            } else {
                outRect.set(0, 0, 1, 0);
            }
        }
    }

    /**
     * Handles taps on grid rows, using the EAccountIcon that convert stored as the row's tag.
     */
    public class ItemClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Rows without a tag are ignored. No login check happens here; onIconClick handles
            // login per link type.
            if (v.getTag() != null) {
                LogUtils.d(logTag, "item被点击---------------------------");
                onIconClick((EAccountIcon) v.getTag());
            }
        }
    }


    // 按下返回键时返回首页
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press broadcasts "change_activity" with ActivityCode 0 instead of
        // finishing, and consumes the event. Repeats of a held key and other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            Intent intent = new Intent("change_activity");
            Bundle bundle = new Bundle();
            bundle.putInt("ActivityCode", 0);
            bundle.putBoolean("IsFromMain", true);
            intent.putExtras(bundle);
            sendBroadcast(intent);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
