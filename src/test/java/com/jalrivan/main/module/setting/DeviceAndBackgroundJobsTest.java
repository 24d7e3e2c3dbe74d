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
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrivan.android.dieastereggview.DIEasterEggView;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.module.main.MainFragment;
import com.jalrivan.main.service.DfuService;
import com.jalrivan.main.util.helper.DateHelper;

import java.util.ArrayList;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.junit.After;
import org.junit.Before;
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

    private Session session;

    @Before
    public void setUp() throws Exception {
        session = new Session().signIn().pair();
        session.startMain();
        Session.runUntil(() -> BodhiManager.shared().isConnected());
    }

    @After
    public void tearDown() {
        session.stop();
    }

    private RecyclerView openSettings() {
        session.main.pageSelected(4, 0);
        Session.run(3000);
        return ((SettingFragment) MainActivity.mCurrentTabFragment).getView().findViewById(R.id.recyclerview);
    }

    /** Clicks the button reading text in the latest dialog. */
    private static void press(String text) {
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text).performClick();
    }

    private static Button button(View root, String text) {
        if (root instanceof Button && text.contentEquals(((Button) root).getText())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void firmwareUpgradeTransfersTheImageAndTheBraceletReportsTheNewVersion() {
        session.server.setFirmwareVersion(13);
        shadowOf(Application.shared()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecyclerView settings = openSettings();
        Session.row(settings, 4).performClick();
        Intent upgrade = shadowOf(session.main).getNextStartedActivity();
        DfuActivity dfu = Robolectric.buildActivity(DfuActivity.class, upgrade).setup().get();
        Button start = dfu.findViewById(R.id.btn_dfu);
        Session.runUntil(start::isEnabled);

        start.performClick();
        Session.run(1500);
        List<Intent> started = Session.runStartedServices();
        Intent[] transfer = new Intent[1];
        Session.runUntil(() -> {
            started.add(shadowOf(Application.shared()).getNextStartedService());
            for (Intent next : started) {
                if (next != null && DfuService.class.getName().equals(next.getComponent().getClassName())) transfer[0] = next;
            }
            return transfer[0] != null;
        });
        // The bracelet rebooted into its bootloader on the DFU command; the service gets its address.
        assertTrue(session.bracelet.isInDfuMode());
        assertEquals(session.bracelet.getDevice().getAddress(), transfer[0].getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));

        // The system runs the upload; the bootloader takes the image and restarts into it.
        Robolectric.buildService(DfuService.class, transfer[0]).create().startCommand(0, 1);
        Session.runUntil(() -> !session.bracelet.isInDfuMode());
        String done = Application.shared().getString(R.string.Settings_firmwareUpgradeSuccessfully);
        Session.runUntil(() -> ShadowDialog.getLatestDialog() != null && Session.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), done));
        press(Application.shared().getString(R.string.Common_dismiss));
        assertTrue(dfu.isFinishing());
        // It reconnects: Settings shows the new version, and the stored settings are sent again.
        Session.runUntil(() -> "Firmware version 13".contentEquals(((TextView) Session.row(settings, 1).findViewById(R.id.txv_version)).getText()));
        Session.runUntil(() -> !BodhiManager.shared().isFWUpgradRebooting());

        // Offered the version it now has, the page says there is no upgrade.
        Session.row(settings, 4).performClick();
        DfuActivity again = Robolectric.buildActivity(DfuActivity.class, shadowOf(session.main).getNextStartedActivity()).setup().get();
        Session.runUntil(() -> again.findViewById(R.id.container_no_upgrade).getVisibility() == View.VISIBLE);
        assertFalse(((Button) again.findViewById(R.id.btn_dfu)).isEnabled());
    }

    @Test
    public void pullingUpAtTheEndOfSettingsShowsTheLogo() {
        RecyclerView list = openSettings();
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Session.run(200);
        DIEasterEggView egg = ((SettingFragment) MainActivity.mCurrentTabFragment).getView().findViewById(R.id.easteregg);
        long t = SystemClock.uptimeMillis();
        int x = egg.getWidth() / 2;
        int y = egg.getHeight() / 2;
        egg.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A finger dragging up: the list takes the drag from the row after the first moves.
        for (int step = 1; step <= 5; step++) {
            egg.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, x, y - 40 * step, 0));
        }
        Session.run(700);
        assertEquals(View.VISIBLE, egg.findViewById(R.id.logoView).getVisibility());
    }

    @Test
    public void incomingCallRingsTheBracelet() {
        shadowOf(Application.shared().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(Application.shared()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Session.row(openSettings(), 6).performClick();
        Session.run(500);
        RecyclerView rows = session.overlay().getView().findViewById(R.id.recycler_view);
        Session.find(Session.row(rows, 1), Switch.class).setChecked(true);
        Session.run(200);

        Application.shared().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        Session.run(200);
        TelephonyManager telephony = (TelephonyManager) Application.shared().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0912000111");
        Session.runUntil(session.bracelet::isRinging);
    }

    @Test
    public void wakeAlarmIsAddedEditedAndDeletedOnTheBracelet() {
        Session.row(openSettings(), 8).performClick();
        Session.run(500);
        AlarmFragment alarms = (AlarmFragment) session.overlay();
        alarms.getView().findViewById(R.id.fab_add).performClick();
        Session.run(500);
        ((CheckBox) session.overlay().getView().findViewById(R.id.chk_monday)).setChecked(true);
        session.overlay().getView().findViewById(R.id.btn_confirm).performClick();
        // The first alarm is number 1 on the bracelet; byte 5 holds its on bit and repeat days.
        Session.runUntil(() -> session.bracelet.getSetting(CommandKit.SettingAlarm, 1) != null);
        byte added = session.bracelet.getSetting(CommandKit.SettingAlarm, 1)[5];
        assertTrue(added != 0);

        RecyclerView list = alarms.getView().findViewById(R.id.recycler_view);
        Session.row(list, 0).performClick();
        Session.run(500);
        ((CheckBox) session.overlay().getView().findViewById(R.id.chk_tuesday)).setChecked(true);
        session.overlay().getView().findViewById(R.id.btn_confirm).performClick();
        Session.runUntil(() -> session.bracelet.getSetting(CommandKit.SettingAlarm, 1)[5] != added);

        Session.row(list, 0).performLongClick();
        Session.run(200);
        press(Application.shared().getString(R.string.Common_confirm));
        Session.runUntil(() -> session.bracelet.getSetting(CommandKit.SettingAlarm, 1)[5] == 0);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    /** Logs out from the Settings tab and confirms. */
    private void logOut() {
        Session.find(Session.row(openSettings(), 14), Button.class).performClick();
        Session.run(200);
        press(Application.shared().getString(R.string.Settings_logout));
    }

    @Test
    public void usageCountersAreUploadedAtLogout() {
        // The user leaves the home tab and comes back to it: one visit is counted.
        openSettings();
        session.main.pageSelected(0, 0);
        Session.run(200);
        logOut();
        Session.runUntil(() -> session.server.logCount("analytics") > 0);
    }

    @Test
    public void unsyncedDaysAreUploadedAtLogout() {
        session.bracelet.walk(1500);
        session.main.pageSelected(2, 0);
        Session.runStartedServices();
        String token = Application.shared().getUserToken();
        logOut();
        List<HealthRecord> onServer = new ArrayList<>();
        Session.runUntil(() -> {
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
            Session.run(300);
            return !onServer.isEmpty();
        });
        assertEquals((int) (1500 * 0.88F), onServer.get(0).getStepCounts());
    }

    @Test
    public void dateChangeRebuildsTheHomeForTheNewDay() {
        MainFragment home = (MainFragment) MainActivity.mCurrentTabFragment;
        // The home was built yesterday: its day ended before now.
        ReflectionHelpers.setField(home, "endOfDate", DateHelper.shared().addMinutes(DateHelper.shared().TodayBegin(), -1));
        View before = home.getView();
        Application.shared().sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        Session.run(300);
        assertNotSame(before, home.getView());
        assertEquals(DateHelper.shared().TodayEnd(), ReflectionHelpers.getField(home, "endOfDate"));
    }
}
