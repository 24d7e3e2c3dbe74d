/*
 * Stand-in for de.mxapplications.androiddrawersheet.AndroidDrawerSheet (not served): the code
 * only declares a field of this type, so it is a plain container view that layouts can inflate.
 */
package de.mxapplications.androiddrawersheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A sheet container; it lays out its children like a FrameLayout.
 */
public class AndroidDrawerSheet extends FrameLayout {

    public AndroidDrawerSheet(Context context) {
        super(context);
    }

    public AndroidDrawerSheet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
