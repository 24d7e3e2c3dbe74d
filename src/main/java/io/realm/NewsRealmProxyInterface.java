package io.realm;

import com.jalrivan.main.model.ImageUrls;

/**
 * Accessor pairs for the stored fields of News (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface NewsRealmProxyInterface {
    public String realmGet$content();
    public void realmSet$content(String value);
    public String realmGet$createdAt();
    public void realmSet$createdAt(String value);
    public String realmGet$expirationDate();
    public void realmSet$expirationDate(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public ImageUrls realmGet$imageUrls();
    public void realmSet$imageUrls(ImageUrls value);
    public boolean realmGet$published();
    public void realmSet$published(boolean value);
    public String realmGet$startedDate();
    public void realmSet$startedDate(String value);
    public RealmList realmGet$tags();
    public void realmSet$tags(RealmList value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public String realmGet$updatedAt();
    public void realmSet$updatedAt(String value);
}
