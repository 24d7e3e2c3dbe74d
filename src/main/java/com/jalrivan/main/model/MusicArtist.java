/*
 * Realm-persisted music artist keyed by id, with a name, a url and a list of MusicImage links. It
 * has only plain getters and setters, and no transaction handling.
 */
package com.jalrivan.main.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("unused")
public class MusicArtist extends RealmObject {

    @PrimaryKey
    private String id;

    private String name;
    private String url;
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

    public RealmList<MusicImage> getImages() {
        return images;
    }

    public void setImages(RealmList<MusicImage> images) {
        this.images = images;
    }
}
