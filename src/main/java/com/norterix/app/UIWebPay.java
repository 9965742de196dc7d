/*
 * Loads a payment URL from the PayUrl extra in a WebView and sends special-scheme links to
 * installed payment apps. onCreate finds the WebView first, because initWebView configures it
 * before initViews binds the title bar. The WebViewClient opens alipay links externally when
 * isAlipayInstalled finds a handler, and hands mbspay links to another app before closing. It
 * loads every other URL in the same WebView and cancels loads that hit an SSL error. A loading
 * dialog appears on the first page start and is dismissed on each page finish.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;

/**
 * 网页支付
 */
public class UIWebPay extends BaseUI implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ImageView settingButton;
    private WebView   webView       = null;
    private AlertDialog        dialog        = null;
    private String     payUrl        = "";
    private boolean firstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Looked up before the try block, because initWebView uses webView immediately.
        webView = (WebView)findViewById(R.id.webpay_webview);
        try {
            initWebView();
            initViews();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        titleView.setText("支付中");
        backButton.setOnClickListener(this);
        settingButton.setVisibility(View.GONE);
    }

    public void initWebView() {
        payUrl = getIntent().getStringExtra("PayUrl");

        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        // Cookies are accepted globally so the payment site can keep its session across pages.
        CookieManager.getInstance().setAcceptCookie(true);

        dialog = new AlertDialog.Builder(this).create();
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                } else {
                    return false;
                }
            }
        });


        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("alipay") && isAlipayInstalled(mActivity)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mActivity.startActivity(intent);
                    return true;
                }

                // Only "alipays:" gets the install prompt; a bare "alipay:" URL with no handler
                // passes both checks and is loaded in the WebView.
                if (url.startsWith("alipays:")   && !isAlipayInstalled(mActivity)) {
                    showShortText("请先安装支付宝客户端！");
                    return true;
                }

                // An mbspay: URL is always consumed. The external app is started and this screen
                // finished only when a launch intent exists for the package checked here;
                // otherwise nothing happens.
                if (url.startsWith("mbspay:")) {
                    if (getPackageManager().getLaunchIntentForPackage("com.chinamworld.main")  != null){
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        UIWebPay.this.startActivity(intent);
                        UIWebPay.this.finish();
                    }
                    return true;
                }

                // Loading the URL here and returning true keeps every other navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);
                // Any SSL error stops the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try{
                    super.onPageStarted(view, url, favicon);
                    // The first page start shows the loading dialog, unless the activity is
                    // already finishing.
                    if (firstPage && !isFinishing()) {
                        dialog.show();
                        dialog.setContentView(R.layout.loading_dialog);
                    }
                    firstPage = false;
                }catch (Exception e) {
                    Log.v("progressDialog", e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                try{
                    super.onPageFinished(view, url);
                    //  如果等待指示未执行完,则取消
                    if (dialog != null && !isFinishing()) {
                        dialog.dismiss();
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(payUrl);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgview_back:
                // The title-bar back button closes the activity without walking the WebView
                // history.
                webView.removeAllViews();
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.webpay);
        return 0;
    }

    /**
     * 判断是否安装了支付宝客户端。
     */
    public static boolean isAlipayInstalled(Context context) {
        // Checks whether some activity can handle a VIEW intent for an alipays: URI; a non-null
        // result means a handler exists, not necessarily a particular app.
        Uri uri = Uri.parse("alipays://platformapi/startApp");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        ComponentName componentName = intent.resolveActivity(context.getPackageManager());
        return componentName != null;
    }

}
