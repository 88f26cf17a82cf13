package com.weldanix.app.msg.chat.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times shown on chat rows: today as "HH:mm", yesterday as "昨天 HH:mm", this year as "M月d日 HH:mm",
 * older as "yyyy年M月d日 HH:mm".
 */
public final class DateUtils {
	/** Two messages closer than this share one time stamp in the chat. */
	private static final long INTERVAL_IN_MILLISECONDS = 30 * 1000;

	private DateUtils() {
	}

	public static String formatTime(Date date) {
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		Calendar yesterday = (Calendar) now.clone();
		yesterday.add(Calendar.DAY_OF_YEAR, -1);
		boolean isYesterday = then.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
				&& then.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR);
		String pattern;
		if (then.get(Calendar.YEAR) != now.get(Calendar.YEAR) && !isYesterday) {
			pattern = "yyyy年M月d日 HH:mm";
		} else if (then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR)) {
			pattern = "HH:mm";
		} else if (isYesterday) {
			pattern = "昨天 HH:mm";
		} else {
			pattern = "M月d日 HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
	}

	/** True when the two times are close enough that the second row shows no time stamp. */
	public static boolean isCloseEnough(long time1, long time2) {
		long delta = time1 - time2;
		if (delta < 0) {
			delta = -delta;
		}
		return delta < INTERVAL_IN_MILLISECONDS;
	}
}
