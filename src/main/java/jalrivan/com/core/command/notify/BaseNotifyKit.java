/*
 * Shared parent for notification commands; it passes the command kind and payload straight to
 * BaseKit.
 */
package jalrivan.com.core.command.notify;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.enumeration.CommandKit;

public class BaseNotifyKit extends BaseKit {

    public BaseNotifyKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }
}
