/*
 * Runs the login screen, which signs a user in with an account and password or through QQ, Weibo
 * or Alipay authorization, then stores the resulting session. Each tap in onClick logs an
 * analytics event and starts one path. Password login and third-party "union" login both run
 * through executeAsyncTask: onAsyncTaskInBackground calls ApiClient2, and onAsyncTaskEnd reads the
 * result code. On code "1" the token and profile go to Session, TokenStore and the "user"
 * preferences, then a "putmsgdevice" task registers the push id, and its end posts 0x100 to
 * messageHandler, which closes the screen with RESULT_OK. Fields such as username, nickname,
 * qqOpenId, loginType and avatarUrl are shared between the UI callbacks and the background step.
 */
package com.norterix.app.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.renteno.crypto.CryptoUtil;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.EWidget.EDeleteEditText;
import com.norterix.app.R;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.entity.model.EPlus;
import com.norterix.entity.model.EUser;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.ApiUtils;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.InputValidator;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.TimeLogger;
import com.norterix.utils.TokenStore;
import com.norterix.utils.WeiboTokenSaver;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its base class supplies executeAsyncTask, showShortText and mActivity, and calls back into the
 * onAsyncTask methods overridden below.
 */
public class UILogin extends BaseUI implements View.OnClickListener {
    private static final String logTag = "";
    private EDeleteEditText usernameEdit;
    private EDeleteEditText passwordEdit;
    private Button loginButton;
    private TextView findPwdText;
    private Button registerButton;
    private ImageView qqButton;
    private ImageView alipayButton;
    private ImageView weiboButton;
    private String username = "";
    private String password = "";
    /**
     * Static so that onActivityResult and the QQ listeners reach the instance created in
     * startQqLogin; it is null until the first QQ tap, which onActivityResult checks before
     * forwarding.
     */
    public static com.tencent.tauth.Tencent tencent;
    private TextView titleText;
    private ImageView backButton;
    private ImageView settingButton;
    public static String qqAppId = "";
    private static String alipayAppId = "";
    private static String alipayTargetId = "";
    private static String alipayPid = "";
    private static String alipayRsaKey = "";
    /**
     * Set to "qq" in fetchQqUserInfo or "weibo" in the Weibo callback, and read after the server
     * replies by reportLoginEvent and the code "64" branch.
     */
    private String loginType = "";
    private com.sina.weibo.sdk.auth.sso.SsoHandler weiboSsoHandler;
    private WeiboAuthListener weiboAuthListener = new WeiboAuthListener();
    /**
     * Registration id read from PushAgent in initData and sent by the "putmsgdevice" task after a
     * successful login.
     */
    private String pushToken = "";
    private boolean autoLogin = true;
    /**
     * Comes from the "WebLogin" extra; when true, a successful login also sets the Session
     * logged-in flag.
     */
    private boolean webLogin;
    private String qqOpenId = "";
    private String nickname = "";
    /**
     * Replaced by a non-empty "projectId" extra, attached as referrer to each analytics event and
     * passed to UIRegister.
     */
    private String projectId = "app";
    private String avatarUrl = "";

