/*
 * Builds the byte command for the Upgrade kit and wraps an upgrade reply in a BaseResponse,
 * handing BaseKit a fixed eleven-byte key.
 */
package jalrivan.com.core.command.upgrade;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.util.DIException;

public class UpgradeKit extends BaseKit {

    public UpgradeKit(CommandKit commandKit, byte[] key) {
        super(commandKit, key);
    }

    public static byte[] getCommand(int length) {
        // Each call creates a new UpgradeKit with CommandKit.Upgrade and the same key, then
        // returns the bytes that makeCommand produces from them.
        return new UpgradeKit(CommandKit.Upgrade, new byte[]{(byte) 0xaa, (byte) 0x00, (byte) 0x55, (byte) 0xaa, (byte) 0xaa, (byte) 0x00, (byte) 0x55, (byte) 0x55, (byte) 0x00, (byte) 0xaa, (byte) 0x55}).makeCommand();
    }

    public static BaseResponse handleUpgradeResult(byte[] response) throws DIException {
        return new BaseResponse(CommandKit.Upgrade, true,null);
    }

}
