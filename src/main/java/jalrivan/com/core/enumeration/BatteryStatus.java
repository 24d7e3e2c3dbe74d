/*
 * Translates battery status between a one-byte code, a two-digit string code and a Chinese label,
 * with codes 00 to 03 for normal, charging, full and low and everything else read as unknown.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Valuable;

public enum BatteryStatus implements Valuable {
    normal,
    charging,
    full,
    low,
    unknown;

    @Override
    public String toString() {
        switch (this) {
            case normal:
                return "正常";
            case charging:
                return "正在充電";
            case full:
                return "充滿";
            case low:
                return "低電量";
            default:
                return "UnKnown";
        }
    }

    /**
     * Any byte other than 0x00 to 0x03, including negative values, gives unknown.
     */
    public static BatteryStatus getStatus(byte status){
        switch (status){
            case 0x00:
                return normal;
            case 0x01:
                return charging;
            case 0x02:
                return full;
            case 0x03:
                return low;
            default:
                return unknown;
        }
    }

    @Override
    public String toValue() {
        // unknown returns "UnKnown", which getStatus(String) does not match, so it maps back to
        // unknown.
        switch (this) {
            case normal:
                return  "00";
            case charging:
                return  "01";
            case full:
                return  "02";
            case low:
                return  "03";
            default:
                return "UnKnown";
        }
    }

    /**
     * Comparison is exact and case-sensitive; a null argument throws NullPointerException since
     * equals is called on it.
     */
    public static BatteryStatus getStatus(String status){
        if(status.equals("00")){
            return  normal;
        }else if(status.equals("01")){
            return  charging;
        }else if(status.equals("02")){
            return  full;
        }else if(status.equals("03")){
            return  low;
        }else{
            return unknown;
        }
    }
}
