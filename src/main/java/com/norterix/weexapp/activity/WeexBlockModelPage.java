/*
 * Opens a Weex page from a URL. A static start method stores the caller's parameters in a static
 * field and launches the activity. onCreate then renders the URL once with a map holding device
 * and session settings under WeexBlockBaseConf and the caller's parameters under
 * WeexBlockInitParam. The back button, the set button and the hardware back key defer to JS
 * callbacks when these are set; otherwise back closes the page. A reference count keeps the
 * loading dialog in step with nested show and hide calls, and lifecycle events and permission
 * results go to the WXSDKInstance and to a registered callback.
 */
package com.norterix.weexapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXRenderStrategy;
import com.norterix.app.R;
import com.norterix.app.base.BaseUI;
import com.norterix.entity.Session;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.TimeLogger;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class WeexBlockModelPage extends BaseUI
        implements View.OnClickListener, IWXRenderListener {
    private static SimpleDateFormat dateFormat =
            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Shared across launches: start writes it and the next onCreate reads it, so the most recent
     * start call decides the parameters for any page created afterwards.
     */
    private static androidx.collection.ArrayMap<String, String> initParams = null;
    private ImageView backButton;
    private TextView titleView;
    private ImageView setButton;
    private ViewGroup container;
    private View renderedView;
    /**
     * Counts showLoading(true) calls minus showLoading(false) calls. It can go below zero, and any
     * value of 0 or less dismisses the dialog.
     */
    private int loadingRefer = 0;
    private JSCallback backCallback;
    private JSCallback setCallback;
    protected WXSDKInstance instance;
    protected PermissionCallback permissionCallback;
    private androidx.collection.ArrayMap params = new androidx.collection.ArrayMap();
    private String pageUrl = "";
    private String query = "";

    /**
     * initParams is stored before the URL check, so a call with an empty URL still replaces the
     * static parameters but launches nothing. The result comes back under requestCode.
     */
    public static void start(Activity activity, String pageUrl, androidx.collection.ArrayMap<String, String> initParams, int requestCode)
    {
        TimeLogger.logTagged("WeexBlockModelPage", "startByReqURL by:" + pageUrl);
        WeexBlockModelPage.initParams = initParams;
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }

        Intent intent = new Intent(activity, WeexBlockModelPage.class);

        intent.putExtra("pageurl", pageUrl);

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Works like the Activity variant but starts the page without expecting a result.
     */
    public static void start(Context context, String pageUrl,
                             androidx.collection.ArrayMap<String, String> initParams)
    {
        TimeLogger.logTagged("WeexBlockModelPage", "startByReqURL by:" + pageUrl);
        WeexBlockModelPage.initParams = initParams;
        if (TextUtils.isEmpty(pageUrl)) {
            return;
        }

        Intent intent = new Intent(context, WeexBlockModelPage.class);

        intent.putExtra("pageurl", pageUrl);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TimeLogger.logTagged("WeexBlockModelPage", "onCreate start");
        // Sets the entry animation before super.onCreate runs.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        bindViews();

        pageUrl = getIntent().getStringExtra("pageurl");
        // query is the text between the first and second '?'. For example, "page.js?a=1" gives
        // "a=1", and "page.js?a=1?b=2" also gives only "a=1". Without a '?', query stays empty.
        String[] parts = pageUrl.split("\\?");
        if (parts.length > 1) {
            query = parts[1];
        }
        instance = new WXSDKInstance(this);
        instance.registerRenderListener(this);

        params.put("WeexBlockBaseConf", buildBaseConfig());
        if (initParams!=null) {
           // Added only when a caller supplied parameters, so the bundle sees no
           // WeexBlockInitParam key otherwise.
           params.put("WeexBlockInitParam", initParams);
        }

        // Raises the loading count to 1 before rendering; each render callback lowers it again.
        showLoading(true);
        renderPage();
    }

    private void renderPage() {
        if (!TextUtils.isEmpty(pageUrl)) {
            TimeLogger.logWarningTagged("WeexBlockModelPage", "load from netwrok once call by only pageurl");
            // APPEND_ONCE renders the bundle at pageUrl with params as options. The empty check
            // above makes this a no-op when no page was given.
            instance.renderByUrl("YGWeexAPP", pageUrl, params, null, WXRenderStrategy.APPEND_ONCE);
            instance.onActivityCreate();
        }
    }

    private void bindViews() {
        backButton = (ImageView) this.findViewById(R.id.imgview_back);
        titleView = (TextView) this.findViewById(R.id.txt_main);
        setButton = (ImageView) this.findViewById(R.id.imgview_set);
        backButton.setOnClickListener(this);
        setButton.setOnClickListener(this);
        container = (ViewGroup) this.findViewById(R.id.container);
    }

    /**
     * Removes the old root only while it is still attached here, then adds and lays out the new
     * one.
     */
    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        if (renderedView != null && container != null) {
            if (renderedView.getParent() == container) {
                container.removeView(renderedView);
            }
        }
        renderedView = view;
        container.addView(view);
        container.requestLayout();
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        showLoading(false);
        TimeLogger.logTagged("WeexBlockModelPage", "onRenderSuccess stop");
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        showLoading(false);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        // Unlike the other Weex activities, an error here only lowers the loading count and keeps
        // the page open.
        showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (instance != null) {
            instance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (instance != null) {
            instance.onActivityPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (instance != null) {
            instance.onActivityStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance != null) {
            instance.onActivityDestroy();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The callback runs before super and receives only the activity, not the request code or
        // the grant results.
        if (permissionCallback != null) {
            permissionCallback.onRequestPermissionsResult(this);
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected int getLayoutResId() {
        // Sets the layout here and returns 0. bindViews looks up views from activity_wxpage, so
        // this layout must already be set when bindViews runs.
        setContentView(R.layout.activity_wxpage);
        return 0;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a back callback, the key is consumed and the JS side decides what happens; without
        // one, the page finishes. Other keys are not consumed.
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backCallback != null) {
                    backCallback.invoke("");
                    ret = true;
                } else {
                    finish();
                    ret = true;
                }
        }
        return ret;
    }

    // reference-counted loading dialog: shown on the first request, dismissed when the count drops
    public void showLoading(boolean showflg) {
        // Example trace: true gives 1 and shows the dialog; true gives 2 and returns early; false
        // gives 1 and shows it again; false gives 0 and dismisses it.
        TimeLogger.logTagged("WeexBlockModelPage", "showLoadingDialog showflg:"+showflg);
        if(showflg){
            loadingRefer++;
        }else{
            loadingRefer--;
        }
        if (loadingRefer > 1){
            TimeLogger.logTagged("WeexBlockModelPage", "showLoadingDialog escape with mDialogShowRefer:"+loadingRefer);
            return;
        }
        if (loadingRefer == 1)
            DialogUtils.showLoading(this);
        else
            DialogUtils.dismissLoading();
    }

    public interface PermissionCallback {
        void onRequestPermissionsResult(WeexBlockModelPage activity);
    }

    @Override
    public void onClick(View v) {
        // The set button calls setCallback when present and is ignored otherwise. The back button
        // behaves like the hardware back key in onKeyDown.
        switch (v.getId()) {
            case R.id.imgview_set:
                if (setCallback != null) {
                    setCallback.invoke("");
                }
                break;
            case R.id.imgview_back:
                if (backCallback != null) {
                    backCallback.invoke("");
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        // A null title leaves the current text unchanged.
        if (title != null) {
            titleView.setText(title);
        }
    }

    public void setBackCallback(JSCallback callback) {
        // The callback is kept only when backButton exists, which bindViews ensures during
        // onCreate; calls made before that are dropped.
        if (backButton != null) {
            backCallback = callback;
            backButton.setOnClickListener(this);
        }
    }

    public void setPermissionCallback(PermissionCallback callback) {
        this.permissionCallback = callback;
    }

    /**
     * Values are read from Session each time a page is created. MobileOS is fixed to "1",
     * MobileOSVer carries the device model, and Token is always empty.
     */
    private androidx.collection.ArrayMap<String, String> buildBaseConfig() {
        androidx.collection.ArrayMap<String, String> config = new androidx.collection.ArrayMap<>();
        config.put("Version", Session.getInstance().getAppVersion());
        config.put("DeviceId", Session.getInstance().getDeviceId());
        config.put("IMEI", Session.getInstance().getImei());
        config.put("MobileOS", "1");
        config.put("MobileOSVer", Session.getInstance().getDeviceModel());
        config.put("NetworkType", Session.getInstance().getNetworkType());
        config.put("UserName", Session.getInstance().getUsername());
        config.put("UserId", Session.getInstance().getUserId());
        config.put("CityCode", Session.getInstance().getCityCode());
        config.put("CityId", Session.getInstance().getCityId());
        config.put("DistrictId", Session.getInstance().getDistrictId());
        config.put("LoginToken", Session.getInstance().getLoginToken());
        config.put("Token", "");
        return config;
    }
}
