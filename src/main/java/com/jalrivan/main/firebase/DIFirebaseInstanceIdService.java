package com.jalrivan.main.firebase;

import com.jalrivan.main.model.User;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import jalrivan.com.core.util.Logger;

/**
 * Receives instance ID token refreshes and passes them on to the current user.
 */
public class DIFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "DIFirebaseInstanceIdService";

    @Override
    public void onCreate() {
        super.onCreate();

    }

    /**
     *  Called when the Instance ID Token is created, updated, or invalidated.
     */
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // Logs only that a token arrived, never the token value itself.
        Logger.w(TAG, "Refreshed token received");

        // Send the Instance ID token to the app server.
        sendRegistrationToServer(refreshedToken);
    }


    /**
     *  Update the token in system.
     * @param token: The new token.
     */
    private void sendRegistrationToServer(String token) {
        // Acts only when a user is current. With no user, nothing is sent on this refresh.
        if (User.current() != null) {
            User.current().updatePushToken();
        }
    }
}
