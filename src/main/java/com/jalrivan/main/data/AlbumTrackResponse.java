/*
 * Wraps a list of album tracks held under a single data field.
 */
package com.jalrivan.main.data;

import java.util.List;

public class AlbumTrackResponse {

    private List<AlbumTrack> data;

    public List<AlbumTrack> getData() {
        return data;
    }

    public void setData(List<AlbumTrack> data) {
        this.data = data;
    }
}
