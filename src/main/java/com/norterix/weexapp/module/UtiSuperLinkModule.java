/*
 * Script-callable navigation helpers: link taps are decoded into an EHomeBannerItem and routed by
 * LinkNavigator, and the host's loading view, the customer service screen and page closing are
 * driven from here.
 */
package com.norterix.weexapp.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.norterix.entity.model.EHomeBannerItem;
import com.norterix.huanxin.CustomService;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.TimeLogger;
import com.norterix.weexapp.activity.WeexPageActivity;

public class UtiSuperLinkModule extends WXModule {
    private static final String TAG = "UtiSuperLinkModule";

    /**
     * JS点击超链接，按跳转协议统一跳转
     * @param jsonstr js传入的Json字符串
     */
    @JSMethod(uiThread = true)
    public void go (String jsonstr) {
        TimeLogger.debug(TAG, "");
        EHomeBannerItem bannerItem;
        try {
            // Gson returns null for null or empty input, which the check below drops; malformed
            // JSON is logged and dropped.
            bannerItem = new Gson().fromJson(jsonstr, EHomeBannerItem.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }

        if (bannerItem == null) {
            return;
        }
        LinkNavigator.startActivityByBanner(mWXSDKInstance.getContext(), bannerItem);
    }

    @JSMethod(uiThread = true)
    public void showLoadingDialog(String showType) {
        TimeLogger.debug(TAG, "showLoadingDialog:" + showType);
        // Only exactly "show" shows the loading view; everything else hides it.
        boolean isShow = showType != null && showType.equals("show");
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            // Only WeexPageActivity hosts react, unlike the event module, whose loading toggle
            // targets WeexBlockModelPage.
            if (context instanceof WeexPageActivity) {
                ((WeexPageActivity) context).showLoading(isShow);
                TimeLogger.info(TAG, "closePage");
            }
        }
    }

    @JSMethod(uiThread = true)
    public void goCustomService() {
        TimeLogger.debug(TAG, "goCustomService:");
        Intent intent = new Intent(mWXSDKInstance.getContext(), CustomService.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void closePage(){
        TimeLogger.debug(TAG, "closePage");
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            // Finishes without setting a result, so the caller sees the Activity default
            // RESULT_CANCELED unless one was set earlier; the event module's closePage passes
            // weexResult back instead.
            if (context instanceof Activity) {
                ((Activity) context).finish();
                TimeLogger.info(TAG, "closePage");
            }
        }
    }
}
