package com.jalrivan.main.util.formatter;

import charting.data.BarEntry;
import charting.formatter.IValueFormatter;

import com.jalrivan.main.util.helper.MathHelper;

/**
 * Labels the value above a health bar as a whole number in the app's number style (steps,
 * calories, metres and minutes are counted in whole units).
 */
public class ChartValueFormatter implements IValueFormatter {

    @Override
    public String getFormattedValue(float value, BarEntry entry, int dataSetIndex) {
        return MathHelper.shared().displayNumber(Math.round(value));
    }
}
