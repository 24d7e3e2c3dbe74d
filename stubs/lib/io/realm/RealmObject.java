/*
 * Stand-in for Realm Java's io.realm.RealmObject (2.x/3.x API), the base class of every stored
 * model. A managed object is the instance held by the in-memory RealmStore, or a fresh object a
 * query handed out over it (see RealmStore.view).
 */
package io.realm;

import java.util.Collections;

public abstract class RealmObject {

    /** The store holding this object, or null while it is detached ("unmanaged"). */
    transient RealmStore realmStore;
    /** Set once the object has been deleted from its store (or its creation was cancelled). */
    transient boolean realmRemoved;
    /** For an object a query handed out: the stored object it shows; null for the stored one. */
    transient RealmObject realmRow;
    /** Such an object's persisted values as last synced with its row, to tell its own writes. */
    transient Object[] realmSeen;

    /** The stored object behind this one. */
    final RealmObject row() {
        return realmRow != null ? realmRow : this;
    }

    /**
     * Deletes this managed object from the Realm and from every list and link pointing at it.
     * Needs a write transaction, as in Realm.
     */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalArgumentException("Object not managed by Realm, so it cannot be removed.");
        }
        if (row().realmRemoved) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realmStore.checkWrite();
        realmStore.delete(Collections.singletonList(this));
    }

    /**
     * False once a managed object has been deleted; a detached object is always valid, as in Realm.
     */
    public final boolean isValid() {
        return realmStore == null || !row().realmRemoved;
    }

    /** Managed objects are equal when they show the same stored object, as Realm's proxies are. */
    @Override
    public boolean equals(Object other) {
        if (realmStore == null || !(other instanceof RealmObject)) {
            return this == other;
        }
        return ((RealmObject) other).realmStore == realmStore && ((RealmObject) other).row() == row();
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(row());
    }
}
