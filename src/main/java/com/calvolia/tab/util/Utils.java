/*
 * Converts a density-independent value to pixels by multiplying it by the display density and
 * truncating toward zero, so 10 at density 2.75 gives 27.
 */
package com.calvolia.tab.util;

import android.content.Context;

public class Utils {

    public static int getValueByDensity(Context context, int val) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * val);
    }

    public static int getValueByDensity(Context context, double val) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (density * val);
    }
}
