package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingUserDataKit extends BaseSettingKit {

    public SettingUserDataKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    /**
     * Height and weight each take two bytes. The other fields are single bytes, so each must fit
     * one byte.
     */
    public static byte[] getCommand(int sex, int height, int age, int weight, int pace, int currentLevel) {
        byte[] heightByte = getBytes(height);
        byte[] weightByte = getBytes(weight);
        byte heightHigh = 0;
        byte heightLow = 0;
        byte weightHigh = 0;
        byte weightLow = 0;

        // Example: a height of 300 = 0x012C gives heightLow 0x2C and heightHigh 0x01. Lengths
        // other than 1 or 2 send zero.
        if (heightByte.length == 2) {
            heightHigh = heightByte[0];
            heightLow = heightByte[1];
        }
        else if (heightByte.length == 1) {
            heightLow = heightByte[0];
        }

        if (weightByte.length == 2) {
            weightHigh = weightByte[0];
            weightLow = weightByte[1];
        } else if (weightByte.length == 1) {
            weightLow = weightByte[0];
        }

        // two-byte values are sent low byte first
        byte[] data = {getByte(sex), heightLow, heightHigh, getByte(age), weightLow, weightHigh, getByte(pace), getByte(currentLevel)};
        SettingUserDataKit kit = new SettingUserDataKit(CommandKit.SettingUserInfo, data);
        return kit.makeCommand();
    }
}
