/*
 * Stand-in for the bar-chart library's Description (the vendored charting.* package is not
 * served): a text drawn in the chart's bottom-right corner.
 */
package charting.components;

/**
 * The chart's description text; an empty text draws nothing.
 */
public class Description extends ComponentBase {

    private String text = "";

    public Description() {
        setTextSize(8f);
    }

    /** Sets the text drawn in the chart's bottom-right corner. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
