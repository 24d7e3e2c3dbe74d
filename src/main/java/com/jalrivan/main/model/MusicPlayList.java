/*
 * Holds a playlist record for the Realm database: an id used as primary key, text fields, one
 * owner, and lists of images and tracks. Each public getter and setter reads or writes through the
 * matching realmGet$ or realmSet$ method rather than the field itself, so a subclass that
 * overrides those accessors changes what every getter and setter sees; here they are plain field
 * reads and writes.
 */
package com.jalrivan.main.model;

import io.realm.MusicPlayListRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class MusicPlayList extends RealmObject implements MusicPlayListRealmProxyInterface {

    /**
     * Realm primary key, so each stored playlist needs a distinct id; the two-argument constructor
     * is the only place here that sets it at creation.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String description;
    private String url;
    private String updated_at;
    private MusicOwner owner;
    private RealmList<MusicImage> images;
    private RealmList<MusicTrack> tracks;

    /**
     * Empty constructor that Realm requires in order to create instances; every field stays null
     * until it is set.
     */
    public MusicPlayList(){

    }

    /**
     * Sets id and title through the setters, leaving description, url, updated_at, owner, images
     * and tracks null.
     */
    public MusicPlayList(String id, String title){
        this.setId(id);
        this.setTitle(title);
    }

    public String getId() {
        return realmGet$id();
    }

    public void setId(String id) {
        this.realmSet$id(id);
    }

    public String getTitle() {
        return realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getDescription() {
        return realmGet$description();
    }

    public void setDescription(String description) {
        this.realmSet$description(description);
    }

    public String getUrl() {
        return realmGet$url();
    }

    public void setUrl(String url) {
        this.realmSet$url(url);
    }

    public String getUpdated_at() {
        return realmGet$updated_at();
    }

    public void setUpdated_at(String updated_at) {
        this.realmSet$updated_at(updated_at);
    }

    public MusicOwner getOwner() {
        return realmGet$owner();
    }

    public void setOwner(MusicOwner owner) {
        this.realmSet$owner(owner);
    }

    /**
     * Returns the raw RealmList from realmGet$images, typed here as MusicImage elements with no
     * check on the element type; it is null until setImages is called.
     */
    public RealmList<MusicImage> getImages() {
        return realmGet$images();
    }

    public void setImages(RealmList<MusicImage> images) {
        this.realmSet$images(images);
    }

    public RealmList<MusicTrack> getTracks() {
        return realmGet$tracks();
    }

    public void setTracks(RealmList<MusicTrack> tracks) {
        this.realmSet$tracks(tracks);
    }

    /**
     * The realmGet$ and realmSet$ methods below implement the proxy interface as plain field reads
     * and writes with no validation, so null is stored and returned as is.
     */
    @Override
    public String realmGet$description() {
        return description;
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
    public MusicOwner realmGet$owner() {
        return owner;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public RealmList realmGet$tracks() {
        return tracks;
    }

    @Override
    public String realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public String realmGet$url() {
        return url;
    }

    @Override
    public void realmSet$description(String description) {
        this.description=description;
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
    public void realmSet$owner(MusicOwner owner) {
        this.owner=owner;
    }

    @Override
    public void realmSet$title(String title) {
        this.title=title;
    }

    @Override
    public void realmSet$tracks(RealmList tracks) {
        this.tracks=tracks;
    }

    @Override
    public void realmSet$updated_at(String updated_at) {
        this.updated_at=updated_at;
    }

    @Override
    public void realmSet$url(String url) {
        this.url=url;
    }
}
