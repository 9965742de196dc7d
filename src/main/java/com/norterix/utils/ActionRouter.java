/*
 * Turns a numeric action code plus string arguments into one navigation step: opening a screen,
 * broadcasting a tab switch, showing a dialog or starting an update check. routeAction is the
 * entry point. It returns early for a null context or an empty first argument, then a switch picks
 * the branch. Several branches check the session's login state and open the login screen instead
 * of the target. Codes not listed fall through to a prompt offering an update check, and startPage
 * and callServicePhone build the intents and the dial prompt that the switch uses.
 */
package com.norterix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.app.login.UILogin;
import com.norterix.app.login.UIRegister;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.huanxin.CustomService;
import com.norterix.update.UpdateManager;
import com.norterix.weexapp.activity.WeexBlockModelPage;

/**
 * 根据ACTION跳转至相应页面
 */
public class ActionRouter {

    /**
     * The meaning of args[0] depends on type: a search keyword for 4, an item id for 1, a category
     * for 2, a URL for 3 and 20, an order id for 27, and the "CardDesc" extra for 9. args[1] is
     * read only by code 1.
     */
    public static void routeAction(Context mContext, int type, String... args) {
        // Every branch needs a non-empty first argument, even those that never read it. For
        // example, code 14 with "" as args[0] does nothing at all.
        if (mContext == null || TextUtils.isEmpty(args[0])) {
            return;
        }
        switch (type) {
            // Code 0 is an explicit no-op, so it never reaches the update prompt in the default
            // branch.
            case 0:
                break;
            case 6://去版本更新
                // UpdateManager is built from an Activity, so code 6 called with a non-Activity
                // context does nothing.
                if (mContext instanceof Activity) {
                    UpdateManager mUpdateManager = new UpdateManager((Activity) mContext);
                    mUpdateManager.checkUpdate();
                }
                break;
            case 4://进入搜索页面
                // The tracker's secondary slots are reset before slots 0 and 9 are written, so
                // values left by an earlier route are not carried into this search.
                BaseEplusUtils.getInstance().resetSecondary().setSecondaryExt(0, "adword").setSecondaryExt(9, args[0]);
                CategoryResultAndSearchResultActivity.startWithKeyword(mContext, args[0]);
                break;
            case 1://进入商品详情页
                // The second argument is optional. With only an item id, the primary tracking
                // slots are left untouched and the details page still opens.
                if (args.length >= 2){
                    BaseEplusUtils.getInstance().resetPrimary().setPrimaryExt(0,"ygm.home").setPrimaryExt(1,args[1]);
                }
                UIGoodDetailsFour.launch(mContext, args[0]);
                break;
            case 2://进入商品列表页
                String category = args[0];
                CategoryResultAndSearchResultActivity.startWithCategory(mContext, category);

                // The list-view event names the home view as referrer twice, through the
                // action-referrer setter and through setReferrer. It is sent only after the list
                // screen has been started.
                EPlus createEplus = EPlusTracker.createCommodityListEvent("ygm.commditylist.view")
                        .setYgm_action_referrer("ygm.home.view").setYgm_action_type("0");
                createEplus.setReferrer("ygm.home.view");
                EPlusTracker.trackAndSend(createEplus);
                break;
            case 3:
                String linkUrl = args[0];
                X5WebViewActivity.open(mContext,linkUrl);
                break;
            case 5://优惠券列表或订单列表
                String target = args[0];
                if (target != null) {
                    // A plain substring test decides the target. When both words appear, the
                    // coupon list wins. A value containing neither, such as "home", does nothing,
                    // not even a login prompt.
                    boolean hasCouponList = target.indexOf("couponlist") > -1;
                    boolean hasOrderList = target.indexOf("orderlist") > -1;
                    if (hasCouponList || hasOrderList) {
                        // Both lists need a logged-in session. Otherwise only the login screen
                        // opens, and the requested list is not opened afterwards by this code.
                        if (Session.getInstance().isLogin()) {
                            if (hasCouponList) {
                                CouponList4AllActivity.launch(mContext, 0);
                            } else {
                                OrderListActivity.openOrderList(mContext, 0);
                            }
                        } else {
                            mContext.startActivity(new Intent(mContext, UILogin.class));
                        }
                    }
                }
                break;
            case 14://首页
                // Tab changes are broadcast, not started. The intent carries the "change_activity"
                // action with ActivityCode 0 here (3 for the cart, 4 for the account page) and
                // IsFromMain true. The switch happens only if something registered for that action
                // handles it.
                Intent intent = new Intent("change_activity");
                Bundle bundle = new Bundle();
                bundle.putInt("ActivityCode", 0);
                bundle.putBoolean("IsFromMain", true);
                intent.putExtras(bundle);
                mContext.sendBroadcast(intent);
                break;
            case 15://登陆页面
                // Code 15 does nothing when the user is already logged in. Code 16 below always
                // opens registration regardless of session state.
                if (!Session.getInstance().isLogin()) {//未登录
                    startPage(UILogin.class, null, mContext);
                }
                break;
            case 16://注册页面
                startPage(UIRegister.class, null, mContext);
                break;
            case 8:
                if (!Session.getInstance().isLogin()) {//未登录
                    startPage(UILogin.class, null, mContext);
                } else {
                    // The address screen opens with IsAddressManager set to true.
                    Intent intent1 = new Intent();
                    intent1.setClass(mContext, UISettlementAddress.class);
                    intent1.putExtra("IsAddressManager", true);
                    mContext.startActivity(intent1);
                }
                break;
            case 9://充值中心
                if (Session.getInstance().isLogin()) {
                    Intent intent2 = new Intent();
                    // args[0] is passed through unchanged as the "CardDesc" extra, and only for a
                    // logged-in user.
                    intent2.putExtra("CardDesc", args[0]);
                    intent2.setClass(mContext, UIRecharge.class);
                    mContext.startActivity(intent2);
                } else {
                    startPage(UILogin.class, null, mContext);
                }
                break;
            case 19://优惠券列表
                // This branch and code 5 start the login screen directly rather than through
                // startPage. Both produce the same intent with no extras.
                if (!Session.getInstance().isLogin()) {
                    mContext.startActivity(new Intent(mContext, UILogin.class));
                } else {
                    CouponList4AllActivity.launch(mContext, 0);
                }
                break;
            case 12://我的订单
                if (Session.getInstance().isLogin()) {
                    OrderListActivity.openOrderList(mContext, 0);
                } else {
                    startPage(UILogin.class, null, mContext);
                }
                break;
            case 17://进入购物车页面
                Intent intent4 = new Intent("change_activity");
                Bundle bundle2 = new Bundle();
                bundle2.putInt("ActivityCode", 3);
                bundle2.putBoolean("IsFromMain", true);
                intent4.putExtras(bundle2);
                mContext.sendBroadcast(intent4);
                break;
            case 13://联系客服
                callServicePhone(mContext);
                break;
            case 18://进入我的页
                Intent intent5 = new Intent("change_activity");
                Bundle bundle3 = new Bundle();
                bundle3.putInt("ActivityCode", 4);
                bundle3.putBoolean("IsFromMain", true);
                intent5.putExtras(bundle3);
                mContext.sendBroadcast(intent5);
                break;
            case 10://进入常见问题
                startPage(UIAccountFAQ.class, null, mContext);
                break;
            case 11://在线客服
                Intent intent6 = new Intent(mContext, CustomService.class);
                mContext.startActivity(intent6);
                break;
            case 27://订单详情
                Bundle orderBundle = new Bundle();
                // The order id travels under the "OrderId" key in the bundle that startPage copies
                // into the intent.
                orderBundle.putString("OrderId", args[0]);
                startPage(UIOrderDetails.class, orderBundle, mContext);
                break;
            case 20://外部链接安全警告
                // The warning dialog needs an Activity, so from any other context code 20 shows
                // nothing and opens nothing.
                if (mContext instanceof Activity) {
                    final Activity activity = ((Activity) mContext);
                    InformingBuilder informingBuilder = new InformingBuilder(mContext);
                    informingBuilder.setType(0).setTitle("安全警告").setCancelText("取消")
                            .setConfirmText("打开链接").setContent("该链接将跳转到外部页面，可能存在风险\n"+args[0])
                            .setCallback(new InformingBuilder.Callback() {
                                @Override
                                public void onConfirm(Object o) {
                                    // The link opens only on confirm, as an ACTION_VIEW intent on
                                    // the parsed args[0]. The varargs array is captured by the
                                    // callback, which Java allows because the parameter is never
                                    // reassigned. Every other callback is empty.
                                    Uri uri = Uri.parse(args[0]);
                                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                    activity.startActivity(intent);
                                }

                                @Override
                                public void onCancelClick(Object o) {

                                }

                                @Override
                                public void onShow(Object o) {

                                }

                                @Override
                                public void onDismiss(Object o) {

                                }

                                @Override
                                public void onButtonClick(View view, Object o) {

                                }
                            })
                            .create()
                            .show();
                }

                break;
            case 30://Weex页面

                // args[0] is handed to the Weex page with a null third argument.
                WeexBlockModelPage.start(mContext, args[0], null);
                break;
            default://当前版本不支持的类型，提示更新
                // Any code not listed, for example 7 or 21, lands here. Because the cancel
                // listener is null, showAlertDialog adds no negative button even though "取消" is
                // passed, so the dialog shows only "立即更新", and the back key can still close it
                // since it is cancelable. Confirm starts an update check using the clicked view's
                // context.
                DialogUtils.showConfirmDialogCancelable(mContext, "更新提示", "您当前使用的客户端版本暂不支持该功能，请及时更新最新版客户端。", "立即更新", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new UpdateManager((Activity)v.getContext()).checkUpdate();
                    }
                }, null);
                break;
        }
    }

    /**
     * Builds an explicit intent for cls. Extras are copied only when a bundle is given, so passing
     * null starts the screen with no extras.
     */
    protected static void startPage(Class<?> cls, Bundle bundle, final Context context) {
        Intent intent = new Intent();
        intent.setClass(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    /**
     * Shows a prompt with localized title and text. Its "拨打" button closes the alert and opens the
     * dialer with the number filled in; ACTION_DIAL does not place the call itself.
     */
    private static void callServicePhone(final Context context) {
        DialogFactory.getInstance().showDialog(context, context.getString(R.string.dialog_tips),
                context.getString(R.string.dialog_tip_phone), "拨打", null, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Any exception from building the intent or starting the dialer is caught
                        // and ignored. On a device with no dialer, for instance, the tap has no
                        // visible effect.
                        try {
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
                            DialogFactory.getInstance().dismissAlert();
                            context.startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }, new View.OnClickListener() {

                    // The second listener is empty, so that button takes no action of its own in
                    // this code.
                    @Override
                    public void onClick(View v) {

                    }
                }
        );
    }

}
