/*
 * Stand-in for jzxiang's pickerview Type (com.jzxiang.pickerview, not served): which wheels a
 * TimePickerDialog shows.
 */
package com.jzxiang.pickerview.data;

public enum Type {
    ALL, YEAR_MONTH_DAY, YEAR_MONTH, MONTH_DAY_HOUR_MIN, HOURS_MINS, YEAR
}
