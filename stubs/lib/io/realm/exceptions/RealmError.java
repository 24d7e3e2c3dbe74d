/*
 * Stand-in for Realm Java's io.realm.exceptions.RealmError: the unrecoverable error Realm throws
 * for a broken database file, caught by RealmManager around Realm.compactRealm.
 */
package io.realm.exceptions;

public class RealmError extends Error {

    /** An error with the message given. */
    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
