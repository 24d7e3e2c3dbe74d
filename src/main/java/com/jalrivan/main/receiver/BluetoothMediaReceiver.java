/*
 * Turns headset media-button presses into an app-wide pause broadcast. onReceive ignores any
 * action other than ACTION_MEDIA_BUTTON and any intent without a KeyEvent. For the hook,
 * play/pause, play and pause keys it sends the "com.jalrivan.kamartaj.media.pause" broadcast
 * through the application context.
 */
package com.jalrivan.main.receiver;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.jalrivan.kamartaj.Application;

import jalrivan.com.core.util.Logger;

public class BluetoothMediaReceiver extends BaseBroadcastReceiver {


    public BluetoothMediaReceiver() {
    }

    private int prekeycode;

    @Override
    public void onReceive(Context context, Intent intent) {

        if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction()))
            return;

        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (event == null)  return;

        Logger.i("BluetoothMediaReceiver BROADCAST_MEDIA keypress " + event.getKeyCode() + ", getAction: " + event.getAction());


        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                // Only the key-up event is acted on, so one press, which delivers a down and an up
                // event, sends a single broadcast.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    Intent beaconIntent = new Intent("com.jalrivan.kamartaj.media.pause");
                    Application.shared().sendBroadcast(beaconIntent);
                }
                break;
        }

    }
}
