/*
 * Drives sign-in and Bluetooth pairing of a wearable on one screen, swapping fragments in a single
 * container according to currentState. After login it scans and collects found devices with their
 * rssi in map. It then connects to the device getNearestDevice picks and reacts to app broadcasts
 * and system bond-state broadcasts by sending the bond command. Once the bond succeeds, user data,
 * time and a PairSequenceCommand are written in a fixed chain, and each step starts the next
 * whether it succeeded or failed. Timeouts and retries are Runnables on delayhandler and
 * pairingHandler, which onDestroy clears. Both receivers are registered only between onResume and
 * onPause.
 */
package com.jalrivan.main.module.pairing;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.PairingStatus;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.command.PairSequenceCommand;
import com.jalrivan.main.module.account.EmailInputFragment;
import com.jalrivan.main.module.account.LoginSuccessFragment;
import com.jalrivan.main.module.account.PhoneNumberFragment;
import com.jalrivan.main.module.account.VerifyCodeFragment;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.listener.OnFragmentInteractionListener;
import com.jalrivan.main.util.listener.OnPairingStatusListener;
import com.jalrivan.main.util.protocol.KeyEventProtocol;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.NoSuchElementException;

/**
 * Acts as the sign-in fragments' interaction listener and as the pairing status listener
 * registered with Application while resumed.
 */
public class PairingActivity extends DIBaseCompatActivity implements OnFragmentInteractionListener, OnPairingStatusListener {

    /**
     * Screen states are consecutive ints starting here, so BONDING is SEARCHING + 1 and CHOOSING
     * is SEARCHING + 5. checkState switches on them, and doScan does nothing unless the state is
     * SEARCHING.
     */
    public static final int PAIRING_STATE_SEARCHING = 0x2329;
    /**
     * Intent extra read in onCreate to pick the starting screen; when it is absent the screen
     * starts at SIGNIN_INPUT_PHONE_NUMBER.
     */
    public static final String TAG_PAIRING_STATUS = "TAG_PAIRING_STATUS";

    public static final int PAIRING_STATE_BONDING = PAIRING_STATE_SEARCHING + 1;
    public static final int SIGNIN_INPUT_PHONE_NUMBER = PAIRING_STATE_BONDING + 1;
    public static final int SIGNIN_VERIFY_CODE = SIGNIN_INPUT_PHONE_NUMBER + 1;
    public static final int SIGNIN_SUCCESS = SIGNIN_VERIFY_CODE + 1;
    public static final int PAIRING_STATE_CHOOSING = SIGNIN_SUCCESS + 1;

    /**
     * Bundle keys shared with the sign-in fragments. onCreate reads the FROM_SETTING and
     * SHOULD_CLEAR_DATA keys, and onFragmentInteraction reads the phone, user id, token and
     * registered flag.
     */
    public static final String EXTRA_PHONE_NUMBER = "EXTRA_PHONE_NUMBER";
    public static final String EXTRA_IS_ALREADY_REGISTERED = "EXTRA_IS_ALREADY_REGISTERED";
    public static final String EXTRA_AUTH_TOKEN = "EXTRA_AUTH_TOKEN";
    public static final String EXTRA_FROM_SETTING_FLAG = "EXTRA_FROM_SETTING_FLAG";
    public static final String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static final String EXTRA_PIN = "EXTRA_PIN";
    public static final String EXTRA_SOURCE_FROM = "EXTRA_SOURCE_FROM";
    public static final String EXTRA_RESEND_REQUIRED = "EXTRA_RESEND_REQUIRED";
    public static final String EXTRA_USER_IS_SMS = "EXTRA_USER_IS_SMS";
    public static final String EXTRA_SHOULD_CLEAR_DATA = "EXTRA_SHOULD_CLEAR_DATA";
    public static final String EXTRA_SHOULD_CLEAR_DATA_DB = "EXTRA_SHOULD_CLEAR_DATA_DB";
    public static final String EXTRA_SHOULD_CLEAR_DATA_ZEN = "EXTRA_SHOULD_CLEAR_DATA_ZEN";

    Context context;
    /**
     * Created in initUI before checkState runs and used by both the searching and the bonding
     * state. The receivers call it without a null check, so it must exist before onResume
     * registers them.
     */
    PairingPairingFragment pairingFragment;
    PhoneNumberFragment phoneNumberFragment;
    VerifyCodeFragment verifyCodeFragment;
    EmailInputFragment emailInputFragment;
    GoogleApiClient googleApiClient;
    /**
     * Also used for the Bluetooth-enable activity and the location-settings resolution.
     * onActivityResult ignores the request code, so any OK result restarts scanning for a
     * logged-in user.
     */
    public static final int REQUEST_LOCATION = 1;
    LocationManager locationManager;
    LocationRequest locationRequest;
    LocationSettingsRequest.Builder locationSettingsRequest;

    com.google.android.gms.common.api.PendingResult<LocationSettingsResult> pendingResult;
    /**
     * Set in onPause and cleared when a resume or an OK activity result restarts scanning, so
     * onResume rescans only after a real pause.
     */
    boolean isOnPause = false;
    /**
     * delayhandler carries the timeouts and the command-chain steps, and pairingHandler carries
     * only pairingRunnable. Both are created with the thread that constructs the activity, so
     * their callbacks run on the main thread and can touch fragments directly.
     */
    Handler delayhandler = new Handler();
    Handler pairingHandler = new Handler();
    /**
     * Latest rssi per found device. doScan clears it before each scan, getNearestDevice chooses
     * from it, and doTimeout uses its size to tell whether anything was found.
     */
    HashMap<BluetoothDevice, Float> map = new HashMap<BluetoothDevice, Float>();
    /**
     * Number of bond-command retries after send.fail while connected. Every connected broadcast
     * resets it to 0.
     */
    private int bindFailCount = 0;
    /**
     * Becomes true once the device acknowledges the bond command and is cleared on disconnect.
     * bondTimeout and the bond-state receiver check it so they do not resend after success.
     */
    boolean isbondSuccess = false;
    /**
     * Becomes true when the system BOND_BONDED event for the connected device is first acted on.
     * Later bonded events therefore schedule the bond command at most once per connection.
     */
    boolean isBloothBondSuccess = false;
    private int currentState = PAIRING_STATE_SEARCHING;
    private boolean fromSetting = false;
    private boolean isDoScan = false;
    private boolean shouldClearBodhiData;
    private boolean shouldClearDBData;
    private boolean shouldClearZenData;
    /**
     * Set by the PairSequenceCommand listener. The 3 s fallback in doPairingSequenceCommand checks
     * it so the finishing steps are not repeated.
     */
    boolean isPairSequenceCommandComplete = false;
    Notifications notifications;
    /**
     * Action of the previous broadcast handled by receiver. It lets a send.onSuccess that directly
     * follows another be ignored after its flag and timeout handling.
     */
    String oldAction = "";

