/*
 * Describes one calendar-day record that Gson fills from JSON and Realm stores locally, keyed by
 * its western string. The public getters and setters reach the fields only through
 * realmGet$/realmSet$ accessors. The create, update, delete, clearAll and saveAll methods each
 * hand the object or list to the shared RealmManager with an optional callback.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.google.gson.annotations.SerializedName;

import io.realm.EcalRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.List;

/**
 * Realm keeps each instance as a row in the Ecal table; EcalRealmProxyInterface supplies the
 * realmGet$/realmSet$ accessor names that every public getter and setter below goes through.
 */
@RealmClass
public class Ecal extends RealmObject implements DatabaseProtocol, EcalRealmProxyInterface {
    @SerializedName("detailUrl")
    private String detailUrl;
    @SerializedName("festival")
    private String festival;
    @SerializedName("goblin")
    private String goblin;
    @SerializedName("hedge")
    private String hedge;
    @SerializedName("lunar")
    private String lunar;
    @SerializedName("propitious")
    private String propitious;
    @SerializedName("solarterm")
    private String solarterm;
    @SerializedName("suitable")
    private String suitable;
    @SerializedName("unsuitable")
    private String unsuitable;
    @SerializedName("week")
    private String week;
    @SerializedName("western")
    @PrimaryKey
    private String western;
    @SerializedName("yearSeq")
    private String yearSeq;

    /**
     * Getters and setters call realmGet$/realmSet$ instead of touching fields, so a Realm proxy
     * overriding those methods can serve data for stored objects; on a plain instance they read
     * and write the fields directly.
     */
    public String getWestern() {
        return realmGet$western();
    }

    public void setWestern(String western) {
        realmSet$western(western);
    }

    public String getLunar() {
        return realmGet$lunar();
    }

    public void setLunar(String lunar) {
        realmSet$lunar(lunar);
    }

    public String getWeek() {
        return realmGet$week();
    }

    public void setWeek(String week) {
        realmSet$week(week);
    }

    public String getFestival() {
        return realmGet$festival();
    }

    public void setFestival(String festival) {
        realmSet$festival(festival);
    }

    public String getHedge() {
        return realmGet$hedge();
    }

    public void setHedge(String hedge) {
        realmSet$hedge(hedge);
    }

    public String getSolarterm() {
        return realmGet$solarterm();
    }

    public void setSolarterm(String solarterm) {
        realmSet$solarterm(solarterm);
    }

    public String getSuitable() {
        return realmGet$suitable();
    }

    public void setSuitable(String suitable) {
        realmSet$suitable(suitable);
    }

    public String getUnsuitable() {
        return realmGet$unsuitable();
    }

    public void setUnsuitable(String unsuitable) {
        realmSet$unsuitable(unsuitable);
    }

    public String getGoblin() {
        return realmGet$goblin();
    }

    public void setGoblin(String goblin) {
        realmSet$goblin(goblin);
    }

    public String getPropitious() {
        return realmGet$propitious();
    }

    public void setPropitious(String propitious) {
        realmSet$propitious(propitious);
    }

    public String getYearSeq() {
        return realmGet$yearSeq();
    }

    public void setYearSeq(String yearSeq) {
        realmSet$yearSeq(yearSeq);
    }

    public String getDetailUrl() {
        return realmGet$detailUrl();
    }

    public void setDetailUrl(String detailUrl) {
        realmSet$detailUrl(detailUrl);
    }

    ////
    // Class method/Constructor
    ////
    public static Ecal build() {
        // Returns a fresh instance that is not yet stored; nothing reaches the database until
        // create, update or saveAll passes it to RealmManager.
        return new Ecal();
    }

    ////
    // CRUD method
    ////
    public static void clearAll() {
        // Empties the whole Ecal table through the shared RealmManager, not just rows this object
        // wrote.
        RealmManager.shared().clearTable(Ecal.class);
    }

    @Override
    public void create(@Nullable OnBasicCallback cb) {
        // create and update differ only in the boolean given to RealmManager.save: false here,
        // true in update, the same flag saveAll exposes as forUpdate; cb may be null.
        RealmManager.shared().save(this, false, cb);
    }

    @Override
    public void update(@Nullable OnBasicCallback cb) {
        RealmManager.shared().save(this, true, cb);
    }

    @Override
    public void delete(@Nullable OnBasicCallback cb) {
        // Hands RealmManager both this instance and Ecal.class; as in the other CRUD methods, cb
        // may be null.
        RealmManager.shared().delete(this, Ecal.class, cb);
    }

    public static void saveAll(List<Ecal> datas, boolean forUpdate, @Nullable OnBasicCallback cb) {
        // Saves the whole list in a single RealmManager.save call with the caller's forUpdate
        // flag, rather than one call per element.
        RealmManager.shared().save(datas, forUpdate, cb);
    }

    ////
    // Realm proxy accessors
    ////
    @Override
    public String realmGet$detailUrl() {
        // This and the following realmGet$/realmSet$ methods read and write the fields directly
        // and back the public accessors above; a new field needs its own pair here as well as a
        // getter and setter.
        return detailUrl;
    }

    @Override
    public String realmGet$festival() {
        return festival;
    }

    @Override
    public String realmGet$goblin() {
        return goblin;
    }

    @Override
    public String realmGet$hedge() {
        return hedge;
    }

    @Override
    public String realmGet$lunar() {
        return lunar;
    }

    @Override
    public String realmGet$propitious() {
        return propitious;
    }

    @Override
    public String realmGet$solarterm() {
        return solarterm;
    }

    @Override
    public String realmGet$suitable() {
        return suitable;
    }

    @Override
    public String realmGet$unsuitable() {
        return unsuitable;
    }

    @Override
    public String realmGet$week() {
        return week;
    }

    @Override
    public String realmGet$western() {
        return western;
    }

    @Override
    public String realmGet$yearSeq() {
        return yearSeq;
    }

    @Override
    public void realmSet$detailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    @Override
    public void realmSet$festival(String festival) {
        this.festival = festival;
    }

    @Override
    public void realmSet$goblin(String goblin) {
        this.goblin = goblin;
    }

    @Override
    public void realmSet$hedge(String hedge) {
        this.hedge = hedge;
    }

    @Override
    public void realmSet$lunar(String lunar) {
        this.lunar = lunar;
    }

    @Override
    public void realmSet$propitious(String propitious) {
        this.propitious = propitious;
    }

    @Override
    public void realmSet$solarterm(String solarterm) {
        this.solarterm = solarterm;
    }

    @Override
    public void realmSet$suitable(String suitable) {
        this.suitable = suitable;
    }

    @Override
    public void realmSet$unsuitable(String unsuitable) {
        this.unsuitable = unsuitable;
    }

    @Override
    public void realmSet$week(String week) {
        this.week = week;
    }

    @Override
    public void realmSet$western(String western) {
        this.western = western;
    }

    @Override
    public void realmSet$yearSeq(String yearSeq) {
        this.yearSeq = yearSeq;
    }
}
