/*
 * Holds one day's walking totals (steps, kilocalories, distance in meters, active time) as a Realm
 * record keyed by objectId, along with per-metric notification flags and an upload flag. Static
 * build methods turn a live device reading, a sync packet or a health record into an unmanaged
 * instance dated to the start of a day. The device builders add stored recount base values when
 * the recount date is today. Records are saved and looked up through RealmManager by their date
 * field, and update merges new totals into the newest stored record for that day. Setters wrap
 * each write in RealmManager.realmTransaction, while builders assign fields directly, and
 * Parcelable support carries only the id, three totals and the date.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.SystemManager;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.jalrivan.main.util.protocol.SynchronizationProtocol;
import com.google.gson.JsonObject;

import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.response.RealTimeDataResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * WalkToday data model.
 */

@RealmClass
public class WalkToday extends RealmObject implements FetchableProtocol<WalkToday>, DatabaseProtocol, SynchronizationProtocol, Parcelable {



    // data composition
    @PrimaryKey private String objectId;
    /**
     * When a record comes from the realtime or sport packet builder, this primary key is the
     * decimal millisecond time of the record's start of day; when it comes from a HealthRecord, it
     * is that record's raw date string.
     */
    public String getObjectId() {
        return objectId;
    }


    // steps
    private int steps;

    public int getSteps(){
        return steps;
    }

