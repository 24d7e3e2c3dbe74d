package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingTimeKit extends BaseSettingKit {

    public SettingTimeKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    /**
     * The year goes out as two bytes, low byte first. Every other date and time field is sent as a
     * single byte.
     */
    public static byte[] getCommand(int year, int month, int day, int hour, int minute, int second, int weekDay) {
        byte[] yearBytes = getBytes(year);

        byte yearHigh;
        byte yearLow;

        // Any length other than 2 uses only element 0 and sends a zero high byte. Example: 2026
        // = 0x07EA sends EA 07.
        if (yearBytes.length == 2) {
            yearHigh = yearBytes[0];
            yearLow = yearBytes[1];
        } else {
            yearHigh = 0;
            yearLow = yearBytes[0];
        }

        byte[] data = {yearLow, yearHigh, getByte(month), getByte(day), getByte(hour), getByte(minute), getByte(second), getByte(weekDay)};
        SettingTimeKit kit = new SettingTimeKit(CommandKit.SettingTime, data);
        return kit.makeCommand();
    }
}
