/*
 * Stand-in for the bar-chart library's ComponentBase (the vendored charting.* package is not
 * served): what the chart's axes, legend and description share.
 */
package charting.components;

import android.graphics.Typeface;

/**
 * Visibility, text style and offset shared by the parts of a chart.
 */
public abstract class ComponentBase {

    private boolean enabled = true;
    private Typeface typeface;
    private float textSize = 10f;
    private int textColor = 0xFF000000;
    private float yOffset = 5f;

    /** Shows or hides this part of the chart. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** Sets the typeface of this part's texts (null keeps the default). */
    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /** Sets the text size in dp. */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    /** Sets the vertical distance, in dp, between this part and what it is drawn next to. */
    public void setYOffset(float offset) {
        this.yOffset = offset;
    }

    public float getYOffset() {
        return yOffset;
    }
}
