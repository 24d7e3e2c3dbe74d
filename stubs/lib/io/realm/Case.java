/*
 * Stand-in for Realm Java's io.realm.Case: whether a string condition of RealmQuery tells upper
 * and lower case apart (SENSITIVE is what a condition without a Case uses).
 */
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
