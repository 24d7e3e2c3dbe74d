/*
 * Builds the UnBind request with a fixed four-byte payload and maps the device's reply byte to a
 * BaseResponse.
 */
package jalrivan.com.core.command.bind;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

//     PHONE                                DEVICE
//       |                                      |
//       |--- CMD_DEVICE_UNBIND             --->|
//       |                                      |
//       |<--  CMD_DEVICE_UNBIND_SUCCEED       -|
//       |<--  CMD_DEVICE_UNBIND_FAILED        -|

public class UnBindKit extends BaseKit {

    public static final byte UNBIND_SUCCESS = 0x14;
    public static final byte UNBIND_FAILURE = 0x15;

    public UnBindKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        // The four bytes go to payload slots 0 to 3, and slots 4 to 17 are zero.
        return new UnBindKit(CommandKit.UnBind, new byte[]{(byte) 0xAA, 0x55, 0x55, (byte) 0xAA}).makeCommand();
    }

    public static BaseResponse getResponse(byte[] commands) throws DIException {
        // Byte 2 decides: 0x14 or NOT_HANDLING is success, 0x15 returns a failed response that
        // holds an UnBindFailure exception rather than throwing it, and anything else throws a
        // Default DIException.
        switch (commands[2]) {
            case UNBIND_SUCCESS:
            case NOT_HANDLING:
                return new BaseResponse(CommandKit.UnBind, true, null);
            case UNBIND_FAILURE:
                return new BaseResponse(CommandKit.UnBind, false, DIException.build(DIErrorCode.UnBindFailure));
            default:
                throw new DIException(DIErrorCode.Default, null);
        }
    }
}
