package com.jalrivan.main.data;

/**
 * One cover image of a KKBOX album; the album list shows the first one.
 */
public class MusicAlbumImage {

    private String url;

    public String getUrl() {
        return url;
    }
}
