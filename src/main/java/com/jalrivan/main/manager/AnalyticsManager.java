/*
 * Records user-interface taps as named events: each public event method sends the event to
 * Firebase Analytics with the current user id, then adds one to a matching counter in a per-day
 * local Realm record. AnalyticsManager is a lazily created singleton whose Firebase handle and
 * cached user id are static, so every caller shares them. shared(Context) must run before any
 * event method, because only that overload assigns mFirebaseAnalytics. Stored day records are
 * later sent one by one by uploadRecord and removed by id through deleteHasSendRecord.
 */
package com.jalrivan.main.manager;

import android.content.Context;
import android.os.Bundle;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.model.AnalyticsRecord;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.helper.DateHelper;
import com.google.firebase.analytics.FirebaseAnalytics;

import jalrivan.com.core.util.Logger;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalyticsManager {
    /**
     * Created on first call to either shared overload, inside a lock on the class and with a
     * second null check, so racing callers do not build two instances.
     */
    private static AnalyticsManager instance;
    private Context context;
    private static FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Cached after the first lookup that finds a current user and never cleared here, so a later
     * change of user is not picked up by this class.
     */
    private static String userId;

    // GA event name
    private static String enterHomeEventName = "tap_home_tab";
    private static String enterHealthEventName = "tap_health_tab";
    private static String enterHealthSleepEventName = "tap_health_sleep_button";
    private static String enterHealthCalorieEventName = "tap_health_calorie_button";
    private static String enterHealthStepEventName = "tap_health_step_button";
    private static String enterHealthDistanceEventName = "tap_health_distance_button";
    private static String enterCalendarEventName = "tap_calendar_title";
    private static String enterPracticeEventName = "start_practice";
    private static String enterMeditationEventName = "start_meditation";
    private static String enterCommunityEventName = "tap_community_tab";
    private static String enterNewsEventName = "tap_news_tab";
    private static String enterAlarmEventName = "tap_settings_alarm";
    private static String changeStandupNotificationEventName = "tap_standup_notification_switch";
    private static String changeDrinkingNotificationEventName = "tap_drinking_notification_switch";
    private static String transferPracticeEventName = "start_practice_with_transfers";

    /**
     * Return shared instance without setting the context.
     */
    public static AnalyticsManager shared() {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        // Filled only while still null and a user is signed in; if no user exists yet, the lookup
        // is tried again on the next call here or in getParams.
        if (userId == null && User.current() != null) {
            userId = User.current().getUserId();
        }
        return instance;
    }

    public static AnalyticsManager shared(Context context) {
        if (instance == null) {
            synchronized (AnalyticsManager.class) {
                if (instance == null) {
                    instance = new AnalyticsManager();
                }
            }
        }
        // The Firebase handle is assigned once from the first context passed in; later contexts
        // are ignored.
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        }
        return instance;
    }

    public void build(Context context) {
        this.context = context;
    }


    /**
     * Builds the bundle sent with every Firebase event. If no user is signed in, userId stays null
     * and "user_id" is put with a null value.
     */
    private Bundle getParams() {
        Bundle params = new Bundle();
        if (userId == null && User.current() != null) {
            userId = User.current().getUserId();
        }
        params.putString("user_id", userId);
        return params;
    }

    /**
     * Adds one to the counter for the event in today's record, choosing the record by today's
     * start time, the current auth token and status 0. With no such record, a new one is made, so
     * each token gets at most one open record per day while this code is the only writer.
     */
    private void saveAnalytics(String event) {
        Date todayBegin = DateHelper.shared().TodayBegin();

        String token = Application.shared().getUserToken();

        Realm realm = RealmManager.shared().getRealm();
        AnalyticsRecord model = realm.where(AnalyticsRecord.class)
                .equalTo("date", todayBegin)
                .equalTo("auth_token", token)
                .equalTo("status", 0)
                .findFirst();

        try {
            // The found record is managed by Realm, so its counter may only be changed inside a
            // transaction; that is why beginTransaction comes before columnCalculate here.
            if (model != null) {
                // update
                    realm.beginTransaction();
                    AnalyticsRecord savedModel = columnCalculate(event, model);
                    Logger.d("update AnalyticsRecord:  , " + savedModel.getEnterHome());

                    savedModel = realm.copyToRealmOrUpdate(savedModel);
                    realm.commitTransaction();

            } else {
                // new
                    AnalyticsRecord newRecord = new AnalyticsRecord();
                    newRecord.setAuth_token(token);
                    // The id joins the token and the current time in milliseconds; for example,
                    // token "abc" at 1234 ms gives "abc1234".
                    newRecord.setId(token+System.currentTimeMillis());
                    newRecord.setDate(todayBegin);
                    newRecord.setStatus(0);

                    // The new record is not yet managed, so it can be changed outside a
                    // transaction and is copied into Realm only afterwards.
                    AnalyticsRecord savedModel = columnCalculate(event, newRecord);
                    Logger.d("create AnalyticsRecord:  , " + savedModel.getEnterHome()+", "+ savedModel.getEnterHealth());
                    realm.beginTransaction();
                    savedModel = realm.copyToRealm(savedModel);
                    realm.commitTransaction();

            }

        }catch(IllegalStateException e){

        } finally {
            realm.close();
        }
    }

    /**
     * Deletes every stored record whose "objectId" field equals the given id; when nothing
     * matches, the transaction just commits with no change.
     */
    public void deleteHasSendRecord(String id) {
        Realm realm = RealmManager.shared().getRealm();
        try {
            RealmResults<AnalyticsRecord> results = realm.where(AnalyticsRecord.class).equalTo("objectId", id).findAll();
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        } finally {
            realm.close();
        }
    }

    /**
     * Sends every stored record, whatever its date or status, through RequestManager with no
     * callback. Records are not removed here; removal is left to deleteHasSendRecord.
     */
    public void uploadRecord(){
        Realm realm = RealmManager.shared().getRealm();
        try {
            RealmResults<AnalyticsRecord> results = realm.where(AnalyticsRecord.class).findAll();
            // The results are copied into a plain list before the realm is closed in the finally
            // block.
            List<AnalyticsRecord> unsentItems = new ArrayList(results);
            Logger.d("uploadRecord(): "+unsentItems.size());

            for (AnalyticsRecord record : unsentItems) {
                RequestManager.shared().requestSendAnalytics(record, null);
            }

        }finally {
            realm.close();
        }
    }



    /**
     * Matches the event name without regard to case and adds one to the single matching counter;
     * for example, enterHome 2 becomes 3. A name that matches no constant leaves the record
     * unchanged and still returns it.
     */
    private AnalyticsRecord columnCalculate(String event, AnalyticsRecord model) {
        if (event.equalsIgnoreCase(enterHomeEventName)) {
            model.setEnterHome(model.getEnterHome() + 1);
        } else if (event.equalsIgnoreCase(enterHealthEventName)) {
            model.setEnterHealth(model.getEnterHealth() + 1);
        } else if (event.equalsIgnoreCase(enterHealthSleepEventName)) {
            model.setEnterHealthSleep(model.getEnterHealthSleep() + 1);
        } else if (event.equalsIgnoreCase(enterHealthCalorieEventName)) {
            model.setEnterHealthCalorie(model.getEnterHealthCalorie() + 1);
        } else if (event.equalsIgnoreCase(enterHealthStepEventName)) {
            model.setEnterHealthStep(model.getEnterHealthStep() + 1);
        } else if (event.equalsIgnoreCase(enterHealthDistanceEventName)) {
            model.setEnterhealthDistance(model.getEnterhealthDistance() + 1);
        } else if (event.equalsIgnoreCase(enterCalendarEventName)) {
            model.setEnterCalendar(model.getEnterCalendar() + 1);
        } else if (event.equalsIgnoreCase(enterPracticeEventName)) {
            model.setEnterPractice(model.getEnterPractice() + 1);
        } else if (event.equalsIgnoreCase(enterMeditationEventName)) {
            model.setEnterMeditation(model.getEnterMeditation() + 1);
        } else if (event.equalsIgnoreCase(enterCommunityEventName)) {
            model.setEnterCommunity(model.getEnterCommunity() + 1);
        } else if (event.equalsIgnoreCase(enterNewsEventName)) {
            model.setEnterNews(model.getEnterNews() + 1);
        } else if (event.equalsIgnoreCase(enterAlarmEventName)) {
            model.setEnterAlarm(model.getEnterAlarm() + 1);
        } else if (event.equalsIgnoreCase(changeStandupNotificationEventName)) {
            model.setChangeStandupNotification(model.getChangeStandupNotification() + 1);
        } else if (event.equalsIgnoreCase(changeDrinkingNotificationEventName)) {
            model.setChangeDrinkingNotification(model.getChangeDrinkingNotification() + 1);
        } else if (event.equalsIgnoreCase(transferPracticeEventName)) {
            model.setTransferPractice(model.getTransferPractice() + 1);
        }

        return model;
    }


    /**
     * Each event method follows the same order: it logs to Firebase first, then updates the local
     * daily count.
     */
    public void enterHomeEvent() {
        mFirebaseAnalytics.logEvent(enterHomeEventName, getParams());
        saveAnalytics(enterHomeEventName);
    }

    public void enterCalendarEvent() {
        mFirebaseAnalytics.logEvent(enterCalendarEventName, getParams());
        saveAnalytics(enterCalendarEventName);
    }

    public void enterHealthEvent() {
        mFirebaseAnalytics.logEvent(enterHealthEventName, getParams());
        saveAnalytics(enterHealthEventName);
    }

    public void enterHealthStepEvent() {
        mFirebaseAnalytics.logEvent(enterHealthStepEventName, getParams());
        saveAnalytics(enterHealthStepEventName);
    }

    public void enterHealthCalorieEvent() {
        mFirebaseAnalytics.logEvent(enterHealthCalorieEventName, getParams());
        saveAnalytics(enterHealthCalorieEventName);
    }

    public void enterHealthSleepEvent() {
        mFirebaseAnalytics.logEvent(enterHealthSleepEventName, getParams());
        saveAnalytics(enterHealthSleepEventName);
    }

    public void enterHealthDistanceEvent() {
        mFirebaseAnalytics.logEvent(enterHealthDistanceEventName, getParams());
        saveAnalytics(enterHealthDistanceEventName);
    }

    public void enterPracticeEvent() {
        mFirebaseAnalytics.logEvent(enterPracticeEventName, getParams());
        saveAnalytics(enterPracticeEventName);
    }

    public void enterMeditationEvent() {
        mFirebaseAnalytics.logEvent(enterMeditationEventName, getParams());
        saveAnalytics(enterMeditationEventName);
    }

    public void enterCommunityEvent() {
        mFirebaseAnalytics.logEvent(enterCommunityEventName, getParams());
        saveAnalytics(enterCommunityEventName);
    }

    public void enterNewsEvent() {
        mFirebaseAnalytics.logEvent(enterNewsEventName, getParams());
        saveAnalytics(enterNewsEventName);
    }

    public void enterAlarmEvent() {
        mFirebaseAnalytics.logEvent(enterAlarmEventName, getParams());
        saveAnalytics(enterAlarmEventName);
    }

    public void changeStandupNotificationEvent() {
        mFirebaseAnalytics.logEvent(changeStandupNotificationEventName, getParams());
        saveAnalytics(changeStandupNotificationEventName);
    }

    public void changeDrinkingNotificationEvent() {
        mFirebaseAnalytics.logEvent(changeDrinkingNotificationEventName, getParams());
        saveAnalytics(changeDrinkingNotificationEventName);
    }

    public void transferPracticeEvent() {
        mFirebaseAnalytics.logEvent(transferPracticeEventName, getParams());
        saveAnalytics(transferPracticeEventName);
    }


}
