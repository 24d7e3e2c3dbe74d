/*
 * Posts one-time notifications when today's step or rotation goals are reached. onReceive requires
 * a current user, a paired device and no sync or upgrade in progress, copies the goal targets into
 * fields, then starts four fetches: live walk and bodhi data from the device, and today's stored
 * walk and bodhi records. Each live-data callback calls checkGoal on a handler or the UI thread.
 * checkGoal does nothing until both live results exist, then compares the stored records with the
 * goals, marks a record notified and saves it before sending. The static send methods build and
 * post the notifications and can be called from other classes.
 */
package com.jalrivan.main.receiver;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.TaskStackBuilder;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.base.MainActivity;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.response.RealTimeBodhiResponse;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.List;
import java.util.Locale;

/**
 * <p> 當完成目標達成（Step Notification, Rotation Notification）會有一次性的提示推播
 * </p>
 */
public class GoalNotifyReceiver extends BaseBroadcastReceiver {



    /**
     * Live walk data from the device; checkGoal returns early while it is null.
     */
    WalkToday walk;
    /**
     * Today's stored walk record, which carries the step-notified flag.
     */
    WalkToday currentWalk;
    /**
     * Live bodhi data from the device; checkGoal returns early while it is null.
     */
    BodhiToday bodhi;
    /**
     * Today's stored bodhi record, which carries the rotation-notified flag.
     */
    BodhiToday currentBodhi;

    /**
     * Goal targets copied from the user's goal in onReceive and read later by checkGoal.
     */
    int steps = 0;
    int calories = 0;
    int distance = 0;
    int rotations = 0;
    int goal = 0;
    int beads = 0;

    /**
     * Keeps the latest live walk data at class level, beyond this receiver instance.
     */
    static WalkToday walkStatic;

    /**
     * Bound to the Looper of the thread that constructs the receiver; the live walk result is
     * handled through it.
     */
    Handler handler = new Handler();


    public GoalNotifyReceiver() {
    }

    @Override
    public void onReceive(final Context context, Intent intent) {

        Logger.e("On Goal Notify Receive");
        User user = User.current();
        // Default bead count, used when no current device is found.
        beads = 14;
        if(user == null) return;

        if(!Device.isAlreadyPaired()) return;
        if(BodhiManager.shared().isSynchronization()) return;

        if(Device.currentQuery() != null && Device.current() != null) {
            beads = Device.current().getBeads();
        }
        if(BodhiManager.shared().isUpgrading()) return;

        steps = user.getGoal().getSteps();
        calories = user.getGoal().getCalorie();
        distance = user.getGoal().getDisance();
        // Integer division converts the goal to full rotations: a goal of 108 with 14 beads gives
        // 7, and a goal of 10 gives 0, which later blocks the rotation notice. A bead count of 0
        // here would throw ArithmeticException.
        rotations = user.getGoal().getRotations() / beads;
        // The raw rotation target is kept separately because shouldNotify receives it undivided.
        goal = user.getGoal().getRotations();

        Logger.e("On Goal Notify Receive " + user.getGoal().getRotations());
        // Nothing to check when every target is zero or negative.
        if(steps <= 0 && calories <= 0 && distance <= 0 && rotations <= 0) return;


        BodhiManager.shared().fetchWalkToday(false, new OnFetchListener<RealTimeDataResponse>() {
            @Override
            public void onSuccess(RealTimeDataResponse msg) {

                Application.shared().saveWalkTodayRunCommandLastTimeKey(System.currentTimeMillis());
                walk = WalkToday.build(msg);
                // walk.update and checkGoal run on the handler's thread rather than the callback
                // thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        walk.update(null);
                        checkGoal(context);
                    }
                });
                walkStatic = walk;

            }

