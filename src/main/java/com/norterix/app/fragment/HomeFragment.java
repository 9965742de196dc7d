/*
 * Drives the home screen: it renders the last cached home response at once, then fetches the
 * template component list page by page and draws each component through a multi-type adapter keyed
 * by its check code. A first-page request (pageIndex -1) carries the cached page id and publish
 * time, and the server's hasModify flag decides whether the list is replaced or kept; later pages
 * are appended after dropping components already shown. Bullet components feed a top floating
 * image, a bottom banner and popup dialogs, each limited by a display frequency kept in
 * preferences or the session map. Location fixes lead to a city lookup and a prompt to switch
 * site, while resume and unhide reload after a site change, a login change or 120 seconds.
 */
package com.norterix.app.fragment;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.util.RecyclerViewStateUtils;
import com.github.jdsjlzx.view.LoadingFooter;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.renteno.crypto.CryptoUtil;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.CountdownView;
import com.norterix.EWidget.ENoticeView;
import com.norterix.EWidget.WrapMoreView;
import com.norterix.EWidget.dialog.DialogBuilder;
import com.norterix.app.R;
import com.norterix.app.UISelectSites;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.MsgListActivity;
import com.norterix.app.activity.SearchActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.unionphone.SiteSelectDialog;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.gooddetailsfour.BannerImageHolder;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.login.UILogin;
import com.norterix.app.recievers.MsgUpdatedReceiver;
import com.norterix.entity.ConfigPrefs;
import com.norterix.entity.Session;
import com.norterix.entity.model.AdPictureEntity;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.BulletComponentEntity;
import com.norterix.entity.model.CarouselPictureEntity;
import com.norterix.entity.model.CommonInfoEntity;
import com.norterix.entity.model.ComponentCommodityEntity;
import com.norterix.entity.model.ComponentEntity;
import com.norterix.entity.model.ComponentNavEntity;
import com.norterix.entity.model.EHomeBannerItem;
import com.norterix.entity.model.ESites;
import com.norterix.entity.model.FastReportEntity;
import com.norterix.entity.model.HomeRequestFormats;
import com.norterix.entity.model.HomeResponseFormats;
import com.norterix.entity.model.HomeStryleSettingFormats;
import com.norterix.entity.model.ScanResponseFormats;
import com.norterix.entity.model.SecondKillActivityEntity;
import com.norterix.net.ApiClient;
import com.norterix.net.ApiClient2;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;
import com.norterix.utils.ActionRouter;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CacheFileUtils;
import com.norterix.utils.CartRequests;
import com.norterix.utils.DensityHelper;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.PriceFormatter;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.TokenStore;
import com.zhy.base.adapter.ViewHolder;
import com.zhy.base.adapter.recyclerview.CommonAdapter;
import com.zhy.base.adapter.recyclerview.MultiItemCommonAdapter;
import com.zhy.base.adapter.recyclerview.MultiItemTypeSupport;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * 首页Fragment
 */

public class HomeFragment extends BaseFragment implements View.OnClickListener, AMapLocationListener, MsgUpdatedReceiver.MsgUpdatedListener {
    /**
     * -1 means no page of the current layout is held, so the next request is a first-page check
     * for page 0 with operation type 0. Otherwise it holds the last page index taken from a
     * response, and the next request asks for pageIndex + 1 with operation type 1.
     */
    private int pageIndex = -1;
    /**
     * One request object is reused for every call, so page id, publish time and page index set by
     * applyCommonInfo or requestHomeData carry over into the next request unless overwritten.
     */
    private HomeRequestFormats homeRequest = new HomeRequestFormats();
    /**
     * Last response kept, either parsed from the cache or the latest network page. Its CommonInfo
     * supplies page id and publish time for first-page requests, and its page index and page count
     * decide the end-of-list footer.
     */
    private HomeResponseFormats homeResponse;
    /**
     * Raw JSON read from the home_info preferences by loadLocalHome; empty when nothing was
     * cached.
     */
    private String cachedHomeJson;
    private LRecyclerView recyclerView;
    /**
     * Handed by reference to the adapter built in refreshComponents, so appending here and calling
     * notifyDataSetChanged shows later pages without building a new adapter.
     */
    private ArrayList<ComponentEntity> componentList = new ArrayList<>();
    /**
     * Floating and popup components from the latest modified first-page response or the cache;
     * refreshBullets reads them by check code.
     */
    private ArrayList<BulletComponentEntity> bulletComponents;
    /**
     * Rebuilt whenever a first page is rendered; later pages only notify it.
     */
    private MultiItemCommonAdapter homeAdapter;
    private SimpleDraweeView activitiesImage;
    /**
     * Inflated in init; findView searches only inside it and returns null until it is set.
     */
    View rootView;
    private MsgUpdatedReceiver msgUpdatedReceiver;
    /**
     * Created once in initLocation, stopped on pause or hide and released in onDestroy.
     */
    private AMapLocationClient locationClient;
    /**
     * Title-bar city label, valid only after initTopBar has inflated its ViewStub.
     */
    private TextView cityText;
    /**
     * Login state seen at the last resume or unhide; a mismatch with Session on the next one
     * forces a first-page reload.
     */
    private boolean wasLoggedIn = Session.getInstance().isLogin();
    /**
     * Created on first use in showSiteConfirm and reused for every later prompt.
     */
    SiteSelectDialog siteDialog;

    /**
     * Set true on resume or unhide and false on pause or hide.
     */
    boolean visible = true;
    /**
     * Set when the user taps the bottom banner's close button.
     */
    boolean bottomAdClosed = false;

    /**
     * Wall-clock seconds, set once when the fragment is created. Shown code never resets it, so
     * after 120 s every resume or unhide reloads.
     */
    private int startTime = (int) (System.currentTimeMillis() / 1000);

    /**
     * Wall-clock seconds when the first-page component list was last replaced; the seckill
     * countdown subtracts the time since this moment.
     */
    private int dataTime = (int) (System.currentTimeMillis() / 1000);

    /**
     * Temp component id of the last once-per-session popup shown by this fragment; together with
     * the session map it keeps refreshBullets from queuing the same popup twice.
     */
    private String lastPopupTempId = "";
    /**
     * Same role as lastPopupTempId for the once-per-session bottom banner.
     */
    private String lastBottomTempId = "";

    /**
     * Popups shown by showPopupAd; dismissDialogs cancels any still showing and empties the list,
     * for example when a popup is closed or a site switch is accepted.
     */
    private ArrayList<Dialog> shownDialogs = new ArrayList<>();

    @Override
    public void setListener() {
    }