    @Override
    protected void onResume() {
        super.onResume();
        // Turns the QQ and Weibo icons back on, which onClick turns off on tap, so they work again
        // after the external auth screen returns. If the launching intent has no data Uri,
        // getData() returns null and the catch swallows the exception, so no toast appears.
        try {
            qqButton.setClickable(true);
            weiboButton.setClickable(true);
            showShortText(getIntent().getData().getQueryParameter("resultCode") + "," + getIntent().getData().getQueryParameter("authCode"));
        } catch (Exception e) {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Because finish itself is overridden, every exit (back key, back arrow, successful login)
        // plays the slide-out animation.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // bindViews must run before initData, because initData writes the saved username into
        // usernameEdit.
        bindViews();
        initData();
        bindWeiboButton();

        // Screen-view event, with action type "0"; the click events below use "1".
        EPlus eplus = EPlusTracker.createLoginEvent("ygm.login.view")
                .setYgm_action_type("0")
                .setYgm_action_referrer(projectId);
        eplus.setReferrer(projectId);
        EPlusTracker.trackAndSend(eplus);
    }

    private void bindViews() {
        loginButton = (Button) findViewById(R.id.login_btnsure);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText(R.string.login_title);
        settingButton.setVisibility(View.GONE);
        settingButton.setImageResource(R.drawable.cart_edit);
        backButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        usernameEdit = (EDeleteEditText) findViewById(R.id.edtUer_login);
        passwordEdit = (EDeleteEditText) findViewById(R.id.edtPwd_login);
        findPwdText = (TextView) findViewById(R.id.login_layfindpwd);
        registerButton = (Button) findViewById(R.id.login_layregx);
        qqButton = (ImageView) findViewById(R.id.login_qq);
        alipayButton = (ImageView) findViewById(R.id.login_zfb);
        findPwdText.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        alipayButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Must run in onCreate, because onResume uses weiboButton without a null check.
     */
    public void bindWeiboButton() {
        weiboButton = (ImageView) findViewById(R.id.login_weibo);
        weiboButton.setOnClickListener(this);
    }

    private void initData() {
        Session.getInstance().getAdTracker().startSdk(this);
        webLogin = getIntent().getBooleanExtra("WebLogin", false);
        String project = getIntent().getStringExtra("projectId");
        if (!TextUtils.isEmpty(project)) {
            projectId = project;
        }
        // This local shadows the username field. saveUser stores the name encrypted, so it is
        // decrypted here; if decryption throws, the field stays empty and only the stack trace is
        // printed.
        String username = getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "");
        if (!username.equals("")) {
            try {
                username = CryptoUtil.decrypt(username);
                usernameEdit.setText(username);
                usernameEdit.setSelection(username.length());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        pushToken = PushAgent.getInstance(this).getRegistrationId();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //登录
            case R.id.login_btnsure:
                EPlus eplus = EPlusTracker.createLoginEvent("ygm.login")
                        .setYgm_action_type("1")
                        .setYgm_action_tag("")
                        .setYgm_action_referrer(projectId);
                eplus.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplus);
                attemptLogin();
                break;
            //忘记密码链接
            case R.id.login_layfindpwd:
                EPlus eplusForgot = EPlusTracker.createLoginEvent("ygm.login.forgotpwd")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(projectId);
                eplusForgot.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplusForgot);
                // The forgot-password link reuses UIRegister, with isRegister set to false.
                Intent intent = new Intent();
                intent.putExtra("isRegister", false);
                intent.setClass(this, UIRegister.class);
                startActivity(intent);
                break;
            //注册
            case R.id.login_layregx:
                EPlus eplusReg = EPlusTracker.createRegisterEvent("ygm.register")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(projectId);
                eplusReg.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplusReg);
                // Started for result 0x78; onActivityResult closes this screen with RESULT_OK when
                // registration reports RESULT_OK.
                intent = new Intent();
                intent.setClass(this, UIRegister.class);
                intent.putExtra("projectid", projectId);
                startActivityForResult(intent, 0x78);
                break;
            // QQ第三方登陆
            case R.id.login_qq:
                // Stays disabled until onResume, or the logout branch in startQqLogin, turns it
                // back on, which blocks repeat taps while the SDK screen is open.
                v.setClickable(false);
                EPlus eplusQQ = EPlusTracker.createLoginEvent("ygm.login")
                        .setYgm_action_type("1")
                        .setYgm_action_tag("QQ")
                        .setYgm_action_referrer(projectId);
                eplusQQ.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplusQQ);
                EPlus eplusQQ0 = EPlusTracker.createLoginEvent("")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(projectId);
                eplusQQ0.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplusQQ0);
                startQqLogin();
                break;
            // 新浪微博第三方登陆
            case R.id.login_weibo:
                v.setClickable(false);
                EPlus eplusWB = EPlusTracker.createLoginEvent("ygm.login")
                        .setYgm_action_type("1")
                        .setYgm_action_tag("")
                        .setYgm_action_referrer(projectId);
                eplusWB.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplusWB);
                EPlus eplusWB0 = EPlusTracker.createLoginEvent("ygm.login.weibo")
                        .setYgm_action_type("1")
                        .setYgm_action_referrer(projectId);
                eplusWB0.setReferrer(projectId);
                EPlusTracker.trackAndSend(eplusWB0);
                startWeiboLogin();
                break;
            // Unlike QQ and Weibo, the Alipay path logs no event and does not disable its icon.
            case R.id.login_zfb:
                startAlipayLogin();
                break;
            case R.id.imgview_back:
                finish();
                break;
        }
    }

    /**
     * The SsoHandler is created once and reused, so the fallback branch of onActivityResult hands
     * the result to the same handler; only the AuthInfo built on the first call is used by it. The
     * outcome arrives in weiboAuthListener.
     */
    private void startWeiboLogin() {
        com.sina.weibo.sdk.auth.AuthInfo mAuthInfo = new com.sina.weibo.sdk.auth.AuthInfo(this, "", "",
                "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                        + "follow_app_official_microblog," + "invitation_write");
        if (weiboSsoHandler == null) {
            weiboSsoHandler = new com.sina.weibo.sdk.auth.sso.SsoHandler(this, mAuthInfo);
        }
        weiboSsoHandler.authorize(weiboAuthListener);
    }

    /**
     * The trimmed texts are copied into fields that onAsyncTaskInBackground reads. The username is
     * checked first, so with both fields empty only the username message appears.
     */
    public void attemptLogin() {
        username = usernameEdit.getText().toString().trim();
        password = passwordEdit.getText().toString().trim();
        if (username != null && !username.equals("")) {
            if (password != null && !password.equals("")) {
                executeAsyncTask("login");
            } else
                showShortText(getString(R.string.login_pwd_not_empty));
        } else
            showShortText(getString(R.string.login_user_not_empty));
    }

    /**
     * A new Tencent instance is created on each tap. If no session is valid, login starts with
     * scope "all" and its result comes back through onActivityResult. If a session is already
     * valid, it is logged out and the icons are enabled instead, and the next tap starts a fresh
     * login.
     */
    public void startQqLogin() {
        tencent = com.tencent.tauth.Tencent.createInstance(qqAppId, mActivity);
        if (!tencent.isSessionValid()) {
            tencent.login(mActivity, "all", qqListener);
            Log.d("SDKQQAgentPref", "FirstLaunch_SDK:" + SystemClock.elapsedRealtime());
        } else {
            tencent.logout(this);
            qqButton.setClickable(true);
            weiboButton.setClickable(true);
        }
    }

    public void startAlipayLogin() {
        // Only starts authorization with the four static values; this method handles no result.
        com.alipay.sdk.auth.APAuthInfo alipayConfig = new com.alipay.sdk.auth.APAuthInfo(alipayPid, alipayAppId, alipayTargetId, alipayRsaKey);
        com.alipay.sdk.auth.AlipaySDK.auth(this, alipayConfig);
    }

    /**
     * Base QQ listener: it casts the response to JSONObject and passes it to the onUserInfo hook.
     * A response that is not a JSONObject shows "QQ Error" and closes the validator dialog.
     */
    class QqLoginListener implements com.tencent.tauth.IUiListener {

        @Override
        public void onComplete(Object response) {
            JSONObject jsonResponse;
            try {
                jsonResponse = (JSONObject) response;
            } catch (Exception e) {
                InputValidator.showMessage(UILogin.this, "QQ Error");
                InputValidator.dismissDialog();
                return;
            }
            onUserInfo(jsonResponse);
        }

        protected void onUserInfo(JSONObject response) {
        }

        @Override
        public void onError(UiError e) {
            InputValidator.showMessage(UILogin.this, "onError: " + e.errorDetail);
            InputValidator.dismissDialog();
        }

        @Override
        public void onCancel() {
            InputValidator.showMessage(UILogin.this, "onCancel: ");
            InputValidator.dismissDialog();
        }
    }

    /**
     * The QQ login listener. Its onCancel and onError only log, so, unlike the base class, they
     * show no message and close no dialog.
     */
    com.tencent.tauth.IUiListener qqListener = new QqLoginListener() {
        @Override
        protected void onUserInfo(JSONObject response) {
            Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:" + SystemClock.elapsedRealtime());
            applyQqToken(response);
        }

        @Override
        public void onCancel() {
            TimeLogger.logMessage(" onCancel");
        }

        @Override
        public void onError(UiError e) {
            TimeLogger.logMessage(" onError" + e.toString());
        }
    };

    /**
     * getString throws JSONException when a key is missing, which the catch absorbs; empty values
     * return silently. The token and open id must be set on tencent before fetchQqUserInfo,
     * because UserInfo is built from tencent.getQQToken().
     */
    private void applyQqToken(JSONObject response) {
        try {
            String accessToken = response.getString("access_token");
            String expires = response.getString("expires_in");
            String openID = response.getString("openid");
            if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expires) || TextUtils.isEmpty(openID)) {
                return;
            }
            tencent.setAccessToken(accessToken, expires);
            tencent.setOpenId(openID);
            DialogFactory.getInstance().showLoading(this, getString(R.string.login_logining));
            fetchQqUserInfo();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Union login runs even when the profile cannot be read. A parse failure resets nickname and
     * avatarUrl to empty, and onError sends an empty nickname with the current avatarUrl. Both
     * paths pass the QQ open id. onCancel starts no task.
     */
    private void fetchQqUserInfo() {
        com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(mActivity, tencent.getQQToken());
        loginType = "qq";
        info.getUserInfo(new com.tencent.tauth.IUiListener() {

            @Override
            public void onComplete(Object response) {
                try {
                    JSONObject json = (JSONObject) response;
                    nickname = json.getString("nickname");
                    avatarUrl = json.getString("figureurl_qq_2");
                } catch (Exception e) {
                    nickname = "";
                    avatarUrl = "";
                    e.printStackTrace();
                }
                executeAsyncTask("union", nickname, tencent.getOpenId(), loginType, avatarUrl);
            }

            @Override
            public void onError(UiError e) {
                executeAsyncTask("union", "", tencent.getOpenId(), loginType, avatarUrl);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * what 0 copies a "nickname" key into the username field. 0x100, posted by finishLogin, sets
     * RESULT_OK, finishes and flags Session to refresh. onDestroy removes pending messages.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 0) {
                JSONObject respons = (JSONObject) msg.obj;
                if (respons.has("nickname")) {
                    try {
                        usernameEdit.setText(respons.getString("nickname"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                if (msg.what == 0x100) {
                    UILogin.this.setResult(RESULT_OK);
                    UILogin.this.finish();
                    Session.getInstance().setNeedRefresh(true);
                }
            }
        };
    };

    /**
     * Only password login opens the loading dialog here; for union login, applyQqToken or the
     * Weibo callback has already shown it.
     */
    @Override
    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        if (apiFuncName.equals("login")) {
            DialogFactory.getInstance().showLoading(this, getString(R.string.login_logining));
        }
        if (apiFuncName.equals("union")) {
        }
    }

    /**
     * Union params are ordered nickname, open id, login type, avatar URL, matching both callers.
     * They are written into fields so the code "64" branch can forward them to
     * UIUnionLoginSetting. An unknown key returns null, which onAsyncTaskEnd reports as a login
     * failure.
     */
    @Override
    public Object onAsyncTaskInBackground(String key, Object[] params) {
        Object result = null;
        if (key.equals("login"))
            result = ApiClient2.login(username, password, Session.getInstance().getAdChannelName());
        else if (key.equals("union")) {
            nickname = params[0].toString();
            qqOpenId = params[1].toString();
            String logintype = params[2].toString();
            avatarUrl = params[3].toString();
            result = ApiClient2.unionLogin(nickname, qqOpenId, logintype, Session.getInstance().getAdChannelName(), avatarUrl);
        } else if (key.equals("putmsgdevice")) {
            result = ApiClient2.setPushDevice(pushToken, 0);
        }
        return result;
    }

    private void finishLogin(EUser user) {
        // The user argument is not read; finishing goes through messageHandler.
        messageHandler.sendEmptyMessage(0x100);
    }

    @Override
    public void onAsyncTaskError(String taskKey, String apiFuncName, Exception e) {
        super.onAsyncTaskError(taskKey, apiFuncName, e);
        // Also closes the loading dialog, which onAsyncTaskStart or the social callbacks opened.
        DialogFactory.getInstance().dismissLoading();
    }

    @Override
    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        // Runs for every task key, including "putmsgdevice". Before the result is inspected, it
        // always clears the "im_info" preferences, marks IM read and logs out of the chat service.
        DialogFactory.getInstance().dismissLoading();
        MainActivity.markImRead(this);
        SharedPreferences pref = getSharedPreferences("im_info", Context.MODE_PRIVATE);
        Editor editor = pref.edit();
        editor.clear();
        editor.commit();

        EMChatManager.getInstance().logout(new EMCallBack() {

            @Override
            public void onSuccess() {

            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onError(int arg0, String arg1) {

            }
        });

        // A null result shows the failure text for any key. For "putmsgdevice" this means
        // finishLogin is not reached and the screen stays open.
        if (result == null)
            showShortText(getString(R.string.login_fail));
        else {
            if (apiFuncName.equals("putmsgdevice")) {
                finishLogin(null);
                return;
            }
            ApiRequest request = (ApiRequest) result;
            // Code "1" is success: the profile is parsed, the token is saved to Session and
            // TokenStore, the user is stored, the event is reported, and then the push id is
            // registered. The screen closes only when that second task ends.
            if (request.getHead().getResultCode().equals("1")) {

                EUser user = ApiUtils.parseUser((request.getBody()));
                Session.getInstance().setTokenId(request.getHead().getToken());
                TokenStore.saveTokenId(request.getHead().getToken(), this);
                saveUser(user);
                reportLoginEvent(loginType);
                if (webLogin) {
                    Session.getInstance().setLoggedIn(true);
                }
                executeAsyncTask("putmsgdevice");
            } else if (request.getHead().getResultCode().equals("512")) {
                // For code "512", the server message is shown in a confirm dialog, and confirming
                // opens the body's ActivateUrl in X5WebViewActivity; optString yields an empty
                // string when the key is absent.
                JSONObject responseBody = request.getBody();
                String url = responseBody.optString("ActivateUrl");
                final String activateUrl = url;
                DialogFactory.getInstance().showConfirm(this, getString(R.string.dialog_tips), request.getHead().getMessage(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                X5WebViewActivity.open(mActivity, activateUrl);
                            }
                        });
            } else {
                if (request.getHead().getResultCode().equals("64")) {

                    // Code "64" hands the union fields to a follow-up setup screen, and this
                    // screen stays open.
                    UIUnionLoginSetting.start(this, nickname, qqOpenId, loginType, avatarUrl);
                    return;
                }
                showShortText(request.getHead().getMessage());
            }
        }
    }

    /**
     * The username is stored encrypted for initData to decrypt. Everything sits in one try, so an
     * exception from a getter or encrypt skips the remaining puts, but commit in finally still
     * writes the ones already made.
     */
    public void saveUser(EUser user) {
        Editor editor = getSharedPreferences("user", Context.MODE_PRIVATE).edit();
        try {
            Session.getInstance().getAdTracker().onLogin(user.getUserId());
            editor.putString("username", CryptoUtil.encrypt(user.getUserName()));
            editor.putString("userId", user.getUserId());
            editor.putString("openId", user.getOpenId());
            editor.putString("channel", user.getRegisterChannel());
            editor.putString("DisplayName", user.getDisplayName());
            editor.putString("DisplayNameForAccountActivity", user.getDisplayName());
            editor.putString("Mobile", user.getMobile());
            PrefsHelper.saveBindPhone(getApplicationContext(), user.getMobile());
            editor.putBoolean("auto", true);
            editor.putString("LoginToken", user.getLoginToken());
            Session.getInstance().setUnionOpenId(user.getOpenId());
            Session.getInstance().setLoginToken(user.getLoginToken());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            editor.commit();
        }
    }

    public void reportLoginEvent(String logintype) {
        // "qq" maps to "QQLogin", "weibo" maps to its own event id, and anything else, including
        // the empty type of password login, maps to "Login".
        String logintype1 = logintype.equals("qq") ? "QQLogin" : logintype.equals("weibo") ? "" : "Login";
        MobclickAgent.onEvent(this, logintype1);
    }

    /**
     * Only a parsed token with a valid session continues. The token is saved, loading is shown,
     * and a worker thread asks UsersAPI for the profile of the token's uid, which
     * WeiboUserInfoListener receives. Exceptions thrown on the calling thread are swallowed.
     */
    private class WeiboAuthListener implements com.sina.weibo.sdk.auth.WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            try {
                if (values.getString("userName") != null) {
                    String name = values.getString("userName");
                }
                loginType = "weibo";
                final com.sina.weibo.sdk.auth.Oauth2AccessToken accessToken = com.sina.weibo.sdk.auth.Oauth2AccessToken.parseAccessToken(values);
                if (accessToken != null && accessToken.isSessionValid()) {
                    WeiboTokenSaver.saveWeiboToken(getApplicationContext(), accessToken);
                    DialogFactory.getInstance().showLoading(UILogin.this, getString(R.string.login_logining));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            com.sina.weibo.sdk.openapi.UsersAPI wbUserInfo = new com.sina.weibo.sdk.openapi.UsersAPI(mActivity, "", accessToken);
                            wbUserInfo.show(Long.valueOf(accessToken.getUid()), new WeiboUserInfoListener());
                        }
                    }).start();
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            showShortText(e.getMessage() + "");
        }

        @Override
        public void onCancel() {
            showShortText(R.string.weibosdk_demo_toast_auth_canceled);
        }
    }

    /**
     * Reads "idstr", "name" and "avatar_large" and starts union login with the same parameter
     * order as the QQ path; invalid JSON only prints the trace.
     */
    public class WeiboUserInfoListener implements com.sina.weibo.sdk.net.RequestListener {

        @Override
        public void onComplete(String jsonString) {
            try {
                JSONObject json = new JSONObject(jsonString);
                String id = json.optString("idstr");
                String name = json.optString("name");
                String url = json.optString("avatar_large");
                executeAsyncTask("union", name, id, loginType, url);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onWeiboException(final WeiboException e) {
            // The loading shown at authorization closes, and the user is told, as for the sign-in.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DialogFactory.getInstance().dismissLoading();
                    showShortText(e.getMessage() + "");
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_CANCELED lets the caller tell a dismissal from the RESULT_OK set on success.
            setResult(RESULT_CANCELED);
            finish();
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops a pending 0x100, so finish and the Session refresh flag do not run after
        // destruction.
        messageHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 11101 with RESULT_OK is forwarded to the Tencent SDK with qqListener, which leads
        // on to applyQqToken. 0x78 is the registration request from onClick. 130 carries a
        // response body and token in extras. Any other code goes to the Weibo SSO handler once one
        // exists. The base class receives every result afterwards.
        if (requestCode == 11101) {
            if (resultCode == Activity.RESULT_OK) {
                if (tencent != null && qqListener != null) {
                    com.tencent.tauth.Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
                    Log.d(logTag, "-->onActivityResult handle logindata");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                showShortText("");
            }
        } else if (requestCode == 0x78) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        } else if (requestCode == 130) {
            if (data != null) {
                loginWithResponse(data.getStringExtra("intent_body"), data.getStringExtra("intent_token"));
            }
        } else {
            if (weiboSsoHandler != null) {
                weiboSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * An empty token returns with nothing changed. Invalid JSON leaves the request body unset, and
     * parsing continues anyway. The rest mirrors the code "1" branch of onAsyncTaskEnd without
     * checking a result code, and ends in "putmsgdevice", whose completion closes the screen.
     */
    private void loginWithResponse(String response, String token) {
        if (TextUtils.isEmpty(token)) {
            return;
        }

        ApiRequest request = new ApiRequest();
        try {
            request.setBody(new JSONObject(response));
        }
        catch (JSONException e) {
            e.printStackTrace();
        }

            EUser user = ApiUtils.parseUser((request.getBody()));
            Session.getInstance().setTokenId(token);
            TokenStore.saveTokenId(token, this);
            saveUser(user);
            reportLoginEvent(loginType);
            if (webLogin) {
                Session.getInstance().setLoggedIn(true);
            }

            executeAsyncTask("putmsgdevice");
    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout directly and returns 0 rather than an id. bindViews looks up its views
        // in this layout, so it must already be set when bindViews runs.
        setContentView(R.layout.extra28_login);
        return 0;
    }
}
