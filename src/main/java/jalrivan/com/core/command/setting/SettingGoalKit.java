/*
 * Builds the SettingGoal command: a goal type, a four-byte step goal and seven single bytes of
 * sleep settings, twelve bytes in all.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.GoalType;

public class SettingGoalKit extends BaseSettingKit {

    /**
     * Candidate values for the sleepFlag argument, which getCommand packs with getByte without
     * checking.
     */
    public static final byte SLEEP_ON = 0x00;
    public static final byte SLEEP_OFF = 0x01;

    public SettingGoalKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(GoalType type, long goalSteps, int sleepFlag, int goalSleepHour, int goalSleepMin, int sleepStartHour, int sleepStartMin, int sleepEndHour, int sleepEndMin) {
        byte byte1 = 0;
        byte byte2 = 0;
        byte byte3 = 0;
        byte byte4 = 0;
        // The last element of stepsBytes always lands in byte4, the first step byte sent. byte1 to
        // byte4 start at zero, so a result with no elements or more than four sends a zero goal.
        byte[] stepsBytes = getBytes(goalSteps);

        // right-align the step bytes into a 4-byte value, sent low byte first
        if (stepsBytes.length == 4) {
            byte1 = stepsBytes[0];
            byte2 = stepsBytes[1];
            byte3 = stepsBytes[2];
            byte4 = stepsBytes[3];
        }
        else if (stepsBytes.length == 3) {
            byte2 = stepsBytes[0];
            byte3 = stepsBytes[1];
            byte4 = stepsBytes[2];
        }
        else if (stepsBytes.length == 2) {
            byte3 = stepsBytes[0];
            byte4 = stepsBytes[1];
        }
        else if (stepsBytes.length == 1) {
            byte4 = stepsBytes[0];
        }


        // Worked case: if getBytes gives two elements {a, b}, then byte3 = a and byte4 = b, so the
        // step field goes out as b, a, 0, 0.
        byte[] data = {type.toByte(), byte4, byte3, byte2, byte1,
                getByte(sleepFlag),
                getByte(goalSleepHour),
                getByte(goalSleepMin),
                getByte(sleepStartHour),
                getByte(sleepStartMin),
                getByte(sleepEndHour),
                getByte(sleepEndMin)};

        SettingGoalKit kit = new SettingGoalKit(CommandKit.SettingGoal, data);
        return kit.makeCommand();
    }
}
