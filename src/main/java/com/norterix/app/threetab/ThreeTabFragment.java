/*
 * Shows a web page inside a tab fragment and links it to native screens through a JavaScript
 * bridge. createContentView reads the page address from the arguments. initViews then sets up the
 * header, WebView settings, clients and listeners, loads the address with city and token
 * parameters appended, and registers the named bridge handlers the page can call. The handlers and
 * the header buttons share fragment state: backAction and backActionUrl steer handleBackPress,
 * shareInfo feeds the share button, and payHelper is read again in onResume and onActivityResult.
 * Session carries a return address across a login so that onResume can load it on a later visit,
 * and lifecycle calls notify the page through the bridge events onpagestop, onpageshow and
 * onpageloaded.
 */
package com.norterix.app.threetab;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.MyWebClient;
import com.norterix.app.R;
import com.norterix.app.UIMain;
import com.norterix.app.UIPromotionCategoryList;
import com.norterix.app.UISearchResult;
import com.norterix.app.UIWebPage;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.fragment.CardBagFragment;
import com.norterix.app.pay.PayHelper;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.jsbridge.BridgeCallback;
import com.norterix.app.jsbridge.BridgeHandler;
import com.norterix.app.jsbridge.BridgeWebView;
import com.norterix.app.jsbridge.DefaultBridgeHandler;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.entity.MimeTypes;
import com.norterix.entity.Session;
import com.norterix.entity.model.EAddToCartSuccess;
import com.norterix.entity.model.EProduct;
import com.norterix.net.ProductClient;
import com.norterix.utils.CartManager;
import com.norterix.utils.CouponUtils;
import com.norterix.utils.DialogManager;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LogUtils;
import com.norterix.utils.ShareHelper;
import com.norterix.utils.ValidationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ThreeTabFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Page address from the arguments. It is null when the "url" argument is absent, which makes
     * initViews show an error and skip all WebView setup.
     */
    private String pageUrl = "";

    private BridgeWebView webView;
    private TextView titleView;
    private ImageView backButton;

    private ProgressBar progressBar;
    private MyWebClient webClient;
    private SwipeRefreshLayout refreshLayout;

    private PayHelper payHelper;
    private ImageView shareButton;

    /**
     * One share service under the "myshare" key, used by every ShareHelper built here and by
     * onActivityResult to look up an SSO handler for a returning request code.
     */
    private UMSocialService shareService = UMServiceFactory.getUMSocialService("myshare");
    /**
     * Last payload from showsharebutton with show "1", read when the share button is clicked;
     * while it is null the click does nothing.
     */
    private JSONObject shareInfo;

    /**
     * Back-button mode read by handleBackPress: "normal", "0", "1" or anything else.
     * setbackbuttonaction sets it, and it is reset to "normal" after a "1" action runs.
     */
    private String backAction = "normal";
    /**
     * Address that handleBackPress loads in mode "1"; it is cleared afterwards.
     */
    private String backActionUrl = "";

    private TextView closeButton;
    private LinearLayout headerLayout;

    /**
     * Dialog built in initViews with a key listener that closes it on back and swallows the search
     * key.
     */
    private AlertDialog dialog;

    /**
     * Lets onResume tell the first resume, which follows the initial load in initViews, apart from
     * later returns to this fragment.
     */
    private boolean firstResume = true;

    /**
     * 创建带页面地址的实例
     *
     * @param url
     */
    public static ThreeTabFragment newInstance(String url) {
        // The address is stored under "url", the key readArguments reads back.
        ThreeTabFragment fragment = new ThreeTabFragment();

        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);

        return fragment;
    }

    private void readArguments() {
        // Must run before initViews, which needs pageUrl to decide whether to set up the page at
        // all.
        Bundle bundle = getArguments();
        pageUrl = bundle.getString("url");
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent view; rootView is the field initViews searches for its views.
        rootView = LayoutInflater.from(activity).inflate(R.layout.web_page_for_threetab, null);
        // Order matters: readArguments fills pageUrl, which initViews reads.
        readArguments();
        initViews();
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView and then sends the bridge event onpagestop with fixed text; the
        // page's reply is ignored.
        webView.onPause();
        webView.callHandler("onpagestop", "页面已停止", new BridgeCallback() {
            @Override
            public void onResult(String result) {
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // Skipped on the first resume, since the page was just loaded in initViews.
        if (!firstResume) {
            if (Session.getInstance().isLoginChanged()) {
                if (!Session.getInstance().getReturnUrl().equals("")) {
                    webView.loadUrl(appendCommonParams(Session.getInstance().getReturnUrl()));
                    Session.getInstance().setReturnUrl("");
                } else {
                    webView.reload();
                }
                // Clears the reload flag that gotoregister sets along with a return address.
                Session.getInstance().setNeedReload(false);
            }
            // Sent on every resume after the first, whether or not the login changed.
            webView.callHandler("onpageshow", "页面加载开始", new BridgeCallback() {
                @Override
                public void onResult(String result) {
                }
            });
        }
        firstResume = false;

        // A pay helper with status 2 resumes its flow when the user returns to this fragment;
        // helpers with other statuses are left alone here.
        if (payHelper != null && payHelper.getStatus() == 2) {
            payHelper.resume();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // 释放资源
        if (webView != null) {
            // Frees the WebView; the field still points to it, so nothing may use it after this
            // point.
            webView.destroy();
        }
    }

    /**
     * Returns true when some installed activity can open the alipays scheme URI, because
     * resolveActivity returns null when none can. shouldOverride uses it to choose between opening
     * that app and showing an install message.
     */
    public static boolean isAlipayInstalled(Context context) {
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result to the chrome client first: below API 21 through onActivityResult,
        // from API 21 on through the internal variant. A null client, as when pageUrl was null,
        // skips this step.
        if (webClient != null) {
            if (Build.VERSION.SDK_INT < 21) {
                webClient.onActivityResult(resultCode, data);
            } else {
                webClient.onActivityResultInternal(resultCode, data);
            }
        }
        // The share service is asked for an SSO handler by request code, and only a code it knows
        // yields a handler that finishes authorization.
        UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

        // Only a pay helper with status 0 gets the result. The base class is called last in every
        // case.
        if (payHelper != null && payHelper.getStatus() == 0) {
            payHelper.handleActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Registers every named handler the page can call through the bridge. Each handler parses its
     * data with parseJson, so malformed JSON becomes an empty object and its optString values
     * become empty strings rather than exceptions.
     */
    public void registerBridgeHandlers(BridgeWebView webView) {

        // app升级
        webView.registerHandler("downloadupdate", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    // getString, unlike optString, throws JSONException when downloadUrl is
                    // missing, so the catch below ends the call with no download and no dialog.
                    final JSONObject root = parseJson(data);
                    final String downloadUrl = root.getString("downloadUrl");

                    // Off WiFi the user must confirm first. The cancel button gets a null
                    // listener, so cancelling downloads nothing.
                    if (!CouponUtils.isWifiConnected(getActivity())) {
                        DialogUtils.showConfirmDialog(getActivity(), "提示", "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadApk(downloadUrl);
                                    }
                                }
                                , null);
                    } else {
                        downloadApk(downloadUrl);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // 添加到购物车
        webView.registerHandler("addcart", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    JSONObject json = parseJson(data);
                    // num defaults to 0 when missing, and a count of zero or less ends the call
                    // with no cart change and no callback.
                    int num = json.optInt("num");
                    // An empty or non-numeric price or maxlimit makes valueOf throw
                    // NumberFormatException, which the catch below absorbs, so the item is not
                    // added. Example: price "12.5" and maxlimit "3" parse to 12.5f and 3.
                    float price = Float.valueOf(json.optString("price"));
                    // The id is lowercased with the default locale before it goes to the product
                    // and the cart.
                    String id = json.optString("id").toLowerCase(Locale.getDefault());
                    String name = json.optString("name");
                    String categoryName = json.optString("categoryname");
                    int maxLimit = Integer.valueOf(json.optString("maxlimit"));
                    String activityId = json.optString("activityid");
                    String commoditycode = json.optString("commoditycode");

                    if (num > 0) {
                        EProduct product = new EProduct();
                        product.setCommodityCode(commoditycode);
                        product.setCommodityId(id);
                        product.setCommodityName(name);
                        product.setPrice(price);
                        product.setCategoryName(categoryName);
                        // The analytics event is sent before the cart call, so it is recorded even
                        // when the cart then rejects the item.
                        AnalyticsTracker.submit(AnalyticsTracker.create("ygm.activity.commdity.addcart")
                                .setYgm_action_commdity_id(product.getCommodityId())
                                .setYgm_action_tag(product.getCommodityId()).setYgm_action_type("2")
                                .setYgm_action_referrer(activityId == null ? "" : activityId));
                        // An empty message from the cart means success. Any other text is shown to
                        // the user, and the page gets no callback.
                        String msg = CartManager.getInstance().addToCart(id, num, price, maxLimit, commoditycode, categoryName);
                        if (msg.equals("")) {
                            DialogManager.getInstance().show(ThreeTabFragment.this.activity.getApplicationContext(), getString(R.string.all_addcartsuccess));

                            EAddToCartSuccess success = new EAddToCartSuccess();
                            success.setCode("1");
                            success.setMsg("加入购物车成功");

                            // The page gets a reply only on success: the success object serialized
                            // as JSON with code "1".
                            function.onResult(new JSONObject(new Gson().toJson(success)).toString());
                        } else {
                            showMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 显示商品列表
        webView.registerHandler("showcommoditylist", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    JSONObject json = parseJson(data);
                    String id = json.optString("id");
                    String keyword = json.optString("keyword");
                    String sort = json.optString("sort");
                    String name = json.optString("name");

                    // The bundle is used only by the search branch. A non-empty category id sends
                    // the user to the promotion list with name and id instead.
                    Bundle bundle = new Bundle();
                    bundle.putString(getString(R.string.Mak_CategoryId), id);
                    bundle.putBoolean("Channel", true);
                    bundle.putString("GoodListTitle", name);
                    bundle.putString("GoodListSort", sort);
                    bundle.putString("CommodityName", keyword);

                    // optString never returns null, so an absent id gives "" and leads to the
                    // search screen with the keyword.
                    if (!id.equals("")) {
                        UIPromotionCategoryList.start(ThreeTabFragment.this.activity, name, id);
                        AnalyticsTracker.submit(AnalyticsTracker.createView("ygm.commditylist.view").setYgm_action_referrer("ygm.web.view").setYgm_action_type("0"));
                    } else {
                        startActivity(UISearchResult.class, bundle);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 显示商品详情
        webView.registerHandler("showcommoditydetail", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                // No try block here: parseJson already turns bad JSON into an empty object, so the
                // details screen opens with empty ids.
                JSONObject json = parseJson(data);
                String commodityId = json.optString("id");

                Bundle bundle = new Bundle();
                bundle.putString("CommodityId", commodityId);
                bundle.putString("activityid", json.optString("activityid"));
                bundle.putString("categoryID", json.optString("categoryid"));
                // Fixed referrer code passed to the details screen.
                bundle.putInt("referrerCode", 8);
                startActivity(UIGoodDetailsFour.class, bundle);
                // The analytics event puts activityid into the commodity-id field and categoryid
                // into the referrer.
                AnalyticsTracker.submit(AnalyticsTracker.create("ygm.activity.commdity.item.click").setYgm_action_type("2").setYgm_action_referrer(json.optString("categoryid")).setYgm_action_commdity_id(json.optString("activityid")));
            }
        });

        // 转到购物车
        webView.registerHandler("gotocart", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                // Sends the same broadcast that switchToTab(3) would send, then finishes this
                // activity after bringing the main screen forward.
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 3);
                bundle.putBoolean("IsFromMain", false);
                intent.putExtras(bundle);
                activity.sendBroadcast(intent);

                startActivity(UIMain.class);
                ThreeTabFragment.this.activity.finish();
            }
        });

        // 转到登录
        webView.registerHandler("gotologin", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                // A user who is logged in with a non-empty token goes to tab 4 instead of the
                // login screen.
                if (Session.getInstance().isLoggedIn() && !Session.getInstance().getToken().equals("")) {
                    switchToTab(4);
                } else {
                    String returnUrl, projectId = "";

                    // Null data skips parsing, which leaves projectId "" and stores no return
                    // address.
                    if (data != null) {
                        try {
                            JSONObject json = parseJson(data);
                            returnUrl = json.optString("returnurl");
                            projectId = json.optString("projectid");

                            // A non-empty returnurl is kept in Session, and onResume loads it once
                            // the login state has changed.
                            if (!returnUrl.equals("")) {
                                Session.getInstance().setReturnUrl(returnUrl);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // An absent or empty projectid falls back to "app" before it reaches the login
                    // screen.
                    projectId = TextUtils.isEmpty(projectId) ? "app" : projectId;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectId", projectId);
                    ThreeTabFragment.this.startActivity(UILogin.class, bundle);
                }
            }
        });

        // 转到订单列表
        webView.registerHandler("gotoorderlist", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                // Uses the same login test as gotologin. A logged-in user gets the order list and
                // this activity finishes; otherwise the login screen opens without a return
                // address.
                if (Session.getInstance().isLoggedIn() && !Session.getInstance().getToken().equals("")) {
                    OrderListActivity.start(ThreeTabFragment.this.activity, 0);
                    ThreeTabFragment.this.activity.finish();
                } else {
                    startActivity(UILogin.class);
                }
            }
        });

        // 转到个人中心
        webView.registerHandler("gotousercenter", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                switchToTab(4);
            }
        });

        // 转到首页
        webView.registerHandler("gotohome", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                switchToTab(0);
            }
        });

        // 打开新页面
        webView.registerHandler("openwindow", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    // The url is compared with pageUrl, the address this fragment was created
                    // with, not with the page currently shown.
                    JSONObject json = parseJson(data);
                    // A page of another site goes to the system's browser, away from the user's token.
                    if (!CardBagFragment.isSameOrigin(json.optString("url"), pageUrl)) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(json.optString("url"))));
                        return;
                    }

                    // Same-origin pages open in a new web page screen under the "PageUrl" key.
                    Bundle bundle = new Bundle();
                    bundle.putString("PageUrl", json.optString("url"));
                    startActivity(UIWebPage.class, bundle);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 关闭当前页
        webView.registerHandler("closewindow", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                ThreeTabFragment.this.activity.finish();
            }
        });

        // 返回至主标签
        webView.registerHandler("gototopwindow", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                switchToTab(0);
            }
        });

        // 设置页面属性
        webView.registerHandler("setpageproperty", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                JSONObject json = parseJson(data);
                // An empty refresh value leaves pull-to-refresh as it is; "1" enables it and any
                // other value disables it. The scroll listener in initViews sets it again on every
                // scroll change, so this setting holds only until the next scroll.
                String refresh = json.optString("refresh");   // 是否支持下拉刷新：1-支持，其他-不支持

                if (!refresh.equals("")) {
                    if (refresh.equals("1")) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }

                // An empty title keeps the current header text.
                if (!json.optString("title").equals("")) {
                    titleView.setText(json.optString("title"));
                }
            }
        });

        // 获取设备信息
        webView.registerHandler("getdeviceinfo", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                // The reply is the string from getDeviceInfoJson, which is empty if building it
                // failed.
                function.onResult(getDeviceInfoJson());
            }
        });

        // 隐藏顶部导航
        webView.registerHandler("hidenavigationbar", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                headerLayout.setVisibility(View.GONE);
            }
        });

        // 显示顶部导航
        webView.registerHandler("shownavigationbar", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                headerLayout.setVisibility(View.VISIBLE);
            }
        });

        // 是否显示分享图标
        webView.registerHandler("showsharebutton", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                JSONObject json = parseJson(data);
                String isShow = json.optString("show");    // 1-显示, 其他-不显示

                if (isShow.equals("1")) {
                    shareButton.setVisibility(View.VISIBLE);
                    // The payload is parsed again and kept whole. When the button is hidden, the
                    // old shareInfo stays, but the hidden button cannot be clicked.
                    shareInfo = parseJson(data);
                } else {
                    shareButton.setVisibility(View.GONE);
                }
            }
        });

        // 分享内容
        webView.registerHandler("sharecontent", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    JSONObject json = parseJson(data);
                    String title = json.optString("title");    // 分享标题
                    String content = json.optString("content");    // 分享正文
                    String imgUrl = json.optString("imgurl");    // 分享图标
                    String linkUrl = json.optString("linkurl");    // 分享链接

                    // share catches its own exceptions, so the try here only guards parsing and
                    // reading the fields.
                    share(title, content, imgUrl, linkUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 设置返回按钮动作
        webView.registerHandler("setbackbuttonaction", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                JSONObject json = parseJson(data);
                // A missing type gives "", which handleBackPress treats as the final case and
                // sends the user to tab 0. Example: {"type":"1","url":"u"} makes the next back
                // press load u and then return to normal mode.
                backAction = json.optString("type"); // 0-关闭整个webview, 1-显示新URL, 其他-显示首页
                backActionUrl = json.optString("url");
            }
        });

        // 转到注册
        webView.registerHandler("gotoregister", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                // Acts only when the user is logged out or has no token; otherwise the call does
                // nothing.
                if (!Session.getInstance().isLoggedIn() || Session.getInstance().getToken().equals("")) {
                    JSONObject json = parseJson(data);
                    String returnUrl = json.optString("returnurl");
                    String projectId = json.optString("projectid");

                    // Unlike gotologin, a return address here also sets the reload flag in
                    // Session.
                    if (!returnUrl.equals("")) {
                        Session.getInstance().setReturnUrl(returnUrl);
                        Session.getInstance().setNeedReload(true);
                    }
                    projectId = TextUtils.isEmpty(projectId) ? "app" : projectId;

                    Bundle bundle = new Bundle();
                    bundle.putBoolean("WebLogin", true);
                    bundle.putString("projectid", projectId);
                    ThreeTabFragment.this.startActivity(UIRegister.class, bundle);
                    // The register event carries the resolved projectId, so it is "app" when none
                    // was given.
                    AnalyticsTracker.submit(AnalyticsTracker.createRegister("ygm.register").setYgm_action_type("1").setYgm_action_referrer(projectId));
                }
            }
        });

        // 分享至会话
        webView.registerHandler("sharesession", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    JSONObject json = parseJson(data);
                    String title = json.optString("title");    // 分享标题
                    String content = json.optString("content");    // 分享正文
                    String imgUrl = json.optString("imgurl");    // 分享图标
                    String linkUrl = json.optString("linkurl");    // 分享链接
                    // Channel "1" here and "2" in sharetimeline; the fields read are the same as
                    // in sharecontent.
                    shareWithChannel("1", title, content, imgUrl, linkUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 分享至朋友圈
        webView.registerHandler("sharetimeline", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    JSONObject json = parseJson(data);
                    String title = json.optString("title");    // 分享标题
                    String content = json.optString("content");    // 分享正文
                    String imgUrl = json.optString("imgurl");    // 分享图标
                    String linkUrl = json.optString("linkurl");    // 分享链接

                    shareWithChannel("2", title, content, imgUrl, linkUrl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 跳至优惠券界面
        webView.registerHandler("gotocoupon", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    CouponList4AllActivity.start((Context) activity, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 跳至支付界面
        webView.registerHandler("gotopay", new BridgeHandler() {

            @Override
            public void handle(String data, BridgeCallback function) {
                try {
                    JSONObject json = parseJson(data);
                    // The id is trimmed only for the empty check; pay below receives the untrimmed
                    // value from the JSON.
                    String orderId = json.optString("orderid").trim();

                    if (orderId.equals("")) {
                        showMessage("OrderId cannot be empty");
                    } else {
                        // The page's callback is stored in Session under "PayFunction" so the
                        // payment flow can answer later; it is not answered here.
                        Session.getInstance().putCallback("PayFunction", function);
                        // Each call builds a new helper and replaces the field, so onResume and
                        // onActivityResult only see the latest payment.
                        payHelper = new PayHelper(activity);
                        payHelper.setOnPayUrlListener(new PayHelper.OnPayUrlListener() {

                            @Override
                            public void onPayUrl(String url) {
                                // A pay URL from the helper is shown in this WebView; null or
                                // empty URLs are ignored.
                                if (url != null && !url.isEmpty()) {
                                    webView.loadUrl(url);
                                }
                            }
                        });
                        payHelper.pay(json.optString("orderid"), json.optString("returnurl"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取设备信息json字符串
     */
    public String getDeviceInfoJson() {
        // Returned unchanged when anything below throws, so the caller then gets an empty string.
        String deviceInfo = "";

        try {
            String osVer = "";
            String osName = "";

            // The stored device info is split on commas into name and then version. Example:
            // "Android,13" gives osName "Android" and osVer "13". A value with no comma makes
            // info[1] throw, the catch runs, and the whole result stays "".
            if (!Session.getInstance().getDeviceInfo().equals("")) {
                String[] info = Session.getInstance().getDeviceInfo().split(",");
                osName = info[0];
                osVer = info[1];
            }

            // Built by string concatenation, so values go in as they are; only the user id passes
            // through CouponUtils.encode.
            deviceInfo = "{\"Token\":\"" + Session.getInstance().getToken()
                    + "\",\"AppVersion\":\"" + Session.getInstance().getAppVersion()
                    + "\",\"MobileOSVer\":\"" + osVer
                    + "\",\"MobileOSName\":\"" + osName
                    + "\",\"NetworkType\":\"" + Session.getInstance().getNetworkType()
                    + "\",\"UID\":\"" + CouponUtils.encode(Session.getInstance().getUserId())
                    + "\",\"CityCode\":\"" + Session.getInstance().getCityCode()
                    + "\",\"DistrictId\":\"" + Session.getInstance().getDistrictId()
                    + "\",\"CityId\":\"" + Session.getInstance().getCityId() + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return deviceInfo;
    }

    /**
     * 解析JSON字符串
     */
    public JSONObject parseJson(String data) {
        // Starts as an empty object so that a JSONException yields {} rather than null; callers
        // rely on this to call optString without null checks.
        JSONObject json = new JSONObject();

        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    /**
     * 为URL添加公共的参数
     */
    public String appendCommonParams(String url) {
        String newUrl = "";

        try {
            // Only the token is URL-encoded; the city code and city id are appended as they are.
            String params = "&city=" + Session.getInstance().getCityCode()
                    + "&cityid=" + Session.getInstance().getCityId()
                    + "&token=" + URLEncoder.encode(Session.getInstance().getToken(), "utf-8");

            newUrl = url + (!url.contains("?") ? ("?1=1" + params) : params);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return newUrl;
    }

    /**
     * Shared by the header back button and the WebView back key.
     */
    public void handleBackPress() {
        if (backAction.equals("normal")) {       // 普通返回
            // In normal mode, back walks the WebView history and finishes the activity only at the
            // start of that history.
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                activity.finish();
            }
        } else if (backAction.equals("0")) {   // 关闭整个webview
            activity.finish();
        } else if (backAction.equals("1")) {   // 显示新URL
            // Mode "1" applies once: the address is loaded as given, without the common
            // parameters, and the mode returns to normal.
            webView.loadUrl(backActionUrl);
            backAction = "normal";
            backActionUrl = "";
        } else {                                            // 显示首页
            switchToTab(0);
        }
    }

    /**
     * 切换底部标签页
     */
    public void switchToTab(int tabIndex) {
        // Asks the main screen to show the given tab through the "change_activity" broadcast, then
        // brings that screen forward. Unlike gotocart, this does not finish the activity.
        Intent intent = new Intent("change_activity");
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityCode", tabIndex);
        bundle.putBoolean("IsFromMain", false);
        intent.putExtras(bundle);
        activity.sendBroadcast(intent);

        startActivity(UIMain.class);
    }

    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] input) {
        super.onAsyncTaskStart(apiFuncName, input);
    }

    @Override
    public Object onAsyncTaskInBackground(String requestCode, Object[] input) {
        // Handles only the "addToCart" task: the single product in input[0] is wrapped in a list
        // for ProductClient. The result is always null.
        if (requestCode.equals("addToCart")) {
            List<EProduct> productList = new ArrayList<EProduct>();
            productList.add((EProduct) input[0]);
            ProductClient.addToCart(productList);
        }

        return null;
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] input, Object result) {

    }

    @Override
    public void onLazyLoad() {

    }

    @Override
    public void onRetry() {

    }


    @Override
    public void onClick(View view) {
        // The back image follows the back mode, the close text always finishes the activity, and
        // the share image shares the last stored shareInfo.
        switch (view.getId()) {
            case R.id.imgview_back:
                handleBackPress();
                break;
            case R.id.webpage_txtclose:
                activity.finish();
                break;
            case R.id.imgview_set:
                try {
                    if (shareInfo != null) {
                        String title = shareInfo.optString("title");         // 分享标题
                        String content = shareInfo.optString("content");    // 分享正文
                        String imgUrl = shareInfo.optString("imgurl");      // 分享图标
                        String linkUrl = shareInfo.optString("linkurl");    // 分享链接
                        share(title, content, imgUrl, linkUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    public void share(String title, String content, String imgUrl, String linkUrl) {
        // A new helper is built for each share, with the shared service and this WebView.
        ShareHelper helper = new ShareHelper(shareService, activity, webView, "");

        try {
            helper.share(title, content, imgUrl, linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享(朋友圈和会话)
     */
    public void shareWithChannel(String channel, String title, String content, String imgUrl, String linkUrl) {
        // channel is passed on unchanged: "1" from sharesession, "2" from sharetimeline.
        ShareHelper helper = new ShareHelper(shareService, activity, webView, "");
        try {
            helper.shareWithChannel(channel, title, content, imgUrl, linkUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires rootView and pageUrl to be set. When pageUrl is null, only the header is prepared
     * and the message is shown; the WebView is neither configured nor loaded, and no bridge
     * handlers are registered.
     */
    public void initViews() {
        titleView = (TextView) rootView.findViewById(R.id.txt_titmain);
        backButton = (ImageView) rootView.findViewById(R.id.imgview_back);
        shareButton = (ImageView) rootView.findViewById(R.id.imgview_set);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.webpage_layheader);
        webView = (BridgeWebView) rootView.findViewById(R.id.webpage_webview);
        closeButton = (TextView) rootView.findViewById(R.id.webpage_txtclose);
        progressBar = (ProgressBar) rootView.findViewById(R.id.webView_progress);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.web_view_swipe_refresh_layout);

        shareButton.setImageResource(R.drawable.im_goods_detail_share2);
        titleView.setTextSize(17);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        titleView.setText(R.string.app_name);
        if (null == pageUrl) {
            showMessage("地址信息有误");
        } else {
            LogUtils.log("UIWebPage:" + pageUrl);
            // The header starts hidden when the address contains the text "hidenavbar=1" anywhere;
            // onPageUrl repeats this check for later pages.
            if (pageUrl.contains("hidenavbar=1")) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
            }
            // Any occurrence of "isopenhwa" in the address turns on a hardware layer for the
            // WebView.
            if (pageUrl.contains("isopenhwa")) {
                //硬件加速
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                LogUtils.log("Arlo UIWebPage:", "硬件加速已经开启");
            }

            // 4.4以下先不自动加载图片，页面加载完成后再开启
            if (Build.VERSION.SDK_INT >= 19) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            } else {
                webView.getSettings().setLoadsImagesAutomatically(false);
            }

            // 设置滚动事件监听
            webView.setOnWebViewScrollChangedListener(new BridgeWebView.OnScrollChangedListener() {

                @Override
                public void onScrollChanged(int currentX, int currentY, int oldx, int oldy) {
                    // Pull-to-refresh is enabled only while the page is scrolled to the very top,
                    // so a downward swipe in mid-page scrolls the page instead of refreshing it.
                    if (webView.getScrollY() == 0) {
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshLayout.setEnabled(false);
                    }
                }
            });

            // 设置WebView客户端监听
            webView.setOnWebViewClientListener(new BridgeWebView.OnWebViewClientListener() {

                @Override
                public boolean shouldOverride(WebView view, String url) {
                    // Returning true keeps the WebView from loading the URL itself; false lets it
                    // load as usual.
                    boolean isDone = false;

                    // 跳转到支付宝访问指定的URL
                    if (url.startsWith("alipay") || url.startsWith("alipays:")) {
                        // When the app is present, the URI is handed to it. The "alipay" prefix
                        // also matches "alipays".
                        if (isAlipayInstalled(activity)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            ThreeTabFragment.this.activity.startActivity(intent);
                            isDone = true;
                        }
                    }

                    // 未安装支付宝时提示
                    if (url.startsWith("alipays:") && !isAlipayInstalled(activity)) {
                        // Only the "alipays:" form gets the install message; other URLs starting
                        // with "alipay" are left to the WebView when the app is missing.
                        isDone = true;
                        showMessage("请先安装支付宝客户端！");
                    }

                    // 打开电话
                    if (url.startsWith("tel:")) {
                        isDone = true;
                        // Everything after the first colon is the number. It is dialled only if
                        // ValidationUtils accepts it as digits, and the URL is consumed either
                        // way.
                        String phone = url.substring(url.indexOf(":") + 1);

                        if (ValidationUtils.isDigitCode(phone)) {
                            Uri uri = Uri.parse("tel:" + phone);
                            Intent intent = new Intent(Intent.ACTION_DIAL, uri);
                            startActivity(intent);
                        }
                    }

                    // 招商短连接
                    if(url.startsWith("mbspay:")){
                        // The URL is always consumed; it is opened only when the package checked
                        // below has a launch intent.
                        isDone = true;
                        // 如果没有安装掌银客户端，不进行任何操作
                        if(null != activity.getPackageManager().getLaunchIntentForPackage("com.chinamworld.main")){
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                    }
                    return isDone;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // 通过alert把网页标题传回，在onJsAlert中设置为标题
                    webView.loadUrl("javascript:alert(\"" + "app_yiguotransform:" + "\"+document.title);");
                    // Turns image loading back on after the first page when it was held back below
                    // API 19.
                    if (!webView.getSettings().getLoadsImagesAutomatically()) {
                        webView.getSettings().setLoadsImagesAutomatically(true);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // Stops the refresh spinner as soon as a new load begins.
                    refreshLayout.setRefreshing(false);
                }

                @Override
                public void onError(WebView view, WebResourceRequest request, WebResourceError error) {
                    // After a load error, pull-to-refresh is enabled so the user can retry
                    // whatever the scroll position.
                    refreshLayout.setEnabled(true);
                }
            });

            // 设置下载监听
            webView.setDownloadListener(new DownloadListener() {

                @Override
                public void onDownloadStart(final String url, String userAgent, String contentDisposition, final String mimeType, long contentLength) {
                    // Uses the same WiFi confirmation as downloadupdate, but the file keeps the
                    // MIME type the server reported.
                    if (!CouponUtils.isWifiConnected(getActivity())) {
                        DialogUtils.showConfirmDialog(getActivity(), "提示", "下载安装包将产生流量，建议您在WiFi环境下操作", "继续下载", "取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        downloadFile(url, mimeType);
                                    }
                                }
                                , null);
                    } else {
                        downloadFile(url, mimeType);
                    }

                }
            });

            // 设置WebView参数
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDatabaseEnabled(true);

            // An app-private "database" directory; it is passed as the geolocation database path
            // only below API 24.
            String databasePath = activity.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();

            if (Build.VERSION.SDK_INT < 24) {
                webSettings.setGeolocationDatabasePath(databasePath);
            }

            webSettings.setGeolocationEnabled(true);
            webSettings.setDomStorageEnabled(true);

            // 标识UserAgent
            String userAgent = webView.getSettings().getUserAgentString();
            // Appends the app's marker and version to the default user agent so pages can tell
            // they run inside the app.
            webView.getSettings().setUserAgentString(userAgent + " NorteRixApp/" + Session.getInstance().getAppVersion());

            // 对话框对象
            dialog = new AlertDialog.Builder(activity).create();

            // Back closes the dialog and search is consumed; all other keys pass through.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    boolean isDone = false;

                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        isDone = true;
                        dialog.dismiss();
                    } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        isDone = true;
                    }

                    return isDone;
                }
            });

            // 设置返回按钮监听
            webView.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the key-down of back is handled and consumed; the key-up and all other
                    // keys go on to the WebView.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        handleBackPress();
                        return true;
                    }

                    return false;
                }
            });

            webView.setDefaultHandler(new DefaultBridgeHandler());

            // The first page always gets the common parameters; later navigations inside the
            // WebView do not.
            String url = appendCommonParams(pageUrl);
            webView.loadUrl(url);

            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    webView.reload();
                }
            });

            refreshLayout.setColorSchemeResources(R.color.base_green, R.color.base_green, R.color.base_green);
            // Starts disabled; the scroll listener, setpageproperty and onError enable it later.
            refreshLayout.setEnabled(false);

            // 设置页面事件
            webClient = new MyWebClient(getActivity()) {

                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    boolean isDone = false;

                    // 设置标题
                    if (message.contains("app_yiguotransform:")) {
                        // The marker's colon is the first one in the message, so the title is
                        // everything after it. Example: title "My Cart: 2" produces
                        // "app_yiguotransform:My Cart: 2", and the header shows "My Cart: 2". All
                        // other alerts go to the base client.
                        if (message.length() >= "app_yiguotransform:".length()) {
                            titleView.setText(message.substring(message.indexOf(':') + 1));
                        }

                        // Confirming the alert lets the page's script continue without a dialog
                        // being shown.
                        result.confirm();
                        isDone = true;
                    } else {
                        isDone = super.onJsAlert(view, url, message, result);
                    }

                    return isDone;
                }

                @Override
                public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                    // Every origin that asks is granted location access. The grant is not
                    // retained, so the prompt comes back on later requests.
                    callback.invoke(origin, true, false);
                    super.onGeolocationPermissionsShowPrompt(origin, callback);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);

                    // At 100 the bar hides; any lower value shows the bar at that progress.
                    if (newProgress == 100) {
                        progressBar.setVisibility(View.GONE);//加载完网页进度条消失
                    } else {
                        progressBar.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                        progressBar.setProgress(newProgress);//设置进度值
                    }
                }
            };

            webView.setWebChromeClient(webClient);

            // 设置页面状态监听
            webView.setPageState(new BridgeWebView.PageStateListener() {

                @Override
                public void onPageUrl(String url) {
                    // A null URL shows the header; otherwise the same "hidenavbar=1" test as in
                    // initViews applies.
                    if (null != url) {
                        if (url.contains("hidenavbar=1")) {
                            headerLayout.setVisibility(View.GONE);
                        } else {
                            headerLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        headerLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onPageLoaded() {
                    // Tells the page through the bridge that loading has finished; the reply is
                    // ignored.
                    webView.callHandler("onpageloaded", "页面加载完成", new BridgeCallback() {
                        @Override
                        public void onResult(String result) {

                        }
                    });
                }
            });

            // 注册Bridge供JS调用
            registerBridgeHandlers(webView);
        }
    }

    private void downloadApk(String url) {
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//Notify client once download is completed!
        request.setVisibleInDownloadsUi(true);
        request.setMimeType("application/vnd.android.package-archive");
        long curTime = System.currentTimeMillis();
        // The title doubles as the file name, made unique by the current time: time 1700000000000
        // gives "install_1700000000000.apk". The file is saved in this app's external Downloads
        // directory.
        String title = "install_" + curTime + ".apk";
        request.setTitle(title);
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, title);
        // The system download manager runs the download; nothing here tracks or installs the file.
        manager.enqueue(request);
    }

    private void downloadFile(String url, final String mimeType) {
        DownloadManager manager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);//Notify client once download is completed!
        request.setVisibleInDownloadsUi(true);
        request.setMimeType(mimeType);
        request.setTitle("Downloading...");
        long curTime = System.currentTimeMillis();
        // The second setTitle replaces "Downloading...". The name is the time plus the extension
        // MimeTypes gives for the type: time 1700000000000 and extension "pdf" give
        // "1700000000000.pdf".
        String title = curTime + "." + MimeTypes.getInstance().getExtension(mimeType);
        request.setTitle(title);
        request.setDestinationInExternalFilesDir(getActivity(), Environment.DIRECTORY_DOWNLOADS, title);
        manager.enqueue(request);
    }
}
