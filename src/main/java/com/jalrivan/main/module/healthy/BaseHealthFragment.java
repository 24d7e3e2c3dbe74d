/*
 * Shows one health measure as a bar chart and a result list, with day, week, month and year tabs.
 * Subclasses fill the per-tab entry lists, label lists, result lists and max values, usually
 * inside calcualteResult, which clears the entry and label lists first. switchCurrentTab then
 * reads currentTab to choose the x-axis formatter, marker, y-axis ceiling, bar data and list
 * contents. The view is inflated once and reused, tabs are wired through their view tags, and the
 * chart is set up before any data arrives. After view creation, today's walk record is fetched
 * asynchronously into todayWalk.
 */
package com.jalrivan.main.module.healthy;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import charting.charts.BarChart;
import charting.components.Description;
import charting.components.Legend;
import charting.components.XAxis;
import charting.components.YAxis;
import charting.data.BarData;
import charting.data.BarDataSet;
import charting.data.BarEntry;
import charting.interfaces.datasets.IBarDataSet;
import charting.utils.ColorTemplate;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.adapter.HealthAnalysisAdapter;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.enumeration.AnalysisTab;
import com.jalrivan.main.enumeration.HealthAnalysisType;
import com.jalrivan.main.enumeration.SleepType;
import com.jalrivan.main.model.AnalysisResult;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.util.formatter.ChartValueFormatter;
import com.jalrivan.main.util.formatter.DayFormatter;
import com.jalrivan.main.util.formatter.MonthFormatter;
import com.jalrivan.main.util.formatter.ValueFormatter;
import com.jalrivan.main.util.formatter.WeekFormatter;
import com.jalrivan.main.util.formatter.XYMarkerView;
import com.jalrivan.main.util.formatter.YearFormatter;

import jalrivan.com.core.util.DIException;

import java.util.ArrayList;
import java.util.List;

/**
 * This class owns the layout, tab state and chart drawing. Subclasses supply the data through the
 * protected lists and max fields, then call switchCurrentTab to display it.
 */
public abstract class BaseHealthFragment extends BaseFragment {

    /// TAGS
    public static final String TAG_ANALYSIS_TYPE = "TAG_AYALISIS_TYPE";
    public static final String TAG_ANALYSIS_DATA = "TAG_ANALYSIS_DATA";

    /// Tag position which tab is select
    protected AnalysisTab currentTab = AnalysisTab.day;
    protected static final int AXIS_LABEL_COUNT = 8;
    /**
     * Used only for the year tab, where the bar width becomes 0.85 / 1.25 = 0.68 x-axis units.
     */
    protected static final float DEFAULT_BAR_WIDTH_RATIO = 0.850f;
    /**
     * Starting value for totalHourChanged.
     */
    protected static final int DEFAULT_HOUR_CHANGED = 24;

    protected static final int WEEK_UNIT = 7;
    protected static final int MONTH_UNIT = 30;
    protected static final int YEAR_UNIT = 365;
    /**
     * Floor for the left axis top in updateMaxValueOfAxis. A tab whose largest value is 12 gets an
     * axis fixed at 20; a tab whose largest value is 35 gets an automatic maximum.
     */
    protected static final int MIN_AXIS_VALUE = 20;
    /**
     * The same floor for sleep charts, in the units the sleep entries use, applied by
     * updateSleepMaxValueOfAxis.
     */
    protected static final int MIN_SLEEP_AXIS_VALUE = 8;

    /// Parent layout
    private View root;

    /// Tabs
    protected Button btnDay;
    protected Button btnWeek;
    protected Button btnMonth;
    protected Button btnYear;

    /// Back button
    private Button btnBack;

    /// Analysis type - steps | distance | calories
    protected int analysisType;

    /// Title
    protected TextView txvTitle;

    /// Chart view
    protected BarChart chartView;

    /// RecyclerView
    private RecyclerView recyclerView;

    /// ResultAdapter
    private HealthAnalysisAdapter resultAdapter;

    /// Walk Record Today
    protected WalkToday todayWalk;

    /**
     * Holds the tab buttons; from API 21 its children are clipped to its outline.
     */
    private ViewGroup segmentLayout;


