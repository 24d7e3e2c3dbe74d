/*
 * Requests the InfoTotalLaps count and reads it from a four-byte reply field.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.RealTimeBodhiResponse;

public class GetRealTimeBodhi extends BaseInfoKit {

    public GetRealTimeBodhi(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetRealTimeBodhi(CommandKit.InfoTotalLaps, cmds).makeCommand();
    }

    public static RealTimeBodhiResponse getResponse(byte[] commands) {
        RealTimeBodhiResponse response = RealTimeBodhiResponse.getResponse();
        // Bytes 2 to 5 arrive lowest first: byte 5 leads the hex text, so 2C 01 00 00 becomes
        // "0000012C".
        response.setTotalLaps(getLong(commands[5], commands[4], commands[3], commands[2]));
        return response;
    }
}
