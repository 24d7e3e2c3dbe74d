/*
 * Turns stored sleep records into stacked deep, light and awake bar charts and summary results for
 * day, week, month and year tabs. On resume it registers for sync broadcasts and fetches all
 * SleepHistory records. The fetch callback posts backgroundRunner, which asks for SleepToday
 * records and then runs calcualteResult. That method buckets today's minute-level history into
 * hourly items and the per-day SleepToday records into weekday, day and month items, and builds
 * the period averages. generateEntries then turns the items into BarEntry series and axis labels
 * and finally calls switchCurrentTab. The lists and counters are instance fields shared by all
 * these steps, so clearData must run before each recalculation.
 */
package com.jalrivan.main.module.healthy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import charting.components.XAxis;
import charting.data.BarEntry;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.enumeration.SleepType;
import com.jalrivan.main.model.AnalysisResult;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.util.formatter.DayFormatter;
import com.jalrivan.main.util.formatter.MonthFormatter;
import com.jalrivan.main.util.formatter.WeekFormatter;
import com.jalrivan.main.util.formatter.XYMarkerView;
import com.jalrivan.main.util.formatter.YearFormatter;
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
 * The chart view, tab buttons, label lists, result lists and maximum values used here are not
 * declared in this class, so they come from BaseHealthFragment; this class fills them and then
 * selects what the current tab shows.
 */
public class SleepAnalysisFragment extends BaseHealthFragment {

    /**
     * Minute-interval sleep records, either from the fragment arguments or from the latest fetch;
     * calcualteResult only uses records whose start date is today.
     */
    List<SleepHistory> sleepList = new ArrayList<>();
    /**
     * Per-day summary records with awake, light, deep and total intervals; they feed the week,
     * month and year figures and today's results.
     */
    List<SleepToday> sleepTodays = new ArrayList<>();


    /**
     * Hourly buckets for the day chart, each DataItem holding an hour of day, a minute count and a
     * day of month; generateEntries looks them up by day and hour.
     */
    List<DataItem> dayAwakeList = new ArrayList<>();
    List<DataItem> dayLightList = new ArrayList<>();
    List<DataItem> dayDeepList = new ArrayList<>();

    /**
     * Buckets keyed only by Calendar.DAY_OF_WEEK, so generateEntries matches them by weekday
     * alone, not by date.
     */
    List<DataItem> weekAwakeList = new ArrayList<>();
    List<DataItem> weekLightList = new ArrayList<>();
    List<DataItem> weekDeepList = new ArrayList<>();

    /**
     * Buckets keyed by day of month and month number (1 to 12), read by findDataMonthItems for the
     * 31-day chart.
     */
    List<DataItem> monthAwakeList = new ArrayList<>();
    List<DataItem> monthLightList = new ArrayList<>();
    List<DataItem> monthDeepList = new ArrayList<>();

    /**
     * Running month totals recorded at every day change, whatever the record's age; getMonthCount
     * reads them to get the divisor for the yearly monthly averages.
     */
    List<DataItem> totalMonthAwakeList = new ArrayList<>();
    List<DataItem> totalMonthLightList = new ArrayList<>();
    List<DataItem> totalMonthDeepList = new ArrayList<>();

    /**
     * Per-month sums keyed by month number and year, produced when the month changes and once more
     * after the loop.
     */
    List<DataItem> yearAwakeList = new ArrayList<>();
    List<DataItem> yearLightList = new ArrayList<>();
    List<DataItem> yearDeepList = new ArrayList<>();

    /**
     * Bar series for the year chart; like all the series below they hold running totals, so the
     * deep entry is deep, the light entry is deep plus light and the awake entry is the sum of all
     * three.
     */
    ArrayList<BarEntry> yearAwakeEntries = new ArrayList<>();
    ArrayList<BarEntry> yearLightEntries = new ArrayList<>();
    ArrayList<BarEntry> yearDeepEntries = new ArrayList<>();

    /**
     * Bar series for the 31-day chart, one entry per day, in hours.
     */
    ArrayList<BarEntry> monthAwakeEntries = new ArrayList<>();
    ArrayList<BarEntry> monthLightEntries = new ArrayList<>();
    ArrayList<BarEntry> monthDeepEntries = new ArrayList<>();

    /**
     * Bar series for the 7-day chart, one entry per day, in hours.
     */
    ArrayList<BarEntry> weekAwakeEntries = new ArrayList<>();
    ArrayList<BarEntry> weekLightEntries = new ArrayList<>();
    ArrayList<BarEntry> weekDeepEntries = new ArrayList<>();


    /**
     * Bar series for the day chart, one entry per hour, in minutes.
     */
    ArrayList<BarEntry> dayAwakeEntries = new ArrayList<>();
    ArrayList<BarEntry> dayLightEntries = new ArrayList<>();
    ArrayList<BarEntry> dayDeepEntries = new ArrayList<>();


    /**
     * Date of the first qualifying record that lies within the last day; generateEntries starts
     * the hourly axis from it.
     */
    Date startDate = new Date();
    /**
     * startHour is the hour of day of startDate; endHour receives the last hour the minute cursor
     * reached.
     */
    int startHour = 0;
    int endHour = 0;
    /**
     * Number of hourly items added to the day lists; generateEntries uses it, raised to a minimum,
     * as the number of hour bars.
     */
    int hourChanged = 0;


    /**
     * Queue for backgroundRunner, so that each recalculation is posted rather than run inside the
     * fetch callback.
     */
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initial data passed in by the caller; refreshData replaces it with the fetched records
        // on every resume.
        if(getArguments()!=null) {
            sleepList = getArguments().getParcelableArrayList("TAG_ANALYSIS_DATA");
        }

