package com.jalrivan.main.util.formatter;

import charting.components.AxisBase;
import charting.formatter.IAxisValueFormatter;

import com.jalrivan.main.util.helper.MathHelper;

/**
 * Labels the y axis of the health charts with whole numbers in the app's number style.
 */
public class ValueFormatter implements IAxisValueFormatter {

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return MathHelper.shared().displayNumber(Math.round(value));
    }
}
