/*
 * Builds sleep sync requests and wraps received sleep bytes in packet objects. Requests go under
 * SyncSleep for current data or SyncSleepHistory for past data, each with a one-byte form holding
 * the sync state and a two-byte form that adds a packet count. The three methods at the end only
 * hand the raw bytes to the SleepHeadPacket, SleepPacket and SleepUnitPacket constructors, which
 * do the parsing.
 */
package jalrivan.com.core.command.sync;

import jalrivan.com.core.command.sync.packet.SleepHeadPacket;
import jalrivan.com.core.command.sync.packet.SleepPacket;
import jalrivan.com.core.command.sync.packet.SleepUnitPacket;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.SyncState;

public class SyncSleepRequestKit extends BaseSyncKit {

    public SyncSleepRequestKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }


    public static byte[] getCommand(SyncState state) {
        byte[] data = new byte[1];
        data[0] = state.toByte();
        SyncSleepRequestKit command = new SyncSleepRequestKit(CommandKit.SyncSleep, data);
        return command.makeCommand();
    }

    /**
     * requestPacketCount becomes the second and last payload byte, after the state.
     */
    public static byte[] getCommand(SyncState state, int requestPacketCount) {
        byte[] data = new byte[2];
        data[0] = state.toByte();
        data[1] = getByte(requestPacketCount);
        SyncSleepRequestKit command = new SyncSleepRequestKit(CommandKit.SyncSleep, data);
        return command.makeCommand();
    }


    /**
     * History variants differ from getCommand only in the command kind.
     */
    public static byte[] getHistoryCommand(SyncState state) {
        byte[] data = new byte[1];
        data[0] = state.toByte();
        SyncSleepRequestKit command = new SyncSleepRequestKit(CommandKit.SyncSleepHistory, data);
        return command.makeCommand();
    }


    public static byte[] getHistoryCommand(SyncState state, int requestPacketCount) {
        byte[] data = new byte[2];
        data[0] = state.toByte();
        data[1] = getByte(requestPacketCount);
        SyncSleepRequestKit command = new SyncSleepRequestKit(CommandKit.SyncSleepHistory, data);
        return command.makeCommand();
    }

    /**
     * No checks happen here; the packet constructor gets the array unchanged.
     */
    public static SleepHeadPacket getHeaderPacket(byte[] data) {
        return new SleepHeadPacket(data);
    }

    public static SleepPacket getPacket(byte[] data) {
        return new SleepPacket(data);
    }

    /**
     * The index picks which unit of the block is read.
     */
    public static SleepUnitPacket getUnitPacket(byte[] data, int index) {
        return new SleepUnitPacket(data, index);
    }
}
