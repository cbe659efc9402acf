/*
 * Provides date helpers that format and parse yyyy-MM-dd in the device's default time zone.
 */
package com.obvaza.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * 今天，yyyy-MM-dd
	 */
	public static String getStringDateShort() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * 从 date2 到 date1 的天数（yyyy-MM-dd）；日期为空或无法解析时为 0
	 */
	public static long getDays(String date1, String date2) {
		if (date1 == null || "".equals(date1) || date2 == null || "".equals(date2)) {
			return 0;
		}
		// Making a new formatter on each call avoids sharing a SimpleDateFormat, which is not
		// thread-safe.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// The millisecond difference is divided by one day and truncated. A date1 nine days
			// after date2 gives 9, and a date1 earlier than date2 gives a negative count.
			return (format.parse(date1).getTime() - format.parse(date2).getTime()) / DAY;
		} catch (ParseException e) {
			return 0;
		}
	}
}
