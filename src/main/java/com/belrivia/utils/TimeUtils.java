package com.belrivia.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class TimeUtils {

    /**
     * Returns date1 minus date2 in the given unit. A missing date gives Long.MAX_VALUE, so a
     * manifest without a generated date counts as expired.
     */
    public static long getDateDiff(Date date1, Date date2, TimeUnit timeUnit) {
        if (date1 == null || date2 == null) {
            return Long.MAX_VALUE;
        }
        // Negative when date1 is earlier, and truncated toward zero. With date1 at 90000 ms, date2
        // at 30000 ms and MINUTES, the result is 1.
        return timeUnit.convert(date1.getTime() - date2.getTime(), TimeUnit.MILLISECONDS);
    }

    /**
     * The current time in milliseconds since the epoch, as text.
     */
    public static String getEpochTime() {
        return String.valueOf(System.currentTimeMillis());
    }
}
