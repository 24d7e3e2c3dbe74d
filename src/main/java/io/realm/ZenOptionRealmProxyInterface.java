package io.realm;

/**
 * Accessor pairs for the stored fields of ZenOption (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface ZenOptionRealmProxyInterface {
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public int realmGet$optionType();
    public void realmSet$optionType(int value);
    public String realmGet$zenOptionType();
    public void realmSet$zenOptionType(String value);
}
