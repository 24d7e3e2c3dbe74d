/*
 * Decodes activity data in one of two layouts, chosen by constructor. Without an index it reads a
 * head of four 4-byte totals (steps, calorie, distance, active time) from bytes 4 to 19; with an
 * index it reads one 5-byte bit-packed record. Steps are then scaled by STEPS_CONVERTION_RATIO for
 * every type except BodhiPacket, and setters let callers overwrite any decoded value.
 */
package jalrivan.com.core.command.sync.packet;

import java.util.Locale;

public class SportPacket extends BasePacket {
    // 是否是頭
    private boolean isHead;
    private int mode;
    private long steps;
    private long calorie;
    private long distance;
    private long activeTime;
    private int index;

    public boolean isHead() {
        return isHead;
    }

    public void setHead(boolean head) {
        isHead = head;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public long getSteps() {
        return steps;
    }

    public void setSteps(long steps) {
        this.steps = steps;
    }

    public long getCalorie() {
        return calorie;
    }

    public void setCalorie(long calorie) {
        this.calorie = calorie;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getActiveTime() {
        return activeTime;
    }

    public void setActiveTime(long activeTime) {
        this.activeTime = activeTime;
    }

    public int getIndex() {
        return index;
    }

    public SportPacket(final byte[] packet, final int index) {
        super(packet);
        this.isHead = false;
        this.index = index;
        // The run from the BasePacket constructor saw isHead false and index 0 and so decoded
        // record 0; this run uses the real index.
        fetchPacket();
    }

    public SportPacket(final byte[] packet) {
        super(packet);
        this.isHead = true;
        // Runs again now that isHead is true, replacing the record-0 decode made during the
        // BasePacket constructor.
        fetchPacket();
    }

    @Override
    protected void fetchPacket() {
        super.fetchPacket();
        final byte[] value = getValues();
        if (this.isHead) {
            // Each total spans four bytes, passed highest index first; steps uses bytes 7 down to
            // 4.
            steps = getLong(value[7], value[6], value[5], value[4]);
            calorie = getLong(value[11], value[10], value[9], value[8]);
            distance = getLong(value[15], value[14], value[13], value[12]);
            activeTime = getLong(value[19], value[18], value[17], value[16]);
        } else {
            // 每筆資料佔 5 bytes，各欄位以位元打包
            int startIndex = 4 + (index * 5);
            // The 40 bits split as mode 2, steps 12, active time 4, calorie 10 and distance 12, so
            // the raw maxima are 4095, 15, 1023 and 4095. For example, first bytes 0x05 and 0x01
            // give mode 1 and steps 1 + (1 << 6) = 65.
            mode = value[startIndex + 0] & 0b00000011;
            // Masking each promoted byte with a value no larger than 0xFF clears Java's sign
            // extension, so a byte with its high bit set adds as 128 to 255.
            steps = ((value[startIndex + 0] & 0b11111100) >> 2) + ((value[startIndex + 1] & 0b00111111) << 6);
            activeTime = ((value[startIndex + 1] & 0b11000000) >> 6) + ((value[startIndex + 2] & 0b00000011) << 2);
            calorie = ((value[startIndex + 2] & 0b11111100) >> 2) + ((value[startIndex + 3] & 0b00001111) << 6);
            distance = ((value[startIndex + 3] & 0b11110000) >> 4) + ((value[startIndex + 4] & 0b11111111) << 4);
        }
        // Applies to both decodes. Steps are reread from the raw bytes first, so repeated calls
        // don't compound. For example, 127 becomes 111 after truncation, and the int cast caps at
        // Integer.MAX_VALUE. Bead laps (BodhiPacket) are counted, not estimated, and stay as read.
        if (steps > 0 && !(this instanceof BodhiPacket)) {
            steps = (int) (steps * STEPS_CONVERTION_RATIO);
        }
    }

    @Override
    public String toString() {
        return ""
                + String.format(Locale.getDefault(), "頭: %s, 步數: %d, 卡路里: %d, 距離: %d, 活躍時間: %d, \n",
                this.isHead ? "是" : "否",
                steps,
                calorie,
                distance,
                activeTime);
    }

    /**
     * 取得封包<p/>
     *
     * @param packet The data that received.
     * @return T extends BasePacket
     */
    @Override
    public SportPacket getPacket(byte[] packet) {
        return new SportPacket(packet);
    }
}
