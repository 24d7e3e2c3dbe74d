package chinese.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chinese.calendar.adapter.CalendarGridViewAdapter;
import chinese.calendar.adapter.CalendarViewPagerAdapter;
import chinese.controller.CalendarDateController;
import chinese.data.CalendarDate;

import com.jalrivan.main.util.helper.DateHelper;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One page of the month calendar: a header of weekday names over a grid of the month's days.
 * Taps are reported to the host activity through OnDateClickListener and OnDateCancelListener.
 *
 * <p>In single-choice mode a tap on a new day selects it (onDateSelect), and a tap on the day
 * already selected confirms it (onDateClick). In multiple-choice mode a tap toggles the day:
 * onDateSelect when it becomes chosen, onDateCancel when it is chosen no more.
 */
public class CalendarViewFragment extends Fragment {
    private static final String ARG_YEAR = "year";
    private static final String ARG_MONTH = "month";
    private static final String ARG_CHOICE_MODE_SINGLE = "choice_mode_single";
    private static final String ARG_SELECTED_DATE = "selected_date";
    private static final String ARG_VIEW_STATE = "view_state";

    private OnDateClickListener onDateClickListener;
    private OnDateCancelListener onDateCancelListener;
    private CalendarGridViewAdapter adapter;
    private boolean isChoiceModelSingle;

    /**
     * Builds the page for a month (1 to 12); selectedDate, when not null, is drawn as selected.
     */
    public static CalendarViewFragment newInstance(int year, int month, boolean isChoiceModelSingle,
                                                   @Nullable Date selectedDate, CalendarViewPagerAdapter.CalendarViewState state) {
        Bundle args = new Bundle();
        args.putInt(ARG_YEAR, year);
        args.putInt(ARG_MONTH, month);
        args.putBoolean(ARG_CHOICE_MODE_SINGLE, isChoiceModelSingle);
        if (selectedDate != null) {
            args.putLong(ARG_SELECTED_DATE, selectedDate.getTime());
        }
        args.putInt(ARG_VIEW_STATE, state.toTag());
        CalendarViewFragment fragment = new CalendarViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Hosts that do not listen just get a calendar that shows its selection.
        if (context instanceof OnDateClickListener) {
            onDateClickListener = (OnDateClickListener) context;
        }
        if (context instanceof OnDateCancelListener) {
            onDateCancelListener = (OnDateCancelListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onDateClickListener = null;
        onDateCancelListener = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        int year = args.getInt(ARG_YEAR);
        int month = args.getInt(ARG_MONTH);
        isChoiceModelSingle = args.getBoolean(ARG_CHOICE_MODE_SINGLE, true);
        CalendarViewPagerAdapter.CalendarViewState state =
                CalendarViewPagerAdapter.CalendarViewState.getState(args.getInt(ARG_VIEW_STATE));

        List<CalendarDate> days = CalendarDateController.getCalendarDate(year, month);
        adapter = new CalendarGridViewAdapter(days, state);
        adapter.setSelectedDate(args.containsKey(ARG_SELECTED_DATE) ? new Date(args.getLong(ARG_SELECTED_DATE)) : null);

        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(createWeekdayHeader(context), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(onDayClick);
        root.addView(grid, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.calendar.month.changed");
        filter.addAction("com.jalrivan.calendar.event.position.changed");
        getContext().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(receiver);
    }

    /** Monday-first short weekday names, matching the column order of CalendarUtils. */
    private View createWeekdayHeader(Context context) {
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        int[] order = {Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY,
                Calendar.FRIDAY, Calendar.SATURDAY, Calendar.SUNDAY};
        for (int day : order) {
            TextView label = new TextView(context);
            label.setText(names[day]);
            label.setGravity(Gravity.CENTER);
            header.addView(label, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        return header;
    }

    private final AdapterView.OnItemClickListener onDayClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CalendarDate date = adapter.getListData().get(position);
            Date day = date.getSolar().getDate();
            if (isChoiceModelSingle) {
                Date selected = adapter.getSelectedDate();
                if (selected != null && DateHelper.shared().isSameDay(selected, day)) {
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateClick(date);
                    }
                } else {
                    showSelected(day);
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateSelect(date);
                    }
                }
            } else {
                date.setIsSelect(!date.isSelect());
                showSelected(date.isSelect() ? day : null);
                if (date.isSelect()) {
                    if (onDateClickListener != null) {
                        onDateClickListener.onDateSelect(date);
                    }
                } else if (onDateCancelListener != null) {
                    onDateCancelListener.onDateCancel(date);
                }
            }
        }
    };

    private void showSelected(@Nullable Date day) {
        adapter.setSelectedDate(day);
        adapter.notifyDataSetChanged();
    }

    /**
     * Keeps every month page on the same selection: a date chosen on another page, or the date of
     * the event scrolled to in the list below the calendar.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.jalrivan.calendar.month.changed".equals(intent.getAction())) {
                showSelected(new Date(intent.getLongExtra("EXTRA_SELECTED_DATE", System.currentTimeMillis())));
            } else {
                Date date = (Date) intent.getSerializableExtra(CalendarViewPagerFragment.CALENDAR_EVENT_EXTRA_SCROLLED_DATE);
                if (date != null) {
                    showSelected(date);
                }
            }
        }
    };

    /**
     * Implemented by the host activity to hear about chosen days.
     */
    public interface OnDateClickListener {
        /** A selected day was tapped again: the user confirms this day. */
        void onDateClick(CalendarDate calendarDate);

        /** A day became selected. */
        void onDateSelect(CalendarDate calendarDate);
    }

    /**
     * Implemented by the host activity to hear about days unchosen in multiple-choice mode.
     */
    public interface OnDateCancelListener {
        void onDateCancel(CalendarDate calendarDate);
    }
}
