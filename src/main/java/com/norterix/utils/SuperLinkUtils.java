/*
 * Turns a banner's link type and link fields into navigation: opening screens, starting a search,
 * broadcasting a tab switch, running an update check or showing a dialog. handleBannerClick parses
 * the type string and dispatches over codes 0 to 19. Several account-related codes go to UILogin
 * when Session reports no login, and startActivityWith is its helper for explicit intents.
 * openByLinkType is a smaller dispatcher over codes 1 to 4 that takes the link directly and does
 * nothing for any other code.
 */
package com.norterix.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.norterix.Ebox.activity.EboxHomeActivity;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UIAccountFAQ;
import com.norterix.app.UIPromotionCategoryList;
import com.norterix.app.UIRecharge;
import com.norterix.app.UISearchResult;
import com.norterix.app.UISettlementAddress;
import com.norterix.app.UIWebPage;
import com.norterix.app.activity.CouponList4AllActivity;
import com.norterix.app.activity.OrderListActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.entity.Session;
import com.norterix.entity.model.EHomeBannerItem;
import com.norterix.huanxin.CustomService;
import com.norterix.startup.AppStartupHelper;

public class SuperLinkUtils {

    public static void handleBannerClick(final Context context, EHomeBannerItem entity) {

        // A null banner, or a null link type below, does nothing.
        if (entity == null)
            return;

        Log.d("UtiSuperLink","startActivity " + entity.toString());

        String typeCode = entity.getLinkType();


        if (typeCode == null)
            return;

        int type = -1;
        try {
            // Non-numeric text leaves type at -1, which falls to the default branch and so shows
            // the update prompt.
            type = Integer.valueOf(typeCode);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        switch (type) {
            case 0:
                // Code 0 performs no action.
                break;
            case 1:  //商品
                // Codes 1, 2 and 4 read linkCode, while codes 3, 5 and 9 read linkUrl.
                UIGoodDetailsFour.startWithReferrer(context, entity.getLinkCode(), 0);
                break;

            case 2: //专区
                UIPromotionCategoryList.start(context, entity.getBannerName(), entity.getLinkCode());
                // A tracking event is recorded only for code 2, after its screen is started.
                AnalyticsTracker.track(AnalyticsTracker.buildEvent("ygm.commditylist.view").setYgm_action_referrer("ygm.home.view").setYgm_action_type("0"));
                break;

            case 3:  //网页

                UIWebPage.startActivityByLoadURL(context, entity.getLinkUrl());
                break;

            case 4:  //搜索
                Intent intent = new Intent(context, UISearchResult.class);
                intent.putExtra("CommodityName", entity.getLinkCode());
                context.startActivity(intent);
                break;

            case 5:

                String urlStr = entity.getLinkUrl();
                if (urlStr == null)
                    return;
                // The URL is matched by substring. If it contains both markers, the coupon list
                // wins. A URL with neither does nothing, and a null URL returns early.
                boolean isCoupon = urlStr.indexOf("couponlist") > -1 ? true : false;
                boolean isOrder = urlStr.indexOf("orderlist") > -1 ? true : false;

                if (isCoupon || isOrder) {
                    if (!Session.getInstance().isLogin()) {
                        context.startActivity(new Intent(context, UILogin.class));
                    } else {
                        if (isCoupon) {
                            CouponList4AllActivity.start(context, 0);
                        } else {
                            OrderListActivity.start(context, 0);
                        }
                    }

                }

                break;

            case 6:

                AppStartupHelper appStartup = new AppStartupHelper(context);
                // Code 6 runs the same update check as the confirm button of the default dialog.
                appStartup.checkUpdate();

                break;

            case 7:
                if (!Session.getInstance().isLogin()) {
                    context.startActivity(new Intent(context, UILogin.class));
                } else {//进入E盒子页面
                    context.startActivity(new Intent(context, EboxHomeActivity.class));
                }
                break;
            case 8://地址管理
                if (!Session.getInstance().isLogin()) {
                    // Codes 8, 9, 12 and 15 reach login through startActivityWith, while 5, 7 and
                    // 19 build the same explicit intent inline.
                    startActivityWith(UILogin.class, null, context);
                } else {//地址管理
                    Intent intent1 = new Intent();
                    intent1.setClass(context, UISettlementAddress.class);
                    intent1.putExtra("IsAddressManager", true);
                    context.startActivity(intent1);
                }
                break;
            case 9:

                if (Session.getInstance().isLogin()) { //充值卡
                    Intent intentBack = new Intent();

                    // linkUrl is forwarded as the "CardDesc" extra for the recharge screen.
                    intentBack.putExtra("CardDesc", entity.getLinkUrl());
                    intentBack.setClass(context, UIRecharge.class);
                    context.startActivity(intentBack);
                } else {

                    startActivityWith(UILogin.class, null, context);
                }

                break;
            case 10:

                startActivityWith(UIAccountFAQ.class, null, context);

                break;
            case 11:  //客服

                context.startActivity(new Intent(context, CustomService.class));
                break;
            case 12:

                if (Session.getInstance().isLogin()) {//我的订单
                    OrderListActivity.start(context, 0);
                } else {
                    startActivityWith(UILogin.class, null, context);
                }

                break;

            case 13: //客服热线

                callHotline(context);

                break;

            case 14:
                // Codes 14, 17 and 18 only broadcast the "change_activity" action, with
                // ActivityCode 0, 3 and 4 respectively and IsFromMain true. What appears depends
                // on whichever receiver handles that action.
                Intent intentFlowSwitchMall = new Intent("change_activity");

                Bundle bMall = new Bundle();

                bMall.putInt("ActivityCode", 0);
                bMall.putBoolean("IsFromMain", true);

                intentFlowSwitchMall.putExtras(bMall);

                context.sendBroadcast(intentFlowSwitchMall);

                break;

            case 15://登录
                // Code 15 does nothing when already logged in; code 16 opens registration
                // regardless of login state.
                if (!Session.getInstance().isLogin()) {
                    startActivityWith(UILogin.class, null, context);
                }
                break;
            case 16://注册
                startActivityWith(UIRegister.class, null, context);
                break;
            case 17:
                Intent intentFlowSwitchCountry = new Intent("change_activity");

                Bundle bCountry = new Bundle();

                bCountry.putInt("ActivityCode", 3);
                bCountry.putBoolean("IsFromMain", true);

                intentFlowSwitchCountry.putExtras(bCountry);

                context.sendBroadcast(intentFlowSwitchCountry);
                break;
            case 18:
                Intent intentFlowSwitchCountry2 = new Intent("change_activity");

                Bundle bCountry2 = new Bundle();

                bCountry2.putInt("ActivityCode", 4);
                bCountry2.putBoolean("IsFromMain", true);

                intentFlowSwitchCountry2.putExtras(bCountry2);

                context.sendBroadcast(intentFlowSwitchCountry2);
                break;
            case 19://优惠券列表
                if (!Session.getInstance().isLogin()) {
                    context.startActivity(new Intent(context, UILogin.class));
                } else {
                    CouponList4AllActivity.start(context, 0);
                }
                break;

            default:

                // Any unlisted code, including -1 from a failed parse, lands here. Confirming
                // starts the update check; the cancel listener does nothing itself.
                DialogUtils.showDialog(context,
                        "更新提示",
                        "您当前使用的客户端版本暂不支持该功能，请及时更新最新版客户端。",
                        "立即更新",
                        "取消",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AppStartupHelper appStartup = new AppStartupHelper(context);
                                appStartup.checkUpdate();
                            }
                        },
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        }
                );

