package com.jalrivan.main.util.formatter;

import charting.components.AxisBase;
import charting.formatter.IAxisValueFormatter;

import java.util.List;

/**
 * Labels x positions of a health chart with the label list its fragment built alongside the bars
 * (bar i gets label i); positions without a label get none.
 */
abstract class FieldAxisFormatter implements IAxisValueFormatter {
    private final List<String> fields;

    FieldAxisFormatter(List<String> fields) {
        this.fields = fields;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        int index = Math.round(value);
        return index >= 0 && index < fields.size() ? fields.get(index) : "";
    }
}
