package com.jalrivan.main.util.formatter;

import charting.charts.BarChart;

import java.util.List;

/**
 * X-axis labels of the year tab (one bar per month of the last year):
 * the labels the fragment built with the bars.
 */
public class YearFormatter extends FieldAxisFormatter {

    /**
     * @param chart  the chart whose x axis this labels
     * @param fields one label per bar, in bar order; the list is read when labels are drawn
     */
    public YearFormatter(BarChart chart, List<String> fields) {
        super(fields);
    }
}
