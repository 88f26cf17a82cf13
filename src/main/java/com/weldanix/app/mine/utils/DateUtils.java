package com.weldanix.app.mine.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * Age and star sign from a birthday.
 */
public final class DateUtils {

	private static final String[] CONSTELLATIONS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** The day of each month on which its second sign begins (January 20 is Aquarius). */
	private static final int[] SIGN_START_DAYS = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	private DateUtils() {
	}

	/**
	 * Full years from birthday to today: a birthday later this year does not count yet.
	 *
	 * @throws IllegalArgumentException when birthday is in the future
	 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		if (now.getTime().before(birthday)) {
			throw new IllegalArgumentException("The birthday is after today");
		}
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		int monthNow = now.get(Calendar.MONTH);
		int monthBirth = birth.get(Calendar.MONTH);
		if (monthNow < monthBirth
				|| (monthNow == monthBirth && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
			age--;
		}
		return age;
	}

	/** The star sign of the date, e.g. "白羊座" for April 1. */
	public static String getConstellation(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		return day < SIGN_START_DAYS[month] ? CONSTELLATIONS[month] : CONSTELLATIONS[month + 1];
	}
}
