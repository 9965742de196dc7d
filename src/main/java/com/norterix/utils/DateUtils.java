/*
 * Reads the current year, month and day of month from a Calendar in the default time zone. The
 * month is zero-based, so January returns 0.
 */
package com.norterix.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtils{
	public static int currentYear(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.YEAR);
	}
	
	public static int currentMonth(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.MONTH);
	}

	public static int currentDay(){
		Calendar c = Calendar.getInstance();
		c.setTime(new Date());
		return c.get(Calendar.DAY_OF_MONTH);
	}
}
