/*
 * Binds the Notifications model to the table class_Notifications, where each proxy instance wraps
 * one row and reads or writes its 21 columns through cached column indices. validateTable checks
 * an existing table and builds the NotificationsColumnInfo that maps field names to column
 * indices. The constructor takes that info, the Realm and the row from the shared object context,
 * so callers set the context before constructing and clear it afterwards. The static import and
 * copy paths (JSON, copyOrUpdate, copy, update, insert, insertOrUpdate) fill rows from plain
 * objects or JSON and pass each linked Alarm to AlarmRealmProxy. createDetachedCopy goes the other
 * way, building plain objects down to a chosen depth.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.jalrivan.main.model.Alarm;
import com.jalrivan.main.model.Notifications;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.LinkView;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps one row of class_Notifications behind the Notifications getters and setters, so reads and
 * writes go to the database instead of Java fields. Every accessor first makes sure proxyState
 * exists, because the superclass constructor may call an accessor before this class's constructor
 * body runs. After construction, every accessor except the objectId setter calls checkIfValid on
 * the Realm before touching the row.
 */
public class NotificationsRealmProxy extends Notifications
    implements RealmObjectProxy, NotificationsRealmProxyInterface {

    /**
     * Holds the column index of every Notifications field for one table, plus a name-to-index map
     * kept by the base class. Accessors index rows only through these values, so one instance must
     * always describe the table the row actually belongs to.
     */
    static final class NotificationsColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each index is filled by the constructor from a lookup by column name and is read by the
         * accessors and by the native setters in insert and insertOrUpdate. The indices are only
         * valid for the table they were looked up in.
         */
        public long objectIdIndex;
        public long incomingCallIndex;
        public long pushIndex;
        public long zenTimeIndex;
        public long drinkNotifyOnIndex;
        public long drinkStartTimeIndex;
        public long drinkEndTimeIndex;
        public long drinkIntervalIndex;
        public long sleepNotifyOnIndex;
        public long sleepStartTimeIndex;
        public long sleepEndTimeIndex;
        public long sleepIntervalIndex;
        public long callIndex;
        public long sitNotifyOnIndex;
        public long sitStartTimeIndex;
        public long sitEndTimeIndex;
        public long sitIntervalIndex;
        public long sitRepeatIndex;
        public long sitNotifyIndex;
        public long socialNotifyIndex;
        public long alarmsIndex;

        /**
         * Looks up the 21 columns by name in the given table, passing path and the class name
         * "Notifications" along with each lookup, and stores each index both in its field and in
         * indicesMap. The names and their order match FIELD_NAMES and the columns added by
         * initTable, so a maintainer adding a field must touch all three places.
         */
        NotificationsColumnInfo(String path, Table table) {
            // The initial capacity matches the 21 entries put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(21);
            this.objectIdIndex = getValidColumnIndex(path, table, "Notifications", "objectId");
            indicesMap.put("objectId", this.objectIdIndex);
            this.incomingCallIndex = getValidColumnIndex(path, table, "Notifications", "incomingCall");
            indicesMap.put("incomingCall", this.incomingCallIndex);
            this.pushIndex = getValidColumnIndex(path, table, "Notifications", "push");
            indicesMap.put("push", this.pushIndex);
            this.zenTimeIndex = getValidColumnIndex(path, table, "Notifications", "zenTime");
            indicesMap.put("zenTime", this.zenTimeIndex);
            this.drinkNotifyOnIndex = getValidColumnIndex(path, table, "Notifications", "drinkNotifyOn");
            indicesMap.put("drinkNotifyOn", this.drinkNotifyOnIndex);
            this.drinkStartTimeIndex = getValidColumnIndex(path, table, "Notifications", "drinkStartTime");
            indicesMap.put("drinkStartTime", this.drinkStartTimeIndex);
            this.drinkEndTimeIndex = getValidColumnIndex(path, table, "Notifications", "drinkEndTime");
            indicesMap.put("drinkEndTime", this.drinkEndTimeIndex);
            this.drinkIntervalIndex = getValidColumnIndex(path, table, "Notifications", "drinkInterval");
            indicesMap.put("drinkInterval", this.drinkIntervalIndex);
            this.sleepNotifyOnIndex = getValidColumnIndex(path, table, "Notifications", "sleepNotifyOn");
            indicesMap.put("sleepNotifyOn", this.sleepNotifyOnIndex);
            this.sleepStartTimeIndex = getValidColumnIndex(path, table, "Notifications", "sleepStartTime");
            indicesMap.put("sleepStartTime", this.sleepStartTimeIndex);
            this.sleepEndTimeIndex = getValidColumnIndex(path, table, "Notifications", "sleepEndTime");
            indicesMap.put("sleepEndTime", this.sleepEndTimeIndex);
            this.sleepIntervalIndex = getValidColumnIndex(path, table, "Notifications", "sleepInterval");
            indicesMap.put("sleepInterval", this.sleepIntervalIndex);
            this.callIndex = getValidColumnIndex(path, table, "Notifications", "call");
            indicesMap.put("call", this.callIndex);
            this.sitNotifyOnIndex = getValidColumnIndex(path, table, "Notifications", "sitNotifyOn");
            indicesMap.put("sitNotifyOn", this.sitNotifyOnIndex);
            this.sitStartTimeIndex = getValidColumnIndex(path, table, "Notifications", "sitStartTime");
            indicesMap.put("sitStartTime", this.sitStartTimeIndex);
            this.sitEndTimeIndex = getValidColumnIndex(path, table, "Notifications", "sitEndTime");
            indicesMap.put("sitEndTime", this.sitEndTimeIndex);
            this.sitIntervalIndex = getValidColumnIndex(path, table, "Notifications", "sitInterval");
            indicesMap.put("sitInterval", this.sitIntervalIndex);
            this.sitRepeatIndex = getValidColumnIndex(path, table, "Notifications", "sitRepeat");
            indicesMap.put("sitRepeat", this.sitRepeatIndex);
            this.sitNotifyIndex = getValidColumnIndex(path, table, "Notifications", "sitNotify");
            indicesMap.put("sitNotify", this.sitNotifyIndex);
            this.socialNotifyIndex = getValidColumnIndex(path, table, "Notifications", "socialNotify");
            indicesMap.put("socialNotify", this.socialNotifyIndex);
            this.alarmsIndex = getValidColumnIndex(path, table, "Notifications", "alarms");
            indicesMap.put("alarms", this.alarmsIndex);

            // The map is handed to the base class only after all 21 entries are in, keyed by the
            // model's field names.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index with the values from another info object of the same class, so
         * that existing proxies holding this instance see new indices. The cast throws
         * ClassCastException if other is a different ColumnInfo subclass.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final NotificationsColumnInfo otherInfo = (NotificationsColumnInfo) other;
            this.objectIdIndex = otherInfo.objectIdIndex;
            this.incomingCallIndex = otherInfo.incomingCallIndex;
            this.pushIndex = otherInfo.pushIndex;
            this.zenTimeIndex = otherInfo.zenTimeIndex;
            this.drinkNotifyOnIndex = otherInfo.drinkNotifyOnIndex;
            this.drinkStartTimeIndex = otherInfo.drinkStartTimeIndex;
            this.drinkEndTimeIndex = otherInfo.drinkEndTimeIndex;
            this.drinkIntervalIndex = otherInfo.drinkIntervalIndex;
            this.sleepNotifyOnIndex = otherInfo.sleepNotifyOnIndex;
            this.sleepStartTimeIndex = otherInfo.sleepStartTimeIndex;
            this.sleepEndTimeIndex = otherInfo.sleepEndTimeIndex;
            this.sleepIntervalIndex = otherInfo.sleepIntervalIndex;
            this.callIndex = otherInfo.callIndex;
            this.sitNotifyOnIndex = otherInfo.sitNotifyOnIndex;
            this.sitStartTimeIndex = otherInfo.sitStartTimeIndex;
            this.sitEndTimeIndex = otherInfo.sitEndTimeIndex;
            this.sitIntervalIndex = otherInfo.sitIntervalIndex;
            this.sitRepeatIndex = otherInfo.sitRepeatIndex;
            this.sitNotifyIndex = otherInfo.sitNotifyIndex;
            this.socialNotifyIndex = otherInfo.socialNotifyIndex;
            this.alarmsIndex = otherInfo.alarmsIndex;

            // The indices map is taken over as well, so the per-field values and the name lookup
            // stay in step after the copy.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the result of the base clone to this type so callers need no cast. The long
         * fields are primitives, so the copy has its own values that later copyColumnInfoFrom
         * calls on the original do not change.
         */
        @Override
        public final NotificationsColumnInfo clone() {
            return (NotificationsColumnInfo) super.clone();
        }

    }
    /**
     * Column indices for the table of the wrapped row, taken from the object context in
     * injectObjectContext. Every accessor reads it to find its column.
     */
    private NotificationsColumnInfo columnInfo;
    /**
     * Per-object link to the Realm, row and construction flags. It is null until
     * injectObjectContext runs. The field has no initializer on purpose: a value assigned while
     * the superclass constructor calls an accessor survives, whereas an initializer would reset it
     * to null afterwards.
     */
    private ProxyState<Notifications> proxyState;
    /**
     * Lazily created wrapper around the alarms link list, cached so that repeated realmGet$alarms
     * calls return the same RealmList instance.
     */
    private RealmList<Alarm> alarmsRealmList;
    /**
     * Names of the persisted fields, in the same order as the columns in initTable, wrapped
     * unmodifiable so callers of getFieldNames cannot change the shared list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("objectId");
        fieldNames.add("incomingCall");
        fieldNames.add("push");
        fieldNames.add("zenTime");
        fieldNames.add("drinkNotifyOn");
        fieldNames.add("drinkStartTime");
        fieldNames.add("drinkEndTime");
        fieldNames.add("drinkInterval");
        fieldNames.add("sleepNotifyOn");
        fieldNames.add("sleepStartTime");
        fieldNames.add("sleepEndTime");
        fieldNames.add("sleepInterval");
        fieldNames.add("call");
        fieldNames.add("sitNotifyOn");
        fieldNames.add("sitStartTime");
        fieldNames.add("sitEndTime");
        fieldNames.add("sitInterval");
        fieldNames.add("sitRepeat");
        fieldNames.add("sitNotify");
        fieldNames.add("socialNotify");
        fieldNames.add("alarms");
        // Collections.unmodifiableList makes add or remove calls on the returned list throw
        // UnsupportedOperationException.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only code that has just set BaseRealm.objectContext can build a proxy: injectObjectContext
     * reads the Realm, row and column info from it. If the superclass constructor already
     * triggered the injection through an accessor, it is not repeated.
     */
    NotificationsRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase. Until this call, setters follow their isUnderConstruction
        // branch (default values), and afterwards they write normally or, for objectId, throw.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current object context into this proxy: column info, a new ProxyState, and the
     * Realm, row, default-value flag and excluded-field list. The context must hold a
     * Notifications row, or the cast to NotificationsColumnInfo fails.
     */
    private void injectObjectContext() {
        // The context is the one filled by objectContext.set in copyOrUpdate and
        // createOrUpdateUsingJsonObject just before they call the constructor. The row read here
        // is the row this proxy wraps for its whole life.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (NotificationsColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Notifications>(Notifications.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // This flag decides whether setter calls made during construction write values or are
        // ignored.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // Fields listed here are skipped by setters that check the list during construction; in
        // the code shown, only realmSet$alarms checks it.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key string from the row. Null is possible because the objectId column is
     * created nullable in initTable and validateTable requires that.
     */
    @SuppressWarnings("cast")
    public String realmGet$objectId() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // checkIfValid on the line above runs first, so reading from a closed Realm fails there
        // rather than inside the row access.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.objectIdIndex);
    }

    /**
     * The primary key can only come from row creation (createObjectInternal or
     * addEmptyRowWithPrimaryKey). This setter ignores the value during construction and throws
     * afterwards, so no code path changes objectId on a managed object.
     */
    public void realmSet$objectId(String value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // A model constructor that assigns a default objectId lands here and is silently ignored,
        // which keeps the key the row was created with.
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key is always ignored.
            return;
        }

        // Primary key fields are not allowed to be changed after they have been set.
        proxyState.getRealm$realm().checkIfValid();
        // The Realm validity check runs first, so on a closed Realm the caller gets that error
        // instead of this one.
        throw new RealmException("Primary key field 'objectId' cannot be changed after object was created.");
    }

    /**
     * Returns the incomingCall boolean. The column is non-nullable, which validateTable enforces,
     * so no null check is needed.
     */
    public boolean realmGet$incomingCall() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.incomingCallIndex);
    }

    /**
     * Sets incomingCall. This setter shows the pattern shared by every scalar setter here. During
     * construction, the value is written only when the context allows defaults, and it goes
     * through the table with the row index instead of through the Row. After construction, it
     * checks that the Realm is valid and writes through the Row.
     */
    public void realmSet$incomingCall(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted, for example when copyOrUpdate builds a proxy over an
            // existing row, a value assigned in the model constructor must not overwrite stored
            // data, so it is dropped.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Writes through the table using the row's index. This is the path used only inside
            // the construction window.
            row.getTable().setBoolean(columnInfo.incomingCallIndex, row.getIndex(), value, true);
            return;
        }
        // Writes that happen after construction check the Realm first, so a closed Realm fails
        // before the row is touched.
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.incomingCallIndex, value);
    }

    /**
     * Reads the non-nullable push flag from its column.
     */
    public boolean realmGet$push() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.pushIndex);
    }

    /**
     * Sets push the same way as realmSet$incomingCall: default handling during construction, then
     * a validated write through the Row.
     */
    public void realmSet$push(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.pushIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.pushIndex, value);
    }

    /**
     * Reads zenTime, giving null when the nullable date column holds null instead of reading a
     * date.
     */
    @SuppressWarnings("cast")
    public Date realmGet$zenTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // Checking isNull first is what lets the getter return null; only non-null cells are read
        // with getDate.
        if (proxyState.getRow$realm().isNull(columnInfo.zenTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.zenTimeIndex);
    }

    /**
     * Sets zenTime. A null value becomes an explicit null in the nullable column, both during
     * construction and afterwards, and any other Date is stored with setDate.
     */
    public void realmSet$zenTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            // Null needs its own branch because a null cannot be passed on as a date; setNull
            // marks the cell empty instead.
            if (value == null) {
                row.getTable().setNull(columnInfo.zenTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.zenTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        // After construction, null likewise clears the column rather than storing a date.
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.zenTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.zenTimeIndex, value);
    }

    /**
     * Reads the non-nullable drinkNotifyOn flag.
     */
    public boolean realmGet$drinkNotifyOn() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.drinkNotifyOnIndex);
    }

    /**
     * Sets drinkNotifyOn with the same default-or-write pattern as the other boolean setters.
     */
    public void realmSet$drinkNotifyOn(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.drinkNotifyOnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.drinkNotifyOnIndex, value);
    }

    /**
     * Reads drinkStartTime, giving null for an empty cell, like realmGet$zenTime.
     */
    @SuppressWarnings("cast")
    public Date realmGet$drinkStartTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.drinkStartTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.drinkStartTimeIndex);
    }

    /**
     * Sets drinkStartTime. Null is written as an explicit null, and any other Date goes through
     * setDate, both during and after construction.
     */
    public void realmSet$drinkStartTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.drinkStartTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.drinkStartTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.drinkStartTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.drinkStartTimeIndex, value);
    }

    /**
     * Reads drinkEndTime, giving null for an empty cell.
     */
    @SuppressWarnings("cast")
    public Date realmGet$drinkEndTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.drinkEndTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.drinkEndTimeIndex);
    }

    /**
     * Sets drinkEndTime with the same null handling as the other date setters.
     */
    public void realmSet$drinkEndTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.drinkEndTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.drinkEndTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.drinkEndTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.drinkEndTimeIndex, value);
    }

    /**
     * The column stores a long, and the int cast keeps its low 32 bits. A stored 4294967297 would
     * read as 1, while values written through realmSet$drinkInterval always fit, since they start
     * as int.
     */
    public int realmGet$drinkInterval() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.drinkIntervalIndex);
    }

    /**
     * The int value widens to long for storage, so every int round-trips unchanged through
     * realmGet$drinkInterval.
     */
    public void realmSet$drinkInterval(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.drinkIntervalIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.drinkIntervalIndex, value);
    }

    /**
     * Reads the non-nullable sleepNotifyOn flag.
     */
    public boolean realmGet$sleepNotifyOn() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.sleepNotifyOnIndex);
    }

    /**
     * Sets sleepNotifyOn with the shared boolean setter pattern.
     */
    public void realmSet$sleepNotifyOn(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.sleepNotifyOnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.sleepNotifyOnIndex, value);
    }

    /**
     * Reads sleepStartTime, null when the cell is empty.
     */
    @SuppressWarnings("cast")
    public Date realmGet$sleepStartTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sleepStartTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.sleepStartTimeIndex);
    }

    /**
     * Sets sleepStartTime; null clears the nullable date column.
     */
    public void realmSet$sleepStartTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sleepStartTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.sleepStartTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sleepStartTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.sleepStartTimeIndex, value);
    }

    /**
     * Reads sleepEndTime, null when the cell is empty.
     */
    @SuppressWarnings("cast")
    public Date realmGet$sleepEndTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sleepEndTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.sleepEndTimeIndex);
    }

    /**
     * Sets sleepEndTime; null clears the nullable date column.
     */
    public void realmSet$sleepEndTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sleepEndTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.sleepEndTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sleepEndTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.sleepEndTimeIndex, value);
    }

    /**
     * Reads sleepInterval by narrowing the stored long to int, as in realmGet$drinkInterval.
     */
    public int realmGet$sleepInterval() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.sleepIntervalIndex);
    }

    /**
     * Sets sleepInterval; the int widens to long for the integer column.
     */
    public void realmSet$sleepInterval(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.sleepIntervalIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.sleepIntervalIndex, value);
    }

    /**
     * Reads the non-nullable call flag.
     */
    public boolean realmGet$call() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.callIndex);
    }

    /**
     * Sets call with the shared boolean setter pattern.
     */
    public void realmSet$call(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.callIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.callIndex, value);
    }

    /**
     * Reads the non-nullable sitNotifyOn flag.
     */
    public boolean realmGet$sitNotifyOn() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.sitNotifyOnIndex);
    }

    /**
     * Sets sitNotifyOn with the shared boolean setter pattern.
     */
    public void realmSet$sitNotifyOn(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.sitNotifyOnIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.sitNotifyOnIndex, value);
    }

    /**
     * Reads sitStartTime, null when the cell is empty.
     */
    @SuppressWarnings("cast")
    public Date realmGet$sitStartTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sitStartTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.sitStartTimeIndex);
    }

    /**
     * Sets sitStartTime; null clears the nullable date column.
     */
    public void realmSet$sitStartTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sitStartTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.sitStartTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sitStartTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.sitStartTimeIndex, value);
    }

    /**
     * Reads sitEndTime, null when the cell is empty.
     */
    @SuppressWarnings("cast")
    public Date realmGet$sitEndTime() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.sitEndTimeIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.sitEndTimeIndex);
    }

    /**
     * Sets sitEndTime; null clears the nullable date column.
     */
    public void realmSet$sitEndTime(Date value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.sitEndTimeIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.sitEndTimeIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.sitEndTimeIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.sitEndTimeIndex, value);
    }

    /**
     * Reads sitInterval by narrowing the stored long to int.
     */
    public int realmGet$sitInterval() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.sitIntervalIndex);
    }

    /**
     * Sets sitInterval; the int widens to long for storage.
     */
    public void realmSet$sitInterval(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.sitIntervalIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.sitIntervalIndex, value);
    }

    /**
     * Reads the non-nullable sitRepeat flag.
     */
    public boolean realmGet$sitRepeat() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.sitRepeatIndex);
    }

    /**
     * Sets sitRepeat with the shared boolean setter pattern.
     */
    public void realmSet$sitRepeat(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.sitRepeatIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.sitRepeatIndex, value);
    }

    /**
     * Reads the non-nullable sitNotify flag.
     */
    public boolean realmGet$sitNotify() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.sitNotifyIndex);
    }

    /**
     * Sets sitNotify with the shared boolean setter pattern.
     */
    public void realmSet$sitNotify(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.sitNotifyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.sitNotifyIndex, value);
    }

    /**
     * Reads the non-nullable socialNotify flag.
     */
    public boolean realmGet$socialNotify() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (boolean) proxyState.getRow$realm().getBoolean(columnInfo.socialNotifyIndex);
    }

    /**
     * Sets socialNotify with the shared boolean setter pattern.
     */
    public void realmSet$socialNotify(boolean value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setBoolean(columnInfo.socialNotifyIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setBoolean(columnInfo.socialNotifyIndex, value);
    }

    /**
     * Returns a live RealmList over the alarms link column; it never returns null for a managed
     * proxy. The list is built once per proxy and cached in alarmsRealmList, so changes made
     * through one returned reference show up in later calls.
     */
    @SuppressWarnings("cast")
    public RealmList<Alarm> realmGet$alarms() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // use the cached value if available
        if (alarmsRealmList != null) {
            // The cache is returned without rebuilding, which is safe because it wraps the row's
            // link list rather than a snapshot of it.
            return alarmsRealmList;
        } else {
            // The LinkView is the row's own link list, and the RealmList built from it reads and
            // writes Alarm rows through the same Realm as this proxy.
            LinkView linkView = proxyState.getRow$realm().getLinkList(columnInfo.alarmsIndex);
            alarmsRealmList = new RealmList<Alarm>(Alarm.class, linkView, proxyState.getRealm$realm());
            return alarmsRealmList;
        }
    }

    /**
     * Replaces the whole alarms link list. It clears the links and then adds the row of each
     * element, so a null value leaves the list empty. Elements must be managed, valid and in this
     * proxy's Realm, or the method throws, having already cleared the list.
     */
    public void realmSet$alarms(RealmList<Alarm> value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // During construction, a list assigned by the model constructor gets special handling so
        // that unmanaged Alarms can still be linked.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The JSON import puts "alarms" here when the JSON has that key, so that a constructor
            // default does not fight the list the import fills in next.
            if (proxyState.getExcludeFields$realm().contains("alarms")) {
                return;
            }
            // An unmanaged list is rebuilt: managed items and nulls are kept, and unmanaged Alarms
            // are copied into this Realm so that the checks below accept them. The caller's own
            // list is left unchanged.
            if (value != null && !value.isManaged()) {
                // The cast assumes the proxy lives in a Realm rather than another BaseRealm
                // subclass; copyToRealm is only available on Realm.
                final Realm realm = (Realm) this.proxyState.getRealm$realm();
                final RealmList<Alarm> original = value;
                value = new RealmList<Alarm>();
                for (Alarm item : original) {
                    // Null items are passed through here; the isManaged check in the loop below
                    // then decides whether they are accepted.
                    if (item == null || RealmObject.isManaged(item)) {
                        value.add(item);
                    } else {
                        value.add(realm.copyToRealm(item));
                    }
                }
            }
        }

        // From here on, the same steps run during and after construction, beginning with the Realm
        // validity check.
        proxyState.getRealm$realm().checkIfValid();
        LinkView links = proxyState.getRow$realm().getLinkList(columnInfo.alarmsIndex);
        // The old links are removed before any checks, so if an element fails validation the list
        // stays empty, with no partial restore of the old contents.
        links.clear();
        if (value == null) {
            return;
        }
        for (RealmModel linkedObject : (RealmList<? extends RealmModel>) value) {
            // Each element must be both managed and still valid; for example, an Alarm that was
            // deleted from the Realm makes this throw.
            if (!(RealmObject.isManaged(linkedObject) && RealmObject.isValid(linkedObject))) {
                throw new IllegalArgumentException("Each element of 'value' must be a valid managed object.");
            }
            // The Realms are compared by reference, so an Alarm from another Realm instance is
            // rejected even when both point at the same file.
            if (((RealmObjectProxy) linkedObject).realmGet$proxyState().getRealm$realm() != proxyState.getRealm$realm()) {
                throw new IllegalArgumentException("Each element of 'value' must belong to the same Realm.");
            }
            // Only the target's row index is stored, which is why the element must already live in
            // this Realm's Alarm table.
            links.add(((RealmObjectProxy) linkedObject).realmGet$proxyState().getRow$realm().getIndex());
        }
    }

    /**
     * Registers the Notifications class in a schema, unless it is already there, with the same 21
     * fields, nullability and primary key that initTable builds. It creates the Alarm class first
     * when it is missing, so the alarms link has a target.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("Notifications")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("Notifications");
            // The three flags on objectId differ from the other fields. Across these calls, the
            // last flag is true exactly for the boolean and integer fields, which initTable
            // creates non-nullable, and false for objectId and the date fields, which it creates
            // nullable.
            realmObjectSchema.add(new Property("objectId", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("incomingCall", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("push", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("zenTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("drinkNotifyOn", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("drinkStartTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("drinkEndTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("drinkInterval", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("sleepNotifyOn", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("sleepStartTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("sleepEndTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("sleepInterval", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("call", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("sitNotifyOn", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("sitStartTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("sitEndTime", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("sitInterval", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("sitRepeat", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("sitNotify", RealmFieldType.BOOLEAN, false, false, true));
            realmObjectSchema.add(new Property("socialNotify", RealmFieldType.BOOLEAN, false, false, true));
            // The list property needs the Alarm schema object, so Alarm is created before alarms
            // is added; otherwise realmSchema.get("Alarm") would have nothing to return.
            if (!realmSchema.contains("Alarm")) {
                io.realm.AlarmRealmProxy.createRealmObjectSchema(realmSchema);
            }
            // alarms is added last, matching its final position in FIELD_NAMES and initTable.
            realmObjectSchema.add(new Property("alarms", RealmFieldType.LIST, realmSchema.get("Alarm")));
            return realmObjectSchema;
        }
        // When the class already exists, the existing definition is returned unchanged, even if it
        // differs from the fields listed above.
        return realmSchema.get("Notifications");
    }

    /**
     * Creates class_Notifications with its 21 columns when the file lacks it, and otherwise
     * returns the existing table untouched. A new table gets a search index on objectId, which is
     * also made the primary key, so it passes the checks in validateTable.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_Notifications")) {
            Table table = sharedRealm.getTable("class_Notifications");
            // The third argument marks the column nullable. It is true only for objectId and the
            // six date columns, matching what validateTable demands.
            table.addColumn(RealmFieldType.STRING, "objectId", true);
            table.addColumn(RealmFieldType.BOOLEAN, "incomingCall", false);
            table.addColumn(RealmFieldType.BOOLEAN, "push", false);
            table.addColumn(RealmFieldType.DATE, "zenTime", true);
            table.addColumn(RealmFieldType.BOOLEAN, "drinkNotifyOn", false);
            table.addColumn(RealmFieldType.DATE, "drinkStartTime", true);
            table.addColumn(RealmFieldType.DATE, "drinkEndTime", true);
            table.addColumn(RealmFieldType.INTEGER, "drinkInterval", false);
            table.addColumn(RealmFieldType.BOOLEAN, "sleepNotifyOn", false);
            table.addColumn(RealmFieldType.DATE, "sleepStartTime", true);
            table.addColumn(RealmFieldType.DATE, "sleepEndTime", true);
            table.addColumn(RealmFieldType.INTEGER, "sleepInterval", false);
            table.addColumn(RealmFieldType.BOOLEAN, "call", false);
            table.addColumn(RealmFieldType.BOOLEAN, "sitNotifyOn", false);
            table.addColumn(RealmFieldType.DATE, "sitStartTime", true);
            table.addColumn(RealmFieldType.DATE, "sitEndTime", true);
            table.addColumn(RealmFieldType.INTEGER, "sitInterval", false);
            table.addColumn(RealmFieldType.BOOLEAN, "sitRepeat", false);
            table.addColumn(RealmFieldType.BOOLEAN, "sitNotify", false);
            table.addColumn(RealmFieldType.BOOLEAN, "socialNotify", false);
            // The alarms link column needs the Alarm table to exist, so that table is created
            // first when absent.
            if (!sharedRealm.hasTable("class_Alarm")) {
                io.realm.AlarmRealmProxy.initTable(sharedRealm);
            }
            // The link column points at class_Alarm, which validateTable later compares against
            // through getLinkTarget.
            table.addColumnLink(RealmFieldType.LIST, "alarms", sharedRealm.getTable("class_Alarm"));
            // The index is added before setPrimaryKey, so the key column is indexed as
            // validateTable requires.
            table.addSearchIndex(table.getColumnIndex("objectId"));
            table.setPrimaryKey("objectId");
            return table;
        }
        // An existing table is returned as it is, with no check of its columns; validateTable
        // performs those checks.
        return sharedRealm.getTable("class_Notifications");
    }

    /**
     * Checks that an existing class_Notifications matches this model and returns the column info
     * the proxies use. Checks run in this order: column count, primary key, then for each field
     * its presence, type and nullability, then the Alarm link target. Any mismatch throws
     * RealmMigrationNeededException carrying the file path, and a missing table throws as well.
     */
    public static NotificationsColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.hasTable("class_Notifications")) {
            Table table = sharedRealm.getTable("class_Notifications");
            final long columnCount = table.getColumnCount();
            // Fewer than 21 columns always fails. More than 21 fails unless allowExtraColumns is
            // set, in which case it is only logged; for example, 22 columns with the flag on pass
            // with a debug message.
            if (columnCount != 21) {
                if (columnCount < 21) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 21 but was " + columnCount);
                }
                if (allowExtraColumns) {
                    RealmLog.debug("Field count is more than expected - expected 21 but was %1$d", columnCount);
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 21 but was " + columnCount);
                }
            }
            // Maps every column name to its type, extra columns included, so each field check
            // below is a map lookup instead of a scan.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Built before the per-field checks because the nullability and primary-key checks
            // below need its indices.
            final NotificationsColumnInfo columnInfo = new NotificationsColumnInfo(sharedRealm.getPath(), table);

            // A table without a primary key fails here, before any field is checked.
            if (!table.hasPrimaryKey()) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'objectId' in existing Realm file. @PrimaryKey was added.");
            } else {
                // The key column must be objectId itself; for example, a table keyed on another
                // column reports that column's name in the error.
                if (table.getPrimaryKey() != columnInfo.objectIdIndex) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field objectId");
                }
            }

            if (!columnTypes.containsKey("objectId")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'objectId' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("objectId") != RealmFieldType.STRING) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'objectId' in existing Realm file.");
            }
            // Here objectId must be nullable, matching initTable, which creates it with nullable
            // set to true.
            if (!table.isColumnNullable(columnInfo.objectIdIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'objectId' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
            }

            // The primary key column must carry a search index, which initTable adds.
            if (!table.hasSearchIndex(table.getColumnIndex("objectId"))) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'objectId' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
            }
            if (!columnTypes.containsKey("incomingCall")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'incomingCall' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("incomingCall") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'incomingCall' in existing Realm file.");
            }
            // Boolean and integer fields must not be nullable, because their getters read
            // primitives with no null check.
            if (table.isColumnNullable(columnInfo.incomingCallIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'incomingCall' does support null values in the existing Realm file. Use corresponding boxed type for field 'incomingCall' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("push")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'push' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("push") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'push' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.pushIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'push' does support null values in the existing Realm file. Use corresponding boxed type for field 'push' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("zenTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'zenTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("zenTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'zenTime' in existing Realm file.");
            }
            // Date fields must be nullable, because their getters and setters pass null through
            // isNull and setNull.
            if (!table.isColumnNullable(columnInfo.zenTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'zenTime' is required. Either set @Required to field 'zenTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("drinkNotifyOn")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'drinkNotifyOn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("drinkNotifyOn") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'drinkNotifyOn' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.drinkNotifyOnIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'drinkNotifyOn' does support null values in the existing Realm file. Use corresponding boxed type for field 'drinkNotifyOn' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("drinkStartTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'drinkStartTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("drinkStartTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'drinkStartTime' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.drinkStartTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'drinkStartTime' is required. Either set @Required to field 'drinkStartTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("drinkEndTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'drinkEndTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("drinkEndTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'drinkEndTime' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.drinkEndTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'drinkEndTime' is required. Either set @Required to field 'drinkEndTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("drinkInterval")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'drinkInterval' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("drinkInterval") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'drinkInterval' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.drinkIntervalIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'drinkInterval' does support null values in the existing Realm file. Use corresponding boxed type for field 'drinkInterval' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sleepNotifyOn")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sleepNotifyOn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sleepNotifyOn") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'sleepNotifyOn' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.sleepNotifyOnIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sleepNotifyOn' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepNotifyOn' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sleepStartTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sleepStartTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sleepStartTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'sleepStartTime' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.sleepStartTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sleepStartTime' is required. Either set @Required to field 'sleepStartTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sleepEndTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sleepEndTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sleepEndTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'sleepEndTime' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.sleepEndTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sleepEndTime' is required. Either set @Required to field 'sleepEndTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sleepInterval")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sleepInterval' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sleepInterval") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'sleepInterval' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.sleepIntervalIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sleepInterval' does support null values in the existing Realm file. Use corresponding boxed type for field 'sleepInterval' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("call")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'call' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("call") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'call' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.callIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'call' does support null values in the existing Realm file. Use corresponding boxed type for field 'call' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sitNotifyOn")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sitNotifyOn' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sitNotifyOn") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'sitNotifyOn' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.sitNotifyOnIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sitNotifyOn' does support null values in the existing Realm file. Use corresponding boxed type for field 'sitNotifyOn' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sitStartTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sitStartTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sitStartTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'sitStartTime' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.sitStartTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sitStartTime' is required. Either set @Required to field 'sitStartTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sitEndTime")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sitEndTime' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sitEndTime") != RealmFieldType.DATE) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'sitEndTime' in existing Realm file.");
            }
            if (!table.isColumnNullable(columnInfo.sitEndTimeIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sitEndTime' is required. Either set @Required to field 'sitEndTime' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sitInterval")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sitInterval' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sitInterval") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'sitInterval' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.sitIntervalIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sitInterval' does support null values in the existing Realm file. Use corresponding boxed type for field 'sitInterval' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sitRepeat")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sitRepeat' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sitRepeat") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'sitRepeat' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.sitRepeatIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sitRepeat' does support null values in the existing Realm file. Use corresponding boxed type for field 'sitRepeat' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("sitNotify")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'sitNotify' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("sitNotify") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'sitNotify' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.sitNotifyIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'sitNotify' does support null values in the existing Realm file. Use corresponding boxed type for field 'sitNotify' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("socialNotify")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'socialNotify' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("socialNotify") != RealmFieldType.BOOLEAN) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'boolean' for field 'socialNotify' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.socialNotifyIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'socialNotify' does support null values in the existing Realm file. Use corresponding boxed type for field 'socialNotify' or migrate using RealmObjectSchema.setNullable().");
            }
            // alarms must exist and be a LIST column; the messages here name the field, not the
            // file path in the text.
            if (!columnTypes.containsKey("alarms")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'alarms'");
            }
            if (columnTypes.get("alarms") != RealmFieldType.LIST) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Alarm' for field 'alarms'");
            }
            // The link target table must also exist before it can be compared.
            if (!sharedRealm.hasTable("class_Alarm")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing class 'class_Alarm' for field 'alarms'");
            }
            Table table_11 = sharedRealm.getTable("class_Alarm");
            // The link column's target table must have the same schema as class_Alarm, so a list
            // that links to some other table is rejected.
            if (!table.getLinkTarget(columnInfo.alarmsIndex).hasSameSchema(table_11)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid RealmList type for field 'alarms': '" + table.getLinkTarget(columnInfo.alarmsIndex).getName() + "' expected - was '" + table_11.getName() + "'");
            }
            return columnInfo;
        } else {
            // Reached only when class_Notifications is absent from the file.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Notifications' class is missing from the schema for this Realm.");
        }
    }

    /**
     * Returns the shared unmodifiable list of the 21 persisted field names, in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates or updates a managed Notifications from a JSONObject and returns the proxy. With
     * update set, an existing row with the same objectId, or with a null key when the JSON key is
     * null, is reused; otherwise a new row is created, which requires an objectId key. Only keys
     * present in the JSON are written: a JSON null throws for boolean and int fields and clears
     * date fields.
     */
    @SuppressWarnings("cast")
    public static Notifications createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Collects fields that object creation should not default; only alarms can be added here,
        // hence capacity 1.
        final List<String> excludeFields = new ArrayList<String>(1);
        io.realm.NotificationsRealmProxy obj = null;
        if (update) {
            Table table = realm.getTable(Notifications.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = -1L;
            // A JSON null key is searched for as a null cell, because the primary key column is
            // nullable.
            if (json.isNull("objectId")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("objectId"));
            }
            // A miss returns -1, so that case falls through to creating a new row below.
            if (rowIndex != -1L) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    // The context must be set before the constructor runs, since
                    // injectObjectContext reads it. Passing false for defaults keeps
                    // constructor-assigned values from overwriting the stored row.
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Notifications.class), false, Collections.<String> emptyList());
                    obj = new io.realm.NotificationsRealmProxy();
                } finally {
                    // Clearing in finally means a failure inside the constructor leaves no stale
                    // row in the context for the next construction.
                    objectContext.clear();
                }
            }
        }
        if (obj == null) {
            // When the JSON supplies alarms, the model constructor's default list is excluded,
            // because the loop at the end fills the list itself.
            if (json.has("alarms")) {
                excludeFields.add("alarms");
            }
            // A new row needs its key at creation time, since realmSet$objectId refuses changes
            // later; a null JSON key creates a row with a null key.
            if (json.has("objectId")) {
                if (json.isNull("objectId")) {
                    obj = (io.realm.NotificationsRealmProxy) realm.createObjectInternal(Notifications.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.NotificationsRealmProxy) realm.createObjectInternal(Notifications.class, json.getString("objectId"), true, excludeFields);
                }
            } else {
                // Without an existing row and without objectId in the JSON there is no key to
                // create a row with, so the import stops here.
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'objectId'.");
            }
        }
        if (json.has("incomingCall")) {
            // incomingCall is a primitive boolean column, so a JSON null cannot be stored and is
            // rejected rather than turned into false.
            if (json.isNull("incomingCall")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'incomingCall' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$incomingCall((boolean) json.getBoolean("incomingCall"));
            }
        }
        if (json.has("push")) {
            if (json.isNull("push")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'push' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$push((boolean) json.getBoolean("push"));
            }
        }
        // Dates accept three forms: JSON null clears the field, a string goes through
        // JsonUtils.stringToDate, and anything else is read as a long of milliseconds since the
        // epoch, so 1000 becomes one second after it.
        if (json.has("zenTime")) {
            if (json.isNull("zenTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$zenTime(null);
            } else {
                // The raw value is fetched once to pick a branch; the number branch then reads it
                // again with getLong, which throws JSONException when it is not numeric.
                Object timestamp = json.get("zenTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$zenTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$zenTime(new Date(json.getLong("zenTime")));
                }
            }
        }
        if (json.has("drinkNotifyOn")) {
            if (json.isNull("drinkNotifyOn")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'drinkNotifyOn' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$drinkNotifyOn((boolean) json.getBoolean("drinkNotifyOn"));
            }
        }
        if (json.has("drinkStartTime")) {
            if (json.isNull("drinkStartTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$drinkStartTime(null);
            } else {
                Object timestamp = json.get("drinkStartTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkStartTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkStartTime(new Date(json.getLong("drinkStartTime")));
                }
            }
        }
        if (json.has("drinkEndTime")) {
            if (json.isNull("drinkEndTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$drinkEndTime(null);
            } else {
                Object timestamp = json.get("drinkEndTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkEndTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkEndTime(new Date(json.getLong("drinkEndTime")));
                }
            }
        }
        // getInt converts the JSON value to an int; a null is rejected before that, because the
        // column is non-nullable.
        if (json.has("drinkInterval")) {
            if (json.isNull("drinkInterval")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'drinkInterval' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$drinkInterval((int) json.getInt("drinkInterval"));
            }
        }
        if (json.has("sleepNotifyOn")) {
            if (json.isNull("sleepNotifyOn")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sleepNotifyOn' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$sleepNotifyOn((boolean) json.getBoolean("sleepNotifyOn"));
            }
        }
        if (json.has("sleepStartTime")) {
            if (json.isNull("sleepStartTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$sleepStartTime(null);
            } else {
                Object timestamp = json.get("sleepStartTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepStartTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepStartTime(new Date(json.getLong("sleepStartTime")));
                }
            }
        }
        if (json.has("sleepEndTime")) {
            if (json.isNull("sleepEndTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$sleepEndTime(null);
            } else {
                Object timestamp = json.get("sleepEndTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepEndTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepEndTime(new Date(json.getLong("sleepEndTime")));
                }
            }
        }
        if (json.has("sleepInterval")) {
            if (json.isNull("sleepInterval")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sleepInterval' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$sleepInterval((int) json.getInt("sleepInterval"));
            }
        }
        if (json.has("call")) {
            if (json.isNull("call")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'call' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$call((boolean) json.getBoolean("call"));
            }
        }
        if (json.has("sitNotifyOn")) {
            if (json.isNull("sitNotifyOn")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sitNotifyOn' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$sitNotifyOn((boolean) json.getBoolean("sitNotifyOn"));
            }
        }
        if (json.has("sitStartTime")) {
            if (json.isNull("sitStartTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$sitStartTime(null);
            } else {
                Object timestamp = json.get("sitStartTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitStartTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitStartTime(new Date(json.getLong("sitStartTime")));
                }
            }
        }
        if (json.has("sitEndTime")) {
            if (json.isNull("sitEndTime")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$sitEndTime(null);
            } else {
                Object timestamp = json.get("sitEndTime");
                if (timestamp instanceof String) {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitEndTime(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitEndTime(new Date(json.getLong("sitEndTime")));
                }
            }
        }
        if (json.has("sitInterval")) {
            if (json.isNull("sitInterval")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sitInterval' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$sitInterval((int) json.getInt("sitInterval"));
            }
        }
        if (json.has("sitRepeat")) {
            if (json.isNull("sitRepeat")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sitRepeat' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$sitRepeat((boolean) json.getBoolean("sitRepeat"));
            }
        }
        if (json.has("sitNotify")) {
            if (json.isNull("sitNotify")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'sitNotify' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$sitNotify((boolean) json.getBoolean("sitNotify"));
            }
        }
        if (json.has("socialNotify")) {
            if (json.isNull("socialNotify")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'socialNotify' to null.");
            } else {
                ((NotificationsRealmProxyInterface) obj).realmSet$socialNotify((boolean) json.getBoolean("socialNotify"));
            }
        }
        // A JSON null for alarms empties the list through realmSet$alarms. An array replaces the
        // contents: the list is cleared, and each element is created or updated as an Alarm and
        // appended in array order.
        if (json.has("alarms")) {
            if (json.isNull("alarms")) {
                ((NotificationsRealmProxyInterface) obj).realmSet$alarms(null);
            } else {
                ((NotificationsRealmProxyInterface) obj).realmGet$alarms().clear();
                // getJSONArray throws JSONException when alarms is present but is neither null nor
                // an array.
                JSONArray array = json.getJSONArray("alarms");
                for (int i = 0; i < array.length(); i++) {
                    // Each element is processed with the same update flag as this object, so with
                    // update set an existing Alarm with a matching key is reused rather than
                    // duplicated.
                    Alarm item = AlarmRealmProxy.createOrUpdateUsingJsonObject(realm, array.getJSONObject(i), update);
                    ((NotificationsRealmProxyInterface) obj).realmGet$alarms().add(item);
                }
            }
        }
        // The returned object is the managed proxy, either freshly created or wrapping the reused
        // row.
        return obj;
    }

    /**
     * Reads one JSON object from a stream into a new unmanaged Notifications, then copies it into
     * the Realm with copyToRealm and returns the managed copy. Unknown names are skipped, objectId
     * must appear (a null value is allowed), and a null for any boolean or int field throws.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static Notifications createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // obj is a plain Notifications made with new, not a proxy, so the setter calls below use
        // that class's own implementation and touch no database row until copyToRealm.
        Notifications obj = new Notifications();
        boolean hasObjectId = false;
        // The reader must be positioned at the start of an object; beginObject and endObject
        // bracket the field loop.
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // The key is stored in the plain object, and copyToRealm uses it to create the row.
            if (name.equals("objectId")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$objectId(null);
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$objectId((String) reader.nextString());
                }
                // The flag is set even for a null key, so an explicit "objectId": null passes the
                // check after the loop.
                hasObjectId = true;
            } else if (name.equals("incomingCall")) {
                if (reader.peek() == JsonToken.NULL)  {
                    // The null token is consumed before the throw, so the reader is not left
                    // sitting on it.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'incomingCall' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$incomingCall((boolean) reader.nextBoolean());
                }
            } else if (name.equals("push")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'push' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$push((boolean) reader.nextBoolean());
                }
            } else if (name.equals("zenTime")) {
                // A null token clears the date; a NUMBER token is read as epoch milliseconds; any
                // other token is read as a string and parsed with JsonUtils.stringToDate.
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$zenTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // The number is read even when it is not used, which keeps the reader in step
                    // with the stream.
                    long timestamp = reader.nextLong();
                    // Only values of zero or more are stored; for example, -1 or -5 are consumed
                    // and ignored, leaving zenTime at whatever the plain object already held.
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$zenTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$zenTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("drinkNotifyOn")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'drinkNotifyOn' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkNotifyOn((boolean) reader.nextBoolean());
                }
            } else if (name.equals("drinkStartTime")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkStartTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$drinkStartTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkStartTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("drinkEndTime")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkEndTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$drinkEndTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkEndTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("drinkInterval")) {
                // nextInt fails on values that are not ints; a null token is rejected first
                // because the column is non-nullable.
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'drinkInterval' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$drinkInterval((int) reader.nextInt());
                }
            } else if (name.equals("sleepNotifyOn")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sleepNotifyOn' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepNotifyOn((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sleepStartTime")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepStartTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$sleepStartTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepStartTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("sleepEndTime")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepEndTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$sleepEndTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepEndTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("sleepInterval")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sleepInterval' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sleepInterval((int) reader.nextInt());
                }
            } else if (name.equals("call")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'call' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$call((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sitNotifyOn")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sitNotifyOn' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitNotifyOn((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sitStartTime")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitStartTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$sitStartTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitStartTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("sitEndTime")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitEndTime(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((NotificationsRealmProxyInterface) obj).realmSet$sitEndTime(new Date(timestamp));
                    }
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitEndTime(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("sitInterval")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sitInterval' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitInterval((int) reader.nextInt());
                }
            } else if (name.equals("sitRepeat")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sitRepeat' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitRepeat((boolean) reader.nextBoolean());
                }
            } else if (name.equals("sitNotify")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'sitNotify' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$sitNotify((boolean) reader.nextBoolean());
                }
            } else if (name.equals("socialNotify")) {
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'socialNotify' to null.");
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$socialNotify((boolean) reader.nextBoolean());
                }
            } else if (name.equals("alarms")) {
                // A null token sets the list to null on the plain object. An array installs a
                // fresh empty list and then appends one Alarm per element.
                if (reader.peek() == JsonToken.NULL)  {
                    reader.skipValue();
                    ((NotificationsRealmProxyInterface) obj).realmSet$alarms(null);
                } else {
                    ((NotificationsRealmProxyInterface) obj).realmSet$alarms(new RealmList<Alarm>());
                    // Array elements are read in order until hasNext reports the end, and each one
                    // is delegated to AlarmRealmProxy with the same reader.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // The Alarm reader consumes exactly one element object, which leaves this
                        // loop positioned at the next element or at the array end.
                        Alarm item = AlarmRealmProxy.createUsingJsonStream(realm, reader);
                        ((NotificationsRealmProxyInterface) obj).realmGet$alarms().add(item);
                    }
                    reader.endArray();
                }
            } else {
                // Values of unrecognized names are skipped whole, so nested objects or arrays
                // under unknown keys do not break parsing.
                reader.skipValue();
            }
        }
        // Closes the object before the key check, so the reader is left past this object even when
        // the check below throws.
        reader.endObject();
        // The key check comes after the loop because JSON object members can appear in any order.
        if (!hasObjectId) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'objectId'.");
        }
        // copyToRealm turns the plain object, with its alarms, into managed rows, and that managed
        // copy is returned instead of obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Notifications for a given object. It rejects objects from another thread's
     * Realm, returns objects already in a Realm with the same path unchanged, and reuses entries
     * in cache. With update set and a row with the same key present, it overwrites that row
     * through update; otherwise it creates a new row through copy.
     */
    public static Notifications copyOrUpdate(Realm realm, Notifications object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A proxy whose Realm has a different threadId is refused before any lookup.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Realms are matched by file path, so an object from another instance on the same file
        // also counts as already stored.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        // Fetched up front so that it can be set and cleared around the proxy construction below.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to the proxies made for them in this operation, so an
        // object reached twice, for example through links, yields a single row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Notifications) cachedRealmObject;
        } else {
            Notifications realmObject = null;
            // canUpdate starts as the caller's flag and falls back to false when no row has the
            // key, which routes that case to copy.
            boolean canUpdate = update;
            if (canUpdate) {
                Table table = realm.getTable(Notifications.class);
                long pkColumnIndex = table.getPrimaryKey();
                long rowIndex = -1L;
                // The source's key picks the row; a null key searches for a null cell.
                String value = ((NotificationsRealmProxyInterface) object).realmGet$objectId();
                if (value == null) {
                    rowIndex = table.findFirstNull(pkColumnIndex);
                } else {
                    rowIndex = table.findFirstString(pkColumnIndex, value);
                }
                if (rowIndex != -1L) {
                    try {
                        // The proxy is built over the found row with defaults off, so its
                        // constructor does not overwrite stored values before update writes the
                        // source's values.
                        objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Notifications.class), false, Collections.<String> emptyList());
                        realmObject = new io.realm.NotificationsRealmProxy();
                        // The cache entry is made before update runs, so a link that leads back to
                        // this object resolves to the same proxy instead of recursing.
                        cache.put(object, (RealmObjectProxy) realmObject);
                    } finally {
                        // Clearing in finally keeps a failed construction from leaving the row in
                        // the shared context.
                        objectContext.clear();
                    }
                } else {
                    // No existing row has the key, so a new row must be created.
                    canUpdate = false;
                }
            }

            // Existing row found: update overwrites every field and replaces the alarms list.
            if (canUpdate) {
                return update(realm, realmObject, object, cache);
            } else {
                // copy still receives the caller's update flag, which it passes on when copying
                // nested Alarms.
                return copy(realm, object, update, cache);
            }
        }
    }

    /**
     * Creates a new row keyed by the source's objectId, copies every field except the key into it,
     * and copies the linked Alarms. The source is registered in cache right after the row is made,
     * so self-references and shared Alarms resolve to a single row.
     */
    public static Notifications copy(Realm realm, Notifications newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Notifications) cachedRealmObject;
        } else {
            // The key goes into row creation because realmSet$objectId refuses changes once the
            // object exists; the list argument excludes no fields.
            Notifications realmObject = realm.createObjectInternal(Notifications.class, ((NotificationsRealmProxyInterface) newObject).realmGet$objectId(), false, Collections.<String>emptyList());
            // Registered before the fields are copied, so a cycle through alarms reaching this
            // source finds the new proxy instead of creating a second row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((NotificationsRealmProxyInterface) realmObject).realmSet$incomingCall(((NotificationsRealmProxyInterface) newObject).realmGet$incomingCall());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$push(((NotificationsRealmProxyInterface) newObject).realmGet$push());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$zenTime(((NotificationsRealmProxyInterface) newObject).realmGet$zenTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkNotifyOn(((NotificationsRealmProxyInterface) newObject).realmGet$drinkNotifyOn());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkStartTime(((NotificationsRealmProxyInterface) newObject).realmGet$drinkStartTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkEndTime(((NotificationsRealmProxyInterface) newObject).realmGet$drinkEndTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkInterval(((NotificationsRealmProxyInterface) newObject).realmGet$drinkInterval());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepNotifyOn(((NotificationsRealmProxyInterface) newObject).realmGet$sleepNotifyOn());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepStartTime(((NotificationsRealmProxyInterface) newObject).realmGet$sleepStartTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepEndTime(((NotificationsRealmProxyInterface) newObject).realmGet$sleepEndTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepInterval(((NotificationsRealmProxyInterface) newObject).realmGet$sleepInterval());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$call(((NotificationsRealmProxyInterface) newObject).realmGet$call());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sitNotifyOn(((NotificationsRealmProxyInterface) newObject).realmGet$sitNotifyOn());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sitStartTime(((NotificationsRealmProxyInterface) newObject).realmGet$sitStartTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sitEndTime(((NotificationsRealmProxyInterface) newObject).realmGet$sitEndTime());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sitInterval(((NotificationsRealmProxyInterface) newObject).realmGet$sitInterval());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sitRepeat(((NotificationsRealmProxyInterface) newObject).realmGet$sitRepeat());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$sitNotify(((NotificationsRealmProxyInterface) newObject).realmGet$sitNotify());
            ((NotificationsRealmProxyInterface) realmObject).realmSet$socialNotify(((NotificationsRealmProxyInterface) newObject).realmGet$socialNotify());

            // A null source list leaves the new row's alarms empty; otherwise the items are
            // appended in order.
            RealmList<Alarm> alarmsList = ((NotificationsRealmProxyInterface) newObject).realmGet$alarms();
            if (alarmsList != null) {
                RealmList<Alarm> alarmsRealmList = ((NotificationsRealmProxyInterface) realmObject).realmGet$alarms();
                for (int i = 0; i < alarmsList.size(); i++) {
                    Alarm alarmsItem = alarmsList.get(i);
                    // An Alarm already copied in this operation is linked again rather than copied
                    // twice.
                    Alarm cacheAlarms = (Alarm) cache.get(alarmsItem);
                    if (cacheAlarms != null) {
                        alarmsRealmList.add(cacheAlarms);
                    } else {
                        // An Alarm not yet copied goes through AlarmRealmProxy.copyOrUpdate with
                        // the same update flag, and that call adds it to the shared cache.
                        alarmsRealmList.add(AlarmRealmProxy.copyOrUpdate(realm, (Alarm) alarmsList.get(i), update, cache));
                    }
                }
            }

            // Returns the managed proxy created above, not the source object.
            return realmObject;
        }
    }

    /**
     * Writes one object into a new row using native table calls and returns the row index. An
     * object already in a Realm with the same path is not written; its own row index is returned.
     * A key that already exists goes to the duplicate-key handler instead of being overwritten,
     * and linked Alarms are inserted or reused through cache.
     */
    public static long insert(Realm realm, Notifications object, Map<RealmModel, Long> cache) {
        // Matching is by file path, so a managed object from the same file returns its existing
        // row index without any write.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Notifications.class);
        // The native pointer and column info are fetched once, and every following native setter
        // uses them.
        long tableNativePtr = table.getNativeTablePointer();
        NotificationsColumnInfo columnInfo = (NotificationsColumnInfo) realm.schema.getColumnInfo(Notifications.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        String primaryKeyValue = ((NotificationsRealmProxyInterface) object).realmGet$objectId();
        // A null key is searched as a null cell, matching the nullable key column.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A new row is created with the key already set; the false argument is passed on unchanged
        // to the table.
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            // An existing key is handed to Table.throwDuplicatePrimaryKeyException instead of
            // being overwritten; insertOrUpdate is the variant that overwrites.
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // Recorded before the links are written, so an Alarm graph that leads back to this object
        // links to the same row index.
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.incomingCallIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$incomingCall(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.pushIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$push(), false);
        // Null dates are skipped here, not written as null, so the new row keeps the value it was
        // created with for that column.
        Date realmGet$zenTime = ((NotificationsRealmProxyInterface) object).realmGet$zenTime();
        if (realmGet$zenTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.zenTimeIndex, rowIndex, realmGet$zenTime.getTime(), false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.drinkNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkNotifyOn(), false);
        Date realmGet$drinkStartTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkStartTime();
        if (realmGet$drinkStartTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkStartTimeIndex, rowIndex, realmGet$drinkStartTime.getTime(), false);
        }
        Date realmGet$drinkEndTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkEndTime();
        if (realmGet$drinkEndTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkEndTimeIndex, rowIndex, realmGet$drinkEndTime.getTime(), false);
        }
        // The int is passed as a long to the integer column.
        Table.nativeSetLong(tableNativePtr, columnInfo.drinkIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkInterval(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sleepNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepNotifyOn(), false);
        Date realmGet$sleepStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepStartTime();
        if (realmGet$sleepStartTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepStartTimeIndex, rowIndex, realmGet$sleepStartTime.getTime(), false);
        }
        Date realmGet$sleepEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepEndTime();
        if (realmGet$sleepEndTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepEndTimeIndex, rowIndex, realmGet$sleepEndTime.getTime(), false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sleepIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepInterval(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.callIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$call(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotifyOn(), false);
        Date realmGet$sitStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sitStartTime();
        if (realmGet$sitStartTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitStartTimeIndex, rowIndex, realmGet$sitStartTime.getTime(), false);
        }
        Date realmGet$sitEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sitEndTime();
        if (realmGet$sitEndTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitEndTimeIndex, rowIndex, realmGet$sitEndTime.getTime(), false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sitIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitInterval(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sitRepeatIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitRepeat(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotify(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.socialNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$socialNotify(), false);

        // A null list links nothing. Otherwise each Alarm is appended in order, and Alarms already
        // written in this batch are not inserted again.
        RealmList<Alarm> alarmsList = ((NotificationsRealmProxyInterface) object).realmGet$alarms();
        if (alarmsList != null) {
            // The link list is obtained once by native pointer and appended to for each item.
            long alarmsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.alarmsIndex, rowIndex);
            for (Alarm alarmsItem : alarmsList) {
                // The cache maps objects to row indices, so an Alarm shared by several
                // Notifications is inserted only once.
                Long cacheItemIndexAlarms = cache.get(alarmsItem);
                if (cacheItemIndexAlarms == null) {
                    // AlarmRealmProxy.insert writes the Alarm row and returns its index, which it
                    // also records in the shared cache.
                    cacheItemIndexAlarms = AlarmRealmProxy.insert(realm, alarmsItem, cache);
                }
                // Appends a link to the Alarm's row index, keeping the order of the source list.
                LinkView.nativeAdd(alarmsNativeLinkViewPtr, cacheItemIndexAlarms);
            }
        }

        // The returned index is also stored in cache for callers that insert other objects linking
        // here.
        return rowIndex;
    }

    /**
     * Batch form of insert. Table, pointer, column info and key column are resolved once for the
     * whole iterator, and each object is then written as in the single-object insert. Objects
     * already in cache are skipped, and objects already in a Realm with the same path are only
     * recorded with their row index.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Notifications.class);
        long tableNativePtr = table.getNativeTablePointer();
        NotificationsColumnInfo columnInfo = (NotificationsColumnInfo) realm.schema.getColumnInfo(Notifications.class);
        // The key column index is read once and reused for every lookup in the loop.
        long pkColumnIndex = table.getPrimaryKey();
        Notifications object = null;
        while (objects.hasNext()) {
            // The cast fails with ClassCastException if the iterator yields a type other than
            // Notifications.
            object = (Notifications) objects.next();
            // Objects already handled, here or as a link target of an earlier object, are skipped
            // entirely, so a duplicate in the iterator does not trigger the duplicate-key path.
            if(!cache.containsKey(object)) {
                // Such an object is only recorded, so later links to it use its existing row
                // index.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                String primaryKeyValue = ((NotificationsRealmProxyInterface) object).realmGet$objectId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // A new key gets a new row, and an existing key goes to the duplicate-key handler,
                // as in the single-object insert.
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                } else {
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recorded before fields and links are written, for the same cycle reason as in
                // the single-object insert.
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.incomingCallIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$incomingCall(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.pushIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$push(), false);
                Date realmGet$zenTime = ((NotificationsRealmProxyInterface) object).realmGet$zenTime();
                if (realmGet$zenTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.zenTimeIndex, rowIndex, realmGet$zenTime.getTime(), false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.drinkNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkNotifyOn(), false);
                Date realmGet$drinkStartTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkStartTime();
                if (realmGet$drinkStartTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkStartTimeIndex, rowIndex, realmGet$drinkStartTime.getTime(), false);
                }
                Date realmGet$drinkEndTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkEndTime();
                if (realmGet$drinkEndTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkEndTimeIndex, rowIndex, realmGet$drinkEndTime.getTime(), false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.drinkIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkInterval(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sleepNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepNotifyOn(), false);
                Date realmGet$sleepStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepStartTime();
                if (realmGet$sleepStartTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepStartTimeIndex, rowIndex, realmGet$sleepStartTime.getTime(), false);
                }
                Date realmGet$sleepEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepEndTime();
                if (realmGet$sleepEndTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepEndTimeIndex, rowIndex, realmGet$sleepEndTime.getTime(), false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sleepIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepInterval(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.callIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$call(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotifyOn(), false);
                Date realmGet$sitStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sitStartTime();
                if (realmGet$sitStartTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitStartTimeIndex, rowIndex, realmGet$sitStartTime.getTime(), false);
                }
                Date realmGet$sitEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sitEndTime();
                if (realmGet$sitEndTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitEndTimeIndex, rowIndex, realmGet$sitEndTime.getTime(), false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sitIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitInterval(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sitRepeatIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitRepeat(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotify(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.socialNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$socialNotify(), false);

                // Alarms are linked as in the single-object insert, with the cache shared across
                // the whole batch, so an Alarm is written once even when several objects link it.
                RealmList<Alarm> alarmsList = ((NotificationsRealmProxyInterface) object).realmGet$alarms();
                if (alarmsList != null) {
                    long alarmsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.alarmsIndex, rowIndex);
                    for (Alarm alarmsItem : alarmsList) {
                        Long cacheItemIndexAlarms = cache.get(alarmsItem);
                        if (cacheItemIndexAlarms == null) {
                            cacheItemIndexAlarms = AlarmRealmProxy.insert(realm, alarmsItem, cache);
                        }
                        LinkView.nativeAdd(alarmsNativeLinkViewPtr, cacheItemIndexAlarms);
                    }
                }

            }
        }
    }

    /**
     * Writes one object into the row with the same key, creating that row if none exists, and
     * returns its row index. Unlike insert, every field is overwritten: null dates become explicit
     * nulls and the alarms links are cleared before being rebuilt, so the row ends up matching the
     * source exactly.
     */
    public static long insertOrUpdate(Realm realm, Notifications object, Map<RealmModel, Long> cache) {
        // As in insert, an object already in a Realm with this path returns its own row index with
        // no writes.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Notifications.class);
        long tableNativePtr = table.getNativeTablePointer();
        NotificationsColumnInfo columnInfo = (NotificationsColumnInfo) realm.schema.getColumnInfo(Notifications.class);
        long pkColumnIndex = table.getPrimaryKey();
        long rowIndex = -1L;
        String primaryKeyValue = ((NotificationsRealmProxyInterface) object).realmGet$objectId();
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // When the key already exists, that row is reused and overwritten; nothing throws here for
        // duplicates.
        if (rowIndex == -1L) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.incomingCallIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$incomingCall(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.pushIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$push(), false);
        // Since the row may already hold a date, a null source value writes an explicit null;
        // skipping it would leave the old date behind.
        Date realmGet$zenTime = ((NotificationsRealmProxyInterface) object).realmGet$zenTime();
        if (realmGet$zenTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.zenTimeIndex, rowIndex, realmGet$zenTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.zenTimeIndex, rowIndex, false);
        }
        Table.nativeSetBoolean(tableNativePtr, columnInfo.drinkNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkNotifyOn(), false);
        Date realmGet$drinkStartTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkStartTime();
        if (realmGet$drinkStartTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkStartTimeIndex, rowIndex, realmGet$drinkStartTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.drinkStartTimeIndex, rowIndex, false);
        }
        Date realmGet$drinkEndTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkEndTime();
        if (realmGet$drinkEndTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkEndTimeIndex, rowIndex, realmGet$drinkEndTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.drinkEndTimeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.drinkIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkInterval(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sleepNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepNotifyOn(), false);
        Date realmGet$sleepStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepStartTime();
        if (realmGet$sleepStartTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepStartTimeIndex, rowIndex, realmGet$sleepStartTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sleepStartTimeIndex, rowIndex, false);
        }
        Date realmGet$sleepEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepEndTime();
        if (realmGet$sleepEndTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepEndTimeIndex, rowIndex, realmGet$sleepEndTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sleepEndTimeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sleepIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepInterval(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.callIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$call(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotifyOn(), false);
        Date realmGet$sitStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sitStartTime();
        if (realmGet$sitStartTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitStartTimeIndex, rowIndex, realmGet$sitStartTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sitStartTimeIndex, rowIndex, false);
        }
        Date realmGet$sitEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sitEndTime();
        if (realmGet$sitEndTime != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitEndTimeIndex, rowIndex, realmGet$sitEndTime.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.sitEndTimeIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.sitIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitInterval(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sitRepeatIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitRepeat(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotify(), false);
        Table.nativeSetBoolean(tableNativePtr, columnInfo.socialNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$socialNotify(), false);

        // The link list is fetched even when the source list is null, so clearing it still
        // happens.
        long alarmsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.alarmsIndex, rowIndex);
        // Old links are removed first, so the new list replaces the previous one; for example,
        // three old links and two source Alarms leave exactly two.
        LinkView.nativeClear(alarmsNativeLinkViewPtr);
        RealmList<Alarm> alarmsList = ((NotificationsRealmProxyInterface) object).realmGet$alarms();
        if (alarmsList != null) {
            for (Alarm alarmsItem : alarmsList) {
                Long cacheItemIndexAlarms = cache.get(alarmsItem);
                if (cacheItemIndexAlarms == null) {
                    // Missing Alarms go through AlarmRealmProxy.insertOrUpdate, so an Alarm row
                    // with the same key is overwritten rather than rejected.
                    cacheItemIndexAlarms = AlarmRealmProxy.insertOrUpdate(realm, alarmsItem, cache);
                }
                LinkView.nativeAdd(alarmsNativeLinkViewPtr, cacheItemIndexAlarms);
            }
        }

        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. Shared lookups are resolved once, and each object not yet in
     * cache is upserted by key with explicit nulls and a cleared-then-rebuilt alarms list.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(Notifications.class);
        long tableNativePtr = table.getNativeTablePointer();
        NotificationsColumnInfo columnInfo = (NotificationsColumnInfo) realm.schema.getColumnInfo(Notifications.class);
        long pkColumnIndex = table.getPrimaryKey();
        Notifications object = null;
        while (objects.hasNext()) {
            object = (Notifications) objects.next();
            // An object already in cache was written earlier in this batch, or as a linked target,
            // and is not written again.
            if(!cache.containsKey(object)) {
                // Objects already stored in a Realm with the same path are only recorded with
                // their row index, the same shortcut used by the single-object insertOrUpdate.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = -1L;
                String primaryKeyValue = ((NotificationsRealmProxyInterface) object).realmGet$objectId();
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Rows are created only for new keys; an existing key's row is overwritten field
                // by field below.
                if (rowIndex == -1L) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                }
                // Recorded before fields and links are written, so Alarms that link back resolve
                // to this row index.
                cache.put(object, rowIndex);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.incomingCallIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$incomingCall(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.pushIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$push(), false);
                Date realmGet$zenTime = ((NotificationsRealmProxyInterface) object).realmGet$zenTime();
                if (realmGet$zenTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.zenTimeIndex, rowIndex, realmGet$zenTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.zenTimeIndex, rowIndex, false);
                }
                Table.nativeSetBoolean(tableNativePtr, columnInfo.drinkNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkNotifyOn(), false);
                Date realmGet$drinkStartTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkStartTime();
                if (realmGet$drinkStartTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkStartTimeIndex, rowIndex, realmGet$drinkStartTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.drinkStartTimeIndex, rowIndex, false);
                }
                Date realmGet$drinkEndTime = ((NotificationsRealmProxyInterface) object).realmGet$drinkEndTime();
                if (realmGet$drinkEndTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.drinkEndTimeIndex, rowIndex, realmGet$drinkEndTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.drinkEndTimeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.drinkIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$drinkInterval(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sleepNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepNotifyOn(), false);
                Date realmGet$sleepStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepStartTime();
                if (realmGet$sleepStartTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepStartTimeIndex, rowIndex, realmGet$sleepStartTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sleepStartTimeIndex, rowIndex, false);
                }
                Date realmGet$sleepEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sleepEndTime();
                if (realmGet$sleepEndTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sleepEndTimeIndex, rowIndex, realmGet$sleepEndTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sleepEndTimeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sleepIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sleepInterval(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.callIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$call(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyOnIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotifyOn(), false);
                Date realmGet$sitStartTime = ((NotificationsRealmProxyInterface) object).realmGet$sitStartTime();
                if (realmGet$sitStartTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitStartTimeIndex, rowIndex, realmGet$sitStartTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sitStartTimeIndex, rowIndex, false);
                }
                Date realmGet$sitEndTime = ((NotificationsRealmProxyInterface) object).realmGet$sitEndTime();
                if (realmGet$sitEndTime != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.sitEndTimeIndex, rowIndex, realmGet$sitEndTime.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.sitEndTimeIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.sitIntervalIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitInterval(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sitRepeatIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitRepeat(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.sitNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$sitNotify(), false);
                Table.nativeSetBoolean(tableNativePtr, columnInfo.socialNotifyIndex, rowIndex, ((NotificationsRealmProxyInterface) object).realmGet$socialNotify(), false);

                // The link list is cleared on every upsert before the source's Alarms are
                // appended, so the row ends with exactly the source's links.
                long alarmsNativeLinkViewPtr = Table.nativeGetLinkView(tableNativePtr, columnInfo.alarmsIndex, rowIndex);
                LinkView.nativeClear(alarmsNativeLinkViewPtr);
                RealmList<Alarm> alarmsList = ((NotificationsRealmProxyInterface) object).realmGet$alarms();
                if (alarmsList != null) {
                    for (Alarm alarmsItem : alarmsList) {
                        Long cacheItemIndexAlarms = cache.get(alarmsItem);
                        if (cacheItemIndexAlarms == null) {
                            cacheItemIndexAlarms = AlarmRealmProxy.insertOrUpdate(realm, alarmsItem, cache);
                        }
                        LinkView.nativeAdd(alarmsNativeLinkViewPtr, cacheItemIndexAlarms);
                    }
                }

            }
        }
    }

    /**
     * Builds an unmanaged copy of a managed object, following alarms down to maxDepth. Depth
     * counts link steps from the root, which starts at the caller's currentDepth. The cache maps
     * each managed object to its copy and to the smallest depth it was seen at, so shared or
     * cyclic links produce one copy, deepened when reached again closer to the root.
     */
    public static Notifications createDetachedCopy(Notifications realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Null input, or a depth past the limit, gives null; a caller appending such results gets
        // null entries.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // A hit means this managed object was already copied in this call tree, at the depth
        // stored with it.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Notifications unmanagedObject;
        // If the object is met again at the same depth or deeper, the existing copy is returned as
        // it is. If it is met closer to the root, the same copy object is refilled from this
        // depth, which lets its links reach further. For example, first seen at depth 2 and then
        // at depth 1 with maxDepth 2, the copy is refilled and gains one more level of alarms.
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Notifications)cachedObject.object;
            } else {
                unmanagedObject = (Notifications)cachedObject.object;
                // The lower depth is stored so that later visits at that depth or deeper return
                // the copy without work.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // A new plain object is used; the objectId setter below stores the key in it because
            // it is not a proxy.
            unmanagedObject = new Notifications();
            // Cached before the fields and links are copied, so a cycle back to this object
            // returns this copy instead of recursing without end.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$objectId(((NotificationsRealmProxyInterface) realmObject).realmGet$objectId());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$incomingCall(((NotificationsRealmProxyInterface) realmObject).realmGet$incomingCall());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$push(((NotificationsRealmProxyInterface) realmObject).realmGet$push());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$zenTime(((NotificationsRealmProxyInterface) realmObject).realmGet$zenTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$drinkNotifyOn(((NotificationsRealmProxyInterface) realmObject).realmGet$drinkNotifyOn());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$drinkStartTime(((NotificationsRealmProxyInterface) realmObject).realmGet$drinkStartTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$drinkEndTime(((NotificationsRealmProxyInterface) realmObject).realmGet$drinkEndTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$drinkInterval(((NotificationsRealmProxyInterface) realmObject).realmGet$drinkInterval());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sleepNotifyOn(((NotificationsRealmProxyInterface) realmObject).realmGet$sleepNotifyOn());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sleepStartTime(((NotificationsRealmProxyInterface) realmObject).realmGet$sleepStartTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sleepEndTime(((NotificationsRealmProxyInterface) realmObject).realmGet$sleepEndTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sleepInterval(((NotificationsRealmProxyInterface) realmObject).realmGet$sleepInterval());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$call(((NotificationsRealmProxyInterface) realmObject).realmGet$call());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sitNotifyOn(((NotificationsRealmProxyInterface) realmObject).realmGet$sitNotifyOn());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sitStartTime(((NotificationsRealmProxyInterface) realmObject).realmGet$sitStartTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sitEndTime(((NotificationsRealmProxyInterface) realmObject).realmGet$sitEndTime());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sitInterval(((NotificationsRealmProxyInterface) realmObject).realmGet$sitInterval());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sitRepeat(((NotificationsRealmProxyInterface) realmObject).realmGet$sitRepeat());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$sitNotify(((NotificationsRealmProxyInterface) realmObject).realmGet$sitNotify());
        ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$socialNotify(((NotificationsRealmProxyInterface) realmObject).realmGet$socialNotify());

        // Deep copy of alarms
        if (currentDepth == maxDepth) {
            ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$alarms(null);
        } else {
            // Reached only below maxDepth; at maxDepth alarms is set to null, which marks where
            // the copy was cut off. Here the copy gets a fresh list, installed before filling, and
            // each Alarm is copied at one level deeper. For example, with maxDepth 1, a root at
            // depth 0 copies its Alarms at depth 1.
            RealmList<Alarm> managedalarmsList = ((NotificationsRealmProxyInterface) realmObject).realmGet$alarms();
            RealmList<Alarm> unmanagedalarmsList = new RealmList<Alarm>();
            ((NotificationsRealmProxyInterface) unmanagedObject).realmSet$alarms(unmanagedalarmsList);
            // All items share the next depth, since each is one link step from this object.
            int nextDepth = currentDepth + 1;
            // The size is read once; the managed list is only read here, not changed, while
            // copying.
            int size = managedalarmsList.size();
            for (int i = 0; i < size; i++) {
                // The shared cache is passed on, so an Alarm linked from several Notifications
                // gets one shared unmanaged copy.
                Alarm item = AlarmRealmProxy.createDetachedCopy(managedalarmsList.get(i), nextDepth, maxDepth, cache);
                unmanagedalarmsList.add(item);
            }
        }

        // The result may be a cached object that was refilled at a lower depth, not necessarily a
        // new one.
        return unmanagedObject;
    }

    /**
     * Copies every field except the primary key from newObject onto the managed realmObject and
     * replaces its alarms list. Each Alarm is resolved through cache or copied with update set to
     * true, so existing Alarm rows with matching keys are overwritten.
     */
    static Notifications update(Realm realm, Notifications realmObject, Notifications newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((NotificationsRealmProxyInterface) realmObject).realmSet$incomingCall(((NotificationsRealmProxyInterface) newObject).realmGet$incomingCall());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$push(((NotificationsRealmProxyInterface) newObject).realmGet$push());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$zenTime(((NotificationsRealmProxyInterface) newObject).realmGet$zenTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkNotifyOn(((NotificationsRealmProxyInterface) newObject).realmGet$drinkNotifyOn());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkStartTime(((NotificationsRealmProxyInterface) newObject).realmGet$drinkStartTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkEndTime(((NotificationsRealmProxyInterface) newObject).realmGet$drinkEndTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$drinkInterval(((NotificationsRealmProxyInterface) newObject).realmGet$drinkInterval());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepNotifyOn(((NotificationsRealmProxyInterface) newObject).realmGet$sleepNotifyOn());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepStartTime(((NotificationsRealmProxyInterface) newObject).realmGet$sleepStartTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepEndTime(((NotificationsRealmProxyInterface) newObject).realmGet$sleepEndTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sleepInterval(((NotificationsRealmProxyInterface) newObject).realmGet$sleepInterval());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$call(((NotificationsRealmProxyInterface) newObject).realmGet$call());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sitNotifyOn(((NotificationsRealmProxyInterface) newObject).realmGet$sitNotifyOn());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sitStartTime(((NotificationsRealmProxyInterface) newObject).realmGet$sitStartTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sitEndTime(((NotificationsRealmProxyInterface) newObject).realmGet$sitEndTime());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sitInterval(((NotificationsRealmProxyInterface) newObject).realmGet$sitInterval());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sitRepeat(((NotificationsRealmProxyInterface) newObject).realmGet$sitRepeat());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$sitNotify(((NotificationsRealmProxyInterface) newObject).realmGet$sitNotify());
        ((NotificationsRealmProxyInterface) realmObject).realmSet$socialNotify(((NotificationsRealmProxyInterface) newObject).realmGet$socialNotify());
        // Both lists are read before the target is cleared; if the two were the same managed list,
        // clearing would also empty the source.
        RealmList<Alarm> alarmsList = ((NotificationsRealmProxyInterface) newObject).realmGet$alarms();
        RealmList<Alarm> alarmsRealmList = ((NotificationsRealmProxyInterface) realmObject).realmGet$alarms();
        // Clearing first makes the result an exact copy of the source list, not the old links with
        // the new ones added.
        alarmsRealmList.clear();
        if (alarmsList != null) {
            for (int i = 0; i < alarmsList.size(); i++) {
                Alarm alarmsItem = alarmsList.get(i);
                Alarm cacheAlarms = (Alarm) cache.get(alarmsItem);
                if (cacheAlarms != null) {
                    alarmsRealmList.add(cacheAlarms);
                } else {
                    // Nested Alarms always use update mode, whatever flag the original
                    // copyOrUpdate call had.
                    alarmsRealmList.add(AlarmRealmProxy.copyOrUpdate(realm, (Alarm) alarmsList.get(i), true, cache));
                }
            }
        }
        // Returns the same managed object it was given, now overwritten.
        return realmObject;
    }

    /**
     * Builds a one-line dump of every field, for example Notifications =
     * [{objectId:abc},{incomingCall:true},...,{alarms:RealmList<Alarm>[2]}], with dates in
     * Date.toString form and the alarms list shown only by its size.
     */
    @Override
    public String toString() {
        // Checked first, because an invalid object's getters would fail on their Realm validity
        // check.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Notifications = [");
        stringBuilder.append("{objectId:");
        // Nullable fields print the word null explicitly instead of relying on StringBuilder's
        // handling of a null reference.
        stringBuilder.append(realmGet$objectId() != null ? realmGet$objectId() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{incomingCall:");
        stringBuilder.append(realmGet$incomingCall());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{push:");
        stringBuilder.append(realmGet$push());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{zenTime:");
        stringBuilder.append(realmGet$zenTime() != null ? realmGet$zenTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{drinkNotifyOn:");
        stringBuilder.append(realmGet$drinkNotifyOn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{drinkStartTime:");
        stringBuilder.append(realmGet$drinkStartTime() != null ? realmGet$drinkStartTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{drinkEndTime:");
        stringBuilder.append(realmGet$drinkEndTime() != null ? realmGet$drinkEndTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{drinkInterval:");
        stringBuilder.append(realmGet$drinkInterval());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepNotifyOn:");
        stringBuilder.append(realmGet$sleepNotifyOn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepStartTime:");
        stringBuilder.append(realmGet$sleepStartTime() != null ? realmGet$sleepStartTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepEndTime:");
        stringBuilder.append(realmGet$sleepEndTime() != null ? realmGet$sleepEndTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sleepInterval:");
        stringBuilder.append(realmGet$sleepInterval());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{call:");
        stringBuilder.append(realmGet$call());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sitNotifyOn:");
        stringBuilder.append(realmGet$sitNotifyOn());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sitStartTime:");
        stringBuilder.append(realmGet$sitStartTime() != null ? realmGet$sitStartTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sitEndTime:");
        stringBuilder.append(realmGet$sitEndTime() != null ? realmGet$sitEndTime() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sitInterval:");
        stringBuilder.append(realmGet$sitInterval());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sitRepeat:");
        stringBuilder.append(realmGet$sitRepeat());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{sitNotify:");
        stringBuilder.append(realmGet$sitNotify());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{socialNotify:");
        stringBuilder.append(realmGet$socialNotify());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{alarms:");
        // Only the list size is printed, so the dump does not recurse into Alarm objects and their
        // links.
        stringBuilder.append("RealmList<Alarm>[").append(realmGet$alarms().size()).append("]");
        stringBuilder.append("}");
        // The closing bracket pairs with the one opened in the StringBuilder constructor.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's state to the static helpers, which use it to find the object's Realm
     * and row.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Combines the Realm path, table name and row index, the same three values equals compares, so
     * equal proxies always get equal hash codes.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Uses the usual 17-and-31 accumulation, with 0 standing in for a null string.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into 32 bits with XOR of its halves; for example, index
        // 4294967299 (2^32 + 3) gives (2^32 + 3) ^ 1 = 2^32 + 2, which the int cast turns into 2.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they wrap the same row: same Realm path, same table name and same
     * row index. Field values are never compared, so two rows holding equal data are not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is compared, not instanceof, so a plain Notifications is never equal to a
        // proxy.
        if (o == null || getClass() != o.getClass()) return false;

        NotificationsRealmProxy aNotifications = (NotificationsRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aNotifications.proxyState.getRealm$realm().getPath();
        // The path comparison treats two null paths as equal and one null as unequal.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aNotifications.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // The row index is compared last, after path and table name are known to match.
        if (proxyState.getRow$realm().getIndex() != aNotifications.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Returns the same table name that initTable and validateTable use.
     */
    public static String getTableName() {
        return "class_Notifications";
    }
}
