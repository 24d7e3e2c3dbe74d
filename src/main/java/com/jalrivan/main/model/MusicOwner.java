/*
 * Realm-persisted owner record keyed by id, with a name, a description, a url and a list of
 * MusicImage links. It uses plain accessors with no transaction wrapping, unlike the transactional
 * setters in InboxMessage.
 */
package com.jalrivan.main.model;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

@SuppressWarnings("unused")
public class MusicOwner extends RealmObject {

    @PrimaryKey
    private String id;

    private String name;
    private String description;
    private String url;
    /**
     * Same list relationship to MusicImage as in the album and artist models.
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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
