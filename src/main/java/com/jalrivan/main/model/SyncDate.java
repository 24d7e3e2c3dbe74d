/*
 * Keeps one Realm row of last-refresh dates for walk, sleep and Bodhi data, each in a today and a
 * history variant, and caches it in a static field for app-wide use. init fetches the first stored
 * row. When none exists or the fetch fails, it creates a new row, caches it at once, and reruns
 * init after a successful save so the stored row replaces the cached copy. Each setter writes its
 * field inside a RealmManager transaction. Each shouldUpdate check returns true until its date is
 * set to a moment today.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;

import jalrivan.com.core.util.DIException;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.RealmClass;

import java.util.Date;

@RealmClass
public class SyncDate extends RealmObject implements DatabaseProtocol, FetchableProtocol<SyncDate> {
    /**
     * Ignored by Realm, so the cache is not stored as a column; it changes only through
     * setInstance.
     */
    @Ignore
    private static SyncDate instance;

    private Date lastWalkTodayDate;
    private Date lastWalkHistoryDate;
    private Date lastSleepTodayDate;
    private Date lastSleepHistoryDate;
    private Date lastBodhiTodayDate;
    private Date lastBodhiHistoryDate;

    /**
     * SyncDate.this is needed because the parameter shadows the field inside the anonymous
     * Runnable; the other five setters follow the same pattern.
     */
    public void setLastWalkTodayDate(final Date lastWalkTodayDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SyncDate.this.lastWalkTodayDate = lastWalkTodayDate;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    public void setLastWalkHistoryDate(final Date lastWalkHistoryDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SyncDate.this.lastWalkHistoryDate = lastWalkHistoryDate;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    public void setLastSleepTodayDate(final Date lastSleepTodayDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SyncDate.this.lastSleepTodayDate = lastSleepTodayDate;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    public void setLastSleepHistoryDate(final Date lastSleepHistoryDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SyncDate.this.lastSleepHistoryDate = lastSleepHistoryDate;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    public void setLastBodhiTodayDate(final Date lastBodhiTodayDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SyncDate.this.lastBodhiTodayDate = lastBodhiTodayDate;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    public void setLastBodhiHistoryDate(final Date lastBodhiHistoryDate) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                SyncDate.this.lastBodhiHistoryDate = lastBodhiHistoryDate;
            }
        };
        RealmManager.shared().realmTransaction(runnable);
    }

    /**
     * Once a new row is saved, init runs again and caches the stored row, so later setter calls
     * reach the database.
     */
    private static final OnBasicCallback cacheStoredRow = new OnBasicCallback() {
        @Override
        public void onSuccess() {
            init();
        }

        @Override
        public void onFailure(DIException exception) {
        }
    };

    public static SyncDate build() {
        return new SyncDate();
    }

    /**
     * Runs init only when nothing is cached. It returns whatever instance holds when init returns,
     * and init sets it from a callback, so the result depends on when fetchFirstItem invokes that
     * callback.
     */
    public static SyncDate current() {
        if (instance == null) {
            init();
        }

        return instance;
    }

    /**
     * Replaces the cache without saving anything; the next current() returns the given object, or
     * runs init again if it is null.
     */
    public static void setInstance(SyncDate instance) {
        SyncDate.instance = instance;
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<SyncDate> listener) {

    }

    /**
     * Can run several times: once from current() and again from cacheStoredRow after each
     * successful create. If a save fails, cacheStoredRow does nothing and the unsaved object stays
     * cached.
     */
    public static void init() {
        SyncDate.build().fetchFirst(new OnSingleFetchCallback<SyncDate>() {
            @Override
            public void onSuccess(SyncDate object) {
                // On an empty table an unsaved object is cached at once so callers have one while
                // the save finishes; cacheStoredRow then fetches again.
                if (object == null) {
                    object = new SyncDate();
                    object.create(cacheStoredRow);
                }
                setInstance(object);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                // A new row is still saved, and cached until the stored row replaces it, so
                // current() has something to return afterwards.
                SyncDate object = new SyncDate();
                object.create(cacheStoredRow);
                setInstance(object);
                if (e != null) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<SyncDate> listener) {
        RealmManager.shared().fetchFirstItem(SyncDate.class, listener);
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<SyncDate> listener) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<SyncDate> listener) {

    }

    @Override
    public void create(@Nullable OnBasicCallback listener) {
        RealmManager.shared().save(this, false, listener);
    }

    @Override
    public void update(@Nullable OnBasicCallback listener) {
        RealmManager.shared().save(this, true, listener);
    }

    @Override
    public void delete(@Nullable OnBasicCallback listener) {
        RealmManager.shared().delete(this, SyncDate.class, listener);
    }

    public static void clear() {
        RealmManager.shared().clearTable(SyncDate.class);
    }

    /**
     * True when the date was never set or falls on a day other than today. Once it is set to a
     * moment today, it stays false until DateHelper no longer counts that date as today. The other
     * five checks apply the same rule to their own fields.
     */
    public boolean shouldUpdateWalkToday() {
        if (lastWalkTodayDate == null) {
            return true;
        } else {
            return !DateHelper.shared().isToday(lastWalkTodayDate);
        }
    }

    public boolean shouldUpdateWalkHistor() {
        if (lastWalkHistoryDate == null) {
            return true;
        } else {
            return !DateHelper.shared().isToday(lastWalkHistoryDate);
        }
    }

    public boolean shouldUpdateSleepToday() {
        if (lastSleepTodayDate == null) {
            return true;
        } else {
            return !DateHelper.shared().isToday(lastSleepTodayDate);
        }
    }

    public boolean shouldUpdateSleepHistory() {
        if (lastSleepHistoryDate == null) {
            return true;
        } else {
            return !DateHelper.shared().isToday(lastSleepHistoryDate);
        }
    }

    public boolean shouldUpdateBodhiToday() {
        if (lastBodhiTodayDate == null) {
            return true;
        } else {
            return !DateHelper.shared().isToday(lastBodhiTodayDate);
        }
    }

    public boolean shouldUpdateBodhiHistory() {
        if (lastBodhiHistoryDate == null) {
            return true;
        } else {
            return !DateHelper.shared().isToday(lastBodhiHistoryDate);
        }
    }
}
