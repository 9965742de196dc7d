/*
 * Builds a developer screen that shows user, device and push details, switches the API server
 * among the first three entries of an EDeveloperSetting passed in the launching intent, and tests
 * a QR scanner. onCreate wires the title bar, then the views, then fills them, and the
 * server-switch path keeps the RadioGroup in step with Session's API URL. A scan result comes back
 * through onActivityResult under scanRequestCode and is routed by its text to an APK download, a
 * web view, or a copy-to-clipboard dialog. The tap counter and the location toggle keep their own
 * state in fields between clicks.
 */
package com.norterix.app;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.message.PushAgent;
import com.renteno.util.EncodeUtils;
import com.norterix.EWidget.ExpandableTextView;
import com.norterix.app.activity.PromotionListActivity;
import com.norterix.app.activity.X5WebViewActivity;
import com.norterix.app.base.BaseUI;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.entity.Session;
import com.norterix.entity.model.EDeveloperSetting;
import com.norterix.update.ApkDownloadTask;
import com.yzq.zxinglibrary.android.CaptureActivity;
import com.yzq.zxinglibrary.bean.ZxingConfig;

/**
 * 开发者选项
 */
public class UIDeveloperOptions extends BaseUI implements View.OnClickListener {

    // 用户信息
    private ExpandableTextView userInfoView;
    // 设备信息
    private ExpandableTextView deviceInfoView;
    // 推送信息
    private ExpandableTextView pushInfoView;
    // 定位
    private TextView locationToggle;
    private LinearLayout locationLayout;
    // 环境切换
    private RadioGroup serverGroup;
    // 更多功能
    private Button testButton1;
    private Button testButton2;
    private Button testButton3;

    // 环境切换参数
    private EDeveloperSetting developerSetting;
    // 连续点击 5 次
    private long lastTapTime = 0;
    /**
     * Tap counter for the title easter egg: a fresh sequence starts at 4 and counts down, and it
     * is put back to 5 once the sequence completes.
     */
    private int remainingTaps = 5;
    // 定位 expand or collapse
    private boolean locationExpanded = false;
    // 二维码扫描请求码
    private int scanRequestCode = 0x138;

