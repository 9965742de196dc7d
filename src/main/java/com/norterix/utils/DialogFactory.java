package com.norterix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

/**
 * Shows the app's loading spinner and alert dialogs. One loading dialog and one alert are kept,
 * so dismissLoading and dismissAlert close the ones shown last.
 */
public class DialogFactory {
    private static DialogFactory instance;

    private Dialog loadingDialog;
    private Dialog alertDialog;

    private DialogFactory() {
    }

    public static synchronized DialogFactory getInstance() {
        if (instance == null) {
            instance = new DialogFactory();
        }
        return instance;
    }

    /** Shows a loading spinner with the message, replacing any spinner already shown. */
    public void showLoading(Context context, String message) {
        dismissLoading();
        if (!canShow(context)) {
            return;
        }
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        loadingDialog = dialog;
        dialog.show();
    }

    public void dismissLoading() {
        dismiss(loadingDialog);
        loadingDialog = null;
    }

    /** Closes the alert shown last. */
    public void dismissAlert() {
        dismiss(alertDialog);
        alertDialog = null;
    }

    /** An alert with one OK button. */
    public void showAlert(Context context, String title, String message) {
        showAlert(context, title, message, (DialogInterface.OnClickListener) null);
    }

    public void showAlert(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        if (!canShow(context)) {
            return;
        }
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", okListener));
    }

    public void showAlertWithListener(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        showAlert(context, title, message, okListener);
    }

    public void showAlertWithListener(Context context, String title, String message, View.OnClickListener okListener) {
        showAlert(context, title, message, wrap(okListener));
    }

    /** As above; when not cancelable, the back key does not close it, so OK must be pressed. */
    public void showAlertWithListener(Context context, String title, String message, View.OnClickListener okListener,
                                      boolean cancelable) {
        if (!canShow(context)) {
            return;
        }
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", wrap(okListener)).setCancelable(cancelable));
    }

    /** An OK/Cancel dialog; only OK has a listener. */
    public void showConfirm(Context context, String title, String message, DialogInterface.OnClickListener okListener) {
        if (!canShow(context)) {
            return;
        }
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", okListener)
                .setNegativeButton("取消", null));
    }

    /**
     * A dialog with two buttons; null texts become "确定"/"取消", and the negative button is left
     * out when both its text and its listener are null.
     */
    public void showDialog(Context context, String title, String message, String positiveText, String negativeText,
                           View.OnClickListener positiveListener, View.OnClickListener negativeListener) {
        if (!canShow(context)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(positiveText == null ? "确定" : positiveText, wrap(positiveListener));
        if (negativeText != null || negativeListener != null) {
            builder.setNegativeButton(negativeText == null ? "取消" : negativeText, wrap(negativeListener));
        }
        show(builder);
    }

    /** An alert with one OK button that the back key closes only when cancelable. */
    public void showCancelableDialog(Context context, String title, String message, View.OnClickListener okListener,
                                     boolean cancelable) {
        if (!canShow(context)) {
            return;
        }
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("确定", wrap(okListener)).setCancelable(cancelable));
    }

    /** A single-choice list with the given item checked. */
    public void showSingleChoice(Context context, String[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        if (!canShow(context)) {
            return;
        }
        show(new AlertDialog.Builder(context).setSingleChoiceItems(items, checkedItem, listener));
    }

    public void showToast(Context context, String message) {
        SafeToast.makeText(context, message, Toast.LENGTH_SHORT).show2();
    }

    private void show(AlertDialog.Builder builder) {
        dismissAlert();
        alertDialog = builder.show();
    }

    private static DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        };
    }

    private static boolean canShow(Context context) {
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    private static void dismiss(Dialog dialog) {
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone with its activity
        }
    }
}
