/*
 * Stand-in for the bar-chart library's BarEntry (the vendored charting.* package is not served):
 * one bar, its x position, its height and an optional icon.
 */
package charting.data;

import android.graphics.drawable.Drawable;

/**
 * One bar of a bar data set.
 */
public class BarEntry {

    private final float x;
    private final float y;
    private final Drawable icon;

    /**
     * Builds a bar at x with height y; the icon is drawn above it when its set draws icons.
     */
    public BarEntry(float x, float y, Drawable icon) {
        this.x = x;
        this.y = y;
        this.icon = icon;
    }

    /** Position of the bar's centre along the x axis. */
    public float getX() {
        return x;
    }

    /** Height of the bar in y-axis units. */
    public float getY() {
        return y;
    }

    /** Icon drawn above the bar when the set draws icons, or null. */
    public Drawable getIcon() {
        return icon;
    }
}
