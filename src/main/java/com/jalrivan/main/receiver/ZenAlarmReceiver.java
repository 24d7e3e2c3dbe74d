package com.jalrivan.main.receiver;

import android.app.AlarmManager;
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
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Notifications;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;

/**
 * <p>The daily practice reminder: fires at the zen time chosen in the notification settings
 * (a one-shot alarm set by DIBaseCompatActivity.addAlarm), posts a "time to practise"
 * notification and arms itself again for the same time tomorrow. No zen time set means the
 * reminder is off.</p>
 */
public class ZenAlarmReceiver extends BaseBroadcastReceiver {
    private static final int NOTIFICATION_ID = 1050;

    @Override
    public void onReceive(final Context context, Intent intent) {
        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(@Nullable Notifications notifications) {
                if (notifications == null || notifications.getZenTime() == null) {
                    return;
                }
                notifyPractice(context);
                scheduleTomorrow(context, notifications.getZenTime());
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Logger.w("ZenAlarmReceiver: notification settings could not be read");
            }
        });
    }

    /** Posts the reminder; tapping it opens the main screen. */
    private void notifyPractice(Context context) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(DIBaseCompatActivity.ZEN_PENDING_REQUEST_CODE, PendingIntent.FLAG_UPDATE_CURRENT);

        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_progress_meditation);
        SystemManager.makeNotify(NOTIFICATION_ID, context.getString(R.string.Settings_localNotificationZenTitle),
                context.getString(R.string.Settings_localNotificationZenBody), largeIcon, pendingIntent);
    }

    /**
     * Sets the alarm for the zen time's hour and minute tomorrow, with the same intent shape
     * DIBaseCompatActivity.addAlarm uses, so a later settings change replaces it.
     */
    private void scheduleTomorrow(Context context, Date zenTime) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Date next = DateHelper.shared().addDays(DateHelper.shared().convertToTodayKeepHourAndMinute(zenTime), 1);
        Intent alarmIntent = new Intent(context, ZenAlarmReceiver.class);
        alarmIntent.putExtra(DIBaseCompatActivity.EXTRA_ALARM_START_TIME, next.getTime());
        alarmIntent.addCategory(Intent.CATEGORY_DEFAULT);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, DIBaseCompatActivity.ZEN_PENDING_REQUEST_CODE,
                alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager.setExact(AlarmManager.RTC_WAKEUP, next.getTime(), pendingIntent);
    }
}
