/*
 * Realm-stored image entry with pixel width, height and url, linked from the album, artist and
 * owner lists.
 */
package com.jalrivan.main.model;

import io.realm.RealmObject;

@SuppressWarnings("unused")
public class MusicImage extends RealmObject {

    /**
     * It has no primary key, so images are told apart only by their values and the lists that link
     * them.
     */
    private int width;
    private int height;
    private String url;

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
