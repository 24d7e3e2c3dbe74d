/*
 * Drives the Settings jobs through the signed-in main screen and checks what each one leaves on
 * the simulated bracelet (app.bracelet), the replacement backend (app.server), the local store and
 * the scheduled alarms. Each test first acts through views, dialogs or hand-built activities and
 * services, then calls SignedInApp.runInRealTime or runUntil so the app's asynchronous work can
 * finish before anything is asserted. The helpers press, addAlarm and logOut bundle the UI steps
 * that several tests repeat. Robolectric starts neither activities nor services by itself, so the
 * tests take the recorded intents and build those components by hand.
 */
package com.jalrivan.main.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.android.dieastereggview.DIEasterEggView;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.module.main.MainFragment;
import com.jalrivan.main.service.DfuService;
import com.jalrivan.main.util.helper.DateHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Settings jobs on the bracelet (upgrade, wake alarms, call alert, easter egg) and the
 * background jobs (analytics and unsynced data at logout, day rollover), run from the main screen
 * with a signed-in user and a paired bracelet.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAndBackgroundJobsTest {

    /**
     * JUnit creates a new test instance for each method, so every test gets its own launched
     * SignedInApp with the main activity, bracelet and server reachable through its fields.
     */
    @Rule
    public final SignedInApp app = SignedInApp.launched();

    /** Clicks the button reading text in the latest dialog. */
    private static void press(String text) {
        // Finds the button by its text in the decor view of the dialog shown last. If no dialog
        // has been shown, getLatestDialog returns null and this line throws.
        SignedInApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    @Test
    public void firmwareUpgradeTransfersTheImageAndTheBraceletReportsTheNewVersion() {
        // Settings must show version 13 after the reboot, and the second visit to the upgrade page
        // must then find the bracelet already on it.
        app.server.setFirmwareVersion(13);
        // Robolectric reports permissions as denied until they are granted, so both storage
        // permissions are granted before the upgrade page opens.
        shadowOf(Application.shared()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView settings = app.openSettings();
        // Row 4 opens the upgrade page. The click only records the start intent, which is popped
        // and built into a real DfuActivity on the next two lines.
        SignedInApp.row(settings, 4).performClick();
        Intent upgrade = shadowOf(app.main).getNextStartedActivity();
        DfuActivity dfu = Robolectric.buildActivity(DfuActivity.class, upgrade).setup().get();
        Button start = dfu.findViewById(R.id.btn_dfu);
        // Start is pressed only after the page has enabled it; runUntil bounds the wait.
        SignedInApp.runUntil(start::isEnabled);

        start.performClick();
        SignedInApp.runInRealTime(1500);
        // The services started so far are collected first. Each poll then adds the next queued
        // start, which is null once the queue is empty; that is why the loop skips null entries.
        List<Intent> started = SignedInApp.runStartedServices();
        Intent[] transfer = new Intent[1];
        SignedInApp.runUntil(() -> {
            started.add(shadowOf(Application.shared()).getNextStartedService());
            for (Intent next : started) {
                if (next != null && DfuService.class.getName().equals(next.getComponent().getClassName())) transfer[0] = next;
            }
            return transfer[0] != null;
        });
        // The bracelet rebooted into its bootloader on the DFU command; the service gets its address.
        assertTrue(app.bracelet.isInDfuMode());
        // The transfer must target the bracelet's own address, which shows the command went to the
        // paired device.
        assertEquals(app.bracelet.getDevice().getAddress(), transfer[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // The system runs the upload; the bootloader takes the image and restarts into it.
        Robolectric.buildService(DfuService.class, transfer[0]).create().startCommand(0, 1);
        SignedInApp.runUntil(() -> !app.bracelet.isInDfuMode());
        String done = Application.shared().getString(R.string.Settings_firmwareUpgradeSuccessfully);
        // The poll checks that a dialog exists before looking for the success text in it, because
        // getLatestDialog is null until a dialog has been shown.
        SignedInApp.runUntil(() -> ShadowDialog.getLatestDialog() != null && SignedInApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done));
        press(Application.shared().getString(R.string.Common_dismiss));
        // Dismissing the success dialog also finishes the upgrade page.
        assertTrue(dfu.isFinishing());
        // It reconnects: Settings shows the new version, and the stored settings are sent again.
        SignedInApp.runUntil(() -> "Firmware version 13".contentEquals(((TextView) SignedInApp.row(settings, 1).findViewById(R.id.txv_version)).getText()));
        // The next step waits for the manager's upgrade-reboot flag to clear, so the second visit
        // starts from a settled connection.
        SignedInApp.runUntil(() -> !BodhiManager.shared().isFWUpgradRebooting());

        // Offered the version it now has, the page says there is no upgrade.
        SignedInApp.row(settings, 4).performClick();
        // A fresh page is built from the new start intent; the first page has already finished.
        DfuActivity again = Robolectric.buildActivity(DfuActivity.class, shadowOf(app.main).getNextStartedActivity()).setup().get();
        // The bracelet now reports the same version 13 that the server offers. The page therefore
        // shows its no-upgrade container and keeps the start button disabled.
        SignedInApp.runUntil(() -> again.findViewById(R.id.container_no_upgrade).getVisibility() == View.VISIBLE);
        assertFalse(((Button) again.findViewById(R.id.btn_dfu)).isEnabled());
    }

    @Test
    public void pullingUpAtTheEndOfSettingsShowsTheLogo() {
        RecyclerView list = app.openSettings();
        // Scrolling to the last row brings the easter-egg view at the end of the list into layout,
        // so its width and height are no longer zero.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        SignedInApp.runInRealTime(200);
        DIEasterEggView egg = ((SettingFragment) MainActivity.mCurrentTabFragment).getView().findViewById(R.id.easteregg);
        long t = SystemClock.uptimeMillis();
        int x = egg.getWidth() / 2;
        int y = egg.getHeight() / 2;
        // The touch starts at the centre of the egg view. Each of the five moves is 20 ms later
        // and 40 px higher than the one before, so the finger ends 200 px above its start after
        // 100 ms.
        egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A finger dragging up: the list takes the drag from the row after the first moves.
        for (int step = 1; step <= 5; step++) {
            egg.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, y - 40 * step, 0));
        }
        SignedInApp.runInRealTime(700);
        assertEquals(View.VISIBLE, egg.findViewById(R.id.logoView).getVisibility());
    }

    @Test
    public void incomingCallRingsTheBracelet() {
        // The package manager is made to report telephony, and the phone-state permission is
        // granted, before the call-alert switch is turned on.
        shadowOf(Application.shared().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(Application.shared()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // Row 6 opens an overlay whose list holds the call-alert switch in its row 1.
        SignedInApp.row(app.openSettings(), 6).performClick();
        SignedInApp.runInRealTime(500);
        RecyclerView rows = app.overlay().getView().findViewById(R.id.recycler_view);
        SignedInApp.find(SignedInApp.row(rows, 1), Switch.class).setChecked(true);
        SignedInApp.runInRealTime(200);

        // A bare phone-state broadcast goes out first. Only then is the shadow call state set to
        // ringing with a caller number, and the test waits for the bracelet to ring.
        Application.shared().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        SignedInApp.runInRealTime(200);
        TelephonyManager telephony = (TelephonyManager) Application.shared().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0912000111");
        SignedInApp.runUntil(app.bracelet::isRinging);
    }

    @Test
    public void wakeAlarmIsAddedEditedAndDeletedOnTheBracelet() {
        // Row 8 opens the alarm screen, which the next lines cast to AlarmFragment.
        SignedInApp.row(app.openSettings(), 8).performClick();
        SignedInApp.runInRealTime(500);
        AlarmFragment alarms = (AlarmFragment) app.overlay();
        alarms.getView().findViewById(R.id.fab_add).performClick();
        SignedInApp.runInRealTime(500);
        ((CheckBox) app.overlay().getView().findViewById(R.id.chk_monday)).setChecked(true);
        app.overlay().getView().findViewById(R.id.btn_confirm).performClick();
        // The first alarm is number 1 on the bracelet; byte 5 holds its on bit and repeat days.
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingAlarm, 1) != null);
        // The Monday-only byte 5 is kept so the edit can be detected as a change of the same slot
        // 1.
        byte added = app.bracelet.getSetting(CommandKit.SettingAlarm, 1)[5];
        assertTrue(added != 0);

        RecyclerView list = alarms.getView().findViewById(R.id.recycler_view);
        SignedInApp.row(list, 0).performClick();
        SignedInApp.runInRealTime(500);
        ((CheckBox) app.overlay().getView().findViewById(R.id.chk_tuesday)).setChecked(true);
        app.overlay().getView().findViewById(R.id.btn_confirm).performClick();
        // Adding Tuesday must rewrite slot 1, not fill a new slot, so the wait is for byte 5 of
        // slot 1 to differ from the saved value.
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingAlarm, 1)[5] != added);

        // A long click asks to delete the alarm. After confirming, slot 1's byte 5 drops to 0 and
        // the screen's list is empty.
        SignedInApp.row(list, 0).performLongClick();
        SignedInApp.runInRealTime(200);
        press(Application.shared().getString(R.string.Common_confirm));
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingAlarm, 1)[5] == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Adds a Monday alarm at the hour (AM) from the alarm screen; waits for it on the bracelet as alarm number. */
    private void addAlarm(AlarmFragment alarms, int hour, int number) {
        alarms.getView().findViewById(R.id.fab_add).performClick();
        SignedInApp.runInRealTime(500);
        NumberPicker picker = app.overlay().getView().findViewById(R.id.picker_hour);
        // NumberPicker.setValue does not call the value-change listener, so the listener is called
        // by hand, with 0 as the old value.
        picker.setValue(hour);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, 0, hour);
        ((CheckBox) app.overlay().getView().findViewById(R.id.chk_monday)).setChecked(true);
        app.overlay().getView().findViewById(R.id.btn_confirm).performClick();
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingAlarm, number) != null);
    }

    @Test
    public void deletingTheEarlierAlarmKeepsTheLaterOneStored() {
        SignedInApp.row(app.openSettings(), 8).performClick();
        SignedInApp.runInRealTime(500);
        // The 9 AM alarm is added first and takes bracelet slot 1; the 7 AM alarm takes slot 2.
        addAlarm((AlarmFragment) app.overlay(), 9, 1);
        addAlarm((AlarmFragment) app.overlay(), 7, 2);
        // Opened again, the screen lists the alarms by time: 7:00 comes first.
        app.main.onBackPressed();
        SignedInApp.runInRealTime(500);
        SignedInApp.row(app.openSettings(), 8).performClick();
        SignedInApp.runInRealTime(500);
        RecyclerView list = app.overlay().getView().findViewById(R.id.recycler_view);
        // Row 1 holds the 9:00 alarm, because the reopened list is sorted by time. Its text is
        // kept to compare after the delete.
        String nine = ((TextView) SignedInApp.row(list, 1).findViewById(R.id.txv_time)).getText().toString();

        SignedInApp.row(list, 0).performLongClick();
        SignedInApp.runInRealTime(200);
        press(Application.shared().getString(R.string.Common_confirm));
        // Row 0 is the 7:00 alarm, which lives in slot 2, so deleting it must clear slot 2 and
        // leave slot 1 as it is.
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingAlarm, 2)[5] == 0);
        assertEquals(nine, ((TextView) SignedInApp.row(list, 0).findViewById(R.id.txv_time)).getText().toString());
        List<String> stored = new ArrayList<>();
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications data) {
                // Each stored alarm time is formatted to hour and minute, so it can be compared
                // with the text the row shows.
                for (Alarm alarm : data.getAlarms()) stored.add(DateHelper.shared().formatDateStringOnlyHourMinute(alarm.getTime()));
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        assertEquals(Collections.singletonList(nine), stored);
    }

    /** Logs out from the Settings tab and confirms. */
    private void logOut() {
        // Row 14 of the settings list holds the logout button.
        SignedInApp.find(SignedInApp.row(app.openSettings(), 14), Button.class).performClick();
        SignedInApp.runInRealTime(200);
        press(Application.shared().getString(R.string.Settings_logout));
    }

    @Test
    public void usageCountersAreUploadedAtLogout() {
        // The user leaves the home tab and comes back to it: one visit is counted.
        app.openSettings();
        // Selecting page 0 after opening Settings brings the user back to the home tab.
        app.main.pageSelected(0, 0);
        SignedInApp.runInRealTime(200);
        logOut();
        // The wait ends once the server has logged at least one analytics request.
        SignedInApp.runUntil(() -> app.server.logCount("analytics") > 0);
    }

    @Test
    public void unsyncedDaysAreUploadedAtLogout() {
        app.bracelet.walk(1500);
        // Selecting page 2 starts services that Robolectric would leave idle, so
        // runStartedServices runs them before the logout.
        app.main.pageSelected(2, 0);
        SignedInApp.runStartedServices();
        // The token is read before logging out, because logout empties the stored token and the
        // backend check still needs it.
        String token = Application.shared().getUserToken();
        logOut();
        List<HealthRecord> onServer = new ArrayList<>();
        SignedInApp.runUntil(() -> {
            // Each round asks the backend again and then waits 300 ms, until the answer lists at
            // least one health record.
            RequestManager.shared().requestHealthRecords(token, new OnFetchCallback<HealthRecord>() {
                @Override
                public void onSuccess(List<HealthRecord> list) {
                    onServer.clear();
                    onServer.addAll(list);
                }

                @Override
                public void onFailure(DIException exception) {
                }
            });
            SignedInApp.runInRealTime(300);
            return !onServer.isEmpty();
        });
        // The uploaded count is 88% of the steps walked: 1500 * 0.88F is 1320, and the int cast
        // keeps 1320.
        assertEquals((int) (1500 * 0.88F), onServer.get(0).getStepCounts());
        // Uploaded, the day is stored as synced, so the next sync leaves it out; seen before the
        // logout wipes the database (4 s after the upload).
        SignedInApp.runInRealTime(300);
        List<WalkToday> days = new ArrayList<>();
        WalkToday.build().fetchAll(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> list) {
                days.addAll(list);
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        assertFalse(days.isEmpty());
        // Every stored day must be marked synchronized. A day still marked unsynced would be
        // uploaded again.
        assertTrue("a day left to upload again", days.stream().allMatch(WalkToday::getIsSynchronized));
    }

    @Test
    public void dateChangeRebuildsTheHomeForTheNewDay() {
        // Right after launch the current tab fragment is the home fragment.
        MainFragment home = (MainFragment) MainActivity.mCurrentTabFragment;
        // The home was built yesterday: its day ended before now.
        ReflectionHelpers.setField(home, "endOfDate", DateHelper.shared().addMinutes(DateHelper.shared().TodayBegin(), -1));
        // The old root view is kept, so the test can check that the date change replaced it.
        View before = home.getView();
        Application.shared().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        SignedInApp.runInRealTime(300);
        assertNotSame(before, home.getView());
        // After the rebuild, endOfDate moves to the end of the current day.
        assertEquals(DateHelper.shared().TodayEnd(), ReflectionHelpers.getField(home, "endOfDate"));
    }
}
