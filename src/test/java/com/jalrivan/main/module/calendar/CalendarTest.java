package com.jalrivan.main.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import chinese.fragment.CalendarViewPagerFragment;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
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
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import jalrivan.com.core.util.DIException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The calendar overlay of MainActivity and its events, for a signed-in user with a paired bracelet. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private SignedInApp app;

    @Before
    public void setUp() throws Exception {
        app = new SignedInApp();
    }

    @After
    public void tearDown() {
        app.close();
    }

    /** Job 23: the calendar shows the chosen day's lunar date, almanac and zen time. */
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
        View calendar = fragment(main, CalendarViewPagerFragment.class).getView();
        assertTrue(text(calendar, R.id.txv_chinese_date).endsWith("冬月初九"));
        SignedInApp.await("almanac shown", () -> SignedInApp.findText(calendar, "祭祀 解除 破屋 壞垣") != null);
        assertTrue(SignedInApp.findText(calendar, "伐木 上樑 開倉") != null);
        assertEquals(Helper.formatTime(0, 10, 0).toString(), text(calendar, R.id.txv_duration));
    }

    /**
     * Job 24: a new event from the calendar's add button waits for Google Play services and a
     * Google account: the Play services dialog shows and the event is neither sent nor listed.
     */
    @Test
    public void newEventWaitsForGoogleAccount() {
        MainActivity main = app.launch();
        main.findViewById(R.id.txv_header).performClick();
        SignedInApp.run(500);
        fragment(main, CalendarViewPagerFragment.class).getView().findViewById(R.id.btn_add).performClick();
        SignedInApp.run(1500);
        View form = fragment(main, AddEventFragment.class).getView();
        ((EditText) form.findViewById(R.id.edit_content)).setText("Temple visit");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.GET_ACCOUNTS);

        form.findViewById(R.id.btn_finish).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        SignedInApp.run(1000);
        assertFalse(serverNotes().contains("Temple visit"));
        assertFalse(notes(EventsManager.shared().getEvents(new Date())).contains("Temple visit"));
    }

    /** Job 25: with no Google account chosen, Google Calendar queries do nothing and the calendar opens. */
    @Test
    public void googleCalendarWithoutAccountDoesNothing() {
        MainActivity main = app.launch();
        main.findViewById(R.id.txv_header).performClick();
        SignedInApp.run(500);
        assertTrue(fragment(main, CalendarViewPagerFragment.class).isVisible());
        assertFalse(main.queryEventFromGoogleCalendar(true));
        SignedInApp.run(500);
        assertNull(EventsManager.shared().getGoogleEventList());
    }

    /** Job 26: the owner adds an event to a group activity; it reaches the group and the own calendar. */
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
        fragment(main, AddEventFragment.class).getView().findViewById(R.id.btn_finish).performClick();

        SignedInApp.await("group event listed", () -> notes(EventsManager.shared().getEvents(start)).contains("Morning chant"));
        assertTrue(serverNotes().contains("Morning chant"));
    }

    /** Job 27: events stored on the server are loaded at start and listed on their day. */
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

    private static Date day(int year, int month, int dayOfMonth, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, dayOfMonth, hour, 0);
        return calendar.getTime();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T fragment(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return (T) fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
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
        return notes(events.get());
    }
}
