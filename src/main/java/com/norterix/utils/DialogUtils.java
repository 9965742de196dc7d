/*
 * Static helpers for one shared loading spinner and for confirm-style dialogs. showLoading closes
 * any existing spinner, shows a new one and schedules a 30-second auto-dismiss. dismissLoading
 * tears down the dialog, the animation and that timeout together. The public confirm wrappers
 * differ only in button labels and back-key behaviour; each uses AlertDialog on Lollipop and up,
 * MessageDialog below it, and turns any exception into a short toast. State lives in static
 * fields, so there is at most one loading dialog and one legacy dialog at a time.
 */
package com.norterix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.MessageDialog;
import com.norterix.app.R;

/**
 * 一个工具类，显示dialog
 */
public class DialogUtils {
    private static String logTag = "Alex EDialogUtils";

    private static DialogUtils instance = null;

    private static Dialog loadingDialog = null;

    private static AnimationDrawable loadingAnimation = null;

    /**
     * Holds the builder of the most recent AlertDialog. Each call replaces it, and dialogs shown
     * earlier stay open.
     */
    private static AlertDialog.Builder alertBuilder = null;

    /**
     * Holds the current legacy dialog. It is cleared on dismiss so that the next showLegacyDialog
     * starts from nothing.
     */
    private static MessageDialog messageDialog = null;

    /**
     * Double-checked creation locked on EPlusTracker.class. Within this class, the instance only
     * matters because showLoading refuses to run until getInstance has been called once.
     */
    public static DialogUtils getInstance() {
        if (instance == null) {
            synchronized (EPlusTracker.class) {
                {
                    if (instance == null) {
                        instance = new DialogUtils();
                    }
                }
            }
        }

        return instance;
    }

    private DialogUtils(){

    }

    // 加载中动画关闭超时控制
    private static Handler handler = new Handler();

    /**
     * One shared Runnable lets dismissLoading cancel the pending timeout with removeCallbacks.
     */
    private static Runnable dismissTask = new Runnable(){
        public void run() {
            dismissLoading();
        }
    };

    /**
     * 显示加载中动画（仅在实例已创建时显示）
     */
    public static void showLoading(Context context) {
        // Returns silently before getInstance has ever been called, so no spinner appears.
        if (context == null || instance == null) {
            return;
        }

        if (context instanceof Activity) {
            // A finishing Activity can no longer host a new window, so nothing is shown.
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        // Closing any earlier spinner first keeps at most one spinner and one pending timeout.
        dismissLoading();

        try {
            loadingDialog = null;
            loadingDialog = new Dialog(context, R.style.DialogStyle);
            LayoutInflater inflater = LayoutInflater.from(context);
            View view = inflater.inflate(R.layout.loading_dialog, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.prog_image);
            imageView.setImageResource(R.drawable.loading_anim);
            // The cast assumes loading_anim is an animation-list drawable. Otherwise it throws,
            // and the catch below leaves a created but unshown dialog in loadingDialog.
            loadingAnimation = (AnimationDrawable) imageView.getDrawable();

            loadingDialog.setContentView(view);
            Window window = loadingDialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // A dim amount of 0 keeps the screen behind the spinner undarkened.
            layoutParams.dimAmount = 0.0f;
            window.setAttributes(layoutParams);
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingAnimation.start();
            // If the spinner closes any other way, such as the back key, this listener runs
            // dismissLoading to clear the fields and the timeout.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissLoading();
                }
            });
            // Auto-dismiss 30000 ms after showing, in case the caller never closes the spinner.
            handler.postDelayed(dismissTask, 30000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeLogger.logTagged(logTag, "EDialogUtils.showELoadingDialog()" + " 被运行");
    }

