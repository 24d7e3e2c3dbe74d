/*
 * Common parent for sync commands; it forwards the command kind and payload unchanged to BaseKit.
 */
package jalrivan.com.core.command.sync;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;

public class BaseSyncKit extends BaseKit {

    public BaseSyncKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }
}
