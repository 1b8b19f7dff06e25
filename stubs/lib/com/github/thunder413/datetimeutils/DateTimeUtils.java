// Stand-in for the thunder413 DateTimeUtils library, written from the app's callers.
package com.github.thunder413.datetimeutils;

import java.util.Date;

public class DateTimeUtils {

    /**
     * date1 minus date2 in the given unit, truncated toward zero; positive when date1 is later.
     */
    public static long getDateDiff(Date date1, Date date2, DateTimeUnits units) {
        long diffInMs = date1.getTime() - date2.getTime();
        if (units == DateTimeUnits.SECONDS) {
            return diffInMs / 1000;
        }
        return diffInMs;
    }
}
