/*
 * Holds a status snapshot of the device: id, firmware version, mode, battery state and power, bond
 * state and three flags. Unlike the other responses, it is filled entirely through its constructor
 * and has no setters, so its fields stay as constructed. The byte constants, named for sport and
 * bodhi, reboot state and production build, are exposed both directly and through static getters.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.BatteryStatus;
import jalrivan.com.core.enumeration.BondState;
import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.enumeration.DeviceMode;

import java.util.Locale;

public class DeviceInfoResponse extends BaseResponse {
    /**
     * Values repeat across names: IS_SPORT and NOT_REBOOT are both 0, while IS_BODHI, IS_REBOOT
     * and IS_PROD are all 1, so a raw byte alone does not tell which constant it matched.
     */
    public static final byte IS_SPORT = 0;
    public static final byte IS_BODHI = 1;

    public static final byte NOT_REBOOT = 0;
    public static final byte IS_REBOOT = 1;

    public static final byte IS_PROD = 1;

    private long deviceId;                      // 裝置Id
    private int version;
    private DeviceMode deviceMode;
    private BatteryStatus batteryStatus;        // 電池狀態
    private int batteryPower;                   // 電量百分比(0%~100%)
    private BondState bondingState;             // 連接狀態
    private boolean isReboot = false;           // 尚未重開過, TRUE,重開過, FALSE
    private boolean isBobhi = false;            // 佛珠, TRUE,FALSE 運動手環
    private boolean isBeta = false;

    /**
     * Always tags the response CommandKit.Information with status true and no error; the nine
     * arguments are stored exactly as given.
     */
    public DeviceInfoResponse(long deviceId, int version, DeviceMode deviceMode, BatteryStatus batteryStatus, int batteryPower, BondState bondingState, boolean isReboot, boolean isBobhi, boolean isBeta) {
        super(CommandKit.Information, true, null);
        this.deviceId = deviceId;
        this.version = version;
        this.deviceMode = deviceMode;
        this.batteryStatus = batteryStatus;
        this.batteryPower = batteryPower;
        this.bondingState = bondingState;
        this.isReboot = isReboot;
        this.isBobhi = isBobhi;
        this.isBeta = isBeta;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getVersion() {
        return version;
    }

    public DeviceMode getDeviceMode() {
        return deviceMode;
    }

    public BatteryStatus getBatteryStatus() {
        return batteryStatus;
    }

    public int getBatteryPower() {
        return batteryPower;
    }

    public BondState getBondingState() {
        return bondingState;
    }

    public boolean isReboot() {
        return isReboot;
    }

    public boolean isBobhi() {
        return isBobhi;
    }

    public boolean isBeta() {
        return isBeta;
    }

    /**
     * Each line ends in a newline and uses the default locale. deviceMode, batteryStatus and
     * bondingState are dereferenced, so a null in any of them throws NullPointerException.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String header = "========== DeviceInfoResponse ===========\n";
        String deviceId = String.format(Locale.getDefault(), "裝置ID %s\n", String.valueOf(this.deviceId));
        String version = String.format(Locale.getDefault(), "固件版本 %s\n", String.valueOf(this.version));
        String deviceMode = String.format(Locale.getDefault(), "模式 %s\n", this.deviceMode.toString());
        String batteryStatus = String.format(Locale.getDefault(), "電池狀態 %s\n", this.batteryStatus.toString());
        // %% yields a literal percent sign, so a batteryPower of 85 prints as 85%.
        String batteryPower = String.format(Locale.getDefault(), "電量 %s%%\n", String.valueOf(this.batteryPower));
        String bondingState = String.format(Locale.getDefault(), "%s\n", this.bondingState.toString());
        // Each of the three flags picks one of two fixed labels, the first when the flag is true.
        String reboot = String.format(Locale.getDefault(), "%s\n", this.isReboot ? "未重啟過" : "已被重啟");
        String bobhi = String.format(Locale.getDefault(), "%s\n", this.isBobhi ? "佛珠" : "運動手環");
        String test = String.format(Locale.getDefault(), "%s\n", this.isBeta ? "測試版" : "正式版");

        result.append(header)
                .append(deviceId)
                .append(version)
                .append(deviceMode)
                .append(batteryStatus)
                .append(batteryPower)
                .append(bondingState)
                .append(reboot)
                .append(bobhi)
                .append(test);

        return result.toString();
    }

    /**
     * These getters return the same values as the public constants; for example, getIsBodhi()
     * returns 1.
     */
    public static byte getIsSport() {
        return IS_SPORT;
    }

    public static byte getIsBodhi() {
        return IS_BODHI;
    }

    public static byte getNotReboot() {
        return NOT_REBOOT;
    }

    public static byte getIsReboot() {
        return IS_REBOOT;
    }

    public static byte getIsProd() {
        return IS_PROD;
    }
}
