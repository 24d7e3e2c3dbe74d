/*
 * Drives a screen for creating, editing or deleting one calendar entry, optionally tied to a group
 * activity. onCreate reads the arguments and fills a shared draft (day, hour, minute, all-day
 * flag, note and reminder option). The picker callbacks change that draft, and refreshUI renders
 * it back into the views. Saving takes one of two paths: a plain event is created or updated on
 * the server, while a group event is first attached to its group activity and then created as a
 * plain event. On success the result goes into EventsManager, a copy is handed to the host
 * listener for Google Calendar, a change broadcast is sent and the screen is popped; a broadcast
 * receiver is registered only between onResume and onPause.
 */
package com.jalrivan.main.module.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.BaseFragment;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnDateCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnTimeCallback;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.data.CalendarEventData;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.listener.OnOptionListener;
import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.api.services.calendar.model.EventDateTime;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;

/**
 * 添加日历表fragment
 */
public class AddEventFragment extends BaseFragment {

    /**
     * Argument key for the incoming event. The same key carries the event copy in the bundle
     * handed to the host listener for Google Calendar save, update and delete.
     */
    public static final String EXTRA_EVENT_BUNDLE = "EXTRA_EVENT_BUNDLE";

    /**
     * Derived in onCreate: true exactly when a group activity argument was passed. It switches the
     * header text, the button layout in setUIEnable and the path of the accept button.
     */
    private boolean isGroupEvent = false;
    /**
     * Read from the arguments. When it is set and a group activity is present, onCreate fills the
     * draft from that activity and the finish button goes through createGroupEvent.
     */
    private boolean isCreateGroupEvent = false;
    /**
     * False disables every input in setUIEnable. For a group event it also swaps the finish button
     * for the group container.
     */
    private boolean shouldEdit = true;
    /**
     * True only when a stored event with an id was loaded; setUIEnable shows the delete container
     * just in that case.
     */
    private boolean isModified;
    /**
     * Holds the start day. The hour and minute live in startHour and startMinute and are merged
     * back through Calendar wherever a full moment is needed, as in refreshUI, isValidDateRange
     * and checkStartDateAndEndDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Event title text mirrored from the edit field. An empty note makes checkInputField fail,
     * which keeps the finish button disabled.
     */
    private String note = "";
    private boolean allDay = false;
    /**
     * A value of -1 in an hour or minute field makes refreshUI leave the matching time label
     * blank.
     */
    private int startHour = 0;
    private int startMinute = 0;
    private int endHour = 0;
    private int endMinute = 0;

    ViewGroup containerStart;
    ViewGroup containerEnd;
    ViewGroup containerHint;
    ViewGroup containerDelete;
    ViewGroup containerGroupEvent;
    TextView txvStartDate;
    TextView txvStartTime;
    TextView txvEndDate;
    TextView txvEndTime;
    TextView txvNotifyInterval;
    TextView txvHeader;
    Switch allDaySwitch;
    EditText editEventTitle;
    Button btnCancel;
    Button btnFinish;
    Button btnDelete;
    Button btnAddEvent;
    /**
     * Current reminder choice. Its name is shown in the hint row and its integer id is sent as the
     * notify interval; all-day and timed events draw it from different option tables.
     */
    private ZenOption notifyIntervalOption;
    GroupActivity currentGroupActivity;
    View root;
    /**
     * Null means a new event is being created. onCreate also clears an argument event that has no
     * id, so saveEvent then creates instead of updating.
     */
    CalendarEvent event;

