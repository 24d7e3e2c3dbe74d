/*
 * Stand-in for the vendored bar-chart library's ColorTemplate (the charting.* package is not
 * served): the bar colours of the health charts.
 */
package charting.utils;

/**
 * Bar colours of the step, calorie, distance and sleep charts.
 */
public final class ColorTemplate {

    public static final int BAR_CHART_STEPS_COLOR = 0xFF4FC3F7;
    public static final int BAR_CHART_CALORIE_COLOR = 0xFFFF8A65;
    public static final int BAR_CHART_DISTANCE_COLOR = 0xFF81C784;
    public static final int BAR_CHART_AWAKE_COLOR = 0xFFFFD54F;
    public static final int BAR_CHART_LIGHT_COLOR = 0xFF64B5F6;
    public static final int BAR_CHART_DEEP_COLOR = 0xFF3949AB;

    private ColorTemplate() {
    }
}
