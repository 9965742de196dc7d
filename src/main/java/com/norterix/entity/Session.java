package com.norterix.entity;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The state of the running app: who is logged in, the delivery city, the device, and what the
 * launch call configured (API address, user-log address and rates). It is created by the
 * Application, SessionApplication, and stands for it towards the rest of the app. (It can't be the
 * Application itself: since API 34 Context has an int getDeviceId(), and ContextWrapper an int
 * getUserId(), which its String getters of those names can't override.)
 */
public class Session {

    private static Session instance;

    private final Application application;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private String urlParams;
    private String referrer;
    private int logBatchSize;
    private int logIntervalSeconds;
    private String serverTime;
    private long serverTimeSetAt;

    private String appVersion;
    private String deviceId = "";
    private String deviceUuid = "";
    private String imei = "";
    private String username = "";
    private String userId = "";
    private String loginToken = "";
    private String cityName = "";
    private String cityCode = "";
    private String clientGuid = "";
    private String districtId = "";
    private String pushClientId = "";
    private String keyword = "";
    private boolean loggedIn;
    private boolean needRefresh;

    private Session(Application application) {
        this.application = application;
    }

    public static Session getInstance() {
        return instance;
    }

    static void init(Application application) {
        instance = new Session(application);
    }

    public Context getApplicationContext() {
        return application;
    }

    public String getString(int resId) {
        return application.getString(resId);
    }

    /** The API address that request signatures are appended to; the configured one until the launch call names another. */
    public String getUrlParams() {
        if (urlParams == null) {
            urlParams = ApiUrls.APP_API_URL;
        }
        return urlParams;
    }

    public void setUrlParams(String urlParams) {
        this.urlParams = urlParams;
    }

    /** The user-log (E+) collection address from the launch call; empty until then. */
    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public int getLogBatchSize() {
        return logBatchSize;
    }

    public void setLogBatchSize(int logBatchSize) {
        this.logBatchSize = logBatchSize;
    }

    public int getLogIntervalSeconds() {
        return logIntervalSeconds;
    }

    public void setLogIntervalSeconds(int logIntervalSeconds) {
        this.logIntervalSeconds = logIntervalSeconds;
    }

    /** Records the server's clock as read at the local time {@code localMillis}. */
    public void setServerTime(String serverTime, long localMillis) {
        this.serverTime = serverTime;
        this.serverTimeSetAt = localMillis;
    }

    /** The server's clock now, from the last time it was recorded; the local clock before that. */
    public String getServerTime() {
        SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT, Locale.CHINA);
        long now = System.currentTimeMillis();
        if (serverTime != null) {
            try {
                now = format.parse(serverTime).getTime() + (now - serverTimeSetAt);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return format.format(new Date(now));
    }

    public String getAppVersion() {
        if (appVersion == null) {
            try {
                appVersion = application.getPackageManager()
                        .getPackageInfo(application.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                appVersion = "";
            }
        }
        return appVersion;
    }

    /** "WIFI" or "MOBILE" while connected, "" without a connection. */
    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getImei() {
        return imei;
    }

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getClientGuid() {
        return clientGuid;
    }

    public String getDistrictId() {
        return districtId;
    }

    public boolean isLogin() {
        return loggedIn;
    }

    /** The push service's id of this device. */
    public String getPushClientId() {
        return pushClientId;
    }

    public void setPushClientId(String pushClientId) {
        this.pushClientId = pushClientId;
    }

    /** The cart's coupon keyword, cleared on log out. */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Whether the category and home pages must reload. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