    /**
     * Wires the home list: pull-to-refresh restarts from the first page, load-more asks for the
     * next page, the scroll listener toggles the back-to-top button and the recycler listener
     * stops the notice ticker in recycled carousel rows. Must run after rootView is set, since
     * findView returns null before that.
     */
    private void initRecyclerView() {
        activitiesImage = findView(R.id.iv_activities);

        recyclerView = findView(R.id.activity_home_page_recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        recyclerView.setIsUseRefreshView(true);

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d("Blin UIHomePage", "refreshing...");
                // Resetting to -1 makes requestHomeData send a first-page check with operation
                // type 0 and refetch the title-bar styling.
                pageIndex = -1;
                requestHomeData();

                // Any receiver registered for this refresh action can reload along with the home
                // list.
                Intent intent = new Intent();
                intent.setAction("com.norterix.app.action.ACTION_REFRESH_NEWS");
                mActivity.sendBroadcast(intent);
            }
        });

        findView(R.id.activity_home_page_top_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Cached data is on screen but no network page has set pageIndex yet: the cache is
                // treated as page 0 so the request asks for page 1. This branch skips the
                // footer-state check below.
                if(pageIndex == -1 && homeResponse != null)
                {
                    pageIndex = 0;
                }else if (RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.Loading
                        || RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.NetWorkError
                        || RecyclerViewStateUtils.getFooterViewState(recyclerView) == LoadingFooter.State.TheEnd) {
                    // While a page is loading, after a network error (retry then goes through
                    // retryListener) or once the last page is reached, reaching the bottom must
                    // not start another request.
                    return;
                }

                // The footer shows loading before the request; the callbacks in requestHomeData
                // later set it to Normal, TheEnd or NetWorkError.
                RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Loading, null);

                requestHomeData();
            }
        });

        recyclerView.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onScrollUp() {
            }

            @Override
            public void onScrollDown() {
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // The back-to-top button appears only once the reported vertical distance exceeds
                // 1.5 screen heights, e.g. more than 2880 px on a 1920 px tall screen; below that
                // it is INVISIBLE.
                if (distanceY > (DensityHelper.with(mActivity).getScreenHeight() * 1.5)) {
                    findView(R.id.activity_home_page_top_pic).setVisibility(View.VISIBLE);
                } else {
                    findView(R.id.activity_home_page_top_pic).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(int state) {
            }

        });

        recyclerView.setRecyclerListener(new RecyclerView.RecyclerListener() {
            @Override
            public void onViewRecycled(RecyclerView.ViewHolder holder) {
                if (holder != null) {
                    if (holder.isRecyclable() && holder.itemView != null) {
                        // A recycled carousel row may still hold a scrolling notice view; stopping
                        // it here keeps the ticker from running in a row that has left the list.
                        if (holder.itemView.findViewById(R.id.home_banner_1000000_ComponentNavs_eNoticeView) != null && holder.itemView.findViewById(R.id.home_banner_1000000_ComponentNavs_eNoticeView) instanceof ENoticeView) {
                            ((ENoticeView) holder.itemView.findViewById(R.id.home_banner_1000000_ComponentNavs_eNoticeView)).stopScroll();
                        }
                    }
                }
            }
        });
    }

    /**
     * Request code for the scanner activity, matched in onActivityResult.
     */
    private int scanRequestCode = 830;
    /**
     * Request code for the camera and storage permission request, matched in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode = 831;

    /**
     * Sets up the title bar: message icon with a login gate, the city label read from the Setting
     * preferences, the site picker, search and the scan button. cityText is only valid after this
     * runs, and onResume, saveSite and onActivityResult all write to it.
     */
    private void initTopBar() {
        findView(R.id.home_msg_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The message-icon click is logged before the login check, so guest taps are
                // recorded too.
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.message").setYgm_action_page("ygm.home").setYgm_action_type("1"));

                Intent intent = new Intent();
                // Logged-in users open the message list; guests are sent to the login screen
                // instead.
                if (Session.getInstance().isLogin()) {
                    intent.setClass(mActivity, MsgListActivity.class);
                    EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.msg.click").setYgm_action_type("2"));
                } else {
                    intent.setClass(mActivity, UILogin.class);
                }

                startActivity(intent);
            }
        });

        ViewStub vsiteTip = findView(R.id.vsSite_top_bar);
        // The stub must be inflated before txtSite_top_bar can be found; ViewStub.inflate throws
        // if called twice on the same stub, so this runs once per view creation.
        vsiteTip.inflate();

        cityText = findView(R.id.txtSite_top_bar);

        SharedPreferences preferences = mActivity.getSharedPreferences("Setting",
                Context.MODE_PRIVATE);
        String cityWithSuffix = preferences.getString("city", "");

        // Names of four or more characters use 11 sp text without padding; shorter ones use 14 sp
        // padded with two spaces on each side, so a two-character name becomes six characters. The
        // same rule is repeated in onResume, onHiddenChanged, saveSite and onActivityResult.
        if (cityWithSuffix.length() >= 4) {
            cityText.setTextSize(11);
            cityText.setText(cityWithSuffix);
        } else {
            cityText.setTextSize(14);
            cityText.setText("  " + cityWithSuffix + "  ");
        }

        cityText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, UISelectSites.class);
                // Passes the label text, padding spaces included, as the current city; the
                // picker's result comes back under request code 10.
                intent.putExtra("city", cityText.getText().toString());
                startActivityForResult(intent, 10);

                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.select.city.click").setYgm_action_type("1"));
            }
        });

        findView(R.id.home_title_bar_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SearchActivity.class);
                intent.putExtra("referrer", "ygm.home");
                startActivity(intent);
            }
        });

        findView(R.id.home_scan_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before Android 6.0 permissions are granted at install time, so the scanner opens
                // directly; from 6.0 on, both camera and external storage write must already be
                // granted or are requested first.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int checkCAM = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA);
                    int checkRD = ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    if (checkCAM == PackageManager.PERMISSION_GRANTED && checkRD == PackageManager.PERMISSION_GRANTED) {
                        openScanner();
                    } else {
                        ActivityCompat.requestPermissions(mActivity,
                                new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                permissionRequestCode);
                    }
                } else {
                    openScanner();
                }
            }
        });
    }

    /**
     * Opens the scanner only if every requested permission was granted. On the first denied entry
     * it shows a non-cancelable dialog and returns, so openScanner is not reached; an empty result
     * array does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            if (grantResults.length == 0) return;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    //部分权限未通过
                    new InformingBuilder(mActivity)
                            .setType(0)
                            .setTitle("无法使用相机").setCancelText("取消")
                            .setContent("请在手机应用权限管理中打开允许访问相机的权限和读写手机存储权限")
                            .setConfirmText("确定")
                            .setCancelable(false)
                            .setCallback(new InformingBuilder.Callback() {
                                @Override
                                public void onConfirm(Object o) {
                                    // Confirming opens this app's system settings page and then
                                    // ends the process, so the app is not left running without the
                                    // permissions and reopening it starts a new process.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
                                    startActivity(intent);

                                    //关闭应用程序
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                }

                                @Override
                                public void onCancelClick(Object o) {
                                }

                                @Override
                                public void onButtonClick(View view, Object o) {
                                }

                                @Override
                                public void onDismiss(Object o) {
                                }

                                @Override
                                public void onShow(Object o) {
                                }
                            }).create().show();
                    return;
                }
            }
            openScanner();
        }
    }


    /**
     * Creates the location client once and starts high-accuracy updates with address lookup; fixes
     * arrive in onLocationChanged. It runs from init and again when the start ad reports it is
     * loading, and calling it twice only replaces the option and listener on the same client.
     */
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(
                    mActivity);
        }
        AMapLocationClientOption mLocationOption;
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // A fix is requested every 10 000 ms, so onLocationChanged can fire repeatedly while the
        // screen is active.
        mLocationOption.setInterval(10000L);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setWifiActiveScan(true);
        //设置定位参数
        locationClient.setLocationOption(mLocationOption);
        locationClient.startLocation();
    }

    /**
     * Re-validates a stored login in the background: the username is kept encrypted and decrypted
     * here, and only when both username and token are non-empty is the "detec" task started, whose
     * result onAsyncTaskEnd checks for code 2001. Any exception, including a decrypt failure, is
     * printed and no task starts.
     */
    public void detectLogin() {
        try {
            SharedPreferences preferences = mActivity.getSharedPreferences(
                    "user", Context.MODE_PRIVATE);
            String mUsername = preferences.getString("username", "");
            mUsername = CryptoUtil
                    .decrypt(mUsername);
            String mToken = preferences.getString("LoginToken", "");
            if (!mUsername.equals("") && !mToken.equals("")) {
                executeAsyncTask("detec",
                        new String[]{mUsername, mToken});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the given activity, copying the bundle's extras only when one is supplied.
     */
    @Override
    public void Redirect(Class<?> arg0, Bundle arg1) {
        Intent intent = new Intent(mActivity, arg0);
        if (arg1 != null) {
            intent.putExtras(arg1);
        }
        startActivity(intent);
    }

    /**
     * Views are expected to carry an EHomeBannerItem as tag, and that item decides where to
     * navigate; views without a tag are ignored.
     */
    public void onBannerClick(View v) {//分页广告动作处理
        if (v != null && v.getTag() != null) {
            ((EHomeBannerItem) v.getTag()).startActivity(mActivity);
        }
    }

    /**
     * Unregisters the message receiver, cancels the pending home request and stops location
     * updates when the fragment leaves the foreground.
     */
    @Override
    public void onPause() {
        if (msgUpdatedReceiver != null) {
            Session.getInstance().unregisterReceiver(msgUpdatedReceiver);
            msgUpdatedReceiver = null;
        }
        super.onPause();
        // A "true" CONFIG_SKIP_HOME_CANCEL value spares the in-flight request once: the flag is
        // removed here, so the next pause cancels again.
        if (!"true".equals(ConfigPrefs.getString(mActivity, "CONFIG_SKIP_HOME_CANCEL"))) {
            stopRefresh();
            ApiClient.cancelRequest("norterix.mapi.v4.app.home.get");
        } else {
            ConfigPrefs.removeString(mActivity, "CONFIG_SKIP_HOME_CANCEL");
        }

        visible = false;
        locationClient.stopLocation();
    }

    /**
     * Acts only when the host MainActivity is on tab 0, or when the host is another activity. It
     * re-registers the message receiver, logs a page view, picks at most one reload reason,
     * restarts location after a start ad and refreshes the city label.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mActivity instanceof MainActivity) {
            if (((MainActivity) mActivity).currentIndex != 0) return;
        }

        visible = true;

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
        msgUpdatedReceiver = new MsgUpdatedReceiver(this);
        Session.getInstance().registerReceiver(msgUpdatedReceiver, filter);
        updateMsgIcon(MainActivity.getSystemMsgCount(Session.getInstance().getApplicationContext()) > 0);

        try {
            // The view event is skipped only while isFromStartAd is true; when the attribute is
            // absent or false the event is sent. A non-boolean attribute makes the cast fail, and
            // the exception is swallowed without sending.
            if (Session.getInstance().getAttribute("isFromStartAd") != null) {
                if (!(boolean) Session.getInstance().getAttribute("isFromStartAd")) {
                    Session.getInstance().setAttribute("isFromStartAd", false);
                    EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.view").setYgm_action_type("0"));
                }
            } else {
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.view").setYgm_action_type("0"));
            }
        } catch (Exception ignored) {
        }


        //检查是否更换站点
        if (Session.getInstance().isCityChanged()) {

            // A site change has priority over the other reload reasons: the tab bar is refreshed,
            // the flag cleared, and the cached page id and publish time blanked so the first-page
            // request sends empty values instead of the old site's.
            BottomTabFragment.getInstance().refreshTab();

            Session.getInstance().setCityChanged(false);
            if (homeResponse != null && homeResponse.getCommonInfo() != null) {//刷新数据
                homeResponse.getCommonInfo().setHomePageId("");
                homeResponse.getCommonInfo().setPublishTime("");
            }

            pageIndex = -1;
            requestHomeData();
        } else if (Session.getInstance().isLogin() != wasLoggedIn) {
            // A login change since the last resume restarts from the first page, since the layout
            // may depend on the user.
            pageIndex = -1;
            requestHomeData();
        } else if (startTime > 0) {
            // Time-based reload once more than 120 s have passed since startTime. pageIndex is not
            // reset here, so when pages are already loaded the call asks for the page after the
            // current one rather than page 0.
            int nowTime = (int) (System.currentTimeMillis() / 1000);
            if (nowTime - startTime > 120) {
                requestHomeData();
            }
        }
        // Recorded after the checks, so the next resume compares against the state seen now.
        wasLoggedIn = Session.getInstance().isLogin();


        // While the start ad reports it is loading, location is started again and the flag
        // cleared, so this happens once per such report.
        if(Session.getInstance().getStartAd()!=null&&Session.getInstance().getStartAd().getIsLoading()){
            initLocation();
            Session.getInstance().getStartAd().setIsLoading(false);
        }

        // Session's city name replaces whatever the label showed; a null name leaves the label
        // empty.
        String cityName = "";
        if (Session.getInstance().getCityName() != null) {
            cityName = Session.getInstance().getCityName();

            if (cityName.length() >= 4) {
                cityText.setTextSize(11);
            } else {
                cityText.setTextSize(14);
                cityName = "  " + cityName + "  ";
            }
        }
        cityText.setText(cityName);
        // Lets MainActivity act on any bundle it holds for later, now that the home tab is
        // showing.
        MainActivity.applyPendingBundle(mActivity);
    }

    /**
     * Order matters: rootView must be assigned before any findView call, and the recycler and
     * title bar are set up before the cached page is rendered and before the network request whose
     * callbacks use recyclerView and cityText. With a null parent the attach flag has no effect
     * and the inflated layout itself is returned.
     */
    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.activity_homepage, null, true);

        initRecyclerView();

        initTopBar();

        initLocation();

        loadLocalHome();

        detectLogin();

        requestHomeData();

        return rootView;
    }

    @Override
    public void setData() {

    }

    /**
     * Both branches call onBannerClick, so the activities image and any other view registered here
     * are handled the same way.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.iv_activities) {
            onBannerClick(v);
        } else {
            onBannerClick(v);
        }
    }


    /**
     * 请求顶部背景设置
     */
    private void requestTopBackground() {
        // Fetches title-bar styling without a loading indicator and is called only alongside
        // first-page requests. On success it applies the background and shows or hides the message
        // icon; errors and unsuccessful responses leave the current styling.
        RequestBuilder.with(mActivity)
                .setApiCode("api/home/HomeStyleSetting/GetTopBackGroundSetting")

                .setShowLoading(false)
                .execute(new ResponseCallback<BaseResponseBean<HomeStryleSettingFormats>>() {
                    @Override
                    public void onError(Exception e, int i) {
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<HomeStryleSettingFormats> responseBean) {
                        if (responseBean.isSuccessful()) {
                            updateTitleBackground(responseBean.getData().getBackGroundImage(), responseBean.getData().getBackGroundColor());

                            // The icon is refreshed right after being made visible, because
                            // updateMsgIcon does nothing while the icon is hidden.
                            if (responseBean.getData().isShowMessage()) {
                                findView(R.id.home_msg_iv).setVisibility(View.VISIBLE);
                                updateMsgIcon(MainActivity.getSystemMsgCount(Session.getInstance().getApplicationContext()) > 0);
                            } else {
                                findView(R.id.home_msg_iv).setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * Renders the last saved home response before any network reply, so the screen is not empty on
     * start. pageIndex stays -1, so the following request is still a first-page check, now
     * carrying the cached page id and publish time. An absent cache is skipped and a parse failure
     * is printed.
     */
    private void loadLocalHome() {
        try {
            SharedPreferences mSharedPreferences = mActivity.getSharedPreferences("home_info",
                    Context.MODE_PRIVATE);
            cachedHomeJson = mSharedPreferences.getString("home_json_2018", "");
            if (!TextUtils.isEmpty(cachedHomeJson)) {

                homeResponse = new Gson().fromJson(cachedHomeJson, HomeResponseFormats.class);

                if (homeResponse != null && homeResponse.getCommonInfo() != null) {

                    // Ends any pull-to-refresh indicator; the cached page counts as a completed
                    // load.
                    recyclerView.refreshComplete();

                    componentList.clear();
                    componentList.addAll(homeResponse.getTemplateComponentList());

                    // Bullets are only applied when the cached layout has at least one component.
                    if (componentList.size() > 0) {
                        refreshComponents();

                        bulletComponents = homeResponse.getBulletComponentList();
                        refreshBullets();


                        TimeLogger.logTagged("Blin UIHomePage", "第一次加载本地数据成功！");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 请求主页组件
     */
    private void requestHomeData() {
        // Builds the request from pageIndex: -1 asks for page 0 with operation type 0 and the kept
        // page id and publish time, so the server can answer hasModify false when nothing changed;
        // a pageIndex of 2 asks for page 3 with operation type 1. The full-screen loading
        // indicator shows only for first-page requests.
        if (pageIndex == -1) {
            if (homeResponse != null && homeResponse.getCommonInfo() != null) {
                homeRequest.setHomePageId(homeResponse.getCommonInfo().getHomePageId());
                homeRequest.setPublishTime(homeResponse.getCommonInfo().getPublishTime());
            }
            homeRequest.setPageIndex(pageIndex + 1);
            homeRequest.setOperationType(0);

            // Title-bar styling is refetched with the first page only, not on load-more.
            requestTopBackground();
        } else if (pageIndex >= 0) {
            homeRequest.setPageIndex(pageIndex + 1);
            homeRequest.setOperationType(1);
        }

        TimeLogger.logTagged("Blin UIHomePage", "nowPageIndex: " + pageIndex);

        RequestBuilder.with(mActivity)
                .setApiCode("api/home/TemplateComponent/GetTemplateComponentInfo")
                .setRequestBody(homeRequest)
                .setShowLoading(pageIndex >= 0 ? false : true)
                .execute(new ResponseCallback<BaseResponseBean<HomeResponseFormats>>() {
                    @Override
                    public void onError(Exception e, int i) {
                        // Any error ends pull-to-refresh. Code 10001 picks one message prefix and
                        // every other code another, each followed by ApiClient's text for the
                        // code.
                        recyclerView.refreshComplete();

                        if (i == 10001) {
                            showShortText(getResources().getString(R.string.server_error_2) + ":" + ApiClient.errorFromCode(i));
                        } else {
                            showShortText(getResources().getString(R.string.server_error_3) + ":" + ApiClient.errorFromCode(i));
                        }
                        // Only load-more requests (operation type 1) switch the footer to
                        // NetWorkError with the retry listener; a failed first-page request leaves
                        // the footer alone.
                        if (homeRequest != null && homeRequest.getOperationType() == 1)
                            RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.NetWorkError, retryListener);
                    }

                    @Override
                    public void onSuccess(BaseResponseBean<HomeResponseFormats> responseBean) {
                        if (responseBean.isSuccessful() && responseBean.getData() != null) {
                            if (responseBean.getData().getCommonInfo() != null) {
                                TimeLogger.logTagged("Blin UIHomePage", "pageIndex: " + responseBean.getData().getCommonInfo().getPageIndex());
                                TimeLogger.logTagged("Blin UIHomePage", "pageCnt: " + responseBean.getData().getCommonInfo().getPageCnt());

                                // Page 0 answers a first-page check; positive page indexes answer
                                // load-more requests.
                                if (responseBean.getData().getCommonInfo().getPageIndex() == 0) {
                                    recyclerView.refreshComplete();

                                    // hasModify true means the server sent a new layout, so list,
                                    // bullets, cache and data time are all replaced; false keeps
                                    // the current list and only restores pageIndex from the kept
                                    // response.
                                    if (responseBean.getData().isHasModify()) {
                                        //有改动

                                        homeResponse = responseBean.getData();
                                        // Resets the seckill countdown base, since the shutdown
                                        // seconds in this response are counted from its arrival.
                                        dataTime = (int) (System.currentTimeMillis() / 1000);
                                        applyCommonInfo(homeResponse.getCommonInfo());
                                        // The JSON is serialised before initEplusData is called,
                                        // so the cached string holds the response as parsed. Later
                                        // changes to homeResponse don't reach it.
                                        saveHomeJson(new Gson().toJson(homeResponse));
                                        homeResponse.initEplusData();

                                        bulletComponents = homeResponse.getBulletComponentList();
                                        refreshBullets();

                                        componentList.clear();
                                        componentList.addAll(homeResponse.getTemplateComponentList());

                                        if (componentList.size() > 0) {
                                            refreshComponents();
                                        }
                                    } else {
                                        // Without changes, pageIndex takes the kept response's
                                        // index, e.g. 0 after a cached load or 2 when three pages
                                        // are shown, so load-more continues after the pages
                                        // already in the list. With no kept response pageIndex
                                        // stays -1.
                                        if (homeResponse != null && homeResponse.getCommonInfo() != null)
                                            pageIndex = homeResponse.getCommonInfo().getPageIndex();

                                        refreshBullets();
                                    }
                                } else if (responseBean.getData().getCommonInfo().getPageIndex() > 0 && componentList != null) {

                                    // Later pages are appended only when they carry a component
                                    // list; components whose temp id is already shown are dropped
                                    // first. pageIndex advances through applyCommonInfo, so
                                    // refreshComponents notifies the existing adapter instead of
                                    // rebuilding it.
                                    if (responseBean.getData().getTemplateComponentList() != null) {
                                        homeResponse = responseBean.getData();
                                        applyCommonInfo(homeResponse.getCommonInfo());

                                        componentList.addAll(filterNewComponents(homeResponse.getTemplateComponentList()));

                                        refreshComponents();
                                    }
                                }

                                // With pageCnt 3 the pages are 0, 1 and 2; reaching index 2 (at
                                // least 3 - 1) sets TheEnd, which makes onLoadMore stop
                                // requesting. Any other index resets the footer to Normal.
                                if (homeResponse != null && homeResponse.getCommonInfo() != null && homeResponse.getCommonInfo().getPageIndex() >= homeResponse.getCommonInfo().getPageCnt() - 1) {
                                    RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.TheEnd, null);
                                } else {
                                    // request success
                                    RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.Normal, null);
                                }
                            } else {
                                TimeLogger.logMessage("首屏数据为空");
                            }
                        } else {
                            // Code 1000 on a load-more or time-based request restarts with a
                            // first-page request; on a first-page request pageIndex is already -1,
                            // so it falls through to the message instead of repeating the call.
                            if (TextUtils.equals(responseBean.getCode(), "1000") && pageIndex != -1) {
                                pageIndex = -1;
                                requestHomeData();
                            } else {
                                showShortText(responseBean.getMessage());

                                recyclerView.refreshComplete();
                                if (homeRequest != null && homeRequest.getOperationType() == 1)
                                    RecyclerViewStateUtils.setFooterViewState(mActivity, recyclerView, 20, LoadingFooter.State.NetWorkError, retryListener);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the incoming components minus those whose temp component id matches one already in
     * componentList. Example: shown ids A and B, incoming A and C, result C. Incoming entries
     * without a component base are kept.
     */
    private ArrayList<ComponentEntity> filterNewComponents(ArrayList<ComponentEntity> templateComponentList) {
        ArrayList<ComponentEntity> newComponents = new ArrayList<>();
        newComponents.addAll(templateComponentList);

        for (ComponentEntity newEntity : templateComponentList) {
            for (ComponentEntity entity : componentList) {
                if (newEntity.getComponentBase() != null && TextUtils.equals(newEntity.getComponentBase().getTempComponentId(), entity.getComponentBase().getTempComponentId())) {
                    // remove(Object) takes out the first equal element, so an entry matching
                    // several shown components is removed on the first match and later attempts
                    // find nothing to remove.
                    newComponents.remove(newEntity);
                }
            }
        }

        return newComponents;
    }

    /**
     * Copies the response's page id, publish time and page index into the shared request and into
     * pageIndex, so the next requestHomeData call continues from this page.
     */
    private void applyCommonInfo(CommonInfoEntity commonInfo) {
        homeRequest.setHomePageId(commonInfo.getHomePageId());
        homeRequest.setPublishTime(commonInfo.getPublishTime());
        pageIndex = commonInfo.getPageIndex();
        homeRequest.setPageIndex(pageIndex);
    }

    private void refreshBullets() {
        // Both floating areas are hidden first, so a bullet missing from the latest response no
        // longer shows.
        activitiesImage.setVisibility(View.GONE);
        findView(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);

        // Check code 1000008 is the top image, 1000007 the bottom banner and 1000009 the popup;
        // other codes are ignored. With several bullets of one floating kind, later ones overwrite
        // the earlier image and click target.
        if (bulletComponents != null && bulletComponents.size() != 0) {
            for (int i = 0; i < bulletComponents.size(); i++) {
                if (bulletComponents.get(i).getCheckCode() == 1000008) { //顶部浮动效果
                    showTopAd(bulletComponents.get(i));
                } else if (bulletComponents.get(i).getCheckCode() == 1000007) {//底部浮动效果
                    showBottomAd(bulletComponents.get(i));
                } else if (bulletComponents.get(i).getCheckCode() == 1000009) {//弹窗效果
                    showPopupAd(bulletComponents.get(i));
                }
            }
        }

    }

    private void showTopAd(final BulletComponentEntity bullet) {
        activitiesImage.setVisibility(View.VISIBLE);
        // The top image is made visible even when the bullet has no picture; its click then does
        // nothing.
        if (bullet.getAdPicture() != null)
            activitiesImage.setImageURI(bullet.getAdPicture().getPictureUrl());
        activitiesImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bullet.getAdPicture() != null)
                    bullet.getAdPicture().startActivity(mActivity);
            }
        });
    }

    /**
     * Builds a full-screen dialog for a popup bullet and shows it only when its display frequency
     * allows: 10 once ever, 20 once per session, 30 once per calendar day. Any other frequency
     * builds the dialog without showing it. Closing or tapping the picture dismisses every tracked
     * popup, and tapping the picture then navigates.
     */
    private void showPopupAd(final BulletComponentEntity bullet) {
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.home_page_popup_layout, null);
        final Dialog bottomDialog = new DialogBuilder(mActivity)
                .setContentView(contentView).setSize(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT).create();
        bottomDialog.getWindow().setGravity(Gravity.CENTER);
        bottomDialog.setCanceledOnTouchOutside(true);
        contentView.findViewById(R.id.home_page_popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.screen.close").setYgm_action_type("1"));
                dismissDialogs();
            }
        });

        SimpleDraweeView draweeView = (SimpleDraweeView) contentView.findViewById(R.id.home_page_popup_pic);
        draweeView.setImageURI(bullet.getAdPicture().getPictureUrl());
        contentView.findViewById(R.id.home_page_popup_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.screen.close").setYgm_action_type("1"));
                dismissDialogs();
                bullet.getAdPicture().startActivity(mActivity);
            }
        });

        //对话框显示频次：
        //10- 只弹出一次
        //20- 本次会话弹出一次
        //30- 每天显示一次
        if (bullet.getDisplayFrequency() == 10) {
            // The shown flag is stored in preferences, so this popup does not return after an app
            // restart either.
            if (isPopupNotShown(bullet.getTempComponentId())) {
                savePopupShown(bullet.getTempComponentId());
                bottomDialog.show();
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.screen.view").setYgm_action_type("0"));
                shownDialogs.add(bottomDialog);
            }
        } else if (bullet.getDisplayFrequency() == 20) {
            // The id is both remembered in lastPopupTempId and put into the session map; bottom
            // banners use the same map, so either kind marks an id for both.
            if (!lastPopupTempId.equals(bullet.getTempComponentId())) {
                if (isPopupNotMarked(bullet.getTempComponentId())) {
                    markPopupShown(lastPopupTempId = bullet.getTempComponentId());
                    bottomDialog.show();
                    EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.screen.view").setYgm_action_type("0"));
                    shownDialogs.add(bottomDialog);
                }
            }
        } else if (bullet.getDisplayFrequency() == 30) {
            // The key suffix is year-month-day with Calendar's zero-based month, so the third
            // month contributes 2. A new day gives a new key, and the popup can show again.
            Calendar calendar = Calendar.getInstance();
            String key = "";
            key += calendar.get(Calendar.YEAR);
            key += "-";
            key += calendar.get(Calendar.MONTH);
            key += "-";
            key += calendar.get(Calendar.DATE);

            if (isPopupNotShown(bullet.getTempComponentId() + key)) {
                savePopupShown(bullet.getTempComponentId() + key);
                bottomDialog.show();
                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.screen.view").setYgm_action_type("0"));
                shownDialogs.add(bottomDialog);
            }
        }
    }

    /**
     * Shows the bottom banner at 13% of screen width, e.g. 140 px on a 1080 px screen, then hides
     * it again when its frequency says it was already shown: 10 once ever under its own preference
     * key, 20 once per session. Other frequencies show it on every bullet refresh.
     */
    private void showBottomAd(final BulletComponentEntity bullet) {
        findView(R.id.activity_home_page_bottom_ad).setVisibility(View.VISIBLE);
        ((SimpleDraweeView) findView(R.id.activity_home_page_bottom_ad_pic)).setImageURI(bullet.getAdPicture().getPictureUrl());

        findView(R.id.activity_home_page_bottom_ad_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bullet.getAdPicture().startActivity(mActivity);
            }
        });
        findView(R.id.activity_home_page_bottom_ad_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing shrinks the banner to zero height; the next showBottomAd call restores
                // the height.
                bottomAdClosed = true;
                hideBottomAd();
            }
        });

        // Setting the height here also undoes a previous hideBottomAd, which leaves the height at
        // 0.
        android.view.ViewGroup.LayoutParams layoutParams = findView(R.id.activity_home_page_bottom_ad).getLayoutParams();
        layoutParams.height = (int) (DensityHelper.with(mActivity).getScreenWidth() * 0.13);
        findView(R.id.activity_home_page_bottom_ad).setLayoutParams(layoutParams);

        //对话框显示频次(底部浮动)：
        //0 每次都弹出
        //10- 只弹出一次
        //20- 本次会话弹出一次
        if (bullet.getDisplayFrequency() == 10) {
            if (isBottomPopupNotShown(bullet.getTempComponentId())) {
                saveBottomPopupShown(bullet.getTempComponentId());
            } else {
                findView(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);
            }
        } else if (bullet.getDisplayFrequency() == 20) {
            // For frequency 20, a repeat of the same id within this fragment, or an id already
            // marked in the session map, keeps the banner hidden.
            if (!lastBottomTempId.equals(bullet.getTempComponentId())) {
                if (isPopupNotMarked(bullet.getTempComponentId())) {
                    markPopupShown(lastBottomTempId = bullet.getTempComponentId());
                } else {
                    findView(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);
                }
            } else {
                findView(R.id.activity_home_page_bottom_ad).setVisibility(View.GONE);
            }
        }
    }

    /**
     * While pageIndex is 0 or -1 a new adapter is built over componentList, which puts the list
     * back to the top; on later pages the existing adapter is only notified. An empty list leaves
     * the current adapter as it is.
     */
    private void refreshComponents() {
        if (componentList == null || componentList.size() == 0) {
            return;
        }
        if (pageIndex <= 0) {


            MultiItemTypeSupport<ComponentEntity> multiItemTypeSupport = new MultiItemTypeSupport<ComponentEntity>() {

                @Override
                public int getLayoutId(int i) {
                    // Each check code maps to its layout; 2000001 has a layout but no case in
                    // bindComponent, and unknown codes fall back to the one-image layout.
                    switch (i) {
                        case 1000000:
                            return R.layout.home_banner_1000000;
                        case 1000001:
                            return R.layout.home_banner_1000001;
                        case 1000002:
                            return R.layout.home_banner_1000002;
                        case 1000003:
                            return R.layout.home_banner_1000003;
                        case 1000004:
                            return R.layout.home_banner_1000004;
                        case 1000006:
                            return R.layout.home_banner_1000006;
                        case 1000005:
                            return R.layout.home_banner_1000005;
                        case 2000001:
                            return R.layout.home_banner_2000001;
                        default:
                            return R.layout.home_banner_1000002;
                    }
                }

                @Override
                public int getItemViewType(int i, ComponentEntity componentEntity) {
                    // The check code is the view type, so every component needs a non-null
                    // component base here.
                    return componentEntity.getComponentBase().getCheckCode();
                }
            };

            homeAdapter = new MultiItemCommonAdapter<ComponentEntity>(mActivity, componentList, multiItemTypeSupport) {

                @Override
                public void convert(ViewHolder holder, final ComponentEntity entity) {
                    bindComponent(holder, entity);
                }
            };

            // Wrapping in LRecyclerViewAdapter is what adds the refresh header and load-more
            // footer around the components.
            recyclerView.setAdapter(new LRecyclerViewAdapter(homeAdapter));
        } else {
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);
    }

    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        if (taskName.equals("detec")) {
            return ApiClient2.autoLogin((String) params[0],
                    (String) params[1]);
        }
        if (taskName.equals("location")) {
            return ApiClient2.getCityInfo((String) params[0],
                    (String) params[1], (String) params[2]);
        }
        if (taskName.equals("headerImg")) {
            return ApiClient2.loadDrawableFromUrl((String) params[0]);
        }
        return null;
    }

    @Override
    public void onAsyncTaskCancelled(String taskKey) {
        // Ends pull-to-refresh, so the indicator does not stay on after a cancelled task.
        TimeLogger.logWarningTagged("Blin UIHomePage", "onAsyncTaskCancelled taskName:" + taskKey);
        stopRefresh();
        super.onAsyncTaskCancelled(taskKey);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception exception) {
        // Ends pull-to-refresh, so the indicator does not stay on after a failed task.
        TimeLogger.logWarningTagged("Blin UIHomePage", "onAsyncTaskError taskName:" + apiFuncName);
        stopRefresh();
        super.onAsyncTaskError(taskKey, apiFuncName, exception);
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        TimeLogger.logWarningTagged("Blin UIHomePage", "onAsyncTaskEnd taskName:" + apiFuncName);
        try {
            // Every finished task ends pull-to-refresh first. For "detec", code 2001 shows the
            // server message and logs out locally; for "location", code "1" with a City object
            // leads to switchSite. Cast or JSON exceptions are printed and dropped.
            stopRefresh();
            if (result != null) {
                if (apiFuncName.equals("detec")) {
                    if ("2001".equals(((ApiRequest) result).getHead().getCode())) {
                        showShortText(((ApiRequest) result).getHead().getMessage());
                        logout();
                    }
                }
                if (apiFuncName.equals("location")) {
                    ApiRequest request = (ApiRequest) result;
                    if (request.getHead().getCode()
                            .equals("1")) {
                        JSONObject city = request.getBody()
                                .optJSONObject("City");
                        if (city != null && city.optString("Id") != null
                                && city.optString("Code") != null) {
                            switchSite(city);
                        }
                    }
                }
            } else {
                showShortText("获取数据异常，请重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Also used by pause and hide, so a pull-to-refresh whose request is cancelled does not keep
     * spinning.
     */
    private void stopRefresh() {
        recyclerView.refreshComplete();
    }

    /**
     * Clears the stored login fields in the user preferences, the bound phone, the token store,
     * the session token and union open id and the cache file, then reports a Logout event. commit
     * writes synchronously, so the cleared values are on disk before the next read.
     */
    public void logout() {
        PrefsHelper.saveBindPhone(mActivity, "");
        SharedPreferences preferences = mActivity.getSharedPreferences("user",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("auto", false);
        editor.putString("userId", "");
        editor.putString("openId", "");
        editor.putString("channel", "");
        editor.putString("username", "");
        editor.putString("pwd", "");
        editor.putString("DisplayName", "");
        editor.putString("LoginToken", "");
        editor.commit();
        TokenStore.clearToken(mActivity);
        Session.getInstance().setTokenId("");
        Session.getInstance().setUnionOpenId(null);
        CacheFileUtils.deleteCacheFile();
        MobclickAgent.onEvent(mActivity, "Logout");
    }

    public void switchSite(JSONObject site) {
        // Two fixed pairs of current and located site ids are exempt and return without a prompt.
        // These checks compare ids case-insensitively, while the final comparison below is
        // case-sensitive.
        if (Session.getInstance().getCityId().toLowerCase()
                .equals("98373b1b-201c-4753-b540-14bb1cd6564e")
                && site.optString("Id").toLowerCase()
                .equals("312d0556-0671-4f2e-8bac-7b8873b5a03a")) {
            return;
        }
        if (Session.getInstance().getCityId().toLowerCase()
                .equals("15b6c4e6-69f2-4001-a631-62c0c36102b1")
                && site.optString("Id").toLowerCase()
                .equals("eabbe02f-59e0-46e6-90e7-cd8a89dbb98f")) {
            return;
        }
        // A prompt appears only when the located site differs from the current one.
        if (!Session.getInstance().getCityId()
                .equals(site.optString("Id"))) {
            // The ESites copy carries district id and name for the prompt text and for saveSite.
            ESites sites = new ESites();
            sites.setCode(site.optString("Code"));
            sites.setId(site.optString("Id"));
            sites.setIsShowDis(site.optString("IsShowDis"));
            sites.setName(site.optString("Name"));
            sites.setDistrictId(site.optString("DistrictId"));
            sites.setDistrictName(site.optString("DistrictName"));
            showSiteConfirm(site.optString("Name"), site.optString("Id"),
                    site.optString("Code"), site.optString("IsShowDis"),
                    sites);
        }
    }

    /**
     * 设置头部背景图
     * 优先显示图片
     * 图片不存在显示背景色
     * 背景色为空显示默认
     */
    public void updateTitleBackground(String bgUrl, String bgColor) {
        titleBgImage = findView(R.id.home_page_title_bg);
        // An image URL wins and makes the title bar transparent under it; otherwise a color string
        // such as #FF5500 is parsed with Color.parseColor, a parse failure keeping the old color;
        // with neither, the default title image is used.
        if (!TextUtils.isEmpty(bgUrl)) {
            titleBgImage.setImageURI(bgUrl);
            titleBgImage.setVisibility(View.VISIBLE);

            findView(R.id.home_page_title).setBackgroundColor(ColorUtils.getColor(mActivity, android.R.color.transparent));
        } else if (!TextUtils.isEmpty(bgColor)) {
            ((SimpleDraweeView) view.findViewById(R.id.home_page_title_bg)).setImageURI("");
            titleBgImage.setVisibility(View.GONE);

            try {
                view.findViewById(R.id.home_page_title).setBackgroundColor(Color.parseColor(bgColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            titleBgImage.setVisibility(View.GONE);

            findView(R.id.home_page_title).setBackgroundResource(R.mipmap.home_page_title_bg);
        }

        // Below Android 4.4 the bar loses its padding and gets a fixed height of 40 dp.
        if (Build.VERSION.SDK_INT <Build.VERSION_CODES.KITKAT) {
            findView(R.id.home_page_title).setPadding(0,0,0,0);
            android.view.ViewGroup.LayoutParams layoutParams = findView(R.id.home_page_title).getLayoutParams();
            layoutParams.height = DensityHelper.with(mActivity).dip2px(40.0F);
            findView(R.id.home_page_title).setLayoutParams(layoutParams);
        }
    }

    /**
     * Looked up again on each updateTitleBackground call.
     */
    private SimpleDraweeView titleBgImage;

    /**
     * Animates the banner's height from its current value to 0 over 500 ms by writing the
     * interpolated height into the same layout params each frame; from 140 px, the height is 70 px
     * halfway. The view stays at height 0 afterwards rather than becoming GONE.
     */
    public void hideBottomAd() {
        final android.view.ViewGroup.LayoutParams layoutParams = findView(R.id.activity_home_page_bottom_ad).getLayoutParams();
        final float startHeight = layoutParams.height;
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(0f, 1f).setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float currentValue = (float) animation.getAnimatedValue();
                layoutParams.height = (int) (startHeight - (startHeight - 0) * currentValue);
                findView(R.id.activity_home_page_bottom_ad).setLayoutParams(layoutParams);
            }
        });
        valueAnimator.start();
    }

    private void dismissDialogs() {
        // Only dialogs still showing are cancelled, but the whole list is cleared either way.
        for (Dialog dialog : shownDialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.cancel();
            }
        }
        shownDialogs.clear();
    }

    /**
     * 绑定组件
     */
    private void bindComponent(final ViewHolder holder, final ComponentEntity entity) {
        // Common top and bottom lines are applied before the per-code binder; codes without a
        // case, such as 2000001, only get those lines.
        entity.initTopAndBottomLine(holder);

        switch (entity.getComponentBase().getCheckCode()) {
            case 1000000://轮播图和导航栏
                bindCarousel(holder, entity);
                break;
            case 1000001://秒杀
                bindSecondKill(holder, entity);
                break;
            case 1000002://一行一图
                bindOneImage(holder, entity);
                break;
            case 1000003://一行两图
                bindTwoImages(holder, entity);
                break;
            case 1000004://商品集合
                bindListCommodities(holder, entity);
                break;
            case 1000005://栏目标题、商品图标题
                bindGridCommodities(holder, entity);
                break;
            case 1000006://无标题商品横滑
                bindCommodityScroll(holder, entity);
                break;
            default:
                break;
        }

    }

    /**
     * 无标题商品横滑
     */
    private void bindCommodityScroll(final ViewHolder holder, final ComponentEntity entity) {
        // Horizontal commodity row; when the component has no commodities the whole item is
        // hidden. The leading ad image shows only if ad pictures exist and the base does not hide
        // ads.
        if (entity == null) {
            return;//非法数据
        }

        if (entity.getCommoditysComponentList() != null && entity.getCommoditysComponentList().size() > 0) {

            if (entity.getAdPictures() != null && entity.getAdPictures().size() > 0 && !entity.getComponentBase().isHideAd()) {
                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000006_img)).setImageURI(entity.getAdPictures().get(0).getPictureUrl());
                holder.setOnClickListener(R.id.home_banner_1000006_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.getAdPictures().get(0).startActivity(mActivity);
                    }
                });
            } else {
                holder.setVisible(R.id.home_banner_1000006_img, false);
            }


            // A new layout manager and adapter are set on every bind, so a recycled row shows this
            // entity's commodities and not the previous ones.
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.home_banner_1000006_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);


            CommonAdapter<ComponentCommodityEntity> commonAdapter = new CommonAdapter<ComponentCommodityEntity>(mActivity, R.layout.item_home_banner_1000006_list, entity.getCommoditysComponentList()) {
                @Override
                public void convert(ViewHolder viewHolder, final ComponentCommodityEntity componentCommodityEntity) {

                    ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000006_list_img)).setImageURI(componentCommodityEntity.getPictureUrl());
                    ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000006_list_img_icon)).setImageURI(componentCommodityEntity.getCornerPictureUrl());


                    viewHolder.setText(R.id.item_home_banner_1000006_list_name, componentCommodityEntity.getCommodityName());
                    viewHolder.setText(R.id.item_home_banner_1000006_list_count, componentCommodityEntity.getCommoditySpec());
                    viewHolder.setText(R.id.item_home_banner_1000006_list_price, "¥" + PriceFormatter.formatPrice(componentCommodityEntity.getCommodityPrice()));

                    viewHolder.setOnClickListener(R.id.item_home_banner_1000006_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Resets the tracking context to the home page before opening the
                            // commodity detail.
                            BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.home");

                            componentCommodityEntity.startActivity(mActivity);
                        }
                    });

                    // An empty slogan makes the label INVISIBLE rather than GONE, so it keeps its
                    // space in the item layout.
                    if (!TextUtils.isEmpty(componentCommodityEntity.getSaleSlogan())) {
                        viewHolder.setVisible(R.id.item_home_banner_1000006_item_coupon, true);
                        viewHolder.setText(R.id.item_home_banner_1000006_item_coupon, componentCommodityEntity.getSaleSlogan());
                    } else {
                        viewHolder.getView(R.id.item_home_banner_1000006_item_coupon).setVisibility(View.INVISIBLE);
                    }

                    viewHolder.setOnClickListener(R.id.item_home_banner_1000006_list_add_to_cart, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.commodity.add.click").setYgm_action_type("1"));
                            // Adds this commodity to the cart and toasts success or failure; every
                            // argument except the commodity id is fixed in the call.
                            CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(1, componentCommodityEntity.getCommodityId(), 1, 1, 20), new CartRequests.CartCallback() {
                                @Override
                                public void onSuccess(int cartItemCount) {
                                    showShortText("添加成功");
                                }

                                @Override
                                public void onFailure() {
                                    showShortText("添加失败");
                                }
                            });
                        }
                    });
                }
            };
            recyclerView.setAdapter(commonAdapter);


            // With a link value, dragging past the end of the row opens the component's target;
            // without one the drag-more area is disabled.
            if (entity.getComponentBase() != null && !TextUtils.isEmpty(entity.getComponentBase().getHrefValue())) {
                ((WrapMoreView) holder.getView(R.id.home_banner_1000006_list_more)).setDragListener(new WrapMoreView.DragListener() {
                    @Override
                    public void onDragMore() {
                        entity.getComponentBase().startActivity(mActivity);
                    }
                });
            } else {
                ((WrapMoreView) holder.getView(R.id.home_banner_1000006_list_more)).setNoScroll(true);
            }

        } else {
            holder.setVisible(R.id.home_banner_1000006_item, false);
        }

    }

    /**
     * 绑定商品栏目和标题组件
     */
    private void bindGridCommodities(final ViewHolder holder, final ComponentEntity entity) {
        // A missing component base leaves the item as bound before, since nothing below can run
        // without it.
        if (entity.getComponentBase() == null) {
            return;//非法数据
        }

        //标题显示
        if (!entity.getComponentBase().isHideComponentName() && !TextUtils.isEmpty(entity.getComponentBase().getCustomComponentName())) {
            holder.setVisible(R.id.home_banner_1000005_title, true);
            holder.setText(R.id.home_banner_1000005_title, entity.getComponentBase().getCustomComponentName());
        } else {
            holder.setVisible(R.id.home_banner_1000005_title, false);
        }

        if (entity.getCommoditysComponentList() != null && entity.getCommoditysComponentList().size() > 0) {


            // A copy is built so the ad placeholder can be inserted without changing the entity's
            // own commodity list.
            ArrayList<ComponentCommodityEntity> temps = new ArrayList<>();
            temps.addAll(entity.getCommoditysComponentList());
            // If ad pictures exist, an entry holding only the first ad's picture URL is placed at
            // index 0, so the ad fills the first grid cell and the commodities follow.
            if (entity.getAdPictures() != null && entity.getAdPictures().size() > 0) {
                //填充广告
                ComponentCommodityEntity ad = new ComponentCommodityEntity();
                ad.setPictureUrl(entity.getAdPictures().get(0).getPictureUrl());
                temps.add(0, ad);
            }
            holder.setVisible(R.id.home_banner_1000005, true);
            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.home_banner_1000005_list);
            // Two columns: with one ad and three commodities the grid has two rows.
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 2);
            recyclerView.setLayoutManager(layoutManager);


            CommonAdapter<ComponentCommodityEntity> commonAdapter = new CommonAdapter<ComponentCommodityEntity>(mActivity, R.layout.item_home_banner_1000005, temps) {
                @Override
                public void convert(final ViewHolder viewHolder, final ComponentCommodityEntity componentCommodityEntity) {

                    // The placeholder is recognised by its empty commodity id, so any entry
                    // without an id is drawn as the ad and its click goes to the first ad picture.
                    if (TextUtils.isEmpty(componentCommodityEntity.getCommodityId())) {
                        //广告占位项
                        viewHolder.setVisible(R.id.item_home_banner_1000005_img2, true);
                        ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000005_img2)).setImageURI(componentCommodityEntity.getPictureUrl());

                        viewHolder.setOnClickListener(R.id.item_home_banner_1000005_img2, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (entity.getAdPictures() != null && entity.getAdPictures().size() > 0 && entity.getAdPictures().get(0) != null) {
                                    entity.getAdPictures().get(0).startActivity(mActivity);
                                }
                            }
                        });
                    } else {
                        viewHolder.setVisible(R.id.item_home_banner_1000005_img2, false);

                        ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000005_img)).setImageURI(componentCommodityEntity.getPictureUrl());
                        ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000005_img_icon)).setImageURI(componentCommodityEntity.getCornerPictureUrl());


                        viewHolder.setText(R.id.item_home_banner_1000005_name, componentCommodityEntity.getCommodityName());
                        viewHolder.setText(R.id.item_home_banner_1000005_price, "¥" + PriceFormatter.formatPrice(componentCommodityEntity.getCommodityPrice()));
                        viewHolder.setText(R.id.item_home_banner_1000005_spec, componentCommodityEntity.getCommoditySpec());
                        viewHolder.setOnClickListener(R.id.item_home_banner_1000005_item, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.home");

                                componentCommodityEntity.startActivity(mActivity);
                            }
                        });

                        if (!TextUtils.isEmpty(componentCommodityEntity.getSaleSlogan())) {
                            viewHolder.setVisible(R.id.item_home_banner_1000005_coupon, true);
                            viewHolder.setText(R.id.item_home_banner_1000005_coupon, componentCommodityEntity.getSaleSlogan());
                        } else {
                            viewHolder.getView(R.id.item_home_banner_1000005_coupon).setVisibility(View.INVISIBLE);
                        }

                        viewHolder.setOnClickListener(R.id.item_home_banner_1000005_item_add_to_cart, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.commodity.add.click").setYgm_action_type("1"));
                                CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(1, componentCommodityEntity.getCommodityId(), 1, 1, 20), new CartRequests.CartCallback() {
                                    @Override
                                    public void onSuccess(int cartItemCount) {
                                        showShortText("添加成功");
                                    }

                                    @Override
                                    public void onFailure() {
                                        showShortText("添加失败");
                                    }
                                });
                            }
                        });
                    }

                }
            };
            recyclerView.setAdapter(commonAdapter);
        } else {
            holder.setVisible(R.id.home_banner_1000005, false);
        }
    }

    /**
     * 绑定商品集合组件
     */
    private void bindListCommodities(final ViewHolder holder, final ComponentEntity entity) {
        // Vertical commodity list with an optional title; a missing component base hides the whole
        // item.
        if (entity.getComponentBase() == null) {
            holder.setVisible(R.id.home_banner_1000004, false);
            return;//非法数据
        }

        //标题显示
        if (!entity.getComponentBase().isHideComponentName() && !TextUtils.isEmpty(entity.getComponentBase().getCustomComponentName())) {
            holder.setVisible(R.id.home_banner_1000004_title, true);
            holder.setText(R.id.home_banner_1000004_title, entity.getComponentBase().getCustomComponentName());
        } else {
            holder.setVisible(R.id.home_banner_1000004_title, false);
        }

        RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.home_banner_1000004_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The divider is added only when none exists, because a recycled RecyclerView keeps its
        // decorations across binds and each addition would stack another divider.
        if (recyclerView.getItemDecorationCount() == 0)
            recyclerView.addItemDecoration(new DividerItemDecoration(mActivity, 1));

        CommonAdapter<ComponentCommodityEntity> commonAdapter = new CommonAdapter<ComponentCommodityEntity>(mActivity, R.layout.item_home_banner_1000004_item, entity.getCommoditysComponentList()) {
            @Override
            public void convert(ViewHolder viewHolder, final ComponentCommodityEntity componentCommodityEntity) {
                ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000004_item_img)).setImageURI(componentCommodityEntity.getPictureUrl());
                ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000004_item_img_icon)).setImageURI(componentCommodityEntity.getCornerPictureUrl());


                viewHolder.setText(R.id.item_home_banner_1000004_item_title, componentCommodityEntity.getCommodityName());
                viewHolder.setText(R.id.item_home_banner_1000004_item_sub_title, componentCommodityEntity.getSubTitle());
                viewHolder.setText(R.id.item_home_banner_1000004_item_count, componentCommodityEntity.getCommoditySpec());

                if (!TextUtils.isEmpty(componentCommodityEntity.getSaleSlogan())) {
                    viewHolder.setVisible(R.id.item_home_banner_1000004_item_coupon, true);
                    viewHolder.setText(R.id.item_home_banner_1000004_item_coupon, componentCommodityEntity.getSaleSlogan());
                } else {
                    viewHolder.getView(R.id.item_home_banner_1000004_item_coupon).setVisibility(View.INVISIBLE);
                }

                viewHolder.setText(R.id.item_home_banner_1000004_item_price, PriceFormatter.formatPrice(componentCommodityEntity.getCommodityPrice()));

                viewHolder.setOnClickListener(R.id.item_home_banner_1000004_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, "ygm.home");

                        componentCommodityEntity.startActivity(mActivity);
                    }
                });

                viewHolder.setOnClickListener(R.id.item_home_banner_1000004_item_add_to_cart, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.commodity.add.click").setYgm_action_type("1"));
                        CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(1, componentCommodityEntity.getCommodityId(), 1, 1, 20), new CartRequests.CartCallback() {
                            @Override
                            public void onSuccess(int cartItemCount) {
                                showShortText("添加成功");
                            }

                            @Override
                            public void onFailure() {
                                showShortText("添加失败");
                            }
                        });
                    }
                });
            }
        };
        recyclerView.setAdapter(commonAdapter);
    }

    /**
     * 绑定一行两图组件
     */
    private void bindTwoImages(final ViewHolder holder, final ComponentEntity entity) {
        // Two side-by-side images; the second is filled only when a second picture exists, and no
        // pictures hide the whole row.
        if (entity.getAdPictures() != null && entity.getAdPictures().size() > 0) {
            holder.setVisible(R.id.home_banner_1000003, true);

            if (entity.getAdPictures().get(0) != null) {
                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000003_img1)).setImageURI(entity.getAdPictures().get(0).getPictureUrl());
                holder.setOnClickListener(R.id.home_banner_1000003_img1, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.getAdPictures().get(0).startActivity(mActivity);
                    }
                });
            }
            if (entity.getAdPictures().size() > 1 && entity.getAdPictures().get(1) != null) {
                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000003_img2)).setImageURI(entity.getAdPictures().get(1).getPictureUrl());
                holder.setOnClickListener(R.id.home_banner_1000003_img2, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        entity.getAdPictures().get(1).startActivity(mActivity);
                    }
                });
            }

            // Both images take the aspect ratio from the first URL's w and h query parameters and
            // share the screen width minus 24 px. Example: 1080 px wide, w=345, h=200 gives width
            // 528 and height 306. A missing or non-numeric parameter throws, which is logged and
            // leaves the layout sizes unchanged.
            try {
                Uri uri = Uri.parse(entity.getAdPictures().get(0).getPictureUrl());
                String scalW = uri.getQueryParameter("w");
                String scalH = uri.getQueryParameter("h");
                float scal = Float.parseFloat(scalH) / Float.parseFloat(scalW);

                android.view.ViewGroup.LayoutParams layoutParams = holder.getView(R.id.home_banner_1000003_img1).getLayoutParams();
                layoutParams.width = (DensityHelper.with(mActivity).getScreenWidth() - 24) / 2;
                layoutParams.height = (int) (layoutParams.width * scal);
                holder.getView(R.id.home_banner_1000003_img1).setLayoutParams(layoutParams);

                android.view.ViewGroup.LayoutParams layoutParams2 = holder.getView(R.id.home_banner_1000003_img2).getLayoutParams();
                layoutParams2.width = (DensityHelper.with(mActivity).getScreenWidth() - 24) / 2;
                layoutParams2.height = (int) (layoutParams2.width * scal);
                holder.getView(R.id.home_banner_1000003_img2).setLayoutParams(layoutParams2);
            } catch (Exception e) {
                e.printStackTrace();
                TimeLogger.logError("Blin UIHomePage", "一行二图片宽高错误：" + entity.getAdPictures().get(0).getPictureUrl());
            }
        } else {
            holder.setVisible(R.id.home_banner_1000003, false);
        }
    }

    /**
     * 绑定一行一图组件
     */
    private void bindOneImage(final ViewHolder holder, final ComponentEntity entity) {
        // Full-width image whose height follows the h/w query parameters of its URL, e.g. w=750
        // and h=300 on a 1080 px screen give 432 px. Missing parameters are logged and the layout
        // height is left as is; no pictures hide the row.
        if (entity.getAdPictures() != null && entity.getAdPictures().size() > 0) {
            holder.setVisible(R.id.home_banner_1000002, true);

            ((SimpleDraweeView) holder.getView(R.id.home_banner_1000002_img)).setImageURI(entity.getAdPictures().get(0).getPictureUrl());

            holder.setOnClickListener(R.id.home_banner_1000002_img, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entity.getAdPictures().get(0).startActivity(mActivity);
                }
            });
            try {
                Uri uri = Uri.parse(entity.getAdPictures().get(0).getPictureUrl());

                String scalW = uri.getQueryParameter("w");
                String scalH = uri.getQueryParameter("h");
                float scal = Float.parseFloat(scalH) / Float.parseFloat(scalW);

                android.view.ViewGroup.LayoutParams layoutParams = holder.getView(R.id.home_banner_1000002_img).getLayoutParams();
                layoutParams.height = (int) (DensityHelper.with(mActivity).getScreenWidth() * scal);
                holder.getView(R.id.home_banner_1000002_img).setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
                TimeLogger.logError("Blin UIHomePage", "一行一图片宽高错误：" + entity.getAdPictures().get(0).getPictureUrl());
            }
        } else {
            holder.setVisible(R.id.home_banner_1000002, false);
        }
    }

    /**
     * 绑定秒杀组件
     */
    private void bindSecondKill(final ViewHolder holder, final ComponentEntity entity) {
        if (entity.getSecondKillActivity() != null) {
            final SecondKillActivityEntity secondKillActivityEntity = entity.getSecondKillActivity();
            holder.setText(R.id.home_banner_1000001_name, secondKillActivityEntity.getActivityName());
            holder.setText(R.id.home_banner_1000001_SeckillName, secondKillActivityEntity.getPeriodName());

            // The countdown starts from the response's shutdown seconds minus the time since
            // dataTime, e.g. 600 s shutdown and 45 s since the page arrived gives 555.
            int nowTime = (int) (System.currentTimeMillis() / 1000);
            ((CountdownView) holder.getView(R.id.home_banner_1000001_time)).setSeconds(secondKillActivityEntity.getShutdownSeconds() - (nowTime - dataTime) / 1);
            ((CountdownView) holder.getView(R.id.home_banner_1000001_time)).setTimeToZeroListener(new CountdownView.OnTimeToZeroListener() {
                // Reaching zero reloads from the first page, so the seckill data is fetched again.
                @Override
                public void onTimeToZero() {
                    pageIndex = -1;
                    requestHomeData();
                }
            });

            // Status 10 is labelled as starting soon, 20 as in progress and 30 as ended; any other
            // value clears the label.
            String status = "";
            switch (secondKillActivityEntity.getStatus()) {
                case 10:
                    status = "即将开始";
                    break;
                case 20:
                    status = "进行中";
                    break;
                case 30:
                    status = "已结束";
                    break;
            }
            holder.setText(R.id.home_banner_1000001_state, status);

            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.home_banner_1000001_list);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);


            CommonAdapter<ComponentCommodityEntity> commonAdapter = new CommonAdapter<ComponentCommodityEntity>(mActivity, R.layout.item_home_banner_1000001_list, secondKillActivityEntity.getCommodities()) {
                @Override
                public void convert(ViewHolder viewHolder, final ComponentCommodityEntity componentCommodityEntity) {
                    viewHolder.setText(R.id.item_home_banner_1000001_list_name, componentCommodityEntity.getCommodityName());
                    viewHolder.setText(R.id.item_home_banner_1000001_list_count, componentCommodityEntity.getCommoditySpec());
                    viewHolder.setText(R.id.item_home_banner_1000001_list_price, PriceFormatter.formatPrice(componentCommodityEntity.getCommodityPrice()));
                    ((SimpleDraweeView) viewHolder.getView(R.id.item_home_banner_1000001_list_img)).setImageURI(componentCommodityEntity.getPictureUrl());


                    viewHolder.setOnClickListener(R.id.item_home_banner_1000001_list_item, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Position is the commodity's index in the seckill list and is passed
                            // to the detail screen; it is 0 if the lookup throws and -1 if the
                            // commodity is not found.
                            int position = 0;
                            try {
                                position = entity.getSecondKillActivity().getCommodities().indexOf(componentCommodityEntity);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            componentCommodityEntity.startActivity(mActivity, position);
                        }
                    });

                    viewHolder.setOnClickListener(R.id.item_home_banner_1000001_list_add_to_cart, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.commodity.add.click").setYgm_action_type("1"));
                            CartRequests.addToCart(mActivity, CartRequests.buildCartRequest(1, componentCommodityEntity.getCommodityId(), 1, 1, 20), new CartRequests.CartCallback() {
                                @Override
                                public void onSuccess(int cartItemCount) {
                                    showShortText("添加成功");
                                }

                                @Override
                                public void onFailure() {
                                    showShortText("添加失败");
                                }
                            });
                        }
                    });
                }
            };
            recyclerView.setAdapter(commonAdapter);

            // Tapping the row outside its children opens the component base's target.
            holder.setOnClickListener(R.id.home_banner_1000001, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    entity.getComponentBase().startActivity(mActivity);
                }
            });

            // With a link value, dragging past the end opens the same target; without one the
            // drag-more area is disabled.
            if (entity.getComponentBase() != null && !TextUtils.isEmpty(entity.getComponentBase().getHrefValue())) {
                ((WrapMoreView) holder.getView(R.id.home_banner_1000001_list_more)).setDragListener(new WrapMoreView.DragListener() {
                    @Override
                    public void onDragMore() {
                        entity.getComponentBase().startActivity(mActivity);
                    }
                });
            } else {
                ((WrapMoreView) holder.getView(R.id.home_banner_1000001_list_more)).setNoScroll(true);
            }
        } else {
            holder.setVisible(R.id.home_banner_1000001, false);
        }
    }

    /**
     * 绑定轮播导航栏目
     */
    private void bindCarousel(final ViewHolder holder, final ComponentEntity entity) {
        // Fills the composite top row: carousel, one ad image, navigation grid and news ticker,
        // each hidden on its own when its data is missing.
        final ArrayList<CarouselPictureEntity> carouselPictures = entity.getCarouselPictures();
        if (carouselPictures != null && carouselPictures.size() > 0) {
            holder.setVisible(R.id.home_banner_1000000_AdPictures, true);
            ArrayList<String> pictures = new ArrayList<>();
            for (CarouselPictureEntity carouselPictureEntity : carouselPictures) {
                pictures.add(carouselPictureEntity.getPictureUrl());
            }

            ConvenientBanner banner = ((ConvenientBanner) (holder.getView(R.id.home_banner_1000000_AdPictures))).setPages(new CBViewHolderCreator() {
                @Override
                public Object createHolder() {
                    return new BannerImageHolder();
                }
            }, pictures);

            // A single picture neither loops nor turns; two or more loop and auto-turn every 3 s,
            // started only when the banner is not already turning, so rebinds do not restart the
            // timer.
            if (pictures.size() < 2) {
                banner.setCanLoop(false);
            } else {
                banner.setCanLoop(true);
            }

            if (banner.getCanTurn() && pictures.size() < 2) {
                banner.stopTurning();
            } else if (!banner.getCanTurn()) {
                banner.startTurning(3000L);
            }
            banner.setPageIndicator(new int[]{R.mipmap.dot, R.mipmap.dot_selected});
            banner.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    carouselPictures.get(position).startActivity(mActivity);
                }
            });
            android.view.ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
            // Carousel height is 57.9% of screen width, e.g. 625 px on a 1080 px screen.
            layoutParams.height = (int) (DensityHelper.with(mActivity).getScreenWidth() * 0.579);
            banner.setLayoutParams(layoutParams);
        } else {
            holder.setVisible(R.id.home_banner_1000000_AdPictures, false);
        }

        SimpleDraweeView adImage = (SimpleDraweeView) holder.getView(R.id.home_banner_1000000_CarouselPictures);
        if (entity.getAdPictures() != null && entity.getAdPictures().size() > 0) {
            holder.setVisible(R.id.home_banner_1000000_CarouselPictures, true);
            final AdPictureEntity adPictureEntity = entity.getAdPictures().get(0);

            // A controller with auto-play lets animated images run; a URL parse failure is ignored
            // and the view keeps its previous image.
            try {
                Uri uri = Uri.parse(adPictureEntity.getPictureUrl());
                adImage.setController(com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setUri(uri).setAutoPlayAnimations(true).build());
            } catch (Exception ignored) {
            }

            ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();

            // Ad height is 30.6% of screen width, e.g. 330 px on a 1080 px screen.
            layoutParams.height = (int) (DensityHelper.with(mActivity).getScreenWidth() * 0.306);
            adImage.setLayoutParams(layoutParams);

            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adPictureEntity.startActivity(mActivity);
                }
            });
        } else {
            holder.setVisible(R.id.home_banner_1000000_CarouselPictures, false);
        }

        // The navigation grid needs more than three entries and lays them out in four columns.
        if (entity.getNavComponentList() != null && entity.getNavComponentList().size() > 3) {
            holder.setVisible(R.id.home_banner_1000000_icons, true);

            // Background type 20 uses an image and 10 a color; an unparsable color is printed and
            // skipped, and other types set nothing.
            if (entity.getComponentBase().getNavBackgroundType() == 20) {
                ((SimpleDraweeView) holder.getView(R.id.home_banner_1000000_ComponentNavs_bg)).setImageURI(entity.getComponentBase().getNavBackgroundImg());
            } else if (entity.getComponentBase().getNavBackgroundType() == 10) {
                if (!TextUtils.isEmpty(entity.getComponentBase().getNavBackgroundColor())) {
                    try {
                        holder.setBackgroundColor(R.id.home_banner_1000000_ComponentNavs_bg, Color.parseColor(entity.getComponentBase().getNavBackgroundColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            RecyclerView recyclerView = (RecyclerView) holder.getView(R.id.home_banner_1000000_ComponentNavs_rv);
            GridLayoutManager layoutManager = new GridLayoutManager(mActivity, 4);
            recyclerView.setLayoutManager(layoutManager);
            CommonAdapter<ComponentNavEntity> navCommonAdapter = new CommonAdapter<ComponentNavEntity>(mActivity, R.layout.item_home_nav_icon, entity.getNavComponentList()) {

                @Override
                public void convert(final ViewHolder viewHolder, final ComponentNavEntity componentNavEntity) {
                    viewHolder.setOnClickListener(R.id.item_home_nav_icon, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            componentNavEntity.startActivity(mActivity);
                        }
                    });
                    viewHolder.setText(R.id.item_home_nav_icon_text, componentNavEntity.getNavName());
                    ((SimpleDraweeView) viewHolder.getView(R.id.item_home_nav_icon_sd)).setImageURI(componentNavEntity.getPictureUrl());

                    // The label color comes from the component base for every entry; a parse
                    // failure leaves the default text color.
                    try {
                        viewHolder.setTextColor(R.id.item_home_nav_icon_text, Color.parseColor(entity.getComponentBase().getNavColor()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(componentNavEntity.getBadgeValue())) {
                        viewHolder.setVisible(R.id.item_home_nav_icon_point, true);

                        viewHolder.setText(R.id.item_home_nav_icon_point, componentNavEntity.getBadgeValue());
                    } else {
                        viewHolder.setVisible(R.id.item_home_nav_icon_point, false);
                    }
                }
            };
            recyclerView.setAdapter(navCommonAdapter);

            android.view.ViewGroup.LayoutParams layoutParams = holder.getView(R.id.home_banner_1000000_icons).getLayoutParams();

            // Eight or more entries get 44% of screen width (475 px at 1080 px); four to seven get
            // 22% (237 px).
            if (entity.getNavComponentList().size() >= 8) {
                layoutParams.height = (int) (DensityHelper.with(mActivity).getScreenWidth() * 0.44);
            } else if (entity.getNavComponentList().size() >= 4) {
                layoutParams.height = (int) (DensityHelper.with(mActivity).getScreenWidth() * 0.22);
            }
            holder.getView(R.id.home_banner_1000000_icons).setLayoutParams(layoutParams);
        } else {
            holder.setVisible(R.id.home_banner_1000000_icons, false);
        }

        if (entity.getFastReportsList() != null && entity.getFastReportsList().size() > 0) {
            // Ticker title color comes from the component base; if it is missing or malformed it
            // falls back to #333333.
            int titleColor = 0;
            try {
                titleColor = Color.parseColor(entity.getComponentBase().getLettersTitleColor());
            } catch (Exception e) {
                e.printStackTrace();
                titleColor = Color.parseColor("#333333");
            }
            ENoticeView eNoticeView = (ENoticeView) holder.getView(R.id.home_banner_1000000_ComponentNavs_eNoticeView);
            eNoticeView.setNoticeColor(titleColor);
            // setDataAndReset restarts the ticker with this row's reports; recycled rows are
            // stopped by the recycler listener in initRecyclerView.
            eNoticeView.setDataAndReset(entity.getFastReportsList(), true);
            eNoticeView.setOnNoticeClickListener(new ENoticeView.NoticeClickListener() {
                @Override
                public void onNoticeClick(FastReportEntity infoItem) {
                    infoItem.startActivity(mActivity);
                }
            });
        } else {
            holder.setVisible(R.id.home_banner_1000000_ComponentNavs_fastReport, false);
        }
    }

    /**
     * 显示站点切换弹窗
     */
    private void showSiteConfirm(final String cityName,
                                            final String cityId, final String cityCode, final String showSitePicker,
                                            final ESites site) {
        // Reuses one dialog; if it is already showing, a new location result returns here, so
        // prompts never stack.
        if (siteDialog == null) {
            siteDialog = new SiteSelectDialog(
                    mActivity);
        } else if (siteDialog.isShowing()) {
            return;
        }

        siteDialog.setNegativeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores home_isshowdialog, which onLocationChanged checks, so no
                // further city lookups or prompts run while that preference stays set.
                HomeFragment.app.getSharedPreferences("home_info", Context.MODE_PRIVATE).edit().putBoolean("home_isshowdialog", true).commit();
                HomeFragment.this.siteDialog.dismiss();
            }
        });

        siteDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepting first closes any ad popups so they do not sit over the site picker or
                // the reloaded page.
                if (shownDialogs != null && shownDialogs.size() > 0) {
                    dismissDialogs();
                }
                // IsShowDis "1" sends the user to the site picker to pick a district; any other
                // value saves the located site directly.
                if (showSitePicker != null && showSitePicker.equals("1")) {
                    startActivity(new Intent(
                            mActivity,
                            UISelectSites.class));
                } else {
                    saveSite(cityName,
                            cityId, cityCode, site.getDistrictId());
                }
                HomeFragment.this.siteDialog.dismiss();

            }
        });

        // The message names the located city and district and asks whether to use it as the
        // delivery city.
        siteDialog.setMessage("您当前在 " + cityName + " "
                + site.getDistrictName() + " ，是否设为收货城市？");
        siteDialog.show();
    }

    /**
     * Swaps between the prompt and plain message icons, but only while the icon is visible; a
     * hidden icon is left untouched.
     */
    private void updateMsgIcon(boolean hasMsg) {

        if (findView(R.id.home_msg_iv).getVisibility() == View.VISIBLE) {
            if (hasMsg) {
                ((ImageView) findView(R.id.home_msg_iv)).setImageResource(R.mipmap.v4_message_prompt);
            } else {
                ((ImageView) findView(R.id.home_msg_iv)).setImageResource(R.mipmap.v4_message);
            }
        }

    }

    /**
     * Called by the message receiver registered on resume or unhide; recounts system messages and
     * updates the icon.
     */
    @Override
    public void onMessageUpdated() {
        updateMsgIcon(MainActivity.getSystemMsgCount(Session.getInstance().getApplicationContext()) > 0);
    }

    /**
     * Overwrites the cached home JSON that loadLocalHome reads on the next start; commit writes
     * synchronously.
     */
    public void saveHomeJson(String result) {
        SharedPreferences preferences = mActivity.getSharedPreferences("home_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.putString("home_json_2018", result);
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a popup as shown under home_popup_ad_id followed by the id; isPopupNotShown only
     * checks whether that key exists.
     */
    public void savePopupShown(String uuid) {
        SharedPreferences preferences = mActivity.getSharedPreferences("home_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.putString("home_popup_ad_id" + uuid, "1");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same scheme with the home_popup_ad_id_bottom prefix, so popups and bottom banners with the
     * same id are tracked apart in preferences.
     */
    public void saveBottomPopupShown(String uuid) {
        SharedPreferences preferences = mActivity.getSharedPreferences("home_info",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            editor.putString("home_popup_ad_id_bottom" + uuid, "1");
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when no once-ever or once-per-day mark exists for this key.
     */
    public boolean isPopupNotShown(String uuid) {
        SharedPreferences preferences = mActivity.getSharedPreferences("home_info",
                Context.MODE_PRIVATE);
        if (!preferences.contains("home_popup_ad_id" + uuid)) {
            return true;
        }
        return false;
    }

    /**
     * True when the bottom banner with this id has no once-ever mark.
     */
    public boolean isBottomPopupNotShown(String uuid) {
        SharedPreferences preferences = mActivity.getSharedPreferences("home_info",
                Context.MODE_PRIVATE);
        if (!preferences.contains("home_popup_ad_id_bottom" + uuid)) {
            return true;
        }
        return false;
    }

    /**
     * Frequency 20 uses this session map instead of preferences, so the mark is not written to
     * disk; popups and bottom banners share its keys.
     */
    public void markPopupShown(String uuid) {
        Session.getSessionMap().put(uuid, 1);
    }

    /**
     * True when neither a popup nor a bottom banner has marked this id in the session map.
     */
    public boolean isPopupNotMarked(String uuid) {
        if (!Session.getSessionMap().containsKey(uuid)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Handles a location fix; each fix every 10 seconds can start another city lookup, and
     * showSiteConfirm keeps the prompts from stacking.
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {//定位回调
        // Only successful fixes (error code 0) are used.
        if (amapLocation != null && amapLocation.getErrorCode() == 0) {
            // The city and province suffix characters are stripped before the lookup, and the
            // district is sent as the third parameter of the "location" task.
            String city = amapLocation.getCity().replace("市", "");
            String province = amapLocation.getProvince().replace("省", "");
            String code = amapLocation.getDistrict();

            SharedPreferences mSharedPreferences = app.getSharedPreferences("home_info",
                    Context.MODE_PRIVATE);
            // Once the user has declined a site prompt, this flag stops all further lookups.
            Boolean isShowDialog = mSharedPreferences.getBoolean("home_isshowdialog",
                    false);
            if (!isShowDialog) {
                executeAsyncTask("location",
                        new String[]{province, city, code});
            }

        }
    }

    /**
     * Persists the chosen site to the Setting preferences and Session, updates the label and tab
     * bar, and reloads the first page with a blank page id and publish time.
     */
    private void saveSite(String cityName, String cityId, String cityCode, String districtId) {
        SharedPreferences preferences = mActivity.getSharedPreferences("Setting",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("city", cityName);
        editor.putString("cityCode", cityCode);
        editor.putString("Cguid", cityId);
        editor.putString("distristId", districtId);
        editor.commit();
        // cityChanged stays true after the reload below, so the next resume or unhide reloads once
        // more and then clears it.
        Session.getInstance().setNeedRefresh(true);
        Session.getInstance().setCityChanged(true);

        Session.getInstance().setCityName(cityName);
        Session.getInstance().setDistrictId(districtId);
        Session.getInstance().setCityId(cityId);
        Session.getInstance().setCityCode(cityCode);

        if (cityName.length() >= 4) {
            cityText.setTextSize(11);
            cityText.setText(cityName);
        } else {
            cityText.setTextSize(14);
            cityText.setText("  " + cityName + "  ");
        }

        BottomTabFragment.getInstance().refreshTab();

        // Blanking page id and publish time keeps the first-page request from sending the old
        // site's values.
        if (homeResponse != null && homeResponse.getCommonInfo() != null) {//刷新数据
            homeResponse.getCommonInfo().setHomePageId("");
            homeResponse.getCommonInfo().setPublishTime("");
        }

        pageIndex = -1;
        requestHomeData();
    }


    /**
     * Footer retry after a load-more failure: shows loading again and repeats the request for the
     * page after pageIndex, which did not advance on failure.
     */
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RecyclerViewStateUtils.setFooterViewState(getActivity(), recyclerView, 20, LoadingFooter.State.Loading, null);
            requestHomeData();
        }
    };

    /**
     * Configures the scanner without album, flashlight or barcode decoding, with beep and shake
     * enabled; the result returns under scanRequestCode.
     */
    private void openScanner() {
        Intent intent = new Intent(mActivity, CaptureActivity.class);
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(false);
        config.setPlayBeep(true);
        config.setShake(true);
        config.setDecodeBarCode(false);
        config.setShowAlbum(false);
        config.setShowFlashLight(false);
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, scanRequestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A scan result's text is sent to the server, whose answer supplies a link type and
        // content for ActionRouter; cancelled scans or a null intent do nothing.
        if (requestCode == scanRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    RequestBuilder.with(mActivity)
                            .setApiCode("api/home/HomeStyleSetting/GetScanInfo")
                            .addParam("content", content)
                            .execute(new ResponseCallback<BaseResponseBean<ScanResponseFormats>>() {
                                @Override
                                public void onError(Exception e, int i) {
                                    showShortText("服务器开小差啦");
                                }

                                @Override
                                public void onSuccess(BaseResponseBean<ScanResponseFormats> responseBean) {
                                    if (responseBean.isSuccessful() && responseBean.getData() != null) {
                                        // Navigation is left to ActionRouter, so the scanned
                                        // content never opens anything directly.
                                        ActionRouter.routeAction(mActivity, responseBean.getData().getHrefType(), responseBean.getData().getContent());
                                    } else {
                                        showShortText(responseBean.getMessage());
                                    }
                                }
                            });

                }
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 10) {
            // City picker result (request code 10) only updates the label, using the same length
            // rule as elsewhere.
            String city = "";
            if (data.getStringExtra("city") != null) {
                city = data.getStringExtra("city");

                if (data.getStringExtra("city").length() >= 4) {
                    cityText.setTextSize(11);
                } else {
                    cityText.setTextSize(14);
                    city = "  " + city + "  ";
                }
            }
            cityText.setText(city);
        }
    }

    /**
     * Mirrors onResume and onPause for when the fragment is shown or hidden by a transaction
     * instead of resumed or paused. Unlike onResume, the shown branch does not check the current
     * tab, does not refresh the tab bar on a site change and does not apply the pending bundle.
     */
    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);

        if (isHidden) {
            if (msgUpdatedReceiver != null) {
                Session.getInstance().unregisterReceiver(msgUpdatedReceiver);
                msgUpdatedReceiver = null;
            }

        } else {
            // Re-registers the message receiver and refreshes the icon, since the hide branch
            // unregistered it.
            visible = true;

            IntentFilter filter = new IntentFilter();
            filter.addAction("com.norterix.app.action.ACTION_MAINNEWS_UPDATED");
            msgUpdatedReceiver = new MsgUpdatedReceiver(this);
            Session.getInstance().registerReceiver(msgUpdatedReceiver, filter);
            updateMsgIcon(MainActivity.getSystemMsgCount(Session.getInstance().getApplicationContext()) > 0);

            try {
                if (Session.getInstance().getAttribute("isFromStartAd") != null) {
                    if (!(boolean) Session.getInstance().getAttribute("isFromStartAd")) {
                        Session.getInstance().setAttribute("isFromStartAd", false);
                        EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.view").setYgm_action_type("0"));//专区View
                    }
                } else {
                    EPlusTracker.trackAndSend(EPlusTracker.createHomeEvent("ygm.home.view").setYgm_action_type("0"));//专区View
                }
            } catch (Exception ignored) {
            }

            //检查是否更换站点
            if (Session.getInstance().isCityChanged()) {
                // A site change clears the flag and blanks page id and publish time before
                // restarting from the first page.
                Session.getInstance().setCityChanged(false);
                if (homeResponse != null && homeResponse.getCommonInfo() != null) {//刷新数据
                    homeResponse.getCommonInfo().setHomePageId("");
                    homeResponse.getCommonInfo().setPublishTime("");
                }

                pageIndex = -1;
                requestHomeData();
            } else if (Session.getInstance().isLogin() != wasLoggedIn) {
                pageIndex = -1;
                requestHomeData();
            } else if (startTime > 0) {
                // More than 120 s since startTime reloads without resetting pageIndex, as in
                // onResume.
                int nowTime = (int) (System.currentTimeMillis() / 1000);
                if (nowTime - startTime > 120) {
                    requestHomeData();
                }
            }
            wasLoggedIn = Session.getInstance().isLogin();


            if(Session.getInstance().getStartAd()!=null&&Session.getInstance().getStartAd().getIsLoading()){
                initLocation();
                Session.getInstance().getStartAd().setIsLoading(false);
            }

            String cityName = "";
            if (Session.getInstance().getCityName() != null) {
                cityName = Session.getInstance().getCityName();

                if (cityName.length() >= 4) {
                    cityText.setTextSize(11);
                } else {
                    cityText.setTextSize(14);
                    cityName = "  " + cityName + "  ";
                }
            }
            cityText.setText(cityName);

        }

        // The hide branch cancels the request and location updates as onPause does, including the
        // one-time CONFIG_SKIP_HOME_CANCEL exemption.
        if (isHidden) {
            if (!"true".equals(ConfigPrefs.getString(mActivity, "CONFIG_SKIP_HOME_CANCEL"))) {
                stopRefresh();
                ApiClient.cancelRequest("norterix.mapi.v4.app.home.get");
            } else {
                ConfigPrefs.removeString(mActivity, "CONFIG_SKIP_HOME_CANCEL");
            }


            visible = false;
            locationClient.stopLocation();
        }
    }

    /**
     * Unregisters this listener before destroying the location client and clears the field, so
     * initLocation builds a new client if it runs again.
     */
    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(this);
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }

    /**
     * Returns null before rootView is set; the unchecked cast means a wrong view type only fails
     * at the caller's assignment with a ClassCastException.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(int viewId) {
        if (rootView == null) return null;
        else return (T) rootView.findViewById(viewId);
    }
}
