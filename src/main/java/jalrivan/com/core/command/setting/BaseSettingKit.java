/*
 * Common parent for setting commands; it only forwards the command kind and payload to BaseKit.
 */
package jalrivan.com.core.command.setting;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;

public class BaseSettingKit extends BaseKit {

    public BaseSettingKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

}
