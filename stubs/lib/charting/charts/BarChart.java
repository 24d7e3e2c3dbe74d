/*
 * Stand-in for the vendored bar-chart library's BarChart (the charting.* package is not served):
 * a view that draws the bars of its BarData against a left y axis and a bottom x axis, with a
 * legend, a description, a border and an optional touch marker.
 */
package charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import charting.components.AxisBase;
import charting.components.Description;
import charting.components.IMarker;
import charting.components.Legend;
import charting.components.XAxis;
import charting.components.YAxis;
import charting.data.BarData;
import charting.data.BarEntry;
import charting.formatter.IValueFormatter;
import charting.interfaces.datasets.IBarDataSet;

/**
 * A bar chart. Bars of all data sets are drawn in list order at their x positions, from the
 * zero line up to their y value.
 */
public class BarChart extends View {

    private static final int GRID_COLOR = 0xFFE0E0E0;
    private static final int GRID_BACKGROUND_COLOR = 0xFFF0F0F0;

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private Description description = new Description();

    private BarData data;
    private IMarker marker;
    private BarEntry highlighted;

    private boolean touchEnabled = true;
    private boolean drawGridBackground = false;
    private boolean drawBorders = false;
    private float borderWidth = 1f;
    private int borderColor = 0xFF000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF content = new RectF();

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    /** Replaces the chart's description. */
    public void setDescription(Description description) {
        this.description = description;
        invalidate();
    }

    /** Sets the bars to draw, clears any highlight, and redraws. */
    public void setData(BarData data) {
        this.data = data;
        this.highlighted = null;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    /** Sets the marker drawn over the bar the user touches. */
    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    /** Whether touches highlight the bar under the finger (and show the marker). */
    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
        if (!enabled) {
            highlighted = null;
        }
    }

    /** Kept for callers: this chart never zooms, so pinch zoom stays off either way. */
    public void setPinchZoom(boolean enabled) {
    }

    /** Fills the area behind the bars with a light grey when on. */
    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Draws a frame around the area of the bars when on. */
    public void setDrawBorders(boolean enabled) {
        this.drawBorders = enabled;
    }

    /** Sets the frame's line width in dp. */
    public void setBorderWidth(float width) {
        this.borderWidth = width;
    }

    public void setBorderColor(int color) {
        this.borderColor = color;
    }

