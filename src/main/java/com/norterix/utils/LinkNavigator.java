/*
 * Turns a link type code plus a code or URL into a screen launch, tracking update, broadcast or
 * dialog. startPageByUrlType picks type 30 or 3 from a URL and hands it to
 * startActivityByLinkType, which handles five types. startActivityByBanner parses a banner's type
 * string and handles many more. For account screens it checks the Session login state first and
 * sends logged-out users to login instead. openActivity is the shared Intent builder, and
 * callPhone asks for confirmation before opening the dialer.
 */
package com.norterix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.norterix.EPlus.BaseEplusUtils;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.UIAccountFAQ;
import com.norterix.app.UIOrderDetails;
import com.norterix.app.UIRecharge;
import com.norterix.app.UISettlementAddress;
import com.norterix.app.activity.CategoryResultAndSearchResultActivity;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.entity.Session;
import com.norterix.entity.model.EHomeBannerItem;
import com.norterix.entity.model.EPlus;
import com.norterix.huanxin.CustomService;
import com.norterix.update.UpdateManager;
import com.norterix.weexapp.activity.WeexBlockModelPage;

/**
 * Description :跳转工具
 */
public class LinkNavigator {

    public static void startPageByUrlType(Context context, String linkurl) {
        Log.d("UtiSuperLink", "startPageByUrlType link:" + linkurl);
        if (TextUtils.isEmpty(linkurl)) {
            return;
        }
        // The marker must appear after index 0: "a?filetype=weex" goes to the template page, and
        // any other URL goes to the web view.
        if (linkurl.indexOf("filetype=weex") > 0) {
            LinkNavigator.startActivityByLinkType(context, 30, linkurl);
        } else {
            LinkNavigator.startActivityByLinkType(context, 3, linkurl);
        }
    }

    /**
     * 根据linkType类型跳转
     */
    public static void startActivityByLinkType(Context context, int linkType, String linkCode) {
        Log.d("UtiSuperLink", "startActivity linktype:" + linkType + " link:" + linkCode);
        // Types other than 1, 2, 3, 4 and 30 fall to default and do nothing, unlike the banner
        // path, which shows an update prompt.
        switch (linkType) {
            case 1:    //商品详情
                UIGoodDetailsFour.launch(context, linkCode);
                break;
            case 2:    //分类详情
                CategoryResultAndSearchResultActivity.startWithCategory(context, linkCode);
                break;
            case 3:    //网页
                X5WebViewActivity.open(context, linkCode);
                break;
            case 4:    //搜索
                // Search tracking fields are set before the search screen starts.
                BaseEplusUtils.getInstance().resetSecondary()
                        .setSecondaryExt(0, "adword")
                        .setSecondaryExt(9, linkCode);
                CategoryResultAndSearchResultActivity.startWithKeyword(context, linkCode);
                break;
            case 30:    //模版
                WeexBlockModelPage.start(context, linkCode, null);
                break;
            default:
                break;
        }
    }

