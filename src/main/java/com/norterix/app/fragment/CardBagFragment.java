/*
 * Shows a web page in a bridge-enabled X5 web view and lets the page's JavaScript call native
 * features by name: cart, navigation, login, sharing, downloads, payment and header control. init
 * inflates the layout, reads the arguments and binds the header views, then builds the web view
 * and registers the bridge handlers. setData, which needs those views, loads the start URL with
 * the user's city and token appended. Handlers leave state that clicks, back handling and onResume
 * read later: share data, the right-button callback, the pull-refresh flag, the back action, the
 * pay helper and the session's return URL. isActivityMode decides whether back, close and
 * navigation may finish the hosting activity.
 */
package com.norterix.app.fragment;

import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.smtt.export.external.interfaces.GeolocationPermissionsCallback;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.MyWebClient;
import com.norterix.app.R;
import com.norterix.app.activity.BackCartActivity;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.jsbridge.BridgeCallback;
import com.norterix.app.jsbridge.BridgeHandler;
import com.norterix.app.jsbridge.BridgeWebView;
import com.norterix.app.jsbridge.DefaultBridgeHandler;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.app.pay.PayManager;
import com.norterix.entity.MimeTypeHelper;
import com.norterix.entity.Session;
import com.norterix.entity.model.CartRequestBean;
import com.norterix.entity.model.EAddToCartSuccess;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.GetcartCommodityCount;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.CartRequests;
import com.norterix.utils.CartUtils;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.InputValidator;
import com.norterix.utils.ShareHelper;
import com.norterix.utils.TimeLogger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the header buttons and the retry button on the failure overlay, and tells
 * them apart by view id.
 */
public class CardBagFragment extends BaseFragment implements View.OnClickListener {
    private BridgeWebView webView;
    private ImageView backButton;
    private ImageView shareButton;
    private TextView titleView;
    private TextView closeView;
    private View navBarLayout;
    private SimpleDraweeView rightButton;
    /**
     * Set by the "showsharebutton" handler when it is told to show the button, and read by the
     * share button's click. While it is null, clicking share does nothing.
     */
    private JSONObject shareData;
    /**
     * A new instance replaces this one on every "gotopay" call. Its getWxPayState value decides
     * which callback it gets: 2 makes onResume call notifyPayResult, and 0 lets onActivityResult
     * forward results to it.
     */
    private PayManager payHelper;
    private SwipeRefreshLayout refreshLayout;
    private MyWebClient webClient;
    /**
     * Stays false until the page sends "setpageproperty" with refresh "1". The scroll listener
     * only switches the refresh layout on and off while this is true.
     */
    private boolean pullRefreshEnabled;
    /**
     * True by default. The newInstance overload that takes a title stores no flag, so
     * initArguments falls back to true for it. When false, the close and back paths never finish
     * the host activity.
     */
    private boolean isActivityMode = true;
    /**
     * The start URL. onHiddenChanged may replace it. It serves as the origin base for isSameOrigin
     * and as the page reference written into tracking extras.
     */
    private String pageUrl = "";
    /**
     * 分享实例
     */
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("myshare");
    /** 后退指示器 */
    private String backAction = "normal";
    /**
     * Only read when backAction is "1". handleBackPressed clears it after loading it once.
     */
    private String backActionUrl = "";

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. All
     * configuration travels in the arguments Bundle instead.
     */
    public CardBagFragment() {
    }

