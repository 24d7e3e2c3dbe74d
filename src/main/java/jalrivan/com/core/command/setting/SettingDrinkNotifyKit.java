/*
 * Builds the SettingDrinkNotify command from the fixed payload 1, 0, 0; no caller value enters the
 * bytes, so changing what is sent means editing this array.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingDrinkNotifyKit extends BaseSettingKit {

    public SettingDrinkNotifyKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand() {
        byte[] data = {getByte(1) , getByte(0), getByte(0)};
        SettingDrinkNotifyKit kit = new SettingDrinkNotifyKit(CommandKit.SettingDrinkNotify, data);
        return kit.makeCommand();
    }
}
