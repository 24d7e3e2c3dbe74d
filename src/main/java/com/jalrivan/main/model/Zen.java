/*
 * Defines the Realm-stored record of one meditation or practice session, together with the
 * queries, writes and server upload that act on it. Reads go through RealmManager, which takes
 * field names and sort orders and reports results through OnFetchCallback or
 * OnSingleFetchCallback. Changes to a stored object are wrapped in Runnables and handed to
 * RealmManager.realmTransaction. Records are built either from local values through the
 * ten-argument constructor, which leaves them unsynchronized, or from a server TrainingRecord,
 * which marks them synchronized. fetchUnSyncData finds records that are still unsynchronized,
 * saveToServer sends one record, and setSynchronizedById can mark it afterwards. The class is also
 * Parcelable, so writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnFetchZenTodayCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.enumeration.ZenType;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 对应静心和修行的记录数据
 */
@RealmClass
public class Zen extends RealmObject implements DatabaseProtocol, FetchableProtocol<Zen>, Parcelable {
    /**
     * Unique key for the record; fetchById and deleteById both match on this field name as a
     * string, so renaming it means changing those queries too.
     */
    @PrimaryKey
    private String objectId;
    /**
     * Tag taken from ZenType.toTag(); fetchByType and fetchLatestAt filter on it, and toString
     * shows a title only when it is 1 or 2.
     */
    private Integer type;
    private int taps;
    private Date startTime;
    private int duration;
    private Date endTime;
    private String status;
    /**
     * In the TrainingRecord constructor this is derived from the bead total by integer division,
     * so any partial rotation is dropped.
     */
    private long rotations;    // 圈数
    private int beadCount;  // 珠数
    private String trainingType;
    private String trainingContent;
    /**
     * False until set; fetchUnSyncData selects records where this field is false.
     */
    private boolean isSynchronized;
    private String reverserId;
    /**
     * Once true, shouldNotify returns false whatever the bead count.
     */
    private boolean zenNotified;

    // values
    public String getObjectId() {
        return objectId;
    }

    public Integer getType() {
        return type;
    }

    public int getTaps() {
        return taps;
    }

    public Date getStartTime() {
        return startTime;
    }
    /**
     * Formats startTime through DateHelper; getEndTImeAsUTC does the same for endTime.
     */
    public String getStartTimeAsUTC() {
        return DateHelper.shared().getUTCString(startTime);
    }

    public Date getEndTime() {
        return endTime;
    }
    public String getEndTImeAsUTC() {
        return DateHelper.shared().getUTCString(endTime);
    }

    public String getStatus() {
        return status;
    }

