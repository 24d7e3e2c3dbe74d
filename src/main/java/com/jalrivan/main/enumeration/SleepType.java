/*
 * Converts between one-letter sleep tags, the three sleep stages and their names. getType and
 * toTag map "a", "l" and "d" both ways, and unknown tags read as awake. toString gives fixed
 * English names, while toChartLegend gives localized legend text from app resources.
 */
package com.jalrivan.main.enumeration;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.MathHelper;

public enum  SleepType {
    awake, light, deep;

    public static SleepType getType(String tag) {
        switch (tag) {
            case "a":
                return SleepType.awake;
            case "l":
                return SleepType.light;
            case "d":
                return SleepType.deep;
            default:
                return SleepType.awake;
        }
    }

    public String toTag() {
        switch (this) {
            case awake:
                return "a";
            case light:
                return "l";
            case deep:
                return "d";
            default:
                return "a";
        }
    }

    /**
     * Returns the English name, not the localized legend: getDisplayName("d") goes to deep and
     * returns "deep".
     */
    public static String getDisplayName(String tag) {
        SleepType type = SleepType.getType(tag);
        return type.toString();
    }

    public String toString() {
        switch (this) {
            case awake:
                return "awake";
            case light:
                return "light";
            case deep:
                return "deep";
            default:
                return "";
        }
    }

    /**
     * Returns a name string rather than a constant. The random value is reduced modulo 3, so 7 % 3
     * = 1 gives "light"; any other remainder, such as a negative one, falls back to "awake".
     */
    public static String getRandomType() {
        int index = MathHelper.shared().getRandom(100, 1) % 3;
        if (index == 0) {
            return SleepType.awake.toString();
        } else if (index == 1){
            return SleepType.light.toString();
        } else if (index == 2) {
            return  SleepType.deep.toString();
        } else {
            return SleepType.awake.toString();
        }
    }

    public String toChartLegend() {
        switch (this) {
            case awake:
                return Application.shared().getString(R.string.Health_awakeLegendName);
            case light:
                return Application.shared().getString(R.string.Health_lightSleepLegendName);
            case deep:
                return Application.shared().getString(R.string.Health_deepSleepLegendName);
            default:
                return Application.shared().getString(R.string.Health_awakeLegendName);
        }
    }
}
