package com.sellalin.baselibrary.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /**
     * Whether both times fall on the same calendar day in the device's time zone.
     */
    public static boolean isInSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Year and day of year must both match, so 1 January in two different years differs.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * The date as text in the given pattern, e.g. "yyyy-MM-dd"; "" for no date.
     */
    public static String toStrDateFromUtilDateByFormat(Date date, String pattern) {
        if (date == null) {
            return "";
        }
        // A new format on each call, since SimpleDateFormat is not thread-safe. The pattern
        // follows SimpleDateFormat syntax.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
