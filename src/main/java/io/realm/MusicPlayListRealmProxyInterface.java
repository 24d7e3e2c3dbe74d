package io.realm;

import com.jalrivan.main.model.MusicOwner;

/**
 * Accessor pairs for the stored fields of MusicPlayList (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface MusicPlayListRealmProxyInterface {
    public String realmGet$description();
    public void realmSet$description(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public RealmList realmGet$images();
    public void realmSet$images(RealmList value);
    public MusicOwner realmGet$owner();
    public void realmSet$owner(MusicOwner value);
    public String realmGet$title();
    public void realmSet$title(String value);
    public RealmList realmGet$tracks();
    public void realmSet$tracks(RealmList value);
    public String realmGet$updated_at();
    public void realmSet$updated_at(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