    /**
     * Realm only accepts field writes on a managed object inside a write transaction, so the
     * assignment is deferred into a Runnable handed to realmTransaction; each setter call makes
     * its own realmTransaction call.
     */
    public void setSteps(final int value){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                steps = value;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    /**
     * Pairs the step count with the step unit text from Helper and returns a styled CharSequence
     * for display.
     */
    public CharSequence formatedSteps(){
        return Helper.getStringUsingSpannableString(steps, Helper.getStepUnit());
    }

    // kcal
    private int cal;

    public int getCal(){
        return cal;
    }

    /**
     * Uses the same transaction wrapping as setSteps.
     */
    public void setCal(final int value){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                cal = value;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    public CharSequence formatedCalorie(){
        return Helper.getStringUsingSpannableString(cal, Application.shared().getString(R.string.Common_unitKiloCal));
    }

    // distance:     meters
    private int distance;

    public int getDistance(){
        return distance;
    }

    public void setDistance(final int value){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                distance = value;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    /**
     * The stored value is in meters; unit conversion and wording are left to
     * Helper.formatDistance.
     */
    public CharSequence formatedDistance(){
        return Helper.formatDistance(distance);
    }

    //activityTime
    private int activityTime;

    /**
     * This is the day key for every query here: builders set it to the start of a day, and fetch,
     * update, delete and sync lookups match against that start-of-day value.
     */
    private Date date;

    public Date getDate(){
        return date;
    }

    /**
     * Because date is the key every lookup uses, changing it changes which day the record is found
     * under.
     */
    public void setDate(final Date date) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                WalkToday.this.date = date;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    public int getActivityTime() {
        return activityTime;
    }

    public void setActivityTime(final int activityTime) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                WalkToday.this.activityTime = activityTime;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    private boolean stepNotified;

    public boolean isStepNotified() {
        return stepNotified;
    }

    public void setStepNotified(final boolean stepNotified) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                WalkToday.this.stepNotified = stepNotified;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    /**
     * Once this is true, shouldCalorieNotify returns false whatever the calorie total is.
     */
    private boolean calorieNotified;

    public boolean isCalorieNotified() {
        return calorieNotified;
    }

    public void setCalorieNotified(final boolean calorieNotified) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                WalkToday.this.calorieNotified = calorieNotified;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    private boolean distanceNotified;

    public boolean isDistanceNotified() {
        return distanceNotified;
    }

    public void setDistanceNotified(final boolean distanceNotified) {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                WalkToday.this.distanceNotified = distanceNotified;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }

    // flag that data is uploaded to the server
    private boolean isSynchronized;

    /**
     * update clears this when totals change and markAsSynced sets it; fetchUnSyncData selects the
     * records where it is false.
     */
    public boolean getIsSynchronized(){
        return isSynchronized;
    }

    public void setIsSynchronized(final boolean value){
        Runnable r = new Runnable() {
            @Override
            public void run() {
                isSynchronized = value;
            }
        };

        RealmManager.shared().realmTransaction(r);
    }


    /**
     * Delete item from Realm by date
     * @param date
     */
    public static void deleteItemsByDate(Date date, @Nullable OnBasicCallback callback){
        // Deletes records whose date lies between the begin and end of the given day as DateHelper
        // computes them, so any time on that day selects the same range.
        RealmManager.shared().deleteItemsBetween(WalkToday.class, "date", DateHelper.shared().getDateBegin(date), DateHelper.shared().getDateEnd(date), callback);
    }

    // ****************** constructors ******************

    public WalkToday() {
        // Realm needs a public no-argument constructor; every build method starts from it, so new
        // records begin with stepNotified false.
        stepNotified = false;
    }

    /**
     * Leaves date null and activityTime zero, so the record has no day to be matched under until a
     * date is assigned.
     */
    public WalkToday(String objectId, int steps, int cal, int distance){
        this.objectId = objectId;
        this.steps = steps;
        this.cal = cal;
        this.distance = distance;
        this.isSynchronized = false;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, and changing either side alone
     * shifts every later value. activityTime, the notification flags and the sync flag are not
     * carried and come back as their defaults.
     */
    public WalkToday(Parcel in) {
        objectId = in.readString();
        steps = in.readInt();
        cal = in.readInt();
        distance = in.readInt();
        // -1 marks a missing date
        long time = in.readLong();
        date = time == -1 ? null : new Date(time);
    }

    /**
     * Android looks up this field by name to rebuild instances from a Parcel; both methods
     * delegate to the Parcel constructor or plain array creation.
     */
    public static final Creator<WalkToday> CREATOR = new Creator<WalkToday>() {
        @Override
        public WalkToday createFromParcel(Parcel in) {
            return new WalkToday(in);
        }

        @Override
        public WalkToday[] newArray(int size) {
            return new WalkToday[size];
        }
    };

    /**
     * Seeds today's data. If the today query returns no rows, the series from getFakeData is
     * saved; if rows exist, nothing is written. The save outcome is only logged.
     */
    public static void init(){
        WalkToday.build().fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> list) {
                if (list.size() == 0) {

                    List<WalkToday> manualList = getFakeData();

                    RealmManager.shared().save(manualList, true, new OnBasicCallback() {
                        @Override
                        public void onSuccess() {
                            Logger.w("WalkToday save success");
                        }

                        @Override
                        public void onFailure(DIException e) {
                            Logger.w(e.getMessage());
                        }
                    });
                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Returns a blank instance, used here as the receiver for the instance fetch methods, as in
     * init and updateStepNotified.
     */
    public static WalkToday build() {
        return new WalkToday();
    }

    //build walk today model From Realtime Response
    public static WalkToday build(RealTimeDataResponse realTimeDataResponse){
        // Every reading made on the same day gets the same objectId, the millisecond value of
        // today's start, so repeated readings on one day share one primary key.
        WalkToday walkToday = new WalkToday();

        Date todayBegin = DateHelper.shared().TodayBegin();

        walkToday.date = todayBegin;
        walkToday.objectId = String.valueOf(todayBegin.getTime());
        walkToday.isSynchronized = false;

        Logger.d("fetchingRealtimeRunnable getRecountBaseDistance: " + walkToday.getDate() + "," +
                Application.shared().getRecountBaseDistance() + ", getRecountBaseSteps: "+
                Application.shared().getRecountBaseSteps() + ", getRecountActivityTime: " +
                Application.shared().getRecountActivityTime() + ", " + SystemManager.shared().checkRecountDateIsToday());

        // When the recount date is today, the device totals are added on top of the stored base
        // values; for example, 1200 steps reported with a base of 3000 gives 4200. Otherwise the
        // device totals are taken as they are.
        if (SystemManager.shared().checkRecountDateIsToday()){
            walkToday.cal = (int)realTimeDataResponse.getTotalCal() + Application.shared().getRecountBaseKCals();
            walkToday.distance = (int)realTimeDataResponse.getTotalDistance() + Application.shared().getRecountBaseDistance();
            walkToday.steps = (int)realTimeDataResponse.getTotalSteps() + Application.shared().getRecountBaseSteps();
            walkToday.activityTime = (int)realTimeDataResponse.getTotalActivityTime() + Application.shared().getRecountActivityTime();
        }else{
            walkToday.cal = (int)realTimeDataResponse.getTotalCal();
            walkToday.distance = (int)realTimeDataResponse.getTotalDistance();
            walkToday.steps = (int)realTimeDataResponse.getTotalSteps();
            walkToday.activityTime = (int)realTimeDataResponse.getTotalActivityTime();

        }

        return walkToday;
    }

    //build walk today model From Sports Packet
    public static WalkToday build(SportPacket sportPacket, Date date){
        // Unlike the realtime builder, this takes the day from the caller's date, normalised in
        // the default time zone of Calendar.getInstance(). The recount check still compares
        // against today, so base values are added only when the recount date is today, whatever
        // day the packet belongs to.
        WalkToday walkToday = new WalkToday();

        Calendar hourCalendar = Calendar.getInstance();

        hourCalendar.setTime(date);
        // The whole time of day is cleared, so 14:35:20.500 becomes 00:00:00.000 on the same
        // day, and objectId below follows that value.
        hourCalendar.set(Calendar.HOUR_OF_DAY, 0);
        hourCalendar.set(Calendar.MINUTE, 0);
        hourCalendar.set(Calendar.SECOND, 0);
        hourCalendar.set(Calendar.MILLISECOND, 0);

        Date startTime = hourCalendar.getTime();
        walkToday.objectId = String.valueOf(startTime.getTime());
        walkToday.date = startTime;
        walkToday.isSynchronized = false;

        if (SystemManager.shared().checkRecountDateIsToday()){
            walkToday.cal = (int)sportPacket.getCalorie() + Application.shared().getRecountBaseKCals();
            walkToday.distance = (int)sportPacket.getDistance() + Application.shared().getRecountBaseDistance();
            walkToday.steps = (int)sportPacket.getSteps() + Application.shared().getRecountBaseSteps();
            walkToday.activityTime = (int)sportPacket.getActiveTime() + Application.shared().getRecountActivityTime();
        }else{
            walkToday.cal = (int)sportPacket.getCalorie();
            walkToday.distance = (int)sportPacket.getDistance();
            walkToday.steps = (int)sportPacket.getSteps();
            walkToday.activityTime = (int)sportPacket.getActiveTime();
        }


        return walkToday;
    }

    /**
     * Marks the record as synchronized from the start and keys it by the record's date string
     * instead of a millisecond value, so its key differs in form from those the device builders
     * produce.
     */
    public static WalkToday build(HealthRecord healthRecord){
        WalkToday walkToday = new WalkToday();

        // stringToDate parses the text and getDateBegin moves it to that day's start, which
        // matches how fetchByDate and markAsSynced filter.
        Date date = DateHelper.shared().stringToDate(healthRecord.getDate());

        date = DateHelper.shared().getDateBegin(date);
        new Date();

        walkToday.date = date;
        walkToday.steps = healthRecord.getStepCounts();
        walkToday.cal = healthRecord.getCaloryKcal();
        walkToday.distance = healthRecord.getDistanceMeters();
        walkToday.activityTime = healthRecord.getActivityMinutes();
        walkToday.isSynchronized = true;
        walkToday.objectId = healthRecord.getDate();
        return walkToday;
    }



    public static WalkToday build(JsonObject jsonObject){
        WalkToday walkToday = new WalkToday();


        return walkToday;
    }

    // ****************** DatabaseProtocol ******************
    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<WalkToday> callback) {

    }

    /**
     * Queries the date field with today's start as the value and sorts newest first, which is why
     * callers take element 0 as today's record.
     */
    @Override
    public void fetchToday(OnFetchCallback<WalkToday> callback) {
        RealmManager.shared().fetchItems(
                WalkToday.class,
                "date",
                DateHelper.shared().TodayBegin(),
                "date", Sort.DESCENDING,
                callback);

    }

    /**
     * Normalises any time on the day to its start before querying, so it matches records made by
     * the builders, which store that start.
     */
    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<WalkToday> callback) {
        RealmManager.shared().fetchItems(
                WalkToday.class,
                "date",
                DateHelper.shared().getDateBegin(date),
                "date", Sort.DESCENDING, callback);
    }

    /**
     * Returns all records ordered by date, newest first.
     */
    @Override
    public void fetchAll(OnFetchCallback<WalkToday> callback) {
        RealmManager.shared().fetchItems(WalkToday.class, "date", Sort.DESCENDING, callback);
    }

    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // Saves this instance with the second save argument set to false, unlike update, init and
        // markAsSynced, which pass true.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable final OnBasicCallback callback) {
        // Looks up the stored record for this instance's day. When one is found, the four totals
        // are copied into the newest match and its sync flag is cleared so fetchUnSyncData picks
        // it up again; its notification flags and objectId are left as they were. When none is
        // found, or the lookup fails, this instance itself is saved.
        fetchByDate(this.date, new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> list) {
                //there exist data. update
                if (list.size() > 0){
                    WalkToday exData = list.get(0);
                    // Each setter makes its own realmTransaction call, so the four totals and the
                    // flag are written in five separate transactions before the final save.
                    exData.setSteps(WalkToday.this.getSteps());
                    exData.setCal(WalkToday.this.getCal());
                    exData.setDistance(WalkToday.this.getDistance());
                    exData.setActivityTime(WalkToday.this.getActivityTime());

                    exData.setIsSynchronized(false);

                    RealmManager.shared().save(exData, true, callback);
                }else{
                    RealmManager.shared().save(WalkToday.this, true, callback);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                RealmManager.shared().save(WalkToday.this, true, callback);
            }
        });
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, WalkToday.class, callback);
    }


    // ****************** Synchronization protocol ******************
    @Override
    public void syncAll() {

    }

    @Override
    public void syncBy(Date date) {
    }


    // ******************* Parcelable ***************
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field.
        dest.writeString(objectId);
        dest.writeInt(steps);
        dest.writeInt(cal);
        dest.writeInt(distance);
        dest.writeLong(date == null ? -1 : date.getTime());
    }

