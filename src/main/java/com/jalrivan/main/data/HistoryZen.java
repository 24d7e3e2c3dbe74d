/*
 * Pairs a title string with a Zen object as plain fields, with no checks.
 */
package com.jalrivan.main.data;

import com.jalrivan.main.model.Zen;

public class HistoryZen {

    private String title;
    private Zen zen;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Zen getZen() {
        return zen;
    }

    public void setZen(Zen zen) {
        this.zen = zen;
    }
}
