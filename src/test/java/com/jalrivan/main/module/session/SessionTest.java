package com.jalrivan.main.module.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.module.main.SignedInApp;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.receiver.GoalNotifyReceiver;
import com.jalrivan.main.receiver.ZenAlarmReceiver;
import com.jalrivan.main.util.Config;

import java.util.Arrays;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.util.DIException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The signed-in session on the main screen: push token, session check, logout and keeping the
 * bracelet connected, with the replacement backend and the simulated bracelet as hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Rule
    public final SignedInApp app = new SignedInApp();

    /** What Home shows as the bracelet's connection and battery state. */
    private static String homeStatus(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txv_power)).getText().toString();
    }

    /** Runs until Home shows the text, up to ten seconds. */
    private static void awaitStatus(MainActivity main, String text) {
        SignedInApp.runUntil(() -> text.equals(homeStatus(main)));
    }

    /**
     * At the start (fetchAndRefreshUser) the push token that the phone's Play services
     * issued to the app reaches the backend for this user.
     */
    @Test
    public void pushTokenIsRegisteredAtStart() throws Exception {
        app.launch();
        SignedInApp.runInRealTime(1000);

        JsonObject device = app.call("GET", "/v1/devices/me", app.token, null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("push_token").getAsString());
    }

    /** A session the server no longer knows brings the forced-logout dialog on start. */
    @Test
    public void expiredSessionShowsForcedLogout() {
        Application.shared().saveUserAuthToken("token-the-server-revoked");
        MainActivity main = app.launch();
        SignedInApp.runInRealTime(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(main.getString(R.string.Common_forceLogoutTitle), shadowOf((AlertDialog) dialog).getTitle().toString());
        assertEquals(main.getString(R.string.Settings_logout), ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * When the bracelet drops, Home shows it reconnecting and the retry brings it back;
     * Bluetooth switched off shows on Home and switching it on reconnects.
     */
    @Test
    public void reconnectsAfterDropAndAfterBluetoothOffOn() {
        MainActivity main = app.launch();
        String battery = "80%";
        awaitStatus(main, battery);

        app.bracelet.powerOff();
        SignedInApp.runInRealTime(300);
        assertEquals(main.getString(R.string.Common_connecting), homeStatus(main));
        app.bracelet.powerOn();
        awaitStatus(main, battery);
        assertTrue(app.bracelet.isConnected());

        switchBluetooth(false);
        awaitStatus(main, main.getString(R.string.Common_noBluetooth));
        assertFalse(BodhiManager.shared().isConnected());
        switchBluetooth(true);
        awaitStatus(main, battery);
        assertTrue(app.bracelet.isConnected());
    }

    /** Switches the adapter and sends the state broadcasts the system sends on the way. */
    private static void switchBluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        int from = on ? BluetoothAdapter.STATE_TURNING_ON : BluetoothAdapter.STATE_TURNING_OFF;
        Application.shared().sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, from)
                .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
    }

    /**
     * Logging out from Settings uploads the day's unsynced steps, clears and unbinds the
     * bracelet, wipes the session and returns to sign-in.
     */
    @Test
    public void logoutUploadsUnbindsWipesAndReturnsToSignIn() {
        int steps = 1234;
        app.bracelet.walk(steps);
        // today's history syncs already ran, so Home reads the bracelet's live counts
        app.historyReadToday();
        MainActivity main = app.launch();
        awaitStatus(main, "80%");
        bind();
        // the user leaves and comes back with the bracelet linked: the goal check and the zen
        // reminder are set
        app.mainController.pause().stop();
        app.mainController.restart().resume();
        SignedInApp.runInRealTime(4000);
        assertTrue(SignedInApp.alarmTargets().containsAll(ALARMS));
        // the day's unsynced steps, stored as the live fetch stores the bracelet's count
        RealTimeDataResponse live = RealTimeDataResponse.getResponse();
        live.setTotalSteps(steps);
        WalkToday today = WalkToday.build(live);
        today.setIsSynchronized(false);
        today.update(null);
        SignedInApp.runInRealTime(100);
        assertEquals(steps, RealmManager.shared().getRealm().where(WalkToday.class).findFirst().getSteps());

        main.onFragmentInteraction(Config.URI_SETTING_LOGOUT, null);
        SignedInApp.press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.Settings_logout));
        // logout ends by opening sign-in; the permission request Home started earlier is passed over
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            SignedInApp.runInRealTime(50);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && PairingActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        assertNotNull(next);

        assertEquals(steps, (int) uploadedSteps(app.token));
        assertNotNull(app.bracelet.getSetting(CommandKit.SettingClearData, 0));
        assertNull(app.bracelet.getBoundSerial());
        assertNull(User.current());
        assertFalse(Device.isAlreadyPaired());
        assertTrue(Application.shared().getUserToken().isEmpty());
        assertEquals(PairingActivity.SIGNIN_INPUT_PHONE_NUMBER, next.getIntExtra(PairingActivity.TAG_PAIRING_STATUS, 0));
        // no alarm is left to fire for the signed-out user
        assertFalse(SignedInApp.alarmTargets().removeAll(ALARMS));
    }

    /** Alarms that logout must cancel: the goal check and the zen reminder. */
    private static final List<String> ALARMS = Arrays.asList(GoalNotifyReceiver.class.getName(), ZenAlarmReceiver.class.getName());

    /** Binds the connected bracelet as pairing does: the bind command, then its bond broadcast. */
    private void bind() {
        final boolean[] bound = new boolean[1];
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                bound[0] = true;
            }
        };
        Application.shared().registerReceiver(receiver, new IntentFilter(Config.BROADCAST_SEND_BOND_SUCCESS));
        BodhiManager.shared().sendBondCommand(true, null);
        SignedInApp.runUntil(() -> bound[0]);
        Application.shared().unregisterReceiver(receiver);
        assertNotNull(app.bracelet.getBoundSerial());
    }

    /** The steps of the account's health records on the backend, read through the app's request. */
    private static Integer uploadedSteps(String token) {
        final Integer[] steps = new Integer[1];
        RequestManager.shared().requestHealthRecords(token, new OnFetchCallback<HealthRecord>() {
            @Override
            public void onSuccess(List<HealthRecord> records) {
                int sum = 0;
                for (HealthRecord record : records) {
                    sum += record.getStepCounts();
                }
                steps[0] = sum;
            }

            @Override
            public void onFailure(DIException e) {
            }
        });
        for (int i = 0; i < 100 && steps[0] == null; i++) {
            SignedInApp.runInRealTime(20);
        }
        return steps[0];
    }
}
