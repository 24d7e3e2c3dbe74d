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
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivan.backend.BackendServer;
import com.jalrivan.bracelet.SimulatedBracelet;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DISplashActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.Settings;
import com.jalrivan.main.model.ZenOption;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.gson.HealthRecord;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrivan.main.module.pairing.PairingActivity;
import com.jalrivan.main.module.setting.Session;
import com.jalrivan.main.receiver.GoalNotifyReceiver;
import com.jalrivan.main.receiver.ZenAlarmReceiver;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.Config;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.RealTimeDataResponse;

import jalrivan.com.core.util.DIException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystem;

/**
 * The signed-in session on the main screen: push token, session check, logout and keeping the
 * bracelet connected, with the replacement backend and the simulated bracelet as hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private static final String PHONE = "+886912000010";

    private BackendServer server;
    private SimulatedBracelet bracelet;

    @Before
    public void setUp() throws Exception {
        RealmManager.shared().clearAll();
        // the rows Application.onCreate creates in the database, wiped above
        Notifications.init();
        Settings.init();
        ZenOption.init();
        server = BackendServer.start(0);
        System.setProperty(RequestManager.DOMAIN_PROPERTY, server.getUrl());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bracelet = new SimulatedBracelet();
        bracelet.powerOn();
        Application.shared().saveEulaUserHasAgreed(true);
    }

    @After
    public void tearDown() {
        bracelet.powerOff();
        // the manager outlives the test's Application: drop its unanswered commands
        BodhiManager.shared().clearCommand();
        BodhiManager.shared().releaseBleController();
        System.clearProperty(RequestManager.DOMAIN_PROPERTY);
        server.stop();
    }

    /** Runs the main looper along with real time, so network answers and bracelet replies arrive. */
    private static void run(long millis) {
        for (long t = 0; t < millis; t += 20) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Signs in on the backend and stores the session as PairingActivity does after the PIN. */
    private String signIn() {
        final String[] token = new String[2];
        User.doLogin(PHONE, "phone", null);
        run(500);
        User.doVerify(PHONE, "phone", server.lastPin(PHONE), new OnVerifyCallback() {
            @Override
            public void onSuccess(String userId, String authToken) {
                token[0] = userId;
                token[1] = authToken;
            }

            @Override
            public void onFailure(DIException e) {
            }
        });
        for (int i = 0; i < 100 && token[1] == null; i++) {
            run(20);
        }
        storeSession(token[0], token[1]);
        return token[1];
    }

    private static void storeSession(String userId, String authToken) {
        new User(PHONE, userId, authToken).create(null);
        Application.shared().saveUserAuthToken(authToken);
    }

    /** Stores the bracelet as paired, as pairing leaves it (device row, last MAC, current device). */
    private void pair() {
        String mac = bracelet.getDevice().getAddress();
        Device.newDevice(mac, bracelet.getDevice().getName());
        Device.current().setPaired(true);
        Device.current().update(null);
        Application.shared().saveLastPairDeviceMac(mac);
        BodhiManager.shared().setCurrentDevice(mac);
    }

    /** The main screen launch() opened, to leave the app and come back to it. */
    private static ActivityController<MainActivity> mainScreen;

    /** Starts the app at its launcher and opens the main screen the splash routes to. */
    private static MainActivity launch() {
        DISplashActivity splash = Robolectric.buildActivity(DISplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        mainScreen = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainScreen.get();
    }

    /** What Home shows as the bracelet's connection and battery state. */
    private static String homeStatus(MainActivity main) {
        return ((TextView) main.findViewById(R.id.txv_power)).getText().toString();
    }

    /** Runs until Home shows the text, up to ten seconds. */
    private static void awaitStatus(MainActivity main, String text) {
        for (int i = 0; i < 200 && !text.equals(homeStatus(main)); i++) {
            run(50);
        }
        assertEquals(text, homeStatus(main));
    }

    /**
     * Job 9: at the start (fetchAndRefreshUser) the push token that the phone's Play services
     * issued to the app reaches the backend for this user.
     */
    @Test
    public void pushTokenIsRegisteredAtStart() throws Exception {
        String token = signIn();
        pair();
        launch();
        run(1000);

        HttpURLConnection devices = (HttpURLConnection) new URL(server.getUrl() + "/v1/devices/me").openConnection();
        devices.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStream in = devices.getInputStream()) {
            JsonObject device = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("push_token").getAsString());
        }
    }

    /** Job 10: a session the server no longer knows brings the forced-logout dialog on start. */
    @Test
    public void expiredSessionShowsForcedLogout() {
        storeSession("u-gone", "token-the-server-revoked");
        pair();
        MainActivity main = launch();
        run(1000);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
        assertEquals(main.getString(R.string.Common_forceLogoutTitle), shadowOf((AlertDialog) dialog).getTitle().toString());
        assertEquals(main.getString(R.string.Settings_logout), ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    /**
     * Job 15: when the bracelet drops, Home shows it reconnecting and the retry brings it back;
     * Bluetooth switched off shows on Home and switching it on reconnects.
     */
    @Test
    public void reconnectsAfterDropAndAfterBluetoothOffOn() {
        signIn();
        pair();
        MainActivity main = launch();
        String battery = "80%";
        awaitStatus(main, battery);

        bracelet.powerOff();
        run(300);
        assertEquals(main.getString(R.string.Common_connecting), homeStatus(main));
        bracelet.powerOn();
        awaitStatus(main, battery);
        assertTrue(bracelet.isConnected());

        switchBluetooth(false);
        awaitStatus(main, main.getString(R.string.Common_noBluetooth));
        assertFalse(BodhiManager.shared().isConnected());
        switchBluetooth(true);
        awaitStatus(main, battery);
        assertTrue(bracelet.isConnected());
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
     * Job 11: logging out from Settings uploads the day's unsynced steps, clears and unbinds the
     * bracelet, wipes the session and returns to sign-in.
     */
    @Test
    public void logoutUploadsUnbindsWipesAndReturnsToSignIn() {
        String token = signIn();
        pair();
        int steps = 1234;
        bracelet.walk(steps);
        // today's history syncs already ran, so Home reads the bracelet's live counts
        Application.shared().saveWalkTodayRunCommandLastTimeKey(ShadowSystem.currentTimeMillis());
        Application.shared().saveBodhiTodayRunCommandLastTimeKey(ShadowSystem.currentTimeMillis());
        MainActivity main = launch();
        awaitStatus(main, "80%");
        bind();
        // the user leaves and comes back with the bracelet linked: the goal check and the zen
        // reminder are set
        mainScreen.pause().stop();
        mainScreen.restart().resume();
        run(4000);
        assertTrue(Session.alarmTargets().containsAll(ALARMS));
        // the day's unsynced steps, stored as the live fetch stores the bracelet's count
        RealTimeDataResponse live = RealTimeDataResponse.getResponse();
        live.setTotalSteps(steps);
        WalkToday today = WalkToday.build(live);
        today.setIsSynchronized(false);
        today.update(null);
        run(100);
        assertEquals(steps, RealmManager.shared().getRealm().where(WalkToday.class).findFirst().getSteps());

        main.onFragmentInteraction(Config.URI_SETTING_LOGOUT, null);
        press(ShadowDialog.getLatestDialog().getWindow().getDecorView(), main.getString(R.string.Settings_logout));
        // logout ends by opening sign-in; the permission request Home started earlier is passed over
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            run(50);
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && started.getComponent() != null
                    && PairingActivity.class.getName().equals(started.getComponent().getClassName())) {
                next = started;
            }
        }
        assertNotNull(next);

        assertEquals(steps, (int) uploadedSteps(token));
        assertNotNull(bracelet.getSetting(CommandKit.SettingClearData, 0));
        assertNull(bracelet.getBoundSerial());
        assertNull(User.current());
        assertFalse(Device.isAlreadyPaired());
        assertTrue(Application.shared().getUserToken().isEmpty());
        assertEquals(PairingActivity.SIGNIN_INPUT_PHONE_NUMBER, next.getIntExtra(PairingActivity.TAG_PAIRING_STATUS, 0));
        // no alarm is left to fire for the signed-out user
        assertFalse(Session.alarmTargets().removeAll(ALARMS));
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
        for (int i = 0; i < 200 && !bound[0]; i++) {
            run(50);
        }
        Application.shared().unregisterReceiver(receiver);
        assertTrue(bound[0]);
        assertNotNull(bracelet.getBoundSerial());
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
            run(20);
        }
        return steps[0];
    }

    /** Taps the shown button with this text under root. */
    private static void press(View root, String text) {
        Button button = find(root, text);
        assertNotNull("no button " + text, button);
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Button find(View view, String text) {
        if (view instanceof Button && view.isShown() && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