    public long getRotations() {
        return rotations;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isZenNotified() {
        return zenNotified;
    }

    /**
     * Realm only lets a managed object change inside a write transaction, so the assignment is
     * wrapped in a Runnable for RealmManager.realmTransaction; every setter below follows the same
     * pattern.
     */
    public void setZenNotified(final boolean b) {
        final Runnable transaction = new Runnable() {
            @Override
            public void run() {
                zenNotified = b;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public int getBeadCount() {
        return beadCount;
    }

    public void setBeadCount(final int newCount) {
        final Runnable transaction = new Runnable() {
            @Override
            public void run() {
                beadCount = newCount;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(final String t) {
        final Runnable transaction = new Runnable() {
            @Override
            public void run() {
                trainingType = t;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public String getTrainingContent() {
        return trainingContent;
    }

    public void setTrainingContent(final String t) {
        final Runnable transaction = new Runnable() {
            @Override
            public void run() {
                trainingContent = t;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isSynchronized() {
        return isSynchronized;
    }

    public void setSynchronized(final boolean sync) {
        final Runnable transaction = new Runnable() {
            @Override
            public void run() {
                isSynchronized = sync;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    /**
     * Looks the record up by objectId and sets its flag to true; when no record matches, nothing
     * happens and no error is reported.
     */
    public static void setSynchronizedById(String identifer) {
        Zen z = Zen.fetchById(identifer);
        if (z != null) {
            z.setSynchronized(true);
        }
    }

    public String getReverserId() {
        return reverserId;
    }

    public void setReverserId(final String id) {
        final Runnable transaction = new Runnable() {
            @Override
            public void run() {
                reverserId = id;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Zen(){
    }

    /**
     * Builds a record from local session values; isSynchronized, reverserId and zenNotified keep
     * their false or null defaults, so this record is picked up by fetchUnSyncData.
     */
    public Zen(String objectId, int type, int taps, Date startTime, int duration, Date endTime, String status, long rotation, String trainingType, String trainingContent) {
        this();
        this.objectId = objectId;
        this.type = type;
        this.taps = taps;
        this.startTime = startTime;
        this.duration = duration;
        this.endTime = endTime;
        this.status = status;
        this.rotations = rotation;
        // Beads per rotation defaults to 0 when Device.getBeadsNumber throws
        // IllegalStateException, which gives a bead count of 0.
        int beads = 0;
        try {
            beads = Device.getBeadsNumber();
        } catch (IllegalStateException ignored) {}
        // The bead count is rotations times beads per rotation, for example 3 rotations with 10
        // beads gives 30; the product is computed as a long and then cast to int.
        this.beadCount = (int) (rotation * beads);
        this.trainingType = trainingType;
        this.trainingContent = trainingContent;
    }

    /**
     * Builds a local copy of a record returned by the server, so it is marked synchronized and not
     * yet notified; taps and reverserId keep their defaults.
     */
    public Zen(TrainingRecord record) {
        this.objectId = record.getId();
        if (record.isMeditation()) {
            this.type = ZenType.meditation.toTag();
        } else {
            this.type = ZenType.practice.toTag();
        }
        this.startTime = record.getStartedAtAsDate();
        this.endTime = record.getEndedAtAsDate();
        this.duration = record.getDuration();
        // Status is set to an empty string rather than left null.
        this.status = "";

        // Same fallback as the other constructor: 0 beads per rotation if the device lookup throws
        // IllegalStateException.
        int beads = 0;
        try {
            beads = Device.getBeadsNumber();
        } catch (IllegalStateException ignored) {}

        // Here the bead total comes straight from the record and rotations are derived from it:
        // 250 times with 100 beads gives 2 rotations and a bead count of 250. The beads > 0 check
        // avoids division by zero, and rotations become 0 in that case.
        if (record.getTimes() > 0 && beads > 0) {
            this.rotations = record.getTimes() / beads;
        } else {
            this.rotations = 0;
        }
        this.beadCount = record.getTimes();

        this.trainingType = record.getTrainingType();
        this.trainingContent = record.getTrainingContent();
        this.isSynchronized = true;
        this.zenNotified = false;
    }

    public static Zen build() {
        return new Zen();
    }

    public static Zen build(String objectId, int type, int taps, Date startTime, int duration, Date endTime, String status, long rotation, String trainingType, String trainingContent) {
        return new Zen(objectId, type, taps, startTime, duration, endTime, status, rotation, trainingType, trainingContent);
    }

    public static Zen build(TrainingRecord record) {
        return new Zen(record);
    }

    @Override
    public String toString() {
        // Maps the numeric tag to a localized title from the app resources; any other tag yields
        // an empty string.
        if (type == 1) {
            return Application.shared().getString(R.string.Zen_meditationTitle);
        } else if (type == 2) {
            return Application.shared().getString(R.string.Zen_practiceTitle);
        } else {
            return "";
        }
    }

    // action
    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create and update both call RealmManager.save on this object, differing only in the
        // boolean passed, false here and true in update.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback)
    {
        RealmManager.shared().delete(this, Zen.class, callback);
    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<Zen> callback) {

    }

    /**
     * Bounds the given day with DateHelper's begin and end, then asks RealmManager for records of
     * type t, with startTime as the sort field in descending order, so the first item returned is
     * the one with the latest start.
     */
    public void fetchLatestAt(Date date, int t, @Nullable final OnSingleFetchCallback<Zen> cb) {
        Date dateBegin = DateHelper.shared().getDateBegin(date);
        Date dateEnd =  DateHelper.shared().getDateEnd(date);
        RealmManager.shared().fetchItemsInRange(Zen.class,
                "type", t,
                "startTime", dateBegin, "endTime", dateEnd, "startTime", Sort.DESCENDING,
                new OnFetchCallback<Zen>() {
                    @Override
                    public void onSuccess(List<Zen> items) {
                        if (cb != null) {
                            // An empty result is reported as a NotFound failure rather than as
                            // success with null; with a null callback the result is dropped.
                            if (items.size() == 0) {
                                cb.onFailure(DIException.build(DIErrorCode.NotFound, ""));
                            } else {
                                cb.onSuccess(items.get(0));
                            }
                        }
                    }

                    @Override
                    public void onFailure(@Nullable DIException e) {
                        if (cb != null) cb.onFailure(e);
                    }
                });
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<Zen> callback) {
        // Today is taken as the device's current time, and the work is passed to fetchByDate.
        fetchByDate(new Date(), callback);
    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<Zen> callback) {
        // Same day bounds as fetchLatestAt, but without a type filter, so both meditation and
        // practice records are returned, latest start first.
        Date dateBegin = DateHelper.shared().getDateBegin(date);
        Date dateEnd =  DateHelper.shared().getDateEnd(date);
        RealmManager.shared().fetchItemsInRange(Zen.class, "startTime", dateBegin, "endTime", dateEnd, "startTime", Sort.DESCENDING, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<Zen> callback) {
        // Returns every stored record, newest startTime first.
        RealmManager.shared().fetchItems(Zen.class, "startTime", Sort.DESCENDING,callback);
    }

    /**
     * 根据类型获取所有数据
     * @param type 数据类型
     * @param callback 获取数据的回调
     */
    public void fetchByType(int type, @Nullable OnFetchCallback<Zen> callback) {
        RealmManager.shared().fetchItems(Zen.class, "type", type, "startTime", Sort.DESCENDING,callback);
    }

    /**
     * 获取未同步到服务器上的Zen数据
     */
    public void fetchUnSyncData(@Nullable OnFetchCallback<Zen> callback) {
        // Matches only records whose isSynchronized field is false; no sort order is given.
        RealmManager.shared().fetchItems(Zen.class, "isSynchronized", false, callback);
    }

    /**
     * 根据id查找Zen数据
     */
    @Nullable
    public static Zen fetchById(String identifer) {
        // Runs synchronously on the Realm from RealmManager and returns the first match, or null
        // when none exists.
        return RealmManager.shared().getRealm().where(Zen.class)
                .equalTo("objectId", identifer)
                .findFirst();
    }

    /**
     * 根据id 删除 Zen数据
     */
    public static void deleteById(final String identifer, @Nullable final OnBasicCallback callback) {
        // Queries and deletes on the calling thread; the finally block closes this Realm even if
        // the query or transaction throws.
        final Realm realm = RealmManager.shared().getRealm();
        RealmResults<Zen> result = null;
        try {
            // findAll is used, so every row carrying this objectId is removed.
            result = realm.where(Zen.class)
                    .equalTo("objectId", identifer)
                    .findAll();
            final RealmResults<Zen> finalResult = result;
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    // deleteAllFromRealm has to run inside a write transaction, which is why it
                    // goes through realmTransaction.
                    finalResult.deleteAllFromRealm();
                }
            };
            RealmManager.shared().realmTransaction(runnable);
            // Success is reported right after realmTransaction returns; an exception skips the
            // callback and propagates to the caller.
            if (callback != null) {
                callback.onSuccess();
            }
        } finally {
            realm.close();
        }
    }

    /**
     * 获取今日的数据给动画使用
     * 子线程处理
     */
    public void fetchTodayForAnimation(@Nullable final OnFetchZenTodayCallback cb) {
        // Loads all records, then counts today's on a new background thread; cb.OnSuccess is
        // therefore called on that thread, not the caller's.
        fetchAll(new OnFetchCallback<Zen>() {
            @Override
            public void onSuccess(final List<Zen> items) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        int m = 0;
                        int p = 0;
                        int zenTodayDuration = 0;

                        Date todayEnd = DateHelper.shared().TodayEnd();
                        Date todayBegin = DateHelper.shared().TodayBegin();
                        Logger.w("Get Zens : " + items.size());
                        for (Zen zen:items) {
                            Date zenStartTime = zen.getStartTime();
                            // A record counts only if it starts strictly after todayBegin and
                            // strictly before todayEnd, so one starting exactly at todayBegin is
                            // excluded; null dates also exclude it.
                            if (zenStartTime != null && todayBegin != null && zenStartTime.after(todayBegin)) {
                                if (todayEnd != null && zenStartTime.before(todayEnd)) {
                                    // For example, meditations of 600 and 300 plus one practice of
                                    // 1200 today give m = 2, p = 1 and a total duration of 2100.
                                    if (zen.getType() == ZenType.meditation.toTag()){
                                        m ++;
                                    } else if (zen.getType() == ZenType.practice.toTag()) {
                                        p ++;
                                    }
                                    // Duration is summed for every record in today's window,
                                    // including any whose type is neither meditation nor practice.
                                    zenTodayDuration += zen.getDuration();
                                }
                            }
                        }
                        if (cb != null) cb.OnSuccess(m , p , zenTodayDuration);
                    }
                });
                thread.start();
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                if (cb != null) cb.OnFailure(e);
            }
        });
    }

    /**
     * 清除本地所有Zen数据
     */
    public static void clearAll() {
        RealmManager.shared().clearTable(Zen.class);
    }

    /**
     * True only when the record is not yet notified and bdc has reached the threshold: with a
     * threshold of 100, a bdc of 100 returns true and 99 returns false.
     */
    public boolean shouldNotify(int zenNotifyThreshold, int bdc) {
        if (isZenNotified()) {
            return false;
        }
        if (bdc >= zenNotifyThreshold) {
            return true;
        }
        return false;
    }

    public void saveToServer(@Nullable final OnSingleFetchCallback<TrainingRecord> callback) {
        // Sends this record with the current user token through RequestManager; the created
        // TrainingRecord or the error goes to the callback.
        String token = Application.shared().getUserToken();
        RequestManager.shared().requestCreateZen(token, this, callback);
    }

    /**
     *  for debug use
     */
    public static List<Zen> getFakeZens() {
        // Builds unsaved sample records with only id, type, start and end times, status and
        // rotations filled in; taps, duration and bead count keep their defaults.
        List<Zen> list = new ArrayList<>();
        Zen zen = new Zen();
        zen.objectId = String.valueOf((new Date()).getTime());
        zen.type = 1;
        zen.startTime = DateHelper.shared().getDate(2017,1,1,18,00,00);
        zen.endTime = DateHelper.shared().getDate(2017,1,1,19,10,00);
        zen.status = "正常";
        zen.rotations = 100;
        list.add(zen);

        Zen zen2 = new Zen();
        zen2.objectId = String.valueOf((new Date()).getTime());
        zen2.type = 2;
        zen2.startTime = DateHelper.shared().getDate(2017,3,13,18,00,00);
        zen2.endTime = DateHelper.shared().getDate(2017,3,15,21,10,00);
        zen2.status = "正常";
        zen2.rotations = 100;
        list.add(zen2);

        Zen zen3 = new Zen();
        zen3.objectId = String.valueOf((new Date()).getTime());
        zen3.type = 2;
        zen3.startTime = new Date();
        zen3.endTime = DateHelper.shared().getDate(2017,3,16,19,10,00);
        zen3.status = "正常";
        zen3.rotations = 100;
        list.add(zen3);
        return list;
    }

    /**
     *  for debug use
     */
    public static List<Zen> getMoreFakeZens() {
        List<Zen> list = new ArrayList<>();
        Zen zen = new Zen();
        zen.objectId = String.valueOf((new Date()).getTime());
        zen.type = 1;
        zen.startTime = DateHelper.shared().getDate(2017,1,1,18,00,00);
        zen.endTime = DateHelper.shared().getDate(2017,1,1,19,10,00);
        zen.status = "正常";
        zen.rotations = 100;
        list.add(zen);

        Zen zen2 = new Zen();
        zen2.objectId = String.valueOf((new Date()).getTime());
        zen2.type = 2;
        zen2.startTime = DateHelper.shared().getDate(2017,3,13,18,00,00);
        zen2.endTime = DateHelper.shared().getDate(2017,3,15,21,10,00);
        zen2.status = "正常";
        zen2.rotations = 100;
        list.add(zen2);

        Zen zen3 = new Zen();
        zen3.objectId = String.valueOf((new Date()).getTime());
        zen3.type = 2;
        zen3.startTime = new Date();
        zen3.endTime = DateHelper.shared().getDate(2017,3,16,19,10,00);
        zen3.status = "正常";
        zen3.rotations = 100;
        list.add(zen3);

        Zen zen4 = new Zen();
        zen4.objectId = String.valueOf((new Date()).getTime());
        zen4.type = 2;
        zen4.startTime = new Date();
        zen4.endTime = DateHelper.shared().getDate(2017,3,16,19,10,00);
        zen4.status = "正常";
        zen4.rotations = 100;
        list.add(zen4);
        return list;
    }

    /**
     *  for debug use
     */
    public static Map<String, List<Zen>> getZenHistory() {
        // Each month label maps to its own new list from getFakeZens; HashMap does not keep the
        // insertion order of the labels.
        Map<String, List<Zen>> items = new HashMap<>();

        List<Zen> temp = getFakeZens();
        items.put("2017年3月", temp);

        List<Zen> temp1 = getFakeZens();
        items.put("2017年2月", temp1);

        List<Zen> temp2 = getFakeZens();
        items.put("2017年1月", temp2);

        List<Zen> temp3 = getFakeZens();
        items.put("2016年12月", temp3);

        return items;
    }

    // parcelable
    protected Zen(Parcel in) {
        // Reads fields in exactly the order writeToParcel writes them; reordering either method
        // without the other shifts every later value.
        objectId = in.readString();
        type = in.readInt();
        // Dates travel as epoch milliseconds and are rebuilt here as new Date objects.
        startTime = new Date(in.readLong());
        endTime = new Date(in.readLong());
        taps = in.readInt();
        duration = in.readInt();
        status = in.readString();
        rotations = in.readLong();
        beadCount = in.readInt();
        trainingType = in.readString();
        trainingContent = in.readString();
        // Booleans are written as one byte, and any non-zero byte reads back as true.
        isSynchronized = in.readByte() != 0;
        reverserId = in.readString();
        zenNotified = in.readByte() != 0;
    }

    /**
     * Android uses this Creator to rebuild Zen objects and arrays from a Parcel.
     */
    public static final Creator<Zen> CREATOR = new Creator<Zen>() {
        @Override
        public Zen createFromParcel(Parcel in) {
            return new Zen(in);
        }

        @Override
        public Zen[] newArray(int size) {
            return new Zen[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // Writes each value through its getter; the Integer type is unboxed by writeInt, and both
        // dates are written as getTime() values.
        dest.writeString(getObjectId());
        dest.writeInt(getType());
        dest.writeLong(getStartTime().getTime());
        dest.writeLong(getEndTime().getTime());
        dest.writeInt(getTaps());
        dest.writeInt(getDuration());
        dest.writeString(getStatus());
        dest.writeLong(getRotations());
        dest.writeInt(getBeadCount());
        dest.writeString(getTrainingType());
        dest.writeString(getTrainingContent());
        dest.writeByte((byte) (isSynchronized() ? 1 : 0));
        dest.writeString(getReverserId());
        dest.writeByte((byte) (isZenNotified() ? 1 : 0));
    }

    // 所有的 Key
    public static final String EXTRA_ZEN_ITEM = "EXTRA_ZEN_ITEM";
    public static final String EXTRA_ZEN_ID = "EXTRA_ZEN_ID";
    public static final String EXTRA_ZEN_TYPE = "EXTRA_ZEN_TYPE";
    /**
     * Sender and receiver must both use this constant, because its string value is not the same as
     * the constant's name.
     */
    public static final String EXTRA_ZEN_START = "EZTRA_ZEN_START";
    public static final String EXTRA_ZEN_END = "EXTRA_ZEN_END";
    public static final String EXTRA_ZEN_DURATION = "EXTRA_ZEN_DURATION";
    public static final String EXTRA_ZEN_TRAINING_TYPE = "EXTRA_ZEN_TRAINING_TYPE";
    public static final String EXTRA_ZEN_TRAINING_CONTENT = "EXTRA_ZEN_TRAINING_CONTENT";
    public static final String EXTRA_ZEN_ROTATIONS = "EXTRA_ZEN_ROTATIONS";
}
