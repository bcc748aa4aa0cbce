/*
 * Holds fixed upper and lower date limits, parsed once in a static initializer from month/day/year
 * strings, and answers every disabled or blocked query with false. If a parse throws, its stack
 * trace is printed and the matching getter returns null.
 */
package com.dalraren.organizer.component.datechooser;

import com.dalraren.organizer.OrganizerDate;

import java.util.Date;

public class DateBounds {
    private static OrganizerDate maxDate = null;
    private static OrganizerDate minDate = null;
    static {
        try {
            maxDate = OrganizerDate.parseDate("01/01/3000", "MM/dd/yyyy");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            minDate = OrganizerDate.parseDate("01/01/1400", "MM/dd/yyyy");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static OrganizerDate getMaxDate() {
        return maxDate;
    }

    public static OrganizerDate getMinDate() {
        return minDate;
    }

    public static boolean isDisabledDate(Date d) {
        return false;
    }

    public static boolean isBlockedDate(Date d) {
        return false;
    }
}
