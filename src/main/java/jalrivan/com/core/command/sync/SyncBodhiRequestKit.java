/*
 * Builds the request bytes for this sync, with current data under SyncBodhi and past data under
 * SyncBodhiHistory. Each kind has a one-byte form carrying only the sync state and a two-byte form
 * that adds a packet count.
 */
package jalrivan.com.core.command.sync;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.SyncState;

public class SyncBodhiRequestKit extends BaseSyncKit {

    public SyncBodhiRequestKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }

    public static byte[] getCommand(SyncState state) {
        byte[] data = new byte[1];
        data[0] = state.toByte();
        SyncBodhiRequestKit command = new SyncBodhiRequestKit(CommandKit.SyncBodhi, data);
        return command.makeCommand();
    }

    /**
     * The count follows the state as the second payload byte, so it must fit one byte.
     */
    public static byte[] getCommand(SyncState state, int requestPacketCount) {
        byte[] data = new byte[2];
        data[0] = state.toByte();
        data[1] = getByte(requestPacketCount);
        SyncBodhiRequestKit command = new SyncBodhiRequestKit(CommandKit.SyncBodhi, data);
        return command.makeCommand();
    }

    /**
     * Same layout as getCommand; only the command kind differs.
     */
    public static byte[] getHistoryCommand(SyncState state) {
        byte[] data = new byte[1];
        data[0] = state.toByte();
        SyncBodhiRequestKit command = new SyncBodhiRequestKit(CommandKit.SyncBodhiHistory, data);
        return command.makeCommand();
    }

    public static byte[] getHistoryCommand(SyncState state, int requestPacketCount) {
        byte[] data = new byte[2];
        data[0] = state.toByte();
        data[1] = getByte(requestPacketCount);
        SyncBodhiRequestKit command = new SyncBodhiRequestKit(CommandKit.SyncBodhiHistory, data);
        return command.makeCommand();
    }


}
