/*
 * Turns stored walk records into distance statistics for day, week, month and year views. It loads
 * hourly history samples and per-day records, groups them into hour, weekday, day-of-month and
 * month buckets, and builds summary results with totals, maxima, averages and active time. It then
 * turns the buckets into bar entries and axis labels and switches the visible tab on the UI
 * thread. Data is reloaded on resume and whenever a sport sync broadcast arrives. The bucket lists
 * and counters are shared between calcualteResult and generateEntries, so the first must finish
 * before the second reads them.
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

/**
 * Holds the raw fetched records and the bucketed lists built from them. The summary, entry and
 * field collections and the max values are inherited fields that this class fills.
 */
public class DistanceAnalysisFragment extends BaseHealthFragment {

    /**
     * Hourly history samples. They start from the fragment arguments and are replaced on each
     * successful fetch in refreshData.
     */
    List<WalkHistory> walkList = new ArrayList<>();

    /**
     * Per-day records filled by refreshToday. calcualteResult reads whatever this list holds at
     * the moment it runs.
     */
    List<WalkToday> walkTodays = new ArrayList<>();

    /**
     * Each list is cleared at the start of calcualteResult. dayList is keyed by hour with the day
     * of month as identifier, weekList by day of week, monthList by day plus month, and yearList
     * by month.
     */
    List<DataItem> dayList = new ArrayList<>();
    List<DataItem> weekList = new ArrayList<>();
    List<DataItem> monthList = new ArrayList<>();
    List<DataItem> yearList = new ArrayList<>();

    /**
     * Created in onCreate without an explicit looper, so posted runnables run on the looper of the
     * thread that called onCreate.
     */
    Handler handler;

