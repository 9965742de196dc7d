/*
 * Runs the account settings screen, wiring each row's click to a handler in onClick and adapting
 * the rows to whether a user is logged in and has a bound phone. The bound phone is read from
 * preferences in onCreate, on every resume and again before phone-related actions, and
 * updateAccountViews renders it. Background work is split by task name in onAsyncTaskInBackground,
 * and onAsyncTaskEnd shows the developer-options row when the fetched settings allow it. Logout
 * starts the push-device request, then wipes stored account state, broadcasts an activity change
 * and returns to the main screen.
 */
package com.norterix.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.norterix.EPlus.EPlusTracker;
import com.norterix.app.activity.MainActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.app.unionphone.UnionPhoneDialog;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.ApiUrls;
import com.norterix.entity.ConfigPrefs;
import com.norterix.entity.Session;
import com.norterix.entity.model.EDeveloperSetting;
import com.norterix.net.ApiClient2;
import com.norterix.update.UpdateManager;
import com.norterix.utils.CacheFileUtils;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.PrefsHelper;
import com.norterix.utils.TokenStore;

import java.text.DecimalFormat;

public class UIAccount_More extends BaseUI implements View.OnClickListener {
    private TextView titleText;

    private ImageView backButton;

    private ImageView settingButton;

    private TextView versionText;

    private TextView sendToText;

    private View logoutButton;

    private View callView;

    private View clearCacheView;

    private View sendToView;

    private View versionView;

    private View aboutUsView;

    private View deliveryInfoView;

    private View refundInfoView;

    private View businessQualificationView;

    private View bindPhoneView;

    private TextView bindPhoneText;

    private TextView bindPhoneAlertText;

    private TextView cacheSizeText;

    private View modifyPwdView;

    private View bindPhoneLine;

    private View modifyPwdLine;

    private EDeveloperSetting developerSetting;

    private LinearLayout developerOptionsLayout;

    private String registrationId;

    private String phone;

    private LinearLayout modifyPayPwdLayout;

    @Override
    public void finish() {
        super.finish();
        // The exit animation is set right after super.finish so this screen slides out to the
        // right, both for the back button and at the end of logout.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so a phone bound or changed elsewhere shows up here
        // and the developer settings are requested again.
        refreshAccount();
    }

    /**
     * Re-reads the bound phone, redraws the account rows with it, then calls executeAsyncTask with
     * no task name.
     */
    private void refreshAccount() {
        phone = PrefsHelper.getBindPhone(getApplicationContext());
        updateAccountViews();
        executeAsyncTask();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The enter transition is set before super.onCreate, pairing a right slide-in for this
        // screen with base_slide_remain for the screen underneath.
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        // phone must be set before initViews, because initViews ends by calling
        // updateAccountViews, which masks it.
        phone = PrefsHelper.getBindPhone(getApplicationContext());
        initViews();
    }

