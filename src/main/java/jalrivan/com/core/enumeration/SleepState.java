/*
 * Converts sleep state between a byte code and a lowercase English name, with 0x01 awake, 0x02
 * light and 0x03 deep; 0x00, like any other value, reads as unknown.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;

public enum SleepState implements Bytable {
    awake,
    light,
    deep,
    unknown;

    /**
     * toString returns these constants, so comparing toString() with STATE_AWAKE, STATE_LIGHT or
     * STATE_DEEP identifies the state.
     */
    public final static String STATE_AWAKE = "awake";
    public final static String STATE_LIGHT = "light";
    public final static String STATE_DEEP = "deep";

    /**
     * unknown encodes as 0x00, which getState maps back to unknown, so the byte round trip keeps
     * every constant.
     */
    public byte toByte() {
        switch (this) {
            case awake:
                return 0x01;
            case light:
                return 0x02;
            case deep:
                return 0x03;
            default:
                return 0x00;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case awake:
                return STATE_AWAKE;
            case light:
                return STATE_LIGHT;
            case deep:
                return STATE_DEEP;
            default:
                return "Unknown";
        }
    }

    public static SleepState getState(byte state) {
        switch (state) {
            case 0x01:
                return awake;
            case 0x02:
                return light;
            case 0x03:
                return deep;
            default:
                return unknown;
        }
    }
}
