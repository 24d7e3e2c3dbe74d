/*
 * Holds a training total, an accumulated duration and count read from the JSON keys total_duration
 * and total_times, as a Realm object that can also travel in a Parcel. The build with a callback
 * takes its object from RealmManager.create and fills the two counts before handing it on. The
 * constructor and plain build make an object outside Realm whose id is the current time in
 * milliseconds.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.google.gson.JsonObject;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TrainingProgress extends RealmObject implements Parcelable {

    public static final Creator<TrainingProgress> CREATOR = new Creator<TrainingProgress>() {
        @Override
        public TrainingProgress createFromParcel(Parcel in) {
            return new TrainingProgress(in);
        }

        @Override
        public TrainingProgress[] newArray(int size) {
            return new TrainingProgress[size];
        }
    };

    @PrimaryKey
    String id;

    public int getDuration() {
        return duration;
    }

    int duration;

    public int getTimes() {
        return times;
    }

    int times;

    /**
     * Reads id, duration and times in the order writeToParcel writes them; changing one side alone
     * shifts every later field.
     */
    protected TrainingProgress(Parcel in) {
        id = in.readString();
        duration = in.readInt();
        times = in.readInt();
    }

    public TrainingProgress() {
        duration = 0;
        times = 0;
    }

    public TrainingProgress(JsonObject jsonObject) {
        this();

        // The primary key is the creation instant in milliseconds, written as a decimal string.
        id = String.valueOf(new Date().getTime());
        // Both keys must be present: a missing key makes get return null and getAsInt then throws.
        duration = jsonObject.get("total_duration").getAsInt();
        times = jsonObject.get("total_times").getAsInt();
    }

    public static TrainingProgress build(JsonObject jsonObject) {
        return new TrainingProgress(jsonObject);
    }

    /**
     * Unlike the JSON constructor, this path leaves id as RealmManager.create set it. Failures
     * from create are forwarded unchanged.
     */
    public static void build(JsonObject json, OnSingleFetchCallback<TrainingProgress> callback) {
        RealmManager.shared().create(TrainingProgress.class, new OnSingleFetchCallback<TrainingProgress>() {
            @Override
            public void onSuccess(TrainingProgress trainProgress)
            {
                trainProgress.duration = json.get("total_duration").getAsInt();
                trainProgress.times = json.get("total_times").getAsInt();
                callback.onSuccess(trainProgress);
            }

            @Override
            public void onFailure(@Nullable DIException error) {
                callback.onFailure(error);
            }
        });
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as read by TrainingProgress(Parcel)
        dest.writeString(id);
        dest.writeInt(duration);
        dest.writeInt(times);
    }
}
