/*
 * Runs the launch screen: it shows the app version, resets a stored home-page dialog flag on a
 * first run or a version downgrade, and on Android 6.0 and later asks for phone-state, location,
 * camera and storage permissions through an explanatory dialog. Once phone-state access is held,
 * or on older systems, initSession fills the shared Session with device, version and push data,
 * then loadLoginInfo reads saved auto-login fields and fetchSplashData calls the launch API on a
 * background thread. That thread stores the returned token, server URLs, update info and logging
 * limits in Session, tries to fetch a start-screen ad, and posts a message to handler. handler
 * then calls gotoMain, which records the skip flag and versionCode in ConfigPrefs and opens
 * MainActivity.
 */
package com.norterix.app.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renteno.crypto.CryptoUtil;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.ApiUrls;
import com.norterix.entity.ConfigPrefs;
import com.norterix.entity.Session;
import com.norterix.entity.model.EHomeItem;
import com.norterix.entity.model.EPlus;
import com.norterix.net.ApiClient2;
import com.norterix.update.AppState;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.CacheFileUtils;
import com.norterix.utils.CartSoundPlayer;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.TokenStore;

import java.io.IOException;

import org.json.JSONObject;

public class UISplash extends BaseUI {
    private String logTag = "Blin UISplash";
    private PackageInfo packageInfo ;

    private final int STATE_IDLE = 0;
    private final int STATE_WAITING = 1;
    private final int STATE_DONE = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TimeLogger.logElapsed("Splash Created");

