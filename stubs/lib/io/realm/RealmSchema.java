/*
 * Stand-in for Realm Java's io.realm.RealmSchema: the classes a store holds, by class name. The
 * in-memory store registers each model class when it first stores one; a migration adds more.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

public class RealmSchema {

    private final Map<String, RealmObjectSchema> classes = new LinkedHashMap<>();

    RealmSchema() {
    }

    /** Records a model class and its persisted fields under its simple name, as Realm names tables. */
    synchronized void register(Class<?> clazz, RealmStore.Model model) {
        String name = clazz.getSimpleName();
        if (classes.containsKey(name)) {
            return;
        }
        RealmObjectSchema schema = new RealmObjectSchema(name);
        for (Field f : model.fields) {
            schema.put(f.getName(), f.getType().getSimpleName(), f == model.primaryKey);
        }
        classes.put(name, schema);
    }

    /** Adds a new, empty class; a class of that name must not exist yet. */
    public synchronized RealmObjectSchema create(String className) {
        if (classes.containsKey(className)) {
            throw new IllegalArgumentException("Class already exists: " + className);
        }
        RealmObjectSchema schema = new RealmObjectSchema(className);
        classes.put(className, schema);
        return schema;
    }

    /** The class of that name, or null when the store holds none. */
    public synchronized RealmObjectSchema get(String className) {
        return classes.get(className);
    }
}
