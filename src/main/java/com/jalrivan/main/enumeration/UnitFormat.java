/*
 * Maps the tags "m" and "i" to metric or imperial and back, and gives localized names from app
 * string resources.
 */
package com.jalrivan.main.enumeration;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;

public enum  UnitFormat {
    metric, imperial;

    /**
     * Unknown tags read as metric, so getDisplayName("x") returns the localized metric name, and
     * toTag on that result gives "m".
     */
    public static UnitFormat getUnitFormat(String tag) {
        switch (tag) {
            case "m":
                return UnitFormat.metric;
            case "i":
                return UnitFormat.imperial;
            default:
                return UnitFormat.metric;
        }
    }

    public String toTag() {
        switch (this) {
            case metric:
                return "m";
            case imperial:
                return "i";
            default:
                return "m";
        }
    }

    public static String getDisplayName(String tag) {
        UnitFormat uf = UnitFormat.getUnitFormat(tag);
        return uf.toString();
    }

    public String toString() {
        switch (this) {
            case metric:
                return Application.shared().getString(R.string.Common_metricName);
            case imperial:
                return Application.shared().getString(R.string.Common_imperialName);
            default:
                return Application.shared().getString(R.string.Common_metricName);
        }
    }
}
