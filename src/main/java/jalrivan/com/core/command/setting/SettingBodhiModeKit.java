/*
 * Builds fixed three-byte commands that start or stop the mode, each under its own command kind.
 * The two payloads differ only in their last byte, 2 for start and 3 for stop.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingBodhiModeKit extends BaseSettingKit {

    public SettingBodhiModeKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getStartCommand() {
        byte[] data = {getByte(0) , getByte(0), getByte(2)};
        SettingBodhiModeKit kit = new SettingBodhiModeKit(CommandKit.SettingBodhiStart, data);
        return kit.makeCommand();
    }

    public static byte[] getStopCommand() {
        byte[] data = {getByte(0) , getByte(0), getByte(3)};
        SettingBodhiModeKit kit = new SettingBodhiModeKit(CommandKit.SettingBodhiStop, data);
        return kit.makeCommand();
    }
}
