/*
 * Configures a paired device over BLE in one batch: builder-style setters collect a clear-data
 * flag, goals, a sleep window, a sit alarm and a list of alarms, and start() then asks the shared
 * BodhiManager to write each one. Every write that is issued is recorded in statusMap as pending
 * (false), under a fixed key from 11 to 17 or under the alarm's own ID. Each write has its own
 * callback, which calls finish() on success or failure alike, and finish() marks the key done on
 * the UI thread. Once every recorded key is true, the listener's onComplete() fires. Set the
 * configuration and the listener before calling start().
 */
package com.jalrivan.main.model.command;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Goal;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PairSequenceCommand {

    /**
     * Notified from finish() on the UI thread once every pending write has reported back, whether
     * it succeeded or failed.
     */
    public interface Listener {
        void onComplete();
    }

    /**
     * Configuration read by start(); a goal value of zero or less means that goal is not written
     * at all.
     */
    boolean shouldClearData = false;
    int goalSteps = 0;
    int goalCal = 0;
    int goalDistance = 0;
    int goalZenTime = 0;
    int goalRotations = 0;
    boolean sleepOn = false;
    Date sleepStart;
    Date sleepEnd;
    List<Alarm> alarms;
    Date sitAlarmStart;
    Date sitAlarmEnd;
    int sitAlarmInterval;
    boolean sitAlarmRepeat;
    /**
     * Pending-write tracker: key 16 is clear data, 17 is time, 11 is the sit alarm, 12 to 15 are
     * step, calorie, distance and rotation goals, and alarms use getAlarmId(); false means
     * awaiting a callback.
     */
    Map<Integer, Boolean> statusMap;
    Listener listener;

    public PairSequenceCommand(List<Alarm> alarms) {
        this.alarms = alarms;
        statusMap = new HashMap<>();
    }

    /**
     * A null list is allowed; start() checks for null and then issues no alarm writes.
     */
    public static PairSequenceCommand build(@Nullable List<Alarm> alarmList) {
        return new PairSequenceCommand(alarmList);
    }

    public PairSequenceCommand setShouldClearData(boolean shouldClearData) {
        this.shouldClearData = shouldClearData;
        return this;
    }

    public PairSequenceCommand setSitAlarmStart(Date start) {
        this.sitAlarmStart = start;
        return this;
    }

    public PairSequenceCommand setSitAlarmEnd(Date end) {
        this.sitAlarmEnd = end;
        return this;
    }

    public PairSequenceCommand setSitAlarmInterval(int min) {
        this.sitAlarmInterval = min;
        return this;
    }

    public PairSequenceCommand setSitAlarmRepeat(boolean isRepeat) {
        this.sitAlarmRepeat = isRepeat;
        return this;
    }

    public PairSequenceCommand setGoal(Goal goal) {

        // The cast to float prevents integer division before rounding up, e.g. 250 rotations with
        // 108 beads gives 2.31, stored as 3.
        Number res = Math.ceil((float)goal.getRotations() /Device.getBeadsNumber());

        this.goalSteps = goal.getSteps();
        this.goalCal = goal.getCalorie();
        this.goalDistance = goal.getDisance();
        this.goalRotations = res.intValue();
        this.goalZenTime = goal.getZenTime();
        return this;
    }

    public PairSequenceCommand setSleep(boolean on, Date start, Date end) {
        this.sleepStart = start;
        this.sleepEnd = end;
        this.sleepOn = on;
        return this;
    }

    /**
     * Only the listener set when the last callback arrives is notified; removeListener() stops
     * notification but does not cancel writes already issued.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    /**
     * Every write is requested first and polling() is called only after all of them, with each
     * pending key registered immediately after its request.
     */
    public void start() {
        Logger.d("BLE PairSequenceCommand...");
        // write clear data, write 修改device 更新status, /polling
        if (shouldClearData) {

            // Clearing needs both this command's flag and the manager's Config_Clear_Data switch;
            // if either is off, key 16 is never tracked.
            if (BodhiManager.shared().Config_Clear_Data) {
                BodhiManager.shared().settingClearData(false, cleardataCb);
                statusMap.put(16, false);
            }
        }

        // Time is written unconditionally, so statusMap always holds at least key 17 and
        // completion cannot be reported before the time callback arrives.
        BodhiManager.shared().settingTime(false, settingTimeCb);
        statusMap.put(17, false);

        // All four goal writes pass the same sleep settings, so sleep on/off and its window travel
        // with whichever goal types are positive.
        if (goalRotations > 0) {
            BodhiManager.shared().settingGoal(false, GoalType.rotation, goalRotations, sleepOn, null, sleepStart, sleepEnd, goalCb4);
            statusMap.put(15, false);
        }

        if (goalSteps > 0) {
            BodhiManager.shared().settingGoal(false, GoalType.step, goalSteps, sleepOn, null, sleepStart, sleepEnd, goalCb1);
            statusMap.put(12, false);
        }

        // The sit alarm is written only when both start and end are set; interval and repeat have
        // no check of their own.
        if (sitAlarmStart != null && sitAlarmEnd != null) {
            BodhiManager.shared().settingSitAlarm(false, sitAlarmStart, sitAlarmEnd, sitAlarmInterval, sitAlarmRepeat, cb11);
            statusMap.put(11, false);
        }

        if (goalCal > 0) {
            BodhiManager.shared().settingGoal(false, GoalType.calorie, goalCal, sleepOn, null, sleepStart, sleepEnd, goalCb2);
            statusMap.put(13, false);
        }


        if (goalDistance > 0) {
            BodhiManager.shared().settingGoal(false, GoalType.distance, goalDistance, sleepOn, null, sleepStart, sleepEnd, goalCb3);
            statusMap.put(14, false);
        }



        // Alarm callbacks are matched by list position: cb1 reports position 0, and so on up to
        // cb10 for position 9. Only alarms that were written are marked pending.
        if (alarms != null && alarms.size() > 0) {
            // ind is the alarm's list position, which decides the callback and so the index that
            // callback later passes to finish().
            int ind = 0;
            for (Alarm alarm : alarms) {
                switch (ind) {
                    case 0:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb1);
                        break;
                    case 1:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb2);
                        break;
                    case 2:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb3);
                        break;
                    case 3:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb4);
                        break;
                    case 4:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb5);
                        break;
                    case 5:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb6);
                        break;
                    case 6:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb7);
                        break;
                    case 7:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb8);
                        break;
                    case 8:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb9);
                        break;
                    case 9:
                        BodhiManager.shared().settingAlarm(false, alarm, null, cb10);
                        break;
                }

                // Alarms from position 10 onward match no case and are not written, so they are
                // also kept out of statusMap; otherwise isAllFinished() could never return true.
                if (ind < 10) {
                    statusMap.put(alarm.getAlarmId(), false);
                }
                ind++;
            }
        }
        // Called once, after every setting request above has been issued.
        BodhiManager.shared().polling();
    }

    /**
     * Alarm callbacks cb1 to cb10 pass list positions 0 to 9 to finish(), which maps each position
     * back to that alarm's ID.
     */
    OnFetchListener<BaseResponse> cb1 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(0);
        }

        @Override
        public void onFailure(DIException e) {
            // A failed write still counts as finished, so onComplete() does not tell the listener
            // whether each write succeeded.
            finish(0);
            Logger.d("onFailure 0");
        }
    };

    OnFetchListener<BaseResponse> cb2 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(1);
        }

        @Override
        public void onFailure(DIException e) {
            finish(1);
            Logger.d("onFailure 1");
        }
    };

    OnFetchListener<BaseResponse> cb3 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(2);
        }

        @Override
        public void onFailure(DIException e) {
            finish(2);
            Logger.d("onFailure 2");
        }
    };

    OnFetchListener<BaseResponse> cb4 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(3);
        }

        @Override
        public void onFailure(DIException e) {
            finish(3);
            Logger.d("onFailure 3");
        }
    };

    OnFetchListener<BaseResponse> cb5 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(4);
        }

        @Override
        public void onFailure(DIException e) {
            finish(4);
            Logger.d("onFailure 4");
        }
    };

    OnFetchListener<BaseResponse> cb6 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(5);
        }

        @Override
        public void onFailure(DIException e) {
            finish(5);
            Logger.d("onFailure 5");
        }
    };

    OnFetchListener<BaseResponse> cb7 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(6);
        }

        @Override
        public void onFailure(DIException e) {
            finish(6);
            Logger.d("onFailure 6");
        }
    };

    OnFetchListener<BaseResponse> cb8 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(7);
        }

        @Override
        public void onFailure(DIException e) {
            finish(7);
            Logger.d("onFailure 7");
        }
    };

    OnFetchListener<BaseResponse> cb9 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(8);
        }

        @Override
        public void onFailure(DIException e) {
            finish(8);
            Logger.d("onFailure 8");
        }
    };

    OnFetchListener<BaseResponse> cb10 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(9);
        }

        @Override
        public void onFailure(DIException e) {
            finish(9);
            Logger.d("onFailure 9");
        }
    };

    /**
     * Reports fixed key 11 for the sit alarm, not a list position.
     */
    OnFetchListener<BaseResponse> cb11 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(11);
        }

        @Override
        public void onFailure(DIException e) {
            finish(11);
            Logger.d("onFailure 11");
        }
    };

    /**
     * Step goal; goalCb2, goalCb3 and goalCb4 cover calorie, distance and rotation with keys 13,
     * 14 and 15.
     */
    OnFetchListener<BaseResponse> goalCb1 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(12);
        }

        @Override
        public void onFailure(DIException e) {
            finish(12);
            Logger.d("onFailure 12");
        }
    };

    OnFetchListener<BaseResponse> goalCb2 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(13);
        }

        @Override
        public void onFailure(DIException e) {
            finish(13);
            Logger.d("onFailure 13");
        }
    };

    OnFetchListener<BaseResponse> goalCb3 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(14);
        }

        @Override
        public void onFailure(DIException e) {
            finish(14);
            Logger.d("onFailure 14");
        }
    };


    OnFetchListener<BaseResponse> goalCb4 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(15);
        }

        @Override
        public void onFailure(DIException e) {
            finish(15);
            Logger.d("onFailure 15");
        }
    };


    /**
     * Reports key 16, which is registered only when clearing actually ran.
     */
    OnFetchListener<BaseResponse> cleardataCb = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            finish(16);
        }

        @Override
        public void onFailure(DIException e) {
            finish(16);
            Logger.d("onFailure 16");
        }
    };

    /**
     * Besides completing key 17, records in the manager whether the time write succeeded.
     */
    OnFetchListener<BaseResponse> settingTimeCb = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse response) {
            BodhiManager.shared().setWriteSettingTime(true);
            finish(17);
        }

        @Override
        public void onFailure(DIException e) {
            finish(17);
            BodhiManager.shared().setWriteSettingTime(false);

            Logger.d("onFailure 17");
        }
    };

    /**
     * Returns true for an empty map; the loop compares unboxed Booleans, which works because this
     * class only stores non-null values.
     */
    private boolean isAllFinished() {
        for (int id : statusMap.keySet()) {
            if (statusMap.get(id) == false) {
                return false;
            }
        }

        return true;
    }

    /**
     * The map update and completion check are posted to the UI thread through
     * Application.shared().runOnUiThread.
     */
    private void finish(final int index) {
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Indices below alarms.size() are treated as alarm positions: with 5 alarms,
                // finish(2) marks alarms.get(2).getAlarmId(). With 5 alarms, finish(17) falls to
                // the else branch and marks key 17 directly.
                if (alarms != null && index < alarms.size()) {
                    Alarm alarm = alarms.get(index);
                    statusMap.put(alarm.getAlarmId(), true);
                    if ((isAllFinished()) && (listener != null)) {
                        listener.onComplete();
                    }
                } else {
                    statusMap.put(index, true);
                    if ((isAllFinished()) && (listener != null)) {
                        listener.onComplete();
                    }
                }
            }
        });
    }
}