                break;
        }

    }

    /**
     * Builds an explicit intent for cls and adds the extras only when data is non-null.
     */
    protected static void startActivityWith(Class<?> cls, Bundle data, Context mContext) {
        Intent intent = new Intent();
        intent.setClass(mContext, cls);
        if (data != null) {
            intent.putExtras(data);
        }
        mContext.startActivity(intent);
    }


    public static void openByLinkType(Context context, int linkType, String link) {
        Log.d("UtiSuperLink","startActivity linktype:"+ linkType + " link:" + link);
        switch (linkType) {
            case 1://商品详情
                // Unlike handleBannerClick, no login checks or tracking happen here, and the
                // promotion list gets an empty title.
                UIGoodDetailsFour.startWithReferrer(context, link,
                        0);
                break;
            case 2://专题/场景
                UIPromotionCategoryList
                        .start(
                                context,
                                "",
                                link);
                break;
            case 3://网页
                UIWebPage.startActivityByLoadURL(context, link);
                break;

            case 4://关键字
                Intent intent = new Intent(context, UISearchResult.class);
                intent.putExtra("CommodityName", link);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * Shows a confirm dialog whose positive button dismisses it and opens the dialer with a fixed
     * number prefilled; ACTION_DIAL does not place the call. Any exception while starting the
     * dialer is caught and ignored, and the negative listener does nothing.
     */
    private static final void callHotline(final Context context) {
        DialogManager.getInstance().showDialog(
                context,
                context.getString(R.string.dialog_tips),
                context.getString(R.string.dialog_tip_phone),
                "拨打", null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intentPhone = new Intent(
                                    Intent.ACTION_DIAL, Uri.parse("tel:"
                                    + "4001230000"));
                            DialogManager.getInstance().dismiss();
                            context.startActivity(intentPhone);
                        } catch (Exception e) {

                        }
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
    }


}
