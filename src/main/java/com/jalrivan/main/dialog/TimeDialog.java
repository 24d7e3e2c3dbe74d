/*
 * Lets the user choose a time of day as a 24-hour hour and a minute. A time passed as epoch
 * milliseconds in the arguments is split into hour and minute using the device time zone and shown
 * on two pickers. Each picker change updates the matching field. Tapping OK passes the two fields
 * to the listener; no Date is built, and the dialog does not close itself here.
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

import java.util.Calendar;
import java.util.Date;

public class TimeDialog extends DialogFragment {

    public static final String TIME_DIALOG_EXTRA_START = "TIME_DIALOG_EXTRA_START";

    Button btnOk;

    private Date time;

    /**
     * The defaults of 1 are shown only when no arguments were given and time stays null.
     */
    private int currentHour = 1;
    private int currentMinute = 1;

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
            // A missing key reads as 0, the epoch instant, whose hour depends on the device time
            // zone.
            time = new Date(getArguments().getLong(TIME_DIALOG_EXTRA_START));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_time, container, false);

        btnOk = v.findViewById(R.id.btn_ok);

        hourPicker = v.findViewById(R.id.picker_hour);
        minutePicker = v.findViewById(R.id.picker_minute);

        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setMinValue(0);
        hourPicker.setMaxValue(23);
        // The hour picker needs 24 displayed entries for values 0 to 23, and the minute picker
        // below needs 60.
        hourPicker.setDisplayedValues(Helper.get24HourStrings());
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
        Calendar cal = Calendar.getInstance();
        // A local time of 14:05 yields hour 14 and minute 5, and the seconds are dropped.
        if (time != null) {
            cal.setTime(time);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            currentHour = hour;
            currentMinute = minute;
        }

        // The fields are set before the pickers because setValue does not fire the listeners that
        // would otherwise update them.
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
     * Bound to the hour picker despite its name, while the minute picker uses onStartHourChanged.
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
