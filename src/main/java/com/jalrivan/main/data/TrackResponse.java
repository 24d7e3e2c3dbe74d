/*
 * Wraps a list of MusicTrack items under one data field, which is null until set.
 */
package com.jalrivan.main.data;

import com.jalrivan.main.model.MusicTrack;

import java.util.List;

public class TrackResponse {

    private List<MusicTrack> data;

    public List<MusicTrack> getData() {
        return data;
    }

    public void setData(List<MusicTrack> data) {
        this.data = data;
    }
}
