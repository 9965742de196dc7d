/*
 * Collects a payment password in two rounds and submits it only when both entries match. The step
 * field drives the flow: the PwdInputView callback stores a completed entry in firstPwd or
 * secondPwd according to step, and the OK button advances from step 0 to 1 or, at step 1, compares
 * the two entries. A match is encrypted with CryptoUtil and posted to
 * "norterix.mapi.user.paypwd.set"; response code "1" closes the screen, and any other outcome goes
 * through showErrorAndReset back to the first round. Slide animations are applied on entry in
 * onCreate and on exit in finish.
 */
package com.norterix.app;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renteno.crypto.CryptoUtil;
import com.norterix.EWidget.PwdInputView;
import com.norterix.app.base.BaseUI;
import com.norterix.net.ApiCallback;
import com.norterix.net.ApiClient;
import com.norterix.utils.ApiRequest;

public class UISettingPayPassword extends BaseUI {

    private PwdInputView pwdInput;
    private TextView txt_titmain;
    private TextView hint_text;
    private TextView btn_ok;
    /**
     * Entry from the first round; it is set only by the input callback while step is 0.
     */
    private String firstPwd;
    /**
     * Starts as an empty string so the comparison at submit time can call equals on it before a
     * second entry exists.
     */
    private String secondPwd = "";
    /**
     * 0 while the first entry is collected, 1 during confirmation; only the OK button sets it to
     * 1, and only showErrorAndReset returns it to 0.
     */
    private int step = 0;

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The entry animation is requested before super.onCreate; finish pairs it with a
        // slide-out.
        overridePendingTransition(R.anim.base_slide_right_in,
                R.anim.base_slide_remain);
        super.onCreate(savedInstanceState);
        initTitleBar();

        initPayPwdViews();
    }

    private void initTitleBar() {
        txt_titmain = (TextView) findViewById(R.id.txt_titmain);
        txt_titmain.setText("设置支付密码");
        findViewById(R.id.imgview_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.imgview_set).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initPayPwdViews() {
        hint_text = (TextView) findViewById(R.id.setting_paypwd_text);
        pwdInput = (PwdInputView) findViewById(R.id.setting_pwd_input);
        btn_ok = (TextView) findViewById(R.id.setting_paypwd_btn_ok);
        // Stays disabled until PwdInputView reports a completed entry, so each round needs a full
        // input before the button works.
        btn_ok.setEnabled(false);

        pwdInput.setInputCallBack(new PwdInputView.PwdInputCallback() {
            @Override
            public void onInputComplete(String pwd) {
                // A completed entry lands in the slot for the current round; completing again in
                // the same round overwrites that slot.
                if (step == 0) {
                    firstPwd = pwd;
                } else
                    secondPwd = pwd;
                btn_ok.setEnabled(true);
            }
        });

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving round one clears the field, changes the button and hint for
                // confirmation, and disables the button until the second entry completes.
                if (step == 0) {
                    pwdInput.clear();
                    btn_ok.setText("提交");
                    hint_text.setText(getResources().getString(
                            R.string.setting_pay_pwd_again));
                    btn_ok.setEnabled(false);
                    step = 1;
                } else {
                    pwdInput.hideKeyboard();
                    // Entries must match exactly; "123456" followed by "123465" takes the mismatch
                    // branch and restarts from round one.
                    if (secondPwd.equals(firstPwd)) {
                        androidx.collection.ArrayMap<String, String> params = new androidx.collection.ArrayMap<String, String>();
                        try {
                            // If encryption throws, the exception is only printed and the request
                            // is still posted, without the PayPwd entry.
                            params.put("PayPwd", CryptoUtil.encrypt(secondPwd));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ApiClient.postApiWithParams("norterix.mapi.user.paypwd.set", params, new ApiCallback(){

                            @Override
                            public void onSuccess(Object model, ApiRequest.ApiHead head) {
                                // Only response code "1" counts as success; any other code shows
                                // the server's message and resets.
                                if(head.getRspCode().equals("1")) {
                                    showShortText("设置成功");
                                    finish();
                                }else{
                                    showErrorAndReset(head.getRspMsg());
                                }
                            }

                            @Override
                            public void onError(Exception err, int hashCode) {
                                showErrorAndReset("设置失败，请重试");
                                
                            }
                        });
                    } else {
                        showErrorAndReset("两次密码输入不同，请重新输入");
                    }
                }
            }
        });
    }

    /**
     * Returns the screen to round one and shows the message. firstPwd is not cleared, but the next
     * completed entry at step 0 overwrites it.
     */
    private void showErrorAndReset(String msg) {
        showShortText(msg);
        step = 0;
        pwdInput.clear();
        btn_ok.setText("下一步");
        hint_text.setText(getResources().getString(R.string.setting_pay_pwd));
        btn_ok.setEnabled(false);
    }

    /**
     * Back finishes the screen, including the slide-out animation; false is returned for every
     * key.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return false;
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.activity_setting_pay_password);
        return 0;
    }
}
