package chinese.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lays out the days of a month grid.
 */
public class CalendarUtils {
    /** A month page always shows six weeks, so every page of the pager has the same height. */
    private static final int GRID_DAYS = 6 * 7;

    /**
     * Returns the 42 days of the grid for the given month (1 to 12), weeks starting on Monday: the
     * month's own days plus the days of the neighbouring months that fill the first and last
     * weeks.
     *
     * @throws ParseException when year and month do not name a real month
     */
    public static List<CalendarSimpleDate> getEverydayOfMonth(int year, int month) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        format.setLenient(false);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(format.parse(year + "-" + month + "-1"));

        // Calendar.MONDAY is 2, so Monday gives 0 leading days and Sunday 6.
        int leading = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        calendar.add(Calendar.DAY_OF_MONTH, -leading);

        List<CalendarSimpleDate> days = new ArrayList<>(GRID_DAYS);
        for (int i = 0; i < GRID_DAYS; i++) {
            days.add(new CalendarSimpleDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                    calendar.get(Calendar.DAY_OF_MONTH)));
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    /**
     * A plain year, month (1 to 12) and day.
     */
    public static class CalendarSimpleDate {
        private final int year;
        private final int month;
        private final int day;

        public CalendarSimpleDate(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        public int getYear() {
            return year;
        }

        public int getMonth() {
            return month;
        }

        public int getDay() {
            return day;
        }
    }
}
