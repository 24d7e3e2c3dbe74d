/*
 * Syncs daily health data (walk, sleep and bead counts) and Zen training sessions between the
 * local Realm database and the server. generateUnSyncedData starts four unsynced-data fetches:
 * walk, sleep and bodhi rows merge into one HealthRecord per short date key in map, while each Zen
 * item is saved to the server on its own and written back to Realm. When all four fetch callbacks
 * have reported, startUpload sends each merged record and broadcasts success or failure per day.
 * fetchHealthRecords pulls server health and training records into Realm, and after a health fetch
 * failure it schedules itself again through the handler. The shared instance needs build(context)
 * first, because broadcasts use that context and the retry uses its handler.
 */
package com.jalrivan.main.manager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.model.BodhiToday;
import com.jalrivan.main.model.SleepToday;
import com.jalrivan.main.model.WalkToday;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.DateHelper;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SyncManager {
    /**
     * Intent extra key holding the short date key of the day a broadcast is about; it is the empty
     * string when there was nothing to upload.
     */
    public final static String EXTRA_SYNC_DATE = "EXTRA_SYNC_DATE";
    /**
     * 10 * 60 * 1000 = 600000 ms, the delay before fetchHealthRecords is run again after a health
     * fetch failure.
     */
    public final static int RETRY_DELAY_INTERVAL = 10 * 60 * 1000;  //10 mins

    private static List<String> ignoreStatusIdList = new ArrayList<>();

    /**
     * Used by startUpload for every sendBroadcast call, so it must be set by build before an
     * upload starts.
     */
    Context context;
    /**
     * Created in build; it only posts retryRunnable.
     */
    Handler handler;

    private static SyncManager instance; // singleton
    private boolean isOnLogout = false;

    public boolean isOnLogout() {
        return isOnLogout;
    }

    public void setOnLogout(boolean onLogout) {
        isOnLogout = onLogout;
    }

    /**
     * One HealthRecord per day key, merging the walk, sleep and bodhi fields through the put
     * overloads; its keys drive both startUpload and isAllFinished.
     */
    Map<String, HealthRecord> map = new HashMap<>();

    /**
     * Per-day completion flags: false when the day is collected as unsynced, and true once that
     * day's upload succeeds; isAllFinished reads them.
     */
    Map<String, Boolean> walkMap =  new HashMap<>() ;
    Map<String, Boolean> sleepMap = new HashMap<>() ;
    Map<String, Boolean> bodhiMap = new HashMap<>() ;

    /**
     * Each is set true when its fetch callback returns, whether it succeeded or failed;
     * startUpload refuses to upload unless all three are true.
     */
    private boolean walkFetched = false;
    private boolean bodhiFetched = false;
    private boolean sleepFetched = false;
    /**
     * Guards against a second startUpload while uploads are in flight; the last upload callback to
     * return clears it.
     */
    private boolean isUploading = false;


    /**
     * Lazily creates the single instance; the lock keeps two threads that race on the first call
     * from both creating one.
     */
    public static SyncManager shared() {
        if (instance == null) {
            synchronized (SyncManager.class) {
                if (instance == null) {
                    instance = new SyncManager();
                }
            }
        }
        return instance;
    }

    /**
     * new Handler() binds to the Looper of the calling thread, so call this from a thread that has
     * one, such as the main thread.
     */
    public void build(Context context) {
        this.context = context;
        this.handler = new Handler();
    }

    // Collects the unsynced local records and uploads them once every fetch has finished
    public void generateUnSyncedData() {

        // Resets the flags so that a new run waits for all four fetches again.
        walkFetched = false;
        sleepFetched = false;
        sleepFetched = false;
        // These gate flags decide when startUpload runs: each callback sets its own flag, and the
        // upload starts once all four are set.
        iswalkFetched = false;issleepFetched=false;isbodhiFetched=false;isZenFetched=false;
        WalkToday.build().fetchUnSyncData(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> items) {
                for (WalkToday walkToday : items) {
                    String dateString = DateHelper.shared().getShortKeyString(walkToday.getDate());
                    // false keeps this day pending in isAllFinished until its upload succeeds.
                    walkMap.put(dateString, false);
                    // Merges the walk fields into the record for that day, creating the record if
                    // needed.
                    put(dateString, walkToday);
                }
                walkFetched = true;
                iswalkFetched = true;
                // With booleans, & gives the same result as &&; the condition holds only after
                // every one of the four callbacks has set its flag.
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                // A failed fetch still counts as finished, so it does not block the upload of what
                // the other fetches collected.
                walkFetched = true;
                iswalkFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }

            }
        });

        SleepToday.build().fetchUnSyncData(new OnFetchCallback<SleepToday>() {
            @Override
            public void onSuccess(List<SleepToday> items) {
                for (SleepToday sleepToday : items) {
                    // Sleep rows are keyed by their sleep date, so they merge with the walk and
                    // bodhi records under the same short key.
                    String dateString = DateHelper.shared().getShortKeyString(sleepToday.getSleepDate());
                    sleepMap.put(dateString, false);
                    put(dateString, sleepToday);
                }
                sleepFetched = true;
                issleepFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                sleepFetched = true;
                issleepFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }

            }
        });

        BodhiToday.build().fetchUnSyncData(new OnFetchCallback<BodhiToday>() {
            @Override
            public void onSuccess(List<BodhiToday> items) {
                for (BodhiToday bodhiToday : items) {
                    String dateString = DateHelper.shared().getShortKeyString(bodhiToday.getDate());
                    put(dateString, bodhiToday);
                    bodhiMap.put(dateString, false);
                }
                bodhiFetched = true;
                isbodhiFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                bodhiFetched = true;
                isbodhiFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }

            }
        });

        // Collects one Zen per save callback; when its size equals zens.size(), every save has
        // answered and the batch is written once. For example, with 3 items, 2 successes and 1
        // failure, the third add makes the size 3 and triggers saveTOZenDB. An empty list never
        // triggers the write.
        final List<Zen> zenLists = new ArrayList<>();
        Zen.build().fetchUnSyncData(new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(final List<Zen> zens) {
                    for (final Zen zen : zens) {
                        final String objectId = zen.getObjectId();
                        zen.saveToServer(new OnSingleFetchCallback<TrainingRecord>() {
                            @Override
                            public void onSuccess(TrainingRecord trainingRecord) {
                                // Marks the local entry synced and deletes it by its old objectId,
                                // then builds the replacement from the record the server returned.
                                Zen.setSynchronizedById(objectId);
                                // delete this entry
                                Zen.deleteById(objectId, null);
                                // keep the record returned by the server instead
                                Zen ze = Zen.build(trainingRecord);
                                zenLists.add(ze);
                                if(zenLists.size() == zens.size()) {
                                    saveTOZenDB(zenLists);
                                }
                            }

                            @Override
                            public void onFailure(@Nullable DIException error) {
                                // keep the local record as it is
                                zenLists.add(zen);
                                if(zenLists.size() == zens.size()) {
                                    saveTOZenDB(zenLists);
                                }
                            }
                        });
                    }

                // Set right after the save requests are issued, not when they finish, so the
                // health upload does not wait for the Zen saves.
                isZenFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                // The error may be null, so it is checked before logging.
                if (error != null) {
                    error.printStackTrace();
                }
                isZenFetched = true;
                if (iswalkFetched & isbodhiFetched & issleepFetched & isZenFetched) {
                    startUpload();
                }

            }
        });

        // Runs alongside the sync; it is started right after the four fetches are requested and
        // does not wait for them.
        AnalyticsManager.shared().uploadRecord();
    }

    boolean iswalkFetched = false; boolean isbodhiFetched = false; boolean issleepFetched = false; boolean isZenFetched = false;
    /**
     * Runs on the UI thread because Realm's async transactions need a Looper thread;
     * copyToRealmOrUpdate inserts each Zen or replaces the stored one with the same primary key.
     */
    private void saveTOZenDB(final List<Zen> zenLists) {
        Logger.d("fetchUnSyncData zenLists: " + zenLists.size());
        Application.shared().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Realm realm = RealmManager.shared().getRealm();
                try {
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(zenLists);
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {

                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {

                        }
                    });

                } finally {
                    realm.close();
                }
            }
        });
    }
    /**
     * Returns true when no days were collected. Otherwise it returns false as soon as any day has
     * a false flag in any of the three maps. For example, if key k is in map and walkMap.get(k) is
     * false, the result is false.
     */
    public boolean isAllFinished() {
        final Set<String> keys = map.keySet();
        if (keys.size() == 0) return true;

        for (String key : keys) {
            boolean walkDone = true;
            boolean sleepDone = true;
            boolean bodhiDone = true;
            // A null entry means that kind of data was not collected for this day, so the day
            // counts as done for it.
            if (walkMap != null && walkMap.get(key) != null) {
                walkDone = walkMap.get(key);
            }
            if (sleepMap != null && sleepMap.get(key) != null) {
                sleepDone = sleepMap.get(key);
            }
            if (bodhiMap != null && bodhiMap.get(key) != null) {
                bodhiDone = bodhiMap.get(key);
            }
            if (walkDone & sleepDone & bodhiDone) {
                continue;
            } else
                return false;
        }

        return true;
    }

    // get health and training records from the server and store them in the database
    public void fetchHealthRecords() {

        // The token is read once and used for both requests.
        final String token = Application.shared().getUserToken();
        // Request Health Records
        RequestManager.shared().requestHealthRecords(token, new OnFetchCallback<HealthRecord>() {

            @Override
            public void onSuccess(final List<HealthRecord> items) {
                // Switches to the UI thread because saveHealthRecordToDatabase starts an async
                // Realm transaction, which needs a Looper thread.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveHealthRecordToDatabase(items);
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                // Removes any queued retry before posting, so at most one retry is pending and
                // repeated failures don't stack delayed calls.
                handler.removeCallbacks(retryRunnable);
                handler.postDelayed(retryRunnable, RETRY_DELAY_INTERVAL);
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });

        // Request Zen Records
        RequestManager.shared().requestTrainingRecords(token, new OnFetchCallback<TrainingRecord>() {
            @Override
            public void onSuccess(final List<TrainingRecord> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveZenRecordsToDatabase(items);
                    }
                });
            }

            // Training-record failures are only logged here; this callback schedules no retry.
            @Override
            public void onFailure(@Nullable DIException error) {
                if (error != null) {
                    error.printStackTrace();
                }
            }
        });
    }

    /**
     * A retry re-runs the whole of fetchHealthRecords, so it requests the training records again
     * as well.
     */
    Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            fetchHealthRecords();
        }
    };

    ///////////////////////////////////////////////////////////////////////////
    // Put
    ///////////////////////////////////////////////////////////////////////////
    private void put(String key, WalkToday walkToday) {
        // getRecord returns the existing record for the day, so fields set by the sleep and bodhi
        // overloads are kept; map.put stores a record that getRecord has just created.
        HealthRecord record = getRecord(key);
        record.setStepCounts(walkToday.getSteps());
        record.setCaloryKcal(walkToday.getCal());
        record.setDistanceMeters(walkToday.getDistance());
        record.setActivityMinutes(walkToday.getActivityTime());
        map.put(key, record);
    }

    private void put(String key, SleepToday sleepToday) {
        HealthRecord record = getRecord(key);
        record.setLightSleepMinutes(sleepToday.getLightSleepInterval());
        record.setDeepSleepMinutes(sleepToday.getDeepSleepInterval());
        record.setWakeMinutes(sleepToday.getAwakeInterval());
        record.setTotalSleepMinutes(sleepToday.getSleepInterval());
        map.put(key, record);
    }

    private void put(String key, BodhiToday bodhiToday) {
        HealthRecord record = getRecord(key);
        record.setBeadCounts(bodhiToday.getBeadsCount());
        map.put(key, record);
    }

    private void startUpload() {
        Logger.d("startUpload");
        // If any of the three health fetches is not marked done, it broadcasts a failure with no
        // date extra and stops.
        if (!bodhiFetched || !sleepFetched || !walkFetched) {
            final Intent intent = new Intent("com.jalrivan.health.record.uploaded.fail");
            context.sendBroadcast(intent);
            return;
        }

        // Only the first call runs until the last pending upload callback clears the flag.
        if (isUploading) return; // avoid duplicates

        Logger.d("startUpload....");
        isUploading = true;
        // A live view of map's keys; each key is one day to upload.
        final Set<String> keys = map.keySet();

        // nothing to upload: report an empty sync
        if (keys.size() == 0) {
            // An empty run clears the flag and broadcasts success with an empty date.
            isUploading = false;
            final Intent intent = new Intent("com.jalrivan.health.record.uploaded");
            intent.putExtra(EXTRA_SYNC_DATE, "");
            context.sendBroadcast(intent);
        }

        // if DB has off-line data to upload to the server
        final AtomicInteger pending = new AtomicInteger(keys.size());
        for (final String key : keys) {
            HealthRecord record = map.get(key);
            record.uploadToServer(key, new OnSingleFetchCallback<HealthRecord>() {
                @Override
                public void onSuccess(HealthRecord healthRecord) {
                    if (pending.decrementAndGet() == 0) isUploading = false;
                    // send broadcast to update all the corresponding views
                    final Intent intent = new Intent("com.jalrivan.health.record.uploaded");
                    // The key in the extra lets receivers refresh just that day.
                    intent.putExtra(EXTRA_SYNC_DATE, key);
                    context.sendBroadcast(intent);

                    // mark the local data of this day as synced
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Parses the key back into a date and marks all three local tables
                            // synced for that day; this is posted to the UI thread.
                            Date date = DateHelper.shared().stringToDate(key);
                            WalkToday.markAsSynced(date);
                            BodhiToday.markAsSynced(date);
                            SleepToday.markAsSynced(date);
                        }
                    });

                    // Flips the day's flags so that isAllFinished sees it as done.
                    walkMap.put(key, true);
                    sleepMap.put(key, true);
                    bodhiMap.put(key, true);
                }

                @Override
                public void onFailure(@Nullable DIException error) {
                    if (error != null) {
                        error.printStackTrace();
                    }
                    if (pending.decrementAndGet() == 0) isUploading = false;
                    // send broadcast to update all the corresponding views
                    final Intent intent = new Intent("com.jalrivan.health.record.uploaded.fail");
                    // On failure the flags stay false, so isAllFinished keeps reporting this day
                    // as unfinished.
                    intent.putExtra(EXTRA_SYNC_DATE, key);
                    context.sendBroadcast(intent);
                }
            });
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Helper
    ///////////////////////////////////////////////////////////////////////////
    private HealthRecord getRecord(String key) {
        // Returns the stored record, or a new one that is not yet in map; the callers store it.
        HealthRecord record = map.get(key);
        if (record == null) {
            record = HealthRecord.build(key);
        }
        return record;
    }

    private void saveHealthRecordToDatabase(final List<HealthRecord> items) {
        final List<WalkToday> walks = new ArrayList<>();
        final List<BodhiToday> bodhis = new ArrayList<>();
        final List<SleepToday> sleeps = new ArrayList<>();
        // Today's date is formatted as yyyy-MM-dd and compared with record.getDate(), and today's
        // server record is skipped so the local rows for today are not overwritten. If formatting
        // throws, todayString stays null and every record is skipped.
        java.util.Date today = new Date();
        String todayString = null;
        try {
            todayString = DateHelper.shared().chineseDateToString(today, "yyyy-MM-dd");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        for (HealthRecord record : items) {
            // only add if it's not today
            if (todayString == null || record.getDate().equals(todayString)) continue;
            // Each server record is split into one walk row, one bodhi row and one sleep row, all
            // upserted in a single async transaction.
            WalkToday walk = WalkToday.build(record);
            BodhiToday bodhi = BodhiToday.build(record);
            SleepToday sleep = SleepToday.build(record);
            walks.add(walk);
            bodhis.add(bodhi);
            sleeps.add(sleep);
        }

        // Insert all data to database
        final Realm realm = RealmManager.shared().getRealm();
        try {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(walks);
                    realm.copyToRealmOrUpdate(bodhis);
                    realm.copyToRealmOrUpdate(sleeps);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {

                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {

                }
            });
        } finally {
            realm.close();
        }
    }

    /**
     * Turns each training record into a Zen and upserts them all by primary key; it is called on
     * the UI thread for the same Looper reason.
     */
    private void saveZenRecordsToDatabase(List<TrainingRecord> list) {
        final List<Zen> zens = new ArrayList<>();
        for (TrainingRecord record : list) {
            Zen zen = Zen.build(record);
            zens.add(zen);
            Logger.d("saveZenRecordsToDatabase " + zen.getDuration() + ", " + zen.getType()
                    + ", " + zen.getStartTime());
        }

        // Insert all data to database
        final Realm realm = RealmManager.shared().getRealm();
        try {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.copyToRealmOrUpdate(zens);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {

                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {

                }
            });
        } finally {
            realm.close();
        }
    }

}
