/*
 * Models a tag identified only by its name. It is built from JSON, passed between Android
 * components as a Parcel, stored in Realm and fetched sorted by name. getZenOptions turns a tag
 * list into ZenOption choices, with duplicate names removed and an all-categories entry first.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.Sort;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Tags extends RealmObject implements Parcelable, FetchableProtocol<Tags> {

    /**
     * The name is both the serialized JSON key and the Realm primary key, so tags with the same
     * name map to one stored row.
     */
    @SerializedName("name") @PrimaryKey private String name;

    public Tags() {

    }

    /**
     * Reads the single string that writeToParcel writes; the reads and writes must stay in the
     * same order if fields are added.
     */
    public Tags(Parcel in) {
        setName(in.readString());
    }

    /**
     * Needs a "name" member; without it get returns null and getAsString throws.
     */
    public Tags(JsonObject jsonObject) {
        setName(jsonObject.get("name").getAsString());
    }

    public static Tags build() { return new Tags(); }

    /**
     * Accepts an object whose "data" member is an array. Otherwise it tries to read the object
     * itself as an array, logs the IllegalStateException if that fails, and returns an empty list.
     * Each element must be a JSON object with a name.
     */
    public static List<Tags> build(JsonObject jsonObject) {
        List<Tags> items = new ArrayList<>();
        JsonArray jsonArray = null;

        if (jsonObject.has("data")) {
            jsonArray = jsonObject.get("data").getAsJsonArray();
        } else {
            try {
                jsonArray = jsonObject.getAsJsonArray();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }

        if (jsonArray != null) {
            for (JsonElement element : jsonArray) {
                items.add(new Tags(element.getAsJsonObject()));
            }
        }

        return items;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getName());
    }

    public static final Creator<Tags> CREATOR = new Creator<Tags>() {
        @Override
        public Tags createFromParcel(Parcel in) {
            return new Tags(in);
        }

        @Override
        public Tags[] newArray(int size) {
            return new Tags[size];
        }
    };

    @Override
    public void fetchAll(@Nullable OnFetchCallback<Tags> listener) {
        // Sorted by name ascending; the other fetch methods do nothing for tags.
        RealmManager.shared().fetchItems(Tags.class, "name", Sort.ASCENDING, listener);
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<Tags> listener) {

    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<Tags> listener) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<Tags> listener) {

    }

    /**
     * Keeps the first occurrence of each name in list order, numbers the distinct names from "0",
     * then inserts the all-categories entry with id "-1" at index 0. Example: names [A, B, A] give
     * (-1, all), (0, A), (1, B); an empty list gives only the all-categories entry.
     */
    public static List<ZenOption> getZenOptions(List<Tags> tags) {
        List<ZenOption> zenOptions = new ArrayList<>();

        List<String> zenNames = new ArrayList<>();
        for (Tags tag : tags) {
            String name = tag.getName();
            if (!zenNames.contains(name)) {
                zenNames.add(name);
            }
        }

        int i = 0;
        for (String name : zenNames) {
            zenOptions.add(ZenOption.build(String.valueOf(i), name));
            i++;
        }

        String title = Application.shared().getString(R.string.News_allCategories);
        zenOptions.add(0, ZenOption.build(String.valueOf(-1), title));

        return zenOptions;
    }
}
