/*
 * Stand-in for the bar-chart library's IBarDataSet (the vendored charting.* package is not
 * served): what BarData and BarChart read from a set of bars.
 */
package charting.interfaces.datasets;

import charting.data.BarEntry;

import java.util.List;

/**
 * A labelled, coloured list of bars.
 */
public interface IBarDataSet {

    /** The bars of the set, in the order they were given. */
    List<BarEntry> getEntries();

    /** Legend label of the set; an empty label has no legend entry. */
    String getLabel();

    /** Colour of the bar at the given index; the colours repeat when there are fewer of them. */
    int getColor(int index);

    /** Whether each entry's icon is drawn above its bar. */
    boolean isDrawIconsEnabled();
}
