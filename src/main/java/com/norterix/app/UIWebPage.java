/*
 * Hosts a web page in a bridged WebView and lets the page drive native screens, the cart, payment,
 * sharing and downloads. onCreate wires the views and configures the WebView and its clients. It
 * then loads the PageUrl extra with city, city id and token appended by getFullAddress, and
 * registers named bridge handlers that the page calls with JSON strings and that may answer
 * through BridgeCallback. Several fields are written by handlers and read elsewhere: typePage and
 * typeUrl by webgoBack, jsShare by the share button, isRefreshLayoutEnabled by the scroll
 * listener, and payManager by onResume and onActivityResult. Session's channel code and logged-in
 * flag carry a return URL across the login and register screens, so onResume can load it once the
 * user comes back.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.j;
import com.tencent.smtt.export.external.interfaces.m;
import com.tencent.smtt.export.external.interfaces.n;
import com.tencent.smtt.export.external.interfaces.o;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.activity.BackCartActivity;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.app.fragment.CardBagFragment;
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

@Deprecated
public class UIWebPage extends BaseUI implements View.OnClickListener {

    /**
     * Bridged WebView built in initWebView with the application context and placed inside
     * webView_frameLayout; onDestroy removes it from that frame, destroys it and sets this field
     * to null.
     */
    private BridgeWebView webView;
    /**
     * Chrome client kept in a field so onActivityResult can hand it activity results; it also
     * intercepts the title alert injected in onPageFinished and shows the geolocation prompt.
     */
    private MyWebClient mWebChromeClient;
    /**
     * PageUrl extra as given, without the parameters getFullAddress adds; openwindow compares new
     * URLs against it for origin, and the detail and cart handlers store it at key 0 of the base
     * tracking data.
     */
    private String url = "";
    private ImageView imgback, imgset;
    private TextView txttitle, txtclose;
    // 分享
    private UMSocialService mController = UMServiceFactory
            .getUMSocialService("myshare");
    /**
     * Back-button mode set by the page through setbackbuttonaction and read by webgoBack: 'normal'
     * follows history, '0' closes, '1' loads typeUrl once, and any other value, including an empty
     * one, goes to the main screen.
     */
    private String typePage = "normal", typeUrl = "";
    /**
     * True when the ISHOME extra was set; onResume then skips the reload-after-login logic and the
     * onpageshow call.
     */
    private boolean isHome = false;
    /**
     * Payload of the last showsharebutton call whose show was 1; the share button click reads
     * title, content, imgurl and linkurl from it. While it is null the click does nothing.
     */
    private JSONObject jsShare;
    private LinearLayout layheader;
    /**
     * Created anew by each gotopay request, replacing any earlier one; onResume and
     * onActivityResult act on it according to its pay state and do nothing while it is null.
     */
    private PayManager payManager;

    /**
     * Pull-to-refresh wrapper around the page; it starts disabled in initData and is enabled only
     * by setpageproperty and, while refresh is allowed, by the scroll listener when the page is at
     * the top.
     */
    private SwipeRefreshLayout web_view_swipe_refresh_layout;
    /**
     * 下拉刷新控件是否可用
     */
    private boolean isRefreshLayoutEnabled;

    /**
     * Opens a web page screen for url through the PageUrl extra; ISHOME is not set, so the new
     * screen behaves as a non-home page in onResume.
     */
    public static void startActivityByLoadURL(Context context, String url) {
        Intent intent = new Intent(context, UIWebPage.class);
        intent.putExtra("PageUrl", url);
        context.startActivity(intent);
    }

    /**
     * Sets the content view directly and returns 0 instead of a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.webpage);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化控件
        initView();
        // initWebView runs after initView because its listeners use the header, title and refresh
        // views, and initData needs both the WebView and the header. If initData finishes on a
        // missing URL it returns early, but the handler registration below still runs.
        initWebView();
        initData();
        webCallNative();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
        // A home page skips the whole block, including the onpageshow notification.
        if (!isHome) {
            // The logged-in flag is set by gotoregister when a return URL was given; it is cleared
            // at the end of this block, so the load or reload happens once per setting of the
            // flag.
            if (Session.getInstance().isLoggedIn()) {
                // A stored channel code holds the return URL from gotologin or gotoregister; it is
                // loaded with city, city id and token appended and then cleared. Without one the
                // current page is simply reloaded.
                if (!Session.getInstance().getChannelCode().equals("")) {
                    webView.loadUrl(getFullAddress(Session.getInstance()
                            .getChannelCode()));
                    Session.getInstance().setChannelCode("");
                } else {
                    webView.reload();
                }
                Session.getInstance().setLoggedIn(false);
            }
            // Tells the page it is visible again; the reply is ignored.
            webView.callHandler("onpageshow", "页面加载开始", new BridgeCallback() {
                @Override
                public void onResult(String result) {
                }
            });
        }
        // Pay state 2 is handled on resume through notifyPayResult, while state 0 is handled in
        // onActivityResult instead.
        if (payManager != null
                && payManager.getWxPayState() == 2) {
            payManager.notifyPayResult();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is detached from webView_frameLayout before it is destroyed, and the field
        // is cleared afterwards so a later pass through here skips it.
        if (webView != null) {
            FrameLayout webviewFrame = (FrameLayout) findViewById(R.id.webView_frameLayout);
            webviewFrame.removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and tells the page it has stopped; no reply is expected, so the
        // callback is null.
        webView.onPause();
        webView.callHandler("onpagestop", "页面已停止", null);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        txttitle = (TextView) findViewById(R.id.txt_titmain);
        imgback = (ImageView) findViewById(R.id.imgview_back); // 返回按钮
        imgset = (ImageView) findViewById(R.id.imgview_set); // 分享
        layheader = (LinearLayout) findViewById(R.id.webpage_layheader);
        // The retry button inside the failure layout uses the same onClick handler, which reloads
        // the page and hides that layout.
        findViewById(R.id.failed_refresh).setOnClickListener(this);
        // 关闭页面
        txtclose = (TextView) findViewById(R.id.webpage_txtclose);

        web_view_swipe_refresh_layout = (SwipeRefreshLayout) findViewById(R.id.web_view_swipe_refresh_layout);

        imgset.setImageResource(R.drawable.im_goods_detail_share2);
        txttitle.setText(R.string.app_name);
        txttitle.setTextSize(17);
        imgback.setOnClickListener(this);
        imgset.setOnClickListener(this);
        txtclose.setOnClickListener(this);
    }

    private void initWebView() {
        // The WebView is created in code rather than taken from the layout, and added to the
        // frame; onDestroy removes it from the same frame.
        webView = new BridgeWebView(getApplicationContext());

        FrameLayout webviewFrame = (FrameLayout) findViewById(R.id.webView_frameLayout);
        webviewFrame.addView(webView);

        webView.setDefaultHandler(new DefaultBridgeHandler());
        webView.getSettings().h(true);
        // Pull-to-refresh follows scrolling only while the page has allowed refresh: at scroll
        // offset 0 it is enabled, anywhere lower it is disabled, so a downward drag inside a
        // scrolled page scrolls instead of refreshing.
        webView.setOnWebViewScrollChangedListener(new BridgeWebView.OnWebViewScrollChangedListener() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                if (isRefreshLayoutEnabled) {
                    if (webView.getView().getScrollY() == 0) {
                        web_view_swipe_refresh_layout.setEnabled(true);
                    } else {
                        web_view_swipe_refresh_layout.setEnabled(false);
                    }
                }

            }
        });
        // URL interception: returning true keeps the WebView from loading the URL, returning false
        // lets it load normally.
        webView.setOnWebViewClientListener(new BridgeWebView.OnWebViewClientListener() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 支持支付宝支付
                if (url.startsWith("alipay") || url.startsWith("alipays:")) {
                    // When an installed app resolves the scheme, the URL is handed to it. If none
                    // does, alipays: URLs are consumed with a toast, while plain alipay URLs fall
                    // through to return false and the WebView loads them.
                    if (checkAliPayInstalled(mActivity)) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        mActivity.startActivity(intent);
                        return true;
                    } else if (url.startsWith("alipays:")) {
                        showShortText("请先安装支付宝客户端！");
                        return true;
                    }
                }
                // 拨打电话
                else if (url.startsWith("tel:")) {

                    // 获取电话号码
                    String string = url.substring(url.indexOf(":") + 1);

                    // Everything after the first colon is the number; it is dialed only if
                    // InputValidator accepts it, yet the tel: URL is consumed either way.
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    if (InputValidator.isNumericCode(string)) {
                        Uri uri = Uri.parse("tel:" + string);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        startActivity(it);
                    }
                    return true;
                }
                else if (url.startsWith("mbspay:")) {
                    // mbspay: URLs are passed on in a view intent only when the named package has
                    // a launch intent; they are consumed even when it is absent, so the WebView
                    // does not try to load them.
                    PackageManager localPackageManager = getPackageManager();
                    Intent localIntent = localPackageManager
                            .getLaunchIntentForPackage("com.chinamworld.main");
                    if (localIntent != null) {
                        Intent intent = new Intent("android.intent.action.VIEW",
                                Uri.parse(url));
                        startActivity(intent);
                    }
                    return true;
                }

                // Any other scheme or web URL is left to the WebView.
                return false;
            }

            // After each page load a script alert carries document.title behind a marker prefix,
            // and onJsAlert below turns it into the header title.
            @Override
            public void onPageFinished(WebView view, String url) {
                // 页面加载完后，通过alert取得页面标题
                webView.loadUrl("javascript:alert(\"app_yiguotransform:\"+document.title);");
                if (!webView.getSettings().b()) {
                    webView.getSettings().h(true);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A new page load ends any pull-to-refresh spinner still showing, including the
                // one started by a pull.
                web_view_swipe_refresh_layout.setRefreshing(false);
            }

            // Both request errors and HTTP errors show the failure layout over the page; it stays
            // until the retry button in onClick hides it.
            @Override
            public void onReceivedError(WebView view, n errorCode, m request) {
                findViewById(R.id.webpage_failed_layout).setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedHttpError(WebView view, n request, o errorResponse) {
                findViewById(R.id.webpage_failed_layout).setVisibility(View.VISIBLE);
            }

        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                        final String mimetype, long contentLength) {
                // Downloads started by the page go to DownloadManager; off WiFi the user confirms
                // first, and only the confirm button queues the download.
                if (!ApiUtils.isWifiConnected(UIWebPage.this)) {
                    DialogUtils.showConfirmDialogCancelable(UIWebPage.this, "提示",
                            "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消",
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    downloadFile(url, mimetype);
                                }
                            }, null);
                } else {
                    downloadFile(url, mimetype);
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // For android 5.0，混合内容模式
            webView.getSettings().a(2);
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.k(true);

        // getDir returns, creating it when needed, an app-private directory named database; its
        // path is passed to the settings.
        String database = getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.b(database);

        webSettings.m(true);
        webSettings.l(true);
        webSettings.d(true);

        // The app version is appended to the existing user agent, giving the default agent
        // followed by ' NorteRixApp/' and Session's version string.
        String useragent = webView.getSettings().a();
        webView.getSettings().a(
                useragent + " NorteRixApp/" + Session.getInstance().getAppVersion());

        // Back key presses that reach the WebView go to webgoBack and are consumed on key down;
        // the matching key up is not consumed.
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((i == KeyEvent.KEYCODE_BACK)) {
                        webgoBack();
                        return true;
                    }
                }
                return false;
            }
        });

        // MyWebClient is extended for two cases; all other callbacks keep MyWebClient's behavior.
        mWebChromeClient = new MyWebClient(this) {
            @Override
            public boolean onJsAlert(WebView arg0, String arg1, String message, j arg3) {

                // Alerts carrying the marker are handled here and not shown. Example:
                // document.title 'Cart' gives 'app_yiguotransform:Cart', and the text after the
                // first colon, 'Cart', becomes the header title. An empty title gives a message no
                // longer than the marker, so the header title stays as it was.
                if (message.contains("app_yiguotransform:")) {
                    int indexString = "app_yiguotransform:".length();
                    if (message.length() > indexString) {
                        // 带有页面标题
                        txttitle.setText(message.substring(message.indexOf(':') + 1));
                    }
                    arg3.b();
                    return true;
                }
                return super.onJsAlert(arg0, arg1, message, arg3);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin,
                                                           final com.tencent.smtt.export.external.interfaces.c callback) {
                // The dialog cannot be cancelled, so the user has to pick allow or deny before it
                // closes; each button answers the callback for this origin.
                new AlertDialog.Builder(UIWebPage.this)
                        .setTitle("提示")
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setCancelable(false)
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.a(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.a(origin, false, false);
                            }
                        })
                        .show();
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        webView.setWebChromeClient(mWebChromeClient);
        // Header visibility is decided again at each page start from the hidenavbar=1 marker in
        // the URL; a null URL shows the header.
        webView.setPageState(new BridgeWebView.PageStateListener() {
            @Override
            public void onPageStarted(String url) {
                if (url != null) {
                    if (url.contains("hidenavbar=1")) {
                        layheader.setVisibility(View.GONE);
                    } else {
                        layheader.setVisibility(View.VISIBLE);
                    }
                } else {
                    layheader.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished() {
                // Once a page has loaded, the page is told through onpageloaded; the reply is
                // ignored.
                webView.callHandler("onpageloaded", "页面加载完成", new BridgeCallback() {
                    @Override
                    public void onResult(String result) {

                    }
                });
            }
        });

    }

    private void initData() {
        // ISHOME decides in onResume whether the return-URL handling and onpageshow apply.
        isHome = getIntent().getBooleanExtra("ISHOME", false);
        url = getIntent().getStringExtra("PageUrl");
        // Without a PageUrl extra the screen shows a toast and finishes; the swipe refresh
        // listener and its initial disabled state below are not set up in that case.
        if (url == null) {
            showShortText("地址信息有误");
            finish();
            return;
        }
        // The header is hidden up front when the URL carries hidenavbar=1, before the
        // PageStateListener repeats the check at page start.
        if (url.contains("hidenavbar=1")) {
            layheader.setVisibility(View.GONE);
        } else {
            layheader.setVisibility(View.VISIBLE);
        }
        // The page is loaded with city code, city id and encoded token appended by getFullAddress,
        // while the url field keeps the plain address.
        webView.loadUrl(getFullAddress(url));

        // A pull reloads the current page; onPageStarted stops the spinner once the reload begins.
        web_view_swipe_refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        web_view_swipe_refresh_layout.setColorScheme(R.color.base_green, R.color.base_green, R.color.base_green);
        // Refresh starts disabled until the page sends setpageproperty with refresh equal to 1.
        web_view_swipe_refresh_layout.setEnabled(false);

    }

    /**
     * web访问本地方法
     */
    public void webCallNative() {
        // h5获取购物车数量方法
        webView.registerHandler("getcartcommoditycount", new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                // Asks CartUtils for the cart count and replies with the Gson form of a
                // GetcartCommodityCount holding code 1, the fixed success message and the count; a
                // count of 3 gives code 1 and a data count of 3.
                CartUtils.fetchCartNum(mActivity, new CartUtils.CartNumCallback() {
                    @Override
                    public void onCartNumLoaded(String msg, int count) {
                        GetcartCommodityCount getcartCommodityCount = new GetcartCommodityCount();
                        getcartCommodityCount.setCode(1);
                        getcartCommodityCount.setMsg("获取购物车商品总数成功");
                        getcartCommodityCount.setData(new GetcartCommodityCount.Count(count));
                        String result = "";
                        JSONObject json = null;
                        try {
                            json = new JSONObject(new Gson().toJson(getcartCommodityCount));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result = json.toString();
                        callback.onResult(result);
                    }
                });
            }
        });

        // h5批量添加到购物车
        webView.registerHandler("addcartlist", new BridgeHandler() {
            @Override
            public void handle(String data, final BridgeCallback callback) {
                // data must be a JSON array of objects with id and num; any parse or cast failure
                // is caught at the end and the page gets no reply.
                TimeLogger.logMessage(data);
                JSONArray jsonArray = null;
                try {
                    jsonArray = new JSONArray(data);
                    ArrayList<CartRequestBean.CommodityRequestBean> commoditys = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = (JSONObject) jsonArray.get(i);
                        CartRequestBean.CommodityRequestBean bean = new CartRequestBean.CommodityRequestBean();
                        // Ids are lower-cased with the default locale and a missing num becomes 0;
                        // for example {"id":"AB12","num":2} becomes one commodity with id ab12,
                        // amount 2 and type 1.
                        bean.setCommodityId(object.optString("id").toLowerCase(Locale.getDefault()));
                        bean.setCommodityAmount(object.optInt("num"));
                        bean.setCommodityType(1);
                        commoditys.add(bean);
                    }
                    final CartRequestBean cartRequestBean = new CartRequestBean();
                    cartRequestBean.setCommoditys(commoditys);
                    // The whole batch goes out as one request with source type 2, the same value
                    // addcart passes first to buildCartRequest.
                    cartRequestBean.setSourceType(2);
                    CartRequests.addToCart(mActivity, cartRequestBean, new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(int result) {
                            // Success replies with code 1 and failure with code 0, each with a
                            // fixed message; the page tells the outcomes apart by code.
                            EAddToCartSuccess eAddToCartSuccess = new EAddToCartSuccess();
                            eAddToCartSuccess.setCode(1);
                            eAddToCartSuccess.setMsg("加入购物车成功");
                            JSONObject json = null;
                            try {
                                json = new JSONObject(new Gson().toJson(eAddToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result1 = json.toString();
                            callback.onResult(result1);

                        }

                        @Override
                        public void onFailure() {
                            EAddToCartSuccess eAddToCartSuccess = new EAddToCartSuccess();
                            eAddToCartSuccess.setCode(0);
                            eAddToCartSuccess.setMsg("加入购物车失败");
                            JSONObject json = null;
                            try {
                                json = new JSONObject(new Gson().toJson(eAddToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result1 = json.toString();
                            callback.onResult(result1);
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });


        // h5添加到购物车
        webView.registerHandler("addcart", new BridgeHandler() {

            @Override
            public void handle(String data, final BridgeCallback callback) {
                try {
                    // Reads num, id, maxlimit and activityid; missing numbers become 0 and missing
                    // strings become empty, so a limit of 0 is sent when the page gives no
                    // maxlimit.
                    JSONObject json = getJson(data);
                    int num = json.optInt("num");
                    String id = json.optString("id")
                            .toLowerCase(Locale.getDefault());
                    String limitCount = json.optInt("maxlimit") + "";
                    final String activityid = json.optString("activityid");
                    // The tracking event uses activityid as action referrer and ext_5 in the
                    // second branch; the first branch sends empty values for both.
                    if (activityid == null) {
                        EPlus ePlus = EPlusTracker.createActivityEvent("ygm.activity.commdity.addcart").setYgm_action_commdity_id(id)
                                .setYgm_action_tag(id)
                                .setYgm_action_type("2").setYgm_action_referrer("");
                        ePlus.setReferrer("");
                        ePlus.setExt_5("");
                        EPlusTracker.trackAndSend(ePlus);
                    } else {
                        EPlus ePlus = EPlusTracker.createActivityEvent("ygm.activity.commdity.addcart").setYgm_action_commdity_id(id)
                                .setYgm_action_tag(id)
                                .setYgm_action_type("2").setYgm_action_referrer(activityid);
                        ePlus.setReferrer("");
                        ePlus.setExt_5(activityid);
                        EPlusTracker.trackAndSend(ePlus);
                    }
                    // One commodity is added through buildCartRequest with the id, count and limit
                    // taken from the page.
                    CartRequests.addToCart(mActivity, CartRequests
                            .buildCartRequest(2, id, num, 1, Integer
                                    .parseInt(limitCount)), new CartRequests.CartCallback() {
                        @Override
                        public void onSuccess(int count) {
                            // Only success also shows a native toast; both outcomes reply to the
                            // page, with code 1 or 0.
                            showShortText(R.string.all_addcartsuccess);
                            EAddToCartSuccess eAddToCartSuccess = new EAddToCartSuccess();
                            eAddToCartSuccess.setCode(1);
                            eAddToCartSuccess.setMsg("加入购物车成功");

                            JSONObject json = null;
                            try {
                                json = new JSONObject(new Gson().toJson(eAddToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result1 = json.toString();
                            callback.onResult(result1);
                        }

                        @Override
                        public void onFailure() {
                            EAddToCartSuccess eAddToCartSuccess = new EAddToCartSuccess();
                            eAddToCartSuccess.setCode(0);
                            eAddToCartSuccess.setMsg("加入购物车失败");
                            JSONObject json = null;
                            try {
                                json = new JSONObject(new Gson().toJson(eAddToCartSuccess));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String result1 = json.toString();
                            callback.onResult(result1);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // 自动更新
        webView.registerHandler("downloadupdate", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                JSONObject jsonObject;
                try {
                    jsonObject = getJson(data);
                    // getString throws when downloadUrl is missing; that is caught below, so no
                    // download starts and no reply is sent.
                    String downloadUrl = jsonObject.getString("downloadUrl");
                    // Off WiFi the user confirms before the install package download is queued; on
                    // WiFi it is queued at once.
                    if (!ApiUtils.isWifiConnected(UIWebPage.this)) {
                        DialogUtils.showConfirmDialogCancelable(UIWebPage.this, "提示",
                                "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消",
                                new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        downloadInstall(downloadUrl);
                                    }
                                }, null);
                    } else {
                        downloadInstall(downloadUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 活动、商品列表
        webView.registerHandler("showcommoditylist", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                try {

                    JSONObject json = getJson(data);
                    String strid = json.optString("id");
                    String strkeyword = json.optString("keyword");
                    String sort = json.optString("sort");
                    String strname = json.optString("name");

                    // A missing or non-numeric sort becomes sort type 0.
                    int sortType = 0;
                    try {
                        sortType = Integer.parseInt(sort);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    // A non-empty id opens the category result screen and logs a list view
                    // referred by the web view; without an id the keyword search screen opens with
                    // the keyword and sort type.
                    if (!strid.equals("")) {
                        CategoryResultAndSearchResultActivity.startWithCategory(mActivity, strid);
                        EPlus ep = EPlusTracker.createCommodityListEvent("ygm.commditylist.view").setYgm_action_referrer("ygm.web.view")
                                .setYgm_action_type("0");

                        ep.setReferrer("ygm.web.view");
                        EPlusTracker.trackAndSend(ep);
                    } else {
                        if (TextUtils.isEmpty(strid)) {
                            CategoryResultAndSearchResultActivity.startWithKeywordAndSort(mActivity, strkeyword, sortType);
                        } else {
                            CategoryResultAndSearchResultActivity.startWithCategoryAndSort(mActivity, strkeyword, sortType);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 商品详情
        webView.registerHandler("showcommoditydetail", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                JSONObject json = getJson(data);
                String id = json.optString("id");
                // Before the detail screen opens, the base tracking data gets this page's URL at
                // key 0, the category id at key 3 and the activity id at key 5.
                BaseEplusUtils.getInstance().getBaseEplus()
                        .put(0, url)
                        .put(3, json.optString("categoryid"))
                        .put(5, json.optString("activityid"));
                UIGoodDetailsFour.launch(mActivity, id);

                EPlus ep = EPlusTracker.createActivityEvent("ygm.activity.commdity.item.click").setYgm_action_type("2")
                        .setYgm_action_referrer(json.optString("categoryid"))
                        .setYgm_action_commdity_id(json.optString("activityid"));

                ep.setExt_5(json.optString("categoryid"));
                EPlusTracker.trackAndSend(ep);
            }
        });
        // 购物车
        webView.registerHandler("gotocart", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback callback) {
                // Records this page's URL at key 0 of the base tracking data, opens the cart and
                // finishes this screen, so backing out of the cart does not land here.
                BaseEplusUtils.getInstance().getBaseEplus()
                        .put(0, url);
                BackCartActivity.start(mActivity);
                finish();
            }
        });

        // h5跳转到登录
        webView.registerHandler("gotologin", new BridgeHandler() {
            // A logged-in session with a non-empty token goes to the main screen with code 4
            // instead of the login screen.
            @Override
            public void handle(String data, BridgeCallback callback) {
                // 检测是否登录
                if (Session.getInstance().isLogin()
                        && !Session.getInstance().getTokenId().equals("")) {
                    // 跳转到我的
                    goMain(4);
                } else {
                    // Without login or token, the page's returnurl is kept as Session's channel
                    // code for onResume, and projectid defaults to app before the login screen
                    // opens with WebLogin set.
                    String returnUrl = "";
                    String projectId = "";
                    try {
                        // A null data skips parsing and keeps both values empty; data that does
                        // not parse ends in the catch below with the same empty values.
                        if (data != null) {
                            JSONObject jsonObject = getJson(data);
                            returnUrl = jsonObject.optString("returnurl");
                            projectId = jsonObject.optString("projectid");
                            if (!returnUrl.equals("")) {
                                Session.getInstance().setChannelCode(returnUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (TextUtils.isEmpty(projectId)) {
                        projectId = "app";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectId", projectId);
                    Redirect(UILogin.class, bundle);
                }
            }
        });
        // 跳转到我的订单
        webView.registerHandler("gotoorderlist", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // With a logged-in session and token the order list opens at index 0 and this
                // screen finishes; otherwise the login screen opens without any return URL.
                if (Session.getInstance().isLogin()
                        && !Session.getInstance().getTokenId().equals("")) {
                    OrderListActivity.openOrderList(mActivity, 0);
                    finish();
                } else {
                    Redirect(UILogin.class);
                }
            }
        });
        // 跳转到用户中心
        webView.registerHandler("gotousercenter", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Goes to the main screen with code 4, as the logged-in branch of gotologin does.
                goMain(4);
            }
        });

        // 跳转到首页
        webView.registerHandler("gotohome", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Goes to the main screen with code 0; gototopwindow does the same.
                goMain(0);
            }
        });
        // h5跳转到新窗口
        webView.registerHandler("openwindow", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Same-origin URLs open in a new instance of this screen through the PageUrl
                // extra, so initData appends the token again there. Any exception is ignored and
                // nothing opens.
                try {
                    JSONObject json = getJson(data);
                    // A page of another site goes to the system's browser, away from the user's token.
                    if (!CardBagFragment.isSameOrigin(json.optString("url"), url)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url"))));
                        return;
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("PageUrl", json.optString("url"));
                    Redirect(UIWebPage.class, bundle);
                } catch (Exception e) {

                }
            }
        });
        // h5关闭页面
        webView.registerHandler("closewindow", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Finishes this screen regardless of the WebView's page history.
                finish();
            }
        });

        // 跳转到首页(最顶层)
        webView.registerHandler("gototopwindow", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                goMain(0);
            }
        });

        // 设置UI页面属性，标题，是否能刷新
        webView.registerHandler("setpageproperty", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                JSONObject jsonObject = getJson(data);
                String isRefresh = jsonObject.optString("refresh");
                // refresh '1' enables pull-to-refresh, any other non-empty value disables it, and
                // an absent value leaves the current setting; the same flag gates the scroll
                // listener.
                if (!isRefresh.equals("")) {
                    isRefreshLayoutEnabled = TextUtils.equals("1", isRefresh);
                    web_view_swipe_refresh_layout.setEnabled(isRefreshLayoutEnabled);
                }
                String title = jsonObject.optString("title");
                // An empty or missing title falls back to a fixed default title string.
                title = TextUtils.isEmpty(title) ? "示例商城" : title;
                txttitle.setText(title);
            }
        });

        // 获取设备信息
        webView.registerHandler("getdeviceinfo", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Replies with getDeviceInfo's JSON string, which is empty when building it
                // failed.
                callback.onResult(getDeviceInfo());
            }
        });

        // 隐藏导航栏
        webView.registerHandler("hidenavigationbar", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Hides the header until a later page start re-checks hidenavbar=1 or
                // shownavigationbar is called.
                layheader.setVisibility(View.GONE);
            }
        });
        // 显示导航栏
        webView.registerHandler("shownavigationbar", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                layheader.setVisibility(View.VISIBLE);
            }
        });

        // 显示、隐藏分享按钮 show 1:显示 其他隐藏
        webView.registerHandler("showsharebutton", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // show equal to 1 displays the share button and keeps the whole payload for
                // onClick; any other value hides the button and leaves the earlier payload in
                // jsShare.
                if (getJson(data).optString("show").equals("1")) {
                    imgset.setVisibility(View.VISIBLE);
                    jsShare = getJson(data);
                } else {
                    imgset.setVisibility(View.GONE);
                }
            }
        });

        // 分享内容
        webView.registerHandler("sharecontent", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject jsonObject = getJson(data);
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    String imgurl = jsonObject.optString("imgurl");
                    String linkurl = jsonObject.optString("linkurl");
                    // Shares at once with the page's title, content, image URL and link URL;
                    // missing fields are passed as empty strings.
                    umengShare(title, content, imgurl, linkurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        // 后退按钮功能设定
        webView.registerHandler("setbackbuttonaction", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                JSONObject jsonObject = getJson(data);
                // Stores the mode and target for the next back action; a missing type becomes an
                // empty string, which webgoBack treats like any unknown mode and goes to the main
                // screen.
                typePage = jsonObject.optString("type");
                typeUrl = jsonObject.optString("url");
            }
        });

        // 跳转到注册页面
        webView.registerHandler("gotoregister", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                // Runs only without login or without a token; a logged-in session with a token
                // ignores the call.
                if (!Session.getInstance().isLogin()
                        || Session.getInstance().getTokenId().equals("")) {
                    JSONObject jsonObject = getJson(data);
                    String returnUrl = jsonObject.optString("returnurl");
                    String channelCode = jsonObject.optString("projectid");
                    // A return URL is stored and the logged-in flag set, so the next onResume on a
                    // non-home page loads that URL with city and token appended and then clears
                    // both.
                    if (!returnUrl.equals("")) {
                        Session.getInstance().setChannelCode(returnUrl);
                        Session.getInstance().setLoggedIn(true);
                    }
                    // projectid defaults to app when absent; it is passed under the key projectid
                    // and also used as referrer of the register tracking event.
                    if (TextUtils.isEmpty(channelCode)) {
                        channelCode = "app";
                    }
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectid", channelCode);
                    Redirect(UIRegister.class, bundle);
                    EPlus ep = EPlusTracker.createRegisterEvent("ygm.register").setYgm_action_type("1")
                            .setYgm_action_referrer(channelCode);
                    ep.setReferrer(channelCode);
                    EPlusTracker.trackAndSend(ep);

                }
            }
        });

        // 分享会话
        webView.registerHandler("sharesession", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject jsonObject = getJson(data);
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    String imgurl = jsonObject.optString("imgurl");
                    String linkurl = jsonObject.optString("linkurl");
                    // Shares through shareWithChannel with type 1; sharetimeline does the same
                    // with type 2.
                    umengShare("1", title, content, imgurl, linkurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 分享朋友圈
        webView.registerHandler("sharetimeline", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject jsonObject = getJson(data);
                    String title = jsonObject.optString("title");
                    String content = jsonObject.optString("content");
                    String imgurl = jsonObject.optString("imgurl");
                    String linkurl = jsonObject.optString("linkurl");
                    umengShare("2", title, content, imgurl, linkurl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 优惠券
        webView.registerHandler("gotocoupon", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    // Opens the coupon list at index 0; any exception is logged and the page gets
                    // no reply.
                    CouponList4AllActivity.launch(mActivity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 三方支付
        webView.registerHandler("gotopay", new BridgeHandler() {
            @Override
            public void handle(String data, BridgeCallback callback) {
                try {
                    JSONObject jsonObject = getJson(data);
                    // An order id that is empty after trimming only shows a toast, and no payment
                    // starts.
                    if (jsonObject.optString("orderid").trim()
                            .equals("")) {
                        showShortText("OrderId cannot be empty");
                        // 为空的提示
                    } else {
                        // The page's callback is not answered here; it is stored in Session under
                        // PayFunction instead.
                        Session.getInstance().setAttribute("PayFunction",
                                callback);
                        // A new PayManager replaces any earlier one, so onResume and
                        // onActivityResult follow only the latest payment.
                        payManager = new PayManager(mActivity);
                        payManager.setPayCallback(new PayManager.PayCallback() {
                            @Override
                            public void onPayResult(String uuurl) {
                                // A non-empty URL from the pay result is loaded in this WebView as
                                // given, without getFullAddress.
                                if (uuurl != null && !uuurl.isEmpty()) {
                                    webView.loadUrl(uuurl);
                                }
                            }
                        });
                        // requestPay gets the order id and the page's returnurl, which is empty
                        // when absent.
                        payManager.requestPay(jsonObject.optString("orderid"),
                                jsonObject.optString("returnurl"));
                    }

                } catch (Exception e) {

                }
            }

        });

    }

    // h5访问本地方法到此结束

    public String getDeviceInfo() {
        String mobileOsName = "";
        String mobileOsVersion = "";
        try {
            // Session's device model is read as 'name,version', e.g. 'Android,10' gives name
            // Android and version 10. A value without a comma throws on mobileOs[1], and the catch
            // turns that into an empty result.
            if (!Session.getInstance().getDeviceModel().equals("")) {
                String[] mobileOs = Session.getInstance().getDeviceModel().split(",");
                mobileOsName = mobileOs[0];
                mobileOsVersion = mobileOs[1];
            }

            // The JSON is built by string concatenation, with UID set to ApiUtils.md5 of the user
            // id and the other Session values inserted as they are.
            return "{\"Token\":\""
                    + Session.getInstance().getTokenId()
                    + "\",\"AppVersion\":\""
                    + Session.getInstance().getAppVersion()
                    + "\",\"MobileOSVer\":\""
                    + mobileOsVersion
                    + "\",\"MobileOSName\":\""
                    + mobileOsName
                    + "\",\"NetworkType\":\""
                    + Session.getInstance().getNetworkType()
                    + "\",\"UID\":\""
                    + ApiUtils.md5(Session.getInstance().getUserId())
                    + "\",\"DeviceId\":\""
                    + Session.getInstance().getDeviceId()
                    + "\",\"CityCode\":\""
                    + Session.getInstance().getCityCode()
                    + "\",\"DistrictId\":\""
                    + Session.getInstance().getDistrictId()
                    + "\",\"CityId\":\""
                    + Session.getInstance().getCityId()
                    + "\"}";

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception; callers then receive an empty string instead of JSON.
        return "";
    }

    /**
     * Parses a bridge payload; returns null when data is not valid JSON, after logging the
     * exception.
     */
    public JSONObject getJson(String data) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Appends city code, city id and the UTF-8 URL-encoded token. With a query present, e.g.
     * 'p?id=3', the result is 'p?id=3&city=…&cityid=…&token=…'; without one, e.g. 'p', a
     * placeholder parameter opens the query: 'p?1=1&city=…&cityid=…&token=…'.
     */
    public String getFullAddress(String url) {
        String fullUrl = "";
        try {
            // 链接地址
            String strLink = url + "&city="
                    + Session.getInstance().getCityCode() + "&cityid="
                    + Session.getInstance().getCityId() + "&token="
                    + URLEncoder.encode(Session.getInstance().getTokenId(), "utf-8");

            // The query form is built first anyway and replaced here when url has no question
            // mark.
            if (!url.contains("?")) {
                strLink = url + "?1=1&city="
                        + Session.getInstance().getCityCode() + "&cityid="
                        + Session.getInstance().getCityId() + "&token="
                        + URLEncoder.encode(Session.getInstance().getTokenId(), "utf-8");
            }
            fullUrl = strLink;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Stays empty only if UTF-8 encoding were reported unsupported.
        return fullUrl;

    }

    /**
     * Broadcasts change_activity with ActivityCode and IsFromMain false, then opens MainActivity;
     * the handlers here pass 0 for home and top window and 4 for user center and logged-in login.
     */
    public void goMain(int activityId) {
        final Intent intent = new Intent("change_activity");
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityCode", activityId);
        bundle.putBoolean("IsFromMain", false);
        intent.putExtras(bundle);
        sendBroadcast(intent);// 发广播
        Redirect(MainActivity.class);
    }

    /**
     * 后退 1、正常后退 2、关闭页面 3、跳转到指定页面 4、回到主页
     */
    public void webgoBack() {
        // Example: after setbackbuttonaction with type 1 and a URL, one back press loads that URL
        // and resets the mode to normal, so the next press follows history; in normal mode with no
        // history the screen finishes.
        if (typePage.equals("normal")) {
            // 正常后退操作
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else if (typePage.equals("0")) {
            // 关闭页面
            finish();
        } else if (typePage.equals("1")) {
            // 跳转到指定页面
            webView.loadUrl(typeUrl);
            typePage = "normal";
            typeUrl = "";
        } else {
            // 返回到首页
            goMain(0);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_set:
                // 分享功能
                try {
                    // 为空的判断
                    if (jsShare != null) {
                        // The share button uses the payload kept from showsharebutton; before any
                        // such payload the click does nothing.
                        umengShare(jsShare.optString("title"),
                                jsShare.optString("content"),
                                jsShare.optString("imgurl"),
                                jsShare.optString("linkurl"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imgview_back:
                // 按返回键
                webgoBack();

                break;
            case R.id.webpage_txtclose:
                finish();
                break;
            case R.id.failed_refresh:
                // Retry reloads the current page, hides the failure layout and logs a network
                // interruption event.
                webView.reload();
                findViewById(R.id.webpage_failed_layout).setVisibility(View.GONE);
                EPlusTracker.trackAndSend(EPlusTracker.createNetworkInterruptionEvent());
                break;
            default:
                break;
        }
    }

    public void umengShare(String title, String content, String imageUrl,
                           String linkUrl) {
        // 友盟分享功能
        ShareHelper sharehelper = new ShareHelper(mController, this, webView,
                "");
        // A fresh ShareHelper is built for each share with the shared Umeng service, this screen
        // and the WebView; share errors are logged and swallowed.
        try {
            sharehelper.share(title, content, imageUrl, linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as the four-argument form but passes a channel type to shareWithChannel; sharesession
     * uses 1 and sharetimeline 2.
     */
    public void umengShare(String type, String title, String content,
                           String imageUrl, String linkUrl) {
        // 友盟分享功能
        ShareHelper sharehelper = new ShareHelper(mController, this, webView,
                "");
        try {
            sharehelper.shareWithChannel(type, title, content, imageUrl,
                    linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mWebChromeClient != null) {
            // Below API 21 the chrome client's onActivityResult receives the result, from 21 up
            // its onActivityResultInternal; neither gets the request code.
            if (Build.VERSION.SDK_INT < 21) {
                mWebChromeClient.onActivityResult(resultCode, data);
            } else {
                mWebChromeClient.onActivityResultInternal(resultCode, data);
            }
        }
        // Social sign-in results go to the SSO handler registered for this request code, if there
        // is one.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
                requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // PayManager receives results only while its pay state is 0; state 2 is handled in
        // onResume instead.
        if (payManager != null
                && payManager.getWxPayState() == 0) {
            payManager.onActivityResult(requestCode, resultCode, data);
        }
        // super runs last, after the chrome client, SSO and payment handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 判断Android设备中是否安装支付宝钱包
     */
    public static boolean checkAliPayInstalled(Context context) {
        // Checks whether any installed activity handles the alipays scheme by resolving a view
        // intent for a fixed URI; a null component means none does.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context
                .getPackageManager());
        return componentName != null;
    }

    /**
     * 文件下载
     */
    private void downloadFile(String url, String mimetype) {
        // Queues a download for the page's file; its notification stays after completion and the
        // file lands in this app's external files Downloads directory.
        DownloadManager downloadManager = (DownloadManager) this
                .getSystemService(DOWNLOAD_SERVICE);

        // 指定下载地址
        Uri uri = Uri.parse(url);
        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 在通知栏中显示，完成后保留通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        request.setMimeType(mimetype);

        // 文件名
        long time = System.currentTimeMillis();
        // Title and file name are the current millisecond count plus the extension MimeTypeHelper
        // gives for mimetype, e.g. millis 5000 and extension pdf give 5000.pdf; the time is read
        // once so both match.
        request.setTitle(time + "."
                + MimeTypeHelper.getInstance().getExtension(mimetype));

        request.setDestinationInExternalFilesDir(this,
                Environment.DIRECTORY_DOWNLOADS, time
                        + "."
                        + MimeTypeHelper.getInstance().getExtension(mimetype));

        // 添加一个下载任务
        downloadManager.enqueue(request);
    }

    /**
     * 下载安装包
     */
    private void downloadInstall(String url) {
        // Same flow as downloadFile, but with a fixed package archive MIME type and the name
        // install_ followed by the millisecond count and .apk.
        DownloadManager downloadManager = (DownloadManager) this
                .getSystemService(DOWNLOAD_SERVICE);

        // 指定下载地址
        Uri uri = Uri.parse(url);
        // 创建请求
        DownloadManager.Request request = new DownloadManager.Request(uri);

        // 在通知栏中显示，完成后保留通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(true);

        request.setMimeType("application/vnd.android.package-archive");

        // 文件名
        long time = System.currentTimeMillis();
        request.setTitle("install_" + time + ".apk");
        request.setDestinationInExternalFilesDir(this,
                Environment.DIRECTORY_DOWNLOADS, "install_" + time + ".apk");

        // 添加一个下载任务
        downloadManager.enqueue(request);
    }

}