    /// title, value, time
    public class DataItem {
        /**
         * title is the key every find helper matches on. identifier and month are optional extra
         * keys, left at 0 by the shorter constructors.
         */
        int title;
        int value;
        int time;
        int month;
        int identifier;

        public int getTitle() {
            return title;
        }

        public int getValue() {
            return value;
        }

        public int getTime() {
            return time;
        }

        public int getIdentifier() {
            return identifier;
        }

        public int getMonth() {
            return month;
        }

        public void setMonth(int month) {
            this.month = month;
        }

        public void setIdentifier(int identifier) {
            this.identifier = identifier;
        }

        /**
         * identifier and month stay 0 here, so these items match findDataItems(0, title, list) and
         * findDataMonthItems(0, title, list).
         */
        DataItem(int title, int value, int time) {
            this.title = title;
            this.value = value;
            this.time = time;
        }

        DataItem(int title, int value, int time, int identifier) {
            this.title = title;
            this.value = value;
            this.time = time;
            this.identifier = identifier;
        }
        /**
         * Note the argument order: month comes before identifier.
         */
        DataItem(int title, int value, int time, int month, int identifier) {
            this.title = title;
            this.value = value;
            this.time = time;
            this.identifier = identifier;
            this.month = month;
        }
    }

    protected int totalHourChanged = DEFAULT_HOUR_CHANGED;

    /**
     * Largest value per tab, compared against MIN_AXIS_VALUE when the tab is shown. They start at
     * 0 and are not reset by clearEntries, so subclasses must overwrite them on each
     * recalculation.
     */
    protected float maxDayValue = 0f;
    protected float maxWeekValue = 0f;
    protected float maxMonthValue = 0f;
    protected float maxYearValue = 0f;

    /**
     * One bar entry list per tab, passed to setData by switchCurrentTab. The same list instances
     * are cleared and refilled, never replaced, so any reference taken to them sees every change.
     */
    protected ArrayList<BarEntry> yearEntries = new ArrayList<>();
    protected ArrayList<BarEntry> monthEntries = new ArrayList<>();
    protected ArrayList<BarEntry> weekEntries = new ArrayList<>();
    protected ArrayList<BarEntry> dayEntries = new ArrayList<>();

    /**
     * Rows shown in the RecyclerView for each tab. clearEntries does not touch these lists.
     */
    protected List<AnalysisResult> yearResult = new ArrayList<>();
    protected List<AnalysisResult> weekResult = new ArrayList<>();
    protected List<AnalysisResult> monthResult = new ArrayList<>();
    protected List<AnalysisResult> dayResult = new ArrayList<>();

