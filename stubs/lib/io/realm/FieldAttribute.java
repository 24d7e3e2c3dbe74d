/*
 * Stand-in for Realm Java's io.realm.FieldAttribute: an attribute a migration gives a new field.
 */
package io.realm;

public enum FieldAttribute {
    PRIMARY_KEY
}