    /**
     * Each counts records with positive steps inside its window and serves as the divisor for that
     * window's average.
     */
    int daysInWeek = 0;
    int daysInMonth = 0;
    int daysInYear = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            walkList = getArguments().getParcelableArrayList("TAG_ANALYSIS_DATA");
        }
        handler = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        txvTitle.setText(getString(R.string.Health_goalDistance));

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupReceiver();
        // The receiver is registered here and unregistered in onPause, so the two calls must stay
        // paired; unregistering a receiver that is not registered throws IllegalArgumentException.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().unregisterReceiver(receiver);
    }

    @Override
    protected void setupReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.jalrivan.sync.completed");
        getContext().registerReceiver(receiver, filter);
    }

    /**
     * Reacts only to the sync-completed action. It recalculates only for the two sport sync
     * commands and ignores every other command id.
     */
    private final BroadcastReceiver receiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equalsIgnoreCase("com.jalrivan.sync.completed")){
                CommandKit command = (CommandKit)intent.getSerializableExtra("EXTRA_COMMAND_ID");

                if (command.equals(CommandKit.SyncSport) || command.equals(CommandKit.SyncSportHistory)) {
                    refreshData();
                }

            }
        }
    };


    @Override
    protected void refreshData() {
        // fetch data
        WalkHistory.build().fetchAll(new OnFetchCallback<WalkHistory>() {
            @Override
            public void onSuccess(List<WalkHistory> results) {

                walkList.clear();
                walkList.addAll(results);

                handler.post(backgroundRunner);
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });

    }


    /**
     * Runs refreshToday first, then calcualteResult, which builds the buckets and then the chart
     * entries.
     */
    Runnable backgroundRunner = new Runnable() {
        @Override
        public void run() {
            refreshToday();
            calcualteResult();
        }
    };

    private void refreshToday() {
        // fetch data
        WalkToday.build().fetchAll(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> results) {

                walkTodays.clear();
                walkTodays.addAll(results);
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }

    @Override
    protected void calcualteResult() {

        // Cleared before each pass so that buckets from an earlier refresh do not pile up.
        dayList.clear();
        weekList.clear();
        monthList.clear();
        yearList.clear();

        super.calcualteResult();

        // Stops if the fragment is detached, because generateEntries later calls getResources,
        // which throws when no host is attached.
        if ( !isAdded() ) return;

        // Starting hour at -1 makes the first sample count as an hour change. Because nothing has
        // been collected yet, that first flush adds a bucket only if isToday accepts a null date.
        Date closeToNow = null;
        int hour = -1;
        int distance = 0;
        int time = 0;

        int day = -1;
        int weekDay = 0;
        int month = 0;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        for (WalkHistory spot : walkList) {

            calendar.setTime(spot.getDate());
            int newHour = calendar.get(Calendar.HOUR_OF_DAY);

            day = calendar.get(Calendar.DAY_OF_MONTH);


            // Consecutive samples in the same hour are summed, and the bucket is emitted when the
            // hour changes, if its last sample was today. Example: samples at 9:10, 9:40 and 10:05
            // with distances 100, 200 and 50 give bucket (9, 300) at 10:05, and the 10 o'clock
            // bucket is added after the loop.
            if (newHour != hour) {

                if (DateHelper.shared().isToday(closeToNow)) {
                    dayList.add(new DataItem(hour, distance, time, day));
                }
                distance = 0;
                time = 0;
            }

            distance += spot.getDistance();
            time += spot.getActivityTime();

            closeToNow = spot.getDate();

            Logger.w("date : " + closeToNow.toString() + ", steps: " + spot.getDistance());

            hour = newHour;

        }

        // Flushes the final open hour bucket, which the loop never closes itself.
        if (DateHelper.shared().isToday(closeToNow)) {
            dayList.add(new DataItem(hour, distance, time, day));
        }


        if (walkTodays.size() > 0) {
            calendar.setTime(walkTodays.get(0).getDate());
        }

        daysInWeek = 0;
        daysInMonth = 0;
        daysInYear = 0;

        // hourDistance and hourTime hold the last record inside the day window. dayDistance and
        // dayTime total the week window. The in-prefixed values are running bucket accumulators.
        // monthDD and yearDD remember the previous counted record's month and day of month.
        int hourDistance = 0;
        int hourTime = 0;

        int dayDistance = 0;
        int dayTime = 0;

        int monthDistance = 0;
        int monthTime = 0;

        int yearDistance = 0;
        int yearTime = 0;

        int inWeekDistance = 0;
        int inWeekTime = 0;
        int inMonthDistance = 0;
        int inMonthTime = 0;
        int inYearDistance = 0;
        int inYearTime = 0;

        int monthDD = 0;
        int yearDD = 0;
        // day of week of the last counted entry
        int lastWeekDay = 0;

        for (WalkToday spot : walkTodays) {
            calendar.setTime(spot.getDate());
            day = calendar.get(Calendar.DAY_OF_MONTH);

            weekDay = calendar.get(Calendar.DAY_OF_WEEK);
            month = calendar.get(Calendar.MONTH) + 1;

            // Records with negative steps are skipped entirely, so they also leave the
            // previous-record markers unchanged.
            if (spot.getSteps() < 0) {
                continue;
            }

            // if month changes
            if (month != monthDD) {

                if (DateHelper.shared().isLessThanYear(spot.getDate())) {
                    yearList.add(new DataItem(monthDD, inYearDistance, inYearTime));
                }

                inYearDistance = 0;
                inYearTime = 0;
            }


            // day
            if (DateHelper.shared().isLessThanDay(spot.getDate())) {
                // Overwritten rather than summed, so the last matching record wins.
                hourDistance = spot.getDistance();
                hourTime = spot.getActivityTime();
            }

            // week
            if (DateHelper.shared().isLessThanWeek(spot.getDate())) {
                // Non-positive distances are left out of the sums, but activity time is always
                // added.
                if (spot.getDistance() > 0) {
                    dayDistance += spot.getDistance();
                }
                dayTime += spot.getActivityTime();

                if (spot.getDistance() > 0) {
                    inWeekDistance += spot.getDistance();
                }
                inWeekTime += spot.getActivityTime();
            }

            // month
            if (DateHelper.shared().isLessThanMonth(spot.getDate())) {

                if (spot.getDistance() > 0) {
                    monthDistance += spot.getDistance();
                }
                monthTime += spot.getActivityTime();

                if (spot.getDistance() > 0) {
                    inMonthDistance += spot.getDistance();
                }
                inMonthTime += spot.getActivityTime();
            }

            // year
            if (DateHelper.shared().isLessThanYear(spot.getDate())) {
                if (spot.getDistance() > 0) {
                    yearDistance += spot.getDistance();
                }
                yearTime += spot.getActivityTime();

                if (spot.getDistance() > 0) {
                    inYearDistance += spot.getDistance();
                }
                inYearTime += spot.getActivityTime();
            }

            // Week and month buckets are flushed after the current record has been added, under
            // the current record's day. With one record per day, each item holds exactly that
            // day's values.
            if (day != yearDD) {
                // add to week list
                if (DateHelper.shared().isLessThanWeek(spot.getDate())) {
                    weekList.add(new DataItem(weekDay, inWeekDistance, inWeekTime));
                }
                inWeekDistance = 0;
                inWeekTime = 0;
            }

            if (day != yearDD) {
                // add to month list
                if (DateHelper.shared().isLessThanMonth(spot.getDate())) {
                    monthList.add(new DataItem(day, inMonthDistance, inMonthTime, month, day));
                }
                inMonthTime = 0;
                inMonthDistance = 0;
            }

            // Counts records, not distinct dates. A day with two positive-step records counts
            // twice.
            if (DateHelper.shared().isLessThanWeek(spot.getDate())) {
                if (spot.getSteps() > 0) {
                    daysInWeek++;
                }
            }

            if (DateHelper.shared().isLessThanMonth(spot.getDate())) {
                if (spot.getSteps() > 0) {
                    daysInMonth++;
                }
            }

            if (DateHelper.shared().isLessThanYear(spot.getDate())) {
                if (spot.getSteps() > 0) {
                    daysInYear++;
                }
            }

            closeToNow = spot.getDate();
            lastWeekDay = weekDay;
            yearDD = day;
            monthDD = month;
        }



        // Flooring at 1 prevents division by zero. With no active days, the average equals the
        // total. Example: 12000 over 4 days gives 3000 by integer division.
        daysInWeek = daysInWeek == 0 ? 1 : daysInWeek;
        daysInMonth = daysInMonth == 0 ? 1 : daysInMonth;
        daysInYear = daysInYear == 0 ? 1 : daysInYear;

        List<AnalysisResult> results = new ArrayList<>();

        // Index 1 of each result list takes the inherited max value as it stands now.
        // generateEntries overwrites it once the new maxima are known. Time values are multiplied
        // by 60, so 25 becomes 1500.
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalDistance), hourDistance, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxDistance), maxDayValue, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), hourTime * 60, 1));
        dayResult.clear(); dayResult.addAll(results); results.clear();

        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalDistance), dayDistance, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxDistance), maxWeekValue, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageDistance), dayDistance / daysInWeek, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), dayTime * 60, 1));
        weekResult.clear(); weekResult.addAll(results); results.clear();

        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalDistance), monthDistance, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxDistance), maxMonthValue, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageDistance), monthDistance / daysInMonth, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), monthTime * 60 , 1));
        monthResult.clear(); monthResult.addAll(results); results.clear();

        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalDistance), yearDistance, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_maxDistance), maxYearValue, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_averageDistance), yearDistance / daysInYear, 2));
        results.add(new AnalysisResult(Application.shared().getString(R.string.Health_totalTime), yearTime * 60, 1));
        yearResult.clear(); yearResult.addAll(results);

        // Flushes the still-open week, month and year accumulators from the last record. If
        // walkTodays is empty, closeToNow still holds the last history date from the hourly pass.
        if (DateHelper.shared().isLessThanWeek(closeToNow)) {
            weekList.add(new DataItem(lastWeekDay, inWeekDistance, inWeekTime));
        }

        if (DateHelper.shared().isLessThanMonth(closeToNow)) {
            monthList.add(new DataItem(yearDD, inMonthDistance, inMonthTime, monthDD, yearDD));
        }

        if (DateHelper.shared().isLessThanYear(closeToNow)) {
            yearList.add(new DataItem(monthDD, inYearDistance, inYearTime));
        }

        generateEntries();
    }

    /**
     * Builds four bar series with matching axis labels, counting each window back from now and
     * adding zero bars where no bucket matches. The maxima raised here then overwrite index 1 of
     * each result list.
     */
    private void generateEntries() {

        Date today = new Date();

        Calendar calendar = Calendar.getInstance();

        calendar.setTime(today);
        int selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.add(Calendar.HOUR, -12);

        // Always produces 24 bars, one per hour from 0 to 23, with missing hours shown as zero.
        for (int i = 0; i < 24; i++) {

            DataItem dataItem = null;
            for (DataItem item : dayList) {
                // Only a bucket for hour i whose stored day matches today's day of month is
                // used, and the first match wins.
                if (item.getTitle() == i && item.getIdentifier() == selectedDay) {
                    dataItem = item;
                    break;
                }
            }

            BarEntry entry;
            if (dataItem == null) {
                entry = new BarEntry(i, 0f, getResources().getDrawable(R.drawable.icon_check));
                dayEntries.add(entry);

            } else {
                entry = new BarEntry(i, dataItem.getValue(), getResources().getDrawable(R.drawable.icon_check));


                dataItem.getValue();
                dataItem.getTime();

                dayEntries.add(entry);

                // The max only ever rises within this method. Any value already held in the
                // inherited field is kept unless it is exceeded.
                if (dataItem.getValue() > maxDayValue) {
                    maxDayValue = dataItem.getValue();
                }
            }

            String date = String.format(Locale.getDefault(), "%d:00", i);
            dayFields.add(date);
        }

        if (dayResult != null && dayResult.size() >= 2 && dayResult.get(1) != null) {

            dayResult.get(1).setValue(maxDayValue);
        }

        // Starts seven days back and advances before reading, so the bars cover the six days
        // before today and then today itself. Example: if today is Wednesday, the bars run from
        // Thursday to Wednesday.
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, -7);
        for (int i = 0; i < 7; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            List<DataItem> items = BaseHealthFragment.findDataItems(dayOfWeek, weekList);

            BarEntry entry;
            if (items.size() == 0) {
                entry = new BarEntry(i, 0f, getResources().getDrawable(R.drawable.icon_check));
                weekEntries.add(entry);

            } else {

                int summaryValue = 0;
                // Every item returned for that day of week is summed into the one bar.
                for (DataItem summaryitem : items) {
                    summaryValue += summaryitem.getValue();
                    summaryitem.getTime();
                }
                entry = new BarEntry(i, (float)summaryValue, getResources().getDrawable(R.drawable.icon_check));

                weekEntries.add(entry);

                if (summaryValue > maxWeekValue) {
                    maxWeekValue = summaryValue;
                }
            }

            String date = DateHelper.shared().formatWeek(dayOfWeek);
            weekFields.add(date);
        }

        if (weekResult != null && weekResult.size() >= 2 && weekResult.get(1) != null) {

            weekResult.get(1).setValue(maxWeekValue);
        }

        // Thirty-one iterations, each advancing before reading, so i=0 is 29 days ago and i=30 is
        // tomorrow. The i == 30 check forces that last bar to zero.
        calendar.setTime(today);
        calendar.add(Calendar.DAY_OF_MONTH, -30);
        for (int i = 0; i <= 30; i++) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);

            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            List<DataItem> items = BaseHealthFragment.findDataMonthItems(month, day, monthList);

            BarEntry entry;
            if (items.size() == 0 || i == 30) {
                entry = new BarEntry(i, 0f, getResources().getDrawable(R.drawable.icon_check));
                monthEntries.add(entry);

            } else {

                int summaryValue = 0;
                for (DataItem summaryitem : items) {
                    summaryValue += summaryitem.getValue();
                    summaryitem.getTime();
                }

                entry = new BarEntry(i, (float)summaryValue, getResources().getDrawable(R.drawable.icon_check));
                monthEntries.add(entry);

                if (summaryValue > maxMonthValue) {
                    maxMonthValue = summaryValue;
                }
            }

            // Labels read as month/day, for example 3/14.
            String date = String.format(Locale.getDefault(), "%d/%d", month, day);
            monthFields.add(date);
        }

        if (monthResult != null && monthResult.size() >= 2 && monthResult.get(1) != null) {

            monthResult.get(1).setValue(maxMonthValue);
        }

        // Goes back twelve months and advances before reading, so the bars run from eleven months
        // ago up to the current month. Example: in March, they run from April to March.
        calendar.setTime(today);
        calendar.add(Calendar.MONTH, -12);
        for (int i = 0; i < 12; i++) {
            calendar.add(Calendar.MONTH, 1);

            int month = calendar.get(Calendar.MONTH) + 1;
            List<DataItem> items = BaseHealthFragment.findDataItems(month, yearList);

            BarEntry entry;
            if (items.size() == 0) {
                entry = new BarEntry(i, 0f, getResources().getDrawable(R.drawable.icon_check));
                yearEntries.add(entry);

            } else {

                int summaryValue = 0;
                for (DataItem summaryitem : items) {
                    summaryValue += summaryitem.getValue();
                    summaryitem.getTime();
                }

                entry = new BarEntry(i, (float)summaryValue, getResources().getDrawable(R.drawable.icon_check));
                yearEntries.add(entry);

                if (summaryValue > maxYearValue) {
                    maxYearValue = summaryValue;
                }

            }

            String date = DateHelper.shared().formatMonth(month);
            yearFields.add(date);
        }

        if (yearResult != null && yearResult.size() >= 2 && yearResult.get(1) != null) {

            yearResult.get(1).setValue(maxYearValue);
        }

        // The tab switch is posted to the application's UI thread, because view updates must run
        // on the main thread.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                switchCurrentTab();
            }
        });
    }

}
