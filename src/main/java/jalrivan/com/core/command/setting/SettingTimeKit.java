package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingTimeKit extends BaseSettingKit {

    public SettingTimeKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    /**
     * The timezone offset goes out as two bytes, low byte first. Every date and time field is sent
     * as a single byte.
     */
    public static byte[] getCommand(int timezoneOffsetInMins, int year, int month, int day, int hour, int minutes, int seconds) {
        byte[] timezoneOffsetBytes = getBytes(timezoneOffsetInMins);

        byte timezoneHigh;
        byte timezoneLow;

        // Any length other than 2 uses only element 0 and sends a zero high byte. Example: 480
        // minutes = 0x01E0 sends E0 01.
        if (timezoneOffsetBytes.length == 2) {
            timezoneHigh = timezoneOffsetBytes[0];
            timezoneLow = timezoneOffsetBytes[1];
        } else {
            timezoneHigh = 0;
            timezoneLow = timezoneOffsetBytes[0];
        }

        byte[] data = {timezoneLow, timezoneHigh, getByte(year), getByte(month), getByte(day), getByte(hour), getByte(minutes), getByte(seconds)};
        SettingTimeKit kit = new SettingTimeKit(CommandKit.SettingTime, data);
        return kit.makeCommand();
    }
}