    public AddEventFragment() {
        // Starts as the timed-event option for -1. onCreate replaces it when a stored event is
        // loaded, and the all-day switch replaces it on a real toggle.
        notifyIntervalOption = ZenOption.getEventIntervalOption(-1L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them every branch below falls through to the default
        // draft in the last else.
        if (getArguments() != null) {
            event = getArguments().getParcelable(EXTRA_EVENT_BUNDLE);

            currentGroupActivity = getArguments().getParcelable("EXTRA_GROUP_ACTIVITY_ITEM");
            shouldEdit = getArguments().getBoolean("EXTRA_GROUP_SHOULD_EDIT", true);
            isCreateGroupEvent = getArguments().getBoolean("EXTRA_CREATE_GROUP_EVENT", false);

            Logger.d("AddEventFragment event " + event);

            if (event != null) Logger.d("AddEventFragment " + event.getStartDate() + ", " + event.getAlert());
        }

        if (currentGroupActivity != null) {
            isGroupEvent = true;
        } else {
            isGroupEvent = false;
        }

        // Creating from a group activity: the draft takes its span and title from the activity,
        // converted from UTC into local Date values.
        if (isGroupEvent && isCreateGroupEvent) {

            Date dateBegin = DateHelper.shared().getDateFromUTC(currentGroupActivity.getStartedAt());
            Date dateEnd = DateHelper.shared().getDateFromUTC(currentGroupActivity.getEndedAt());

            startDate = dateBegin;
            endDate = dateEnd;

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);

            // Hour, minute and second are read in local time from the converted dates, so the
            // all-day test below can check the exact boundary values.
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
            int startSec = calendar.get(Calendar.SECOND);

            calendar.setTime(endDate);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);
            int endSec = calendar.get(Calendar.SECOND);

            // A group draft is not a stored event, so the delete container stays hidden for it.
            isModified = false;
            note = currentGroupActivity.getTitle();

            // Only a span from 00:00:00 to 23:59:59 counts as all day. An end at 23:59:00 has
            // second 0 and so stays a timed event.
            if (startHour == 0 && startMinute == 0 && startSec == 0 && endHour == 23 && endMinute == 59 && endSec == 59) {
                allDay = true;
            } else {
                allDay = false;
            }

        } else {
            // An event with an id is a stored one being edited, and its values are copied into the
            // draft.
            if (event != null && event.getId() != null) {
                allDay = event.isAllDay();
                startDate = event.getStartDate();
                endDate = event.getEndDate();
                // For all-day events the start hour and minute come from the stored start date
                // itself, and the end is pinned to 23:59 instead of using the stored hour fields.
                if (allDay) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(startDate);
                    startHour = calendar.get(Calendar.HOUR_OF_DAY);
                    startMinute = calendar.get(Calendar.MINUTE);
                    calendar.setTime(endDate);
                    endHour = 23;
                    endMinute = 59;
                } else {
                    startHour = event.getStartHour();
                    startMinute = event.getStartMinute();
                    endHour = event.getEndHour();
                    endMinute = event.getEndMinute();
                }

                // The stored interval is mapped through the table that matches the all-day flag,
                // so the same number can resolve to different options for all-day and timed
                // events.
                long interval = event.getNotifyInterval();
                if (allDay) {
                    notifyIntervalOption = ZenOption.getAllEventIntervalOption(interval);
                } else {
                    notifyIntervalOption = ZenOption.getEventIntervalOption(interval);
                }
                note = event.getNote();
                // Marks the draft as a stored event, which lets setUIEnable show the delete
                // container.
                isModified = true;

                Logger.e("1 onCreate startDatebegin:" + startDate + ", startMinute: " + startMinute + ", startHour: " + startHour
                        + ", endHour: " + endHour + ", endMinute: " + endMinute + ", interval: " + interval
                        + ", notifyIntervalOption: " + notifyIntervalOption.getIdAsInteger());

            } else if (event != null && event.getStartDate() != null && DateHelper.shared().isAfterToday(event.getStartDate())) {
                // No id but a start day after today: a new timed event on that day. The hour comes
                // from today's default start and end, while the minute comes from the day-based
                // default.
                allDay = false;
                startDate = CalendarEvent.getDefaultStartDate(event.getStartDate());
                endDate = CalendarEvent.getDefaultEndDate(event.getStartDate());

                Date defaultStartDate = CalendarEvent.getDefaultStartDate();
                Date defaultEndDate = CalendarEvent.getDefaultEndDate();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // Only the hour is replaced here. The minute read on the next line still comes
                // from the day-based default.
                calendar.set(Calendar.HOUR_OF_DAY, defaultStartDate.getHours());
                startHour = calendar.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar.get(Calendar.MINUTE);

                calendar.setTime(endDate);
                calendar.set(Calendar.HOUR_OF_DAY, defaultEndDate.getHours());
                endHour = calendar.get(Calendar.HOUR_OF_DAY);
                endMinute = calendar.get(Calendar.MINUTE);

                isModified = false;
                Logger.e("2 onCreate startDatebegin:" + startDate + ", startMinute: " + startMinute + ", startHour: " + startHour);
            } else {
                // Fallback: a new timed event using today's default start and end.
                allDay = false;
                startDate = CalendarEvent.getDefaultStartDate();
                endDate = CalendarEvent.getDefaultEndDate();

                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);

                startHour = calendar.get(Calendar.HOUR_OF_DAY);
                startMinute = calendar.get(Calendar.MINUTE);

                calendar.setTime(endDate);
                endHour = calendar.get(Calendar.HOUR_OF_DAY);
                endMinute = calendar.get(Calendar.MINUTE);

