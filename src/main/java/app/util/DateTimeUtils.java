package app.util;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time texts for the weather screens and the password-protect date picker. All use the
 * default time zone.
 */
public class DateTimeUtils {

    private static final String[] MONTH_NAMES = {"Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    /**
     * A chart label for a weather time given in epoch seconds: the time of day when it falls on
     * today, the date otherwise.
     */
    public static String formatTimeSpan(long seconds, Context context) {
        return android.text.format.DateUtils.getRelativeTimeSpanString(context, seconds * 1000L).toString();
    }

    /**
     * "HH:mm", for example "07:05".
     */
    public static String formatHourMinute(long millis) {
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * The short weekday name, for example "Mon".
     */
    public static String formatWeekday(long millis) {
        return new SimpleDateFormat("EEE", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "MM-dd HH:mm", for example "12-16 21:30".
     */
    public static String formatMonthDayTime(long millis) {
        return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /**
     * "Jan" gives 1 and "Dec" 12; any other text gives 0.
     */
    public static int monthNameToNumber(String monthName) {
        for (int i = 0; i < MONTH_NAMES.length; i++) {
            if (MONTH_NAMES[i].equals(monthName)) {
                return i + 1;
            }
        }
        return 0;
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }
}
