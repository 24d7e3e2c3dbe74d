/*
 * Stores one paired bead device as a Realm record and keeps a process-wide cached copy of it.
 * Setters for stored fields each run their assignment inside a RealmManager write transaction,
 * while the @Ignore fields (battery details, rotations, device time, bonded flag) are assigned
 * directly and live only in memory. current() calls fetchSavedData when the cache is null and then
 * returns whatever the cache holds at that point, so its result depends on whether fetchFirst's
 * callback has already run. Static helpers such as getBeadsNumber, currentRotations and deviceTime
 * fall back to fixed defaults when there is no device. setDeviceInfo copies a DeviceInfoResponse
 * into the stored fields, and unpair sends an unbond command before releasing the bond.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.BodhiManager;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.listener.OnFetchListener;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import jalrivan.com.core.response.BaseResponse;
import jalrivan.com.core.response.BatteryInfoResponse;
import jalrivan.com.core.response.DeviceInfoResponse;
import jalrivan.com.core.response.SupportFunctionsResponse;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Date;
import java.util.Locale;

@RealmClass
public class Device extends RealmObject implements DatabaseProtocol, FetchableProtocol<Device> {
    /**
     * Shared cached device returned by current(); it is only reassigned through setDevice, which
     * newDevice, fetchSavedData, fetchRemoteData and clear all go through.
     */
    @Ignore
    private static Device device;
    /**
     * RANGE_MAX_BEADS - 6, which is 14, is the fallback bead count used by getBeadsNumber,
     * getBeadAsZenOption and newDevice.
     */
    public static final int RANGE_MAX_BEADS = 20;
    public static final int RANGE_MIN_BEADS = 10;
    private String uuid;
    private String objectId;
    @SerializedName("")
    private int batteryPower;
    @SerializedName("")
    private String batteryStatus;
    @SerializedName("")
    private String bondingState;
    @SerializedName("")
    private long deviceId;
    @SerializedName("")
    private boolean isBodhi;
    @SerializedName("")
    private boolean isBeta;
    @SerializedName("")
    private int beads;
    @SerializedName("")
    private boolean isReboot;
    /**
     * Primary key, so two Device objects with the same mac map to the same stored row; every
     * object made by the constructor starts with the same placeholder value until a real address
     * is set.
     */
    @SerializedName("")
    @PrimaryKey
    private String mac;
    @SerializedName("")
    private String mode;
    @SerializedName("")
    private String identifier;
    @SerializedName("")
    private String name;
    @SerializedName("")
    private int version;
    /**
     * Stored pairing flag; newDevice sets it to true and isAlreadyPaired reads it.
     */
    private boolean isPaired;


    //for styling
    private String deviceType;
    /**
     * Stored count; in the shown code it is only given a value by the constructor (0) and by
     * getFakeDevice (10).
     */
    private int alarmCount;

    @Ignore
    private String batteryType;
    @Ignore
    private int voltage;
    @Ignore
    private int powerLevel;
    @Ignore
    private long usingTime;
    @Ignore
    private long usingLife;

    /**
     * In-memory only and written without a transaction; read statically through
     * currentRotations().
     */
    @Ignore
    private int currentRotations;

    @Ignore
    private String deviceTime;

    /**
     * batteryPower and deviceId start at -1 to mean no data yet; isEmpty tests the deviceId
     * sentinel and getFormattedPower clamps the power one. Fields are assigned directly because a
     * new object is not yet managed by Realm.
     */
    public Device() {
        batteryPower = -1;
        deviceId = -1;
        identifier = "";
        beads = Config.DEFAULT_BEADS_NUMBER;
        version = 0;
        name = "Bodhi";
        mac = "00:00:00:00:00:00";
        isBonded = false;
        isPaired = false;
        alarmCount = 0;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getName() {
        return name;
    }

    /**
     * A managed Realm object may only be changed inside a write transaction, so the assignment is
     * wrapped in a Runnable and handed to realmTransaction; the other stored-field setters below
     * follow the same pattern.
     */
    public void setName(final String name) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.name = name;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public String getMac() {
        return mac;
    }

    public void setMac(final String mac) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.mac = mac;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(final long deviceId) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.deviceId = deviceId;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(final int version) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.version = version;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public String getMode() {
        return mode;
    }

    public void setMode(final String mode) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.mode = mode;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public String getBatteryStatus() {
        return batteryStatus;
    }

    public void setBatteryStatus(final String status) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.batteryStatus = status;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }


    public int getBatteryPower() {
        return batteryPower;
    }

    /**
     * Clamps power to 0..100, rounds to the nearest ten and turns 0 into 1. Examples: 47 gives
     * 4.7, rounded to 5, so 50; 44 gives 40; 95 gives 9.5, which Math.round rounds up to 10, so
     * 100; the default -1 clamps to 0 and becomes 1.
     */
    public int getFormattedPower() {
        int power = Math.min(100, Math.max(batteryPower, 0));
        int round = Math.round(power / 10f);
        round = round * 10;
        return round == 0 ? 1 : round;
    }

    /**
     * Appends a literal percent sign, so a formatted power of 50 becomes "50%".
     */
    public String formattedBatteryPower() {
        return String.format(Locale.getDefault(), "%d%%", getFormattedPower());
    }

    public void setBatteryPower(final int batteryPower) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.batteryPower = batteryPower;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public String getBondingState() {
        return bondingState;
    }

    public void setBondingState(final String bondingState) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.bondingState = bondingState;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public boolean isReboot() {
        return isReboot;
    }

    public void setReboot(final boolean reboot) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.isReboot = reboot;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public boolean isBodhi() {
        return isBodhi;
    }

    public void setBodhi(final boolean bodhi) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.isBodhi = bodhi;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public boolean isBeta() {
        return isBeta;
    }

    public void setBeta(final boolean beta) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.isBeta = beta;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    /**
     * Returns 14 when there is no cached device, otherwise the cached device's stored bead count.
     */
    public static int getBeadsNumber() {
        Device current = Device.current();
        if (current == null) {
            return RANGE_MAX_BEADS - 6;
        }
        return current.getBeads();
    }

    public int getBeads() {
        return beads;
    }

    /**
     * The plural form of the label is chosen by the bead count, which is also substituted into the
     * text.
     */
    public String getBeadsDisplayString() {
        return Application.shared().getResources().getQuantityString(R.plurals.Common_beads, beads, beads);
    }

    public ZenOption getBeadAsZenOption(){
        // A count of -1 or 0 is treated as unset and replaced by 14 in both the value string and
        // its label.
        if(this.beads == -1 || this.beads == 0){
            return ZenOption.build(String.valueOf(RANGE_MAX_BEADS - 6), Application.shared().getResources().getQuantityString(R.plurals.Common_beads, RANGE_MAX_BEADS - 6, RANGE_MAX_BEADS - 6));
        }
        return ZenOption.build(String.valueOf(this.beads), Application.shared().getResources().getQuantityString(R.plurals.Common_beads, this.beads, this.beads));
    }

    public void setBeads(final int beads) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.beads = beads;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public boolean isPaired() {
        return isPaired;
    }

    public void setPaired(final boolean paired) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.isPaired = paired;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public String getDeviceType() {
        return deviceType;
    }

    /**
     * "1" maps to the Rosewood style; "2", null, empty and any other value map to Thuja.
     */
    public String getDeviceTypeName() {
        if (deviceType == null || deviceType.isEmpty()) {
            return Application.shared().getString(R.string.Common_styleThuja);
        }
        if (deviceType.equals("1")) {
            return Application.shared().getString(R.string.Common_styleRosewood);
        }
        if (deviceType.equals("2")) {
            return Application.shared().getString(R.string.Common_styleThuja);
        }
        return Application.shared().getString(R.string.Common_styleThuja);

    }

    public void setDeviceType(final String type) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                Device.this.deviceType = type;
            }
        };
        RealmManager.shared().realmTransaction(run);
    }

    public String getBatteryType() {
        return batteryType;
    }

    public int getVoltage() {
        return voltage;
    }

    public int getPowerLevel() {
        return powerLevel;
    }

    public long getUsingTime() {
        return usingTime;
    }

    public long getUsingLife() {
        return usingLife;
    }

    public int getAlarmCount() {
        return alarmCount;
    }

    public static int currentRotations() {
        // currentQuery first checks that a row exists in Realm; only then is the cache consulted,
        // and 0 is returned if either step yields null.
        Device current = Device.currentQuery() == null ? null : Device.current();
        if (current == null) {
            return 0;
        }
        return current.getCurrentRotations();
    }

    public int getCurrentRotations() {
        return currentRotations;
    }

    public void setCurrentRotations(int currentRotations) {
        this.currentRotations = currentRotations;
    }

    public static String deviceTime() {
        // Same existence check as currentRotations, with an empty string as the fallback.
        Device current = Device.currentQuery() == null ? null : Device.current();
        if (current == null) {
            return "";
        }
        return current.getDeviceTime();
    }

    public String getDeviceTime() {
        // Normalizes a never-set time to an empty string so callers need not check for null.
        if(deviceTime==null){
            return "";
        }
        return deviceTime;
    }

    public void setDeviceTime(String time) {
        this.deviceTime=time;
    }

    public static Device current() {
        // The lookup is only triggered while the cache is null; once set, the cached instance is
        // returned without rereading Realm.
        if (device == null) {
            Device.fetchSavedData();
        }
        return device;
    }

    /**
     * Queries Realm for the first Device row on every call, bypassing the static cache; callers
     * use it as an existence check before touching current().
     */
    public static Device currentQuery() {
        Realm realm = RealmManager.shared().getRealm();
        Device device = realm.where(Device.class).findFirst();
        realm.close();
        return device;
    }

    public static Device build(JsonObject jsonObject) {
        Device device = new Device();
        device.name = "Bodhi";
        device.mac = "00:00:00:00:00:00";
        device.deviceId = 20;
        return device;
    }

    /**
     * Builds an unmanaged, paired device that uses the serial number as both identifier and mac,
     * with 14 beads, and places it in the cache; it is not saved to Realm here.
     */
    public static void newDevice(String serialNumber, String name) {
        Device device = new Device();
        device.identifier = serialNumber;
        device.name = name;
        device.mac = serialNumber;
        device.isBonded = false;
        device.isPaired = true;
        device.beads = RANGE_MAX_BEADS - 6;
        Device.setDevice(device);
    }

    /**
     * True when the found id contains "000000" anywhere, or when this phone's serial starts with
     * the found id; for example, a serial "ABC123" and a found id "ABC" match.
     */
    public static boolean shouldPaired(String foundedImei) {
        String getMySerialImei = Application.shared().getMySerialImei2();
        Logger.d("BLE shouldPaired getMySerialImei: " + Application.shared().getMySerialImei2() + ", foundedImei: " + foundedImei + ", " + getMySerialImei.startsWith(foundedImei));
        if (foundedImei.contains("000000")) {
            return true;
        } else if (getMySerialImei.startsWith(foundedImei)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     *
     * @return empty Device
     */
    public static Device build(){
        return new Device();
    }

    /**
     * The checks short-circuit left to right, and any IllegalStateException raised while reading
     * Realm yields false instead of propagating.
     */
    public static boolean isAlreadyPaired(){
        try {
            return Device.currentQuery() != null && Device.current() != null && Device.current().isPaired();
        }catch (IllegalStateException e){
            return false;
        }
    }

    /**
     * When no row is stored (a null success result) or the read fails, a placeholder device from
     * getFakeDevice is saved through update; an existing row is left untouched.
     */
    public static void init(){
        Device.build().fetchFirst(new OnSingleFetchCallback<Device>() {
            @Override
            public void onSuccess(Device response) {
                if(response == null){
                    getFakeDevice().update(null);
                }
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                getFakeDevice().update(null);
                e.printStackTrace();
            }
        });
    }

    /**
     * Accepts null, which makes the next current() call look up the stored data again.
     */
    public static void setDevice(@Nullable Device device) {
        Device.device = device;
    }

    /**
     * Relies on the -1 deviceId sentinel from the constructor; a device that has received device
     * info is no longer empty.
     */
    public boolean isEmpty() {
        return deviceId == -1;
    }

    /**
     * Bonded state is memory-only and set without a transaction, unlike isPaired, which is stored.
     */
    @Ignore
    private boolean isBonded;

    public boolean isBonded() {
        return isBonded;
    }

    public void setBonded(boolean bonded) {
        isBonded = bonded;
    }

    public void setSupportFunctions(SupportFunctionsResponse response) {
    }

    /**
     * Each setter opens its own transaction, so the fields are written one after another rather
     * than as one atomic group; enum values are stored as strings through toValue.
     */
    public void setDeviceInfo(DeviceInfoResponse response) {
        setDeviceId(response.getDeviceId());
        setVersion(response.getVersion());
        setMode(response.getDeviceMode().toValue());
        setBatteryStatus(response.getBatteryStatus().toValue());
        setBatteryPower(response.getBatteryPower());
        setBondingState(response.getBondingState().toValue());
        setReboot(response.isReboot());
        setBodhi(response.isBobhi());
        setBeta(response.isBeta());
        Logger.d("setDeviceInfo getBatteryPower: "+response.getBatteryPower()+", getVersion: "+response.getVersion());
    }

    public void setBatteryInfo(BatteryInfoResponse response) {
        batteryType = response.getBatteryType().toValue();
        voltage = response.getVoltage();
        powerLevel = response.getPowerLevel();
        usingTime = response.getUsingTime();
        usingLife = response.getUsingLife();
    }

    /**
     * On success the result, possibly null, replaces the cache; on failure the error is only
     * logged and the cache is unchanged.
     */
    public static void fetchSavedData() {
        Device.build().fetchFirst(new OnSingleFetchCallback<Device>() {
            @Override
            public void onSuccess(Device response) {
                Device.setDevice(response);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                Logger.w(e.getMessage());
            }
        });
    }

    /**
     * A failed remote fetch clears the cache instead of keeping the previous device.
     */
    public static void fetchRemoteData(){
        RequestManager.shared().fetchDevice(new OnSingleFetchCallback<Device>() {
            @Override
            public void onSuccess(Device response) {
                setDevice(response);
            }

            @Override
            public void onFailure(@Nullable DIException e) {
                setDevice(null);
            }
        });
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<Device> callback) {

    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<Device> callback) {

    }

    /**
     * Delegates to RealmManager, which delivers the first stored Device or an error to the
     * callback.
     */
    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<Device> callback) {
        RealmManager.shared().fetchFirstItem(Device.class, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<Device> callback) {

    }

    /**
     * create and update differ only in the flag passed to RealmManager.save: false here, true in
     * update.
     */
    @Override
    public void create(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, Device.class, callback);
    }

    /**
     * Both steps are needed: emptying the table alone would leave current() returning the old
     * cached instance.
     */
    public static void clear() {
        RealmManager.shared().clearTable(Device.class);
        Device.setDevice(null);
    }


    /**
     * The caller's callback is notified before UnBond runs; on failure the error is forwarded and
     * UnBond is skipped.
     */
    public void unpair(final OnFetchListener cb) {
        Logger.d("unpair..");
        BodhiManager.shared().sendUnBonDcommand(true, new OnFetchListener<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                cb.onSuccess(response);
                BodhiManager.shared().UnBond();
            }
            @Override
            public void onFailure(DIException error) {
                cb.onFailure(error);
            }
        });
    }

    /**
     * Keeps the constructor defaults apart from alarmCount 10 and version 20, so deviceId stays -1
     * and isEmpty() returns true for it.
     */
    private static Device getFakeDevice(){
        Device device = new Device();
        device.alarmCount=10;
        device.version=20;
        return device;
    }
}
