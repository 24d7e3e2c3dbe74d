/*
 * Stand-in for the bar-chart library's Legend (the vendored charting.* package is not served):
 * one coloured square and label per labelled data set.
 */
package charting.components;

/**
 * The chart's legend: a row of coloured squares with the data sets' labels.
 */
public class Legend extends ComponentBase {

    /** Vertical place of the legend; this chart draws it above its content. */
    public enum LegendVerticalAlignment {
        TOP
    }

    /** Horizontal place of the legend; this chart centres it. */
    public enum LegendHorizontalAlignment {
        CENTER
    }

    /** Direction of the legend entries; this chart lays them out in a row. */
    public enum LegendOrientation {
        HORIZONTAL
    }

    /** Shape drawn before each label. */
    public enum LegendForm {
        SQUARE
    }

    private LegendVerticalAlignment verticalAlignment = LegendVerticalAlignment.TOP;
    private LegendHorizontalAlignment horizontalAlignment = LegendHorizontalAlignment.CENTER;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private LegendForm form = LegendForm.SQUARE;
    private boolean drawInside = false;
    private float formSize = 8f;
    private float xEntrySpace = 6f;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
        this.verticalAlignment = alignment;
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
        this.horizontalAlignment = alignment;
    }

    public void setOrientation(LegendOrientation orientation) {
        this.orientation = orientation;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    /** Whether the legend is drawn over the bars; otherwise the chart keeps room for it. */
    public void setDrawInside(boolean drawInside) {
        this.drawInside = drawInside;
    }

    public boolean isDrawInsideEnabled() {
        return drawInside;
    }

    /** Sets the size, in dp, of the square before each label. */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getFormSize() {
        return formSize;
    }

    /** Sets the space, in dp, between two legend entries. */
    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }
}
