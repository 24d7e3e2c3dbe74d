/*
 * Stores a group's total training duration and times as a Realm object that can also travel
 * through an Android Parcel. One build method makes an unmanaged instance from JSON with a
 * time-based id; the callback build asks RealmManager to create the object and then fills its
 * totals from the same JSON keys. The parcel constructor and writeToParcel must handle id,
 * duration and times in the same order.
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

public class GroupTrainingProgress extends RealmObject implements Parcelable {

    @PrimaryKey
    String id;
    int duration;
    int times;

    public int getDuration() {
        return duration;
    }

    public int getTimes() {
        return times;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
     * every later field.
     */
    protected GroupTrainingProgress(Parcel in) {
        id = in.readString();
        duration = in.readInt();
        times = in.readInt();
    }

    public GroupTrainingProgress() {
        super();
        this.duration = 0;
        this.times = 0;
    }

    public GroupTrainingProgress(JsonObject object) {
        this();
        // The id is the current time in milliseconds as a string, so two objects built within the
        // same millisecond share a primary key value.
        this.id = String.valueOf(new Date().getTime());
        this.duration = object.get("total_duration").getAsInt();
        this.times = object.get("total_times").getAsInt();
    }

    public static GroupTrainingProgress build(JsonObject object) {
        return new GroupTrainingProgress(object);
    }

    /**
     * The totals are set on the object RealmManager.create hands back before cb.onSuccess is
     * called; id is not set here, and failures are passed to cb unchanged.
     */
    public static void build(final JsonObject json, final OnSingleFetchCallback<GroupTrainingProgress> cb) {
        RealmManager.shared().create(GroupTrainingProgress.class, new OnSingleFetchCallback<GroupTrainingProgress>() {
            @Override
            public void onSuccess(GroupTrainingProgress object) {
                object.duration = json.get("total_duration").getAsInt();
                object.times = json.get("total_times").getAsInt();
                cb.onSuccess(object);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                cb.onFailure(e);
            }
        });
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(id);
        parcel.writeInt(duration);
        parcel.writeInt(times);
    }

    public static final Creator<GroupTrainingProgress> CREATOR = new Creator<GroupTrainingProgress>() {
        @Override
        public GroupTrainingProgress createFromParcel(Parcel in) {
            return new GroupTrainingProgress(in);
        }

        @Override
        public GroupTrainingProgress[] newArray(int size) {
            return new GroupTrainingProgress[size];
        }
    };
}
