package com.jalrivan.main.receiver;

import android.content.Context;
import android.content.Intent;

import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.service.SynchronizationService;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.Logger;

/**
 * <p>Hourly (DIBaseCompatActivity.setupSyncAlarm): pulls the bracelet's sport history into the
 * local database, so the health records stay current even when the Health tab is not opened.</p>
 */
public class SyncAlarmReceiver extends BaseBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The bracelet serves one command chain at a time: a running sync or firmware upgrade keeps
        // the link, and the next hour tries again.
        if (!BodhiManager.shared().isConnected() || BodhiManager.shared().isSynchronization()
                || BodhiManager.shared().isUpgrading()) {
            Logger.d("SyncAlarmReceiver skipped: bracelet busy or not connected");
            return;
        }
        Logger.d("SyncAlarmReceiver starts the sport history sync");
        Intent sync = new Intent(context, SynchronizationService.class);
        sync.putExtra(SynchronizationService.EXTRA_COMMAND_ID, CommandKit.SyncSportHistory);
        try {
            context.startService(sync);
        } catch (IllegalStateException e) {
            // Newer Android refuses background service starts; the next alarm retries.
            Logger.w("SyncAlarmReceiver could not start the sync: " + e.getMessage());
        }
    }
}
