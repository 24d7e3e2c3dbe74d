/*
 * Wraps a list of MusicPlayList items under one data field, which is null until set.
 */
package com.jalrivan.main.data;

import com.jalrivan.main.model.MusicPlayList;

import java.util.List;

public class PlayListResponse {

    private List<MusicPlayList> data;

    public List<MusicPlayList> getData() {
        return data;
    }

    public void setData(List<MusicPlayList> data) {
        this.data = data;
    }
}
