package com.jalrivan.android.dieastereggview.utils;

import android.content.Context;

/**
 * Unit helpers for the easter-egg view.
 */
public class Utils {

    /** Converts density-independent pixels to pixels on the given context's screen, rounded. */
    public static int convertDpToPixel(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
