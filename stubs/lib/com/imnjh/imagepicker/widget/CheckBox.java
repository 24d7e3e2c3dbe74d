/*
 * Stand-in for com.imnjh.imagepicker.widget.CheckBox (not served): the selection check box of
 * the picker's grid cells; a plain check box that layouts can inflate.
 */
package com.imnjh.imagepicker.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The picker's check box.
 */
public class CheckBox extends android.widget.CheckBox {

    public CheckBox(Context context) {
        super(context);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
