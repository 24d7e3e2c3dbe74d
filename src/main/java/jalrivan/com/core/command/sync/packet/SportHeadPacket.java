/*
 * Decodes the head record of an activity sync: the inherited serial, length and date, then a start
 * hour, an interval and the item and packet counts. toString prints these as labelled lines and
 * leaves out the serial count.
 */
package jalrivan.com.core.command.sync.packet;

import java.util.Locale;

public class SportHeadPacket extends BaseHeadPacket {
    private int startHour;
    private int interval;

    public int getStartHour() {
        return startHour;
    }

    public int getInterval() {
        return interval;
    }

    public SportHeadPacket(final byte[] packet) {
        super(packet);
        fetchPacket();
    }

    @Override
    protected void fetchPacket() {
        super.fetchPacket();
        final byte[] value = getValues();
        // The start hour is read from two bytes, 9 and 8, while the interval and both counts take
        // one byte each.
        startHour = getInt(value[9], value[8]);
        interval = getInt(value[10]);
        numberOfItems = getInt(value[11]);
        numberOfPackets = getInt(value[12]);
        // No byte holds a serial count in this layout, so it is set to 0 rather than read.
        numberOfSerials = 0;
    }

    @Override
    public String toString() {
        String str = String.format(Locale.getDefault(), "序列: %d, 長度: %d\n", getSerial(), getLength());
        str += String.format(Locale.getDefault(), "%04d/%02d/%02d\n", getYear(), getMonth(), getDay());
        str += String.format(Locale.getDefault(), "開始時間: %d\n", getStartHour());
        str += String.format(Locale.getDefault(), "間隔: %d\n", getInterval());
        str += String.format(Locale.getDefault(), "總個數: %d\n", getNumberOfItems());
        str += String.format(Locale.getDefault(), "當前包數: %d\n", getNumberOfPackets());
        return str;
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public SportHeadPacket getPacket(byte[] packet) {
        return new SportHeadPacket(packet);
    }
}
