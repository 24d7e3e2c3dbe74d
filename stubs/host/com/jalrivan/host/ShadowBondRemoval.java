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
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter.getBondedDevices() != null) {
            Set<BluetoothDevice> bonded = new HashSet<>(adapter.getBondedDevices());
            bonded.remove(device);
            ((ShadowBluetoothAdapter) Shadow.extract(adapter)).setBondedDevices(bonded);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE));
        return true;
    }
}
