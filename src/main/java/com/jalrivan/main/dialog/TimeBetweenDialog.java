/*
 * Lets the user pick a start hour and an end hour on a 12-hour clock, each with its own AM or PM
 * picker. Start and end times arrive as epoch milliseconds in the arguments. setupData splits each
 * into a type and an hour for the pickers, and each picker change overwrites its field. On OK the
 * fields are turned back into Dates on the current day, logged and passed to the listener. Minutes
 * are always zero, and nothing ties the end to come after the start.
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

import jalrivan.com.core.util.Logger;

import java.util.Calendar;
import java.util.Date;

public class TimeBetweenDialog extends DialogFragment {

    public static final String TIME_BET_DIALOG_EXTRA_START = "TIME_BET_DIALOG_EXTRA_START";
    public static final String TIME_BET_DIALOG_EXTRA_END = "TIME_BET_DIALOG_EXTRA_END";

    Button btnOk;

    private Date start;
    private Date end;

    /**
     * Type 1 stands for AM and 2 for PM, matching the type pickers' range, and the hours run from
     * 0 to 11.
     */
    private int currentStartType = 0;
    private int currentStartHour = 0;
    private int currentEndType = 0;
    private int currentEndHour = 0;

    Listener listener;

    NumberPicker startType;
    NumberPicker startHour;
    NumberPicker endType;
    NumberPicker endHour;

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
            // A missing key reads as 0, which becomes the epoch instant rather than null.
            start = new Date(getArguments().getLong(TIME_BET_DIALOG_EXTRA_START));
            end = new Date(getArguments().getLong(TIME_BET_DIALOG_EXTRA_END));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_between_time, container, false);

        btnOk = v.findViewById(R.id.btn_ok);

        startType = v.findViewById(R.id.picker_start_type);
        startHour = v.findViewById(R.id.picker_start_hour);
        endType = v.findViewById(R.id.picker_end_type);
        endHour = v.findViewById(R.id.picker_end_hour);

        // The type pickers use values 1 and 2, so the two labels line up with AM and PM.
        startType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        startType.setMinValue(1);
        startType.setMaxValue(2);
        startType.setDisplayedValues(new String[]{getContext().getString(R.string.Common_am), getContext().getString(R.string.Common_pm)});
        endType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        endType.setMinValue(1);
        endType.setMaxValue(2);
        endType.setDisplayedValues(new String[]{getContext().getString(R.string.Common_am), getContext().getString(R.string.Common_pm)});

        startHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        startHour.setMinValue(0);
        startHour.setMaxValue(11);
        startHour.setDisplayedValues(Helper.getHourStrings());
        endHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        endHour.setMinValue(0);
        endHour.setMaxValue(11);
        endHour.setDisplayedValues(Helper.getHourStrings());

        btnOk.setOnClickListener(onOkClick);
        startType.setOnValueChangedListener(onStartTypeChanged);
        startHour.setOnValueChangedListener(onStartHourChanged);
        endType.setOnValueChangedListener(onEndTypeChanged);
        endHour.setOnValueChangedListener(onEndHourChanged);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupData();
    }

    /**
     * Builds a Date on today's date at the chosen hour, with minutes, seconds and milliseconds
     * zeroed. PM adds 12, so hour 3 with type 2 gives 15:00, and hour 0 with type 2 gives 12:00.
     */
    private Date getStartTime() {
        int hour = currentStartHour;
        if (currentStartType == 2) {
            hour = hour + 12;
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();

    }

    /**
     * Uses the same conversion as getStartTime for the end pickers; hour 0 with type 1 gives
     * midnight at the start of today.
     */
    private Date getEndTime() {
        int hour = currentEndHour;
        if (currentEndType == 2) {
            hour = hour + 12;
        }
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Reverses getStartTime: an hour of 15 becomes type 2 and hour 3, and an hour of 9 becomes
     * type 1 and hour 9. The Calendar uses the device time zone, so the same milliseconds can show
     * different hours on different devices.
     */
    private void setupData() {
        Calendar cal = Calendar.getInstance();
        if (start != null) {
            cal.setTime(start);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int type = 1;
            if (hour >= 12) {
                type = 2;
                hour = hour - 12;

            }

            currentStartType = type;
            currentStartHour = hour;
        }

        // Picker values are set after the fields because setValue does not call the change
        // listeners, and the fields alone feed the OK handler.
        startHour.setValue(currentStartHour);
        startType.setValue(currentStartType);

        if (end != null) {
            cal.setTime(end);
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            // The initial 2 is always replaced by one of the branches below, so the end follows
            // the same rule as the start.
            int type = 2;
            if (hour >= 12) {
                type = 2;
                hour = hour - 12;

            } else {
                type = 1;
            }

            currentEndType = type;
            currentEndHour = hour;
        }

        endType.setValue(currentEndType);
        endHour.setValue(currentEndHour);
    }



    View.OnClickListener onOkClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Both Dates are rebuilt from the fields at tap time, so they carry the day of the
                // tap, not the day of the passed-in times.
                Date start = getStartTime();
                Date end = getEndTime();
                Logger.w("Start", start.toString());
                Logger.w("End", end.toString());
                listener.onFinish(start, end);
            }
        }
    };

    NumberPicker.OnValueChangeListener onStartTypeChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            currentStartType = i1;
        }
    };
    NumberPicker.OnValueChangeListener onStartHourChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            currentStartHour = i1;
        }
    };

    NumberPicker.OnValueChangeListener onEndTypeChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            currentEndType = i1;
        }
    };
    NumberPicker.OnValueChangeListener onEndHourChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker numberPicker, int i, int i1) {
            currentEndHour = i1;
        }
    };

    public interface Listener {
        void onFinish(Date start, Date end);
    }
}
