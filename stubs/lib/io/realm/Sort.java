/*
 * Stand-in for Realm Java's io.realm.Sort: the order RealmResults.sort puts the values of a field in.
 */
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
