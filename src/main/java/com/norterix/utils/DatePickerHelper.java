package com.norterix.utils;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.picker.DatePicker;

public class DatePickerHelper {
    /**
     * The 01 literals are octal in Java but equal 1. The two colours are the chosen and the other items' text,
     * and the listener is passed through unchanged.
     */
    public static void showDatePicker(Activity activity, DatePicker.OnYearMonthDayPickListener onCompleteListener, int year, int month, int day, int textColorFocus, int textColorNormal) {
        DatePicker picker = new DatePicker(activity);
        picker.setRangeStart(1900, 01, 01);
        picker.setRangeEnd(year, month, day);
        picker.setSelectedItem(year - 31, 01, 01);
        picker.setTextColor(textColorFocus, textColorNormal);
        picker.setOnDatePickListener(onCompleteListener);
        picker.setLabel("", "", "");
        picker.setCancelTextColor(Color.argb(0xFF, 0x8A, 0x8A, 0x8A));
        picker.setSubmitText("完成");
        picker.setSubmitTextColor(Color.argb(0xFF, 0x22, 0x94, 0x3A));
        picker.show();
    }
}
