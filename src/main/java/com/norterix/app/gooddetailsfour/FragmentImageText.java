/*
 * Shows a product's description page in a WebView sized to the screen height minus a fixed
 * dimension, and sends a description-view analytics event when asked. The url, goods id and
 * referrer tag come in through the constructor and are read back from the arguments in createView.
 * visible follows resume, pause and hide changes and is exposed through isPageVisible.
 * reportPending lets reportView send at most one event between pauses.
 */
package com.norterix.app.gooddetailsfour;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.base.BaseFragment;
import com.norterix.utils.LogUtils;
import com.norterix.utils.DensityHelper;

/**
 * 图文详情界面
 */
public class FragmentImageText extends BaseFragment {
    private WebView webView;
    private String url,goodsId;
    /**
     * Empty by default, but createView overwrites it with the argument value, which may be null.
     */
    private String referrerTag="";
    /**
     * Cleared by reportView and set again by onPause, so at most one event goes out per pause
     * cycle.
     */
    private boolean reportPending = true;
    private boolean visible = false;
    /**
     * The values are kept as arguments too: the system re-creates the fragment with the
     * no-argument constructor, and createView reads them back.
     */
    @SuppressLint("ValidFragment")
    public FragmentImageText(String url,String goodsId,String referrerTag){
        this.url = url;
        this.referrerTag = referrerTag;
        this.goodsId = goodsId;
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("goodsId", goodsId);
        args.putString("referrerTag", referrerTag);
        setArguments(args);
    }

    @SuppressLint("ValidFragment")
    public FragmentImageText() {
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments take precedence over the constructor fields, so a re-created instance loads
        // the same page.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            goodsId = getArguments().getString("goodsId");
            referrerTag = getArguments().getString("referrerTag");
        }
        rootView = inflater.inflate(R.layout.fragment_imagetext, container, false);
        webView = (WebView) rootView.findViewById(R.id.fragment_image_text_webview);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setVerticalScrollbarOverlay(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setHorizontalScrollbarOverlay(false);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        CookieManager.getInstance().setAcceptCookie(true);
        webView.setWebViewClient(new WebViewClient());
        
        webView.getSettings().setSupportZoom(true); 
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        // Screen height minus the dim_126dp dimension. For example, a 1920 px screen with a 378 px
        // dimension gives 1542 px.
        final int height = DensityHelper.getInstance(webView.getContext().getApplicationContext()).getScreenHeight()
                - webView.getContext().getResources().getDimensionPixelSize(R.dimen.dim_126dp);

        // The cast requires the WebView's parent in fragment_imagetext to be a LinearLayout.
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) webView.getLayoutParams();
        param.height = height;
        webView.setLayoutParams(param);

        webView.loadUrl(url);
        return rootView;
    }

    /**
     * True when there is no WebView yet or when it is scrolled to its very top.
     */
    public boolean isAtTop(){

        LogUtils.print("isTop:"+(webView == null || webView.getScrollY() == 0));
        return webView == null || webView.getScrollY() == 0;
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.print("Mira FragmentImageText","图文详情页 onResume");
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.print("Mira FragmentImageText","图文详情页 onPause");
        reportPending = true;
        visible = false;
    }

    /**
     * Sends the event only if none has been sent since the last onPause; goodsId serves as both
     * tag and commodity id.
     */
    public void reportView() {
        if (reportPending) {
            LogUtils.print("Mira FragmentImageText","图文详情页 发送用户行为日志");
            reportPending = false;
            AnalyticsTracker.send(AnalyticsTracker.createEvent("ygm.commdity.description.view")
                    .setYgm_action_tag(goodsId).setYgm_action_commdity_id(goodsId)
                    .setYgm_action_type("0").setYgm_action_referrer_tag(referrerTag));
        }
    }

    public boolean isPageVisible(){
        return this.visible;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
           // Both branches set visible to the opposite of hidden.
           if(hidden){
               visible = !hidden;
           }else{

               visible = !hidden;
           }

    }
}
