/*
 * Stand-in for the bar-chart library's BarDataSet (the vendored charting.* package is not
 * served): a labelled list of bars with their colours.
 */
package charting.data;

import charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * A labelled list of bars drawn in one colour set.
 */
public class BarDataSet implements IBarDataSet {

    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF8CEAFF};
    private boolean drawIcons = true;

    /**
     * Wraps the given bars (the list is kept, not copied) under a legend label.
     */
    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /** Sets the bar colours, used in turn from the first bar on. */
    public void setColors(int... colors) {
        if (colors.length > 0) {
            this.colors = colors;
        }
    }

    /** Turns the drawing of each entry's icon above its bar on or off. */
    public void setDrawIcons(boolean enabled) {
        this.drawIcons = enabled;
    }

    @Override
    public List<BarEntry> getEntries() {
        return entries;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public boolean isDrawIconsEnabled() {
        return drawIcons;
    }
}
