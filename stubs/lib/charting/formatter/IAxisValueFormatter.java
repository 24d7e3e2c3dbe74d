/*
 * Stand-in for the bar-chart library's axis label formatter interface (the vendored charting.*
 * package is not served): turns an axis value into the label drawn beside the axis.
 */
package charting.formatter;

import charting.components.AxisBase;

/**
 * Formats the values along an axis.
 */
public interface IAxisValueFormatter {

    /**
     * Returns the label the chart draws for an axis position.
     *
     * @param value the x value (x axis) or y value (y axis) at the label's position
     * @param axis  the axis being labelled
     */
    String getFormattedValue(float value, AxisBase axis);
}
