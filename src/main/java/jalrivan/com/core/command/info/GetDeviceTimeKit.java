/*
 * Requests the device clock with an empty payload and copies the reply's date and time fields into
 * a DeviceTimeResponse.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.DeviceTimeResponse;

public class GetDeviceTimeKit extends BaseInfoKit {

    public GetDeviceTimeKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetDeviceTimeKit(CommandKit.InfoTime, cmds).makeCommand();
    }

    public static DeviceTimeResponse getResponse(byte[] commands) {
        DeviceTimeResponse response = DeviceTimeResponse.getResponse();
        // The year spans bytes 2 and 3 with byte 3 leading the hex text, so 0xE8 then 0x07 becomes
        // "07E8"; the other fields take one byte each.
        response.setYear(getInt(commands[3], commands[2]));
        response.setMonth(getInt(commands[4]));
        response.setDay(getInt(commands[5]));
        response.setHour(getInt(commands[6]));
        response.setMinute(getInt(commands[7]));
        response.setSecond(getInt(commands[8]));
        response.setWeekday(getInt(commands[9]));
        return response;
    }
}
