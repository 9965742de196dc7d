/*
 * Lets a logged-in user change their password on a three-field form. submitPasswordChange checks
 * the fields locally and then calls executeAsyncTask, whose overridden hooks show a loading
 * dialog, call ApiClient2.modifyPassword with the trimmed inputs, then dismiss the dialog and
 * handle the response head code. Code "1" stores the returned LoginToken in the "user" preferences
 * and in Session and clears the form. Code "2001" offers a jump to UILogin, and any other code
 * shows the server's message.
 */
package com.norterix.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norterix.app.base.BaseUI;
import com.norterix.app.informing.InformingBuilder;
import com.norterix.app.login.UILogin;
import com.norterix.entity.Session;
import com.norterix.net.ApiClient2;
import com.norterix.utils.ApiRequest;
import com.norterix.utils.DialogFactory;
import com.norterix.utils.KeyboardUtils;

public class UIEditPwd extends BaseUI implements OnClickListener {
	
	private TextView titleView;
	private ImageView backButton, settingButton;
	
	private EditText oldPasswordInput, newPasswordInput, confirmPasswordInput;
	private Button submitButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initViews();
	}
	
	private void initViews() {
		KeyboardUtils.setupTouchToHideKeyboard(findViewById(R.id.screen), this);
		
		titleView = (TextView) findViewById(R.id.txt_titmain);
		backButton = (ImageView) findViewById(R.id.imgview_back);
		settingButton = (ImageView) findViewById(R.id.imgview_set);
		
		oldPasswordInput = (EditText) findViewById(R.id.editpwd_edt_old);
		newPasswordInput = (EditText) findViewById(R.id.editpwd_edt_new);
		confirmPasswordInput = (EditText) findViewById(R.id.editpwd_edt_confirm);
		submitButton = (Button) findViewById(R.id.editpwd_btn_ok);
		
		titleView.setText(R.string.account_pwd);
		backButton.setOnClickListener(this);
		settingButton.setVisibility(View.GONE);
		
		submitButton.setOnClickListener(this);
	}
	
	public void submitPasswordChange() {
		// All checks use trimmed text, so input made only of spaces counts as empty. Emptiness is
		// checked first, then length, then whether the two new entries match.
		if (!oldPasswordInput.getText().toString().trim().equals("") &&
				!newPasswordInput.getText().toString().trim().equals("") &&
				!confirmPasswordInput.getText().toString().trim().equals("")) {
			// Only a minimum of 6 trimmed characters is checked for the new and confirm fields.
			// For example, "abc12" (5 characters) gets the length message before the two fields
			// are compared.
			if (newPasswordInput.getText().toString().trim().length() < 6||
					confirmPasswordInput.getText().toString().trim().length() < 6) {
				showShortText("密码为6-16个英文字母、数字符号");
			} else {
				if (newPasswordInput.getText().toString().trim().
						equals(confirmPasswordInput.getText().toString().trim()) ) {
					executeAsyncTask();
				} else {
					showShortText("两次新密码不相同");
				}
			}
		} else {
			showShortText("密码不能为空");
		}
	}
	
	public void clearInputs() {
		oldPasswordInput.setText("");
		newPasswordInput.setText("");
		confirmPasswordInput.setText("");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgview_back:
			finish();
			break;
		case R.id.editpwd_btn_ok:
			submitPasswordChange();
			break;
		}
	}

	public void saveLoginToken(String LoginToken) {
		try {
			// commit writes synchronously before Session is updated. Any exception is printed and
			// leaves the token unchanged in Session.
			SharedPreferences sharedPreferences = getSharedPreferences("user",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("LoginToken", LoginToken);

			editor.commit();
			Session.getInstance().setLoginToken(LoginToken);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@Override
	public void onAsyncTaskStart(String apiFuncName, Object[] params) {
		super.onAsyncTaskStart(apiFuncName, params);
		DialogFactory.getInstance().showLoading(this,getString(R.string.dialog_uploading));
	}
	
	@Override
	public Object onAsyncTaskInBackground(String key, Object[] params) {
		// The background call reads all three fields again, so it sends what is typed at the
		// moment it runs.
		return  ApiClient2.modifyPassword(oldPasswordInput.getText().toString().trim(),
				newPasswordInput.getText().toString().trim(), 
				confirmPasswordInput.getText().toString().trim());
	}
	
	@Override
	public void onAsyncTaskEnd(String taskKey, String apiFuncName, Object[] params, Object result) {
		DialogFactory.getInstance().dismissLoading();
		// A null result only dismisses the loading dialog and gives no message.
		if(result != null){
			ApiRequest request = (ApiRequest) result;
			// The constant is written first in this equals call, so a null head code reaches the
			// else branch rather than failing here.
			if("2001".equals(request.getHead().getCode())){
				new InformingBuilder(mActivity).setType(1)
						.setContent(mActivity.getString(R.string.duplicated_login)).setCallback(new InformingBuilder.Callback() {
					@Override
					public void onShow(Object tag) {
					}
					
					@Override
					public void onConfirm(Object tag) {
						Intent intent = new Intent();
						intent.setClass(mActivity, UILogin.class);
						mActivity.startActivity(intent);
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
			}else {
				// Code "1" is success: the LoginToken from the response body replaces the stored
				// one, so the session remains valid after the password change.
				if (request.getHead().getCode().equals("1")) {
					saveLoginToken(request.getBody().optString("LoginToken"));
					showShortText("修改成功");
					clearInputs();
				}else{
					showShortText(request.getHead().getMessage());
				}
			}
		}
	}
	
	@Override
	protected int getLayoutResId() {
		setContentView(R.layout.editpwd);
		return 0;
	}
}
