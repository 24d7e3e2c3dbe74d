package jalrivan.com.core.command.sync.packet;

public class BodhiHeaderPacket extends SportHeadPacket {
    public BodhiHeaderPacket(final byte[] packet) {
        super(packet);
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public SportHeadPacket getPacket(byte[] packet) {
        // Returns the Bodhi subtype so callers keep the concrete type. The bytes of this instance
        // are not used.
        return new BodhiHeaderPacket(packet);
    }
}
