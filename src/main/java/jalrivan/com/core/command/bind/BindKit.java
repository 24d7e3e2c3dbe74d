/*
 * Builds the Bind request frame and turns the device's one-byte verdict into a BaseResponse.
 */
package jalrivan.com.core.command.bind;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

//     PHONE                                DEVICE
//       |                                      |
//       |--- CMD_DEVICE_BIND               --->|
//       |                                      |
//       |<--  CMD_DEVICE_BIND_SUCCEED         -|
//       |<--  CMD_DEVICE_BIND_FAILED          -|

@SuppressWarnings("unused")
public class BindKit extends BaseKit {

    public static final byte BIND_SUCCESS = 0x12;
    public static final byte BIND_FAILURE = 0x13;

    public BindKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand(int userId, byte[] uuid) {
        // The payload is 0x01, the low 8 bits of userId (300 becomes 0x2C), 0x55, 0xAA, and then
        // at most 10 uuid bytes; any slots past those stay zero.
        byte[] uids = new byte[4 + uuid.length];
        uids[0] = 0x01;
        uids[1] = (byte) userId;
        uids[2] = 0x55;
        uids[3] = (byte) 0xAA;

        for (int i = 0; i < Math.min(uuid.length, 10); i++) {
            uids[i + 4] = uuid[i];
        }

        return new BindKit(CommandKit.Bind, uids).makeCommand();
    }

    public static BaseResponse getResponse(byte[] commands) throws DIException {
        // Only byte 2 is read: 0x12 or NOT_HANDLING means success, 0x13 returns a failed response
        // that carries a BindFailure exception without throwing it, and any other value throws a
        // Default DIException.
        switch (commands[2]) {
            case BIND_SUCCESS:
            case NOT_HANDLING:
                return new BaseResponse(CommandKit.Bind, true, null);
            case BIND_FAILURE:
                return new BaseResponse(CommandKit.Bind, false, DIException.build(DIErrorCode.BindFailure));
            default:
                throw new DIException(DIErrorCode.Default, null);
        }
    }
}
