package io.realm;

/**
 * Accessor pairs for the stored fields of Day (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface DayRealmProxyInterface {
    public int realmGet$day();
    public void realmSet$day(int value);
}
