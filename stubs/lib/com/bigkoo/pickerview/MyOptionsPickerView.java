/*
 * Stand-in for com.bigkoo.pickerview.MyOptionsPickerView (not served): a bottom sheet with a
 * title, one wheel of options and Cancel / OK buttons; the listener gets the chosen index, or
 * -1 when the picker is cancelled.
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A one-wheel option picker shown at the bottom of the screen. Options are shown by their
 * toString().
 *
 * @param <T> the option type
 */
public class MyOptionsPickerView<T> {

    /** Receives the chosen option's index (option2 and option3 are 0), or -1s on cancel. */
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int option1, int option2, int option3);
    }

    private final Context context;
    private ArrayList<T> options = new ArrayList<>();
    private String title;
    private boolean cyclic;
    private int selected;
    private OnOptionsSelectListener listener;

    /** The context must be an Activity: the picker is shown in its window. */
    public MyOptionsPickerView(Context context) {
        this.context = context;
    }

    /** Sets the options of the wheel. */
    public void setPicker(ArrayList<T> options) {
        this.options = options != null ? options : new ArrayList<T>();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** Whether the wheel wraps from the last option to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** Sets the option selected when the picker opens. */
    public void setSelectOptions(int option1) {
        this.selected = option1;
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        this.listener = listener;
    }

    /** Shows the picker; OK reports the wheel's option, Cancel or back reports -1. */
    public void show() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText(android.R.string.cancel);
        Button ok = new Button(context);
        ok.setText(android.R.string.ok);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        bar.addView(cancel);
        bar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(ok);
        root.addView(bar);

        final NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        if (!options.isEmpty()) {
            String[] labels = new String[options.size()];
            for (int i = 0; i < labels.length; i++) {
                labels[i] = String.valueOf(options.get(i));
            }
            wheel.setMinValue(0);
            wheel.setMaxValue(labels.length - 1);
            wheel.setDisplayedValues(labels);
            wheel.setValue(Math.max(0, Math.min(labels.length - 1, selected)));
        }
        wheel.setWrapSelectorWheel(cyclic);
        root.addView(wheel);

        // Exactly one report per showing: OK, Cancel, or a dismissal by back / outside touch.
        final boolean[] reported = {false};
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reported[0] = true;
                report(options.isEmpty() ? -1 : wheel.getValue());
                dialog.dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnDismissListener(new android.content.DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(android.content.DialogInterface d) {
                if (!reported[0]) {
                    reported[0] = true;
                    report(-1);
                }
            }
        });

        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
    }

    private void report(int index) {
        if (listener != null) {
            listener.onOptionsSelect(index, index < 0 ? -1 : 0, index < 0 ? -1 : 0);
        }
    }
}
