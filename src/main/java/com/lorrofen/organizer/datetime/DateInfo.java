package com.lorrofen.organizer.datetime;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Extra text that FormattedDate appends after a formatted date: the day of the week.
 */
public class DateInfo {

	public static String infoFor(Date date) {
		return new SimpleDateFormat(" (EEEE)").format(date);
	}
}
