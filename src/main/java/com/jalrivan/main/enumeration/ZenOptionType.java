/*
 * Lists the four option kinds and gives each a fixed Traditional Chinese label from toString
 * instead of a resource string.
 */
package com.jalrivan.main.enumeration;

/**
 * @option time, sound, type, content
 */
public enum ZenOptionType {
    time, sound, type, content;

    public String toString() {
        switch (this) {
            case time:
                return "時間";
            case sound:
                return "自然環境音";
            case type:
                return "類型";
            case content:
                return "內容";
        }
        return "Unknown";
    }

    /**
     * Time and type take two-letter tags, "ti" and "ty", because both names start with t; sound
     * and content take one letter each.
     */
    public String toTag() {
        switch (this) {
            case time:
                return "ti";
            case sound:
                return "s";
            case type:
                return "ty";
            case content:
                return "c";
            default:
                return "t";
        }
    }
}
