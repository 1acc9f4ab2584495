/*
 * Local replacement of the Easemob IM SDK's DateUtils for this build: the time text shown beside a
 * message, and whether two message times are close enough to share one time label.
 */
package com.easemob.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** message times closer than this share one time label */
    private static final long CLOSE_ENOUGH_MS = 60 * 1000;

    /**
     * "HH:mm" today, "昨天 HH:mm" yesterday, "M月d日 HH:mm" this year, "yyyy年M月d日 HH:mm" before.
     */
    public static String getTimestampString(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        String pattern;
        if (sameDay(now, then)) {
            pattern = "HH:mm";
        } else if (sameDay(yesterday, then)) {
            pattern = "\u6628\u5929 HH:mm";
        } else if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            pattern = "M\u6708d\u65e5 HH:mm";
        } else {
            pattern = "yyyy\u5e74M\u6708d\u65e5 HH:mm";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static boolean isCloseEnough(long time1, long time2) {
        return Math.abs(time1 - time2) < CLOSE_ENOUGH_MS;
    }

    private static boolean sameDay(Calendar a, Calendar b) {
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }
}
