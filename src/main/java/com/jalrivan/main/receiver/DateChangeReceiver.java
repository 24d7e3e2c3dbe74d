/*
 * Re-broadcasts every intent it receives as the "com.jalrivan.date.change" action, without
 * checking the incoming action.
 */
package com.jalrivan.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * <p>
 * 收到廣播時會轉發日期變更的廣播
 */
public class DateChangeReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        Intent beaconIntent = new Intent("com.jalrivan.date.change");
        context.sendBroadcast(beaconIntent);
    }
}
