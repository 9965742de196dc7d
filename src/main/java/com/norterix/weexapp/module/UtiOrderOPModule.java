/*
 * Order actions called from script: each takes a JSON string, pulls an order or commodity id out
 * of it and starts the matching native screen with that id as an extra. Empty input, unparsable
 * JSON or a missing id all end the call silently.
 */
package com.norterix.weexapp.module;

import android.content.Intent;
import android.text.TextUtils;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.common.WXModule;
import com.norterix.app.UIOrderEdit;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.UITrack;
import com.norterix.app.activity.RefundResultActivity;
import com.norterix.app.gooddetailsfour.UIGoodDetailsFour;
import com.norterix.utils.TimeLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UtiOrderOPModule extends WXModule {
    private static final String TAG = "UtiOrderOPModule";

    // 订单操作： 付款
    @JSMethod(uiThread = true)
    public void goPay(String jsonStr) {
        TimeLogger.debug(TAG, "goPay:" + jsonStr);
        // Null and empty strings are rejected before parsing, since new JSONObject on them would
        // throw.
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String orderId = "";
        boolean IS_FROM_SETTLEMENT = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // OrderId is read before the flag, so a missing IS_FROM_SETTLEMENT still leaves the id
            // set and the flag false; e.g. {"OrderId":"A1"} opens the screen with A1 and false,
            // while a missing OrderId throws before the flag and returns below.
            orderId = jsonObject.getString("OrderId");
            IS_FROM_SETTLEMENT = jsonObject.getBoolean("IS_FROM_SETTLEMENT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // Payment goes through UIOrderSuccee with the id and the settlement flag, the same screen
        // NorterixEventModule opens without the flag.
        Intent intent = new Intent(mWXSDKInstance.getContext(), UIOrderSuccee.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("IS_FROM_SETTLEMENT", IS_FROM_SETTLEMENT);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    // 订单操作： 编辑
    @JSMethod(uiThread = true)
    public void modify(String jsonStr) {
        TimeLogger.debug(TAG, "modify:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String orderId = "";
        boolean IS_FROM_SETTLEMENT = false;
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Same parsing rules as goPay: the flag may be absent, the id may not.
            orderId = jsonObject.getString("OrderId");
            IS_FROM_SETTLEMENT = jsonObject.getBoolean("IS_FROM_SETTLEMENT");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent = new Intent(mWXSDKInstance.getContext(), UIOrderEdit.class);
        intent.putExtra("OrderId", orderId);
        intent.putExtra("IS_FROM_SETTLEMENT", IS_FROM_SETTLEMENT);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    // 订单操作： 物流
    @JSMethod(uiThread = true)
    public void track(String jsonStr) {
        TimeLogger.debug(TAG, "track:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String orderId = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Only the id is needed here; JSON without OrderId leaves it empty and the call
            // returns.
            orderId = jsonObject.getString("OrderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        Intent intent2 = new Intent(mWXSDKInstance.getContext(), UITrack.class);
        intent2.putExtra("OrderId", orderId);
        mWXSDKInstance.getContext().startActivity(intent2);
    }

    // 订单操作： 退款
    @JSMethod(uiThread = true)
    public void refund(String jsonStr) {
        TimeLogger.debug(TAG, "refund:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String orderId = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            orderId = jsonObject.getString("OrderId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        // The refund screen is opened through its static start helper rather than a direct intent.
        RefundResultActivity.start(mWXSDKInstance.getContext(), true, orderId);
    }

    // 订单操作： 查看商品
    @JSMethod(uiThread = true)
    public void viewGood(String jsonStr) {
        TimeLogger.debug(TAG, "viewGood:" + jsonStr);
        if (TextUtils.isEmpty(jsonStr)) {
            return;
        }
        String commodityId = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // Keyed by CommodityId, not OrderId, unlike the other actions.
            commodityId = jsonObject.getString("CommodityId");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(commodityId)) {
            return;
        }
        Intent intent = new Intent(mWXSDKInstance.getContext(), UIGoodDetailsFour.class);
        intent.putExtra("CommodityId", commodityId);
        intent.putExtra("referrerCode", 8);
        mWXSDKInstance.getContext().startActivity(intent);
    }
}
