/*
 * Shows the activation screen for one device and runs phone-verified activation. The device id and
 * ad list come in through newInstance arguments and are read back in onCreate; createView builds
 * the activate button and, when there is an ad, an image for the first one. Tapping activate asks
 * the server whether a phone is bound: result "0" opens a dialog for binding one, and "1" stores
 * phoneNumber and opens the verify dialog. That dialog drives a ResendCountDownTimer on its resend
 * button and asks for codes through sendSmsCode; a submitted code goes to activateDevice, which
 * encrypts it and posts it with the device id and phone number. phoneNumber, countDownTimer and
 * countDownText are the fields these steps share.
 */
package com.norterix.Ebox.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renteno.crypto.CryptoUtil;
import com.norterix.Ebox.activity.EboxHomeActivity;
import com.norterix.Ebox.dialog.ActivateDialog;
import com.norterix.Ebox.dialog.DialogBuilder;
import com.norterix.Ebox.dialog.EboxCouponsDialogFragment;
import com.norterix.Ebox.entity.EBoxVerify;
import com.norterix.Ebox.entity.EboxActivateEntity;
import com.norterix.Ebox.entity.EboxAdInfoList;
import com.norterix.Ebox.entity.EboxAdInfornEntity;
import com.norterix.Ebox.entity.EboxIsBindPhoneEntity;
import com.norterix.analytics.AnalyticsTracker;
import com.norterix.app.R;
import com.norterix.app.UICompleteAccountInfo;
import com.norterix.app.base.BaseFragment;
import com.norterix.app.unionphone.UnionPhoneDialog;
import com.norterix.entity.Session;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.LinkNavigator;
import com.norterix.utils.SafeToast;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class EboxActivateFragment extends BaseFragment implements View.OnClickListener {

    private final static String TAG = EboxActivateFragment.class.getName();

    private String deviceId;
    /**
     * Wrapper that lets the ad list go into the Bundle as a Serializable; only its first entry is
     * used.
     */
    private EboxAdInfoList adInfoList;

    private View contentView;
    private Button activateButton;

    /**
     * Packs the device id and ad list under "deviceid" and "adinfolist", the keys onCreate reads
     * back.
     */
    public static EboxActivateFragment newInstance(String deviceId, ArrayList<EboxAdInfornEntity> adInfoList) {
        EboxActivateFragment fragment = new EboxActivateFragment();
        Bundle bundle = new Bundle();
        EboxAdInfoList eboxAdInfoList = new EboxAdInfoList();
        eboxAdInfoList.setList(adInfoList);
        bundle.putString("deviceid", deviceId);
        bundle.putSerializable("adinfolist", eboxAdInfoList);
        fragment.setArguments(bundle);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, deviceId and adInfoList stay null, and initViews then hides the ad
        // image.
        if (getArguments() != null) {
            deviceId = getArguments().getString("deviceid");
            adInfoList = (EboxAdInfoList) getArguments().getSerializable("adinfolist");
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_ebox_activate, null);
        initViews();
        return contentView;
    }

    private SimpleDraweeView adImageView;

    private void initViews() {
        activateButton = (Button) contentView.findViewById(R.id.activate_ebox_btn);
        activateButton.setOnClickListener(this);
        adImageView = (SimpleDraweeView) contentView.findViewById(R.id.ebox_jisuda_btn);
        // The ad image is shown only for at least one ad. A null wrapper, null list or empty list
        // hides it and sets no click handler, so the ebox_jisuda_btn case in onClick runs only
        // when an ad is present.
        if (adInfoList == null || adInfoList.getList() == null || adInfoList.getList().size() <= 0) {
            adImageView.setVisibility(View.GONE);
        } else {
            adImageView.setVisibility(View.VISIBLE);
            adImageView.setOnClickListener(this);
            adImageView.setImageURI(adInfoList.getList().get(0).getPicUrl());
        }
        // The settings button in this shared layout is hidden on this screen.
        contentView.findViewById(R.id.ebox_home_setting_btn).setVisibility(View.GONE);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // A running countdown stops with the screen; EBoxVerify keeps its time for the next one.
        if (countDownTimer != null) {
            countDownTimer.cancelCountDown();
            countDownTimer = null;
        }
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activate_ebox_btn:
                AnalyticsTracker.track(AnalyticsTracker.createEvent("home", "ygm.diandian.home.activate.click")
                        .setYgm_action_type("1").setYgm_action_tag(deviceId)
                        .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));

                // The loading dialog is dismissed in both callbacks of the phone check.
                DialogUtils.showLoading(getActivity());
                ApiClient.postApi("norterix.mapi.qk.v3.phonenumber.check",
                        new ApiCallback<EboxIsBindPhoneEntity>() {
                            @Override
                            public void onError(Exception e, int statusCode) {
                                DialogUtils.dismissLoading();
                                Log.d(TAG, "请求失败;" + e.getMessage());
                            }

                            @Override
                            public void onSuccess(EboxIsBindPhoneEntity result, ApiRequest.ApiHead apiresp) {
                                DialogUtils.dismissLoading();
                                Log.d(TAG, result.getMsmText() + result.getPhoneNumber() + result.getResultCode());
                                try {
                                    // Only response code "1" is acted on. Any other code, or a
                                    // resultCode other than "0" or "1", ends with nothing shown.
                                    if (apiresp.getCode().equals("1")) {
                                        switch (result.getResultCode()) {
                                            case "0": //未绑定
                                                showUnbindDialog();
                                                break;
                                            case "1": //已绑定
                                                // phoneNumber must be set before showVerifyDialog,
                                                // since sendSmsCode and activateDevice read it from
                                                // this field.
                                                phoneNumber = result.getPhoneNumber();
                                                showVerifyDialog(result.getMsmText());
                                                break;
                                        }
                                    }
                                } catch (Exception e) {
                                    // Exceptions in this branch, such as a null response code, are
                                    // printed and dropped.
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            case R.id.ebox_jisuda_btn:
                try {
                    // All ad values come from the first entry. If Integer.parseInt rejects the
                    // link type, that is caught together with tracking errors, and no screen
                    // opens.
                    AnalyticsTracker.track(AnalyticsTracker.createEvent("home", "ygm.diandian.home.ad.bottom.click")
                            .setYgm_action_type("1").setYgm_action_tag(adInfoList.getList().get(0).getAdDetailId())
                            .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));
                    LinkNavigator.startActivityByLinkType(context, Integer.parseInt(adInfoList.getList().get(0).getLinkType()), adInfoList.getList().get(0).getLinkUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void showUnbindDialog() {
        new DialogBuilder(context)
                .title(getString(R.string.ebox_unbinddialog_title))
                .content(getString(R.string.ebox_unbinddialog_text))
                .rightText(getString(R.string.ebox_unbinddialog_btn))
                .buttonMode(0)
                .listener(new DialogBuilder.ActionListener() {
                    @Override
                    public void onLeftClick(Object data) {

                    }

                    @Override
                    public void onRightClick(Object data) {
                        AnalyticsTracker.track(AnalyticsTracker.createEvent("home", "ygm.diandian.home.activate.bindphone.click")
                                .setYgm_action_type("1").setYgm_action_tag(deviceId)
                                .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));

                        // With no user id the phone dialog from unionphone opens; a logged-in user
                        // is sent to UICompleteAccountInfo with INTENT_TYPE 1.
                        if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
                            new UnionPhoneDialog(getActivity()).show();
                        } else {
                            Bundle bundle = new Bundle();
                            bundle.putInt("INTENT_TYPE", 1);
                            Redirect(UICompleteAccountInfo.class, bundle);
                        }
                    }

                    @Override
                    public void onCancel(Object data) {

                    }
                })
                .create().show();
    }

    /**
     * The verify dialog currently shown; each showVerifyDialog call replaces it.
     */
    ActivateDialog verifyDialog;
    /**
     * Last countdown label written by onTick and cleared by onFinish; when it is not empty, a new
     * verify dialog starts with it as its hint.
     */
    private String countDownText;

    private void showVerifyDialog(String message) {
        verifyDialog = new ActivateDialog(context);
        verifyDialog.setContent(message);
        if (!TextUtils.isEmpty(countDownText)) {
            verifyDialog.setHintText(countDownText);
        }
        verifyDialog.setListener(new ActivateDialog.ActivateListener() {
            @Override
            public void onActivate(String code) {
                // The dialog is closed before the code is checked, so an empty code leaves only a
                // short message and no open dialog.
                verifyDialog.cancel();
                if (!TextUtils.isEmpty(code)) {
                    try {
                        // Exceptions from activateDevice, including the encryption ones it
                        // declares, are only printed here.
                        activateDevice(phoneNumber, deviceId, code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showShortText("验证码不能为空");
                }
            }

            @Override
            public void onDismissed(Object data) {

            }

            @Override
            public void onGetCode(TextView button) {
                AnalyticsTracker.track(AnalyticsTracker.createEvent("activate", "ygm.diandian.activate.bind.smscode.resend.click")
                                .setYgm_action_type("1").setYgm_action_tag(deviceId)
                                .setYgm_action_referrer_tag(Session.getInstance().getReferrer()));

                // A resend always starts a full 60-second countdown and records the send time in
                // EBoxVerify, so getCurrentCount can later report what is left.
                countDownTimer = null;
                countDownTimer = new ResendCountDownTimer(60 * 1000, 1000);
                countDownTimer.setResendButton(button);
                countDownTimer.startCountDown();

                EBoxVerify.storeLastTime(getContext());

                sendSmsCode();
            }

            @Override
            public void onCodeButtonShown(TextView button) {
                // Resumes a countdown left from an earlier dialog. Example: a count of 42 starts a
                // 42-second timer and sends no new code.
                int currentCount = EBoxVerify.getCurrentCount(getContext());

                // -1 means no countdown is pending, so start a full one and send a new code
                int seconds = currentCount == -1 ? 60 : currentCount;

                countDownTimer = null;
                countDownTimer = new ResendCountDownTimer(seconds * 1000, 1000);
                countDownTimer.setResendButton(button);
                countDownTimer.startCountDown();

                if (currentCount == -1) {
                    EBoxVerify.storeLastTime(getContext());
                    sendSmsCode();
                }
            }

        });
        verifyDialog.show();
        // Cancelling the dialog stops the countdown, and that includes the cancel() call in
        // onActivate.
        verifyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (countDownTimer != null) {
                    countDownTimer.cancelCountDown();
                    countDownTimer = null;
                }
            }
        });

    }

    /**
     * Bound phone number from the phone check, read by sendSmsCode and activateDevice.
     */
    private String phoneNumber;
    private ResendCountDownTimer countDownTimer;
    /**
     * Milliseconds left at the most recent tick, written by onTick.
     */
    private long countDownMillis;

    /**
     * CountDownTimer that keeps the resend button disabled with a seconds label until time runs
     * out, then enables it again. The running flag makes cancelCountDown do nothing once stopped,
     * and it keeps a tick or finish after a cancel from touching the button.
     */
    class ResendCountDownTimer extends CountDownTimer {
        private TextView resendButton;

        private boolean running = false;

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void setResendButton(TextView resendButton) {
            this.resendButton = resendButton;
        }

        public void startCountDown() {
            running = true;
            this.start();
        }

        public void cancelCountDown() {
            if (running) {
                running = false;
                this.cancel();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: 42,300 ms left gives "(42秒)重发" through integer division. The text is stored
            // even when not running, so a later dialog can pick it up.
            countDownText = "(" + millisUntilFinished / 1000 + "秒)重发";
            countDownMillis = millisUntilFinished;
            if (running) {
                if (resendButton != null) {
                    resendButton.setEnabled(false);
                    resendButton.setText(countDownText);
                    Log.d("秒钟", "(" + millisUntilFinished / 1000 + "秒)重发");
                    resendButton.setBackgroundColor(getResources().getColor(R.color.bg_ebox_sendverifacation_btn_gray));
                }
            }
        }

        @Override
        public void onFinish() {
            // Clearing the text means the next verify dialog starts without a hint.
            countDownText = null;
            if (running) {
                running = false;
                if (resendButton != null) {
                    resendButton.setEnabled(true);
                    resendButton.setText("重新发送");
                    resendButton.setBackgroundColor(getResources().getColor(R.color.bg_ebox_sendverifacation_btn_light));
                }
            }

        }
    }

    /**
     * Asks the server to send an SMS code to phoneNumber. The result is ignored and errors are
     * only printed, and the countdown is already running by the time this is called.
     */
    public void sendSmsCode() {
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("Mobile", phoneNumber);
        params.put("SmsType", "8");
        ApiClient.postApiWithParams("norterix.mapi.user.smscode", params, new
                ApiCallback() {

                    @Override
                    public void onError(Exception e, int statusCode) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onSuccess(Object result, ApiRequest.ApiHead apiresp) {

                    }
                });
    }

    /**
     * Posts the entered code, encrypted with CryptoUtil, together with the device id and phone
     * number; the checked exceptions from encrypting go to the caller.
     */
    public void activateDevice(String phoneNumber, String deviceId, String code) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        DialogUtils.showLoading(getActivity());
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("MsmCode", CryptoUtil.encrypt(code));
        params.put("QkDeviceId", deviceId);
        params.put("PhoneNumber", phoneNumber);
        ApiClient.postApiWithParams("norterix.mapi.qk.v3.activate", params, new
                ApiCallback<EboxActivateEntity>() {

                    @Override
                    public void onError(Exception e, int statusCode) {
                        DialogUtils.dismissLoading();
                        e.printStackTrace();
                        // A failed request shows the exception message in a long toast.
                        SafeToast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(EboxActivateEntity result, ApiRequest.ApiHead apiresp) {
                        DialogUtils.dismissLoading();
                        // The home screen is refreshed on every response that reaches onSuccess,
                        // before its code is checked, and only when the host is EboxHomeActivity.
                        if (getActivity() != null && getActivity() instanceof EboxHomeActivity) {
                            EboxHomeActivity eboxHomeActivity = (EboxHomeActivity) getActivity();
                            eboxHomeActivity.refreshEboxInfo();
                        }
                        // Code "1" opens the coupon dialog when the response has coupons; any
                        // other code shows the server message in a long toast.
                        if (apiresp.getCode().equals("1")) {
                            if (result.getCoupons() != null && result.getCoupons().size() > 0) {
                                EboxCouponsDialogFragment.newInstance(result.getCoupons(), result.getPromptText()).showDialog(getFragmentManager());
                            }
                        } else {
                            SafeToast.makeText(getActivity(), apiresp.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

}
