/*
 * Runs the Wi-Fi provisioning and binding screen for a box. The user types the password of the
 * phone's current Wi-Fi, and once it has at least eight characters the next button hands it to a
 * DeviceConnector. Progress comes back as numbered messages on one Handler shared with that
 * connector, and the handler's switch moves a modal dialog through connecting, found, success and
 * error states. intentType, read from the launching Intent, picks between a configuration-only
 * flow (value 1) and a binding flow that registers the reported device id with the server and then
 * opens BoundBoxThreeBoxActivity.
 */
package com.norterix.Ebox.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norterix.EWidget.dialog.DialogBuilder;
import com.norterix.Ebox.ActivityStack;
import com.norterix.Ebox.DeviceConnector;
import com.norterix.Ebox.entity.EboxEntity;
import com.norterix.Ebox.widget.EboxBoundAnimationView;
import com.norterix.app.R;
import com.norterix.app.util.ColorUtils;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.net.json.JsonResponseChecker;
import com.norterix.utils.LogUtils;
import com.norterix.utils.ApiRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the TextWatcher for the password field, so the next button's enabled state follows
 * what is typed.
 */
public class BoundBoxSecondTwoActivity extends BaseBoxFragmentActivity implements TextWatcher {
    private ImageView backButton;
    private TextView titleText;
    private TextView wifiText;
    private TextView nextButton;
    private EditText wifiPasswordInput;
    private Dialog dialog;

    /**
     * The dialog views below are reassigned by whichever dialog builder runs. With intentType 1,
     * boundEquipmentLayout, serialNumberText, promptText and boundAnimView are never looked up and
     * stay null.
     */
    private TextView connectedTimeText;
    LinearLayout findEquipmentLayout;
    EboxBoundAnimationView findEquipmentAnimView;
    LinearLayout boundEquipmentLayout;
    TextView serialNumberText;
    TextView promptText;
    EboxBoundAnimationView boundAnimView;
    RelativeLayout boundStatusLayout;
    EboxBoundAnimationView boundStatusAnimView;
    TextView boundStatusText;
    TextView verifyButton;

    /**
     * Filled in from the JSON that arrives in message 2. It is sent to the server by bindDevice
     * and passed on to the next screen.
     */
    private String deviceId = null;
    /**
     * A value of 1 selects the configuration-only flow, and any other value selects binding. It
     * defaults to 0 when the extra is missing.
     */
    private int intentType = 0;
    /**
     * Seconds left on the connection timer, shown in connectedTimeText and lowered by message 4.
     */
    private int countdown = 30;

    /**
     * This handler is handed to DeviceConnector, so messages can arrive from it too. Codes 4 and 5
     * are posted by this class itself. onDestroy sets the field to null, which is why later posts
     * check it first.
     */
    private MessageHandler handler =  new MessageHandler();
    private DeviceConnector controller;


