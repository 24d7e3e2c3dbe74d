package com.jalrivan.main.util.formatter;

import charting.charts.BarChart;

import java.util.List;

/**
 * X-axis labels of the month tab (one bar per day of the last month):
 * the labels the fragment built with the bars.
 */
public class MonthFormatter extends FieldAxisFormatter {

    /**
     * @param chart  the chart whose x axis this labels
     * @param fields one label per bar, in bar order; the list is read when labels are drawn
     */
    public MonthFormatter(BarChart chart, List<String> fields) {
        super(fields);
    }
}
