/*
 * Wraps one Realm database behind a process-wide singleton that owns a single configuration. Most
 * methods open a Realm from that configuration on the calling thread, run one query or write, and
 * close it in a finally block, so callers never hold an instance themselves. Reads detach their
 * results with copyFromRealm before closing and hand them to OnFetchCallback or
 * OnSingleFetchCallback on the same thread. Writes run either as synchronous transactions or as
 * async ones that finish on Realm's background thread and call back later. Higher-level helpers
 * turn parsed XML feed and calendar entries into model rows, refresh the stored user from a remote
 * fetch, and merge music playlists and tracks.
 */
package com.jalrivan.main.manager;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Ecal;
import com.jalrivan.main.model.Feed;
import com.jalrivan.main.model.FeedItem;
import com.jalrivan.main.model.MusicPlayList;
import com.jalrivan.main.model.MusicTrack;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.migration.RealmMigrations;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.xmlpullreader.XmlEcalParser;
import com.jalrivan.main.xmlpullreader.XmlFeedParser;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.exceptions.RealmError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Most methods here open their own Realm from the shared configuration and close it before
 * returning; the single-class fetchFirstItem on a hit and the first fetchFirstItem returning a
 * value leave theirs open.
 */
public class RealmManager {

    /**
     * Set once by shared() or init() and reused for the rest of the process.
     */
    private static RealmManager instance;
    public static RealmManager shared() {

        // The unlocked check skips the lock once the instance exists; the second check inside the
        // lock stops two threads that both saw null from each building a manager.
        if (instance == null) {
            synchronized (RealmManager.class) {
                if (instance == null) {
                    instance = new RealmManager();
                }
            }
        }

        return instance;
    }

    /**
     * When a stored database has an older schema version than Config.databaseVersion, Realm runs
     * RealmMigrations while opening it, before any instance is handed out; every Realm opened here
     * shares this one file and schema.
     */
    private RealmConfiguration config = new RealmConfiguration.Builder().schemaVersion(Config.databaseVersion)
            .migration(new RealmMigrations()).build();

    /**
     * Realm.getInstance returns the same reference-counted instance for repeated calls on one
     * thread, so each call must be matched by a close() for the file to be released on that
     * thread.
     */
    public Realm getRealm() {
        return Realm.getInstance(config);
    }


    /**
     * Only forces the singleton into existence, so the configuration is built before the first
     * database call.
     */
    public static void init(){
        shared();
    }

    /**
     * Compaction needs no other open instance of the file; if it throws a RealmError the whole
     * database file is deleted, losing every stored row.
     */
    private void initRealm(){
        try {
            Realm.compactRealm(config);
        } catch (RealmError e){
            Realm.deleteRealm(config);
        }
    }

    /** The key create gave last, so that a row created within the same millisecond gets the next one. */
    private long lastCreatedKey;

