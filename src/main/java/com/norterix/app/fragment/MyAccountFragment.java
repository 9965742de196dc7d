/*
 * Runs the account tab: it loads the signed-in user's profile, the icon grid and the order counts,
 * and shows them in a scrolling header with a sign-in button, a member level, balances and a
 * banner. onResume and onHiddenChanged each register a message receiver, redraw the cached header
 * and call loadData. The callbacks of loadData feed bindUserInfo, bindIcons and bindOrderTips, and
 * onPause or hiding unregisters the receiver again. A scroll listener shrinks and moves the header
 * as the page scrolls, and a touch listener stretches the background image on a pull-down at the
 * top, reloading the page when the pull reaches 150dp. Clicks on header views and grid icons pass
 * a login check and then go to the matching screen, web page or broadcast.
 */
package com.norterix.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EnhanceEScrollView;
import com.norterix.app.R;
import com.norterix.app.UIAccountFAQ;
import com.norterix.app.UIAccountInfo;
import com.norterix.app.UIAccount_More;
import com.norterix.app.UIExchangeClause;
import com.norterix.app.UIExchangeListPager;
import com.norterix.app.UIRecharge;
import com.norterix.app.UISettlementAddress;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.MsgListActivity;
import com.norterix.app.activity.MyCardBagActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.app.recievers.MsgUpdatedReceiver;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.EAccountIcon;
import com.norterix.entity.model.EAccountIconList;
import com.norterix.entity.model.EAccountUserInfo;
import com.norterix.entity.model.EAcountUserInfoWrapper;
import com.norterix.entity.model.ECheckInfo;
import com.norterix.entity.model.EOrderTips;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.EUserBaseInfo;
import com.norterix.huanxin.CustomService;
import com.norterix.huanxin.HuanXinHelper;
import com.norterix.modules.favorite.ui.activity.FavoriteActivity;
import com.norterix.net.ApiClient;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.update.UpdateManager;
import com.norterix.utils.CacheFileUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.TokenStore;
import com.norterix.weexapp.activity.WeexBlockModelPage;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.BitmapCallback;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * Tab fragment that handles its own view clicks and the message-update callback. Its fields keep
 * the latest server data so the scroll listener and the click handlers can read it between loads.
 */
