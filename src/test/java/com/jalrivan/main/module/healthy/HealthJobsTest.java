package com.jalrivan.main.module.healthy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.receiver.GoalNotifyReceiver;

import charting.charts.BarChart;
import charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.util.DIException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;

/** The Health tab's jobs, run from the main screen with a signed-in user and a paired bracelet. */
@RunWith(RobolectricTestRunner.class)
public class HealthJobsTest {

    @Rule
    public final SignedInApp app = SignedInApp.launched();

    /** Opens the Health tab and runs the sync services it starts. */
    private HealthFragment syncOnHealthTab() {
        app.main.pageSelected(2, 0);
        SignedInApp.runStartedServices();
        return (HealthFragment) MainActivity.mCurrentTabFragment;
    }

    private static List<WalkToday> walkToday() {
        final List<WalkToday> found = new ArrayList<>();
        WalkToday.build().fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> list) {
                found.addAll(list);
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        return found;
    }

    @Test
    public void healthTabSyncsStepsAndSleepIntoTheDatabase() {
        app.bracelet.walk(1234);
        app.bracelet.sleep(300, 120, 10);
        syncOnHealthTab();
        // The app keeps 88 % of the bracelet's count (SportPacket).
        assertEquals((int) (1234 * 0.88F), walkToday().get(0).getSteps());
        final List<SleepHistory> sleeps = new ArrayList<>();
        SleepHistory.build().fetchAll(new OnFetchCallback<SleepHistory>() {
            @Override
            public void onSuccess(List<SleepHistory> list) {
                sleeps.addAll(list);
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        assertFalse(sleeps.isEmpty());
    }

    /** The goal of the type last written to the bracelet (three bytes after the type). */
    private int braceletGoal(GoalType type) {
        byte[] written = app.bracelet.getSetting(CommandKit.SettingGoal, type.toByte());
        return written == null ? -1 : (written[1] & 0xFF) | (written[2] & 0xFF) << 8 | (written[3] & 0xFF) << 16;
    }

    /**
     * On the Health tab, taps a goal (its view's id) and picks the option at position, as a user
     * does, then waits until the bracelet holds value as that goal.
     */
    private HealthFragment pickGoal(int view, int position, GoalType type, int value) {
        app.main.pageSelected(2, 0);
        SignedInApp.runInRealTime(500);
        HealthFragment health = (HealthFragment) MainActivity.mCurrentTabFragment;
        health.getView().findViewById(view).performClick();
        SignedInApp.runInRealTime(200);
        ListView options = (ListView) shadowOf(Application.shared()).getLatestPopupWindow().getContentView();
        options.performItemClick(null, position, position);
        SignedInApp.runUntil(() -> braceletGoal(type) == value);
        SignedInApp.runInRealTime(300);
        return health;
    }

    /** On the Health tab, picks the first (lowest) step goal, 1,000 steps. */
    private HealthFragment pickLowestStepGoal() {
        return pickGoal(R.id.view_steps, 0, GoalType.step, 1000);
    }

    @Test
    public void goalsAreWrittenToTheBraceletAndShown() {
        HealthFragment health = pickLowestStepGoal();
        int goal = User.current().getGoal().getSteps();
        assertEquals(goal, braceletGoal(GoalType.step));
        assertTrue(((android.widget.TextView) health.getView().findViewById(R.id.txv_step_goal)).getText().toString().startsWith(String.valueOf(goal).substring(0, 1)));
        // 600 kcal and 4 km, each stored once the bracelet holds it.
        pickGoal(R.id.view_calory, 5, GoalType.calorie, 600);
        pickGoal(R.id.view_distance, 3, GoalType.distance, 4000);
        assertEquals(600, User.current().getGoal().getCalorie());
        assertEquals(4000, User.current().getGoal().getDisance());
    }

    @Test
    public void stepsChartDrawsTheSyncedDay() {
        app.bracelet.walk(2000);
        HealthFragment health = syncOnHealthTab();
        RecyclerView cards = health.getView().findViewById(R.id.recyclerview);
        SignedInApp.row(cards, 0).findViewById(R.id.container).performClick();
        SignedInApp.runInRealTime(500);
        BarChart chart = SignedInApp.find(app.overlay().getView(), BarChart.class);
        float total = 0;
        for (BarEntry bar : chart.getData().getDataSets().get(0).getEntries()) {
            total += bar.getY();
        }
        assertEquals((int) (2000 * 0.88F), total, 0.5f);
    }

    @Test
    public void reachingTheStepGoalNotifies() {
        // The user picks a 1,000-step goal and walks past it; the bracelet counts a 15-minute
        // slot in 12 bits, so one slot cannot pass the default goal of 10,000. No bead is turned:
        // a live read of zero laps still runs the goal check.
        pickLowestStepGoal();
        app.bracelet.walk(2000);
        // The goal check is scheduled when the user comes back to the app, off the Health tab,
        // with the bracelet linked.
        app.main.pageSelected(0, 0);
        app.mainController.pause().stop();
        app.mainController.restart().resume();
        SignedInApp.runInRealTime(200);
        AlarmManager alarms = (AlarmManager) Application.shared().getSystemService(Context.ALARM_SERVICE);
        Intent goalCheck = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (GoalNotifyReceiver.class.getName().equals(target.getComponent().getClassName())) {
                goalCheck = target;
            }
        }
        assertNotNull(goalCheck);
        // The alarm fires with the app in the background. The bracelet commands still queued
        // from the foreground are dropped (as a sync start drops them): behind them the
        // receiver's two reads can swap, and the step read must answer first for this to test
        // that the bead read of zero laps after it still runs the goal check.
        app.mainController.pause().stop();
        BodhiManager.shared().clearCommand();
        NotificationManager notifications = (NotificationManager) Application.shared().getSystemService(Context.NOTIFICATION_SERVICE);
        // The alarm fires every minute; each firing is the receiver called with the alarm's intent.
        for (int i = 0; i < 3 && shadowOf(notifications).getNotification(114) == null; i++) {
            new GoalNotifyReceiver().onReceive(Application.shared(), goalCheck);
            SignedInApp.runInRealTime(3000);
        }
        assertNotNull(shadowOf(notifications).getNotification(114));
    }

    @Test
    public void profileEditGoesToTheServer() {
        app.main.pageSelected(2, 0);
        SignedInApp.runInRealTime(300);
        ((HealthFragment) MainActivity.mCurrentTabFragment).getView().findViewById(R.id.btn_user).performClick();
        SignedInApp.runInRealTime(500);
        UserSettingFragment profile = (UserSettingFragment) app.overlay();
        RecyclerView rows = profile.getView().findViewById(R.id.recycler_view);
        SignedInApp.laidOut(rows);
        SignedInApp.find(rows, EditText.class).setText("Mei");
        profile.getView().findViewById(R.id.btn_save).performClick();
        // A name alone is not stored on the bracelet: the save goes to the server, then closes.
        SignedInApp.runUntil(() -> !(app.overlay() instanceof UserSettingFragment));
        final String[] onServer = new String[1];
        RequestManager.shared().requestUser(true, Application.shared().getUserToken(), new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User user) {
                onServer[0] = user.getName();
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        SignedInApp.runUntil(() -> onServer[0] != null);
        assertEquals("Mei", onServer[0]);
        assertEquals("Mei", User.current().getName());
    }
}
