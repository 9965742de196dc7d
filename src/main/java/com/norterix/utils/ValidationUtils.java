/*
 * Logs and toasts messages from any thread, and checks user input strings against regular
 * expressions. logAndShowToast picks the log level from a one-letter code and posts the toast to
 * the activity's UI thread, keeping the latest toast in a static field; showToast uses the debug
 * level. Each validator compiles its pattern on every call and uses matches(), so the whole string
 * must fit.
 */
package com.norterix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationUtils {
	
	private static SafeToast toast;
	private static String hexDigits = "0123456789ABCDEF";
	private static Dialog dialog;
	
	public static final void dismissDialog() {
		// Dismisses and forgets the stored dialog; does nothing when none is held.
		if (dialog!=null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public static final void logAndShowToast(final Activity activity,
			final String msg, String logType) {
		// "w" logs a warning, "e" an error, and anything else, null included, logs at debug level.
		if ("w".equals(logType))
			Log.w("sdkDemo", msg);
		else if ("e".equals(logType))
			Log.e("sdkDemo", msg);
		else {
			Log.d("sdkDemo", msg);
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {

				if(toast != null){

                    toast = null;
				}
				
				// Replaces the static reference with the new toast; the earlier toast is not
				// cancelled here.
				toast  = SafeToast.makeText(activity, msg,Toast.LENGTH_SHORT);
				toast.show();
			}
		});
	}

	public static final void showToast(Activity activity, String msg) {
		logAndShowToast(activity, msg, null);
	}

	//验证手机号码
	public static boolean isPhoneNumber (String phone){
		if(TextUtils.isEmpty(phone)){
			return false;
		}
		// Requires eleven digits: a three-digit prefix from 13x, 15x, 18x, 145, 147, 170, 176, 177
		// or 178, then eight more digits. A number beginning 146 is rejected.
		String reg = "^((1[358][0-9])|(14[57])|(17[0678]))\\d{8}$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(phone);
		return matcher.matches();
	}
	
	//验证，长度为11的数字
	public static boolean isElevenDigits (String digit){
		if(TextUtils.isEmpty(digit)){
			return false;
		}
		String reg = "^\\d{11}$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(digit);
		return matcher.matches();
	}
	
	//验证,长度为4到20的数字
	public static boolean isDigitCode (String digit){
		if(TextUtils.isEmpty(digit)){
			return false;
		}
		// Accepts 4 to 20 digits; without UNICODE_CHARACTER_CLASS, \d matches only 0 to 9.
		String reg = "^\\d{4,20}$";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(digit);
		return matcher.matches();
	}
	
	//验证，昵称由中文，字母，数字以及"-"、"_"两个符号组成，长度为1到20个字符。
	public static boolean isNicknameValid (String nickname){
		// Each character must be a CJK ideograph in U+4E00 to U+9FA5, an ASCII letter, a digit,
		// "-" or "_". A space anywhere fails. Length counts characters, so 20 Chinese characters
		// pass.
		String reg = "([\\u4e00-\\u9fa5]|[a-z]|[A-Z]|(\\d)|(-)|(_)){1,20}";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(nickname);
		return matcher.matches();
	}
	
	//验证，用户名由中文，字母，数字以及"-"、"_"两个符号组成，长度为4到20个字符
	public static boolean isUsernameValid (String username){
		// Uses the same character set as nicknames but requires 4 to 20 characters, so "ab_1"
		// passes and "abc" fails.
		String reg = "([\\u4e00-\\u9fa5]|[a-z]|[A-Z]|(\\d)|(-)|(_)){4,20}";
		Pattern pattern = Pattern.compile(reg);
		Matcher matcher = pattern.matcher(username);
		return matcher.matches();
	}

}
