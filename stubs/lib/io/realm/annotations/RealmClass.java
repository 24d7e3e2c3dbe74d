/*
 * Stand-in for Realm Java's io.realm.annotations.RealmClass: marks a stored model class. The
 * in-memory store needs no marker (any RealmObject subclass is stored), so this only documents.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface RealmClass {
}
