/*
 * Maps meditation and practice to the integer tags 1 and 2 and back, with fixed English names from
 * toString.
 */
package com.jalrivan.main.enumeration;

public enum ZenType {
    meditation, practice;

    public String toString() {
        switch (this) {
            case meditation:
                return "Meditation";
            case practice:
                return "Practice";
        }
        return "";
    }

    public Integer toTag() {
        switch (this) {
            case meditation:
                return 1;
            case practice:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Any int other than 1 or 2 reads as meditation: getType(3) gives meditation, whose toTag() is
     * 1.
     */
    public static ZenType getType(int type) {
        switch (type) {
            case 1:
                return ZenType.meditation;
            case 2:
                return ZenType.practice;
            default:
                return ZenType.meditation;
        }
    }
}
