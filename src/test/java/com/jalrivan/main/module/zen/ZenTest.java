/*
 * Robolectric scenarios for the Zen tab, plus static helpers that MusicTest and ZenRecordsTest
 * import. Every test starts through openZenTab on the Zen page, clicks views by id, and checks
 * local Realm records, a posted notification, settings stored by the bracelet simulator and the
 * backend's training records. The helpers read the latest popup window, alert dialog or started
 * intent from Robolectric shadows, so each one acts on whatever was shown most recently.
 * launchNext consumes started intents until it finds the class it needs.
 */
package com.jalrivan.main.module.zen;

import static com.jalrivan.main.module.main.SignedInApp.run;
import static com.jalrivan.main.module.main.SignedInApp.runInRealTime;
import static com.jalrivan.main.module.main.SignedInApp.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.module.main.SignedInApp;

import java.util.List;

import jalrivan.com.core.util.DIException;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The Zen tab's jobs from a signed-in user with a paired bracelet: meditation, bead practice,
 * goals and records, run through MainActivity's Zen tab against the backend and bracelet hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenTest {

    /**
     * Provides the app, its main activity and the bracelet simulator.
     */
    @Rule
    public final SignedInApp app = new SignedInApp();
    MainActivity main;
    ZenFragment zen;

    @Before
    public void onTheZenTab() {
        zen = openZenTab(app);
        main = app.main;
    }

    /** Starts the app and opens the Zen tab's meditation page. */
    static ZenFragment openZenTab(SignedInApp app) {
        // The breathing animation repeats forever: frames must not move the clock by themselves.
        ShadowChoreographer.setPaused(true);
        // Page 1 of MainActivity's pager is where ZenFragment is looked up afterwards.
        app.launch().pageSelected(1, 1);
        run(100);
        return SignedInApp.fragment(app.main, ZenFragment.class);
    }

    //region F. meditation

    @Test
    public void meditationRunsToItsTimeSavesAndNotifiesTheZenGoal() {
        // Daily zen goal: 5 minutes, through the goal card's rule message and the interval dialog.
        zen.getView().findViewById(R.id.view_zentime).performClick();
        // Confirms the rule message, which brings up the IntervalDialog.
        clickPositive();
        run(100);
        android.support.v4.app.DialogFragment interval = SignedInApp.fragment(main, com.jalrivan.main.dialog.IntervalDialog.class);
        // Zero hours and five minutes must store a goal of 5.
        turn(interval.getView().findViewById(R.id.picker_hour), 0);
        turn(interval.getView().findViewById(R.id.picker_minute), 5);
        interval.getView().findViewById(R.id.btn_ok).performClick();
        run(100);
        assertEquals(5, User.current().getGoal().getZenTime());

        // Meditation time: 5 minutes from the time picker; then start.
        View options = ((RecyclerView) zen.getView().findViewById(R.id.recyclerview)).getChildAt(0);
        options.findViewById(R.id.btn_time).performClick();
        // The row is matched by its full text, the digit followed by the minute unit string; if
        // that string is min, the row must read 5min.
        pick("5" + main.getString(R.string.Common_unitMinute));
        zen.getView().findViewById(R.id.btn_start).performClick();
        MeditationActivity meditation = launchNext(main, MeditationActivity.class);

        // 6,000 ms first, then 4,000 + 300,000 + 5,000 = 309,000 ms, which covers the 300 s
        // meditation with room on either side.
        run(6_000);
        run(4_000 + 300_000 + 5_000);
        assertTrue(meditation.findViewById(R.id.container_end).isShown());
        assertEquals("5min", ((TextView) meditation.findViewById(R.id.txv_time)).getText().toString());
        List<Zen> saved = RealmManager.shared().getRealm().where(Zen.class).findAll();
        assertEquals(1, saved.size());
        // The duration is stored in seconds: 300 s is the five minutes chosen above.
        assertEquals(300, saved.get(0).getDuration());
        // A notification posted under id 105 must exist once the meditation has ended.
        Notification notice = shadowOf((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(105);
        assertNotNull(notice);
    }
    //endregion

    //region G. bead practice

    @Test
    public void practiceCountsBeadsFromTheBraceletAndSavesToTheCloud() throws Exception {
        zen.getView().findViewById(R.id.btn_practice).performClick();
        run(100);
        zen.getView().findViewById(R.id.btn_start).performClick();
        // Waits for bodhi mode before PracticeActivity is launched.
        runUntil(() -> app.bracelet.isBodhiMode());
        run(200);
        PracticeActivity practice = launchNext(main, PracticeActivity.class);
        runInRealTime(4_500);

        // The count shown should be three times Device.getBeadsNumber(); with 10 beads it would
        // start with 30.
        app.bracelet.turnBeads(3);
        runInRealTime(6_000);
        runUntil(() -> text(practice, R.id.txv_content).startsWith(String.valueOf(3 * Device.getBeadsNumber())));

        practice.findViewById(R.id.btn_stop).performClick();
        runUntil(() -> !app.bracelet.isBodhiMode());
        assertTrue(practice.findViewById(R.id.container_end).isShown());
        final List<com.jalrivan.main.model.gson.TrainingRecord> records = new java.util.ArrayList<>();
        // Asks the backend again on each poll; onSuccess replaces the list with the whole answer,
        // and a failure leaves it empty, so polling continues.
        runUntil(() -> {
            RequestManager.shared().requestTrainingRecords(Application.shared().getUserToken(), new com.jalrivan.main.callbacks.OnFetchCallback<com.jalrivan.main.model.gson.TrainingRecord>() {
                @Override
                public void onSuccess(List<com.jalrivan.main.model.gson.TrainingRecord> list) {
                    // each answer is the backend's whole list
                    records.clear();
                    records.addAll(list);
                }

                @Override
                public void onFailure(DIException exception) {
                }
            });
            run(200);
            return !records.isEmpty();
        });
        // The single practice must produce exactly one cloud record.
        assertEquals(1, records.size());
        // Non-digits are stripped, so separators or units in the label do not affect the
        // comparison.
        assertEquals(String.valueOf(3 * Device.getBeadsNumber()), text(practice, R.id.txv_bodhi_value).replaceAll("\\D", ""));

        // The round trip: the record the backend answered with replaces the local one, and the
        // recent list shows its beads.
        runUntil(() -> Zen.fetchById(records.get(0).getId()) != null);
        main.pageSelected(1, 2);
        run(100);
        View recent = ((RecyclerView) zen.getView().findViewById(R.id.recenlty_recyclerview)).getChildAt(0);
        assertEquals(String.valueOf(3 * Device.getBeadsNumber()), ((TextView) recent.findViewById(R.id.txv_time)).getText().toString().replaceAll("\\D", ""));
    }

    @Test
    public void beadGoalIsWrittenToTheBraceletInRotations() throws Exception {
        // Opens the rotation goal list; row 9 is the choice that must set a goal of 1000.
        zen.getView().findViewById(R.id.view_rotation).performClick();
        pickAt(9);
        runUntil(() -> User.current().getGoal().getRotations() == 1000);
        // Reads the rotation goal setting that the app wrote to the bracelet simulator.
        byte[] goal = app.bracelet.getSetting(jalrivan.com.core.enumeration.CommandKit.SettingGoal, jalrivan.com.core.enumeration.GoalType.rotation.toByte());
        // Bytes 1 and 2 are read low byte first; with 108 beads, ceil(1000 / 108) = ceil(9.26) =
        // 10, so byte 1 must be 10 and byte 2 must be 0.
        assertEquals((int) Math.ceil(1000f / Device.getBeadsNumber()), (goal[1] & 0xFF) | (goal[2] & 0xFF) << 8);
        // Either grouped or plain formatting of 1000 is accepted.
        assertTrue(text(main, R.id.txv_rotation_goal).startsWith("1,000") || text(main, R.id.txv_rotation_goal).startsWith("1000"));
    }
    //endregion

    //region helpers

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks the row with this text in the option list that is showing. */
    static void pick(String text) {
        // The latest popup window's content view must be a ListView, otherwise the cast fails.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        // Compares each item's toString with the text and clicks the first match; the
        // AssertionError below is raised only when no row matches.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(text)) {
                // No row view is passed, and the position also serves as the row id.
                list.performItemClick(null, i, i);
                run(100);
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /** Turns a number picker to the value as a finger would: the value and its change callback. */
    static void turn(android.widget.NumberPicker picker, int value) {
        // setValue alone does not call the change listener, so the listener is called by hand with
        // the old and new values; a picker with no listener fails here.
        int old = picker.getValue();
        picker.setValue(value);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
    }

    /** Picks the row at this position in the option list that is showing. */
    static void pickAt(int position) {
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        list.performItemClick(null, position, position);
        run(100);
    }

    static void clickPositive() {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Fails with a NullPointerException when no alert dialog has been shown.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        run(100);
    }

    /** Creates the activity the screen started last, as the system would. */
    static <T extends Activity> T launchNext(Activity from, Class<T> type) {
        // Intents with no component, or for another class, are consumed and skipped, so they are
        // gone for later calls.
        Intent next = shadowOf(from).getNextStartedActivity();
        while (next != null && (next.getComponent() == null || !type.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(next);
        // setup() takes the built activity through create, start and resume.
        return Robolectric.buildActivity(type, next).setup().get();
    }
    //endregion
}
