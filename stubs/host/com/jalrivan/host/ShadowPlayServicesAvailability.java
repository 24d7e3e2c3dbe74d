/*
 * Stands in for Google Play services' availability check on the phone (GoogleApiAvailability):
 * the services are installed and up to date, so callers such as DIBaseCompatActivity's
 * accessGoogleCalendar go on to the account. Robolectric's phone has no Play services package.
 * Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleApiAvailability.class)
public class ShadowPlayServicesAvailability {

    /** Play services are there: SUCCESS. */
    @Implementation
    protected int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