        try {
            // If this lookup throws, the catch below only prints the trace, so checkPermissions is
            // never reached and the launch sequence does not start.
            packageInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            versionText = (TextView) findViewById(R.id.txtVer_splash);
            versionText.setText("Ver " + packageInfo.versionName);
            // An empty CONFIG_SKIP_VERSION_FLUSH means gotoMain has never run on this install,
            // because gotoMain is what writes it; in that case the home dialog flag is reset to
            // false.
            if (TextUtils.isEmpty(ConfigPrefs.getString(this, "CONFIG_SKIP_VERSION_FLUSH"))) {
                // 这是第一次安装
                getSharedPreferences("home_info",
                        MODE_PRIVATE).edit()
                        .putBoolean("home_isshowdialog", false).commit();
            } else {
                if (!TextUtils.isEmpty(ConfigPrefs.getString(this, "CONFIG_VERSION_CODE"))) {
                    // Resets the dialog flag only when the versionCode saved by the last gotoMain
                    // is higher than the running one: a saved "120" against 118 resets it, while a
                    // saved "118" against 120 keeps it.
                    if ((Integer.parseInt(ConfigPrefs.getString(this, "CONFIG_VERSION_CODE"))) > packageInfo.versionCode) {
                        getSharedPreferences("home_info",
                                MODE_PRIVATE).edit()
                                .putBoolean("home_isshowdialog", false).commit();
                    }
                }
            }
            // 申请必要的权限
            checkPermissions();
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TimeLogger.logElapsed("Splash Resumed");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Created on the thread that builds the activity, so the message sent from fetchSplashData's
     * worker thread is handled on that thread; both branches call gotoMain, so msg.what does not
     * change the outcome here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (Session.getInstance().getSkipVersionFlag().equals(
                    ConfigPrefs.getString(UISplash.this, "CONFIG_SKIP_VERSION_FLUSH"))) {
                gotoMain();
            } else {
                gotoMain();
            }
        }
    };

    // 友盟推送
    private String pushToken = "";

    private TextView versionText;

    /**
     * Auto-login fields filled by loadLoginInfo and passed unchanged to the launch request; all
     * five are empty strings when auto-login is off, and openId is also copied into Session when
     * the launch succeeds.
     */
    private String encryptedUsername;
    private String loginToken;
    private String openId;
    private String channel;
    private String deviceId;

    /**
     * Installs the splash layout itself as a side effect; the returned 0 is not a layout id.
     */
    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.splash);
        return 0;
    }

    /**
     * Only READ_PHONE_STATE decides the path: if it is missing, a non-cancelable dialog explains
     * the permissions and its confirm button requests all four; otherwise, or below Android 6.0,
     * the session starts at once.
     */
    private void checkPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) != PackageManager.PERMISSION_GRANTED) {
                SpannableStringBuilder sbd = new SpannableStringBuilder("亲爱的用户：\n\n"

                        + "    为了保证您使用完整的示例商城服务，当我们请求获取以下使用权限时，请点击允许！\n\n"
                        + " • 手机/电话权限\n" + "检验IMEI/IMSI码，防止账号被盗\n\n"
                        + "• 定位信息\n" + "快速定位您所在的配送城市,便于购买商品和包裹配送\n\n"
                        + "• 存储权限\n" + "缓存图片资源，为您节省流量\n\n" + "• 拍照/摄像\n"
                        + "图片上传功能，便于参加活动、评论及与客服沟通\n");

                InformingBuilder.Callback callback = new InformingBuilder.Callback() {

                    @Override
                    public void onDismiss(Object arg) {

                    }

                    @Override
                    public void onShow(Object arg) {

                    }

                    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                    @Override
                    public void onConfirm(Object arg) {
                        // Request code 2 must match the check in onRequestPermissionsResult, which
                        // continues to initSession or shows the settings dialog.
                        ActivityCompat.requestPermissions(UISplash.this.mActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE}, 2);
                    }

                    @Override
                    public void onCancelClick(Object arg) {

                    }

                    @Override
                    public void onButtonClick(View view, Object arg) {

                    }
                };
                new InformingBuilder(this).setType(3)
                        .setSpannedContent(sbd).setConfirmText("知道了")
                        .setCancelable(false).setCallback(callback).create().show();
            } else {
                initSession();

            }
        } else {
            initSession();
        }
    }

    /**
     * Reads the "user" preferences; only when "auto" is true are the saved values used, and an
     * encryption failure is just printed, leaving encryptedUsername as it was (null on a fresh
     * activity). Always ends by starting fetchSplashData.
     */
    public void loadLoginInfo() {
        SharedPreferences loginInfo = getSharedPreferences("user", MODE_PRIVATE);

        if (loginInfo.getBoolean("auto", false)) {

            try {
                if (!TextUtils.isEmpty(loginInfo.getString("username", ""))) {
                    encryptedUsername = CryptoUtil.encrypt(loginInfo.getString("username", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginToken = loginInfo.getString("LoginToken", "");
            openId = loginInfo.getString("openId", "");
            channel = loginInfo.getString("channel", "");
            deviceId = TokenStore.getTokenId(this);
        } else {
            encryptedUsername = "";
            loginToken = "";
            openId = "";
            channel = "";
            deviceId = "";
        }

        fetchSplashData();
    }

    /**
     * The Message starts with what 0; it becomes 1 when no response arrives and 2 when a start ad
     * is loaded, and it is sent to handler after the try block whether or not an exception
     * occurred.
     */
    public void fetchSplashData() {
        // 这里进行一些登录获取信息的操作
        // 首先是登录

        new Thread() {
            @Override
            public void run() {
                super.run();
                Message message = new Message();
                try {
                    // 开始背后的异步任务
                    // 现在请求登录
                    ApiRequest response = ApiClient2.launchApp(encryptedUsername, loginToken, openId, channel, deviceId, Session.getInstance().getAdChannelName());
                    // 好的，现在我们获得了返回的数据

                    if (response != null) {
                        // Head code 2001 clears the saved login through logout; any code other
                        // than 2001 or "1" stores nothing, but the ad step and the final message
                        // still run.
                        if ("2001".equals(response.getHead().getCode())) {
                            logout();
                        } else if (response.getHead().getCode().equals("1")) {
                            JSONObject config = response.getBody();
                            // 依次处理内容
                            // 首先是token_id的处理
                            Session.getInstance().setTokenId(response.getHead().getTokenId());
                            if (response.getHead().getTokenId() != null
                                    && !response.getHead().getTokenId().equals("")) {
                                TokenStore.saveTokenId(response.getHead().getTokenId(),
                                        UISplash.this);
                                // 设置推送的token：
                                if (!response.getHead().getDeviceToken().equals("")) {
                                    // Registers the push registration id that initSession read
                                    // before starting this thread.
                                    ApiClient2.setPushDevice(pushToken, 0);
                                    Session.getInstance().getAdTracker().reportRegister(response.getHead().getDeviceToken());
                                }
                            }
                            if (response.getHead().getUserKey() != null
                                    && !response.getHead().getUserKey().equals("")) {
                                Session.getInstance().setUserKey(response.getHead().getUserKey());
                            }
                            Session.getInstance().setUnionOpenId(openId);

                            // 处理版本信息
                            if (config.optJSONObject("AppVer") != null) {
                                JSONObject versionInfoObj = config
                                        .optJSONObject("AppVer");
                                AppState appState = new AppState();

                                // 开始获取版本更新内容
                                appState.setUrl(versionInfoObj.optString("Url"));
                                appState.setVersion(versionInfoObj
                                        .optString("Version"));
                                appState.setInfo(versionInfoObj.optString("Info"));
                                // A value of "0" or the number 0 turns forced update off, and so
                                // does a missing key.
                                appState.setForceUpdate(!"0".equals(versionInfoObj.optString(
                                        "ForceUpdate", "0")));
                                appState.setTitle(versionInfoObj.optString("Title"));
                                appState.setUpdatedPercentage(versionInfoObj
                                        .optString("UpdatedPercentage"));
                                Session.getInstance().setAppState(appState);
                            }
                            // Sound is on only for the exact string "1"; a missing key, "0" or
                            // "true" turns it off.
                            if (config.optString("IsHasSound") != null && TextUtils.equals("1", config.optString("IsHasSound"))) {
                                CartSoundPlayer.enabled = true;
                            } else {
                                CartSoundPlayer.enabled = false;
                            }
                            // "&sign=" is appended to the server address, so a Server value of
                            // api?k=v is stored as api?k=v&sign=; an empty or missing value falls
                            // back to ApiUrls.APP_API_URL.
                            if (!config.optString("Server").equals("")) {
                                String appApiUrl = config
                                        .optString("Server") + "&sign=";
                                Session.getInstance().setApiUrl(appApiUrl);
                            } else {
                                // 保持默认模式
                                Session.getInstance().setApiUrl(ApiUrls.APP_API_URL);
                            }
                            // 处理接口url
                            if (!config.optString("UserActionUrl").equals("")) {
                                String userActionUrl = config.optString("UserActionUrl");
                                Session.getInstance().setReferrer(userActionUrl);
                            }
                            // 处理行为上传的时间间隔
                            int userActionInterval = config.optInt("UserActionUploadInterval");
                            if (userActionInterval > 0) {
                                Session.getInstance().setLogIntervalSeconds(userActionInterval);
                            }

                            // 处理行为上传的条数
                            int userActionRecordNum = config.optInt("UserActionMaxRecords");
                            if (userActionRecordNum > 0) {
                                Session.getInstance().setLogBatchSize(userActionRecordNum);
                            }

                            // what 0 marks a successful launch; the launch event is then sent both
                            // to the log tracker and to the analytics agent.
                            message.what = 0;

                            EPlus analyseData = EPlusTracker.createAppLaunchEvent().setYgm_action_type("0");
                            EPlusTracker.sendLog(analyseData);
                            EPlusTracker.trackUmeng(analyseData);
                        }
                    } else {

                        message.what = 1;// 网络已断开
                        message.obj = "您的网络已断开";
                    }

                    // 现在处理广告相关的部分
                    // 我们设置一个timeoutTask
                    Runnable timeoutTask = new Runnable() {
                        @Override
                        public void run() {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    if (adLoaded) {
                                        return;
                                    }
                                    TimeLogger.logMessage("启动页广告下载超时 ");

                                    handler.sendMessage(message);
                                }
                            }, 3000);
                        }
                    };
                    TimeLogger.logMessage("启动页继续执行");
                    // The ad request runs after every launch outcome, including a null response or
                    // code 2001; the image is loaded synchronously on this thread before the ad is
                    // placed in Session for the ad screen to show.
                    EHomeItem startad = ApiClient2.getStartScreenAd();
                    if (startad != null) {
                        Drawable dw = ApiClient2.loadImageDrawable(
                                startad.getPictureUrl()
                                , UISplash.this.mActivity);
                        TimeLogger.logElapsed("after got the drawable");
                        startad.setDrawable(dw);
                        Session.getInstance().setStartAd(startad);
                        // 给标记，启动启动页那边的广告部分
                        message.what = 2;
                        // adLoaded is static, so it stays true for later instances of this
                        // activity in the same process.
                        adLoaded = true;
                        handler.removeCallbacks(timeoutTask);
                        TimeLogger.logMessage("启动页广告下载成功");
                    }

                } catch (Exception e) {
                    // Any exception falls back to a generic network error text when its message is
                    // null or empty; the message is still sent afterward with whatever what value
                    // had been set before the failure.
                    String errMsg = (e.getMessage() == null
                            || e.getMessage().equals("")) ? "网络异常，请重试"
                            : e.getMessage();
                    showShortText(errMsg);
                }
                // 处理完了之后在handler中执行
                handler.sendMessage(message);
            }
        }.start();
    }

    // 当要带自动登录的跳到主页面去
    public void gotoMain() {
        // Writing the skip flag marks the install as having passed the splash, and the saved
        // versionCode is what the next onCreate compares against to detect a downgrade.
        ConfigPrefs.putString(this, "CONFIG_SKIP_VERSION_FLUSH",
                Session.getInstance().getSkipVersionFlag());
        //  记录上一次启动的versionCode
        ConfigPrefs.putString(this, "CONFIG_VERSION_CODE", String.valueOf(packageInfo.versionCode));

        TimeLogger.logElapsed("go main");
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack so Back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back during the splash ends the whole process instead of closing only this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                System.exit(0);
                return true;
            } catch (Exception e) {
                if (Session.getInstance().isDebug()) {
                    Log.e("ERROR", "UISplash_onKeyDown(keyCode, event) ", e);
                }
                System.exit(0);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 闪屏界面是否已经获取到首屏广告数据的标记。
     * 若已获取成功，广告保存在Session中。
     */
    static boolean adLoaded = false;

    /**
     * Only a denied READ_PHONE_STATE blocks launch; denied location, camera or storage still reach
     * initSession. super is called only when no blocking dialog was shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {

            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED && Manifest.permission.READ_PHONE_STATE.equals(permissions[i])) {

                    // 只有拒绝了电话权限才弹出提示
                    new InformingBuilder(this).setType(3)
                            .setContent("未取得您的使用权限，示例商城无法开启。请在应用权限设置中打开权限," + "并重启")
                            .setConfirmText("去开启").setCancelable(false)
                            .setCallback(new InformingBuilder.Callback() {

                                @Override
                                public void onConfirm(Object arg) {
                                    // Opens the system app-details page for this package and then
                                    // kills this process, so the user must start the app again
                                    // after granting access.
                                    Intent intent = new Intent();
                                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", getPackageName(), null);
                                    intent.setData(uri);
                                    startActivity(intent);
                                    // 程序直接退出
                                    android.os.Process.killProcess(android.os.Process.myPid());
                                    System.exit(0);
                                }

                                @Override
                                public void onDismiss(Object arg) {

                                }

                                @Override
                                public void onShow(Object arg) {

                                }

                                @Override
                                public void onCancelClick(Object arg) {

                                }

                                @Override
                                public void onButtonClick(View view, Object arg) {

                                }
                            }).create().show();
                    return;
                }
            }
            initSession();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * 初始化session
     */
    private void initSession() {
        // The device id is read only on Android 6.0 and later with phone-state access granted; a
        // SecurityException is printed and the id stays unset.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if ((ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE)) == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    Session.getInstance().setDeviceId(tm.getDeviceId());
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        // 版本名
        Session.getInstance().setAppVersion(packageInfo.versionName);
        // 获取友盟推送的注册ID
        pushToken = PushAgent.getInstance(this).getRegistrationId();
        // pushToken must be read before this call, because loadLoginInfo starts the worker thread
        // that registers it.
        loadLoginInfo();
        Session.getInstance().getAdTracker().initSdk(this);

        // 检查启动的Intent是否带了数据
        launchUri = getIntent().getData();
        Session.getInstance().getAdTracker().handleDeepLink(this);
        // The launch Uri is stored in Session only when the starting Intent carries data.
        if(launchUri != null) {
            Session.getInstance().setLaunchUri(launchUri);
        }
    }

    private Uri launchUri;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops messages already queued on handler, so a launch result queued before destruction
        // does not reach gotoMain.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Clears the bound phone, every auto-login field in "user" preferences, the stored token, the
     * Session token and open id, and the cache file, then logs a Logout event; here it runs on
     * fetchSplashData's worker thread.
     */
    public void logout() {

        PrefsHelper.saveBindPhone(mActivity, "");

        SharedPreferences.Editor editor = mActivity.getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        editor.putBoolean("auto", false);
        editor.putString("userId", "");
        editor.putString("openId", "");
        editor.putString("channel", "");
        editor.putString("username", "");
        editor.putString("pwd", "");
        editor.putString("DisplayName", "");
        editor.putString("LoginToken", "");
        editor.commit();

        TokenStore.clearToken(mActivity);

        // 清除token缓存
        Session.getInstance().setTokenId("");
        Session.getInstance().setUnionOpenId(null);

        CacheFileUtils.deleteCacheFile();

        MobclickAgent.onEvent(mActivity, "Logout");
    }
}
