/*
 * Downloads an update package from a URL to a file and opens the system installer only if the
 * package's signature matches the installed app. onPreExecute prepares a progress dialog, which it
 * shows below API 26; on API 26 and above it shows a toast instead. doInBackground streams the
 * bytes to disk and sets downloadFailed on errors. onPostExecute reports any failure, then calls
 * installApk, which checks the file with hasInstalledAppSignature before launching the install
 * intent. The apkFile field carries the file from the background step to the post step. When
 * external storage is not mounted, apkFile stays null, so the install step deletes nothing and
 * returns.
 */
package com.norterix.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.norterix.utils.SafeToast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class ApkDownloadTask extends AsyncTask<Void, Integer, Void> {

    /**
     * When true, the progress dialog cannot be dismissed by back or an outside tap.
     */
    private boolean force = false;
    String downloadUrl;

    Activity activity;

    ProgressDialog progressDialog;
    File apkFile;
    private boolean downloadFailed = false;

    public ApkDownloadTask(Activity context, String url, boolean argsForce) {
        this.force = argsForce;
        downloadUrl = url;
        activity = context;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCancelable((!force));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage("正在下载更新");
        progressDialog.setTitle(null);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SafeToast.makeText(activity, "更新包已经开始下载，请耐心等待！", Toast.LENGTH_LONG).show2();
        } else {
            progressDialog.show();
        }
    }


    @Override
    protected Void doInBackground(Void... params) {
        InputStream is = null;
        BufferedInputStream bis = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(5000);
            // The maximum is in whole megabytes, using integer division. For example, 5,242,880
            // bytes gives 5, and an unknown length of -1 gives 0.
            progressDialog.setMax(connection.getContentLength() / 1024 / 1024);
            is = connection.getInputStream();
            String state = Environment.getExternalStorageState();
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                apkFile = new File(Environment.getExternalStorageDirectory(), "update.apk");
                fos = new FileOutputStream(apkFile);

            } else {
                fos = new FileOutputStream("update.apk");
            }
            // Bytes are copied in 1024-byte chunks. The dialog shows megabytes, so after 3,145,728
            // bytes its progress is 3.
            int count = -1;
            int total = 0;
            bis = new BufferedInputStream(is);
            byte[] bytes = new byte[1024];
            while ((count = bis.read(bytes)) != -1) {

                fos.write(bytes, 0, count);
                total += count;
                // onProgressUpdate is empty, so the visible progress comes only from setProgress
                // on the next line.
                publishProgress(total);
                progressDialog.setProgress(total / 1024 / 1024);
            }

        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadFailed = true;
        } catch (IOException e) {
            e.printStackTrace();
            downloadFailed = true;
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                } if (bis != null) {
                    bis.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {

    }

    @Override
    protected void onPostExecute(Void aVoid) {
        try {
            // A failed download and any install error are reported to the user. The dialog is
            // dismissed either way.
            if (downloadFailed) {
                SafeToast.makeText(activity, "更新包下载失败", Toast.LENGTH_LONG).show2();
            }
            // installApk runs even after a failed download. A partial file that cannot be parsed
            // fails the signature check and is deleted.
            installApk(apkFile);
        } catch (Exception e) {
            SafeToast.makeText(activity, "更新安装失败", Toast.LENGTH_LONG).show2();
        } finally {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

    }

    /**
     * Returns true only when the file exists, parses as a package with this app's package name,
     * and has exactly the installed app's set of signatures. The set comparison ignores order and
     * duplicates. Any lookup failure returns false.
     */
    private boolean hasInstalledAppSignature(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        PackageManager pm = activity.getPackageManager();
        PackageInfo archiveInfo = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
                || !activity.getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            PackageInfo installedInfo = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(installedInfo.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archiveInfo.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file) {
        if (!hasInstalledAppSignature(file)) {
            if (file != null) {
                file.delete();
            }
            return;
        }
        // From API 24 the file is exposed through the FileProvider authority as a content URI;
        // below that, a plain file URI is used.
        Intent installIntent = new Intent("android.intent.action.VIEW");
        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(activity, "com.norterix.utils.startforresults", file);
            installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            installIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        activity.startActivity(installIntent);
    }
}
