package com.jalrivan.bluetooth.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.jalrivan.bluetooth.BlueConfig;
import com.jalrivan.bluetooth.base.State;
import com.jalrivan.bluetooth.interfaces.BluetoothLEListener;

import jalrivan.com.core.util.Logger;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The bracelet's GATT link over Android's Bluetooth LE API: scans for bracelets, connects by MAC,
 * discovers the configured service, turns notifications on through the 0x2902 descriptor, writes
 * commands to the write and sync-write characteristics and hands every notification, write
 * confirmation and state change to the registered {@link BluetoothLEListener}s. The link state
 * uses the codes of {@link State}: connecting, link up, characteristics ready (the usable
 * "connected"), and disconnected, also for an attempt that failed, so BodhiManager retries it.
 */
public class BluetoothLEController {

    private static final String TAG = "BLE controller";
    /** How long one scan runs before it stops and reports onScanDeviceFoundTimeout. */
    private static final long SCAN_PERIOD = 10000;
    /** How long a connection may take to reach the ready state before it counts as failed. */
    private static final long CONNECT_TIMEOUT = 15000;

    private static BluetoothLEController instance;

    /** One listener a type, the one added last: BodhiManager's instances each add theirs, and a frame is handled once. */
    private final Map<Class<? extends BluetoothLEListener>, BluetoothLEListener> listenerByType = new ConcurrentHashMap<>();
    private final Collection<BluetoothLEListener> listeners = listenerByType.values();
    /** Bracelets seen by the current scan, MAC to name, for the timeout report. */
    private final Map<String, String> seenDevices = Collections.synchronizedMap(new LinkedHashMap<String, String>());
    private Context context;
    private BluetoothAdapter adapter;
    private Handler handler;
    /** The application the adapter receiver is registered with (this singleton can outlive one). */
    private Context receiverContext;
    private boolean scanning;
    private volatile BluetoothGatt gatt;
    private volatile int state = State.STATE_NONE;

    private UUID serviceUuid;
    private UUID readUuid;
    private UUID writeUuid;
    private UUID syncReadUuid;
    private UUID syncWriteUuid;
    private UUID configUuid;
    private String lastPairDeviceMac;

    public static synchronized BluetoothLEController shared() {
        if (instance == null) {
            instance = new BluetoothLEController();
        }
        return instance;
    }

    /**
     * Takes the adapter from the context's BluetoothManager and listens to the adapter and bond
     * broadcasts, once for each application, ahead of its screens' receivers: Bluetooth going off
     * is then reported as a disconnect before MainActivity releases the manager. Safe to call
     * again after {@link #release()}, which is how a reconnect starts.
     */
    public BluetoothLEController build(Context context) {
        this.context = context;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = manager == null ? null : manager.getAdapter();
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        if (receiverContext != context.getApplicationContext()) {
            IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
            filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
            filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
            receiverContext = context.getApplicationContext();
            receiverContext.registerReceiver(adapterReceiver, filter);
        }
        return this;
    }

    /** Makes the listener the one of its type, replacing the one added before. */
    public void addListener(Class<? extends BluetoothLEListener> type, BluetoothLEListener listener) {
        if (listener != null) {
            listenerByType.put(type, listener);
        }
    }

    /** Removes the listener if it is still the one of its type. */
    public void removeListener(Class<? extends BluetoothLEListener> type, BluetoothLEListener listener) {
        listenerByType.remove(type, listener);
    }

    public void setServiceUuid(String uuid) {
        serviceUuid = UUID.fromString(uuid);
    }

    /** The characteristic the bracelet notifies answers on in normal mode. */
    public void setReadCharacteristic(String uuid) {
        readUuid = UUID.fromString(uuid);
    }

    /** The characteristic normal commands are written to. */
    public void setWriteCharacteristic(String uuid) {
        writeUuid = UUID.fromString(uuid);
    }

    /** The characteristic the bracelet notifies sync packets on. */
    public void setSyncReadCharacteristic(String uuid) {
        syncReadUuid = UUID.fromString(uuid);
    }

    /** The characteristic sync commands are written to. */
    public void setSyncWriteCharacteristic(String uuid) {
        syncWriteUuid = UUID.fromString(uuid);
    }

    /** The Client Characteristic Configuration descriptor written to turn notifications on. */
    public void setConfigUuid(String uuid) {
        configUuid = UUID.fromString(uuid);
    }

    /** The bracelet paired last; the scan timeout report says whether the scan saw it. */
    public void setLastPairDeviceMac(String mac) {
        lastPairDeviceMac = mac;
    }

    //region scan

