package com.dalraren.organizer.component.datechooser;

import com.dalraren.organizer.OrganizerDate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateHelper {
    /**
     * Adds elapsed hours in the default time zone, so across a clock change the wall-clock hour
     * can jump or repeat.
     */
    public static OrganizerDate addHours(Date d, int h) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        c.add(Calendar.HOUR_OF_DAY, h);
        return new OrganizerDate(c.getTime().getTime());
    }

    /**
     * Returns "s" when the hour before shows the same "kk:mm" text and "d" when the hour after
     * does. Otherwise it returns "". This is only checked on a day counted at 25 hours or more.
     */
    public static String getRepeatMarker(OrganizerDate d) {
        int HourCount = getDstHourCount(d);
        String HourPattern = "kk:mm";
        String time = d.formatPattern(HourPattern);
        if (HourCount < 25)
            return "";
        String before = addHours(d, -1).formatPattern(HourPattern);
        String after = addHours(d, 1).formatPattern(HourPattern);
        if (time.equals(before))
            return "s";
        else if (time.equals(after))
            return "d";
        else
            return "";
    }

    public static String getRepeatMarker(Date d) {
        return getRepeatMarker(new OrganizerDate(d.getTime()));
    }

    /**
     * Walks hour by hour from hour 0 of the day and returns the hour the clock skips: 1 followed
     * by 3 gives 2. Returns -1 when no jump shows within 23 steps.
     */
    public static int findRepeatedHour(Date date) {
        int hour = 0;
        int curhour = 0;
        Calendar c = Calendar.getInstance();
        c.setTime(DateHelper.startOfHour(date));
        for (int i = 0; i < 23; i++) {
            c.add(Calendar.HOUR_OF_DAY, 1);
            curhour = c.get(Calendar.HOUR_OF_DAY);
            if (curhour - 2 == hour) {
                return curhour - 1;
            }
            hour = curhour;
        }
        return -1;
    }

    /**
     * Gives 23 when midnight is outside daylight time and 23:00 is inside it. Every other case
     * gives 24.
     */
    public static int getDstHourCount(Date date) {
        TimeZone tz = TimeZone.getDefault();
        int hCount = 24;
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        if (tz.useDaylightTime()) {
            if (!tz.inDaylightTime(c.getTime())) {
                c.set(Calendar.HOUR_OF_DAY, 23);
                if (tz.inDaylightTime(c.getTime()))
                    hCount = 23;
                else
                    hCount = 24;
            } else {
                c.set(Calendar.HOUR_OF_DAY, 23);
                // A day that leaves daylight time is still counted as 24 hours
                if (!tz.inDaylightTime(c.getTime()))
                    hCount = 24;
                else
                    hCount = 24;
            }
        } else
            hCount = 24;
        return hCount;
    }

    /**
     * Moves to hour 0 of the same day and clears minutes and seconds. Milliseconds are kept.
     */
    public static OrganizerDate startOfHour(Date d) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(d);
        c1.set(Calendar.HOUR_OF_DAY, 0);
        int min = c1.get(Calendar.MINUTE);
        c1.add(Calendar.MINUTE, -min);
        int sec = c1.get(Calendar.SECOND);
        c1.add(Calendar.SECOND, -sec);
        return new OrganizerDate(c1.getTime().getTime());
    }

    /**
     * True when the hour before or after formats to the same "kk:mm" text as d.
     */
    public static boolean isRepeatedHour(OrganizerDate d) {
        int HourCount = getDstHourCount(d);
        String HourPattern = "kk:mm";
        String time = d.formatPattern(HourPattern);
        if (HourCount < 25)
            return false;
        String before = addHours(d, -1).formatPattern(HourPattern);
        String after = addHours(d, 1).formatPattern(HourPattern);
        if (time.equals(before) || time.equals(after))
            return true;
        else
            return false;
    }

    public static boolean isRepeatedHour(Date d) {
        return isRepeatedHour(new OrganizerDate(d.getTime()));
    }

}