    @Override
    public String getRequestBody() {
        return "{\"field\" : \"value\"}";
    }


    // *********** Sync state
    public void fetchUnSyncData(@Nullable OnFetchCallback<WalkToday> callback){
        // Selects every record whose isSynchronized is false, whichever day it belongs to.
        RealmManager.shared().fetchItems(WalkToday.class, "isSynchronized", false, callback);
    }

    /**
     * Looks up the day's records newest first and sets only the first one to synchronized; any
     * other record for that day keeps its flag. A failed lookup or an empty day does nothing.
     */
    public static void markAsSynced(final Date date) {
        Date filterDate = DateHelper.shared().getDateBegin(date);
        RealmManager.shared().fetchItems(WalkToday.class, "date", filterDate, "date", Sort.DESCENDING, new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> list) {
                if (list.size() > 0){
                    WalkToday updateItem = list.get(0);
                    updateItem.setIsSynchronized(true);
                    RealmManager.shared().save(updateItem, true, null);
                    Logger.w("Sync: success " + date.toString() );
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }


        });
    }

    /**
     * @param repeatStepCount step count to reach
     * @return Should notify
     */
    public boolean shouldStepNotify(int repeatStepCount) {

        // This is gated by the application-wide setting rather than by this record's stepNotified
        // field. For example, with the setting on, 10000 steps against a target of 8000 returns
        // true.
        if (!Application.shared().shouldStepNotified()) {
            return false;
        }

        return steps >= repeatStepCount;
    }

    /**
     * @param repeatCalorieCount calorie count to reach
     * @return Should notify
     */
    public boolean shouldCalorieNotify(int repeatCalorieCount) {
        // For example, 250 kcal against a target of 200 returns true, but only while
        // calorieNotified is still false.
        if (calorieNotified) {
            return false;
        }

        return cal >= repeatCalorieCount;
    }

    /**
     * @param repeatDistanceCount distance to reach
     * @return Should notify
     */
    public boolean shouldDistanceNotify(int repeatDistanceCount) {
        // The same rule applies to distance in meters: 5200 against a target of 5000 returns true
        // until distanceNotified is set.
        if (distanceNotified) {
            return false;
        }

        return distance >= repeatDistanceCount;
    }

    public static void clearAll(){
        // Removes every WalkToday record, not only today's.
        RealmManager.shared().clearTable(WalkToday.class);
    }

    /**
     * Replaces one day's records. Everything between the day's begin and end is deleted first, and
     * items are saved only from the delete's success callback, so a failed delete leaves the old
     * rows in place and saves nothing.
     */
    public static void saveAll(Date date, final List<WalkToday> items){

        Date startDate = DateHelper.shared().getDateBegin(date);
        Date endDate = DateHelper.shared().getDateEnd(date);
        RealmManager.shared().deleteBetween(WalkToday.class, "date", startDate, endDate, new OnBasicCallback() {
            @Override
            public void onSuccess() {
                RealmManager.shared().save(items, false, new OnBasicCallback() {
                    @Override
                    public void onSuccess() {
                        Logger.w("Save success");
                    }

                    @Override
                    public void onFailure(DIException exception) {
                        Logger.e(exception.getMessage());
                    }
                });
            }

            @Override
            public void onFailure(DIException exception) {

            }
        });
    }

    /**
     * Builds a series that steps 15 minutes at a time from today's start. Each entry is keyed by
     * its own millisecond time, and its totals grow with the index by 100 steps, 5 kcal and 10 m
     * per step. The first entry is at 00:15, and because the loop adds an entry before checking
     * it, the last one is the first at or past TodayEnd. If TodayEnd is the day's last
     * millisecond, that gives 96 entries, the last at the next midnight with 9500 steps.
     */
    private static List<WalkToday> getFakeData(){
        List<WalkToday> localList = new ArrayList<>();

        Date date = DateHelper.shared().TodayBegin();
        Date dateEnd = DateHelper.shared().TodayEnd();

        int index = 0;
        while (true){
            date = DateHelper.shared().addMinutes(date,15);

            WalkToday dummyWalkToday = new WalkToday();
            dummyWalkToday.objectId = String.valueOf(date.getTime());
            dummyWalkToday.steps = index * 100;
            dummyWalkToday.cal = index * 5;
            dummyWalkToday.distance = index * 10;
            dummyWalkToday.date = date;

            localList.add(dummyWalkToday);

            if (date.compareTo(dateEnd) >= 0){
                break;
            }
            index ++;
        }
        return localList;
    }

    /**
     * Sets the flag only on the newest of today's records; when today has no record, or the lookup
     * fails, nothing changes.
     */
    public static void updateStepNotified(final boolean stepNotified) {
        WalkToday.build().fetchToday(new OnFetchCallback<WalkToday>() {
            @Override
            public void onSuccess(List<WalkToday> list) {
                if (list.size() > 0) {
                    WalkToday exItem = list.get(0);
                    exItem.setStepNotified(stepNotified);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }
}
