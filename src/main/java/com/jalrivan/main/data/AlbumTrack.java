package com.jalrivan.main.data;

/**
 * One track of a KKBOX album, as the backend's album-tracks call sends it. duration is in
 * milliseconds; url is the track's page, not a playable stream (that comes from
 * KKBoxPlayableURLData).
 */
public class AlbumTrack {

    private String id;
    private String name;
    private int duration;
    private String url;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getDuration() {
        return duration;
    }

    public String getUrl() {
        return url;
    }
}
