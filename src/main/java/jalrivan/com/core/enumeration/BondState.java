/*
 * Converts bond state between a byte code, a two-digit string code and a Chinese label;
 * unrecognised codes become unknwon.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Valuable;

public enum BondState implements Valuable {
    bonded,
    unbonded,
    unknwon;


    @Override
    public String toString() {
        switch (this) {
            case bonded:
                return "已經被綁定";
            case unbonded:
                return "未綁定";
            default:
                return "UnKnown";
        }
    }

    /**
     * The codes run opposite to declaration order: 0x00 is unbonded and 0x01 is bonded, so
     * ordinal() cannot stand in for the code.
     */
    public static BondState getState(byte state) {
        switch (state) {
            case 0x00:
                return unbonded;
            case 0x01:
                return bonded;
            default:
                return unknwon;
        }
    }

    @Override
    public String toValue() {
        // Follows the same numbering as getState, e.g. bonded gives "01"; unknwon gives "UnKnown",
        // which parses back to unknwon.
        switch (this) {
            case bonded:
                return  "01";
            case unbonded:
                return  "00";
            default:
                return "UnKnown";
        }
    }

    public static BondState getState(String state) {
        if(state.equals("01")){
            return  bonded;
        }else if(state.equals("00")){
            return  unbonded;
        }else{
            return unknwon;
        }
    }
}
