/*
 * Stand-in for the bar-chart library's MarkerView (the vendored charting.* package is not
 * served): a marker whose content is an inflated layout.
 */
package charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import charting.charts.BarChart;
import charting.data.BarEntry;

/**
 * A marker built from a layout. Subclasses override refreshContent to fill their views, calling
 * super last so the new content is measured.
 */
public class MarkerView extends RelativeLayout implements IMarker {

    private BarChart chartView;

    /** Inflates the given layout as the marker's content. */
    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this, true);
    }

    /** Sets the chart the marker belongs to. */
    public void setChartView(BarChart chart) {
        this.chartView = chart;
    }

    public BarChart getChartView() {
        return chartView;
    }

    /** Measures and lays out the marker for its current content. */
    @Override
    public void refreshContent(BarEntry entry) {
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        int save = canvas.save();
        canvas.translate(posX - getWidth() / 2f, posY - getHeight());
        draw(canvas);
        canvas.restoreToCount(save);
    }
}