    /**
     * Redraws the chart with its current data; the bars appear at once (the callers ask for no
     * animation time).
     */
    public void animateXY(int durationMillisX, int durationMillisY) {
        // Both durations are ignored and the chart is only redrawn, unlike the library, which
        // animates the bars in over the given times.
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        // Nothing here drags or scales the chart, unlike the library, whose bar chart drags and
        // scales on touch by default. Each touch event instead moves the highlight to the entry
        // whose x is nearest the touched x, across all data sets.
        float x = xAxis.getAxisMinimum()
                + (event.getX() - content.left) / content.width() * (xAxis.getAxisMaximum() - xAxis.getAxisMinimum());
        BarEntry nearest = null;
        for (IBarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                }
            }
        }
        highlighted = nearest;
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        float halfBar = data.getBarWidth() / 2f;
        boolean empty = data.getEntryCount() == 0;
        // The x range is always widened by half a bar width at each end, so the outer bars fit.
        // The library does this only after setFitBars(true); otherwise it uses the bare data range
        // and the outer bars are cut in half.
        xAxis.calculate(empty ? 0f : data.getXMin() - halfBar, empty ? 0f : data.getXMax() + halfBar);
        float yMin = Math.min(0f, data.getYMin());
        axisLeft.calculate(yMin, data.getYMax());
        axisRight.calculate(yMin, data.getYMax());

        computeContent();
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(GRID_BACKGROUND_COLOR);
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        drawBars(canvas);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(borderWidth));
            paint.setColor(borderColor);
            canvas.drawRect(content, paint);
        }
        drawLegend(canvas);
        drawDescription(canvas);
        if (marker != null && highlighted != null) {
            marker.refreshContent(highlighted);
            marker.draw(canvas, toPixelX(highlighted.getX()), toPixelY(axisLeft, highlighted.getY()));
        }
    }

    /** Places the bars' area inside the view, leaving room for labels and the legend. */
    private void computeContent() {
        float pad = dp(8f);
        float left = getPaddingLeft() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float top = getPaddingTop() + pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (axisLeft.isEnabled()) {
            left += widestLabel(axisLeft) + pad;
        }
        if (axisRight.isEnabled()) {
            right -= widestLabel(axisRight) + pad;
        }
        if (xAxis.isEnabled()) {
            applyText(xAxis.getTextSize(), xAxis.getTypeface());
            bottom -= paint.getFontSpacing() + dp(xAxis.getYOffset());
        }
        if (legend.isEnabled() && !legend.isDrawInsideEnabled() && hasLegendEntries()) {
            applyText(legend.getTextSize(), legend.getTypeface());
            top += Math.max(paint.getFontSpacing(), dp(legend.getFormSize())) + dp(legend.getYOffset());
        }
        content.set(left, top, Math.max(left, right), Math.max(top, bottom));
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean leftSide) {
        if (!axis.isEnabled()) {
            return;
        }
        applyText(axis.getTextSize(), axis.getTypeface());
        paint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float textX = leftSide ? content.left - dp(4f) : content.right + dp(4f);
        int count = axis.getLabelCount();
        for (int i = 0; i < count; i++) {
            float value = axis.getAxisMinimum() + i * (axis.getAxisMaximum() - axis.getAxisMinimum()) / (count - 1);
            float y = toPixelY(axis, value);
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            paint.setColor(axis.getTextColor());
            canvas.drawText(axis.getFormattedLabel(value), textX, y + paint.getTextSize() / 3f, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) {
            return;
        }
        applyText(xAxis.getTextSize(), xAxis.getTypeface());
        paint.setTextAlign(Paint.Align.CENTER);
        float min = xAxis.getAxisMinimum();
        float max = xAxis.getAxisMaximum();
        float step = (max - min) / xAxis.getLabelCount();
        float granularity = xAxis.getGranularity();
        if (granularity > 0f) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        if (step <= 0f) {
            return;
        }
        float textY = content.bottom + dp(xAxis.getYOffset()) + paint.getTextSize();
        for (float x = (float) Math.ceil(min / step) * step; x <= max; x += step) {
            float px = toPixelX(x);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(GRID_COLOR);
                canvas.drawLine(px, content.top, px, content.bottom, paint);
            }
            paint.setColor(xAxis.getTextColor());
            canvas.drawText(xAxis.getFormattedLabel(x), px, textY, paint);
        }
    }

    private void drawBars(Canvas canvas) {
        float halfBar = data.getBarWidth() / 2f;
        float base = toPixelY(axisLeft, Math.max(0f, axisLeft.getAxisMinimum()));
        IValueFormatter formatter = data.getValueFormatter();
        int save = canvas.save();
        canvas.clipRect(content.left, content.top - dp(24f), content.right, content.bottom);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntries().size(); i++) {
                BarEntry e = set.getEntries().get(i);
                float top = toPixelY(axisLeft, e.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(toPixelX(e.getX() - halfBar), Math.min(top, base),
                        toPixelX(e.getX() + halfBar), Math.max(top, base), paint);
                float cx = toPixelX(e.getX());
                if (set.isDrawIconsEnabled() && e.getIcon() != null) {
                    Drawable icon = e.getIcon();
                    int half = (int) dp(8f);
                    icon.setBounds((int) cx - half, (int) top - 2 * half, (int) cx + half, (int) top);
                    icon.draw(canvas);
                }
                if (data.isDrawValuesEnabled()) {
                    applyText(data.getValueTextSize(), data.getValueTypeface());
                    paint.setTextAlign(Paint.Align.CENTER);
                    String text = formatter != null
                            ? formatter.getFormattedValue(e.getY(), e, s) : String.valueOf(e.getY());
                    canvas.drawText(text, cx, top - dp(2f), paint);
                }
            }
        }
        canvas.restoreToCount(save);
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled() || !hasLegendEntries()) {
            return;
        }
        applyText(legend.getTextSize(), legend.getTypeface());
        paint.setTextAlign(Paint.Align.LEFT);
        float form = dp(legend.getFormSize());
        float gap = dp(5f);
        float space = dp(legend.getXEntrySpace());
        float total = 0f;
        for (IBarDataSet set : data.getDataSets()) {
            if (!isEmpty(set.getLabel())) {
                total += form + gap + paint.measureText(set.getLabel()) + space;
            }
        }
        // The legend is always a centred row at the top, whatever alignment, orientation or form
        // was set on the Legend. The library places and shapes it by those settings.
        float x = (getWidth() - (total - space)) / 2f;
        float rowTop = legend.isDrawInsideEnabled() ? content.top + dp(legend.getYOffset())
                : getPaddingTop() + dp(legend.getYOffset());
        float rowHeight = Math.max(paint.getFontSpacing(), form);
        for (IBarDataSet set : data.getDataSets()) {
            if (isEmpty(set.getLabel())) {
                continue;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(0));
            float formTop = rowTop + (rowHeight - form) / 2f;
            canvas.drawRect(x, formTop, x + form, formTop + form, paint);
            x += form + gap;
            paint.setColor(legend.getTextColor());
            canvas.drawText(set.getLabel(), x, rowTop + rowHeight / 2f + paint.getTextSize() / 3f, paint);
            x += paint.measureText(set.getLabel()) + space;
        }
    }

    private void drawDescription(Canvas canvas) {
        if (description == null || !description.isEnabled() || isEmpty(description.getText())) {
            return;
        }
        applyText(description.getTextSize(), description.getTypeface());
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setColor(description.getTextColor());
        canvas.drawText(description.getText(), content.right - dp(4f), content.bottom - dp(4f), paint);
    }

    private boolean hasLegendEntries() {
        if (data == null) {
            return false;
        }
        for (IBarDataSet set : data.getDataSets()) {
            if (!isEmpty(set.getLabel())) {
                return true;
            }
        }
        return false;
    }

    private float widestLabel(AxisBase axis) {
        applyText(axis.getTextSize(), axis.getTypeface());
        return Math.max(paint.measureText(axis.getFormattedLabel(axis.getAxisMinimum())),
                paint.measureText(axis.getFormattedLabel(axis.getAxisMaximum())));
    }

    private float toPixelX(float x) {
        float range = xAxis.getAxisMaximum() - xAxis.getAxisMinimum();
        return content.left + (x - xAxis.getAxisMinimum()) / range * content.width();
    }

    private float toPixelY(YAxis axis, float y) {
        float range = axis.getAxisMaximum() - axis.getAxisMinimum();
        return content.bottom - (y - axis.getAxisMinimum()) / range * content.height();
    }

    private void applyText(float sizeDp, android.graphics.Typeface typeface) {
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);
        paint.setTextSize(dp(sizeDp));
        paint.setTypeface(typeface);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
