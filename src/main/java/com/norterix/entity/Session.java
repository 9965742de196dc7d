package com.norterix.entity;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import com.norterix.EPlus.UserLogCollector;
import com.norterix.app.tracking.AdTracker;
import com.norterix.entity.model.EHomeItem;
import com.norterix.update.AppState;
import com.norterix.utils.TokenStore;
import com.renteno.crypto.CryptoUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The state of the running app: who is logged in, the delivery city, the device, and what the
 * launch call configured (API address, user-log address and rates). It is created by the
 * Application, SessionApplication, and stands for it towards the rest of the app. (It can't be the
 * Application itself: since API 34 Context has an int getDeviceId(), and ContextWrapper an int
 * getUserId(), which its String getters of those names can't override.)
 *
 * The logged-in user and the delivery city outlive a restart: they are read from the "user" and
 * "Setting" preferences that the login and city screens write, under the same keys.
 */
public class Session {

    private static Session instance;

    private final Application application;

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final String USER_PREFS = "user";
    private static final String CITY_PREFS = "Setting";

    private String apiUrl;
    private String referrer;
    private int logBatchSize;
    private int logIntervalSeconds;
    private String serverTime;
    private long serverTimeSetAt;

    /** Marks kept for the life of the process (e.g. home pop-ups already shown). */
    private static final Map<String, Integer> sessionMap = new HashMap<String, Integer>();

    private final Map<String, Object> attributes = new HashMap<String, Object>();
    private final AdTracker adTracker = new AdTracker();

    private String appVersion;
    private String deviceId = "";
    private String adChannelName = "";
    private String imei = "";
    private String tokenId = "";
    private String unionOpenId = "";
    private String userKey = "";
    private String keyword = "";
    private String returnUrl = "";
    private String reminder = "";
    private String payOrderId = "";
    private String payPaymentName = "";
    private int payAmount;
    private boolean needRefresh;
    private boolean cityChanged;
    private boolean needReload;
    private boolean locationDialogShown;
    private EHomeItem startAd;
    private AppState appState;
    private Uri launchUri;
    private BroadcastReceiver appToBackReceiver;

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

    public Resources getResources() {
        return application.getResources();
    }

    public SharedPreferences getSharedPreferences(String name, int mode) {
        return application.getSharedPreferences(name, mode);
    }

    /** Registers for the app's own broadcasts (not exported, as API 33+ asks). */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            application.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        application.unregisterReceiver(receiver);
    }

    private SharedPreferences userPrefs() {
        return application.getSharedPreferences(USER_PREFS, Context.MODE_PRIVATE);
    }

    private SharedPreferences cityPrefs() {
        return application.getSharedPreferences(CITY_PREFS, Context.MODE_PRIVATE);
    }

    /** A value kept for the life of the process, passed between screens (null when absent). */
    public Object getAttribute(String key) {
        return attributes.get(key);
    }

    public void setAttribute(String key, Object value) {
        attributes.put(key, value);
    }

    public static Map<String, Integer> getSessionMap() {
        return sessionMap;
    }

    /** Forgets the values held for this run (on exit); what is stored in preferences stays. */
    public void clear() {
        attributes.clear();
        startAd = null;
        launchUri = null;
        reminder = "";
        returnUrl = "";
        needReload = false;
    }

    /** The ad-attribution tracker (installs, deep links, logins, orders, payments). */
    public AdTracker getAdTracker() {
        return adTracker;
    }

    /** The API address that request signatures are appended to; the configured one until the launch call names another. */
    public String getApiUrl() {
        if (apiUrl == null) {
            apiUrl = ApiUrls.APP_API_URL;
        }
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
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

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId == null ? "" : deviceId;
    }

    /** The app's ad channel, sent as AppChannel and as the launch call's AdChannelName. */
    public String getAdChannelName() {
        return adChannelName;
    }

    public String getImei() {
        return imei;
    }

    /** "Android,<release>": the OS name and version. */
    public String getOsInfo() {
        return "Android," + Build.VERSION.RELEASE;
    }

    /** Whether the app is a debuggable build (for extra logging). */
    public boolean isDebug() {
        return (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * The version this start belongs to; the start screen stores it, so an empty stored value
     * means a first install.
     */
    public String getSkipVersionFlag() {
        return getAppVersion();
    }

    /** The login name, stored (in CryptoUtil's encoding) by the login and register screens. */
    public String getUsername() {
        String stored = userPrefs().getString("username", "");
        if (stored.equals("")) {
            return "";
        }
        try {
            return CryptoUtil.decrypt(stored);
        } catch (Exception e) {
            return stored;
        }
    }

    public String getUserId() {
        return userPrefs().getString("userId", "");
    }

    public String getLoginToken() {
        return userPrefs().getString("LoginToken", "");
    }

    public void setLoginToken(String loginToken) {
        userPrefs().edit().putString("LoginToken", loginToken == null ? "" : loginToken).commit();
    }

    /** Logged in while the "user" preferences hold the "auto" flag that log-in sets and log-out clears. */
    public boolean isLogin() {
        return userPrefs().getBoolean("auto", false);
    }

    public void setLoggedIn(boolean loggedIn) {
        userPrefs().edit().putBoolean("auto", loggedIn).commit();
    }

    public String getCityName() {
        return cityPrefs().getString("city", "");
    }

    public void setCityName(String cityName) {
        cityPrefs().edit().putString("city", cityName).commit();
    }

    public String getCityCode() {
        return cityPrefs().getString("cityCode", "");
    }

    public void setCityCode(String cityCode) {
        cityPrefs().edit().putString("cityCode", cityCode).commit();
    }

    /** The delivery city's id (head CityId). */
    public String getCityId() {
        return cityPrefs().getString("Cguid", "");
    }

    public void setCityId(String cityId) {
        cityPrefs().edit().putString("Cguid", cityId).commit();
    }

    public String getDistrictId() {
        return cityPrefs().getString("distristId", "");
    }

    public void setDistrictId(String districtId) {
        cityPrefs().edit().putString("distristId", districtId).commit();
    }

    /**
     * The session token (TokenId) that the launch call or log-in returned; until one of them has
     * answered in this run, the one TokenStore kept from the last run; "" when logged out.
     */
    public String getTokenId() {
        if (tokenId.isEmpty()) {
            tokenId = TokenStore.getTokenId(application);
        }
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId == null ? "" : tokenId;
    }

    /** The QQ/Weibo open id of a union log-in; empty for an account log-in. */
    public String getUnionOpenId() {
        return unionOpenId;
    }

    public void setUnionOpenId(String unionOpenId) {
        this.unionOpenId = unionOpenId == null ? "" : unionOpenId;
    }

    /** The launch call's UserKey. */
    public void setUserKey(String userKey) {
        this.userKey = userKey;
    }

    /** The cart's coupon keyword, cleared on log out. */
    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** Whether the category and home pages must reload. */
    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    /** Whether the delivery city changed since the home page last loaded. */
    public boolean isCityChanged() {
        return cityChanged;
    }

    public void setCityChanged(boolean cityChanged) {
        this.cityChanged = cityChanged;
    }

    /** Whether the web tab must reload, to returnUrl when that is set (after a log-in it asked for). */
    public boolean isNeedReload() {
        return needReload;
    }

    public void setNeedReload(boolean needReload) {
        this.needReload = needReload;
    }

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl == null ? "" : returnUrl;
    }

    /** A message for the main screen to show once. */
    public String getReminder() {
        return reminder;
    }

    public void setReminder(String reminder) {
        this.reminder = reminder;
    }

    public boolean isLocationDialogShown() {
        return locationDialogShown;
    }

    public void setLocationDialogShown(boolean locationDialogShown) {
        this.locationDialogShown = locationDialogShown;
    }

    /** The start-screen ad that the start screen loaded, until the ad screen takes it. */
    public EHomeItem getStartAd() {
        return startAd;
    }

    public void setStartAd(EHomeItem startAd) {
        this.startAd = startAd;
    }

    /** The app update that the launch call offered. */
    public AppState getAppState() {
        return appState;
    }

    public void setAppState(AppState appState) {
        this.appState = appState;
    }

    /** The deep link the app was started with, for the main screen to open. */
    public Uri getLaunchUri() {
        return launchUri;
    }

    public void setLaunchUri(Uri launchUri) {
        this.launchUri = launchUri;
    }

    /** The WeChat payment in progress, for the payment callback screen. */
    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public String getPayPaymentName() {
        return payPaymentName;
    }

    public void setPayPaymentName(String payPaymentName) {
        this.payPaymentName = payPaymentName;
    }

    /** In cents. */
    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    /**
     * Registered by each screen while shown: when the user leaves the app (home key, recent apps)
     * it stops the user-log timer that the screens start on resume.
     */
    public BroadcastReceiver getAppToBackReceiver() {
        if (appToBackReceiver == null) {
            appToBackReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String reason = intent.getStringExtra("reason");
                    if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                        UserLogCollector.stopTimer();
                    }
                }
            };
        }
        return appToBackReceiver;
    }

    // Ebox state shared between its screens: the voice-detail address from the box list, whether
    // the box list changed, the commodity picked for a slot and the nickname just saved.
    private String qkVoiceDetailUrl;
    private boolean eboxListChanged;
    private com.norterix.Ebox.entity.EboxCommodityTeamEntity eboxCommodityTeam;
    private com.norterix.Ebox.entity.EboxNickName eboxNickName;

    public String getQkVoiceDetailUrl() {
        return qkVoiceDetailUrl;
    }

    public void setQkVoiceDetailUrl(String qkVoiceDetailUrl) {
        this.qkVoiceDetailUrl = qkVoiceDetailUrl;
    }

    public boolean isEboxListChanged() {
        return eboxListChanged;
    }

    public void setEboxListChanged(boolean eboxListChanged) {
        this.eboxListChanged = eboxListChanged;
    }

    public com.norterix.Ebox.entity.EboxCommodityTeamEntity getEboxCommodityTeam() {
        return eboxCommodityTeam;
    }

    public void setEboxCommodityTeam(com.norterix.Ebox.entity.EboxCommodityTeamEntity eboxCommodityTeam) {
        this.eboxCommodityTeam = eboxCommodityTeam;
    }

    public com.norterix.Ebox.entity.EboxNickName getEboxNickName() {
        return eboxNickName;
    }

    public void setEboxNickName(com.norterix.Ebox.entity.EboxNickName eboxNickName) {
        this.eboxNickName = eboxNickName;
    }
}
