/*
 * Stands in for Google Play services' location-settings check (LocationServices.SettingsApi, whose
 * implementation class this shadows), which PairingActivity.mEnableGps asks when the phone's
 * location is off. It answers from the phone's location setting as Play services does: with the
 * location (GPS) provider on the request is satisfied (SUCCESS); with it off the answer is
 * RESOLUTION_REQUIRED with the screen where the user switches location on, which the app then
 * starts. The answer arrives on the main thread. Robolectric's phone has no Play services to ask.
 * Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.google.android.gms.internal.location.zzbk")
public class ShadowLocationSettingsCheck {

    /** Satisfied when the phone's location is on, else the resolution that switches it on. */
    @Implementation
    protected PendingResult<LocationSettingsResult> checkLocationSettings(GoogleApiClient client, LocationSettingsRequest request) {
        Context context = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locations.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            return PendingResults.immediatePendingResult(new LocationSettingsResult(Status.RESULT_SUCCESS));
        }
        PendingIntent switchOn = PendingIntent.getActivity(context, 0,
                new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), PendingIntent.FLAG_IMMUTABLE);
        return PendingResults.immediatePendingResult(new LocationSettingsResult(
                new Status(LocationSettingsStatusCodes.RESOLUTION_REQUIRED, "Location is off", switchOn)));
    }
}
