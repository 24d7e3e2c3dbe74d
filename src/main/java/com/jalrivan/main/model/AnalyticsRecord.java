/*
 * Realm entity holding per-user daily usage counters, each an int for a screen entered or a
 * setting changed, keyed by a string objectId and tagged with an auth_token and a date. create and
 * update both call RealmManager.save and differ only in the update flag; delete, fetchByDate and
 * fetchAll also delegate to RealmManager, while fetchToday queries the Realm itself. The fetch
 * methods read no instance fields, so any instance, such as one from build, can serve as the entry
 * point.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;
import java.util.List;

@RealmClass
public class AnalyticsRecord extends RealmObject implements DatabaseProtocol, FetchableProtocol<AnalyticsRecord> {

    /**
     * Realm primary key; create and update pass opposite update flags to RealmManager.save for a
     * record carrying this key.
     */
    @PrimaryKey
    private String objectId;

    /**
     * fetchToday keeps only rows whose token equals Application's current user token; fetchByDate
     * and fetchAll pass no token filter.
     */
    private String auth_token;

    private int status;
    /**
     * The date queries match by exact equality against a day's start from DateHelper, so a record
     * is found by them only if this holds that day's beginning.
     */
    private Date date;

    /**
     * Counters are plain fields whose setters assign without any transaction, so they can be
     * changed only on an unmanaged instance, such as one from build, or inside a write transaction
     * the caller has opened.
     */
    private int enterHome;
    private int enterCalendar;
    private int enterHealth;
    private int enterHealthStep;
    private int enterHealthCalorie;
    private int enterHealthSleep;
    private int enterhealthDistance;

    private int enterPractice;
    private int enterMeditation;
    private int enterCommunity;
    private int enterNews;
    private int enterAlarm;

    private int changeStandupNotification;
    private int changeDrinkingNotification;

    private int transferPractice;

    public String getId() {
        return this.objectId;
    }

    public void setId(final String objectId) {
        this.objectId = objectId;
    }

    public String getAuth_token() {
        return auth_token;
    }

    public void setAuth_token(String auth_token) {
        this.auth_token = auth_token;
    }

    public int getEnterHome() {
        return enterHome;
    }

    public void setEnterHome(int enterHome) {
        this.enterHome = enterHome;
    }

    public int getEnterCalendar() {
        return enterCalendar;
    }

    public void setEnterCalendar(int enterCalendar) {
        this.enterCalendar = enterCalendar;
    }

    public int getEnterHealth() {
        return enterHealth;
    }

    public void setEnterHealth(int enterHealth) {
        this.enterHealth = enterHealth;
    }

    public int getEnterHealthStep() {
        return enterHealthStep;
    }

    public void setEnterHealthStep(int enterHealthStep) {
        this.enterHealthStep = enterHealthStep;
    }

    public int getEnterHealthCalorie() {
        return enterHealthCalorie;
    }

    public void setEnterHealthCalorie(int enterHealthCalorie) {
        this.enterHealthCalorie = enterHealthCalorie;
    }

    public int getEnterHealthSleep() {
        return enterHealthSleep;
    }

    public void setEnterHealthSleep(int enterHealthSleep) {
        this.enterHealthSleep = enterHealthSleep;
    }

    public int getEnterhealthDistance() {
        return enterhealthDistance;
    }

    public void setEnterhealthDistance(int enterhealthDistance) {
        this.enterhealthDistance = enterhealthDistance;
    }

    public int getEnterPractice() {
        return enterPractice;
    }

    public void setEnterPractice(int enterPractice) {
        this.enterPractice = enterPractice;
    }

    public int getEnterMeditation() {
        return enterMeditation;
    }

    public void setEnterMeditation(int enterMeditation) {
        this.enterMeditation = enterMeditation;
    }

    public int getEnterCommunity() {
        return enterCommunity;
    }

    public void setEnterCommunity(int enterCommunity) {
        this.enterCommunity = enterCommunity;
    }

    public int getEnterNews() {
        return enterNews;
    }

    public void setEnterNews(int enterNews) {
        this.enterNews = enterNews;
    }

    public int getEnterAlarm() {
        return enterAlarm;
    }

    public void setEnterAlarm(int enterAlarm) {
        this.enterAlarm = enterAlarm;
    }

    public int getChangeStandupNotification() {
        return changeStandupNotification;
    }

    public void setChangeStandupNotification(int changeStandupNotification) {
        this.changeStandupNotification = changeStandupNotification;
    }

    public int getChangeDrinkingNotification() {
        return changeDrinkingNotification;
    }

    public void setChangeDrinkingNotification(int changeDrinkingNotification) {
        this.changeDrinkingNotification = changeDrinkingNotification;
    }

    public int getTransferPractice() {
        return transferPractice;
    }

    public void setTransferPractice(int transferPractice) {
        this.transferPractice = transferPractice;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Date getDate() {
        return this.date;
    }

    public void setDate(final Date date) {
        this.date = date;
    }

    // Static methods

    public static AnalyticsRecord build() {
        // New unmanaged record with every counter and status at 0 and objectId, auth_token and
        // date null, ready to fill in and pass to create or saveAll.
        return new AnalyticsRecord();
    }

    /**
     * No auth_token is passed, so the clearing applies to the AnalyticsRecord table as a whole
     * rather than to one user's rows.
     */
    public static void clearAll() {
        RealmManager.shared().clearTable(AnalyticsRecord.class);
    }

    public static void saveAll(
            final List<AnalyticsRecord> analyticsRecords,
            boolean shouldUpdate,
            @Nullable final OnBasicCallback onBasicCallback) {

        // Saves the whole list in one call, with the update flag chosen by the caller instead of
        // being fixed as in create and update.
        RealmManager.shared().save(analyticsRecords, shouldUpdate, onBasicCallback);
    }

    // Database Protocols

    @Override
    public void create(@Nullable final OnBasicCallback onBasicCallback) {
        // False here is the only difference from update.
        final boolean shouldUpdateIfExists = false;
        RealmManager.shared().save(this, shouldUpdateIfExists, onBasicCallback);
    }

    @Override
    public void update(@Nullable final OnBasicCallback onBasicCallback) {
        final boolean shouldUpdateIfExists = true;
        RealmManager.shared().save(this, shouldUpdateIfExists, onBasicCallback);
    }

    @Override
    public void delete(@Nullable final OnBasicCallback onBasicCallback) {
        RealmManager.shared().delete(this, AnalyticsRecord.class, onBasicCallback);
    }

    // Fetchable Protocols

    @Override
    public void fetchToday(@Nullable final OnFetchCallback<AnalyticsRecord> onFetchCallback) {
        String currentAuthToken = Application.shared().getUserToken();

        // This method owns the Realm it obtains and closes it in the finally block, even when the
        // query or the callback throws.
        Realm realm = RealmManager.shared().getRealm();
        try {
            // copyFromRealm detaches the results into plain objects, which keeps them readable
            // after realm.close(); the callback runs synchronously before that close.
            List<AnalyticsRecord> analyticsRecords = realm.copyFromRealm(
                    realm.where(AnalyticsRecord.class)
                            .equalTo("date", DateHelper.shared().TodayBegin())
                            .equalTo("auth_token", currentAuthToken)
                            .findAll());
            if (onFetchCallback != null) {
                onFetchCallback.onSuccess(analyticsRecords);
            }
        } finally {
            realm.close();
        }
    }

    @Override
    public void fetchByDate(Date date, @Nullable final OnFetchCallback<AnalyticsRecord> onFetchCallback) {
        String columeName = "date";

        // Normalising to the day's start lets any time within a day find that day's records, since
        // the column is matched by equality; results are sorted descending by date.
        Date beginDate = DateHelper.shared().getDateBegin(date);

        RealmManager.shared().fetchItems(
                AnalyticsRecord.class,
                columeName,
                beginDate,
                "date",
                Sort.DESCENDING,
                onFetchCallback);
    }

    @Override
    public void fetchAll(@Nullable final OnFetchCallback<AnalyticsRecord> onFetchCallback) {
        String columeName = "date";

        // Only the date column and Sort.DESCENDING are passed, with no filter value and no
        // auth_token involved.
        RealmManager.shared().fetchItems(
                AnalyticsRecord.class,
                columeName,
                Sort.DESCENDING,
                onFetchCallback);
    }

    @Override
    public void fetchFirst(@Nullable final OnSingleFetchCallback<AnalyticsRecord> onSingleFetchCallback) {
    }
}
