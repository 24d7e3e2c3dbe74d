/*
 * Holds one constant, unknown, which encodes as 0x00 and prints as "Unknown".
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;

public enum LosingMode implements Bytable {
    unknown;

    @Override
    public byte toByte() {
        return 0x00;
    }

    @Override
    public String toString() {
        return "Unknown";
    }
}
