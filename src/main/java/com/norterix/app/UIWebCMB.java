/*
 * Loads a payment URL taken from the PayUrl extra in a WebView after wiping all cookies, and lets
 * cmb.pb.util.CMBKeyboardFunc intercept URLs it recognizes. onCreate binds the title bar and then
 * calls initWebView. initWebView builds a loading dialog, sets the WebView settings, starts the
 * load through clearCookiesAndLoad and installs the WebViewClient. The firstPage flag shows the
 * dialog only on the first page start, while every page finish dismisses it. Setup exceptions are
 * printed and the activity stays open.
 */
package com.norterix.app;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;

/**
 * 招商银行支付
 */
public class UIWebCMB extends BaseUI implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ImageView settingButton;
    private WebView  webView       = null;
    private AlertDialog        dialog        = null;
    private String     payUrl        = "";
    /**
     * True until the first onPageStarted, which clears it so later navigations do not show the
     * loading dialog again.
     */
    private boolean firstPage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            initViews();
            initWebView();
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

    //清除Cookie并加载请求
    public void clearCookiesAndLoad() {
        // createInstance must come before CookieSyncManager.getInstance, which throws
        // IllegalStateException otherwise. The cookies are removed before loadUrl so the payment
        // page starts without an earlier session.
        try {
            CookieSyncManager.createInstance(this.getApplicationContext());
            CookieManager.getInstance().removeAllCookie();
            CookieSyncManager.getInstance().sync();
            webView.loadUrl(payUrl);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWebView() {
        payUrl = getIntent().getStringExtra("PayUrl");
        webView = (WebView)findViewById(R.id.webpay_webview);
        dialog = new AlertDialog.Builder(this).create();
        // While the loading dialog is up, back closes only the dialog and search is consumed;
        // other keys pass through.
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

        WebSettings mWebSettings = webView.getSettings();
        mWebSettings.setJavaScriptEnabled(true);
        // Form data and passwords typed on the payment page are not stored, and zoom is turned
        // off.
        mWebSettings.setSaveFormData(false);
        mWebSettings.setSavePassword(false);
        mWebSettings.setSupportZoom(false);

        clearCookiesAndLoad();
        webView.setWebViewClient(new WebViewClient() {
            //重写URl加载
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A new CMBKeyboardFunc is created for each URL. If HandleUrlCall returns false,
                // the default behavior lets the WebView load the URL; true means the URL was
                // consumed.
                if (!new cmb.pb.util.CMBKeyboardFunc(mActivity).HandleUrlCall(webView, url)){
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try{
                    super.onPageStarted(view, url, favicon);
                    // The isFinishing check keeps the dialog from being shown on a closing
                    // activity.
                    if (firstPage && !isFinishing()) {
                        dialog.show();
                        // The layout is set after show, so it replaces the dialog's empty content
                        // only once the dialog has been created.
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                // The title-bar back button closes the activity right away, with no WebView
                // history navigation.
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
}
