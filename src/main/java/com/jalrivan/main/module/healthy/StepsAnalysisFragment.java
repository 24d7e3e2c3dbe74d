/*
 * Turns stored walking records into step statistics and bar-chart data for four periods: today by
 * hour, the last seven days, the last thirty days and the last twelve months. onResume registers a
 * broadcast receiver and calls refreshData. When the history fetch succeeds, backgroundRunner is
 * posted to the handler. That runner requests the daily records and runs calcualteResult, which
 * fills the bucket lists and summary results and then calls generateEntries. generateEntries
 * builds the chart entries and labels, writes the maxima back into the results and switches the
 * tab on the UI thread. A sync-completed broadcast for a sport command repeats the same path.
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
import com.jalrivan.main.util.helper.Helper;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class StepsAnalysisFragment extends BaseHealthFragment {

    /**
     * Time-stamped history records, one per fetch result; the first loop of calcualteResult groups
     * them into hourly buckets for today's chart.
     */
    List<WalkHistory> walkList = new ArrayList<>();
    /**
     * Per-day records; calcualteResult reads them for today's total and for the week, month and
     * year buckets and day counts.
     */
    List<WalkToday> walkTodays = new ArrayList<>();

    /**
     * Buckets rebuilt by each calcualteResult run and read by generateEntries, which matches them
     * to chart slots by title, identifier or month and day.
     */
    List<DataItem> dayList = new ArrayList<>();
    List<DataItem> weekList = new ArrayList<>();
    List<DataItem> monthList = new ArrayList<>();
    List<DataItem> yearList = new ArrayList<>();

    Handler handler;
    /**
     * Count of records in each period with positive steps, used as the divisor for the average
     * results; they are reset before each pass and clamped to at least 1.
     */
    int daysInWeek = 0;
    int daysInMonth = 0;
    int daysInYear = 0;

    /**
     * Runs on the thread that created the handler, which is the thread onCreate ran on; it asks
     * for fresh daily records and then recomputes everything from the lists as they stand when
     * calcualteResult starts.
     */
    Runnable backgroundRunner = new Runnable() {
        @Override
        public void run() {
            refreshToday();
            calcualteResult();
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the sync-completed action is handled, compared without regard to case; the
            // command extra is cast to CommandKit and compared with equals before any refresh.
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.sync.completed")) {
                final CommandKit commandKit = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");

                // Only the two sport sync commands trigger a reload; any other command is ignored.
                if (commandKit.equals(CommandKit.SyncSport)
                        || commandKit.equals(CommandKit.SyncSportHistory)) {
                    refreshData();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments can seed the history list so the fragment has data before the first fetch
        // returns.
        if (getArguments() != null) {
            walkList = getArguments().getParcelableArrayList("TAG_ANALYSIS_DATA");
        }

        // Created in onCreate so that refreshData callbacks can post backgroundRunner before any
        // view work happens.
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        txvTitle.setText(this.getString(R.string.Health_goalSteps));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered on every resume and unregistered on every pause, so these two
        // calls must stay paired to avoid a double registration or an unregister of a receiver
        // that is not registered.
        setupReceiver();
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();

        getContext().unregisterReceiver(receiver);
    }

    @Override
    protected void setupReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.sync.completed");
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void refreshData() {
        // Replaces the history list with every stored WalkHistory; on failure nothing changes, and
        // the lists and charts keep their previous contents.
        WalkHistory.build().fetchAll(new OnFetchCallback<WalkHistory>() {
            @Override
            public void onSuccess(List<WalkHistory> models) {
                walkList.clear();
                walkList.addAll(models);

                // The computation is posted rather than called directly, so it runs on the
                // handler's thread and not inside the fetch callback.
                handler.post(backgroundRunner);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    @Override
    protected void calcualteResult() {
        // Super runs before the four bucket lists are cleared and rebuilt here.
        super.calcualteResult();
        dayList.clear();
        weekList.clear();
        monthList.clear();
        yearList.clear();

        // currentHour starts at -1, which no HOUR_OF_DAY value matches, so the first record always
        // enters the flush branch while lastDate is still null.
        int total = 0, totalTime = 0, currentHour = -1, hour = 0, day = -1;
        Date lastDate = null;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());

        // Groups runs of consecutive records that share an hour of day, without comparing days, so
        // the grouping depends on walkList's order. Example: 9:10 with 100 steps, 9:40 with 50 and
        // 10:05 with 30 give an hour-9 bucket of 150 when 10:05 arrives, and the final flush below
        // adds hour 10 with 30.
        for (WalkHistory walk: walkList) {
            calendar.setTime(walk.getDate());
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            day = calendar.get(Calendar.DATE);
            if (hour != currentHour) {
                if (DateHelper.shared().isToday(lastDate)) {
                    // The bucket just closed is only kept when its last record is from today; its
                    // day value comes from the record that started the new hour.
                    dayList.add(new DataItem(currentHour, total, totalTime, day));
                }

                total = 0;
                totalTime = 0;
            }

            total += walk.getSteps();
            totalTime += walk.getActivityTime();
            lastDate = walk.getDate();

            Logger.w("date : " + lastDate.toString() + ", steps: " + walk.getSteps());

            currentHour = hour;
        }

        // Flushes the last open hour, which the loop never closes itself.
        if (DateHelper.shared().isToday(lastDate)) {
            dayList.add(new DataItem(currentHour, total, totalTime, day));
        }

        int todayTotal = 0, todayTotalTime = 0;
        int weekTotal = 0, weekTotalTime = 0, monthTotal = 0, monthTotalTime = 0, yearTotal = 0, yearTotalTime = 0;
        int weekDayTotal = 0, weekDayTotalTime = 0, currentMonthDay = 0, currentWeekDay = 0, monthDay;
        int month, week, monthDayTotal = 0, monthDayTotalTime = 0;
        int sumOfYearMonth = 0, sumOfYearMonthActTime = 0, currentLastMonth = 0;

        if (walkTodays.size() > 0) {
            calendar.setTime(walkTodays.get(0).getDate());
        }

        // lastDate is not reset here, so with no daily records the save-last step below uses the
        // final history date.
        daysInWeek = 0;
        daysInMonth = 0;
        daysInYear = 0;

        for (WalkToday walk: walkTodays) {
            calendar.setTime(walk.getDate());
            monthDay = calendar.get(Calendar.DATE);
            week = calendar.get(Calendar.DAY_OF_WEEK);
            month = calendar.get(Calendar.MONTH) + 1;

            // Negative-step records are skipped entirely: they add no totals, flush no buckets and
            // do not move lastDate or the current day and month trackers.
            if (walk.getSteps() < 0) {
                continue;
            }

            Logger.d("walkTodays month: " + month + ", " + walk.getSteps() + ", " + walk.getCal() + ", " + walk.getDistance());

            // Year data (monthly)
            if (month != currentLastMonth) {
                // currentLastMonth starts at 0, so the first record always closes a bucket titled
                // 0 with zero sums, and only when that record is within a year.
                if (DateHelper.shared().isLessThanYear(walk.getDate())) {
                    yearList.add(new DataItem(currentLastMonth, sumOfYearMonth, sumOfYearMonthActTime));
                }

                sumOfYearMonth = 0;
                sumOfYearMonthActTime = 0;
            }

            // Today's totals
            if (DateHelper.shared().isLessThanDay(walk.getDate())) {
                // Today's total takes the value of the last positive record within a day and does
                // not add records together.
                if (walk.getSteps() > 0) {
                    todayTotal = walk.getSteps();
                    todayTotalTime = walk.getActivityTime();
                }
            }

            // Week data (daily)
            if (DateHelper.shared().isLessThanWeek(walk.getDate())) {
                if (walk.getSteps() > 0) {
                    weekTotal += walk.getSteps();
                }
                // Activity time is added even when steps are zero, but steps only count when
                // positive.
                weekTotalTime += walk.getActivityTime();
                if (walk.getSteps() > 0) {
                    weekDayTotal += walk.getSteps();
                }
                weekDayTotalTime += walk.getActivityTime();
            }

            // Month data (daily)
            if (DateHelper.shared().isLessThanMonth(walk.getDate())) {
                if (walk.getSteps() > 0) {
                    monthTotal += walk.getSteps();
                }
                monthTotalTime += walk.getActivityTime();
                if (walk.getSteps() > 0) {
                    monthDayTotal += walk.getSteps();
                }
                monthDayTotalTime += walk.getActivityTime();
            }

            // Year data (monthly)
            if (DateHelper.shared().isLessThanYear(walk.getDate())) {
                if (walk.getSteps() > 0) {
                    yearTotal += walk.getSteps();
                }
                yearTotalTime += walk.getActivityTime();
                if (walk.getSteps() > 0) {
                    sumOfYearMonth += walk.getSteps();
                }
                sumOfYearMonthActTime += walk.getActivityTime();
            }

            // The sums above already include this record, so a record that starts a new day is
            // flushed together with whatever has built up since the last flush, under this
            // record's weekday. Example: daily records Mon 500 and Tue 800 add (Mon, 500) and
            // (Tue, 800), and the save step at the end adds a zero item for Tue.
            if (monthDay != currentMonthDay) {
                if (DateHelper.shared().isLessThanWeek(walk.getDate())) {
                    weekList.add(new DataItem(week, weekDayTotal, weekDayTotalTime));
                }
                weekDayTotal = 0;
                weekDayTotalTime = 0;
            }

            if (monthDay != currentMonthDay) {
                if (DateHelper.shared().isLessThanMonth(walk.getDate())) {
                    monthList.add(new DataItem(monthDay, monthDayTotal, monthDayTotalTime, month, monthDay));
                }
                monthDayTotal = 0;
                monthDayTotalTime = 0;
            }

            // Count number of days
            if (DateHelper.shared().isLessThanWeek(walk.getDate()) && walk.getSteps() > 0) {
                // These count records, not distinct days, so two positive records on one date
                // count twice.
                daysInWeek++;
            }
            if (DateHelper.shared().isLessThanMonth(walk.getDate()) && walk.getSteps() > 0) {
                daysInMonth++;
            }
            if (DateHelper.shared().isLessThanYear(walk.getDate()) && walk.getSteps() > 0) {
                daysInYear++;
            }

            lastDate = walk.getDate();
            currentLastMonth = month;
            currentMonthDay = monthDay;
            currentWeekDay = week;
        }

        // Clamped to 1 so that the integer averages below never divide by zero; with no qualifying
        // records the average is just the total.
        daysInWeek = (daysInWeek == 0) ? 1: daysInWeek;
        daysInMonth = (daysInMonth == 0) ? 1: daysInMonth;
        daysInYear = (daysInYear == 0) ? 1: daysInYear;

        // day
        int dayTime = todayTotalTime * 60;
        // At this point the max values are the inherited fields from before this pass;
        // generateEntries later overwrites element 1 of each result list with the recomputed
        // maximum.
        List<AnalysisResult> resultList = new ArrayList<>();
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalSteps), todayTotal, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxSteps), maxDayValue, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), dayTime, 1));

        dayResult.clear();
        dayResult.addAll(resultList);

        Logger.d("StepsAnalysisFragment calcualteResult total; " + todayTotal + ", totalTime:" + dayTime);

        // week
        int weekTime = weekTotalTime * 60;
        resultList.clear();
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalSteps), weekTotal, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxSteps), maxWeekValue, Helper.getStepUnit()));
        // Integer division: 7000 steps over 3 counted days gives 2333.
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageSteps), weekTotal / daysInWeek, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), weekTime, 1));
        weekResult.clear();
        weekResult.addAll(resultList);

        // month
        int monthTime = monthTotalTime * 60;
        resultList.clear();
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalSteps), monthTotal, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxSteps), maxMonthValue, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageSteps), monthTotal / daysInMonth, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), monthTime, 1));
        monthResult.clear();
        monthResult.addAll(resultList);

        // year
        int yearTime = yearTotalTime * 60;
        resultList.clear();
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalSteps), yearTotal, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxSteps), maxYearValue, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageSteps), yearTotal / daysInYear, Helper.getStepUnit()));
        resultList.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), yearTime, 1));
        yearResult.clear();
        yearResult.addAll(resultList);

        Logger.d("daysInWeek: " + daysInWeek + ",daysInMonth: " + daysInMonth + ", daysInYear: " + daysInYear);

        // Save last (current) item
        if (DateHelper.shared().isLessThanWeek(lastDate)) {
            // Appends the item still open after the loop for the last processed date, so each
            // bucket list ends with the current day's or month's remainder.
            weekList.add(new DataItem(currentWeekDay, weekDayTotal, weekDayTotalTime));
        }
        if (DateHelper.shared().isLessThanMonth(lastDate)) {
            monthList.add(new DataItem(currentMonthDay, monthDayTotal, monthDayTotalTime, currentLastMonth, currentMonthDay));
        }
        if (DateHelper.shared().isLessThanYear(lastDate)) {
            Logger.d("walkToday save : "+ ", currentMonth: " + currentLastMonth + ", monthSteps: " + sumOfYearMonth);
            yearList.add(new DataItem(currentLastMonth, sumOfYearMonth, sumOfYearMonthActTime));
        }

        // Must run after all four bucket lists are complete, because it reads them to build the
        // chart entries.
        generateEntries();
    }

    // Steps
    // Day: 24-hours data
    // Week: 7-days data
    // Month: 30-days data
    // Year: 12-months data
    private void generateEntries() {

        Calendar calendar = Calendar.getInstance();
        // "today" is the current day of the month, read each time the entries are generated.
        calendar.setTime(new Date());
        // Day entries are matched on this day-of-month number alone, so a bucket from the same
        // date in another month would also match.
        int today = calendar.get(Calendar.DATE);

        calendar.add(Calendar.HOUR, -12);

        Date currentDate = new Date();
        // Always produces 24 bars, one per hour from 0 to 23; an hour without a matching bucket
        // gets a zero bar.
        for (int index = 0; index < 24; index++) {
            List<DataItem> items = new ArrayList<>();
            for (DataItem item: dayList) {
                // Only the first bucket with this hour and today's date is used, because of the
                // break.
                if (item.getTitle() == index && today == item.getIdentifier()) {
                    items.add(item);
                    break;
                }
            }

            if (items.size() == 0) {
                dayEntries.add(new BarEntry(index, 0f, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                for (DataItem dataItem: items) {
                    dayEntries.add(new BarEntry(index, dataItem.getValue(), getResources().getDrawable(R.drawable.icon_check)));

                    int steps = dataItem.getValue();
                    int totalTime = dataItem.getTime();

                    // The day maximum only rises here and is not reset within this method.
                    if (dataItem.getValue() > maxDayValue) {
                        maxDayValue = dataItem.getValue();
                    }
                }
            }

            // Labels look like "9:00", without zero padding.
            String str = String.format(Locale.getDefault(), "%d:00", index);
            dayFields.add(str);
        }

        // Index 1 is the max-steps result built in calcualteResult; the guard skips the update
        // when that list has fewer than two items.
        if (dayResult != null && dayResult.size() >= 2 && dayResult.get(1) != null) {
            dayResult.get(1).setValue(maxDayValue);
        }

        // Week
        calendar.setTime(currentDate);
        // Moving back seven days and advancing one day before each read gives the six previous
        // days and today, with today at index 6.
        calendar.add(Calendar.DATE, -7);
        for (int index = 0; index < 7; index++) {

            calendar.add(Calendar.DATE, 1);
            final int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            List<DataItem> items = findDataItems(dayOfWeek, weekList);
            if (items.size() == 0) {
                weekEntries.add(new BarEntry(index, 0f, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int total = 0;
                for (DataItem dataItem: items) {
                    // All week buckets with this weekday are added together, including the zero
                    // remainder appended after the loop.
                    total += dataItem.getValue();
                    int totalTime = dataItem.getTime();
                }

                weekEntries.add(new BarEntry(index, total, getResources().getDrawable(R.drawable.icon_check)));

                if (total > maxWeekValue) {
                    maxWeekValue = total;
                }
            }
            weekFields.add(DateHelper.shared().formatWeek(dayOfWeek));
        }

        if (weekResult != null && weekResult.size() >= 2 && weekResult.get(1) != null) {
            weekResult.get(1).setValue(maxWeekValue);
        }

        // Month
        calendar.setTime(currentDate);
        calendar.add(Calendar.DATE, -30);
        // Runs 31 times: index 0 is 29 days ago, index 29 is today and index 30 is tomorrow, which
        // the check below always sets to zero.
        for (int index = 0; index <= 30; index++) {

            calendar.add(Calendar.DATE, 1);
            final int month = calendar.get(Calendar.MONTH) + 1;
            final int dayOfMonth = calendar.get(Calendar.DATE);
            Logger.d("calendar day: " + dayOfMonth);

            List<DataItem> items = findDataMonthItems(month, dayOfMonth, monthList);
            if (items.size() == 0 || index == 30) {
                monthEntries.add(new BarEntry(index, 0f, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int total = 0;
                for (DataItem dataItem: items) {
                    total += dataItem.getValue();
                    int totalTime = dataItem.getTime();
                }

                monthEntries.add(new BarEntry(index, total, getResources().getDrawable(R.drawable.icon_check)));

                if (total > maxMonthValue) {
                    maxMonthValue = total;
                }
            }

            // Labels are month/day, such as "3/15" for March 15.
            String str = String.format(Locale.getDefault(), "%d/%d", month, dayOfMonth);
            monthFields.add(str);
        }

        if (monthResult != null && monthResult.size() >= 2 && monthResult.get(1) != null) {
            monthResult.get(1).setValue(maxMonthValue);
        }

        // Year
        calendar.setTime(currentDate);
        // Moving back twelve months and advancing before each read gives index 11 as the current
        // month and index 0 as eleven months ago.
        calendar.add(Calendar.MONTH, -12);
        for (int index = 0; index < 12; index++) {

            calendar.add(Calendar.MONTH, 1);
            final int month = calendar.get(Calendar.MONTH) + 1;
            List<DataItem> items = findDataItems(month, yearList);
            if (items.size() == 0) {
                yearEntries.add(new BarEntry(index, 0f, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int total = 0;
                for (DataItem dataItem: items) {
                    total += dataItem.getValue();
                    int totalTime = dataItem.getTime();
                }

                yearEntries.add(new BarEntry(index, total, getResources().getDrawable(R.drawable.icon_check)));

                if (total > maxYearValue) {
                    maxYearValue = total;
                }
            }
            yearFields.add(DateHelper.shared().formatMonth(month));
        }

        if (yearResult != null && yearResult.size() >= 2 && yearResult.get(1) != null) {
            yearResult.get(1).setValue(maxYearValue);
        }

        // The chart switch goes through the application's UI-thread helper, so this method can
        // also be reached from a thread other than the UI thread.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchCurrentTab();
            }
        });
    }

    /**
     * Replaces the daily records with every stored WalkToday on success; a failure leaves the
     * previous list in place.
     */
    private void refreshToday() {
        WalkToday.build().fetchAll(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> models) {
                walkTodays.clear();
                walkTodays.addAll(models);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }
}