    /**
     * initViews must run before fillInfo, since fillInfo writes into the text views and
     * refreshServerChoices reads serverGroup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitleBar();
        initViews();
        fillInfo();
    }

    /**
     * 标题栏
     */
    private void initTitleBar() {
        TextView title = (TextView) findViewById(R.id.txt_titmain);
        ImageView back = (ImageView) findViewById(R.id.imgview_back);
        title.setText("开发者选项");
        title.setClickable(true);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap more than 2000 ms after the last counted tap starts a new sequence. Trace
                // for five quick taps: 4, 3, 2, 1, then 0 shows the hidden message. lastTapTime is
                // not updated on that fifth tap, so another tap within 2 s continues from 5 and
                // shows 4.
                if (System.currentTimeMillis() - lastTapTime > 2000) {
                    remainingTaps = 4;
                    showShortText("再按" + remainingTaps + "次试试");
                    lastTapTime = System.currentTimeMillis();
                } else {
                    remainingTaps -= 1;
                    if (remainingTaps == 0) {
                        remainingTaps = 5;
                        showShortText("隐藏功能被发现啦O(∩_∩)O哈哈~然后呢~并没啥用");
                    } else {
                        lastTapTime = System.currentTimeMillis();
                        showShortText("再按" + remainingTaps + "次试试");
                    }
                }
            }
        });
    }

    private void initViews() {
        userInfoView = (ExpandableTextView) findViewById(R.id.developer_user);
        deviceInfoView = (ExpandableTextView) findViewById(R.id.developer_device);
        pushInfoView = (ExpandableTextView) findViewById(R.id.developer_push);

        locationToggle = (TextView) findViewById(R.id.location_tv);
        // locationLayout is assigned a few lines below, which works because this listener only
        // runs on a later click.
        locationToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (locationExpanded) {
                    locationLayout.setVisibility(View.GONE);
                    locationExpanded = false;
                } else {
                    locationLayout.setVisibility(View.VISIBLE);
                    locationExpanded = true;
                }
            }
        });
        locationLayout = (LinearLayout) findViewById(R.id.developer_location);

        serverGroup = (RadioGroup) findViewById(R.id.developer_group);
        findViewById(R.id.developer_btn1).setOnClickListener(this);
        findViewById(R.id.developer_btn2).setOnClickListener(this);
        findViewById(R.id.developer_btn3).setOnClickListener(this);

        testButton1 = (Button) findViewById(R.id.developer_btn_t1);
        testButton2 = (Button) findViewById(R.id.developer_btn_t2);
        testButton3 = (Button) findViewById(R.id.developer_btn_t3);
        testButton1.setOnClickListener(this);
        testButton2.setOnClickListener(this);
        testButton3.setOnClickListener(this);
    }

    private void fillInfo() {
        // May be null, in which case the server choices fall back to the unavailable message.
        developerSetting = (EDeveloperSetting) getIntent().getSerializableExtra("developer");
        // 用户信息
        String info = null;
        // If any call in this block throws, info stays null and the user view is given null text.
        // The password line shows six asterisks only when a non-empty "pwd" is stored, and the
        // phone number is passed through EncodeUtils.decode first.
        try {
            info = "用户信息\n\n" +
                    "UserId : " + Session.getInstance().getUserId() + "\n" +
                    "UserNmae : " + Session.getInstance().getUsername() + "\n" +
                    "PhoneNumber : " + EncodeUtils.decode(getSharedPreferences("user", Context.MODE_PRIVATE).getString("username", "")) + "\n" +
                    "PassWord : " + (TextUtils.isEmpty(getSharedPreferences("user", Context.MODE_PRIVATE).getString("pwd", "")) ? "" : "******") + "\n" +
                    "友盟版本渠道 : " + getMetaDataString(mActivity, "UMENG_CHANNEL") + "\n" +
                    "GrowingIO渠道 : " + getMetaDataString(mActivity, "com.growingio.android.GConfig.Channel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        userInfoView.setText(info);
        // 设备信息
        info = "设备信息\n\n" +
                "DeviceId : " + Session.getInstance().getDeviceId() + "\n" +
                "MobileOSVer : " + Session.getInstance().getDeviceModel() + "\n" +
                "NetworkType : " + Session.getInstance().getNetworkType() + "\n" +
                "IMEI : " + Session.getInstance().getImei();
        deviceInfoView.setText(info);
        // 推送信息
        info = "推送信息\n\n" +
                "DeviceToken : " + PushAgent.getInstance(mActivity).getRegistrationId() + "\n" +
                "Channel : " + PushAgent.getInstance(mActivity).getMessageChannel() + "\n" +
                "推送开关 : " + PushAgent.getInstance(mActivity).isPushCheck();
        pushInfoView.setText(info);
        // 环境切换
        refreshServerChoices();
    }

    /**
     * 获取Application中的属性
     */
    public static String getMetaDataString(Context context, String metaKey) {
        // Returns null for a null context or empty key, and also when the package lookup fails or
        // the manifest has no meta-data. The value comes from the application's manifest meta-data
        // Bundle.
        String metaData = null;
        if (null == context || TextUtils.isEmpty(metaKey)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();
            if (null != packageManager) {
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (null != applicationInfo) {
                    if (null != applicationInfo.metaData) {
                        metaData = applicationInfo.metaData.getString(metaKey);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return metaData;
    }

    /**
     * 当前使用的服务器在列表中的位置，找不到时返回 -1
     */
    private int getCurrentServerIndex() {
        // Checks only indexes 0 to 2 and returns the first whose server URL is a substring of the
        // current API URL. A plain contains test is used because applyServerUrl stores the URL
        // with "&sign=" appended; for example, stored "U&sign=" still contains "U".
        if (developerSetting == null || developerSetting.getSevers().size() < 3) {
            return -1;
        }
        for (int i = 0; i < 3; i++) {
            if (Session.getInstance().getApiUrl().contains(developerSetting.getSevers().get(i).getServerURL())) {
                return i;
            }
        }
        return -1;
    }

    private boolean applyServerUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // An empty URL is rejected so the caller can reset the radio buttons instead of clearing
        // the session URL.
        Session.getInstance().setApiUrl(url + "&sign=");
        return true;
    }

    private void refreshServerChoices() {
        if (developerSetting == null || developerSetting.getSevers() == null || developerSetting.getSevers().size() < 3) {
            showLongText("环境切换暂不可用，请重启App或联系开发");
            return;
        }
        // Index 0 is checked when the current URL matches none of the three servers. The loop
        // assumes serverGroup has at least three RadioButton children in order.
        int index = 0;
        for (int i = 0; i < 3; i++) {
            ((RadioButton) serverGroup.getChildAt(i)).setChecked(false);
            ((RadioButton) serverGroup.getChildAt(i)).setText(developerSetting.getSevers().get(i).getServerName());
        }
        if (getCurrentServerIndex() != -1) {
            index = getCurrentServerIndex();
        }
        ((RadioButton) serverGroup.getChildAt(index)).setChecked(true);
    }

    @Override
    protected int getLayoutResId() {
        // The layout is set here directly, and the 0 returned means no layout id is given back to
        // BaseUI.
        setContentView(R.layout.activity_developer_options);
        return 0;
    }

    @Override
    public void onClick(View v) {
        // The three server buttons map to list indexes 0, 1 and 2, so selectServer never sees any
        // other index.
        switch (v.getId()) {
            case R.id.developer_btn1:
                selectServer(0);
                break;
            case R.id.developer_btn2:
                selectServer(1);
                break;
            case R.id.developer_btn3:
                selectServer(2);
                break;
            case R.id.developer_btn_t1:
                // 测试扫二维码
                openScanner();
                break;
            case R.id.developer_btn_t3:
                // 促销页
                PromotionListActivity.startByPromotion(mActivity, "");
                break;
            default:
                break;
        }
    }

    private void selectServer(int index) {
        // On invalid settings, refreshServerChoices shows the unavailable message. When the URL is
        // empty, it re-checks the radio button that matches the URL still in use.
        if (developerSetting == null || developerSetting.getSevers() == null || developerSetting.getSevers().size() < 3) {
            refreshServerChoices();
            return;
        }
        if (applyServerUrl(developerSetting.getSevers().get(index).getServerURL())) {
            showShortText("已经成功切换到" + developerSetting.getSevers().get(index).getServerName());
        } else {
            refreshServerChoices();
        }
    }

    private void openScanner() {
        Intent intent = new Intent(UIDeveloperOptions.this, CaptureActivity.class);
        /** 二维码参数 */
        ZxingConfig config = new ZxingConfig();
        config.setShowbottomLayout(true); // 底部布局（包括闪光灯和相册）
        config.setPlayBeep(true); // 扫码时声音
        config.setShake(true); // 扫码时震动
        config.setShowAlbum(true); // 相册
        config.setShowFlashLight(true); // 闪光灯
        // The scanner reads its options from the "zxingConfig" extra, and the result comes back in
        // onActivityResult under scanRequestCode.
        intent.putExtra("zxingConfig", config);
        startActivityForResult(intent, scanRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 扫二维码返回
        if (requestCode == scanRequestCode) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    String content = data.getStringExtra("codedContent");
                    if (content.endsWith("apk")) {
                        new ApkDownloadTask(mActivity, content, true).execute();
                    } else {
                        if (content.startsWith("http")) {
                            X5WebViewActivity.open(mActivity, content);
                        } else {
                            // The dialog shows the raw scanned text. Only the confirm button does
                            // anything: it copies the text to the clipboard.
                            new InformingBuilder(mActivity)
                                    .setType(0)
                                    .setTitle("扫描内容不是网页(http开头)")
                                    .setCancelText("关闭")
                                    .setConfirmText("复制")
                                    .setContent(content)
                                    .setCallback(new InformingBuilder.Callback() {
                                        @Override
                                        public void onShow(Object tag) {
                                        }

                                        @Override
                                        public void onConfirm(Object tag) {
                                            // The toast is shown only if the clipboard service was
                                            // obtained.
                                            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                            if (clipboardManager != null) {
                                                clipboardManager.setText(content);
                                                showShortText("内容已经复制到剪切板！");
                                            }
                                        }

                                        @Override
                                        public void onCancelClick(Object tag) {
                                        }

                                        @Override
                                        public void onButtonClick(View v, Object tag) {
                                        }

                                        @Override
                                        public void onDismiss(Object tag) {
                                        }
                                    }).create().show();
                        }
                    }
                }
            }
        }
    }
}
