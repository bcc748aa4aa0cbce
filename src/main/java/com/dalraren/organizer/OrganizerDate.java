/*
 * A Date subclass with helpers that parse text into it with a SimpleDateFormat pattern and format
 * it with a given DateFormat or pattern.
 */
package com.dalraren.organizer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class OrganizerDate extends Date {
    static final long serialVersionUID = 6571393133035730323L;

    public OrganizerDate(long num) { super(num); }

    /**
     * Builds a new SimpleDateFormat on each call. Text that doesn't match the pattern throws
     * ParseException, and an invalid pattern throws IllegalArgumentException.
     */
    public static OrganizerDate parseDate(String s, String pattern)
            throws ParseException {
        Date date = null;
        SimpleDateFormat fmt = new SimpleDateFormat(pattern);
        return new OrganizerDate(fmt.parse(s).getTime());
    }

    public String formatWith(DateFormat a) {
        return a.format(this);
    }

    public String formatPattern(String b) {
        String c = "";
        SimpleDateFormat a = new SimpleDateFormat(b);
        return a.format(this);
    }
}
