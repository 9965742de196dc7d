/*
 * Runs the app's main screen, where a bottom tab bar drives switchTab. switchTab hides the current
 * content fragment and shows or creates the one for index 0–4, tagging each fragment with its
 * index string so it can be found again later. onCreate sets up the window and receivers, removes
 * fragments the system restored, and opens the home tab. It then either handles a launch URI held
 * in Session or runs the city-selection and start-ad flow. Other screens change tabs through a
 * "change_activity" broadcast kept in pendingBundle, or through switchTabFromActivity. Message
 * badge counts live in the "account_indicate" preferences, and refreshNewsBadge pushes them to tab
 * 4.
 */
package com.norterix.app.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.easemob.chat.EMChatManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.UISelectSites;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.cart.CartFragment;
import com.norterix.app.fragment.BottomTabFragment;
import com.norterix.app.fragment.CardBagFragment;
import com.norterix.app.fragment.GoodsCategoryFragment;
import com.norterix.app.fragment.HomeFragment;
import com.norterix.app.fragment.MyAccountFragment;
import com.norterix.app.fragment.SearchFragment;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.login.UIStartAD;
import com.norterix.app.recievers.BottomNewsUpdateReceiver;
import com.norterix.entity.ConfigPrefs;
import com.norterix.entity.Enums;
import com.norterix.entity.Session;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.EPlus;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.update.UpdateManager;
import com.norterix.utils.CartUtils;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.DialogFactory;

import org.json.JSONObject;

/**
 * 主界面
 */

public class MainActivity extends BaseFragmentActivity {
    /**
     * Time in milliseconds of the last back press on the home tab. A second press within 2000 ms
     * of it exits the app.
     */
    private long lastBackPressTime;

    private FragmentManager fragmentManager;
    /**
     * Index of the visible tab, or -1 before the first switchTab. It doubles as the tag used to
     * find the fragment to hide, because fragments are added with their index as tag.
     */
    public int currentIndex = -1;

    /**
     * Cached content fragments, one per tab, except tab 2, which has two candidates sharing tag
     * "2": tab2Fragment when the bar item has no URL, webFragment when it has one. A null field
     * means switchTab creates a new fragment.
     */
    HomeFragment homeFragment;
    GoodsCategoryFragment tab1Fragment;
    SearchFragment tab2Fragment;
    CardBagFragment webFragment;
    CartFragment cartFragment;
    MyAccountFragment accountFragment;
    BottomNewsUpdateReceiver newsUpdateReceiver;

    private View topMarginView;

    private String selectedCityName;
    /**
     * Extras of the latest "change_activity" broadcast. They are held until applyPendingBundle
     * consumes and clears them.
     */
    private Bundle pendingBundle;

