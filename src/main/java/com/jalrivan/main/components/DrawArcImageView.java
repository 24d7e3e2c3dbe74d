package com.jalrivan.main.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An icon inside a progress ring: a full ring in the track colour, and over it an arc from 12
 * o'clock, clockwise, covering the achieved share of a goal.
 */
public class DrawArcImageView extends ImageView {
    private static final float STROKE_DP = 4f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private float percentage;

    public DrawArcImageView(Context context) {
        this(context, null);
    }

    public DrawArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = STROKE_DP * getResources().getDisplayMetrics().density;
        for (Paint paint : new Paint[]{trackPaint, progressPaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(stroke);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }
        setArcColor(Color.LTGRAY, Color.DKGRAY);
    }

    /**
     * Sets the achieved share of the goal (0.5 = half). Callers pass uncapped ratios, so values
     * above 1 draw a full ring and negative ones an empty ring.
     */
    public void setPercentage(float percentage) {
        this.percentage = Math.max(0f, Math.min(1f, percentage));
        invalidate();
    }

    /** Sets the colours of the ring's track and of its progress arc. */
    public void setArcColor(int trackColor, int progressColor) {
        trackPaint.setColor(trackColor);
        progressPaint.setColor(progressColor);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth() / 2f;
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f + inset;
        float top = (getHeight() - size) / 2f + inset;
        oval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (percentage > 0) {
            canvas.drawArc(oval, -90, 360 * percentage, false, progressPaint);
        }
    }
}
