/*
 * Holds four image URL variants, small, medium, large and album, as a Realm object that is also
 * Parcelable. It can be built from a JSON object, from a Parcel, or by Gson through the
 * SerializedName mappings. Each setter wraps its assignment in a Runnable handed to RealmManager's
 * realmTransaction rather than writing the field directly.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrivan.main.manager.RealmManager;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

public class ImageUrls extends RealmObject implements Parcelable {
    @SerializedName("small")
    private String small;
    @SerializedName("medium")
    private String medium;
    @SerializedName("large")
    private String large;
    @SerializedName("album")
    private String album;

    public ImageUrls() {
        super();
    }

    /**
     * Reads the four strings in the same order writeToParcel writes them: small, medium, large,
     * album.
     */
    public ImageUrls(Parcel in) {
        small = in.readString();
        medium = in.readString();
        large = in.readString();
        album = in.readString();
    }

    /**
     * All four keys must be present and non-null: a missing key makes get return null, and a JSON
     * null makes getAsString throw, so construction fails either way.
     */
    public ImageUrls(JsonObject object) {
        small = object.get("small").getAsString();
        medium = object.get("medium").getAsString();
        large = object.get("large").getAsString();
        album = object.get("album").getAsString();
    }

    public static ImageUrls build(JsonObject object) {
        return new ImageUrls(object);
    }

    public String getSmall() {
        return small;
    }

    public void setSmall(final String value) {
        // The value is captured as final so the Runnable can assign it when realmTransaction runs
        // it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                small = value;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(final String value) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                medium = value;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    public String getLarge() {
        return large;
    }

    public void setLarge(final String value) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                large = value;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(final String value) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                album = value;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Written through the getters, in the order the Parcel constructor reads them back.
        out.writeString(getSmall());
        out.writeString(getMedium());
        out.writeString(getLarge());
        out.writeString(getAlbum());
    }

    public static final Creator<ImageUrls> CREATOR
            = new Creator<ImageUrls>() {
        public ImageUrls createFromParcel(Parcel in) {
            return new ImageUrls(in);
        }

        public ImageUrls[] newArray(int size) {
            return new ImageUrls[size];
        }
    };
}
