/*
 * Robolectric tests that run pairing, scanning and commands through BodhiManager against a
 * SimulatedBracelet behind a shadowed Bluetooth adapter. Each test starts with wiped records, the
 * adapter on and the bracelet powered, and teardown stops the scan and releases the BLE
 * controller. Results arrive in two ways: through OnFetchListener callbacks, adapted by into, and
 * through app broadcasts, caught by expect. Both are read back with Outcome.value().
 * connectAndBind repeats the pairing steps that most tests need first.
 */
package com.jalrivan.main.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalrivan.bracelet.SimulatedBracelet;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.util.listener.OnFetchListener;

import java.util.Arrays;

import jalrivan.com.core.enumeration.BondState;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.util.DIException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pairing and commands through BodhiManager, with the simulated bracelet behind the radio. */
@RunWith(RobolectricTestRunner.class)
public class BodhiManagerTest {

    private SimulatedBracelet bracelet;

    @Before
    public void setUp() {
        RealmManager.shared().clearAll();
        // Turns the shadow adapter on, like a phone with Bluetooth enabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        bracelet = new SimulatedBracelet();
        // Powered on so it can be found and connected; droppedLinkIsReconnected switches it off
        // and on again.
        bracelet.powerOn();
    }

    @After
    public void tearDown() {
        BodhiManager.getScanInstance().stopScan();
        BodhiManager.shared().releaseBleController();
    }

    /**
     * Forwards a listener's success or failure into the given Outcome.
     */
    private static <T> OnFetchListener<T> into(final Outcome<T> outcome) {
        return new OnFetchListener<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.succeed(result);
            }

            @Override
            public void onFailure(DIException exception) {
                outcome.fail(exception);
            }
        };
    }

    /** The next broadcast of action, caught by a receiver as the app's screens catch it. */
    private static Outcome<Intent> expect(String action) {
        final Outcome<Intent> outcome = new Outcome<>();
        Application.shared().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                outcome.succeed(intent);
            }
        }, new IntentFilter(action));
        return outcome;
    }

    /**
     * PairingActivity's steps: remember the device, connect by pairing, then send the bind, whose
     * success the app learns from the bond broadcast.
     */
    private void connectAndBind() {
        BluetoothDevice device = bracelet.getDevice();
        // The receiver is registered before connecting, so a broadcast sent during the connect is
        // not missed.
        Outcome<Intent> connected = expect("com.jalrivan.pairing.connected");
        Application.shared().buildBodhiManager();
        Device.newDevice(device.getAddress(), device.getName());
        BodhiManager.shared().setCurrentDevice(device.getAddress());
        BodhiManager.shared().connectByPairing();
        connected.value();
        assertTrue(BodhiManager.shared().isConnected());

        // This receiver is also registered before the bind is sent, for the same reason.
        Outcome<Intent> bound = expect("com.jalrivan.pairing.send.onSuccess");
        BodhiManager.shared().sendBondCommand(true, into(new Outcome<BaseResponse>()));
        bound.value();
    }

    @Test
    public void scanFindsTheUnboundBracelet() {
        // The receiver goes in before the scan starts, so an early device-found broadcast is
        // caught.
        Outcome<Intent> seen = expect("com.jalrivan.pairing.device.found");
        Application.shared().buildScanManager();
        assertTrue(BodhiManager.getScanInstance().startScan());

        Intent found = seen.value();
        // The found device travels as a Parcelable extra under DEVICE_FOUND_EXTRA.
        BluetoothDevice device = found.getParcelableExtra(BodhiManager.DEVICE_FOUND_EXTRA);
        assertEquals(bracelet.getDevice().getAddress(), device.getAddress());
        // The IMEI string the bracelet advertises must be one that Device.shouldPaired accepts.
        assertTrue(Device.shouldPaired(found.getStringExtra(BodhiManager.DEVICE_FOUND_IMEI)));
    }

    @Test
    public void bindIsReadBackInTheDeviceInfo() {
        connectAndBind();
        // the bind carries the phone's serial, up to 10 bytes
        assertArrayEquals(Arrays.copyOf(Application.shared().getSerialImei(), 10), bracelet.getBoundSerial());

        Outcome<DeviceInfoResponse> info = new Outcome<>();
        BodhiManager.shared().fetchDeviceInfo(true, into(info));
        assertEquals(BondState.bonded, info.value().getBondingState());
        // 80 is the battery level the simulated bracelet reports.
        assertEquals(80, info.value().getBatteryPower());
    }

    @Test
    public void stepGoalIsWrittenToTheBracelet() {
        connectAndBind();
        Outcome<BaseResponse> set = new Outcome<>();
        BodhiManager.shared().settingGoal(true, GoalType.step, 8000, false, null, null, null, into(set));
        set.value();

        // Reads back the bytes the bracelet stored for the step goal.
        byte[] goal = bracelet.getSetting(CommandKit.SettingGoal, GoalType.step.toByte());
        assertNotNull(goal);
        // The goal is three little-endian bytes after the type byte: 8000 is 0x001F40, so
        // goal[1]=0x40, goal[2]=0x1F and goal[3]=0x00. The & 0xFF keeps each byte from
        // sign-extending.
        assertEquals(8000, (goal[1] & 0xFF) | (goal[2] & 0xFF) << 8 | (goal[3] & 0xFF) << 16);
    }

    /** A paired bracelet that drops the link is connected again by the retry timer. */
    @Test
    public void droppedLinkIsReconnected() {
        connectAndBind();
        Device.current().update(null);
        // The receiver is registered before the power-off that causes the drop.
        Outcome<Intent> dropped = expect("com.jalrivan.pairing.disconnected");
        bracelet.powerOff();
        dropped.value();
        assertFalse(BodhiManager.shared().isConnected());

        Outcome<Intent> reconnected = expect("com.jalrivan.pairing.connected");
        // Powering the bracelet back on lets the retry timer reconnect it without any call from
        // the test.
        bracelet.powerOn();
        reconnected.value();
        assertTrue(BodhiManager.shared().isConnected());
    }
}