    /**
     * X-axis label lists. The week, month and year formatters receive these exact lists, so they
     * must be filled before switchCurrentTab builds the formatters.
     */
    protected List<String> dayFields = new ArrayList<>();
    protected List<String> yearFields = new ArrayList<>();
    protected List<String> monthFields = new ArrayList<>();
    protected List<String> weekFields = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The check runs only when arguments exist. Without a Bundle, analysisType keeps its
        // default of 0.
        if (getArguments() != null) {
            analysisType = getArguments().getInt(TAG_ANALYSIS_TYPE, -1);
            // The key is absent, so getInt returned the -1 default; creation fails immediately
            // instead of running with no type.
            if(analysisType==-1) {
                throw new RuntimeException("Stub!!");
            }
        }
    }

    /*
     Steps -------> 101
     Distance ----> 104
     Calories ----> 102
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The root view is cached across onCreateView calls. Lookups, listeners, the adapter and
        // the chart setup are still redone every time.
        if (root == null) {
            root = inflater.inflate(R.layout.fragment_healthy_analysis, container, false);
        }

        /// Prevent sending the touch event to other view of the activity.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        /// Segment layout
        segmentLayout = root.findViewById(R.id.segmentedTab);
        // setClipToOutline exists only from API 21, so older devices skip the clipping.
        if(Build.VERSION.SDK_INT >= 21) {
            segmentLayout.setClipToOutline(true);
        }

        /// Title
        txvTitle = root.findViewById(R.id.txv_header);

        /// Set Tabs
        btnDay = (Button)root.findViewById(R.id.btn_day);
        btnWeek = (Button)root.findViewById(R.id.btn_week);
        btnMonth = (Button)root.findViewById(R.id.btn_month);
        btnYear = (Button)root.findViewById(R.id.btn_year);

        btnBack = (Button)root.findViewById(R.id.btn_back);

        // The tags let the single onTabClick listener tell which tab was pressed.
        btnDay.setTag(AnalysisTab.day);
        btnWeek.setTag(AnalysisTab.week);
        btnMonth.setTag(AnalysisTab.month);
        btnYear.setTag(AnalysisTab.year);

        btnDay.setOnClickListener(onTabClick);
        btnWeek.setOnClickListener(onTabClick);
        btnMonth.setOnClickListener(onTabClick);
        btnYear.setOnClickListener(onTabClick);
        btnBack.setOnClickListener(onBackClick);

        // A new adapter is created on each call, so after the view is recreated the list is empty
        // until refreshRecyclerView runs again.
        resultAdapter = new HealthAnalysisAdapter(getContext());

        /// chart view
        chartView = (BarChart)root.findViewById(R.id.chart_result);

        /// Recyclerview
        recyclerView = (RecyclerView)root.findViewById(R.id.recyclerview);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // A one-column vertical staggered grid lays rows out like a plain vertical list.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(resultAdapter);

        /// init chart view
        initChart();

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The fetch starts once the view exists. Its result only updates todayWalk and does not
        // redraw anything.
        refreshWalkToday();
    }

    protected void refreshData() {

    }

    protected void setupReceiver() {

    }

    public void refreshRecyclerView(List<AnalysisResult> results) {
        // Replaces the list contents through the adapter's refresh method.
        resultAdapter.refresh(results);
    }

    /// when tab click
    View.OnClickListener onTabClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The tag is the AnalysisTab set in onCreateView, so only the four tab buttons may use
            // this listener.
            AnalysisTab now = (AnalysisTab)view.getTag();
            // Pressing the tab that is already selected does nothing, which avoids rebuilding the
            // chart for no change.
            if(currentTab == now) return;
            currentTab = now;
            switchCurrentTab();
        }
    };

    /**
     * Updates only the list, not the chart. switchCurrentTab calls it last, after the chart has
     * been set.
     */
    public void onTabClick(AnalysisTab tab) {
        if(tab==AnalysisTab.day) {
            refreshRecyclerView(dayResult);
        }
        else if(tab==AnalysisTab.week) {
            refreshRecyclerView(weekResult);
        }
        else if(tab==AnalysisTab.month) {
            refreshRecyclerView(monthResult);
        }
        else if(tab==AnalysisTab.year) {
            refreshRecyclerView(yearResult);
        }
    }


    /*
     ---------------------------------> Chart Related <---------------------------------
      */

    protected final void setData(List<BarEntry> listEntries) {
        // A single unlabeled data set needs no legend. setSleepData turns the legend back on.
        chartView.getLegend().setEnabled(false);

        ChartValueFormatter formatter = new ChartValueFormatter();

        BarDataSet set1 = new BarDataSet(listEntries, "");

        set1.setDrawIcons(false);

        set1.setColors(getBarChartColor());

        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        BarData data = new BarData(dataSets);
        data.setValueTextSize(7f);
        data.setValueTypeface(mTfLight);
        data.setValueFormatter(formatter);
        // The bar width depends on currentTab, so currentTab must already hold the tab being
        // drawn.
        updateBarDataWidth(data);

        // Bar values are hidden, so the formatter and text settings above only matter if drawing
        // is re-enabled.
        data.setDrawValues(false);

        chartView.setData(data);
    }

    /// Sets the stacked sleep data sets: deep, light and awake.
    public final void setSleepData(List<BarEntry> deep, List<BarEntry> light, List<BarEntry> awake) {
        // Each sleep set carries a legend label, so the legend is shown for this chart.
        chartView.getLegend().setEnabled(true);

        ChartValueFormatter formatter = new ChartValueFormatter();

        /// set data for the deep sleep
        BarDataSet set1 = new BarDataSet(deep, SleepType.deep.toChartLegend());

        set1.setDrawIcons(false);
        set1.setColors(getSleepBarChart(SleepType.deep));


        /// set data for the light sleep
        BarDataSet set2 = new BarDataSet(light, SleepType.light.toChartLegend());
        set2.setDrawIcons(false);
        set2.setColors(getSleepBarChart(SleepType.light));


        /// set data for the awake sleep
        BarDataSet set3 = new BarDataSet(awake, SleepType.awake.toChartLegend());
        set3.setDrawIcons(false);
        set3.setColors(getSleepBarChart(SleepType.awake));


        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        // Sets are added as awake, light, deep; the chart and legend follow this list order. This
        // method does not adjust the y-axis; callers use updateSleepMaxValueOfAxis for that.
        dataSets.add(set3);
        dataSets.add(set2);
        dataSets.add(set1);


        BarData data = new BarData(dataSets);
        data.setValueTextSize(7f);
        data.setValueTypeface(mTfLight);
        data.setValueFormatter(formatter);
        data.setDrawValues(false);
        updateBarDataWidth(data);

        chartView.setData(data);
    }

    private int getBarChartColor() {
        // Picks the bar color from the analysisType read in onCreate. Any unmatched type,
        // including the 0 default, gets the steps color.
        switch (analysisType) {
            case HealthAnalysisType.HEALTHY_ANALYSIS_STEPS:
                return ColorTemplate.BAR_CHART_STEPS_COLOR;
            case HealthAnalysisType.HEALTHY_ANALYSIS_CALORIE:
                return ColorTemplate.BAR_CHART_CALORIE_COLOR;
            case HealthAnalysisType.HEALTHY_ANALYSIS_DISTANCE:
                return ColorTemplate.BAR_CHART_DISTANCE_COLOR;
            default:
                return ColorTemplate.BAR_CHART_STEPS_COLOR;
        }
    }

    /**
     * Maps each sleep stage to its bar color. Any other SleepType value falls back to the steps
     * color.
     */
    private int getSleepBarChart(SleepType type) {
        switch (type) {
            case awake:
                return ColorTemplate.BAR_CHART_AWAKE_COLOR;
            case light:
                return ColorTemplate.BAR_CHART_LIGHT_COLOR;
            case deep:
                return ColorTemplate.BAR_CHART_DEEP_COLOR;
            default:
                return ColorTemplate.BAR_CHART_STEPS_COLOR;
        }
    }

    /**
     * Bar width is measured in x-axis units, and granularity is 1, so 0.9 on the day tab leaves a
     * 0.1 gap between bars. The month tab keeps whatever width BarData uses by default.
     */
    private void updateBarDataWidth(BarData data) {
        switch (this.currentTab) {
            case day:
                data.setBarWidth(0.9f);
                break;
            case week:
                data.setBarWidth(0.39666668f);
                break;
            case month:
                break;
            case year:
                data.setBarWidth(DEFAULT_BAR_WIDTH_RATIO / 1.25f);
                break;
        }
    }

    /// First item whose title equals the given value, or null.
    @Nullable
    protected static DataItem findDataItem(int title, List<DataItem> list) {
        // Linear scan that returns the first match in list order. Returns null for an empty list
        // or when nothing matches.
        for (DataItem item : list) {
            if (item.getTitle() == title) {
                return item;
            }
        }
        return null;
    }

    /// All items whose title equals the given value.
    @Nullable
    protected static List<DataItem> findDataItems(int title, List<DataItem> list) {
        // Always returns a new list, which is empty when nothing matches, despite the annotation.
        List<DataItem> arr = new ArrayList<>();
        for (DataItem item : list) {
            if (item.getTitle() == title) {
                arr.add(item);
            }
        }
        return arr;
    }

    /// All items matching both the title and the month.
    @Nullable
    protected static List<DataItem> findDataMonthItems(int month, int title, List<DataItem> list) {
        // Arguments are month first, then title. For example, (2, 5, list) keeps items with title
        // 5 and month 2.
        List<DataItem> arr = new ArrayList<>();
        for (DataItem item : list) {
            if (item.getTitle() == title && item.getMonth() == month) {
                arr.add(item);
            }
        }
        return arr;
    }

    /// All items matching the title (second argument) and the identifier (first argument).
    @Nullable
    protected static List<DataItem> findDataItems(int identifier, int title, List<DataItem> list) {
        // This overload is chosen by its three arguments. For example, findDataItems(3, 5, list)
        // keeps items with title 5 and identifier 3, in list order.
        List<DataItem> arr = new ArrayList<>();
        for (DataItem item : list) {
            if (item.getTitle() == title && item.getIdentifier() == identifier) {
                arr.add(item);
            }
        }
        return arr;
    }

    /// Counts value changes among the items with the given identifier.
    @Nullable
    public static int getMonthCount(int identifier, List<DataItem> list) {
        // The count starts from a previous value of 0. For items with values 0, 4, 4, 7, 4 under
        // the given identifier, the result is 3: the leading 0 and the repeated 4 are skipped, and
        // the later 4 counts again because it differs from 7.
        int ret = 0;
        int lValue = 0;
        for (DataItem d : list) {
            if (d.getIdentifier() == identifier && lValue != d.getValue()) {
                ret += 1;
                lValue = d.getValue();
            }
        }
        return ret;
    }


    /// Set chart description
    protected final void setChartDescription(String desp) {
        // A fresh Description replaces any previous one on each call.
        Description des = new Description();
        des.setText(desp);
        this.chartView.setDescription(des);
    }
    /*
    ------------------------------------> Chart Related End <------------------------------------
     */

    /// calculate the result based on the analysis data.
    @CallSuper
    protected void calcualteResult() {
        clearEntries();
    }

    protected final void clearEntries() {
        this.dayFields.clear();
        this.weekFields.clear();
        this.monthFields.clear();
        this.yearFields.clear();

        this.yearEntries.clear();
        this.monthEntries.clear();
        this.weekEntries.clear();
        this.dayEntries.clear();
    }

    /**
     * swiching the chart view based on the current tab.
     */
    protected void switchCurrentTab() {
        // All tabs are cleared first so exactly one button ends up highlighted.
        resetTabSelection();

        XAxis xAxis = chartView.getXAxis();

        switch (currentTab) {
            case day: {
                btnDay.setSelected(true);
                btnDay.setTextColor(Color.WHITE);

                // The day formatter takes no label list, unlike the other three tabs, so dayFields
                // is not used for axis labels here.
                DayFormatter xValueFormatter = new DayFormatter(chartView);
                xAxis.setValueFormatter(xValueFormatter);

                // The marker shares the axis formatter, so marker text matches the x-axis labels.
                XYMarkerView mv = new XYMarkerView(getContext(), xValueFormatter);
                mv.setChartView(chartView);
                chartView.setMarker(mv);

                // The axis ceiling is set before the data, using the max value the subclass stored
                // for this tab.
                updateMaxValueOfAxis(this.maxDayValue);
                setData(dayEntries);
                break;
            }
            case week: {
                btnWeek.setSelected(true);
                btnWeek.setTextColor(Color.WHITE);

                WeekFormatter xValueFormatter = new WeekFormatter(chartView, this.weekFields);
                xAxis.setValueFormatter(xValueFormatter);

                XYMarkerView mv = new XYMarkerView(getContext(), xValueFormatter);
                mv.setChartView(chartView);
                chartView.setMarker(mv);

                updateMaxValueOfAxis(this.maxWeekValue);
                setData(weekEntries);
                break;
            }
            case year: {
                btnYear.setSelected(true);
                btnYear.setTextColor(Color.WHITE);

                YearFormatter xValueFormatter = new YearFormatter(chartView, this.yearFields);
                xAxis.setValueFormatter(xValueFormatter);

                XYMarkerView mv = new XYMarkerView(getContext(), xValueFormatter);
                mv.setChartView(chartView);
                chartView.setMarker(mv);

                updateMaxValueOfAxis(this.maxYearValue);
                setData(yearEntries);
                break;
            }
            case month: {
                btnMonth.setSelected(true);
                btnMonth.setTextColor(Color.WHITE);

                MonthFormatter xValueFormatter = new MonthFormatter(chartView, this.monthFields);
                xAxis.setValueFormatter(xValueFormatter);

                XYMarkerView mv = new XYMarkerView(getContext(), xValueFormatter);
                mv.setChartView(chartView);
                chartView.setMarker(mv);

                updateMaxValueOfAxis(this.maxMonthValue);
                setData(monthEntries);
                break;
            }
        }

        chartView.animateXY(0, 0);
        // Syncs the list with the chart for the same tab.
        onTabClick(currentTab);
    }

    /**
     * reset all tab.
     */
    protected void resetTabSelection() {
        // getResources throws IllegalStateException when the fragment is detached. The catch
        // swallows it, so only btnDay's selection is cleared before the first color lookup fails.
        try {
            btnDay.setSelected(false);
            btnDay.setTextColor(getResources().getColor(R.color.colorAccent));

            btnWeek.setSelected(false);
            btnWeek.setTextColor(getResources().getColor(R.color.colorAccent));

            btnMonth.setSelected(false);
            btnMonth.setTextColor(getResources().getColor(R.color.colorAccent));

            btnYear.setSelected(false);
            btnYear.setTextColor(getResources().getColor(R.color.colorAccent));
        }
        catch (IllegalStateException ignore) {}
    }

    /// initialize chart view
    private void initChart() {
        // With touch disabled the chart ignores gestures, so zoom and pan settings here do not
        // come into play.
        chartView.setPinchZoom(false);

        chartView.setTouchEnabled(false);

        chartView.setDrawGridBackground(false);

        chartView.setBorderWidth(0.5f);

        chartView.setBorderColor(getColor(R.color.chart_border_color));

        chartView.setDrawBorders(true);

        // The day formatter matches currentTab's initial value of day.
        DayFormatter xValueFormatter = new DayFormatter(chartView);

        XAxis xAxis = chartView.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        xAxis.setGranularity(1f);
        xAxis.setLabelCount(6);
        xAxis.setValueFormatter(xValueFormatter);
        xAxis.setSpaceMax(1f);
        xAxis.setSpaceMin(1f);

        ValueFormatter custom = new ValueFormatter();

        YAxis leftAxis = chartView.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        leftAxis.setValueFormatter(custom);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);
        leftAxis.setSpaceMax(1f);
        leftAxis.setSpaceMin(1f);
        // The left axis always starts at 0; the updateMaxValueOfAxis helpers change only its top.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = chartView.getAxisRight();
        // Only the left axis shows labels.
        rightAxis.setEnabled(false);

        Legend l = chartView.getLegend();
        // Enabled here, but setData below hides the legend again for single-set charts.
        l.setEnabled(true);
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(14f);
        l.setTextSize(14f);
        l.setXEntrySpace(20f);
        l.setYOffset(5);

        setChartDescription("");

        // Draws whatever dayEntries holds now, which is empty unless a subclass filled it before
        // view creation.
        setData(this.dayEntries);
    }

    /// refresh Walk Today Record.
    protected void refreshWalkToday() {
        // Fetches asynchronously. Only the first record of a non-empty result is kept.
        WalkToday today = WalkToday.build();
        today.fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> result) {
                if(result.size() > 0) {
                    todayWalk = result.get(0);
                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {

            }
        });
    }

    protected void updateMaxValueOfAxis(float max) {
        YAxis yAxis = chartView.getAxisLeft();
        if(max<MIN_AXIS_VALUE) {
            yAxis.setAxisMaximum(MIN_AXIS_VALUE);
        }
        else {
            // At or above the floor, the library computes the top from the data plus the 15
            // percent top space set in initChart.
            yAxis.resetAxisMaximum();
        }
    }

    protected void updateSleepMaxValueOfAxis(float max) {
        YAxis yAxis = chartView.getAxisLeft();
        if(max<MIN_SLEEP_AXIS_VALUE) {
            // For example, a largest value of 6 pins the top at 8, while 9.5 leaves it automatic.
            yAxis.setAxisMaximum(MIN_SLEEP_AXIS_VALUE);
        }
        else {
            yAxis.resetAxisMaximum();
        }
    }

    /// back button click.
    View.OnClickListener onBackClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Delegates to the hosting activity's back handling instead of popping this fragment
            // directly.
            getActivity().onBackPressed();
        }
    };
}
