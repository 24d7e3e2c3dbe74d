/*
 * Stand-in for Realm Java's io.realm.annotations.PrimaryKey: marks the field whose value
 * identifies an object, read at run time by the in-memory store (copyToRealmOrUpdate, createObject).
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
