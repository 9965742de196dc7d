/*
 * Decides whether to offer an app update and starts the download. checkUpdate compares the server
 * version in the Session's AppState with the installed version name and, when the server's is
 * newer, calls showUpdateDialog to build a custom dialog. Its confirm button checks the storage
 * permission on API 23 and above, then either offers the market page or a permission request, or
 * calls downloadApk. downloadApk logs a click event and starts ApkDownloadTask with the
 * downloadUrl field, which only showUpdateDialog sets, so a dialog must have been built first.
 * startUpdate is a second entry point that rebinds the activity and downloads when the permission
 * is held.
 */
package com.norterix.update;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.Session;
import com.norterix.utils.SafeToast;

public class UpdateManager {

    Activity activity;
    /**
     * This code is passed to requestPermissions, and the activity's permission result callback
     * receives it.
     */
    private int permissionRequestCode = 2;

    public UpdateManager(Activity context) {
        this.activity = context;
    }

    AlertDialog dialog;
    String downloadUrl;

    /**
     * Returns null when the package lookup fails.
     */
    private String getVersionName() {
        try {
            PackageManager packageManager = activity.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void checkUpdate() {
        try {
            if (Session.getInstance().getAppState() != null) {
                String versionName = getVersionName();
                AppState state = Session.getInstance().getAppState();
                String shortVersion = String.valueOf(state.getVersion());
                // Versions are compared component by component, numerically where both are digits.
                // For example, "5.10" against "5.9" is positive and shows the dialog. A null
                // installed name throws here and is caught below.
                if (compareVersions(shortVersion, versionName) > 0) {
                    showUpdateDialog(state);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits both strings on dots and treats missing parts as "0", so "5.1" equals "5.1.0". Parts
     * that are all digits are compared as BigInteger, so long digit runs cannot overflow. Other
     * parts are compared as strings, so "1a" is less than "1b". For example, "6.0" against
     * "5.12.3" returns positive at the first part.
     */
    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c;
            if (p.matches("\\d+") && q.matches("\\d+")) {
                c = new java.math.BigInteger(p).compareTo(new java.math.BigInteger(q));
            } else {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public void showUpdateDialog (final AppState appState) {
        View view = LayoutInflater.from(activity).inflate(R.layout.extra28_dialog_upgrade, null);
        TextView title = (TextView) view.findViewById(R.id.update_txt_title);
        TextView content = (TextView) view.findViewById(R.id.update_txt_content);
        ImageView colse = (ImageView) view.findViewById(R.id.update_txt_cancel);
        TextView update = (TextView) view.findViewById(R.id.update_txt_comfirm);


        // The percentage is wrapped in a colored font tag, prefixed to the title and rendered as
        // HTML.
        String temp = "<font color =\"#ff6353\">" + appState.getUpdatedPercentage() + "</font>";
        title.setText(ColorUtils.fromHtml(temp + appState.getTitle()));


        // A "$" in the info text marks a line break, so "Fix A$Fix B" shows as two lines.
        if (!TextUtils.isEmpty(appState.getInfo())) {
            content.setText(appState.getInfo().replace("$", "\n"));
        } else {
            content.setText(appState.getInfo());
        }

        downloadUrl = appState.getUrl();

        final boolean force = appState.isForceUpdate();

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The storage permission is checked only on API 23 and above; older devices
                // download directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int result = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        //去应用市场
                        InformingBuilder builder = new InformingBuilder(activity)
                                .setType(2)
                                .setConfirmText("去应用市场下载")
                                .setCancelText("开启权限")
                                .setContent("为了确保能正常升级请允许我们获取您手机的存储权限")
                                .setCallback(new InformingBuilder.Callback() {
                                    @Override
                                    public void onButtonClick(View self, Object data) {

                                    }

                                    @Override
                                    public void onDismiss(Object data) {

                                    }

                                    @Override
                                    public void onCancelClick(Object data) {
                                        // The cancel button, labelled for enabling the permission,
                                        // only requests it; no download starts from this path.
                                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }

                                    @Override
                                    public void onConfirm(Object data) {
                                        // The confirm button opens the app market page through a
                                        // VIEW intent instead of downloading in-app.
                                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("http://app.qq.com/#id=detail&appid=YOUR_APP_ID"));
                                        activity.startActivity(intent);
                                    }

                                    @Override
                                    public void onShow(Object data) {

                                    }
                                });
                        builder.create().show();
                        return;
                    }
                    downloadApk();
                } else {
                    downloadApk();
                }

            }
        });

        colse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // A forced update hides the close button and makes the dialog non-cancelable, leaving
        // update as the only action.
        if (force) {
            colse.setVisibility(View.GONE);
        } else {
            colse.setVisibility(View.VISIBLE);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new BitmapDrawable());
        dialog.show();
        dialog.setContentView(view);
        dialog.setCancelable((!force));
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams mLayoutParams = dialog.getWindow().getAttributes();
        // The dialog is sized to 86% of the screen width, so a 1080 px wide screen gives 928 px.
        mLayoutParams.width = (dm.widthPixels * 86) / 100;
        dialog.getWindow().setAttributes(mLayoutParams);
    }

    /**
     * Rebinds the activity and relies on downloadUrl already being set by showUpdateDialog.
     * Without the permission, it only shows a toast.
     */
    public void startUpdate(Activity context) {
        this.activity = context;
        if (ContextCompat.checkSelfPermission(this.activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            SafeToast.makeText(activity, "未获取到存储权限", Toast.LENGTH_SHORT).show2();
            return;
        } else {
            downloadApk();
        }

    }

    public void downloadApk() {
        EPlusTracker.trackAndSend(EPlusTracker.createResetPasswordEvent("ygm.update.click").setYgm_action_type("1"));
        // Force is always true here, so the download progress dialog cannot be cancelled.
        new ApkDownloadTask(activity, downloadUrl, true).execute();
    }
}
