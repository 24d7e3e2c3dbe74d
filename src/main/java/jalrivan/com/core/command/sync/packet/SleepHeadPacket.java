/*
 * Decodes the head record of a sleep sync: the inherited serial, length and date, then the sleep
 * end hour and minute, a two-byte sleep duration and the three counts. toString renders each field
 * as a labelled line.
 */
package jalrivan.com.core.command.sync.packet;

import java.util.Locale;

public class SleepHeadPacket extends BaseHeadPacket {
    private int sleepEndHour;
    private int sleepEndMinute;
    private int sleepMinutes;

    public int getSleepEndHour() {
        return sleepEndHour;
    }

    public int getSleepEndMinute() {
        return sleepEndMinute;
    }

    public int getSleepMinutes() {
        return sleepMinutes;
    }

    public SleepHeadPacket(final byte[] packet) {
        super(packet);
        fetchPacket();
    }

    @Override
    protected void fetchPacket() {
        // Fills the serial, length and date from bytes 2 to 7 first; this override then reads
        // bytes 8 to 14.
        super.fetchPacket();
        final byte[] value = getValues();
        sleepEndHour = getInt(value[8]);
        sleepEndMinute = getInt(value[9]);
        // The duration spans bytes 10 and 11, passed higher index first, like the year in
        // BaseHeadPacket.
        sleepMinutes = getInt(value[11], value[10]);
        // Unlike SportHeadPacket, all three counts are read from the packet, at bytes 12, 13 and
        // 14.
        numberOfItems = getInt(value[12]);
        numberOfPackets = getInt(value[13]);
        numberOfSerials = getInt(value[14]);
    }

    @Override
    public String toString() {
        String str = String.format(Locale.getDefault(), "序列: %d, 長度: %d\n", getSerial(), getLength());
        str += String.format(Locale.getDefault(), "%04d/%02d/%02d\n", getYear(), getMonth(), getDay());
        str += String.format(Locale.getDefault(), "睡眠結束時間(小時): %d\n", getSleepEndHour());
        str += String.format(Locale.getDefault(), "眠睡結束時間(分鐘): %d\n", getSleepEndMinute());
        str += String.format(Locale.getDefault(), "睡眠時長: %d\n", getSleepMinutes());
        str += String.format(Locale.getDefault(), "總個數: %d\n", getNumberOfItems());
        str += String.format(Locale.getDefault(), "總包數: %d\n", getNumberOfPackets());
        str += String.format(Locale.getDefault(), "當前數據包數: %d\n", getNumberOfSerials());
        return str;
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public SleepHeadPacket getPacket(byte[] packet) {
        return new SleepHeadPacket(packet);
    }
}
