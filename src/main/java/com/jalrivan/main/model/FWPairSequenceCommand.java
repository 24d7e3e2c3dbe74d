/*
 * Sends a batch of device settings through BodhiManager and reports once every request has
 * answered. Builder-style setters fill the fields. start() then issues data-clearing, time, goal,
 * sit-alarm and alarm requests, records a false entry in statusMap for each, and calls polling().
 * Every request's callback calls finish() on success and failure alike; on the UI thread finish
 * flips that entry to true and calls listener.onComplete() once no false entry remains. The
 * setters must run before start(), which reads the fields once; the listener only has to be set
 * before the last reply arrives.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.enumeration.GoalType;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FWPairSequenceCommand {
    ////
    // Properties
    ////
    Listener listener;
    List<Alarm> alarms;
    /**
     * Keys are either fixed request numbers (11 sit alarm, 12 step, 13 calorie, 14 distance, 15
     * rotation, 16 clear data, 17 time) or alarm IDs; false means the reply is still pending, true
     * means it has arrived.
     */
    Map<Integer, Boolean> statusMap;
    /**
     * Clearing is requested only when this is true and BodhiManager.Config_Clear_Data is also
     * true.
     */
    boolean shouldClearData = false;
    Date sitAlarmStart;
    Date sitAlarmEnd;
    int sitAlarmInterval;
    boolean sitAlarmRepeat;

    /**
     * A goal of zero or less sends no request for that type, so its status key is never added and
     * completion does not wait for it.
     */
    int goalSteps = 0;
    int goalCal = 0;
    int goalDistance = 0;
    int goalZenTime = 0;
    int goalRotations = 0;
    /**
     * The sleep settings are never sent alone; they are passed along with each settingGoal call,
     * so if every goal is zero they go out with no request.
     */
    boolean sleepOn = false;
    Date sleepStart;
    Date sleepEnd;

    ////
    // Class method/Constructor
    ////
    public FWPairSequenceCommand(List<Alarm> alarms) {
        // alarms may be null, as build's @Nullable allows; start and finish check it before use.
        // The list is held as given, so changing it before the replies arrive changes which alarm
        // finish() marks.
        this.alarms = alarms;
        statusMap = new HashMap<>();
    }

    public static FWPairSequenceCommand build(@Nullable List<Alarm> alarms) {
        return new FWPairSequenceCommand(alarms);
    }

    /**
     * Each setter returns this for chaining, e.g.
     * build(alarms).setShouldClearData(true).setGoal(goal).start().
     */
    public FWPairSequenceCommand setShouldClearData(boolean shouldClearData) {
        this.shouldClearData = shouldClearData;
        return this;
    }

    public FWPairSequenceCommand setSitAlarmStart(Date date) {
        this.sitAlarmStart = date;
        return this;
    }

    public FWPairSequenceCommand setSitAlarmEnd(Date date) {
        this.sitAlarmEnd = date;
        return this;
    }

    public FWPairSequenceCommand setSitAlarmInterval(int interval) {
        this.sitAlarmInterval = interval;
        return this;
    }

    public FWPairSequenceCommand setSitAlarmRepeat(boolean repeat) {
        this.sitAlarmRepeat = repeat;
        return this;
    }

    public FWPairSequenceCommand setGoal(Goal goal) {

        // The float cast avoids integer division before the ceiling is taken: 250 rotations with
        // Device.getBeadsNumber() at 108 gives 2.31, rounded up to goalRotations 3, where integer
        // division would have given 2.
        Number rotations = Math.ceil((float) goal.getRotations() / Device.getBeadsNumber());
        goalSteps = goal.getSteps();
        goalCal = goal.getCalorie();
        goalDistance = goal.getDisance();
        goalRotations = rotations.intValue();
        goalZenTime = goal.getZenTime();

        return this;
    }

    public FWPairSequenceCommand setSleep(boolean on, Date startTime, Date endTime){

        // The sleep window is only stored here; start() passes it along with each goal request.
        sleepStart = startTime;
        sleepEnd = endTime;
        sleepOn = on;
        return this;
    }

    ////
    // Listener
    ////
    public interface Listener {
        void onComplete();
    }

    /**
     * finish() reads listener at completion time, so setting it after start() still works if it
     * happens before the last reply.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Stops onComplete from being called, but the requests already issued still run and their
     * replies still update statusMap.
     */
    public void removeListener() {
        this.listener = null;
    }

    ////
    // Main method
    ////
    public void start() {
        Logger.d("BLE PairSequenceCommand...");
        // clear data
        if (shouldClearData && BodhiManager.Config_Clear_Data) {
            BodhiManager.shared().settingClearData(false, cleardataCb);
            statusMap.put(16, false);
        }

        // setting time
        {
            // The time request is always sent, so statusMap always holds key 17 and onComplete
            // always waits for a time reply; settingTimeCb retries it on failure.
            BodhiManager.shared().settingTime(false, settingTimeCb);
            statusMap.put(17, false);
        }

        // Requests are issued in this order: rotation, step, sit alarm, calorie, distance, then
        // alarms.
        if (goalRotations > 0) {
            BodhiManager.shared().settingGoal(false, GoalType.rotation, goalRotations, sleepOn, null, sleepStart, sleepEnd, goalCb4);
            statusMap.put(15, false);
        }

        if (goalSteps > 0) {
            BodhiManager.shared().settingGoal(false, GoalType.step, goalSteps, sleepOn, null, sleepStart, sleepEnd, goalCb1);
            statusMap.put(12, false);
        }

        // setting sit alarm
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

        // settings alarm
        if (alarms != null && alarms.size() > 0) {
            int i = 0;
            for (Alarm alarm : alarms) {
                switch (i) {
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
                statusMap.put(alarm.getAlarmId(), false);
                i++;
            }
        }

        // polling() is called once, after all requests above have been issued.
        BodhiManager.shared().polling();
    }

    ////
    // Private method
    ////
    private boolean isAllFinished() {
        // Each Boolean is unboxed, and the method returns true only when every entry is true; an
        // empty map would also return true, but start() always adds key 17.
        for (Integer key : statusMap.keySet()) {
            if (statusMap.get(key) == false) {
                return false;
            }
        }
        return true;
    }

    // Indexes below the alarm count refer to alarms; others are fixed status keys
    private void finish(int index) {
        // Posting to the UI thread keeps statusMap updates and the onComplete call on one thread,
        // whatever thread BodhiManager answers on.
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An index below the alarm count is a list position and is translated to that
                // alarm's ID before being marked. Any other index is used as a fixed status key.
                if (alarms != null && index < alarms.size()) {
                    Alarm alarm = alarms.get(index);
                    statusMap.put(alarm.getAlarmId(), true);
                    if (isAllFinished() && listener != null) {
                        listener.onComplete();
                    }
                } else {
                    // A second reply for a fixed key returns here, so a late reply after a retry,
                    // such as a time request resent by settingTimeCb, cannot call onComplete
                    // twice.
                    if (Boolean.TRUE.equals(statusMap.get(index))) {
                        return;
                    }
                    statusMap.put(index, true);
                    if (isAllFinished() && listener != null) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    ////
    // Callback
    ////

    OnFetchListener<BaseResponse> cb1 = new OnFetchListener<BaseResponse>() {
        // cb1 to cb10 report list positions 0 to 9; a failure counts as an answer for completion,
        // the same as a success, and is only logged.
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            finish(0);
        }

        @Override
        public void onFailure(DIException e) {
            finish(0);
            Logger.d("onFailure 0");
        }
    };

    OnFetchListener<BaseResponse> cb2 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
            finish(9);
        }

        @Override
        public void onFailure(DIException e) {
            finish(9);
            Logger.d("onFailure 9");
        }
    };

    /**
     * cb11 and the goal, clear-data and time callbacks report fixed status keys 11 to 17, not list
     * positions.
     */
    OnFetchListener<BaseResponse> cb11 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            finish(11);
        }

        @Override
        public void onFailure(DIException e) {
            finish(11);
            Logger.d("onFailure 11");
        }
    };

    OnFetchListener<BaseResponse> goalCb1 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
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
        public void onSuccess(BaseResponse baseResponse) {
            finish(15);
        }

        @Override
        public void onFailure(DIException e) {
            finish(15);
            Logger.d("onFailure 15");
        }
    };

    OnFetchListener<BaseResponse> cleardataCb = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            finish(16);
        }

        @Override
        public void onFailure(DIException e) {
            finish(16);
            Logger.d("onFailure 16");
        }
    };

    OnFetchListener<BaseResponse> settingTimeCb = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse baseResponse) {
            // Recording the time write in BodhiManager comes before finish(17), so the flag is
            // already set when onComplete may run.
            BodhiManager.shared().setWriteSettingTime(true);
            finish(17);
        }

        @Override
        public void onFailure(DIException e) {
            // On failure, key 17 is still marked done so completion is not held up. The flag is
            // then set false and the same time request is resent with this callback, so each
            // further failure sends it again, and a later reply stops at finish's guard.
            finish(17);
            BodhiManager.shared().setWriteSettingTime(false);
            BodhiManager.shared().settingTime(false, settingTimeCb);
            Logger.d("onFailure 17");
        }
    };

}
