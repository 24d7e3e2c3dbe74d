/*
 * Stand-in for the bar-chart library's value formatter interface (the vendored charting.*
 * package is not served): turns a bar's value into the text drawn above the bar.
 */
package charting.formatter;

import charting.data.BarEntry;

/**
 * Formats the values drawn above the bars when the data draws its values.
 */
public interface IValueFormatter {

    /**
     * Returns the text drawn above one bar.
     *
     * @param value        the bar's y value
     * @param entry        the entry the bar draws
     * @param dataSetIndex index of the entry's data set in the chart data
     */
    String getFormattedValue(float value, BarEntry entry, int dataSetIndex);
}
