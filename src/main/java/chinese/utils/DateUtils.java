package chinese.utils;

import java.util.Calendar;

/**
 * Date checks shared by the calendar and the bracelet readers.
 */
public class DateUtils {
    /** Minutes on each side of midnight that count as the rollover window. */
    private static final int MIDNIGHT_WINDOW_MINUTES = 5;

    /**
     * Returns true from 23:55 to 00:05 local time. The bracelet resets its day counters on its own
     * clock, which can differ from the phone's by a few minutes, so a reading taken in this window
     * could be filed under the wrong day.
     */
    public static boolean midnightCheckDuration() {
        Calendar now = Calendar.getInstance();
        int minuteOfDay = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        return minuteOfDay < MIDNIGHT_WINDOW_MINUTES || minuteOfDay >= 24 * 60 - MIDNIGHT_WINDOW_MINUTES;
    }
}
