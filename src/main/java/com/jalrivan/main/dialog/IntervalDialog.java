/*
 * Lets the user choose a duration as hours and minutes. A total minute count passed in the
 * arguments is split into an hour and a minute and shown on two pickers, and each scroll of a
 * picker updates the matching field. Tapping OK hands those two fields to the listener, and the
 * dialog does not close itself here. Arguments must be set before onCreate, and the pickers exist
 * only after onCreateView, so setupData runs from onViewCreated.
 */
package com.jalrivan.main.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.Helper;

public class IntervalDialog extends DialogFragment {

    public static final String INTERVAL_DIALOG_EXTRA_START = "INTERVAL_DIALOG_EXTRA_START";

    Button btnOk;

    /**
     * Duration in minutes read from the arguments; it is zero when no arguments were given.
     */
    private int totalMinutes;

    private int currentHour = 0;
    private int currentMinute = 0;

    Listener listener;

    NumberPicker hourPicker;
    NumberPicker minutePicker;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            totalMinutes = (getArguments().getInt(INTERVAL_DIALOG_EXTRA_START, 0));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_time, container, false);

        btnOk = v.findViewById(R.id.btn_ok);

        hourPicker = v.findViewById(R.id.picker_hour);
        minutePicker = v.findViewById(R.id.picker_minute);

        // Blocking descendant focus keeps the picker's text field from taking focus, so values
        // change by scrolling rather than typing.
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The displayed array must hold at least 24 entries, one per value from 0 to 23, or
        // NumberPicker throws.
        hourPicker.setDisplayedValues(Helper.get24IntervalStrings());
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setDisplayedValues(Helper.getMinuteStrings());

        btnOk.setOnClickListener(onOkClick);
        hourPicker.setOnValueChangedListener(onStartTypeChanged);
        minutePicker.setOnValueChangedListener(onStartHourChanged);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupData();
    }

    private void setupData() {

        // For 135 minutes this gives hour 2 and minute 15; zero or negative input leaves both at
        // 0.
        if (totalMinutes > 0) {
            currentHour = totalMinutes / 60;
            currentMinute = totalMinutes % 60;
        }

        // setValue does not fire the change listeners, so the fields are assigned first to keep
        // them matching what the pickers show.
        hourPicker.setValue(currentHour);
        minutePicker.setValue(currentMinute);

    }

    View.OnClickListener onOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
               listener.onFinish(currentHour, currentMinute);
            }
        }
    };

    /**
     * Bound to the hour picker despite its name; it stores the new value, which the OK handler
     * reads.
     */
    NumberPicker.OnValueChangeListener onStartTypeChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            currentHour = i1;
        }
    };
    NumberPicker.OnValueChangeListener onStartHourChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            currentMinute = i1;
        }
    };

    public interface Listener {
        void onFinish(int hour, int minute);
    }
}
