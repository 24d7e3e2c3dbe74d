/*
 * Realm-persisted music album record keyed by id, holding its name, url, an explicit-content flag
 * and a list of linked MusicImage rows. It has only plain getters and setters, with no
 * transactions or parsing.
 */
package com.jalrivan.main.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("unused")
public class MusicAlbum extends RealmObject {

    @PrimaryKey
    private String id;

    private String name;
    private String url;
    private boolean explicitness;
    /**
     * Links to MusicImage objects; Realm stores these as a list relationship rather than as copies
     * inside the album.
     */
    private RealmList<MusicImage> images;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isExplicitness() {
        return explicitness;
    }

    public void setExplicitness(boolean explicitness) {
        this.explicitness = explicitness;
    }

    public RealmList<MusicImage> getImages() {
        return images;
    }

    public void setImages(RealmList<MusicImage> images) {
        this.images = images;
    }
}
