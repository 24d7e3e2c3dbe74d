/*
 * Builds the SettingUnitFormat command by copying its six byte arguments into the payload in
 * parameter order; nothing is checked or converted, so callers supply the final wire values.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.enumeration.CommandKit;

public class SettingUnitFormatKit extends BaseSettingKit {

    public SettingUnitFormatKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(byte format1, byte distanceUnit, byte calUnit, byte format2, byte touchButtonFlag, byte temperatureFormat) {
        byte[] data = {format1, distanceUnit, calUnit, format2, touchButtonFlag, temperatureFormat};
        SettingUnitFormatKit kit = new SettingUnitFormatKit(CommandKit.SettingUnitFormat, data);
        return kit.makeCommand();
    }

}
