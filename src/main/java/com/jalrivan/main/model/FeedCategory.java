/*
 * Stores a single category title as a Realm row, with the same RealmManager-backed build, create,
 * update, delete, saveAll and clearAll helpers that Feed and FeedItem use.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.List;

@RealmClass
public class FeedCategory extends RealmObject implements DatabaseProtocol {

    // region REALM SAVE TO LOCAL DB
    public static FeedCategory build() { return new FeedCategory(); }

    /**
     * Removes every FeedCategory row, including those held in Feed and FeedItem category lists.
     */
    public static void clearAll() { RealmManager.shared().clearTable(FeedCategory.class); }
    public static void saveAll(List<FeedCategory> entries, boolean update, @Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(entries, update, onCallback);
    }
    public void create(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(this, false, onCallback);
    }
    public void update(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().save(this, true, onCallback);
    }
    public void delete(@Nullable OnBasicCallback onCallback) {
        RealmManager.shared().delete(this, FeedCategory.class, onCallback);
    }
    // endregion


    @PrimaryKey
    @SerializedName("title")
    private String title;

    /**
     * title is both the primary key and the only data, so categories with equal titles map to one
     * stored row rather than several.
     */
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
}
