/*
 * Converts the device mode between a byte code, a two-digit string code and a Chinese label, with
 * 00 for sport, 01 for sleep and everything else read as unknown.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Valuable;

public enum DeviceMode implements Valuable{
    sport,
    sleep,
    unknown;

    public static DeviceMode getMode(byte status){
        switch (status){
            case 0x00:
                return sport;
            case 0x01:
                return sleep;
            default:
                return unknown;
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case sport:
                return "運動模式";
            case sleep:
                return "睡眠模式";
            default:
                return "UnKnown";
        }
    }

    @Override
    public String toValue() {
        // unknown gives "UnKnown", which getMode(String) maps back to unknown.
        switch (this) {
            case sport:
                return  "00";
            case sleep:
                return  "01";
            default:
                return "UnKnown";
        }
    }

    /**
     * Exact, case-sensitive match; a null argument throws NullPointerException since equals is
     * called on it.
     */
    public static DeviceMode getMode(String status){
        if(status.equals("00")){
            return sport;
        }else if(status.equals("01")){
            return sleep;
        }else{
            return unknown;
        }
    }

}
