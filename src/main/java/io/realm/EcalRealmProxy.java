/*
 * Backs the Ecal model with a row of the class_Ecal table: each realmGet$/realmSet$ pair reads or
 * writes one string column of the row held in proxyState, addressed by indices cached in
 * EcalColumnInfo. Callers never fill a proxy directly; they first set BaseRealm.objectContext,
 * then construct the proxy, which pulls realm, row and column info from that context, and then
 * clear it. The static methods define and check the table layout (createRealmObjectSchema,
 * initTable, validateTable) and move data in and out: JSON import, copy or update of unmanaged
 * objects, direct native inserts, and detached copies. The string column western is the primary
 * key; lookups by it decide between reusing and creating a row, and on a proxy it cannot be
 * changed once construction has finished.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.jalrivan.main.model.Ecal;

import io.realm.exceptions.RealmException;
import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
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
 * Extends Ecal so a proxy can stand wherever an Ecal is expected, with the overridden accessors
 * reading and writing the database row. RealmObjectProxy lets library code reach proxyState
 * through realmGet$proxyState. EcalRealmProxyInterface lets the static methods call the accessors
 * through a cast that works on both a proxy and a plain Ecal, as copy, update and
 * createDetachedCopy do.
 */
public class EcalRealmProxy extends Ecal
        implements RealmObjectProxy, EcalRealmProxyInterface {

    /**
     * Holds the column index of each of the twelve fields for one opened table, so accessors
     * address columns by number instead of looking up a name on every call. validateTable builds
     * one from a checked table; proxies receive theirs through the object context. The indices are
     * only meaningful for the table they were read from.
     */
    static final class EcalColumnInfo extends ColumnInfo implements Cloneable {

        /**
         * Each index is read from the table by name rather than assumed from declaration order, so
         * a file whose columns sit in another order still maps each field to the right column.
         */
        public long westernIndex;
        public long lunarIndex;
        public long weekIndex;
        public long festivalIndex;
        public long hedgeIndex;
        public long solartermIndex;
        public long suitableIndex;
        public long unsuitableIndex;
        public long goblinIndex;
        public long propitiousIndex;
        public long yearSeqIndex;
        public long detailUrlIndex;

        /**
         * Looks up every column by name and records each index twice: in its own field, read by
         * the accessors and the native inserts, and in indicesMap keyed by field name, which goes
         * to the base class through setIndicesMap. path and the class name Ecal travel with every
         * lookup.
         */
        EcalColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(12);
            // western comes first; validateTable later compares this index with
            // table.getPrimaryKey() to confirm the stored key sits on this column.
            this.westernIndex = getValidColumnIndex(path, table, "Ecal", "western");
            indicesMap.put("western", this.westernIndex);

            this.lunarIndex = getValidColumnIndex(path, table, "Ecal", "lunar");
            indicesMap.put("lunar", this.lunarIndex);

            this.weekIndex = getValidColumnIndex(path, table, "Ecal", "week");
            indicesMap.put("week", this.weekIndex);

            this.festivalIndex = getValidColumnIndex(path, table, "Ecal", "festival");
            indicesMap.put("festival", this.festivalIndex);

            this.hedgeIndex = getValidColumnIndex(path, table, "Ecal", "hedge");
            indicesMap.put("hedge", this.hedgeIndex);

            this.solartermIndex = getValidColumnIndex(path, table, "Ecal", "solarterm");
            indicesMap.put("solarterm", this.solartermIndex);

            this.suitableIndex = getValidColumnIndex(path, table, "Ecal", "suitable");
            indicesMap.put("suitable", this.suitableIndex);

            this.unsuitableIndex = getValidColumnIndex(path, table, "Ecal", "unsuitable");
            indicesMap.put("unsuitable", this.unsuitableIndex);

            this.goblinIndex = getValidColumnIndex(path, table, "Ecal", "goblin");
            indicesMap.put("goblin", this.goblinIndex);

            this.propitiousIndex = getValidColumnIndex(path, table, "Ecal", "propitious");
            indicesMap.put("propitious", this.propitiousIndex);

            this.yearSeqIndex = getValidColumnIndex(path, table, "Ecal", "yearSeq");
            indicesMap.put("yearSeq", this.yearSeqIndex);

            this.detailUrlIndex = getValidColumnIndex(path, table, "Ecal", "detailUrl");
            indicesMap.put("detailUrl", this.detailUrlIndex);

            // The map is handed over once, after all twelve entries are in it.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index with those of other, which must itself be an EcalColumnInfo or
         * the cast throws ClassCastException. Both the twelve fields and the name map are
         * replaced, so the field view and the map view agree afterwards. A field added to the
         * class needs a line here too, or it keeps its old index after a copy.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final EcalColumnInfo otherInfo = (EcalColumnInfo) other;
            this.westernIndex = otherInfo.westernIndex;
            this.lunarIndex = otherInfo.lunarIndex;
            this.weekIndex = otherInfo.weekIndex;
            this.festivalIndex = otherInfo.festivalIndex;
            this.hedgeIndex = otherInfo.hedgeIndex;
            this.solartermIndex = otherInfo.solartermIndex;
            this.suitableIndex = otherInfo.suitableIndex;
            this.unsuitableIndex = otherInfo.unsuitableIndex;
            this.goblinIndex = otherInfo.goblinIndex;
            this.propitiousIndex = otherInfo.propitiousIndex;
            this.yearSeqIndex = otherInfo.yearSeqIndex;
            this.detailUrlIndex = otherInfo.detailUrlIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the result of ColumnInfo.clone to EcalColumnInfo so callers need no cast; the
         * class declares Cloneable so the clone chain can succeed.
         */
        @Override
        public final EcalColumnInfo clone() {
            return (EcalColumnInfo) super.clone();
        }

    }
    /**
     * Set only by injectObjectContext, from the context that wraps this proxy's row; every
     * accessor takes its column index from here.
     */
    private EcalColumnInfo columnInfo;
    /**
     * Null until injectObjectContext runs. The field has no initializer, so a value assigned while
     * the Ecal superclass constructor is still running, when an accessor injects the context
     * early, is not overwritten once that constructor returns.
     */
    private ProxyState<Ecal> proxyState;
    /**
     * Field names in the same order as the columns added by initTable and the properties added by
     * createRealmObjectSchema; getFieldNames hands out this list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("western");
        fieldNames.add("lunar");
        fieldNames.add("week");
        fieldNames.add("festival");
        fieldNames.add("hedge");
        fieldNames.add("solarterm");
        fieldNames.add("suitable");
        fieldNames.add("unsuitable");
        fieldNames.add("goblin");
        fieldNames.add("propitious");
        fieldNames.add("yearSeq");
        fieldNames.add("detailUrl");
        // Wrapping the list makes add or remove calls through getFieldNames throw
        // UnsupportedOperationException, so every caller sees the same twelve names.
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Only usable while BaseRealm.objectContext holds a row for this proxy; the callers in this
     * class set the context, call new, and clear it in a finally block. If an accessor already
     * injected the context during the Ecal constructor, the check skips a second injection so the
     * state created then is kept.
     */
    EcalRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase: from here on realmSet$western throws, and the other setters
        // take their normal write path instead of the construction path.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the realm, the row, the column info, the accept-default flag and the excluded field
     * list out of the current object context into a fresh ProxyState. It must run while the
     * caller's context is still set, which is why the constructor and the accessors call it before
     * doing anything else.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        // The cast relies on the context holding column info for Ecal; both objectContext.set
        // calls in this class pass realm.schema.getColumnInfo(Ecal.class).
        this.columnInfo = (EcalColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<Ecal>(Ecal.class, this);
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default flag decides whether setters called during construction may write;
        // both objectContext.set calls in this class pass false, because they wrap rows that
        // already hold data.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads the primary key straight from the row, so it returns the stored value rather than a
     * copy kept in the object. The cast suppression covers the redundant String cast on the
     * result.
     */
    @SuppressWarnings("cast")
    public String realmGet$western() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // The validity check runs before any row access, so a realm that fails it never reaches
        // the row.
        proxyState.getRealm$realm().checkIfValid();
        // A null result means the stored key is null, which the nullable western column allows;
        // the update paths find such a row with findFirstNull.
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.westernIndex);
    }

    /**
     * The key is given to createObjectInternal when the row is made, never through this setter.
     * During construction any value from the Ecal constructor is ignored; afterwards every call
     * throws RealmException.
     */
    public void realmSet$western(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            // default value of the primary key field must not be used here.
            return;
        }
        // Validity is checked before the key error, so a failed validity check is reported first.
        proxyState.getRealm$realm().checkIfValid();
        // Even the current value is rejected, which is why copy, update and the JSON paths set
        // only the other eleven fields on a proxy.
        throw new RealmException("Primary key field 'western' cannot be changed after object was created.");
    }

    /**
     * Returns null for a null cell; the lunar column is nullable, so realmSet$lunar(null) followed
     * by this getter gives null back.
     */
    @SuppressWarnings("cast")
    public String realmGet$lunar() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.lunarIndex);
    }

    /**
     * Writes null as a real null and any other string as text. Example: realmSet$lunar(null) on a
     * finished proxy calls Row.setNull, while realmSet$lunar("x") calls Row.setString.
     */
    public void realmSet$lunar(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // While the proxy is still being built, only an accept-default context may write; with the
        // flag off, values assigned by the Ecal constructor are dropped so they cannot overwrite
        // data already in the wrapped row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The construction path writes through the table with the row's index and passes true
            // as the last argument, whereas the normal path below writes through the Row itself.
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.lunarIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.lunarIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Outside construction every write is preceded by the validity check, as in the getters.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.lunarIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.lunarIndex, value);
        }
    }

    /**
     * Same shape as the other string getters: validity check, then a read of the week column at
     * the cached index.
     */
    @SuppressWarnings("cast")
    public String realmGet$week() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.weekIndex);
    }

    /**
     * Stores the week value; a null argument clears the cell instead of storing an empty string.
     */
    public void realmSet$week(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // During construction with accept-default off, the call returns without touching the row,
        // so a default from the Ecal constructor leaves the stored week intact.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                // Nulls go through setNull, strings through setString; both use the row's index
                // and the cached week column index.
                row.getTable().setNull(columnInfo.weekIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.weekIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.weekIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.weekIndex, value);
        }
    }

    /**
     * Reads the festival column of the wrapped row after the validity check; null means the cell
     * holds null.
     */
    @SuppressWarnings("cast")
    public String realmGet$festival() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.festivalIndex);
    }

    /**
     * Writes the festival column; construction-time writes are gated by the accept-default flag,
     * later writes by the validity check.
     */
    public void realmSet$festival(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // Example: when copyOrUpdate wraps an existing row, the flag is false, so a festival
        // default assigned by the Ecal constructor is discarded here and the stored value
        // survives.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.festivalIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.festivalIndex, row.getIndex(), value, true);
            }
            return;
        }
        // The validity check sits after the construction branch, so construction-time writes skip
        // it.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.festivalIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.festivalIndex, value);
        }
    }

    /**
     * Reads the hedge column at the index cached in columnInfo, so a changed column order in the
     * file is still read correctly.
     */
    @SuppressWarnings("cast")
    public String realmGet$hedge() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.hedgeIndex);
    }

    /**
     * Writes the hedge column. A null argument on a finished proxy turns into Row.setNull; during
     * construction it goes through Table.setNull with the row's index.
     */
    public void realmSet$hedge(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // Construction-time calls either write through the table or do nothing, and in both cases
        // return before the validity check.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.hedgeIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.hedgeIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.hedgeIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.hedgeIndex, value);
        }
    }

    /**
     * Reads the solarterm column after the validity check; the result is whatever the row holds
     * now, not a value captured when the proxy was made.
     */
    @SuppressWarnings("cast")
    public String realmGet$solarterm() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.solartermIndex);
    }

    /**
     * Writes the solarterm column, splitting on null exactly like the other string setters so the
     * nullable column can be cleared.
     */
    public void realmSet$solarterm(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // An accept-default context lets the construction-time value reach the table; otherwise
        // the value is dropped and the row keeps what it had.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.solartermIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.solartermIndex, row.getIndex(), value, true);
            }
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.solartermIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.solartermIndex, value);
        }
    }

    /**
     * Reads the suitable column of the wrapped row; a null cell gives null.
     */
    @SuppressWarnings("cast")
    public String realmGet$suitable() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.suitableIndex);
    }

    /**
     * Writes the suitable column. insertOrUpdate does not go through this setter; it writes the
     * same column with native calls.
     */
    public void realmSet$suitable(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // During construction the value is written only when the context accepts defaults; both
        // context set calls in this class pass false.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.suitableIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.suitableIndex, row.getIndex(), value, true);
            }
            return;
        }
        // After construction, writes pass the validity check first and then go through the Row.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.suitableIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.suitableIndex, value);
        }
    }

    /**
     * Reads the unsuitable column after the validity check, using the cached index.
     */
    @SuppressWarnings("cast")
    public String realmGet$unsuitable() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.unsuitableIndex);
    }

    /**
     * Writes the unsuitable column; copy and update call this setter on a finished proxy, so they
     * reach the normal path below.
     */
    public void realmSet$unsuitable(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // Construction-time writes skip the validity check and go through the table by row index,
        // or are dropped when defaults are not accepted.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.unsuitableIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.unsuitableIndex, row.getIndex(), value, true);
            }
            return;
        }
        // From here the proxy is finished: validity check, then setNull for null and setString
        // otherwise.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.unsuitableIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.unsuitableIndex, value);
        }
    }

    /**
     * Reads the goblin column of the wrapped row; the column is nullable, so null is a normal
     * result.
     */
    @SuppressWarnings("cast")
    public String realmGet$goblin() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.goblinIndex);
    }

    /**
     * Writes the goblin column following the same construction and normal paths as the other
     * non-key setters.
     */
    public void realmSet$goblin(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // With accept-default off the early return keeps the Ecal constructor from writing into a
        // row that already holds data.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.goblinIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.goblinIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Finished proxies check validity before writing the goblin column.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.goblinIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.goblinIndex, value);
        }
    }

    /**
     * Reads the propitious column after the validity check.
     */
    @SuppressWarnings("cast")
    public String realmGet$propitious() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.propitiousIndex);
    }

    /**
     * Writes the propitious column; a null argument clears the cell.
     */
    public void realmSet$propitious(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // Construction-time writes are gated by the accept-default flag and return early either
        // way.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.propitiousIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.propitiousIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Normal write path for a finished proxy: validity check, then the Row setter chosen by
        // whether the value is null.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.propitiousIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.propitiousIndex, value);
        }
    }

    /**
     * Reads yearSeq, stored as a string column like every other field of this model.
     */
    @SuppressWarnings("cast")
    public String realmGet$yearSeq() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.yearSeqIndex);
    }

    /**
     * Writes the yearSeq column as text; nothing here parses or checks the string.
     */
    public void realmSet$yearSeq(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // Construction-time writes only happen when the context accepts defaults; otherwise the
        // call has no effect.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.yearSeqIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.yearSeqIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Finished proxies check validity, then store null or the string.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.yearSeqIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.yearSeqIndex, value);
        }
    }

    /**
     * Reads the detailUrl column after the validity check; the value comes back exactly as stored.
     */
    @SuppressWarnings("cast")
    public String realmGet$detailUrl() {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (java.lang.String) proxyState.getRow$realm().getString(columnInfo.detailUrlIndex);
    }

    /**
     * Writes the detailUrl column through the same two paths as the other non-key setters.
     */
    public void realmSet$detailUrl(String value) {
        if (proxyState == null) {
            // Called from constructor, the object context has not been injected yet.
            // But we need to return the actual value, before we have the actual values inserted...
            injectObjectContext();
        }
        // With accept-default off the value is dropped during construction, so the stored
        // detailUrl survives wrapping an existing row.
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            if (value == null) {
                row.getTable().setNull(columnInfo.detailUrlIndex, row.getIndex(), true);
            } else {
                row.getTable().setString(columnInfo.detailUrlIndex, row.getIndex(), value, true);
            }
            return;
        }
        // Last of the setters; after the validity check, null clears the cell and any other string
        // replaces it.
        proxyState.getRealm$realm().checkIfValid();
        if (value == null) {
            proxyState.getRow$realm().setNull(columnInfo.detailUrlIndex);
        } else {
            proxyState.getRow$realm().setString(columnInfo.detailUrlIndex, value);
        }
    }

    /**
     * Returns the Ecal entry of realmSchema, adding it first when absent. The first call registers
     * twelve string properties; a later call finds the entry by name and returns it unchanged, so
     * properties are never added twice. The property order matches FIELD_NAMES and initTable.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        if (!realmSchema.contains("Ecal")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("Ecal");
            // western is the only property whose first two flags are true, in line with initTable,
            // which gives that column a search index and makes it the primary key; the remaining
            // flags are the same for all twelve properties.
            realmObjectSchema.add(new Property("western", RealmFieldType.STRING, true, true, false));
            realmObjectSchema.add(new Property("lunar", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("week", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("festival", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("hedge", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("solarterm", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("suitable", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("unsuitable", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("goblin", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("propitious", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("yearSeq", RealmFieldType.STRING, false, false, false));
            realmObjectSchema.add(new Property("detailUrl", RealmFieldType.STRING, false, false, false));
            return realmObjectSchema;
        }
        return realmSchema.get("Ecal");
    }

    /**
     * Creates class_Ecal with its twelve columns on first use and otherwise returns the existing
     * table without checking its layout; validateTable does that check.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        if (!sharedRealm.hasTable("class_Ecal")) {
            Table table = sharedRealm.getTable("class_Ecal");
            // Every column is added with true as its last argument, and validateTable later
            // rejects any of these columns that is not nullable.
            table.addColumn(RealmFieldType.STRING, "western", true);
            table.addColumn(RealmFieldType.STRING, "lunar", true);
            table.addColumn(RealmFieldType.STRING, "week", true);
            table.addColumn(RealmFieldType.STRING, "festival", true);
            table.addColumn(RealmFieldType.STRING, "hedge", true);
            table.addColumn(RealmFieldType.STRING, "solarterm", true);
            table.addColumn(RealmFieldType.STRING, "suitable", true);
            table.addColumn(RealmFieldType.STRING, "unsuitable", true);
            table.addColumn(RealmFieldType.STRING, "goblin", true);
            table.addColumn(RealmFieldType.STRING, "propitious", true);
            table.addColumn(RealmFieldType.STRING, "yearSeq", true);
            table.addColumn(RealmFieldType.STRING, "detailUrl", true);
            // The search index goes on western before the column is made the primary key;
            // validateTable requires both on this column.
            table.addSearchIndex(table.getColumnIndex("western"));
            table.setPrimaryKey("western");
            return table;
        }
        return sharedRealm.getTable("class_Ecal");
    }

    /**
     * Checks that the stored class_Ecal table matches this model and returns its column indices,
     * throwing RealmMigrationNeededException, carrying the realm path, at the first mismatch. The
     * checks run in a fixed order: table present, column count, primary key, then each field for
     * presence, STRING type and nullability, plus a search index on western.
     */
    public static EcalColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_Ecal")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'Ecal' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_Ecal");
        final long columnCount = table.getColumnCount();
        // Exactly twelve columns is the normal case. Example: 11 columns always throws; 14 columns
        // with allowExtraColumns true logs at debug level and goes on, while with false it throws.
        if (columnCount != 12) {
            if (columnCount < 12) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 12 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 12 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 12 but was " + columnCount);
            }
        }
        // Name-to-type map of every column actually in the table, extra ones included, used by the
        // presence and type checks below.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Column indices are looked up here, before the per-field checks; the primary key and
        // nullability tests below use these indices.
        final EcalColumnInfo columnInfo = new EcalColumnInfo(sharedRealm.getPath(), table);

        // The stored primary key must exist and sit on western's column; a key on any other column
        // is reported with that column's name.
        if (!table.hasPrimaryKey()) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary key not defined for field 'western' in existing Realm file. @PrimaryKey was added.");
        } else {
            if (table.getPrimaryKey() != columnInfo.westernIndex) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Primary Key annotation definition was changed, from field " + table.getColumnName(table.getPrimaryKey()) + " to field western");
            }
        }

        // western is checked for presence, STRING type, nullability and a search index, in that
        // order, so the first failure decides the message.
        if (!columnTypes.containsKey("western")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'western' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("western") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'western' in existing Realm file.");
        }
        // A non-nullable stored key is rejected because this model keeps western nullable and the
        // lookups here search for null keys.
        if (!table.isColumnNullable(columnInfo.westernIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "@PrimaryKey field 'western' does not support null values in the existing Realm file. Migrate using RealmObjectSchema.setNullable(), or mark the field as @Required.");
        }
        // Only western is checked for a search index; indices on other columns are not examined.
        if (!table.hasSearchIndex(table.getColumnIndex("western"))) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Index not defined for field 'western' in existing Realm file. Either set @Index or migrate using io.realm.internal.Table.removeSearchIndex().");
        }
        // The eleven remaining fields each go through the same three checks, each failure naming
        // its field.
        if (!columnTypes.containsKey("lunar")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'lunar' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("lunar") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'lunar' in existing Realm file.");
        }
        // Non-nullable stored columns fail because the setters and insertOrUpdate write nulls into
        // these columns.
        if (!table.isColumnNullable(columnInfo.lunarIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'lunar' is required. Either set @Required to field 'lunar' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("week")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'week' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("week") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'week' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.weekIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'week' is required. Either set @Required to field 'week' or migrate using RealmObjectSchema.setNullable().");
        }
        // Checks for festival run after week's; a file missing several fields reports only the
        // first one reached in this order.
        if (!columnTypes.containsKey("festival")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'festival' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("festival") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'festival' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.festivalIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'festival' is required. Either set @Required to field 'festival' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("hedge")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'hedge' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("hedge") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'hedge' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.hedgeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'hedge' is required. Either set @Required to field 'hedge' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("solarterm")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'solarterm' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("solarterm") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'solarterm' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.solartermIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'solarterm' is required. Either set @Required to field 'solarterm' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("suitable")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'suitable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("suitable") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'suitable' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.suitableIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'suitable' is required. Either set @Required to field 'suitable' or migrate using RealmObjectSchema.setNullable().");
        }
        // A type other than STRING fails even when the column is present and nullable.
        if (!columnTypes.containsKey("unsuitable")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'unsuitable' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("unsuitable") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'unsuitable' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.unsuitableIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'unsuitable' is required. Either set @Required to field 'unsuitable' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("goblin")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'goblin' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("goblin") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'goblin' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.goblinIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'goblin' is required. Either set @Required to field 'goblin' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("propitious")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'propitious' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("propitious") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'propitious' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.propitiousIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'propitious' is required. Either set @Required to field 'propitious' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("yearSeq")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'yearSeq' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("yearSeq") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'yearSeq' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.yearSeqIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'yearSeq' is required. Either set @Required to field 'yearSeq' or migrate using RealmObjectSchema.setNullable().");
        }
        // detailUrl is checked last; passing it means all twelve fields are present with the
        // expected type and nullability.
        if (!columnTypes.containsKey("detailUrl")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'detailUrl' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("detailUrl") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'detailUrl' in existing Realm file.");
        }
        if (!table.isColumnNullable(columnInfo.detailUrlIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'detailUrl' is required. Either set @Required to field 'detailUrl' or migrate using RealmObjectSchema.setNullable().");
        }
        // The returned indices are those the accessors and the native inserts will use for this
        // table.
        return columnInfo;
    }

    /**
     * Returns the same unmodifiable list on every call.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Turns a JSONObject into a managed Ecal. With update, an existing row keyed by the JSON
     * western is reused; otherwise a new row is created with that key. Only keys present in the
     * JSON are written, so absent fields keep their stored values when a row is reused.
     */
    @SuppressWarnings("cast")
    public static Ecal createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // Nothing is excluded when a new object is created from JSON.
        final List<String> excludeFields = Collections.emptyList();
        Ecal obj = null;
        // With update, the primary key in the JSON decides whether an existing row is reused; a
        // JSON null, or a missing key, makes isNull true and the lookup searches for a null key.
        if (update) {
            Table table = realm.getTable(Ecal.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            if (json.isNull("western")) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, json.getString("western"));
            }
            // A found row is wrapped with accept-default off, so values from the Ecal constructor
            // do not overwrite the stored ones; the finally block clears the context even if
            // construction throws, so a later construction does not pick up this row.
            if (rowIndex != Table.NO_MATCH) {
                final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Ecal.class), false, Collections.<String> emptyList());
                    obj = new io.realm.EcalRealmProxy();
                } finally {
                    objectContext.clear();
                }
            }
        }
        // Reached without update, or when no row had the key. The key must be present, possibly as
        // null, because it can only be set at creation; a JSON without it raises
        // IllegalArgumentException before anything is written.
        if (obj == null) {
            if (json.has("western")) {
                if (json.isNull("western")) {
                    // Example: {"western":null} creates a row keyed by null, while {"western":"a"}
                    // creates one keyed by a; the result is cast to the proxy type.
                    obj = (io.realm.EcalRealmProxy) realm.createObjectInternal(Ecal.class, null, true, excludeFields);
                } else {
                    obj = (io.realm.EcalRealmProxy) realm.createObjectInternal(Ecal.class, json.getString("western"), true, excludeFields);
                }
            } else {
                throw new IllegalArgumentException("JSON object doesn't have the primary key field 'western'.");
            }
        }
        // Each remaining field is written only if its key appears. Example: updating with
        // {"western":"a","lunar":null} sets lunar to null and leaves week and the others as
        // stored.
        if (json.has("lunar")) {
            if (json.isNull("lunar")) {
                ((EcalRealmProxyInterface) obj).realmSet$lunar(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$lunar((String) json.getString("lunar"));
            }
        }
        if (json.has("week")) {
            if (json.isNull("week")) {
                ((EcalRealmProxyInterface) obj).realmSet$week(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$week((String) json.getString("week"));
            }
        }
        if (json.has("festival")) {
            if (json.isNull("festival")) {
                ((EcalRealmProxyInterface) obj).realmSet$festival(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$festival((String) json.getString("festival"));
            }
        }
        if (json.has("hedge")) {
            if (json.isNull("hedge")) {
                ((EcalRealmProxyInterface) obj).realmSet$hedge(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$hedge((String) json.getString("hedge"));
            }
        }
        if (json.has("solarterm")) {
            if (json.isNull("solarterm")) {
                ((EcalRealmProxyInterface) obj).realmSet$solarterm(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$solarterm((String) json.getString("solarterm"));
            }
        }
        if (json.has("suitable")) {
            if (json.isNull("suitable")) {
                ((EcalRealmProxyInterface) obj).realmSet$suitable(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$suitable((String) json.getString("suitable"));
            }
        }
        if (json.has("unsuitable")) {
            if (json.isNull("unsuitable")) {
                ((EcalRealmProxyInterface) obj).realmSet$unsuitable(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$unsuitable((String) json.getString("unsuitable"));
            }
        }
        if (json.has("goblin")) {
            if (json.isNull("goblin")) {
                ((EcalRealmProxyInterface) obj).realmSet$goblin(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$goblin((String) json.getString("goblin"));
            }
        }
        if (json.has("propitious")) {
            if (json.isNull("propitious")) {
                ((EcalRealmProxyInterface) obj).realmSet$propitious(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$propitious((String) json.getString("propitious"));
            }
        }
        if (json.has("yearSeq")) {
            if (json.isNull("yearSeq")) {
                ((EcalRealmProxyInterface) obj).realmSet$yearSeq(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$yearSeq((String) json.getString("yearSeq"));
            }
        }
        if (json.has("detailUrl")) {
            if (json.isNull("detailUrl")) {
                ((EcalRealmProxyInterface) obj).realmSet$detailUrl(null);
            } else {
                ((EcalRealmProxyInterface) obj).realmSet$detailUrl((String) json.getString("detailUrl"));
            }
        }
        // The returned object is managed: either the proxy over the found row or the object
        // createObjectInternal returned, now carrying the JSON values.
        return obj;
    }

    /**
     * Reads one JSON object from reader into a plain Ecal and only then stores it with
     * copyToRealm, so no row is touched until the whole object has been read; a malformed stream
     * throws IOException before anything is stored. TargetApi(11) marks the use of
     * android.util.JsonReader.
     */
    @TargetApi(11)
    public static Ecal createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // A plain Ecal, not a proxy, so setting western here is allowed; the key's presence is
        // only checked once the object is read.
        Ecal obj = new Ecal();
        boolean jsonHasPrimaryKey = false;
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("western")) {
                // A null token must be consumed with skipValue before the loop moves on, or the
                // next nextName call would find the null still pending and fail.
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$western(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$western((String) reader.nextString());
                }
                // The flag is set for an explicit null as well, so {"western":null} passes the
                // check below.
                jsonHasPrimaryKey = true;
            } else if (name.equals("lunar")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$lunar(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$lunar((String) reader.nextString());
                }
            } else if (name.equals("week")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$week(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$week((String) reader.nextString());
                }
            } else if (name.equals("festival")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$festival(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$festival((String) reader.nextString());
                }
            } else if (name.equals("hedge")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$hedge(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$hedge((String) reader.nextString());
                }
            } else if (name.equals("solarterm")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$solarterm(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$solarterm((String) reader.nextString());
                }
            } else if (name.equals("suitable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$suitable(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$suitable((String) reader.nextString());
                }
            } else if (name.equals("unsuitable")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$unsuitable(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$unsuitable((String) reader.nextString());
                }
            } else if (name.equals("goblin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$goblin(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$goblin((String) reader.nextString());
                }
            } else if (name.equals("propitious")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$propitious(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$propitious((String) reader.nextString());
                }
            } else if (name.equals("yearSeq")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$yearSeq(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$yearSeq((String) reader.nextString());
                }
            } else if (name.equals("detailUrl")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    ((EcalRealmProxyInterface) obj).realmSet$detailUrl(null);
                } else {
                    ((EcalRealmProxyInterface) obj).realmSet$detailUrl((String) reader.nextString());
                }
            } else {
                // Unknown names are skipped together with their value, nested objects and arrays
                // included, so extra JSON keys are ignored.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The check comes after endObject, so a missing key is only reported once the whole object
        // has been consumed.
        if (!jsonHasPrimaryKey) {
            throw new IllegalArgumentException("JSON object doesn't have the primary key field 'western'.");
        }
        // copyToRealm does the store; unlike the JSONObject variant, this method has no update
        // mode.
        return realm.copyToRealm(obj);
    }

    /**
     * Returns a managed Ecal for object in realm. A proxy already in this realm comes back as it
     * is; one from a realm on another thread is refused; one from another file is copied like an
     * unmanaged object. cache maps each source object to its managed counterpart so each source is
     * converted once per operation.
     */
    public static Ecal copyOrUpdate(Realm realm, Ecal object, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        if (object instanceof RealmObjectProxy) {
            RealmObjectProxy proxy = (RealmObjectProxy) object;
            if (proxy.realmGet$proxyState().getRealm$realm() != null) {
                BaseRealm otherRealm = ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm();
                // Thread is compared before path, so an object from another thread is refused even
                // when both realms use the same file.
                if (otherRealm.threadId != realm.threadId) {
                    throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
                }
                // Same thread and same file means object already lives here; nothing is copied and
                // cache is not touched.
                if (otherRealm.getPath().equals(realm.getPath())) {
                    return object;
                }
            }
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // A source already converted earlier in the same operation returns the earlier result
        // without another lookup.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (Ecal) cachedRealmObject;
        }

        Ecal realmObject = null;
        // canUpdate starts as update and drops to false when no row holds the key, so update mode
        // falls back to copy for new keys.
        boolean canUpdate = update;
        if (canUpdate) {
            Table table = realm.getTable(Ecal.class);
            long pkColumnIndex = table.getPrimaryKey();
            long rowIndex = Table.NO_MATCH;
            String value = ((EcalRealmProxyInterface) object).realmGet$western();
            if (value == null) {
                rowIndex = table.findFirstNull(pkColumnIndex);
            } else {
                rowIndex = table.findFirstString(pkColumnIndex, value);
            }
            if (rowIndex != Table.NO_MATCH) {
                try {
                    objectContext.set(realm, table.getUncheckedRow(rowIndex), realm.schema.getColumnInfo(Ecal.class), false, Collections.<String>emptyList());
                    realmObject = new io.realm.EcalRealmProxy();
                    // The proxy is cached before update() writes its fields, as copy caches before
                    // filling.
                    cache.put(object, (RealmObjectProxy) realmObject);
                } finally {
                    objectContext.clear();
                }
            } else {
                canUpdate = false;
            }
        }

        // Example: update true and a row keyed "a" exists, so that row's eleven other fields are
        // overwritten; no such row, so copy creates one.
        if (canUpdate) {
            return update(realm, realmObject, object, cache);
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row keyed by newObject's western and copies the other eleven fields through
     * the setters, which write straight into the row because its proxy has finished construction.
     * The update argument is not used inside.
     */
    public static Ecal copy(Realm realm, Ecal newObject, boolean update, Map<RealmModel,RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (Ecal) cachedRealmObject;
        } else {
            Ecal realmObject = (Ecal) realm.createObjectInternal(Ecal.class, ((EcalRealmProxyInterface) newObject).realmGet$western(), false, Collections.<String>emptyList());
            // Caching before the field copy makes a repeated request for the same source during
            // this operation return this row instead of creating another with the same key.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((EcalRealmProxyInterface) realmObject).realmSet$lunar(((EcalRealmProxyInterface) newObject).realmGet$lunar());
            ((EcalRealmProxyInterface) realmObject).realmSet$week(((EcalRealmProxyInterface) newObject).realmGet$week());
            ((EcalRealmProxyInterface) realmObject).realmSet$festival(((EcalRealmProxyInterface) newObject).realmGet$festival());
            ((EcalRealmProxyInterface) realmObject).realmSet$hedge(((EcalRealmProxyInterface) newObject).realmGet$hedge());
            ((EcalRealmProxyInterface) realmObject).realmSet$solarterm(((EcalRealmProxyInterface) newObject).realmGet$solarterm());
            ((EcalRealmProxyInterface) realmObject).realmSet$suitable(((EcalRealmProxyInterface) newObject).realmGet$suitable());
            ((EcalRealmProxyInterface) realmObject).realmSet$unsuitable(((EcalRealmProxyInterface) newObject).realmGet$unsuitable());
            ((EcalRealmProxyInterface) realmObject).realmSet$goblin(((EcalRealmProxyInterface) newObject).realmGet$goblin());
            ((EcalRealmProxyInterface) realmObject).realmSet$propitious(((EcalRealmProxyInterface) newObject).realmGet$propitious());
            ((EcalRealmProxyInterface) realmObject).realmSet$yearSeq(((EcalRealmProxyInterface) newObject).realmGet$yearSeq());
            ((EcalRealmProxyInterface) realmObject).realmSet$detailUrl(((EcalRealmProxyInterface) newObject).realmGet$detailUrl());
            // western is not copied again: it went to createObjectInternal, and realmSet$western
            // would throw on the finished proxy.
            return realmObject;
        }
    }

    /**
     * Writes object into a new row through native table calls, without building a proxy, and
     * returns the row index; cache receives object mapped to that index. An object already managed
     * by a realm at the same path is not written; its own row index is returned.
     */
    public static long insert(Realm realm, Ecal object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Ecal.class);
        // The native pointer and column info are read once and used for every field write below.
        long tableNativePtr = table.getNativeTablePointer();
        EcalColumnInfo columnInfo = (EcalColumnInfo) realm.schema.getColumnInfo(Ecal.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((EcalRealmProxyInterface) object).realmGet$western();
        long rowIndex = Table.NO_MATCH;
        // A null key is searched with the null lookup, a string key with the string lookup,
        // matching the nullable key column.
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // A free key gets a new row carrying only the key; a taken key goes to
        // Table.throwDuplicatePrimaryKeyException, since insert does not overwrite existing rows.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        } else {
            Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
        }
        // The mapping is recorded before field values are written.
        cache.put(object, rowIndex);
        String realmGet$lunar = ((EcalRealmProxyInterface)object).realmGet$lunar();
        // Only non-null values are written; a null field leaves the column as the new row had it.
        // insertOrUpdate differs here by writing nulls explicitly.
        if (realmGet$lunar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lunarIndex, rowIndex, realmGet$lunar, false);
        }
        String realmGet$week = ((EcalRealmProxyInterface)object).realmGet$week();
        if (realmGet$week != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weekIndex, rowIndex, realmGet$week, false);
        }
        String realmGet$festival = ((EcalRealmProxyInterface)object).realmGet$festival();
        if (realmGet$festival != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.festivalIndex, rowIndex, realmGet$festival, false);
        }
        String realmGet$hedge = ((EcalRealmProxyInterface)object).realmGet$hedge();
        if (realmGet$hedge != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hedgeIndex, rowIndex, realmGet$hedge, false);
        }
        String realmGet$solarterm = ((EcalRealmProxyInterface)object).realmGet$solarterm();
        if (realmGet$solarterm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.solartermIndex, rowIndex, realmGet$solarterm, false);
        }
        String realmGet$suitable = ((EcalRealmProxyInterface)object).realmGet$suitable();
        if (realmGet$suitable != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.suitableIndex, rowIndex, realmGet$suitable, false);
        }
        String realmGet$unsuitable = ((EcalRealmProxyInterface)object).realmGet$unsuitable();
        if (realmGet$unsuitable != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.unsuitableIndex, rowIndex, realmGet$unsuitable, false);
        }
        String realmGet$goblin = ((EcalRealmProxyInterface)object).realmGet$goblin();
        if (realmGet$goblin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.goblinIndex, rowIndex, realmGet$goblin, false);
        }
        String realmGet$propitious = ((EcalRealmProxyInterface)object).realmGet$propitious();
        if (realmGet$propitious != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.propitiousIndex, rowIndex, realmGet$propitious, false);
        }
        String realmGet$yearSeq = ((EcalRealmProxyInterface)object).realmGet$yearSeq();
        if (realmGet$yearSeq != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.yearSeqIndex, rowIndex, realmGet$yearSeq, false);
        }
        String realmGet$detailUrl = ((EcalRealmProxyInterface)object).realmGet$detailUrl();
        if (realmGet$detailUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailUrlIndex, rowIndex, realmGet$detailUrl, false);
        }
        // The returned index refers to a row of this table only.
        return rowIndex;
    }

    /**
     * Batch form of insert: table, native pointer, column info and key column are read once for
     * the whole iterator. Objects already in cache are skipped, so one instance listed twice is
     * written once, while two different instances with the same key send the second to the
     * duplicate-key path.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Ecal.class);
        long tableNativePtr = table.getNativeTablePointer();
        EcalColumnInfo columnInfo = (EcalColumnInfo) realm.schema.getColumnInfo(Ecal.class);
        long pkColumnIndex = table.getPrimaryKey();
        Ecal object = null;
        while (objects.hasNext()) {
            object = (Ecal) objects.next();
            if(!cache.containsKey(object)) {
                // Managed objects of this realm only get their row index recorded; continue skips
                // the write.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((EcalRealmProxyInterface) object).realmGet$western();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                } else {
                    // Unlike insertOrUpdate, an existing key is never reused here.
                    Table.throwDuplicatePrimaryKeyException(primaryKeyValue);
                }
                // Recording the mapping here is what lets a later appearance of the same instance
                // be skipped by the containsKey test.
                cache.put(object, rowIndex);
                String realmGet$lunar = ((EcalRealmProxyInterface)object).realmGet$lunar();
                if (realmGet$lunar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lunarIndex, rowIndex, realmGet$lunar, false);
                }
                String realmGet$week = ((EcalRealmProxyInterface)object).realmGet$week();
                if (realmGet$week != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weekIndex, rowIndex, realmGet$week, false);
                }
                String realmGet$festival = ((EcalRealmProxyInterface)object).realmGet$festival();
                if (realmGet$festival != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.festivalIndex, rowIndex, realmGet$festival, false);
                }
                String realmGet$hedge = ((EcalRealmProxyInterface)object).realmGet$hedge();
                if (realmGet$hedge != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hedgeIndex, rowIndex, realmGet$hedge, false);
                }
                String realmGet$solarterm = ((EcalRealmProxyInterface)object).realmGet$solarterm();
                if (realmGet$solarterm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.solartermIndex, rowIndex, realmGet$solarterm, false);
                }
                String realmGet$suitable = ((EcalRealmProxyInterface)object).realmGet$suitable();
                if (realmGet$suitable != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.suitableIndex, rowIndex, realmGet$suitable, false);
                }
                String realmGet$unsuitable = ((EcalRealmProxyInterface)object).realmGet$unsuitable();
                if (realmGet$unsuitable != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.unsuitableIndex, rowIndex, realmGet$unsuitable, false);
                }
                String realmGet$goblin = ((EcalRealmProxyInterface)object).realmGet$goblin();
                if (realmGet$goblin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.goblinIndex, rowIndex, realmGet$goblin, false);
                }
                String realmGet$propitious = ((EcalRealmProxyInterface)object).realmGet$propitious();
                if (realmGet$propitious != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.propitiousIndex, rowIndex, realmGet$propitious, false);
                }
                String realmGet$yearSeq = ((EcalRealmProxyInterface)object).realmGet$yearSeq();
                if (realmGet$yearSeq != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.yearSeqIndex, rowIndex, realmGet$yearSeq, false);
                }
                String realmGet$detailUrl = ((EcalRealmProxyInterface)object).realmGet$detailUrl();
                if (realmGet$detailUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.detailUrlIndex, rowIndex, realmGet$detailUrl, false);
                }
            }
        }
    }

    /**
     * Like insert, except that an existing row with the same key is reused instead of rejected,
     * and every field is written, nulls included. Example: a stored row keyed "a" has lunar "x";
     * calling this with an object keyed "a" whose lunar is null clears it, while insert would have
     * failed on the key.
     */
    public static long insertOrUpdate(Realm realm, Ecal object, Map<RealmModel,Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(Ecal.class);
        long tableNativePtr = table.getNativeTablePointer();
        EcalColumnInfo columnInfo = (EcalColumnInfo) realm.schema.getColumnInfo(Ecal.class);
        long pkColumnIndex = table.getPrimaryKey();
        String primaryKeyValue = ((EcalRealmProxyInterface) object).realmGet$western();
        long rowIndex = Table.NO_MATCH;
        if (primaryKeyValue == null) {
            rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
        } else {
            rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
        }
        // No duplicate-key branch: a found row is used as the target as it is.
        if (rowIndex == Table.NO_MATCH) {
            rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
        }
        cache.put(object, rowIndex);
        String realmGet$lunar = ((EcalRealmProxyInterface)object).realmGet$lunar();
        if (realmGet$lunar != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.lunarIndex, rowIndex, realmGet$lunar, false);
        } else {
            // nativeSetNull clears any stored value, so the row ends up holding exactly the
            // object's values; this needs the nullable columns validateTable insists on.
            Table.nativeSetNull(tableNativePtr, columnInfo.lunarIndex, rowIndex, false);
        }
        String realmGet$week = ((EcalRealmProxyInterface)object).realmGet$week();
        if (realmGet$week != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.weekIndex, rowIndex, realmGet$week, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.weekIndex, rowIndex, false);
        }
        String realmGet$festival = ((EcalRealmProxyInterface)object).realmGet$festival();
        if (realmGet$festival != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.festivalIndex, rowIndex, realmGet$festival, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.festivalIndex, rowIndex, false);
        }
        String realmGet$hedge = ((EcalRealmProxyInterface)object).realmGet$hedge();
        if (realmGet$hedge != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.hedgeIndex, rowIndex, realmGet$hedge, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.hedgeIndex, rowIndex, false);
        }
        String realmGet$solarterm = ((EcalRealmProxyInterface)object).realmGet$solarterm();
        if (realmGet$solarterm != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.solartermIndex, rowIndex, realmGet$solarterm, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.solartermIndex, rowIndex, false);
        }
        String realmGet$suitable = ((EcalRealmProxyInterface)object).realmGet$suitable();
        if (realmGet$suitable != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.suitableIndex, rowIndex, realmGet$suitable, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.suitableIndex, rowIndex, false);
        }
        String realmGet$unsuitable = ((EcalRealmProxyInterface)object).realmGet$unsuitable();
        if (realmGet$unsuitable != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.unsuitableIndex, rowIndex, realmGet$unsuitable, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.unsuitableIndex, rowIndex, false);
        }
        String realmGet$goblin = ((EcalRealmProxyInterface)object).realmGet$goblin();
        if (realmGet$goblin != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.goblinIndex, rowIndex, realmGet$goblin, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.goblinIndex, rowIndex, false);
        }
        String realmGet$propitious = ((EcalRealmProxyInterface)object).realmGet$propitious();
        if (realmGet$propitious != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.propitiousIndex, rowIndex, realmGet$propitious, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.propitiousIndex, rowIndex, false);
        }
        String realmGet$yearSeq = ((EcalRealmProxyInterface)object).realmGet$yearSeq();
        if (realmGet$yearSeq != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.yearSeqIndex, rowIndex, realmGet$yearSeq, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.yearSeqIndex, rowIndex, false);
        }
        String realmGet$detailUrl = ((EcalRealmProxyInterface)object).realmGet$detailUrl();
        if (realmGet$detailUrl != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.detailUrlIndex, rowIndex, realmGet$detailUrl, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.detailUrlIndex, rowIndex, false);
        }
        // The same index is returned whether the row was found or created.
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate with the table data read once; objects already in cache are
     * skipped, and each new object either fills a fresh row or overwrites the row holding its key.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel,Long> cache) {
        Table table = realm.getTable(Ecal.class);
        long tableNativePtr = table.getNativeTablePointer();
        EcalColumnInfo columnInfo = (EcalColumnInfo) realm.schema.getColumnInfo(Ecal.class);
        long pkColumnIndex = table.getPrimaryKey();
        Ecal object = null;
        while (objects.hasNext()) {
            object = (Ecal) objects.next();
            if(!cache.containsKey(object)) {
                // Managed objects of this realm are mapped to their existing row and not
                // rewritten.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                String primaryKeyValue = ((EcalRealmProxyInterface) object).realmGet$western();
                long rowIndex = Table.NO_MATCH;
                if (primaryKeyValue == null) {
                    rowIndex = Table.nativeFindFirstNull(tableNativePtr, pkColumnIndex);
                } else {
                    rowIndex = Table.nativeFindFirstString(tableNativePtr, pkColumnIndex, primaryKeyValue);
                }
                // Two instances with the same key both land on one row; the later one's values
                // win, nulls included.
                if (rowIndex == Table.NO_MATCH) {
                    rowIndex = table.addEmptyRowWithPrimaryKey(primaryKeyValue, false);
                }
                cache.put(object, rowIndex);
                String realmGet$lunar = ((EcalRealmProxyInterface)object).realmGet$lunar();
                if (realmGet$lunar != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.lunarIndex, rowIndex, realmGet$lunar, false);
                } else {
                    // Nulls are written explicitly, as in the single-object form, so stale values
                    // from a reused row do not survive.
                    Table.nativeSetNull(tableNativePtr, columnInfo.lunarIndex, rowIndex, false);
                }
                String realmGet$week = ((EcalRealmProxyInterface)object).realmGet$week();
                if (realmGet$week != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.weekIndex, rowIndex, realmGet$week, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.weekIndex, rowIndex, false);
                }
                String realmGet$festival = ((EcalRealmProxyInterface)object).realmGet$festival();
                if (realmGet$festival != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.festivalIndex, rowIndex, realmGet$festival, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.festivalIndex, rowIndex, false);
                }
                String realmGet$hedge = ((EcalRealmProxyInterface)object).realmGet$hedge();
                if (realmGet$hedge != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.hedgeIndex, rowIndex, realmGet$hedge, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.hedgeIndex, rowIndex, false);
                }
                String realmGet$solarterm = ((EcalRealmProxyInterface)object).realmGet$solarterm();
                if (realmGet$solarterm != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.solartermIndex, rowIndex, realmGet$solarterm, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.solartermIndex, rowIndex, false);
                }
                String realmGet$suitable = ((EcalRealmProxyInterface)object).realmGet$suitable();
                if (realmGet$suitable != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.suitableIndex, rowIndex, realmGet$suitable, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.suitableIndex, rowIndex, false);
                }
                String realmGet$unsuitable = ((EcalRealmProxyInterface)object).realmGet$unsuitable();
                if (realmGet$unsuitable != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.unsuitableIndex, rowIndex, realmGet$unsuitable, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.unsuitableIndex, rowIndex, false);
                }
                String realmGet$goblin = ((EcalRealmProxyInterface)object).realmGet$goblin();
                if (realmGet$goblin != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.goblinIndex, rowIndex, realmGet$goblin, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.goblinIndex, rowIndex, false);
                }
                String realmGet$propitious = ((EcalRealmProxyInterface)object).realmGet$propitious();
                if (realmGet$propitious != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.propitiousIndex, rowIndex, realmGet$propitious, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.propitiousIndex, rowIndex, false);
                }
                String realmGet$yearSeq = ((EcalRealmProxyInterface)object).realmGet$yearSeq();
                if (realmGet$yearSeq != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.yearSeqIndex, rowIndex, realmGet$yearSeq, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.yearSeqIndex, rowIndex, false);
                }
                String realmGet$detailUrl = ((EcalRealmProxyInterface)object).realmGet$detailUrl();
                if (realmGet$detailUrl != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.detailUrlIndex, rowIndex, realmGet$detailUrl, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.detailUrlIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Builds an unmanaged Ecal holding the twelve values of realmObject. Returns null when
     * currentDepth is past maxDepth or realmObject is null. cache keys each source object to its
     * copy and the smallest depth at which it was reached.
     */
    public static Ecal createDetachedCopy(Ecal realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // Example: with maxDepth 0 a call at depth 0 copies the object, while a call at depth 1
        // returns null.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        Ecal unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (Ecal)cachedObject.object;
            } else {
                unmanagedObject = (Ecal)cachedObject.object;
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // Registering the new copy before filling it lets a repeated visit during the same run
            // find it.
            unmanagedObject = new Ecal();
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$western(((EcalRealmProxyInterface) realmObject).realmGet$western());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$lunar(((EcalRealmProxyInterface) realmObject).realmGet$lunar());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$week(((EcalRealmProxyInterface) realmObject).realmGet$week());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$festival(((EcalRealmProxyInterface) realmObject).realmGet$festival());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$hedge(((EcalRealmProxyInterface) realmObject).realmGet$hedge());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$solarterm(((EcalRealmProxyInterface) realmObject).realmGet$solarterm());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$suitable(((EcalRealmProxyInterface) realmObject).realmGet$suitable());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$unsuitable(((EcalRealmProxyInterface) realmObject).realmGet$unsuitable());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$goblin(((EcalRealmProxyInterface) realmObject).realmGet$goblin());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$propitious(((EcalRealmProxyInterface) realmObject).realmGet$propitious());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$yearSeq(((EcalRealmProxyInterface) realmObject).realmGet$yearSeq());
        ((EcalRealmProxyInterface) unmanagedObject).realmSet$detailUrl(((EcalRealmProxyInterface) realmObject).realmGet$detailUrl());
        // The copy is a plain Ecal, so setting western on it above was allowed and it keeps no
        // link to the row.
        return unmanagedObject;
    }

    /**
     * Copies the eleven non-key fields from newObject onto the managed realmObject through its
     * setters, nulls included; western is left alone because copyOrUpdate found realmObject by
     * that key, and the setter would throw. realm and cache are not used here.
     */
    static Ecal update(Realm realm, Ecal realmObject, Ecal newObject, Map<RealmModel, RealmObjectProxy> cache) {
        ((EcalRealmProxyInterface) realmObject).realmSet$lunar(((EcalRealmProxyInterface) newObject).realmGet$lunar());
        ((EcalRealmProxyInterface) realmObject).realmSet$week(((EcalRealmProxyInterface) newObject).realmGet$week());
        ((EcalRealmProxyInterface) realmObject).realmSet$festival(((EcalRealmProxyInterface) newObject).realmGet$festival());
        ((EcalRealmProxyInterface) realmObject).realmSet$hedge(((EcalRealmProxyInterface) newObject).realmGet$hedge());
        ((EcalRealmProxyInterface) realmObject).realmSet$solarterm(((EcalRealmProxyInterface) newObject).realmGet$solarterm());
        ((EcalRealmProxyInterface) realmObject).realmSet$suitable(((EcalRealmProxyInterface) newObject).realmGet$suitable());
        ((EcalRealmProxyInterface) realmObject).realmSet$unsuitable(((EcalRealmProxyInterface) newObject).realmGet$unsuitable());
        ((EcalRealmProxyInterface) realmObject).realmSet$goblin(((EcalRealmProxyInterface) newObject).realmGet$goblin());
        ((EcalRealmProxyInterface) realmObject).realmSet$propitious(((EcalRealmProxyInterface) newObject).realmGet$propitious());
        ((EcalRealmProxyInterface) realmObject).realmSet$yearSeq(((EcalRealmProxyInterface) newObject).realmGet$yearSeq());
        ((EcalRealmProxyInterface) realmObject).realmSet$detailUrl(((EcalRealmProxyInterface) newObject).realmGet$detailUrl());
        // The managed object is returned, not newObject, so callers continue with the stored
        // version.
        return realmObject;
    }

    /**
     * Describes a valid proxy as Ecal = [{western:a},{lunar:null},...] in field order; an invalid
     * one returns Invalid object without touching the row. Each non-null value is read twice, once
     * to test and once to append.
     */
    @Override
    public String toString() {
        // The validity test comes first because every getter below calls checkIfValid.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("Ecal = [");
        stringBuilder.append("{western:");
        stringBuilder.append(realmGet$western() != null ? realmGet$western() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{lunar:");
        stringBuilder.append(realmGet$lunar() != null ? realmGet$lunar() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{week:");
        stringBuilder.append(realmGet$week() != null ? realmGet$week() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{festival:");
        stringBuilder.append(realmGet$festival() != null ? realmGet$festival() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{hedge:");
        stringBuilder.append(realmGet$hedge() != null ? realmGet$hedge() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{solarterm:");
        stringBuilder.append(realmGet$solarterm() != null ? realmGet$solarterm() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{suitable:");
        stringBuilder.append(realmGet$suitable() != null ? realmGet$suitable() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{unsuitable:");
        stringBuilder.append(realmGet$unsuitable() != null ? realmGet$unsuitable() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{goblin:");
        stringBuilder.append(realmGet$goblin() != null ? realmGet$goblin() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{propitious:");
        stringBuilder.append(realmGet$propitious() != null ? realmGet$propitious() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{yearSeq:");
        stringBuilder.append(realmGet$yearSeq() != null ? realmGet$yearSeq() : "null");
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{detailUrl:");
        stringBuilder.append(realmGet$detailUrl() != null ? realmGet$detailUrl() : "null");
        stringBuilder.append("}");
        // A single closing bracket ends the list; fields are separated by commas with no spaces.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Gives library code this proxy's realm and row; it is null until the context has been
     * injected.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes where the object is stored, not its values: realm path, table name and row index
     * combined in the 17 and 31 pattern. Two proxies over the same row of the same file hash alike
     * whatever their values.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit row index into an int by XOR of its halves; for row 5 the term is 5,
        // and for 2^32 + 5 it is 4.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row index of the same table in a realm
     * with the same path; field values are not compared. getClass must match exactly, so a plain
     * Ecal never equals a proxy.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        EcalRealmProxy aEcal = (EcalRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aEcal.proxyState.getRealm$realm().getPath();
        // Two null paths count as equal; otherwise the strings must match.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aEcal.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // Row index is compared last, after path and table name agree.
        if (proxyState.getRow$realm().getIndex() != aEcal.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Matches the literal used by initTable and validateTable; renaming the table means changing
     * all three together.
     */
    public static String getTableName() {
        return "class_Ecal";
    }

}
