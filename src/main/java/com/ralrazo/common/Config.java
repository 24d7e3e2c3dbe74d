package com.ralrazo.common;

import org.joda.time.DateTime;

/**
 * Shared settings of the week strip (HorizontalExpCalendar).
 */
public class Config {
    /**
     * "Today" for the strip: the last page shows the week holding this date. The Application sets
     * it at start, and HorizontalExpCalendar.refreshTodayDataTime moves it on.
     */
    public static DateTime INIT_DATE = DateTime.now();

    /**
     * The page layouts the strip can show; it shows weeks.
     */
    public enum ViewPagerType {
        WEEK
    }
}
