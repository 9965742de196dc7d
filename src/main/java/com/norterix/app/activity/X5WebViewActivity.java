/*
 * Hosts a single web page fragment in an activity with a translucent window. open packs the URL
 * and an optional title into the intent, and onCreate builds the fragment from them or recovers
 * it. Back presses and activity results are forwarded to that fragment.
 */
package com.norterix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;

import com.norterix.app.R;
import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.CardBagFragment;

/**
 * 使用X5内核的WebView页面
 */
public class X5WebViewActivity extends BaseFragmentActivity {

    private CardBagFragment webFragment;

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_x5_webview);
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // After recreation the fragment manager has already restored the fragment into the
        // container, so it is reused instead of adding a second one.
        if (savedInstanceState != null) {
            webFragment = (CardBagFragment) getSupportFragmentManager().findFragmentById(R.id.x5_web_content);
        }
        if (webFragment == null) {
            webFragment = CardBagFragment
                    .newInstance(getIntent().getStringExtra("PageUrl"), getIntent().getStringExtra("PageTitle"));
            // commitNow attaches the fragment synchronously, before onActivityResult or
            // onBackPressed can reach it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.x5_web_content, webFragment, "")
                    .commitNow();
        }
    }

    public static void open(Context context, String url) {
        open(context, url, null);
    }

    public static void open(Context context, String url, String title) {
        // Nothing opens without a URL or a context. An empty title is left out of the intent, so
        // the fragment receives null.
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        Intent intent = new Intent(context, X5WebViewActivity.class);
        intent.putExtra("PageUrl", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("PageTitle", title);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // What the page started through this activity (pay plug-ins, file chooser) answers here;
        // the page's fragment handles it.
        webFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first; the activity closes only when the fragment
        // reports the press unhandled.
        if (!webFragment.handleBackPressed()) {
            super.onBackPressed();
        }
    }

}
