/*
 * Builds the start and end commands of a sync session: a two-byte SyncRequest payload naming type
 * and mode, and a SyncEnd command.
 */
package jalrivan.com.core.command.sync;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.SyncMode;
import jalrivan.com.core.enumeration.SyncType;

public class SyncRequestKit extends BaseSyncKit {

    public SyncRequestKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }


    public static byte[] getCommand(SyncType type, SyncMode syncMode) {
        byte[] data = new byte[2];
        // Type goes first and mode second in the payload.
        data[0] = type.toByte();
        data[1] = syncMode.toByte();
        SyncRequestKit command = new SyncRequestKit(CommandKit.SyncRequest, data);
        return command.makeCommand();
    }

    /**
     * SyncEnd goes out with an empty payload.
     */
    public static byte[] getStopCommand(SyncType type, SyncMode syncMode) {
        byte[] data = new byte[0];
        SyncRequestKit command = new SyncRequestKit(CommandKit.SyncEnd, data);
        return command.makeCommand();
    }
}
