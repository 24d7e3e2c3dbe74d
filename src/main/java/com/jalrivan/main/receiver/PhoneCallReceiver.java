/*
 * Relays phone call states to the bracelet. Each broadcast pauses live data fetching and loads the
 * notification settings, then registers a single static PhoneStateListener if none is active. The
 * listener runs its work on the UI thread: it sends ring and end-of-call notices when
 * incoming-call alerts are on, remembers whether the call was answered, restarts fetching when the
 * phone goes idle, and reconnects the device if it is neither connected nor connecting. Going idle
 * unregisters and clears the listener, so the next call registers a fresh one.
 */
package com.jalrivan.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Notifications;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

public class PhoneCallReceiver extends BroadcastReceiver {

    /**
     * Set when OFFHOOK is seen, passed to notifyPhoneCallEnd, and reset on idle.
     */
    boolean answer = false;
    Notifications notifications;
    /**
     * Static so that only one listener exists across receiver instances.
     */
    private static PhoneStateListener activeListener;

    public PhoneCallReceiver() {}

    @Override
    public void onReceive(final Context context, Intent intent) {

        // The manager is rebuilt before use when it has been released.
        if(BodhiManager.shared().isReleased()) {
            BodhiManager.shared().build(context);
        }

        Logger.d("Call stopFetchingRealtimeData 7");
        // Live fetching stops for the call. It restarts when the call state becomes idle.
        BodhiManager.shared().stopFetchingRealtimeData();


        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications result) {
                notifications = result;

            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

        final TelephonyManager telephony = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        // Later broadcasts still stop fetching and refresh settings on their own instance, but the
        // active listener keeps reading the fields of the instance that created it.
        if(activeListener != null) {
            return;
        }
        activeListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(final int state, final String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                if(state == TelephonyManager.CALL_STATE_IDLE) {
                    telephony.listen(this, PhoneStateListener.LISTEN_NONE);
                    // Cleared only when this listener is still the active one.
                    if(activeListener == this) {
                        activeListener = null;
                    }
                }
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            if(notifications != null) {
                                if (notifications.isIncomingCall()) {
                                    if(state == TelephonyManager.CALL_STATE_RINGING) {
                                        // A ring notice is sent only when a non-empty number is
                                        // reported.
                                        if(incomingNumber != null && incomingNumber.length() > 0) {

                                            BodhiManager.shared().notifyPhoneCall(null);


                                        }
                                    }else if(state == TelephonyManager.CALL_STATE_OFFHOOK) {
                                        answer = true;
                                    }else if(state == TelephonyManager.CALL_STATE_IDLE) {
                                        BodhiManager.shared().notifyPhoneCallEnd(answer, null);
                                        BodhiManager.shared().startFetchingRealtimeData(false);
                                    }
                                }
                            }

                            // Fetching restarts exactly once per idle: in the branch above when
                            // incoming-call alerts are on, otherwise here.
                            if(state == TelephonyManager.CALL_STATE_IDLE) {
                                answer = false;
                                if(notifications == null || !notifications.isIncomingCall()) {
                                    BodhiManager.shared().startFetchingRealtimeData(false);
                                }
                            }

                            if(!BodhiManager.shared().isConnected() && !BodhiManager.shared().isConnecting()) {
                                try {
                                    // A RuntimeException from connect is ignored; an
                                    // IllegalStateException anywhere in this block is printed.
                                    BodhiManager.shared().connect();
                                }catch(RuntimeException e) {}
                            }
                        }catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        };
        telephony.listen(activeListener, PhoneStateListener.LISTEN_CALL_STATE);
    }
}
