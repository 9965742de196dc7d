/*
 * Stand-in for the date-set listener of the app's jzxiang pickerview fork (com.jzxiang.pickerview,
 * not served): the chosen time or wheel indexes, and wheel moves.
 */
package com.jzxiang.pickerview.listener;

import com.jzxiang.pickerview.TimePickerDialog;

public interface OnDateSetListener {
    void onDateSet(TimePickerDialog timePickerView, long millseconds);

    /** Indexes chosen on each wheel, first wheel first. */
    void onDateSet(TimePickerDialog timePickerView, int... indexes);

    void onWheelChanged(int wheel, int index);
}
