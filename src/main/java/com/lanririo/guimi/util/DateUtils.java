/*
 * Calendar-based date checks on local time.
 */
package com.lanririo.guimi.util;

import java.util.Calendar;

public class DateUtils {
    /** Whether the time (ms since 1970) falls on today's date, in the device's time zone. */
    public static boolean isToday(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        Calendar now = Calendar.getInstance();
        // Both year and day of year must match; the same day-of-year in another year gives false.
        return day.get(Calendar.YEAR) == now.get(Calendar.YEAR) && day.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }
}
