/*
 * Wraps a list of MusicAlbumData items held under a single data field.
 */
package com.jalrivan.main.data;

import java.util.List;

public class MusicAlbumResponse {

    private List<MusicAlbumData> data;

    public List<MusicAlbumData> getData() {
        return data;
    }

    public void setData(List<MusicAlbumData> data) {
        this.data = data;
    }
}
