/*
 * Shows an account-activation page in a web view, loading the URL passed in the "ActivateUrl"
 * extra with JavaScript and cookies enabled. The web view client keeps every link inside the view
 * and drives a loading dialog, shown when a page starts and dismissed when it finishes. The back
 * key and the title-bar back button both close the screen.
 */
package com.norterix.app;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.norterix.app.base.BaseUI;

public class UIActivatUser extends BaseUI implements View.OnClickListener {
    private TextView titleText;

    private ImageView backButton;

    private ImageView settingButton;

    private WebView webView;

    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        webView = (WebView) findViewById(R.id.activtuser_webview);

        titleText.setText(R.string.login_activt);
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        String activtUrl = getIntent().getStringExtra("ActivateUrl");
        webView.getSettings().setJavaScriptEnabled(true);
        CookieManager.getInstance().setAcceptCookie(true);
        loadingDialog = new ProgressDialog(this);
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        // Back dismisses the loading dialog and is consumed; search is consumed too, and every
        // other key returns false.
        loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    return true;
                }
                return keyCode == KeyEvent.KEYCODE_SEARCH;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            // Loading every URL into the same view keeps navigation inside this screen instead of
            // handing links to another app.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view,handler,error);
            }

            // Shown on every page start, including each redirect, and dismissed again in
            // onPageFinished.
            @Override public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                loadingDialog.show();
            }

            @Override public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        });
        webView.setWebChromeClient(new MyWebClient(UIActivatUser.this));
        webView.loadUrl(activtUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
            default:
                break;
        }
        return false;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutResId() {
        // The layout is set here directly and 0 is returned.
        setContentView(R.layout.activtuser);
        return 0;

    }
}
