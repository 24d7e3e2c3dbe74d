package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingUserDataKit extends BaseSettingKit {

    public SettingUserDataKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    /**
     * Weight and year each take two bytes. The other fields are single bytes, so each must fit
     * one byte.
     */
    public static byte[] getCommand(int height, int weight, int gender, int year, int month, int date) {
        byte[] weightByte = getBytes(weight);
        byte[] yearByte = getBytes(year);
        byte weightHigh = 0;
        byte weightLow = 0;
        byte yearHigh = 0;
        byte yearLow = 0;

        // Example: a weight of 300 = 0x012C gives weightLow 0x2C and weightHigh 0x01. Lengths
        // other than 1 or 2 send zero.
        if (weightByte.length == 2) {
            weightHigh = weightByte[0];
            weightLow = weightByte[1];
        }
        else if (weightByte.length == 1) {
            weightLow = weightByte[0];
        }

        if (yearByte.length == 2) {
            yearHigh = yearByte[0];
            yearLow = yearByte[1];
        } else if (yearByte.length == 1) {
            yearLow = yearByte[0];
        }

        // two-byte values are sent low byte first
        byte[] data = {getByte(height), weightLow, weightHigh, getByte(gender), yearLow, yearHigh, getByte(month), getByte(date)};
        SettingUserDataKit kit = new SettingUserDataKit(CommandKit.SettingUserInfo, data);
        return kit.makeCommand();
    }
}
