/*
 * Builds sport sync requests and wraps received sport bytes in packet objects. Requests use
 * SyncSport for current data and SyncSportHistory for past data. Each has a state-only one-byte
 * payload and a two-byte form with the packet count after the state. The parsing methods hand the
 * raw array to the SportHeadPacket or SportPacket constructor.
 */
package jalrivan.com.core.command.sync;

import jalrivan.com.core.command.sync.packet.SportHeadPacket;
import jalrivan.com.core.command.sync.packet.SportPacket;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.SyncState;

public class SyncSportRequestKit extends BaseSyncKit {

    public SyncSportRequestKit(CommandKit commandKit, byte[] data) {
        super(commandKit, data);
    }


    public static byte[] getCommand(SyncState state) {
        byte[] data = new byte[1];
        data[0] = state.toByte();
        SyncSportRequestKit command = new SyncSportRequestKit(CommandKit.SyncSport, data);
        return command.makeCommand();
    }

    /**
     * The count takes the one byte after the state, so values must fit a single byte.
     */
    public static byte[] getCommand(SyncState state, int requestPacketCount) {
        byte[] data = new byte[2];
        data[0] = state.toByte();
        data[1] = getByte(requestPacketCount);
        SyncSportRequestKit command = new SyncSportRequestKit(CommandKit.SyncSport, data);
        return command.makeCommand();
    }

    /**
     * Only the command kind separates these from the getCommand pair.
     */
    public static byte[] getHistoryCommand(SyncState state) {
        byte[] data = new byte[1];
        data[0] = state.toByte();
        SyncSportRequestKit command = new SyncSportRequestKit(CommandKit.SyncSportHistory, data);
        return command.makeCommand();
    }

    public static byte[] getHistoryCommand(SyncState state, int requestPacketCount) {
        byte[] data = new byte[2];
        data[0] = state.toByte();
        data[1] = getByte(requestPacketCount);
        SyncSportRequestKit command = new SyncSportRequestKit(CommandKit.SyncSportHistory, data);
        return command.makeCommand();
    }

    public static SportHeadPacket getHeadPacket(byte[] data) {
        return new SportHeadPacket(data);
    }

    /**
     * This form calls the SportPacket constructor without an index, leaving packet selection to
     * it.
     */
    public static SportPacket getPacket(byte[] data) {
        return new SportPacket(data);
    }

    /**
     * Use this overload for the packet at the given index within a block.
     */
    public static SportPacket getPacket(byte[] data, int index) {
        return new SportPacket(data, index);
    }

}