                // The hour part is subtracted from both dates, so they keep the day and minute
                // while the hour lives only in startHour and endHour. For example, a default start
                // at 10:30 becomes 00:30 of the same day with startHour 10. The product stays
                // within int range, at most 23 × 3,600,000.
                startDate.setTime(startDate.getTime() - startHour * 1000 * 60 * 60);
                endDate.setTime(endDate.getTime() - endHour * 1000 * 60 * 60);
                isModified = false;
                Logger.e("3 onCreate startDatebegin startDate:" + startDate + ", startMinute: " + startMinute + ", startHour: " + startHour);
            }

            // An argument event without an id only carried a suggested day. Dropping it makes the
            // header read as adding and sends saveEvent down the create path.
            if (event != null && event.getId() == null) {
                event = null;
            }

            // A stored event without a Google Calendar id gets one looked up in the cached Google
            // list, so that later update and delete hand-offs can carry it.
            if (event != null && (event.getGoogleCalendarId() == null || event.getGoogleCalendarId().isEmpty())) {
                event = queryGoogleEventID(event);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Registration here must stay paired with the unregister in onPause, because unregistering
        // a receiver that is not registered throws IllegalArgumentException.
        setupReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();

        unregisterReceiver();
    }

    private void unregisterReceiver() {
        // Requires the matching registerReceiver from setupReceiver to have run for this same
        // receiver object.
        getContext().unregisterReceiver(receiver);
    }

    private void setupReceiver() {
        // Listen for the permission-granted broadcast
        IntentFilter filter = new IntentFilter();
        // Only this permission-granted action is accepted. onReceive then asks the hosting
        // MainActivity for Google account information.
        filter.addAction("com.jalrivan.contacts.permission.granted");
        getContext().registerReceiver(receiver, filter);
    }

    private boolean checkAuthorization() {
        return false;
    }

    /**
     * Decides whether the finish button is enabled. It returns false whenever the note is empty
     * and true for any new event that has a note. For a stored event it returns true only when a
     * field differs, checked in this order: note, all-day flag, start and end day, the four hour
     * and minute fields, then the reminder.
     */
    private boolean checkIsEdit() {
        if (!checkInputField()) {
            return false;
        }

        Logger.d(" checkIsEdit ");
        if (event != null) {
            if (!note.equals(event.getNote())) {
                return true;
            }
            Logger.d(" checkIsEdit 1");

            if (allDay != event.isAllDay()) {
                return true;
            }

            Logger.d(" checkIsEdit 2");
            // Days are compared by exact Date value, so a day picked again only counts as
            // unchanged if its day-begin value equals the stored date.
            if (!startDate.equals(event.getStartDate())) {
                return true;
            }

            Logger.d(" checkIsEdit 3");
            if (!endDate.equals(event.getEndDate())) {
                return true;
            }

            Logger.d(" checkIsEdit 4");
            if (startHour != event.getStartHour()) {
                return true;
            }

            Logger.d(" checkIsEdit 5");
            if (startMinute != event.getStartMinute()) {
                return true;
            }

            Logger.d(" checkIsEdit 6 " + endHour + ", " + event.getEndHour());

            if (endHour != event.getEndHour()) {
                return true;
            }

            Logger.d(" checkIsEdit 7 " + endMinute + ", " + event.getEndMinute());
            if (endMinute != event.getEndMinute()) {
                return true;
            }

            // The stored interval is resolved through the table for the stored all-day flag, and
            // the two options are then compared by display name rather than by object.
            long interval = event.getNotifyInterval();
            ZenOption option = ZenOption.getEventIntervalOption(-1);
            if (event.isAllDay()) {
                option = ZenOption.getAllEventIntervalOption(interval);
            } else {
                option = ZenOption.getEventIntervalOption(interval);
            }

            Logger.d("checkIsEdit 8 ");

            if (!option.getName().equals(notifyIntervalOption.getName())) {
                return true;
            }

            Logger.d("checkIsEdit finish ");

            return false;
        }

        return true;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_add_event, container, false);
        // The root consumes every touch, so touches on empty areas do not reach views behind this
        // fragment.
        root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        btnCancel = root.findViewById(R.id.btn_cancel);
        btnFinish = root.findViewById(R.id.btn_finish);
        btnAddEvent = root.findViewById(R.id.btn_accept);
        allDaySwitch = root.findViewById(R.id.switch_allday);
        containerStart = root.findViewById(R.id.container_start);
        containerEnd = root.findViewById(R.id.container_end);
        containerHint = root.findViewById(R.id.container_hint);
        containerDelete = root.findViewById(R.id.container_delete);
        containerGroupEvent = root.findViewById(R.id.container_group_event);
        editEventTitle = root.findViewById(R.id.edit_content);
        txvStartDate = root.findViewById(R.id.txv_start_date);
        txvStartTime = root.findViewById(R.id.txv_start_time);
        txvEndDate = root.findViewById(R.id.txv_end_date);
        txvEndTime = root.findViewById(R.id.txv_end_time);
        txvNotifyInterval = root.findViewById(R.id.txv_hint_time);
        txvHeader = root.findViewById(R.id.txv_header);
        btnDelete = root.findViewById(R.id.btn_delete);

        // Each picker writes into the draft fields and then calls refreshUI, either directly or
        // through checkStartDateAndEndDate.
        txvStartDate.setOnClickListener(onStartDateClick);
        txvStartTime.setOnClickListener(onStartTimeClick);
        txvEndDate.setOnClickListener(onEndDateClick);
        txvEndTime.setOnClickListener(onEndTimeClick);
        containerHint.setOnClickListener(onAlertClick);
        allDaySwitch.setOnCheckedChangeListener(onAlldaySwitchCheckChanged);
        btnFinish.setOnClickListener(onFinishClick);
        btnDelete.setOnClickListener(onDeleteNoteClick);
        btnAddEvent.setOnClickListener(onAddGroupEventClick);
        // Cancel hides the keyboard and navigates back, discarding the draft without any save.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(getContext());
                getActivity().onBackPressed();
            }
        });

        // Attached after the other listeners. The setText in refreshUI fires it, which sets note
        // to the same text and re-evaluates the finish button.
        editEventTitle.addTextChangedListener(noteEditWatcher);

        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Disabled before the first refresh, which then sets it from checkIsEdit.
        Helper.setButtonEnable(btnFinish, false);
        refreshUI();
    }

    /**
     * Pushes the whole draft into the views. It is called after each change, so apart from the
     * text field the views hold no state of their own.
     */
    private void refreshUI() {
        editEventTitle.setText(note);
        // When allDay is true at first display, this fires the switch listener with the current
        // value, so the loaded reminder is kept. setChecked with an unchanged value does not
        // notify at all.
        allDaySwitch.setChecked(allDay);
        Helper.setButtonEnable(btnFinish, checkIsEdit());

        // The header reads as the group title for any group event, as editing when a stored event
        // remains, and as adding otherwise.
        if (isGroupEvent) {
            txvHeader.setText(getString(R.string.Activity_eventTitle));
        } else {
            if (event != null) {
                txvHeader.setText(getString(R.string.Event_editEventTitle));
            } else {
                txvHeader.setText(getString(R.string.Event_addEventTitle));
            }
        }

        // All-day hides both time labels but keeps the date labels visible.
        if (allDay) {
            txvStartTime.setVisibility(View.GONE);
            txvEndTime.setVisibility(View.GONE);
        } else {
            txvStartTime.setVisibility(View.VISIBLE);
            txvEndTime.setVisibility(View.VISIBLE);
        }

        // When the start hour or minute is -1, only the time label is cleared; the date label
        // keeps whatever text it had before.
        if (startHour == -1 || startMinute == -1) {
            txvStartTime.setText("");
        } else {
            // The day from startDate and the separate hour and minute are merged into one Date for
            // formatting. With startDate at 00:30, startHour 10 and startMinute 0, the label shows
            // 10:00 of that day.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.set(Calendar.HOUR_OF_DAY, startHour);
            calendar.set(Calendar.MINUTE, startMinute);
            Date startDateValidTime = calendar.getTime();

            String dateStr = DateHelper.shared().getShortString(startDateValidTime);
            String timeStr = DateHelper.shared().formatDateStringOnlyHourMinute(startHour, startMinute);
            txvStartDate.setText(dateStr);
            txvStartTime.setText(timeStr);
        }

        if (endHour == -1 || endMinute == -1) {
            txvEndTime.setText("");
        } else {

            // Same merge for the end: the end day comes from endDate, and the time comes from
            // endHour and endMinute.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(endDate);
            calendar.set(Calendar.HOUR_OF_DAY, endHour);
            calendar.set(Calendar.MINUTE, endMinute);

            Date startDateValidTime = calendar.getTime();

            String timeStr = DateHelper.shared().formatDateStringOnlyHourMinute(endHour, endMinute);
            String dateStr = DateHelper.shared().getShortString(startDateValidTime);
            txvEndDate.setText(dateStr);
            txvEndTime.setText(timeStr);
        }

        // Shows the reminder by its display name, the same value checkIsEdit compares.
        txvNotifyInterval.setText(notifyIntervalOption.getName());
        // Runs last, so the enabled state and visibility of the controls reflect shouldEdit after
        // every refresh.
        setUIEnable(shouldEdit);
    }

    private void setUIEnable(boolean b) {
        editEventTitle.setEnabled(b);
        txvStartDate.setEnabled(b);
        txvStartTime.setEnabled(b);
        txvEndDate.setEnabled(b);
        txvEndTime.setEnabled(b);
        containerHint.setEnabled(b);
        allDaySwitch.setEnabled(b);

        // A read-only group event shows the group container instead of the finish button and hides
        // the delete container.
        if (isGroupEvent && !shouldEdit) {
            btnFinish.setVisibility(View.GONE);
            containerGroupEvent.setVisibility(View.VISIBLE);
            containerDelete.setVisibility(View.GONE);
        } else {
            btnFinish.setVisibility(View.VISIBLE);
            containerGroupEvent.setVisibility(View.GONE);
            containerDelete.setVisibility(View.VISIBLE);
            if (isModified) {
                containerDelete.setVisibility(View.VISIBLE); // 仅编辑时显示删除
            } else {
                containerDelete.setVisibility(View.GONE); // 仅编辑时显示删除
            }
        }
    }

    /**
     * Keeps the end strictly after the start once the start changes. Seconds are zeroed on both
     * moments; when the end is not later, it becomes start plus one hour. The end day, hour and
     * minute are then written back from that moment, and the views are refreshed.
     */
    private void checkStartDateAndEndDate() {

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);
        calendar.set(Calendar.SECOND, 0);

        Date startTime = calendar.getTime();

        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, endHour);
        calendar.set(Calendar.MINUTE, endMinute);
        calendar.set(Calendar.SECOND, 0);

        Date endTime = calendar.getTime();

        if (endTime.before(startTime) || endTime.equals(startTime)) {
            // For example, a start at 23:30 and an end at 23:00 on the same day give an end of
            // 00:30 on the next day. endDate then moves to the next day's beginning, with endHour
            // 0 and endMinute 30.
            endTime = DateHelper.shared().addHous(startTime, 1);
        }

        // endDate again holds only the day, while the time part goes to endHour and endMinute
        // below.
        endDate = DateHelper.shared().getDateBegin(endTime);

        calendar.setTime(endTime);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);

        refreshUI();
    }

    private boolean checkInputField() {
        if (note.isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Only an end strictly before the start is rejected; equal moments pass. With showAlert set,
     * the conflict message is shown before returning false.
     */
    private boolean isValidDateRange(boolean showAlert) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY, startHour);
        calendar.set(Calendar.MINUTE, startMinute);

        Date startTime = calendar.getTime();

        calendar.setTime(endDate);
        calendar.set(Calendar.HOUR_OF_DAY, endHour);
        calendar.set(Calendar.MINUTE, endMinute);

        Date endTime = calendar.getTime();

        if (endTime.before(startTime)) {
            if (showAlert) showDialogMessage("", getString(R.string.Activity_startTimeAndEndTimeConflict));
            return false;
        }

        return true;
    }

    View.OnClickListener onStartDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Date now = new Date();
            // The picker offers the range from now to one year ahead.
            Date farthestTime = DateHelper.shared().addYear(now, 1);

            askDateOptions(startDate, now, farthestTime, new OnDateCallback() {
                @Override
                public void completion(Date date) {
                    // The chosen date is cut to the beginning of its day, because the hour and
                    // minute are kept separately.
                    Date startDatebegin = DateHelper.shared().getDateBegin(date);
                    startDate = startDatebegin;

                    // This enablement only checks the note. checkStartDateAndEndDate ends in
                    // refreshUI, which overwrites it with the result of checkIsEdit.
                    Helper.setButtonEnable(btnFinish, checkInputField());
                    checkStartDateAndEndDate();
                    Logger.e("onStartDateClick startDatebegin:" + startDate + ", startMinute: " + startMinute + ", startHour: " + startHour);
                }
            });
        }
    };

    View.OnClickListener onStartTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askTimeOptions(R.style.DateTimeDialogTheme, startHour, startMinute, new OnTimeCallback() {
                @Override
                public void completion(int hour, int minute) {
                    // A new start time can push the end forward through checkStartDateAndEndDate,
                    // which also refreshes the views.
                    startHour = hour;
                    startMinute = minute;
                    btnFinish.setEnabled(checkInputField());
                    checkStartDateAndEndDate();
                    Logger.e("onStartTimeClick startDatebegin:" + startDate + ", startMinute: " + startMinute + ", startHour: " + startHour);
                }
            });
        }
    };

    View.OnClickListener onEndDateClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Date startDate = AddEventFragment.this.startDate;
            Date now = startDate;
            // The earliest end day offered is the current start day, and the latest is one year
            // after it.
            Date farthestTime = DateHelper.shared().addYear(now, 1);

            askDateOptions(endDate, now, farthestTime, new OnDateCallback() {
                @Override
                public void completion(Date date) {
                    Logger.d("onEndDateClick " + date);
                    Date startDatebegin = DateHelper.shared().getDateBegin(date);

                    // No start-versus-end adjustment runs here. An end time on the same day that
                    // falls before the start is left for isValidDateRange when saving through
                    // saveEvent.
                    endDate = startDatebegin;
                    Helper.setButtonEnable(btnFinish, checkIsEdit());
                    refreshUI();
                }
            });
        }
    };

    View.OnClickListener onEndTimeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            askTimeOptions(R.style.DateTimeDialogTheme, endHour, endMinute, new OnTimeCallback() {
                @Override
                public void completion(int hour, int minute) {
                    // The end time is taken as picked without any adjustment. refreshUI then
                    // recomputes the finish button from checkIsEdit.
                    endHour = hour;
                    endMinute = minute;
                    Logger.d("onEndDateClick " + endHour + ", endMinute: " + endMinute);

                    Helper.setButtonEnable(btnFinish, checkInputField());
                    refreshUI();
                }
            });
        }
    };

    View.OnClickListener onAlertClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Timed events get reminder choices built from the exact start moment, with seconds
            // and milliseconds cleared. All-day events get choices built from the start day alone.
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(startDate);
            calendar.set(Calendar.HOUR_OF_DAY, startHour);
            calendar.set(Calendar.MINUTE, startMinute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            Date start = calendar.getTime();

            Logger.d("onAlertClick: startDate :" + startDate + ", start: " + start);

            List<ZenOption> options = null;

            if (allDay) {
                options = ZenOption.getAlldayllEventIntervalOptions(startDate);
            } else {
                options = ZenOption.getEventIntervalOptions(start);
            }

            Logger.d("onAlertClick: options :" + options);

            askOptions(options, v, new OnOptionListener() {
                @Override
                public void onSelect(ZenOption option) {
                    // The picked option replaces the draft reminder, and refreshUI shows its name
                    // and re-evaluates the finish button.
                    notifyIntervalOption = option;

                    Logger.d("onAlertClick: notifyIntervalOption :" + notifyIntervalOption +
                            "，" + notifyIntervalOption.getIdAsInteger());

                    Helper.setButtonEnable(btnFinish, checkInputField());
                    refreshUI();
                }

                @Override
                public void onCancel() {

                }
            });
        }
    };

    View.OnClickListener onDeleteNoteClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 删除动态
            deleteEvent();
        }
    };

    View.OnClickListener onFinishClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Saving needs the account permission. When the base check fails, the method returns
            // without saving, and the explanatory dialog appears only when the system reports that
            // no rationale should be shown.
            if (!checkGetAccountPermissions()) {
                if (!shouldShowRequestPermissionRationale("android.permission.GET_ACCOUNTS")) {
                    String title = getString(R.string.Common_calendarPermissionErrorTitle);
                    // The message string takes one format argument, filled with a fixed display
                    // name.
                    String msg = String.format(getString(R.string.Common_calendarPermissionErrorMessage), "Leap Beads");
                    showDialogMessage(title, msg);
                }

                return;
            }

            // A new group event goes through the group activity first; everything else goes
            // through the range check in saveEvent.
            if (isCreateGroupEvent) {
                createGroupEvent();
            } else {
                saveEvent();
            }
        }
    };

    View.OnClickListener onAddGroupEventClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // For a group event this creates a new plain event directly, without the date range
            // check that saveEvent applies.
            if (isGroupEvent) {
                // 创建公共动态
                doCreatEvent();
            } else {
                saveEvent();
            }
        }
    };

    CompoundButton.OnCheckedChangeListener onAlldaySwitchCheckChanged = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The reminder resets to the default of the new table only on a real toggle, so an
            // option from the other table is not kept. A call carrying the current value keeps the
            // chosen option.
            if (isChecked != allDay) {
                notifyIntervalOption = isChecked ? ZenOption.getAllEventIntervalOption(-1L)
                        : ZenOption.getEventIntervalOption(-1L);
            }

            // refreshUI sets the switch back to this same value, which does not notify again, so
            // the listener and refreshUI do not loop.
            allDay = isChecked;
            refreshUI();
        }
    };

    TextWatcher noteEditWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit updates note, and the finish button follows the full comparison in
            // checkIsEdit.
            note = s.toString();
            Helper.setButtonEnable(btnFinish, checkIsEdit());
        }
    };

    private void saveEvent() {

        // The range check shows its own alert, so a rejected save just returns here.
        if (!isValidDateRange(true)) {
            return;
        }

        // 如果是新动态则添加，否则更新。
        if (event == null) {
            doCreatEvent();
        } else {
            doUpdateEvent();
        }
    }

    private void createGroupEvent() {

        // The connectivity check only runs when the host is a DIBaseCompatActivity; other hosts go
        // straight to saving.
        if (getActivity() instanceof DIBaseCompatActivity) {
            if (!((DIBaseCompatActivity) getActivity()).isDeviceOnline()) {
                String title = getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail);
                String msg = getString(R.string.Error_2_1);
                showDialogMessage(title, msg);
                return;
            }
        }

        // From here the loading dialog is dismissed by the failure handler below or by the
        // handlers in doSaveGroupEvent.
        showLoadingDialog();

        // Built from the draft fields, with the reminder sent as its integer id.
        final CalendarEvent calendarEvent = CalendarEvent.create(allDay, startDate, startHour, startMinute,
                endDate, endHour, endMinute, notifyIntervalOption.getIdAsInteger(), note);

        currentGroupActivity.createEvent(calendarEvent, new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(final CalendarEvent item) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The event attached to the group activity is then created as a plain
                        // event. The built draft is passed on, not the item returned by the group
                        // call.
                        doSaveGroupEvent(calendarEvent);
                    }
                });

                // The group update is broadcast from the callback right after posting the plain
                // save, without waiting for that save to finish.
                Intent intent = new Intent("com.jalrivan.group.event.updated");
                getContext().sendBroadcast(intent);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        showDialogMessage(getString(R.string.Event_addEventTitle), getString(R.string.Activity_createEventFail));
                    }
                });
            }
        });
    }

    private void doCreatEvent() {

        // Guards on connectivity and on Google Calendar access of the host activity. When access
        // is not available the method returns silently, without a dialog.
        if (getActivity() instanceof DIBaseCompatActivity) {
            if (!((DIBaseCompatActivity) getActivity()).isDeviceOnline()) {
                String title = getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail);
                String msg = getString(R.string.Error_2_1);
                showDialogMessage(title, msg);
                return;
            }

            if (!((DIBaseCompatActivity) getActivity()).accessGoogleCalendar()) {
                return;
            }
        }

        showLoadingDialog();

        CalendarEvent calendarEvent = CalendarEvent.create(allDay, startDate, startHour, startMinute,
                endDate, endHour, endMinute, notifyIntervalOption.getIdAsInteger(), note);
        Logger.d("doCreatEvent createGroupEvent : , notifyIntervalOption: " + notifyIntervalOption.getIdAsInteger());
        calendarEvent.createEventToServer(new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(final CalendarEvent item) {

                // Receives the server's returned item, not the local draft. It posts its own work
                // to the UI thread.
                saveToGoogleCalendar(item);

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The returned item is stored and queued in EventsManager before the
                        // change broadcast and the back navigation.
                        item.update(null);
                        EventsManager.shared().enqueueEvent(item);
                        dismissLoadingDialog();

                        Intent intent = new Intent("com.jalrivan.calendar.event.changed");
                        getContext().sendBroadcast(intent);

                        hideKeyboard(getContext());
                        getActivity().onBackPressed();

                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        // An unauthorized error leads to the logout dialog. Other errors show the
                        // server message with its code, and a missing exception gives an empty
                        // message.
                        if (e != null && e.getErrorCode() == RequestManager.userUnauthorized) {
                            showLogoutDialogMessage();
                        } else {
                            showDialogMessage(getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail),
                                    (e != null) ? e.getErrorMessage() + "\n(" + e.getErrorCode() + ")" : "");
                        }
                    }
                });
            }
        });
    }

    private void doUpdateEvent() {
        if (getActivity() instanceof DIBaseCompatActivity) {
            if (!((DIBaseCompatActivity) getActivity()).isDeviceOnline()) {
                String title = getString(R.string.Event_editEventTitle) + getString(R.string.Error_Fail);
                String msg = getString(R.string.Error_2_1);
                showDialogMessage(title, msg);
                return;
            }

            if (!((DIBaseCompatActivity) getActivity()).accessGoogleCalendar()) {
                return;
            }
        }

        // For all-day events the time fields are normalized to 00:00–23:59 before sending, the
        // same pinned end onCreate gives loaded all-day events.
        if (allDay) {
            startHour = 0;
            startMinute = 0;
            endHour = 23;
            endMinute = 59;
        }

        showLoadingDialog();

        // Snapshot of the stored event before the edits. It is used to remove the old entry from
        // EventsManager before the server result is queued.
        final CalendarEvent updateEvent = event.cloneEvent();

        // The fields are written into a separate copy before the server call, and
        // updateToGoogleCalendar sends this same copy on success.
        final CalendarEvent editedEvent = event.cloneEvent();
        editedEvent.setNote(note);
        editedEvent.setAllDay(allDay);
        editedEvent.setStartDate(startDate);
        editedEvent.setStartHour(startHour);
        editedEvent.setStartMinute(startMinute);
        editedEvent.setEndDate(endDate);
        editedEvent.setEndHour(endHour);
        editedEvent.setEndMinute(endMinute);
        editedEvent.setNotifyInterval(notifyIntervalOption.getIdAsInteger());

        Logger.d("doUpdateEvent createGroupEvent : , notifyIntervalOption: " + notifyIntervalOption.getIdAsInteger());

        editedEvent.updateEventToServer(new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(final CalendarEvent item) {

                // Google Calendar receives the locally edited copy, while EventsManager receives
                // the item returned by the server.
                updateToGoogleCalendar(editedEvent);

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.update(null);
                        EventsManager.shared().dequeueEvent(updateEvent);
                        EventsManager.shared().enqueueEvent(item);
                        dismissLoadingDialog();

                        Intent intent = new Intent("com.jalrivan.calendar.event.changed");
                        getContext().sendBroadcast(intent);

                        hideKeyboard(getContext());
                        getActivity().onBackPressed();

                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();
                        // The failure text repeats the title and adds the error code in
                        // parentheses when an exception is present.
                        showDialogMessage(getString(R.string.Event_editEventTitle) + getString(R.string.Error_Fail),
                                getString(R.string.Event_editEventTitle) + getString(R.string.Error_Fail)
                                        + ((e != null) ? "(" + e.getErrorCode() + ")" : ""));
                    }
                });
            }
        });
    }

    /**
     * Second step of group creation: the event already attached to the group activity is created
     * as a plain event. It then follows the same success path as doCreatEvent.
     */
    private void doSaveGroupEvent(CalendarEvent event) {

        event.createEventToServer(new OnSingleFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(final CalendarEvent item) {

                Logger.d("createEventToGoogleCalendar saveToGoogleCalendar 1");

                saveToGoogleCalendar(item); // 这一步在createEventToServer后

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        item.update(null);
                        Logger.d("createEventToGoogleCalendar saveToGoogleCalendar 2");
                        EventsManager.shared().enqueueEvent(item);
                        dismissLoadingDialog();

                        Intent intent = new Intent("com.jalrivan.calendar.event.changed");
                        getContext().sendBroadcast(intent);

                        hideKeyboard(getContext());
                        getActivity().onBackPressed();

                    }
                });
            }

            @Override
            public void onFailure(@Nullable final DIException e) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoadingDialog();

                        // When the error has a message, an unauthorized code leads to the logout
                        // dialog and any other code shows the message with that code. Without a
                        // message, a generic failure text is used.
                        if (e != null && e.getErrorMessage() != null) {
                            if (e.getErrorCode() == RequestManager.userUnauthorized) {
                                showLogoutDialogMessage();
                            } else {
                                showDialogMessage(getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail),
                                        e.getErrorMessage() + "\n(" + e.getErrorCode() + ")");
                            }
                        } else {
                            showDialogMessage(getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail),
                                    getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail)
                                            + ((e != null) ? "(" + e.getErrorCode() + ")" : ""));
                        }
                    }
                });
            }
        });
    }

    private void deleteEvent() {

        // Only a loaded event can be deleted, and the delete button is visible only in that case.
        if (event == null) return;

        if (getActivity() instanceof DIBaseCompatActivity) {
            if (!((DIBaseCompatActivity) getActivity()).isDeviceOnline()) {
                String title = getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail);
                String msg = getString(R.string.Error_2_1);
                showDialogMessage(title, msg);
                return;
            }

            if (!((DIBaseCompatActivity) getActivity()).accessGoogleCalendar()) {
                return;
            }
        }

        showLoadingDialog("", getString(R.string.Common_loading), false);

        // The copy is what Google Calendar and EventsManager remove once the server confirms the
        // delete.
        final CalendarEvent deleteEvent = event.cloneEvent();

        try {
            event.deleteEventFromServer(new OnBasicCallback() {
                @Override
                public void onSuccess() {

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Everything after the server confirmation, including the Google
                            // hand-off and the removal from EventsManager, runs on the UI thread.
                            deleteFromgoogleCalendar(deleteEvent);

                            EventsManager.shared().dequeueEvent(deleteEvent);
                            event.deleteById(null);
                            dismissLoadingDialog();

                            hideKeyboard(getContext());

                            Intent intent = new Intent("com.jalrivan.calendar.event.changed");
                            getContext().sendBroadcast(intent);

                            getActivity().onBackPressed();
                        }
                    });
                }

                @Override
                public void onFailure(DIException e) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismissLoadingDialog();

                            if (e != null && e.getErrorMessage() != null) {
                                if (e.getErrorCode() == RequestManager.userUnauthorized) {
                                    showLogoutDialogMessage();
                                } else {
                                    showDialogMessage(getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail),
                                            e.getErrorMessage() + "\n(" + e.getErrorCode() + ")");
                                }
                            } else {
                                showDialogMessage(getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail),
                                        getString(R.string.Event_addEventTitle) + getString(R.string.Error_Fail)
                                                + ((e != null) ? "(" + e.getErrorCode() + ")" : ""));
                            }
                        }
                    });

                }
            });
        } catch (IllegalFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Google Calendar is not written from here. A parcelable copy of the event goes to the host
     * listener with the save URI, on the UI thread; without a listener nothing happens.
     */
    private void saveToGoogleCalendar(final CalendarEvent event) {

        if (mListener != null) {

            Application.shared().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CalendarEventData calendarEventData = CalendarEventData.cloneEvent(event);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_EVENT_BUNDLE, calendarEventData);
                    mListener.onFragmentInteraction(Config.URI_SAVE_TO_GOOGLE_CALENDAR, bundle);
                }
            });
        }
    }

    /**
     * Same hand-off as saveToGoogleCalendar, but with the delete URI.
     */
    private void deleteFromgoogleCalendar(final CalendarEvent event) {

        if (mListener != null) {

            Application.shared().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CalendarEventData calendarEventData = CalendarEventData.cloneEvent(event);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_EVENT_BUNDLE, calendarEventData);
                    mListener.onFragmentInteraction(Config.URI_DELETE_FROM_GOOGLE_CALENDAR, bundle);
                }
            });
        }
    }

    /**
     * Same hand-off as saveToGoogleCalendar, but with the update URI.
     */
    private void updateToGoogleCalendar(final CalendarEvent event) {

        if (mListener != null) {

            Application.shared().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    CalendarEventData calendarEventData = CalendarEventData.cloneEvent(event);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable(EXTRA_EVENT_BUNDLE, calendarEventData);
                    mListener.onFragmentInteraction(Config.URI_UPDATE_TO_GOOGLE_CALENDAR, bundle);
                }
            });
        }
    }

    @Override
    protected void showDialogMessage(String title, String message) {
        super.showDialogMessage(title, message);
    }

    /**
     * Scans the cached Google event list and sets the Google id when the note equals the Google
     * summary and the times match. The loop does not stop at a match, so the last matching entry
     * wins. The same object is returned, unchanged when the list is null or nothing matches.
     */
    private CalendarEvent queryGoogleEventID(CalendarEvent event) {
        List<Event> items = EventsManager.shared().getGoogleEventList();
        if (items != null) {
            for (Event googleEvent : items) {
                if (event.isAllDay()) {

                    // All-day entries compare by date only. The start day is formatted as
                    // yyyy-MM-dd and parsed as a date-only value, so it can be compared with the
                    // date field of the Google entry. The end value is computed but only logged.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    DateTime startTime = new DateTime(simpleDateFormat.format(event.getStartDate()));
                    DateTime endTime = new DateTime(simpleDateFormat.format(event.getEndDate()));
                    EventDateTime eventStartDateTime = new EventDateTime().setDate(startTime);
                    EventDateTime eventEndDateTime = new EventDateTime().setDate(endTime);

                    // A Google entry without a date part yields 0 as the value being compared.
                    long googleStartTime = (googleEvent.getStart().getDate() != null) ? googleEvent.getStart().getDate().getValue() : 0;
                    long googleEndTime = (googleEvent.getEnd().getDate() != null) ? googleEvent.getEnd().getDate().getValue() : 0;

                    Logger.d("queryGoogleEventID Event " + googleEvent.getSummary() + ", " + event.getNote()
                            + "," + eventStartDateTime.getDate().getValue() + ", " + googleStartTime
                            + ", " + eventEndDateTime.getDate().getValue() + ", " + googleEndTime);

                    if (event.getNote().equals(googleEvent.getSummary()) && eventStartDateTime.getDate().getValue() == googleStartTime) {
                        event.setGoogleCalendarId(googleEvent.getId());

                        Logger.d("queryGoogleEventID match " + event.getGoogleCalendarId());
                    }

                } else {

                    // Timed entries must match both start and end to the millisecond, along with
                    // the title.
                    DateTime startTime = new DateTime(event.getStartDate());
                    DateTime endTime = new DateTime(event.getEndDate());
                    EventDateTime eventStartDateTime = new EventDateTime().setDateTime(startTime);
                    EventDateTime eventEndDateTime = new EventDateTime().setDateTime(endTime);

                    long googleStartTime = (googleEvent.getStart().getDateTime() != null) ? googleEvent.getStart().getDateTime().getValue() : 0;
                    long googleEndTime = (googleEvent.getEnd().getDateTime() != null) ? googleEvent.getEnd().getDateTime().getValue() : 0;

                    Logger.d("queryGoogleEventID Event " + googleEvent.getSummary() + ", " + event.getNote()
                            + ", " + eventStartDateTime.getDateTime().getValue() + ", " + googleStartTime
                            + ", " + eventEndDateTime.getDateTime().getValue() + ", " + googleEndTime);

                    if (event.getNote().equals(googleEvent.getSummary())
                            && eventStartDateTime.getDateTime().getValue() == googleStartTime
                            && eventEndDateTime.getDateTime().getValue() == googleEndTime) {
                        event.setGoogleCalendarId(googleEvent.getId());

                        Logger.d("queryGoogleEventID match " + event.getGoogleCalendarId());
                    }
                }
            }
        }

        return event;
    }

    /**
     * The host activity is cast straight to MainActivity when the broadcast arrives.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // The action is compared without regard to case.
            if (action.equalsIgnoreCase("com.jalrivan.contacts.permission.granted")) {
                ((MainActivity) getActivity()).requireGoogleInfo();
            }
        }
    };

}
