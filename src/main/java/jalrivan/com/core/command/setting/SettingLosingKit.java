/*
 * Builds the SettingLosing command from one byte, the chosen LosingMode's toByte value; a null
 * mode throws a NullPointerException before any command is made.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.LosingMode;

public class SettingLosingKit extends BaseSettingKit {

    public SettingLosingKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(LosingMode losingMode) {
        byte[] data = {losingMode.toByte()};
        SettingLosingKit kit = new SettingLosingKit(CommandKit.SettingLosing, data);
        return kit.makeCommand();
    }
}
