/*
 * Parses a reply of four four-byte totals into a RealTimeDataResponse and scales the step count.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.RealTimeDataResponse;

public class GetRealTimeDataKit extends BaseInfoKit {

    public GetRealTimeDataKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetMacAddress(CommandKit.InfoHistory, cmds).makeCommand();
    }

    public static RealTimeDataResponse getResponse(byte[] commands) {
        RealTimeDataResponse response = RealTimeDataResponse.getResponse();
        // Each total is stored low byte first, so byte 5, 9, 13 or 17 leads its hex text.
        response.setTotalSteps(getLong(commands[5], commands[4], commands[3], commands[2]));
        response.setTotalCal(getLong(commands[9], commands[8], commands[7], commands[6]));
        response.setTotalDistance(getLong(commands[13], commands[12], commands[11], commands[10]));
        response.setTotalActivityTime(getLong(commands[17], commands[16], commands[15], commands[14]));

        // Positive counts are multiplied by 0.88 and truncated, so 1000 gives 880 and 3 gives 2;
        // zero is left as is.
        if ((ENABLE_STEPS_CONVERSION) && (response.getTotalSteps() > 0)) {
            float totalSteps = response.getTotalSteps() * STEPS_CONVERTION_RATIO;
            response.setTotalSteps((int) totalSteps);
        }

        return response;
    }
}
