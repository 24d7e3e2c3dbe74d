/*
 * Stand-in for com.google.android.gms.appindexing.Thing (App Indexing is in no served
 * play-services version): the page an indexing action is about.
 */
package com.google.android.gms.appindexing;

import android.net.Uri;

/**
 * A named page of the app, with its URL.
 */
public final class Thing {

    private final String name;
    private final Uri url;

    private Thing(Builder builder) {
        this.name = builder.name;
        this.url = builder.url;
    }

    public String getName() {
        return name;
    }

    public Uri getUrl() {
        return url;
    }

    /** Collects the page's name and URL. */
    public static final class Builder {
        private String name;
        private Uri url;

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setUrl(Uri url) {
            this.url = url;
            return this;
        }

        public Thing build() {
            return new Thing(this);
        }
    }
}