    /**
     * Looks up every row, sets fixed texts and click listeners, then draws the login-dependent
     * rows and the cache size. onClick dispatches on the clicked view id, so each row registered
     * here needs a matching case there.
     */
    private void initViews() {
        developerOptionsLayout = (LinearLayout) findViewById(R.id.developer_options);

        logoutButton = findViewById(R.id.btnLogout_account);
        callView = findViewById(R.id.account_more_call);
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        versionText = (TextView) findViewById(R.id.tv_account_more_version);
        sendToText = (TextView) findViewById(R.id.tv_account_more_send_to);
        clearCacheView = findViewById(R.id.account_more_personal_clear_cache);
        cacheSizeText = (TextView) findViewById(R.id.tv_account_more_cache_size);
        sendToView = findViewById(R.id.account_more_personal_sendto);
        bindPhoneView = findViewById(R.id.account_more_personal_bind_phone);
        bindPhoneLine = findViewById(R.id.v_line_bind_phone);
        modifyPwdView = findViewById(R.id.account_more_personal_modify_pwd);
        modifyPwdLine = findViewById(R.id.v_line_modify_pwd);
        businessQualificationView = findViewById(R.id.account_more_business_qualification);
        bindPhoneText = (TextView) findViewById(R.id.tv_account_more_bind_phone);
        bindPhoneAlertText = (TextView) findViewById(R.id.tv_account_more_bind_phone_alert);
        versionView = findViewById(R.id.account_more_version);
        versionView.setOnClickListener(this);
        aboutUsView = findViewById(R.id.account_more_about_us);
        deliveryInfoView = findViewById(R.id.account_more_about_delivery_info);
        refundInfoView = findViewById(R.id.account_more_about_refund_info);
        modifyPayPwdLayout = (LinearLayout) findViewById(R.id.account_more_personal_modify_paypwd);
        // The pay-password row has its own listener: with a bound phone it goes straight to phone
        // verification, otherwise a confirm dialog asks the user to bind one first.
        modifyPayPwdLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read fresh from preferences because the phone may have been bound since this
                // screen was created.
                phone = PrefsHelper.getBindPhone(getApplicationContext());
                if (!TextUtils.isEmpty(phone)) {
                    Redirect(UIPhoneVerification.class);
                } else {
                    DialogUtils.showConfirmDialogCancelable(mActivity, "提示", "设置支付密码前,请先绑定手机号", "绑定手机号",
                            null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without a union open id the user binds through
                                    // UnionPhoneDialog; with one, the account-completion screen
                                    // opens with INTENT_TYPE 1.
                                    if (TextUtils.isEmpty(Session.getInstance().getUnionOpenId())) {
                                        new UnionPhoneDialog(UIAccount_More.this).show();
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putInt("INTENT_TYPE", 1);
                                        Redirect(UICompleteAccountInfo.class, bundle);
                                    }
                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                }
                            });
                }
            }
        });

        // The delivery city comes from preferences here and is read again in onActivityResult
        // after the site picker returns.
        sendToText.setText(PrefsHelper.getCity(getApplicationContext()));
        titleText.setText("设置");
        versionText.setText(Session.getInstance().getAppVersion());
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        clearCacheView.setOnClickListener(this);
        sendToView.setOnClickListener(this);


        versionView.setOnClickListener(this);
        aboutUsView.setOnClickListener(this);
        deliveryInfoView.setOnClickListener(this);
        refundInfoView.setOnClickListener(this);
        callView.setOnClickListener(this);
        businessQualificationView.setOnClickListener(this);

        // The developer-options row gets its listener now, but its visibility is only set later,
        // in onAsyncTaskEnd.
        developerOptionsLayout.setOnClickListener(this);
        findViewById(R.id.account_more_user_agreement).setOnClickListener(this);
        findViewById(R.id.account_more_privacy_policy).setOnClickListener(this);
        updateAccountViews();
        // Captured once at creation. The Logout task later sends this value, even after logout
        // has cleared the session.
        registrationId = PushAgent.getInstance(this).getRegistrationId();

        // Computed once at creation; after a cache clear the label is blanked rather than
        // recalculated.
        cacheSizeText.setText(getCacheSize());
    }

    /**
     * Trims the Fresco main disk cache to its minimum first, so the figure reported is the size
     * left after trimming, in megabytes with two decimals.
     */
    private String getCacheSize() {
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();

        // cache size in megabytes
        String disk = new DecimalFormat("0.00").format((float) Fresco.getImagePipelineFactory().getMainFileCache().getSize() / 1024 / 1024);
        // Bytes are divided by 1024 twice, so 5,242,880 bytes become "5.00" and the label reads
        // "5.00M".
        return disk + "M";
    }

    /**
     * Logged in, the logout, password and bind-phone rows get click listeners; logged out, those
     * rows, their divider lines and the pay-password row are hidden, and logout becomes INVISIBLE.
     * Only the bound-phone branch sets the bind row VISIBLE.
     */
    private void updateAccountViews() {
        if (Session.getInstance().isLogin()) {
            logoutButton.setOnClickListener(this);

            modifyPwdView.setOnClickListener(this);

            if (!TextUtils.isEmpty(phone)) {
                bindPhoneView.setOnClickListener(this);
                // Keeps the first three and last four characters: "13812345678" becomes
                // "138****5678". The min and max keep short values from throwing, so "12" becomes
                // "12****12".
                bindPhoneText.setText(phone.substring(0, Math.min(phone.length(), 3)) + "****"
                        + phone.substring(Math.max(0, phone.length() - 4)));
                bindPhoneAlertText.setText("更改手机号码");
                bindPhoneView.setVisibility(View.VISIBLE);
            } else {
                bindPhoneView.setOnClickListener(this);
                // With no phone, the hint follows the union open id, as the bind-phone click does:
                // without one the row asks to bind a phone, with one it asks to complete the
                // account info.
                if (TextUtils.isEmpty(Session.getInstance().getUnionOpenId())) {
                    bindPhoneAlertText.setText("绑定手机号码");
                } else {
                    bindPhoneAlertText.setText("完善账户信息");
                }
            }
        } else {
            modifyPwdView.setVisibility(View.GONE);
            modifyPwdLine.setVisibility(View.GONE);
            bindPhoneView.setVisibility(View.GONE);
            bindPhoneLine.setVisibility(View.GONE);
            modifyPayPwdLayout.setVisibility(View.GONE);
            logoutButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10, used by the site-picker launch in onClick, is handled; the city is
        // read again from preferences rather than from the returned intent.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10:
                    sendToText.setText(PrefsHelper.getCity(getApplicationContext()));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Set once the user confirms a cache clear; while true, further taps on the clear-cache row do
     * nothing for the life of this screen.
     */
    boolean cacheCleared = false;

    public void onClick(View v) {
        // Each case matches a view id registered in initViews or updateAccountViews; ids without a
        // case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.imgview_back:
                finish();
                break;
            case R.id.btnLogout_account:
                // The tracking event is sent when the logout row is tapped, before the user
                // confirms or cancels.
                EPlusTracker.trackAndSend(EPlusTracker.createSettleEvent("ygm.logout").setYgm_action_type("1"));
                DialogFactory.getInstance().showDialog(this, getString(R.string.dialog_tips),
                        getString(R.string.dialog_exit_user), "登出", null, new View.OnClickListener() {
                            public void onClick(View v) {
                                // The device request is started before logout clears the stored
                                // account state and finishes this screen.
                                executeAsyncTask("Logout");
                                logout();
                            }
                        }, new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        });
                break;
            case R.id.account_more_call:
                DialogFactory.getInstance().showDialog(this, getString(R.string.dialog_tips),
                        getString(R.string.dialog_tip_phone), "拨打", null, new View.OnClickListener() {
                            public void onClick(View v) {
                                DialogFactory.getInstance().dismissAlert();
                                try {
                                    // ACTION_DIAL only opens the dialer with the number filled in
                                    // and places no call; a failure to start it, for example with
                                    // no dialer installed, is caught and ignored.
                                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000001"));
                                    startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        }, new View.OnClickListener() {
                            public void onClick(View v) {
                            }
                        });
                break;
            case R.id.account_more_personal_clear_cache:
                if (!cacheCleared) {
                    new InformingBuilder(mActivity)
                            .setType(2)
                            .setConfirmText("确定")
                            .setCancelText("取消")
                            .setContent("清除缓存会导致缓存的图片内容删除，是否确定?")
                            .setCallback(new InformingBuilder.Callback() {
                                @Override
                                public void onDismiss(Object data) {

                                }

                                @Override
                                public void onButtonClick(View button, Object data) {

                                }

                                @Override
                                public void onCancelClick(Object data) {
                                }

                                @Override
                                public void onConfirm(Object data) {
                                    // Marks the cache cleared first; memory and disk caches are
                                    // then emptied and the size label is blanked instead of
                                    // recomputed.
                                    cacheCleared = true;
                                    ImagePipeline imagePipeline = Fresco.getImagePipeline();
                                    imagePipeline.clearMemoryCaches();
                                    imagePipeline.clearDiskCaches();
                                    imagePipeline.clearCaches();
                                    cacheSizeText.setText("");
                                    showLongText("缓存已清除");
                                }

                                @Override
                                public void onShow(Object data) {

                                }
                            })
                            .create().show();
                }
                break;
            case R.id.account_more_personal_bind_phone:
                // Read again so the choice reflects a phone bound since the last refresh: a bound
                // phone leads to the change-number flow, otherwise the route depends on the union
                // open id.
                phone = PrefsHelper.getBindPhone(getApplicationContext());
                if (!TextUtils.isEmpty(phone)) {
                    Redirect(UIChangeTelephone1.class);
                } else {
                    if (TextUtils.isEmpty(Session.getInstance().getUnionOpenId())) {
                        UnionPhoneDialog unionPhoneDialog = new UnionPhoneDialog(UIAccount_More.this);
                        // After the bind dialog closes, refreshAccount redraws the row so a newly
                        // bound phone appears masked.
                        unionPhoneDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override public void onDismiss(DialogInterface dialog) {
                                refreshAccount();
                            }
                        });
                        unionPhoneDialog.show();
                    } else {
                        Redirect(UICompleteAccountInfo.class);
                    }
                }
                break;
            case R.id.account_more_personal_sendto:
                Intent intent = new Intent();
                intent.setClass(this, UISelectSites.class);
                intent.putExtra("city", PrefsHelper.getCity(getApplicationContext()));
                // Request code 10 ties this launch to the case handled in onActivityResult.
                startActivityForResult(intent, 10);
                break;
            case R.id.account_more_version:
                checkVersion();
                break;
            case R.id.account_more_about_us:
                X5WebViewActivity.open(mActivity, "http://mapp.shop.example/AppAbout/MobAppAbout.html");
                break;
            case R.id.account_more_about_delivery_info:
                X5WebViewActivity.open(mActivity, "http://mapp.shop.example/AppAbout/DeliveryNotes.html");
                break;
            case R.id.account_more_about_refund_info:
                X5WebViewActivity.open(mActivity, "http://mapp.shop.example/AppAbout/ReturnPolicy.html");
                break;
            case R.id.account_more_user_agreement:
                X5WebViewActivity.open(mActivity, ApiUrls.REGISTRATION_AGREEMENT_URL);
                break;
            case R.id.account_more_privacy_policy:
                X5WebViewActivity.open(mActivity, ApiUrls.PRIVACY_CLAUSE_URL);
                break;
            case R.id.account_more_business_qualification:
                X5WebViewActivity.open(mActivity, "https://front.shop.example/h5/CommonAbout/aptitude.html", "营业资质");
                break;
            case R.id.developer_options:
                Intent result = new Intent(this, UIDeveloperOptions.class);
                // developerSetting is whatever onAsyncTaskEnd last stored, or null if no settings
                // result has arrived yet.
                result.putExtra("developer", developerSetting);
                startActivity(result);
                break;
            case R.id.account_more_personal_modify_pwd:
                // Accounts with a union open id may change the password only once account
                // completion is recorded, otherwise an alert is shown; accounts without one go
                // straight to the edit screen.
                if (!TextUtils.isEmpty(Session.getInstance().getUnionOpenId())) {
                    if (PrefsHelper.isAccountCompletion(getApplicationContext())) {
                        intent = new Intent();
                        intent.setClass(this, UIEditPwd.class);
                        startActivity(intent);
                    } else {
                        DialogFactory.getInstance()
                                .showAlertWithListener(this, getString(R.string.dialog_tips),
                                        getString(R.string.dialog_tip_unionedit), (View.OnClickListener) null);
                    }
                } else {
                    intent = new Intent();
                    intent.setClass(this, UIEditPwd.class);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    private void checkVersion() {
        // A new UpdateManager checks for an update each time the version row is tapped.
        new UpdateManager(this).checkUpdate();
    }

    public void onAsyncTaskStart(String apiFuncName, Object[] params) {
        super.onAsyncTaskStart(apiFuncName, params);

    }

    /**
     * The task name selects the request: "Logout" passes the registration id captured in initViews
     * to setPushDevice with 1; any other name requests the developer settings.
     */
    public Object onAsyncTaskInBackground(String taskName, Object[] params) {
        if (taskName.equals("Logout")) {
            return ApiClient2.setPushDevice(registrationId, 1);
        } else {
            return ApiClient2.getDeveloperSetting();
        }
    }

    public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
        // Logout results are ignored; any other non-null result is treated as developer settings.
        if (result != null && !apiFuncName.equals("Logout")) {
            try {
                developerSetting = (EDeveloperSetting) result;
                // Only the flag value "1" shows the developer-options row and any other value
                // hides it; a failed cast or a null flag is caught and leaves the row as it was.
                if (developerSetting.getCanOpenDeveloperSetting().equals("1")) {
                    developerOptionsLayout.setVisibility(View.VISIBLE);
                } else {
                    developerOptionsLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Clears local state in order: IM preferences, the chat logout, bound phone, saved login
     * fields, token and session, cache files and the skip flag, then broadcasts and leaves. The
     * chat logout callbacks are all empty, so its result is not acted on.
     */
    public void logout() {
        MainActivity.clearIndicators(mActivity);
        SharedPreferences preferences2 = getSharedPreferences("im_info", MODE_PRIVATE);
        preferences2.edit().clear().commit();
        // 环信退出登录
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onError(int arg0, String arg1) {

            }

            @Override
            public void onProgress(int arg0, String arg1) {

            }

            @Override
            public void onSuccess() {

            }
        });
        PrefsHelper.saveBindPhone(getApplicationContext(), "");
        SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
        SharedPreferences.Editor edit = settings.edit();
        // Auto-login is switched off and each stored field is overwritten with an empty string, so
        // the keys stay present with blank values.
        edit.putBoolean("auto", false);
        edit.putString("userId", "");
        edit.putString("openId", "");
        edit.putString("channel", "");
        edit.putString("username", "");
        edit.putString("pwd", "");
        edit.putString("DisplayName", "");
        edit.putString("LoginToken", "");
        edit.commit();
        TokenStore.clearToken(this);
        // The in-memory session token is blanked and the union open id set to null, the value that
        // updateAccountViews and the bind-phone flows test.
        Session.getInstance().setTokenId("");
        Session.getInstance().setUnionOpenId(null);
        // umengs登出

        MobclickAgent.onEvent(this, "Logout");
        CacheFileUtils.deleteCacheFile();
        // 清除未填写账户信息skip标志
        ConfigPrefs.removeString(this, "CONFIG_SKIP_HOME_CANCEL");
        // The broadcast carries ActivityCode 0 and IsFromMain false to change_activity receivers
        // before MainActivity is opened and this screen finished.
        Intent actIntent = new Intent("change_activity");
        Bundle bundle = new Bundle();
        bundle.putInt("ActivityCode", 0);
        // 登出去首页
        bundle.putBoolean("IsFromMain", false);
        actIntent.putExtras(bundle);
        sendBroadcast(actIntent);
        Redirect(MainActivity.class);
        finish();
    }

    @Override
    protected int getLayoutResId() {
        // The layout is set here directly and 0 is returned.
        setContentView(R.layout.account_more);
        return 0;

    }

}
