/*
 * Stand-in for com.google.firebase.iid.FirebaseInstanceIdService, which the served firebase-iid
 * 20.0.1 no longer has: a service that calls onTokenRefresh when it receives the instance-ID
 * event, as the manifest's INSTANCE_ID_EVENT filter delivers it.
 */
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's token-refresh service: each start with the instance-ID event calls
 * onTokenRefresh on a worker thread, then the service stops when no start is left.
 */
public class FirebaseInstanceIdService extends Service {

    /** Action of the intent that reports a new or refreshed instance-ID token. */
    public static final String ACTION_INSTANCE_ID_EVENT = "com.google.firebase.INSTANCE_ID_EVENT";

    /** Called when the instance-ID token was created, updated or invalidated. */
    public void onTokenRefresh() {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Token work may touch the network or disk, so it runs off the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (intent != null && ACTION_INSTANCE_ID_EVENT.equals(intent.getAction())) {
                    onTokenRefresh();
                }
                stopSelf(startId);
            }
        }, "FirebaseInstanceIdService").start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
