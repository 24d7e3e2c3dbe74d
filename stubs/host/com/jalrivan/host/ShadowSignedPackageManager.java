/*
 * Stands in for the signing certificate that an installed package carries on a device. Robolectric
 * installs the app from its manifest unsigned, so PackageInfo.signatures is null where Android
 * always hands back the signer's certificate (Application.onCreate digests it). Named in
 * src/test/resources/robolectric.properties, so every test's package manager has it.
 */
package com.jalrivan.host;

import android.app.ApplicationPackageManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

@Implements(value = ApplicationPackageManager.class, isInAndroidSdk = false)
public class ShadowSignedPackageManager extends ShadowApplicationPackageManager {

    /**
     * Robolectric's package info, plus one certificate for an unsigned package when the caller
     * asks for signatures: the package name's bytes, as no signing key exists here.
     */
    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            info.signatures = new Signature[] {new Signature(packageName.getBytes(StandardCharsets.UTF_8))};
        }
        return info;
    }
}
