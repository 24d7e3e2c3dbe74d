/*
 * Encodes the sync state as one byte: 0x01 for begin, 0x02 for end and 0x03 for reStart; the 0x00
 * default is never reached by these constants.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;

public enum  SyncState implements  Bytable{
    begin,
    end,
    reStart;


   public byte toByte() {
        switch (this) {
            case begin:
                return 0x01;
            case end:
                return 0x02;
            case reStart:
                return 0x03;
            default:
                return 0x00;
        }
    }
}
