/*
 * Requests the device MAC address and formats the reply as colon-separated uppercase hex.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.enumeration.CommandKit;

import java.util.Locale;

public class GetMacAddress extends BaseInfoKit {

    public GetMacAddress(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }

    public static byte[] getCommand() {
        byte[] cmds = new byte[0];
        return new GetMacAddress(CommandKit.InfoMac, cmds).makeCommand();
    }

    public static String getResponse(byte[] commands) {
        String byte5 = getString(commands[2]);
        String byte4 = getString(commands[3]);
        String byte3 = getString(commands[4]);
        String byte2 = getString(commands[5]);
        String byte1 = getString(commands[6]);
        String byte0 = getString(commands[7]);
        // Bytes 2 to 7 are printed in reverse order, so 11 22 33 44 55 66 yields
        // "66:55:44:33:22:11".
        return String.format(Locale.getDefault(), "%s:%s:%s:%s:%s:%s", byte0, byte1, byte2, byte3, byte4, byte5);
    }
}
