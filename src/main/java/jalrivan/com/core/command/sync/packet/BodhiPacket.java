package jalrivan.com.core.command.sync.packet;

public class BodhiPacket extends SportPacket {
    /**
     * With an index this decodes one packed entry. The one-argument form below decodes the head
     * totals.
     */
    public BodhiPacket(final byte[] packet, final int index) {
        super(packet, index);
    }

    public BodhiPacket(final byte[] packet) {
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
    public SportPacket getPacket(byte[] packet) {
        return new BodhiPacket(packet);
    }
}
