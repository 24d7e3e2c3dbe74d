/*
 * Reads today's walk record, then today's bead-counting record, with the second fetch started only
 * from the first one's success callback, and posts one notification with both counts. If the steps
 * fetch fails, only a warning is logged and nothing is posted. If the bead fetch fails, the
 * notification still goes out with zero beads. notifySummary builds the tap target and the text,
 * and is reached only from the nested callbacks.
 */
package com.jalrivan.main.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.WalkToday;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.List;
import java.util.Locale;

/**
 * <p>Daily at 19:00 (DIBaseCompatActivity.setupSummaryNotifyAlarm): posts a notification that
 * sums up the day so far, the steps walked and the beads counted, read from today's records.</p>
 */
public class SummaryNotifyReceiver extends BaseBroadcastReceiver {
    private static final int NOTIFICATION_ID = 1070;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.d("SummaryNotifyReceiver onReceive");
        WalkToday.build().fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> walks) {
                // An empty list, meaning no record yet today, counts as 0 steps; only the first
                // record is read.
                final int steps = walks.size() > 0 ? walks.get(0).getSteps() : 0;
                // steps is final so this inner callback can read it.
                BodhiToday.build().fetchToday(new OnFetchCallback<BodhiToday>() {
                    @Override
                    public void onSuccess(List<BodhiToday> bodhis) {
                        // As with steps, an empty list gives 0 beads.
                        int beads = bodhis.size() > 0 ? bodhis.get(0).getBeadsCount() : 0;
                        notifySummary(context, steps, beads);
                    }

                    @Override
                    public void onFailure(@Nullable DIException exception) {
                        notifySummary(context, steps, 0);
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Logger.w("SummaryNotifyReceiver: today's walk record could not be read");
            }
        });
    }

    /** Posts the summary; tapping it opens the main screen. */
    private void notifySummary(Context context, int steps, int beads) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Puts MainActivity's declared parents under it, so Back from the opened screen leads
        // through them.
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(DIBaseCompatActivity.SUMMARY_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        // The format string takes steps first, then beads; for example, 8432 and 108 fill its two
        // placeholders in that order.
        String message = String.format(Locale.getDefault(), context.getString(R.string.Settings_localNotificationSummaryBody), steps, beads);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_progress_steps);
        SystemManager.makeNotify(NOTIFICATION_ID, context.getString(R.string.Settings_localNotificationSummaryTitle), message, largeIcon, pendingIntent);
    }
}
