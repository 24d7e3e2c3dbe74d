package com.jalrivan.main.data;

import java.util.List;

/**
 * A KKBOX album of an artist. The album list also uses it for its section headers, built with
 * the id "category" and the section title as name, so those rows carry no images.
 */
public class MusicAlbumData {

    private String id;
    private String name;
    private List<MusicAlbumImage> images;

    /**
     * Gson fills the fields of albums read from the backend through this constructor.
     */
    public MusicAlbumData() {
    }

    public MusicAlbumData(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<MusicAlbumImage> getImages() {
        return images;
    }
}
