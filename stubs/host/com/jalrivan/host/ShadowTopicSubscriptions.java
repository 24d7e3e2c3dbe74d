/*
 * Stands in for the topic subscriptions that Google Play services makes for FirebaseMessaging:
 * subscribeToTopic (Application.onCreate subscribes to "news") checks the topic name as FCM does
 * and subscribes this instance's registration token, succeeding at once. Robolectric's phone has
 * no Play services to subscribe through. Nothing here sends topic messages, so no list of
 * subscriptions is kept. Named in src/test/resources/robolectric.properties.
 */
package com.jalrivan.host;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.regex.Pattern;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FirebaseMessaging.class)
public class ShadowTopicSubscriptions {

    /** The topic names FCM accepts. */
    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");

    /**
     * Subscribes this instance's token (issued now if there is none yet) to the topic; a
     * "/topics/" prefix is allowed, as FCM allows it.
     */
    @Implementation
    protected Task<Void> subscribeToTopic(String topic) {
        String name = topic != null && topic.startsWith("/topics/") ? topic.substring(8) : topic;
        if (name == null || !TOPIC.matcher(name).matches()) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
        FirebaseInstanceId.getInstance().getToken();
        return Tasks.forResult(null);
    }
}