    /**
     * Started with checkUpdate in onCreate, and told to startUpdate on every permission result.
     */
    private UpdateManager permissionHelper;
    /**
     * One receiver registered in onCreate for two actions. It only records data and never switches
     * tabs itself: "change_activity" extras go to pendingBundle, and "change_city" stores the
     * selected location name.
     */
    private BroadcastReceiver changeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("change_activity")) {
                pendingBundle = intent.getExtras();
            } else if ("change_city".equals(action)) {
                selectedCityName = intent.getStringExtra("SELECTED_LOCATION_NAMES");
            }
        }
    };

    @Override
    protected int getLayoutResId() {
        // The layout is set explicitly with setContentView(R.layout.main) in onCreate, so no
        // resource id is given here.
        return 0;
    }

    /**
     * Marker annotation for the visibility parameter of setTopMarginStyle. It declares no members.
     */
    public @interface Visibility {
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Returning false suppresses the options menu whenever it would open.
        return false;
    }

    /**
     * Broadcasts a request for tab 3 (cart), then starts this activity. The broadcast only reaches
     * an instance whose receiver is already registered, and even then the tab changes only when
     * applyPendingBundle is later called with that instance.
     */
    public static void launch(Context pFromActivity) {
        Intent intent = new Intent("change_activity");
        Bundle b = new Bundle();
        b.putInt("ActivityCode", 3);
        b.putBoolean("IsFromMain", false);
        intent.putExtras(b);
        pFromActivity.sendBroadcast(intent);

        pFromActivity.startActivity(new Intent(pFromActivity, MainActivity.class));
    }

    /**
     * Must run after setContentView because it looks up views. It adds the singleton bottom bar to
     * its container under tag "bottom_tab" and routes its taps to switchTab.
     */
    private void initBottomTab() {
        topMarginView = findViewById(R.id.main_top_margin);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.flayBottomMenu_main, BottomTabFragment.getInstance(), "bottom_tab");
        // The commit is asynchronous, but the listener is set on the same singleton directly, so
        // it does not wait for the transaction.
        transaction.commit();

        BottomTabFragment.getInstance().setOnTabClickListener(new BottomTabFragment.TabClickListener() {

            @Override
            public void onTabSelected(int position) {
                // Each tapped position 0–4 becomes an ActivityCode of the same value. Any other
                // position does nothing.
                int index;
                Bundle bundle = new Bundle();
                bundle.putBoolean("IsFromMain", false);
                switch (position) {
                    case 0:
                        index = 0;
                        bundle.putInt("ActivityCode", index);
                        switchTab(bundle);
                        break;
                    case 1:
                        index = 1;
                        bundle.putInt("ActivityCode", index);
                        switchTab(bundle);
                        break;
                    case 2:
                        index = 2;
                        bundle.putInt("ActivityCode", index);
                        switchTab(bundle);
                        break;
                    case 3:
                        index = 3;
                        bundle.putInt("ActivityCode", index);
                        switchTab(bundle);
                        break;
                    case 4:
                        index = 4;
                        bundle.putInt("ActivityCode", index);
                        switchTab(bundle);
                        // Each time tab 4 is selected while "first_437" in the "user" preferences
                        // is still true (the default), a guide image is shown. Tapping it hides
                        // the image and stores false, so it stops appearing after the first tap.
                        final SharedPreferences prefs = getSharedPreferences("user", Context.MODE_PRIVATE);
                        if (prefs.getBoolean("first_437", true)) {
                            final ImageView guide = (ImageView) findViewById(R.id.my_guide_balance);
                            guide.setVisibility(View.VISIBLE);
                            guide.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    guide.setVisibility(View.GONE);
                                    SharedPreferences.Editor edit = prefs.edit();
                                    edit.putBoolean("first_437", false);
                                    edit.commit();
                                }
                            });

                        }
                        break;

                    default:
                        break;
                }
            }


        });


    }


    /**
     * Fetches the cart count through CartUtils and writes the returned string into slot 3 of the
     * bottom bar.
     */
    public void refreshCartBadge() {
        CartUtils.fetchCartNum(mActivity,
                new CartUtils.CartNumCallback() {
                    @Override
                    public void onCartNumLoaded(String num, int numInt) {
                        BottomTabFragment.getInstance().refreshNum(3, num);
                    }
                });

    }

    /**
     * Sets the spacer below the status bar. The status bar is made translucent only on KitKat and
     * later in onCreate, so older versions always hide the spacer and ignore the arguments.
     */
    private void setTopMarginStyle(@Visibility int visibility, @DrawableRes int resId) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            topMarginView.setVisibility(View.GONE);
            return;
        }
        topMarginView.setVisibility(visibility);
        topMarginView.setBackgroundResource(resId);
    }

    /**
     * When true, the next switchTab removes the target tab's existing fragment and builds a new
     * one. It is reset to false as soon as a new fragment is created, and it is set by
     * applyPendingBundle and switchTabFromActivity.
     */
    boolean forceReplace = false;

    // 隐藏当前Fragment并显示（或新建）目标Fragment
    @SuppressLint("RestrictedApi")
    public void switchTab(Bundle bundle) {
        fragmentManager = getSupportFragmentManager();
        // A bundle without "ActivityCode" yields 0, so it opens the home tab.
        int position = bundle.getInt("ActivityCode");

        Fragment fromFragment = null;
        // On the first call currentIndex is -1, so the lookup uses tag "-1", matches nothing, and
        // nothing is hidden.
        if (fragmentManager.getFragments()!=null&&fragmentManager.getFragments().size() > 0)
            fromFragment = fragmentManager.findFragmentByTag(currentIndex+"");

        // Hiding, an optional remove, and the add or show all go into one transaction, so the tab
        // change is applied as a single step.
        FragmentTransaction bt = fragmentManager.beginTransaction();
        if (fromFragment != null)
            bt.hide(fromFragment);


        // normalizeTab maps codes outside 0–4 to 0, for this lookup only.
        Fragment toFragment = fragmentManager.findFragmentByTag(normalizeTab(position)+"");
        // Example: a forced switch to 3 while the cart is showing. The cart fragment is removed
        // and its field cleared, and currentIndex drops to -1, so the check below passes and a
        // fresh CartFragment is added.
        if (forceReplace && toFragment != null) {
            clearFragment(position);
            bt.remove(toFragment);
            if (position == currentIndex) currentIndex = -1;
        }

        // Choosing the tab already shown, without forceReplace, does nothing, and the transaction
        // is never committed.
        if (position != currentIndex) {
            switch (position) {
                //点击首页
                case 0:
                    if (currentIndex == 0) return;
                    // The home and account tabs hide the spacer; the other tabs show it with a
                    // white background.
                    setTopMarginStyle(View.GONE, R.color.White);
                    currentIndex = 0;
                    if (homeFragment == null||forceReplace) {
                        forceReplace = false;
                        homeFragment = new HomeFragment();
                        // The tag is the index string, which the lookups in switchTab and
                        // clearRestoredFragments depend on. commitAllowingStateLoss lets switches
                        // triggered after state is saved, such as from onActivityResult, proceed
                        // without an exception.
                        bt.add(R.id.flayContent_main, homeFragment, currentIndex+"")
                                .commitAllowingStateLoss();
                    } else {
                        bt.show(homeFragment)
                                .commitAllowingStateLoss();
                    }
                    // Keeps the bar's highlight in step when the switch comes from code rather
                    // than a tap.
                    BottomTabFragment.getInstance().setIndex(0);
                    refreshNewsBadge();
                    break;
                case 1:
                    if (currentIndex == 1) return;
                    setTopMarginStyle(View.VISIBLE, R.color.White);
                    currentIndex = 1;
                    if (tab1Fragment == null||forceReplace) {
                        forceReplace = false;
                        tab1Fragment = new GoodsCategoryFragment();
                        //把第一个参数的Fragment添加到Activity的布局中
                        bt.add(R.id.flayContent_main, tab1Fragment, currentIndex+"")
                                .commitAllowingStateLoss();
                    } else {
                        bt.show(tab1Fragment)
                                .commitAllowingStateLoss();
                    }
                    BottomTabFragment.getInstance().setIndex(1);
                    refreshNewsBadge();
                    break;
                // 索引2
                case 2:
                    if (currentIndex == 2) return;
                    setTopMarginStyle(View.VISIBLE, R.color.White);
                    currentIndex = 2;
                    // Tab 2 content depends on the bar item's URL. An empty URL gives a native
                    // SearchFragment; otherwise a CardBagFragment loads that URL, and a click
                    // event is tracked each time the web page is shown.
                    String href = BottomTabFragment.getInstance().getItemContentUrl(2);
                    if (TextUtils.isEmpty(href)) {
                        if (tab2Fragment == null||forceReplace) {
                            forceReplace = false;
                            tab2Fragment = new SearchFragment();
                            //把第一个参数的Fragment添加到Activity的布局中
                            bt.add(R.id.flayContent_main, tab2Fragment, currentIndex+"")
                                    .commitAllowingStateLoss();
                        } else {
                            bt.show(tab2Fragment)
                                    .commitAllowingStateLoss();
                        }
                    } else {
                        if (webFragment == null||forceReplace) {
                            forceReplace = false;
                            webFragment = CardBagFragment.newInstance(
                                    BottomTabFragment.getInstance().getItemContentUrl(2),
                                    false);
                            //把第一个参数的Fragment添加到Activity的布局中
                            bt.add(R.id.flayContent_main, webFragment, currentIndex+"")
                                    .commitAllowingStateLoss();
                        } else {
                            bt.show(webFragment)
                                    .commitAllowingStateLoss();
                        }
                        EPlus event = EPlusTracker.createDinnerEvent("ygm.dinner.click").setYgm_action_type("1");
                        EPlusTracker.trackAndSend(event);
                    }
                    BottomTabFragment.getInstance().setIndex(2);
                    refreshNewsBadge();

                    break;
                // 购物车
                case 3:
                    if (currentIndex == 3) return;
                    setTopMarginStyle(View.VISIBLE, R.color.White);
                    currentIndex = 3;
                    if (cartFragment == null||forceReplace) {
                        forceReplace = false;
                        cartFragment = new CartFragment();
                        bt.add(R.id.flayContent_main, cartFragment, currentIndex+"")
                                .commitAllowingStateLoss();
                    } else {
                        bt.show(cartFragment)
                                .commitAllowingStateLoss();
                    }
                    BottomTabFragment.getInstance().setIndex(3);
                    // Sets a session flag each time the cart tab is shown, for readers elsewhere.
                    Session.getInstance().setAttribute("isRefreshGuessList", true);
                    refreshNewsBadge();
                    break;
                // 我的账户
                case 4:
                    if (currentIndex == 4) return;
                    currentIndex = 4;
                    setTopMarginStyle(View.GONE, R.color.White);
                    if (accountFragment == null||forceReplace) {
                        forceReplace = false;
                        accountFragment = new MyAccountFragment();
                        bt.add(R.id.flayContent_main, accountFragment, currentIndex+"")
                                .commitAllowingStateLoss();
                    } else {
                        bt.show(accountFragment)
                                .commitAllowingStateLoss();
                    }
                    BottomTabFragment.getInstance().setIndex(4);
                    refreshNewsBadge();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Copies the Session skip-version flag into config preferences, then requests a window with no
     * title. requestWindowFeature has to come before setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        /*版本检测跳过标记*/
        ConfigPrefs.putString(this, "CONFIG_SKIP_VERSION_FLUSH", Session.getInstance().getSkipVersionFlag());
        //设置标题
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        try
        {
            // Hardware acceleration is requested on Honeycomb and later. Any failure is swallowed
            // so startup continues.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }
        catch (Exception e)
        {
        }

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // A translucent status bar on KitKat and later is why setTopMarginStyle shows a
                // spacer view. The two vendor calls ask for dark status bar icons, and exceptions
                // are ignored.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                        WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                setMiuiStatusBarDarkMode(this, true);
                setMeizuStatusBarDarkIcon(this, true);
            }
        } catch (Exception e) {
        }

        // 启动推送服务
        PushAgent.getInstance(this).onAppStart();

        // 自动 更新模块
        permissionHelper = new UpdateManager(this);
        // The update check starts here; onRequestPermissionsResult resumes it with startUpdate.
        permissionHelper.checkUpdate();
        // The same receiver is registered under two filters. A single unregisterReceiver in
        // exitApp removes both registrations.
        registerReceiver(changeReceiver, new IntentFilter("change_activity"));
        registerReceiver(changeReceiver, new IntentFilter("change_city"));

        // 设置视图
        this.setContentView(R.layout.main);
        //获取设备分辨率
        if (DensityHelper.getInstance(getApplicationContext())==null){
            // Creates a DensityHelper only when getInstance returns null. The new object is not
            // kept in this class.
            new DensityHelper(this);
        }
        // 初始化底部栏
        initBottomTab();
        //设置初始化Fragment显示方式，使用选择第一个隐藏其它模式
        Bundle bundle = new Bundle();
        bundle.putBoolean("IsFromMain", false);
        bundle.putInt("ActivityCode", Enums.ActivityCode.HOME.getValue());
        // After a restore, the fragment manager may already hold fragments tagged "0"–"4" while
        // the cached fields are null. Removing them first stops the first switchTab from stacking
        // a second fragment under the same tag.
        clearRestoredFragments();
        // Always opens the home tab first, whether or not a deep link follows.
        switchTab(bundle);
        // 由外部链接打开时处理跳转，否则走启动流程
        if (Session.getInstance().getLaunchUri() != null){
            try{
                // Applies the queued home-tab transaction before the deep link may switch tabs.
                // Exceptions from either step are swallowed.
                getSupportFragmentManager().executePendingTransactions();
                handleDeepLink();
            }catch (Exception e){}
        }else{
            // Without a launch URI, the normal start flow runs: city selection or start ad, then
            // the location prompt.
            checkLaunchPage();
        }
    }

    // 已运行时再次启动（返回首页、外部链接）：回到同一个主界面
    @Override
    protected void onNewIntent(Intent intent) {
        // The new Intent is not read. The deep link comes from Session, and the bottom bar reloads
        // its data.
        super.onNewIntent(intent);
        handleDeepLink();
        BottomTabFragment.getInstance().setData();
    }

    /**
     * Looks up the tags "0" to "4", queues a remove for each fragment found, and nulls a cached
     * field, all in one commit. The null checks keep it from failing when either object is
     * missing.
     */
    private void clearRestoredFragments() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) return;

        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment0 = fm.findFragmentByTag("0");
        Fragment fragment1 = fm.findFragmentByTag("1");
        Fragment fragment2 = fm.findFragmentByTag("2");
        Fragment fragment3 = fm.findFragmentByTag("3");
        Fragment fragment4 = fm.findFragmentByTag("4");

        if (fragment0 != null) {
            homeFragment = null;
            if (ft != null) ft.remove(fragment0);
        }
        if (fragment1 != null) {
            cartFragment = null;
            if (ft != null) ft.remove(fragment1);
        }
        if (fragment2 != null) {
            tab2Fragment = null;
            if (ft != null) ft.remove(fragment2);
        }
        if (fragment3 != null) {
            cartFragment = null;
            if (ft != null) ft.remove(fragment3);
        }
        if (fragment4 != null) {
            accountFragment = null;
            if (ft != null) ft.remove(fragment4);
        }
        // This commit is queued ahead of the first switchTab transaction, and transactions run in
        // commit order, so the removes happen first.
        if (ft != null) ft.commit();
    }

    /**
     * With an empty "city" in the "Setting" preferences, it opens site selection and skips the
     * rest. Otherwise a start ad whose drawable loaded opens UIStartAD and sets
     * CONFIG_SKIP_HOME_CANCEL. An ad without a drawable removes that flag, and no ad at all leaves
     * it as it is.
     */
    public void checkLaunchPage() {
        // 启动@1 选择地址
        SharedPreferences setPreferences = getSharedPreferences("Setting",
                Context.MODE_PRIVATE);
        String city = setPreferences.getString("city", "");
        if ("".equals(city)) {
            Intent intent = new Intent();
            intent.setClass(this, UISelectSites.class);
            intent.putExtra("city", "");
            startActivityForResult(intent, 10);
        } else {
            // @2 启动广告 （若载入成功）
            if(Session.getInstance().getStartAd()!= null ){
                if(Session.getInstance().getStartAd().getDrawable()!=null){
                    Intent it = new Intent();
                    it.setClass(this,UIStartAD.class);
                    startActivityForResult(it, 11);
                    ConfigPrefs.putString(MainActivity.this, "CONFIG_SKIP_HOME_CANCEL", "true");
                }else{//无广告，则删除标记
                    ConfigPrefs.removeString(MainActivity.this, "CONFIG_SKIP_HOME_CANCEL");
                }
            }
            // Runs right after the ad screen is started, and also when there is no ad.
            showLocationDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        // Every permission result resumes the update manager, whatever the request code. Code 831
        // is also forwarded to homeFragment, which is set once the home tab has been opened.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //权限申请的回调在此处
        if (permissionHelper != null) permissionHelper.startUpdate(mActivity);
        //动态权限回调
        if (requestCode == 831) homeFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 登陆成功 跳转至我的账户
        if (resultCode == RESULT_OK && requestCode == R.id.Act_Account && resultCode == RESULT_OK) {
            final Bundle bundle = new Bundle();
            bundle.putBoolean("IsFromMain", false);
            bundle.putInt("ActivityCode", 4);
            switchTab(bundle);
        }
        /*启动广告返回  值传入 isFromStartAd */
        if (requestCode == 11){
            Session.getInstance().setAttribute("isFromStartAd", true);
        }
    }

    @Override
    protected void onResume() {
        // The news receiver is registered on every resume and unregistered in onPause, so
        // registrations stay paired.
        super.onResume();
        // 注册广播接收器
        if (newsUpdateReceiver == null)
            newsUpdateReceiver = new BottomNewsUpdateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norterix.app.action.ACTION_REFRESH_NEWS");
        registerReceiver(newsUpdateReceiver, filter);

        refreshCartBadge();

        //额外提醒
        String reminder = Session.getInstance().getReminder();
        // The reminder is cleared in Session before the dialog opens, so each reminder is shown
        // once.
        if (reminder != null && !reminder.equals("")) {
            Session.getInstance().setReminder("");
            DialogFactory.getInstance().showAlert(
                    this, getResources().getString(R.string.dialog_tips), reminder);
        }
        refreshNewsBadge();
    }

    private void showLocationDialog() {
        // Prompts only when Session has no city id and the prompt has not been shown yet. The flag
        // is set before showing, so the prompt appears once per session, and confirming opens site
        // selection.
        if (TextUtils.isEmpty(Session.getInstance().getCityId()) && !Session.getInstance().isLocationDialogShown()) {
            Session.getInstance().setLocationDialogShown(true);
            new InformingBuilder(this)
                    .setType(3)
                    .setContent(getString(R.string.main_locationcheckedcontent))
                    .setConfirmText(getString(R.string.main_location_goto_set))
                    .setCallback(new InformingBuilder.Callback() {
                        @Override
                        public void onConfirm(Object tag) {
                            startActivity(new Intent(mActivity, UISelectSites.class));
                        }

                        @Override
                        public void onButtonClick(View bt, Object tag) {

                        }

                        @Override
                        public void onCancelClick(Object tag) {
                        }

                        @Override
                        public void onDismiss(Object tag) {

                        }

                        @Override
                        public void onShow(Object tag) {

                        }
                    }).create()
                    .show();
        }
    }

    // -----------本页生命周期管理---------------------------------------------------------
    @Override
    public void onPause() {
        // 反注册消息的广播接收器
        if (newsUpdateReceiver != null)
            unregisterReceiver(newsUpdateReceiver);

        // The news receiver was unregistered just above, which balances the registration made in
        // onResume.
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the normal destroy, it reports the kill to the analytics agent and ends the whole
        // process. That includes every other activity or service running in it.
        MobclickAgent.onKillProcess(getApplicationContext());
        Process.killProcess(Process.myPid());
        Runtime.getRuntime().exit(0);
    }

    // -------------------------处理外部链接------------------------------------
    /**
     * 处理外部链接
     */
    private void handleDeepLink() {
        // The URI is read and cleared before use, so a link is handled once even though both
        // onCreate and onNewIntent call this. The action depends on the host. An unknown host, or
        // a required query parameter that is missing or empty, ends the method silently.
        Uri data = Session.getInstance().getLaunchUri();
        Session.getInstance().setLaunchUri(null);
        // Only the commoditydetail branch uses this bundle.
        Bundle bundle = new Bundle();
        if (data == null) {
            return;
        }
        if ("usercenter".equals(data.getHost())) {
            Bundle mbundle = new Bundle();
            mbundle.putBoolean("IsFromMain", true);
            mbundle.putInt("ActivityCode", Enums.ActivityCode.ACCOUNT.getValue());
            // usercenter and shopcart switch tabs in place; the other hosts start separate
            // screens.
            switchTab(mbundle);

        } else if ("categorylist".equals(data.getHost())) {
            // 运营专区
            if (data.getQueryParameter("categoryid") == null
                    || ("").equals(data.getQueryParameter("categoryid"))) return;
            CategoryResultAndSearchResultActivity.startWithCategory(this, data.getQueryParameter("categoryid"));
            EPlus event = EPlusTracker.createCommodityListEvent("ygm.commditylist.view")
                    .setYgm_action_referrer("ygm.web.view")
                    .setYgm_action_type("0");
            // The referrer is set both on the builder and on the event.
            event.setReferrer("ygm.web.view");
            EPlusTracker.trackAndSend(event);
        } else if ("commoditydetail".equals(data.getHost())) {
            // 商品
            if (data.getQueryParameter("commodityid") == null
                    || ("").equals(data.getQueryParameter("commodityid"))) return;
            bundle.putString("CommodityId", data.getQueryParameter("commodityid"));
            // The "commentid" query value is passed on under the key "categoryID".
            bundle.putString("categoryID", data.getQueryParameter("commentid"));
            bundle.putInt("referrerCode", 0);
            Redirect(UIGoodDetailsFour.class, bundle);
        } else if ("search".equals(data.getHost())) {
            // 搜索
            if (data.getQueryParameter("strwhere") == null
                    || ("").equals(data.getQueryParameter("strwhere"))) return;
            // Resets the secondary tracking fields and fills two of them, the second with the
            // keyword, before the search screen starts.
            BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "adword").setSecondaryExt(9, data.getQueryParameter("strwhere"));
            CategoryResultAndSearchResultActivity.startWithKeyword(mActivity, data.getQueryParameter("strwhere"));
        } else if ("shopcart".equals(data.getHost())) {
            //购物车
            Bundle mbundle = new Bundle();
            mbundle.putBoolean("IsFromMain", true);
            mbundle.putInt("ActivityCode", 3);
            switchTab(mbundle);
        } else if ("huabeipay".equals(data.getHost())
                && CardBagFragment.isSameOrigin(data.getQueryParameter("redirecturl"), Session.getInstance().getApiUrl())) {
            //花呗支付: only a page of the app's own server opens in the app's browser
            X5WebViewActivity.open(mActivity, data.getQueryParameter("redirecturl"));
        }
    }

    /**
     * Starts the given activity, passing the bundle as extras if present.
     *
     * @param cls The activity to launch
     */
    @Override
    public void Redirect(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
    // -------------------------提醒标记系列：IM未读、系统消息数、全部未读数、全部清空------------------------------------
    /**
     * 标记IM有未读消息
     */
    public static void markImUnread(Context context) {
        // Stores a flag of 1, not a count, so the IM part of the total is at most 1. A failed
        // write is ignored.
        try {
            SharedPreferences sp = context.getSharedPreferences("account_indicate",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("msgcount_huanxin", 1);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Stores 0 for the IM flag, with failures ignored as in markImUnread.
     */
    public static void markImRead(Context context) {
        try {
            SharedPreferences sp = context.getSharedPreferences("account_indicate",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("msgcount_huanxin", 0);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Clears the whole "account_indicate" file, so both counts read back as 0.
     */
    public static void clearIndicators(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_indicate",
                MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Empty or non-numeric input is ignored and the stored count stays. refreshNewsBadge passes
     * only "0" or "1".
     */
    public static void setMsgCount(Context context, String count) {
        if (TextUtils.isEmpty(count)) return;

        try {
            int msgCount = Integer.parseInt(count);
            SharedPreferences sp = context.getSharedPreferences("account_indicate",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt("msgcount", msgCount);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static int getImCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_indicate",
                MODE_PRIVATE);
        // Returns 0 when nothing has been stored.
        return sp.getInt("msgcount_huanxin", 0);
    }

    /**
     * Adds the system count and the IM flag. When only refreshNewsBadge writes them, the result is
     * 0–2; unread server messages plus an unread chat give 1 + 1 = 2 on the badge.
     */
    public static int getTotalMsgCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_indicate",
                MODE_PRIVATE);
        int hx = sp.getInt("msgcount_huanxin", 0);
        int sys = sp.getInt("msgcount", 0);
        return sys + hx;
    }

    public static int getSystemMsgCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("account_indicate",
                MODE_PRIVATE);
        return sp.getInt("msgcount", 0);
    }

    /**
     * For a logged-in user with an id, asks the server whether all messages are read and stores
     * "0" or "1" as the system count. On error the stored count is kept. Every path refreshes the
     * IM flag, sets tab 4's badge to the total (or "" when it is 0), and broadcasts
     * ACTION_MAINNEWS_UPDATED.
     */
    public void refreshNewsBadge() {
        if (Session.getInstance().isLogin()
                && !TextUtils.isEmpty(Session.getInstance().getUserId())) {
            RequestBuilder.with(this)
                    .setApiCode("api/message/Message/GetIsAllRead")
                    .setShowLoading(false)
                    .execute(new ResponseCallback<BaseResponseBean>() {
                        @Override
                        public void onError(Exception e, int code) {
                            updateImUnreadIndicator();
                            BottomTabFragment.getInstance().refreshNum(4, getTotalMsgCount(MainActivity.this) > 0 ?
                                    ""+getTotalMsgCount(MainActivity.this) : "");
                            Intent intent = new Intent();
                            intent.setAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
                            sendBroadcast(intent);
                        }

                        @Override
                        public void onSuccess(BaseResponseBean result) {
                            updateImUnreadIndicator();

                            try {
                                if (result.isSuccessful() && result.getData() != null) {
                                    // If IsAllRead is missing, optBoolean gives false, which
                                    // becomes "1" (unread). A parse failure is printed and the
                                    // count is left alone.
                                    String data = result.getData().toString();
                                    boolean isAllRead = new JSONObject(data).
                                            optBoolean("IsAllRead", false);
                                    String unreadCount = isAllRead ? "0" : "1";
                                    setMsgCount(MainActivity.this, unreadCount);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            BottomTabFragment.getInstance().refreshNum(4, getTotalMsgCount(MainActivity.this) > 0 ?
                                    ""+getTotalMsgCount(MainActivity.this) : "");
                            Intent intent = new Intent();
                            intent.setAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
                            sendBroadcast(intent);
                        }
                    });
        } else {
            // Logged out, no request is made; the badge comes from the counts already stored.
            updateImUnreadIndicator();
            BottomTabFragment.getInstance().refreshNum(4, getTotalMsgCount(MainActivity.this) > 0 ?
                    ""+getTotalMsgCount(MainActivity.this) : "");
            Intent intent = new Intent();
            intent.setAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
            sendBroadcast(intent);
        }

    }

    // 根据客服会话的未读数更新IM未读标记
    private void updateImUnreadIndicator() {
        // The customer conversation id comes from "im_info", or "" if none is stored. More than
        // zero unread messages sets the flag, otherwise it is cleared. Any exception leaves the
        // flag unchanged.
        try {
            SharedPreferences sp = getSharedPreferences("im_info", Context.MODE_PRIVATE);
            if (EMChatManager.getInstance().getConversation(sp.getString("customer", "")).getUnreadMsgCount() > 0) markImUnread(MainActivity.this);
            else markImRead(MainActivity.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ----------新的退出监听：--------------------------------------------------------------
    @Override
    public void onBackPressed() {
        // On the home tab, a double press exits. With presses at 10000 and 11500 ms the gap is
        // 1500 ≤ 2000, so the app exits; a second press at 12500 instead shows the hint again and
        // resets the time. The first press always gets the hint, because lastBackPressTime starts
        // at 0.
        if (currentIndex == 0) {
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastBackPressTime > 2000) {
                // 如果距离上次点击返回键的时间大于两秒，就显示提示信息
                showShortText("再次点击将退出客户端");
                // 刷新上次点击返回键的时间
                lastBackPressTime = currentTime;
            } else {
                // 如果距离上次点击返回键的时间小于两秒，就退出本程序
                exitApp();
            }
        } else if (currentIndex == 2 && webFragment != null
                && webFragment.handleBackPressed()) {
            // 让网页页面处理返回键
        } else {
            // On any other tab, unless the web page in tab 2 consumed the press, back returns to
            // the home tab instead of leaving.
            final Bundle bundle = new Bundle();
            bundle.putBoolean("IsFromMain", false);
            bundle.putInt("ActivityCode", 0);
            switchTab(bundle);
        }
    }

    /**
     * 退出程序
     */
    public void exitApp() {
        // 反注册相关资源
        try {
            // Unregisters changeReceiver, removing both of its filters, and clears Session. An
            // exception is printed, but finish still runs, and onDestroy then ends the process.
            if (changeReceiver != null)
                unregisterReceiver(changeReceiver);
            Session.getInstance().clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.finish();
    }

    /**
     * Does nothing unless the activity is a MainActivity with a pending bundle. The bundle is
     * cleared before switchTab, so it is applied once, and forceReplace makes the target tab get a
     * fresh fragment.
     */
    public static void applyPendingBundle(Activity activity) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (mainActivity.pendingBundle != null) {
                final Bundle bundle = mainActivity.pendingBundle;
                mainActivity.forceReplace = true;
                mainActivity.pendingBundle = null;
                mainActivity.switchTab(bundle);
            }
        }
    }

    /**
     * Forces a fresh fragment for the tab in the given bundle and drops any pending bundle. A null
     * bundle does nothing.
     */
    public static void switchTabFromActivity(Activity activity, Bundle bundle) {
        if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) activity;
            if (bundle != null) {
                mainActivity.forceReplace = true;
                mainActivity.pendingBundle = null;
                mainActivity.switchTab(bundle);
            }
        }
    }

    /**
     * Nulls the cached field, so the next switch builds a new fragment. Position 2 clears both the
     * search and web fields because they share tag "2".
     */
    private void clearFragment(int position) {
        switch (position) {
            case 0: {
                homeFragment = null;
            }
            break;
            case 1: {
                tab1Fragment = null;
            }
            break;
            case 2: {
                tab2Fragment = null;
                webFragment = null;
            }
            break;
            case 3: {
                cartFragment = null;
            }
            break;
            case 4: {
                accountFragment = null;
            }
            break;
        }
    }
    /**
     * Codes 0–4 map to themselves and anything else maps to 0; for example, 7 gives 0, so
     * switchTab looks up tag "0".
     */
    private int normalizeTab(int position) {
        switch (position) {
            case 3:
                return 3;
            case 2:
                return 2;
            case 1:
                return 1;
            case 4:
                return 4;
            case 0:
            default:
                return 0;
        }
    }
}
