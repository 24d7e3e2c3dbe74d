/*
 * Sends an Information request with an empty payload and builds a DeviceInfoResponse from fixed
 * positions in the reply.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.BatteryStatus;
import jalrivan.com.core.enumeration.BondState;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.DeviceMode;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

public class GetDeviceInfoKit extends BaseInfoKit {

    public GetDeviceInfoKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetDeviceInfoKit(CommandKit.Information, cmds).makeCommand();
    }

    /**
     * Layout: bytes 2–3 id (first byte high), 4 version, 5 mode, 6 battery, 7 level, 8 bond
     * state, 9–11 flags.
     */
    public static DeviceInfoResponse getResponse(byte[] commands) throws DIException {
        try {
            // The two id bytes become four hex digits before conversion, so 0x12 and 0x34 give
            // "1234".
            long deviceId = getLong(getString(commands[2], commands[3]));
            int version = getInt(commands[4]);
            DeviceMode workingMode = DeviceMode.getMode(commands[5]);
            BatteryStatus batteryStatus = BatteryStatus.getStatus(commands[6]);
            int powerLevel = getInt(commands[7]);
            BondState bindStatus = BondState.getState(commands[8]);
            // The reboot and Bodhi flags are true only for exactly 0x01; 0x02 or 0xFF count as
            // false.
            boolean isReboot = getBoolean((byte) 0x01, commands[9]);
            boolean isBodhi = getBoolean((byte) 0x01, commands[10]);
            // Beta is reported for any byte 11 value other than 0x01.
            boolean isBeta = !getBoolean((byte) 0x01, commands[11]);
            return new DeviceInfoResponse(deviceId, version, workingMode, batteryStatus, powerLevel, bindStatus, isReboot, isBodhi, isBeta);
        } catch (NumberFormatException err) {
            err.printStackTrace();
        }
        // Reached only after a NumberFormatException.
        throw DIException.build(DIErrorCode.ResponseError);
    }
}
