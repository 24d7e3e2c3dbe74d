/*
 * Stand-in for Realm Java's io.realm.DynamicRealm: the string-named view of a store that a
 * RealmMigration receives; only its schema is used.
 */
package io.realm;

public class DynamicRealm {

    private final RealmStore store;

    DynamicRealm(RealmStore store) {
        this.store = store;
    }

    /** The classes and fields the store holds, which a migration edits. */
    public RealmSchema getSchema() {
        return store.schema;
    }
}
