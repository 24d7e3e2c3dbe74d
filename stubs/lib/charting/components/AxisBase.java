/*
 * Stand-in for the bar-chart library's AxisBase (the vendored charting.* package is not served):
 * what the x and y axes share: label formatting and count, grid lines and the axis range.
 */
package charting.components;

import charting.formatter.IAxisValueFormatter;

/**
 * Range, labels and grid lines of one chart axis.
 */
public abstract class AxisBase extends ComponentBase {

    private IAxisValueFormatter valueFormatter;
    private float granularity = 0f;
    private int labelCount = 6;
    private boolean drawGridLines = true;
    private float spaceMin = 0f;
    private float spaceMax = 0f;
    private boolean customMinimum = false;
    private boolean customMaximum = false;

    /** Lower end of the axis; fixed by setAxisMinimum or computed by calculate. */
    protected float axisMinimum = 0f;
    /** Upper end of the axis; fixed by setAxisMaximum or computed by calculate. */
    protected float axisMaximum = 0f;

    /** Sets how the labels along this axis are written (null writes the plain number). */
    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Sets the smallest step between two labels, in axis units (0 means any step). */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }

    /** Sets how many labels the axis draws at most. */
    public void setLabelCount(int count) {
        this.labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    /** Turns the grid lines drawn at each label on or off. */
    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    /** Sets the room, in axis units, left below the smallest data value. */
    public void setSpaceMin(float space) {
        this.spaceMin = space;
    }

    /** Sets the room, in axis units, left above the largest data value. */
    public void setSpaceMax(float space) {
        this.spaceMax = space;
    }

    /** Fixes the lower end of the axis instead of computing it from the data. */
    public void setAxisMinimum(float min) {
        customMinimum = true;
        axisMinimum = min;
    }

    /** Fixes the upper end of the axis instead of computing it from the data. */
    public void setAxisMaximum(float max) {
        customMaximum = true;
        axisMaximum = max;
    }

    /** Lets the upper end of the axis follow the data again. */
    public void resetAxisMaximum() {
        customMaximum = false;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }

    public float getAxisMaximum() {
        return axisMaximum;
    }

    /**
     * Computes the axis range from the data range: fixed ends stay, free ends get their space.
     * Called by the chart before it draws.
     */
    public void calculate(float dataMin, float dataMax) {
        float min = customMinimum ? axisMinimum : dataMin - spaceMin;
        float max = customMaximum ? axisMaximum : dataMax + spaceMax + extraTopSpace(dataMin, dataMax);
        if (max <= min) {
            max = min + 1f;
        }
        axisMinimum = min;
        axisMaximum = max;
    }

    /** Room added above a free upper end besides spaceMax; none by default. */
    protected float extraTopSpace(float dataMin, float dataMax) {
        return 0f;
    }

    /** The label for a value: the formatter's text, or the number with at most one decimal. */
    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.getFormattedValue(value, this);
        }
        if (value == Math.rint(value)) {
            return String.valueOf((long) value);
        }
        return String.valueOf(Math.round(value * 10f) / 10f);
    }
}
