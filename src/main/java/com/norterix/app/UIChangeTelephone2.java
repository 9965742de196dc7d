/*
 * Second step of changing the bound phone. The user enters a new number and taps get-code;
 * "Task_Check_Phone" runs checkRegister, and only on head code "1" does it chain into
 * "Task_Get_Code" to send an SMS code and start a 60-second resend countdown. Confirm is refused
 * until a code has been sent (codeSent) and a code is entered. It then runs "Task_Union_Phone"
 * (modifyMobile), and on success stores the new number as the bound phone and closes. Every task
 * passes through the base class's start, background and end callbacks under its name, and a null
 * result shows a network-error toast.
 */
package com.norterix.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norterix.app.base.BaseFragmentActivity;
import com.norterix.app.fragment.VerificationCodeDialogFragment;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogUtils;
import com.norterix.utils.InputValidator;
import com.norterix.utils.PrefsHelper;

public class UIChangeTelephone2 extends BaseFragmentActivity implements
View.OnClickListener {

private EditText newPhoneEdit; // 新手机号码
private EditText codeEdit; // 验证码
private TextView getCodeView; // 获取验证码
private TextView titleView;
private NewPhoneResendTimer countDownTimer;
/**
 * Becomes true only after a successful send or a completed image-code check and is never reset; it
 * gates the confirm tap.
 */
private boolean codeSent = false;
/** Number validated at the get-code tap, used by the check and code requests. */
private String checkedPhone;
/** Number taken at the confirm tap, sent to the server and saved once it succeeds. */
private String unionPhone;

@Override
public void finish() {
super.finish();
overridePendingTransition(0, R.anim.base_slide_right_out);
}

@Override
protected void onCreate(Bundle savedInstanceState) {
// Set before super.onCreate so the slide-in applies to this launch.
overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
super.onCreate(savedInstanceState);
initTitleBar();
initViews();
}

private void initTitleBar() {
titleView = (TextView) findViewById(R.id.txt_titmain);
titleView.setText("更改手机号");
findViewById(R.id.imgview_back).setOnClickListener(
new View.OnClickListener() {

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
protected void onDestroy() {
// Keeps countdown callbacks from updating getCodeView after destroy.
if (countDownTimer != null) {
countDownTimer.cancel();
}
super.onDestroy();
}

@Override
public void onPause() {
super.onPause();
}

private void initViews() {
codeEdit = (EditText) findViewById(R.id.verifiPhone_edt_viald);
getCodeView = (TextView) findViewById(R.id.verifiPhone_txt_getviald);
newPhoneEdit = (EditText) findViewById(R.id.new_telephone_edit);
// The confirm button has no enabled state; all of its checks happen in onClick.
findViewById(R.id.verification_phone_btn_ok)
.setOnClickListener(this);
getCodeView.setOnClickListener(this);
}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
if (keyCode == KeyEvent.KEYCODE_BACK) {
finish();
}
return false;
}

@Override
public void onClick(View view) {
switch (view.getId()) {
case R.id.verifiPhone_txt_getviald:
// Validation sees the raw field text, while checkedPhone stores the trimmed text.
if (!InputValidator.isMobileNumber(newPhoneEdit.getText()
.toString())) {
showShortText("请输入正确的手机号码");
return;
}
checkedPhone = newPhoneEdit.getText().toString().trim();
// The availability check always runs first; its success handler starts the actual code request.
executeAsyncTask("Task_Check_Phone");
break;
case R.id.verification_phone_btn_ok:
if (!codeSent) {
showShortText("请先获取验证码");
return;
}
if (TextUtils.isEmpty(codeEdit.getText().toString().trim())) {
showShortText("请输入验证码");
return;
}
// Read again at confirm time, so the new number is whatever the field holds now, not necessarily
// checkedPhone.
unionPhone = newPhoneEdit.getText().toString().trim();
executeAsyncTask("Task_Union_Phone");
break;

default:
break;
}
}

@Override
public void onAsyncTaskStart(String apiFuncName, Object[] params) {
super.onAsyncTaskStart(apiFuncName, params);
// All three tasks show the same loading dialog.
if (apiFuncName.equals("Task_Get_Code")) {
DialogUtils.showLoading(mActivity);
} else if (apiFuncName.equals("Task_Union_Phone")) {
DialogUtils.showLoading(mActivity);
} else if (apiFuncName.equals("Task_Check_Phone")) {
DialogUtils.showLoading(mActivity);
}
}

@Override
public Object onAsyncTaskInBackground(String key, Object[] params) {
if (key.equals("Task_Get_Code")) {
return ApiClient2.sendSmsCodeOfType3(checkedPhone);
} else if (key.equals("Task_Union_Phone")) {
// The trimmed code from the field goes with unionPhone; the third argument is always an empty
// string.
return ApiClient2.modifyMobile(unionPhone, codeEdit.getText().toString().trim(), "");
} else if (key.equals("Task_Check_Phone")) {
return ApiClient2.checkRegister(checkedPhone);
}
return null;
}

@Override
public void onAsyncTaskError(String taskKey, String apiFuncName, Exception error) {
super.onAsyncTaskError(taskKey, apiFuncName, error);
DialogUtils.dismissLoading();
}

@Override
public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params,
Object result) {
DialogUtils.dismissLoading();
if (result != null) {
if (apiFuncName.equals("Task_Get_Code")) {
ApiRequest smsCodeResp = (ApiRequest) result;
if (smsCodeResp.getHead().getCode().equals("1")) {
// Unlocks the confirm tap and saves the send time so the shared countdown survives leaving the
// screen.
codeSent = true;
PrefsHelper.saveVerifyTime(mActivity, System.currentTimeMillis());
countDownTimer = new NewPhoneResendTimer(60000, 1000);
countDownTimer.start();
} else {
// Code "110" opens VerificationCodeDialogFragment with checkedPhone and type "3". A successful
// image check then counts as a sent code.
if (TextUtils.equals("110", smsCodeResp.getHead().getCode())) {
// 图片验证码
VerificationCodeDialogFragment f = VerificationCodeDialogFragment
.newInstance(
checkedPhone,
"3",
smsCodeResp.getBody().optString(
"VCodeId"), smsCodeResp
.getBody().optString(
"VCodePic"));
f.show(getSupportFragmentManager(),
new VerificationCodeDialogFragment.OnVerifiedListener() {

@Override
public void onVerified() {
// 成功
codeSent = true;
PrefsHelper.saveVerifyTime(
mActivity,
System.currentTimeMillis());
countDownTimer = new NewPhoneResendTimer(
60000, 1000);
countDownTimer.start();
}
});
}
if (!TextUtils.isEmpty(smsCodeResp.getHead().getMessage())) {
showShortText(smsCodeResp.getHead().getMessage());
}
}
} else if (apiFuncName.equals("Task_Union_Phone")) {
ApiRequest smsCodeResp = (ApiRequest) result;
if (smsCodeResp.getHead().getCode().equals("1")) {
showShortText("更改成功");
// The new number is stored only after the server accepts the change, and before finish.
saveNewPhone();
finish();
} else {
showShortText(smsCodeResp.getHead().getMessage());
}
} else if (apiFuncName.equals("Task_Check_Phone")) {
ApiRequest smsCodeResp = (ApiRequest) result;
if (smsCodeResp.getHead().getCode().equals("1")) {
// Chains into the code request; the loading dialog, dismissed at the top of this method, is shown
// again by onAsyncTaskStart.
executeAsyncTask("Task_Get_Code");
} else {
showShortText(smsCodeResp.getHead().getMessage());
}
}
} else {
showShortText("网络异常，请重试");
}
}

/**
 * Writes unionPhone as the bound number that UIChangeTelephone1 and UICompleteAccountInfo read.
 */
void saveNewPhone() {
PrefsHelper.saveBindPhone(mActivity, unionPhone);
}

/**
 * Same countdown as in step one, but onFinish labels the button for a resend.
 */
class NewPhoneResendTimer extends CountDownTimer {
public NewPhoneResendTimer(long millisInFuture, long countDownInterval) {
super(millisInFuture, countDownInterval);
}

@Override
public void onFinish() {
getCodeView.setEnabled(true);
getCodeView.setText("重新发送");
}

@Override
public void onTick(long millisUntilFinished) {
getCodeView.setEnabled(false);
getCodeView.setText(millisUntilFinished / 1000 + "秒后重发");
}
}

;

/**
 * Sets the content view directly; the returned 0 is not a layout id.
 */
@Override
protected int getLayoutResId() {
setContentView(R.layout.activity_change_telephone2);
return 0;
}
}
