package com.ralrazo;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrivan.main.manager.LotusManager;
import com.ralrazo.common.Config;
import com.ralrazo.listener.SmallPageChangeListener;
import com.ralrazo.view.cell.BaseCellView;
import com.ralrazo.view.cell.DayWeekCellView;
import com.ralrazo.view.cell.LabelCellView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.Days;
import org.joda.time.Weeks;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * The week strip of the home screen: weekday names over a pager of weeks (Monday first). Each week
 * shows a row of day numbers (LabelCellView, marking today and the selected day) over a row of
 * lotus-stage icons (DayWeekCellView). The last page is the week of Config.INIT_DATE ("today");
 * swiping right goes back in time.
 */
public class HorizontalExpCalendar extends LinearLayout {
    /** Weeks reachable back from today; as many as the home screen's pager of days holds. */
    private static final int WEEK_COUNT = 1430;
    /** Height of a week page: a day-number row over a lotus-icon row. A ViewPager cannot wrap its content. */
    private static final int WEEK_HEIGHT_DP = 80;

    private final ViewPager viewPager;
    private final WeekAdapter adapter = new WeekAdapter();
    private HorizontalExpCalListener listener;
    /** The day drawn as selected, at the start of the day. */
    private DateTime selectedDate;
    private boolean userScrolling;
    private int reportedPage = WEEK_COUNT - 1;

    public HorizontalExpCalendar(Context context) {
        this(context, null);
    }

    public HorizontalExpCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        selectedDate = today();

        addView(createWeekdayHeader(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        viewPager = new ViewPager(context);
        viewPager.setId(View.generateViewId());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(WEEK_COUNT - 1, false);
        viewPager.addOnPageChangeListener(pageChangeListener);
        int height = (int) (WEEK_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    /**
     * Sets who hears about weeks scrolled to and days tapped, and tells it the strip shows weeks.
     */
    public void setHorizontalExpCalListener(HorizontalExpCalListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onChangeViewPager(Config.ViewPagerType.WEEK);
        }
    }

    /** Draws the given day as selected, without moving the pager. */
    public void markdDate(DateTime dateTime) {
        selectedDate = dateTime.withTimeAtStartOfDay();
        refreshPages();
    }

    /** Shows the week holding the given day and draws that day as selected. */
    public void refreshBySelectedDate(DateTime dateTime) {
        markdDate(dateTime);
        int page = pageOf(selectedDate);
        reportedPage = page;
        viewPager.setCurrentItem(page, false);
    }

    /** Returns to today's week with today selected, and redraws it (lotus stages may have changed). */
    public void resetUI() {
        refreshBySelectedDate(today());
    }

    /** Returns the start of "today" as the strip counts it (Config.INIT_DATE). */
    public DateTime getToday() {
        return today();
    }

    /**
     * Moves "today" to the present moment (the app may have stayed open past midnight) and shows
     * today's week with today selected.
     */
    public void refreshTodayDataTime() {
        Config.INIT_DATE = DateTime.now();
        refreshBySelectedDate(Config.INIT_DATE);
    }

    private static DateTime today() {
        return Config.INIT_DATE.withTimeAtStartOfDay();
    }

    /** Monday of the week shown on the given page. */
    private static DateTime mondayOfPage(int page) {
        return today().withDayOfWeek(DateTimeConstants.MONDAY).minusWeeks(WEEK_COUNT - 1 - page);
    }

    private static int pageOf(DateTime day) {
        DateTime monday = day.withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY);
        int weeksBack = Weeks.weeksBetween(monday, today().withDayOfWeek(DateTimeConstants.MONDAY)).getWeeks();
        return Math.max(0, Math.min(WEEK_COUNT - 1, WEEK_COUNT - 1 - weeksBack));
    }

    private View createWeekdayHeader(Context context) {
        LinearLayout header = new LinearLayout(context);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int[] order = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int day : order) {
            TextView label = new TextView(context);
            label.setText(names[day]);
            label.setGravity(Gravity.CENTER);
            header.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        return header;
    }

    /** Rebinds the pages the pager keeps alive (its children are week views tagged with their page). */
    private void refreshPages() {
        for (int i = 0; i < viewPager.getChildCount(); i++) {
            View child = viewPager.getChildAt(i);
            if (child.getTag() instanceof Integer) {
                bindWeek((ViewGroup) child, (Integer) child.getTag());
            }
        }
    }

    private View createWeek(Context context, int page) {
        LinearLayout week = new LinearLayout(context);
        week.setOrientation(VERTICAL);
        LinearLayout labels = new LinearLayout(context);
        LinearLayout stages = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            LabelCellView label = new LabelCellView(context);
            label.setMarkLayout(0, 0);
            label.setOnClickListener(onDayClick);
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            stages.addView(new DayWeekCellView(context), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        week.addView(labels);
        week.addView(stages);
        week.setTag(page);
        bindWeek(week, page);
        return week;
    }

    /** Fills the seven day cells of a week page from the dates, selection and lotus stages. */
    private void bindWeek(ViewGroup week, int page) {
        ViewGroup labels = (ViewGroup) week.getChildAt(0);
        ViewGroup stages = (ViewGroup) week.getChildAt(1);
        DateTime today = today();
        DateTime day = mondayOfPage(page);
        for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
            int fromToday = Days.daysBetween(today, day).getDays();
            boolean future = fromToday > 0;

            LabelCellView label = (LabelCellView) labels.getChildAt(i);
            label.setCellDate(day);
            label.setText(String.valueOf(day.getDayOfMonth()));
            label.setDayType(future ? BaseCellView.DayType.DISABLED : BaseCellView.DayType.ENABLED);
            label.setEnabled(!future);
            if (day.equals(selectedDate)) {
                label.markSelect();
            } else if (fromToday == 0) {
                label.markToday();
            } else {
                label.markUnSelect();
            }

            DayWeekCellView stage = (DayWeekCellView) stages.getChildAt(i);
            stage.setTimeType(future ? BaseCellView.TimeType.FUTURE
                    : fromToday == 0 ? BaseCellView.TimeType.CURRENT : BaseCellView.TimeType.PAST);
            stage.setDayImageViewHidden(future);
            if (!future) {
                stage.updateStage(LotusManager.shared().getLotusStage(day.toDate()));
            }
        }
    }

    private final OnClickListener onDayClick = new OnClickListener() {
        @Override
        public void onClick(View view) {
            DateTime day = ((LabelCellView) view).getCellDate();
            markdDate(day);
            if (listener != null) {
                listener.onDateSelected(day);
            }
        }
    };

    /** Reports a week the user swiped to, once the pager has come to rest on it. */
    private final SmallPageChangeListener pageChangeListener = new SmallPageChangeListener() {
        @Override
        public void scrollStart() {
            userScrolling = true;
        }

        @Override
        public void scrollEnd() {
            int page = viewPager.getCurrentItem();
            if (userScrolling && page != reportedPage && listener != null) {
                listener.onCalendarScroll(mondayOfPage(page));
            }
            userScrolling = false;
            reportedPage = page;
        }
    };

    /** Builds week pages on demand; the pager keeps only a few alive. */
    private class WeekAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return WEEK_COUNT;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View week = createWeek(container.getContext(), position);
            container.addView(week);
            return week;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Hears what the user does with the strip.
     */
    public interface HorizontalExpCalListener {
        /** The user swiped to another week; dateTime is its Monday. */
        void onCalendarScroll(DateTime dateTime);

        /** The user tapped a day. */
        void onDateSelected(DateTime dateTime);

        /** The strip shows the given kind of page. */
        void onChangeViewPager(Config.ViewPagerType viewpagerType);
    }
}
