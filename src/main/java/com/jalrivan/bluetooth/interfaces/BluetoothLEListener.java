package com.jalrivan.bluetooth.interfaces;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Receives what {@link com.jalrivan.bluetooth.controller.BluetoothLEController} learns from the
 * radio: adapter broadcasts, scan results, the GATT link state and the bracelet's data.
 * Callbacks can arrive on any thread (GATT callbacks come on a binder thread on a device).
 */
public interface BluetoothLEListener {

    /** A characteristic read finished; the value is in the characteristic. */
    void onReadData(BluetoothGattCharacteristic characteristic);

    /** A write was confirmed by the peer; the bytes written are in the characteristic. */
    void onWriteData(BluetoothGattCharacteristic characteristic);

    /** The bracelet notified a new value on the read or sync-read characteristic. */
    void onDataChanged(BluetoothGattCharacteristic characteristic);

    /** The characteristics of the configured service, once services are discovered. */
    void onDiscoveringCharacteristics(List<BluetoothGattCharacteristic> characteristics);

    /** Every service the peer offers, once services are discovered. */
    void onDiscoveringServices(List<BluetoothGattService> services);

    /** The adapter turned on or off (BluetoothAdapter.STATE_* values). */
    void onActionStateChanged(int preState, int state);

    /** Classic discovery started or finished (the broadcast action). */
    void onActionDiscoveryStateChanged(String discoveryState);

    /** The adapter's scan mode changed (BluetoothAdapter.SCAN_MODE_* values). */
    void onActionScanModeChanged(int preScanMode, int scanMode);

    /**
     * The link state changed, with the codes of {@link com.jalrivan.bluetooth.base.State}:
     * 2 connecting, 3 link up, 6 characteristics ready (connected), 4 disconnected (also after
     * an attempt that failed).
     */
    void onBluetoothServiceStateChanged(int state);

    /** The connected device became bonded. */
    void onBond();

    /** The connected device lost its bond. */
    void onUnBond();

    /**
     * A bracelet advertisement: the device, its distance as the signal's loss in dB (the RSSI
     * negated, so the smallest is the nearest) and the raw scan record.
     */
    void onActionDeviceFound(BluetoothDevice device, short rssi, byte[] scanRecord);

    /** A scan ran its full time; result says what it saw, for the support log. */
    void onScanDeviceFoundTimeout(String result);
}
