/*
 * Holds one day's health totals as Gson-mapped fields, which are steps, distance, calories,
 * activity, three sleep phases plus their total, and a bead count, along with the server's created
 * and updated timestamps. Instances come either from Gson deserialization through the no-argument
 * constructor or from build, which yields an all-zero record for a date. The values are read and
 * changed through plain accessors. uploadToServer then passes the record, with the current user's
 * token, to the shared RequestManager.
 */
package com.jalrivan.main.model.gson;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RequestManager;
import com.google.gson.annotations.SerializedName;

/**
 * Daily Health record
 *
 */
public class HealthRecord {

    /**
     * Kept as the raw string from the JSON "date" key; nothing in this class parses or validates
     * its format.
     */
    @SerializedName("date")
    private String date;

    /**
     * Every counter below is an int mapped by its SerializedName key, so a key missing from the
     * JSON leaves the Java default of 0.
     */
    @SerializedName("step_counts")
    private int stepCounts;

    @SerializedName("distance_meters")
    private int distanceMeters;

    @SerializedName("calory_kcal")
    private int caloryKcal;

    @SerializedName("activity_minutes")
    private int activityMinutes;

    @SerializedName("light_sleep_minutes")
    private int lightSleepMinutes;

    @SerializedName("deep_sleep_minutes")
    private int deepSleepMinutes;

    @SerializedName("wake_minutes")
    private int wakeMinutes;

    /**
     * Stored as its own server field rather than computed here, so it need not equal light plus
     * deep plus wake minutes unless the caller keeps them in step.
     */
    @SerializedName("total_sleep_minutes")
    private int totalSleepMinutes;

    @SerializedName("bead_counts")
    private int beadCounts;

    /**
     * Left null by build and by the constructor; only deserialization or the setter fills it.
     */
    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("updated_at")
    private String updatedAt;

    /**
     * Instantiates a new HealthRecord
     */
    public HealthRecord() { }

    /**
     * Starts a blank day, for example build("x") gives date "x", every counter 0, and null
     * createdAt and updatedAt.
     */
    public static HealthRecord build(String date)
    {
        HealthRecord record = new HealthRecord();
        record.date = date;
        // These explicit zeros match the defaults a new object already has, so they only make the
        // blank state visible.
        record.stepCounts = 0;
        record.distanceMeters = 0;
        record.caloryKcal = 0;
        record.activityMinutes = 0;
        record.lightSleepMinutes = 0;
        record.deepSleepMinutes = 0;
        record.wakeMinutes = 0;
        record.totalSleepMinutes = 0;
        record.beadCounts = 0;
        return record;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStepCounts() {
        return stepCounts;
    }

    public void setStepCounts(int stepCounts) {
        this.stepCounts = stepCounts;
    }

    public int getDistanceMeters() {
        return distanceMeters;
    }

    public void setDistanceMeters(int distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public int getCaloryKcal() {
        return caloryKcal;
    }

    public void setCaloryKcal(int caloryKcal) {
        this.caloryKcal = caloryKcal;
    }

    public int getActivityMinutes() {
        return activityMinutes;
    }

    public void setActivityMinutes(int activityMinutes) {
        this.activityMinutes = activityMinutes;
    }

    public int getLightSleepMinutes() {
        return lightSleepMinutes;
    }

    public void setLightSleepMinutes(int lightSleepMinutes) {
        this.lightSleepMinutes = lightSleepMinutes;
    }

    public int getDeepSleepMinutes() {
        return deepSleepMinutes;
    }

    public void setDeepSleepMinutes(int deepSleepMinutes) {
        this.deepSleepMinutes = deepSleepMinutes;
    }

    public int getWakeMinutes() {
        return wakeMinutes;
    }

    public void setWakeMinutes(int wakeMinutes) {
        this.wakeMinutes = wakeMinutes;
    }

    public int getTotalSleepMinutes() {
        return totalSleepMinutes;
    }

    public void setTotalSleepMinutes(int totalSleepMinutes) {
        this.totalSleepMinutes = totalSleepMinutes;
    }

    public int getBeadCounts() {
        return beadCounts;
    }

    public void setBeadCounts(int beadCounts) {
        this.beadCounts = beadCounts;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    /**
     * The date sent is the parameter, not this record's date field, so the two can differ;
     * callback may be null, and it is passed through unchanged.
     */
    public void uploadToServer(String date, @Nullable final OnSingleFetchCallback<HealthRecord> callback)
    {
        // The token is read from the Application singleton on each call, so a token that changes
        // is picked up on the next upload.
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestUpdateHealthRecord(userToken,
                date,
                this,
                callback
        );
    }

    public void saveToDatabase()
    {

    }
}
