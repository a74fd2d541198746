/*
 * Compares day boundaries and labels from DateUtils and DateTimeUtils. Each test pins the default
 * zone to Asia/Tokyo and the locale to US, then restores the saved values, so results don't depend
 * on the machine. at() builds epoch milliseconds for a local wall-clock time. The tests check that
 * formatDotDate and getDayStartTimestamp change exactly at local midnight, and cover the MM-dd
 * round trip, month names, weekday labels and hour-minute text.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Day boundaries of RemindService's once-a-day checks and of PasswordProtectActivity's date.
 */
public class DateUtilsTest {

    /**
     * These defaults apply to the whole JVM, so they are saved in setUp and put back in tearDown
     * to keep other tests unaffected.
     */
    private TimeZone savedZone;
    private Locale savedLocale;

    @Before
    public void setUp() {
        savedZone = TimeZone.getDefault();
        savedLocale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        // The US locale gives English names such as "Dec" and "Tue", which the assertions compare
        // against.
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
        Locale.setDefault(savedLocale);
    }

    /**
     * The month is a 0-based Calendar constant. clear() zeroes every field first so nothing
     * carries over from the current time, and the milliseconds are set on their own because the
     * six-argument set leaves them untouched.
     */
    private static long at(int year, int month, int day, int hour, int minute, int second, int ms) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hour, minute, second);
        calendar.set(Calendar.MILLISECOND, ms);
        return calendar.getTimeInMillis();
    }

    @Test
    public void remindServiceDayChangesExactlyAtLocalMidnight() {
        long midnight = at(2024, Calendar.DECEMBER, 31, 0, 0, 0, 0);
        // 23:59:59.999 is the last millisecond of the day, so it must still format as the same
        // date as midnight.
        long lastMoment = at(2024, Calendar.DECEMBER, 31, 23, 59, 59, 999);
        long nextDay = at(2025, Calendar.JANUARY, 1, 0, 0, 0, 0);

        // The bubble-tapped-today check compares these texts.
        assertEquals(DateUtils.formatDotDate(midnight), DateUtils.formatDotDate(lastMoment));
        assertNotEquals(DateUtils.formatDotDate(lastMoment), DateUtils.formatDotDate(nextDay));
        assertEquals("2025.01.01", DateUtils.formatDotDate(nextDay));

        // The daily alarm starts from the day's local midnight.
        assertEquals(midnight, DateUtils.getDayStartTimestamp(lastMoment));
        assertEquals(midnight, DateUtils.getDayStartTimestamp(midnight));
        assertEquals(nextDay, DateUtils.getDayStartTimestamp(nextDay));
    }

    @Test
    public void passwordProtectDateAndWeekdayLabelsFollowTheCalendarDay() {
        // The protect question stores month and day as "MM-dd".
        Calendar selected = Calendar.getInstance();
        selected.setTime(DateTimeUtils.parseDate("01-01", "MM-dd"));
        // monthNameToNumber is 1-based ("Jan" → 1) while Calendar.MONTH is 0-based, hence the -1:
        // "Dec" → 12 → 11.
        selected.set(Calendar.MONTH, DateTimeUtils.monthNameToNumber("Dec") - 1);
        selected.set(Calendar.DAY_OF_MONTH, 31);
        assertEquals("12-31", DateTimeUtils.formatDate(selected.getTime(), "MM-dd"));
        assertEquals(1, DateTimeUtils.monthNameToNumber("Jan"));

        // The weather day labels switch at midnight (2024-12-31 was a Tuesday).
        assertEquals("Tue", DateTimeUtils.formatWeekday(at(2024, Calendar.DECEMBER, 31, 23, 59, 59, 999)));
        assertEquals("Wed", DateTimeUtils.formatWeekday(at(2025, Calendar.JANUARY, 1, 0, 0, 0, 0)));
        // The time is truncated, not rounded: 23:59:59.999 gives "23:59", not "00:00".
        assertEquals("23:59", DateTimeUtils.formatHourMinute(at(2024, Calendar.DECEMBER, 31, 23, 59, 59, 999)));
    }
}
