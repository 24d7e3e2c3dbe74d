/*
 * Decodes a sleep summary record: counts of light sleep, deep sleep and awakenings from bytes 4 to
 * 6, then two-byte light and deep sleep durations. toString lists the counts and durations as
 * labelled lines.
 */
package jalrivan.com.core.command.sync.packet;

import java.util.Locale;

public class SleepPacket extends BaseHeadPacket {
    private int light;
    private int deep;
    private int awake;
    private int lightSleepingTime;
    private int deepSleepingTime;
    private boolean isHead;

    public boolean isHead() {
        return isHead;
    }

    public int getAwake() {
        return awake;
    }

    public int getLight() {
        return light;
    }

    public int getLightSleepingTime() {
        return lightSleepingTime;
    }

    public int getDeep() {
        return deep;
    }

    public int getDeepSleepingTime() {
        return deepSleepingTime;
    }

    public SleepPacket(final byte[] packet) {
        super(packet);
        fetchPacket();
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public SleepPacket getPacket(byte[] packet) {
        return new SleepPacket(packet);
    }

    @Override
    public void fetchPacket() {
        // This override does not call super.fetchPacket, so the inherited serial, length, date and
        // count fields keep their default of zero for this type.
        final byte[] value = getValues();
        light = getInt(value[4]);
        deep = getInt(value[5]);
        awake = getInt(value[6]);
        // Each duration combines two bytes, passed higher index first: light sleep uses bytes 8
        // and 7, and deep sleep uses bytes 10 and 9.
        lightSleepingTime = getInt(value[8], value[7]);
        deepSleepingTime = getInt(value[10], value[9]);
    }

    @Override
    public String toString() {
        String str = String.format(Locale.getDefault(), "淺眠次數: %d\n", light);
        str += String.format(Locale.getDefault(), "淺眠時間: %d\n", lightSleepingTime);
        str += String.format(Locale.getDefault(), "深睡次數: %d\n", deep);
        str += String.format(Locale.getDefault(), "深睡時間: %d\n", deepSleepingTime);
        str += String.format(Locale.getDefault(), "醒來次數: %d\n", awake);
        return str;
    }
}