            @Override
            public void onFailure(DIException e) {

            }
        });

        WalkToday.build().fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> items) {
                // An empty list leaves currentWalk null, which skips the step check.
                if (items.size() > 0) {
                    currentWalk = items.get(0);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

        BodhiManager.shared().fetchBodhiToday(false, new OnFetchListener<RealTimeBodhiResponse>() {
            @Override
            public void onSuccess(final RealTimeBodhiResponse msg) {

                Application.shared().saveBodhiTodayRunCommandLastTimeKey(System.currentTimeMillis());


                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Built on the UI thread, where checkGoal also runs for this result.
                        bodhi = BodhiToday.build(msg);
                        // A result with zero rotations is not stored, but the goal check still
                        // runs, so the step goal is checked too.
                        if(bodhi.getRotations() > 0) {
                            bodhi.update(null);
                        }
                        checkGoal(context);

                    }
                });
            }

            @Override
            public void onFailure(DIException e) {

            }
        });


        BodhiToday.build().fetchToday(new OnFetchCallback<BodhiToday>() {
            @Override
            public void onSuccess(List<BodhiToday> items) {
                // An empty list leaves currentBodhi null, which skips the rotation check.
                if (items.size() > 0) {
                    currentBodhi = items.get(0);
                    Logger.e("2. Should Notify Rotations: " + (currentBodhi.isRotationNotified() ? "YES" : "NO"));
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

        BodhiManager.shared().polling();

    }



    /**
     * Called after each live-data callback; it proceeds only when both walk and bodhi are set, so
     * whichever result arrives second performs the check. The step notice needs a positive step
     * target and shouldStepNotify; the rotation notice needs shouldNotify(goal) and a positive
     * rotation target. The flag is saved before sending, and any NullPointerException inside is
     * printed and swallowed.
     */
    private void checkGoal(Context context) {

        if(walk == null || bodhi == null) return;

        try {
            if (currentWalk != null && steps > 0) {
                if (currentWalk.shouldStepNotify(steps)) {
                    currentWalk.setStepNotified(true);
                    RealmManager.shared().save(currentWalk, true, null);
                    sendStepNotify(walk.getSteps(), walk.getCal(), walk.getDistance());
                }
            }
            if(currentBodhi != null && currentBodhi.shouldNotify(goal)) {
                 if(rotations > 0) {
                     currentBodhi.setRotationNotified(true);
                     RealmManager.shared().save(currentBodhi, true, null);
                     // Converts rotations back to bead counts: 8 rotations with 14 beads shows
                     // 112.
                     sendeRotationNotify(bodhi.getRotations() * beads);
                 }
             }
        }catch (NullPointerException e) {
            e.printStackTrace();
        }

    }


    /**
     * Formats the body from steps, distance and calories, posts it under id 114 and, if
     * MainActivity is alive, restarts live data fetching.
     */
    public static void sendStepNotify(int steps, int calories, int distance) {
        Application.shared().saveStepNotified(false);

        String message = String.format(Locale.getDefault(), Application.shared().getString(R.string.Settings_localNotificationGoalStepsBody),
                Helper.getStringUsingSpannableString(steps, Helper.getStepUnit()),
                Helper.formatDistance(distance),
                Helper.getStringUsingSpannableString(calories, Application.shared().getString(R.string.Common_unitKiloCal)));

        Application.shared().saveStepNotified(false);
        
        Bitmap largeIcon = BitmapFactory.decodeResource(Application.shared().getResources(), R.drawable.icon_progress_steps);
        Intent resultIntent = new Intent(Application.shared(), MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Application.shared());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // All three send methods use request code 103 with FLAG_UPDATE_CURRENT, so they share one
        // PendingIntent that opens MainActivity.
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(103, PendingIntent.FLAG_UPDATE_CURRENT);
        SystemManager.makeNotify(114, Application.shared().getString(R.string.Settings_localNotificationGoalStepsTitle), message, largeIcon, pendingIntent);

        if(Application.shared().isMainActivityAlive()) {
            //call startFetchingRealtimeData
            Logger.d("call startFetchingRealtimeData (GoalNotifyReceiver sendeRotationNotify)");
            BodhiManager.shared().startFetchingRealtimeData(false);
        }
    }

    /**
     * Same steps as sendStepNotify with one value, posted under id 113.
     */
    public static void sendeRotationNotify(int rotations) {
        Application.shared().saveRotationNotified(false);

        String message = String.format(Locale.getDefault(), Application.shared().getString(R.string.Settings_localNotificationGoalBeadCountBody),
                Helper.getStringUsingSpannableString(rotations, Helper.getZenTimesUnit()));
        Bitmap largeIcon = BitmapFactory.decodeResource(Application.shared().getResources(), R.drawable.icon_progress_beads);

        Intent resultIntent = new Intent(Application.shared(), MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Application.shared());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(103, PendingIntent.FLAG_UPDATE_CURRENT);

        SystemManager.makeNotify(113, Application.shared().getString(R.string.Settings_localNotificationGoalBeadCountTitle), message, largeIcon, pendingIntent);

        if(Application.shared().isMainActivityAlive()) {
            //call startFetchingRealtimeData
            Logger.d("call startFetchingRealtimeData (GoalNotifyReceiver sendeRotationNotify)");
            BodhiManager.shared().startFetchingRealtimeData(false);
        }
    }


    /**
     * Formats a seconds count through DateHelper and posts it under id 105; unlike the other two,
     * it neither resets a flag nor restarts fetching.
     */
    public static void sendZenTimeNotify(int zenTime){

        String message = String.format(Locale.getDefault(), Application.shared().getString(R.string.Settings_localNotificationGoalZenBody), DateHelper.shared().formatSeconds(zenTime));
        Bitmap largeIcon = BitmapFactory.decodeResource(Application.shared().getResources(), R.drawable.icon_progress_meditation);

        Intent resultIntent = new Intent(Application.shared(), MainActivity.class);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Application.shared());
        stackBuilder.addParentStack(MainActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        PendingIntent pendingIntent = stackBuilder.getPendingIntent(103, PendingIntent.FLAG_UPDATE_CURRENT);
        SystemManager.makeNotify(105, Application.shared().getString(R.string.Settings_localNotificationGoalZenTitle), message, largeIcon, pendingIntent);
    }



}