    /**
     * Starts an LE scan that reports named bracelets (names with a {@link BlueConfig} prefix) to
     * onActionDeviceFound and stops on its own after {@link #SCAN_PERIOD}.
     *
     * @return false when the adapter is off, missing or refuses the scan
     */
    public boolean startScan() {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            return false;
        }
        try {
            if (scanning) {
                scanner.stopScan(scanCallback);
            }
            seenDevices.clear();
            ScanSettings settings = new ScanSettings.Builder()
                    .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                    .build();
            scanner.startScan(null, settings, scanCallback);
        } catch (SecurityException e) {
            Logger.w(TAG, "scan refused: " + e.getMessage());
            return false;
        }
        scanning = true;
        handler.removeCallbacks(scanTimeout);
        handler.postDelayed(scanTimeout, SCAN_PERIOD);
        return true;
    }

    /** Stops the running scan, if any; returns whether one was running. */
    public boolean cancelScan() {
        handler.removeCallbacks(scanTimeout);
        if (!scanning) {
            return false;
        }
        scanning = false;
        BluetoothLeScanner scanner = getScanner();
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
        return true;
    }

    private BluetoothLeScanner getScanner() {
        if (adapter == null || !adapter.isEnabled()) {
            return null;
        }
        return adapter.getBluetoothLeScanner();
    }

    private static boolean isBracelet(String name) {
        for (String prefix : BlueConfig.PeripheralPrefixNames) {
            if (name.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            ScanRecord record = result.getScanRecord();
            String name = device.getName();
            if (name == null || record == null || !isBracelet(name)) {
                return;
            }
            seenDevices.put(device.getAddress(), name);
            for (BluetoothLEListener listener : listeners) {
                listener.onActionDeviceFound(device, (short) -result.getRssi(), record.getBytes());
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Logger.w(TAG, "scan failed: " + errorCode);
            handler.removeCallbacks(scanTimeout);
            scanning = false;
        }
    };

    /** Ends a scan nobody cancelled and reports what it saw, for the support log. */
    private final Runnable scanTimeout = new Runnable() {
        @Override
        public void run() {
            cancelScan();
            String result = String.format(Locale.US, "scan of %d ms saw %d bracelet(s) %s; last paired %s %s",
                    SCAN_PERIOD, seenDevices.size(), seenDevices, lastPairDeviceMac,
                    seenDevices.containsKey(lastPairDeviceMac) ? "seen" : "not seen");
            for (BluetoothLEListener listener : listeners) {
                listener.onScanDeviceFoundTimeout(result);
            }
        }
    };
    //endregion

    //region connection

    /**
     * Opens a GATT connection to the bracelet with this MAC, closing any earlier one. The state
     * goes to connecting now, to link up when the link comes up and to characteristics ready once
     * notifications are on; a failure or {@link #CONNECT_TIMEOUT} ends in the disconnected state.
     */
    public boolean connect(String mac) {
        if (adapter == null || mac == null || !BluetoothAdapter.checkBluetoothAddress(mac)) {
            return false;
        }
        closeGatt();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        setState(State.STATE_CONNECTING);
        handler.postDelayed(connectTimeout, CONNECT_TIMEOUT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
        } else {
            gatt = device.connectGatt(context, false, gattCallback);
        }
        return gatt != null;
    }

    /** Drops the link; the state becomes disconnected when the stack confirms it. */
    public void disconnect() {
        BluetoothGatt current = gatt;
        if (current == null) {
            return;
        }
        if (state == State.STATE_CONNECTING) {
            // no link yet: abandon the attempt
            closeGatt();
            setState(State.STATE_DISCONNECTED);
        } else {
            current.disconnect();
        }
    }

    /** Stops scanning and closes the link without reporting it; build() makes it usable again. */
    public void release() {
        cancelScan();
        closeGatt();
        state = State.STATE_NONE;
    }

    public int getConnectionState() {
        return state;
    }

    /** The device of the current link, or null while no link is up. */
    public BluetoothDevice getConnectedDevice() {
        BluetoothGatt current = gatt;
        if (current == null || (state != State.STATE_CONNECTED && state != State.STATE_GOT_CHARACTERISTICS)) {
            return null;
        }
        return current.getDevice();
    }

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            Logger.w(TAG, "connection timed out in state " + state);
            closeGatt();
            setState(State.STATE_DISCONNECTED);
        }
    };

    /**
     * Ends and closes the current GATT client; its callbacks are ignored from now on, so the
     * caller reports the state itself.
     */
    private void closeGatt() {
        handler.removeCallbacks(connectTimeout);
        BluetoothGatt current = gatt;
        gatt = null;
        if (current != null) {
            current.disconnect();
            current.close();
        }
    }

    private void setState(int newState) {
        state = newState;
        Logger.d(TAG, "state " + newState);
        for (BluetoothLEListener listener : listeners) {
            listener.onBluetoothServiceStateChanged(newState);
        }
    }
    //endregion

    //region data

    /** Writes one command to the write characteristic; false when not ready or refused. */
    public boolean write(byte[] data) {
        return write(writeUuid, data);
    }

    /** Writes one command to the sync-write characteristic; false when not ready or refused. */
    public boolean writeSync(byte[] data) {
        return write(syncWriteUuid, data);
    }

    private boolean write(UUID uuid, byte[] data) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(uuid);
        if (data == null || characteristic == null || state != State.STATE_GOT_CHARACTERISTICS) {
            return false;
        }
        characteristic.setValue(data);
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
        BluetoothGatt current = gatt;
        return current != null && current.writeCharacteristic(characteristic);
    }

    /** Turns notifications of the read characteristic on or off (normal answers). */
    public boolean switchNormalMode(boolean isOn) {
        return enableNotification(gatt, getCharacteristic(readUuid), isOn);
    }

    /** Turns notifications of the sync-read characteristic on or off (sync packets). */
    public boolean switchSynchronizationMode(boolean isOn) {
        return enableNotification(gatt, getCharacteristic(syncReadUuid), isOn);
    }

    private BluetoothGattCharacteristic getCharacteristic(UUID uuid) {
        BluetoothGatt current = gatt;
        BluetoothGattService service = current == null ? null : current.getService(serviceUuid);
        return service == null || uuid == null ? null : service.getCharacteristic(uuid);
    }

    /** Enables notifications locally and on the peer through its 0x2902 descriptor. */
    private boolean enableNotification(BluetoothGatt current, BluetoothGattCharacteristic characteristic, boolean on) {
        if (current == null || characteristic == null || !current.setCharacteristicNotification(characteristic, on)) {
            return false;
        }
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(configUuid);
        if (descriptor == null) {
            return false;
        }
        descriptor.setValue(on ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        return current.writeDescriptor(descriptor);
    }
    //endregion

    //region bond

    /** Asks the system to bond with the connected bracelet; the bond broadcast reports the end. */
    public boolean bond() {
        BluetoothDevice device = getConnectedDevice();
        return device != null && device.createBond();
    }

    /** Removes the system bond with the connected bracelet (a hidden API, hence reflection). */
    public boolean unBond() {
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            return false;
        }
        try {
            return (Boolean) device.getClass().getMethod("removeBond").invoke(device);
        } catch (Exception e) {
            Logger.w(TAG, "removeBond failed: " + e);
            return false;
        }
    }

    /** The devices bonded with this phone; empty when the adapter has none or is missing. */
    public Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> devices = adapter == null ? null : adapter.getBondedDevices();
        return devices == null ? Collections.<BluetoothDevice>emptySet() : devices;
    }
    //endregion

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (g != gatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                setState(State.STATE_CONNECTED);
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // a drop of a working link and an attempt that failed both end in a retry
                closeGatt();
                setState(State.STATE_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (g != gatt) {
                return;
            }
            for (BluetoothLEListener listener : listeners) {
                listener.onDiscoveringServices(g.getServices());
            }
            BluetoothGattService service = g.getService(serviceUuid);
            if (status != BluetoothGatt.GATT_SUCCESS || service == null
                    || !enableNotification(g, service.getCharacteristic(readUuid), true)) {
                Logger.w(TAG, "bracelet service missing, status " + status);
                closeGatt();
                setState(State.STATE_DISCONNECTED);
                return;
            }
            for (BluetoothLEListener listener : listeners) {
                listener.onDiscoveringCharacteristics(service.getCharacteristics());
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            // the read characteristic's notifications being on makes the link usable
            if (g == gatt && state == State.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS
                    && descriptor.getCharacteristic().getUuid().equals(readUuid)) {
                handler.removeCallbacks(connectTimeout);
                setState(State.STATE_GOT_CHARACTERISTICS);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothLEListener listener : listeners) {
                    listener.onReadData(characteristic);
                }
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                for (BluetoothLEListener listener : listeners) {
                    listener.onWriteData(characteristic);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            for (BluetoothLEListener listener : listeners) {
                listener.onDataChanged(characteristic);
            }
        }
    };

    /** Passes the adapter's and the bond's system broadcasts on to the listeners. */
    private final BroadcastReceiver adapterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                int now = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                for (BluetoothLEListener listener : listeners) {
                    listener.onActionStateChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1), now);
                }
                if (now == BluetoothAdapter.STATE_OFF && gatt != null) {
                    // the radio is gone, and the link with it
                    scanning = false;
                    closeGatt();
                    setState(State.STATE_DISCONNECTED);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)
                    || BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                for (BluetoothLEListener listener : listeners) {
                    listener.onActionDiscoveryStateChanged(action);
                }
            } else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
                for (BluetoothLEListener listener : listeners) {
                    listener.onActionScanModeChanged(intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_SCAN_MODE, -1),
                            intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1));
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BluetoothDevice connected = getConnectedDevice();
                if (device == null || connected == null || !device.getAddress().equals(connected.getAddress())) {
                    return;
                }
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                for (BluetoothLEListener listener : listeners) {
                    if (bondState == BluetoothDevice.BOND_BONDED) {
                        listener.onBond();
                    } else if (bondState == BluetoothDevice.BOND_NONE) {
                        listener.onUnBond();
                    }
                }
            }
        }
    };
}
