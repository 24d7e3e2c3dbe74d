/*
 * Stands in for the push registration that Google Play services does for FirebaseInstanceId: it
 * issues this app instance a registration token of its own making (an instance ID and a random
 * part, as FCM tokens are built) and keeps it until the app's data goes, so getToken() hands the
 * same token to MainActivity.fetchAndRefreshUser and DIFirebaseInstanceIdService.onTokenRefresh,
 * which send it on with User.updatePushToken. Robolectric's phone has no Play services to register
 * with. Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import android.util.Base64;

import com.google.firebase.iid.FirebaseInstanceId;

import java.security.SecureRandom;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

@Implements(FirebaseInstanceId.class)
public class ShadowPushRegistration {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static String token;

    /** A new install: no token issued yet. */
    @Resetter
    public static synchronized void reset() {
        token = null;
    }

    /** This instance's registration token, issued at the first call. */
    @Implementation
    protected String getToken() {
        synchronized (ShadowPushRegistration.class) {
            if (token == null) {
                token = random(8) + ":APA91b" + random(100);
            }
            return token;
        }
    }

    private static String random(int bytes) {
        byte[] data = new byte[bytes];
        RANDOM.nextBytes(data);
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }
}
