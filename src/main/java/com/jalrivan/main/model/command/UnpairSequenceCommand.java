/*
 * Runs a cleanup sequence of device requests and reports a single completion to a Listener once
 * every request it recorded has answered. start() sends the clear-data and unbond requests,
 * depending on two flags. It records each one as a pending key (16 and 17) in statusMap and then
 * calls polling. Each OnFetchListener field calls finish with its own fixed number on both success
 * and failure, so a failed request also counts as done. finish marks a key true on the UI thread
 * and calls onComplete once no false value remains; the flags must be set before start.
 */
package com.jalrivan.main.model.command;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnpairSequenceCommand {

    /**
     * Null when no one is to be notified; every notification checks it, so removeListener silences
     * later callbacks without stopping the requests already sent.
     */
    Listener listener;
    List<Alarm> alarms;
    /**
     * Maps a pending request key to whether its callback has arrived; a key first added by finish
     * is stored already true, so it never holds back completion.
     */
    Map<Integer, Boolean> statusMap;
    private boolean shouldClearData = false;
    private boolean shouldRetryUnpairCommand = false;

    public UnpairSequenceCommand(List<Alarm> alarms) {
        this.alarms = alarms;
        statusMap = new HashMap<>();
    }

    /**
     * Read only in start, so it must be set before start, and it takes effect only when
     * BodhiManager.Config_Clear_Data is also true. Returns this for chaining.
     */
    public UnpairSequenceCommand setShouldClearData(boolean shouldClearData) {
        this.shouldClearData = shouldClearData;
        return this;
    }

    /**
     * Read in start; when true, the unbond request is sent again with unpairCb. Returns this so it
     * chains with setShouldClearData.
     */
    public UnpairSequenceCommand setShouldRetryUnpairCommand(boolean shouldRetryUnpairCommand) {
        this.shouldRetryUnpairCommand = shouldRetryUnpairCommand;
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        this.listener = null;
    }

    public void start() {

        // Both the global config switch and this instance's flag must be true; key 16 matches the
        // number cleardataCb passes to finish.
        if (BodhiManager.Config_Clear_Data && shouldClearData) {
            BodhiManager.shared().settingClearData(false, cleardataCb);
            statusMap.put(16, false);
        }

        // Key 17 matches the number unpairCb passes to finish.
        if (shouldRetryUnpairCommand) {
            BodhiManager.shared().sendUnBonDcommand(false, unpairCb);
            statusMap.put(17, false);
        }

        BodhiManager.shared().polling();

        Logger.d("unpair..UnpairSequenceCommand " + statusMap.size());
        // Nothing is pending, so the sequence is already complete
        if (statusMap.size() == 0) {
            if (listener != null) listener.onComplete();
            return;
        }
    }

    /**
     * Returns true when every recorded value is true, and also for an empty map; e.g. {16=true,
     * 17=false} gives false until unpairCb arrives.
     */
    private boolean isAllFinished() {
        for (int id : statusMap.keySet()) {
            if (!statusMap.get(id)) return false;
        }
        return true;
    }

    /**
     * Picks the key to mark from index: below alarms.size() it uses the id of the alarm at that
     * position, otherwise index itself. With two alarms, finish(17) marks key 17 and finish(0)
     * marks the first alarm's id.
     */
    private void finish(final int index) {
        Logger.d("unpair..UnpairSequenceCommand finish ");
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (index < alarms.size()) {
                        Alarm alarm = alarms.get(index);
                        statusMap.put(alarm.getAlarmId(), true);

                        if (isAllFinished()) {
                            if (listener != null) listener.onComplete();
                        }
                    } else {
                        statusMap.put(index, true);

                        if (isAllFinished()) {
                            if (listener != null) listener.onComplete();
                        }
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    if (listener != null) listener.onComplete();
                }
            }
        });

        Logger.w("Finish remove alarm : " + index);
    }


    /**
     * Each alarm and goal callback below treats success and failure alike and passes its fixed
     * number to finish: alarmCb1 to alarmCb10 pass 0 to 9, alarmCb11 passes 11, and goalCb1 to
     * goalCb4 pass 12 to 15.
     */
    OnFetchListener<BaseResponse> alarmCb1 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(0);
        }

        @Override
        public void onFailure(DIException e) {
            finish(0);
        }
    };
    OnFetchListener<BaseResponse> alarmCb2 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(1);
        }

        @Override
        public void onFailure(DIException e) {
            finish(1);
        }
    };
    OnFetchListener<BaseResponse> alarmCb3 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(2);
        }

        @Override
        public void onFailure(DIException e) {
            finish(2);
        }
    };
    OnFetchListener<BaseResponse> alarmCb4 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(3);
        }

        @Override
        public void onFailure(DIException e) {
            finish(3);
        }
    };
    OnFetchListener<BaseResponse> alarmCb5 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(4);
        }

        @Override
        public void onFailure(DIException e) {
            finish(4);
        }
    };
    OnFetchListener<BaseResponse> alarmCb6 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(5);
        }

        @Override
        public void onFailure(DIException e) {
            finish(5);
        }
    };
    OnFetchListener<BaseResponse> alarmCb7 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(6);
        }

        @Override
        public void onFailure(DIException e) {
            finish(6);
        }
    };
    OnFetchListener<BaseResponse> alarmCb8 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(7);
        }

        @Override
        public void onFailure(DIException e) {
            finish(7);
        }
    };
    OnFetchListener<BaseResponse> alarmCb9 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(8);
        }

        @Override
        public void onFailure(DIException e) {
            finish(8);
        }
    };
    OnFetchListener<BaseResponse> alarmCb10 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(9);
        }

        @Override
        public void onFailure(DIException e) {
            finish(9);
        }
    };
    OnFetchListener<BaseResponse> alarmCb11 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(11);
        }

        @Override
        public void onFailure(DIException e) {
            finish(11);
        }
    };
    OnFetchListener<BaseResponse> goalCb1 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(12);
        }

        @Override
        public void onFailure(DIException e) {
            finish(12);
        }
    };
    OnFetchListener<BaseResponse> goalCb2 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(13);
        }

        @Override
        public void onFailure(DIException e) {
            finish(13);
        }
    };
    OnFetchListener<BaseResponse> goalCb3 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(14);
        }

        @Override
        public void onFailure(DIException e) {
            finish(14);
        }
    };
    OnFetchListener<BaseResponse> goalCb4 = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(15);
        }

        @Override
        public void onFailure(DIException e) {
            finish(15);
        }
    };

    /**
     * Passes 16, the key start records for the clear-data request.
     */
    OnFetchListener<BaseResponse> cleardataCb = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(16);
        }

        @Override
        public void onFailure(DIException e) {
            finish(16);
        }
    };

    /**
     * Passes 17, the unbond key recorded in start, so a failed unbond still completes the
     * sequence.
     */
    OnFetchListener<BaseResponse> unpairCb = new OnFetchListener<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            finish(17);
        }

        @Override
        public void onFailure(DIException e) {
            finish(17);
        }
    };


    /**
     * Called when the sequence ends, including straight from start when nothing was pending.
     */
    public interface Listener {
        void onComplete();
    }

}
