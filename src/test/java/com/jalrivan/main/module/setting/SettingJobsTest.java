/*
 * Runs each Settings row's job from the signed-in main screen with a paired bracelet. Each test
 * opens a row (tapRow), acts on the overlay, switch or dialog it shows, and then checks the
 * result: the bracelet's stored settings, the local Notifications record read by stored(), the
 * scheduled alarm targets, the clipboard or the started intents. Every UI step is followed by
 * runInRealTime or runUntil, so the app's asynchronous writes land before the checks run.
 */
package com.jalrivan.main.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.receiver.DrinkAlarmReceiver;
import com.jalrivan.main.receiver.SummaryNotifyReceiver;
import com.jalrivan.main.receiver.SyncAlarmReceiver;
import com.jalrivan.main.receiver.ZenAlarmReceiver;
import com.jalrivan.main.util.helper.DateHelper;

import java.util.Date;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The Settings tab's jobs, run from the main screen with a signed-in user and a paired bracelet. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    /**
     * A new launched SignedInApp for each test method.
     */
    @Rule
    public final SignedInApp app = SignedInApp.launched();

    /** Taps the Settings row at position and returns the overlay it opened. */
    private Fragment tapRow(int position) {
        // Opens Settings each time, taps the row, and gives the overlay 500 ms to appear before
        // returning it.
        SignedInApp.row(app.openSettings(), position).performClick();
        SignedInApp.runInRealTime(500);
        return app.overlay();
    }

    /** The notification settings the app has stored. */
    private static Notifications stored() {
        // The one-slot array lets the anonymous callback hand back a value. Stays null, and null
        // is returned, if onSuccess was not called before the return, including on failure.
        final Notifications[] found = new Notifications[1];
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications item) {
                found[0] = item;
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        return found[0];
    }

    @Test
    public void deviceHeaderShowsBatteryFirmwareAndCopiesTheSerial() {
        // Row 1 is the device header, showing battery 80% and firmware version 12.
        View header = SignedInApp.row(app.openSettings(), 1);
        assertEquals("Battery 80%", ((TextView) header.findViewById(R.id.txv_power)).getText().toString());
        assertEquals("Firmware version 12", ((TextView) header.findViewById(R.id.txv_version)).getText().toString());
        assertFalse(Device.current().getDeviceTime().isEmpty());
        // The serial row: the serial a tap copies, over the bracelet's time.
        assertEquals(Application.shared().getBodhiFactorySetialNoIdentifierKey() + "\n" + Device.current().getDeviceTime(),
                ((TextView) header.findViewById(R.id.txv_device_sn)).getText().toString());

        // Tapping the header opens an alert dialog; the clipboard check further down expects its
        // negative button to copy the serial.
        header.findViewById(R.id.container_header).performClick();
        SignedInApp.runInRealTime(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SignedInApp.runInRealTime(100);
        ClipboardManager clipboard = (ClipboardManager) Application.shared().getSystemService(Context.CLIPBOARD_SERVICE);
        String serial = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertFalse(serial.isEmpty());
        assertEquals(Application.shared().getBodhiFactorySetialNoIdentifierKey(), serial);
    }

    @Test
    public void unpairClearsTheBondAndMarksTheBraceletUnpaired() {
        // Row 3 opens the unpair overlay with its unpair button.
        Fragment confirm = tapRow(3);
        confirm.getView().findViewById(R.id.btn_unpair).performClick();
        SignedInApp.runInRealTime(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The bond is gone only once Device reports unpaired and the bracelet holds no bound
        // serial.
        SignedInApp.runUntil(() -> !Device.isAlreadyPaired());
        assertNull(app.bracelet.getBoundSerial());
    }

    @Test
    public void unpairWithTheBraceletOutOfReachKeepsTheHistory() {
        // A Zen record under id "zen-1" is stored first; the unpair must keep it.
        Zen.build("zen-1", 0, 0, DateHelper.shared().addMinutes(new Date(), -10), 600, new Date(), "", 0, "", "").create(null);
        Fragment confirm = tapRow(3);
        app.bracelet.powerOff();
        // The unpair starts only after the manager reports the bracelet disconnected, so the
        // bracelet cannot answer.
        SignedInApp.runUntil(() -> !BodhiManager.shared().isConnected());
        confirm.getView().findViewById(R.id.btn_unpair).performClick();
        SignedInApp.runInRealTime(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.runInRealTime(200);
        // the bracelet does not answer: the user forces the unpair, and the watchdog ends it
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Six seconds of real time let the forced unpair finish before the history, the device
        // record and the pairing flag are checked.
        SignedInApp.runInRealTime(6000);
        assertNotNull("history kept", Zen.fetchById("zen-1"));
        assertNotNull("device record kept", Device.current());
        assertFalse(Device.isAlreadyPaired());
    }

    @Test
    public void contactUsOpensAMailToSupport() {
        Fragment contact = tapRow(12);
        View email = SignedInApp.findText(contact.getView(), "support@contact.example");
        // Climbs from the text view to the list's direct child, the row, because the row takes the
        // click.
        while (!(email.getParent() instanceof RecyclerView)) {
            email = (View) email.getParent();
        }
        email.performClick();
        Intent chooser = shadowOf(app.main).getNextStartedActivity();
        // Started activities are skipped until the chooser appears, since other starts may be
        // queued ahead of it.
        while (!Intent.ACTION_CHOOSER.equals(chooser.getAction())) {
            chooser = shadowOf(app.main).getNextStartedActivity();
        }
        // The mail intent is carried inside the chooser as EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@contact.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void logoutRowAsksToConfirm() {
        // Row 14 holds the logout button. A tap on it must only ask to confirm, not log out.
        SignedInApp.find(SignedInApp.row(app.openSettings(), 14), android.widget.Button.class).performClick();
        SignedInApp.runInRealTime(200);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(SignedInApp.findText(dialog.getWindow().getDecorView(), Application.shared().getString(R.string.Settings_confirmLogoutTitle)));
    }

    /** Opens Settings → Notifications and returns its list. */
    private RecyclerView openNotifications() {
        Fragment notifications = tapRow(6);
        assertTrue(notifications instanceof NotificationFragment);
        // Row 6 must open NotificationFragment. The rows listed below are positions in its list.
        return notifications.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void sitReminderIsWrittenToTheBracelet() {
        SignedInApp.find(SignedInApp.row(openNotifications(), 3), Switch.class).setChecked(true);
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingSitAlarm, 0) != null);
        // Writing slot 0 of the sit alarm comes first; the extra 200 ms lets the stored record
        // catch up before stored() reads it.
        SignedInApp.runInRealTime(200);
        assertTrue(stored().isSitNotifyOn());
    }

    @Test
    public void drinkReminderSchedulesThePhoneAlarm() {
        // Row 7 holds the drink reminder switch.
        SignedInApp.find(SignedInApp.row(openNotifications(), 7), Switch.class).setChecked(true);
        SignedInApp.runInRealTime(200);
        assertTrue(SignedInApp.alarmTargets().contains(DrinkAlarmReceiver.class.getName()));
    }

    @Test
    public void zenReminderSchedulesTheDailyAlarm() {
        // Row 11 opens a dialog, and the alarm is scheduled only after the positive button.
        SignedInApp.row(openNotifications(), 11).performClick();
        SignedInApp.runInRealTime(200);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInApp.runInRealTime(200);
        assertTrue(SignedInApp.alarmTargets().contains(ZenAlarmReceiver.class.getName()));
    }

    @Test
    public void communityPushSwitchIsStoredOnTheServerAndShown() {
        RecyclerView rows = openNotifications();
        // Row 12 holds the community push switch.
        SignedInApp.find(SignedInApp.row(rows, 12), Switch.class).setChecked(true);
        // The app stores the switch once the server answers, then shows the stored state.
        SignedInApp.runUntil(() -> stored().isSocialNotify());
        SignedInApp.runInRealTime(200);
        assertTrue(SignedInApp.shows(SignedInApp.row(rows, 12), app.main.getString(R.string.Community_shortTitle)));
        assertTrue(SignedInApp.find(SignedInApp.row(rows, 12), Switch.class).isChecked());
    }

    @Test
    public void sleepWindowIsWrittenToTheBracelet() {
        Fragment sleep = tapRow(7);
        Switch on = SignedInApp.find(sleep.getView(), Switch.class);
        // The switch is toggled by a down and up touch 10 ms apart instead of setChecked, so the
        // change goes through its touch handling.
        on.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        on.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        // Turning the sleep window on must write the bracelet's goal setting under the step goal
        // type, and the stored record must show sleep notify on.
        SignedInApp.runUntil(() -> app.bracelet.getSetting(CommandKit.SettingGoal, jalrivan.com.core.enumeration.GoalType.step.toByte()) != null);
        assertTrue(stored().isSleepNotifyOn());
    }

    @Test
    public void syncAndSummaryAlarmsAreScheduledAtStart() {
        // The main activity is sent to the background and brought back, so its start work runs
        // again before the alarm targets are checked.
        app.mainController.pause().stop();
        app.mainController.restart().resume();
        SignedInApp.runInRealTime(200);
        List<String> targets = SignedInApp.alarmTargets();
        assertTrue(targets.contains(SyncAlarmReceiver.class.getName()));
        assertTrue(targets.contains(SummaryNotifyReceiver.class.getName()));
    }
}
