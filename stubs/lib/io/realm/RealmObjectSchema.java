/*
 * Stand-in for Realm Java's io.realm.RealmObjectSchema: the fields of one class in a store's
 * schema, which a migration adds to.
 */
package io.realm;

import java.util.LinkedHashMap;
import java.util.Map;

public class RealmObjectSchema {

    private final String className;
    /** Field name to its type's name ("String", "int", "RealmList<FeedItem>", ...). */
    private final Map<String, String> fields = new LinkedHashMap<>();
    private String primaryKey;

    RealmObjectSchema(String className) {
        this.className = className;
    }

    synchronized void put(String name, String type, boolean isPrimaryKey) {
        if (fields.containsKey(name)) {
            throw new IllegalArgumentException("Field already exists in '" + className + "': " + name);
        }
        if (isPrimaryKey) {
            if (primaryKey != null) {
                throw new IllegalStateException(className + " already has a primary key: " + primaryKey);
            }
            primaryKey = name;
        }
        fields.put(name, type);
    }

    /** Adds a field of a plain type (String, int, Date, ...); PRIMARY_KEY makes it the class's key. */
    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        boolean key = false;
        for (FieldAttribute a : attributes) {
            key |= a == FieldAttribute.PRIMARY_KEY;
        }
        put(fieldName, fieldType.getSimpleName(), key);
        return this;
    }

    /** Adds a link to one object of the given class. */
    public RealmObjectSchema addRealmObjectField(String fieldName, RealmObjectSchema objectSchema) {
        put(fieldName, objectSchema.className, false);
        return this;
    }

    /** Adds a list of objects of the given class. */
    public RealmObjectSchema addRealmListField(String fieldName, RealmObjectSchema objectSchema) {
        put(fieldName, "RealmList<" + objectSchema.className + ">", false);
        return this;
    }
}