    /**
     * 关闭加载中动画
     */
    public static void dismissLoading() {
        // Does nothing when no loading dialog exists, so repeated calls are harmless. A dialog
        // that is no longer showing is still cleaned up.
        try {
            if (loadingDialog != null) {
                boolean isShowing = loadingDialog.isShowing();
                if (isShowing) {
                    // The listener is detached first; otherwise dismiss() would call back into
                    // dismissLoading while the fields are still set.
                    loadingDialog.setOnDismissListener(null);
                    loadingDialog.dismiss();
                }
                // Cancels the 30-second timeout, so it cannot later close a spinner shown after
                // this one.
                handler.removeCallbacks(dismissTask);
                if (loadingAnimation != null) {
                    loadingAnimation.stop();
                }
                loadingDialog = null;
                loadingAnimation = null;
                TimeLogger.logTagged(logTag, "加载中动画已经关闭");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 延迟关闭加载中动画
     * @param delayMillis 延迟毫秒数
     */
    public static void dismissLoadingDelayed(final int delayMillis) {
        // Each call posts to a fresh Handler on the calling thread and cancels nothing earlier.
        // For example, dismissLoadingDelayed(500) followed by showLoading 200 ms later closes the
        // new spinner at 500 ms.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
            }
        }, delayMillis);
    }

