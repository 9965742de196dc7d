/*
 * Script-callable bridge methods, all run on the UI thread, that act on the Android context
 * hosting the weex instance: dialing, the host page's loading view, title and back handler,
 * closing with a result, and opening web, weex and native screens. The invoice flow checks the
 * storage permission and, if it is missing, stores a callback on the host page before requesting
 * it, so the page can resume the download once the user answers. DownloadAsyncTask then shows
 * loading through showProgress, saves the file in the background, hides loading and hands the file
 * to a PDF viewer.
 */
package com.norterix.weexapp.module;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;
import com.norterix.app.UIOrderSuccee;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.login.UILogin;
import com.norterix.utils.AlertDialogHelper;
import com.norterix.utils.SafeToast;
import com.norterix.utils.TimeLogger;
import com.norterix.weexapp.activity.WeexBlockModelPage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class NorterixEventModule extends WXModule {

    private static final String TAG = "NorterixEventModule";
    private static final String WEEX_CATEGORY = "com.taobao.android.intent.category.WEEX";

    @JSMethod(uiThread = true)
    public void showDial(String phoneNum) {
        TimeLogger.debug(TAG, "dial:" + phoneNum);
        // A null number is dropped; ACTION_DIAL only opens the dialer with the number filled in
        // and places no call, so no call permission is needed.
        if (phoneNum == null) {
            return;
        }
        Uri uri = Uri.parse("" + phoneNum);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void showProgress(String statue) {
        TimeLogger.debug(TAG, "showProgress:" + statue);
        // Only the exact string "show" displays the loading view; null or any other value, such as
        // the "noshow" sent by the download task, hides it.
        boolean isShow = statue != null && statue.equals("show");
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            ((WeexBlockModelPage)context).showLoading(isShow);
        }
    }

    @JSMethod(uiThread = true)
    public void setTitle(String title) {
        TimeLogger.debug(TAG, "setTitle");
        Context context = mWXSDKInstance.getContext();
        // Hosts of any other type ignore the title without error; setBackButtonTarget below
        // follows the same rule.
        if (context instanceof WeexBlockModelPage) {
            ((WeexBlockModelPage)context).setTitle(title);
        }
    }

    @JSMethod(uiThread = true)
    public void setBackButtonTarget(JSCallback callback) {
        TimeLogger.debug(TAG, "setBackButtonTarget");
        Context context = mWXSDKInstance.getContext();
        if (context instanceof WeexBlockModelPage) {
            ((WeexBlockModelPage)context).setBackCallback(callback);
        }
    }

    @JSMethod(uiThread = true)
    public void closePage(){
        TimeLogger.debug(TAG, "closePage");
        // An empty string makes the overload below report RESULT_CANCELED.
        closePage("");
    }

    @JSMethod(uiThread = true)
    public void closePage(String params){
        TimeLogger.debug(TAG, "closePage params " + params);
        Context context = mWXSDKInstance.getContext();
        if (context != null) {
            if (context instanceof Activity) {
                // The params string goes back under "weexResult" either way; null or empty yields
                // RESULT_CANCELED and anything else RESULT_OK, e.g. closePage("done") returns
                // RESULT_OK with weexResult "done". Non-Activity contexts are left open.
                Intent intent = new Intent();
                intent.putExtra("weexResult", params);
                ((Activity) context).setResult(params == null || params.length() == 0 ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
                ((Activity) context).finish();
            }
        }
    }

    @JSMethod(uiThread = true)
    public void openURL(String mUrl) {
        TimeLogger.debug(TAG, "openURL:" +mUrl);


        if (TextUtils.isEmpty(mUrl)) {
            return;
        }

        X5WebViewActivity.open(mWXSDKInstance.getContext(), mUrl);
    }

    @JSMethod(uiThread = true)
    public void gotoWeexPage(String mUrl) {
        TimeLogger.debug(TAG, "gotoWeexPage:" + mUrl);

        WeexBlockModelPage.start(mWXSDKInstance.getContext(), mUrl, null);
    }

    @JSMethod(uiThread = true)
    public void showRealNameDialog(String json,  final JSCallback cb) {
        // The host is cast to Activity for the dialog helper, and the script callback is passed on
        // to it.
        AlertDialogHelper.showJsonDialog((Activity) mWXSDKInstance.getContext(), json, cb);
    }

    @JSMethod(uiThread = true)
    public void gotoOrderSuccssPage(String orderId) {
        TimeLogger.debug(TAG, "gotoPayPage: orderID:" + orderId);
        Intent intent = new Intent();
        intent.putExtra("OrderId", orderId);
        intent.setClass(mWXSDKInstance.getContext(), UIOrderSuccee.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void gotoMainPage() {
        TimeLogger.debug(TAG, "gotoMainPage");
        // A "change_activity" broadcast with ActivityCode 0 and IsFromMain false goes out first,
        // and MainActivity is started right after from the same context.
        Intent intentBroadcast = new Intent("change_activity");
        Bundle bundle2 = new Bundle();
        //跳转首页
        bundle2.putInt("ActivityCode", 0);
        bundle2.putBoolean("IsFromMain", false);
        intentBroadcast.putExtras(bundle2);
        mWXSDKInstance.getContext().sendBroadcast(intentBroadcast);
        Intent intent = new Intent();
        intent.setClass(mWXSDKInstance.getContext(), MainActivity.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    @JSMethod(uiThread = true)
    public void gotoLoginPage() {
        TimeLogger.debug(TAG, "gotoLoginPage");
        Intent intent = new Intent(mWXSDKInstance.getContext(), UILogin.class);
        mWXSDKInstance.getContext().startActivity(intent);
    }

    private final static int READ_EXTERNAL_STORAGE = 2; // 读取存储卡请求码
    @JSMethod(uiThread = true)
    public void gotoInvoiceViewPage(final String targetUrlPath) {
        TimeLogger.debug(TAG, "gotoInvoiceViewPage");

        // Below API 23, or when the permission is already granted, the download starts at once;
        // otherwise the permission must be requested at run time.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // Android 6.0 需要申请权限
            //申请WRITE_EXTERNAL_STORAGE权限: the task writes the invoice to external storage
            final WeexBlockModelPage context = (WeexBlockModelPage) mWXSDKInstance.getContext();
            // The callback is registered before the request so the host page can run it when the
            // permission result arrives; it rechecks the permission itself because it receives
            // only the page, not the grant results.
            context.setPermissionCallback(new WeexBlockModelPage.PermissionCallback() {
                @Override
                public void onRequestPermissionsResult(WeexBlockModelPage context) {
                    // If the user refused, a toast is shown and no download starts.
                    if (ContextCompat.checkSelfPermission(mWXSDKInstance.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) { // Android 6.0 需要申请权限
                        // 没权限
                        SafeToast.makeText(mWXSDKInstance.getContext(), "未获取到存储权限", Toast.LENGTH_SHORT).show2();
                        return;
                    }
                    DownloadAsyncTask task = new DownloadAsyncTask();
                    // Arguments are positional: the address first, then the file name that
                    // doInBackground reads at index 1.
                    task.execute(targetUrlPath, "invoice.pdf");
                }
            });
            androidx.core.app.ActivityCompat.requestPermissions((WeexBlockModelPage)mWXSDKInstance.getContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE);
        } else {
            DownloadAsyncTask task = new DownloadAsyncTask();
            task.execute(targetUrlPath, "invoice.pdf");
        }
    }

    /**
     * doInBackground runs off the main thread, while onPreExecute, onProgressUpdate and
     * onPostExecute run on the UI thread, so the showProgress calls reach the host on the right
     * thread.
     */
    private class DownloadAsyncTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Written in doInBackground and read in onPostExecute, which AsyncTask runs after the
         * background step.
         */
        private String mFilePath;

        @Override
        protected Boolean doInBackground(String... params) {

            if (params != null && params.length > 0) {
                String url = params[0];
                String saveFileName = params[1];

                try {

                    URL targetURL = new URL(url);
                    URLConnection connection = targetURL.openConnection();
                    InputStream inputStream = connection.getInputStream();
                    //获取总大小
                    int fileSize = connection.getContentLength();
                    //文件存储路径
                    mFilePath = Environment.getExternalStorageDirectory() + "" + File.separator + saveFileName;

                    // The file sits at the root of external storage under the given name, so every
                    // invoice download reuses the same invoice.pdf.
                    File file = new File(mFilePath);
                    // An old file is removed first; if that deletion fails, the task reports false
                    // and nothing is written.
                    if (file.exists()) {
                        boolean result = file.delete();
                        if (!result) {
                            return false;
                        }
                    }

                    //以流的形式写入文件
                    int len = 0; //每次读取的长度
                    int total = 0; //已写入的总长度
                    byte[] b = new byte[1024];

                    OutputStream outputStream = new FileOutputStream(mFilePath);
                    while ((len = inputStream.read(b)) != -1) {
                        outputStream.write(b, 0, len);
                        // The progress below multiplies as long so large files cannot overflow;
                        // int math on total*100 would pass Integer.MAX_VALUE beyond about 21 MB.
                        // Example: 512 of 2048 bytes gives 25, and an unknown length of -1 from
                        // getContentLength gives 0.
                        total += len;
                        //通过已写入长度与文件长度的比值来更新进度
                        int progress = fileSize > 0 ? (int) (total * 100L / fileSize) : 0;
                        // onProgressUpdate only calls super, so these values are not shown
                        // anywhere.
                        publishProgress(progress);
                    }

                    //关闭流
                    inputStream.close();
                    outputStream.close();
                } catch (IOException e) {
                    // Any IOException, including a malformed address, ends the task with false,
                    // which onPostExecute treats as nothing to open.
                    e.printStackTrace();
                    return false;
                }

            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress("show");
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Loading is hidden before the result check, so it also goes away after a failed
            // download.
            showProgress("noshow");

            if (!result) {
                return;
            }

            //开始跳转
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            //1.在新任务中打开
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //2.设置intent的data和type属性
            File file = new File(mFilePath);
            Uri uri;
            // From API 23 a content URI is built through FileProvider; the authority must match a
            // provider the app declares whose paths cover this file, or getUriForFile throws.
            // Older releases use a plain file URI.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                uri = FileProvider.getUriForFile(mWXSDKInstance.getContext(), "com.norterix.utils.startforresults", file);
            }else{
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "application/pdf");
            //临时授予Uri读取权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //3.启动intent，捕获启动异常
            try {
                // If no app handles PDF, startActivity throws; the exception is only printed, so
                // the user sees nothing.
                mWXSDKInstance.getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

}
