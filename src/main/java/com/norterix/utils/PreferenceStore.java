/*
 * Persists the login token and a version string in private SharedPreferences files named "token"
 * and "version", and resets stored user fields in the "user" file. Each writer commits
 * synchronously. The getters return an empty string when nothing was stored, which is also what
 * clearToken writes, so callers cannot tell a cleared token from a missing one.
 */
package com.norterix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class PreferenceStore {
	
	//保存 用户登录tokenId
	public static void saveToken(String tokenId,Context context){
		// Null or empty tokens are ignored, leaving any earlier token in place.
		if(tokenId != null && !tokenId.equals("")){
			SharedPreferences preferences = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
			Editor editor = preferences.edit();
			try{
				editor.putString("tokenId", tokenId);
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
			   // Committing in finally writes to disk even if putString threw.
			   editor.commit();
			}
		}
		
	}
	
	//tokenId
	public static String getToken(Context context){
		SharedPreferences preferences = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		return  preferences.getString("tokenId", "");   
	}
	
	//清除 用户登录tokenId
	public static void clearToken(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences("token", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit(); 
		editor.putString("tokenId", "");
		editor.commit();
	}
	
	//清除 用户数据
	public static void clearUserInfo(Context context){
		
		SharedPreferences preferences = context.getSharedPreferences("user", Activity.MODE_PRIVATE);
		Editor editor = preferences.edit(); 
		     // Only the listed keys are overwritten; any other entries in "user" are kept.
		     editor.putBoolean("auto", false);
		     editor.putString("userId", "");
             editor.putString("openId", "");
		     editor.putString("channel", "");
		     editor.putString("username", "");
		     editor.putString("pwd", "");
		     editor.putString("DisplayName","");
		     editor.commit();
	}
	
	//保存 版本号记录
	public static void saveVersion(String version,Context context){
		// Same rule as saveToken: a null or empty version leaves the stored one unchanged.
		if(version != null && !version.equals("")){
			SharedPreferences preferences = context.getSharedPreferences("version", Activity.MODE_PRIVATE);
			Editor editor = preferences.edit(); 
			try{
				editor.putString("num", version);
			}catch(Exception ex){
				ex.printStackTrace();
			}finally{
	    	    editor.commit();
			}
		}
		
	}
	
	//版本号记录
	public static String getVersion(Context context){
		SharedPreferences preferences = context.getSharedPreferences("version", Activity.MODE_PRIVATE);
		return  preferences.getString("num", "");   
	}

}