    /**
     * Each branch matches the action case-insensitively. The action is recorded in oldAction at
     * the end, except in the repeated-success branch, which returns early.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.device.found")) {

                BluetoothDevice device = intent.getParcelableExtra("DEVICE_FOUND_EXTRA");
                // When the extra is missing, rssi falls back to Float.MIN_VALUE.
                float rssi = intent.getFloatExtra("DEVICE_FOUND_RSSI", Float.MIN_VALUE);
                String imei = intent.getStringExtra("DEVICE_FOUND_IMEI");

                // A device is collected only if its imei passes Device.shouldPaired, unless the
                // fragment is in super pairing mode, which accepts every found device.
                if (Device.shouldPaired(imei) || pairingFragment.isSuperPairingMode()) {
                    Logger.e("BLE PairingActivity 找到裝置" + device.getAddress() + ",rssi: " + rssi + ", imei: " + imei + "，getConnectionState: " + BodhiManager.shared().getConnectionState());
                    // A device found again overwrites its earlier rssi with the newest reading.
                    map.put(device, rssi);
                    //找到裝置繼續配對
                    pairingHandler.removeCallbacks(pairingRunnable);
                    // Any pending run is removed first, so several found broadcasts handled before
                    // it executes lead to a single doPairing, which then picks among all collected
                    // devices.
                    pairingHandler.post(pairingRunnable);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.connected")) {

                Logger.e("BLE PairingActivity BROADCAST_CONNECTED " + BodhiManager.shared().isBonedeDevice() + ", isbondSuccess: " + isbondSuccess);
                pairingFragment.updateMessage(getString(R.string.Pair_pairing));
                // Resetting here gives each new connection the full retry budget used by the
                // send.fail branch.
                bindFailCount = 0;
                // If the manager already reports the device bonded and the bond command has not
                // succeeded, stale timeouts are cancelled and the bond command goes out 100 ms
                // later. Otherwise bondTimeout is armed so the command is still sent if no system
                // bond event arrives.
                if (BodhiManager.shared().isBonedeDevice() && isbondSuccess == false) {

                    Logger.e("BLE PairingActivity BROADCAST_CONNECTED sendBondRunnnable ");
                    Device.current().update(null);
                    delayhandler.removeCallbacks(pairingTimoutRunnable);
                    isbondSuccess = false;
                    isBloothBondSuccess = false;
                    delayhandler.removeCallbacks(bondTimeout);
                    delayhandler.postDelayed(sendBondRunnnable, 100);
                } else {

                    delayhandler.removeCallbacks(bondTimeout);
                    // Removing before posting keeps at most one bondTimeout pending, restarting
                    // its 20 s window on every connected broadcast.
                    delayhandler.postDelayed(bondTimeout, 1000 * 20);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.disconnected")) {

                Logger.e("BLE PairingActivity call doScan BROADCAST_DISCONNECTED ");
                // Clearing both flags makes the next connection go through the system bond and the
                // bond command again. doScan rescans only while the state is SEARCHING.
                pairingFragment.refresh(PairingPairingFragment.PairingState.searching);
                isBloothBondSuccess = false;
                isbondSuccess = false;
                doScan();

            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.send.onSuccess")) {

                // The flag is set and bondTimeout cancelled before the repeat check, so every
                // acknowledgement stops the timeout. The record creation and the write chain run
                // only for the first success in a row.
                isbondSuccess = true;
                delayhandler.removeCallbacks(bondTimeout);
                if (oldAction.equalsIgnoreCase("com.jalrivan.pairing.send.onSuccess")) {
                    return;
                }

                Logger.e("BLE PairingActivity BROADCAST_SEND_BOND_SUCCESS Pair success");
                final BluetoothDevice device = BodhiManager.shared().getConnectedDevice();
                // Runs through Application.runOnUiThread, which creates a device record from the
                // manager's connected device and marks it paired and bonded.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Device.newDevice(device.getAddress(), device.getName());

                        if (Device.current() != null) {
                            Device.current().setPaired(true);
                            Device.current().setBonded(true);
                        }
                    }
                });

                pairingFragment.refresh(PairingPairingFragment.PairingState.success);
                // Starts the write chain: user data, then time, then the pair sequence, each step
                // calling the next on success or failure.
                delayhandler.post(sendUserDataRunnable);
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.send.fail")) {

                Logger.e("BLE PairingActivity BROADCAST_SEND_BOND_FAILURE bindFailCount: " + bindFailCount + ", " + BodhiManager.shared().getConnectionState());
                // Not connected means a rescan. When connected, fails with bindFailCount 0, 1 and
                // 2 retry after 500 ms, raising it to 1, 2 and 3. The fourth fail, with
                // bindFailCount at 3, disconnects after 100 ms and rescans.
                if (BodhiManager.shared().isConnected() == false) {

                    pairingFragment.refresh(PairingPairingFragment.PairingState.searching);
                    doScan();
                } else if (bindFailCount >= 3) {

                    delayhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {

                            pairingFragment.refresh(PairingPairingFragment.PairingState.searching);

                            Logger.e("BLE call disconnect BROADCAST_SEND_BOND_FAILURE");
                            BodhiManager.shared().disconnect();

                            doScan();
                        }
                    }, 100);

                } else {

                    pairingFragment.refresh(PairingPairingFragment.PairingState.pairing);
                    bindFailCount++;
                    delayhandler.postDelayed(sendBondRunnnable, 500);
                }
            } else if (intent.getAction().equalsIgnoreCase("com.jalrivan.pairing.failed")) {

                Logger.e("BLE PairingActivity BROADCAST_PAIRING_FAILED ");
                pairingFragment.updateMessage(getString(R.string.Pair_pairingFailed));

                // showPairingDialog disconnects before showing the retry and back choices.
                showPairingDialog(getString(R.string.Pair_pairingFialMessage));
            }
            oldAction = intent.getAction();
        }
    };
    /**
     * Last bond state seen for the connected device; it is used only in log lines.
     */
    int preBondState = 0;
    /**
     * Handles system ACTION_BOND_STATE_CHANGED broadcasts. An event is acted on only if both the
     * event's device and the manager's connected device have addresses and the two addresses are
     * equal.
     */
    private BroadcastReceiver bonddingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
            intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, -1);
            Logger.e("BLE PairingActivity bonddingReceiver BluetoothDevice... " + bondState);
            if (device == null || device.getAddress() == null) {
                return;
            }
            if (BodhiManager.shared().getConnectedDevice() == null ||
                BodhiManager.shared().getConnectedDevice().getAddress() == null) {
                return;
            }
            if (!device.getAddress().equals(BodhiManager.shared().getConnectedDevice().getAddress())) {
                return;
            }

            Logger.e("BLE PairingActivity bonddingReceiver BluetoothDevice...isBloothBondSuccess: " + isBloothBondSuccess + "，isbondSuccess: " + isbondSuccess);
            // Check for device bonding transitions
            if (bondState == BluetoothDevice.BOND_BONDED && !isbondSuccess) {

                // On the first BOND_BONDED while the bond command is unconfirmed, this marks the
                // event handled, saves the device record, cancels the pairing timeout and sends
                // the bond command after 1 s.
                if (!isBloothBondSuccess) {
                    Logger.e("BLE PairingActivity bonddingReceiver BluetoothDevice Bonded " + bondState + ", " + preBondState);
                    isBloothBondSuccess = true;
                    // A null current device record raises NullPointerException here. The exception
                    // is caught, so the bond command is still scheduled.
                    try {
                        Device.current().update(null);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                    Logger.e("BLE PairingActivity BOND_BONDED  sendBondRunnnable ");
                    delayhandler.removeCallbacks(pairingTimoutRunnable);
                    if (!isbondSuccess) {
                        delayhandler.postDelayed(sendBondRunnnable, 1000);
                    }
                }
            } else if (bondState == BluetoothDevice.BOND_BONDING) {
                Logger.e("BLE PairingActivity bonddingReceiver BluetoothDevice Bonding " + bondState + ", " + preBondState);
            } else if (bondState == BluetoothDevice.BOND_NONE) {
                Logger.e("BLE PairingActivity bonddingReceiver BluetoothDevice Bond none " + bondState + ", " + preBondState);
                // When the bond drops to none while still connected, the manager is asked to bond
                // again.
                if (BodhiManager.shared().isConnected()) {
                    doBond();
                }
            }
            preBondState = bondState;
        }
    };
    /**
     * Runs doTimeout. onPause removes it from delayhandler.
     */
    private final Runnable searchingTimeoutRunnable = new Runnable() {
        @Override
        public void run() {

            doTimeout();
        }
    };

    /**
     * Posted on pairingHandler by the device-found branch; it stops scanning and connects.
     */
    private final Runnable pairingRunnable = new Runnable() {
        @Override
        public void run() {
            doPairing();
        }
    };

    /**
     * doPairing arms this for 15 s. When it fires it waits another 3 s and rescans unless the
     * manager is connected or its connection state is 3, so a stalled connect returns to searching
     * about 18 s after pairing began. After the outer run fires, removing this Runnable no longer
     * cancels the inner 3 s check, which is a separate Runnable.
     */
    private final Runnable pairingTimoutRunnable = new Runnable() {
        @Override
        public void run() {

            delayhandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if ((BodhiManager.shared().isConnected() == false) &&
                        BodhiManager.shared().getConnectionState() != 3) {
                        pairingFragment.refresh(PairingPairingFragment.PairingState.searching);
                        Logger.e("BLE PairingActivity call disconnect pairingTimoutRunnable ");
                        Logger.e("BLE PairingActivity call doScan pairingTimoutRunnable ");
                        doScan();
                    }
                }
            }, 3000);
        }
    };

    /**
     * Armed for 20 s on a connect where the device was not yet bonded. It writes the bond command
     * only if the manager still reports no bonded device and no acknowledgement has arrived.
     */
    private final Runnable bondTimeout = new Runnable() {
        @Override
        public void run() {

            if (BodhiManager.shared().isBonedeDevice() == false && isbondSuccess == false) {

                doWriteBondCommand();

            }
        }
    };

    /**
     * Posted with delays of 100 ms, 500 ms or 1 s by the connected, send.fail and bond-state
     * paths.
     */
    private final Runnable sendBondRunnnable = new Runnable() {
        @Override
        public void run() {

            doWriteBondCommand();
        }
    };

    /**
     * Posted once per bond success; it begins the user data, time and sequence chain.
     */
    private final Runnable sendUserDataRunnable = new Runnable() {
        @Override
        public void run() {

            doWriteUserDataCommand();
        }
    };

    private final Runnable settingTimeRunnable = new Runnable() {
        @Override
        public void run() {

            doWriteTimeCommand();
        }
    };

    /**
     * The order matters here. The manager is rebuilt if released and the scan manager is built
     * before any scan, and initUI must create pairingFragment before checkState, whose searching
     * and bonding transitions use it.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pairing);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        if (BodhiManager.shared().isReleased()) {
            Application.shared().buildBodhiManager();
        }
        Application.shared().buildScanManager();

        // Tells the manager a pairing session is active; onDestroy sets it back to false.
        BodhiManager.shared().setPairing(true);

        initUI();

        currentState = getIntent().getIntExtra(TAG_PAIRING_STATUS, SIGNIN_INPUT_PHONE_NUMBER);
        fromSetting = getIntent().getBooleanExtra(EXTRA_FROM_SETTING_FLAG, false);
        // Clearing device data is requested either by the extra or by the flag Application stored
        // after sign-in. doPairingSequenceCommand resets the stored flag to false once it has been
        // read into the command.
        shouldClearBodhiData = getIntent().getBooleanExtra(EXTRA_SHOULD_CLEAR_DATA, false) ||
                               Application.shared().shouldClearDataOnDevice();
        shouldClearDBData = getIntent().getBooleanExtra(EXTRA_SHOULD_CLEAR_DATA_DB, false);
        shouldClearZenData = getIntent().getBooleanExtra(EXTRA_SHOULD_CLEAR_DATA_ZEN, false);
        // A null bundle here means the verify-code and success fragments reached this way get no
        // arguments.
        checkState(null);

        // Logs whichever profile fields are present; a height or weight of -1 or below is skipped.
        if (User.current() != null) {
            if (User.current().getPhone() != null)
                Logger.w("User", User.current().getPhone());
            if (User.current().getGender() != null)
                Logger.w("Gender", User.current().getGender());
            if (User.current().getBirthday() != null)
                Logger.w("Birth", User.current().getBirthday().toString());
            if (User.current().getHeight() > -1)
                Logger.w("Height", String.valueOf(User.current().getHeight()));
            if (User.current().getWeight() > -1)
                Logger.w("Weight", String.valueOf(User.current().getWeight()));
            if (User.current().getName() != null)
                Logger.w("Name", User.current().getName());
        }
    }

    @Override
    public void onResume() {

        super.onResume();
        // Registered on every resume to match the unregister calls in onPause. Pairing broadcasts
        // are therefore handled only while the screen is in the foreground.
        setupReceiver();
        setupBondReceiver();
        // doPairingSequenceCommand needs these settings. The fetch is asynchronous, so
        // notifications stays null until a callback runs, and on failure fake data is used and
        // also persisted.
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications result) {
                notifications = result;
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                notifications = Notifications.getFakeData();
                notifications.update(null);
            }
        });

        // Status callbacks reach onStatusChanged only while resumed, because onPause removes this
        // listener.
        Application.shared().addUIListener(OnPairingStatusListener.class, this);

        // After a pause, a logged-in user gets a new scan only when not connected. If the device
        // is still connected, isOnPause stays true.
        if (isOnPause && User.current() != null && User.current().isLogin()) {

            if (!BodhiManager.shared().isConnected()) {
                Logger.e("BLE PairingActivity call doScan onResume ");
                doScan();
                isOnPause = false;
            }
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Unregistering both receivers, dropping the search timeout and stopping the scan keeps
        // nothing scanning or reacting while the screen is paused.
        unregisterReceiver(receiver);
        unregisterReceiver(bonddingReceiver);
        delayhandler.removeCallbacks(searchingTimeoutRunnable);
        Application.shared().removeUIListener(OnPairingStatusListener.class, this);
        doStopScan();
        isOnPause = true;
    }

    @Override
    protected void onDestroy() {

        BodhiManager.shared().setPairing(false);
        // Passing null removes every pending runnable from both handlers, so no timeout or chain
        // step touches the fragment after destruction.
        delayhandler.removeCallbacksAndMessages(null);
        pairingHandler.removeCallbacksAndMessages(null);
        if (googleApiClient != null) {
            googleApiClient.disconnect();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        Logger.e("BLE PairingActivity call doScan onActivityResult requestCode: " + requestCode + ", resultCode: " + resultCode);
        // Only the result code is checked. An OK from the Bluetooth-enable request or from the
        // location resolution both lead to doScan.
        if (resultCode == RESULT_OK) {
            isOnPause = false;
            if (User.current() != null && User.current().isLogin()) {
                doScan();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        switch (requestCode) {
            // REQUEST_LOCATION and code 29 are handled the same way. Only the first grant result
            // is checked, and an empty array means the request was cancelled, which stops the
            // ripple like a denial.
            case REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted.
                    if (User.current() != null && User.current().isLogin()) {
                        doScan();
                    }

                } else {

                    // permission denied.
                    if (pairingFragment != null) {
                        pairingFragment.stopRippleAnimation();
                    }
                }
                return;
            }

            case 29:
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (User.current() != null && User.current().isLogin()) {
                        doScan();
                    }
                } else {
                    // permission denied
                    Logger.d("onRequestPermissionsResult pairingFragment: " + pairingFragment);
                    if (pairingFragment != null) {
                        pairingFragment.stopRippleAnimation();
                    }
                }
                break;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * bluetooth權限檢查
     *
     * @return 是否有權限
     */
    public boolean isBluetoothPermissions() {

        // Returns true only when all four permissions are granted. For example, coarse location
        // granted but fine location denied returns false.
        int rs_ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
        int rs_ACCESS_COARSE_LOCATION = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION);
        int rs_BLUETOOTH = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH);
        int rs_BLUETOOTH_ADMIN = ContextCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_ADMIN);

        if (rs_ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED
            || rs_ACCESS_COARSE_LOCATION != PackageManager.PERMISSION_GRANTED
            || rs_BLUETOOTH != PackageManager.PERMISSION_GRANTED
            || rs_BLUETOOTH_ADMIN != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }


    // 為了要輸入手機號跟email，這邊不得不用 dispatchKeyEvent來控制。
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Key-up events go to the visible phone-number or verify-code fragment if it implements
        // KeyEventProtocol. The email fragment is added under the verify-code tag, so it receives
        // them too. The event is still passed on to super afterwards.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag.PhoneNumberFragment");
            if (fragment != null && fragment.isVisible() && fragment instanceof KeyEventProtocol) {
                ((KeyEventProtocol) fragment).onKeyEventHandler(event);
            }

            fragment = getSupportFragmentManager().findFragmentByTag("tag.VerifyCodeFragment");
            if (fragment != null && fragment.isVisible() && fragment instanceof KeyEventProtocol) {
                ((KeyEventProtocol) fragment).onKeyEventHandler(event);
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // capture the enter press so as not to trigger onBackPressed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Enter key-down is consumed so it never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {

        // An IllegalStateException from the back-press handling is swallowed instead of reaching
        // the caller.
        try {
            super.onBackPressed();
        } catch (IllegalStateException ignore) {

        }
    }

    private void checkState(Bundle savedInstanceState) {

        // PAIRING_STATE_CHOOSING and any unlisted value leave the screen unchanged.
        switch (currentState) {
            case PAIRING_STATE_SEARCHING:
                transitionToSearchingFragment();
                break;

            case PAIRING_STATE_BONDING:
                transitionToPairingFragment();
                break;

            case SIGNIN_INPUT_PHONE_NUMBER:
                transitionToSigninInputPhoneNumberFragment();
                break;

            case SIGNIN_VERIFY_CODE:
                transitionToSigninVerifyCodeFragment(savedInstanceState);
                break;

            case SIGNIN_SUCCESS:
                transitionToSigninSuccessFragment(savedInstanceState);
                break;

            case PAIRING_STATE_CHOOSING:
                break;
        }
    }

    private void transitionToSearchingFragment() {

        // The fragment is swapped in with slide animations. currentState must be set before doScan
        // because doScan returns early unless the state is SEARCHING.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container_layout, pairingFragment);
        transaction.commit();
        currentState = PAIRING_STATE_SEARCHING;

        pairingFragment.refreshUI(fromSetting, shouldClearDBData, shouldClearZenData);

        Logger.e("BLE PairingActivity call doScan transitionToSearchingFragment ");

        // Scanning starts only when checkBluetoothPermissions succeeds; otherwise the ripple
        // animation is stopped.
        if (checkBluetoothPermissions()) {
            doScan();
        } else {
            if (pairingFragment != null) {
                pairingFragment.stopRippleAnimation();
            }
        }
    }

    private void transitionToPairingFragment() {

        // Runs no fragment transaction and leaves currentState unchanged; it only moves
        // pairingFragment to its pairing state and refreshes its flags.
        pairingFragment.refresh(PairingPairingFragment.PairingState.pairing);
        pairingFragment.refreshUI(fromSetting, shouldClearDBData, shouldClearZenData);
    }

    public void transitionToSigninInputPhoneNumberFragment() {

        // The same PhoneNumberFragment instance is reused across transitions.
        if (phoneNumberFragment == null) {
            phoneNumberFragment = new PhoneNumberFragment();
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // The tag lets dispatchKeyEvent find this fragment and forward key events to it.
        transaction.replace(R.id.container_layout, phoneNumberFragment, "tag.PhoneNumberFragment");
        transaction.commit();
        currentState = SIGNIN_INPUT_PHONE_NUMBER;
    }

    private void transitionToSigninVerifyCodeFragment(Bundle savedInstanceState) {

        if (verifyCodeFragment == null) {
            verifyCodeFragment = new VerifyCodeFragment();
        }

        // Returning when the fragment is already added prevents adding the same instance twice.
        if (verifyCodeFragment.isAdded()) {
            return;
        }

        if (savedInstanceState != null) {
            verifyCodeFragment.setArguments(savedInstanceState);
        }

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
            // Added on top of the current fragment rather than replacing it. currentState changes
            // only if the commit does not throw.
            transaction.add(R.id.container_layout, verifyCodeFragment, "tag.VerifyCodeFragment");
            transaction.commit();
            currentState = SIGNIN_VERIFY_CODE;
        } catch (IllegalStateException ignored) {

        }
    }

    public void transitionToEmailFragment() {

        if (emailInputFragment == null) {
            emailInputFragment = new EmailInputFragment();
        }

        try {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            // Uses the verify-code tag and state, so dispatchKeyEvent and checkState treat the
            // email screen like the verify-code screen.
            transaction.add(R.id.container_layout, emailInputFragment, "tag.VerifyCodeFragment");
            transaction.commit();
            currentState = SIGNIN_VERIFY_CODE;
        } catch (IllegalStateException ignored) {

        }
    }

    private void transitionToSigninSuccessFragment(Bundle savedInstanceState) {

        // A new LoginSuccessFragment replaces the container content on every transition, with the
        // bundle as its arguments when given.
        LoginSuccessFragment loginSuccessFragment = new LoginSuccessFragment();

        if (savedInstanceState != null) {
            loginSuccessFragment.setArguments(savedInstanceState);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(R.id.container_layout, loginSuccessFragment, "tag.LoginSuccessFragment");
        transaction.commit();
        currentState = SIGNIN_SUCCESS;
    }

    /**
     * 呼叫藍芽功能掃描
     */
    public void doScan() {
        Logger.e("BLE PairingActivity doScan....");
        // Scanning is tied to the searching screen; in every other state this returns at once.
        if (currentState != PAIRING_STATE_SEARCHING) {
            return;
        }


        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {

            if (pairingFragment != null) {
                pairingFragment.stopRippleAnimation();
            }
            return;
        }
        // With Bluetooth off, the system enable request is launched and the ripple stopped. An OK
        // result comes back through onActivityResult, which calls doScan again.
        if (!BodhiManager.getScanInstance().isBluetoothEnable()) {
            Intent enableBtIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_LOCATION);
            if (pairingFragment != null) {
                pairingFragment.stopRippleAnimation();
            }
            return;
        }
        // On Android 6 and later, scanning does not start while the GPS provider is off.
        // mEnableGps asks the user to turn location on instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean GpsStatus = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if ((GpsStatus == false)) {
                mEnableGps();
                return;
            }
        }
        // Returning when a scan is already running avoids restarting it and clearing map mid-scan.
        if (BodhiManager.getScanInstance().isStartScan()) {
            return;
        } else {

            if (!isBluetoothPermissions()) {

                if (pairingFragment != null) {
                    pairingFragment.stopRippleAnimation();
                }
            } else {
                if (pairingFragment != null) {
                    pairingFragment.startRippleAnimation();
                }
                // Clearing map before a new scan stops stale readings from earlier scans being
                // chosen by getNearestDevice.
                map.clear();
                BodhiManager.getScanInstance().startScan();
                if (BodhiManager.getScanInstance().isStartScan()) {
                    Logger.e("BLE PairingActivity 開始掃描");
                }
            }

            return;
        }
    }

    public void doStopScan() {
        Logger.e("BLE PairingActivity doStopScan  ");
        // Stopping is skipped when the device has no Bluetooth or Bluetooth is off.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            return;
        }
        if (!BodhiManager.getScanInstance().isBluetoothEnable()) {
            return;
        } else {
            BodhiManager.getScanInstance().stopScan();
        }
    }

    /**
     * 進行配對程序，開始連線，進行綁定以及寫入資料
     */
    private void doPairing() {

        // The scan is stopped first so map no longer changes. The 15 s pairing timeout is then
        // armed before connecting.
        doStopScan();
        Logger.e("BLE PairingActivity doPairing");
        delayhandler.postDelayed(pairingTimoutRunnable, 1000 * 15);
        doConnect();
    }

    private void doConnect() {

        Logger.e("BLE PairingActivity doConnect..... ");
        Application.shared().buildBodhiManager();
        // Returns null when map is empty. No connect is attempted then, but the fragment still
        // shows pairing and the pairing timeout later rescans if nothing connected.
        BluetoothDevice targetDevice = getNearestDevice();
        if (targetDevice != null) {
            Logger.e("BLE PairingActivity doConnect 開始配對: " + targetDevice.getAddress());
            if (Device.current() == null) {
                Device.newDevice(targetDevice.getAddress(), targetDevice.getName());
            } else {
                // A stored record for a different MAC is removed by clearing the whole Device
                // table before the new one is created; a record with the same MAC is kept.
                if (!Device.current().getMac().equals(targetDevice.getAddress())) {
                    RealmManager.shared().clearTable(Device.class);
                    Device.newDevice(targetDevice.getAddress(), targetDevice.getName());
                }
            }
            BodhiManager.shared().setCurrentDevice(targetDevice.getAddress());
            BodhiManager.shared().connectByPairing();
        }
        pairingFragment.refresh(PairingPairingFragment.PairingState.pairing);
    }

    private void doTimeout() {

        // Acts only if no device was found: it stops the scan and, after 1 s, rescans unless the
        // manager is connected or its connection state is 3.
        if (map.size() == 0) {
            BodhiManager.getScanInstance().stopScan();
            delayhandler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    if ((BodhiManager.shared().isConnected() == false) &&
                        BodhiManager.shared().getConnectionState() != 3) {
                        Logger.e("BLE PairingActivity call doScan doTimeout ");
                        doScan();
                    }
                }
            }, 1000);
        }
    }

    /**
     * Sends the post-pairing settings (alarms, sit reminder, goal, sleep) to the device.
     */
    private void doPairingSequenceCommand() {

        // Runs on the UI thread through Application. The stored clear-data flag is reset and
        // pending device commands are cleared before the sequence is built.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Application.shared().saveShouldClearDataOnDevice(false);
                    Logger.d("BLE PairingActivity doPairingSequenceCommand: " + shouldClearBodhiData);
                    BodhiManager.shared().clearCommand();
                    // Any exception while building, for example from a null notifications or
                    // current user, is caught below and moves the screen straight to the setting
                    // state.
                    PairSequenceCommand command = PairSequenceCommand.build(notifications.getAlarms ())
                                                                     .setShouldClearData(shouldClearBodhiData)
                                                                     .setSitAlarmStart(notifications.getSitStartTime ())
                                                                     .setSitAlarmEnd(notifications.getSitEndTime ())
                                                                     .setSitAlarmInterval(notifications.getSitInterval ())
                                                                     .setSitAlarmRepeat(notifications.isSitNotifyOn ())
                                                                     .setGoal(User.current().getGoal ())
                                                                     .setSleep(notifications.isSleepNotifyOn (),
                                                                         notifications.getSleepStartTime (),
                                                                         notifications.getSleepEndTime ());

                    command.setListener(new PairSequenceCommand.Listener() {
                        @Override
                        public void onComplete() {

                            // On completion the record is saved as paired and its MAC stored as
                            // the last paired device. Local data is then cleared as requested, the
                            // pairing timeout cancelled and the fragment moved to setting.
                            isPairSequenceCommandComplete = true;
                            Logger.d("BLE PairingActivity doPairingSequenceCommand onComplete: ");
                            Device.current().setPaired(true);
                            Device.current().update(null);
                            Application.shared().saveLastPairDeviceMac(Device.current().getMac());

                            updateDB(shouldClearDBData, shouldClearZenData);

                            delayhandler.removeCallbacks(pairingTimoutRunnable);
                            pairingFragment.refresh(PairingPairingFragment.PairingState.setting);
                        }
                    });
                    command.start();
                    // If the sequence has not completed 3 s after starting, the same finishing
                    // steps run without it, except that the last paired MAC is not saved.
                    delayhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isPairSequenceCommandComplete) {
                                Device.current().setPaired(true);
                                Device.current().update(null);
                                updateDB(shouldClearDBData, shouldClearZenData);

                                delayhandler.removeCallbacks(pairingTimoutRunnable);
                                pairingFragment.refresh(PairingPairingFragment.PairingState.setting);
                            }
                        }
                    }, 3000);

                } catch (Exception e) {
                    delayhandler.removeCallbacks(pairingTimoutRunnable);

                    pairingFragment.refresh(PairingPairingFragment.PairingState.setting);
                }
            }
        });
    }

    private void doWriteBondCommand() {

        // The callback only logs. Pairing moves on from the send.onSuccess and send.fail branches
        // of receiver.
        BodhiManager.shared().sendBondCommand(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                Logger.w("BLE doWriteBondCommand  success");
            }

            @Override
            public void onFailure(DIException exception) {
            }
        });
    }

    private void doWriteUserDataCommand() {

        // Both success and failure go on to the time command, so a failed user-data write does not
        // stop pairing.
        BodhiManager.shared().settingUserInfo(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                Logger.w("BLE PairingActivity Write User data success");
                doWriteTimeCommand();
            }

            @Override
            public void onFailure(DIException exception) {
                doWriteTimeCommand();
                Logger.w("BLE PairingActivity Write User data fail " + exception.getMessage());
            }
        });
    }

    private void doWriteTimeCommand() {
        // Only success marks the time as written in the manager, but both outcomes start the pair
        // sequence.
        BodhiManager.shared().settingTime(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse result) {
                Logger.w("BLE PairingActivity Write time success");
                BodhiManager.shared().setWriteSettingTime(true);
                doPairingSequenceCommand();
            }

            @Override
            public void onFailure(DIException exception) {
                doPairingSequenceCommand();
            }
        });
    }

    private void doBond() {
        Logger.e("BLE PairingActivity doBond ");
        // Called from the bond-state receiver when the bond drops to none while connected.
        BodhiManager.shared().Bond();
    }

    private void unBond() {
        BodhiManager.shared().UnBond();
    }

    private void initUI() {
        // Only creates pairingFragment; onCreate must call this before checkState.
        pairingFragment = new PairingPairingFragment();
    }

    private void setupReceiver() {

        IntentFilter intentFilter = new IntentFilter();
        // Actions listened for while resumed. The receiver acts on found, connected, disconnected,
        // send.onSuccess, send.fail and failed.
        intentFilter.addAction("com.jalrivan.pairing.device.found");
        intentFilter.addAction("com.jalrivan.pairing.device.not.found");
        intentFilter.addAction("com.jalrivan.pairing.failed");
        intentFilter.addAction("com.jalrivan.pairing.send.onSuccess");
        intentFilter.addAction("com.jalrivan.pairing.connected");
        intentFilter.addAction("com.jalrivan.pairing.send.fail");
        intentFilter.addAction("com.jalrivan.pairing.disconnected");
        intentFilter.addAction("com.jalrivan.pairing.failed");

        registerReceiver(receiver, intentFilter);
    }

    private void setupBondReceiver() {
        // System bond-state changes for any device; bonddingReceiver filters them down to the
        // connected device.
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(bonddingReceiver, intentFilter);
    }

    /**
     * Public entry that rescans, still subject to the SEARCHING-state check in doScan.
     */
    public void reScan() {
        Logger.e("BLE PairingActivity call doScan reScan ");
        doScan();
    }

    @Override
    public void onFragmentInteraction(Uri uri, Bundle extras) {

        // Routes fragment requests by URI: sign-in navigation, user creation after code
        // verification, skip, finish and return to searching.
        if (uri.equals(Config.URI_SIGNIN_TO_INPUT_PHONE_NUMBER)) { // Pairing Screen -> SignIn -> Input Phone Number
            transitionToSigninInputPhoneNumberFragment();
        } else if (uri.equals(Config.URI_SIGNIN_TO_VERIFY_COIDE)) {
            transitionToSigninVerifyCodeFragment(extras);
        } else if (uri.equals(Config.URI_SIGNIN_TO_SUCCESS)) {
            transitionToSigninSuccessFragment(extras);
        } else if (uri.equals(Config.URI_USER_SETTING)) { // from verify page
            String mobile = extras.getString(EXTRA_PHONE_NUMBER);
            String userId = extras.getString(EXTRA_USER_ID);
            final String authToken = extras.getString(EXTRA_AUTH_TOKEN);
            final boolean isAlreadyRegistered = extras.getBoolean(EXTRA_IS_ALREADY_REGISTERED, false);
            final Bundle retryExtras = extras;
            // Creates the user from the verified phone, id and token. On success the token is
            // saved and device data is flagged for clearing on the next pair sequence.
            User user = new User(mobile, userId, authToken);
            Logger.d("VerifyCodeFragment create ... " + user.getPhone() + ", " + user.getUserPin());
            user.create(new OnBasicCallback() {
                @Override
                public void onSuccess() {
                    Application.shared().saveUserAuthToken(authToken);
                    Application.shared().saveShouldClearDataOnDevice(true);
                    // A returning user fetches the stored profile and goes straight to pairing; a
                    // new user goes to the user setting page first.
                    if (isAlreadyRegistered) {
                        updateUserInfoIfNeed();
                        gotoPairingPage(PAIRING_STATE_SEARCHING, false);
                    } else {
                        gotoUserSettingPage();
                    }
                    sendBroadcast(new Intent("com.jalrivan.login.success"));
                }

                @Override
                public void onFailure(DIException exception) {
                    Logger.d("VerifyCodeFragment create onFailure ");
                    try {
                        // The retry button re-enters this method with the same extras, repeating
                        // user creation. Errors while showing the dialog are swallowed.
                        new AlertDialog.Builder(PairingActivity.this)
                                .setTitle(DataManager.shared().APPLICATION_NAME)
                                .setMessage(exception != null ? exception.getMessage() : null)
                                .setCancelable(false)
                                .setPositiveButton(getString(R.string.Common_retry),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int whichButton) {
                                            onFragmentInteraction(Config.URI_USER_SETTING, retryExtras);
                                        }
                                    })
                                .setNegativeButton(getString(R.string.Common_back), null)
                                .create().show();
                    } catch (Exception ignore) {}
                }
            });
        } else if (uri.equals(Config.URI_PAIRING_SKIP)) {
            // Skipping stops any scan before leaving for the main page.
            doStopScan();
            gotoMainPage(false);
        } else if (uri.equals(Config.URI_PAIRING_FINISH)) {
            Logger.e("BLE URI_PAIRING_FINISH fromSetting:" + fromSetting);
            // When opened from settings, finishing goes back through onBackPressed; otherwise it
            // opens the main page.
            if (fromSetting) {
                onBackPressed();
            } else {
                gotoMainPage(false);
            }
        } else if (uri.equals(Config.URI_PAIRING_SEARCHING)) {
            transitionToSearchingFragment();
        }
    }

    @Override
    public void onStatusChanged(PairingStatus status) {

        Logger.e("onStatusChanged fromSetting:" + fromSetting + ", status: " + status);
        // Only a success status is acted on, in the same way as URI_PAIRING_FINISH.
        if (status == PairingStatus.success) {
            if (fromSetting) {
                onBackPressed();
            } else {
                gotoMainPage(false);
            }
        }
    }

    /**
     * 過濾蒐集到的裝置，找出最近的裝置
     *
     * @return 最近的裝置
     */
    @Nullable
    private BluetoothDevice getNearestDevice() {

        try {
            // 最小的rssi距離 就是 最接近的裝置
            float nearestDevice = Collections.min(map.values(), null);

            for (BluetoothDevice device : map.keySet()) {
                // The Float from map is unboxed, so this is a numeric comparison against the
                // minimum. With a tie, whichever tied device iteration reaches first is returned.
                if (map.get(device) == nearestDevice) {
                    return device;
                }
            }
        } catch (NoSuchElementException e) {
            return null;
        }

        return null;
    }

    private void showPairingDialog(String msg) {

        Logger.e("BLE call disconnect showPairingDialog");
        // Disconnects before showing the dialog. Retry reconnects to the nearest device in the
        // current map, and back returns to searching and rescans.
        BodhiManager.shared().disconnect();

        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setTitle(DataManager.shared().APPLICATION_NAME)
                .setMessage(msg)
                .setIcon(R.drawable.icon_check)
                .setCancelable(false)

                .setPositiveButton(getString(R.string.Common_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            doConnect();
                        }
                    }

                )
                .setNegativeButton(getString(R.string.Common_back),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            pairingFragment.refresh(PairingPairingFragment.PairingState.searching);
                            Logger.e("BLE PairingActivity call doScan searching ");
                            doScan();

                        }
                    }).create();
        // Errors from showing the dialog are swallowed.
        try {
            alertDialog.show();
        } catch (Exception ignore) {}
    }

    /**
     * Runs on the UI thread and does nothing unless shouldClearDBData is true. Zen data is cleared
     * only inside that branch, so clearZenData alone has no effect.
     */
    private void updateDB(final boolean shouldClearDBData, final boolean clearZenData) {
        Logger.d("updateDB...." + shouldClearDBData + ", clearZenData: " + clearZenData);
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // clear database
                if (shouldClearDBData) {
                    // Each table is cleared through deleteItemsByDate with the current date.
                    WalkToday.deleteItemsByDate(Calendar.getInstance().getTime(), null);
                    BodhiToday.deleteItemsByDate(Calendar.getInstance().getTime(), null);
                    SleepToday.deleteItemsByDate(Calendar.getInstance().getTime(), null);
                    WalkHistory.deleteItemsByDate(Calendar.getInstance().getTime(), null);
                    SleepHistory.deleteItemsByDate(Calendar.getInstance().getTime(), null);
                    // The recount date is stored as 0 after the tables are cleared.
                    Application.shared().saveRecountDate(0L);
                    if (clearZenData) {
                        Zen.clearAll();
                    }
                }
            }
        });
    }

    private void updateUserInfoIfNeed() {
        // Copies the fetched profile and goal values onto the current user and persists it. A
        // failed fetch leaves the local user unchanged.
        User.current().fetchUser(false, new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(User result) {

                User.current().setName(result.getName());
                User.current().setHeight(result.getHeight());
                User.current().setWeight(result.getWeight());
                User.current().setGender(result.getGender());
                User.current().setImageUrl(result.getImageUrl());
                User.current().setBirthday(result.getBirthday());

                User.current().getGoal().setSteps(result.getGoal().getSteps());
                User.current().getGoal().setCal(result.getGoal().getCalorie());
                User.current().getGoal().setDistance(result.getGoal().getDisance());
                User.current().getGoal().setRotations(result.getGoal().getRotations());
                User.current().getGoal().setZenTime(result.getGoal().getZenTime());

                User.current().update(null);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    public void mEnableGps() {
        // The client is built once and reused, with this activity as its connection callbacks.
        // connect is called on every request, and the settings check follows immediately.
        if (googleApiClient == null) {
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this).build();
        }
        googleApiClient.connect();

        mLocationSetting();
    }

    public void mLocationSetting() {
        // Describes high-accuracy updates every 1000 ms, used only to check whether the device's
        // location settings satisfy it.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationRequest.setInterval(1000);
        locationRequest.setFastestInterval(1 * 1000);
        locationSettingsRequest = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        mResult();
    }

    public void mResult() {
        pendingResult = LocationServices.SettingsApi.checkLocationSettings(
                googleApiClient,
                locationSettingsRequest.build()
        );
        pendingResult.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                final com.google.android.gms.common.api.Status status = result.getStatus();
                int resultCode = status.getStatusCode();
                switch (resultCode) {

                    case LocationSettingsStatusCodes.SUCCESS:
                        break;
                    // RESOLUTION_REQUIRED opens the system dialog with REQUEST_LOCATION, whose OK
                    // result restarts scanning through onActivityResult. SUCCESS and other codes
                    // do nothing here, and a SendIntentException is ignored.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        try {
                            status.startResolutionForResult(PairingActivity.this, REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException e) {
                        }
                        break;
                }
            }
        });
    }
}
