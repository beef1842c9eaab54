/*
 * Converts between "yyyy-MM-dd" text and Calendar through one private parser, then shifts,
 * compares, labels or counts down from the result. Every public method parses first and falls back
 * to the input, "", -1 or a text comparison when parsing fails, so bad text never throws. Each
 * call makes its own SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.beltarel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers for the "yyyy-MM-dd" date strings the server sends and the screens pass around. Week
 * indexes run from 0 for Monday to 6 for Sunday, the order of Consts.WeekDay.
 */
public class DateUtils {
	private static final String PATTERN = "yyyy-MM-dd";
	private static final String[] WEEK_NAMES = { "星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日" };
	/**
	 * The first recommended order of a new shop is due this many days after its register day.
	 */
	private static final int FIRST_RECOMMEND_DAYS = 3;

	/**
	 * Reads the date part of text such as "2016-03-05" or "2016-03-05 10:20:00"; null or text that
	 * does not start with a date gives null.
	 */
	private static Calendar parse(String date) {
		if (date == null) {
			return null;
		}
		try {
			Calendar calendar = Calendar.getInstance();
			// DateFormat.parse reads only as far as the pattern needs, so a trailing time is
			// ignored. The result is 00:00 in the default time zone. The parser is lenient, so a
			// month of 13 rolls into the next year rather than failing.
			calendar.setTime(new SimpleDateFormat(PATTERN, Locale.CHINA).parse(date));
			return calendar;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String format(Calendar calendar, String pattern) {
		return new SimpleDateFormat(pattern, Locale.CHINA).format(calendar.getTime());
	}

	/**
	 * Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7; this maps Monday to 0 and Sunday
	 * to 6.
	 */
	private static int weekIndex(Calendar calendar) {
		// Saturday is 7, giving (7 + 5) % 7 = 5. Sunday is 1, giving 6. Monday is 2, giving 0.
		return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
	}

	/**
	 * 1 if first is later than second, 0 for the same day, -1 if earlier. Text that is not a date
	 * is compared as plain text.
	 */
	public static int compareDates(String first, String second) {
		Calendar a = parse(first);
		Calendar b = parse(second);
		// When both texts parse, the two midnights are compared, so only the day decides.
		// Otherwise String.valueOf turns null into "null", so the text comparison cannot throw;
		// "2016-03-05" against "abc" takes this path.
		int result = (a != null && b != null) ? a.compareTo(b) : String.valueOf(first).compareTo(String.valueOf(second));
		return Integer.signum(result);
	}

	/**
	 * An order is expired when its date lies before the base date; the base date itself is not
	 * expired.
	 */
	public static boolean isExpired(String baseDate, String date) {
		// With base "2016-03-05", "2016-03-04" compares as -1 and is expired, while "2016-03-05"
		// compares as 0 and is not.
		return compareDates(date, baseDate) < 0;
	}

	public static String nextDay(String date) {
		return addDays(date, 1);
	}

	public static String previousDay(String date) {
		return addDays(date, -1);
	}

	/**
	 * Moves a "yyyy-MM-dd" date by days, across month and year ends: "2016-02-29" plus 1 gives
	 * "2016-03-01". Text that is not a date comes back unchanged.
	 */
	private static String addDays(String date, int days) {
		Calendar calendar = parse(date);
		if (calendar == null) {
			return date;
		}
		calendar.add(Calendar.DAY_OF_MONTH, days);
		return format(calendar, PATTERN);
	}

	/**
	 * "2016-03-05" gives "03月05日", the form the date labels show before "送达". Text that is not
	 * a date comes back unchanged.
	 */
	public static String formatMonthDay(String date) {
		Calendar calendar = parse(date);
		return calendar == null ? date : format(calendar, "MM月dd日");
	}

	/**
	 * The weekday name of a date, "星期一" to "星期日"; "2016-03-05" gives "星期六". Text that is not a
	 * date gives "".
	 */
	public static String getWeekDay(String date) {
		Calendar calendar = parse(date);
		return calendar == null ? "" : WEEK_NAMES[weekIndex(calendar)];
	}

	/**
	 * Today's week index, 0 for Monday to 6 for Sunday.
	 */
	public static int getCurrentWeekDay() {
		return weekIndex(Calendar.getInstance());
	}

	/**
	 * The "MM-dd" date of a day in the week (Monday to Sunday) that holds date: index 0 is that
	 * week's Monday, 5 its Saturday. "2016-03-09" (a Wednesday) with 0 gives "03-07". Text that is
	 * not a date gives "".
	 */
	public static String getWeekdayDate(String date, int index) {
		Calendar calendar = parse(date);
		if (calendar == null) {
			return "";
		}
		// "2016-03-09" is a Wednesday, week index 2. With index 5 the shift is 5 - 2 = 3 days,
		// giving "03-12". A negative shift crosses the start of a month correctly, because
		// Calendar.add handles it.
		calendar.add(Calendar.DAY_OF_MONTH, index - weekIndex(calendar));
		return format(calendar, "MM-dd");
	}

	/**
	 * Milliseconds from now until the first recommended order of a shop registered on
	 * registerDay is due, at 00:00 on the third day after it. -1 when that moment has passed or
	 * the register day is missing or not a date; the screens then show that there is no
	 * recommendation instead of a countdown.
	 */
	public static long getRemainingMillis(String registerDay) {
		Calendar due = parse(registerDay);
		if (due == null) {
			return -1;
		}
		// Counts from 00:00 of the register day, so "2016-03-05" is due at 00:00 on 2016-03-08,
		// local time.
		due.add(Calendar.DAY_OF_MONTH, FIRST_RECOMMEND_DAYS);
		long remaining = due.getTimeInMillis() - System.currentTimeMillis();
		// A remainder of exactly zero also counts as passed, so callers never get 0 from this
		// method.
		return remaining > 0 ? remaining : -1;
	}

	/**
	 * A countdown as "HH:mm:ss", with the whole days in front when there are any: 90061000 ms gives
	 * "1天01:01:01", 59000 gives "00:00:59".
	 */
	public static String formatCountdown(long millis) {
		long seconds = millis / 1000;
		long days = seconds / 86400;
		// For 90061000 ms: 90061 seconds and 1 day. 90061 % 86400 = 3661 gives 1 hour, 90061 %
		// 3600 = 61 gives 1 minute, and 61 % 60 gives 1 second. Hours use the remainder after
		// whole days, so they stay below 24.
		String time = String.format(Locale.CHINA, "%02d:%02d:%02d", seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60);
		return days > 0 ? days + "天" + time : time;
	}
}
