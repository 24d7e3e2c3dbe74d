/*
 * Manages a Bluetooth LE link to one paired device and the command traffic over it. build(context)
 * must run first: it sets up the context, handler, single-thread executor and controller, and most
 * other methods use them without checking. Controller callbacks in bleListener become app
 * broadcasts, bond changes and a delayed reconnect cycle. Outgoing commands go into a priority
 * queue that polling drains one item per pass, at least 800 ms apart, onto the executor. Chained
 * handler runnables repeatedly queue requests for live walk data, lap totals, device info, time
 * and serial number, and store each answer in the model and preferences.
 */
package com.jalrivan.main.manager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import chinese.utils.DateUtils;

import com.jalrivan.bluetooth.controller.BluetoothLEController;
import com.jalrivan.bluetooth.interfaces.BluetoothLEListener;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.command.BaseCommand;
import com.jalrivan.main.model.command.BindUnBindCommand;
import com.jalrivan.main.model.command.GetCommand;
import com.jalrivan.main.model.command.NotifyCommand;
import com.jalrivan.main.model.command.SettingCommand;
import com.jalrivan.main.model.command.SyncCommand;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.ScanRecordUtil;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.DfuCommand;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.DevicSNNumberResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.DeviceTimeResponse;
import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.PriorityQueue;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BodhiManager {

    /**
     * Names of the intent extras that onActionDeviceFound adds to each found-device broadcast: the
     * device and RSSI go in through Helper, followed by the first manufacturer id and that id's
     * data as a hex string.
     */
    public final static String DEVICE_FOUND_EXTRA = "DEVICE_FOUND_EXTRA";
    public final static String DEVICE_FOUND_RSSI = "DEVICE_FOUND_RSSI";
    public final static String DEVICE_FOUND_MANUFACTURER_ID = "DEVICE_FOUND_MANUFACTURER_ID";
    public final static String DEVICE_FOUND_IMEI = "DEVICE_FOUND_IMEI";

    private static final int RETRY_TIMES_LIMIT = 12;
    private static final String TAG = "jalrivan.BODHI";

    /**
     * While true, every fetch method returns without building a command, and both startFetching
     * methods refuse to start. A connected report from the controller sets it back to false.
     */
    private boolean isSynchronization = false;

    private boolean syncHealthyBodhi = false;

    private boolean isPairing = false;
    /**
     * While true, a disconnect report still unbonds but then skips the queue clearing, the
     * realtime stop and the reconnect retry. The walk, lap, time and serial fetches also return
     * early.
     */
    private boolean isUpgrading = false;
    private boolean isFWUpgradRebooting = false;

    /**
     * The listener resets this to zero on the shared instance at every service state change.
     * Otherwise it changes only through its setter and addSendCommandFailCount.
     */
    private int sendCommandFailCount = 0;

    public static boolean Config_Clear_Data = true;

    public boolean isUpgrading() {
        return isUpgrading;
    }
    public void setUpgrading(boolean upgrading) {
        isUpgrading = upgrading;
    }
    public boolean isFWUpgradRebooting() {
        return isFWUpgradRebooting;
    }
    public void setFWUpgradRebooting(boolean FWUpgradRebooting) {
        isFWUpgradRebooting = FWUpgradRebooting;
    }
    public int getSendCommandFailCount() {
        return sendCommandFailCount;
    }
    public void setSendCommandFailCount(int sendCommandFailCount) {
        this.sendCommandFailCount = sendCommandFailCount;
    }
    /**
     * Plain increment with no upper bound. Callers outside this class decide what a given count
     * means.
     */
    public void addSendCommandFailCount() {
        this.sendCommandFailCount++;
    }
    public boolean isWriteSettingTime() {
        return isWriteSettingTime;
    }
    public void setWriteSettingTime(boolean writeSettingTime) {
        isWriteSettingTime = writeSettingTime;
    }

    /**
     * Three separate lazily created instances. Each has its own queue, flags and handler once
     * built. Note that several listener paths read or write state through shared() rather than
     * through the instance that received the callback.
     */
    private static BodhiManager instance;
    private static BodhiManager receiverInstance;
    private static BodhiManager scanInstance;

    /**
     * Guard flags for the two polling loops. They stop a second start from posting duplicate
     * runnables. stopFetchingRealtimeData clears both flags.
     */
    private boolean isStartFetchingRealtimeData = false;
    private boolean isStartFetchingDeviceRealtimeData = false;

    public static final int BODHI_CONNECTING_TIMEOUT = 10;
    private int retryTimes = 0;
    private static final int RETRY_LONG_TIMER = 1800000;
    private static final int RETRY_SHORT_TIMER = 10000;

    /**
     * Last state handled by onBluetoothServiceStateChanged. It starts at -1, so the first report
     * of any state is never mistaken for a repeat.
     */
    private int onBluetoothServiceStateChangedOldState = -1;
    /**
     * Delay in milliseconds before reconnectTimer runs after startRetry.
     */
    private static final int RETRY_DELAY = 2000;
    /**
     * Wall-clock time of the last dispatching pass in polling. Its starting value of zero makes
     * the first poll always pass the 800 ms spacing check.
     */
    private long executeCommandTime = 0;

    private boolean isStartScan = false;
    /**
     * Becomes true only through setTimeCallbace's success handler, or through the setter. The
     * device-info loop keeps queuing a time setting on every cycle until it is true.
     */
    private boolean isWriteSettingTime = false;

    /**
     * Double-checked lazy creation under the class lock. The returned instance is not usable until
     * build has been called on it.
     */
    public static BodhiManager shared() {
        if (instance == null) {
            synchronized(BodhiManager.class) {
                if (instance == null) {
                    instance = new BodhiManager();
                }
            }
        }
        return instance;
    }

    /**
     * Same lazy pattern as shared(), but a distinct instance with its own state.
     */
    public static BodhiManager getReceiverInstance() {
        if (receiverInstance == null) {
            synchronized(BodhiManager.class) {
                if (receiverInstance == null) {
                    receiverInstance = new BodhiManager();
                }
            }
        }
        return receiverInstance;
    }

    /**
     * Same lazy pattern again, giving a third independent instance.
     */
    public static BodhiManager getScanInstance() {
        if (scanInstance == null) {
            synchronized(BodhiManager.class) {
                if (scanInstance == null) {
                    scanInstance = new BodhiManager();
                }
            }
        }
        return scanInstance;
    }

    public boolean isStartScan() {
        return isStartScan;
    }

    public void setStartScan(boolean startScan) {
        isStartScan = startScan;
    }

    //region VARIABLES
    private Handler handler;
    /**
     * A single worker thread, so dispatched commands run one at a time, in the order they were
     * submitted.
     */
    ExecutorService commandExecutor;//執行緒
    BaseCommand currentCommandItem;
    /**
     * Because no comparator is given, the PriorityQueue dequeues by BaseCommand's natural
     * ordering, not by insertion order. BaseCommand must therefore be Comparable.
     */
    private Queue<BaseCommand> commandQueue = new PriorityQueue<>();
    private BluetoothAdapter bluetoothAdapter;

    private Context context;
    //BLE
    private BluetoothLEController bleController;
    //connection
    private String currentMac;
    /**
     * Set by release and cleared by build, so release runs only once per build.
     */
    private boolean isReleased = false;

    //speaker list
    private List<String> speakerList;
    //endregion

    public boolean isBluetoothEnable() {
        // Returns false when the device has no adapter, and also before initBluetooth has run.
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }
    /**
     * A null address is ignored, so this method can replace the current address but never clear
     * it.
     */
    public void setCurrentDevice(@Nullable String mac) {
        if (mac == null) {
            return;
        }
        currentMac = mac;
    }

    /**
     * Must be called before connect, retry, polling or fetching, because those use the context,
     * the handler and the executor set here. Calling it again replaces the executor and handler,
     * and reloads the MAC address from the paired Device if one exists.
     */
    public BodhiManager build(Context context) {
        this.context = context;
        initBluetooth();
        speakerList = new ArrayList<>();
        // Restores the stored device address, so connect can run without an explicit
        // setCurrentDevice call.
        if (Device.isAlreadyPaired()){
            currentMac = Device.current().getMac();
        }
        isReleased = false;
        commandExecutor = Executors.newSingleThreadExecutor();
        handler = new Handler();
        return this;
    }

    /**
     * Configures the controller with the service, the read and write characteristics, the sync
     * read and write characteristics, and the config UUIDs, then attaches bleListener.
     * reconnectTimer calls it again after releaseBleController has removed the listener.
     */
    public void initBluetooth() {
        bleController = BluetoothLEController.shared().build(context);
        bleController.addListener(BluetoothLEListener.class, bleListener);
        bleController.setServiceUuid("00000b10-0000-1000-8000-00805f9b34fb");
        bleController.setReadCharacteristic("00000b17-0000-1000-8000-00805f9b34fb");
        bleController.setWriteCharacteristic("00000b16-0000-1000-8000-00805f9b34fb");
        bleController.setSyncReadCharacteristic("00000b12-0000-1000-8000-00805f9b34fb");
        bleController.setSyncWriteCharacteristic("00000b11-0000-1000-8000-00805f9b34fb");
        bleController.setConfigUuid("00002902-0000-1000-8000-00805f9b34fb");
        // Passes the last paired MAC address from Application to the controller.
        bleController.setLastPairDeviceMac(Application.shared().getLastPairDeviceMac());

        // Also requests an A2DP profile proxy. Its answer arrives later in
        // bluetoothProfileListener, which collects the names of connected audio devices.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
            bluetoothAdapter.getProfileProxy(context, bluetoothProfileListener, BluetoothProfile.A2DP);
        }

    }

    private BluetoothLEListener bleListener = new BluetoothLEListener() {
        @Override
        public void onReadData(BluetoothGattCharacteristic characteristic){
            Logger.logCommand("BLE bleListener onRead",characteristic.getValue());
        }

        @Override
        public void onWriteData(BluetoothGattCharacteristic characteristic) {
            // A null characteristic is skipped. Otherwise the written bytes go to
            // CommandController.getWriteResult, and a DIException it throws is printed, not
            // propagated.
            if (characteristic != null) {
                Logger.logCommand("BLE bleListener onWriteData",characteristic.getValue());
                byte[] bytes=characteristic.getValue();
                try {
                    // Lets CommandController match this write acknowledgement to its pending
                    // command.
                    CommandController.shared().getWriteResult(bytes);
                } catch (DIException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onDataChanged(BluetoothGattCharacteristic characteristic) {
            // Notifications from the device arrive here and go to CommandController.getResult,
            // which completes the matching command and its listener. Any exception, including one
            // from the hex check below, is printed and the notification is dropped.
            byte[] bytes = characteristic.getValue();
            Logger.logCommand("BLE OnDataChanged ",bytes);

            try {
                CommandController.shared().getResult(bytes);
                // byteArrayToHex gives lowercase pairs each followed by a space, so bytes 0x34
                // 0x28 0x01 become "34 28 01 ". The prefix checks below depend on that exact
                // spacing.
                String output = BodhiManager.byteArrayToHex(bytes);

                Intent intent = null;
                // A notification starting with these two bytes sends the bond-succeeded broadcast,
                // and one starting with the next pair sends the unbond-succeeded broadcast.
                // Anything else only goes through CommandController.
                if (output.startsWith("34 28")) {
                    intent = Helper.getSendBondSucceed();
                    Application.shared().sendBroadcast(intent);
                } else if (output.startsWith("34 29")) {
                    intent = Helper.getSendUnBondSucceed();
                    Application.shared().sendBroadcast(intent);
                }
            } catch (DIException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


        @Override
        public void onDiscoveringCharacteristics(List<BluetoothGattCharacteristic> characteristics) {
            for (BluetoothGattCharacteristic characteristic : characteristics) {
                Logger.d("onDiscovering",characteristic.getUuid().toString());
            }
        }

        @Override
        public void onDiscoveringServices(List<BluetoothGattService> services) {
            for (BluetoothGattService service : services) {
                Logger.d("onDiscovering",service.getUuid().toString());
            }
        }


        @Override
        public void onActionStateChanged(int preState, int state){
            Logger.d(TAG,"onActionStateChanged: " + state);
        }

        @Override
        public void onActionDiscoveryStateChanged(String discoveryState){
            Logger.d(TAG,"onActionDiscoveryStateChanged: " + discoveryState);
        }

        @Override
        public void onActionScanModeChanged(int preScanMode, int scanMode){
            Logger.d(TAG,"onActionScanModeChanged: " + scanMode);
        }

        @Override
        public void onBluetoothServiceStateChanged(int state){
            // Resets the fail count on the shared instance at every transition, whatever the new
            // state is.
            BodhiManager.shared().setSendCommandFailCount(0);
            Logger.d(TAG,"BLE testConnect onBluetoothServiceStateChanged: " + state + ", oldState: " + onBluetoothServiceStateChangedOldState);
            // 6: connected, 4: disconnected, 2: connecting
            if(state == 6){
                // Bond only asks the system to bond when the connected device is missing from the
                // bonded list.
                Bond();
                Intent intent = Helper.getConnectedIntent();
                context.sendBroadcast(intent);
                // A fresh connection ends any sync flag left over from before the link dropped.
                isSynchronization = false;

                // Cancels any pending reconnectTimer and resets the retry counter, now that the
                // link is up.
                stopRetry();

                // Marks the current Device as bonded on the UI thread. If there is no current
                // Device, nothing is marked.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Device.current() != null) {
                            Device.current().setBonded(true);

                        }
                    }
                });

            }
            else if(state == 4){

                UnBond();

                // During a firmware upgrade the method returns before recording the state. A later
                // disconnect report after the upgrade is therefore not seen as a repeat, and is
                // fully handled.
                if (isUpgrading()) {
                    return;
                }

                // A repeated disconnect report returns here, so the queue is cleared, the retry is
                // scheduled and the broadcast is sent only once per drop.
                if (onBluetoothServiceStateChangedOldState == state) {
                    return;
                }

                // Clears the sync flag on the shared instance, not on this one.
                BodhiManager.shared().setSynchronization(false);
                // Drops the in-flight command and everything queued, so commands waiting for the
                // link are lost on a drop.
                clearCommand();
                CommandController.shared().clearListeners();

                stopFetchingRealtimeData();

                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Device.current() != null) {
                            if (Device.current().isPaired()) {
                                // A retry is scheduled only when the current Device exists and is
                                // paired. It runs on the UI thread, which uses the handler created
                                // in build.
                                startRetry();
                            }
                        }
                    }
                });

                Intent intent = Helper.getDisconnectedIntent();
                context.sendBroadcast(intent);
            }else if(state == 2){
                // Entering the connecting state also drops everything queued, including commands
                // that executeCommand queued while the link was down.
                clearCommand();
            }

            // Any state not handled above is still recorded here, so a later disconnect can be
            // compared with it.
            onBluetoothServiceStateChangedOldState = state;
        }
        @Override
        public void onBond(){
            Logger.i(TAG,"onBond");
        }
        @Override
        public void onUnBond(){
            Logger.i(TAG,"onUnBond");
        }

        @Override
        public void onActionDeviceFound(BluetoothDevice device, short rssi, byte[] scanRecord) {
            // Devices without a name are ignored, and so are records of 40 bytes or fewer. That
            // length check also keeps the reads at indexes 39 and 40 in bounds.
            String name = device.getName();
            if (name != null) {

                if (scanRecord == null || scanRecord.length <= 40) {
                    return;
                }

                String idKK = String.format(Locale.getDefault(),"%X%X", scanRecord[39], scanRecord[40]);
                StringBuffer sb = new StringBuffer();
                // Only the first manufacturer-specific entry is used. Records with no such entry,
                // or with null data, produce no broadcast.
                SparseArray<byte[]> manufacturerSpecificData = ScanRecordUtil.parseFromBytes(scanRecord).getManufacturerSpecificData();
                if (manufacturerSpecificData == null || manufacturerSpecificData.size() == 0) {
                    return;
                }
                int manufacturerId = manufacturerSpecificData.keyAt(0);
                byte[] imeiBytes = manufacturerSpecificData.get(manufacturerId);
                if (imeiBytes == null) {
                    return;
                }
                // Every byte becomes two uppercase hex digits with no separator, so data 0x01 0xAB
                // gives "01AB".
                for (int i = 0; i < imeiBytes.length; i++)
                    sb.append(String.format(Locale.getDefault(),"%02X", imeiBytes[i]));



                Logger.d(TAG,"  onActionDeviceFound imei: "+ sb.toString() + "，"+device+  ", " + name + ", id: "+ manufacturerId);

                    // Sends the found device, its RSSI, the manufacturer id and the hex string in
                    // one broadcast through the context given to build.
                    Intent intent = Helper.getDeviceFoundIntent(device, DEVICE_FOUND_EXTRA, rssi, DEVICE_FOUND_RSSI);
                    intent.putExtra(DEVICE_FOUND_MANUFACTURER_ID, manufacturerId);
                    intent.putExtra(DEVICE_FOUND_IMEI, sb.toString());

                    context.sendBroadcast(intent);

            }
        }

        @Override
        public void onScanDeviceFoundTimeout(String result) {
            Logger.i(TAG,"BLE notifyScanDeviceFoundTimeout onScanResult : " + result);
            // Passes the controller's timeout result to RequestManager with no callback.
            RequestManager.shared().requestScanTimeoutLog(result, null);
        }
    };

    /**
     * Callback for the time setting queued by the device-info loop. It sets the written flag on
     * the shared instance only on success, so after a failure the loop queues another time setting
     * on its next cycle.
     */
    private OnFetchListener<BaseResponse> setTimeCallbace = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse data) {
            shared().setWriteSettingTime(true);
        }

        @Override
        public void onFailure(DIException exception) {

        }
    };

    public void release(){
        // A second call does nothing until build resets the flag.
        if (isReleased) {
            return;
        }
        Logger.d("BLE release ");
        releaseBleController();
        isReleased =true;
    }

    public void releaseBleController(){
        try {
            Logger.w("BLE testConnect releaseBleController ");
            // Removes the listener before releasing the controller, so that a later initBluetooth
            // adds it afresh. Any exception is printed and swallowed.
            bleController.removeListener(BluetoothLEListener.class, bleListener);
            bleController.release();
        }catch (Exception e){
            Logger.d("BLE releaseBleController Exception");
            e.printStackTrace();
        }
    }
    public boolean isReleased(){
        return isReleased;
    }

    public boolean isSynchronization() {
        return isSynchronization;
    }

    public void setSynchronization(boolean isOpen) {
        this.isSynchronization = isOpen;
    }

    public boolean isSyncHealthyBodhi() {
        return syncHealthyBodhi;
    }

    public void setSyncHealthyBodhi(boolean syncHealthyBodhi) {
        this.syncHealthyBodhi = syncHealthyBodhi;
    }

    public boolean isPairing() {
        return isPairing;
    }

    public void setPairing(boolean pairing) {
        isPairing = pairing;
    }

    //region OPERATIONS
    public boolean startScan(){
        try{
            // Records the controller's answer as the scan flag. If the controller was never built,
            // the NullPointerException is swallowed and the method returns false.
            isStartScan = bleController.startScan();
            return isStartScan;
        }catch(NullPointerException npe){

        }
        return false;
    }

    public boolean stopScan(){

        isStartScan = false;
        // The flag is cleared even when there is no controller to cancel.
        if(bleController != null){
            return bleController.cancelScan();
        }
        return false;
    }

    public void startRetry() {
        // Removing the pending timer before posting leaves at most one reconnect pending,
        // RETRY_DELAY (2000 ms) from now.
        handler.removeCallbacks(reconnectTimer);
        handler.postDelayed(reconnectTimer, RETRY_DELAY);
    }

    public void stopRetry() {
        retryTimes = 0;
        handler.removeCallbacks(reconnectTimer);
    }

    /**
     * Releases the controller, then waits 200 ms on the handler before rebuilding it and
     * connecting. connect still needs a set MAC address and a paired Device, and does nothing when
     * the controller already reports connected or connecting.
     */
    Runnable reconnectTimer = new Runnable() {
        @Override
        public void run() {
            // 1. clear ble controller
            // 2. init ble controller
            // 3. connect to bodhi
            releaseBleController();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBluetooth();
                    connect();
                }
            }, 200);
        }
    };


    public void connect() throws RuntimeException {

        // Returns without error when no address is set, when a link exists or is in progress, or
        // when no device is paired. Callers get no signal in any of these cases.
        if(currentMac == null){
            return;
        }

        if (isConnected() || isConnecting()) {
            return;
        }

        if(!Device.isAlreadyPaired()){
            return;
        }
        Logger.w("BLE Cnnect to mac : " + currentMac);
        // Announces the attempt with the "connecting" broadcast before asking the controller to
        // connect.
        context.sendBroadcast(new Intent("com.jalrivan.connecting"));
        bleController.connect(currentMac);
    }

    //connect by pair
    public void connectByPairing(){
        if(currentMac == null){
            // Unlike connect, this throws when no address is set, and it skips both the paired
            // check and the connecting check, so it can start a connection before pairing is
            // recorded.
            throw  new RuntimeException("尚未設定藍芽裝置");
        }
        if (isConnected()) {
            return;
        }
        Logger.w("BLE connectByPairing to mac : " + currentMac);
        context.sendBroadcast(new Intent("com.jalrivan.connecting"));
        bleController.connect(currentMac);

    }

    public void disconnect(){
        Logger.w("BLE testConnect disconnect to mac : " + currentMac);
        // Stops the realtime loops and clears CommandController listeners before disconnecting. If
        // the controller was never built, the NullPointerException from disconnect is swallowed.
        try {

            CommandController.shared().clearListeners();

            Logger.w("BLE  disconnect stopFetchingRealtimeData ");
            stopFetchingRealtimeData();
            bleController.disconnect();
        }catch (NullPointerException npe){

        }

    }

    public void reConnect(){
        try {
            // connect runs right after disconnect. If the controller still reports connected or
            // connecting at that moment, connect returns without doing anything.
            disconnect();
            connect();
        }catch (NullPointerException npe){

        }
    }

    public boolean isConnected(){
        if(bleController == null){
            return false;
        }

        // State 6 counts as connected, and isConnecting treats states 2 and 3 as in progress. Both
        // return false when the controller has not been built.
        return bleController.getConnectionState()  == 6;
    }

    public boolean isConnecting(){
        if(bleController == null){
            return false;
        }

        int connectionState = bleController.getConnectionState();
        return connectionState == 2
                || connectionState == 3;
    }

    public int getConnectionState(){
        // Unlike isConnected, this calls the controller with no null check, so build must have
        // run.
        return bleController.getConnectionState();
    }

    public BluetoothDevice getConnectedDevice() {
        return bleController.getConnectedDevice();
    }

    //ble setting mode
    public void switchNormalMode(boolean isOn) {
        bleController.switchNormalMode(isOn);
    }

    public void switchSynchronizationMode(boolean isOn) {
        bleController.switchSynchronizationMode(isOn);
    }

    /**
     * Refuses to start when the loop is already running, during sync, pairing or upgrade, or, for
     * a dashboard-only request, when MainActivity reports a position other than 0.
     */
    public void startFetchingRealtimeData(boolean isOnlyForDashboard) {
        Logger.w("FetchingRealtimeData startFetchingRealtimeData.. isStartFetchingRealtimeData: " + isStartFetchingRealtimeData + ", isSynchronization: " + isSynchronization + ", isPairing: "  + isPairing + ", getStayPosition: " + MainActivity.getStayPosition());
        if (isStartFetchingRealtimeData) {
            return;
        }
        if (isSynchronization) {
            return;
        }
        if (isPairing) {
            return;
        }
        if (isUpgrading()) {
            return;
        }
        if (isOnlyForDashboard) {
            if (MainActivity.getStayPosition() != 0) {
                return;
            }
        }
        // Cancels any leftover runnables before setting the flag, so only one chain of each kind
        // is ever pending.
        stopFetchingRealtimeData();
        isStartFetchingRealtimeData = true;
        Logger.w("FetchingRealtimeData startFetchingRealtimeData.. ");

        // Starts two chains: the walk-then-laps loop after Config.FETCH_REAL_TIME_FIRST_TIMER, and
        // the device-info loop after 1000 ms.
        handler.postDelayed(fetchingRealtimeRunnable, Config.FETCH_REAL_TIME_FIRST_TIMER);
        handler.postDelayed(fetchingRealtimeDeviceInfoRunnable, 1000);
    }

    public void stopFetchingRealtimeData() {
        if (handler == null) {
            return;
        }
        Logger.w("FetchingRealtimeData stopFetchingRealtimeData.. ");
        // Clears both start flags but removes only the runnables from the handler. Commands
        // already queued stay in the queue.
        isStartFetchingRealtimeData = false;
        isStartFetchingDeviceRealtimeData = false;
        handler.removeCallbacks(fetchingRealtimeBodhiRunnable);
        handler.removeCallbacks(fetchingRealtimeRunnable);
        handler.removeCallbacks(fetchingRealtimeDeviceInfoRunnable);
    }

    Runnable fetchingRealtimeRunnable = new Runnable() {
        @Override
        public void run() {
            // The walk request is only queued here, because isPairing is false. It goes out once
            // some executeCommand call triggers polling, such as the time request posted by the
            // device-info loop.
            fetchWalkToday(false, new OnFetchListener<RealTimeDataResponse>() {
                @Override
                public void onSuccess(final RealTimeDataResponse response) {
                    Application.shared().saveWalkTodayRunCommandLastTimeKey(System.currentTimeMillis());

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Near midnight, as judged by DateUtils, the live walk data is not
                            // written into WalkToday. The broadcast and the follow-on lap request
                            // still go out.
                            boolean isMidnightCheckDuration = DateUtils.midnightCheckDuration();
                            if (!isMidnightCheckDuration) {
                                WalkToday walkToday = WalkToday.build(response);
                                walkToday.setIsSynchronized(false);
                                walkToday.update(null);
                            }
                        }
                    });
                    Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.sport"));

                    // The lap request is posted only on success. If the walk request fails, or
                    // fetchWalkToday returns early, the chain stops while the start flag stays
                    // true.
                    handler.postDelayed(fetchingRealtimeBodhiRunnable, 500);

                }

                @Override
                public void onFailure(DIException exception) {

                }
            });
        }
    };

    Runnable fetchingRealtimeBodhiRunnable = new Runnable() {
        @Override
        public void run() {

            // Queues the total-laps request. Because the next walk request is posted below
            // regardless of the outcome, this step always keeps the cycle going.
            fetchBodhiToday(false, new OnFetchListener<RealTimeBodhiResponse>() {
                @Override
                public void onSuccess(final RealTimeBodhiResponse response) {
                    if (response == null) {
                        return;
                    }

                    Application.shared().saveBodhiTodayRunCommandLastTimeKey(System.currentTimeMillis());

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Outside the midnight window, the lap response is saved as BodhiToday
                            // and its rotations become the device's current value. Inside the
                            // window, the rotations are computed from the response instead.
                            int rotations = 0;
                            boolean isMidnightCheckDuration = DateUtils.midnightCheckDuration();
                            if (!isMidnightCheckDuration) {

                                BodhiToday bodhiToday = BodhiToday.build(response);
                                Logger.d("fetchingRealtimeBodhiRunnable RealTimeBodhiResponse "+ bodhiToday.getObjectId() + ", "+ bodhiToday.getBeadsCount() + "，response : " +  response.getTotalLaps());
                                bodhiToday.setIsSynchronized(false);
                                bodhiToday.update(null);
                                Device.current().setCurrentRotations(bodhiToday.getRotations());
                            }else {
                                if (SystemManager.shared().checkRecountDateIsToday()) {
                                    int beads = Device.current().getBeads();
                                    int baseBeads = Application.shared().getRecountBaseBeads();
                                    int rings = 0;
                                    // When the recount date is today, whole rings come from
                                    // integer division. For example, base 250 beads with 108 beads
                                    // per ring gives 2, and 5 laps in the response give 7
                                    // rotations. A zero in either value counts as 0 rings.
                                    if (baseBeads > 0 && beads > 0) {
                                        rings = baseBeads / beads;
                                    }
                                    rotations = rings + (int) response.getTotalLaps();
                                    Device.current().setCurrentRotations(rotations);
                                }else {
                                    Device.current().setCurrentRotations((int) response.getTotalLaps());
                                }
                            }
                        }
                    });

                    Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.bodhi"));

                }

                @Override
                public void onFailure(DIException exception) {

                }
            });
            // Runs every cycle, even if the lap request never answers, so walk and lap requests
            // keep alternating at Config.FETCH_REAL_TIME_TIMER.
            handler.postDelayed(fetchingRealtimeRunnable, Config.FETCH_REAL_TIME_TIMER);
        }

    };

    /**
     * Same guards as startFetchingRealtimeData, without the dashboard check. It starts only the
     * device-info loop.
     */
    public void startFetchingDeviceRealtimeData(boolean isOnlyForDashboard) {
        if (isStartFetchingDeviceRealtimeData) {
            return;
        }
        if (isSynchronization) {
            return;
        }
        if (isPairing) {
            return;
        }
        if (isUpgrading()) {
            return;
        }
        // Removes a pending device-info runnable before setting the flag, so only one copy of the
        // loop is scheduled.
        stopFetchingDeviceRealtimeData();
        isStartFetchingDeviceRealtimeData = true;
        Logger.w("FetchingRealtimeData startFetchingDeviceRealtimeData.. ");
        handler.postDelayed(fetchingRealtimeDeviceInfoRunnable, 1000);

    }

    public void stopFetchingDeviceRealtimeData() {
        if (handler == null) {
            return;
        }
        Logger.w("FetchingRealtimeData stopFetchingDeviceRealtimeData.. ");
        // Unlike stopFetchingRealtimeData, this does not clear the start flag, so a later start
        // call returns early while the flag is still set.
        handler.removeCallbacks(fetchingRealtimeDeviceInfoRunnable);
    }

    Runnable fetchingRealtimeDeviceInfoRunnable = new Runnable() {
        @Override
        public void run() {
            Logger.d("fetchingRealtimeDeviceInfoRunnable isWriteSettingTime " + shared().isWriteSettingTime());
            // Queues a time setting each cycle until setTimeCallbace has seen a success.
            if (!shared().isWriteSettingTime()) {
                settingTime(false, setTimeCallbace);
            }
            // Queued on the shared instance. The answer is stored on the current Device on the UI
            // thread, followed by an info broadcast.
            BodhiManager.shared().fetchDeviceInfo(false, new OnFetchListener<DeviceInfoResponse>() {
                @Override
                public void onSuccess(final DeviceInfoResponse response) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Device.current().setDeviceInfo(response);
                            Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.info"));
                        }
                    });
                }

                @Override
                public void onFailure(DIException exception) {

                }
            });

            // One second later the time request goes out through executeCommand, which also
            // triggers polling. That is how the settings and info commands queued above get sent.
            Application.shared().runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    BodhiManager.shared().fetchTimeInfo(new OnFetchListener<DeviceTimeResponse>() {
                        @Override
                        public void onSuccess(final DeviceTimeResponse response) {

                            Application.shared().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    String time = response.toString();
                                    Device.current().setDeviceTime(time);
                                    Logger.d("fetchingRealtimeDeviceInfoRunnable time " + time);
                                    Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.info.time"));
                                }
                            });

                        }

                        @Override
                        public void onFailure(DIException exception) {
                            Logger.d("fetchingRealtimeDeviceInfoRunnable time fail ");
                        }
                    });
                }
            }, 1000);

            // The serial number is fetched only while the stored serial key is empty. On success,
            // the three identifiers are saved and the info broadcast is sent again.
            if (Application.shared().getBodhiSerialNoKey().equals("")) {
                BodhiManager.shared().fetchSNNumber(new OnFetchListener<DevicSNNumberResponse>() {
                    @Override
                    public void onSuccess(DevicSNNumberResponse response) {
                        Application.shared().saveBodhiSerialNoKey(response.getPn());
                        Application.shared().saveBodhiSerialNoIdentifierKey(response.getSnid());
                        Application.shared().saveBodhiFactorySetialNoIdentifierKey(response.getFgsnid());
                        Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.info"));
                    }

                    @Override
                    public void onFailure(DIException exception) {
                        Logger.d("fetchingRealtimeDeviceInfoRunnable fetchSNNumber fail ");
                    }
                });
            }

            // Reschedules itself every 60 000 ms until stopFetchingDeviceRealtimeData or
            // stopFetchingRealtimeData removes it.
            handler.postDelayed(fetchingRealtimeDeviceInfoRunnable, 1 * 60000);
        }

    };

    /**
     * Raw write that bypasses the command queue. It returns false when the link is down, and
     * otherwise returns the controller's own write result.
     */
    public boolean sendCommand(byte[] command) {
        if (!isConnected()) {
            return false;
        }

        if (bleController == null) {
            return false;
        }

        return bleController.write(command);
    }

    public boolean sendSyncCommand(byte[] command) {

        if (!isConnected()) {
            return false;
        }

        if (bleController == null) {
            return false;
        }

        // Same checks as sendCommand, but the bytes go to the controller's sync write path.
        return bleController.writeSync(command);
    }

    public void Bond() {
        // Works only while the controller has a connected device. Bonding is requested only when
        // that device's address is not already in the bonded list.
        if (getConnectedDevice() == null) {
            return;
        }

        if (!isBonedeDevice()) {
            bleController.bond();
        }

    }

    public void UnBond() {
        if (getConnectedDevice() == null) {
            return;
        }

        // Removes the system bond only for a connected device that is currently bonded.
        if (isBonedeDevice()) {
            bleController.unBond();
        }

    }

    public boolean sendDfuCommand() {

        byte[] command = DfuCommand.getCommand();

        // Sends the DFU bytes directly with sendCommand, bypassing the queue and its spacing. It
        // returns false when not connected.
        return sendCommand(command);

    }

    public void sendBondCommand(boolean isPairing, OnFetchListener<BaseResponse> callback) {
        BindUnBindCommand command = BindUnBindCommand.build(CommandKit.Bind);
        command.setListener(callback);
        // The isPairing pattern used throughout: true queues the command and polls right away
        // through executeCommand, while false only queues it until a later poll.
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }

    }

    public void sendUnBonDcommand(boolean isPairing, OnFetchListener<BaseResponse> callback) {
        BindUnBindCommand command = BindUnBindCommand.build(CommandKit.UnBind);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void fetchDeviceInfo(boolean isPairing, OnFetchListener<DeviceInfoResponse> callback) {
        // Returns without a callback during sync, or when a current Device exists but is not
        // paired. A missing current Device does not block the request. Unlike the other fetches,
        // this one is not blocked during an upgrade.
        if (isSynchronization) {
            return;
        }

        if (Device.current() != null) {
            if (!Device.current().isPaired()) {
                return;
            }
        }

        GetCommand command = GetCommand.build(CommandKit.Information);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void fetchTimeInfo(OnFetchListener callback) {
        if (isSynchronization || isUpgrading) {
            return;
        }
        if (Device.current() != null) {
            if (!Device.current().isPaired()) {
                return;
            }
        }

        GetCommand command = GetCommand.build(CommandKit.InfoTime);
        command.setListener(callback);
        // Sync has already returned above, so this always goes through executeCommand and polls
        // immediately.
        if (isSynchronization()) {
            addCommand(command);
        }
        else {
            executeCommand(command);
        }
    }

    public void fetchSNNumber(OnFetchListener callback) {
        if (isSynchronization || isUpgrading) {
            return;
        }
        if (Device.current() != null) {
            if (!Device.current().isPaired()) {
                return;
            }
        }

        GetCommand command = GetCommand.build(CommandKit.SNNumber);
        command.setListener(callback);
        // As with fetchTimeInfo, the early return above means this always polls immediately.
        if (isSynchronization()) {
            addCommand(command);
        }
        else {
            executeCommand(command);
        }
    }

    /**
     * Returns silently, with no callback, during sync or upgrade, or for an unpaired current
     * Device. The realtime chain then stops at this step.
     */
    public void fetchWalkToday(boolean isPairing, @Nullable OnFetchListener callback) {
        if (isSynchronization || isUpgrading) {
            return;
        }
        if (Device.current() != null) {
            if (!Device.current().isPaired()) {
                return;
            }
        }

        GetCommand command = GetCommand.build(CommandKit.InfoHistory);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }

    }

    public void fetchBodhiToday(boolean isPairing, @Nullable OnFetchListener callback) {
        if (isSynchronization || isUpgrading) {
            return;
        }
        if (Device.current() != null) {
            if (!Device.current().isPaired()) {
                return;
            }
        }

        // The total-laps request feeds BodhiToday and the device's rotation count in the realtime
        // loop.
        GetCommand command = GetCommand.build(CommandKit.InfoTotalLaps);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }

    }

    public void forceStopSync() {
        // The sync-end command has no listener and always goes through the shared instance's
        // queue, whichever instance this is called on.
        SyncCommand forceStopCommand = SyncCommand.build(CommandKit.SyncEnd);
        forceStopCommand.setListener(null);
        shared().executeCommand(forceStopCommand);
    }

    public void settingUserInfo(boolean isPairing, OnFetchListener<BaseResponse> callback) {

        // Does nothing without a current User. Height and weight are cast to int, dropping any
        // fractional part.
        if (User.current() == null) {
            return;
        }

        SettingCommand command = SettingCommand.build(CommandKit.SettingUserInfo)
                .setBirthdate(User.current().getBirthday())
                .setGender(User.current().getGender())
                .setHeight((int) User.current().getHeight())
                .setWeight((int) User.current().getWeight());
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void settingTime(boolean isPairing, OnFetchListener<BaseResponse> callback) {

        // The device-info loop uses this with setTimeCallbace to write the time until one write
        // succeeds.
        SettingCommand command = SettingCommand.build(CommandKit.SettingTime);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }

    }

    public void settingAlarm(boolean isPairing, Alarm alarm, Date alarmTime, OnFetchListener<BaseResponse> callback) {
        Logger.d("settingAlarm isOn: " + alarm.isOn());
        // alarm must be non-null, because it is read for logging before the command is built.
        SettingCommand command = SettingCommand.build(CommandKit.SettingAlarm)
                .setAlarm(alarm, alarmTime);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void removeAlarm(boolean isPairing,Alarm alarm, OnFetchListener<BaseResponse> callback) {
        // Removing an alarm means writing an empty alarm under the same id with no time.
        Alarm emptyAlarm = Alarm.getEmptyAlarm(alarm.getAlarmId());
        SettingCommand command = SettingCommand.build(CommandKit.SettingAlarm)
                .setAlarm(emptyAlarm, null);

        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void settingSitAlarm(boolean isPairing,Date start, Date end, int repeat, boolean isOn, OnFetchListener<BaseResponse> callback) {
        // The repeat argument goes to the interval setter, and isOn goes to the repeat flag.
        SettingCommand command = SettingCommand.build(CommandKit.SettingSitAlarm)
                .setSitAlarmStart(start)
                .setSitAlarmEnd(end)
                .setSitAlarmInterval(repeat)
                .setSitAlarmRepeat(isOn);

        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void removeSettingSitAlarm(boolean isPairing,OnFetchListener<BaseResponse> callback) {
        // Turns the sit alarm off by sending only a false repeat flag, with no start, end or
        // interval.
        SettingCommand command = SettingCommand.build(CommandKit.SettingSitAlarm)
                .setSitAlarmRepeat(false);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void settingGoal(boolean isPairing,GoalType goalType, long value, boolean sleepSet, @Nullable Date sleepGoal, @Nullable Date sleepStart, @Nullable Date sleepEnd, OnFetchListener<BaseResponse> callback) {
        SettingCommand command = SettingCommand.build(CommandKit.SettingGoal)
                .setGoalType(goalType)
                .setGoalValue(value)
                .setSleepOn(sleepSet)
                .setSleepGoal(sleepGoal)
                .setSleepStart(sleepStart)
                .setSleepEnd(sleepEnd);

        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    public void settingBodhiStart(boolean isPairing, @Nullable OnFetchListener<BaseResponse> callback) {
        SettingCommand command = SettingCommand.build(CommandKit.SettingBodhiStart);
        command.setListener(callback);
        // With isPairing true, start, stop and clear-data skip the queue and the 800 ms spacing
        // when connected, so they can run ahead of commands already queued.
        if (isPairing) {
            executeCommandImmediately(command);
        }else {
            addCommand(command);
        }
    }

    public void settingBodhiStop(boolean isPairing, @Nullable OnFetchListener<BaseResponse> callback) {
        SettingCommand command = SettingCommand.build(CommandKit.SettingBodhiStop);
        command.setListener(callback);
        if (isPairing) {
            executeCommandImmediately(command);
        }else {
            addCommand(command);
        }
    }

    public void settingClearData(boolean isPairing, @Nullable OnFetchListener<BaseResponse> callback) {
        SettingCommand command = SettingCommand.build(CommandKit.SettingClearData);
        command.setListener(callback);
        if (isPairing) {
            executeCommandImmediately(command);
        }else {
            addCommand(command);
        }
    }

    public void settingDrinkNotify(boolean isPairing, @Nullable OnFetchListener<BaseResponse> callback) {
        SettingCommand command = SettingCommand.build(CommandKit.SettingDrinkNotify);
        command.setListener(callback);
        if (isPairing) {
            executeCommand(command);
        }else {
            addCommand(command);
        }
    }

    /**
     * Call notifications always go through executeCommand, so they are sent at the next allowed
     * poll.
     */
    public void notifyPhoneCall(OnFetchListener<BaseResponse> callback) {
        NotifyCommand command = NotifyCommand.build(CommandKit.NotificationGetCalls);
        command.setListener(callback);
        executeCommand(command);
    }

    public void notifyPhoneCallEnd(boolean answer, OnFetchListener<BaseResponse> callback) {
        NotifyCommand command = NotifyCommand.build(CommandKit.NotificationEndCalls).setAnswer(answer);
        command.setListener(callback);
        executeCommand(command);
    }

    public void clearCommand() {

        // Drops the in-flight reference and every queued command. A command already handed to the
        // executor still runs.
        currentCommandItem = null;
        commandQueue.clear();
    }

    public void addCommand(BaseCommand command) {
        // Only queues. Nothing is sent until executeCommand or its delayed poll runs polling.
        commandQueue.offer(command);
    }

    public void executeCommand(BaseCommand command) {
        if (commandQueue == null || command == null) {
            return;
        }
        // The command is queued even when the link is down. It waits there unless a connecting or
        // disconnect report clears the queue first.
        commandQueue.offer(command);

        if(isConnected()){
            polling();
        } else {
            // When offline, a paired device that is not already connecting triggers the
            // "connection lost" broadcast instead of a send.
            if (Device.isAlreadyPaired() && !isConnecting()) {
                Intent intent = new Intent("com.jalrivan.connection.lost");
                Application.shared().sendBroadcast(intent);
            }
        }
    }

    public void executeCommandImmediately(BaseCommand command) {
        Logger.d("BLE executeCommanding Immediately... " + command.getCurrentCommand());

        // When connected, the command goes straight to the executor, bypassing the queue, the 800
        // ms spacing and currentCommandItem. When offline it falls back to the queue like
        // executeCommand.
        if (isConnected()) {
            if(commandExecutor != null){
                commandExecutor.execute(command);
            }
        } else {

            if (commandQueue != null) {
                commandQueue.offer(command);
            }
            if (Device.isAlreadyPaired() && !isConnecting()) {
                Intent intent = new Intent("com.jalrivan.connection.lost");
                Application.shared().sendBroadcast(intent);
            }
        }
    }

    public void polling() {

        // Math.abs also covers a clock that moved backwards. For example, with the last dispatch
        // at t=0, a poll at t=500 is deferred to t=1100, and that poll passes because 1100 is more
        // than 800.
        if (Math.abs(executeCommandTime - System.currentTimeMillis()) > 800) {
            // keep at least 800ms between two commands

            if (currentCommandItem != null && currentCommandItem.isFinished()) {
                currentCommandItem = null;
            }

            try {
                if (commandQueue != null) {
                    // Takes exactly one command per pass, by queue priority. The rest stay queued
                    // until the next executeCommand, or until its deferred poll runs.
                    currentCommandItem = commandQueue.poll();
                }

            } catch (ArrayIndexOutOfBoundsException aioobe) {
                aioobe.printStackTrace();
            }

            if (currentCommandItem != null) {
                // The executor must exist, which means build has run, and the command must be a
                // Runnable accepted by the executor.
                commandExecutor.execute(currentCommandItem);
            }
            // Updated even when the queue was empty, so an empty pass also delays the next
            // dispatch by 800 ms.
            executeCommandTime = System.currentTimeMillis();
        } else {

            // A deferred pass retries after 600 ms and may defer again. Every deferred call posts
            // its own retry, so several calls made close together can each later dispatch one
            // command.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    polling();
                }
            }, 600);
        }
    }
    //endregion

    //region PRIVATES
    public final BluetoothProfile.ServiceListener bluetoothProfileListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profileType, BluetoothProfile proxy) {
            // Collects the names of devices connected on the A2DP profile, then closes the proxy,
            // so the list is a snapshot. Every initBluetooth call appends again, so names can
            // repeat, which isConnectedBodhoSpeaker tolerates.
            List<BluetoothDevice> devicesList = proxy.getConnectedDevices();
            for (BluetoothDevice device: devicesList) {
                if (device.getName() != null) {
                    speakerList.add(device.getName());
                }
                Logger.w(device.getName());
            }
            bluetoothAdapter.closeProfileProxy(profileType, proxy);
        }

        @Override
        public void onServiceDisconnected(int profileType) {

        }
    };

    public boolean isConnectedBodhoSpeaker() {
        // True when any collected audio device name contains "CSR". Before build creates the list,
        // this loop would throw.
        for(String s : speakerList) {
            if (s.contains("CSR")) {
                return true;
            }
        }
        return false;
    }

    @Nullable
    public BluetoothDevice getBonedeDevice() {
        try {
            // A bonded device with no name is skipped.
            for (BluetoothDevice d: bleController.getBondedDevices()) {
                Logger.d("BLE getBonedeDevice: " + d.getName());
                // Returns the first bonded device, in the order the controller lists them, whose
                // name contains "BODHI". Any exception, such as a missing controller, gives null.
                if (d.getName() != null && d.getName().contains("BODHI")) {
                    return d;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public boolean isBonedeDevice() {
        boolean isBonedeDevice = false;
        try {
            // The connected device is compared by address with each bonded device. With no
            // connected device or no controller, the exception is caught and the result is false.
            BluetoothDevice device = getConnectedDevice();
            for (BluetoothDevice d: bleController.getBondedDevices()) {
                Logger.d("BLE getBonedeDevice: " + d.getName());
                if (d.getAddress().equals(device.getAddress())) {
                    isBonedeDevice = true;
                    break;
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return isBonedeDevice;
    }

    public static String byteArrayToHex(byte[] a) {
        // Null gives an empty string. Each byte becomes two lowercase hex digits plus a space,
        // including after the last byte.
        if (a == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(a.length * 2);
        for(byte b: a)
            sb.append(String.format("%02x ", b));
        return sb.toString();
    }
    //endregion
}
