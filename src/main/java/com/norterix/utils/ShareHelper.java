package com.norterix.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.norterix.entity.model.EPlus;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares a page or a good (title, text, picture and link). The Umeng share service the screens
 * hold has no share platform here, so the text and link go out through Android's share sheet;
 * the WeChat channels ("1" chats, "2" moments) go straight to WeChat when it is installed.
 */
public class ShareHelper {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private final Activity activity;

    /**
     * @param webView     the page that asked for the share, or null
     * @param commodityId the shared good, or "" for a page
     */
    public ShareHelper(UMSocialService shareService, Activity activity, View webView, String commodityId) {
        this.activity = activity;
    }

    /** As above, for a good whose page event is ePlusEvent. */
    public ShareHelper(UMSocialService shareService, Activity activity, View webView, String commodityId,
                       EPlus ePlusEvent) {
        this(shareService, activity, webView, commodityId);
    }

    /** Lets the user pick where to share. */
    public void share(String title, String content, String imgUrl, String linkUrl) {
        activity.startActivity(Intent.createChooser(buildIntent(title, content, linkUrl), title));
    }

    /** Shares to the given channel ("1" WeChat chats, "2" WeChat moments); otherwise as share(). */
    public void shareWithChannel(String channel, String title, String content, String imgUrl, String linkUrl) {
        if (("1".equals(channel) || "2".equals(channel)) && isInstalled(WECHAT_PACKAGE)) {
            Intent intent = buildIntent(title, content, linkUrl);
            intent.setPackage(WECHAT_PACKAGE);
            activity.startActivity(intent);
        } else {
            share(title, content, imgUrl, linkUrl);
        }
    }

    private static Intent buildIntent(String title, String content, String linkUrl) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(content)) {
            text.append(content);
        }
        if (!TextUtils.isEmpty(linkUrl)) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(linkUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        return intent;
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
