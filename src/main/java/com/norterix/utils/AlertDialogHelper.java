/*
 * Static helpers for two user-facing flows. checkRealName asks the server whether the user has
 * completed real-name certification and reports the outcome through RealNameCallback.
 * showJsonDialog decodes a URL-encoded JSON string into the texts of an InformingBuilder dialog
 * and notifies a Weex JS callback when the user confirms. Both need a live Activity for the
 * request or the dialog.
 */
package com.norterix.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.model.BaseResponseBean;
import com.norterix.entity.model.RealNameFormat;
import com.norterix.net.ehttp.RequestBuilder;
import com.norterix.net.ehttp.ResponseCallback;

import java.net.URLDecoder;

public class AlertDialogHelper {
    // 检测实名认证
    public static void checkRealName(final Activity context, final RealNameCallback callback) {
        // The answer does not come back as a return value; it reaches callback only through
        // onSuccess or onError of the ResponseCallback below.
        RequestBuilder.with(context)
                .setApiCode("api/user/User/IsBindCertification")
                .execute(new ResponseCallback<BaseResponseBean<RealNameFormat>>() {
                    @Override
                    public void onSuccess(BaseResponseBean<RealNameFormat> response) {
                        // A reply marked unsuccessful still passes a new, empty RealNameFormat, so
                        // callers can read its fields in that case; only the error path below
                        // passes null.
                        if (response.isSuccessful()) {
                            if (callback != null) {
                                callback.onResult(true, response.getMessage(), response.getData());
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(false, response.getMessage(), new RealNameFormat());
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, int code) {
                        if (callback != null) {
                            // A request failure reports false with the exception message and null
                            // data; the code argument is not passed on.
                            callback.onResult(false, e.getMessage(), null);
                        }
                    }
                });
    }

    public static void showJsonDialog(Activity context, String jsonstr, final JSCallback jsCallback) {
        String title = "";//标题
        String content = "";//内容
        String bottomtips = "";//下方提示
        String confirmbutton = "";//确认按钮
        //解析json
        if (!TextUtils.isEmpty(jsonstr)) {
            try {
                // The text is URL-decoded as UTF-8 before parsing, e.g.
                // %7B%22title%22%3A%22Hi%22%7D becomes {"title":"Hi"}. If decoding or parsing
                // fails, the outer catch keeps all four texts empty; a key missing from the JSON
                // gives null for that text.
                JSONObject json = JSON.parseObject(URLDecoder.decode(jsonstr, "utf-8"));
                try {
                    title = json.getString("title");
                    content = json.getString("content");
                    bottomtips = json.getString("bottomtips");
                    confirmbutton = json.getString("confirmbutton");
                } catch (Exception e) {

                }
            } catch (Exception e) {

            }
        }
        // The dialog is built and shown even when parsing failed, in which case its texts are
        // empty.
        new InformingBuilder(context)
                .setType(7)//设置弹窗类型
                .setTitle(title)
                .setConfirmText(confirmbutton)//设置确认按钮文本
                .setBottomText(bottomtips)
                .setContent(content)
                .setCallback(new InformingBuilder.Callback() {

                    @Override
                    public void onShow(Object data) {

                    }

                    @Override
                    public void onDismiss(Object data) {

                    }

                    @Override
                    public void onConfirm(Object data) {
                        // Only confirmation reaches JS, and always with an empty string; showing,
                        // dismissing, cancelling and other button clicks do nothing.
                        if (jsCallback != null) {//回调通知JS
                            jsCallback.invoke("");
                        }
                    }

                    @Override
                    public void onCancelClick(Object data) {

                    }

                    @Override
                    public void onButtonClick(View view, Object data) {

                    }
                })
                .create()
                .show();
    }

    /**
     * Receives whether certification is confirmed, the server or exception message, and the data,
     * which is empty on an unsuccessful reply and null on a request error.
     */
    public interface RealNameCallback {
        void onResult(boolean isRealNamed, String msg, RealNameFormat data);
    }
}
