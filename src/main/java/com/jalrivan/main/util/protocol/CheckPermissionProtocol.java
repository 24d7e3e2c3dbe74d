/*
 * Contract for objects that answer true or false for each of six permission areas, from Bluetooth
 * to phone calls.
 */
package com.jalrivan.main.util.protocol;

public interface CheckPermissionProtocol {

    public boolean checkBluetoothPermissions();

    public boolean checkContactsPermissions();

    public boolean checkExternalStoragePermissions();

    public boolean checkGetAccountPermissions();

    public boolean checkNetworkPermissions();

    public boolean checkPhoneCallPermissions();
}