    /**
     * The keys "PageUrl" and "PageUrl_is_activity_model" must match what initArguments reads back.
     */
    public static CardBagFragment newInstance(String pageUrl, boolean isActivityMode) {
        CardBagFragment fragment = new CardBagFragment();
        Bundle args = new Bundle();
        args.putString("PageUrl", pageUrl);
        args.putBoolean("PageUrl_is_activity_model", isActivityMode);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores no activity-mode flag, so the fragment behaves as in activity mode. A null or empty
     * title is left out, which makes initArguments show the app name instead.
     */
    public static CardBagFragment newInstance(String pageUrl, String title) {
        CardBagFragment fragment = new CardBagFragment();
        Bundle args = new Bundle();
        args.putString("PageUrl", pageUrl);
        if (!TextUtils.isEmpty(title)) {
            args.putString("PageTitle", title);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View init(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = View.inflate(mActivity, R.layout.fragment_x5_web, null);
        initArguments();
        initWebView();
        registerJsHandlers();
        return view;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (BottomTabFragment.getInstance().isRefresh() && !hidden) {
            pageUrl = BottomTabFragment.getInstance().getItemContentUrl(2);
            if (webView != null) {
                webView.loadUrl(pageUrl);
            }
            BottomTabFragment.getInstance().setIsRefresh(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        if (Session.getInstance().isNeedReload()) {
            if (!Session.getInstance().getReturnUrl().equals("")) {
                String returnUrl = Session.getInstance().getReturnUrl();
                // Only a URL with the same scheme and host as pageUrl gets the user parameters,
                // token included. For example, with pageUrl on host H, a return URL on H is loaded
                // with city, cityid and token appended, while one on another host is loaded
                // exactly as given.
                webView.loadUrl(isSameOrigin(returnUrl, pageUrl) ? appendUserParams(returnUrl) : returnUrl);
                Session.getInstance().setReturnUrl("");
            } else {
                webView.reload();
            }
            Session.getInstance().setNeedReload(false);
        }
        webView.callHandler("onpageshow", "页面加载开始", null);

        if (payHelper != null && payHelper.getWxPayState() == 2) {
            payHelper.notifyPayResult();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            ((FrameLayout) view.findViewById(R.id.webView_frameLayout)).removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webView.callHandler("onpagestop", "页面已停止", null);
    }

    /**
     * Reads the arguments and binds the header views. An empty URL shows a message and, in
     * activity mode, finishes the host activity, but binding still continues either way.
     */
    private void initArguments() {
        isActivityMode = getArguments().getBoolean("PageUrl_is_activity_model", true);
        pageUrl = getArguments().getString("PageUrl");
        String pageTitle = getArguments().getString("PageTitle");
        if (TextUtils.isEmpty(pageUrl)) {
            if (isActivityMode) {
                this.showShortText("网址信息有误");
                mActivity.finish();
            } else {
                this.showLongText("网址信息有误，请尝试重启APP");
            }
        }
        titleView = (TextView) view.findViewById(R.id.txt_titmain);
        backButton = (ImageView) view.findViewById(R.id.imgview_back);
        shareButton = (ImageView) view.findViewById(R.id.imgview_set);
        rightButton = (SimpleDraweeView) view.findViewById(R.id.webview_right_btn);
        navBarLayout = view.findViewById(R.id.webpage_layheader);
        view.findViewById(R.id.failed_refresh).setOnClickListener(this);
        closeView = (TextView) view.findViewById(R.id.webpage_txtclose);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.web_view_swipe_refresh_layout);
        // A non-empty title argument wins. Otherwise the app name is shown until the page's own
        // title arrives through the alert trick in onPageFinished.
        if (TextUtils.isEmpty(pageTitle)) {
            titleView.setText(R.string.app_name);
        } else {
            titleView.setText(pageTitle);
        }
        titleView.setTextSize(17);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        closeView.setOnClickListener(this);
        if (isActivityMode) {
            backButton.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the header layout the same in tab mode while hiding
            // back and close, which would have nothing to finish.
            backButton.setVisibility(View.INVISIBLE);
            closeView.setVisibility(View.INVISIBLE);
        }
    }

    private void initWebView() {
        // The web view is created in code and added to the frame, which lets onDestroy remove it
        // from that same frame before destroying it.
        webView = new BridgeWebView(mActivity);
        ((FrameLayout) view.findViewById(R.id.webView_frameLayout)).addView(webView);
        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.setOnWebViewScrollChangedListener(new BridgeWebView.OnWebViewScrollChangedListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                // Pull-to-refresh is enabled only while the page is scrolled to the very top
                // (scrollY 0). This keeps a downward swipe in the middle of the page as a scroll,
                // and it applies only if the page has enabled refresh.
                if (pullRefreshEnabled) {
                    if (webView.getView().getScrollY() == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
        webView.setOnWebViewClientListener(new BridgeWebView.OnWebViewClientListener() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the URL was handled natively and the web view must not load
                // it. "alipay" also matches "alipays:" URLs, so any such URL opens externally when
                // isAlipayInstalled finds a handler. Without one, only "alipays:" is blocked with
                // a toast, while other "alipay" URLs fall through to the web view.
                if (url.startsWith("alipay") && isAlipayInstalled(mActivity)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(intent);
                    return true;
                } else if (url.startsWith("alipays:") && !isAlipayInstalled(mActivity)) {
                    showShortText("请先安装支付宝客户端！");
                    return true;
                } else if (url.startsWith("tel:")) {
                    // Takes the text after the first colon, so "tel:10086" yields "10086". The
                    // dialer opens only when InputValidator.isNumericCode accepts that text, and
                    // the URL is consumed either way. ACTION_DIAL opens the dialer without placing
                    // the call.
                    String tel = url.substring(url.indexOf(":") + 1);
                    if (InputValidator.isNumericCode(tel)) {
                        Uri uri = Uri.parse("tel:" + tel);
                        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(intent);
                    }
                    return true;
                } else if (url.startsWith("mbspay:")) {
                    // Starts the external app only when the named package has a launch intent.
                    // Otherwise the URL is quietly consumed and nothing loads.
                    if (mActivity.getPackageManager().getLaunchIntentForPackage("com.chinamworld.main") != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Injects an alert that carries a marker prefix followed by document.title.
                // onJsAlert in the chrome client catches that marker and puts the text into the
                // header instead of showing a dialog.
                webView.loadUrl("javascript:alert(\"app_yiguotransform:\"+document.title);");
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stops the pull-to-refresh spinner as soon as any load starts, including the
                // reload that a swipe triggers.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onReceivedError(WebView view, com.tencent.smtt.export.external.interfaces.WebResourceRequest request,
                    com.tencent.smtt.export.external.interfaces.WebResourceError error) {
                // Any reported load error shows the failure overlay over the page. The retry
                // button hides it again after reloading.
                CardBagFragment.this.view.findViewById(R.id.webpage_failed_layout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, com.tencent.smtt.export.external.interfaces.WebResourceRequest request,
                    com.tencent.smtt.export.external.interfaces.WebResourceResponse errorResponse) {
                // Limited to the main frame, so an HTTP error on a sub-resource such as an image
                // does not cover a page that otherwise loaded.
                if (request != null && request.isForMainFrame()) {
                    CardBagFragment.this.view.findViewById(R.id.webpage_failed_layout).setVisibility(View.VISIBLE);
                }
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                    final String mimeType, long contentLength) {
                // Away from Wi-Fi the user must confirm the download first; choosing cancel passes
                // a null listener, so nothing is downloaded.
                if (!ApiUtils.isWifiConnected(mActivity)) {
                    DialogUtils.showConfirmDialogCancelable(mActivity, "提示",
                                                            "下载安装包将产生流量，建议您在WiFi环境下操作",
                                                            "继续下载", "取消", new View.OnClickListener() {
                                                                @Override
                                                                public void onClick(View v) {
                                                                    downloadFile(url, mimeType);
                                                                }
                                                            }, null);
                } else {
                    downloadFile(url, mimeType);
                }
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(2);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        // Geolocation permissions are kept in a private "database" directory of the app.
        webSettings.setGeolocationDatabasePath(mActivity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // The app marker and the session's app version are appended to the stock user agent, so
        // the page can detect that it runs inside the app and which version it is.
        webView.getSettings().setUserAgentString(ua + " NorteRixApp/" + Session.getInstance().getAppVersion());
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one press of the back key is not acted on twice
                // for down and up. A false result from handleBackPressed lets the activity handle
                // the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // 表示按返回键 时的操作
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return handleBackPressed();
                    }
                }
                return false;
            }
        });

        webClient = new MyWebClient(mActivity) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // For the message "app_yiguotransform:Sale", the title becomes "Sale", the text
                // after the first colon. A page with an empty title produces just the marker,
                // which fails the length check and leaves the title unchanged. confirm() completes
                // the alert without showing any dialog.
                if (message.contains("app_yiguotransform:")) {
                    if (message.length() > "app_yiguotransform:".length()) {
                        titleView.setText(message.substring(message.indexOf(':') + 1));
                    }
                    result.confirm();
                    return true;
                }
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                    final GeolocationPermissionsCallback callback) {
                // The location request shows a dialog whose allow button grants access for this
                // origin without remembering it; refusing passes a null listener, so the callback
                // is not invoked from here. The superclass method is called right after the dialog
                // is shown.
                DialogUtils.showConfirmDialogCancelable(mActivity, "提示",
                                                        origin + " 请求获取您的位置信息",
                                                        "允许", "拒绝", new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                callback.invoke(origin, true, false);
                                                            }
                                                        }, null);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        webView.setWebChromeClient(webClient);
        webView.setPageState(new BridgeWebView.PageStateListener() {
            @Override
            public void onPageStarted(String url) {
                // Each new load re-decides the header: a URL containing "hidenavbar=1" hides it,
                // and any other URL, or a null one, shows it.
                if (url != null) {
                    if (url.contains("hidenavbar=1")) {
                        navBarLayout.setVisibility(View.GONE);
                    } else {
                        navBarLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    navBarLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished() {
                // Tells the page through the bridge that loading has finished, which mirrors the
                // show and stop notifications sent on resume and pause.
                webView.callHandler("onpageloaded", "页面加载完成", null);
            }
        });
    }

    @Override
    public void setData() {
        // The same "hidenavbar=1" check as in the page-state listener, applied to the start URL
        // before its first load.
        if (pageUrl.contains("hidenavbar=1")) {
            navBarLayout.setVisibility(View.GONE);
        } else {
            navBarLayout.setVisibility(View.VISIBLE);
        }
        // The start URL always gets the user parameters, because it is by definition of the app's
        // own origin.
        webView.loadUrl(appendUserParams(pageUrl));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        refreshLayout.setColorScheme(R.color.base_green, R.color.base_green, R.color.base_green);
        // Pull-to-refresh starts disabled. Only "setpageproperty" with refresh "1" turns it on,
        // and after that the scroll listener keeps it limited to the top of the page.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_set:
                if (shareData != null) {
                    shareContent(shareData.optString("title"), shareData.optString("content"),
                                 shareData.optString("imgurl"), shareData.optString("linkurl"));
                }
                break;
            case R.id.imgview_back:
                //数据统计
                EPlusTracker.trackAndSend(
                        EPlusTracker.createActivityEvent("ygm.back." + "topic" + ".click").setYgm_action_type("1"));
                if (!handleBackPressed() && isActivityMode) {
                    mActivity.finish();
                }
                break;
            case R.id.webpage_txtclose:
                if (isActivityMode) {
                    mActivity.finish();
                }
                break;
            case R.id.webview_right_btn:
                // The tag holds the bridge callback that the last "setnavbar" call stored. Tapping
                // the button answers that callback with an empty string, so the page reacts to the
                // tap.
                if (rightButton.getTag() != null) {
                    BridgeCallback callback = (BridgeCallback) rightButton.getTag();
                    callback.onCallback("");
                }
                break;
            case R.id.failed_refresh:
                // Reloads first and then hides the failure overlay. An error reported during the
                // reload shows the overlay again.
                webView.reload();
                view.findViewById(R.id.webpage_failed_layout).setVisibility(View.GONE);
                //数据统计
                EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());
                break;
        }
    }

    /**
     * Asks the package manager whether any activity resolves a VIEW intent for an "alipays" URI. A
     * non-null component means that some app handles the scheme.
     */
    public static boolean isAlipayInstalled(Context mContext) {
        Uri alipayUri = Uri.parse("alipays://platformapi/startApp");
        Intent alipayIntent = new Intent(Intent.ACTION_VIEW, alipayUri);
        ComponentName componentName = alipayIntent.resolveActivity(mContext.getPackageManager());
        return componentName != null;
    }

    /**
     * The file is placed in the app's external Downloads directory only when a MIME type is given.
     * It is then named from the current time in milliseconds plus the extension MimeTypeHelper
     * maps for that type, for example time T becomes "T.<ext>". Without a MIME type, no title or
     * destination is set and DownloadManager's defaults apply.
     */
    private void downloadFile(String url, String mime) {
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        if (!TextUtils.isEmpty(mime)) {
            request.setMimeType(mime);
            final long timeStamp = System.currentTimeMillis();
            request.setTitle(timeStamp + "." + MimeTypeHelper.getInstance().getExtension(mime));
            request.setDestinationInExternalFilesDir(mActivity,
                                                     Environment.DIRECTORY_DOWNLOADS,
                                                     timeStamp + "." + MimeTypeHelper.getInstance().getExtension(
                                                             mime));
        }
        dm.enqueue(request);
    }

    /**
     * Always marks the file as an APK and names it "install_<millis>.apk" in the app's external
     * Downloads directory. The system notification stays visible after completion.
     */
    private void installApk(String url) {
        DownloadManager dm = (DownloadManager) mActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        final long timeStamp = System.currentTimeMillis();
        request.setTitle("install_" + timeStamp + ".apk");
        request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS,
                                                 "install_" + timeStamp + ".apk");
        dm.enqueue(request);
    }

    /**
     * A new ShareHelper is built for every share around the one shared shareService. Any exception
     * is printed and swallowed, so a malformed share payload cannot crash the screen.
     */
    public void shareContent(String title, String text, String imgurl, String linkurl) {
        ShareHelper shareHelper = new ShareHelper(shareService, mActivity, webView, "");
        try {
            shareHelper.share(title, text, imgurl, linkurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The platform code is passed through unchanged; "sharesession" uses "1" and "sharetimeline"
     * uses "2".
     */
    public void shareContentWithPlatform(String platform, String title, String text, String imgurl, String linkurl) {
        ShareHelper shareHelper = new ShareHelper(shareService, mActivity, webView, "");
        try {
            shareHelper.shareWithChannel(platform, title, text, imgurl, linkurl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result goes to the chrome client through a different entry point depending on the
        // SDK level, Lollipop being the dividing line.
        if (webClient != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                webClient.onActivityResult(resultCode, data);
            } else {
                webClient.onActivityResultInternal(resultCode, data);
            }

        }

        // SSO 授权回调
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        // The share SDK's SSO handler is looked up by request code. Only a request code it knows
        // gets its authorization callback.
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // The pay helper receives activity results only while its state is 0. State 2 is handled
        // in onResume instead.
        if (payHelper != null && payHelper.getWxPayState() == 0) {
            payHelper.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //注册给JS调用的方法
    public void registerJsHandlers() {
        //获取购物车商品总数
        webView.registerHandler("getcartcommoditycount", new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                //获取购物车商品数量
                CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
                    @Override
                    public void onCartNumLoaded(String formattedCount, int count) {
                        GetcartCommodityCount cartBean = new GetcartCommodityCount();
                        cartBean.setCode(1);
                        cartBean.setMsg("获取购物车商品总数成功");
                        cartBean.setData(new GetcartCommodityCount.Count(count));
                        JSONObject json = null;
                        try {
                            json = new JSONObject(new com.google.gson.Gson().toJson(cartBean));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.onCallback(json.toString());
                    }
                });
            }
        });

        //给购物车添加商品列表
        webView.registerHandler("addcartlist", new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                //添加购物车
                TimeLogger.logMessage(data);
                try {
                    // Expects a JSON array of objects with "id" and "num". Each id is lower-cased
                    // with the default locale and sent with commodity type 1, and the whole
                    // request uses source type 2. For example, [{"id":"AB12","num":3}] becomes one
                    // entry with id "ab12" and amount 3.
                    JSONArray array = new JSONArray(data);
                    final ArrayList<CartRequestBean.CommodityRequestBean> beans =
                            new ArrayList<CartRequestBean.CommodityRequestBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = (JSONObject) array.get(i);
                        CartRequestBean.CommodityRequestBean requestBean = new CartRequestBean.CommodityRequestBean();
                        requestBean.setCommodityId(object.optString("id").toLowerCase(Locale.getDefault()));
                        requestBean.setCommodityAmount(object.optInt("num"));
                        requestBean.setCommodityType(1);
                        beans.add(requestBean);
                    }
                    CartRequestBean requestBean1 = new CartRequestBean();
                    requestBean1.setCommoditys(beans);
                    requestBean1.setSourceType(2);
                    CartRequests.addToCart(mActivity, requestBean1, new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(int totalCount) {
                            EAddToCartSuccess addToCartSuccess = new EAddToCartSuccess();
                            addToCartSuccess.setCode(1);
                            addToCartSuccess.setMsg("加入购物车成功");

                            JSONObject json = null;
                            try {
                                json = new JSONObject(new com.google.gson.Gson().toJson(addToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallback(json.toString());
                        }

                        @Override
                        public void onFailure() {
                            EAddToCartSuccess addToCartSuccess = new EAddToCartSuccess();
                            addToCartSuccess.setCode(0);
                            addToCartSuccess.setMsg("加入购物车失败");

                            JSONObject json = null;
                            try {
                                json = new JSONObject(new com.google.gson.Gson().toJson(addToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallback(json.toString());

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //给购物车添加特定商品
        webView.registerHandler("addcart", new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                //添加购物车
                try {
                    // Reads a single item from "id", "num", "maxlimit" and "activityid". Missing
                    // numbers become 0 and a missing activity id becomes an empty string. The
                    // add-to-cart event is tracked before the request is sent.
                    JSONObject object = parseJson(data);
                    int amount = object.optInt("num");
                    final String commodityId = object.optString("id").toLowerCase(Locale.getDefault());
                    final int maxLimit = object.optInt("maxlimit");
                    String activityId = object.optString("activityid");
                    EPlus ePlus = EPlusTracker.createActivityEvent("ygm.activity.commdity.addcart").setYgm_action_commdity_id(
                            commodityId).setYgm_action_tag(commodityId).setYgm_action_type("2").setYgm_action_referrer(
                            (activityId == null) ? "" : activityId);
                    ePlus.setReferrer("");
                    ePlus.setExt_5((activityId == null) ? "" : activityId);
                    EPlusTracker.trackAndSend(ePlus);
                    final CartRequestBean requestBean = CartRequests.buildCartRequest(
                            2, commodityId, amount, 1, maxLimit);
                    CartRequests.addToCart(mActivity, requestBean, new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(int totalCount) {
                            // Unlike "addcartlist", a success here also shows a native toast
                            // before replying with code 1.
                            showShortText(R.string.all_addcartsuccess);
                            EAddToCartSuccess addToCartSuccess = new EAddToCartSuccess();
                            addToCartSuccess.setCode(1);
                            addToCartSuccess.setMsg("加入购物车成功");

                            JSONObject json = null;
                            try {
                                json = new JSONObject(new com.google.gson.Gson().toJson(addToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallback(json.toString());
                        }

                        @Override
                        public void onFailure() {
                            EAddToCartSuccess addToCartSuccess = new EAddToCartSuccess();
                            addToCartSuccess.setCode(0);
                            addToCartSuccess.setMsg("加入购物车失败");

                            JSONObject json = null;
                            try {
                                json = new JSONObject(new com.google.gson.Gson().toJson(addToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.onCallback(json.toString());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //下载安装包
        webView.registerHandler("downloadupdate", new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                try {
                    // getString throws when "downloadUrl" is missing, and the catch below then
                    // ends the call with nothing downloaded and no reply.
                    final String downloadUrl = parseJson(data).getString("downloadUrl");

                    if (!ApiUtils.isWifiConnected(mActivity)) {
                        DialogUtils.showConfirmDialogCancelable(mActivity, "提示",
                                                                "下载安装包将产生流量，建议您在WiFi环境下操作",
                                                                "继续下载", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        installApk(downloadUrl);
                                    }
                                }, null);
                    } else {
                        installApk(downloadUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        //商品列表页
        webView.registerHandler("showcommoditylist", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    // A non-empty "id" opens that category and tracks the view. An empty id opens
                    // a keyword search with the given sort instead.
                    JSONObject object = parseJson(data);
                    String id = object.optString("id");
                    String keyword = object.optString("keyword");
                    int sort = 0;
                    try {
                        // "sort" is read as a string and parsed. A missing or non-numeric value
                        // keeps the sort at 0.
                        sort = Integer.parseInt(object.optString("sort"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    object.optString("name");
                    if (!id.equals("")) {
                        CategoryResultAndSearchResultActivity.startWithCategory(mActivity, id);
                        EPlus ePlus = EPlusTracker.createCommodityListEvent("ygm.commditylist.view")
                                .setYgm_action_referrer("ygm.web.view")
                                .setYgm_action_type("0");
                        ePlus.setReferrer("ygm.web.view");
                        EPlusTracker.trackAndSend(ePlus);
                    } else if (TextUtils.isEmpty(id)) {
                        CategoryResultAndSearchResultActivity.startWithKeywordAndSort(mActivity, keyword, sort);
                    } else {
                        CategoryResultAndSearchResultActivity.startWithCategoryAndSort(mActivity, keyword, sort);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //商品详情页
        webView.registerHandler("showcommoditydetail", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                JSONObject object = parseJson(data);
                String id = object.optString("id");
                // The tracking extras are reset and then filled before the detail screen is
                // launched: slot 0 gets this page's URL, slot 3 the category id and slot 5 the
                // activity id.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, pageUrl).setPrimaryExt(3,
                                                                              object.optString(
                                                                                      "categoryid")).setPrimaryExt(
                        5, object.optString("activityid"));
                UIGoodDetailsFour.launch(mActivity, id);
                EPlus ePlus = EPlusTracker.createActivityEvent("ygm.activity.commdity.item.click").setYgm_action_type(
                        "2").setYgm_action_referrer(object.optString("categoryid")).setYgm_action_commdity_id(
                        object.optString("activityid"));
                ePlus.setExt_5(object.optString("categoryid"));
                EPlusTracker.trackAndSend(ePlus);
            }
        });

        //跳转到购物车
        webView.registerHandler("gotocart", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // The page URL is recorded in tracking extra 0 before the cart opens. In activity
                // mode this screen then closes, so back returns past it.
                BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0, pageUrl);
                BackCartActivity.start(mActivity);
                if (isActivityMode) {
                    mActivity.finish();
                }
            }
        });

        //跳转到登录
        webView.registerHandler("gotologin", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // A logged-in user with a non-empty token is sent straight to tab 4. Otherwise the
                // page's "returnurl" is stored in the session, and "projectid" defaults to "app"
                // when it is missing, before the login screen opens with "WebLogin" set.
                if (Session.getInstance().isLogin() && !Session.getInstance().getTokenId().equals("")) {
                    gotoTab(4);
                } else {
                    String projectId = "";
                    if (data != null) {
                        try {
                            JSONObject object = parseJson(data);
                            String returnUrl = object.optString("returnurl");
                            projectId = object.optString("projectid");
                            if (!returnUrl.equals("")) {
                                Session.getInstance().setReturnUrl(returnUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    projectId = TextUtils.isEmpty(projectId) ? "app" : projectId;
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectId", projectId);
                    Redirect(UILogin.class, bundle);
                }
            }
        });

        //带着order跳到order list 页面
        webView.registerHandler("gotoorderlist", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Uses the same login test as "gotologin". A logged-in user sees the order list
                // opened at index 0, and this screen closes in activity mode; anyone else is sent
                // to login.
                if (Session.getInstance().isLogin() && !Session.getInstance().getTokenId().equals("")) {
                    OrderListActivity.openOrderList(mActivity, 0);
                    if (isActivityMode) {
                        mActivity.finish();
                    }
                } else {
                    Redirect(UILogin.class);
                }
            }
        });

        //跳转到个人中心页
        webView.registerHandler("gotousercenter", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                gotoTab(4);
            }
        });

        //跳转到首页
        webView.registerHandler("gotohome", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                gotoTab(0);
            }
        });

        //打开新窗口
        webView.registerHandler("openwindow", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    // A parse failure, or an intent that no activity can handle, is swallowed
                    // silently.
                    JSONObject object = parseJson(data);
                    // A page of another site goes to the system's browser, away from the user's token.
                    if (isSameOrigin(object.optString("url"), pageUrl)) {
                        X5WebViewActivity.open(mActivity, object.optString("url"));
                    } else {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(object.optString("url"))));
                    }
                } catch (Exception e) {
                }
            }
        });
        //关闭页面
        webView.registerHandler("closewindow", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // In tab mode there is no window to close, so the call is ignored.
                if (isActivityMode) {
                    mActivity.finish();
                }
            }
        });

        //跳转到最上层页
        webView.registerHandler("gototopwindow", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                gotoTab(0);
            }
        });

        //设置当前页面属性
        webView.registerHandler("setpageproperty", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                JSONObject object = parseJson(data);
                // An empty "refresh" leaves pull-to-refresh as it is. "1" turns it on, and any
                // other value turns it off. The title is always replaced: an empty "title" shows
                // the default store name, so {"refresh":"1"} enables refresh and resets the title.
                String refresh = object.optString("refresh");
                if (!refresh.equals("")) {
                    pullRefreshEnabled = TextUtils.equals("1", refresh);
                    refreshLayout.setEnabled(pullRefreshEnabled);
                }
                String title = object.optString("title");
                titleView.setText(TextUtils.isEmpty(title) ? "优品商城" : title);
            }
        });
        //获取当前设备基本信息
        webView.registerHandler("getdeviceinfo", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Answers synchronously with the JSON built by getDeviceInfoJson, which is an
                // empty string if building it failed.
                callback.onCallback(getDeviceInfoJson());
            }
        });

        //隐藏导航栏
        webView.registerHandler("hidenavigationbar", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                navBarLayout.setVisibility(View.GONE);
            }
        });

        //显示导航栏
        webView.registerHandler("shownavigationbar", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                navBarLayout.setVisibility(View.VISIBLE);
            }
        });

        //设置分享按钮
        webView.registerHandler("showsharebutton", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Only "show" equal to "1" displays the button and keeps the payload for the next
                // share click; any other value just hides the button.
                if (parseJson(data).optString("show").equals("1")) {
                    shareButton.setImageResource(R.drawable.im_goods_detail_share2);
                    shareButton.setVisibility(View.VISIBLE);
                    shareData = parseJson(data);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
        });

        //显示NavBar右按钮
        webView.registerHandler("setnavbar", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // The button appears only when an image URL is given. This call's callback is
                // stored as the button's tag, so a later tap answers the most recent "setnavbar"
                // call.
                JSONObject object = parseJson(data);
                String url = object.optString("rightbuttonimgurl");
                if (!TextUtils.isEmpty(url)) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setImageURI(url);
                    rightButton.setTag(callback);
                }
            }
        });

        //分享具体内容
        webView.registerHandler("sharecontent", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject object = parseJson(data);
                    shareContent(object.optString("title"), object.optString("content"), object.optString("imgurl"),
                                 object.optString("linkurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //Android设置后退按钮的行为
        webView.registerHandler("setbackbuttonaction", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Overwrites both fields on every call. A payload without "type" leaves backAction
                // empty, which handleBackPressed treats as "go to tab 0".
                JSONObject object = parseJson(data);
                backAction = object.optString("type");
                backActionUrl = object.optString("url");
            }
        });

        webView.registerHandler("gotoregister", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // A user who is already logged in makes this a no-op, with no reply and no
                // tracking.
                if (Session.getInstance().isLogin() && !Session.getInstance().getTokenId().equals("")) {
                    return;
                }

                JSONObject object = parseJson(data);
                String returnUrl = object.optString("returnurl");
                String projectId = object.optString("projectid");
                // Setting needReload together with the return URL makes onResume load that URL
                // once the user comes back from registration.
                if (!returnUrl.equals("")) {
                    Session.getInstance().setReturnUrl(returnUrl);
                    Session.getInstance().setNeedReload(true);
                }
                projectId = TextUtils.isEmpty(projectId) ? "app" : projectId;
                Bundle bundle = new Bundle();
                bundle.putBoolean("WebLogin", true);
                bundle.putString("projectid", projectId);
                Redirect(UIRegister.class, bundle);
                //数据统计
                EPlus ePlus = EPlusTracker.createRegisterEvent("ygm.register")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(projectId);
                ePlus.setReferrer(projectId);
                EPlusTracker.trackAndSend(ePlus);
            }
        });

        webView.registerHandler("sharesession", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject object = parseJson(data);
                    shareContentWithPlatform("1", object.optString("title"), object.optString("content"),
                                             object.optString("imgurl"), object.optString("linkurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("sharetimeline", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject object = parseJson(data);
                    shareContentWithPlatform("2", object.optString("title"), object.optString("content"),
                                             object.optString("imgurl"), object.optString("linkurl"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("gotocoupon", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    CouponList4AllActivity.launch(mActivity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webView.registerHandler("gotopay", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject object = parseJson(data);
                    // An order id that is blank after trimming is refused with a toast before any
                    // pay state changes.
                    if (object.optString("orderid").trim().equals("")) {
                        showShortText("OrderId cannot be empty");
                        return;
                    }
                    // The bridge callback is kept in the session under "PayFunction" so it can be
                    // reached after leaving this screen. A new PayManager then replaces any
                    // earlier one, and a non-empty URL it reports is loaded into this web view.
                    Session.getInstance().setAttribute("PayFunction", callback);
                    payHelper = new PayManager(mActivity);
                    payHelper.setPayCallback(new PayManager.PayCallback() {
                        @Override
                        public void onPayResult(String url) {
                            if (url != null && !url.isEmpty()) {
                                webView.loadUrl(url);
                            }
                        }
                    });
                    payHelper.requestPay(object.optString("orderid"), object.optString("returnurl"));
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * 获取当前设备基本信息
     */
    public String getDeviceInfoJson() {
        // The session's OS info is expected as "name,version": "Android,13" gives name "Android"
        // and version "13". Info without a comma throws on index 1, and the catch then returns the
        // empty string.
        String conversionStr = "";
        try {
            String OS = "";
            String OSVersion = "";
            if (!Session.getInstance().getOsInfo().equals("")) {
                String[] OSInfo = Session.getInstance().getOsInfo().split(",");
                OS = OSInfo[0];
                OSVersion = OSInfo[1];
            }
            // The JSON is built by string concatenation with the values inserted as they are. The
            // user id is sent only as its MD5 hash.
            conversionStr = "{\"Token\":\"" + Session.getInstance().getTokenId() + "\"" +
                            ",\"AppVersion\":\"" + Session.getInstance().getAppVersion() + "\"" +
                            ",\"MobileOSVer\":\"" + OSVersion + "\"" +
                            ",\"MobileOSName\":\"" + OS + "\"" +
                            ",\"NetworkType\":\"" + Session.getInstance().getNetworkType() + "\"" +
                            ",\"UID\":\"" + ApiUtils.md5(Session.getInstance().getUserId()) + "\"" +
                            ",\"DeviceId\":\"" + Session.getInstance().getDeviceId() + "\"" +
                            ",\"CityCode\":\"" + Session.getInstance().getCityCode() + "\"" +
                            ",\"DistrictId\":\"" + Session.getInstance().getDistrictId() + "\"" +
                            ",\"CityId\":\"" + Session.getInstance().getCityId() + "\"" +
                            "}";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conversionStr;
    }

    /**
     * 把字符串转换成JSONObject
     */
    public JSONObject parseJson(String text) {
        // Returns null when the text is not valid JSON. Handlers that call it inside a try block
        // then drop such payloads silently.
        JSONObject object = null;
        try {
            object = new JSONObject(text);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    public static boolean isSameOrigin(String url, String baseUrl) {
        if (url == null || baseUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return target.getHost() != null && target.getScheme() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    public String appendUserParams(String url) {
        String builtUrl = "";
        try {
            // Only the token is URL-encoded; the city code and city id are appended as the session
            // stores them.
            String paramsUrl = "&city=" + Session.getInstance().getCityCode() +
                               "&cityid=" + Session.getInstance().getCityId() +
                               "&token=" + URLEncoder.encode(Session.getInstance().getTokenId(), "utf-8");
            // A URL that already has a query gets the parameters after "&". Otherwise the dummy
            // pair "?1=1" starts the query so that every parameter can begin with "&". For
            // example, "/p" becomes "/p?1=1&city=C&cityid=I&token=T", and an encoding failure
            // returns an empty string.
            builtUrl = url + (url.contains("?") ? paramsUrl : "?1=1" + paramsUrl);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return builtUrl;
    }

    /**
     * 跳转到某个Tab页
     */
    public void gotoTab(int ActivityCode) {
        // Broadcasts the target tab code with IsFromMain set to false, then redirects to
        // MainActivity. The handlers use code 0 for the home and top-window actions and 4 for the
        // user-center and logged-in login actions.
        Intent broadcast = new Intent("change_activity");
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityCode", ActivityCode);
        bundle.putBoolean("IsFromMain", false);
        broadcast.putExtras(bundle);
        mActivity.sendBroadcast(broadcast);
        Redirect(MainActivity.class);
    }

    /**
     * Returns true when the back press is consumed here. In "normal" mode it goes back in web
     * history, or returns false when there is none. "0" always gives the press to the host. "1"
     * loads the stored URL once and resets to "normal", and any other value goes to tab 0.
     */
    public boolean handleBackPressed() {
        if (backAction.equals("normal")) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        } else if (backAction.equals("0")) {
            return false;
        } else if (backAction.equals("1")) {
            webView.loadUrl(backActionUrl);
            backAction = "normal";
            backActionUrl = "";
            return true;
        } else {
            gotoTab(0);
            return true;
        }
        return false;
    }

    public void reloadPage() {
        webView.reload();
    }
}
