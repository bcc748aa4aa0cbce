/*
 * Wraps a millisecond timestamp as a java.sql.Date subclass and converts it to and from text,
 * using either a SimpleDateFormat built from a pattern on each call or a DateFormat the caller
 * supplies. Parsing keeps only the parsed date's milliseconds, and the WithInfo variants append
 * DateInfo.infoFor's text when the flag is set.
 */
package com.lorrofen.organizer.datetime;

import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class FormattedDate extends Date{

	public FormattedDate(long date) {
		super(date);
	}

	public String format2(String pattern){
		String formattedDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		formattedDate = formatter.format(this);
		return formattedDate;
	}
	
	public static FormattedDate parseWithPattern(String sFormattedDate ,String pattern) throws ParseException{
		java.util.Date pUtilDate = null;
		SimpleDateFormat distributionFormatter = null;
		Date pDate = null;
		distributionFormatter = new SimpleDateFormat (pattern);
		// parse reads from the start of the string and can leave trailing text unread; an
		// unparseable start throws ParseException.
		pUtilDate = distributionFormatter.parse(sFormattedDate);
		return new FormattedDate(pUtilDate.getTime());
	}
	
	public String formatUsing(DateFormat formatter){
		return formatter.format(this);
	}
	
	public static FormattedDate parseWithFormat(String sFormattedDate, DateFormat dateFormat) throws ParseException{
		java.util.Date pUtilDate = null;
		pUtilDate = dateFormat.parse(sFormattedDate);
		return new FormattedDate(pUtilDate.getTime());
	}
	
	public String formatWithInfo(String pattern , boolean withInfo){
		String formattedDate = "";
		SimpleDateFormat formatter = new SimpleDateFormat(pattern);
		formattedDate = formatter.format(this);
		if(withInfo){
			// append the extra text computed for this date
			formattedDate+= DateInfo.infoFor(this);
		}
		return formattedDate;
	}
	
	/**
	 * The caller's formatter is used as is, so its own time zone and locale decide the text.
	 */
	public String formatUsingWithInfo(DateFormat formatter, boolean withInfo){
		String formattedDate =  formatter.format(this);
		if(withInfo){
			formattedDate+= DateInfo.infoFor(this);
		}
		return formattedDate;
	}
}
