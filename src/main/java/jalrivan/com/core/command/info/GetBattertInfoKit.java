/*
 * Requests battery information with an empty payload and fills the object from
 * BatteryInfoResponse.getResponse() using a reply frame.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.BatteryStatus;
import jalrivan.com.core.enumeration.BatteryType;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.BatteryInfoResponse;

public class GetBattertInfoKit extends BaseInfoKit {

    public GetBattertInfoKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetMacAddress(CommandKit.InfoBattery, cmds).makeCommand();
    }

    public static BatteryInfoResponse getResponse(byte[] commands) {
        BatteryInfoResponse response = BatteryInfoResponse.getResponse();
        response.setBatteryType(BatteryType.getType(commands[2]));
        // Voltage reads byte 3 as the leading hex digits and byte 4 as the trailing ones.
        response.setVoltage(getInt(commands[3], commands[4]));
        response.setBatteryStatus(BatteryStatus.getStatus(commands[5]));
        response.setPowerLevel(getInt(commands[6]));
        // Each of the two four-byte counters puts its first byte in the leading position, so 00 00
        // 01 2C becomes "0000012C".
        response.setUsingTime(getLong(commands[7], commands[8], commands[9], commands[10]));
        response.setUsingLife(getLong(commands[11], commands[12], commands[13], commands[14]));
        return response;
    }
}
