/*
 * Stand-in for Realm Java's io.realm.annotations.Ignore: a field so marked is not stored, so the
 * in-memory store neither copies nor queries it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Ignore {
}
