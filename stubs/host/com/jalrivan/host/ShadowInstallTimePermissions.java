/*
 * Stands in for the package installer's grant of install-time ("normal") permissions. Android
 * grants each normal permission a manifest requests when the app is installed, before any of its
 * code runs (Application.onCreate reaches BluetoothAdapter.getProfileProxy, which needs
 * BLUETOOTH); Robolectric grants none. Runtime ("dangerous") permissions stay as Robolectric
 * keeps them: denied until a test grants them. Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl")
public class ShadowInstallTimePermissions extends ShadowContextImpl {

    /** The permissions of protection level "normal" in Android's platform manifest that the app requests. */
    private static final List<String> NORMAL = Arrays.asList(Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.VIBRATE, Manifest.permission.WAKE_LOCK);

    @RealObject
    private Context context;

    /** Granted for a normal permission the package requests; otherwise as Robolectric decides. */
    @Implementation
    @Override
    protected int checkPermission(String permission, int pid, int uid) {
        if (NORMAL.contains(permission) && requested(permission)) {
            return PackageManager.PERMISSION_GRANTED;
        }
        return super.checkPermission(permission, pid, uid);
    }

    /** True when the package's manifest has a uses-permission for it. */
    private boolean requested(String permission) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null && Arrays.asList(info.requestedPermissions).contains(permission);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
