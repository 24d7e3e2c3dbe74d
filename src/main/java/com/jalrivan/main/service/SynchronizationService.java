/*
 * Runs one Bluetooth data synchronization with the paired device as an IntentService and stores
 * what it receives through the model classes. The worker thread only reads the command and the
 * retry id, then blocks on a latch while the protocol runs as callbacks and runnables on the
 * handler created in onCreate. begin() sends a sync request, start() collects packets into the
 * shared CommandController, and endPacket() and end() close the session before stop() broadcasts
 * completion. History commands repeat start() once for each record the device reported, saving
 * each batch before requesting the next. A shared state value guards most callbacks so repeats are
 * ignored, and failure, disconnection, task removal or a 20 second timeout each end in stopSelf(),
 * whose onDestroy releases the latch.
 */
package com.jalrivan.main.service;

import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.enumeration.SleepType;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.BeadsHistory;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.SleepHistory;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.WalkHistory;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.command.SyncCommand;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.listener.OnFetchListener;

import jalrivan.com.core.command.sync.packet.BasePacket;
import jalrivan.com.core.command.sync.packet.BodhiHeaderPacket;
import jalrivan.com.core.command.sync.packet.BodhiPacket;
import jalrivan.com.core.command.sync.packet.SleepHeadPacket;
import jalrivan.com.core.command.sync.packet.SleepPacket;
import jalrivan.com.core.command.sync.packet.SleepUnitPacket;
import jalrivan.com.core.command.sync.packet.SportHeadPacket;
import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.controller.CommandController;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.BaseSyncResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class SynchronizationService extends IntentService {

    /**
     * Counted down only in onDestroy. onHandleIntent waits on it so the worker thread stays busy
     * while the handler-driven sync runs, because IntentService stops itself once onHandleIntent
     * returns. It is created once per service instance with a count of 1.
     */
    private CountDownLatch doneSignal = new CountDownLatch(1);
    /**
     * Intent extra keys, reused on the completion and failure broadcasts so receivers read back
     * the same command and retry id.
     */
    public static final String EXTRA_COMMAND_ID  = "EXTRA_COMMAND_ID";
    public static final String EXTRA_RETRY_ID  = "EXTRA_RETRY_ID";

    /**
     * Static, so other code can ask through getCurrentCommand() which command this service last
     * handled; it is set from each handled intent and is not reset to null here.
     */
    public static CommandKit currentCommand = null;
    public static CommandKit getCurrentCommand() {
        return currentCommand;
    }

    /**
     * callHistoryCount counts the start() rounds whose first packet arrived for a history command.
     * totalHistoryCount is the record count the device reported in begin(). resendId comes from
     * EXTRA_RETRY_ID and is -1 when the extra is absent.
     */
    int callHistoryCount = 0, totalHistoryCount = 0, resendId = -1;
    /**
     * Created in onCreate on the main thread, so every posted runnable and every save runs on the
     * main looper rather than on the IntentService worker.
     */
    Handler handler;
    /**
     * Current protocol step; each listener reads it to ignore repeated or late callbacks for a
     * step already handled.
     */
    BodhiCommandState state;
    /**
     * Command currently in flight, kept so onDestroy can finish it; it is cleared once a command's
     * outcome has been handled.
     */
    SyncCommand syncCommandItem;
    Date endSleepTime;


    /**
     * Set as the protocol advances: none before the request, beginSync after its reply,
     * starPacketBegin, startsync, packetreceived and packetend around a packet round, endStart and
     * endsync around SyncEnd, and stopsync at the finish.
     */
    enum BodhiCommandState {
        none, beginSync, starPacketBegin, startsync, packetreceived,packetend, endStart,endsync, stop, stopsync
    }

    public SynchronizationService(String name) {
        super(name);
    }

    /**
     * No-argument constructor used when the platform instantiates the service; the worker thread
     * name is left empty.
     */
    public SynchronizationService() {
        super("");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        currentCommand = (CommandKit) intent.getSerializableExtra(EXTRA_COMMAND_ID);
        // -1 when the intent carries no retry id; start() passes it into each SyncCommand it
        // builds, and it is echoed on the result broadcast.
        resendId = intent.getIntExtra(EXTRA_RETRY_ID, -1);

        Logger.d("SynchronizationService currentCommand "+currentCommand);

        // Without a command there is nothing to request from the device, so the service stops at
        // once and onDestroy runs its usual cleanup.
        if(currentCommand == null){
            stopSelf();
            return;
        }

        // Set before the first step and cleared in stop(), stopNotifyFail() and onDestroy; the
        // timeout reads it back through isSynchronization() for its log.
        BodhiManager.shared().setSynchronization(true);
        state = BodhiCommandState.none;



        /**step1**/
        handler.postDelayed(beginRunable, 200);

        // The protocol continues on the handler's thread, and blocking here keeps onHandleIntent
        // from returning until onDestroy. An interrupt is only logged, after which the method
        // returns.
        try {
            doneSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards to onStart, which in IntentService queues the intent for onHandleIntent.
     * START_NOT_STICKY means a killed process does not restart the sync without a new intent.
     */
    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {

        onStart(intent, startId);

        return START_NOT_STICKY;
    }

    /**
     * Prepares the link before any intent is handled. It clears packets left in CommandController,
     * switches BodhiManager into synchronization mode, stops realtime fetching, drops pending
     * commands, listens for disconnection, resets the round counters and arms the overall timeout.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // new Handler() binds to the looper of the calling thread; onCreate runs on the main
        // thread, so all posts go there.
        handler = new Handler();
        CommandController.shared().clearPackets();

        /**Switch Synchronization Mode**/
        BodhiManager.shared().switchSynchronizationMode(true);
        Logger.d("SynchronizationService  onCreate...." + this);
        /**stopFetchingRealtimeData**/
        BodhiManager.shared().stopFetchingRealtimeData();
        BodhiManager.shared().clearCommand();
        setupReceiver();
        callHistoryCount = 0;
        totalHistoryCount = 0;
        // Counted from creation rather than from the first command: after 20 seconds the service
        // stops whatever step it is in. onDestroy removes the callback when the service stops
        // earlier.
        handler.postDelayed(timeout, 20 * 1000);
    }

    @Override
    public void onDestroy() {
        // Runs after any stopSelf path. It finishes the in-flight command, clears the
        // synchronization flag, cancels the timeout and a beginRunable that has not yet run, and
        // releases doneSignal so the blocked worker thread returns.
        super.onDestroy();
        Logger.d("BLE SynchronizationService  onDestroy....");

        if (syncCommandItem != null) {
            syncCommandItem.finish();
        }
        BodhiManager.shared().setSynchronization(false);
        handler.removeCallbacks(timeout);
        handler.removeCallbacks(beginRunable);
        doneSignal.countDown();

        // unregisterReceiver throws if the receiver is not registered; the catch keeps that from
        // escaping onDestroy.
        try {
            unregisterReceiver(receiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Stops the sync when the app's task is removed, for example when it is swiped away from
        // the recent apps list.
        Logger.d("SynchronizationService  onTaskRemoved");
        stopSelf();
    }

    /**
     * Posted from onCreate. It logs whether BodhiManager still reports synchronizing and then
     * stops the service, which triggers the onDestroy cleanup.
     */
    Runnable timeout = new Runnable() {
        @Override
        public void run() {
            Logger.d("SynchronizationService Timeout："+BodhiManager.shared().isSynchronization() );
            stopSelf();
        }
    };


    //=================================== receiver ===================================//

    private void setupReceiver() {
        // Only the disconnection action is added, so the action check in onReceive passes for each
        // broadcast delivered through this filter.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.jalrivan.pairing.disconnected");
        registerReceiver(receiver, intentFilter);
    }

    /**
     * Stops the service when the paired device disconnects; onDestroy then finishes the in-flight
     * command and releases the worker thread.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.e("BLE SynchronizationService receiver stopSelf " + intent.getAction());
            if ("com.jalrivan.pairing.disconnected".equals(intent.getAction()))
                stopSelf();
        }
    };

    //=================================== sync ===================================//

    interface onSaveToDBCallback {
        /**
         * Signals that a save pass is done, whether it stored rows, failed or returned early;
         * start() uses it to request the next history round.
         */
        void onFinish();
    }

    /**
     * Hands the packets collected in CommandController to the handler for the current command:
     * sport and sport history, sleep and sleep history, or Bodhi history. For any other command
     * nothing is saved and cb is not called.
     */
    private void saveToDatabase(onSaveToDBCallback cb) {

        if (currentCommand == CommandKit.SyncSport || currentCommand == CommandKit.SyncSportHistory) {
            handleSportPacketList(cb);
        } else if(currentCommand == CommandKit.SyncSleep || currentCommand == CommandKit.SyncSleepHistory){
            handleSleepPacketList(cb);
        } else if(currentCommand == CommandKit.SyncBodhiHistory){
            handleBodhiPacketList(cb);
        }
    }

    /**
     * Turns Bodhi history packets into BeadsHistory rows. The head must be a BodhiHeaderPacket
     * whose year, month, day and start hour form a valid date, otherwise cb finishes with nothing
     * saved. Each non-head packet adds one row stamped with that same start date, and the rows are
     * saved in a single posted saveAll.
     */
    private void handleBodhiPacketList(final onSaveToDBCallback cb) {

        int beadsNumber = Device.getBeadsNumber();

        /** 檢查資料：是否為BodhiHeader */
        if(!(CommandController.shared().getHeadPacket() instanceof BodhiHeaderPacket)) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        BodhiHeaderPacket headPacket = (BodhiHeaderPacket)CommandController.shared().getHeadPacket();
        List<BasePacket> packets = CommandController.shared().getPackets();

        final List<BeadsHistory> list = new ArrayList<>();

        if (headPacket == null) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        int startHour = headPacket.getStartHour();
        headPacket.getInterval();

        //make start date
        final Date startDate = DateHelper.shared().getDate(headPacket.getYear(), headPacket.getMonth(),
                headPacket.getDay(), startHour, 0, 0);

        if (!DateHelper.isValidData(startDate)) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        Application.shared().getRecountDate();

        for (BasePacket basePacket : packets) {

            // Assumes every packet in the list is a BodhiPacket; the cast throws otherwise.
            BodhiPacket packet = (BodhiPacket) basePacket;

            Logger.w("SynchronizationService handleBodhiPacketList BodhiHistory packet.. " + packet.toString());

            // A head packet, or one whose isHead() throws NullPointerException, is skipped and
            // adds no row.
            try {
                /** Head packet不存入DB **/
                if (packet.isHead()) {
                    continue;
                }
            } catch (NullPointerException e) {
                continue;
            }

            // Passes the device's bead number times the packet's steps, then the steps themselves;
            // for example, 3 steps with a bead number of 20 gives 60 and 3.
            BeadsHistory item = BeadsHistory.build(startDate, beadsNumber*(int)packet.getSteps(), (int)packet.getSteps());
			list.add(item);
        }

        // Posted to the handler so the write runs on the main looper. cb is called from saveAll's
        // callback on either outcome, not when this method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                BeadsHistory.saveAll(list, true, new OnBasicCallback() {
                    @Override
                    public void onSuccess() {

                        if (cb != null)
                            cb.onFinish();
                        Logger.d("BeadsHistory saveAll  onSuccess");
                    }

                    @Override
                    public void onFailure(DIException e) {
                        if (cb != null)
                            cb.onFinish();
                        Logger.d("BeadsHistory saveAll  onFailure");
                    }
                });
            }
        });
    }

    /**
     * Turns sport packets into a WalkToday summary and WalkHistory rows. A sleep header or a
     * missing header ends with cb and nothing saved. Otherwise the header's year, month, day and
     * start hour give startDate, and its interval is passed on to each history row.
     */
    private void handleSportPacketList(final onSaveToDBCallback cb) {
        /** 檢查資料：是否為SportHead */
        if(CommandController.shared().getHeadPacket() instanceof SleepHeadPacket) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        // Any head other than SleepHeadPacket reaches this cast, so here the head must be a
        // SportHeadPacket or null.
        SportHeadPacket headPacket = (SportHeadPacket)CommandController.shared().getHeadPacket();
        List<BasePacket> packets = CommandController.shared().getPackets();

        final List<WalkHistory> list = new ArrayList<>();

        if (headPacket == null) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        int startHour = headPacket.getStartHour();
        int interval = headPacket.getInterval();

        //make start date
        final Date startDate = DateHelper.shared().getDate(headPacket.getYear(), headPacket.getMonth(),
                headPacket.getDay(), startHour, 0, 0);

        if (!DateHelper.isValidData(startDate)) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        //WalkToday
        WalkToday today = null;
        final WalkToday finalToday;

        Application.shared().getRecountDate();

        // Counts only non-head packets, so for head, p1, p2 the row for p1 gets 0 and the row for
        // p2 gets 1; WalkHistory.build receives it together with startDate and interval.
        int index = 0;
        for (BasePacket basePacket : packets) {

            SportPacket packet = (SportPacket) basePacket;

            try {
                // A head packet becomes the WalkToday for startDate; if several head packets
                // appear, the last one wins.
                if (packet.isHead()) {
                    today = WalkToday.build(packet, startDate);
                    Logger.w("handleSportPacketList WalkToday add.. " + today.getObjectId() + "," + today.getSteps() + ", date: " + startDate);
                    continue;
                }
            } catch (NullPointerException e) {
                continue;
            }

            WalkHistory item = WalkHistory.build(startDate, interval, packet, index);
            list.add(item);

            index++;

        }

        // Copied into a final variable so the posted runnable can read it.
        finalToday = today;

        // Today's totals are saved on the handler, and on success a real-time sport broadcast lets
        // listeners refresh. This save's outcome does not affect cb.
        if (finalToday != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {

                    /** 建立或更新今日步數 */
                    RealmManager.shared().save(finalToday, true, new OnBasicCallback() {
                        @Override
                        public void onSuccess() {
                            /** 通知即時運動資料更新 */
                            Application.shared().sendBroadcast(new Intent("com.jalrivan.real.time.sport"));

                            Logger.w("handleSportPacketList WalkToday today onSuccess");

                        }

                        @Override
                        public void onFailure(DIException e) {
                            Logger.w("handleSportPacketList WalkToday today onFailure");
                        }
                    });

                }
            });

        }

        //remove old data for prevent duplicate data
        if (finalToday != null) {
            // Called directly rather than posted, so the delete is issued before the queued
            // saveAll runs. It is skipped when no head packet arrived, and then the new history is
            // added without clearing rows for that date.
            WalkHistory.deleteItemsByDate(finalToday.getDate(), new OnBasicCallback() {
                @Override
                public void onSuccess() {
                    Logger.w("handleSportPacketList Delete WalkHistory deleteItemsByDate success");
                }

                @Override
                public void onFailure(DIException e) {
                    Logger.w("handleSportPacketList Delete WalkHistory deleteItemsByDate failed");
                }
            });
        }

        List<WalkHistory> uiHistoryList = new ArrayList<>();

        for (WalkHistory item:list) {
            uiHistoryList.add(item);
        }

        // cb is called from either saveAll outcome, so the next history round starts even when the
        // write fails.
        handler.post(new Runnable() {
            @Override
            public void run() {
                WalkHistory.saveAll(list, true, new OnBasicCallback() {
                    @Override
                    public void onSuccess() {

                        if (cb != null)
                            cb.onFinish();
                        Logger.d("handleSportPacketList WalkHistory saveAll  onSuccess");
                    }

                    @Override
                    public void onFailure(DIException e) {
                        if (cb != null)
                            cb.onFinish();
                        Logger.d("handleSportPacketList WalkHistory saveAll  onFailure");
                    }
                });
            }
        });
    }

    /**
     * Turns a sleep header, a summary packet and unit packets into a SleepToday summary and
     * SleepHistory rows. The header's sleep end hour and minute make startDate the time sleep
     * ended, and countStartDate steps back by the minutes slept. cb runs after the history save,
     * or at once when there are no rows.
     */
    private void handleSleepPacketList(final onSaveToDBCallback cb) {

        Application.shared().getRecountDate();
        Logger.d("SynchronizationService handleSleepPacketList ");

         /** 檢查資料：是否為SleepHead */
        if(CommandController.shared().getHeadPacket() instanceof SportHeadPacket) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        // Only a SportHeadPacket head is rejected above, so any other head reaching this cast must
        // be a SleepHeadPacket or null.
        SleepHeadPacket headPacket = (SleepHeadPacket)CommandController.shared().getHeadPacket();

        if (headPacket == null) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        SleepPacket summaryPacket = (SleepPacket)CommandController.shared().getSleepPacket();
        List<BasePacket> packets = CommandController.shared().getPackets();

        final List<SleepHistory> list = new ArrayList<>();

        //make start date
        final Date startDate = DateHelper.shared().getDate(headPacket.getYear(), headPacket.getMonth(),
                headPacket.getDay(), headPacket.getSleepEndHour(), headPacket.getSleepEndMinute(), 0);

        Logger.d("handleSleepPacketList SleepUnitPacket summaryPacket: " + summaryPacket + ", packets.size:"
                + packets.size() + ", startDate: " + startDate + ", " + headPacket.getYear() + ", " + headPacket.getMonth() + ", " +
                headPacket.getDay() + ", " + headPacket.getSleepEndHour() + ", " + headPacket.getSleepEndMinute());

        if (!DateHelper.isValidData(startDate)) {
            if (cb != null)
                cb.onFinish();
            return;
        }

        //count start date
        Calendar startCalendar = Calendar.getInstance();
        // For example, an end time of 07:30 with 450 sleep minutes gives a countStartDate of 00:00
        // on the same day.
        startCalendar.setTime(startDate);
        startCalendar.add(Calendar.MINUTE, -headPacket.getSleepMinutes());
        Date countStartDate = startCalendar.getTime();

        final SleepToday sleepToday;
        int awakeInterval = 0;

        // With zero or negative sleep minutes no rows are built, though a summary is still made
        // when packets exist, with awakeInterval 0.
        if (headPacket.getSleepMinutes() > 0) {

            int index = 0;

            for (BasePacket basePacket : packets) {

                // Each packet is assumed to be a SleepUnitPacket; the same running index is passed
                // for both index arguments.
                SleepUnitPacket packet = (SleepUnitPacket) basePacket;

                /** 將所有的SleepHistory存入 */
                SleepHistory item = SleepHistory.build(countStartDate, startDate, packet, index, index);

                // When sleep ended today and the recount date is also today, only rows with a
                // positive interval are kept; otherwise every row is kept.
                if ((DateHelper.shared().isToday(startDate) && SystemManager.shared().checkRecountDateIsToday())) {

                    if (item.getInterval() > 0)
                        list.add(item);

                } else {

                    list.add(item);

                }
                index++;

                // Awake time is summed over every built row, including rows dropped by the filter
                // above; rows that are awake 10, deep 30 and awake 5 give 15.
                if (item.getType().equalsIgnoreCase(SleepType.awake.toString())) {
                    awakeInterval += item.getInterval();
                }
            }
        }

        //SleepToday
        if (packets.size() > 0) {
            // A summary is built whenever unit packets arrived, even if all of them were filtered
            // out of list.
            sleepToday = SleepToday.build(startDate, summaryPacket, headPacket.getSleepMinutes(), awakeInterval);
        } else {
            sleepToday = null;
        }

        //SleepHistoryToday
        if (sleepToday != null) {

            // The summary is saved when the data is not from today or the recount date is not
            // today. For today's data with today's recount it is saved only if some awake, deep or
            // light interval or count is non-zero, so an all-zero summary leaves the stored one
            // untouched.
            if (!DateHelper.shared().isToday(startDate) || !SystemManager.shared().checkRecountDateIsToday() || (DateHelper.shared().isToday(startDate) && SystemManager.shared().checkRecountDateIsToday() && (sleepToday.getAwakeInterval() > 0
                    || sleepToday.getAwakeTimes() > 0
                    || sleepToday.getDeepSleepInterval() > 0
                    || sleepToday.getDeepSleepTimes() > 0
                    || sleepToday.getLightSleepInterval() > 0
                    || sleepToday.getLightSleepTimes() > 0))) {

                // Today's summary is flagged as not synchronized; past days keep whatever flag
                // SleepToday.build set.
                if (DateHelper.shared().isToday(startDate))
                    sleepToday.setIsSynchronized(false);

                // On the handler, the stored SleepToday for the date is deleted and then the new
                // one is saved; both results are only logged.
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        if (sleepToday != null) {
                            SleepToday.deleteItemsByDate(sleepToday.getSleepDate(), new OnBasicCallback() {
                                @Override
                                public void onSuccess() {
                                    Logger.w("handleSleepPacketList Delete SleepHistory deleteItemsByDate success");
                                }

                                @Override
                                public void onFailure(DIException e) {
                                    Logger.w("handleSleepPacketList Delete SleepHistory deleteItemsByDate failed");
                                }
                            });
                        }

                        RealmManager.shared().save( sleepToday, true, new OnBasicCallback() {
                            @Override
                            public void onSuccess() {

                                Logger.w("SynchronizationService handleSleepPacketList  SleepToday saveAll success " + sleepToday.getSleepDate() + ", " + sleepToday.getDeepSleepInterval() + ",  " + sleepToday.getLightSleepInterval() + ",  " + sleepToday.getAwakeInterval() + ", " + sleepToday.getObjectId());

                            }

                            @Override
                            public void onFailure(DIException e) {
                                Logger.w("SynchronizationService handleSleepPacketList  SleepToday saveAll fail" + sleepToday.getObjectId());
                            }
                        });
                    }
                });
            }
        }

        // Old SleepHistory rows for the date are cleared only when there is both a summary and at
        // least one new row, so an empty sync leaves existing rows in place.
        if (sleepToday != null && list.size() > 0) {

            //remove old data for prevent duplicate data
            SleepHistory.deleteItemsByDate(sleepToday.getSleepDate(), new OnBasicCallback() {
                @Override
                public void onSuccess() {
                    Logger.w("handleSleepPacketList Delete SleepHistory deleteItemsByDate success");
                }

                @Override
                public void onFailure(DIException e) {
                    Logger.w("handleSleepPacketList Delete SleepHistory deleteItemsByDate failed");
                }
            });
        }

        if (list.size() > 0) {

            for (SleepHistory item : list) {
                Logger.d("SynchronizationService handleSleepPacketList SleepHistory finalItem...: "
                        + item.getObjectId() + "，" + item.getInterval());
            }

            // cb runs from either saveAll outcome, letting the history loop continue after a
            // failed write.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    SleepHistory.saveAll(list, true, new OnBasicCallback() {
                        @Override
                        public void onSuccess() {
                            if (cb != null)
                               cb.onFinish();
                            Logger.d("SynchronizationService handleSleepPacketList SleepHistory saveAl onSuccess ");
                        }

                        @Override
                        public void onFailure(DIException e) {
                            if (cb != null)
                               cb.onFinish();
                            Logger.d("SynchronizationService handleSleepPacketList SleepHistory saveAl onFailure ");
                        }
                    });
                                           }
            });
        }
        else {
        // No rows to save, so the pass finishes at once and a waiting history round can proceed.
        if (cb != null)
           cb.onFinish();
         }
    }

    /**
     * First protocol step, run from beginRunable. It sends SyncRequest and, on the first reply,
     * reads how many records the device holds for a history command: zero goes straight to end(),
     * otherwise start() fetches them. Other commands go to start() directly.
     */
    public void begin() {

        //手機與手環是否有連線？
        if (!BodhiManager.shared().isConnected()) {
            stopSelf();
            return;
        }

        final SyncCommand syncCommandItem = SyncCommand.build(CommandKit.SyncRequest);
        syncCommandItem.setListener(new OnFetchListener<BaseSyncResponse>() {
            @Override
            public void onSuccess(BaseSyncResponse response) {
                /**begin：確認同步資料筆數**/
                if (state == BodhiCommandState.none) {
                    Logger.d("BLE SynchronizationService begin onSuccess " + currentCommand + "，" + response.toString());

                    state = BodhiCommandState.beginSync;
                    if (currentCommand == CommandKit.SyncSportHistory) {

                        totalHistoryCount = response.getSportHistoryCount();
                        if (totalHistoryCount == 0) {
                            end();
                        } else {
                            start();
                        }
                    } else if (currentCommand == CommandKit.SyncSleepHistory) {

                        totalHistoryCount = response.getSleepHistoryCount();
                        if (totalHistoryCount == 0) {
                            end();
                        } else {
                            start();
                        }
                    }
                    else if (currentCommand == CommandKit.SyncBodhiHistory) {
                        totalHistoryCount = response.getBodhiHistoryCount();
                        if (totalHistoryCount == 0) {
                            end();
                        } else {
                            start();
                        }
                    }
                    else {
                        start();
                    }


                    // Finishes the request command held in the local variable; by now
                    // this.syncCommandItem may already refer to the command that start() or end()
                    // installed.
                    syncCommandItem.finish();
                }
            }

            @Override
            public void onFailure(DIException e) {
                // A failure before any success takes the failure path: endNotifyFail sends SyncEnd
                // and then broadcasts the failure action.
                if (state != BodhiCommandState.beginSync) {
                    Logger.w("SynchronizationService begin onFailure " + currentCommand + ", state: " + state);
                    state = BodhiCommandState.beginSync;
                    handler.post(endNotifyFail);
                    syncCommandItem.finish();
                }
            }
        });
        // Kept so onDestroy can finish it if the service stops before a reply arrives.
        this.syncCommandItem = syncCommandItem;

        BodhiManager.shared().executeCommandImmediately(syncCommandItem);
    }

    /**
     * One packet round for currentCommand, repeated for history commands. The command carries
     * resendId, and its listener collects raw packets into CommandController. At packet end it
     * either saves and schedules the next round, or saves and closes the session.
     */
    public void start() {

        //手機與手環是否有連線？
        if (!BodhiManager.shared().isConnected()) {
            stopSelf();
            return;
        }

        Logger.d("SynchronizationService start " + currentCommand);

        // Moving the state away from startsync and packetend lets this round's onPacketBegin and
        // onPacketEnd pass their guards.
        state = BodhiCommandState.starPacketBegin;

        final SyncCommand syncCommandItem = SyncCommand.build(currentCommand, resendId);
        syncCommandItem.setSyncListener(new SyncCommand.Listener() {

            @Override
            public void onPacketBegin() {
                // The first begin of a round clears the previous round's packets and increments
                // callHistoryCount for history commands; repeats within the same round are
                // ignored.
                if (state != BodhiCommandState.startsync) {
                    CommandController.shared().clearPackets();
                    CommandController.shared().setCurrentSyncRequest(currentCommand);
                    state = BodhiCommandState.startsync;

                    if (currentCommand == CommandKit.SyncSportHistory || currentCommand == CommandKit.SyncSleepHistory || currentCommand == CommandKit.SyncBodhiHistory){
                        callHistoryCount++;
                    }

                        Logger.d("SynchronizationService start onPacketBegin " + currentCommand);
                }
            }

            @Override
            public void onPacketReceived(byte[] data) {
                // Not guarded: each data packet is appended as raw bytes, and CommandController
                // later supplies the head, the sleep summary and the packet list that the save
                // handlers read.
                state = BodhiCommandState.packetreceived;
                Logger.d("BLE SynchronizationService start onPacketReceived " + currentCommand + ", " + BodhiManager.byteArrayToHex(data));


                CommandController.shared().addPacket(data);
            }

            @Override
            public void onPacketEnd() {

                if (state != BodhiCommandState.packetend) {
                    state = BodhiCommandState.packetend;
                    syncCommandItem.finish();
                    SynchronizationService.this.syncCommandItem = null;

                    Logger.w("SynchronizationService start onPacketEnd  currentCommand: " + currentCommand + ", callHistoryCount: " + callHistoryCount + ", totalHistoryCount: " + totalHistoryCount);

                    if (currentCommand == CommandKit.SyncSportHistory || currentCommand == CommandKit.SyncSleepHistory ||
                            currentCommand == CommandKit.SyncBodhiHistory) {

                        // More rounds remain, so this round is saved and start() runs again 100 ms
                        // after the save finishes. For a totalHistoryCount of 3, rounds 1 and 2
                        // see counts 1 and 2 and loop, while round 3 sees 3 and takes the else
                        // branch.
                        if (callHistoryCount < totalHistoryCount) {

                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    saveToDatabase(new onSaveToDBCallback() {
                                        @Override
                                        public void onFinish() {
                                            handler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    start();
                                                }
                                            }, 100);
                                        }
                                    });
                                }
                            });
                        } else {
                            // Last round: the save is queued without a callback and endPacket()
                            // runs at once, so the SyncEnd handshake starts without waiting for
                            // the write.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    saveToDatabase( null);
                                }
                            });

                            endPacket();
                        }
                    } else {
                        // Non-history commands fetch a single round, then save and close the
                        // session the same way.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                saveToDatabase(null);
                            }
                        });
                        endPacket();
                    }
                }
            }

            @Override
            public void onSyncFail() {
                // Shares the packetend guard with onPacketEnd, so only one of the two is handled
                // per round; a failure skips saving and takes the failure path.
                if (state != BodhiCommandState.packetend) {
                    state = BodhiCommandState.packetend;
                    syncCommandItem.finish();
                    SynchronizationService.this.syncCommandItem = null;

                    handler.post(endNotifyFail);

                    Logger.w("SynchronizationService start.onSyncFail  " + currentCommand);
                }
            }
        });
        this.syncCommandItem = syncCommandItem;

        BodhiManager.shared().executeCommandImmediately(syncCommandItem);
    }

    /**
     * Builds the end command matching the current sport or sleep command; Bodhi history has none.
     * It then calls end() in every case.
     */
    public void endPacket() {
        Logger.d("SynchronizationService endPacket.." + currentCommand + ", state: "+state);
        if (currentCommand == CommandKit.SyncSport) {
            SyncCommand.build(CommandKit.SyncSportEnd);
        } else if (currentCommand == CommandKit.SyncSportHistory) {
            SyncCommand.build(CommandKit.SyncSportHistoryEnd);
        } else if (currentCommand == CommandKit.SyncSleep) {
            SyncCommand.build(CommandKit.SyncSleepEnd);
        } else if (currentCommand == CommandKit.SyncSleepHistory) {
            SyncCommand.build(CommandKit.SyncSleepHistoryEnd);
        }
        end();
    }

    /**
     * BLE Synchronization End
     */
    private void end() {

        // Sends SyncEnd unless the link is gone. Success leads to stop(). On failure the state is
        // marked endsync and end() is called again, which resets it to endStart so the fresh
        // command's listener passes its guard, and each failure issues a new SyncEnd.
        if (!BodhiManager.shared().isConnected()) {
            stopSelf();
            return;
        }

        Logger.d("SynchronizationService end.., state: "+state);
        state = BodhiCommandState.endStart;
        final SyncCommand syncCommandItem = SyncCommand.build(CommandKit.SyncEnd);
        syncCommandItem.setListener(new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                if (state != BodhiCommandState.endsync) {
                    Logger.d("SynchronizationService endsync success ");

                    syncCommandItem.finish();
                    SynchronizationService.this.syncCommandItem = null;
                    state = BodhiCommandState.endsync;

                    stop();
                }
            }

            @Override
            public void onFailure(DIException e) {
                if (state!=BodhiCommandState.endsync) {

                    Logger.w("SynchronizationService endsync. 失敗再 , " + state);

                    syncCommandItem.finish();
                    SynchronizationService.this.syncCommandItem = null;
                    state = BodhiCommandState.endsync;

                    end();
                }
            }
        });
        this.syncCommandItem = syncCommandItem;

        BodhiManager.shared().executeCommandImmediately(syncCommandItem);
    }

    /**
     * BLE Synchronization Stop
     */
    private void stop() {

        // Successful finish: the synchronization flag is cleared before the completion broadcast,
        // which carries the command and retry id, and then the service stops.
        state = BodhiCommandState.stopsync;
        Logger.d("SynchronizationService stop ..");

        BodhiManager.shared().setSynchronization(false);


        Intent i = new Intent("com.jalrivan.sync.completed");
        i.putExtra(EXTRA_COMMAND_ID, currentCommand);
        i.putExtra(EXTRA_RETRY_ID, resendId);
        sendBroadcast(i);

        stopSelf();
    }


    /**
     * Posted from onHandleIntent. It stops the service if the device is disconnected and then
     * calls begin(), which repeats the connection check and returns early in that case.
     */
    Runnable beginRunable = new Runnable() {
        @Override
        public void run() {

            // 未連接但仍執行同步的錯誤捕捉
            if(!BodhiManager.shared().isConnected()) {
                stopSelf();
            }

            begin();
            Logger.d("BLE SynchronizationService  begin...."+String.valueOf(this));
        }
    };


    /**
     * Failure path posted by begin() and start(). It sends SyncEnd to close the session, and on
     * either reply it finishes the command and calls stopNotifyFail(), once only because of the
     * endsync guard.
     */
    Runnable endNotifyFail = new Runnable() {
        @Override
        public void run() {

            state = BodhiCommandState.endStart;
            Logger.d("SynchronizationService endNotifyFail.."+currentCommand);

            final SyncCommand syncCommandItem = SyncCommand.build(CommandKit.SyncEnd);
            syncCommandItem.setListener(new OnFetchListener<BaseResponse>() {
                @Override
                public void onSuccess(BaseResponse response) {
                    if (state != BodhiCommandState.endsync) {
                        syncCommandItem.finish();
                        SynchronizationService.this.syncCommandItem = null;
                        state = BodhiCommandState.endsync;

                        Logger.d("SynchronizationService end onSuccess."+currentCommand+", "+state);

                        stopNotifyFail();
                    }
                }

                @Override
                public void onFailure(DIException e) {
                    Logger.w("SynchronizationService endNotifyFail onFailure.."+currentCommand+", "+state);
                    /**避免多次執行**/
                    if (state != BodhiCommandState.endsync) {
                        syncCommandItem.finish();
                        SynchronizationService.this.syncCommandItem = null;
                        state = BodhiCommandState.endsync;

                        stopNotifyFail();
                    }
                }
            });
            SynchronizationService.this.syncCommandItem = syncCommandItem;

            BodhiManager.shared().executeCommandImmediately(syncCommandItem);
        }
    };

    /**
     * BLE Synchronization Fail
     */
    private void stopNotifyFail() {
        // Mirrors stop() but broadcasts the failure action, so listeners can tell a failed sync
        // from a completed one; both broadcasts carry the command and retry id.
        Logger.d("SynchronizationService stop ..");
        state = BodhiCommandState.stopsync;

        BodhiManager.shared().setSynchronization(false);

        Intent i = new Intent("com.jalrivan.sync_fail");
        i.putExtra(EXTRA_COMMAND_ID, currentCommand);
        i.putExtra(EXTRA_RETRY_ID, resendId);
        sendBroadcast(i);

        stopSelf();
    }

    /**
     * Returning null means clients cannot bind; the service can only be started with intents.
     */
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

}