    /**
     * 显示confirm样式对话框
     *
     * @param context              上下文
     * @param title                对话框标题
     * @param msg                  对话框消息
     * @param confirmClickListener 确认按钮点击回调
     * @param cancelClickListener  取消按钮点击回调
     * @param enableNativeBackKey  是否支持硬件返回键
     */
    public static void showConfirmDialog(Context context, String title, String msg,
                                         final View.OnClickListener confirmClickListener, final View.OnClickListener cancelClickListener, boolean enableNativeBackKey){
        try {
            // AlertDialog is used from Lollipop on; older systems use MessageDialog. The same
            // split appears in every wrapper below.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showAlertDialog(context, title, msg, null, null, confirmClickListener, cancelClickListener, enableNativeBackKey);
            } else {
                showLegacyDialog(context, title, msg, null, null, confirmClickListener, cancelClickListener, enableNativeBackKey);
            }
        } catch (Exception e) {
            // Any exception while building or showing the dialog ends in a short error toast
            // instead of a crash.
            e.printStackTrace();
            SafeToast.makeText(context, "数据好像出错啦", Toast.LENGTH_SHORT).show2();
        }
    }

    /**
     * 显示自定义按钮样式对话框
     *
     * @param context context
     * @param title   对话框标题
     * @param msg     对话框消息
     * @param positiveText 确认按钮文案
     * @param negativeText 取消按钮文案
     * @param confirmClickListener 确认按钮点击回调
     * @param cancelClickListener  取消按钮点击回调
     * @param enableNativeBackKey  是否支持硬件返回键
     */
    public static void showCustomConfirmDialog(Context context, String title, String msg, String positiveText, String negativeText,
                                               final View.OnClickListener confirmClickListener, final View.OnClickListener cancelClickListener, boolean enableNativeBackKey){
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showAlertDialog(context, title, msg, positiveText, negativeText,
                        confirmClickListener, cancelClickListener, enableNativeBackKey);
            } else {
                showLegacyDialog(context, title, msg, positiveText, negativeText,
                        confirmClickListener, cancelClickListener, enableNativeBackKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SafeToast.makeText(context, "数据好像出错啦", Toast.LENGTH_SHORT).show2();
        }
    }

    /**
     * 显示confirm样式对话框 不可取消
     *
     * @param context              上下文
     * @param title                对话框标题
     * @param msg                  对话框消息
     * @param confirmClickListener 确认按钮点击回调
     * @param cancelClickListener  取消按钮点击回调
     */
    public static void showConfirmDialogNonCancelable(Context context, String title, String msg,
                                                      final View.OnClickListener confirmClickListener, final View.OnClickListener cancelClickListener){
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Passing false makes the dialog non-cancelable, and the key listener still
                // swallows the first back press.
                showAlertDialog(context, title, msg, null, null,
                        confirmClickListener, cancelClickListener, false);
            } else {
                showLegacyDialog(context, title, msg, null, null,
                        confirmClickListener, cancelClickListener, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SafeToast.makeText(context, "数据好像出错啦", Toast.LENGTH_SHORT).show2();
        }
    }

    /**
     * 显示confirm样式对话框 可取消
     *
     * @param context              上下文
     * @param title                对话框标题
     * @param msg                  对话框消息
     * @param positiveText         确认按钮文案
     * @param negativeText         取消按钮文案
     * @param confirmClickListener 确认按钮点击回调
     * @param cancelClickListener  取消按钮点击回调
     */
    public static void showConfirmDialogCancelable(Context context, String title, String msg, String positiveText, String negativeText,
                                                   final View.OnClickListener confirmClickListener, final View.OnClickListener cancelClickListener){
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                showAlertDialog(context, title, msg, positiveText, negativeText,
                        confirmClickListener, cancelClickListener, true);
            } else {
                showLegacyDialog(context, title, msg, positiveText, negativeText,
                        confirmClickListener, cancelClickListener, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SafeToast.makeText(context, "数据好像出错啦", Toast.LENGTH_SHORT).show2();
        }
    }

    /**
     * 显示只有一个确定按钮的dialog
     */
    public static void showSingleButtonDialog(Context context, String title, String msg,
                                                      final View.OnClickListener confirmClickListener){
        try {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With a null cancel listener no negative button is added, and false means the
                // back key does nothing, so the only way out is the confirm button.
                showAlertDialog(context, title, msg, null, null,
                        confirmClickListener, null, false);
            } else {
                showLegacyDialog(context, title, msg, null, null,
                        confirmClickListener, null, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            SafeToast.makeText(context, "数据好像出错啦", Toast.LENGTH_SHORT).show2();
        }
    }

    public static void showAlertDialog(final Context context, String title, String msg, final String positiveText,
                                        final String negativeText, final View.OnClickListener confirmClickListener,
                                        final View.OnClickListener cancelClickListener, final boolean enableNativeBackKey){
        // The context is cast to Activity, so callers must pass an Activity.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        if (alertBuilder != null) {
            alertBuilder = null;
        }
        alertBuilder = new AlertDialog.Builder(context);

        // Null title and button texts fall back to "提示", "确定" and "取消".
        alertBuilder.setTitle(title == null ? "提示" : title);
        alertBuilder.setMessage(msg);
        alertBuilder.setCancelable(enableNativeBackKey);

        alertBuilder.setPositiveButton(positiveText == null ? "确定" : positiveText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (confirmClickListener != null) {
                    // The confirm callback gets a null view here, while the legacy path passes the
                    // clicked view.
                    confirmClickListener.onClick(null);
                }
            }
        });

        // A negative button exists only when a cancel listener is given; negativeText alone adds
        // nothing.
        if (cancelClickListener != null) {
            alertBuilder.setNegativeButton(negativeText == null ? "取消" : negativeText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(null);
                    }
                }
            });
        }

        alertBuilder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A back press with repeat count 0 is always consumed. It cancels the dialog only
                // when enableNativeBackKey is true, so a non-cancelable dialog ignores the back
                // key.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    if (enableNativeBackKey) {
                        dialog.cancel();
                    }
                    return true;
                }
                return false;
            }
        });

        alertBuilder.show();
    }

    public static void showLegacyDialog(final Context context, String title, String msg, String positiveText,
                                         String negativeText, final View.OnClickListener confirmClickListener,
                                         final View.OnClickListener cancelClickListener, boolean enableNativeBackKey){
        // As in showAlertDialog, the context must be an Activity that is not finishing.
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }

        if (messageDialog != null) {
            // An earlier legacy dialog is closed before the new one replaces it in the static
            // field.
            dismissLegacyDialog();
        }

        messageDialog = new MessageDialog(context)
                .setTitle(title == null ? "提示" : title)
                .setMessage(msg)
                .setPositiveButton(positiveText == null ? "确定" : positiveText, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The dialog closes before the caller's listener runs, so that listener
                        // may open another dialog.
                        dismissLegacyDialog();
                        if (confirmClickListener != null) {
                            confirmClickListener.onClick(v);
                        }
                    }
                });
        if (cancelClickListener != null) {
            messageDialog.setNegativeButton(negativeText == null ? "取消" : negativeText, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissLegacyDialog();
                    if (cancelClickListener != null) {
                        cancelClickListener.onClick(v);
                    }
                }
            });
        }
        messageDialog.show();
        // Cancelable is applied after show(). The dismiss listener then clears the static field
        // however the dialog closes.
        messageDialog.setCancelable(enableNativeBackKey);
        messageDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                messageDialog = null;
            }

        });
    }

    private static void dismissLegacyDialog(){
        try {
            // Acts only below Lollipop. On newer systems it does nothing, so a direct
            // showLegacyDialog call there leaves any earlier legacy dialog open.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && messageDialog != null) {
                messageDialog.dismiss();
                messageDialog = null;
            }
        } catch (Exception e) {
        }
    }

}
