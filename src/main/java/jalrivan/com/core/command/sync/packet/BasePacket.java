/*
 * Wraps a received byte array and reads the header that every sync packet shares: the serial from
 * byte 2 and the length from byte 3, using BaseKit's stored values and byte helpers. Subclasses
 * override fetchPacket to decode more fields from the same array.
 */
package jalrivan.com.core.command.sync.packet;

import jalrivan.com.core.command.BaseKit;
import jalrivan.com.core.interfaces.PacketHandler;

public class BasePacket extends BaseKit implements PacketHandler<BasePacket> {
    private int serial;
    private int length;
    public static final byte PACKET_END = (byte) 0xEE;

    public int getSerial() {
        return serial;
    }

    public int getLength() {
        return length;
    }

    public BasePacket(final byte[] packet) {
        super(packet);
        // This is a virtual call, so a subclass's fetchPacket runs here before that subclass's
        // constructor has set its own fields.
        fetchPacket();
    }

    protected void fetchPacket() {
        final byte[] value = getValues();
        serial = getInt(value[2]);
        length = getInt(value[3]);
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public BasePacket getPacket(byte[] packet) {
        return new BasePacket(packet);
    }
}
