package com.norterix.utils;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.picker.DatePicker;

public class DatePickerHelper {
    /**
     * The 01 literals are octal in Java but equal 1. Year bounds are applied after the date calls,
     * and the listener is passed through unchanged.
     */
    public static void showDatePicker(Activity activity, DatePicker.c onCompleteListener, int year, int month, int day, int yearLow, int yearHigh) {
        DatePicker picker = new DatePicker(activity);
        picker.a(1900, 01, 01);
        picker.b(year, month, day);
        picker.c(year - 31, 01, 01);
        picker.a(yearLow, yearHigh);/*最小年限和最大年限需要再设置一次*/
        picker.a(onCompleteListener);
        picker.a("", "", "");
        picker.c(Color.argb(0xFF, 0x8A, 0x8A, 0x8A));
        picker.a("完成");
        picker.d(Color.argb(0xFF, 0x22, 0x94, 0x3A));
        picker.h();
    }
}
