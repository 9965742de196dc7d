package com.norterix.utils;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.picker.DatePicker;

public class DatePickerHelper {
    /**
     * The 01 literals are octal in Java but equal 1. Year bounds are applied after the date calls,
     * and the listener is passed through unchanged.
     */
    public static void showDatePicker(Activity activity, DatePicker.OnYearMonthDayPickListener onCompleteListener, int year, int month, int day, int yearLow, int yearHigh) {
        DatePicker picker = new DatePicker(activity);
        picker.setRangeStart(1900, 01, 01);
        picker.setRangeEnd(year, month, day);
        picker.setSelectedItem(year - 31, 01, 01);
        picker.setTextColor(yearLow, yearHigh);/*最小年限和最大年限需要再设置一次*/
        picker.setOnDatePickListener(onCompleteListener);
        picker.setLabel("", "", "");
        picker.setCancelTextColor(Color.argb(0xFF, 0x8A, 0x8A, 0x8A));
        picker.setSubmitText("完成");
        picker.setSubmitTextColor(Color.argb(0xFF, 0x22, 0x94, 0x3A));
        picker.show();
    }
}
