package util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Dates and times in the user's locale's medium date and short time formats.
 */
public final class DateTimeUtils {
    private DateTimeUtils() {
    }

    public static String formatDate(Date date) {
        return DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }

    public static String formatDate(long timeMillis) {
        return formatDate(new Date(timeMillis));
    }

    public static String formatTime(Date date) {
        return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
    }

    public static String formatTime(long timeMillis) {
        return formatTime(new Date(timeMillis));
    }
}