    /**
     * 根据banner对象 linkType类型跳转
     */
    public static void startActivityByBanner(final Context context, EHomeBannerItem bannerBO) {
        // A null banner or a missing type string ends the call silently, with no dialog.
        if (null == bannerBO) {
            return;
        }
        Log.d("UtiSuperLink", "startActivity " + bannerBO.toString());
        String _linkType = bannerBO.getLinkType();
        if (null == _linkType) {
            return;
        }

        // A type string that fails to parse, such as "abc", leaves -1, which reaches the default
        // branch and shows the update prompt.
        int linkType = -1;
        try {
            linkType = Integer.valueOf(_linkType);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

		/* 0 无, 1 商品详情, 2 分类详情, 3 网页, 4 搜索, 5 优惠券/订单列表，6 升级，8 收货地址管理，9 充值, 10 账户常见问题， 11 联系客服, 12 订单, 13 联系电话, 14/17/18 切换主页标签, 15 登录,
         * 16 注册，19 优惠券，27 订单详情，30 模版，其他 提示更新
		 */
        switch (linkType) {
            case 0:    //无
                break;
            case 1:    //商品详情
                // The primary tracking data (home page, ad detail id and activity id) is set
                // before the goods detail screen is launched.
                BaseEplusUtils.getInstance().resetPrimary()
                        .setPrimaryExt(0, "ygm.home")
                        .setPrimaryExt(1, bannerBO.getAdDetailsId())
                        .setPrimaryExt(5, bannerBO.getActivityId());
                UIGoodDetailsFour.launch(context, bannerBO.getLinkCode());
                break;
            case 2:    //分类详情
                CategoryResultAndSearchResultActivity.startWithCategory(context, bannerBO.getLinkCode());
                // The list-view event is sent after the category screen starts, with the home view
                // as its referrer.
                EPlus eplus = EPlusTracker.createCommodityListEvent("ygm.commditylist.view")
                        .setYgm_action_referrer("ygm.home.view")
                        .setYgm_action_type("0");
                eplus.setReferrer("ygm.home.view");
                EPlusTracker.trackAndSend(eplus);
                break;
            case 3:    //网页
                // Web banners use the link URL, whereas the goods, category and search branches
                // use the link code.
                X5WebViewActivity.open(context, bannerBO.getLinkUrl());
                break;
            case 4:    //搜索
                CategoryResultAndSearchResultActivity.startWithKeyword(context, bannerBO.getLinkCode());
                BaseEplusUtils.getInstance().resetSecondary()
                        .setSecondaryExt(0, "adword")
                        .setSecondaryExt(9, bannerBO.getLinkCode());
                break;
            case 5:
                // The URL is matched by substring, and "couponlist" wins if both markers appear. A
                // null URL, or one with neither marker, does nothing. A logged-out user goes to
                // login in either case.
                String linkUrl = bannerBO.getLinkUrl();
                if (linkUrl != null) {
                    boolean isCoupon = linkUrl.indexOf("couponlist") > -1;
                    boolean isOrder = linkUrl.indexOf("orderlist") > -1;
                    if (isCoupon || isOrder) {
                        if (!Session.getInstance().isLogin()) {
                            context.startActivity(new Intent(context, UILogin.class));
                        } else {
                            if (isCoupon) {
                                CouponList4AllActivity.launch(context, 0);
                            } else {
                                OrderListActivity.openOrderList(context, 0);
                            }
                        }
                    }
                }
                break;
            case 6:        //升级
                // The update check needs an Activity; with any other Context this branch does
                // nothing.
                if (context instanceof Activity) {
                    new UpdateManager((Activity) context).checkUpdate();
                }
                break;
            case 8:    //收货地址管理
                if (!Session.getInstance().isLogin()) {
                    openActivity(UILogin.class, null, context);
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(context, UISettlementAddress.class);
                    mIntent.putExtra("IsAddressManager", true);
                    context.startActivity(mIntent);
                }
                break;
            case 9:    //充值
                if (!Session.getInstance().isLogin()) {
                    openActivity(UILogin.class, null, context);
                } else {
                    Intent mIntent = new Intent();
                    // The banner's link URL is passed through as the CardDesc extra.
                    mIntent.putExtra("CardDesc", bannerBO.getLinkUrl());
                    mIntent.setClass(context, UIRecharge.class);
                    context.startActivity(mIntent);
                    // Returning here has the same effect as the break below, since no code follows
                    // the switch.
                    return;
                }
                break;
            case 10://账户常见问题
                openActivity(UIAccountFAQ.class, null, context);
                break;
            case 11:    //联系客服
                Intent orderIntent = new Intent(context, CustomService.class);
                context.startActivity(orderIntent);
                break;
            case 12: //订单
                if (Session.getInstance().isLogin()) {
                    OrderListActivity.openOrderList(context, 0);
                } else {
                    openActivity(UILogin.class, null, context);
                }
                break;

            case 13: //联系电话
                callPhone(context);
                break;

            case 14: //切换主页标签
                // Types 14, 17 and 18 send the same "change_activity" broadcast with IsFromMain
                // true and differ only in the ActivityCode extra: 0, 3 and 4 respectively.
                Intent intentmain = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", true);
                intentmain.putExtras(bundle);
                context.sendBroadcast(intentmain);
                break;

            case 15:    //未登录时登录
                // If the user is already logged in there is nothing to do, so the method returns;
                // otherwise it opens login.
                if (Session.getInstance().isLogin()) {
                    return;
                } else {
                    openActivity(UILogin.class, null, context);
                    break;
                }
            case 16: //注册
                openActivity(UIRegister.class, null, context);
                break;

            case 17: //切换主页标签
                Intent intent = new Intent("change_activity");
                Bundle bundle17 = new Bundle();
                bundle17.putInt("ActivityCode", 3);
                bundle17.putBoolean("IsFromMain", true);
                intent.putExtras(bundle17);
                context.sendBroadcast(intent);
                break;

            case 18: //切换主页标签
                Intent intentSpecial = new Intent("change_activity");
                Bundle bundleSpecial = new Bundle();
                bundleSpecial.putInt("ActivityCode", 4);
                bundleSpecial.putBoolean("IsFromMain", true);
                intentSpecial.putExtras(bundleSpecial);
                context.sendBroadcast(intentSpecial);
                break;

            case 19:    //优惠券
                // This login gate starts UILogin with its own Intent instead of openActivity; the
                // result is the same screen with no extras.
                if (!Session.getInstance().isLogin()) {
                    context.startActivity(new Intent(context, UILogin.class));
                    break;
                }
                CouponList4AllActivity.launch(context, 0);
                break;
            case 27:    //订单详情
                Bundle orderBundle = new Bundle();
                // The banner's link code is passed as the order id to the details screen.
                orderBundle.putString("OrderId", bannerBO.getLinkCode());
                openActivity(UIOrderDetails.class, orderBundle, context);
                break;
            case 30:    //模版
                // Template banners pass the link URL here, whereas startActivityByLinkType passes
                // its link code to the same page.
                WeexBlockModelPage.start(context, bannerBO.getLinkUrl(), null);
                break;
            default:
                // Reached for -1 from a failed parse and for any unhandled type, such as 7 or 20.
                // Confirming runs the update check only when the context is an Activity, and the
                // cancel listener does nothing.
                DialogUtils.showConfirmDialogCancelable(context, "更新提示", "您当前使用的客户端版本暂不支持该功能，请及时更新最新版客户端。", "立即更新", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (context instanceof Activity) {
                            new UpdateManager((Activity) context).checkUpdate();
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                break;

        }
    }

    /**
     * @Description: 通用界面跳转
     */
    protected static void openActivity(Class<?> pClass, Bundle pBundle, Context context) {
        // The bundle is added to the Intent only when present, so callers pass null for plain
        // launches.
        Intent intent = new Intent();
        intent.setClass(context, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        context.startActivity(intent);
    }


    /***
     * 拨打电话
     */
    private static void callPhone(final Context context) {
        // Dialing starts only after the user confirms; the negative button's listener is empty.
        DialogFactory.getInstance().showDialog(context,
                context.getString(R.string.dialog_tips),
                context.getString(R.string.dialog_tip_phone),
                "拨打", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // ACTION_DIAL opens the dialer with the number filled in but does not
                            // place the call.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                            DialogFactory.getInstance().dismissAlert();
                            // The alert is dismissed before the dialer starts. Any exception from
                            // these steps is caught and dropped, so a failure ends the click
                            // silently.
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
    }

}
