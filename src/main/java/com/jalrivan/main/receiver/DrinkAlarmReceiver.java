/*
 * Shows repeating drink-water reminders and keeps rescheduling itself. Each broadcast carries
 * start and end times, an on/off switch and an interval in minutes. When the switch and the stored
 * drink setting are both on, onReceive re-arms the same intent one interval ahead and posts a
 * notification. Once the current time reaches the end time, it instead calls
 * registerAlarmOfNextDate, which schedules a fresh intent at the next day's start with both times
 * moved forward one day, so the chain resumes the next day.
 */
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

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Notifications;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Calendar;
import java.util.Date;

/**
 * <p> 依設定的間隔顯示Notification，提醒使用者喝水 (有開啟喝水提醒才會顯示)</p>
 */

public class DrinkAlarmReceiver extends BaseBroadcastReceiver {


    /**
     * Filled by the fetchFirst success callback and read right after that call returns.
     */
    Notifications notifications;
    /**
     * Incremented after each notification, so successive reminders from this instance get distinct
     * ids, e.g. 1000 then 1001, and do not replace each other.
     */
    private int notificationId = 1000;


    @Override
    public void onReceive(Context context, Intent intent) {

        final Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        Logger.d("URI_ADD_DRINK_ALARM DrinkAlarmReceiver " );
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE, PendingIntent.FLAG_CANCEL_CURRENT);

        // A missing time defaults to now, so a missing end time makes the end check pass at once
        // and moves scheduling to the next day.
        Date alarmStart = new Date(intent.getLongExtra("EXTRA_ALARM_START_TIME", new Date().getTime()));
        Date alarmEnd = new Date(intent.getLongExtra("EXTRA_ALARM_END_TIME", new Date().getTime()));
        boolean alarmSwitch = intent.getBooleanExtra("EXTRA_ALARM_SWITCH", false);
        int alarmInterval = intent.getIntExtra("EXTRA_ALARM_INTERVAL", 60); /// unit: min

        Date date = new Date();

        // A false or missing switch ends the chain: no alarm is re-armed and nothing is shown.
        if(!alarmSwitch) return;

        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications result) {
                notifications = result;
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

        // A stored Notifications record with drink notify on is also required, read right after
        // fetchFirst returns; without it the method returns without rescheduling.
        if(notifications == null || !notifications.isDrinkNotifyOn()) return;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Wraps the received intent itself with FLAG_UPDATE_CURRENT, so the next firing carries
        // the same start, end, interval and switch extras.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        // 超過結束時間就改為註冊隔天的提醒
        if(date.getTime() >= alarmEnd.getTime()) {
            if (alarmManager != null ) {
                Logger.e("Cacneling Drink Alarm and registering");
                registerAlarmOfNextDate(context, alarmStart, alarmEnd, alarmInterval, DIBaseCompatActivity.DRINK_PENDING_REQUEST_CODE); // register next day alarm
            }
            return;
        }


        Calendar calendar = Calendar.getInstance();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The next firing is the interval in minutes from now: the default 60 gives 60*60*1000
            // = 3,600,000 ms. setExactAndAllowWhileIdle lets it fire in Doze on API 23 and later;
            // older versions use setExact.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (alarmInterval * 60 * 1000), alarmIntent);
        }
        else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis() + (alarmInterval * 60 * 1000), alarmIntent);
        }


        // The notification is posted only on the path that re-armed the alarm; the past-end path
        // returned earlier without notifying.
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_progress_drinking);
        SystemManager.makeNotify(notificationId, Application.shared().getString(R.string.Settings_localNotificationDrinkTimeTitle), context.getString(R.string.Settings_localNotificationDrinkTimeBody), largeIcon, pendingIntent);
        notificationId++;
        
        Logger.e("Receive message");
    }

    /**
     * Builds a new DrinkAlarmReceiver intent with start and end each moved one calendar day later
     * and the switch set to true, then schedules it exactly at the new start. Setting DATE to day
     * + 1 relies on Calendar's default lenient mode to roll over, e.g. 08:00 on 31 January becomes
     * 08:00 on 1 February.
     */
    private void registerAlarmOfNextDate(Context context, Date alarmStart, Date alarmEnd, int alarmInterval, int requestCode) {

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(alarmStart);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            Date nextDateStart = calendar.getTime();

            calendar = Calendar.getInstance();
            calendar.setTime(alarmEnd);
            calendar.set(Calendar.DATE, calendar.get(Calendar.DATE) + 1);
            Date nextDateEnd = calendar.getTime();

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                Intent intent = new Intent(context, DrinkAlarmReceiver.class);
                intent.putExtra("EXTRA_ALARM_START_TIME", nextDateStart.getTime());
                if (alarmEnd != null) intent.putExtra("EXTRA_ALARM_END_TIME", nextDateEnd.getTime());
                intent.putExtra("EXTRA_ALARM_INTERVAL", alarmInterval);
                intent.putExtra("EXTRA_ALARM_SWITCH", true);
                intent.putExtra("EXTRA_ALARM_REQUEST_CODE", requestCode);
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // FLAG_CANCEL_CURRENT cancels a matching PendingIntent with this request code, so
                // only the new extras take effect.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                calendar.setTime(nextDateStart);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }
                else {
                    alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                }

            }
    }



}
