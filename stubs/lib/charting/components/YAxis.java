/*
 * Stand-in for the bar-chart library's YAxis (the vendored charting.* package is not served):
 * a vertical axis on the left or right of the chart.
 */
package charting.components;

/**
 * A vertical axis of a chart.
 */
public class YAxis extends AxisBase {

    /** Where the y labels go; this chart draws them outside its content. */
    public enum YAxisLabelPosition {
        OUTSIDE_CHART
    }

    private YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    private float spaceTop = 10f;

    /** Sets where the labels of the axis are drawn. */
    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public YAxisLabelPosition getLabelPosition() {
        return position;
    }

    /** Sets the room above the tallest bar, in percent of the data range, when the top is free. */
    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    @Override
    protected float extraTopSpace(float dataMin, float dataMax) {
        return Math.abs(dataMax - dataMin) * spaceTop / 100f;
    }
}
