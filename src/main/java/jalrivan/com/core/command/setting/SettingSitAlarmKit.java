/*
 * Builds the SettingSitAlarm command from a start and end time, a term and an on flag, plus a
 * removal command of zero bytes.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

import java.util.Calendar;
import java.util.Date;

public class SettingSitAlarmKit extends BaseSettingKit {

    public SettingSitAlarmKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(Date start, Date end, int term, boolean on) {
        // Only hour of day and minute are read, in the default time zone of Calendar.getInstance;
        // the date part of start and end is dropped.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(start);
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTime(end);
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = calendar.get(Calendar.MINUTE);
        // termLow starts at 1, so a getBytes result of any length other than 1 or 2 sends a term
        // of 1 with a zero high byte.
        byte termHigh = 0;
        byte termLow = 1;
        byte[] termByte = getBytes(term);

        // On is sent as 0xFF (-1) and off as 1.
        byte available = (byte) (on ? -1 : 1);

        if (termByte.length == 1) {
            termLow = termByte[0];
        } else if (termByte.length == 2) {
            termLow = termByte[1];
            termHigh = termByte[0];
        }

        // Start hour and minute, end hour and minute, then the term low byte before the high byte,
        // then the on flag.
        byte[] data = {getByte(startHour), getByte(startMinute), getByte(endHour), getByte(endMinute), termLow, termHigh, available};
        SettingSitAlarmKit kit = new SettingSitAlarmKit(CommandKit.SettingSitAlarm, data);
        return kit.makeCommand();
    }

    public static byte[] getRemoveCommand() {
        byte[] data = {0, 0, 0, 0, 0, 0};
        return new SettingSitAlarmKit(CommandKit.SettingSitAlarm, data).makeCommand();
    }
}
