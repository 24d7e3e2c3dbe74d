/*
 * Stores one time slot of walking activity, with steps, calories, distance and active time, keyed
 * by the slot's start time in milliseconds. The packet build turns one SportPacket entry into a
 * slot. When the recount date is today, it merges that packet either with values already stored
 * for the same slot or with overlaid totals kept by Application. Fetch and delete methods pick
 * rows by day through DateHelper ranges and RealmManager, and getFakeData produces a day of sample
 * slots.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.jalrivan.main.util.protocol.SynchronizationProtocol;

import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RealmClass
public class WalkHistory extends RealmObject implements FetchableProtocol<WalkHistory>,
                                                        DatabaseProtocol,
                                                        SynchronizationProtocol,
                                                        Parcelable {
    public static final Creator<WalkHistory> CREATOR = new Creator<WalkHistory>() {
        @Override
        public WalkHistory createFromParcel(Parcel in) {
            // Reads fields in the order writeToParcel writes them; a date written as -1 comes back
            // as null.
            WalkHistory history = new WalkHistory();
            history.objectId = in.readString();
            history.steps = in.readInt();
            history.cal = in.readInt();
            history.distance = in.readInt();
            long time = in.readLong();
            history.date = time == -1 ? null : new Date(time);
            history.activityTime = in.readInt();
            return history;
        }

        @Override
        public WalkHistory[] newArray(int size) {
            return new WalkHistory[size];
        }
    };
    /**
     * Slot start time in milliseconds as a string, so building the same slot again yields the same
     * key.
     */
    @PrimaryKey
    private String objectId;
    private int steps;
    protected int cal;
    private int distance;
    private Date date;
    private int activityTime;

    public String getObjectId() {
        return objectId;
    }

    public int getSteps() {
        return steps;
    }

    public int getCal() {
        return cal;
    }

    public int getDistance() {
        return distance;
    }

    public Date getDate() {
        return date;
    }

    public int getActivityTime() {
        return activityTime;
    }

    public static WalkHistory build() {
        return new WalkHistory();
    }

    /**
     * today is the base time of the packet list and index is the entry's position in it. For
     * example, with interval 15 and index 4 the slot starts 60 minutes after today.
     */
    public static WalkHistory build(Date today, int interval, SportPacket packet, int index) {
        WalkHistory history = new WalkHistory();

        Date dt = DateHelper.shared().addMinutes(today, interval * index);
        Date serial = new Date();

        history.objectId = String.valueOf(dt.getTime());
        history.steps = (int)packet.getSteps();
        history.cal = (int)packet.getCalorie();
        history.distance = (int)packet.getDistance();
        history.date = dt;
        history.activityTime = (int)packet.getActiveTime();

        // Merging happens only when the recount date is today and the packet list belongs to
        // today; otherwise the raw packet values are returned.
        if (SystemManager.shared().checkRecountDateIsToday() && DateHelper.shared().isToday(today)) {
            // The Realm obtained here is closed in finally, even if the query throws.
            Realm realm = RealmManager.shared().getRealm();
            try {
                // The lookup matches the exact slot start, so only a row already saved for this
                // slot affects the result.
                WalkHistory w = realm.where(WalkHistory.class)
                        .equalTo("date", history.getDate())
                        .findFirst();
                if (null != w) {
                    // index of the 15-minute slot within the day
                    int p = (w.getDate().getHours() * 60 + w.getDate().getMinutes()) / 15;

                    // In the recount slot, the packet is offset by Application's overlaid steps,
                    // calories and distance; the base steps only appear in the log.
                    if (p == Application.shared().getRecountOveraidConstantly()) {
                        history.steps = (int)packet.getSteps() + Application.shared().getRecountOverlaidSteps();
                        history.cal = (int)packet.getCalorie() + Application.shared().getRecountOverlaidKCals();
                        history.distance = (int)packet.getDistance() + Application.shared().getRecountRecountOverlaidDistance();
                        Logger.d("handleSportPacketList Recount WalkHistory build constantly:" + p
                                + ",packet.getSteps: " + packet.getSteps()
                                + ", getRecountBaseSteps: " + Application.shared().getRecountBaseSteps()
                                + ", getRecountOverlaidSteps:" + Application.shared().getRecountOverlaidSteps()
                        );
                    } else if (p < Application.shared().getRecountOveraidConstantly()) {
                        // slot before the recount slot: add the stored values
                        history.steps = (int)packet.getSteps() + w.getSteps();
                        history.cal = (int)packet.getCalorie() + w.getCal();
                        history.distance = (int)packet.getDistance() + w.getDistance();
                    }

                }
            } finally {
                realm.close();
            }
        }
        // Slots later than the recount slot keep the raw packet values, and activityTime is never
        // merged in any branch.
        return history;
    }

    //FetchableProtocol
    @Override
    public void fetchToday(OnFetchCallback<WalkHistory> callback) {
        // Returns today's rows newest first; fetchByDate runs the same query over the day that
        // contains date.
        Date first = DateHelper.shared().TodayBegin();
        Date last = DateHelper.shared().TodayEnd();

        RealmManager.shared().fetchItemsBetween(WalkHistory.class,
                "date",
                first,
                last,
                "date",
                Sort.DESCENDING,
                callback);
    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<WalkHistory> callback) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<WalkHistory> callback) {
        Date first = DateHelper.shared().getDateBegin(date);
        Date last = DateHelper.shared().getDateEnd(date);

        RealmManager.shared().fetchItemsBetween(WalkHistory.class,
                "date",
                first,
                last,
                "date",
                Sort.DESCENDING,
                callback);
    }

    @Override
    public void fetchAll(OnFetchCallback<WalkHistory> callback) {
        // Returns every stored slot, oldest first.
        RealmManager.shared().fetchItems(WalkHistory.class, "date", Sort.ASCENDING, callback);
    }
    //end

    //DatabaseProtocol
    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create and update differ only in the flag passed to save.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, WalkHistory.class, callback);
    }
    //end

    //Parcelable
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.objectId);
        dest.writeInt(this.steps);
        dest.writeInt(this.cal);
        dest.writeInt(this.distance);
        // -1 marks a null date, since writeLong cannot carry null.
        dest.writeLong(this.date == null ? -1 : this.date.getTime());
        dest.writeInt(this.activityTime);
    }

    //end

    public static void deleteItemsByDate(Date date, @Nullable OnBasicCallback callback) {
        // Removes every slot on the calendar day that contains date.
        Date first = DateHelper.shared().getDateBegin(date);
        Date last = DateHelper.shared().getDateEnd(date);

        RealmManager.shared().deleteItemsBetween(WalkHistory.class, "date", first, last, callback);
    }

    public static void deleteItemsByTodayDate(Date date, @Nullable OnBasicCallback callback) {
        // Unlike deleteItemsByDate, the range starts at date itself, so earlier slots that day are
        // kept. For example, a date at 14:00 removes only the slots from 14:00 on.
        Date last = DateHelper.shared().getDateEnd(date);

        RealmManager.shared().deleteItemsBetween(WalkHistory.class, "date", date, last, callback);
    }

    public static void clearAll() {
        RealmManager.shared().clearTable(WalkHistory.class);
    }

    public static void saveAll(List<WalkHistory> items, boolean needUpdate, @Nullable OnBasicCallback callback) {
        // Saves the whole list in one RealmManager call, passing needUpdate through as the flag
        // that create and update otherwise choose.
        RealmManager.shared().save(items, needUpdate,  callback);
    }

    //SynchronizationProtocol
    @Override
    public String getRequestBody() {
        return null;
    }

    @Override
    public void syncAll() {

    }

    @Override
    public void syncBy(Date date) {

    }
   //end

    public static void init() {
    }

    /**
     * Builds sample slots for today in memory without saving them. The first slot carries idx 0,
     * so its steps, calories and distance are all 0; the next has 100, 5 and 10, and so on.
     * activityTime stays 0.
     */
    public static List<WalkHistory> getFakeData() {
        List<WalkHistory> items = new ArrayList<>();

        Date begin = DateHelper.shared().TodayBegin();
        Date end = DateHelper.shared().TodayEnd();

        int idx = 0;
        Date startTime = begin;
        do {
            // The time is advanced before each item is built, so no slot starts exactly at
            // TodayBegin. Because the loop tests after adding, the last slot is the first one at
            // or past TodayEnd.
            startTime = DateHelper.shared().addMinutes(startTime, 15);

            WalkHistory item = new WalkHistory();
            item.objectId = String.valueOf(startTime.getTime());
            item.steps = 100 * idx;
            item.cal = 5 * idx;
            item.distance = 10 * idx;
            item.date = startTime;

            items.add(item);

            idx++;
        } while (startTime.compareTo(end) < 0);

        return items;
    }


}
