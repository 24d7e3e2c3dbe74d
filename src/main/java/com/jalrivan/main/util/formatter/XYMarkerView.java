/*
 * Inflates xy_marker_view once and keeps its single text view. On each highlight, that view is
 * rewritten from the entry before the entry is handed on to MarkerView.
 */
package com.jalrivan.main.util.formatter;

import android.content.Context;
import android.widget.TextView;

import charting.components.MarkerView;
import charting.data.BarEntry;
import charting.formatter.IAxisValueFormatter;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.MathHelper;

/**
 * The pop-up over a highlighted health bar: the bar's x label (from the tab's axis formatter)
 * and its value, e.g. "9:00: 1,204".
 */
public class XYMarkerView extends MarkerView {
    private final IAxisValueFormatter xAxisValueFormatter;
    private final TextView content;

    public XYMarkerView(Context context, IAxisValueFormatter xAxisValueFormatter) {
        super(context, R.layout.xy_marker_view);
        this.xAxisValueFormatter = xAxisValueFormatter;
        content = (TextView) findViewById(R.id.xy_marker_content);
    }

    @Override
    public void refreshContent(BarEntry entry) {
        // The axis argument is null, so the given formatter must not read it. The
        // FieldAxisFormatter subclasses only round the x value to a bar index and look up its
        // label.
        content.setText(xAxisValueFormatter.getFormattedValue(entry.getX(), null) + ": "
                + MathHelper.shared().displayNumber(Math.round(entry.getY())));
        super.refreshContent(entry);
    }
}
