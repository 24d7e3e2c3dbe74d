/*
 * Posts a reminder notification when a scheduled alarm broadcast arrives and the stored alarm's
 * days include today. onReceive reads the alarm id and request code from the intent extras and
 * loads the Alarm through fetchAlarmById. It then compares the alarm's Day entries with today's
 * value from getCheckWeekday. Only when one matches does it build a PendingIntent that opens
 * MainActivity over its parent stack and post the notification. The item field carries the fetched
 * alarm from the callback to the rest of onReceive.
 */
package com.jalrivan.main.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.DIBaseCompatActivity;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Day;
import com.jalrivan.main.model.Notifications;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Calendar;
import java.util.List;

/**
 * <p> Alarm 的接收器，會顯示Notification (系統通知)</p>
 *
 */
public class AlarmReceiver extends BaseBroadcastReceiver {

    /**
     * Set only by the fetchAlarmById success callback; onReceive reads it as soon as that call
     * returns.
     */
    private Alarm item = null;
    private Notifications notification;


    public AlarmReceiver() {
        super();
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        // The back stack is assembled first, but its PendingIntent is created only after the
        // weekday check passes.
        Intent resultIntent = new Intent(context, MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);

        // The request code defaults to 200 when the extra is absent and keys the notification's
        // PendingIntent; the alarm id defaults to -1.
        int requestCode = intent.getIntExtra("EXTRA_ALARM_REQUEST_CODE", 200);
        int alarmId = intent.getIntExtra("EXTRA_ALARM_ITEM", -1);

        Notifications.build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override
            public void onSuccess(Notifications result) {
                notification = result;

            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

        Alarm.fetchAlarmById(alarmId, new OnSingleFetchCallback<Alarm>() {
            @Override
            public void onSuccess(Alarm result) {
                item = result;
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });



        // Read right after fetchAlarmById returns, so a notification follows only if onSuccess has
        // already stored the alarm by this point; otherwise nothing is shown.
        if(item == null) return;
        List<Day> days = item.getDays();


        // One matching day is enough; an empty day list leaves the flag false and the method
        // returns without notifying.
        boolean shouldNotify = false;
        int checkWeekday = getCheckWeekday();
        for(Day day: days) {
            if(day.getDay() == checkWeekday) {
                shouldNotify = true;
                break;
            }
        }

        if(!shouldNotify) return;

        // FLAG_CANCEL_CURRENT cancels an earlier PendingIntent with the same request code before
        // this one is made.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(requestCode, PendingIntent.FLAG_CANCEL_CURRENT);
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The fixed ALARM_NOTIFICATION_ID makes each alarm notification replace the previous one
        // instead of stacking.
        SystemManager.makeNotify(DIBaseCompatActivity.ALARM_NOTIFICATION_ID, Application.shared().getString(R.string.Settings_alarmNotifyTitle), context.getString(R.string.Settings_alarmNotifyMessage), largeIcon, pendingIntent);

        Logger.e("Receive message");
    }


    /**
     * Maps Calendar.DAY_OF_WEEK, where Sunday is 1 and Saturday is 7, onto the Monday-first 1..7
     * scale compared with Day.getDay: Sunday (1) becomes 7 and Monday (2) becomes 1. Any other
     * value gives -1, which matches no day.
     */
    private int getCheckWeekday() {
        int checkWeekday;
        Calendar cal = Calendar.getInstance();
        switch (cal.get(Calendar.DAY_OF_WEEK)){
            case Calendar.MONDAY:
                checkWeekday = 1;
                break;
            case Calendar.TUESDAY:
                checkWeekday = 2;
                break;
            case Calendar.WEDNESDAY:
                checkWeekday = 3;
                break;
            case Calendar.THURSDAY:
                checkWeekday = 4;
                break;
            case Calendar.FRIDAY:
                checkWeekday = 5;
                break;
            case Calendar.SATURDAY:
                checkWeekday = 6;
                break;
            case Calendar.SUNDAY:
                checkWeekday = 7;
                break;
            default:
                checkWeekday = -1;
        }
        return checkWeekday;
    }

}
