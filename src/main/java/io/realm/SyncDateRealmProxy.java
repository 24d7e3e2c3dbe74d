/*
 * Maps the SyncDate model onto a database table of six nullable date columns and supplies the
 * hooks the Realm runtime calls for it. SyncDateColumnInfo resolves each field's column index by
 * name. validateTable builds that column info after checking the stored table. Each proxy instance
 * picks it up in injectObjectContext, together with its realm and row, from the object context
 * held in BaseRealm.objectContext. The realmGet$/realmSet$ accessors then read and write the bound
 * row through those indices. The static helpers create the schema and table, build objects from
 * JSON, copy objects in, insert rows directly through native table calls, and make unmanaged
 * detached copies.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.jalrivan.main.model.SyncDate;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.internal.android.JsonUtils;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A managed SyncDate: reads and writes go through the accessors below to the row held in
 * proxyState, so an instance works only once injectObjectContext has bound it to a realm, a row
 * and the column info for this class.
 */
@SuppressWarnings("all")
public class SyncDateRealmProxy extends SyncDate
    implements RealmObjectProxy, SyncDateRealmProxyInterface {

    /**
     * Holds the column index of each of the six date fields in the SyncDate table, plus a
     * name-to-index map handed to the base class. Indices are looked up by column name, so they
     * stay correct even if the stored columns sit in a different order from the fields here.
     */
    static final class SyncDateColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each index below is the column position, found by getValidColumnIndex, for the field of
         * the same name; the accessors, validateTable and the insert methods all use these values
         * rather than fixed positions.
         */
        public long lastWalkTodayDateIndex;
        public long lastWalkHistoryDateIndex;
        public long lastSleepTodayDateIndex;
        public long lastSleepHistoryDateIndex;
        public long lastBodhiTodayDateIndex;
        public long lastBodhiHistoryDateIndex;

        /**
         * Resolves each of the six columns by name against the table under the class name
         * SyncDate, storing the result both in its own field and in the map. getValidColumnIndex
         * receives the file path, table, class name and field name for every lookup.
         */
        SyncDateColumnInfo(String path, Table table) {
            // Initial capacity 6 matches the six entries put into the map below.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(6);
            this.lastWalkTodayDateIndex = getValidColumnIndex(path, table, "SyncDate", "lastWalkTodayDate");
            indicesMap.put("lastWalkTodayDate", this.lastWalkTodayDateIndex);

            this.lastWalkHistoryDateIndex = getValidColumnIndex(path, table, "SyncDate", "lastWalkHistoryDate");
            indicesMap.put("lastWalkHistoryDate", this.lastWalkHistoryDateIndex);

            this.lastSleepTodayDateIndex = getValidColumnIndex(path, table, "SyncDate", "lastSleepTodayDate");
            indicesMap.put("lastSleepTodayDate", this.lastSleepTodayDateIndex);

            this.lastSleepHistoryDateIndex = getValidColumnIndex(path, table, "SyncDate", "lastSleepHistoryDate");
            indicesMap.put("lastSleepHistoryDate", this.lastSleepHistoryDateIndex);

            this.lastBodhiTodayDateIndex = getValidColumnIndex(path, table, "SyncDate", "lastBodhiTodayDate");
            indicesMap.put("lastBodhiTodayDate", this.lastBodhiTodayDateIndex);

            this.lastBodhiHistoryDateIndex = getValidColumnIndex(path, table, "SyncDate", "lastBodhiHistoryDate");
            indicesMap.put("lastBodhiHistoryDate", this.lastBodhiHistoryDateIndex);

            // The map is registered once, after all six entries are in, so the base class is never
            // given a partly filled map.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index with those of another column info for the same class. The
         * argument must be a SyncDateColumnInfo or the cast throws ClassCastException before
         * anything is changed.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final SyncDateColumnInfo otherInfo = (SyncDateColumnInfo) other;
            this.lastWalkTodayDateIndex = otherInfo.lastWalkTodayDateIndex;
            this.lastWalkHistoryDateIndex = otherInfo.lastWalkHistoryDateIndex;
            this.lastSleepTodayDateIndex = otherInfo.lastSleepTodayDateIndex;
            this.lastSleepHistoryDateIndex = otherInfo.lastSleepHistoryDateIndex;
            this.lastBodhiTodayDateIndex = otherInfo.lastBodhiTodayDateIndex;
            this.lastBodhiHistoryDateIndex = otherInfo.lastBodhiHistoryDateIndex;

            // The name map is taken from the other instance through getIndicesMap rather than
            // rebuilt from the six fields just copied.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the result of the base class clone to this type, so callers get the six index
         * fields without a cast of their own.
         */
        @Override
        public final SyncDateColumnInfo clone() {
            return (SyncDateColumnInfo) super.clone();
        }

    }
    /**
     * Column indices for this proxy's table; assigned only in injectObjectContext, from the column
     * info carried by the object context.
     */
    private SyncDateColumnInfo columnInfo;
    /**
     * Holds the realm, row, default-value flag and excluded fields for this instance. It has no
     * initialiser, so it is null until injectObjectContext runs, which is why the constructor and
     * every accessor test it first.
     */
    private ProxyState<SyncDate> proxyState;
    /**
     * Field names exposed by getFieldNames; wrapped unmodifiable so the single shared list can be
     * handed out without callers changing it.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Order here matches the order in which createRealmObjectSchema and initTable declare the
        // six columns.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("lastWalkTodayDate");
        fieldNames.add("lastWalkHistoryDate");
        fieldNames.add("lastSleepTodayDate");
        fieldNames.add("lastSleepHistoryDate");
        fieldNames.add("lastBodhiTodayDate");
        fieldNames.add("lastBodhiHistoryDate");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * If SyncDate's own constructor calls any setter, that overriding setter runs on this subclass
     * first and already injects the context; because proxyState has no initialiser it keeps that
     * value, and the null test keeps the context from being injected twice.
     */
    SyncDateRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Marks construction as finished on the proxy state; the setters test isUnderConstruction
        // to pick between the default-value path and the normal, checked write path.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the prepared object context into this instance: the column info, a new ProxyState
     * bound to this object, then its realm, row, default-value setting and excluded fields. The
     * context must already be filled for a SyncDate row before this runs, since nothing here
     * checks it.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast assumes the context carries SyncDate column info; column info of any other
        // class throws ClassCastException here.
        this.columnInfo = (SyncDateColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<SyncDate>(SyncDate.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Returns the lastWalkTodayDate cell, or null when the cell is null. checkIfValid runs before
     * the row is touched, so an unusable realm is reported before any read.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$lastWalkTodayDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        // The null test is needed because the column is nullable, as initTable creates it and
        // validateTable requires; getDate is reached only for a non-null cell.
        if (proxyState.getRow$realm().isNull(columnInfo.lastWalkTodayDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastWalkTodayDateIndex);
    }

    /**
     * Writes value into the lastWalkTodayDate cell of this object's row, with null clearing it.
     * During construction the write goes to the table with the trailing flag set to true, and is
     * dropped entirely when the context does not accept defaults; after construction the realm is
     * validated and the row's own setters are used.
     */
    public void realmSet$lastWalkTodayDate(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Calls made while the object is still under construction are treated as default values
        // rather than ordinary writes.
        if (proxyState.isUnderConstruction()) {
            // With defaults rejected, a value set during construction is discarded here and the
            // cell keeps what the new row started with.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // The write goes through the table with the row index and a trailing true, unlike
                // the row-level setNull used after construction.
                row.getTable().setNull(columnInfo.lastWalkTodayDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.lastWalkTodayDateIndex, row.getIndex(), value, true);
            return;
        }
        // Outside construction an invalid realm is reported before anything is written.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastWalkTodayDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.lastWalkTodayDateIndex, (java.util.Date) value);
    }

    /**
     * Reads lastWalkHistoryDate with the same steps as the first getter: validity check, null for
     * a null cell, otherwise the stored date.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$lastWalkHistoryDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lastWalkHistoryDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastWalkHistoryDateIndex);
    }

    /**
     * Stores lastWalkHistoryDate; the construction branch honours the accept-default-values
     * setting, and the later branch validates the realm before writing or clearing the cell.
     */
    public void realmSet$lastWalkHistoryDate(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastWalkHistoryDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.lastWalkHistoryDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastWalkHistoryDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.lastWalkHistoryDateIndex, (java.util.Date) value);
    }

    /**
     * Reads the lastSleepTodayDate cell through its resolved index, returning null when the
     * nullable cell is empty.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$lastSleepTodayDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lastSleepTodayDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastSleepTodayDateIndex);
    }

    /**
     * Stores lastSleepTodayDate; a null value always clears the cell rather than leaving the old
     * date, on both the construction path and the normal path.
     */
    public void realmSet$lastSleepTodayDate(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastSleepTodayDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.lastSleepTodayDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastSleepTodayDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.lastSleepTodayDateIndex, (java.util.Date) value);
    }

    /**
     * Reads the lastSleepHistoryDate cell after the validity check; getDate is not called for a
     * null cell.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$lastSleepHistoryDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lastSleepHistoryDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastSleepHistoryDateIndex);
    }

    /**
     * Stores lastSleepHistoryDate, writing through the table while under construction and through
     * the row afterwards.
     */
    public void realmSet$lastSleepHistoryDate(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastSleepHistoryDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.lastSleepHistoryDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastSleepHistoryDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.lastSleepHistoryDateIndex, (java.util.Date) value);
    }

    /**
     * Reads the lastBodhiTodayDate cell, with the same null handling as the other five date
     * getters.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$lastBodhiTodayDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lastBodhiTodayDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastBodhiTodayDateIndex);
    }

    /**
     * Stores lastBodhiTodayDate; during construction nothing is written when the context rejects
     * default values.
     */
    public void realmSet$lastBodhiTodayDate(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastBodhiTodayDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.lastBodhiTodayDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastBodhiTodayDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.lastBodhiTodayDateIndex, (java.util.Date) value);
    }

    /**
     * Reads the lastBodhiHistoryDate cell, returning null for an empty cell and the stored date
     * otherwise.
     */
    @SuppressWarnings("cast")
    public java.util.Date realmGet$lastBodhiHistoryDate() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        if (proxyState.getRow$realm().isNull(columnInfo.lastBodhiHistoryDateIndex)) {
            return null;
        }
        return (java.util.Date) proxyState.getRow$realm().getDate(columnInfo.lastBodhiHistoryDateIndex);
    }

    /**
     * Stores lastBodhiHistoryDate; the realm validity check applies only after construction has
     * finished.
     */
    public void realmSet$lastBodhiHistoryDate(java.util.Date value) {
        if (proxyState == null) {
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lastBodhiHistoryDateIndex, row.getIndex(), true);
                return;
            }
            row.getTable().setDate(columnInfo.lastBodhiHistoryDateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lastBodhiHistoryDateIndex);
            return;
        }
        proxyState.getRow$realm().setDate(columnInfo.lastBodhiHistoryDateIndex, (java.util.Date) value);
    }

    /**
     * Adds the SyncDate class with six DATE properties to realmSchema when it is absent and
     * returns the new entry. When the class already exists, the existing entry is returned
     * unchanged and is not compared with these properties, so repeated calls add nothing.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("SyncDate")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("SyncDate");
            realmObjectSchema.add(new Property("lastWalkTodayDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("lastWalkHistoryDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("lastSleepTodayDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("lastSleepHistoryDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("lastBodhiTodayDate", RealmFieldType.DATE, false, false, false));
            realmObjectSchema.add(new Property("lastBodhiHistoryDate", RealmFieldType.DATE, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("SyncDate");
    }

    /**
     * Creates table class_SyncDate with six nullable DATE columns when the file lacks it.
     * Otherwise it returns the existing table without looking at its columns; checking them is
     * left to validateTable.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_SyncDate")) {
            Table table = sharedRealm.getTable("class_SyncDate");
            // The true argument makes each column nullable, which the getters, the null-clearing
            // setters and validateTable's nullability checks all depend on.
            table.addColumn(RealmFieldType.DATE, "lastWalkTodayDate", true);
            table.addColumn(RealmFieldType.DATE, "lastWalkHistoryDate", true);
            table.addColumn(RealmFieldType.DATE, "lastSleepTodayDate", true);
            table.addColumn(RealmFieldType.DATE, "lastSleepHistoryDate", true);
            table.addColumn(RealmFieldType.DATE, "lastBodhiTodayDate", true);
            table.addColumn(RealmFieldType.DATE, "lastBodhiHistoryDate", true);
            table.setPrimaryKey("");
            return table;
        }
        return sharedRealm.getTable("class_SyncDate");
    }

    /**
     * Checks the stored table against this model and returns the column info that proxies use. Any
     * mismatch throws RealmMigrationNeededException carrying the file path. The order is: the
     * table exists, the column count, no primary key, then for each field its presence, DATE type
     * and nullability.
     */
    public static SyncDateColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_SyncDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'SyncDate' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_SyncDate");
        // Six is the number of fields in FIELD_NAMES; this constant and the per-field checks below
        // must change together when a field is added or removed.
        final long expectedColumnCount = 6;
        long foundColumnCount = table.getColumnCount();

        // Fewer columns always fail. More columns pass only when allowExtraColumns is true, and
        // are then only logged; for example, expected 6 and found 8 with the flag set logs the
        // mismatch and validation carries on.
        if (foundColumnCount != expectedColumnCount) {
            if (foundColumnCount < expectedColumnCount) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected " + expectedColumnCount + " but was " + foundColumnCount);
            }
            if (allowExtraColumns) {
                // The expected count is joined into the message text, while the found count fills
                // the %1$d placeholder.
                RealmLog.debug("Field count is more than expected - expected " + expectedColumnCount + " but was %1$d", foundColumnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected " + expectedColumnCount + " but was " + foundColumnCount);
            }
        }

        // Check column names and assert all fields map to the expected column index
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        // Maps every stored column name to its type, including any extra columns allowed above, so
        // each per-field check below is a map lookup.
        for (long i = 0; i < foundColumnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks; the nullability checks below read their column
        // positions from this object rather than from the loop above.
        final SyncDateColumnInfo columnInfo = new SyncDateColumnInfo(sharedRealm.getPath(), table);

        // The model declares no primary key, so a table that reports one is rejected and the
        // message names the key column.
        if (table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key defined for field " + table.getColumnName(table.getPrimaryKey()) + " was removed.");
        }

        // Each field is checked in three steps: presence by name, then DATE type, then nullability
        // through the index that columnInfo resolved.
        if (!columnTypes.containsKey("lastWalkTodayDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastWalkTodayDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastWalkTodayDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'lastWalkTodayDate' in existing Realm file.");
        }
        // A non-nullable column fails, because the accessors and the insert methods store null in
        // these columns.
        if (!table.isColumnNullable(columnInfo.lastWalkTodayDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastWalkTodayDate' is required. Either set @Required to field 'lastWalkTodayDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastWalkHistoryDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastWalkHistoryDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastWalkHistoryDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'lastWalkHistoryDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastWalkHistoryDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastWalkHistoryDate' is required. Either set @Required to field 'lastWalkHistoryDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastSleepTodayDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastSleepTodayDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastSleepTodayDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'lastSleepTodayDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastSleepTodayDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastSleepTodayDate' is required. Either set @Required to field 'lastSleepTodayDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastSleepHistoryDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastSleepHistoryDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastSleepHistoryDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'lastSleepHistoryDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastSleepHistoryDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastSleepHistoryDate' is required. Either set @Required to field 'lastSleepHistoryDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastBodhiTodayDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastBodhiTodayDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastBodhiTodayDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'lastBodhiTodayDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastBodhiTodayDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastBodhiTodayDate' is required. Either set @Required to field 'lastBodhiTodayDate' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("lastBodhiHistoryDate")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lastBodhiHistoryDate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lastBodhiHistoryDate") != RealmFieldType.DATE) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'Date' for field 'lastBodhiHistoryDate' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.lastBodhiHistoryDateIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lastBodhiHistoryDate' is required. Either set @Required to field 'lastBodhiHistoryDate' or migrate using RealmObjectSchema.setNullable().");
        }
        // Reached only when every check has passed; the indices inside were resolved by name, so
        // later reads do not depend on column order.
        return columnInfo;
    }

    /**
     * Returns the same unmodifiable list on every call; any attempt to change it throws
     * UnsupportedOperationException.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed SyncDate in realm and copies onto it each of the six date keys present
     * in json. A string value is parsed with JsonUtils.stringToDate, any other non-null value is
     * read with getLong as epoch milliseconds, and a JSON null clears the field. Keys that are
     * absent leave their column as the new object was created.
     */
    @SuppressWarnings("cast")
    public static SyncDate createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded, so every column of the new object is open to the setters below.
        final List<String> excludeFields = Collections.emptyList();
        // The true argument is the accept-default-values setting, the opposite of the rejecting
        // call in copy, so values assigned while the object is constructed are kept.
        SyncDate obj = realm.createObjectInternal(SyncDate.class, true, excludeFields);
        if (json.has("lastWalkTodayDate")) {
            // has filters out absent keys first; isNull then separates an explicit JSON null,
            // which clears the field.
            if (json.isNull("lastWalkTodayDate")) {
                ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkTodayDate(null);
            } else {
                // Example: 1500000000000 is not a String, so getLong returns it and the date is
                // that many milliseconds after the epoch; a value that is neither text nor numeric
                // makes getLong throw JSONException.
                Object timestamp = json.get("lastWalkTodayDate");
                if (timestamp instanceof String) {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkTodayDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkTodayDate(new java.util.Date(json.getLong("lastWalkTodayDate")));
                }
            }
        }
        // lastWalkHistoryDate follows the same three cases: absent is skipped, null clears, and
        // text or a number is converted to a date.
        if (json.has("lastWalkHistoryDate")) {
            if (json.isNull("lastWalkHistoryDate")) {
                ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkHistoryDate(null);
            } else {
                Object timestamp = json.get("lastWalkHistoryDate");
                if (timestamp instanceof String) {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkHistoryDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkHistoryDate(new java.util.Date(json.getLong("lastWalkHistoryDate")));
                }
            }
        }
        // lastSleepTodayDate: a string goes to stringToDate, anything else to getLong.
        if (json.has("lastSleepTodayDate")) {
            if (json.isNull("lastSleepTodayDate")) {
                ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepTodayDate(null);
            } else {
                Object timestamp = json.get("lastSleepTodayDate");
                if (timestamp instanceof String) {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepTodayDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepTodayDate(new java.util.Date(json.getLong("lastSleepTodayDate")));
                }
            }
        }
        // lastSleepHistoryDate is handled like the fields above, each key independently of the
        // others.
        if (json.has("lastSleepHistoryDate")) {
            if (json.isNull("lastSleepHistoryDate")) {
                ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepHistoryDate(null);
            } else {
                Object timestamp = json.get("lastSleepHistoryDate");
                if (timestamp instanceof String) {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepHistoryDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepHistoryDate(new java.util.Date(json.getLong("lastSleepHistoryDate")));
                }
            }
        }
        // lastBodhiTodayDate: JSON null sets the field to null rather than leaving its earlier
        // value.
        if (json.has("lastBodhiTodayDate")) {
            if (json.isNull("lastBodhiTodayDate")) {
                ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiTodayDate(null);
            } else {
                Object timestamp = json.get("lastBodhiTodayDate");
                if (timestamp instanceof String) {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiTodayDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiTodayDate(new java.util.Date(json.getLong("lastBodhiTodayDate")));
                }
            }
        }
        // lastBodhiHistoryDate is the last key read; keys other than the six are never looked at.
        if (json.has("lastBodhiHistoryDate")) {
            if (json.isNull("lastBodhiHistoryDate")) {
                ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiHistoryDate(null);
            } else {
                Object timestamp = json.get("lastBodhiHistoryDate");
                if (timestamp instanceof String) {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiHistoryDate(JsonUtils.stringToDate((String) timestamp));
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiHistoryDate(new java.util.Date(json.getLong("lastBodhiHistoryDate")));
                }
            }
        }
        // The object is already managed, so it is returned as is with no further copy.
        return obj;
    }

    /**
     * Reads one JSON object from reader into an unmanaged SyncDate, then copies it into realm and
     * returns the managed copy. JsonReader needs API level 11. Each date may be null, a number of
     * milliseconds or a string for JsonUtils.stringToDate, and unknown names are skipped.
     */
    @TargetApi(11)
    @SuppressWarnings("cast")
    public static SyncDate createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain SyncDate is filled first, so the setters below act on the model object itself
        // and no row exists until copyToRealm.
        SyncDate obj = new SyncDate();
        reader.beginObject();
        while (reader.hasNext()) {
            // Names may arrive in any order; a name that appears twice is simply assigned again,
            // so the last value wins.
            String name = reader.nextName();
            if (name.equals("lastWalkTodayDate")) {
                // A JSON null must be consumed with skipValue before the loop moves on, or the
                // next nextName would meet the unread value.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkTodayDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    // Negative numbers are consumed but leave the field unset: for example, -5
                    // assigns nothing while 0 becomes the epoch.
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkTodayDate(new java.util.Date(timestamp));
                    }
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkTodayDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("lastWalkHistoryDate")) {
                // lastWalkHistoryDate uses the same three-way test on the next token's type.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkHistoryDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkHistoryDate(new java.util.Date(timestamp));
                    }
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastWalkHistoryDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("lastSleepTodayDate")) {
                // lastSleepTodayDate: null, non-negative number or date text, as above.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepTodayDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepTodayDate(new java.util.Date(timestamp));
                    }
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepTodayDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("lastSleepHistoryDate")) {
                // lastSleepHistoryDate: the NUMBER test comes before the string read, so numeric
                // text in quotes goes to stringToDate instead.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepHistoryDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepHistoryDate(new java.util.Date(timestamp));
                    }
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastSleepHistoryDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("lastBodhiTodayDate")) {
                // lastBodhiTodayDate follows the same rules, including leaving the field unset for
                // a negative number.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiTodayDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiTodayDate(new java.util.Date(timestamp));
                    }
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiTodayDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else if (name.equals("lastBodhiHistoryDate")) {
                // lastBodhiHistoryDate is the last known name; anything else falls through to the
                // skip below.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiHistoryDate(null);
                } else if (reader.peek() == JsonToken.NUMBER) {
                    long timestamp = reader.nextLong();
                    if (timestamp > -1) {
                        ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiHistoryDate(new java.util.Date(timestamp));
                    }
                } else {
                    ((SyncDateRealmProxyInterface) obj).realmSet$lastBodhiHistoryDate(JsonUtils.stringToDate(reader.nextString()));
                }
            } else {
                // Values under unknown names are skipped whole, nested objects and arrays
                // included, which keeps the reader on the next name.
                reader.skipValue();
            }
        }
        // Consumes the closing brace; this works only because every value inside was read or
        // skipped by the loop.
        reader.endObject();
        // copyToRealm stores the unmanaged object; the managed object it returns is what the
        // caller gets, not obj.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns object unchanged when it is already managed by a realm at the same path. It throws
     * for an object owned by a realm instance on another thread, and returns an earlier copy from
     * cache when there is one. Otherwise it delegates to copy.
     */
    public static SyncDate copyOrUpdate(Realm realm, SyncDate object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                // The thread test runs before the path test, so an object from the same file held
                // by another thread's realm instance still throws.
                if (proxy.realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same path means the same file, so the object already lives there and no copy is
                // made.
                if (proxy.realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext realmObjectContext = BaseRealm.objectContext.get();
        // cache maps source objects to their managed copies within one copy operation, so an
        // object reached twice is stored once.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (SyncDate) cachedRealmObject;
        }
        return copy(realm, object, update, cache);
    }

    /**
     * Creates a new row with default values rejected and copies all six dates from newObject
     * through the interface getters, so newObject may be either managed or unmanaged.
     */
    public static SyncDate copy(Realm realm, SyncDate newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (SyncDate) cachedRealmObject;
        }
        // rejecting default values
        SyncDate realmObject = realm.createObjectInternal(SyncDate.class, false, Collections.<String>emptyList());
        // Registered in cache before the fields are copied, so any later lookup of newObject in
        // the same operation finds this row instead of making another.
        cache.put(newObject, (RealmObjectProxy) realmObject);
        ((SyncDateRealmProxyInterface) realmObject).realmSet$lastWalkTodayDate(((SyncDateRealmProxyInterface) newObject).realmGet$lastWalkTodayDate());
        ((SyncDateRealmProxyInterface) realmObject).realmSet$lastWalkHistoryDate(((SyncDateRealmProxyInterface) newObject).realmGet$lastWalkHistoryDate());
        ((SyncDateRealmProxyInterface) realmObject).realmSet$lastSleepTodayDate(((SyncDateRealmProxyInterface) newObject).realmGet$lastSleepTodayDate());
        ((SyncDateRealmProxyInterface) realmObject).realmSet$lastSleepHistoryDate(((SyncDateRealmProxyInterface) newObject).realmGet$lastSleepHistoryDate());
        ((SyncDateRealmProxyInterface) realmObject).realmSet$lastBodhiTodayDate(((SyncDateRealmProxyInterface) newObject).realmGet$lastBodhiTodayDate());
        ((SyncDateRealmProxyInterface) realmObject).realmSet$lastBodhiHistoryDate(((SyncDateRealmProxyInterface) newObject).realmGet$lastBodhiHistoryDate());
        return realmObject;
    }

    /**
     * Adds one row for object, writes its non-null dates through native table calls and returns
     * the new row index; a null date is skipped, so its column keeps what the empty row starts
     * with. An object already managed in this realm's file is not inserted again, and its existing
     * row index is returned.
     */
    public static long insert(Realm realm, SyncDate object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SyncDate.class);
        // The native pointer and column info are fetched once and reused for all six writes.
        long tableNativePtr = table.getNativeTablePointer();
        SyncDateColumnInfo columnInfo = (SyncDateColumnInfo) realm.schema.getColumnInfo(SyncDate.class);
        // Adds exactly one empty row; the returned value is the index that every write below
        // targets.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // Cached before the fields are written, mapping the object to its new row index for
        // callers that share this map.
        cache.put(object, rowIndex);
        java.util.Date realmGet$lastWalkTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkTodayDate();
        if (realmGet$lastWalkTodayDate != null) {
            // Dates are stored as the millisecond value from getTime.
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkTodayDateIndex, rowIndex, realmGet$lastWalkTodayDate.getTime(), false);
        }
        java.util.Date realmGet$lastWalkHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkHistoryDate();
        if (realmGet$lastWalkHistoryDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkHistoryDateIndex, rowIndex, realmGet$lastWalkHistoryDate.getTime(), false);
        }
        java.util.Date realmGet$lastSleepTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepTodayDate();
        if (realmGet$lastSleepTodayDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepTodayDateIndex, rowIndex, realmGet$lastSleepTodayDate.getTime(), false);
        }
        java.util.Date realmGet$lastSleepHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepHistoryDate();
        if (realmGet$lastSleepHistoryDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepHistoryDateIndex, rowIndex, realmGet$lastSleepHistoryDate.getTime(), false);
        }
        java.util.Date realmGet$lastBodhiTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiTodayDate();
        if (realmGet$lastBodhiTodayDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiTodayDateIndex, rowIndex, realmGet$lastBodhiTodayDate.getTime(), false);
        }
        java.util.Date realmGet$lastBodhiHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiHistoryDate();
        if (realmGet$lastBodhiHistoryDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiHistoryDateIndex, rowIndex, realmGet$lastBodhiHistoryDate.getTime(), false);
        }
        return rowIndex;
    }

    /**
     * Inserts every object from the iterator that is not yet in cache, with one table pointer and
     * column info for the whole batch. An object already managed in this realm's file gets its
     * existing row index cached and no new row. Each element is cast to SyncDate, so the iterator
     * must yield only that type.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SyncDate.class);
        long tableNativePtr = table.getNativeTablePointer();
        SyncDateColumnInfo columnInfo = (SyncDateColumnInfo) realm.schema.getColumnInfo(SyncDate.class);
        SyncDate object = null;
        while (objects.hasNext()) {
            object = (SyncDate) objects.next();
            // Objects already in cache were handled earlier, possibly by another call sharing the
            // map, so an object repeated in the iterator produces one row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    // continue skips the field writes, since that object's row already exists.
                    continue;
                }
                // Each new object gets its own row, and the index is cached at once, before its
                // fields are written.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                java.util.Date realmGet$lastWalkTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkTodayDate();
                if (realmGet$lastWalkTodayDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkTodayDateIndex, rowIndex, realmGet$lastWalkTodayDate.getTime(), false);
                }
                java.util.Date realmGet$lastWalkHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkHistoryDate();
                if (realmGet$lastWalkHistoryDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkHistoryDateIndex, rowIndex, realmGet$lastWalkHistoryDate.getTime(), false);
                }
                java.util.Date realmGet$lastSleepTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepTodayDate();
                if (realmGet$lastSleepTodayDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepTodayDateIndex, rowIndex, realmGet$lastSleepTodayDate.getTime(), false);
                }
                java.util.Date realmGet$lastSleepHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepHistoryDate();
                if (realmGet$lastSleepHistoryDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepHistoryDateIndex, rowIndex, realmGet$lastSleepHistoryDate.getTime(), false);
                }
                java.util.Date realmGet$lastBodhiTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiTodayDate();
                if (realmGet$lastBodhiTodayDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiTodayDateIndex, rowIndex, realmGet$lastBodhiTodayDate.getTime(), false);
                }
                java.util.Date realmGet$lastBodhiHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiHistoryDate();
                if (realmGet$lastBodhiHistoryDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiHistoryDateIndex, rowIndex, realmGet$lastBodhiHistoryDate.getTime(), false);
                }
            }
        }
    }

    /**
     * Adds a row the way insert does but writes every column, storing non-null dates as timestamps
     * and null dates as explicit nulls. A managed object from this realm's file returns its
     * current row index and nothing is written.
     */
    public static long insertOrUpdate(Realm realm, SyncDate object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(SyncDate.class);
        long tableNativePtr = table.getNativeTablePointer();
        SyncDateColumnInfo columnInfo = (SyncDateColumnInfo) realm.schema.getColumnInfo(SyncDate.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        java.util.Date realmGet$lastWalkTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkTodayDate();
        if (realmGet$lastWalkTodayDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkTodayDateIndex, rowIndex, realmGet$lastWalkTodayDate.getTime(), false);
        } else {
            // An explicit null is written instead of skipping, so every column of the new row is
            // set by this call.
            Table.nativeSetNull(tableNativePtr, columnInfo.lastWalkTodayDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$lastWalkHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkHistoryDate();
        if (realmGet$lastWalkHistoryDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkHistoryDateIndex, rowIndex, realmGet$lastWalkHistoryDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastWalkHistoryDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$lastSleepTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepTodayDate();
        if (realmGet$lastSleepTodayDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepTodayDateIndex, rowIndex, realmGet$lastSleepTodayDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastSleepTodayDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$lastSleepHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepHistoryDate();
        if (realmGet$lastSleepHistoryDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepHistoryDateIndex, rowIndex, realmGet$lastSleepHistoryDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastSleepHistoryDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$lastBodhiTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiTodayDate();
        if (realmGet$lastBodhiTodayDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiTodayDateIndex, rowIndex, realmGet$lastBodhiTodayDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastBodhiTodayDateIndex, rowIndex, false);
        }
        java.util.Date realmGet$lastBodhiHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiHistoryDate();
        if (realmGet$lastBodhiHistoryDate != null) {
            Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiHistoryDateIndex, rowIndex, realmGet$lastBodhiHistoryDate.getTime(), false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.lastBodhiHistoryDateIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate: the same cache and already-managed rules as the batch insert,
     * but every column of each new row is written, with null for absent dates.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(SyncDate.class);
        long tableNativePtr = table.getNativeTablePointer();
        SyncDateColumnInfo columnInfo = (SyncDateColumnInfo) realm.schema.getColumnInfo(SyncDate.class);
        SyncDate object = null;
        while (objects.hasNext()) {
            object = (SyncDate) objects.next();
            // Skipping cached objects means a repeated element adds no second row.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                java.util.Date realmGet$lastWalkTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkTodayDate();
                if (realmGet$lastWalkTodayDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkTodayDateIndex, rowIndex, realmGet$lastWalkTodayDate.getTime(), false);
                } else {
                    // Null dates become explicit nulls here as well, matching the single-object
                    // version.
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastWalkTodayDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$lastWalkHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastWalkHistoryDate();
                if (realmGet$lastWalkHistoryDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastWalkHistoryDateIndex, rowIndex, realmGet$lastWalkHistoryDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastWalkHistoryDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$lastSleepTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepTodayDate();
                if (realmGet$lastSleepTodayDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepTodayDateIndex, rowIndex, realmGet$lastSleepTodayDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastSleepTodayDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$lastSleepHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastSleepHistoryDate();
                if (realmGet$lastSleepHistoryDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastSleepHistoryDateIndex, rowIndex, realmGet$lastSleepHistoryDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastSleepHistoryDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$lastBodhiTodayDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiTodayDate();
                if (realmGet$lastBodhiTodayDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiTodayDateIndex, rowIndex, realmGet$lastBodhiTodayDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastBodhiTodayDateIndex, rowIndex, false);
                }
                java.util.Date realmGet$lastBodhiHistoryDate = ((SyncDateRealmProxyInterface) object).realmGet$lastBodhiHistoryDate();
                if (realmGet$lastBodhiHistoryDate != null) {
                    Table.nativeSetTimestamp(tableNativePtr, columnInfo.lastBodhiHistoryDateIndex, rowIndex, realmGet$lastBodhiHistoryDate.getTime(), false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.lastBodhiHistoryDateIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged SyncDate holding the same six dates as realmObject. It returns null for
     * a null input or when currentDepth exceeds maxDepth; for example, depth 2 with max 1 gives
     * null, while depth 1 with max 1 still copies. cache records, per source object, its copy and
     * the smallest depth at which it was reached.
     */
    public static SyncDate createDetachedCopy(SyncDate realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = (CacheData) cache.get(realmObject);
        SyncDate unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // Example: a copy cached at depth 0 and reached again at depth 2 is returned as
                // is, without reading the row again.
                return (SyncDate)cachedObject.object;
            }
            // Reached at a shallower depth than before: the same instance is refilled below and
            // its recorded depth lowered to the current one.
            unmanagedObject = (SyncDate)cachedObject.object;
            cachedObject.minDepth = currentDepth;
        } else {
            unmanagedObject = new SyncDate();
            // Cached before the fields are set, so a later lookup of the same source finds this
            // copy.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((SyncDateRealmProxyInterface) unmanagedObject).realmSet$lastWalkTodayDate(((SyncDateRealmProxyInterface) realmObject).realmGet$lastWalkTodayDate());
        ((SyncDateRealmProxyInterface) unmanagedObject).realmSet$lastWalkHistoryDate(((SyncDateRealmProxyInterface) realmObject).realmGet$lastWalkHistoryDate());
        ((SyncDateRealmProxyInterface) unmanagedObject).realmSet$lastSleepTodayDate(((SyncDateRealmProxyInterface) realmObject).realmGet$lastSleepTodayDate());
        ((SyncDateRealmProxyInterface) unmanagedObject).realmSet$lastSleepHistoryDate(((SyncDateRealmProxyInterface) realmObject).realmGet$lastSleepHistoryDate());
        ((SyncDateRealmProxyInterface) unmanagedObject).realmSet$lastBodhiTodayDate(((SyncDateRealmProxyInterface) realmObject).realmGet$lastBodhiTodayDate());
        ((SyncDateRealmProxyInterface) unmanagedObject).realmSet$lastBodhiHistoryDate(((SyncDateRealmProxyInterface) realmObject).realmGet$lastBodhiHistoryDate());
        return unmanagedObject;
    }

    /**
     * Formats each field as {name:value} inside "SyncDate = [...]", with the text null for empty
     * dates, for example "SyncDate = [{lastWalkTodayDate:null},...]". An object that is no longer
     * valid yields "Invalid object" and no getter is called.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("SyncDate = [");
        stringBuilder.append("{lastWalkTodayDate:");
        // A non-null getter is called twice, once for the test and once for the text, each time
        // reading the row.
        stringBuilder.append(realmGet$lastWalkTodayDate() != null ? realmGet$lastWalkTodayDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastWalkHistoryDate:");
        stringBuilder.append(realmGet$lastWalkHistoryDate() != null ? realmGet$lastWalkHistoryDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastSleepTodayDate:");
        stringBuilder.append(realmGet$lastSleepTodayDate() != null ? realmGet$lastSleepTodayDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastSleepHistoryDate:");
        stringBuilder.append(realmGet$lastSleepHistoryDate() != null ? realmGet$lastSleepHistoryDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastBodhiTodayDate:");
        stringBuilder.append(realmGet$lastBodhiTodayDate() != null ? realmGet$lastBodhiTodayDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lastBodhiHistoryDate:");
        stringBuilder.append(realmGet$lastBodhiHistoryDate() != null ? realmGet$lastBodhiHistoryDate() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Returns the state set during construction; copyOrUpdate, insert and insertOrUpdate read it
     * to tell whether an object already belongs to a realm.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the realm path, table name and row index with the 17/31 scheme, the same three values
     * that equals compares, so equal proxies hash alike. Field values are not used, so changing a
     * date does not change the hash.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the long index by XOR of its high and low 32 bits; for example, index 5 has no
        // high bits and contributes 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they are the same class and point at the same row index in the
     * same table of the same realm path; the dates are not compared, and a plain SyncDate never
     * equals a proxy because the classes differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SyncDateRealmProxy aSyncDate = (SyncDateRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aSyncDate.proxyState.getRealm$realm().getPath();
        // Null-tolerant comparison: two null paths count as equal, while one null and one non-null
        // path count as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aSyncDate.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table matched, the row index alone decides equality.
        if (proxyState.getRow$realm().getIndex() != aSyncDate.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Name of the table that initTable creates, validateTable checks and hasTable looks up.
     */
    public static String getTableName() {
        return "class_SyncDate";
    }
}
