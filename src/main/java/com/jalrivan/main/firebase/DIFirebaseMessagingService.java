/*
 * Turns each incoming Firebase Cloud Messaging message into a local notification.
 * onMessageReceived logs every data entry, then takes the text either from a JSON "default" data
 * entry under a fixed title, or from the notification payload under the sender. sendNotification
 * wraps the text with an intent that opens the splash activity carrying the inbox command, and
 * hands it to SystemManager with a fixed notification ID.
 */
package com.jalrivan.main.firebase;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.util.Log;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.DISplashActivity;
import com.jalrivan.main.manager.SystemManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import jalrivan.com.core.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DIFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "DIFirebaseMessagingService";

    /**
     * Command value and its extras key, both placed on the splash intent built in
     * sendNotification.
     */
    public static final String SHOW_INBOX_MESSAGES = "SHOW_INBOX_MESSAGES";
    public static final String EXTRA_REMOTE_MESSAGE_COMMAND = "EXTRA_REMOTE_MESSAGE_COMMAND";

    /**
     *       Called when message is received.
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            Log.d(TAG, "key, " + key + " value " + value);
        }

        String message = null;
        JSONObject data = null;

        if (remoteMessage.getData().get("default") != null) {
            // Data payload carrying a JSON "default" entry with the message text
            try {
                data = new JSONObject(remoteMessage.getData());
                // The "default" entry is itself a JSON string, so it is parsed a second time:
                // {"message":"Hi"} yields "Hi". A missing key or bad JSON throws, and no
                // notification is shown.
                JSONObject data1 = new JSONObject(data.getString("default"));
                message = data1.getString("message");
                Logger.w("Receive Message" + message + ", " + data.toString());

                final String title = "Leap Beads";
                sendNotification(title, message);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                // Notification payload
                String sender = remoteMessage.getFrom();
                // getNotification() is null for a data-only message without "default"; the
                // resulting NullPointerException is caught, so such a message is only logged.
                message = remoteMessage.getNotification().getBody();
                Logger.w("Receive Message" + message + ", sender: " + sender);
                sendNotification(sender, message);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     *  Create and show a simple notification containing the received FCM message.
     * @param messageBody: FCM Message body received.
     */
    private void sendNotification(String title, String messageBody) {
        Bitmap iconLarge = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
        Intent i = new Intent(this, DISplashActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_REMOTE_MESSAGE_COMMAND, SHOW_INBOX_MESSAGES);
        i.putExtras(bundle);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NO_ANIMATION);

        // Every message uses the same request code, and FLAG_UPDATE_CURRENT replaces the extras of
        // an existing matching pending intent.
        PendingIntent pi = PendingIntent.getActivity(this, DIBaseCompatActivity.REMOTE_NOTIFICATION_REQUEST_CODE, i, PendingIntent.FLAG_UPDATE_CURRENT);


        RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Every notification is posted with this same ID.
        final int notificationID = DIBaseCompatActivity.REMOTE_NOTIFICATION_ID;
        SystemManager.makeNotify(notificationID, title, messageBody, iconLarge, pi);
    }
}
