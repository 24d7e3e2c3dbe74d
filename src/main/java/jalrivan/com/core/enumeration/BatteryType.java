/*
 * Converts battery type between a byte code, a two-digit string code and a Chinese label, with 00
 * for lithium, 01 for button and anything else read as unknown.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Valuable;

public enum BatteryType implements Valuable {
    lithium,
    button,
    unknown;

    public static BatteryType getType(byte type) {
        switch (type) {
            case 0x00:
                return lithium;
            case 0x01:
                return button;
            default:
                return unknown;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case lithium:
                return "鋰電池";
            case button:
                return "鈕扣電池";
            default:
                return "Unknown";
        }
    }

    /**
     * unknown gives "Unknown", which getType(String) maps back to unknown, so the string round
     * trip keeps every constant.
     */
    public String toValue() {
        switch (this) {
            case lithium:
                return "00";
            case button:
                return "01";
            default:
                return "Unknown";
        }
    }

    /**
     * A null argument throws NullPointerException because equals is called on it.
     */
    public static BatteryType getType(String type) {
        if (type.equals("00")) {
            return lithium;
        } else if (type.equals("01")) {
            return button;
        } else {
            return unknown;
        }
    }
}
