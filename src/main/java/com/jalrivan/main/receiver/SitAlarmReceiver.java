package com.jalrivan.main.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;

/**
 * <p>The sit-too-long reminder on the phone: within the daily window of the alarm extras (the
 * shape DIBaseCompatActivity.addAlarm sets), posts a "time to stand up" notification every
 * interval minutes while the sit reminder is on; past the window's end it re-arms for the same
 * window tomorrow. Like DrinkAlarmReceiver, it carries its window in its own intent.</p>
 */
public class SitAlarmReceiver extends BaseBroadcastReceiver {
    private static final int NOTIFICATION_ID = 1040;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (!intent.getBooleanExtra(DIBaseCompatActivity.EXTRA_ALARM_SWITCH, false)) {
            return;
        }
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(@Nullable Notifications notifications) {
                // A reminder switched off in the settings stops the chain: nothing is re-armed.
                if (notifications == null || !notifications.isSitNotifyOn()) {
                    return;
                }
                remind(context, intent);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Logger.w("SitAlarmReceiver: notification settings could not be read");
                remind(context, intent);
            }
        });
    }

    private void remind(Context context, Intent intent) {
        long now = System.currentTimeMillis();
        long start = intent.getLongExtra(DIBaseCompatActivity.EXTRA_ALARM_START_TIME, now);
        long end = intent.getLongExtra(DIBaseCompatActivity.EXTRA_ALARM_END_TIME, now);
        int interval = intent.getIntExtra(DIBaseCompatActivity.EXTRA_ALARM_INTERVAL, 60);

        if (now >= end) {
            // The window is over: the first reminder of tomorrow's window, one interval after its
            // start, as addAlarm counts.
            long nextStart = DateHelper.shared().addDays(new Date(start), 1).getTime();
            long nextEnd = DateHelper.shared().addDays(new Date(end), 1).getTime();
            Intent next = new Intent(intent);
            next.putExtra(DIBaseCompatActivity.EXTRA_ALARM_START_TIME, nextStart);
            next.putExtra(DIBaseCompatActivity.EXTRA_ALARM_END_TIME, nextEnd);
            schedule(context, next, nextStart + interval * 60000L);
            return;
        }

        schedule(context, intent, now + interval * 60000L);

        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(DIBaseCompatActivity.SIT_PENDING_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_progress_steps);
        SystemManager.makeNotify(NOTIFICATION_ID, context.getString(R.string.Settings_localNotificationSitTitle),
                context.getString(R.string.Settings_localNotificationSitBody), largeIcon, pendingIntent);
    }

    /** Arms the next reminder with the given intent (same request code, so it replaces the old one). */
    private void schedule(Context context, Intent intent, long triggerAt) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, DIBaseCompatActivity.SIT_PENDING_REQUEST_CODE,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAt, alarmIntent);
        }
    }
}
