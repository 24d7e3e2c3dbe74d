/*
 * Stands in for the phone's Bluetooth stack reporting a removed bond. Android takes the device off
 * the adapter's bonded list and broadcasts ACTION_BOND_STATE_CHANGED once BluetoothDevice's hidden
 * removeBond has dropped a bond; Robolectric's shadow only changes the state. The Nordic DFU
 * service removes the bracelet's bond after an upload and waits for that broadcast. Named in
 * src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

@Implements(BluetoothDevice.class)
public class ShadowBondRemoval extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    /** Drops the bond as Robolectric does, then reports it as the phone's stack does. */
    @Implementation
    @Override
    protected boolean removeBond() {
        if (!super.removeBond()) {
            return false;
        }
        reportBond(device, false);
        return true;
    }

    /**
     * Puts the device on the adapter's bonded list or takes it off, and sends the bond-state
     * broadcast the phone's stack sends on that change.
     */
    public static void reportBond(BluetoothDevice device, boolean bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> devices = new HashSet<>();
        if (adapter.getBondedDevices() != null) {
            devices.addAll(adapter.getBondedDevices());
        }
        if (bonded) {
            devices.add(device);
        } else {
            devices.remove(device);
        }
        ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(devices);
        int before = bonded ? BluetoothDevice.BOND_NONE : BluetoothDevice.BOND_BONDED;
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, before)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE));
    }
}
