/*
 * Stores dated bead records in Realm, each with a bead count and a rotation value, and turns a
 * number of rotations into a bead total for one day. Saving, deleting and querying all go through
 * RealmManager. calculateBeadsCount walks the day's records, oldest first, and prices each stretch
 * of rotations at the bead count stored with it. Any rotations the records do not cover are priced
 * at the device's current bead number.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 *  Beads History
 */

public class BeadsHistory extends RealmObject implements DatabaseProtocol, FetchableProtocol<BeadsHistory>
{
    /**
     * When a record is made through build(date, ...), the key is the date's epoch milliseconds as
     * text. Saving two records with the same instant through update therefore replaces one with
     * the other rather than storing both.
     */
    @PrimaryKey
    String objectId;

    Date date;
    int beads;
    /**
     * calculateBeadsCount treats these values as a running total for the day. Each record's
     * rotations minus the previous non-zero record's gives the laps made with that record's bead
     * count.
     */
    int rotations;

    public String getObjectId()
    {
        return objectId;
    }

    public Date getDate()
    {
        return date;
    }

    public int getBeads()
    {
        return beads;
    }

    public int getRotations()
    {
        return rotations;
    }

    public static BeadsHistory build(Date date, int beads, int rotations)
    {
        BeadsHistory beadsHistory = new BeadsHistory();

        beadsHistory.objectId = String.valueOf(date.getTime());
        beadsHistory.date = date;
        beadsHistory.beads = beads;
        beadsHistory.rotations = rotations;

        return beadsHistory;
    }

    /**
     * Returns an unkeyed instance; calculateBeadsCount uses one only as a receiver for
     * fetchByDate, which reads none of its fields.
     */
    public static BeadsHistory build()
    {
        return new BeadsHistory();
    }

    public static void saveNewInstance(Date date, int beads, int rotations)
    {
        // Saves with update=true, so an existing record with the same key is overwritten, and no
        // callback is reported.
        build(date, beads, rotations).update(null);
    }


    /**
     *  Database Protocol
     */
    @Override
    public void create(@Nullable OnBasicCallback callback)
    {
        RealmManager.shared().save(this, false, callback);
    }


    @Override
    public void update(@Nullable OnBasicCallback callback)
    {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback)
    {
        RealmManager.shared().delete(this, BeadsHistory.class, callback);
    }


    /**
     *  Fetchable Protocol
     */
    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<BeadsHistory> callback)
    {

    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<BeadsHistory> callback)
    {
        fetchByDate(new Date(), callback);
    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<BeadsHistory> callback)
    {
        Date beginDate;
        Date endDate;
        beginDate = DateHelper.shared().getDateBegin(date);
        endDate = DateHelper.shared().getDateEnd(date);

        // Fetches from the day's begin to its end in ascending date order, so calculateBeadsCount
        // walks the records in the order they were taken.
        RealmManager.shared().fetchItemsBetween(BeadsHistory.class, "date", beginDate, endDate, "date", Sort.ASCENDING, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<BeadsHistory> callback)
    {
        RealmManager.shared().fetchItems(BeadsHistory.class, "date", Sort.DESCENDING, callback);
    }

    public static void saveAll(List<BeadsHistory> bodhis, boolean update, @Nullable OnBasicCallback callback)
    {
        RealmManager.shared().save(bodhis, update, callback);
    }

    public static void clearAll()
    {
        RealmManager.shared().clearTable(BeadsHistory.class);
    }






    /**
     * Returns the beads for rotation laps on date's day. Example: records (108 beads, 2) and (54
     * beads, 5), rotation 7, current beads 27. The deltas 2 and 3 give 216 + 162 = 378, 2 laps
     * remain, and 378 + 2 × 27 = 432.
     */
    public static int calculateBeadsCount(int rotation, Date date)
    {
        int beadsCount = 0;
        List<BeadsHistory> beadsHistories = new ArrayList<>();

        // This bead number prices any rotations that no stored record covers.
        int currenBeads = Device.getBeadsNumber();

        // The list is filled only if onSuccess runs before fetchByDate returns. On failure, or
        // when there are no records, it stays empty and every rotation is priced at currenBeads.
        build().fetchByDate(date, new OnFetchCallback<BeadsHistory>()
        {
            @Override
            public void onSuccess(List<BeadsHistory> arrays)
            {
                beadsHistories.clear();
                beadsHistories.addAll(arrays);
            }


            @Override
            public void onFailure(@Nullable DIException error)
            {
            }
        });


        int cur = 0;
        for (BeadsHistory history : beadsHistories)
        {
            int rotationDelta = 0;

            // Zero-rotation records are skipped and do not advance cur.
            if(history.getRotations() == 0)
                continue;

            rotationDelta = history.getRotations() - cur;
            cur = history.getRotations();

            beadsCount = beadsCount + history.getBeads() * rotationDelta;

            rotation = rotation - rotationDelta;

            // The loop exits early only on exactly zero. Whatever rotation is left, positive or
            // negative, is priced at currenBeads below.
            if(rotation == 0)
                break;
        }

        beadsCount = beadsCount + rotation * currenBeads;

        return beadsCount;
    }
}
