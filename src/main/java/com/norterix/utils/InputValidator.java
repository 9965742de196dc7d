/*
 * Shows toasts with a matching log line, and checks phone numbers, numeric codes and nicknames
 * against regular expressions. showMessage passes a null level, so it logs at debug.
 * showMessageWithLevel logs first, then builds and shows the toast inside runOnUiThread, so it can
 * be called from a worker thread. The phone and code validators return false on null or empty
 * input before matching.
 */
package com.norterix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {
	private static SafeToast toast = null;
	private static Dialog dialog = null;

	/**
	 * Setting the field to null after dismissing makes a second call a no-op.
	 */
	public final static void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	public final static void showMessageWithLevel(final Activity activity,
			final String message, final String messageLevel) {
		// Only "w" and "e" select warning and error; any other level, including null, logs at
		// debug.
		if ("w".equals(messageLevel))
			Log.w("sdkDemo", message);
		else if ("e".equals(messageLevel))
			Log.e("sdkDemo", message);
		else
			Log.d("sdkDemo", message);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (toast != null) {
					toast = null;
				}
				// The static field holds only the most recent toast.
				toast = SafeToast.makeText(activity, message,
						Toast.LENGTH_SHORT);
				toast.show2();
			}
		});
	}

	public final static void showMessage(final Activity activity,
			final String message) {
		showMessageWithLevel(activity, message, null);
	}

	private static String hexChars = "0123456789ABCDEF";

	/******************************验证********************************/
	/**
	 * 验证手机号码
	 */
	public static boolean isMobileNumber(String mobileNumber) {
		return isMobileNumberStrict(mobileNumber);
	}

	/**
	 * 验证手机号码 宽松 只要求11位数字
	 */
	public static boolean isMobileNumberStrict(String mobileNumber) {
		// Accepts exactly 11 digits with no prefix or separators: "12345678901" passes, while
		// "+112345678901" and "1234567890" fail.
		if (TextUtils.isEmpty(mobileNumber)) {
			return false;
		}
		String pattern = "^\\d{11}$";
		Pattern compile = Pattern.compile(pattern);
		Matcher matcher = compile.matcher(mobileNumber);
		return matcher.matches();
	}

	public static boolean isNumericCode(String code) {
		if (TextUtils.isEmpty(code)) {
			return false;
		}
		// One digit followed by 4 to 20 more, so 5 to 21 digits in total: "12345" matches, "1234"
		// does not.
		String pattern = "^[0-9]\\d{4,20}$";
		Pattern compile = Pattern.compile(pattern);
		Matcher matcher = compile.matcher(code);
		return matcher.matches();
	}

	public static boolean isValidNickname(String nickname) {
		// The whole string must be 4 to 20 characters, each a CJK ideograph in U+4E00 to U+9FA5,
		// an ASCII letter, a digit, '-' or '_'. An empty string fails the minimum length.
		String pattern = "([\\u4e00-\\u9fa5]|[a-z]|[A-Z]|(\\d)|(-)|(_)){4,20}";
		Pattern compile = Pattern.compile(pattern);
		Matcher matcher = compile.matcher(nickname);
		return matcher.matches();
	}


}
