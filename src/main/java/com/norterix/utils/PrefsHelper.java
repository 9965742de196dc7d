/*
 * Wraps SharedPreferences for three stores. Search history is kept as one pipe-joined string under
 * SrchName in SPSearch, newest first. Account data (bound phone, completion flag, verify time and
 * per-user exchange clause consent) goes in com_norterix_android_device, and a city is read from
 * Setting. Storing a keyword relies on the static searchCount, which containsKeyword sets as a
 * side effect and clearSearchHistory resets. Every write uses commit, so it is written before the
 * method returns.
 */
package com.norterix.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.norterix.entity.Session;

public class PrefsHelper {
    /**
     * Holds the segment count from the last containsKeyword call in this process and is reset by
     * clearSearchHistory. storeSearchKeyword reads it right after that call.
     */
    private static int searchCount = 0;

    public static void addSearchKeyword(Context mContext, String keyword ){
        if (mContext == null)
            return;
        storeSearchKeyword(keyword, mContext);
    }

    /**
     * Splits on a literal pipe and matches whole entries. split drops trailing empty strings, so
     * "a|b|" gives 2 entries.
     */
    public static boolean containsKeyword(String value ,String str) {

        String[] arr = value.split("\\|");
        searchCount = arr.length;
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].equals(str)) {
                return true;
            }
        }
        return false;
    }

    /*
        value : 要保存的数据
        context : 上下文参数
     */
    public static void storeSearchKeyword(String value, Context context) {
        SharedPreferences sp = context.getSharedPreferences("SPSearch",
                Context.MODE_PRIVATE);
        String oldSearchName = sp.getString("SrchName", "");
        String[] oldSearchNameArray = oldSearchName.split("\\|");
        int oldNameCount = oldSearchNameArray.length;
        // With 20 or more stored entries the new keyword is dropped, not rotated in. An empty
        // store splits into one empty entry.
        if (oldNameCount >= 20 ) {
            return;
        }
        if (!oldSearchName.equals("")) {
            if (containsKeyword(oldSearchName , value)) {
                if(oldSearchName.startsWith(value)){
                    oldSearchName = oldSearchName.replace(value + "|" , "");
                }else{
                    oldSearchName = oldSearchName.replace( "|" + value, "");
                }
            }

            // Moves an existing keyword to the front. For example, stored "b|a|" with value "a"
            // loses "|a" to become "b|", and the result is "a|b|".
            value = value + "|" + oldSearchName;
        }
        // searchCount stays 0 only while no containsKeyword call has run since start or since
        // clearing, which is the case when the store was empty. The first keyword is then saved as
        // "x|", giving the same trailing-pipe shape as later saves.
        if (searchCount == 0) {
            value = value + "|";
        }
        // 获取sp编辑器对象

        SharedPreferences.Editor editor = sp.edit();
        // 将值存放到sp中，以名称为key value对的形式插入到sp文件中
        editor.putString("SrchName", value);
        editor.commit();
    }
    /**
     *清空SharedPrefence中存储的搜索记录
     */
    public static boolean clearSearchHistory(Context context,boolean isClear , String value) {
        if (context == null)
            return false;
        SharedPreferences sp = context.getSharedPreferences("SPSearch",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // 获取sp编辑器对象
        if (isClear) {
            searchCount = 0;
            editor.clear();
            editor.commit();
            return true;
        }

        return false;
    }
    /**
     * 读取搜索记录
     */
    public static String[] getSearchHistory(Context mContext) {
        if (mContext == null)
            return new String[0];

        SharedPreferences sp = mContext.getSharedPreferences("SPSearch",
                Context.MODE_PRIVATE);

        String getValue = sp.getString("SrchName", "");
        if (!TextUtils.isEmpty(getValue))
            return getValue.split("\\|");
        else
            return new String[0];
    }

    public static void saveBindPhone(Context context, String phone){
        if (context == null)
            return;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPre = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putString("bindphone", phone);
        editor.commit();
    }
    /**
     * Returns an empty string whenever no user is logged in, even if a phone was saved.
     */
    public static String getBindPhone(Context context){
        String phone = "";
        if (context == null || !Session.getInstance().isLogin())
            return "";
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPre = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        phone = sharedPre.getString("bindphone", "");
        return phone;
    }

    public static void saveAccountCompletion(Context context, boolean flag){
        if (context == null)
            return;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPre = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPre.edit();
        editor.putBoolean("AccoutCompletion", flag);
        editor.commit();
    }
    /**
     * Likewise returns false when no user is logged in, whatever was stored.
     */
    public static boolean isAccountCompletion(Context context){
        if (context == null || !Session.getInstance().isLogin())
            return false;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPre = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        return sharedPre.getBoolean("AccoutCompletion", false);
    }
    public static void saveVerifyTime(Context context , long time){
        if (context == null)
            return;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPrint = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrint.edit();
        editor.putLong("VerifyTime", time);
        editor.commit();
    }
    /**
     * Returns 0 when nothing was saved or context is null.
     */
    public static long getVerifyTime(Context context){
        if (context == null)
            return 0;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPrint = context.getSharedPreferences(file,
                Context.MODE_PRIVATE);
        return sharedPrint.getLong("VerifyTime", 0);
    }
    public static String getCity(Context context ){
        if(context == null)
            return "";
        SharedPreferences sharedPreferences = context.getSharedPreferences("Setting",
                Context.MODE_PRIVATE);
        return sharedPreferences.getString("city","");
    }

    /**
     * 保存是否已同意换购条款
     */
    public static void saveExchangeClauseAgreed(Context mContext, boolean isAgree){
        if(mContext == null)
            return;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPre = mContext.getSharedPreferences(file,
                Context.MODE_APPEND);
        SharedPreferences.Editor editor = sharedPre.edit();
        String key = "ExchangeClauseIsAgree" + Session.getInstance().getUserId();
        editor.putBoolean(key, isAgree);
        editor.commit();
    }

    /**
     * 读取是否已同意换购条款
     */
    public static boolean isExchangeClauseAgreed(Context mContext){
        if(mContext == null)
            return false;
        final String file = "com_norterix_android_device";
        SharedPreferences sharedPre = mContext.getSharedPreferences(file,
                Context.MODE_APPEND);
        String uid = Session.getInstance().getUserId();
        return sharedPre.getBoolean("ExchangeClauseIsAgree" + uid, false);
    }
}
