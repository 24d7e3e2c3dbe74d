/*
 * Extends the common serial and length decode with a date that head records share: year from bytes
 * 4 and 5, month from byte 6 and day from byte 7. The three count fields are protected and left
 * unset here, so each subclass fills them from its own layout.
 */
package jalrivan.com.core.command.sync.packet;

public class BaseHeadPacket extends BasePacket {
    private int year;
    private int month;
    private int day;
    protected int numberOfItems;
    protected int numberOfPackets;
    protected int numberOfSerials;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getNumberOfItems() {
        return numberOfItems;
    }

    public int getNumberOfPackets() {
        return numberOfPackets;
    }

    public int getNumberOfSerials() {
        return numberOfSerials;
    }

    public BaseHeadPacket(final byte[] packet) {
        super(packet);
        // Repeats the decode that the BasePacket constructor already dispatched, so every override
        // must be safe to run more than once.
        fetchPacket();
    }

    @Override
    protected void fetchPacket() {
        super.fetchPacket();
        byte[] value = getValues();
        year = getInt(value[5], value[4]);
        month = getInt(value[6]);
        day = getInt(value[7]);
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public BaseHeadPacket getPacket(byte[] packet) {
        return new BaseHeadPacket(packet);
    }
}
