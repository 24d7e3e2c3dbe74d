/*
 * Builds calorie and activity-time statistics for day, week, month and year charts from walk
 * records. Hourly WalkHistory records feed the day chart, and daily WalkToday records feed the
 * week, month and year charts and their summary results. On resume, and on each sport-sync
 * broadcast received while resumed, refreshData fetches the history and posts a runner to the
 * handler. That runner starts a WalkToday fetch and then runs calcualteResult. calcualteResult
 * groups the records into DataItem lists and fills the result lists. generateEntries then turns
 * those lists into fixed-length bar entries with labels, writes each window's maximum into the
 * results and ends with switchCurrentTab.
 */
package com.jalrivan.main.module.healthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import charting.data.BarEntry;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.model.AnalysisResult;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class CalorieAnalysisFragment extends BaseHealthFragment {
    /**
     * Hourly records, taken from the fragment arguments at creation and replaced in place by each
     * successful refreshData fetch. calcualteResult merges only consecutive records of the same
     * hour, so it expects them in time order.
     */
    List<WalkHistory> walkList = new ArrayList<>();
    /**
     * Daily records, replaced in place by each successful refreshToday fetch.
     */
    List<WalkToday> walkTodays = new ArrayList<>();

    /**
     * Buckets built by calcualteResult and read by generateEntries. Each calcualteResult run
     * clears all four lists first.
     */
    List<DataItem> dayList = new ArrayList<>();
    List<DataItem> weekList = new ArrayList<>();
    List<DataItem> monthList = new ArrayList<>();
    List<DataItem> yearList = new ArrayList<>();

    /**
     * Counts of daily entries with positive steps in each window, used as the divisors for the
     * averages. They are clamped to at least 1 before any division.
     */
    int daysInWeek = 0;
    int daysInMonth = 0;
    int daysInYear = 0;

    /**
     * Created in onCreate with no looper argument, so it is bound to the looper of the thread
     * calling onCreate, and backgroundRunner runs there.
     */
    Handler handler;

    /**
     * refreshToday only starts the WalkToday fetch, and the fetched list reaches walkTodays
     * through its callback. calcualteResult reads walkTodays as it stands when it runs.
     */
    Runnable backgroundRunner = new Runnable() {
        @Override
        public void run() {
            refreshToday();
            calcualteResult();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, walkList keeps its empty list until refreshData fills it.
        if (getArguments() != null) {
            walkList = getArguments().getParcelableArrayList("TAG_ANALYSIS_DATA");
        }

        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        txvTitle.setText(getString(R.string.Health_statisticsCalories));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered here and unregistered in onPause, so it is live only while
        // resumed. The two calls must stay paired, because unregisterReceiver throws for a
        // receiver that is not registered.
        setupReceiver();
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();

        getActivity().unregisterReceiver(receiver);
    }


    /**
     * Only sync-completed broadcasts whose command is SyncSport or SyncSportHistory trigger a
     * refresh. Other commands leave the data as it is.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if(action.equalsIgnoreCase("com.jalrivan.sync.completed")) {
                CommandKit command = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");
                if (command.equals(CommandKit.SyncSport) || command.equals(CommandKit.SyncSportHistory)) {
                    refreshData();
                }
            }
        }
    };

    @Override
    protected void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.sync.completed");

        getActivity().registerReceiver(receiver, filter);
    }


    @Override
    protected void refreshData() {
        // On failure nothing happens: walkList keeps its previous contents and no recalculation is
        // posted.
        WalkHistory.build().fetchAll(new OnFetchCallback<WalkHistory>() {
            @Override
            public void onSuccess(List<WalkHistory> newList) {
                walkList.clear();
                walkList.addAll(newList);
                // The recalculation is posted to the handler rather than run inside the fetch
                // callback.
                handler.post(backgroundRunner);
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }

    @Override
    protected void calcualteResult() {
        super.calcualteResult();

        dayList.clear();
        weekList.clear();
        monthList.clear();
        yearList.clear();

        // This check comes after the clears, so a detached fragment ends up with empty buckets
        // while the result lists keep their old values.
        if (!isAdded()) {
            return;
        }

        // Consecutive history records with the same hour of day merge into one bucket. For
        // example, records at 9:10, 9:40 and 10:05 with 5, 7 and 3 kcal give (9, 12) when the
        // 10:05 record arrives, and (10, 3) from the flush after the loop. Either is added only if
        // its last record's date is today.
        int currentHour = -1;
        int calorie = 0;
        int time = 0;
        int historyDay = -1;
        Date historyDate = null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

        for (WalkHistory history : walkList) {
            calendar.setTime(history.getDate());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            // historyDay is read before the flush below, so a flushed bucket carries the day of
            // the record that opens the next hour.
            historyDay = calendar.get(Calendar.DAY_OF_MONTH);

            if (hour != currentHour) {
                // historyDate still holds the previous record's date here, so the test applies to
                // the bucket being closed.
                if (DateHelper.shared().isToday(historyDate) == true) {
                    dayList.add(new DataItem(currentHour, calorie, time, historyDay));
                }

                calorie = 0;
                time = 0;
            }

            calorie += history.getCal();
            time += history.getActivityTime();
            historyDate = history.getDate();
            Logger.w("date : " + historyDate.toString() + ", steps: " + history.getCal());
            currentHour = hour;
        }

        // Flushes the last open hour, which the loop never closes.
        if (DateHelper.shared().isToday(historyDate) == true) {
            dayList.add(new DataItem(currentHour, calorie, time, historyDay));
        }

        int currentDay = 0;
        int lastWeekDay = 0;
        int lastMonth = 0;
        int lastYear = 0;

        if (walkTodays.size() > 0) {
            calendar.setTime(walkTodays.get(0).getDate());
        }

        daysInWeek = 0;
        daysInMonth = 0;
        daysInYear = 0;

        int weekCal = 0;
        int weekTime = 0;
        int monthCal = 0;
        int monthTime = 0;
        int yearCal = 0;
        int yearTime = 0;

        int totalWeekCal = 0;
        int totalWeekTime = 0;
        int totalMonthCal = 0;
        int totalMonthTime = 0;
        int totalYearCal = 0;
        int totalYearTime = 0;

        int todayCal = 0;
        int todayTime = 0;

        for (WalkToday today : walkTodays) {
            calendar.setTime(today.getDate());

            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            int month = calendar.get(Calendar.MONTH) + 1;

            // Remove invalid data.
            if (today.getSteps() < 0) {
                continue;
            }

            Logger.d("CalorieAnalysisFragment walkTodays month: " + month + ", " + today.getSteps() + ", " + today.getCal() + ", " + today.getDistance());

            // generate year data
            if (month != lastYear) {
                // Closes the previous month's bucket under lastYear, which holds the previous
                // entry's month, before this entry's values are added. The window test uses the
                // current entry's date. On the first entry lastYear is 0, so an item titled 0 is
                // added, which generateEntries never matches because it looks up months 1 to 12.
                if (DateHelper.shared().isLessThanYear(today.getDate())) {
                    yearList.add(new DataItem(lastYear, yearCal, yearTime));
                }
                yearCal = 0;
                yearTime = 0;
            }

            // today's data
            if (DateHelper.shared().isLessThanDay(today.getDate())) {
                // This is an assignment, not a sum, so when several entries fall in the day
                // window, the last one in list order wins.
                todayCal = today.getCal();
                todayTime = today.getActivityTime();
            }

            if (DateHelper.shared().isLessThanWeek(today.getDate())) {
                // The totals sum every entry in the window. weekCal, monthCal and yearCal are
                // per-bucket sums that are reset at each flush.
                totalWeekCal += today.getCal();
                totalWeekTime += today.getActivityTime();

                weekCal += today.getCal();;
                weekTime += today.getActivityTime();
            }

            if (DateHelper.shared().isLessThanMonth(today.getDate())) {
                totalMonthCal += today.getCal();;
                totalMonthTime += today.getActivityTime();

                monthCal += today.getCal();;
                monthTime += today.getActivityTime();
            }

            if (DateHelper.shared().isLessThanYear(today.getDate())) {
                totalYearCal += today.getCal();;
                totalYearTime += today.getActivityTime();

                yearCal += today.getCal();;
                yearTime += today.getActivityTime();
            }

            // generate week data
            if (day != currentDay) {
                // Unlike the year bucket, this flush runs after the current entry was added, and
                // it files the sum under this entry's weekday. With entries d1 = 100 and d1 = 50
                // (same day), it adds (wd1, 100), and the after-loop flush adds (wd1, 50).
                // findDataItems later sums both into 150.
                if (DateHelper.shared().isLessThanWeek(today.getDate())) {
                    weekList.add(new DataItem(weekday, weekCal, weekTime));
                }
                weekCal = 0;
                weekTime = 0;
            }


            // generate month data
            if (day != currentDay) {
                if (DateHelper.shared().isLessThanMonth(today.getDate())) {
                    // The title and the identifier both hold the day of month, with the month
                    // stored alongside, so findDataMonthItems can match on month and day.
                    monthList.add(new DataItem(day, monthCal, monthTime, month, day));
                }

                monthCal = 0;
                monthTime = 0;
            }

            if (DateHelper.shared().isLessThanWeek(today.getDate())) {
                if (today.getSteps() > 0) {
                    // This counts entries, not distinct days, so two positive entries on one day
                    // add 2.
                    daysInWeek++;
                }
            }

            if (DateHelper.shared().isLessThanMonth(today.getDate())) {
                if (today.getSteps() > 0) {
                    daysInMonth++;
                }
            }

            if (DateHelper.shared().isLessThanYear(today.getDate())) {
                if (today.getSteps() > 0) {
                    daysInYear++;
                }
            }

            historyDate = today.getDate();
            currentDay = day;
            lastWeekDay = weekday;
            lastMonth = month;
            lastYear = month;
        }

        // These trailing flushes close the last open buckets. If no daily entry got past the
        // negative-steps check, historyDate still holds the last history record's date from the
        // first loop.
        if (DateHelper.shared().isLessThanWeek(historyDate)) {
            weekList.add(new DataItem(lastWeekDay, weekCal, weekTime));
        }

        if (DateHelper.shared().isLessThanMonth(historyDate)) {
            monthList.add(new DataItem(currentDay, monthCal, monthTime, lastMonth, currentDay));
        }

        if (DateHelper.shared().isLessThanYear(historyDate)) {
            yearList.add(new DataItem(lastMonth, yearCal, yearTime));
        }

        // A value of 0 becomes 1 so that the averages below never divide by zero.
        daysInWeek = daysInWeek == 0 ? 1 : daysInWeek;
        daysInMonth = daysInMonth == 0 ? 1 : daysInMonth;
        daysInYear = daysInYear == 0 ? 1 : daysInYear;

        List<AnalysisResult> newValues = new ArrayList<>();
        int totalTime = 0;

        // The order of entries matters: index 1 is always the maximum, which generateEntries
        // overwrites after scanning its bars.
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalCalories), todayCal, getString(R.string.Common_unitKiloCal)));
        // maxDayValue is whatever was set before this run. The value shown is replaced once
        // generateEntries computes the bars.
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxCalories), maxDayValue, getString(R.string.Common_unitKiloCal)));
        // Activity time is multiplied by 60, and 1 is passed in place of a unit string.
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), (todayTime * 60), 1));

        dayResult.clear();
        dayResult.addAll(newValues);


        totalTime = totalWeekTime * 60;
        newValues.clear();
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalCalories), totalWeekCal, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxCalories), maxWeekValue, getString(R.string.Common_unitKiloCal)));
        // The average uses integer division. For example, 1000 kcal over 3 counted days gives 333.
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageCalories), totalWeekCal / daysInWeek, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), totalTime, 1));

        weekResult.clear();
        weekResult.addAll(newValues);

        totalTime = totalMonthTime * 60;
        newValues.clear();
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalCalories), totalMonthCal, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxCalories), maxMonthValue, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageCalories), totalMonthCal / daysInMonth, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), totalTime, 1));

        monthResult.clear();
        monthResult.addAll(newValues);

        totalTime = totalYearTime * 60;
        newValues.clear();
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalCalories), totalYearCal, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxCalories), maxYearValue, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageCalories), totalYearCal / daysInYear, getString(R.string.Common_unitKiloCal)));
        newValues.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), totalTime, 1));

        yearResult.clear();
        yearResult.addAll(newValues);


        generateEntries();
    }


    private void generateEntries() {
        // A single snapshot of now anchors all four chart windows.
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate);
        // The day chart only shows buckets whose day of month matches the current date, read on
        // each run.
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.add(Calendar.HOUR, -12);

        // The day chart always has 24 bars, from 0:00 to 23:00. A hour with no matching bucket
        // gets a zero bar.
        for (int hour = 0; hour < 24; hour++) {
            DataItem existValue = null;

            for (DataItem dayItem : dayList) {
                // Only the first matching bucket for an hour is used. Any later duplicate for the
                // same hour and day is ignored.
                if (dayItem.getTitle() == hour && dayItem.getIdentifier() == currentDay) {
                    existValue = dayItem;
                    break;
                }
            }

            if (existValue == null) {
                dayEntries.add(new BarEntry(hour, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                dayEntries.add(new BarEntry(hour, existValue.getValue(), getResources().getDrawable(R.drawable.icon_check)));
                existValue.getValue();
                existValue.getTime();

                // maxDayValue is only ever raised here, never lowered.
                if (existValue.getValue() > maxDayValue) {
                    maxDayValue = existValue.getValue();
                }
            }

            String value = String.format(Locale.getDefault(), "%d:00", hour);
            dayFields.add(value);
        }

        // Writes the recomputed maximum into the result entry at index 1, which calcualteResult
        // places there.
        if (dayResult != null && dayResult.size() >= 2) {
            if (dayResult.get(1) != null) {
                dayResult.get(1).setValue(maxDayValue);
            }
        }

        // Starting 7 days back and stepping forward before each read covers 6 days ago through
        // today. For example, if today is Wednesday, index 0 is Thursday and index 6 is Wednesday.
        calendar.setTime(currentDate);
        calendar.add(Calendar.DAY_OF_MONTH, -7);

        for (int index = 0; index < 7; index++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            // Buckets are matched by weekday only, and every bucket with that weekday is summed
            // into one bar.
            List<DataItem> values = BaseHealthFragment.findDataItems(weekDay, weekList);

            if (values.size() == 0) {
                weekEntries.add(new BarEntry(index, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int value = 0;
                int time = 0;

                for (DataItem item : values) {
                    value += item.getValue();
                    time += item.getTime();
                }

                weekEntries.add(new BarEntry(index, value, getResources().getDrawable(R.drawable.icon_check)));

                if (value > maxWeekValue) {
                    maxWeekValue = value;
                }
            }

            String field = DateHelper.shared().formatWeek(weekDay);
            weekFields.add(field);
        }

        if (weekResult != null && weekResult.size() >= 2) {
            if (weekResult.get(1) != null) {
                weekResult.get(1).setValue(maxWeekValue);
            }
        }

        calendar.setTime(currentDate);
        // Starting 30 days back with 31 steps covers 29 days ago through today. Index 30 is today
        // and is always drawn as zero, whatever its data.
        calendar.add(Calendar.DAY_OF_MONTH, -30);

        for (int index = 0; index <= 30; index++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);

            // Buckets are matched on both month and day of month. Matching on the month as well
            // keeps, for example, the 5th of two different months apart.
            List<DataItem> values = BaseHealthFragment.findDataMonthItems(month, day, monthList);

            if (values.size() == 0 || index == 30) {
                monthEntries.add(new BarEntry(index, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int value = 0;
                int time = 0;

                for (DataItem item : values) {
                    value += item.getValue();
                    time += item.getTime();
                }

                monthEntries.add(new BarEntry(index, value, getResources().getDrawable(R.drawable.icon_check)));
                if (value > maxMonthValue) {
                    maxMonthValue = value;
                }
            }

            // The label is month/day with a 1-based month, for example 3/14.
            String value = String.format(Locale.getDefault(), "%d/%d", month, day);
            monthFields.add(value);
        }

        if (monthResult != null && monthResult.size() >= 2) {
            if (monthResult.get(1) != null) {
                monthResult.get(1).setValue(maxMonthValue);
            }
        }

        calendar.setTime(currentDate);
        // Starting 12 months back with 12 steps covers 11 months ago through the current month.
        // Calendar.MONTH is 0-based, hence the +1 below.
        calendar.add(Calendar.MONTH, -12);

        for (int index = 0; index < 12; index++) {
            calendar.add(Calendar.MONTH, 1);
            int month = calendar.get(Calendar.MONTH) + 1;
            // Buckets are matched by month number alone, so buckets from the same month number in
            // different years add into one bar.
            List<DataItem> values = BaseHealthFragment.findDataItems(month, yearList);

            if (values.size() == 0) {
                yearEntries.add(new BarEntry(index, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int value = 0;
                int time = 0;

                for (DataItem item : values) {
                    value += item.getValue();
                    time += item.getTime();
                    Logger.d("daysInYear " + daysInYear);
                }

                yearEntries.add(new BarEntry(index, value, getResources().getDrawable(R.drawable.icon_check)));
                if ((value) > maxYearValue) {
                    maxYearValue = value;
                }
            }

            String field = DateHelper.shared().formatMonth(month);
            yearFields.add(field);
        }

        if (yearResult != null && yearResult.size() >= 2) {
            if (yearResult.get(1) != null) {
                yearResult.get(1).setValue(maxYearValue);
            }
        }

        // The chart switch is handed to Application's runOnUiThread once all four entry and field
        // lists are filled.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchCurrentTab();
            }
        });
    }


    ///////////////////////////////////////////////////////////////////////////
    // Helper methods
    ///////////////////////////////////////////////////////////////////////////

    private void refreshToday() {
        // On success the list is replaced in place. On failure walkTodays keeps its previous
        // contents.
        WalkToday.build().fetchAll(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> newList) {
                walkTodays.clear();
                walkTodays.addAll(newList);
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }
}
