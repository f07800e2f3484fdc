package util;

import java.util.Calendar;
import java.util.Date;

/**
 * Calendar days of dates: whether two fall on one day, how many days lie between them, and their
 * date and time as the user's settings show them.
 */
public final class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    private static Calendar startOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    public static boolean isSameDay(Date a, Date b) {
        return startOfDay(a).equals(startOfDay(b));
    }

    public static boolean isToday(Date date) {
        return isSameDay(date, new Date());
    }

    /** The calendar days from the first date to the second (negative when the second is earlier). */
    public static long dayDiff(Date from, Date to) {
        Calendar start = startOfDay(from);
        Calendar end = startOfDay(to);
        // Rounded, so that a day of a clock change still counts as one.
        return Math.round((end.getTimeInMillis() - start.getTimeInMillis()) / (double) DAY_MILLIS);
    }

    public static String formatDate(Date date) {
        return DateTimeUtils.formatDate(date);
    }

    public static String formatTime(Date date) {
        return DateTimeUtils.formatTime(date);
    }
}
