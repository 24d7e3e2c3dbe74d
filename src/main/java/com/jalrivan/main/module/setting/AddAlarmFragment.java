/*
 * Lets the user pick a 12-hour time with an AM/PM picker and a set of weekdays, then passes the
 * result to a Listener. The result is either a new alarm or an update of the alarm given in the
 * arguments. onCreate reads the optional alarm, onCreateView sets up the pickers and tags each
 * weekday box with its Day, and onViewCreated loads an existing alarm's time and days into them.
 * The picker listeners copy each value into the current* fields. On confirm, getTime turns those
 * fields back into a Date, the device state and chosen days are checked, the listener is called
 * and the screen pops back.
 */
package com.jalrivan.main.module.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Day;
import com.jalrivan.main.util.helper.Helper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AddAlarmFragment extends BaseFragment {

    /**
     * Must be set before confirm is tapped. With no listener, confirm skips the day check and the
     * listener call and just navigates back.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        /**
         * Only the add call carries the repeat flag, so the repeat switch is read only when
         * creating an alarm.
         */
        void onAddAlarm(Date date, List<Day> days, boolean isRepeat);
        void onUpdateAlarm(Alarm alarm, Date date, List<Day> days);
    }

    /**
     * The alarm being edited, or null when creating a new one. This selects add or update on
     * confirm and whether the edit header is shown.
     */
    private Alarm currentAlarm;
    /**
     * 1 means AM and 2 means PM, matching the range and labels of pickerType.
     */
    private int currentType = 1;
    /**
     * Hour within the half-day, 0 to 11; getTime combines it with currentType.
     */
    private int currentHour = 0;
    private int currentMinute = 0;

    TextView txvHeader;
    NumberPicker pickerType;
    NumberPicker pickerHour;
    NumberPicker pickerMinute;
    Button btnOK;
    Button btnBack;

    Switch switchRepeat;
    CheckBox chkMon;
    CheckBox chkTue;
    CheckBox chkWed;
    CheckBox chkThu;
    CheckBox chkFri;
    CheckBox chkSat;
    CheckBox chkSun;

    private Listener listener;

    public AddAlarmFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            // The key is shared with AlarmFragment, which puts the tapped alarm here. Without
            // arguments the fragment stays in add mode.
            currentAlarm = getArguments().getParcelable(AlarmFragment.EXTRA_ALARM_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_add_alarm, container, false);

        txvHeader = (TextView) view.findViewById(R.id.txv_header);
        pickerType = (NumberPicker) view.findViewById(R.id.picker_type);
        pickerHour = (NumberPicker) view.findViewById(R.id.picker_hour);
        pickerMinute = (NumberPicker) view.findViewById(R.id.picker_minute);

        btnOK = (Button) view.findViewById(R.id.btn_confirm);
        btnBack = (Button) view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        switchRepeat = (Switch) view.findViewById(R.id.siwtch_repeat);

        chkMon = (CheckBox) view.findViewById(R.id.chk_monday);
        chkTue = (CheckBox) view.findViewById(R.id.chk_tuesday);
        chkWed = (CheckBox) view.findViewById(R.id.chk_wednesday);
        chkThu = (CheckBox) view.findViewById(R.id.chk_thurday);
        chkFri = (CheckBox) view.findViewById(R.id.chk_friday);
        chkSat = (CheckBox) view.findViewById(R.id.chk_saturday);
        chkSun = (CheckBox) view.findViewById(R.id.chk_sunday);

        // Each box is tagged with its day number, 1 for Monday through 7 for Sunday. getDays
        // returns these tag objects directly, and setDayCheck uses the same numbering.
        chkMon.setTag(new Day(1));
        chkTue.setTag(new Day(2));
        chkWed.setTag(new Day(3));
        chkThu.setTag(new Day(4));
        chkFri.setTag(new Day(5));
        chkSat.setTag(new Day(6));
        chkSun.setTag(new Day(7));

        // Blocking descendant focus keeps the picker's inner text field from taking focus, so the
        // values are chosen by scrolling only.
        pickerType.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerType.setMinValue(1);
        pickerType.setMaxValue(2);
        // Values 1 and 2 show the AM and PM strings. The displayed array needs one entry for each
        // value in the min to max range.
        pickerType.setDisplayedValues(new String[]{getContext().getString(R.string.Common_am), getContext().getString(R.string.Common_pm)});

        pickerHour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerHour.setMinValue(0);
        pickerHour.setMaxValue(11);
        // Helper.getHourStrings must supply a label for each of the 12 values from 0 to 11, and
        // getMinuteStrings one for each of 0 to 59.
        pickerHour.setDisplayedValues(Helper.getHourStrings());

        pickerMinute.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        pickerMinute.setMinValue(0);
        pickerMinute.setMaxValue(59);
        pickerMinute.setDisplayedValues(Helper.getMinuteStrings());

        pickerType.setOnValueChangedListener(onTypeChangaed);
        pickerHour.setOnValueChangedListener(onHourChanged);
        pickerMinute.setOnValueChangedListener(onMinuteChanged);

        btnOK.setOnClickListener(onConfirmClick);
        // Replaces the back listener set earlier; both call onBackPressed.
        btnBack.setOnClickListener(onBackBlick);


        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The pickers exist here because onCreateView has already run.
        if (currentAlarm != null)
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentAlarm.getTime());

            int type = 1;
            // Example: 14:30 gives type 2, hour 2, minute 30, while 00:15 stays type 1 with hour
            // 0.
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour >= 12)
            {
                type = 2;
                hour -= 12;
            }

            int minute = calendar.get(Calendar.MINUTE);

            pickerType.setValue(type);
            pickerHour.setValue(hour);
            pickerMinute.setValue(minute);

            // setValue does not fire the change listeners, so the fields are copied by hand.
            // Without this, a picker the user never touches would save 0 or AM instead of the
            // alarm's value.
            this.currentType = type;
            this.currentHour = hour;
            this.currentMinute = minute;

            // Clears every box first so that only the alarm's own days end up checked.
            resetCheckBox();

            for (Day day : currentAlarm.getDays())
            {
                setDayCheck(day.getDay());
            }

            txvHeader.setText(getString(R.string.Settings_editAlarmTitle));
        }
    }

    NumberPicker.OnValueChangeListener onTypeChangaed = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            currentType = newVal;
        }
    };

    NumberPicker.OnValueChangeListener onHourChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            currentHour = newVal;
        }
    };

    NumberPicker.OnValueChangeListener onMinuteChanged = new NumberPicker.OnValueChangeListener() {
        @Override
        public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
            currentMinute = newVal;
        }
    };

    View.OnClickListener onConfirmClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Runs before anything else. With no connection it shows the error dialog; during
            // synchronization it shows the busy dialog. In both cases the screen stays open.
            if (!BodhiManager.shared().isConnected()) {
                showDialogMessage(getString(R.string.Common_setting), getString(R.string.Error_11_13));
                return;
            } else if (BodhiManager.shared().isSynchronization()) {
                showSystembusyDialogFragment();
                return;
            }

            if (listener != null)
            {
                Date date = getTime();
                List<Day> days = getDays();

                // An empty day set is rejected for both add and update, and the screen stays open.
                if (days.size() == 0) {
                    showDialogMessage(getString(R.string.Settings_setAlarm),getString(R.string.Settings_atLeastOneRepeatedDay));
                    return;
                }

                if (currentAlarm == null)
                    listener.onAddAlarm(date, days, switchRepeat.isChecked());
                else
                    listener.onUpdateAlarm(currentAlarm, date, days);
            }

            // Pops back after the listener call, and also when no listener is set.
            getActivity().onBackPressed();
        }
    };

    View.OnClickListener onBackBlick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().onBackPressed();
        }
    };

    /**
     * Starts from the current moment, so the date, seconds and milliseconds come from now and only
     * the hour and minute are replaced. Example: PM, hour 2 and minute 30 sets 14:30; AM keeps
     * hours 0 to 11, PM gives 12 to 23.
     */
    private Date getTime()
    {
        int hour = currentHour;
        int minute = currentMinute;

        if (currentType == 2)
            hour += 12;

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        return calendar.getTime();
    }

    private List<Day> getDays()
    {
        List<Day> days = new ArrayList<>();

        // This order puts Monday first in the returned list.
        CheckBox[] chks = {chkMon, chkTue, chkWed, chkThu, chkFri, chkSat, chkSun};

        for (CheckBox chk : chks)
        {
            if (chk.isChecked())
            {
                days.add((Day) chk.getTag());
            }
        }

        return days;
    }

    private void resetCheckBox()
    {
        CheckBox[] chks = {chkMon, chkTue, chkWed, chkThu, chkFri, chkSat, chkSun};
        for (CheckBox chk : chks)
        {
            chk.setChecked(false);
        }
    }

    /**
     * Values outside 1 to 7 match no case and are ignored.
     */
    private void setDayCheck(int day)
    {
        switch (day) {
            case 1:
                chkMon.setChecked(true);
                break;
            case 2:
                chkTue.setChecked(true);
                break;
            case 3:
                chkWed.setChecked(true);
                break;
            case 4:
                chkThu.setChecked(true);
                break;
            case 5:
                chkFri.setChecked(true);
                break;
            case 6:
                chkSat.setChecked(true);
                break;
            case 7:
                chkSun.setChecked(true);
                break;
        }
    }
}
