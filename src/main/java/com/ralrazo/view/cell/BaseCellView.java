package com.ralrazo.view.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base of the day cells of the week strip: a FrameLayout that knows whether its day can be chosen.
 */
public abstract class BaseCellView extends FrameLayout {
    /** Alpha of a cell whose day cannot be chosen. */
    private static final float DISABLED_ALPHA = 0.3f;

    protected DayType dayType = DayType.ENABLED;

    public BaseCellView(Context context) {
        super(context);
    }

    public BaseCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the cell faded when its day cannot be chosen (a day after today has no records), and
     * fully opaque otherwise.
     */
    protected void setTextBackgroundByDayType() {
        setAlpha(dayType == DayType.DISABLED ? DISABLED_ALPHA : 1f);
    }

    /** Whether the cell's day can be chosen. */
    public enum DayType {
        ENABLED, DISABLED
    }

    /** Where the cell's day lies relative to today. */
    public enum TimeType {
        PAST, CURRENT, FUTURE
    }
}
