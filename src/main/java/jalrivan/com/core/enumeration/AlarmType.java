/*
 * Maps the eight alarm kinds to and from a one-byte code and a two-digit string code, and gives
 * each a Chinese label; any code outside 00 to 07 resolves to unknown. The byte and string forms
 * follow the same numbering, so getType(toByte()) and getType(toValue()) return the original
 * constant for the eight named kinds; unknown survives the string round trip but not the byte one.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;
import jalrivan.com.core.interfaces.Valuable;

public enum AlarmType implements Bytable, Valuable {
    wakingup,
    sleeping,
    training,
    medicine,
    dating,
    hangingout,
    meeting,
    custom,
    unknown;

    /**
     * Codes are matched by value, so a negative byte or anything above 0x07 falls to unknown.
     */
    public static AlarmType getType(byte alarmType) {
        switch (alarmType) {
            case 0x00:
                return wakingup;
            case 0x01:
                return sleeping;
            case 0x02:
                return training;
            case 0x03:
                return medicine;
            case 0x04:
                return dating;
            case 0x05:
                return hangingout;
            case 0x06:
                return meeting;
            case 0x07:
                return custom;
            default:
                return unknown;
        }
    }

    /**
     * unknown has no code of its own and shares 0x00 with wakingup, so getType turns it into
     * wakingup on the way back.
     */
    public byte toByte() {
        switch (this) {
            case wakingup:
                return 0x00;
            case sleeping:
                return 0x01;
            case training:
                return 0x02;
            case medicine:
                return 0x03;
            case dating:
                return 0x04;
            case hangingout:
                return 0x05;
            case meeting:
                return 0x06;
            case custom:
                return 0x07;
            default:
                return 0x00;
        }
    }

    @Override
    public String toString() {
        // Returns the Chinese label for each kind; unknown gets the English text "Unknown".
        switch (this) {
            case wakingup:
                return   "起床";
            case sleeping:
                return  "睡覺";
            case training:
                return  "鍛練";
            case medicine:
                return  "吃藥";
            case dating:
                return  "約會";
            case hangingout:
                return  "聚會";
            case meeting:
                return  "會議";
            case custom:
                return "自定義";
            default:
                return "Unknown";
        }
    }


    @Override
    public String toValue() {
        // Codes are zero-padded two-character strings, e.g. medicine gives "03"; unknown gives
        // "Unknown", which getType(String) maps back to unknown.
        switch (this) {
            case wakingup:
                return "00";
            case sleeping:
                return "01";
            case training:
                return "02";
            case medicine:
                return "03";
            case dating:
                return "04";
            case hangingout:
                return "05";
            case meeting:
                return "06";
            case custom:
                return "07";
            default:
                return "Unknown";
        }
    }

    /**
     * Matching is exact and case-sensitive, so "3" or " 03" return unknown; a null argument throws
     * NullPointerException because equals is called on it.
     */
    public static AlarmType getType(String alarmType) {
        if (alarmType.equals("00")) {
            return wakingup;
        } else if (alarmType.equals("01")) {
            return sleeping;
        } else if (alarmType.equals("02")) {
            return training;
        } else if (alarmType.equals("03")) {
            return medicine;
        } else if (alarmType.equals("04")) {
            return dating;
        } else if (alarmType.equals("05")) {
            return hangingout;
        } else if (alarmType.equals("06")) {
            return meeting;
        } else if (alarmType.equals("07")) {
            return custom;
        } else {
            return unknown;
        }
    }
}
