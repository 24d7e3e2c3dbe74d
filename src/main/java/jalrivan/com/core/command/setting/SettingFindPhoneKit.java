/*
 * Builds the SettingFindPhone command, whose one-byte payload is the value passed in.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingFindPhoneKit extends BaseSettingKit {

    /**
     * getCommand sends its argument as is, without checking it against ON or OFF.
     */
    public static final byte ON = (byte)0xAA;
    public static final byte OFF = 0x55;

    public SettingFindPhoneKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(byte value) {
        byte[] data = {value};
        SettingFindPhoneKit kit = new SettingFindPhoneKit(CommandKit.SettingFindPhone, data);
        return kit.makeCommand();
    }

}
