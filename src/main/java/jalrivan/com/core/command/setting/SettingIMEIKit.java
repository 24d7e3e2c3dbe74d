/*
 * Builds the SettingIMEI command whose payload is exactly the array getBytes gives for the number,
 * so its length follows that array.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingIMEIKit extends BaseSettingKit {

    public SettingIMEIKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(long imei) {
        byte[] data = getBytes(imei);
        SettingIMEIKit kit = new SettingIMEIKit(CommandKit.SettingIMEI, data);
        return kit.makeCommand();
    }
}
