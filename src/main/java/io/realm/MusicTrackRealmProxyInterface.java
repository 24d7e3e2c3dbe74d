package io.realm;

import com.jalrivan.main.model.MusicAlbum;
import com.jalrivan.main.model.MusicArtist;

/**
 * Accessor pairs for the stored fields of MusicTrack (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface MusicTrackRealmProxyInterface {
    public MusicAlbum realmGet$album();
    public void realmSet$album(MusicAlbum value);
    public MusicArtist realmGet$artist();
    public void realmSet$artist(MusicArtist value);
    public int realmGet$duration();
    public void realmSet$duration(int value);
    public boolean realmGet$explicitness();
    public void realmSet$explicitness(boolean value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public RealmList realmGet$images();
    public void realmSet$images(RealmList value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$track_number();
    public void realmSet$track_number(String value);
    public String realmGet$url();
    public void realmSet$url(String value);
}