    @Override
    protected void initViews() {
        // Only the title bar is set up here. The Wi-Fi text, the password field and the dialog are
        // created in initData.
        backButton = findView(R.id.imgview_back);
        backButton.setImageResource(R.drawable.ebox_titlebar_backarrow);
        titleText = findView(R.id.txt_titmain);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes through ActivityStack by class, which matches the push of this activity
                // in initData.
                ActivityStack.getInstance().finishActivityOfClass(BoundBoxSecondTwoActivity.class);
            }
        });
        titleText.setTextColor(ColorUtils.getColor(BoundBoxSecondTwoActivity.this, R.color.black_deep));
        titleText.setText(getResources().getString(R.string.bound_title));
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the SSID shown is current if the user switched networks
        // meanwhile. wifiText must already be looked up, which initData does.
        wifiText.setText(Html.fromHtml("请输入您当前手机已连接的WIFI密码<br />已连接的WIFI名称：" + stripQuotes(getWifiSsid())));
    }

    @Override
    protected void initData() {
        intentType = getIntent().getIntExtra("intent_type", 0);
        // Registers this screen so that the back button and message 5 can close it through
        // ActivityStack.
        ActivityStack.getInstance().push(this);

        wifiText = findView(R.id.bound_box_wifi_text);

        nextButton = findView(R.id.bound_btn_next);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled while a run is in progress. The failure paths and the
                // bindDevice callbacks re-enable it.
                nextButton.setEnabled(false);
                if (1 == intentType) {
                    nextButton.setText("重置熊爪");
                    startCountdown();
                } else {
                    showConnectingState();
                }
                // The typed password goes to the connector as it is. Both branches above have
                // already shown the dialog and started the 30-second tick.
                controller.startEasyLink(wifiPasswordInput.getText().toString());
            }
        });
        nextButton.setEnabled(false);
        wifiPasswordInput = findView(R.id.wifipwd_input);
        wifiPasswordInput.addTextChangedListener(this);
        // The connector must exist before the button can be pressed. The listener above reads this
        // field only when it is clicked.
        controller = new DeviceConnector(mActivity, handler, intentType);

        // The dialog is built once here and only shown later, so the views it holds are ready
        // before any handler message uses them.
        if (1 == intentType) {
            showConfigDialog();
        } else {
            showBoundDialog();
        }
    }

    /**
     * Used by the binding flow. It looks up every view that the binding states touch, including
     * the serial-number row and its own animation.
     */
    private void showBoundDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.ebox_bound_dialog, null);
        connectedTimeText = (TextView)dialogView.findViewById(R.id.connected_time_text);
        findEquipmentLayout = (LinearLayout)dialogView.findViewById(R.id.find_equipment_layout);
        findEquipmentAnimView = (EboxBoundAnimationView)dialogView.findViewById(R.id.find_equipment_aninview);
        boundEquipmentLayout = (LinearLayout)dialogView.findViewById(R.id.bound_equipment_layout);
        serialNumberText = (TextView)dialogView.findViewById(R.id.bound_serial_number_text);
        promptText = (TextView)dialogView.findViewById(R.id.bound_prompt_text);
        boundAnimView = (EboxBoundAnimationView)dialogView.findViewById(R.id.bound_animview);
        boundStatusLayout = (RelativeLayout)dialogView.findViewById(R.id.bound_status_layout);
        boundStatusAnimView = (EboxBoundAnimationView)dialogView.findViewById(R.id.bound_status_animview);
        boundStatusText = (TextView)dialogView.findViewById(R.id.bound_status_text);
        verifyButton = (TextView)dialogView.findViewById(R.id.bound_verify_btn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The verify button only dismisses the dialog. The activity stays open, so the user can
        // correct the password and try again.
        dialog = new DialogBuilder(this)
                .setContentView(dialogView).setSize(200, 200).create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        // Taps outside the dialog cannot close it mid-run, so the only way out is the verify
        // button, which is shown on error.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Used by the configuration flow. Its layout has no serial-number row, so those fields are
     * left unassigned and the success and error methods branch on intentType to avoid them.
     */
    private void showConfigDialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.ebox_configuration_dialog, null);
        connectedTimeText = (TextView)dialogView.findViewById(R.id.connected_time_text);
        findEquipmentLayout = (LinearLayout)dialogView.findViewById(R.id.find_equipment_layout);
        findEquipmentAnimView = (EboxBoundAnimationView)dialogView.findViewById(R.id.find_equipment_aninview);
        boundStatusLayout = (RelativeLayout)dialogView.findViewById(R.id.bound_status_layout);
        boundStatusAnimView = (EboxBoundAnimationView)dialogView.findViewById(R.id.bound_status_animview);
        boundStatusText = (TextView)dialogView.findViewById(R.id.bound_status_text);
        verifyButton = (TextView)dialogView.findViewById(R.id.bound_verify_btn);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new DialogBuilder(this)
                .setContentView(dialogView).setSize(200, 150).create();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Configuration-flow counterpart of showConnectingState. It shows the same countdown but has
     * no bound-equipment section to reset.
     */
    private void startCountdown() {
        dialog.show();
        findEquipmentAnimView.showLoading();
        countdown = 30;
        // The first tick fires one second later and lowers the count to 29. Each later tick
        // re-posts itself as message 4.
        handler.sendEmptyMessageDelayed(4, 1000);
        connectedTimeText.setVisibility(View.VISIBLE);
        connectedTimeText.setText("正在连接熊爪(30s)");
        findEquipmentLayout.setVisibility(View.VISIBLE);
        boundStatusLayout.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
    }


    // Display states during connection.
    private void showConnectingState() {
        dialog.show();
        findEquipmentAnimView.showLoading();
        countdown = 30;
        handler.sendEmptyMessageDelayed(4, 1000);
        connectedTimeText.setVisibility(View.VISIBLE);
        connectedTimeText.setText("正在连接熊爪(30s)");
        findEquipmentLayout.setVisibility(View.VISIBLE);
        // The bound-equipment row is reset to grey text and a hidden animation. showFoundState
        // turns it blue and starts its loading animation once the box is found.
        boundEquipmentLayout.setVisibility(View.VISIBLE);
        serialNumberText.setBackgroundResource(R.drawable.shape_ebox_bound_grey_text_bg);
        promptText.setTextColor(ColorUtils.getColor(getApplicationContext(), R.color.ebox_text_e6e6e6_color));
        boundAnimView.setVisibility(View.INVISIBLE);
        boundStatusLayout.setVisibility(View.GONE);
        verifyButton.setVisibility(View.GONE);
    }

    // Shows a success state in the dialog and closes it shortly after.
    private void showSuccessMessage(String msg) {
        connectedTimeText.setVisibility(View.GONE);
        findEquipmentLayout.setVisibility(View.GONE);
        boundStatusLayout.setVisibility(View.VISIBLE);
        boundStatusAnimView.showSuccess();
        boundStatusText.setTextColor(ColorUtils.getColor(getApplicationContext(), R.color.box_theme_color));
        boundStatusText.setText(msg);
        if (1 == intentType) {
            findEquipmentAnimView.stopLoadingAnimation();
            if (handler != null) handler.sendEmptyMessageDelayed(5, 1500);
        } else {
            boundEquipmentLayout.setVisibility(View.GONE);
            boundAnimView.stopLoadingAnimation();
            if (handler != null) handler.sendEmptyMessageDelayed(5, 1500);
        }
    }

    /**
     * Unlike success, this shows the verify button so the user can close the dialog.
     */
    private void showErrorMessage(String msg) {
        connectedTimeText.setVisibility(View.GONE);
        findEquipmentLayout.setVisibility(View.GONE);
        boundStatusLayout.setVisibility(View.VISIBLE);
        boundStatusAnimView.showError();
        boundStatusText.setTextColor(Color.parseColor("#FF81A8"));
        boundStatusText.setText(msg);
        verifyButton.setVisibility(View.VISIBLE);
        if (1 == intentType) {
            findEquipmentAnimView.stopLoadingAnimation();
        } else {
            boundEquipmentLayout.setVisibility(View.GONE);
            boundAnimView.stopLoadingAnimation();
        }
        // Clearing the queue stops the countdown tick and any pending finish message, so the
        // screen stays on the error until the user dismisses it.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    /**
     * Returns whatever WifiManager reports for the current connection. stripQuotes then cleans it
     * up for display.
     */
    private String getWifiSsid() {
        Context context = getApplicationContext();
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        return wifiInfo.getSSID();
    }

    @Override
    protected int getLayoutResId() {
        // The layout is set directly here and 0 is returned in place of a resource id.
        setContentView(R.layout.activity_bound_box_second_two);
        return 0;
    }

    /**
     * On Android 4.2 and later getSSID wraps UTF-8 names in double quotes, so "\"HomeNet\""
     * becomes HomeNet. Null or empty input gives "". Older versions return the name unchanged.
     */
    public String stripQuotes(String SSID) {
        if (TextUtils.isEmpty(SSID)){
            SSID = "";
        }else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
            if (SSID != null && SSID.startsWith("\"") && SSID.endsWith("\"")) {
                SSID = SSID.substring(1, SSID.length() - 1);
            }
        }
        return SSID;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Enables the next button only at eight characters or more. For example, 7 typed
        // characters keep it disabled and the 8th enables it.
        if (TextUtils.isEmpty(s) || s.length() < 8) {
            nextButton.setEnabled(false);
        } else {
            nextButton.setEnabled(true);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private class MessageHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // The search is started only when this message arrives. Nothing in this class
                // posts code 0.
                case 0: { // start searching for the box
                    controller.startSearch();
                    break;
                }
                case 1: { // box configured
                    // The configuration flow ends here. showSuccessMessage then schedules message
                    // 5.
                    showSuccessMessage("配置盒子成功");
                    break;
                }
                case 2: { // device id received
                    // msg.obj is expected to hold a JSON text such as {"deviceid":"..."}. Invalid
                    // or empty text is only logged, and binding is not started.
                    if (null != msg.obj){
                        String deviceid = msg.obj.toString();
                        if (TextUtils.isEmpty(deviceid)){
                            break;
                        }
                        JsonResponseChecker checker = new JsonResponseChecker();
                        if (checker.isValidJson(deviceid)){
                            LogUtils.log("ebox", "deviceid:" + deviceid);
                            JSONObject tJson;
                            try {
                                tJson = new JSONObject(deviceid);
                                // optString gives an empty string when the key is absent, and
                                // bindDevice still runs with it.
                                BoundBoxSecondTwoActivity.this.deviceId = tJson.optString("deviceid");
                                LogUtils.log("Ebox Testor", BoundBoxSecondTwoActivity.this.deviceId);
                                bindDevice();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        LogUtils.log("ebox", "BoundBoxSecondOneActivity:mhandler接收deviceid到obj=" + deviceid);
                    }
                    break;
                }
                case 3: { // binding failed
                    // The button is re-enabled first so the user can retry whichever branch
                    // reports the failure.
                    nextButton.setEnabled(true);
                    if (1 == intentType) {
                        showErrorMessage("配置失败，请检查网络状况并确保状态灯闪烁。");
                    } else if (dialog.isShowing() && boundStatusLayout.getVisibility() == View.GONE) { // only report failure while no result is shown yet
                        showErrorMessage(getResources().getString(R.string.ebox_bound_second_fail_prompt1));
                    }
                    break;
                }
                case 4: { // countdown tick
                    // Trace: it starts at 30, the first tick shows 29s, and ticks keep coming each
                    // second while the dialog is open. When the count reaches 1, 1 > 1 is false,
                    // so no new tick is posted and the connector's socket is closed.
                    countdown--;
                    connectedTimeText.setText("正在连接熊爪(" + countdown + "s)");
                    if (countdown > 1 && dialog.isShowing()) {
                        handler.sendEmptyMessageDelayed(4, 1000);
                    } else {
                        // This also runs when the dialog was closed early, so closing the dialog
                        // ends the connection attempt at the next tick.
                        controller.closeSocket();
                    }
                    break;
                }
                case 5: { // finish
                    dialog.dismiss();
                    // Drops any remaining countdown tick so it cannot touch the dialog views after
                    // the screen moves on.
                    handler.removeCallbacksAndMessages(null);
                    if (1 == intentType) {
                        // The configuration flow closes every activity registered in
                        // ActivityStack. The binding flow instead continues to the next step with
                        // the device id.
                        ActivityStack.getInstance().finishAll();
                    } else {
                        goToThreeBoxActivity();
                    }
                    break;
                }
                case 6://通知找到盒子
                    // Marks the box as found and switches the dialog to the binding-in-progress
                    // look.
                    showFoundState();
                    break;
            }
        }
    }
    private void goToThreeBoxActivity(){
        Bundle b = new Bundle();
        // The next screen reads the id under the key INTENT_DEVICEID. The id may be null if no
        // message 2 arrived.
        b.putString("INTENT_DEVICEID", deviceId);
        Redirect(BoundBoxThreeBoxActivity.class, b);
    }

    /**
     * Sends the device id with an empty password to the add-device API. Both callbacks re-enable
     * the next button and end the dialog in success or error.
     */
    private void bindDevice() {
        EboxEntity ebox = new EboxEntity();
        ebox.setQkDeviceId(deviceId);
        ebox.setQkDevicePassword("");

        ApiClient.postApiWithObject("norterix.mapi.v3.qkuser.qkdevice.add", ebox, new ApiCallback() {
            @Override
            public void onSuccess(Object paramT, final ApiRequest.ApiHead paramApiResponse) {
                LogUtils.log("ebox", "request_code:" + paramApiResponse.getCode());
                // 熊爪绑定
                if (paramApiResponse.getCode().equals("1")) {
                    nextButton.setEnabled(true);
                    showSuccessMessage("连接熊爪成功");
                } else {
                    LogUtils.log("ebox", "绑定盒子--服务端异常" + paramApiResponse.getMessage());
                    nextButton.setEnabled(true);
                    showErrorMessage(paramApiResponse.getMessage());
                }
            }

            @Override
            public void onError(Exception e, int code) {
                LogUtils.log("ebox", "绑定盒子--链接不上服务器");
                nextButton.setEnabled(true);
                // Network or transport failures use a fixed error message, because there is no
                // server message to show.
                showErrorMessage("请求服务器异常");
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog from outliving its window. Clearing and nulling the
        // handler stops pending ticks, and every null check on it in this class then skips
        // posting.
        if (dialog != null) dialog.dismiss();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private void showFoundState() {
        // The find animation switches to a check mark, and the serial row and prompt change from
        // grey to blue and dark text to show the found state.
        findEquipmentAnimView.startSuccessCheck();//找到机器后没有转圈
        serialNumberText.setBackgroundResource(R.drawable.shape_ebox_bound_blue_text_bg);
        promptText.setTextColor(ColorUtils.getColor(getApplicationContext(), R.color.ebox_text_333333_color));
        boundAnimView.showLoading();
    }

    /**
     * Launch helper for this screen. Pass 1 for the configuration-only flow and any other value
     * for binding.
     */
    public static void start(Context context, int intentType) {
        Intent i = new Intent(context, BoundBoxSecondTwoActivity.class);
        i.putExtra("intent_type", intentType);
        context.startActivity(i);
    }
}
