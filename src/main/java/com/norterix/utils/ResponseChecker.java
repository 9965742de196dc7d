/*
 * Maps the Code of a BaseResponseBean to a UI reaction and tells the caller whether to go on using
 * the response. Code 0 and any unlisted code return true; 10001 shows a toast, 10002 a dialog,
 * 10003 and 10005 dialogs whose confirm finishes the current Activity, and 10006 a cancelable
 * confirm dialog, each returning false. The 10003 and 10005 paths need context to be an Activity.
 */
package com.norterix.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.model.BaseResponseBean;

/**
 * 网络访问统一错误处理
 */
public class ResponseChecker {
    /**
     * 网络请求 - 错误判断工具类
     * ===============================
     * 说明：
     * 此工具类仅用于处理api的10000+错误
     * 约定：
     * 0:表示正常
     * 10001：Toast显示错误提示
     * 10002：Dialog确认框显示错误提示
     * 10003：确认框点击后返回上级
     * 10005：确认框点击后关闭当前界面
     * 10006：带取消按钮
     */
    public static boolean handleResponseCode(final Context context, BaseResponseBean response) {
        // A null or empty code becomes "", which matches no case and reaches the final return
        // true, as does any unlisted code such as "500".
        switch (TextUtils.isEmpty(response.getCode()) ? "" : response.getCode()) {
            case "0":
                return true;
            case "10001":
                SafeToast.makeText(context, response.getMessage(), Toast.LENGTH_SHORT).show2();
                return false;
            case "10002":
                // No callback is attached here, so the screen stays open after the user responds.
                InformingBuilder informingBuilder1 = new InformingBuilder(context)
                        .setType(3)
                        .setContent(response.getMessage());
                informingBuilder1.create().show();
                return false;
            case "10003":
                // Confirming finishes the screen; the cast throws ClassCastException if context is
                // not an Activity, such as an application context.
                InformingBuilder informingBuilder2 = new InformingBuilder(context)
                        .setType(3)
                        .setCallback(new InformingBuilder.Callback() {
                            @Override
                            public void onDismiss(Object data) {
                            }
                            @Override
                            public void onShow(Object data) {
                            }
                            @Override
                            public void onConfirm(Object data) {
                                ((Activity) context).finish();
                            }
                            @Override
                            public void onCancelClick(Object data) {
                            }
                            @Override
                            public void onButtonClick(View view, Object data) {
                            }
                        })
                        .setContent(response.getMessage());
                informingBuilder2.create().show();
                return false;
            case "10005":
                // Same flow as 10003 except the dialog type is 2 instead of 3.
                InformingBuilder informingBuilder3 = new InformingBuilder(context)
                        .setType(2)
                        .setCallback(new InformingBuilder.Callback() {
                            @Override
                            public void onDismiss(Object data) {
                            }
                            @Override
                            public void onShow(Object data) {
                            }
                            @Override
                            public void onConfirm(Object data) {
                                ((Activity) context).finish();
                            }
                            @Override
                            public void onCancelClick(Object data) {
                            }
                            @Override
                            public void onButtonClick(View view, Object data) {
                            }
                        })
                        .setContent(response.getMessage());
                informingBuilder3.create().show();
                return false;
            case "10006":
                // Both click listeners are null, so neither button triggers anything beyond the
                // dialog itself.
                DialogUtils.showConfirmDialogCancelable(context, "\u63d0\u793a", response.getMessage(), "\u786e\u8ba4", "\u53d6\u6d88", null, null);
                return false;
        }
        // Empty or unknown codes land here and the response is treated as usable.
        return true;
    }
}
