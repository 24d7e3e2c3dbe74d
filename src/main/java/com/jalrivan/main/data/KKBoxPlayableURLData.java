package com.jalrivan.main.data;

/**
 * The stream address the backend hands out for one KKBOX track; the player loads url as is.
 */
public class KKBoxPlayableURLData {

    private String url;

    public String getUrl() {
        return url;
    }
}
