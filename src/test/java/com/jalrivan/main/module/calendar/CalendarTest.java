package com.jalrivan.main.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import chinese.calendar.adapter.CalendarGridViewAdapter;
import chinese.fragment.CalendarViewPagerFragment;

import com.google.api.client.util.DateTime;
import com.google.api.services.calendar.model.Event;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrivan.backend.CalendarServer;
import com.jalrivan.host.ShadowGoogleAccounts;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.EventsManager;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jalrivan.com.core.util.DIException;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The calendar overlay of MainActivity and its events, for a signed-in user with a paired bracelet. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Rule
    public final SignedInApp app = new SignedInApp();
    private CalendarServer googleCalendar;

    @Before
    public void setUp() throws Exception {
        app.historyReadToday();
        googleCalendar = CalendarServer.start(0);
        System.setProperty(DIBaseCompatActivity.CALENDAR_ROOT_PROPERTY, googleCalendar.getUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(DIBaseCompatActivity.CALENDAR_ROOT_PROPERTY);
        googleCalendar.stop();
    }

    /** The calendar shows the chosen day's lunar date, almanac and zen time. */
    @Test
    public void calendarShowsTheDaysAlmanacAndZen() {
        Date day = day(2026, Calendar.DECEMBER, 17, 10);
        Zen.build("zen-cal", 0, 0, day, 600, DateHelper.shared().addMinutes(day, 10), "", 0, "", "").create(null);
        MainActivity main = app.launch();
        SignedInApp.await("almanac imported", () -> Application.shared().getEcalFileVersion().equals("ecal_2027.xml"));

        Bundle data = new Bundle();
        data.putLong(Config.TAG_CURRENT_DATE, day.getTime());
        main.onFragmentInteraction(Config.URI_MAIN_SHOW_CALENDAR, data);
        SignedInApp.run(500);
        View calendar = SignedInApp.fragment(main, CalendarViewPagerFragment.class).getView();
        assertTrue(text(calendar, R.id.txv_chinese_date).endsWith("冬月初九"));
        SignedInApp.await("almanac shown", () -> SignedInApp.findText(calendar, "祭祀 解除 破屋 壞垣") != null);
        assertTrue(SignedInApp.findText(calendar, "伐木 上樑 開倉") != null);
        assertEquals(Helper.formatTime(0, 10, 0).toString(), text(calendar, R.id.txv_duration));
    }

    /**
     * From the calendar's add button (the Google account picked when the calendar opened)
     * a personal event reaches the backend and the Google calendar and is listed on its day, once
     * the form has refused an end before the start; it is then edited, then deleted, in all three.
     */
    @Test
    public void personalEventIsCreatedEditedAndDeleted() {
        // a day ahead, so the form's default times do not depend on the hour the test runs
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DAY_OF_MONTH, 3);
        MainActivity main = openCalendarWithGoogleAccount(day(ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH), ahead.get(Calendar.DAY_OF_MONTH), 0));
        View calendar = SignedInApp.fragment(main, CalendarViewPagerFragment.class).getView();
        View form = newEventForm(main, calendar, "Temple visit", 9, 8);
        form.findViewById(R.id.btn_finish).performClick();
        AlertDialog conflict = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.Activity_startTimeAndEndTimeConflict), shadowOf(conflict).getMessage().toString());
        conflict.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pickTime(form, R.id.txv_end_time, 10, 0);
        form.findViewById(R.id.btn_finish).performClick();

        SignedInApp.await("event listed", () -> SignedInApp.findText(calendar, "Temple visit") != null);
        assertTrue(serverNotes().contains("Temple visit"));
        SignedInApp.await("Google copy", () -> googleSummaries().contains("Temple visit"));

        tapEvent(calendar, "Temple visit");
        form = SignedInApp.fragment(main, AddEventFragment.class).getView();
        ((EditText) form.findViewById(R.id.edit_content)).setText("Temple visit with family");
        form.findViewById(R.id.btn_finish).performClick();
        SignedInApp.await("edit listed", () -> SignedInApp.findText(calendar, "Temple visit with family") != null);
        assertEquals(Arrays.asList("Temple visit with family"), serverNotes());
        SignedInApp.await("Google copy edited", () -> googleSummaries().equals(Arrays.asList("Temple visit with family")));

        tapEvent(calendar, "Temple visit with family");
        SignedInApp.fragment(main, AddEventFragment.class).getView().findViewById(R.id.btn_delete).performClick();
        SignedInApp.await("event gone", () -> SignedInApp.findText(calendar, "Temple visit with family") == null);
        assertTrue(serverNotes().isEmpty());
        SignedInApp.await("Google copy deleted", () -> googleSummaries().isEmpty());
    }

    /**
     * An afternoon event, 14:00 to 15:00, reaches the Google calendar at those times on its
     * day; moving its start to 13:00 in the form stores 13:00 to 15:00 of that same day on the
     * backend and in the Google calendar, not an end 12 hours later on the next day.
     */
    @Test
    public void afternoonEventKeepsItsTimesWhenCreatedAndEdited() {
        Calendar ahead = Calendar.getInstance();
        ahead.add(Calendar.DAY_OF_MONTH, 3);
        Date day = day(ahead.get(Calendar.YEAR), ahead.get(Calendar.MONTH), ahead.get(Calendar.DAY_OF_MONTH), 0);
        MainActivity main = openCalendarWithGoogleAccount(day);
        View calendar = SignedInApp.fragment(main, CalendarViewPagerFragment.class).getView();
        View form = newEventForm(main, calendar, "Afternoon chant", 14, 15);
        form.findViewById(R.id.btn_finish).performClick();
        SignedInApp.await("Google copy", () -> googleSummaries().contains("Afternoon chant"));
        assertEquals(Arrays.asList(at(day, 14), at(day, 15)), googleTimes());

        SignedInApp.await("event listed", () -> SignedInApp.findText(calendar, "Afternoon chant") != null);
        tapEvent(calendar, "Afternoon chant");
        form = SignedInApp.fragment(main, AddEventFragment.class).getView();
        pickTime(form, R.id.txv_start_time, 13, 0);
        form.findViewById(R.id.btn_finish).performClick();
        SignedInApp.await("Google copy edited", () -> !googleTimes().get(0).equals(at(day, 14)));
        CalendarEvent stored = serverEvents().get(0);
        assertEquals(Arrays.asList(at(day, 13), at(day, 15)), Arrays.asList(stored.getStartDate(), stored.getEndDate()));
        assertEquals(Arrays.asList(at(day, 13), at(day, 15)), googleTimes());
    }

    /** A day chosen in the month stays chosen when an event added from the calendar redraws the month. */
    @Test
    public void chosenDayStaysSelectedWhenAnEventIsAdded() {
        MainActivity main = openCalendarWithGoogleAccount(day(2026, Calendar.NOVEMBER, 10, 0));
        View calendar = SignedInApp.fragment(main, CalendarViewPagerFragment.class).getView();
        GridView month = shownMonth(calendar);
        CalendarGridViewAdapter days = (CalendarGridViewAdapter) month.getAdapter();
        for (int i = 0; i < days.getCount(); i++) {
            if (days.getListData().get(i).isInThisMonth() && days.getListData().get(i).getSolar().solarDay == 12) {
                month.performItemClick(null, i, i);
            }
        }
        SignedInApp.run(500);
        View form = newEventForm(main, calendar, "Sutra copying", 9, 10);
        form.findViewById(R.id.btn_finish).performClick();
        SignedInApp.await("event saved", () -> notes(EventsManager.shared().getEvents()).contains("Sutra copying"));
        SignedInApp.run(500);

        month = shownMonth(calendar);
        List<String> selected = new ArrayList<>();
        for (int i = 0; i < month.getAdapter().getCount(); i++) {
            TextView day = month.getAdapter().getView(i, null, month).findViewById(R.id.tv_day);
            if (day.getCurrentTextColor() == main.getColor(R.color.white)) {
                selected.add(day.getText().toString());
            }
        }
        assertEquals(Arrays.asList("12"), selected);
    }

    /** The day grid of the month page the calendar shows. */
    private static GridView shownMonth(View calendar) {
        ViewPager pager = calendar.findViewById(R.id.viewpager);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        return (GridView) ((ViewGroup) page.getView()).getChildAt(1);
    }

    /** Events already in the user's Google calendar are in the app's calendar after its query. */
    @Test
    public void googleCalendarEventsAreQueried() {
        googleCalendar.insert(JsonParser.parseString("{\"summary\": \"Full moon offering\","
                + " \"start\": {\"date\": \"2026-12-24\"}, \"end\": {\"date\": \"2026-12-25\"}}").getAsJsonObject());
        googleCalendar.insert(JsonParser.parseString("{\"summary\": \"Dharma talk\","
                + " \"start\": {\"dateTime\": \"2026-12-20T19:00:00+08:00\"}, \"end\": {\"dateTime\": \"2026-12-20T20:30:00+08:00\"}}")
                .getAsJsonObject());
        openCalendarWithGoogleAccount(day(2026, Calendar.DECEMBER, 20, 0));

        List<String> summaries = new ArrayList<>();
        for (Event event : EventsManager.shared().getGoogleEventList()) {
            summaries.add(event.getSummary());
        }
        assertEquals(Arrays.asList("Full moon offering", "Dharma talk"), summaries);
    }

    /** The owner adds an event to a group activity; it reaches the group and the own calendar. */
    @Test
    public void groupEventIsSentAndListed() {
        Date start = day(2026, Calendar.DECEMBER, 20, 9);
        GroupActivity created = GroupActivity.create("Morning chant", "", GroupActivity.PRIVACY_OPEN, "meditation", "",
                GroupActivity.GOAL_TYPE_MINUTES, 30, DateHelper.shared().getUTCString(start),
                DateHelper.shared().getUTCString(DateHelper.shared().addMinutes(start, 60)), null);
        AtomicReference<GroupActivity> group = new AtomicReference<>();
        created.createGroupActivity(new OnSingleFetchCallback<GroupActivity>() {
            @Override
            public void onSuccess(GroupActivity item) {
                group.set(item);
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        SignedInApp.await("group activity created", () -> group.get() != null);
        MainActivity main = app.launch();

        Bundle bundle = new Bundle();
        bundle.putParcelable("EXTRA_GROUP_ACTIVITY_ITEM", group.get());
        bundle.putBoolean("EXTRA_GROUP_SHOULD_EDIT", true);
        bundle.putBoolean("EXTRA_CREATE_GROUP_EVENT", true);
        main.onFragmentInteraction(Config.URI_ADD_EVENT, bundle);
        SignedInApp.run(500);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        SignedInApp.fragment(main, AddEventFragment.class).getView().findViewById(R.id.btn_finish).performClick();

        SignedInApp.await("group event listed", () -> notes(EventsManager.shared().getEvents(start)).contains("Morning chant"));
        assertTrue(serverNotes().contains("Morning chant"));
    }

    /** Events stored on the server are loaded at start and listed on their day. */
    @Test
    public void serverEventsAreLoadedAtStart() {
        Date day = day(2026, Calendar.DECEMBER, 24, 0);
        AtomicReference<CalendarEvent> sent = new AtomicReference<>();
        CalendarEvent.create(true, day, 0, 0, day, 23, 59, -1, "Lantern offering")
                .createEventToServer(new OnSingleFetchCallback<CalendarEvent>() {
                    @Override
                    public void onSuccess(CalendarEvent item) {
                        sent.set(item);
                    }

                    @Override
                    public void onFailure(DIException exception) {
                    }
                });
        SignedInApp.await("event on the server", () -> sent.get() != null);
        app.launch();
        SignedInApp.await("event loaded", () -> notes(EventsManager.shared().getEvents(day)).contains("Lantern offering"));
    }

    /**
     * Starts the app and opens its calendar at the day, as Home does for a chosen day, with the
     * account permission the user granted; the user picks the phone's Google account in the
     * picker that opens, and the app queries that account's calendar.
     */
    private MainActivity openCalendarWithGoogleAccount(Date day) {
        MainActivity main = app.launch();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);
        Bundle data = new Bundle();
        data.putLong(Config.TAG_CURRENT_DATE, day.getTime());
        main.onFragmentInteraction(Config.URI_MAIN_SHOW_CALENDAR, data);
        SignedInApp.run(500);
        ShadowGoogleAccounts.chooseFromPicker(main);
        SignedInApp.await("Google calendar queried", () -> EventsManager.shared().getGoogleEventList() != null);
        return main;
    }

    /** Opens the form from the calendar's add button, types the note and picks the hours. */
    private static View newEventForm(MainActivity main, View calendar, String note, int startHour, int endHour) {
        calendar.findViewById(R.id.btn_add).performClick();
        SignedInApp.run(1500);
        View form = SignedInApp.fragment(main, AddEventFragment.class).getView();
        ((EditText) form.findViewById(R.id.edit_content)).setText(note);
        pickTime(form, R.id.txv_start_time, startHour, 0);
        pickTime(form, R.id.txv_end_time, endHour, 0);
        return form;
    }

    /** Taps the time field of the form and sets the time in the picker that opens. */
    private static void pickTime(View form, int field, int hour, int minute) {
        form.findViewById(field).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Taps the event with the note in the calendar's list, which opens its form. */
    private static void tapEvent(View calendar, String note) {
        View item = SignedInApp.findText(calendar, note);
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        SignedInApp.run(1500);
    }

    /** The summaries of the events in the Google calendar stand-in. */
    private List<String> googleSummaries() {
        List<String> summaries = new ArrayList<>();
        for (JsonObject event : googleCalendar.events()) {
            summaries.add(event.get("summary").getAsString());
        }
        return summaries;
    }

    /** The start and end of the first event in the Google calendar stand-in. */
    private List<Date> googleTimes() {
        JsonObject event = googleCalendar.events().get(0);
        return Arrays.asList(new Date(DateTime.parseRfc3339(event.getAsJsonObject("start").get("dateTime").getAsString()).getValue()),
                new Date(DateTime.parseRfc3339(event.getAsJsonObject("end").get("dateTime").getAsString()).getValue()));
    }

    private static Date at(Date day, int hour) {
        return DateHelper.shared().addMinutes(day, hour * 60);
    }

    private static Date day(int year, int month, int dayOfMonth, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth, hour, 0);
        return calendar.getTime();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static List<String> notes(List<CalendarEvent> events) {
        List<String> notes = new ArrayList<>();
        for (CalendarEvent event : events) {
            notes.add(event.getNote());
        }
        return notes;
    }

    /** The notes of the user's events as the server returns them. */
    private static List<String> serverNotes() {
        return notes(serverEvents());
    }

    /** The user's events as the server returns them. */
    private static List<CalendarEvent> serverEvents() {
        AtomicReference<List<CalendarEvent>> events = new AtomicReference<>();
        User.current().fetchEvents(new OnFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(List<CalendarEvent> items) {
                events.set(items);
            }

            @Override
            public void onFailure(DIException exception) {
                events.set(new ArrayList<>());
            }
        });
        SignedInApp.await("server events", () -> events.get() != null);
        return events.get();
    }
}
