/*
 * Formats and parses dates with SimpleDateFormat in the default locale and time zone, and builds
 * short Chinese relative labels. The relative formatters copy both the target date and now to
 * midnight and take the millisecond difference. Only when isSameWeek agrees do they choose today,
 * yesterday, the day before or a weekday name. Future dates and dates from other weeks fall back
 * to a month-day pattern.
 */
package com.selvoto.android.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
	/**
	 * Indexed by Date.getDay(), so position 0 is Sunday and 6 is Saturday.
	 */
	public static final String[] WEEKDAY_NAMES = { "周日", "周一", "周二", "周三",
			"周四", "周五", "周六" };

	public static String formatNow() {
		return formatDateTime(new Date());
	}

	/**
	 * Expects yyyy-MM-dd and returns an empty string when the input is null, empty or unparseable,
	 * since parseDate then yields null.
	 */
	public static String formatRelativeDate(String date) {
		Date lastDate = parseDate(date, "yyyy-MM-dd");
		if (lastDate == null) {
			return "";
		}
		long diff = 0;
		String text = "";
		Date now = truncateToDay(new Date());
		Date last = truncateToDay(lastDate);
		diff = now.getTime() - last.getTime();
		boolean sameWeek = isSameWeek(now, last);
		if (diff < 0) {
			text = formatDate(lastDate, "M月dd");
		} else if (sameWeek) {
			// The bounds are one, two and three days in milliseconds, each inclusive; three days
			// is 259,200,000, well inside int range.
			if (diff <= 24 * 60 * 60 * 1000) {
				text = "今天";
			} else if (diff <= 24 * 60 * 60 * 1000 * 2) {
				text = "昨天";
			} else if (diff <= 24 * 60 * 60 * 1000 * 3) {
				text = "前天";
			} else {
				int weekday = lastDate.getDay();
				text = DateUtils.WEEKDAY_NAMES[weekday];
			}
		} else {
			text = formatDate(lastDate, "M月dd");
		}
		return text;
	}

	public static String formatRelativeDateTime(Date date) {
		long diff = 0;
		String text = "";
		Date now = truncateToDay(new Date());
		Date last = truncateToDay(date);
		diff = now.getTime() - last.getTime();
		boolean sameWeek = isSameWeek(now, last);
		if (diff < 0) {
			text = formatDate(date, "MM-dd");
		} else if (sameWeek) {
			if (diff <= 24 * 60 * 60 * 1000) {
				text = "今天 ";
			} else if (diff <= 24 * 60 * 60 * 1000 * 2) {
				text = "昨天";
			} else if (diff <= 24 * 60 * 60 * 1000 * 3) {
				text = "前天";
			} else {
				int dow = date.getDay();
				text = DateUtils.WEEKDAY_NAMES[dow];
			}
		} else {
			text = formatDate(date, "MM-dd");
		}
		// The time comes from the untruncated argument, so every label ends with its HH:mm.
		text += " " + formatDate(date, "HH:mm");
		return text;
	}

	public static String formatDate(Date date, String pattern) {
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(pattern);
		return formatter.format(date);
	}

	public static Date parseDate(String date, String pattern) {
		if ((date == null) || date.equals("")) {
			return null;
		}
		SimpleDateFormat formatter = null;
		formatter = new SimpleDateFormat(pattern);
		Date d = null;
		// The ParsePosition overload returns null on failure rather than throwing.
		d = formatter.parse(date, new ParsePosition(0));
		return d;
	}

	// Same week of year, also across a year boundary when the earlier date is in December.
	private static boolean isSameWeek(Date now, Date last) {
		Calendar calendar = Calendar.getInstance();
		Calendar lastDateInfo = Calendar.getInstance();
		calendar.setTime(now);
		lastDateInfo.setTime(last);
		int diffYear = calendar.get(Calendar.YEAR)
				- lastDateInfo.get(Calendar.YEAR);
		if (diffYear == 0) {
			// Within one year the DAY_OF_YEAR check keeps late-December days that Calendar can
			// number as week 1 from matching early-January ones.
			return calendar.get(Calendar.WEEK_OF_YEAR) == lastDateInfo
					.get(Calendar.WEEK_OF_YEAR)
					&& Math.abs(calendar.get(Calendar.DAY_OF_YEAR)
							- lastDateInfo.get(Calendar.DAY_OF_YEAR)) < 7;
		} else if ((diffYear == 1)
				&& (lastDateInfo.get(Calendar.MONTH) == Calendar.DECEMBER)) {
			return calendar.get(Calendar.WEEK_OF_YEAR) == lastDateInfo
					.get(Calendar.WEEK_OF_YEAR);
		} else if ((diffYear == -1)
				&& (calendar.get(Calendar.MONTH) == Calendar.DECEMBER)) {
			return calendar.get(Calendar.WEEK_OF_YEAR) == lastDateInfo
					.get(Calendar.WEEK_OF_YEAR);
		}
		return false;
	}

	public static String formatTimestamp(String timestamp) {
		String out = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// On a parse failure the trace is printed and null is returned.
			Date date = formatter.parse(timestamp);
			out = formatRelativeDateTime(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	public static String formatDateTime(Date date) {
		String out = null;
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		out = formatter.format(date);
		return out;
	}
	
	public static Date parseDateTime(String input) {
		Date date = null;
		try {
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			date = formatter.parse(input);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}
	
	private static Date truncateToDay(Date date) {
		// Works on a copy in the default time zone, leaving the caller's Date unchanged.
		Date truncated = new Date(date.getTime());
		truncated.setHours(0);
		truncated.setMinutes(0);
		truncated.setSeconds(0);
		return truncated;
	}
}
