/*
 * Shows a bank payment page from the PayUrl extra in a WebView prepared by the cmbc keyboard
 * library and WebViewHelper. onCreate binds the title bar, then initWebView attaches the keyboard
 * helper to the WebView, applies the shared setup and loads the URL. The hardware back key walks
 * the WebView history first and falls through to the normal back handling only when there is no
 * earlier page. The title-bar back button closes the activity at once.
 */
package com.norterix.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.cmbc_keyboardjar.util.KeyBoardInit;

import com.norterix.app.base.BaseUI;
import com.norterix.utils.WebViewHelper;

/**
 * 民生银行支付
 */
public class UIWebCMBC extends BaseUI implements View.OnClickListener {

    private TextView titleView;
    private ImageView backButton;
    private ImageView settingButton;
    private WebView   webView       = null;
    private String    payUrl        = "";
    private boolean firstPage  = true;
    private KeyBoardInit keyBoard    = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // If initViews throws, the web view setup and page load are skipped, the error is printed
        // and the activity is closed.
        try {
            initViews();
            initWebView();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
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

    protected void initWebView() {
        payUrl = getIntent().getStringExtra("PayUrl");
        webView = (WebView)findViewById(R.id.webpay_webview);
        keyBoard = KeyBoardInit.getInstance();
        // Both the keyboard helper and WebViewHelper configure this WebView before loadUrl, so the
        // first page already loads with their setup.
        keyBoard.initThirtyPartMethord(this, webView);
        WebViewHelper.getInstance().setupWebView(this, webView);
        webView.loadUrl(payUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: after moving from the bank's start page to a second page, back returns to the
        // start page; pressed again, the activity's default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imgview_back:
                // Leaves immediately, even if the WebView has history.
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