public class MyAccountFragment extends BaseFragment
        implements View.OnClickListener, MsgUpdatedReceiver.MsgUpdatedListener {

    /**
     * Inflated once in init. findView, and getView through it, looks every view up in this tree,
     * so none of them work before init has run.
     */
    View rootView;
    /**
     * Filled field by field in bindUserInfo while logged in and passed to the account-info screen
     * when the avatar is tapped. It starts as an empty object, not null.
     */
    EUserBaseInfo userBaseInfo = new EUserBaseInfo();
    private TextView userNameView;      // 用户名
    private TextView signView;          // 签到按钮
    private TextView userLevelView;     // userLevel "普通会员 >"
    private View avatarView;            // 头像
    /**
     * Last successful order-count response. It stays null until the first load, together with
     * userInfo and iconList, and that is how loadData shows the loading dialog only on the first
     * load.
     */
    private EOrderTips orderTips;       // 订单数据
    /**
     * Last user info from a successful load. Several click handlers, the scroll listener and the
     * coupon badge in the icon grid read URLs and flags from it, and they check it for null first.
     */
    private EAccountUserInfo userInfo;  // userinfo 缓存
    /**
     * Outer scroll view. Its scroll offset drives the header animation, and its scroll position
     * decides whether a pull-down may start.
     */
    private EnhanceEScrollView scrollView;  // 整体滚动的最外层ScrollView
    private LinearLayout headerLayout;      // 用户昵称等信息的整个载体
    /**
     * Counts onResume runs and runs of onHiddenChanged when the fragment is shown again.
     * refreshHeader uses it only to move the header pivots on the first run, so the shift is not
     * applied again on later visits.
     */
    private int resumeCount = 0;            // 记录onResume()执行次数
    private String logTag = "MyAccountActivity Blin";

    private SimpleDraweeView bannerImage;   // 个人中心底部的Banner图
    private RecyclerView iconRecyclerView;  // 图标区recyclerView
    /**
     * Icon list from the last load, assigned even when the response holds none. bindIcons ignores
     * a null list and leaves the grid as it was.
     */
    private ArrayList<EAccountIcon> iconList;  // 图标区数据
    // 下拉放大，背景图，背景图容器
    private ImageView backgroundImage;
    private LinearLayout headerContainer;
    /**
     * Y coordinate where the current pull began. It is recorded on the first move made at scroll
     * position 0, and each later move subtracts it from its own Y to get the pull distance.
     */
    private float touchStartY = 0;
    /**
     * Set on the first downward move made while the page is at the top. While set, moves keep
     * measuring from touchStartY without rechecking the scroll position. Cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private Boolean isPulling = false;
    /**
     * Screen width in pixels and the background image's resting width. A pull widens the image
     * beyond it, and restoreHeaderAnimated shrinks it back to it.
     */
    private int screenWidth;            // 屏幕宽
    /**
     * Background image height read from its layout params at setup. A pull grows the image from
     * this height, and the restore animation returns it here.
     */
    private int defaultHeaderHeight;    // 头图的默认高
    /**
     * Set while the current pull distance is at least 150dp. ACTION_UP or ACTION_CANCEL reads it
     * to decide whether to reload the page.
     */
    private boolean needsRefresh;
    /**
     * Twice the last pull distance in pixels. restoreHeaderAnimated animates the image's scroll
     * from half of this value down to 0, and half of it is the offset the pull applied.
     */
    private int headerScrollOffset; // 头图上滑的距离

    // 消息，用于更新小绿点
    private MsgUpdatedReceiver messageReceiver;
    // 消息未读的红点
    private View pointBadgeView;
    /// 更新升级检测类
    private UpdateManager updateChecker;
    /// 等级 用户的tips
    private TextView nextGradeTipView;
    /**
     * Row that holds the "amount still needed" grade text. It is hidden with INVISIBLE rather than
     * GONE, so it keeps its space in the layout.
     */
    private LinearLayout gradeTipLayout;
    private TextView gradeTipText;
    /**
     * Drawable made from the small header image once it loads. The scroll listeners use it as the
     * collapsed header's background and fall back to a bundled image while it is null.
     */
    private Drawable headerBackground;

    /**
     * Set when the user taps sign-in while not yet checked in. The next bindUserInfo that sees a
     * checked-in state plays the shrink animation once and clears the flag.
     */
    private boolean checkInClicked = false;

    /**
     * @param id 返回布局内的view
     * @param <T> 类型必须为view类
     * @return 布局内的view(id)
     */
    public <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T shows up as a ClassCastException where the result is assigned,
        // not here.
        return (T) rootView.findViewById(id);
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the attach flag has no effect, and the inflated tree itself is
        // returned.
        rootView = inflater.inflate(R.layout.activity_my_account, null, true);
        // Views are looked up first because the touch and scroll listeners set up next read
        // scrollView, headerContainer and backgroundImage directly.
        initViews();
        initTouchListener();
        initScrollListener();
        return rootView;
    }

    @Override
    public void setData() {

    }

    @Override
    public void setListener() {

    }

    /**
     * 注册消息广播并刷新页面数据
     */
    @Override
    public void onResume() {
        // Inside MainActivity the fragment returns early unless tab index 4 is current, so
        // resuming the activity on another tab neither registers the receiver nor starts requests.
        super.onResume();
        if(mActivity instanceof  MainActivity && ((MainActivity)mActivity).currentIndex != 4)
            return;
        IntentFilter filter = new IntentFilter();      //获取本地消息、数据更新广播
        filter.addAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
        // A new receiver replaces the field. onPause, hiding and the pull-to-refresh path each
        // unregister the old receiver and clear the field before this code runs again.
        messageReceiver = new MsgUpdatedReceiver(this);
        Session.getInstance().registerReceiver(messageReceiver, filter);
        // Sends a page-view tracking event, action type 0, each time the tab's content is
        // refreshed through this path.
        EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.view")
                .setYgm_action_type("0"));
        // Incremented before refreshHeader, which treats a count of 1 as the first display.
        resumeCount++;
        // Order matters here. refreshHeader shows the cached name and the message icon at once,
        // loadData replaces them when the network answers, and the badge is then set from the
        // stored IM count.
        refreshHeader();
        loadData();
        updatePointBadge();
        MainActivity.applyPendingBundle(mActivity);
    }

    /**
     * 更新红点显示
     */
    private void updatePointBadge() {
        // The badge view exists only after the icon grid has bound an item of link type 11, so
        // until then the call does nothing.
        if (pointBadgeView != null) {
            if (MainActivity.getImCount(mActivity) > 0) {
                pointBadgeView.setVisibility(View.VISIBLE);
            } else {
                pointBadgeView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPause() {
        // Unregistering here pairs with the registration in onResume. Clearing the field stops
        // onHiddenChanged and the touch handler from unregistering the same receiver again.
        if (messageReceiver != null) {
            Session.getInstance().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }
        super.onPause();
        // Cancels any pending request under this API code when the page leaves the foreground.
        ApiClient.cancelRequest("norterix.mapi.v4.usercenter.get");
    }

    @Override
    public void onDestroy() {
        // refreshHeader adds this listener on every call, and only this method removes it.
        HuanXinHelper.getInstance().removeSMSListener(smsListener);
        super.onDestroy();
    }

    /**
     * 为顶上的各个布局赋值，4.4以下隐藏头部的两个视图
     */
    private void initViews() {
        // 滚动布局，控制滚动的最大层，整个布局
        scrollView = (EnhanceEScrollView) getView(R.id.activity_my_account_scroll);
        // 头部布局，包括 "昵称" "头像" 的控制层
        headerLayout = (LinearLayout) getView(R.id.activity_my_account_head_main);
        // 昵称
        userNameView = (TextView) getView(R.id.activity_my_account_head_main_userName);
        // 签到按钮
        signView = (TextView) getView(R.id.activity_my_account_head_main_sign);
        // 会员等级
        userLevelView = (TextView) getView(R.id.activity_my_account_head_main_userLv);
        // 头像
        avatarView = getView(R.id.activity_my_account_head_main_user_hd);
        // 头部布局
        headerContainer = (LinearLayout) getView(R.id.activity_my_account_head_head);
        // Background image that the pull-down gesture stretches and that receives the large header
        // image.
        backgroundImage = (ImageView) getView(R.id.activity_my_account_back_linear);
        // 图片，底部广告
        bannerImage = (SimpleDraweeView) getView(R.id.activity_my_account_head_main_end_ad);
        // 底部栏目
        iconRecyclerView = (RecyclerView) getView(R.id.activity_my_account_head_main_recyclerView);
        // 每行四个图标
        iconRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // 下一个等级会员升级
        nextGradeTipView = (TextView) getView(R.id.next_grade_tip);
        // 距离上一等级仅差 ¥xxxx
        gradeTipText = (TextView) getView(R.id.allgrade_tips_text);
        // 会员等级tip控制栏
        gradeTipLayout = (LinearLayout) getView(R.id.allgrade_tips_layout);

        // 4.4以下隐藏
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 these two header views are hidden, and initScrollListener uses the
            // compact header handling with a fixed header height.
            getView(R.id.activity_my_account_head_head_view2).setVisibility(View.GONE);
            getView(R.id.activity_my_account_head_head_view).setVisibility(View.GONE);
        }
    }

    /**
     * 布局滚动根据布局的位置进行相应的变化
     * 滚动的动画，出现哪个view，应该显示那个
     */
    private void initScrollListener() {
        // The scroll offset t, in pixels, falls into three bands. At or above the top, the full
        // header and its buttons show. Past 100dp, the header is held in its fully shrunk pose
        // with a solid background. In between, the header follows t and the buttons are hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            scrollView.setOnEScrollChangeListener(new EnhanceEScrollView.ScrollChangeListener() {
                @Override
                public void onScrollChanged(View view, int l, int t, int oldL, int oldt) {
                    // Any t at or below 0 counts as the top, and the header returns to its
                    // unscrolled pose.
                    if (t <= 0) {
                        scrollHeader(0);
                        // Resource id 0 removes the header container's background.
                        headerContainer.setBackgroundResource(0);
                        // The buttons reappear only for a logged-in user, so a logged-out user
                        // never sees the sign-in and level views here.
                        if (Session.getInstance().isLogin()) {
                            signView.setVisibility(View.VISIBLE);
                            userLevelView.setVisibility(View.VISIBLE);

                            // The grade tip returns only if the last loaded user info asked for
                            // it. Otherwise its state from bindUserInfo stays.
                            if (null != userInfo && null != userInfo.getUserGradeInfo() && 1 == userInfo.getUserGradeInfo().getIsShowNewGradeRuleTip()) {
                                nextGradeTipView.setVisibility(View.VISIBLE);
                                gradeTipLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        TimeLogger.logTagged(logTag, "在顶部 t:" + t + " oldt:" + oldt);
                    } else if (t > dpToPx(mActivity, 100)) {
                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);
                        nextGradeTipView.setVisibility(View.GONE);
                        gradeTipLayout.setVisibility(View.INVISIBLE);
                        // Passing the fixed 100dp value instead of t keeps the header at its
                        // smallest scale however far the page scrolls. At density 2,
                        // scrollHeader(200) gives headerLayout a scale of 0.6.
                        scrollHeader(dpToPx(mActivity, 100));
                        // Uses the small header image if it has loaded, otherwise a bundled
                        // background.
                        if (null != headerBackground)
                            ColorUtils.setBackground(headerContainer, headerBackground);
                        else
                            headerContainer.setBackgroundResource(R.mipmap.anzhuo_background);
                        TimeLogger.logTagged(logTag, "头部已经不可见 t:" + t + " oldt:" + oldt);
                    } else {
                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);
                        nextGradeTipView.setVisibility(View.GONE);
                        gradeTipLayout.setVisibility(View.INVISIBLE);
                        TimeLogger.logTagged(logTag, "变化过程 t:" + t + " oldt:" + oldt);
                        headerContainer.setBackgroundResource(0);
                        // Example at density 2 with t = 100: headerLayout scrolls to (0, 35) and
                        // scales to 0.8. The formulas are in scrollHeader.
                        scrollHeader(t);
                    }
                }
            });
        } else {
            // Before API 19 the header container gets a fixed height of DensityHelper's toPx(45),
            // and this branch uses scrollHeaderCompact with a band edge of 120dp instead of 100dp.
            ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
            params.height = DensityHelper.getInstance(mActivity).toPx(45);
            headerContainer.setLayoutParams(params);
            scrollView.setOnEScrollChangeListener(new EnhanceEScrollView.ScrollChangeListener() {
                @Override
                public void onScrollChanged(View view, int l, int t, int oldL, int oldt) {
                    if (t <= 0) {
                        scrollHeaderCompact(0);
                        headerContainer.setBackgroundResource(0);
                        if (Session.getInstance().isLogin()) {
                            signView.setVisibility(View.VISIBLE);
                            userLevelView.setVisibility(View.VISIBLE);
                            // In this branch the next-grade tip is shown for any logged-in user,
                            // and gradeTipLayout is left as it is.
                            nextGradeTipView.setVisibility(View.VISIBLE);
                        }
                        TimeLogger.logTagged(logTag, "在顶部 t:" + t + " oldt:" + oldt);
                    } else if (t > dpToPx(mActivity, 120)) {
                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);
                        nextGradeTipView.setVisibility(View.GONE);
                        // t is passed unchanged. scrollHeaderCompact clamps it to 100dp, so beyond
                        // that point the header keeps its smallest pose.
                        scrollHeaderCompact(t);
                        if (null != headerBackground)
                            ColorUtils.setBackground(headerContainer, headerBackground);
                        else
                            headerContainer.setBackgroundResource(R.mipmap.anzhuo_background);
                        TimeLogger.logTagged(logTag, "头部已经不可见 t:" + t + " oldt:" + oldt);
                    } else {
                        signView.setVisibility(View.GONE);
                        userLevelView.setVisibility(View.GONE);
                        nextGradeTipView.setVisibility(View.GONE);
                        TimeLogger.logTagged(logTag, "变化过程 t:" + t + " oldt:" + oldt);
                        headerContainer.setBackgroundResource(0);
                        scrollHeaderCompact(t);
                    }
                }
            });
        }

        // The name and the avatar use this fragment as their listener. The login gate in onClick
        // sends a logged-out tap on either to the login screen, and a logged-in tap on the name
        // has no case in the switch.
        userNameView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        // bindClickListener is getView plus setOnClickListener(this). Each id bound here needs a
        // matching case in onClick, or a tap only runs the login check.
        bindClickListener(R.id.activity_my_account_head_main_daizhifu);
        bindClickListener(R.id.activity_my_account_head_main_daishouhuo);
        bindClickListener(R.id.activity_my_account_head_main_pingjia);
        bindClickListener(R.id.activity_my_account_head_main_zaixiantuihuanhuo);
        bindClickListener(R.id.activity_my_account_head_main_quanbudingdan);
        bindClickListener(R.id.activity_my_account_balance);
        bindClickListener(R.id.activity_my_account_UB);
        bindClickListener(R.id.activity_my_account_head_main_userLv);
        bindClickListener(R.id.activity_my_account_head_main_sign);
        bindClickListener(R.id.activity_my_account_head_set_btn);
        bindClickListener(R.id.activity_my_account_head_set_news_btn);
        bindClickListener(R.id.activity_my_account_balance_now);
        bindClickListener(R.id.activity_my_account_head_main_end_ad);
        bindClickListener(R.id.allgrade_tips_layout);

        // The height from the layout becomes the resting height, and the width is forced to the
        // screen width so the pull-down arithmetic starts from known sizes.
        ViewGroup.LayoutParams params2 = backgroundImage.getLayoutParams();
        defaultHeaderHeight = params2.height;
        screenWidth = DensityHelper.getInstance(mActivity).getScreenWidth();
        params2.width = screenWidth;
        backgroundImage.setLayoutParams(params2);
    }

    /**
     * 更新头部的信息
     */
    private void refreshHeader() {
        // On the first display only, the pivots of headerLayout and the right-hand block move left
        // and up by half of headerLayout's width and height, so the scaling in scrollHeader
        // shrinks toward that point. The second view reads headerLayout's pivot after it has
        // already moved, so its offset is applied twice.
        if (resumeCount == 1) {
            headerLayout.setPivotX(headerLayout.getPivotX() - headerLayout.getWidth() / 2);
            getView(R.id.activity_my_account_head_main2).setPivotX(headerLayout.getPivotX() - headerLayout.getWidth() / 2);
            headerLayout.setPivotY(headerLayout.getPivotY() - headerLayout.getHeight() / 2);
            getView(R.id.activity_my_account_head_main2).setPivotY(headerLayout.getPivotY() - headerLayout.getHeight() / 2);
        }
        // Posted so that the jump to the top runs after the current layout pass. A page left
        // scrolled from an earlier visit opens at the top again.
        if (scrollView.getScrollY() > 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }

        // Added on each call, and removed in onDestroy.
        HuanXinHelper.getInstance().addSMSListener(smsListener);

        // 更新登录状态：显示昵称或"登录/注册"
        if (userNameView != null && Session.getInstance().isLogin()) {
            userNameView.setText(mActivity
                    .getSharedPreferences("user", Context.MODE_PRIVATE)
                    .getString("DisplayNameForAccountActivity", "登录/注册"));
        } else
            userNameView.setText("登录/注册");

        // 更新消息显示
        if (Session.getInstance().isLogin()
                && MainActivity.getSystemMsgCount(Session.getInstance().getApplicationContext()) >0)
            ((ImageView) getView(R.id.activity_my_account_head_set_news_btn)).setImageResource(R.mipmap.v4_message_prompt);
        else
            ((ImageView) getView(R.id.activity_my_account_head_set_news_btn)).setImageResource(R.mipmap.v4_message);
    }


    // 环信消息
    private HuanXinHelper.SMSListener smsListener = new HuanXinHelper.SMSListener() {
        @Override
        public void call() {

            // The work is posted to the UI thread: it marks IM messages as unread for the activity
            // and broadcasts the refresh-news action.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.markImUnread(mActivity);
                    Intent intent = new Intent();
                    intent.setAction("com.norterix.app.action.ACTION_REFRESH_NEWS");
                    getActivity().sendBroadcast(intent);                   //广播再次通知消息更新
                }
            });

        }
    };

    /**
     * 头部滚动的动画，随滚动距离平移并缩放
     */
    private void scrollHeader(int t) {
        // Moves the header for a scroll offset t in pixels. At density 2 (15dp = 30px, 100dp =
        // 200px), t = 0 scrolls headerLayout to (0, -15), shifting it down 15px at scale 1, and t
        // = 200 scrolls it to (0, 85) at scale 0.6. Integer division truncates toward zero.
        headerLayout.scrollTo(0, (t - dpToPx(mActivity, 15)) / 2);
        float a = 1 - 0.4f * t / dpToPx(mActivity, 100);
        headerLayout.setScaleX(a);
        headerLayout.setScaleY(a);

        // 右边跟着移
        getView(R.id.activity_my_account_head_main2).scrollTo((t - dpToPx(mActivity, 20)) * 3 / 16, ((t - dpToPx(mActivity, 15)) * 5 / 8));
        // This block's scale falls more slowly, over 110dp. At density 2 and t = 200 it is 1 - 40
        // / 220, about 0.82.
        a = 1 - t * 0.2f / dpToPx(mActivity, 110);
        getView(R.id.activity_my_account_head_main2).setScaleX(a);
        getView(R.id.activity_my_account_head_main2).setScaleY(a);
    }

    private void scrollHeaderCompact(int t) {
        // Clamped so that any t past 100dp gives the same pose. The scale bases are 80dp here, so
        // at the clamp headerLayout reaches 1 - 0.4 * 100 / 80 = 0.5 and the right-hand block
        // reaches 0.75.
        if (t > dpToPx(mActivity, 100)) t = dpToPx(mActivity, 100);
        headerLayout.scrollTo(0, (t - dpToPx(mActivity, 15)) / 2);
        float a = 1 - 0.4f * t / dpToPx(mActivity, 80);
        headerLayout.setScaleX(a);
        headerLayout.setScaleY(a);
        // Same x rule as scrollHeader, with a steeper vertical factor of 11/16.
        getView(R.id.activity_my_account_head_main2).scrollTo((t - dpToPx(mActivity, 20)) * 3 / 16, (t - dpToPx(mActivity, 15)) * 11 / 16);
        a = 1 - t * 0.2f / dpToPx(mActivity, 80);
        getView(R.id.activity_my_account_head_main2).setScaleX(a);
        getView(R.id.activity_my_account_head_main2).setScaleY(a);
    }


    private void initTouchListener() {
        // The listener consumes a move only while it is stretching the image. Every other event
        // returns false, so the scroll view keeps its own scrolling and flinging.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint({"ClickableViewAccessibility", "NewApi"})
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();

                switch (event.getAction()) {
                    // 滑动时
                    case MotionEvent.ACTION_MOVE:
                        // A pull starts only when the page is exactly at the top. Once it has
                        // started, later moves skip this check so the measurement stays anchored
                        // to touchStartY.
                        if (!isPulling) {
                            if (scrollView.getScrollY() != 0)
                                break;
                            // 可以下拉，记录起点
                            touchStartY = event.getY();
                        }
                        // (event.getY()-touchStartY) 代表向下拉的距离，*1 表示乘的系数
                        int deltaDistance = (int) ((event.getY() - touchStartY) * 1);

                        // Recomputed on every move, so dragging back under 150dp before lifting
                        // the finger cancels the reload.
                        if (deltaDistance < dpToPx(mActivity, 150))
                            needsRefresh = false;
                        else needsRefresh = true;

                        // Example at density 2 with a 100px pull: the width becomes screenWidth +
                        // 200, the height becomes defaultHeaderHeight + 50, and the image scrolls
                        // 100px, half of the added width.
                        if (deltaDistance >= 0) {
                            isPulling = true;

                            layoutParams.width = screenWidth + deltaDistance * 2;
                            layoutParams.height = defaultHeaderHeight + deltaDistance / 2;
                            backgroundImage.setLayoutParams(layoutParams);
                            backgroundImage.scrollTo((deltaDistance * 2) / 2, 0);
                            // Stored for restoreHeaderAnimated, which starts from half of this
                            // value, the same 100px offset as in the example.
                            headerScrollOffset = deltaDistance * 2;
                            TimeLogger.logTagged(logTag, "w:" + layoutParams.width + " h:" + layoutParams.height);
                            // Returning true consumes the move, so the scroll view does not scroll
                            // while the image stretches.
                            return true;
                        }
                        // An upward move has a negative distance, falls through here and is left
                        // to the scroll view. isPulling keeps its value.
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        // The image is animated back only if it was stretched. The flag is cleared
                        // either way, so the next gesture starts fresh.
                        if (isPulling) restoreHeaderAnimated();
                        isPulling = false;
                        // onResume registers a new receiver, so the current one is unregistered
                        // first to avoid a second registration. onResume then reruns the header
                        // refresh and the data load.
                        if (needsRefresh) {
                            if (messageReceiver != null) {
                                Session.getInstance().unregisterReceiver(messageReceiver);
                                messageReceiver = null;
                            }
                            onResume();
                            // Cleared after the reload so that a later tap-up without a pull does
                            // not reload again.
                            needsRefresh = false;
                        }
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 下拉放大之后动画恢复头图
     */
    public void restoreHeaderAnimated() {
        // Restores the width, the height and the horizontal scroll linearly over 200ms, using the
        // same layout params object that the touch handler changed. Example: starting from
        // screenWidth + 200, the width is screenWidth + 100 at the halfway value 0.5, and the
        // scroll is headerScrollOffset / 4.
        final ViewGroup.LayoutParams layoutParams = backgroundImage.getLayoutParams();
        final float fromWidth = backgroundImage.getLayoutParams().width;
        final float fromHeight = backgroundImage.getLayoutParams().height;
        final float toWidth = screenWidth;
        final float toHeight = defaultHeaderHeight;
        com.nineoldandroids.animation.ValueAnimator anim = com.nineoldandroids.animation.ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(200L);

        anim.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                layoutParams.width = (int) (fromWidth - (fromWidth - toWidth) * animatedValue);
                layoutParams.height = (int) (fromHeight - (fromHeight - toHeight) * animatedValue);
                backgroundImage.setLayoutParams(layoutParams);
                // At value 0 this equals the pull's own scroll of headerScrollOffset / 2, and at 1
                // it is 0, so the image does not jump when the animation starts.
                backgroundImage.scrollTo((int) ((headerScrollOffset) * (1 - animatedValue) / 2), 0);
            }
        });
        anim.start();
    }

    /**
     * dp-px 转换
     *
     * @param context 处于你控制的上下文
     * @param dpValue 转换的值
     * @return 对应的px
     */
    public static int dpToPx(Context context, float dpValue) {
        // Rounds to the nearest pixel by adding 0.5 before truncating. Example: density 2.75 and
        // 15dp give 41.25 + 0.5 = 41.75, so 41px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Thin wrapper over findView. Callers get a plain View and cast it themselves.
     */
    private View getView(@IdRes int viewId) {
        return findView(viewId);
    }

    private void bindClickListener(@IdRes int viewId) {
        getView(viewId).setOnClickListener(this);
    }

    /**
     * 获取后台数据并向UI显示数据
     */
    private void loadData() {
        //如果userInfo、orderTips和iconList都为null,显示等待动画
        if (userInfo == null && orderTips == null && iconList == null)
            DialogUtils.showLoading(mActivity);

        // 使用rxjava请求接口，zip拿到结果
        io.reactivex.Observable<EAccountIconList> obsZiped = io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<EAccountIconList>() {
            @Override
            public void subscribe(final io.reactivex.ObservableEmitter<EAccountIconList> emitter) {
                // A refused or failed icon request emits an empty list (bindIcons leaves the icons
                // as they are), so the user info is still bound.
                RequestBuilder.with(mActivity)
                        .setApiCode("api/user/User/GetUserInfoIcons")
                        .execute(new ResponseCallback<BaseResponseBean<EAccountIconList>>() {
                            @Override
                            public void onSuccess(BaseResponseBean<EAccountIconList> response) {
                                emitter.onNext(response.isSuccessful() ? response.getData() : new EAccountIconList());
                                // Completing after the single value means each subscription makes
                                // one request and yields one item, which is what zip pairs with
                                // the user-info item.
                                emitter.onComplete();
                            }

                            @Override
                            public void onError(Exception error, int errorCode) {
                                emitter.onNext(new EAccountIconList());
                                emitter.onComplete();
                            }
                        });
            }
        });

        // 用户信息与图标两个请求合并处理
        io.reactivex.Observable.zip(
                io.reactivex.Observable.create(new io.reactivex.ObservableOnSubscribe<BaseResponseBean<EAcountUserInfoWrapper>>() {
                    // This source passes on the whole response, not only its data, because the zip
                    // function needs isSuccessful, the code and the message to choose between
                    // binding, logout and a message.
                    @Override
                    public void subscribe(final io.reactivex.ObservableEmitter<BaseResponseBean<EAcountUserInfoWrapper>> emitter) {
                        RequestBuilder.with(mActivity)
                                .setApiCode("api/user/User/GetBaseUserInfo")
                                .execute(new ResponseCallback<BaseResponseBean<EAcountUserInfoWrapper>>() {
                                    @Override
                                    public void onSuccess(BaseResponseBean<EAcountUserInfoWrapper> response) {
                                        emitter.onNext(response);
                                        emitter.onComplete();
                                    }

                                    @Override
                                    public void onError(Exception error, int errorCode) {

                                    }
                                });
                    }
                }),
                obsZiped,
                new io.reactivex.functions.BiFunction<BaseResponseBean<EAcountUserInfoWrapper>, EAccountIconList, Object>() {
            // Runs once both requests have produced a value and receives the user-info response
            // together with the icon list. User info is bound before the icons, so the coupon
            // badge in the grid reads the newly stored userInfo.
            @Override
            public Object apply(BaseResponseBean<EAcountUserInfoWrapper> userInfoResponse,
                                EAccountIconList iconListResponse) throws Exception {

                if (userInfoResponse.isSuccessful()) {
                    userInfo = userInfoResponse.getData().getUserInfo();
                    bindUserInfo(userInfo);
                } else if ("2001".equals(userInfoResponse.getCode())) {
                    // When the code is "2001", the stored login is wiped. This clears the bound
                    // phone, the auto-login flag, the ids, the credentials and the display names
                    // in the "user" preferences, the token store, the session token and union id,
                    // and the cached files. A Logout event is then logged, and a dialog showing
                    // the server message sends the user to login on confirm.
                    PrefsHelper.saveBindPhone(mActivity, "");
                    SharedPreferences.Editor editor = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
                    editor.putBoolean("auto", false);
                    editor.putString("userId", "");
                    editor.putString("openId", "");
                    editor.putString("channel", "");
                    editor.putString("username", "");
                    editor.putString("pwd", "");
                    editor.putString("DisplayName", "");
                    editor.putString("LoginToken", "");
                    // commit writes synchronously, so the cleared values are stored before the
                    // token and the session are reset.
                    editor.commit();
                    TokenStore.clearToken(mActivity);
                    Session.getInstance().setTokenId("");
                    Session.getInstance().setUnionOpenId(null);
                    CacheFileUtils.deleteCacheFile();
                    MobclickAgent.onEvent(mActivity, "Logout");
                    new InformingBuilder(mActivity)
                            .setType(1)
                            .setContent(userInfoResponse.getMessage())
                            .setCallback(new InformingBuilder.Callback() {
                                @Override
                                public void onConfirm(Object bindObject) {
                                    Redirect(UILogin.class);
                                }

                                @Override
                                public void onButtonClick(View v, Object bindObject) {

                                }

                                @Override
                                public void onCancelClick(Object bindObject) {

                                }

                                @Override
                                public void onDismiss(Object bindObject) {

                                }

                                @Override
                                public void onShow(Object bindObject) {

                                }
                            })
                            .setConfirmText("确认")
                            .create().show();

                } else if (!TextUtils.isEmpty(userInfoResponse.getMessage())) {
                    // Any other failure that carries a message shows it through showShortText. A
                    // failure without a message shows nothing.
                    showShortText(userInfoResponse.getMessage());
                }

                // The icons are bound whatever happened to the user info, including the logout
                // case.
                iconList = iconListResponse.getIconList();
                bindIcons(iconList);
                // The return value is not used; the subscriber only writes a log line.
                return "";
            }
        }).subscribe(new io.reactivex.functions.Consumer() {
                        @Override
                        public void accept(Object o) {
                            com.sina.weibo.sdk.utils.LogUtil.d("9527", "zip请求成功");
                        }
                    });

        // 获取订单相关
        RequestBuilder.with(mActivity)
                .setApiCode("api/user/User/GetUserOrderCount")
                .execute(new ResponseCallback<BaseResponseBean<EOrderTips>>() {

                    @Override
                    public void onSuccess(BaseResponseBean<EOrderTips> response) {
                        // A refused response still calls bindOrderTips(null), which hides the
                        // three count badges. A network error leaves them as they were.
                        if (response.isSuccessful()) {
                            orderTips = response.getData();
                            bindOrderTips(orderTips);
                        } else {
                            bindOrderTips(null);
                        }
                    }

                    @Override
                    public void onError(Exception error, int errorCode) {

                    }
                });

    }

    /**
     * 向行式排列的ui中绑定data信息
     *
     * @param data 后台获取的data
     */
    private void bindUserInfo(EAccountUserInfo data) {
        // The fields are copied for the account-info screen only while logged in. A logged-out
        // load keeps the previous values.
        if (data != null && Session.getInstance().isLogin()) {
            userBaseInfo.setBirthday(data.getBirthday());
            userBaseInfo.setNickName(data.getDisplayName());
            userBaseInfo.setPicture(data.getUserPhoto());
            userBaseInfo.setSex(data.getSex());
        }

        // The account-completion flag is false only when the union-login bind value is 1. Null
        // data stores true.
        if (data != null && data.getUnionLoginBind() == 1) {
            PrefsHelper.saveAccountCompletion(mActivity.getApplicationContext(), false);
        } else {
            PrefsHelper.saveAccountCompletion(mActivity.getApplicationContext(), true);
        }

        // Caches the phone and the display name. refreshHeader reads the name back on the next
        // visit, before any request returns.
        if (data != null) {
            PrefsHelper.saveBindPhone(mActivity.getApplicationContext(), data.getMobile());
            SharedPreferences.Editor editor = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
            editor.putString("DisplayNameForAccountActivity", data.getDisplayName());
            editor.commit();
        }

        //加载头部背景图
        if (data != null && data.getHeadBigBgUrl() != null && data.getHeadSmallBgUrl() != null) {
            // Both URLs are needed. If either is missing, neither image is requested and the
            // current ones stay.
            loadHeaderImages(data.getHeadBigBgUrl(), data.getHeadSmallBgUrl());
        }

        // banner广告，底部
        if (data != null && data.getBanner() != null) {
            // The tag carries the banner's icon data, which onClick passes to handleIconLink when
            // the banner is tapped.
            bannerImage.setTag(data.getBanner());
            bannerImage.setVisibility(View.VISIBLE);
            bannerImage.setImageURI(data.getBanner().getIconUrl());
        } else
            bannerImage.setVisibility(View.GONE);

        // Each of the three values shows "-" when logged out or when there is no data.
        // setBalanceTexts then styles the dash like a number.
        if (!Session.getInstance().isLogin() || data == null) { // 如果未登录，显示为 -
            setBalanceTexts("-", "-", "-");
        } else {
            // The recharge URL is stored on the balance view's tag, but that view's click case
            // opens the card-bag URL from userInfo.
            getView(R.id.activity_my_account_balance).setTag(data.getRechargeUrl());
            setBalanceTexts(data.getGiftCardBalance(),
                    data.getCouponCount() + "", data.getUBAmount());
        }

        //判断是否显示充值
        if (data != null && data.getRecharge() != null && data.getRecharge().isShowRecharge()) {
            // The recharge row and its triangle show together only when the server enables
            // recharge. The row's tag carries the recharge URL, which LinkNavigator opens on tap.
            getView(R.id.activity_my_account_balance_now).setVisibility(View.VISIBLE);
            getView(R.id.activity_my_account_balance_triangle).setVisibility(View.VISIBLE);
            getView(R.id.activity_my_account_balance_now).setTag(data.getRechargeUrl());
            ((TextView) getView(R.id.activity_my_account_balance_now_text)).setText(data.getRecharge().getRechargeText());
            ((TextView) getView(R.id.activity_my_account_balance_now_btn)).setText(data.getRecharge().getRechargeButtonText());
            ((SimpleDraweeView) getView(R.id.activity_my_account_balance_now_icon)).setImageURI(data.getRecharge().getRechargeImgUrl());
        } else {
            getView(R.id.activity_my_account_balance_now).setVisibility(View.GONE);
            getView(R.id.activity_my_account_balance_triangle).setVisibility(View.GONE);
        }

        // Logged out or without data, the avatar falls back to a bundled image resource.
        if (Session.getInstance().isLogin() && data != null) {
            ((SimpleDraweeView) getView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(data.getUserPhoto());
        } else {
            ((SimpleDraweeView) getView(R.id.activity_my_account_head_main_user_hd_icon)).setImageURI(Uri.parse("res://包名(实际可以是任何字符串甚至留空)/2130838337"));
        }

        // 登录和未登录
        if (Session.getInstance().isLogin() && data != null) {
            ((TextView) getView(R.id.activity_my_account_head_main_userName)).setText(data.getDisplayName());
            ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setText(data.getUserLevelText());
            // Levels "1", "2", "3" and any unknown value use the regular-member icon, and "4", "5"
            // and "6" use the silver, gold and platinum icons. setBounds is required because
            // setCompoundDrawables draws with whatever bounds the drawable already has.
            if (data.getUserLevel() != null) {

                switch (data.getUserLevel()) {

                    case "1"://普通会员
                        Drawable img_putongvip_icon = ColorUtils.getDrawable(getResources(), R.mipmap.v4_regular_members);
                        img_putongvip_icon.setBounds(0, 0, img_putongvip_icon.getMinimumWidth(), img_putongvip_icon.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_putongvip_icon, null, null, null);
                        break;
                    case "2"://普通会员
                        Drawable img_putongvip_icon1 = ColorUtils.getDrawable(getResources(), R.mipmap.v4_regular_members);
                        img_putongvip_icon1.setBounds(0, 0, img_putongvip_icon1.getMinimumWidth(), img_putongvip_icon1.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_putongvip_icon1, null, null, null);
                        break;
                    case "3"://普通会员
                        Drawable img_putongvip_icon2 = ColorUtils.getDrawable(getResources(), R.mipmap.v4_regular_members);
                        img_putongvip_icon2.setBounds(0, 0, img_putongvip_icon2.getMinimumWidth(), img_putongvip_icon2.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_putongvip_icon2, null, null, null);
                        break;
                    case "4"://白银vip
                        Drawable img_bainegvip_icon = ColorUtils.getDrawable(getResources(), R.mipmap.v4_silver_member);
                        img_bainegvip_icon.setBounds(0, 0, img_bainegvip_icon.getMinimumWidth(), img_bainegvip_icon.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_bainegvip_icon, null, null, null);
                        break;
                    case "5"://黄金vip
                        Drawable img_jinguanvip_icon = ColorUtils.getDrawable(getResources(), R.mipmap.v4_gold_members);
                        img_jinguanvip_icon.setBounds(0, 0, img_jinguanvip_icon.getMinimumWidth(), img_jinguanvip_icon.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_jinguanvip_icon, null, null, null);
                        break;
                    case "6"://铂金vip
                        Drawable img_bajinvip_icon = ColorUtils.getDrawable(getResources(), R.mipmap.v4_platinum_members);
                        img_bajinvip_icon.setBounds(0, 0, img_bajinvip_icon.getMinimumWidth(), img_bajinvip_icon.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_bajinvip_icon, null, null, null);
                        break;
                    default://普通会员
                        Drawable img_putongvip_icon3 = ColorUtils.getDrawable(getResources(), R.mipmap.v4_regular_members);
                        img_putongvip_icon3.setBounds(0, 0, img_putongvip_icon3.getMinimumWidth(), img_putongvip_icon3.getMinimumHeight());
                        ((TextView) getView(R.id.activity_my_account_head_main_userLv)).setCompoundDrawables(img_putongvip_icon3, null, null, null);
                        break;

                }
            }
        } else {
            // The level view is only hidden here. It becomes visible again through the scroll
            // listener, or through the check below when a logged-in user is at the top.
            getView(R.id.activity_my_account_head_main_userLv).setVisibility(View.GONE);
            ((TextView) getView(R.id.activity_my_account_head_main_userName)).setText("登录/注册");
        }

        //等级tip
        if (Session.getInstance().isLogin() && data != null && null != data.getUserGradeInfo() && 1 == data.getUserGradeInfo().getIsShowNewGradeRuleTip()) {

            nextGradeTipView.setVisibility(View.VISIBLE);
            nextGradeTipView.setText(data.getUserGradeInfo().getNextGradeTip());
            gradeTipLayout.setVisibility(View.VISIBLE);
            gradeTipText.setText(data.getUserGradeInfo().getAmountCostShowText());

        } else {
            nextGradeTipView.setVisibility(View.GONE);
            gradeTipLayout.setVisibility(View.INVISIBLE);
        }

        // 未滚动时，按登录状态显示签到栏目
        if (scrollView.getScrollY() <= 1) {
            // Applies only when the page is at the top or within 1px of it. While the page is
            // scrolled, the scroll listener controls the visibility of these two views.
            if (Session.getInstance().isLogin()) {
                signView.setVisibility(View.VISIBLE);
                userLevelView.setVisibility(View.VISIBLE);
            } else {
                signView.setVisibility(View.GONE);
                userLevelView.setVisibility(View.GONE);
            }
        }

        //签到模块
        if (Session.getInstance().isLogin() && data != null && data.getCheckInfo() != null) {

            // The check-in info is kept as the tag for onClick, which opens its check-in URL.
            getView(R.id.activity_my_account_head_main_sign).setBackgroundResource(R.drawable.v4_shape_account_sign_90);
            getView(R.id.activity_my_account_head_main_sign).setTag(data.getCheckInfo());
            if (data.getCheckInfo().isCheckIn()) {

                // This branch runs right after the user tapped sign-in, once the server reports a
                // check-in. The check-in text is shown at once in the narrow style, and 1.5s later
                // showNicknameWithSuffix shrinks the button to the indent text. The flag is
                // cleared first, so later loads take the plain branch.
                if(checkInClicked){

                    checkInClicked=false;

                    // A Handler built with no arguments uses the current thread's Looper, so this
                    // code must run on a thread that has one.
                    Handler mHandler = new Handler() {
                    };
                    mHandler.postDelayed(new Runnable() {
                        public void run() {
                            showNicknameWithSuffix(data.getCheckInfo().getCheckInText(),data.getCheckInfo().getIndentText());
                        }
                    }, 1500);

                    signView.setBackgroundResource(R.drawable.v4_shape_account_sign_30);
                    signView.setText(data.getCheckInfo().getCheckInText());
                    signView.setCompoundDrawables(null, null, null, null);
                    signView.setPadding(DensityHelper.getInstance(mActivity).toPx(11), DensityHelper.getInstance(mActivity).toPx(9),
                            DensityHelper.getInstance(mActivity).toPx(11), DensityHelper.getInstance(mActivity).toPx(9));
                }
                else {

                    // Already checked in without a fresh tap: the button shows the indent text if
                    // it has any characters, otherwise the fixed "已签到" label.
                    if (data.getCheckInfo().getIndentText()!=null&&!data.getCheckInfo().getIndentText().isEmpty()){

                        signView.setText(data.getCheckInfo().getIndentText());

                    }
                    else {

                        signView.setText("已签到");
                    }
                    signView.setCompoundDrawables(null, null, null, null);
                    signView.setPadding(DensityHelper.getInstance(mActivity).toPx(11), DensityHelper.getInstance(mActivity).toPx(9),
                            DensityHelper.getInstance(mActivity).toPx(11), DensityHelper.getInstance(mActivity).toPx(9));
                    signView.setClickable(true);
                    signView.setBackgroundResource(R.drawable.v4_shape_account_sign_30);
                }

            } else {

                // Not yet checked in: the button shows the server's text, wraps its content, and
                // gets a date icon on the left and an arrow on the right. checkInClicked is
                // cleared, so a tap that did not lead to a check-in does not trigger the animation
                // later.
                if(data.getCheckInfo()!=null){

                    signView.setText(data.getCheckInfo().getCheckInText());

                }
                else {

                    signView.setText("签到送好礼");
                }
                signView.setClickable(true);
                ViewGroup.LayoutParams layoutParams = signView.getLayoutParams();
                layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                signView.setLayoutParams(layoutParams);
                Drawable img_date = ColorUtils.getDrawable(getResources(), R.mipmap.v4_date);
                Drawable img_arrowr_green = ColorUtils.getDrawable(getResources(), R.mipmap.v4_arrow_green);
                img_date.setBounds(0, 0, img_date.getMinimumWidth(), img_date.getMinimumHeight());
                img_arrowr_green.setBounds(0, 0, img_arrowr_green.getMinimumWidth(), img_arrowr_green.getMinimumHeight());
                signView.setCompoundDrawables(img_date, null, img_arrowr_green, null);
                signView.setPadding(DensityHelper.getInstance(mActivity).toPx(5), DensityHelper.getInstance(mActivity).toPx(5),
                        DensityHelper.getInstance(mActivity).toPx(7), DensityHelper.getInstance(mActivity).toPx(5));
                // The compound drawable padding is in raw pixels, unlike the converted padding
                // above.
                signView.setCompoundDrawablePadding(6);
                checkInClicked=false;
            }
        } else {
            // Hidden when logged out or when no check-in info came back.
            getView(R.id.activity_my_account_head_main_sign).setVisibility(View.GONE);
        }

        //如果滚动过程中修改数据，则滚动到最顶部
        if (scrollView.getScrollY() > 0) {
            // The same posted jump to the top as in refreshHeader, run again after binding for a
            // page that was scrolled when the data arrived.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                }
            });
        }
    }

    /**
     * 绑定图标
     *
     * @param data 图标集合
     */
    private void bindIcons(ArrayList<EAccountIcon> data) {
        // A null list keeps the current adapter and icons.
        if (data == null) return; // 如果为空，暂未处理

        // bindIcons runs on every load, so the divider is added only when none is present.
        // Otherwise each load would add another one.
        if (iconRecyclerView.getItemDecorationCount() == 0)
            iconRecyclerView.addItemDecoration(new DividerItemDecoration(mActivity, LinearLayoutManager.VERTICAL));
        // A new adapter is set on each load. Each item's tag holds its icon, which
        // IconClickListener reads.
        iconRecyclerView.setAdapter(new CommonAdapter<EAccountIcon>(mActivity,
                R.layout.v4_item_account_content, data) {
            @Override
            public void convert(ViewHolder holder, EAccountIcon eAccountIcon) {
                holder.setText(R.id.v4_item_account_text, eAccountIcon.getIconName());
                holder.setTag(R.id.v4_item_account_item, eAccountIcon);
                ((SimpleDraweeView) holder.getView(R.id.v4_item_account_icon)).setImageURI(eAccountIcon.getIconUrl());
                // 按链接类型处理角标
                switch (eAccountIcon.getLinkType()) {
                    // Link type 11 keeps its badge view in pointBadgeView so message events can
                    // toggle it. Type 19 shows the coupon count from userInfo when it is above 0.
                    case 11: //在线客服
                        pointBadgeView = holder.getView(R.id.v4_item_account_point);
                        updatePointBadge();
                        break;
                    case 19://优惠券
                        if (userInfo != null && userInfo.getCouponCount() > 0) {
                            holder.setVisible(R.id.v4_item_account_num, true);
                            holder.setText(R.id.v4_item_account_num, userInfo.getCouponCount() + "");
                        }
                        break;

                }
                holder.setOnClickListener(R.id.v4_item_account_item, new IconClickListener());
            }
        });
    }

    /**
     * 绑定顶部的订单状态提示
     *
     * @param data 后台返回的订单信息
     */
    private void bindOrderTips(EOrderTips data) {
        // Each badge shows only for a positive count. When logged out or without data, all three
        // are hidden.
        if (Session.getInstance().isLogin()) {
            if (data != null && data.getOrderTips() != null) {

                if (data.getOrderTips().getNoPayCount() > 0) {

                    getView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.VISIBLE);
                    ((TextView) getView(R.id.activity_my_account_head_main_daizhifu_num)).setText(data.getOrderTips().getNoPayCount() + "");
                } else {
                    getView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.GONE);
                }

                if (data.getOrderTips().getReceivingCount() > 0) {

                    getView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.VISIBLE);
                    ((TextView) getView(R.id.activity_my_account_head_main_daishouhuo_num)).setText(data.getOrderTips().getReceivingCount() + "");
                } else {
                    getView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.GONE);
                }

                if (data.getOrderTips().getCommentCount() > 0) {
                    getView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.VISIBLE);
                    ((TextView) getView(R.id.activity_my_account_head_main_pingjia_num)).setText(data.getOrderTips().getCommentCount() + "");
                } else {
                    getView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.GONE);
                }
            } else {
                getView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.GONE);
                getView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.GONE);
                getView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.GONE);
            }
        } else {
            getView(R.id.activity_my_account_head_main_daizhifu_num).setVisibility(View.GONE);
            getView(R.id.activity_my_account_head_main_daishouhuo_num).setVisibility(View.GONE);
            getView(R.id.activity_my_account_head_main_pingjia_num).setVisibility(View.GONE);
        }
    }

    /**
     * 异步获取头部背景：大图设为背景图，小图作为滚动后的头部背景
     *
     * @param urlBig   大图URL
     * @param urlSmall 小图URL
     */
    private void loadHeaderImages(String urlBig, String urlSmall) {
        // The large image goes straight onto backgroundImage. Failures are ignored and leave the
        // previous image.
        OkHttpUtils
                .get()
                .url(urlBig)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        applyBitmap(response, id);
                    }

                    private void applyBitmap(Bitmap response, int id) {
                        backgroundImage.setImageBitmap(response);
                    }
                });
        OkHttpUtils
                .get()
                .url(urlSmall)
                .build()
                .execute(new BitmapCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(Bitmap response, int id) {
                        applyBitmap(response, id);
                    }

                    private void applyBitmap(Bitmap response, int id) {
                        // The small image is kept only while the fragment is visible. The scroll
                        // listener applies it when the header collapses, not this callback.
                        if (isVisible()) {
                            headerBackground = new BitmapDrawable(getResources(), response);
                        }
                    }
                });
    }

    /**
     * 消息监听器，当有消息的时候头部的消息图标变化
     *
     */
    @Override
    public void onMessageUpdated() {
        // Applies the same message-icon rule as refreshHeader, then updates the IM badge.
        if (Session.getInstance().isLogin() && MainActivity.getSystemMsgCount(Session.getInstance().getApplicationContext()) > 0)
            ((ImageView) getView(R.id.activity_my_account_head_set_news_btn)).setImageResource(R.mipmap.v4_message_prompt);
        else
            ((ImageView) getView(R.id.activity_my_account_head_set_news_btn)).setImageResource(R.mipmap.v4_message);
        updatePointBadge();
    }




    /**
     * 绑定ui中的各种按钮
     */
    @Override
    public void onClick(View view) {
        // Every view id except settings, the U-coin balance and the bottom banner needs a login. A
        // logged-out tap on any other view opens the login screen and ends here.
        if (isLoginRequired(view) && !Session.getInstance().isLogin()) {
            startActivity(new Intent(mActivity, UILogin.class));
            return;
        }
        switch (view.getId()) {
            case R.id.activity_my_account_balance:
                EPlusTracker.trackAndSend(EPlusTracker.createGiftCardEvent("ygm.giftcard.cardbalance.add.click", "1"));
                // The card bag opens only after user info has supplied a non-empty card-bag URL.
                // Earlier taps are tracked but do nothing else.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getMyCardBagUrl())) {
                    Intent intent = new Intent(mActivity, MyCardBagActivity.class);
                    intent.putExtra("MyCardBagUrl", userInfo.getMyCardBagUrl());
                    startActivity(intent);
                }
                break;
            // Not behind the login gate. The U-coin list page opens only when userInfo supplies
            // its URL.
            case R.id.activity_my_account_UB:
                EPlus ePlus = EPlusTracker.createUserCenterEvent("ygm.usercenter.ublance.click");
                ePlus.setYgm_action_type("1");
                EPlusTracker.trackAndSend(ePlus);
                if (userInfo != null && !TextUtils.isEmpty(userInfo.getUBListUrl()))
                    X5WebViewActivity.open(mActivity, userInfo.getUBListUrl());
                break;
            //充值链接
            case R.id.activity_my_account_balance_now:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.recharge").setYgm_action_type("1"));
                // The tag is the recharge URL set in bindUserInfo, and LinkNavigator chooses the
                // page from it.
                LinkNavigator.startPageByUrlType(mActivity, (String) view.getTag());
                break;
            case R.id.activity_my_account_head_main_daizhifu:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.order.nopay").setYgm_action_type("1"));
                // The second argument is the order list's tab: 1, 2, 3 and 0 go with the nopay,
                // receiving, comment and all tracking events.
                OrderListActivity.openOrderList(mActivity, 1);
                break;
            case R.id.activity_my_account_head_main_daishouhuo:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.order.receiving").setYgm_action_type("1"));
                OrderListActivity.openOrderList(mActivity, 2);
                break;
            case R.id.activity_my_account_head_main_pingjia:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.order.comment").setYgm_action_type("1"));
                // A tap on review tracks two events, the order-comment one and a
                // "ygm.usercenter.ub" one, before opening tab 3.
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.ub").setYgm_action_type("1"));
                OrderListActivity.openOrderList(mActivity, 3);
                break;
            case R.id.activity_my_account_head_main_zaixiantuihuanhuo:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.return").setYgm_action_type("1"));
                // The exchange list opens only after the exchange clause has been agreed.
                // Otherwise the clause screen comes first.
                if (PrefsHelper.isExchangeClauseAgreed(mActivity.getApplicationContext())) {
                    Redirect(UIExchangeListPager.class);
                } else
                    Redirect(UIExchangeClause.class);
                break;
            case R.id.activity_my_account_head_main_quanbudingdan:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.order.all").setYgm_action_type("1"));
                OrderListActivity.openOrderList(mActivity, 0);
                break;
            case R.id.activity_my_account_head_main_end_ad: // 底部广告
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.btmad").setYgm_action_type("1"));
                // The banner's tag comes from bindUserInfo, and the banner is visible only when
                // that tag was set.
                handleIconLink((EAccountIcon) view.getTag());
                break;
            case R.id.activity_my_account_head_set_btn:
                startActivity(new Intent(mActivity, UIAccount_More.class));
                break;
            case R.id.activity_my_account_head_set_news_btn:
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.message").setYgm_action_type("1"));
                startActivity(new Intent(mActivity, MsgListActivity.class));
                break;
            case R.id.activity_my_account_head_main_user_hd:
                //打开用户信息
                if (userBaseInfo == null || userInfo == null || userInfo.getMobAppUploadHeadFileUrl() == null)
                    break;
                // Needs loaded user info with an upload URL. The account-info screen receives both
                // the base info and that URL.
                Intent mIntent = new Intent();
                mIntent.putExtra("baseuserinfo", userBaseInfo);
                mIntent.putExtra("uploadurl", userInfo.getMobAppUploadHeadFileUrl());
                mIntent.setClass(mActivity, UIAccountInfo.class);
                startActivity(mIntent);
                break;
            case R.id.activity_my_account_head_main_sign: /// 签到
                // The tag is set by bindUserInfo. A null tag, meaning no check-in info has loaded
                // yet, ends the click without tracking.
                ECheckInfo checkInfo = (ECheckInfo) view.getTag();
                if (checkInfo == null) return;
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.checkin").setYgm_action_type("1"));
                if (!checkInfo.isCheckIn()) {

                    // Marks that the next bind after the web check-in should play the sign-in
                    // animation. Both branches open the same check-in URL.
                    checkInClicked = true;
                    X5WebViewActivity.open(mActivity, checkInfo.getCheckInUrl());
                } else {
                    X5WebViewActivity.open(mActivity, checkInfo.getCheckInUrl());
                }
                break;
            case R.id.activity_my_account_head_main_userLv:
                if (null != userInfo && null != userInfo.getUserGradeInfo()) {
                    // Shows the grade-rules text in a dialog with a single confirm button.
                    new InformingBuilder(mActivity).setType(1).setConfirmText(getResources().getString(
                            R.string.coupon_iknow)).setTitle(
                            getResources().getString(R.string.userinfo_level_explain)).setContent(
                            userInfo.getUserGradeInfo().getGradeRulesShowText()).create().show();
                }
                break;
            case R.id.allgrade_tips_layout:
                // Opens the order-history page only if user info supplied its URL.
                if (null != userInfo && null != userInfo.getUserGradeInfo() && !TextUtils.isEmpty(userInfo.getUserGradeInfo().getUserHistoryOrderDetailUrl())) {
                    X5WebViewActivity.open(mActivity, userInfo.getUserGradeInfo().getUserHistoryOrderDetailUrl());
                }

                break;
        }
    }

    /**
     * 确认View对应的功能是否需要登录再使用
     *
     * @param view 是否为需要登陆的View
     * @return 如果为true 需要登录
     */
    private boolean isLoginRequired(View view) {
        // Only these three ids skip the login gate. Every other id returns true, so a newly added
        // clickable view requires login unless it is listed here.
        if (view.getId() == R.id.activity_my_account_head_set_btn) {
            return false;
        }
        if (view.getId() == R.id.activity_my_account_UB) {
            return false;
        }
        if (view.getId() == R.id.activity_my_account_head_main_end_ad) {
            return false;
        }

        return true;
    }

    /**
     * 设置卡包余额和悠币的文字，数值部分使用单独的样式
     *
     * @param giftCardBalance 卡包余额
     * @param couponCount     优惠券数量
     * @param ubAmount        悠币
     */
    private void setBalanceTexts(String giftCardBalance, String couponCount, String ubAmount) {
        // A null value leaves both texts unchanged. The logged-out state passes "-" instead of
        // null.
        if (giftCardBalance == null || couponCount == null || ubAmount == null) return;
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        //  卡包余额拼接
        ssb.append(giftCardBalance + "\n" + "卡包余额"); // 拼接
        // The last two characters of the balance get the MyAccountSpannedTextEx style and the rest
        // the main style. Example: "128.50" gives "128." in the main style and "50" in the second
        // style. A balance of one or two characters, such as "-", gets the main style throughout.
        if (giftCardBalance.length() > 2) {
            // 样式
            ssb.setSpan(new TextAppearanceSpan(mActivity, R.style.MyAccountSpannedText), 0, giftCardBalance.length() - 2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ssb.setSpan(new TextAppearanceSpan(mActivity, R.style.MyAccountSpannedTextEx), giftCardBalance.length() - 2, giftCardBalance.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) getView(R.id.activity_my_account_balance)).setText(ssb);
        } else {
            ssb.setSpan(new TextAppearanceSpan(mActivity, R.style.MyAccountSpannedText), 0, giftCardBalance.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            ((TextView) getView(R.id.activity_my_account_balance)).setText(ssb);
        }

        SpannableStringBuilder ssbUb = new SpannableStringBuilder();
        ssbUb.append(ubAmount + "\n" + "悠币"); // 拼接
        // The U-coin number gets the main style, and the label after the line break keeps the
        // view's default style.
        ssbUb.setSpan(new TextAppearanceSpan(mActivity, R.style.MyAccountSpannedText), 0, ubAmount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((TextView) getView(R.id.activity_my_account_UB)).setText(ssbUb);
    }

    /**
     * Attached to each grid item in bindIcons. The item's tag is its icon, so an item without a
     * tag ignores clicks.
     */
    public class IconClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            if(view.getTag()!=null){
                TimeLogger.logTagged(logTag,"item被点击---------------------------");
                // Navigation runs before tracking. The event carries the icon id as its tag and
                // the icon name as its group.
                handleIconLink((EAccountIcon) view.getTag());
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.navicon.click")
                        .setYgm_action_type("1")
                        .setYgm_action_tag(((EAccountIcon) view.getTag()).getIconId())
                        .setYgm_action_group(((EAccountIcon) view.getTag()).getIconName())
                );
            }
        }
    }


    /**
     * 底部栏目的item点击分用，汇总
     *
     * @param icon 被点击的图标数据
     */
    private void handleIconLink(EAccountIcon icon) {
        // Dispatches on the icon's link type and reads linkCode or linkUrl as each type needs. A
        // type without a case reaches the default, which offers an app update.
        switch (icon.getLinkType()) {
            case 0:
                break;
            case 1: //商品详情
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(1, icon.getIconId()).setPrimaryExt(0, "page.usercenter");
                UIGoodDetailsFour.launch(mActivity, icon.getLinkCode());
                break;
            case 2://商品分类
                CategoryResultAndSearchResultActivity.startWithCategory(mActivity, icon.getLinkCode());

                // Category navigation also logs a commodity-list view with the home page as its
                // referrer.
                EPlus plus = EPlusTracker.createCommodityListEvent("ygm.commditylist.view").setYgm_action_referrer("ygm.home.view").setYgm_action_type("0");
                plus.setReferrer("ygm.home.view");
                EPlusTracker.trackAndSend(plus);
                break;
            case 3://H5
                // A URL containing "isneedLogin" needs a logged-in user. Otherwise the login
                // screen opens instead of the page. Case 30 applies the same rule to Weex pages.
                if (icon.getLinkUrl().indexOf("isneedLogin") > -1 && !Session.getInstance().isLogin()) {
                    Redirect(UILogin.class);
                    return;
                }
                X5WebViewActivity.open(mActivity, icon.getLinkUrl());
                break;
            case 4://首页搜索
                BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "adword").setSecondaryExt(9, icon.getLinkCode());
                CategoryResultAndSearchResultActivity.startWithKeyword(mActivity, icon.getLinkCode());
                break;
            case 5: // 卡券/订单
                String couponOrOrderString = icon.getLinkUrl();
                if (couponOrOrderString == null) break;
                boolean couponFlag, orderFlag;
                // A URL containing both markers opens the coupon list. A URL containing neither
                // does nothing.
                couponFlag = couponOrOrderString.indexOf("couponlist") > -1;
                orderFlag = couponOrOrderString.indexOf("orderlist") > -1;
                if (couponFlag || orderFlag) {
                    if (Session.getInstance().isLogin()) {
                        if (couponFlag) {
                            CouponList4AllActivity.launch(mActivity, 0);
                        } else
                            OrderListActivity.openOrderList(mActivity, 0);
                    } else {
                        Intent intent = new Intent(mActivity, UILogin.class);
                        mActivity.startActivity(intent);
                    }
                    break;
                }
                break;
            case 19://优惠券
                // Cases 19, 8, 9, 12 and 20 check login themselves. When logged out, each opens
                // the login screen, some through startActivity and others through Redirect.
                if (!Session.getInstance().isLogin()) {
                    Intent intent = new Intent(mActivity, UILogin.class);
                    mActivity.startActivity(intent);
                } else {
                    CouponList4AllActivity.launch(mActivity, 0);
                }
                break;
            case 6://升级
                // Kept in the field so that onRequestPermissionsResult can start the update after
                // a permission prompt.
                updateChecker = new UpdateManager(mActivity);
                updateChecker.checkUpdate();
                break;
            case 8://收货地址
                if (!Session.getInstance().isLogin()) {
                    Redirect(UILogin.class);
                    return;
                }
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.deliveryaddress").setYgm_action_type("1"));
                Intent intent = new Intent();
                intent.setClass(mActivity, UISettlementAddress.class);
                intent.putExtra("IsAddressManager", true);
                startActivity(intent);
                break;
            case 9:  //充值卡
                if (Session.getInstance().isLogin()) {
                    EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.rechargecard").setYgm_action_type("1"));
                    Intent intent2 = new Intent();
                    // The card description URL is added only after user info has loaded; the
                    // recharge screen opens either way.
                    if (userInfo != null)
                        intent2.putExtra("CardDesc", userInfo.getCardRechargeDescUrl());
                    intent2.setClass(mActivity, UIRecharge.class);
                    startActivity(intent2);
                } else {
                    Redirect(UILogin.class);
                }
                break;
            case 10:// 帮助= faq
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.faq").setYgm_action_type("1"));
                Redirect(UIAccountFAQ.class);
                break;
            case 11://在线客服
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.onlinecs").setYgm_action_type("1"));
                startActivity(new Intent(mActivity, CustomService.class));
                // Opening customer service marks IM messages as read and hides the badge at once.
                MainActivity.markImRead(mActivity);
                updatePointBadge();
                break;
            case 12: //全部订单
                if (Session.getInstance().isLogin()) {
                    EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.orderlist.view").setYgm_action_type("0"));
                    OrderListActivity.openOrderList(mActivity, 0);
                } else {
                    Redirect(UILogin.class);
                }
                break;
            case 13: // 客服电话
                EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.servicetel").setYgm_action_type("1"));
                callServiceHotline();
                break;
            case 14: // 通知主页面切换标签
                // Cases 14, 17 and 18 broadcast "change_activity" with ActivityCode 0, 3 and 4
                // respectively, and with IsFromMain set to true.
                Intent intentCoupon = new Intent("change_activity");
                Bundle bundle1 = new Bundle();
                bundle1.putInt("ActivityCode", 0);
                bundle1.putBoolean("IsFromMain", true);
                intentCoupon.putExtras(bundle1);
                //传递broadcast
                mActivity.sendBroadcast(intentCoupon);
                break;
            case 15://登录
                Redirect(UILogin.class);
                break;
            case 16:  //注册
                Redirect(UIRegister.class);
                break;
            case 17:// 通知主页面切换标签
                Intent intentMessage = new Intent("change_activity");
                Bundle bundle4 = new Bundle();
                bundle4.putInt("ActivityCode", 3);
                bundle4.putBoolean("IsFromMain", true);
                intentMessage.putExtras(bundle4);
                //传递broadcast
                mActivity.sendBroadcast(intentMessage);
                break;
            case 18: // 通知主页面切换标签
                Intent intentCart = new Intent("change_activity");
                Bundle bundle2 = new Bundle();
                bundle2.putInt("ActivityCode", 4);
                bundle2.putBoolean("IsFromMain", true);
                intentCart.putExtras(bundle2);
                //传递broadcast
                mActivity.sendBroadcast(intentCart);
                break;
            case 20: //收藏列表
                if (Session.getInstance().isLogin()) {
                    startActivity(new Intent(mActivity, FavoriteActivity.class));
                } else {
                    Redirect(UILogin.class);
                }
                break;
            case 30:  // Weex页面
                String linkUrl=icon.getLinkUrl();
                if(linkUrl.indexOf("isneedLogin") > -1&&!Session.getInstance().isLogin()){
                    Redirect(UILogin.class);
                    return;
                }
                WeexBlockModelPage.start(mActivity, linkUrl, null);
                break;
            default: //不兼容的功能
                // An unknown link type shows an update prompt. Confirming runs the same update
                // check as type 6, and cancelling does nothing.
                DialogUtils.showConfirmDialogCancelable(mActivity, "更新提示", "您当前使用的客户端版本暂不支持该功能，请及时更新最新版客户端。", "立即更新", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        updateChecker = new UpdateManager(mActivity);
                        updateChecker.checkUpdate();
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
                break;

        }
    }

    /**
     * 拨打客服电话
     */
    private void callServiceHotline() {
        // Confirm opens the dialer with the number filled in, since ACTION_DIAL does not place the
        // call itself. Cancel does nothing.
        DialogFactory.getInstance().showDialog(mActivity,
                getString(R.string.dialog_tips),
                getString(R.string.dialog_tip_phone),
                "拨打", null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The alert is dismissed before the dialer starts. Any exception, such as
                        // no app handling ACTION_DIAL, is swallowed, and the tap then has no
                        // visible effect.
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            DialogFactory.getInstance().dismissAlert();
                            startActivity(intent);
                        } catch (Exception ex) {
                        }
                    }
                }, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
    }


    /**
     * Called 1.5s after a fresh check-in. It sets the button to appendix, then shrinks its width
     * over 500ms by the measured width of the check-in text from index appendix.length() + 1
     * onward, plus 10px. Example: a check-in text of 8 characters and an appendix of 3 measure the
     * last 4 characters. Nothing happens when appendix is null or is not shorter.
     */
    public void showNicknameWithSuffix(String nickname, String appendix) {
        // 签到文字比附加文字长时才做宽度收缩动画
        if (appendix == null || nickname.length() <= appendix.length()) return;
        signView.setText(appendix);
        String reduced = nickname.substring(appendix.length() + 1, nickname.length());
        final float textSize = signView.getPaint().measureText(reduced);
        final ViewGroup.LayoutParams params = signView.getLayoutParams();
        // fromWidth is the current laid-out width, so the view must already be measured. The
        // layout params width is then set in pixels on each frame.
        final float fromWidth = (float) signView.getWidth();
        final float toWidth = signView.getWidth() - textSize - 10;

        com.nineoldandroids.animation.ValueAnimator anim = com.nineoldandroids.animation.ValueAnimator.ofFloat(0.0F, 1.0F).setDuration(500L);

         anim.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                float animatedValue = (float) animation.getAnimatedValue();
                params.width = (int) (fromWidth - (fromWidth - toWidth) * animatedValue);
                signView.setLayoutParams(params);
            }
        });
        anim.start();
    }

    /**
     * 在重新切换回来时，会需要onResume方法流程（不存在是第一次启动了）
     *
     * @param hidden true fragment 处于hidden 不处于活动状态
     *               false fragment 处于活动状态
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        // Hiding unregisters the receiver. Showing again repeats onResume's steps without the tab
        // check and without applyPendingBundle, including the resumeCount increment, so the
        // first-display pivot setup can also happen here.
        super.onHiddenChanged(hidden);
        if (hidden && messageReceiver != null) {
            Session.getInstance().unregisterReceiver(messageReceiver);
            messageReceiver = null;
        }

        if(!hidden){
            IntentFilter filter = new IntentFilter();      //获取本地消息、数据更新广播
            filter.addAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
            messageReceiver = new MsgUpdatedReceiver(this);
            Session.getInstance().registerReceiver(messageReceiver, filter);
            EPlusTracker.trackAndSend(EPlusTracker.createUserCenterEvent("ygm.usercenter.view")
                    .setYgm_action_type("0"));
            resumeCount++;
            refreshHeader();
            loadData();
            updatePointBadge();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Runs for every request code. If an update check was started, startUpdate is called
        // without this method looking at the code or the grant results.
        if(updateChecker != null)
            updateChecker.startUpdate(mActivity);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 图标区的分割线
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {


        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        private final Paint dividerPaint;
        private int orientation;


        public DividerItemDecoration(Context context, int orientation) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            a.recycle();
            setOrientation(orientation);
            // Dividers are drawn as filled 1px rectangles in the v4_base_line colour through this
            // paint.
            dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            dividerPaint.setColor(ColorUtils.getColor(mActivity.getResources(), R.color.v4_base_line));
            dividerPaint.setStyle(Paint.Style.FILL);
        }

        public void setOrientation(int orientation) {
            // Only the two LinearLayoutManager orientations are accepted; any other value throws.
            if (orientation != LinearLayoutManager.HORIZONTAL && orientation != LinearLayoutManager.VERTICAL) {
                throw new IllegalArgumentException("invalid orientation");
            }
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {

            // bindIcons passes VERTICAL, so drawVertical is the pass this screen uses.
            if (orientation == LinearLayoutManager.VERTICAL) {
                drawVertical(c, parent);
            } else {
                drawHorizontal(c, parent);
            }
        }

        public void drawVertical(Canvas c, RecyclerView parent) {
            final int left = parent.getPaddingLeft();
            final int right = parent.getWidth() - parent.getPaddingRight();

            final int childCount = parent.getChildCount();
            // In the 4-column grid the last four attached children get no line, so a full final
            // row has no divider under it. Each line is 1px tall, sits at the child's bottom plus
            // its margin, and is inset 32px from both padded edges.
            for (int i = 0; i < childCount - 4; i++) {    // 最后四个条目不画分割线
                final View child = parent.getChildAt(i);
                RecyclerView v = new RecyclerView(parent.getContext());
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int top = child.getBottom() + params.bottomMargin;
                if (dividerPaint != null) {
                    c.drawRect(left + 32, top, right - 32, top + 1, dividerPaint);
                }
            }
        }

        public void drawHorizontal(Canvas c, RecyclerView parent) {
            final int top = parent.getPaddingTop();
            final int bottom = parent.getHeight() - parent.getPaddingBottom();

            final int childCount = parent.getChildCount();
            // The horizontal pass uses the same rule of skipping the last four children and starts
            // each line at the child's right edge plus its margin.
            for (int i = 0; i < childCount - 4; i++) {
                final View child = parent.getChildAt(i);
                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                final int left = child.getRight() + params.rightMargin;
                if (dividerPaint != null) {
                    c.drawRect(left + 32, top, top + 1, bottom -2, dividerPaint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Reserves 1px below each item, or to its right in horizontal mode, for the 1px lines.
            if (orientation == LinearLayoutManager.VERTICAL) {
                outRect.set(0, 0, 0, 1);
            } else {
                outRect.set(0, 0, 1, 0);
            }
        }
    }
}
