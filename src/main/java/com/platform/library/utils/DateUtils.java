package com.platform.library.utils;

import java.util.Calendar;
import java.util.TimeZone;

public final class DateUtils {
    private DateUtils() {
    }

    /**
     * True when both times (epoch milliseconds) fall on the same calendar day in the zone.
     */
    public static boolean isSameDay(long time1, long time2, TimeZone zone) {
        Calendar c1 = Calendar.getInstance(zone);
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance(zone);
        c2.setTimeInMillis(time2);
        // ERA, YEAR and DAY_OF_YEAR must all match, so the same clock day in another year differs.
        // For example, 23:30 and 00:30 the next day differ.
        return c1.get(Calendar.ERA) == c2.get(Calendar.ERA) && c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
