/*
 * Holds one list row's data: an int view type, a type string and the text to show. The constructor
 * sets all three and there are no setters, so they are only read after that.
 */
package com.jalrivan.main.adapter.base;

public class RecyclerRow {
    private int viewType;
    private String type;
    private CharSequence value;

    public int getViewType() {
        return viewType;
    }

    public String getType() {
        return type;
    }

    public CharSequence getValue() {
        return value;
    }

    public RecyclerRow(int viewType, String type, CharSequence content) {
        this.viewType = viewType;
        this.type = type;
        this.value = content;
    }
}
