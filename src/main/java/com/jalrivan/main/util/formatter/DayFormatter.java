package com.jalrivan.main.util.formatter;

import charting.charts.BarChart;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * X-axis labels of the day tab, one bar per hour: the labels the fragment built with the bars, or
 * "H:00" for hour H when it built none.
 */
public class DayFormatter extends FieldAxisFormatter {
    private static final int HOURS = 24;

    /** Labels the 24 hourly bars "0:00" to "23:00". */
    public DayFormatter(BarChart chart) {
        this(chart, hourLabels());
    }

    /**
     * @param chart  the chart whose x axis this labels
     * @param fields one label per bar, in bar order; the list is read when labels are drawn
     */
    public DayFormatter(BarChart chart, List<String> fields) {
        super(fields);
    }

    private static List<String> hourLabels() {
        List<String> labels = new ArrayList<>(HOURS);
        for (int hour = 0; hour < HOURS; hour++) {
            labels.add(String.format(Locale.getDefault(), "%d:00", hour));
        }
        return labels;
    }
}
