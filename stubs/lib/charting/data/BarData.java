/*
 * Stand-in for the bar-chart library's BarData (the vendored charting.* package is not served):
 * the data sets a BarChart draws and how their bars and values look.
 */
package charting.data;

import android.graphics.Typeface;

import charting.formatter.IValueFormatter;
import charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * The data sets of a bar chart. Sets sharing an x position are drawn over each other in list
 * order, so callers put the tallest (cumulative) set first to get stacked bars.
 */
public class BarData {

    private final List<IBarDataSet> dataSets;
    private float barWidth = 0.85f;
    private float valueTextSize = 9f;
    private Typeface valueTypeface;
    private IValueFormatter valueFormatter;
    private boolean drawValues = true;

    /** Holds the given data sets (the list is kept, not copied). */
    public BarData(List<IBarDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    /** The data sets in drawing order. */
    public List<IBarDataSet> getDataSets() {
        return dataSets;
    }

    /** Sets the bar width in x-axis units (1 fills the gap between neighbouring x values). */
    public void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public float getBarWidth() {
        return barWidth;
    }

    /** Sets the size, in dp, of the values drawn above the bars. */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    /** Sets the typeface of the values drawn above the bars (null keeps the default). */
    public void setValueTypeface(Typeface typeface) {
        this.valueTypeface = typeface;
    }

    public Typeface getValueTypeface() {
        return valueTypeface;
    }

    /** Sets how the values above the bars are written (null writes the plain number). */
    public void setValueFormatter(IValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** Turns the values drawn above the bars on or off. */
    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Smallest x of all entries, or 0 when there are none. */
    public float getXMin() {
        return extreme(true, true);
    }

    /** Largest x of all entries, or 0 when there are none. */
    public float getXMax() {
        return extreme(true, false);
    }

    /** Smallest y of all entries, or 0 when there are none. */
    public float getYMin() {
        return extreme(false, true);
    }

    /** Largest y of all entries, or 0 when there are none. */
    public float getYMax() {
        return extreme(false, false);
    }

    /** Number of entries over all sets. */
    public int getEntryCount() {
        int count = 0;
        for (IBarDataSet set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    private float extreme(boolean xValues, boolean min) {
        boolean found = false;
        float result = 0f;
        for (IBarDataSet set : dataSets) {
            for (BarEntry e : set.getEntries()) {
                float v = xValues ? e.getX() : e.getY();
                if (!found || (min ? v < result : v > result)) {
                    result = v;
                    found = true;
                }
            }
        }
        return result;
    }
}
