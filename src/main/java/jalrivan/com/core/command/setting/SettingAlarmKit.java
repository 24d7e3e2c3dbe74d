/*
 * Packs one alarm into a seven-byte SettingAlarm payload and wraps it with makeCommand.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.AlarmType;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.Logger;

public class SettingAlarmKit extends BaseSettingKit {

    public SettingAlarmKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    /**
     * Bytes go out as number, on flag, type, hour, minute, day slot, then snooze; the day slot is
     * logged before packing.
     */
    public static byte[] getCommand(int alarmNumber, boolean isOn, AlarmType type, int hour, int minute, int daySlot, int snooze) {
        Logger.d("SettingAlarmKit getCommand: " + daySlot);
        byte on = (byte) (isOn ? 0 : 1);  // 1: off, 0: on
        byte[] data = {getByte(alarmNumber), on, type.toByte(), getByte(hour), getByte(minute), getByte(daySlot), getByte(snooze)};
        SettingAlarmKit kit = new SettingAlarmKit(CommandKit.SettingAlarm, data);
        return kit.makeCommand();
    }

}
