/*
 * Names the goal kinds and gives each a Chinese label and a one-byte code, from 0x00 for step to
 * 0x03 for rotation.
 */
package jalrivan.com.core.enumeration;

import jalrivan.com.core.interfaces.Bytable;

public enum GoalType implements Bytable {
    step,
    calorie,
    distance,
    rotation,
    unknown;

    @Override
    public String toString() {
        switch (this) {
            case step:
                return  "步數";
            case calorie:
                return  "卡路里";
            case distance:
                return  "距離";
            case rotation:
                return  "轉動念珠";
            default:
                return "unknown";
        }
    }

    /**
     * unknown has no code of its own and returns 0x00, the same byte as step.
     */
    public byte toByte() {
        switch (this) {
            case step:
                return 0x00;
            case calorie:
                return 0x01;
            case distance:
                return 0x02;
            case rotation:
                return 0x03;
            default:
                return 0x00;
        }
    }
}
