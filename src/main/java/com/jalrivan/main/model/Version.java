/*
 * Describes one firmware release, with its name, number, download URL and date, as a Realm object
 * that can also travel in a Parcel. Instances come from the constructors or the JSON build. The
 * setters write inside a RealmManager transaction so they can change an object already stored,
 * while the constructors assign fields directly. Persistence goes through RealmManager.
 * fetchUpgradeInformation and fetchUpgradeFile pass network work to RequestManager, and
 * fetchUpgradeFile downloads the release's url into a new file.
 */
package com.jalrivan.main.model;

import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;

import io.realm.RealmObject;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class Version extends RealmObject implements Parcelable, DatabaseProtocol, FetchableProtocol<Version> {
    public static final Creator<Version> CREATOR = new Creator<Version>() {
        @Override
        public Version createFromParcel(Parcel in) {
            return new Version(in);
        }

        @Override
        public Version[] newArray(int size) {
            return new Version[size];
        }
    };

    String name;
    String url;
    String date;
    Integer version;

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        // Running the write in realmTransaction lets this setter change a managed object; the
        // other three setters follow the same pattern.
        RealmManager.shared().realmTransaction(new Runnable() {
            @Override
            public void run() {
                Version.this.name = value;
            }
        });
    }

    public Integer getVersion() {
        return this.version;
    }

    public void setVersion(Integer value) {
        RealmManager.shared().realmTransaction(new Runnable() {
            @Override
            public void run() {
                Version.this.version = value;
            }
        });
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String value) {
        RealmManager.shared().realmTransaction(new Runnable() {
            @Override
            public void run() {
                Version.this.url = value;
            }
        });
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String value) {
        RealmManager.shared().realmTransaction(new Runnable() {
            @Override
            public void run() {
                Version.this.date = value;
            }
        });
    }

    /**
     * version defaults to 0 rather than null, and writeToParcel relies on that when it unboxes
     * getVersion for writeInt.
     */
    public Version(){
        this.name = "";
        this.version = 0;
        this.url = "";
        this.date = "";
    }

    public Version(String version_name, int version, String url, String date){
        this.name = version_name;
        this.version = version;
        this.url = url;
        this.date = date;
    }

    /**
     * Reads name, version, url and date in the order writeToParcel writes them.
     */
    public Version(Parcel in) {
        this.name = in.readString();
        this.version = in.readInt();
        this.url = in.readString();
        this.date = in.readString();
    }

    public static Version build(){
        return new Version();
    }

    /**
     * Returns null unless all four keys exist. A key holding JSON null still passes has() but
     * makes its getAs call throw.
     */
    @Nullable
    public static Version build(JsonObject jsonObject){
        Version version = null;

        if (jsonObject.has("name")
                && jsonObject.has("version")
                && jsonObject.has("url")
                && jsonObject.has("date")){
            String name = jsonObject.get("name").getAsString();
            Integer ver = jsonObject.get("version").getAsInt();
            String url = jsonObject.get("url").getAsString();
            String dt = jsonObject.get("date").getAsString();

            version = new Version(name, ver, url, dt);
        }

        return version;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.getName());
        dest.writeInt(this.getVersion());
        dest.writeString(this.getUrl());
        dest.writeString(this.getDate());
    }

    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create and update differ only in the boolean passed to RealmManager.save.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, Version.class, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<Version> callback) {

    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<Version> callback) {
        // Asks RealmManager for the first stored Version; this instance's own fields play no part.
        RealmManager.shared().fetchFirstItem(Version.class, callback);
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<Version> callback) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<Version> callback) {

    }

    public static void clearAll() {
        RealmManager.shared().clearTable(Version.class);
    }

    public static void fetchUpgradeInformation(@Nullable OnSingleFetchCallback<Version> callback) {
        // Only forwards the callback; the request and the parsing of the reply are left to
        // RequestManager.
        RequestManager.shared().requestUpgradeFile(callback);
    }

    public void fetchUpgradeFile(@Nullable OnSingleFetchCallback<Uri> callback) {
        // The target is the shared public Downloads directory, so the file can be seen outside the
        // app.
        File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = null;
        try {
            // createTempFile puts a unique part between prefix and suffix, so each call makes a
            // new file ending in firmware.zip and does not overwrite an earlier download.
            file = File.createTempFile("bodhi", "firmware.zip", path);

            RequestManager.shared().requestDownloadFile(this.getUrl(), file, callback);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
