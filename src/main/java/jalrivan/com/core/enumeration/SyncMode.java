package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;

/**
 * Encodes the sync mode as one byte, 0x01 for safe and 0x02 for unsafe; the 0x00 default is never
 * reached with these two constants.
 */
public enum SyncMode implements Bytable {
    safe,
    unsafe;

    public byte toByte() {
        switch (this) {
            case safe:
                return 0x01;
            case unsafe:
                return 0x02;
            default:
                return 0x00;
        }
    }
}
