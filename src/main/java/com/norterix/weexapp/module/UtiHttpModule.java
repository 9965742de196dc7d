/*
 * Forwards script API requests to ApiClient and sorts each reply into the script's success or
 * error callback; it also reports login state and forwards analytics events. A reply counts as
 * success when its IsSuccessful field is true; otherwise an error object is built from its Code
 * and Message, while transport failures reach the error callback as plain text.
 */
package com.norterix.weexapp.module;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.TimeLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class UtiHttpModule extends WXModule {
    private static final String TAG = "UtiHttpModule";
    // 异步请求数据接口
    @JSMethod(uiThread = true)
    public void requestData(String apiCode, String paramStr, final JSCallback okcb, final JSCallback errcb) {
        // The unpaged form always asks for page 1.
        requestDataByPageNo(apiCode, 1, paramStr, okcb, errcb);
    }
    //支持分页请求的接口
    @JSMethod(uiThread = true)
    public void requestDataByPageNo(String apiCode, int pageNo, String paramStr, final JSCallback okcb, final JSCallback errcb) {
        TimeLogger.debug(TAG, "requestData");
        ApiClient.postApiWithVersion(apiCode, pageNo, paramStr, new ApiCallback() {

            @Override
            public void onSuccess(Object obj, ApiRequest.ApiHead head) {
                TimeLogger.debug(TAG, "requestData onSuccess");

                JSONObject jsObj = null;
                // These defaults stand if the reply cannot be read: an unparsable body ends on the
                // error path with errCode 10000 and an empty errMsg.
                int code = 10000;
                boolean isSuccess = false;
                String message = "";
                try {
                    jsObj = new JSONObject(obj.toString());
                    // Fields are read in this order, so a missing IsSuccessful also leaves Code
                    // and Message at their defaults.
                    isSuccess = jsObj.getBoolean("IsSuccessful");
                    code = jsObj.getInt("Code");
                    message = jsObj.getString("Message");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isSuccess) {
                    if (okcb != null) {
                        // The script gets the raw reply text, not a parsed object.
                        okcb.invoke(obj.toString());
                    }
                } else {
                    if (jsObj != null) {
                        try {
                            // A failed reply can still reach okcb when its Head object passes the
                            // check below; any exception here falls through to errcb.
                            JSONObject jsonObject = (JSONObject) jsObj.get("Head");
                            if (jsonObject != null) {
                                if (jsonObject.getString("") != null) {
                                    okcb.invoke(obj.toString());
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //请求后台失败了
                    if (errcb != null) {
                        // errcb receives JSON text such as {"errCode":10000,"errMsg":""}.
                        JSONObject errObject = new JSONObject();
                        try {
                            errObject.put("errCode", code);
                            errObject.put("errMsg", message);
                            errcb.invoke(errObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e, int statusCode) {
                TimeLogger.debug(TAG, "requestData onError");
                if (errcb != null) {
                    String errStr = "";
                    // Transport errors send plain text like "timeout, errCode:500", not JSON, so
                    // the script must handle both shapes; a null message prints as "null".
                    errStr += e.getMessage() + ", errCode:" + statusCode;
                    errcb.invoke(errStr);
                }
            }
        });
    }

    // A value goes back to the script only from a call on the script's thread.
    @JSMethod(uiThread = false)
    public boolean isLogin() {
        return Session.getInstance().isLogin();
    }

    @JSMethod(uiThread = true)
    public void sendEPlusReq(String jsonString) {
        TimeLogger.debug(TAG, "sendEPlusReq :" + jsonString);
        // Empty input is dropped, and Gson syntax errors and a null result end the call without
        // sending anything.
        if (TextUtils.isEmpty(jsonString)) {
            return;
        }

        EPlus ePlus;
        try {
            ePlus = new Gson().fromJson(jsonString, EPlus.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }

        if (ePlus != null) {
            EPlusTracker.trackAndSend(ePlus);
        }
    }

}
