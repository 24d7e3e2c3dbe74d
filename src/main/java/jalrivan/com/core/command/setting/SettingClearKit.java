/*
 * Builds the SettingClearData command with the fixed three-byte payload 0, 15, 0; it takes no
 * arguments.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingClearKit extends BaseSettingKit {

    public SettingClearKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand() {
        byte[] data = {getByte(0) , getByte(15), getByte(0)};
        SettingClearKit kit = new SettingClearKit(CommandKit.SettingClearData, data);
        return kit.makeCommand();
    }
}
