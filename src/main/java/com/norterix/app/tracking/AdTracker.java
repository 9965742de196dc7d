/*
 * Forwards app events to the TalkingDataAppCpa tracking SDK: deep links, login, registration,
 * order placement, payment, item views and resume. initSdk reads the release key and channel from
 * the application's manifest meta-data. If that fails, the static disabled flag turns each later
 * reporting call into a no-op. Order and item reports convert prices into whole cents before
 * sending.
 */
package com.norterix.app.tracking;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.norterix.entity.Session;
import com.norterix.entity.model.EGood;
import com.norterix.entity.model.RefreshSettleResponseBean;

/**
 * Wrapper of TalkingData AD tracking
 */

public class AdTracker {
    /**
     * Static, so one failed init disables tracking for every instance until something sets it
     * back.
     */
    public static boolean disabled = false;

    public void initSdk(Context context) {
        if (disabled) { return; }
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Missing meta-data leaves metaData or its values null; any exception here is caught
            // and disables tracking rather than propagating.
            com.tendcloud.appcpa.TalkingDataAppCpa.init(context, appInfo.metaData.getString("TALKINGDATA_AD_TRACKING_RELEASE_KEY"), appInfo.metaData.getString("TALKINGDATA_AD_TRACKING_CHANNEL"));
        } catch(Exception e) {
            e.printStackTrace();
            disabled = true;
        }
    }

    public void handleDeepLink(Activity activity) {
        Intent intent = activity.getIntent();
        // Only intents that carry a data URI are reported; the disabled check happens inside
        // reportDeepLink.
        Uri uri = intent.getData();
        if(uri != null) {
            reportDeepLink(uri.toString());
        }
    }

    private void reportDeepLink(String link) {
        if (disabled) { return; }
        com.tendcloud.appcpa.TalkingDataAppCpa.onReceiveDeepLink(normalize(link));
    }

    public void onLogin(String userId) {
        if (disabled) { return; }
        // One login is reported both as a login and as a registration for the same user id.
        com.tendcloud.appcpa.TalkingDataAppCpa.onLogin(normalize(userId));
        com.tendcloud.appcpa.TalkingDataAppCpa.onRegister(normalize(userId));
    }

    public void reportRegister(String deviceToken) {
        if (disabled) { return; }
        com.tendcloud.appcpa.TalkingDataAppCpa.onRegister(normalize(deviceToken));
    }

    public void reportOrder(String orderId, RefreshSettleResponseBean data) {
        if (disabled) { return; }
        try{
            // The user id is read from the Session singleton at call time. Exceptions from
            // building the order, such as an unparsable pay amount, are caught and only printed.
            com.tendcloud.appcpa.TalkingDataAppCpa.onPlaceOrder(Session.getInstance().getUserId(), buildOrder(orderId, data));
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPayment(String orderId, int payAmountInCent, String payType) {
        if(disabled) { return; }
        // The amount is sent as given in cents, with the user id read from Session at call time.
        com.tendcloud.appcpa.TalkingDataAppCpa.onOrderPaySucc(Session.getInstance().getUserId(), orderId, payAmountInCent, "", null);
    }

    public void startSdk(Context context) {
        if (disabled) { return; }
        com.tendcloud.appcpa.TalkingDataAppCpa.onResume(context);
    }

    /**
     * Not guarded by disabled, so it runs even when tracking is off; parse failures propagate to
     * the caller.
     */
    public com.tendcloud.appcpa.Order buildOrder(String orderId, RefreshSettleResponseBean data) {
        // The pay amount string is parsed as a float, multiplied by 100 and truncated to int, so
        // "12.5" becomes 1250.
        int amount = (int)(Float.parseFloat(data.getSettlePriceInfo().getPayAmount().replace("", "")) * 100);
        com.tendcloud.appcpa.Order rv = com.tendcloud.appcpa.Order.createOrder(orderId, amount, "");
        for(RefreshSettleResponseBean.CommodityInfo item : data.getCommodityList()) {
            // Each item's price is scaled to cents and truncated the same way, dropping fractions
            // of a cent; the quantity comes from getCommodityAmount.
            rv.addItem(item.getCommodityId(), "", item.getCommodityName(), (int)(item.getCommodityPrice() * 100), item.getCommodityAmount());
        }
        return rv;
    }

    public void reportItemView(EGood info) {
        if (disabled) { return; }
        // The item price is converted to float and scaled to truncated cents, the same way order
        // prices are.
        com.tendcloud.appcpa.TalkingDataAppCpa.onViewItem(normalize(info.getCommodityCode()), normalize(info.getCategoryName()), info.getCommodityName(), (int)(info.getPrice().floatValue() * 100));
    }

    private String normalize(String value) {
        // Returns its argument unchanged, so every reported string, including null, passes through
        // as given.
        return value;
    }
}
