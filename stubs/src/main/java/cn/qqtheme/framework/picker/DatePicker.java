/*
 * Stand-in for cn.qqtheme AndroidPicker's DatePicker (not served): picks a year, month and day
 * within a range, shown here with Android's own date dialog. The listener gets the numbers as text,
 * month and day with two digits ("1990", "05", "03").
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;

import java.util.Calendar;
import java.util.Locale;

/**
 * The dialog starts at the selected date, or at the end of the range when none was set, and it
 * cannot be moved outside the range.
 */
public class DatePicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    private final Activity activity;
    private int[] rangeStart = {1900, 1, 1};
    private int[] rangeEnd = {2100, 12, 31};
    private int[] selected;
    private OnYearMonthDayPickListener listener;
    private String submitText = "确定";
    private Integer submitTextColor;
    private Integer cancelTextColor;

    public DatePicker(Activity activity) {
        this.activity = activity;
    }

    public void setRangeStart(int year, int month, int day) {
        rangeStart = new int[]{year, month, day};
    }

    public void setRangeEnd(int year, int month, int day) {
        rangeEnd = new int[]{year, month, day};
    }

    public void setSelectedItem(int year, int month, int day) {
        selected = new int[]{year, month, day};
    }

    /** Colours of the chosen item and of the other items. */
    public void setTextColor(int textColorFocus, int textColorNormal) {
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.listener = listener;
    }

    /**
     * This is ignored in this stub, as is setTextColor, while the real picker shows these labels
     * beside its wheels.
     */
    public void setLabel(String yearLabel, String monthLabel, String dayLabel) {
    }

    public void setCancelTextColor(int color) {
        cancelTextColor = color;
    }

    public void setSubmitText(String text) {
        submitText = text;
    }

    public void setSubmitTextColor(int color) {
        submitTextColor = color;
    }

    private static long millis(int[] date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2]);
        return calendar.getTimeInMillis();
    }

    public void show() {
        int[] start = selected != null ? selected : rangeEnd;
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(android.widget.DatePicker view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    listener.onDatePicked(String.valueOf(year), String.format(Locale.US, "%02d", month + 1),
                            String.format(Locale.US, "%02d", dayOfMonth));
                }
            }
        }, start[0], start[1] - 1, start[2]);
        dialog.getDatePicker().setMinDate(millis(rangeStart));
        dialog.getDatePicker().setMaxDate(millis(rangeEnd));
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dialog);
        dialog.show();
        Button submit = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (submit != null && submitTextColor != null) submit.setTextColor(submitTextColor);
        Button cancel = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        if (cancel != null && cancelTextColor != null) cancel.setTextColor(cancelTextColor);
    }
}
