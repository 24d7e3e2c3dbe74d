/*
 * Stand-in for Realm Java's io.realm.Realm (2.x/3.x API), which is not served here (version 10
 * needs Gradle's bytecode transformer and Android-only native libraries): an in-process, in-memory
 * database with the members the app calls. Instances are cached per thread and configuration and
 * reference counted; data lives in a RealmStore shared by all threads.
 */
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Realm {

    private static Context applicationContext;

    private static final ThreadLocal<Map<String, Realm>> OPEN = new ThreadLocal<Map<String, Realm>>() {
        @Override
        protected Map<String, Realm> initialValue() {
            return new HashMap<>();
        }
    };

    private final RealmConfiguration configuration;
    private final RealmStore store;
    private int references;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration, RealmStore store) {
        this.configuration = configuration;
        this.store = store;
    }

    /** A transaction's work, run by executeTransaction or executeTransactionAsync. */
    public interface Transaction {

        /** Changes data through realm; everything done here commits together or not at all. */
        void execute(Realm realm);

        /** Told on the caller's looper that an asynchronous transaction committed. */
        interface OnSuccess {
            void onSuccess();
        }

        /** Told on the caller's looper that an asynchronous transaction failed and was cancelled. */
        interface OnError {
            void onError(Throwable error);
        }
    }

    /**
     * Must be called once before any other Realm use (Application.onCreate does); keeps the
     * application context as Realm does.
     */
    public static synchronized void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Non-null context required.");
        }
        Context app = context.getApplicationContext();
        applicationContext = app != null ? app : context;
    }

    static synchronized boolean isInitialized() {
        return applicationContext != null;
    }

    /**
     * This thread's instance for the configuration, opened on first use; each call must be matched
     * by a close on the same thread.
     */
    public static Realm getInstance(RealmConfiguration configuration) {
        if (configuration == null) {
            throw new IllegalArgumentException("A non-null RealmConfiguration must be provided");
        }
        Map<String, Realm> open = OPEN.get();
        Realm realm = open.get(configuration.name);
        if (realm == null) {
            RealmStore store = RealmStore.open(configuration);
            realm = new Realm(configuration, store);
            synchronized (RealmStore.class) {
                store.openInstances++;
            }
            open.put(configuration.name, realm);
        }
        realm.references++;
        return realm;
    }

    /** Nothing to compact in memory: reports success, as Realm does for a compacted file. */
    public static boolean compactRealm(RealmConfiguration configuration) {
        return true;
    }

    /** Drops the store's data; refused while any instance of it is open. */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        return RealmStore.drop(configuration);
    }

    /**
     * Releases one reference; the last one closes the instance, cancelling a write transaction
     * left open.
     */
    public void close() {
        if (references <= 0) {
            return;
        }
        references--;
        if (references == 0) {
            if (inTransaction) {
                cancelTransaction();
            }
            if (OPEN.get().get(configuration.name) == this) {
                OPEN.get().remove(configuration.name);
                synchronized (RealmStore.class) {
                    store.openInstances--;
                }
            }
        }
    }

    /** Starts a write transaction, waiting while another thread writes; not nestable. */
    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    /** Keeps the transaction's changes and lets other writers in. */
    public void commitTransaction() {
        checkInTransaction();
        try {
            store.commit();
        } finally {
            endTransaction();
        }
    }

    /** Undoes the transaction's changes to the store and lets other writers in. */
    public void cancelTransaction() {
        checkInTransaction();
        try {
            store.rollback();
        } finally {
            endTransaction();
        }
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private void endTransaction() {
        inTransaction = false;
        store.writeLock.unlock();
        store.runDeferred();
    }

    /**
     * Runs the transaction on this thread and commits it; if it throws, the transaction is
     * cancelled and the exception passed on.
     */
    public void executeTransaction(Transaction transaction) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            if (inTransaction) {
                cancelTransaction();
            }
            throw e;
        }
    }

    /**
     * Runs the transaction in its own instance (at once, or right after the write transaction
     * this thread is in) and posts onSuccess or onError to the calling thread's looper (the main
     * looper for a thread without one), as Realm's background writer does.
     */
    public void executeTransactionAsync(final Transaction transaction, final Transaction.OnSuccess onSuccess,
                                        final Transaction.OnError onError) {
        if (transaction == null) {
            throw new IllegalArgumentException("Transaction should not be null");
        }
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        final Handler handler = new Handler(looper);
        store.runWhenWritable(new Runnable() {
            @Override
            public void run() {
                Realm writer = new Realm(configuration, store);
                Throwable failure = null;
                try {
                    writer.executeTransaction(transaction);
                } catch (RuntimeException | Error e) {
                    failure = e;
                }
                final Throwable error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (onSuccess != null) {
                                onSuccess.onSuccess();
                            }
                        } else if (onError != null) {
                            onError.onError(error);
                        }
                    }
                });
            }
        });
    }

    /** A query over the stored objects of a class. */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Makes and stores a new object with the given primary key, which must not be taken yet. */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        store.checkWrite();
        RealmStore.Model model = RealmStore.model(clazz);
        if (model.primaryKey == null) {
            throw new IllegalStateException(clazz.getSimpleName() + " does not have a primary key.");
        }
        E object = RealmStore.newInstance(clazz);
        RealmStore.set(model.primaryKey, object, RealmStore.keyForField(model.primaryKey, primaryKeyValue));
        store.add(object);
        return object;
    }

    /** Stores a copy of a detached object and the objects it links to; its primary key must be new. */
    public <E extends RealmObject> E copyToRealm(E object) {
        return copy(object, false, new IdentityHashMap<Object, Object>());
    }

    /** copyToRealm for each object, in order. */
    public <E extends RealmObject> List<E> copyToRealm(Iterable<E> objects) {
        return copyAll(objects, false);
    }

    /**
     * Stores a copy of the object, updating in place the stored object with the same primary key
     * (the class must have one) and the linked objects likewise.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkHasPrimaryKey(object);
        return copy(object, true, new IdentityHashMap<Object, Object>());
    }

    /** copyToRealmOrUpdate for each object, in order. */
    public <E extends RealmObject> List<E> copyToRealmOrUpdate(Iterable<E> objects) {
        if (objects != null) {
            for (E object : objects) {
                checkHasPrimaryKey(object);
            }
        }
        return copyAll(objects, true);
    }

    private void checkHasPrimaryKey(RealmObject object) {
        if (object != null && RealmStore.model(object.getClass()).primaryKey == null) {
            throw new IllegalArgumentException("A RealmObject with no @PrimaryKey cannot be updated: " + object.getClass());
        }
    }

    private <E extends RealmObject> E copy(E object, boolean update, Map<Object, Object> done) {
        store.checkWrite();
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied into Realm.");
        }
        return store.copyIn(object, update, done);
    }

    private <E extends RealmObject> List<E> copyAll(Iterable<E> objects, boolean update) {
        List<E> copies = new ArrayList<>();
        if (objects == null) {
            return copies;
        }
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : objects) {
            copies.add(copy(object, update, done));
        }
        return copies;
    }

    /** A detached deep copy of a managed object, usable after this instance is closed. */
    public <E extends RealmObject> E copyFromRealm(E realmObject) {
        checkCopyable(realmObject);
        return RealmStore.copyOut(realmObject, new IdentityHashMap<Object, Object>());
    }

    /** Detached deep copies of managed objects, in order; objects shared between them are copied once. */
    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> realmObjects) {
        List<E> copies = new ArrayList<>();
        if (realmObjects == null) {
            return copies;
        }
        Map<Object, Object> done = new IdentityHashMap<>();
        for (E object : realmObjects) {
            checkCopyable(object);
            copies.add(RealmStore.copyOut(object, done));
        }
        return copies;
    }

    private void checkCopyable(RealmObject object) {
        if (object == null) {
            throw new IllegalArgumentException("Null objects cannot be copied from Realm.");
        }
        if (object.realmStore == null || object.row().realmRemoved) {
            throw new IllegalArgumentException("Only valid managed objects can be copied from Realm.");
        }
    }

    /** Deletes every stored object of the class. */
    public void delete(Class<? extends RealmObject> clazz) {
        store.checkWrite();
        store.deleteAll(clazz);
    }

    /** Deletes every stored object. */
    public void deleteAll() {
        store.checkWrite();
        store.deleteAll(null);
    }
}
