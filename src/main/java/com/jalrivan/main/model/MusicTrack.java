/*
 * Holds one music track record for the Realm database, keyed by id, with name, duration, url,
 * track number, explicit flag, links to one album and one artist, and a list of images. All public
 * getters and setters go through the realmGet$ and realmSet$ accessors, which here are plain field
 * reads and writes, so an overriding subclass controls what each of them returns or stores.
 */
package com.jalrivan.main.model;

import io.realm.MusicTrackRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Has no explicit constructor, so the compiler's public no-argument one creates instances; every
 * reference field starts null, duration at 0 and explicitness at false.
 */
public class MusicTrack extends RealmObject implements MusicTrackRealmProxyInterface {

    /**
     * Realm primary key, so ids must be distinct among stored tracks.
     */
    @PrimaryKey
    private String id;
    private String name;
    private int duration;
    private String url;
    /**
     * Track number is kept as a String rather than a number, so sorting by it compares text and
     * "10" comes before "2".
     */
    private String track_number;
    private boolean explicitness;
    private MusicAlbum album;
    private MusicArtist artist;
    private RealmList<MusicImage> images;

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        this.realmSet$id(id);
    }

    public String getName() {
        return realmGet$name();
    }

    public void setName(String name) {
        this.realmSet$name(name);
    }

    /**
     * Returns the stored int as is; its unit isn't fixed here, and 0 means either never set or set
     * to 0.
     */
    public int getDuration() {
        return realmGet$duration();
    }

    public void setDuration(int duration) {
        this.realmSet$duration(duration);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        this.realmSet$url(url);
    }

    public String getTrack_number() {
        return realmGet$track_number();
    }

    public void setTrack_number(String track_number) {
        this.realmSet$track_number(track_number);
    }

    /**
     * False both when the track was marked not explicit and when the flag was never set, since a
     * boolean field has no unset state.
     */
    public boolean isExplicitness() {
        return realmGet$explicitness();
    }

    public void setExplicitness(boolean explicitness) {
        this.realmSet$explicitness(explicitness);
    }

    public MusicAlbum getAlbum() {
        return realmGet$album();
    }

    public void setAlbum(MusicAlbum album) {
        this.realmSet$album(album);
    }

    public MusicArtist getArtist() {
        return realmGet$artist();
    }

    public void setArtist(MusicArtist artist) {
        this.realmSet$artist(artist);
    }

    public RealmList<MusicImage> getImages() {
        return realmGet$images();
    }

    public void setImages(RealmList<MusicImage> images) {
        this.realmSet$images(images);
    }


    @Override
    public MusicAlbum realmGet$album() {
        return album;
    }

    @Override
    public MusicArtist realmGet$artist() {
        return artist;
    }

    @Override
    public int realmGet$duration() {
        return duration;
    }

    @Override
    public boolean realmGet$explicitness() {
        return explicitness;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public RealmList realmGet$images() {
        return images;
    }

    @Override
    public String realmGet$name() {
        return name;
    }

    @Override
    public String realmGet$track_number() {
        return track_number;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$album(MusicAlbum album) {
        this.album=album;
    }

    @Override
    public void realmSet$artist(MusicArtist artist) {
        this.artist=artist;
    }

    @Override
    public void realmSet$duration(int duration) {
        this.duration=duration;
    }

    @Override
    public void realmSet$explicitness(boolean explicitness) {
        this.explicitness=explicitness;
    }

    @Override
    public void realmSet$id(String id) {
        this.id=id;
    }

    @Override
    public void realmSet$images(RealmList images) {
        this.images=images;
    }

    @Override
    public void realmSet$name(String name) {
        this.name=name;
    }

    @Override
    public void realmSet$track_number(String track_number) {
        this.track_number=track_number;
    }

    @Override
    public void realmSet$url(String url) {
        this.url=url;
    }
}
