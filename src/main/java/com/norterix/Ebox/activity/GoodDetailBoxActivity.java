/*
 * Shows a commodity detail web page and lets the user pick that commodity. The URL comes from the
 * serialized "intent_commodity" extra or, without one, from "intent_url"; a null or empty URL
 * shows a dialog whose button closes the screen. The add button stays visible only for a commodity
 * whose state is "1"; tapping it stores the commodity in Session, logs a click and finishes.
 */
package com.norterix.Ebox.activity;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.norterix.Ebox.entity.EboxCommodityTeamEntity;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.entity.Session;
import com.norterix.utils.DialogUtils;

public class GoodDetailBoxActivity extends BaseBoxFragmentActivity {

    private WebView webView;
    private TextView addButton;
    private EboxCommodityTeamEntity commodity;
    private String devicesId;
    private String url;

    @Override
    protected int getLayoutResId() {
        // Sets the content view itself and returns 0 instead of a layout id.
        setContentView(R.layout.acticity_box_good_detail);
        return 0;
    }

    @Override
    protected void initViews() {
        initTitleBar();
    }

    @Override
    protected void initData() {
        // The web view and add button are looked up here, not in initViews.
        initWebView();
    }

    private void initWebView() {
        this.webView = (WebView) findViewById(R.id.activity_box_detail_webview);
        this.addButton = (TextView) findViewById(R.id.activity_box_detail_add_btn);

        // JavaScript is enabled; the settings below lay the page out in one column and use a wide
        // viewport in overview mode, which scales the page to fit the screen width.
        webView.getSettings().setJavaScriptEnabled(true);
        //网页自适应
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);

        //绑定按钮动作
        initAddButton();
        //设置数据
        loadIntentData();

        // The null check comes first so getState is never called on null; any state other than "1"
        // also hides the button.
        if(commodity==null || !commodity.getState().equals("1")){
            addButton.setVisibility(View.GONE);
        }
    }

    private void initTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.txt_titmain);
        titleView.setText("商品详情");
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initAddButton(){
        this.addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddClicked(v);
            }
        });
    }

    private void loadIntentData() {
        this.commodity = (EboxCommodityTeamEntity) getIntent().getSerializableExtra("intent_commodity");
        this.devicesId = getIntent().getStringExtra("intent_devicesid");

        if(commodity!=null){
            this.url = commodity.getQkCommodityDetailUrl();
        } else {
            // Without a commodity there is nothing to add, so the button is hidden and the
            // fallback URL is used.
            addButton.setVisibility(View.GONE);
            this.url = getIntent().getStringExtra("intent_url");
        }

        if (url == null || url.equals("")) {
            DialogUtils.showSingleButtonDialog(mActivity, "提示", "请求地址无效", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Returning skips loadUrl, leaving the page empty behind the dialog.
            return;
        }
        webView.loadUrl(this.url);
    }

    private void onAddClicked(View view) {
        // The button is visible only when a commodity was passed, so commodity is non-null here.
        Session.getInstance().setEboxCommodityTeam(commodity);
        AnalyticsTracker.track(AnalyticsTracker.buildClickEvent("ygm.bearpaw.choosecommodity.click")
                .setYgm_action_tag(devicesId)
                .setYgm_action_referrer("2")
                .setYgm_action_referrer_tag(commodity.getCommodityId()));
        finish();
    }
}
