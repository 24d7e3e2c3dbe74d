/*
 * Stand-in for Realm Java's io.realm.RealmMigration: run by the in-memory store when a store is
 * opened with a higher schemaVersion than it was created with.
 */
package io.realm;

public interface RealmMigration {

    /** Brings the schema of realm from oldVersion up to newVersion. */
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
