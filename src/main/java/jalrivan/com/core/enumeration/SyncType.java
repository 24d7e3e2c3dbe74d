/*
 * Encodes the sync type as one byte, 0x01 for manual and 0x02 for backend; the 0x00 default is
 * never reached with these constants.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;

public enum SyncType implements Bytable {
    manual,
    backend;
    public byte toByte() {
        switch (this) {
            case manual:
                return 0x01;
            case backend:
                return 0x02;
            default:
                return 0x00;
        }
    }
}
