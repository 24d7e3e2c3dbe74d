/*
 * Common parent of the info kits; it only forwards to BaseKit's padding constructor.
 */
package jalrivan.com.core.command.info;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;

public class BaseInfoKit extends BaseKit {

    public BaseInfoKit(CommandKit commandKit, byte[] values) {
        super(commandKit, values);
    }
}
