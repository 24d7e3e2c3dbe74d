/*
 * Robolectric tests of the pairing flow, driven against a simulated bracelet. Each test starts
 * from an empty store with a user and token saved directly and a powered-on default bracelet, then
 * opens PairingActivity in its searching state. Tests that need a finished pairing wait in
 * pairedPage until the bracelet's address is saved as the last paired MAC, then check what the
 * bracelet received, what Device stored, or which activity was started next. Time passes through
 * SignedInApp's real-time looper helpers, since bracelet replies arrive on other threads. tearDown
 * stops the shared scan and BLE controller so the next test scans afresh.
 */
package com.jalrivan.main.module.pairing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.jalrivan.bracelet.SimulatedBracelet;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.module.main.SignedInApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.util.DIException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Bracelet pairing on PairingActivity's pairing page, with the simulated bracelet behind the
 * radio and a signed-in user who has granted Bluetooth and location.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingTest {

    /**
     * The default bracelet, powered on in setUp for every test; a test that needs no bracelet in
     * range powers it off itself.
     */
    private SimulatedBracelet bracelet;

    @Before
    public void setUp() {
        // Cleared first so a user or device stored by an earlier test cannot count as already
        // paired here.
        RealmManager.shared().clearAll();
        Context app = Application.shared();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(Application.shared()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The user and token are stored as sign-in stores them, with no backend running, so
        // pairing runs for user "u1".
        new User("886912345678", "u1", "token").create(null);
        Application.shared().saveUserAuthToken("token");
        bracelet = new SimulatedBracelet();
        bracelet.powerOn();
    }

    @After
    public void tearDown() {
        bracelet.powerOff();
        // BodhiManager's scan instance and shared controller are static and outlive the activity,
        // so they are stopped and released here.
        BodhiManager.getScanInstance().stopScan();
        BodhiManager.shared().releaseBleController();
    }

    /** The pairing page as sign-in or the profile wizard opens it (state 9001). */
    private static PairingActivity pairingScreen(boolean fromSetting) {
        Intent intent = new Intent(Application.shared(), PairingActivity.class)
                .putExtra(PairingActivity.TAG_PAIRING_STATUS, PairingActivity.PAIRING_STATE_SEARCHING)
                .putExtra(PairingActivity.EXTRA_FROM_SETTING_FLAG, fromSetting);
        return Robolectric.buildActivity(PairingActivity.class, intent).setup().get();
    }

    private static View page(PairingActivity activity) {
        // The fragment in container_layout is the pairing page; tests look for content_setting,
        // content_finish and btn_skip in its view.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_layout).getView();
    }

    /** Waits until pairing has finished writing the settings and the bead choices show. */
    private View pairedPage(PairingActivity activity) {
        String mac = bracelet.getDevice().getAddress();
        // At most 600 steps of 50 ms, so about 30 s of real time; reaching the limit does not fail
        // here, the isShown assertion below does.
        for (int i = 0; i < 600 && !mac.equals(Application.shared().getLastPairDeviceMac()); i++) {
            SignedInApp.runInRealTime(50);
        }
        // A further 500 ms so the page can show the bead choices after the MAC is saved.
        SignedInApp.runInRealTime(500);
        assertTrue(page(activity).findViewById(R.id.content_setting).isShown());
        return page(activity);
    }

    /** The scan finds the advertising bracelets and connects to the nearest. */
    @Test
    public void scanFindsAndConnectsTheNearestBracelet() {
        SimulatedBracelet near = new SimulatedBracelet("C0:FF:EE:00:00:02", "BODHI-0002");
        SimulatedBracelet far = new SimulatedBracelet("C0:FF:EE:00:00:03", "BODHI-0003");
        // Signal strengths of -30, -38 and -91 dBm make "near" the strongest, so it is the
        // bracelet the scan should connect to.
        bracelet.setRssi(-38);
        near.setRssi(-30);
        far.setRssi(-91);
        near.powerOn();
        far.powerOn();
        pairingScreen(false);
        // After 1.5 s the scan must have stopped and chosen a bracelet.
        SignedInApp.runInRealTime(1500);
        assertFalse(BodhiManager.getScanInstance().isStartScan());
        assertTrue(near.isConnected());
        assertEquals(near.getDevice().getAddress(), Device.current().getMac());
        near.powerOff();
        far.powerOff();
    }

    /** Pairing binds the phone, writes the profile, time and goals, and stores the device. */
    @Test
    public void pairingBindsAndWritesProfileTimeAndGoals() {
        pairedPage(pairingScreen(false));

        assertNotNull(bracelet.getBoundSerial());
        assertNotNull(bracelet.getSetting(CommandKit.SettingUserInfo, 0));
        // The bracelet clock must be within one minute of the wall clock.
        assertTrue(Math.abs(bracelet.getTimeMillis() - System.currentTimeMillis()) < 60_000);
        byte[] steps = bracelet.getSetting(CommandKit.SettingGoal, GoalType.step.toByte());
        // Bytes 1 to 3 of the step goal read as a little-endian number: 10,000 is 0x002710, so
        // steps[1] is 0x10, steps[2] is 0x27 and steps[3] is 0x00.
        assertEquals(10_000, (steps[1] & 0xFF) | (steps[2] & 0xFF) << 8 | (steps[3] & 0xFF) << 16);
        assertTrue(Device.isAlreadyPaired());
        assertEquals(bracelet.getDevice().getAddress(), Application.shared().getLastPairDeviceMac());
    }

    /** The bead count and style chosen after pairing are stored, then the main screen opens. */
    @Test
    public void beadCountAndStyleAreStoredThenMainOpens() {
        PairingActivity activity = pairingScreen(false);
        View page = pairedPage(activity);

        page.findViewById(R.id.btn_beads).performClick();
        View content = shadowOf(Application.shared()).getLatestPopupWindow().getContentView();
        // The popup's content view is either the ListView itself or a group whose first child is
        // the list.
        ListView list = (ListView) (content instanceof ListView ? content : ((ViewGroup) content).getChildAt(0));
        // Picks position 8, the ninth entry, which the test expects to store 18 beads.
        list.performItemClick(null, 8, 8);
        page.findViewById(R.id.btn_style2).performClick();
        page.findViewById(R.id.btn_done).performClick();
        SignedInApp.runInRealTime(1500);

        assertEquals(18, Device.current().getBeads());
        assertEquals("2", Device.current().getDeviceType());
        assertTrue(page.findViewById(R.id.content_finish).isShown());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * After pairing: on the Health tab of the main screen that pairing opens, a history
     * day syncs once, each slot's steps on its own time of that day.
     */
    @Test
    public void historyDaySyncsOntoItsOwnSlotsAfterPairing() {
        PairingActivity activity = pairingScreen(false);
        pairedPage(activity).findViewById(R.id.btn_done).performClick();
        // Gives pairing time to finish and request the main screen before the bracelet walks.
        SignedInApp.runInRealTime(1500);
        bracelet.walk(1000);
        // Ending the day files the 1,000 steps as yesterday's history rather than today's live
        // count.
        bracelet.endDay();
        long slot = 15 * 60_000L;
        // Floors the time 24 h ago to a 15-minute slot of 900,000 ms; for example 10:07:30 UTC
        // yesterday becomes 10:00:00 UTC.
        long yesterdaySlot = (System.currentTimeMillis() - 86_400_000L) / slot * slot;
        // MainActivity is built from the intent pairing started, as the system would launch it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        SignedInApp.runInRealTime(500);
        // Tab 2 is Health, where a connect starts a history sync; runStartedServices then runs the
        // sync services that sync requests.
        main.pageSelected(2, 0);
        SignedInApp.runStartedServices();

        List<String> walked = new ArrayList<>();
        WalkHistory.build().fetchAll(new OnFetchCallback<WalkHistory>() {
            @Override
            public void onSuccess(List<WalkHistory> list) {
                for (WalkHistory row : list) {
                    // Slots without steps are skipped, so only slots with walked steps are listed.
                    if (row.getSteps() > 0) {
                        walked.add(row.getDate() + ": " + row.getSteps());
                    }
                }
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
        // Exactly one slot is expected, with 1000 * 0.88F = 880 steps, labelled by Date.toString
        // of yesterday's slot.
        assertEquals(Collections.singletonList(new Date(yesterdaySlot) + ": " + (int) (1000 * 0.88F)), walked);
    }

    /** Opened from Settings, "skip" leaves pairing without a bracelet. */
    @Test
    public void skipLeavesPairing() {
        // Powered off so no bracelet is found before skip is pressed.
        bracelet.powerOff();
        PairingActivity activity = pairingScreen(true);
        View skip = page(activity).findViewById(R.id.btn_skip);
        assertTrue(skip.isShown());
        skip.performClick();
        assertTrue(activity.isFinishing());
        // Skipping stores no device, so nothing counts as paired.
        assertFalse(Device.isAlreadyPaired());
    }
}
