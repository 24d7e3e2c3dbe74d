/*
 * Decodes one two-byte sleep unit from a packet that holds several: the unit chosen by index
 * yields a sleep state and a one-byte sleeping time.
 */
package jalrivan.com.core.command.sync.packet;

import jalrivan.com.core.enumeration.SleepState;

import java.util.Locale;

public class SleepUnitPacket extends BasePacket {
    // 狀態
    private SleepState state;
    // 睡眠時間
    private int sleepingTime;
    private int index;

    public SleepState getState() {
        return state;
    }

    public int getSleepingTime() {
        return sleepingTime;
    }

    public int getIndex() {
        return index;
    }

    public SleepUnitPacket(final byte[] packet) {
        this(packet, 0);
    }

    public SleepUnitPacket(final byte[] packet, final int index) {
        super(packet);
        this.index = index;
        // The BasePacket constructor already ran fetchPacket while index was still 0; this second
        // run reads the requested unit.
        fetchPacket();
    }

    @Override
    protected void fetchPacket() {
        final byte[] value = getValues();
        // Unit k starts at byte 4 + 2k, so index 3 reads the state from byte 10 and the time from
        // byte 11.
        int startIndex = 4 + (index * 2);
        state = SleepState.getState(value[startIndex]);
        sleepingTime = getInt(value[startIndex + 1]);
    }

    @Override
    public String toString() {
        String str = "";
        str += String.format(Locale.getDefault(), "狀態: %s, 睡眠時間: %d\n", state.toString(), sleepingTime);
        return str;
    }
}
