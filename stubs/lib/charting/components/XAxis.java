/*
 * Stand-in for the bar-chart library's XAxis (the vendored charting.* package is not served):
 * the horizontal axis, labelled below the chart.
 */
package charting.components;

/**
 * The horizontal axis of a chart.
 */
public class XAxis extends AxisBase {

    /** Where the x labels go; this chart draws them below its content. */
    public enum XAxisPosition {
        BOTTOM
    }

    private XAxisPosition position = XAxisPosition.BOTTOM;

    /** Sets where the labels of the axis are drawn. */
    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }
}
