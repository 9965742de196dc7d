/*
 * Stores the float 0.5 under a fixed key in the private norterix_datacenter_plan preferences file,
 * overwriting any earlier value and writing synchronously through commit.
 */
package com.norterix.app.datacenter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * 记录数据中心设置表中的默认值
 * 
 */
public class PlanPreferences {

	public static void writeDefaultPlan(Context context) {
		SharedPreferences settings = context.getSharedPreferences("norterix_datacenter_plan", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat("norterix_datacenter_key", (float) 0.5);
		editor.commit();
	}

}
