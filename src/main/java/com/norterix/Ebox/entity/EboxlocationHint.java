/*
 * Remembers in private SharedPreferences whether the location prompt has been shown: checkPop
 * returns true until setPop has stored true under the fixed key.
 */
package com.norterix.Ebox.entity;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 是否同意使用位置信息弹出框
 */
public class EboxlocationHint {

	private static final String DOMAIN = "EboxlocationHint";
	private static final String KEY = "EboxlocationHintKey";
	
	public static boolean checkPop(Context context){
		SharedPreferences sp = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
		// A missing key reads as false, so on first run this returns true.
		return !sp.getBoolean(KEY, false);
	}
	
	public static void setPop(Context context){
		SharedPreferences sp = context.getSharedPreferences(DOMAIN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean(KEY, true);
		// commit writes to storage before returning, so the flag survives a process exit right
		// after.
		editor.commit();
	}
	
}
