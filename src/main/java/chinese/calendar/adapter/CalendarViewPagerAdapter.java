package chinese.calendar.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import chinese.fragment.CalendarViewFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Pages of the month calendar: one CalendarViewFragment per month, laid out around the present
 * month at NUM_ITEMS_CURRENT (pages to the left are earlier months, pages to the right later
 * ones).
 */
public class CalendarViewPagerAdapter extends FragmentStatePagerAdapter {
    /** Months reachable on each side of the present month (50 years). */
    private static final int MONTHS_EACH_SIDE = 50 * 12;
    /** The page of the present month. */
    public static final int NUM_ITEMS_CURRENT = MONTHS_EACH_SIDE;
    private static final int NUM_ITEMS = 2 * MONTHS_EACH_SIDE + 1;

    private final boolean isChoiceModelSingle;
    private Date selectedDate;
    private final CalendarViewState displayState;
    /** Year and 0-based month of the present month, fixed when the adapter is built. */
    private final int currentYear;
    private final int currentMonth;

    public CalendarViewPagerAdapter(FragmentManager fm, boolean isChoiceModelSingle, Date selectedDate, CalendarViewState displayState) {
        super(fm);
        this.isChoiceModelSingle = isChoiceModelSingle;
        this.selectedDate = selectedDate;
        this.displayState = displayState;
        Calendar now = Calendar.getInstance();
        currentYear = now.get(Calendar.YEAR);
        currentMonth = now.get(Calendar.MONTH);
    }

    /** The day drawn as selected on the pages built from now on, kept as the user moves it. */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public CalendarViewState getDisplayState() {
        return displayState;
    }

    @Override
    public Fragment getItem(int position) {
        return CalendarViewFragment.newInstance(getYearByPosition(position), getMonthByPosition(position),
                isChoiceModelSingle, selectedDate, displayState);
    }

    @Override
    public int getCount() {
        return NUM_ITEMS;
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a changed event list redraws the dots of
     * the visible months; the rebuilt pages show the day selected last.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Returns the western year shown on the given page. */
    public int getYearByPosition(int position) {
        return monthIndex(position) / 12;
    }

    /** Returns the month (1 to 12) shown on the given page. */
    public int getMonthByPosition(int position) {
        return monthIndex(position) % 12 + 1;
    }

    /** Months since year 0 for the page (always positive): the present month at NUM_ITEMS_CURRENT. */
    private int monthIndex(int position) {
        return currentYear * 12 + currentMonth + position - NUM_ITEMS_CURRENT;
    }

    /**
     * How a month page looks: simple shows days only (the event list sits below the calendar),
     * full also shows each day's lotus stage.
     */
    public enum CalendarViewState {
        simple(0), full(1);

        private final int tag;

        CalendarViewState(int tag) {
            this.tag = tag;
        }

        /** The value saved in preferences for this state. */
        public int toTag() {
            return tag;
        }

        /** Returns the state saved as the given value; unknown values give simple. */
        public static CalendarViewState getState(int tag) {
            return tag == full.tag ? full : simple;
        }
    }
}