    /**
     * Creates a row whose primary key is the current time in milliseconds as a string, e.g.
     * 1500000000000 becomes "1500000000000". A second call within the same millisecond takes the
     * next millisecond, so two answers handled back to back do not share a key.
     */
    public<E extends RealmObject> void create(final Class clazz, @Nullable final OnSingleFetchCallback<E> callback) {
        final Realm realm = getRealm();
        // Example: with lastCreatedKey 1000 and the clock still at 1000, max(1000, 1001) gives
        // 1001; once the clock reads 1005 the key becomes 1005 again.
        lastCreatedKey = Math.max(new Date().getTime(), lastCreatedKey + 1);
        try {
            // executeTransaction runs on this thread and commits before returning, so the callback
            // gets a managed object while the transaction is still open, and an exception from the
            // callback rolls the new row back.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // createObject with a primary key value throws when a row with that key
                    // already exists, which is why the key above is kept strictly increasing.
                    E object = (E) realm.createObject(clazz,String.valueOf(lastCreatedKey));
                    realm.copyToRealmOrUpdate(object);
                    if (callback != null) {
                        callback.onSuccess(object);
                    }
                }
            });
        }finally {
            // After this close the object handed to the callback belongs to a closed instance, so
            // it should only be used inside the callback.
            realm.close();
        }
    }

    /**
     * The write runs on Realm's background thread with its own instance, so closing this instance
     * in finally does not cancel it; the result callbacks arrive later on the calling thread,
     * which needs a Looper for them.
     */
    public<E extends RealmObject> void save(final E item, final boolean update, @Nullable final OnBasicCallback callback) {
        final Realm realm = getRealm();
        try {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // With update an existing row with the same primary key is overwritten;
                    // without it copyToRealm throws on a duplicate key, and that error lands in
                    // onError below.
                    if(update) {
                        realm.copyToRealmOrUpdate(item);
                    }
                    else {
                        realm.copyToRealm(item);
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // Any failure is reduced to DatabaseError for the caller; the original
                    // throwable is only printed.
                    error.printStackTrace();
                    if (callback != null) {
                        callback.onFailure(DIException.build(DIErrorCode.DatabaseError));
                    }
                }
            });
        }finally {
            realm.close();
        }
    }
    /**
     * Same flow as the single-item save, but all items go through one background transaction, so
     * one failing item rolls back the whole batch; here the error is not printed.
     */
    public<E extends RealmObject> void save(final List<E> items,final boolean update, @Nullable final OnBasicCallback callback) {
        final Realm realm = getRealm();
        try {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    if(update) {
                        // copyToRealmOrUpdate needs a primary key on the model class; an empty
                        // list commits an empty transaction and still reports success.
                        realm.copyToRealmOrUpdate(items);
                    } else {
                        realm.copyToRealm(items);
                    }

                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    if (callback != null) {
                        callback.onFailure(DIException.build(DIErrorCode.DatabaseError));
                    }
                }
            });
        }finally {
            realm.close();
        }
    }
    /*
     * Delete all items of the item's generic type argument, or of the given class, from DB
     * */
    public<E extends RealmObject> void delete(final E item, Class clazz,@Nullable final OnBasicCallback callback) {
        // The type to delete comes from the first type argument of the item's generic superclass
        // when that superclass is parameterized, and from the given class otherwise.
        final Type superType = item.getClass().getGenericSuperclass();
        // Example: for an item whose class extends a parameterized base like Base<Feed>, Feed rows
        // are deleted; for a model extending RealmObject directly the superclass is not
        // parameterized, so clazz is used.
        @SuppressWarnings("unchecked") final Class tClazz = superType instanceof ParameterizedType
                ? (Class) ((ParameterizedType) superType).getActualTypeArguments()[0] : clazz;
        final Realm realm = getRealm();

        // The query runs before the transaction opens; the live results belong to this thread's
        // instance and are still valid inside the transaction.
        final RealmResults<E> result = realm.where(tClazz).findAll();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // The callback runs inside the transaction before commit, so an exception it
                    // throws rolls back the delete.
                    result.deleteAllFromRealm();
                    if(callback != null) {
                        callback.onSuccess();
                    }
                }
            });
        }finally {
            realm.close();
        }
    }

    /**
     * between includes both ends, so rows whose key equals startPeriod or endPeriod are deleted
     * too; the callback runs before commit, as in delete.
     */
    public void deleteBetween(final Class clazz, final String key, final Date startPeriod, final Date endPeriod, @Nullable final OnBasicCallback callback){
        final Realm realm = getRealm();
        final RealmResults result = realm.where(clazz).between(key, startPeriod, endPeriod).findAll();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    result.deleteAllFromRealm();
                    if(callback != null) {
                        callback.onSuccess();
                    }

                }
            });
        }finally {
            realm.close();
        }

    }

    public<E extends RealmObject> void fetchFirstItem(final Class<E> clazz, @Nullable OnSingleFetchCallback<E> callback) {
        final Realm realm = getRealm();
        // findFirst returns null on an empty table; that case closes the instance first and
        // reports NotFound.
        E object = realm.where(clazz).findFirst();
        if (object == null) {
            realm.close();
            if (callback != null) {
                callback.onFailure(DIException.build(DIErrorCode.NotFound));
            }
            return;
        }
        // A hit stays managed and is kept by its callers (User, Device, SyncDate), so this
        // instance stays open.
        if (callback != null) {
            callback.onSuccess(object);
        }
    }
    /**
     * Unlike the class-only overload, the instance is closed in finally, so the object given to
     * onSuccess is only usable inside the callback.
     */
    public<E extends RealmObject> void fetchFirstItem(final Class<E> clazz, final String key,final Integer value,
                                                            @Nullable OnSingleFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            E object = realm.where(clazz).equalTo(key, value).findFirst();
            if (object == null) {
                if (callback != null) {
                    callback.onFailure(DIException.build(DIErrorCode.NotFound));
                }
                // Returning from inside try still runs finally, so the instance is closed on the
                // not-found path too.
                return;
            }
            if (callback != null) {
                callback.onSuccess(object);
            }
        }finally {
            realm.close();
        }
    }
    /**
     * String variant of the lookup above; the match is case-sensitive, so "Abc" does not find a
     * row holding "abc".
     */
    public<E extends RealmObject> void fetchFirstItem(final Class clazz, final String key,final String value,
                                                      @Nullable OnSingleFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            E object = (E) realm.where(clazz)
                    .equalTo(key, value).findFirst();
            if (object == null) {
                if (callback != null) {
                    callback.onFailure(DIException.build(DIErrorCode.NotFound));
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(object);
            }
        }finally {
            realm.close();
        }
    }
    /**
     * Date variant of the lookup above; only a row whose date equals value exactly is found.
     */
    public<E extends RealmObject> void fetchFirstItem(final Class clazz, final String key,final Date value,
                                                      @Nullable OnSingleFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            E object = (E) realm.where(clazz).equalTo(key, value).findFirst();
            if (object == null) {
                if (callback != null) {
                    callback.onFailure(DIException.build(DIErrorCode.NotFound));
                }
                return;
            }
            if (callback != null) {
                callback.onSuccess(object);
            }
        }finally {
            realm.close();
        }
    }
    public<E extends RealmObject> void fetchItems(Class clazz, @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // copyFromRealm detaches every row into plain objects before close, so the list stays
            // usable after return and edits to it are not written back; an empty table gives an
            // empty list, never a failure.
            List<E> items = realm.copyFromRealm(realm.where(clazz).findAll());
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public<E extends RealmObject> void fetchItems(final Class clazz, final String key, Sort sort,
                                                   @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // sort returns a new sorted RealmResults rather than reordering in place, and
            // copyFromRealm keeps that order.
            List<E> items = realm.copyFromRealm(realm.where(clazz).findAll().sort(key, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, boolean booleanValue,
           @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Filters on a boolean field before copying; no match gives an empty list through
            // onSuccess.
            List<E> items = realm.copyFromRealm(realm.where(clazz).equalTo(key, booleanValue).findAll());
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final String value,
           @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        // String equality here is case-sensitive, as in the single-row String lookup.
        try {List<E> items = realm.copyFromRealm(realm.where(clazz)
                .equalTo(key, value)
                .findAll());
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, boolean booleanValue, String sortKey, Sort sort,
          @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // The filter is applied first and only the matching rows are sorted by sortKey.
            List<E> items = realm.copyFromRealm(realm.where(clazz).equalTo(key, booleanValue).findAll().sort(sortKey, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final String value, String sortKey, Sort sort,
        @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Combines the case-sensitive String filter with a sort on a possibly different field.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .equalTo(key, value).findAll().sort(sortKey, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final Date value,
        @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Matches only rows whose date equals value exactly, not rows on the same day.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .equalTo(key, value)
                .findAll());
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final Date value,
        String sortKey, Sort sort,
        @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Exact date match as above, then sorted by sortKey in the given direction.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .equalTo(key, value)
                .findAll().sort(sortKey, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public<E extends RealmObject> void fetchItemsBetween(final Class clazz, final String key, final
                         Date startPeriod, final Date endPeriod, @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Both ends are inclusive; for example a start of 00:00 and an end of 23:59:59.999 on
            // one day takes every row stamped within that day.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                    .between(key, startPeriod, endPeriod)
                    .findAll());
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public<E extends RealmObject> void fetchItemsBetween(final Class clazz, final String key, final
                                             Date startPeriod, final Date endPeriod, String sortKey, Sort sort,
                                                         @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Same inclusive window as above, then ordered by sortKey, which need not be the
            // filtered key.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .between(key, startPeriod, endPeriod)
                .findAll().sort(sortKey, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    /**
     * Same inclusive delete as deleteBetween; the callback also runs inside the transaction before
     * commit.
     */
    public<E extends RealmObject> void deleteItemsBetween(final Class clazz, final String key, final
    Date startPeriod, final Date endPeriod, @Nullable final OnBasicCallback callback) {
        final Realm realm = getRealm();
        final RealmResults result = realm.where(clazz)
                .between(key, startPeriod, endPeriod).findAll();
        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    result.deleteAllFromRealm();
                    if(callback != null) {
                        callback.onSuccess();
                    }

                }
            });
        }finally {
            realm.close();
        }
    }

    public<E extends RealmObject> void fetchItemsInRange(final Class clazz, final String greaterSideKey,
               final Date greaterSideValue, final String lessSideKey, final Date lessSideValue, final String sortKey,
                     final Sort sort, @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // The two bounds may sit on different fields, e.g. startDate >= from and endDate <= to
            // selects rows lying wholly inside the window; both comparisons are inclusive.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .greaterThanOrEqualTo(greaterSideKey, greaterSideValue)
                .lessThanOrEqualTo(lessSideKey, lessSideValue)
                .findAll().sort(sortKey, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public<E extends RealmObject> void fetchItemsInRange(final Class clazz, final String key,
                                                               final int keyValue, final String greaterSideKey,
                                                               final Date greaterSideValue, final String lessSideKey,
                                                               final Date lessSideValue, final String sortKey,
                                                               final Sort sort,
                                                               @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Adds an int equality on key to the two-field window; all three conditions must hold
            // for a row to be returned.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .greaterThanOrEqualTo(greaterSideKey, greaterSideValue)
                .lessThanOrEqualTo(lessSideKey, lessSideValue)
                .equalTo(key, keyValue).findAll()
                .sort(sortKey, sort));
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final int value,
             @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // int equality on key; no match gives an empty list.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                    .equalTo(key, value)
                    .findAll());
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final int value, String sortKey, Sort sort,
        @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // The query chain already filters and sorts before the rows are copied.
            RealmResults<E> result = realm.where(clazz)
                .equalTo(key, value).findAll().sort(sortKey, sort);

            result.sort(sortKey, sort);
            List<E> items = realm.copyFromRealm(result);
            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final float value,
           @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Float equality is exact, so a stored value that differs from value in any bit does
            // not match.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                    .equalTo(key, value)
                    .findAll());

            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final float value, String sortKey, Sort sort,
        @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // Exact float match as above, then sorted by sortKey.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .equalTo(key, value).findAll().sort(sortKey, sort));

            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final long value,
             @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // long equality on key, copied out like the other list fetches.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                    .equalTo(key, value)
                    .findAll());

            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public <E extends RealmObject> void fetchItems(final Class clazz, final String key, final long value, String sortKey, Sort sort,
         @Nullable OnFetchCallback<E> callback) {
        final Realm realm = getRealm();
        try {
            // long equality on key, then sorted by sortKey in the given direction.
            List<E> items = realm.copyFromRealm(realm.where(clazz)
                .equalTo(key, value).findAll().sort(sortKey, sort));

            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    // NOT use async
    public<E extends RealmObject> E fetchFirstItem(Class clazz, final String key, final String value) {
        // The instance is not closed here, so the returned object stays managed and readable on
        // this thread; null means no row matched.
        final Realm realm = getRealm();
        E object = (E) realm.where(clazz)
                .equalTo(key, value).findFirst();

        return object;
    }

    /**
     * Returns null when no row has value in key.
     */
    public<E extends RealmObject> E fetchFirstItemC(Class clazz, final String key, final String value) {
        final Realm realm = getRealm();

        try {
            E object = (E) realm.where(clazz)
                .equalTo(key, value).findFirst();

            return object;
        } finally {
            realm.close();
        }
    }

    public void clearTable(final Class clazz){
        // realmTransaction opens the same thread-local instance as this one, so realm.delete runs
        // inside that transaction; this outer reference only keeps the count up until finally.
        final Realm realm = getRealm();

        try {
            realmTransaction(new Runnable() {
                @Override
                public void run() {
                    realm.delete(clazz);
                }
            });
        }finally {
            realm.close();
        }
    }

    /**
     * Runs the Runnable inside a synchronous write transaction on this thread; any Realm instance
     * from this thread writes within it, and an exception rolls back and propagates to the caller.
     */
    public void realmTransaction(final Runnable execute){
        final Realm realm = getRealm();

        try {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    execute.run();
                }
            });
        }
        finally {
            realm.close();
        }

    }

    /**
     * Empties every table in one transaction, then clears the cached User and Device so nothing
     * keeps objects from the deleted data.
     */
    public void clearAll() {
        final Realm realm = getRealm();
        try {
            realmTransaction(new Runnable() {
                @Override
                public void run() {
                    // deleteAll works on this outer reference because it is the same thread
                    // instance that realmTransaction has put into a transaction.
                    realm.deleteAll();
                }
            });
            User.setUser(null);
            Device.setDevice(null);
        }
        finally {
            realm.close();
        }
    }

    /**
     * Fetches the current user remotely through fetchUser, merges the response into the stored row
     * with the same userId, and saves it back asynchronously.
     */
    public void refreshUser(){
        final User currentUser = User.current();
        Logger.w("token", Application.shared().getUserToken());
        currentUser.fetchUser(false, new OnSingleFetchCallback<User>() {
            @Override
            public void onSuccess(final User user) {
                final Realm realm = RealmManager.shared().getRealm();
                try {
                    // The row is copied out unmanaged so its setters can run without a write
                    // transaction; the changes reach the database only through copyToRealmOrUpdate
                    // below.
                    User dbModel = realm.copyFromRealm(realm.where(User.class).equalTo("userId", currentUser.getUserId()).findFirst());
                    dbModel.setName(user.getName());
                    dbModel.setHeight(user.getHeight());
                    dbModel.setWeight(user.getWeight());
                    dbModel.setGender(user.getGender());
                    dbModel.setImageUrl(user.getImageUrl());
                    dbModel.setBirthday(user.getBirthday());
                    dbModel.setComment(user.getComment());
                    // Only these profile and goal fields come from the response; every other
                    // stored field, such as userId, keeps its database value.
                    dbModel.getGoal().setSteps(user.getGoal().getSteps());
                    dbModel.getGoal().setCal(user.getGoal().getCalorie());
                    dbModel.getGoal().setDistance(user.getGoal().getDisance());
                    dbModel.getGoal().setRotations(user.getGoal().getRotations());
                    dbModel.getGoal().setZenTime(user.getGoal().getZenTime());
                    final User fUser = dbModel;
                    // The save runs on Realm's background thread, so closing this instance in
                    // finally does not stop it; success is only logged and failure only printed.
                    realm.executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            realm.copyToRealmOrUpdate(fUser);
                        }
                    }, new Realm.Transaction.OnSuccess() {
                        @Override
                        public void onSuccess() {
                            Logger.d("refreshUser save User success ");
                        }
                    }, new Realm.Transaction.OnError() {
                        @Override
                        public void onError(Throwable error) {
                            error.printStackTrace();
                        }
                    });
                }finally {
                    realm.close();
                }
            }

            // A failed fetch is ignored and the stored user stays as it was.
            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });

    }

    public void saveFeed(String url, XmlFeedParser.FeedEntry feedEntrys, OnBasicCallback callback){
        // A null parse result returns without calling the callback at all.
        if(feedEntrys == null) {
            return;
        }
        Feed feed = new Feed();
        feed.setUrl(url);

        // 1. top feed item info save in feeds table.
        feed.setLink(feedEntrys.getLink());
        feed.setTitle(feedEntrys.getTitle());
        feed.setImageUrl(feedEntrys.getImgUrl());
        feed.setDesc(feedEntrys.getDescription());
        // 2. feed items info save in feedItems table.
        final List<FeedItem> feedItems = new ArrayList<>();
        for (XmlFeedParser.Entry entry : feedEntrys.getEntrys()) {
            FeedItem feedItem = new FeedItem();
            feedItem.setTitle(entry.getTitle());
            feedItem.setLink(entry.getLink());
            feedItem.setContentEncoded(entry.getContent());
            feedItem.setDesc(entry.getSummary());
            feedItem.setGuid(entry.getId());
            feedItem.setImageUrl(entry.getImgUrl());
            feedItem.setPutDate(entry.getPubdate());
            feedItem.setCreatedAt(entry.getUpdateDate());
            feedItem.setAuthor(entry.getAuthor());
            feedItem.setCommentsUrl(entry.getDescImgUrl());// use as desc img url
            feedItem.setSourceUrl(entry.getContentImgUrl());
            feedItems.add(feedItem);
        }
        // The unmanaged RealmList built from the array lets save copy the feed and all its items
        // in one async transaction with update, so an existing row with the same primary key is
        // overwritten.
        feed.setItems(new RealmList<FeedItem>(feedItems.toArray(new FeedItem[feedItems.size()])));
        save(feed, true, callback);
    }

    public void fetchFeedItems(String keyword, @Nullable final OnFetchCallback<FeedItem> callback) {
        final Realm realm = getRealm();
        // Only the first stored Feed is searched; with none stored the result is an empty
        // list.
        try {
            // Only the first stored Feed is searched; with none stored the callback gets an empty
            // list.
            Feed feed = realm.where(Feed.class).findFirst();
            if (feed == null) {
                if (callback != null) {
                    callback.onSuccess(new ArrayList<FeedItem>());
                }
                return;
            }
            RealmList<FeedItem> feedItems = feed.getItems();
            // An item matches if the keyword is in any of the four fields; contains is
            // case-sensitive by default, so "run" matches a title "Morning run" but not "Run
            // club".
            RealmResults<FeedItem> results = feedItems.where()
                    .contains("desc", keyword).or()
                    .contains("author", keyword).or()
                    .contains("title",keyword).or()
                    .contains("contentEncoded", keyword).findAll();

            // The matches are detached before the instance closes, so the returned items outlive
            // this call.
            List<FeedItem> items = realm.copyFromRealm(results);

            if (callback != null) {
                callback.onSuccess(items);
            }
        }finally {
            realm.close();
        }
    }

    public void saveEcal(ArrayList<XmlEcalParser.EcalEntry> ecalEntries, OnBasicCallback callback){
        // A null or empty list returns without calling the callback.
        if(ecalEntries == null || ecalEntries.size() == 0) {
            return;
        }
        final List<Ecal> ecals = new ArrayList<>();
        for (XmlEcalParser.EcalEntry ecalEntry : ecalEntries) {
            Ecal ecal = new Ecal();
            ecal.setWestern(ecalEntry.getWestern());
            ecal.setLunar(ecalEntry.getLunar());
            ecal.setHedge(ecalEntry.getHedge());
            ecal.setWeek(ecalEntry.getWeek());
            ecal.setFestival(ecalEntry.getFestival());
            ecal.setSolarterm(ecalEntry.getSolarterm());
            ecal.setSuitable(ecalEntry.getSuitable());
            ecal.setUnsuitable(ecalEntry.getUnsuitable());
            ecal.setGoblin(ecalEntry.getGoblin());
            ecal.setPropitious(ecalEntry.getPropitious());
            ecal.setDetailUrl(ecalEntry.getDetailUrl());

            ecals.add(ecal);
        }

        // All calendar rows go through one async transaction with update, so a failure stores none
        // of them.
        save(ecals, true, callback);
    }

    /**
     * Replaces the stored playlist's tracks synchronously on this thread; a playlist id with no
     * stored row reports NotFound and writes nothing.
     */
    public void saveTracksByPlayListId(String playListId, List<MusicTrack> tracks, OnBasicCallback callback ){
        final Realm realm = getRealm();
        try {
            final MusicPlayList item = realm.where(MusicPlayList.class).equalTo("id", playListId).findFirst();
            Logger.d("getMusicList saveTracksByPlayListId item: " + item);
            if (item == null) {
                if (callback != null) {
                    callback.onFailure(DIException.build(DIErrorCode.NotFound));
                }
            } else {
                realm.beginTransaction();
                // Clearing a managed RealmList only removes the links, so the old track rows stay
                // in their table while the playlist holds just the new tracks.
                item.getTracks().clear();// different to savePlayList
                item.getTracks().addAll(tracks);
                realm.copyToRealmOrUpdate(item);
                realm.commitTransaction();
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }finally {
            realm.close();
        }
    }

    /**
     * Writes all playlists in one synchronous transaction; for one already stored, its stored
     * tracks are appended to the incoming playlist before the write, e.g. stored [a, b] and
     * incoming [c] become [c, a, b].
     */
    public void savePlayList(List<MusicPlayList> playLists, OnBasicCallback callback){
        final Realm realm = getRealm();
        try {
            realm.beginTransaction();
            for (MusicPlayList playList : playLists) {
                MusicPlayList item = realm.where(MusicPlayList.class).equalTo("id", playList.getId()).findFirst();
                Logger.d("savePlayList item: " + item);
                if(item == null) {
                    realm.copyToRealmOrUpdate(playList);
                } else {
                    // This changes the caller's playList object in place, so its track list
                    // afterwards also holds the stored tracks.
                    playList.getTracks().addAll(item.getTracks());// different to saveTracksByPlayListId
                    realm.copyToRealmOrUpdate(playList);
                }
            }
            // The callback runs only after the commit, so every playlist is stored when onSuccess
            // fires.
            realm.commitTransaction();
            if (callback != null) {
                callback.onSuccess();
            }
        }finally {
            realm.close();
        }
    }
}
