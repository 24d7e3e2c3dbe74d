/*
 * Stand-in for the bar-chart library's IMarker (the vendored charting.* package is not served):
 * the pop-up a chart draws over the bar the user touches.
 */
package charting.components;

import android.graphics.Canvas;

import charting.data.BarEntry;

/**
 * A marker drawn over a highlighted bar.
 */
public interface IMarker {

    /** Fills the marker's content for the highlighted bar; called before each draw. */
    void refreshContent(BarEntry entry);

    /** Draws the marker centred above (posX, posY), the top of the highlighted bar. */
    void draw(Canvas canvas, float posX, float posY);
}
