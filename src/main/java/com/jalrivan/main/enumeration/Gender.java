/*
 * Maps one-letter gender tags to enum constants and back, and supplies localized display names
 * from app string resources.
 */
package com.jalrivan.main.enumeration;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;

public enum Gender {
    female, male, other;

    /**
     * Any tag other than "f", "m" or "o" falls back to male, so an unrecognized stored tag is
     * shown as male.
     */
    public static Gender getGender(String tag) {
        switch (tag) {
            case "f":
                return Gender.female;
            case "m":
                return Gender.male;
            case "o":
                return Gender.other;
            default:
                return Gender.male;
        }
    }

    public String toTag() {
        switch (this) {
            case female:
                return "f";
            case male:
                return "m";
            case other:
                return "o";

            default:
                return "o";
        }
    }

    public static String getDisplayName(String tag) {
        Gender gender = Gender.getGender(tag);
        return gender.toString();
    }



    /**
     * other has no display text: getDisplayName("o") goes to other and returns "", while female
     * and male read localized strings through the shared Application.
     */
    public String toString() {
        switch (this) {
            case female:
                return Application.shared().getString(R.string.Common_female);
            case male:
                return Application.shared().getString(R.string.Common_male);
            case other:
                return "";
            default:
                return Application.shared().getString(R.string.Common_male);
        }
    }
}