        // Built here, before onResume, because refreshData's callback posts to it.
        handler = new Handler();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates the layout and binds the shared widgets, so txvTitle can only be
        // set after this call.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        txvTitle.setText(getString(R.string.Health_statisticsSleep));
        return view;
    }


    @Override
    public void onResume() {
        // The receiver is registered on each resume and unregistered on each pause, which keeps
        // the registrations paired; data is fetched again every time the fragment comes back.
        super.onResume();
        setupReceiver();
        refreshData();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Must match the registration made in setupReceiver; Android throws
        // IllegalArgumentException when unregistering a receiver that is not registered.
        getContext().unregisterReceiver(receiver);
    }

    @Override
    protected void setupReceiver() {
        // Listens only for the sync-completed action; the receiver then filters by the command
        // carried in the intent.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.sync.completed");
        getContext().registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void refreshData() {
        SleepHistory.build().fetchAll(new OnFetchCallback<SleepHistory>() {
            @Override
            public void onSuccess(List<SleepHistory> content) {
                // The fetched list replaces the field, so calcualteResult works on the latest full
                // history.
                sleepList.clear();
                sleepList = content;
                // Removing pending runs before posting keeps a single queued recalculation when
                // several fetches finish close together.
                handler.removeCallbacks(backgroundRunner);
                handler.post(backgroundRunner);
            }

            // A failed fetch leaves the current lists and charts as they are.
            @Override
            public void onFailure(@Nullable DIException error) {
            }
        });
    }

    @Override
    protected void switchCurrentTab() {
        // The base method clears the previous tab's selection state; each case then selects its
        // own button and installs a formatter built from that tab's label list.
        resetTabSelection();

        // Each case uses the same formatter for the x axis and for the marker, so axis labels and
        // marker text come from the same label list.
        XAxis xAxis  = chartView.getXAxis();
        switch (currentTab) {
            case day:
                btnDay.setSelected(true);
                btnDay.setTextColor(Color.WHITE);
                DayFormatter dayFormatter = new DayFormatter(chartView,dayFields);
                xAxis.setValueFormatter(dayFormatter);
                XYMarkerView dayMarkerView = new XYMarkerView(getContext(), dayFormatter);
                dayMarkerView.setChartView(chartView);
                chartView.setMarker(dayMarkerView);
                // Day bars are minute counts within one hour, so the left axis is fixed at 60; the
                // other tabs are in hours and use the maximum computed in generateEntries.
                chartView.getAxisLeft().setAxisMaximum(60);
                // setSleepData always receives the series in deep, light, awake order, matching
                // how the running totals are built.
                setSleepData(dayDeepEntries,dayLightEntries,dayAwakeEntries);
                break;
            case week:
                btnWeek.setSelected(true);
                btnWeek.setTextColor(Color.WHITE);
                WeekFormatter weekFormatter = new WeekFormatter(chartView,weekFields);
                xAxis.setValueFormatter(weekFormatter);
                XYMarkerView weekMarkerView = new XYMarkerView(getContext(), weekFormatter);
                weekMarkerView.setChartView(chartView);
                chartView.setMarker(weekMarkerView);
                updateSleepMaxValueOfAxis(maxWeekValue);
                setSleepData(weekDeepEntries,weekLightEntries,weekAwakeEntries);
                break;
            case month:
                btnMonth.setSelected(true);
                btnMonth.setTextColor(Color.WHITE);
                MonthFormatter monthFormatter = new MonthFormatter(chartView,monthFields);
                xAxis.setValueFormatter(monthFormatter);
                XYMarkerView monthMarkerView = new XYMarkerView(getContext(), monthFormatter);
                monthMarkerView.setChartView(chartView);
                chartView.setMarker(monthMarkerView);
                updateSleepMaxValueOfAxis(maxMonthValue);
                setSleepData(monthDeepEntries,monthLightEntries,monthAwakeEntries);
                break;
            case year:
                btnYear.setSelected(true);
                btnYear.setTextColor(Color.WHITE);
                YearFormatter yearFormatter = new YearFormatter(chartView,yearFields);
                xAxis.setValueFormatter(yearFormatter);
                XYMarkerView yearMarkerView = new XYMarkerView(getContext(), yearFormatter);
                yearMarkerView.setChartView(chartView);
                chartView.setMarker(yearMarkerView);
                updateSleepMaxValueOfAxis(maxYearValue);
                setSleepData(yearDeepEntries,yearLightEntries,yearAwakeEntries);
                Logger.d("maxYearValue "+maxYearValue);
                break;
        }
        // Called with zero durations for both axes after the data is set.
        chartView.animateXY(0,0);
        onTabClick(currentTab);
    }

    @Override
    protected void calcualteResult() {
        // Every list is appended to, so without this reset each refresh would add a second copy of
        // every bar and label.
        clearData();
        super.calcualteResult();
        Calendar sleepCal = Calendar.getInstance();
        Calendar calendar = Calendar.getInstance();
        // This calendar serves first to read the start time and then as the minute cursor that
        // walks through every record.
        calendar.setTimeZone(TimeZone.getDefault());
        Logger.d("SleepAnalysisFragment sleepList:"+sleepList.size());
        boolean startFlag = false;
        int cumulateAwakeTime = 0;
        int cumulateLightTime = 0;
        int cumulateDeepTime = 0;
        int currentHour = -1;
        int currentDay = 0;
        int hour = 0;
        Date currentDate = null;
        Date lastDate = null;
        // Records are expanded minute by minute, so their order decides which hour each minute
        // falls into.
        for (SleepHistory data : sleepList) {
            Logger.e("SleepAnalysisFragment forloop sleepList getDate: "+data.getDate().toString()+", type: "+data.getType()+", getStartDate: "+data.getStartDate());
            if(!DateHelper.shared().isToday(data.getStartDate())) continue;

            // sleepCal receives each record's date, but the minute cursor below is the calendar
            // field.
            sleepCal.setTime(data.getDate());
            // Only the first record that lies within the last day sets the cursor, currentDay,
            // startHour and startDate; later records are counted on from where the previous
            // record's minutes ended, not from their own dates.
            if(DateHelper.shared().isLessThanDay(data.getDate())&&!startFlag) {
                startFlag = true;
                calendar.setTime(data.getDate());
                currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                startHour = calendar.get(Calendar.HOUR_OF_DAY);
                this.startDate = data.getDate();

            }
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            int month = calendar.get(Calendar.MONTH);
            hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            boolean firstDay = false;
            // Each minute moves the cursor forward by one and adds one to the counter of the
            // record's type; a type other than awake, light or deep adds nothing. For example, a
            // light record at 22:30 with an interval of 60 counts the minutes 22:31 through 23:30.
            for (int i = 0; i < data.getInterval(); i++) {
                calendar.add(Calendar.MINUTE, 1);
                currentDate = calendar.getTime();
                day = calendar.get(Calendar.DAY_OF_MONTH);
                weekday = calendar.get(Calendar.DAY_OF_WEEK);
                month = calendar.get(Calendar.MONTH);
                hour = calendar.get(Calendar.HOUR_OF_DAY);
                minute = calendar.get(Calendar.MINUTE);
                if (data.getType().equalsIgnoreCase(SleepType.awake.toString())) {
                    cumulateAwakeTime += 1;
                } else if (data.getType().equalsIgnoreCase(SleepType.light.toString())) {
                    cumulateLightTime += 1;
                } else if (data.getType().equalsIgnoreCase(SleepType.deep.toString())) {
                    cumulateDeepTime += 1;
                }

                // currentHour is -1 only before the very first counted minute, since the end of
                // every pass sets it. This branch therefore fires only when that first minute
                // already lies in the next hour, e.g. a record starting at 22:59 whose first
                // counted minute is 23:00; that minute is then filed under hour 22.
                if (currentHour < 0 && startHour == hour -1) {
                    // first full hour after the start hour is stored under the start hour
                    dayAwakeList.add(new DataItem(startHour, cumulateAwakeTime, 0,currentDay));
                    dayLightList.add(new DataItem(startHour, cumulateLightTime, 0,currentDay));
                    dayDeepList.add(new DataItem(startHour, cumulateDeepTime, 0,currentDay));
                    hourChanged += 1;
                    cumulateAwakeTime = 0;
                    cumulateLightTime = 0;
                    cumulateDeepTime = 0;
                    currentHour = hour;
                    continue;
                }
                Logger.d("SleepAnalysisFragment currentHour : " + currentHour, "hour: " + hour + ", cumulateAwakeTime: " + cumulateAwakeTime + ", cumulateLightTime: " + cumulateLightTime + ", cumulateDeepTime: " + cumulateDeepTime);
                // An hour change closes the previous hour. In the 22:30 example, the counter
                // reaches 30 at the 23:00 minute and hour differs from currentHour 22, so an item
                // (22, 30) is stored and the next 30 minutes collect under hour 23.
                if (currentHour >= 0 && currentHour != hour) {
                    Logger.d("SleepAnalysisFragment date : " + currentDate.toString(), "hour: " + hour + ", cumulateAwakeTime: " + cumulateAwakeTime);
                    Logger.d("SleepAnalysisFragment date : " + currentDate.toString(), "hour: " + hour + ", cumulateLightTime: " + cumulateLightTime);
                    Logger.d("SleepAnalysisFragment date : " + currentDate.toString(), "hour: " + hour + ", cumulateDeepTime: " + cumulateDeepTime);
                    // An hour with no counted minutes adds no item and is not counted in
                    // hourChanged, but its counters are still reset below.
                    if (cumulateAwakeTime > 0 || cumulateLightTime > 0 || cumulateDeepTime > 0) {
                        Logger.e("SleepAnalysisFragment addItem currentHour: "+currentHour+",hour: " + hour + ", cumulateLightTime:" + cumulateLightTime + ", cumulateDeepTime: " + cumulateDeepTime + ",cumulateAwakeTime: " + cumulateAwakeTime + ", day: " + day + ",currentDay: " + currentDay + ", currentDate: " +currentDate);
                        // The finished hour is filed under the cursor's day once hour 0 has been
                        // closed within this record, and under currentDay before that. Sleep from
                        // 23:30 to 01:30 starting on day D stores hour 23 under D, then at 01:00
                        // stores hour 0 under D+1, and the following hours stay on D+1.
                        if (currentHour == 0 || firstDay ) {
                            dayAwakeList.add(new DataItem(currentHour, cumulateAwakeTime, 0,day));
                            dayLightList.add(new DataItem(currentHour, cumulateLightTime, 0,day));
                            dayDeepList.add(new DataItem(currentHour, cumulateDeepTime, 0,day));
                            firstDay = true;
                        } else {
                            dayAwakeList.add(new DataItem(currentHour, cumulateAwakeTime, 0,currentDay));
                            dayLightList.add(new DataItem(currentHour, cumulateLightTime, 0,currentDay));
                            dayDeepList.add(new DataItem(currentHour, cumulateDeepTime, 0,currentDay));
                        }
                        hourChanged += 1;
                    }
                    cumulateAwakeTime = 0;
                    cumulateLightTime = 0;
                    cumulateDeepTime = 0;
                }
                currentHour = hour;
            }

            if(data.getType().equalsIgnoreCase("awake")) {
                data.getInterval();
                data.getInterval();
                data.getInterval();
            } else if(data.getType().equalsIgnoreCase("light")) {
                data.getInterval();
                data.getInterval();
                data.getInterval();
            } else if(data.getType().equalsIgnoreCase("deep")) {
                data.getInterval();
                data.getInterval();
                data.getInterval();
            }
            // currentDay takes the cursor's day, so the next record's hours before a new midnight
            // are filed under the day reached here.
            lastDate = data.getDate();
            currentDay = day;
        }
        // endHour is the hour of the last counted minute, or -1 when no minute was counted.
        endHour = currentHour;
        // The last hour never sees an hour change, so its counters are flushed here. This happens
        // only if the last counted minute lies within the last day and at least one counter is
        // non-zero.
        if(DateHelper.shared().isLessThanDay(currentDate)&& (cumulateAwakeTime > 0 || cumulateLightTime > 0 || cumulateDeepTime > 0)) {
            Logger.e("SleepAnalysisFragment addItem currentHour: "+currentHour+", currentDay: "+currentDay+", cumulateAwakeTime: "+cumulateAwakeTime+", cumulateLightTime:"+cumulateLightTime+", cumulateDeepTime:"+cumulateDeepTime);

            dayAwakeList.add(new DataItem(currentHour, cumulateAwakeTime, 0,currentDay));
            dayLightList.add(new DataItem(currentHour, cumulateLightTime, 0,currentDay));
            dayDeepList.add(new DataItem(currentHour, cumulateDeepTime, 0,currentDay));
            hourChanged += 1 ;
        }
        // The variables below group the SleepToday records by comparing each record with the
        // previous one. Records of the same day or month must therefore be adjacent in sleepTodays
        // for their sums to end up in one bucket.
        int currentWeek = -1;
        // sums of the current month over all records, used for the monthly averages of the year chart
        int cumulateDeepTotalSleepTime = 0;
        int cumulateAwakeTotalTime = 0;
        int cumulateLightTotalTime = 0;
        // sums of the current weekday within the last week
        int cumulateDeepWeekdayTime = 0;
        int cumulateAwakeWeekdayTime = 0;
        int cumulateLightWeekdayTime = 0;
        int cumulateAwakeWeekTime = 0;
        int cumulateLightWeekTime = 0;
        int cumulateDeepWeekTime = 0;
        int cumulateSleepWeekTime = 0;
        int currentMonth = -1;
        int dayCount = 0;
        int monthCount = 0;
        // sums of the current month within the last year
        int cumulateDeepMonthlyTime = 0;
        int cumulateAwakeMonthlyTime = 0;
        int cumulateLightMonthlyTime = 0;
        int cumulateAwakeMonthTime = 0;
        int cumulateLightMonthTime = 0;
        int cumulateDeepMonthTime = 0;
        int cumulateSleepMonthTime = 0;
        // sums of the current day within the last month
        int cumulateAwakeDailyTime = 0;
        int cumulateLightDailyTime = 0;
        int cumulateDeepDailyTime = 0;
        int cumulateAwakeYearTime = 0;
        int cumulateLightYearTime = 0;
        int cumulateDeepYearTime = 0;
        int cumulateSleepYearTime = 0;
        int yearCount = 0;
        int today = -1;
        int cumulateSleepTodayTime = 0;
        int cumulateLightCount = 0;
        int cumulateDeepCount = 0;
        int cumulateAwakeCount = 0;
        int year = 0;
        int currentYear = 0;
        for (SleepToday data : sleepTodays) {

            calendar.setTime(data.getSleepDate());
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int weekday = calendar.get(Calendar.DAY_OF_WEEK);
            // Calendar months are zero-based, so one is added; every month key below is 1 to 12.
            int month = calendar.get(Calendar.MONTH)+1;
            year = calendar.get(Calendar.YEAR);

            // On a month change inside the last year, the finished month's sums go to the year
            // lists under currentMonth, tagged with the year of the previous record, which lies in
            // the finished month, and the month sums restart.
            if(month!=currentMonth&&DateHelper.shared().isLessThanYear(data.getSleepDate())) {
                Logger.d("! yearAwakeList year: "+year+",month: "+month+",currentMonth: "+currentMonth+", cumulateDeepYearTime: "+cumulateDeepMonthlyTime);
                yearAwakeList.add(new DataItem(currentMonth, cumulateAwakeMonthlyTime, 0, currentYear));
                yearLightList.add(new DataItem(currentMonth, cumulateLightMonthlyTime , 0, currentYear));
                yearDeepList.add(new DataItem(currentMonth, cumulateDeepMonthlyTime , 0, currentYear));
                cumulateDeepTotalSleepTime = 0;
                cumulateAwakeTotalTime = 0;
                cumulateDeepMonthlyTime = 0;
                cumulateAwakeMonthlyTime = 0;
                cumulateLightMonthlyTime = 0;
                cumulateLightTotalTime = 0;
            }
            Logger.d("all yearAwakeList year: "+year+",month: "+month+", currentMonth: "+currentMonth+", cumulateDeepYearTime: "+cumulateDeepMonthlyTime+", data.getSleepInterval(): "+data.getSleepInterval()+", data :" +data.getSleepDate());
            // Today's figures are assigned, not added, so the last record within the last day in
            // list order supplies all four values.
            if(DateHelper.shared().isLessThanDay(data.getSleepDate())) {
                cumulateAwakeCount =  data.getAwakeInterval();
                cumulateLightCount =  data.getLightSleepInterval();
                cumulateDeepCount =  data.getDeepSleepInterval();
                cumulateSleepTodayTime = data.getSleepInterval();
            }
            // The week sums keep growing for the weekly averages, while the weekday sums are reset
            // at every day change and feed the weekday bars.
            if(DateHelper.shared().isLessThanWeek(data.getSleepDate())) {
                cumulateAwakeWeekTime += data.getAwakeInterval();
                cumulateLightWeekTime += data.getLightSleepInterval();
                cumulateDeepWeekTime += data.getDeepSleepInterval();
                cumulateSleepWeekTime+= data.getSleepInterval();

                cumulateAwakeWeekdayTime += data.getAwakeInterval();
                cumulateLightWeekdayTime += data.getLightSleepInterval();
                cumulateDeepWeekdayTime += data.getDeepSleepInterval();
            }
            if(DateHelper.shared().isLessThanMonth(data.getSleepDate())) {
                cumulateAwakeMonthTime += data.getAwakeInterval();
                cumulateLightMonthTime += data.getLightSleepInterval();
                cumulateDeepMonthTime += data.getDeepSleepInterval();
                cumulateSleepMonthTime += data.getSleepInterval();

                cumulateAwakeDailyTime += data.getAwakeInterval();
                cumulateLightDailyTime += data.getLightSleepInterval();
                cumulateDeepDailyTime += data.getDeepSleepInterval();
            }
            // These running totals collect every record, whatever its age, and are reset only on a
            // month change inside the last year.
            cumulateAwakeTotalTime += data.getAwakeInterval();
            cumulateLightTotalTime += data.getLightSleepInterval();
            cumulateDeepTotalSleepTime += data.getDeepSleepInterval();
            if(DateHelper.shared().isLessThanYear(data.getSleepDate())) {
                cumulateAwakeYearTime += data.getAwakeInterval();
                cumulateLightYearTime += data.getLightSleepInterval();
                cumulateDeepYearTime += data.getDeepSleepInterval();
                cumulateSleepYearTime += data.getSleepInterval();

                cumulateAwakeMonthlyTime += data.getAwakeInterval();
                cumulateLightMonthlyTime += data.getLightSleepInterval();
                cumulateDeepMonthlyTime += data.getDeepSleepInterval();
            }
            // The current record has already been added to the sums, so the item stored at a day
            // change carries this record under its own weekday. With one record per day, a Monday
            // record of 420 light minutes yields a Monday item of 420 and the sums go back to
            // zero; extra records of the same day move into the next day's item.
            if(day!=today) {
                if(DateHelper.shared().isLessThanWeek(data.getSleepDate())) {
                    weekAwakeList.add(new DataItem(weekday, cumulateAwakeWeekdayTime, 0));
                    weekLightList.add(new DataItem(weekday, cumulateLightWeekdayTime, 0));
                    weekDeepList.add(new DataItem(weekday, cumulateDeepWeekdayTime, 0));
                }
                cumulateLightWeekdayTime = 0;
                cumulateDeepWeekdayTime = 0;
                cumulateAwakeWeekdayTime = 0;
            }
            // Same day-change rule for the 31-day chart, with the month passed twice to the
            // five-argument DataItem. The total-month items are stored for every record and hold
            // the month's running total up to and including it.
            if(day!=today) {
                if( DateHelper.shared().isLessThanMonth(data.getSleepDate())) {
                    monthAwakeList.add(new DataItem(day, cumulateAwakeDailyTime, 0, month, month));
                    monthLightList.add(new DataItem(day, cumulateLightDailyTime , 0, month, month));
                    monthDeepList.add(new DataItem(day, cumulateDeepDailyTime, 0, month, month));
                }

                totalMonthAwakeList.add(new DataItem(day, cumulateAwakeTotalTime , 0, month));
                totalMonthLightList.add(new DataItem(day, cumulateLightTotalTime, 0, month));
                totalMonthDeepList.add(new DataItem(day, cumulateDeepTotalSleepTime, 0, month));

                cumulateAwakeDailyTime = 0;
                cumulateLightDailyTime = 0;
                cumulateDeepDailyTime = 0;
            }

            DateHelper.shared().isLessThanYear(data.getSleepDate());
            // Only days with a non-zero interval count toward the divisors, so days without data
            // do not lower the averages.
            if(DateHelper.shared().isLessThanWeek(data.getSleepDate())) {
                Logger.d("isLessThanWeek "+data.getSleepDate()+", "+data.getAwakeInterval()+", "+data.getDeepSleepInterval()+", "+data.getLightSleepInterval());
                if(data.getAwakeInterval()>0 || data.getDeepSleepInterval()>0 || data.getLightSleepInterval()>0) {
                    dayCount++;
                }
            }
           if(DateHelper.shared().isLessThanMonth(data.getSleepDate())) {
               if(data.getAwakeInterval()>0 || data.getDeepSleepInterval()>0 || data.getLightSleepInterval()>0) {
                   monthCount++;
               }
           }
            if(DateHelper.shared().isLessThanYear(data.getSleepDate())) {
                if(data.getAwakeInterval()>0 || data.getDeepSleepInterval()>0 || data.getLightSleepInterval()>0) {
                    yearCount++;
                }
            }
            // The previous record's month, year, weekday and day are kept for change detection and
            // for the final flush after the loop.
            lastDate = data.getSleepDate();
            currentMonth= month;
            currentYear = year;
            currentWeek = weekday;
            today = day;

        }

        // Each divisor is at least 1, which avoids division by zero; with no data every average
        // becomes 0.
        if(dayCount==0) dayCount = 1;
        if(monthCount==0) monthCount = 1;
        if(yearCount==0) yearCount = 1;

        List<AnalysisResult> analysisResults = new ArrayList<>();
        // Today's values are multiplied by 60 before they go into AnalysisResult, e.g. a sleep
        // interval of 420 becomes 25200.
        AnalysisResult sleepPeriodResult = new AnalysisResult(Application.shared().getString(R.string.Settings_sleepPeriod), cumulateSleepTodayTime*60, 1);
        analysisResults.add(sleepPeriodResult);

        AnalysisResult cumulateTodayResult = new AnalysisResult(Application.shared().getString(R.string.Health_totalLightSleepTime), cumulateLightCount*60, 1);
        analysisResults.add(cumulateTodayResult);

        AnalysisResult cumulateTodayDeepResult = new AnalysisResult(Application.shared().getString(R.string.Health_totalDeepSleepTime), cumulateDeepCount*60, 1);
        analysisResults.add(cumulateTodayDeepResult);

        AnalysisResult awakeTodayResult = new AnalysisResult(Application.shared().getString(R.string.Health_totalAwakeTime), cumulateAwakeCount*60, 1);
        analysisResults.add(awakeTodayResult);


        // dayResult is refilled with the elements of the working list, which is then cleared and
        // reused for the next period.
        dayResult.clear();
        dayResult.addAll(analysisResults);

        analysisResults.clear();


        // Integer averages over days with data: 1260 minutes over 3 such days gives 1260 * 60 / 3
        // = 25200.
        AnalysisResult sleepWeekResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageSleepTime), cumulateSleepWeekTime*60/dayCount, 1);
        analysisResults.add(sleepWeekResult);

        AnalysisResult lightWeekResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageLightSleepTime), cumulateLightWeekTime*60/dayCount, 1);
        analysisResults.add(lightWeekResult);

        AnalysisResult deepWeekResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageDeepSleepTime), cumulateDeepWeekTime*60/dayCount, 1);
        analysisResults.add(deepWeekResult);


        AnalysisResult awakeWeekResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageAwakeTime), cumulateAwakeWeekTime*60/dayCount, 1);
        analysisResults.add(awakeWeekResult);

        weekResult.clear();
        weekResult.addAll(analysisResults);

        analysisResults.clear();

        // Same averaging over the last month, divided by the number of days with data in that
        // range.
        AnalysisResult sleepMonthResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageSleepTime), cumulateSleepMonthTime*60/monthCount, 1);
        analysisResults.add(sleepMonthResult);

        AnalysisResult lightMonthResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageLightSleepTime), cumulateLightMonthTime*60/monthCount, 1);
        analysisResults.add(lightMonthResult);

        AnalysisResult deepMonthResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageDeepSleepTime), cumulateDeepMonthTime*60/monthCount, 1);
        analysisResults.add(deepMonthResult);


        AnalysisResult awakeMonthResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageAwakeTime), cumulateAwakeMonthTime*60/monthCount, 1);
        analysisResults.add(awakeMonthResult);

        monthResult.clear();
        monthResult.addAll(analysisResults);

        analysisResults.clear();

        // Same averaging over the last year, divided by the number of days with data in that
        // range.
        AnalysisResult sleepYearResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageSleepTime), cumulateSleepYearTime*60/yearCount, 1);
        analysisResults.add(sleepYearResult);

        AnalysisResult lightYearResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageLightSleepTime), cumulateLightYearTime*60/yearCount, 1);
        analysisResults.add(lightYearResult);

        AnalysisResult deepYearResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageDeepSleepTime), cumulateDeepYearTime*60/yearCount, 1);
        analysisResults.add(deepYearResult);


        AnalysisResult awakeYearResult = new AnalysisResult(Application.shared().getString(R.string.Health_averageAwakeTime), cumulateAwakeYearTime*60/yearCount, 1);
        analysisResults.add(awakeYearResult);

        yearResult.clear();
        yearResult.addAll(analysisResults);

         // Flushes the last weekday group under the last record's weekday; when the last record
         // began a new day its sums were already stored and reset, so this item holds zeros.
         if(DateHelper.shared().isLessThanWeek(lastDate)) {
            weekAwakeList.add(new DataItem(currentWeek, cumulateAwakeWeekdayTime, 0));
            weekLightList.add(new DataItem(currentWeek, cumulateLightWeekdayTime, 0));
            weekDeepList.add(new DataItem(currentWeek, cumulateDeepWeekdayTime, 0));
        }
		// Flushes the last day group of the 31-day lists under the last record's day and month.
		if(DateHelper.shared().isLessThanMonth(lastDate)) {
			monthAwakeList.add(new DataItem(today, cumulateAwakeDailyTime, 0, currentMonth, currentMonth));
			monthLightList.add(new DataItem(today, cumulateLightDailyTime, 0, currentMonth, currentMonth));
			monthDeepList.add(new DataItem(today, cumulateDeepDailyTime, 0, currentMonth, currentMonth));
		}
		// Closes the final month, which never sees a month change, under the last record's month
		// and year.
		if(DateHelper.shared().isLessThanYear(lastDate)) {
			yearAwakeList.add(new DataItem(currentMonth, cumulateAwakeMonthlyTime, 0, year));
			yearLightList.add(new DataItem(currentMonth, cumulateLightMonthlyTime, 0, year));
			yearDeepList.add(new DataItem(currentMonth, cumulateDeepMonthlyTime, 0, year));
		}

        // Turns the items built above into chart entries and labels; this must follow the item
        // building, since it only reads the lists.
        generateEntries();
    }


    private void generateEntries() {
        // The current time anchors the week, month and year axes; only the day axis starts from
        // startDate.
        Date startTime = new Date();
        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        // The cursor is moved one minute past startDate, set to startHour and moved back one hour,
        // so the first increment in the loop lands on startHour. A startDate of 22:45 gives 22:46,
        // then 21:46, and the first bar is 22:00.
        cal.setTime(startDate);
        cal.add(Calendar.MINUTE, 1);
        cal.set(Calendar.HOUR_OF_DAY, startHour);
        cal.add(Calendar.HOUR, -1);

        // Zero hourly items give 9 bars and one to four give 5; the final count is also stored in
        // totalHourChanged.
        if(hourChanged==0) {
            hourChanged = 9;
        } else if(hourChanged<5){
            hourChanged = 5;
        }
        totalHourChanged = hourChanged;
        // Each bar looks up the items for its day and hour, so an hour without data gets zero
        // entries but still gets a label.
        for (int i = 0; i < hourChanged; i++) {
            cal.add(Calendar.HOUR, 1);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int day = cal.get(Calendar.DAY_OF_MONTH);
            List<DataItem> awakeList = findDataItems(day, hour, dayAwakeList);
            List<DataItem> lightList = findDataItems(day, hour, dayLightList);
            List<DataItem> deepList = findDataItems(day, hour, dayDeepList);

            // sum adds all three types for the day maximum, while the chart values form running
            // totals. Deep 20, light 30 and awake 10 give entries of 20, 50 and 60. A type with no
            // items gets 0 rather than the running total.
            int sum = 0;
            int deepChartValue = 0;
            int lightChartValue = 0;
            if (deepList.size() > 0) {
                for (DataItem item : deepList) {
                    sum += item.getValue();
                    deepChartValue += item.getValue();
                }
                BarEntry deep = new BarEntry(i, deepChartValue, getResources().getDrawable(R.drawable.icon_check));
                dayDeepEntries.add(deep);
            } else {
                BarEntry deep = new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check));
                dayDeepEntries.add(deep);
            }
            if (lightList.size() > 0) {
                for (DataItem item : lightList) {
                    sum += item.getValue();
                    lightChartValue += item.getValue();
                }
                BarEntry light = new BarEntry(i, deepChartValue + lightChartValue, getResources().getDrawable(R.drawable.icon_check));
                dayLightEntries.add(light);
            } else {
                BarEntry light = new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check));
                dayLightEntries.add(light);
            }
            if (awakeList.size() > 0) {
                int awakeValue = 0;
                for (DataItem item : awakeList) {
                    sum += item.getValue();
                    awakeValue += item.getValue();
                }
                BarEntry awake = new BarEntry(i, deepChartValue + lightChartValue + awakeValue, getResources().getDrawable(R.drawable.icon_check));
                dayAwakeEntries.add(awake);
            } else {
                BarEntry awake = new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check));
                dayAwakeEntries.add(awake);
            }
            // maxDayValue records the tallest hour, although the day tab uses a fixed axis of 60.
            if(sum>maxDayValue) {
                maxDayValue = sum;
            }
            // Labels are the bare hour, such as "22:00", in the device locale.
            String field = String.format(Locale.getDefault(), "%d:00", hour);
            Logger.d("SleepAnalysisFragment dayFields final field " + field + ", dayDeepEntries: " + dayDeepEntries.size());
            dayFields.add(field);
        }
        cal.setTime(startTime);
        // Seven steps of one day from a week ago cover the seven days ending today, oldest at
        // index 0; DAY_OF_WEEK runs from 1 (Sunday) to 7.
        cal.add(Calendar.DATE,-7);
        for (int i = 0; i < 7; i++) {
            cal.add(Calendar.DATE,1);
            int day = cal.get(Calendar.DAY_OF_WEEK);
            List<DataItem> awakeList = findDataItems(day,weekAwakeList);
            List<DataItem> lightList = findDataItems(day, weekLightList);
            List<DataItem> deepList = findDataItems(day, weekDeepList);
            int weekValue = 0;
            float weeklyValue = 0;
            float weeklyDeepValue = 0;
            float weeklyLightValue = 0;
            float weeklyAwakeValue = 0;
            if(deepList == null) {
                weekDeepEntries.add(new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int deepValue = 0;
                for(DataItem item: deepList) {
                    weekValue += item.getValue();
                    deepValue += item.getValue();
                }
                // Minutes become hours as floats, e.g. 90 minutes gives 1.5.
                weeklyDeepValue = (new Float(deepValue)/60.0f);
                weekDeepEntries.add(new BarEntry(i, weeklyDeepValue, getResources().getDrawable(R.drawable.icon_check)));
            }
           if(lightList == null) {
                weekLightEntries.add(new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
               int lightValue = 0;
                for(DataItem item: lightList) {
                    weekValue += item.getValue();
                    lightValue += item.getValue();
                }
               weeklyLightValue = (new Float(lightValue)/60.0f);
                weekLightEntries.add(new BarEntry(i, weeklyDeepValue+weeklyLightValue, getResources().getDrawable(R.drawable.icon_check)));
            }
            if(awakeList == null) {
                weekAwakeEntries.add(new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int awakeValue = 0;
                for(DataItem item: awakeList) {
                    weekValue += item.getValue();
                    awakeValue += item.getValue();
                }
                weeklyAwakeValue = (new Float(awakeValue)/60.0f);
                weekAwakeEntries.add(new BarEntry(i, weeklyDeepValue+weeklyLightValue+weeklyAwakeValue, getResources().getDrawable(R.drawable.icon_check)));
            }
            // The integer check is followed by the float check of the same total, so maxWeekValue
            // ends as the largest float daily total.
            if(weekValue/60>maxWeekValue) {
                maxWeekValue = weekValue/60;
            }
            weeklyValue = weeklyAwakeValue + weeklyDeepValue + weeklyLightValue;
            Logger.d(" sum: "+weekValue+", maxWeekValue: "+maxWeekValue+", weeklyValue: "+weeklyValue);
            if(weeklyValue > maxWeekValue) {
                maxWeekValue = weeklyValue;
            }
            // The label comes from the weekday number, matching the lookup key.
            weekFields.add( DateHelper.shared().formatWeek(day));
        }





        cal.setTime(startTime);
        // Going back 30 days and taking 31 steps covers the thirty previous days plus today, with
        // today at index monthSumDays.
        cal.add(Calendar.DATE,-30);
        int monthSumDays = 30;
        for (int i = 0; i <= monthSumDays; i++) {
            cal.add(Calendar.DATE,1);
            int month = cal.get(Calendar.MONTH)+1;
            int day = cal.get(Calendar.DAY_OF_MONTH);
            Logger.d("sleep calendar day: "+day+", month: "+month);
            // Items are matched by month and day of month, so the chart shows only buckets whose
            // dates fall in this window.
            List<DataItem> awakeList = findDataMonthItems(month,day,monthAwakeList);
            List<DataItem> lightList = findDataMonthItems(month, day, monthLightList);
            List<DataItem> deepList = findDataMonthItems(month, day, monthDeepList);
            int monthValue = 0;
            float deepValueFloat = 0;
            float lightValueFloat = 0;
            float awakeValueFloat = 0;
            // the last day (today) is always drawn empty
            if(deepList!=null&&i!=monthSumDays) {
                int deepValue = 0;
                for (DataItem item : deepList) {
                    monthValue += item.getValue();
                    deepValue += item.getValue();
                }
                deepValueFloat = (new Float(deepValue) / 60.0f);
                BarEntry deep = new BarEntry(i, deepValueFloat, getResources().getDrawable(R.drawable.icon_check));
                monthDeepEntries.add(deep);
            } else {
                BarEntry deep = new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check));
                monthDeepEntries.add(deep);
            }
            if(lightList!=null&&i!=monthSumDays) {
                int lightValue = 0;
                for (DataItem item : lightList) {
                    monthValue += item.getValue();
                    lightValue += item.getValue();
                }
                lightValueFloat = (new Float(lightValue) / 60.0f);
                BarEntry light = new BarEntry(i, deepValueFloat + lightValueFloat, getResources().getDrawable(R.drawable.icon_check));
                monthLightEntries.add(light);
            } else {
                BarEntry light = new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check));
                monthLightEntries.add(light);
            }

            if(awakeList!=null&&i!=monthSumDays) {
                int awakeValue = 0;
                for (DataItem item : awakeList) {
                    monthValue += item.getValue();
                    awakeValue += item.getValue();
                }
                awakeValueFloat =  (new Float(awakeValue) / 60.0f);
                BarEntry awake = new BarEntry(i, deepValueFloat + lightValueFloat + awakeValueFloat, getResources().getDrawable(R.drawable.icon_check));
                monthAwakeEntries.add(awake);
            } else {
                BarEntry awake = new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check));
                monthAwakeEntries.add(awake);
            }
            // The stacked total of the day in hours decides the month tab's axis maximum.
            float monthValueDiff = awakeValueFloat + lightValueFloat + deepValueFloat;
            Logger.d(" sum: "+monthValue+", maxMonthValue: "+maxMonthValue+", monthValue: "+monthValueDiff);
            if(monthValueDiff>maxMonthValue) {
                maxMonthValue = monthValueDiff;
            }
            // Labels read as month/day, e.g. "3/14".
            String field = String.format(Locale.getDefault(), "%d/%d", month, day);
            monthFields.add(field);
        }


        cal.setTime(startTime);
        // Twelve steps of one month from a year ago cover the twelve months ending with the
        // current one.
        cal.add(Calendar.MONTH,-12);
        for (int i = 0; i < 12; i++) {
            cal.add(Calendar.MONTH,1);
            int year = cal.get(Calendar.YEAR);
            int month = cal.get(Calendar.MONTH)+1;
            List<DataItem> awakeList = findDataItems(year, month, yearAwakeList);
            List<DataItem> lightList = findDataItems(year, month, yearLightList);
            List<DataItem> deepList = findDataItems(year, month, yearDeepList);

            int yearSum = 0;
            float yearValue = 0;
            float yearAwakeValue = 0;
            float yearLightValue = 0;
            float yearDeepValue = 0;

            // The divisors come from the running total items of that month; a count of zero
            // becomes 1 so the division below stays defined.
            int monthAwakeCount = getMonthCount(month, totalMonthAwakeList);
            int monthLightCount = getMonthCount(month, totalMonthLightList);
            int monthDeepCount = getMonthCount( month, totalMonthDeepList);

            if(monthAwakeCount==0) {
                monthAwakeCount = 1;
            }
            if(monthLightCount==0) {
                monthLightCount = 1;
            }
            if(monthDeepCount==0) {
                monthDeepCount = 1;
            }

            Logger.d("findDataItems Year ==========================Start year:"+year+", month: "+month+", monthAwakeCount: "+monthAwakeCount+", monthLightCount: "+monthLightCount+", monthDeepCount: "+monthDeepCount);

            if(deepList==null) {
                yearDeepEntries.add(new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int deepAverage = 0;
                for(DataItem item: deepList) {
                    yearSum += item.getValue();
                    deepAverage += item.getValue();
                }
                // Monthly minutes become an average in hours per counted entry: 3000 minutes with
                // a count of 10 gives 3000 / 60 / 10 = 5.0.
                yearDeepValue = (new Float(deepAverage)/60.0f/ new Float(monthDeepCount));
                yearDeepEntries.add(new BarEntry(i, yearDeepValue, getResources().getDrawable(R.drawable.icon_check)));
            }
            if(lightList==null) {
                yearLightEntries.add(new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int lightAverage = 0;
                for(DataItem item: lightList) {
                    yearSum += item.getValue();
                    lightAverage += item.getValue();
                }
                yearLightValue  = ( (new Float(lightAverage)/60.0f)/ new Float(monthLightCount));
                yearLightEntries.add(new BarEntry(i, yearDeepValue+yearLightValue, getResources().getDrawable(R.drawable.icon_check)));
            }
            if(awakeList==null) {
                yearAwakeEntries.add(new BarEntry(i, 0, getResources().getDrawable(R.drawable.icon_check)));
            } else {
                int awakeAverage = 0;
                for(DataItem item: awakeList) {
                    yearSum += item.getValue();
                    awakeAverage += item.getValue();
                }
                yearAwakeValue = (new Float(awakeAverage)/60.0f/ new Float(monthAwakeCount));
                yearAwakeEntries.add(new BarEntry(i, yearDeepValue+yearLightValue+ yearAwakeValue, getResources().getDrawable(R.drawable.icon_check)));
            }
            // The stacked monthly total sets the year tab's axis maximum.
            yearValue = yearDeepValue +  yearLightValue +  yearAwakeValue;
            Logger.d(" sum: "+yearSum+", maxYearValue: "+maxYearValue+", yearvalue: "+yearValue+", yearDeepValue : "+", yearLightValue: "+yearLightValue+", yearAwakeValue: "+yearAwakeValue+", month: "+month);
            if(yearValue >maxYearValue) {
                maxYearValue = yearValue;
            }
            // Labels come from the month number via DateHelper.
            yearFields.add(DateHelper.shared().formatMonth(month));
        }

        // All series and labels are complete before this call, which hands switchCurrentTab to
        // Application.shared().runOnUiThread so the chart is updated there.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switchCurrentTab();
            }
        });
    }

    private void clearData() {
        // hourChanged is reset together with the day lists, since it counts items added to them.
        hourChanged = 0;
        dayAwakeList.clear();
        dayLightList.clear();
        dayDeepList.clear();

        weekAwakeList.clear();
        weekLightList.clear();
        weekDeepList.clear();


        monthAwakeList.clear();
        monthLightList.clear();
        monthDeepList.clear();

        yearAwakeList.clear();
        yearLightList.clear();
        yearDeepList.clear();

        dayAwakeEntries.clear();
        dayLightEntries.clear();
        dayDeepEntries.clear();

        weekAwakeEntries.clear();
        weekLightEntries.clear();
        weekDeepEntries.clear();

        monthAwakeEntries.clear();
        monthLightEntries.clear();
        monthDeepEntries.clear();

        totalMonthAwakeList.clear();
        totalMonthLightList.clear();
        totalMonthDeepList.clear();

        yearAwakeEntries.clear();
        yearLightEntries.clear();
        yearDeepEntries.clear();

        // The label lists are cleared with the series, so label index and entry index stay aligned
        // for every tab.
        dayFields.clear();
        weekFields.clear();
        monthFields.clear();
        yearFields.clear();
    }

    /**
     * Refresh sleep today
     */
    private void refrehToday() {
        // The list is emptied and refilled in place, so the sleepTodays object itself never
        // changes; calcualteResult reads whatever it holds when it runs.
        SleepToday.build().fetchAll(new OnFetchCallback<SleepToday>() {
            @Override
            public void onSuccess(List<SleepToday> content) {
                sleepTodays.clear();
                sleepTodays.addAll(content);
                Logger.d("SleepAnalysisFragment refrehToday");
            }

            @Override
            public void onFailure(@Nullable DIException error) {

            }
        });

    }

    /**
     * Posted by refreshData through the handler; it requests fresh SleepToday records and then
     * recomputes every chart and result.
     */
    Runnable backgroundRunner = new Runnable() {
        @Override
        public void run() {
            Logger.d("SleepAnalysisFragment backgroundRunner");
            refrehToday();
            calcualteResult();
        }
    };


    /**
     * Refreshes only when the sync that completed carries the SyncSleep or SyncSleepHistory
     * command in its EXTRA_COMMAND_ID extra.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("com.jalrivan.sync.completed")) {
                CommandKit commandKit = (CommandKit) intent.getSerializableExtra("EXTRA_COMMAND_ID");
                // The extra is cast to CommandKit and compared with equals, so other sync commands
                // leave the charts untouched.
                if (commandKit.equals(CommandKit.SyncSleep)||commandKit.equals(CommandKit.SyncSleepHistory)) {
                    refreshData();
                }
            }
        }
    };

}
