/*
 * Holds the battery state read from the device: type, voltage, charge status, power level and two
 * usage durations. getResponse creates an empty successful response tagged CommandKit.InfoBattery,
 * and the caller then fills it through the setters. Until a setter runs, the numeric fields are 0
 * and the enum fields are null.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.BatteryStatus;
import jalrivan.com.core.enumeration.BatteryType;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import java.util.Locale;

public class BatteryInfoResponse extends BaseResponse {
    private BatteryType batteryType;
    private int voltage;
    private BatteryStatus batteryStatus;
    private int powerLevel;
    private long usingTime;
    private long usingLife;

    public BatteryType getBatteryType() {
        return batteryType;
    }

    public void setBatteryType(BatteryType batteryType) {
        this.batteryType = batteryType;
    }

    public int getVoltage() {
        return voltage;
    }

    public void setVoltage(int voltage) {
        this.voltage = voltage;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(BatteryStatus batteryStatus) {
        this.batteryStatus = batteryStatus;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public void setPowerLevel(int powerLevel) {
        this.powerLevel = powerLevel;
    }

    public long getUsingTime() {
        return usingTime;
    }

    public void setUsingTime(long usingTime) {
        this.usingTime = usingTime;
    }

    public long getUsingLife() {
        return usingLife;
    }

    public void setUsingLife(long usingLife) {
        this.usingLife = usingLife;
    }

    /**
     * Every field starts at its default value, so a caller must set batteryType and batteryStatus
     * before calling toString; usingTime and usingLife have no unit fixed by this class.
     */
    public static BatteryInfoResponse getResponse() {
        return new BatteryInfoResponse(CommandKit.InfoBattery, true, null);
    }

    public BatteryInfoResponse(CommandKit commandKit, boolean status, DIException error) {
        super(commandKit, status, error);
    }

    /**
     * Builds newline-terminated lines with the default locale, in the order they are appended.
     * batteryType and batteryStatus are dereferenced, so a null in either one throws
     * NullPointerException.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();

        String batteryType = String.format(Locale.getDefault(), "%s\n", this.batteryType.toString());
        String voltage = String.format(Locale.getDefault(), "電壓 %s\n", String.valueOf(this.voltage));
        String batteryStatus = String.format(Locale.getDefault(), "狀態 %s\n", this.batteryStatus.toString());
        // %02d pads to two digits: 7 gives 07, while 100 stays 100.
        String powerLevel = String.format(Locale.getDefault(), "電量 %02d\n", this.powerLevel);
        String usingTime = String.format(Locale.getDefault(), "電壓 %s\n", String.valueOf(this.voltage));
        String usingLife = String.format(Locale.getDefault(), "距離上次使用時間 %s\n", String.valueOf(this.usingTime));
        String usingDays = String.format(Locale.getDefault(), "使用壽命 %s\n", String.valueOf(this.usingLife));

        result.append(batteryType)
                .append(voltage)
                .append(batteryStatus)
                .append(powerLevel)
                .append(usingTime)
                .append(usingLife)
                .append(usingDays);
        return result.toString();
    }
}
