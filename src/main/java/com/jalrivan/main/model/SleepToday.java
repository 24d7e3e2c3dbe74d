/*
 * Stores one night's sleep summary per row in Realm and exposes it as a Parcelable model. Rows
 * come from a device SleepPacket plus caller-supplied totals, from a HealthRecord whose date
 * string becomes the key, or from fixed sample values. All queries and writes go through
 * RealmManager. The isSynchronized flag links the flow: packet-built rows start false,
 * record-built rows start true, fetchUnSyncData asks for false, and markAsSynced sets matching
 * rows to true and saves them again.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;

import jalrivan.com.core.command.sync.packet.SleepPacket;
import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RealmClass
public class SleepToday extends RealmObject implements DatabaseProtocol, FetchableProtocol<SleepToday>, Parcelable {

    /**
     * The builders fill this with either the sleep date's epoch milliseconds as text or the
     * record's raw date string, so two rows built for the same instant or the same string share
     * one key.
     */
    @PrimaryKey
    private String objectId;
    private Date sleepDate;
    private int sleepInterval;
    /**
     * The Times fields hold counts and are 0 for rows built from a HealthRecord; the Interval
     * fields hold durations, which that path fills from minute values.
     */
    private int lightSleepTimes;
    private int lightSleepInterval;
    private int deepSleepTimes;
    private int deepSleepInterval;
    private int awakeInterval;
    private int awakeTimes;
    private boolean isSynchronized;

    public String getObjectId() {
        return objectId;
    }

    public Date getSleepDate() {
        return sleepDate;
    }

    public int getSleepInterval() {
        return sleepInterval;
    }

    public int getLightSleepTimes() {
        return lightSleepTimes;
    }

    public int getLightSleepInterval() {
        return lightSleepInterval;
    }

    public int getDeepSleepTimes() {
        return deepSleepTimes;
    }

    public int getDeepSleepInterval() {
        return deepSleepInterval;
    }

    public int getAwakeTimes() {
        return awakeTimes;
    }

    public int getAwakeInterval() {
        return awakeInterval;
    }

    public void setAwakeTimes(int awakeTimes) {
        this.awakeTimes = awakeTimes;
    }

    public boolean getIsSynchronized() { return isSynchronized; }

    /**
     * Realm only allows changes to a managed object inside a write transaction, so the assignment
     * is wrapped in a Runnable and handed to realmTransaction instead of being set directly.
     */
    public void setIsSynchronized( final boolean value) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                isSynchronized = value;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    public SleepToday() {

    }

    public SleepToday(Parcel in) {

    }

    /**
     * Counts and the light and deep durations come from the packet, while the total and awake
     * durations come from the caller. New rows start unsynchronized, so fetchUnSyncData returns
     * them.
     */
    public static SleepToday build(Date sleepDate, SleepPacket packet, int sleepInterval, int awakeInterval) {
        SleepToday today = new SleepToday();
        today.objectId = String.valueOf(sleepDate.getTime());
        today.sleepDate = sleepDate;
        today.sleepInterval = sleepInterval;
        today.lightSleepInterval = packet.getLightSleepingTime();
        today.lightSleepTimes = packet.getLight();
        today.deepSleepInterval = packet.getDeepSleepingTime();
        today.deepSleepTimes = packet.getDeep();
        today.awakeTimes = packet.getAwake();
        today.awakeInterval = awakeInterval;
        today.isSynchronized = false;

        return today;
    }

    /**
     * In this sample row the total of 330 equals the light plus deep interval (30 + 300).
     */
    public static SleepToday buildFake(Date sleepDate) {
        SleepToday today = new SleepToday();
        today.objectId = String.valueOf(sleepDate.getTime());
        today.sleepDate = sleepDate;
        today.sleepInterval = 330;
        today.lightSleepInterval = 30;
        today.lightSleepTimes = 10;
        today.deepSleepInterval = 300;
        today.deepSleepTimes = 10;
        today.awakeTimes = 10;
        today.awakeInterval = 30;
        today.isSynchronized = false;

        return today;
    }

    public static SleepToday build() {
        return new SleepToday();
    }

    /**
     * The record's date string is parsed and moved to the start of its day for sleepDate, but the
     * unparsed string is kept as objectId. The record gives only minutes, so all three counts are
     * 0, and the row starts synchronized.
     */
    public static SleepToday build(HealthRecord record) {
        SleepToday today = new SleepToday();
        Date date = DateHelper.shared().stringToDate(record.getDate());
        Date dateBegin = DateHelper.shared().getDateBegin(date);
        new Date();
        today.objectId = record.getDate();
        today.sleepDate = dateBegin;
        today.lightSleepInterval = record.getLightSleepMinutes();
        today.lightSleepTimes = 0;
        today.deepSleepInterval = record.getDeepSleepMinutes();
        today.deepSleepTimes = 0;
        today.awakeInterval = record.getWakeMinutes();
        today.awakeTimes = 0;
        today.sleepInterval = record.getTotalSleepMinutes();
        today.isSynchronized = true;

        return today;
    }

    /**
     * Covers the whole day of the given date, from DateHelper's start to its end; the listener may
     * be null.
     */
    public static void deleteItemsByDate(Date date, @Nullable OnBasicCallback listener) {
        Date start = DateHelper.shared().getDateBegin(date);
        Date end = DateHelper.shared().getDateEnd(date);
        RealmManager.shared().deleteItemsBetween(SleepToday.class, "sleepDate", start, end, listener);
    }

    public static void clearAll() {
        RealmManager.shared().clearTable(SleepToday.class);
    }

    @Override
    public void fetchAll(OnFetchCallback<SleepToday> listener) {
        RealmManager.shared().fetchItems(SleepToday.class, "sleepDate", Sort.ASCENDING, listener);
    }

    /**
     * One "now" feeds both bounds, so the range is the current day from its start to its end,
     * sorted by sleepDate ascending.
     */
    @Override
    public void fetchToday(OnFetchCallback<SleepToday> listener) {
        Date now = new Date();
        RealmManager.shared().fetchItemsBetween(SleepToday.class, "sleepDate", DateHelper.shared().getDateBegin(now),
                DateHelper.shared().getDateEnd(now), "sleepDate", Sort.ASCENDING, listener);
    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<SleepToday> listener) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<SleepToday> listener) {

    }

    @Override
    public void delete(@Nullable OnBasicCallback listener) {
        RealmManager.shared().delete(this, SleepToday.class, listener);
    }

    /**
     * create and update both pass this row to RealmManager.save and differ only in the flag, false
     * here and true in update.
     */
    @Override
    public void create(@Nullable OnBasicCallback listener) {
        RealmManager.shared().save(this, false, listener);
    }

    @Override
    public void update(@Nullable OnBasicCallback listener) {
        RealmManager.shared().save(this, true, listener);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<SleepToday> CREATOR = new Creator<SleepToday>() {
        @Override
        public SleepToday createFromParcel(Parcel in) {
            return new SleepToday(in);
        }

        @Override
        public SleepToday[] newArray(int size) {
            return new SleepToday[size];
        }
    };

    /**
     * The calendar moves back one day before each read, so the first row is dated yesterday and
     * the last 100 days ago, each at the current time of day. Each total of 540 equals light plus
     * deep plus awake (240 + 150 + 150), and isSynchronized keeps its default false.
     */
    public static List<SleepToday> getFakeData() {
        List<SleepToday> sleepTodayList = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();

        for (int i = 0; i < 100; i++) {
            calendar.add(Calendar.DATE, -1);
            Date d = calendar.getTime();
            SleepToday sleepToday = new SleepToday();
            sleepToday.objectId = String.valueOf(d.getTime());
            sleepToday.sleepDate = d;
            sleepToday.sleepInterval = 540;
            sleepToday.lightSleepInterval = 240;
            sleepToday.lightSleepTimes = 1;
            sleepToday.deepSleepInterval = 150;
            sleepToday.deepSleepTimes = 1;
            sleepToday.awakeTimes = 1;
            sleepToday.awakeInterval = 150;
            sleepTodayList.add(sleepToday);
        }

        return sleepTodayList;
    }

    /**
     * Asks for rows whose isSynchronized equals false; rows from build(HealthRecord) start true
     * and are left out.
     */
    public void fetchUnSyncData(@Nullable OnFetchCallback<SleepToday> listener) {
        RealmManager.shared().fetchItems(SleepToday.class, "isSynchronized", false, listener);
    }

    /**
     * Only rows whose sleepDate falls within the given day are touched.
     * Nothing happens when no row matches.
     */
    public static void markAsSynced(final Date date) {
        OnFetchCallback<SleepToday> listener = new OnFetchCallback<SleepToday>() {
            @Override
            public void onSuccess(List<SleepToday> list) {
                // Every row is fetched and then filtered by day in memory. Each match is written
                // twice: setIsSynchronized runs its own transaction, then update(null) saves the
                // row again with no callback.
                for (SleepToday today : list) {
                    if (DateHelper.shared().isSameDay(today.getSleepDate(), date)) {
                        today.setIsSynchronized(true);
                        today.update(null);
                    }
                }
            }

            // Fetch failures are ignored, so no row changes.
            @Override
            public void onFailure(@Nullable DIException e) {}
        };
        RealmManager.shared().fetchItems(SleepToday.class, "sleepDate", Sort.ASCENDING, listener);
    }
}
