/*
 * Stand-in for the BODHI prayer-bead bracelet, a BLE device that can't be had here, and for the
 * part of the phone's Bluetooth stack that Robolectric's shadows leave to the test (bringing the
 * link up, bonding). It lives behind Robolectric's Bluetooth shadows: it advertises to every LE
 * scan (ShadowBluetoothLeScanner), accepts the GATT connection (ShadowBluetoothDevice's connection
 * interceptor, ShadowBluetoothGatt), offers service 00000b10 with the write/read and
 * sync-write/sync-read characteristics, and answers each 20-byte command of jalrivan.com.core from
 * its own state, in the frame layouts CommandController decodes.
 */
package com.jalrivan.bracelet;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.jalrivan.host.ShadowBondRemoval;

import jalrivan.com.core.enumeration.CommandKit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * A simulated bracelet. Everything it does runs on the main looper, so a test drives it by idling
 * that looper (advertisements every {@link #ADVERTISING_INTERVAL} ms, answers a few ms after each
 * write). Its counts start at zero and move only through {@link #walk}, {@link #turnBeads},
 * {@link #sleep} and {@link #endDay}.
 */
public class SimulatedBracelet {

    public static final UUID SERVICE = uuid(0x0b10);
    public static final UUID WRITE = uuid(0x0b16);
    public static final UUID READ = uuid(0x0b17);
    public static final UUID SYNC_WRITE = uuid(0x0b11);
    public static final UUID SYNC_READ = uuid(0x0b12);
    public static final UUID CONFIG = uuid(0x2902);
    public static final long ADVERTISING_INTERVAL = 500;
    private static final long REPLY_DELAY = 20;
    private static final int SLOTS = 96;                       // 15-minute slots of a day
    private static final int SPORT = 1, SLEEP = 2, BEADS = 4;  // kinds of synced data
    private static final byte[] DFU_COMMAND = {0x49, 0x17};

    private final String name;
    private final BluetoothAdapter adapter;
    private final BluetoothDevice device;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, byte[]> settings = new HashMap<>();
    private final List<Day> days = new ArrayList<>();          // today first, older days after
    private final Set<UUID> notifying = new HashSet<>();
    private final SimulatedBootloader bootloader = new SimulatedBootloader(this);

    private boolean on;
    private int rssi = -55;                                    // dBm its advertisements arrive with
    private boolean dfuMode;
    private boolean bodhiMode;
    private boolean ringing;
    private int firmwareVersion = 12;
    private byte[] boundSerial;                                // the phone's serial, null if unbound
    private long clockOffset;                                  // bracelet clock minus phone clock
    private BluetoothGatt gatt;                                // the current link, null if none
    private BluetoothGattCallback app;                         // the phone's callback behind the link
    private BluetoothGattService service;
    private Day syncDay;                                       // the day being transferred

    /** One day of counts: steps and bead laps per 15-minute slot, and the night's sleep units. */
    private static final class Day {
        int age;                                               // days before today
        final int[] steps = new int[SLOTS];
        final int[] laps = new int[SLOTS];
        final List<int[]> sleep = new ArrayList<>();           // {SleepState byte, minutes}
        int sleepEnd;                                          // minute of the day the night ended
        int synced;                                            // kinds already synced
        int sent;                                              // kinds sent in the running sync
    }

    public SimulatedBracelet() {
        this("C0:FF:EE:00:00:01", "BODHI-0001");
    }

    public SimulatedBracelet(String mac, String name) {
        this.name = name;
        adapter = RuntimeEnvironment.getApplication().getSystemService(BluetoothManager.class).getAdapter();
        device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::accept);
        days.add(new Day());
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    //region run controls

    /** Switches the bracelet on: it advertises while no phone is linked and accepts connections. */
    public void powerOn() {
        on = true;
        handler.removeCallbacks(advertise);
        handler.post(advertise);
    }

    /** Switches the bracelet off: advertising stops and the link drops. */
    public void powerOff() {
        on = false;
        dropLink();
    }

    /** Moves the bracelet nearer or farther: the signal strength (dBm) the phone receives it with. */
    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** Adds steps to the current 15-minute slot of today. */
    public void walk(int steps) {
        int slot = slotOf(now());
        today().steps[slot] = Math.min(4095, today().steps[slot] + steps);
    }

    /** Adds bead laps to the current 15-minute slot of today. */
    public void turnBeads(int laps) {
        int slot = slotOf(now());
        today().laps[slot] = Math.min(4095, today().laps[slot] + laps);
    }

    /** Records a night ending now: light sleep around the deep sleep, then the awake time. */
    public void sleep(int lightMinutes, int deepMinutes, int awakeMinutes) {
        Day day = today();
        day.sleep.clear();
        addSleep(day, 2, lightMinutes / 2);
        addSleep(day, 3, deepMinutes);
        addSleep(day, 2, lightMinutes - lightMinutes / 2);
        addSleep(day, 1, awakeMinutes);
        Calendar now = now();
        day.sleepEnd = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
    }

    /** Passes midnight: today's counts become the newest history day and today starts at zero. */
    public void endDay() {
        for (Day day : days) {
            day.age++;
        }
        days.add(0, new Day());
    }

    /** Leaves the firmware-upgrade bootloader and starts the normal firmware again. */
    public void reboot() {
        dfuMode = false;
        ((ShadowBluetoothDevice) Shadow.extract(device)).setName(name);
    }

    /** Leaves the bootloader into the firmware it received, which reports its new version. */
    void startFirmware(int version) {
        firmwareVersion = version;
        reboot();
    }
    //endregion

    //region read-back

    public boolean isConnected() {
        return linked();
    }

    /** The serial bytes the bound phone sent, or null while unbound. */
    public byte[] getBoundSerial() {
        return boundSerial;
    }

    /** The 18 payload bytes last set for this setting; slot is the alarm number or goal type. */
    public byte[] getSetting(CommandKit kit, int slot) {
        return settings.get(kit.name() + (kit == CommandKit.SettingAlarm || kit == CommandKit.SettingGoal ? "#" + slot : ""));
    }

    /** The bracelet's clock, as the phone last set it. */
    public long getTimeMillis() {
        return now().getTimeInMillis();
    }

    public boolean isBodhiMode() {
        return bodhiMode;
    }

    /** Whether it is signalling an incoming call. */
    public boolean isRinging() {
        return ringing;
    }

    /** Whether the DFU command put it into the firmware-upgrade bootloader. */
    public boolean isInDfuMode() {
        return dfuMode;
    }
    //endregion

    //region radio

    /** Advertises to every running LE scan while on and not linked. */
    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            if (!on) {
                return;
            }
            BluetoothLeScanner scanner = adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
            if (!linked() && scanner != null) {
                ShadowBluetoothLeScanner shadowScanner = Shadow.extract(scanner);
                ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(advertisement()), rssi,
                        SystemClock.elapsedRealtimeNanos());
                for (ScanCallback callback : shadowScanner.getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                }
            }
            handler.postDelayed(this, ADVERTISING_INTERVAL);
        }
    };

    /**
     * Advertising data zero-padded to the 62 bytes of advertisement plus scan response: flags,
     * manufacturer data (test company id 0xFFFF, then the bound serial or ten zero bytes) and the
     * complete local name.
     */
    private byte[] advertisement() {
        byte[] record = new byte[62];
        byte[] manufacturer = new byte[12];
        manufacturer[0] = (byte) 0xFF;
        manufacturer[1] = (byte) 0xFF;
        if (boundSerial != null) {
            System.arraycopy(boundSerial, 0, manufacturer, 2, 10);
        }
        int position = putAd(record, 0, 0x01, new byte[]{0x06});
        position = putAd(record, position, 0xFF, manufacturer);
        putAd(record, position, 0x09, device.getName().getBytes(StandardCharsets.US_ASCII));
        return record;
    }

    private static int putAd(byte[] record, int position, int type, byte[] data) {
        record[position] = (byte) (data.length + 1);
        record[position + 1] = (byte) type;
        System.arraycopy(data, 0, record, position + 2, data.length);
        return position + 2 + data.length;
    }

    /**
     * Called by Robolectric when the phone calls connectGatt: puts itself between the GATT client
     * and the phone's callback, offers its service and brings the link up shortly after. In the
     * bootloader, the bootloader takes the link.
     */
    private void accept(BluetoothGatt newGatt) {
        if (on && dfuMode) {
            bootloader.accept(newGatt);
            return;
        }
        if (!on || linked()) {
            return; // nobody answers; the phone's own timeout ends the attempt
        }
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        gatt = newGatt;
        app = shadowGatt.getGattCallback();
        service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (UUID uuid : new UUID[]{WRITE, SYNC_WRITE}) {
            service.addCharacteristic(new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        for (UUID uuid : new UUID[]{READ, SYNC_READ}) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.addDescriptor(new BluetoothGattDescriptor(CONFIG,
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            shadowGatt.allowCharacteristicNotification(characteristic);
        }
        shadowGatt.addDiscoverableService(service);
        shadowGatt.setGattCallback(link);
        handler.postDelayed(() -> {
            if (gatt == newGatt && !shadowGatt.isClosed()) {
                shadowGatt.notifyConnection(device.getAddress());
            }
        }, REPLY_DELAY);
    }

    /** Sees everything between the GATT client and the phone's callback, and passes it on. */
    private final BluetoothGattCallback link = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BluetoothGattCallback phone = app;
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                unlink();
            }
            if (phone != null) {
                phone.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            UUID characteristic = descriptor.getCharacteristic().getUuid();
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(characteristic);
                if (characteristic.equals(READ)) {
                    bondWithPhone();
                }
            } else {
                notifying.remove(characteristic);
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] command = characteristic.getValue().clone();
            UUID answerOn = characteristic.getUuid().equals(SYNC_WRITE) ? SYNC_READ : READ;
            app.onCharacteristicWrite(g, characteristic, status);
            // writes come from the app's command thread; the bracelet works on the main looper
            handler.post(() -> receive(command, answerOn));
        }
    };

    /**
     * Asks for bonding once notifications are on, as a bracelet with protected characteristics
     * does; the stand-in completes it the way the phone's stack would report it.
     */
    private void bondWithPhone() {
        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return;
        }
        ShadowBluetoothDevice shadowDevice = Shadow.extract(device);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        shadowDevice.setCreatedBond(true);
        ShadowBondRemoval.reportBond(device, true);
    }

    /** Whether a link is up; a client the phone closed without a disconnect counts as gone. */
    private boolean linked() {
        if (gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed()) {
            unlink();
        }
        return gatt != null;
    }

    private void unlink() {
        gatt = null;
        app = null;
        notifying.clear();
    }

    /** The bracelet ends the link (power off, reboot into the bootloader). */
    private void dropLink() {
        if (linked()) {
            ((ShadowBluetoothGatt) Shadow.extract(gatt)).notifyDisconnection(device.getAddress());
        }
    }

    /** Sends the frames as notifications on the characteristic, a few ms apart, if it notifies. */
    private void send(UUID characteristic, List<byte[]> frames) {
        for (int i = 0; i < frames.size(); i++) {
            byte[] frame = frames.get(i);
            handler.postDelayed(() -> {
                if (linked() && notifying.contains(characteristic)) {
                    BluetoothGattCharacteristic target = service.getCharacteristic(characteristic);
                    target.setValue(frame);
                    app.onCharacteristicChanged(gatt, target, frame);
                }
            }, REPLY_DELAY * (i + 1));
        }
    }
    //endregion

    //region protocol

    /** Handles one written command and sends its answer frames. */
    private void receive(byte[] command, UUID answerOn) {
        if (Arrays.equals(command, DFU_COMMAND)) {
            // reboots into the bootloader, which advertises under the name DfuActivity looks for
            handler.postDelayed(() -> {
                dfuMode = true;
                dropLink();
                ((ShadowBluetoothDevice) Shadow.extract(device)).setName("BodhiDfu");
            }, REPLY_DELAY);
            return;
        }
        if (command.length != 20) {
            return;
        }
        byte[] payload = Arrays.copyOfRange(command, 2, 20);
        CommandKit kit = kitOf(command[0], command[1]);
        if (kit == null) {
            return;
        }
        List<byte[]> answer = new ArrayList<>();
        switch (command[0]) {
            case 0x32:
                answer.add(info(kit));
                break;
            case 0x33:
                answer.add(setting(kit, payload));
                break;
            case 0x34:
                boundSerial = kit == CommandKit.Bind ? Arrays.copyOfRange(payload, 4, 14) : null;
                answer.add(frame(0x34, command[1], kit == CommandKit.Bind ? 0x12 : 0x14));
                break;
            case 0x35:
                // a call rings until the phone reports its end; the answer's second byte is the
                // group id, as CommandController reads it
                ringing = kit == CommandKit.NotificationGetCalls;
                answer.add(frame(0x35, 0x35, command[1]));
                break;
            case 0x38:
                sync(kit, payload, answer);
                break;
            default:
                return;
        }
        send(answerOn, answer);
    }

    /** The first kit with this id and key (the shared 0x33/0x31 resolves to SettingBodhiStart). */
    private static CommandKit kitOf(byte id, byte key) {
        for (CommandKit kit : CommandKit.values()) {
            if (kit.getCommandId() == id && kit.getCommandKey() == key && kit != CommandKit.Unknown) {
                return kit;
            }
        }
        return null;
    }

    private byte[] info(CommandKit kit) {
        Calendar now = now();
        switch (kit) {
            case Information: // id, firmware version, sport mode, battery normal 80 %, bond, bodhi, production
                return frame(0x32, 0x05, 0x00, 0x01, firmwareVersion, 0, 0, 80, boundSerial != null ? 1 : 0, 0, 1, 1);
            case InfoTime:
                int year = now.get(Calendar.YEAR);
                return frame(0x32, 0x07, year & 0xFF, year >> 8, now.get(Calendar.MONTH) + 1,
                        now.get(Calendar.DAY_OF_MONTH), now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE),
                        now.get(Calendar.SECOND), now.get(Calendar.DAY_OF_WEEK));
            case SNNumber: // 14 decimal digits as 7 BCD bytes: product 01, serial 180 000042, code 019
                return frame(0x32, 0x0A, 0x01, 0x18, 0x00, 0x00, 0x04, 0x20, 0x19);
            case InfoHistory:
                byte[] realtime = frame(0x32, 0xA3);
                int[] totals = activityTotals(today().steps);
                for (int i = 0; i < 4; i++) {
                    putLe32(realtime, 2 + 4 * i, totals[i]);
                }
                return realtime;
            case InfoTotalLaps:
                byte[] laps = frame(0x32, 0xA1);
                putLe32(laps, 2, sum(today().laps));
                return laps;
            default:
                return frame(0x32, kit.getCommandKey());
        }
    }

    /** Stores what is set (and acts on it), then acknowledges with the command's id and key. */
    private byte[] setting(CommandKit kit, byte[] payload) {
        if (kit == CommandKit.SettingBodhiStart) { // 0x33/0x31 carries four commands
            kit = payload[2] == 3 ? CommandKit.SettingBodhiStop : payload[1] == 15 ? CommandKit.SettingClearData
                    : payload[0] == 1 ? CommandKit.SettingDrinkNotify : CommandKit.SettingBodhiStart;
        }
        switch (kit) {
            case SettingTime: // year (2 bytes, low first), month, day, hour, minute, second
                Calendar set = Calendar.getInstance();
                set.clear();
                set.set((payload[0] & 0xFF) | (payload[1] & 0xFF) << 8, payload[2] - 1, payload[3], payload[4],
                        payload[5], payload[6]);
                clockOffset = set.getTimeInMillis() - System.currentTimeMillis();
                break;
            case SettingBodhiStart:
            case SettingBodhiStop:
                bodhiMode = kit == CommandKit.SettingBodhiStart;
                break;
            case SettingClearData:
                days.clear();
                days.add(new Day());
                break;
            default:
                break;
        }
        settings.put(kit.name() + (kit == CommandKit.SettingAlarm || kit == CommandKit.SettingGoal ? "#" + payload[0] : ""), payload);
        return frame(0x33, kit.getCommandKey());
    }

    /**
     * Sync: the request answers how many history days wait per kind; each data command streams
     * head, totals, data blocks and the 0xEE end packet of today or of the oldest waiting history
     * day (begin), resends from a serial (reStart) or just ends; the end request commits what was
     * sent, so those history days count as synced.
     */
    private void sync(CommandKit kit, byte[] payload, List<byte[]> answer) {
        if (kit == CommandKit.SyncRequest) {
            byte[] counts = frame(0x38, 0x22);
            for (Day day : days) {
                day.sent = 0;
            }
            counts[4] = (byte) waiting(SPORT).size();
            counts[5] = (byte) waiting(SLEEP).size();
            counts[6] = (byte) waiting(BEADS).size();
            answer.add(counts);
            return;
        }
        if (kit == CommandKit.SyncEnd) {
            for (Day day : days) {
                day.synced |= day.sent;
                day.sent = 0;
            }
            answer.add(frame(0x38, 0x23));
            return;
        }
        int key = kit.getCommandKey();
        int kind = key == 0x24 || key == 0x26 ? SPORT : key == 0x25 || key == 0x27 ? SLEEP : BEADS;
        boolean history = key == 0x26 || key == 0x27 || key == 0x31;
        int state = payload[0];
        if (state == 1) { // begin
            List<Day> waiting = history ? waiting(kind) : null;
            syncDay = !history ? today() : waiting.isEmpty() ? null : waiting.get(0);
            if (history && syncDay != null) {
                syncDay.sent |= kind;
            }
        }
        if (state != 2 && syncDay != null) { // begin or reStart from a serial
            List<byte[]> frames = kind == SLEEP ? sleepFrames(key, syncDay) : activityFrames(key, syncDay, kind == BEADS);
            for (byte[] frame : frames) {
                if (state == 1 || (frame[2] & 0xFF) >= (payload[1] & 0xFF)) {
                    answer.add(frame);
                }
            }
        }
        answer.add(frame(0x38, 0xEE));
    }

    /** History days (oldest first) whose data of this kind is not synced yet. */
    private List<Day> waiting(int kind) {
        List<Day> waiting = new ArrayList<>();
        for (int i = days.size() - 1; i >= 0; i--) {
            Day day = days.get(i);
            boolean hasData = kind == SPORT || (kind == SLEEP ? !day.sleep.isEmpty() : sum(day.laps) > 0);
            if (day.age > 0 && (day.synced & kind) == 0 && (day.sent & kind) == 0 && hasData) {
                waiting.add(day);
            }
        }
        return waiting;
    }

    /**
     * Steps per 15-minute slot from midnight (bead laps: one entry, the day's laps, which the app
     * stores at the head's date): head (date, start hour 0, interval 15, item and packet counts;
     * its length gives 5 bytes per entry of each block), totals, then blocks of up to 3
     * bit-packed entries (mode 2, steps 12, active 4, calorie 10, distance 12).
     */
    private List<byte[]> activityFrames(int key, Day day, boolean beads) {
        Calendar date = dateOf(day);
        int count = beads ? 1 : day.age == 0 ? slotOf(now()) + 1 : SLOTS;
        int perBlock = count % 3 == 0 ? 3 : count % 2 == 0 ? 2 : 1;
        int year = date.get(Calendar.YEAR);
        List<byte[]> frames = new ArrayList<>();
        frames.add(frame(0x38, key, 1, 5 * perBlock, year & 0xFF, year >> 8, date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), 0, 0, 15, count, (count + perBlock - 1) / perBlock));
        int[] values = beads ? new int[]{Math.min(4095, sum(day.laps))} : day.steps;
        byte[] totals = frame(0x38, key, 2, 16);
        int[] sums = beads ? new int[]{sum(day.laps), 0, 0, 0} : activityTotals(values);
        for (int i = 0; i < 4; i++) {
            putLe32(totals, 4 + 4 * i, sums[i]);
        }
        frames.add(totals);
        byte[] block = null;
        for (int i = 0; i < count; i++) {
            if (i % perBlock == 0) {
                block = frame(0x38, key, 3 + i / perBlock, 5 * perBlock);
                frames.add(block);
            }
            int[] slot = beads ? new int[]{values[i], 0, 0, 0} : slotActivity(values[i]);
            int at = 4 + 5 * (i % perBlock);
            block[at] = (byte) ((slot[0] & 0x3F) << 2);
            block[at + 1] = (byte) ((slot[0] >> 6 & 0x3F) | (slot[3] & 0x03) << 6);
            block[at + 2] = (byte) ((slot[3] >> 2 & 0x03) | (slot[1] & 0x3F) << 2);
            block[at + 3] = (byte) ((slot[1] >> 6 & 0x0F) | (slot[2] & 0x0F) << 4);
            block[at + 4] = (byte) (slot[2] >> 4);
        }
        return frames;
    }

    /**
     * The night ending on that day: head (date, end time, minutes, unit and packet counts; its
     * length gives 2 bytes per unit of each block), summary (light/deep/awake counts, light and
     * deep minutes), then blocks of up to 8 units (state, minutes).
     */
    private List<byte[]> sleepFrames(int key, Day day) {
        Calendar date = dateOf(day);
        int count = day.sleep.size();
        int perBlock = 8;
        while (count % perBlock != 0) {
            perBlock--;
        }
        int[] units = new int[4];
        int[] minutes = new int[4];
        for (int[] unit : day.sleep) {
            units[unit[0]]++;
            minutes[unit[0]] += unit[1];
        }
        int total = minutes[1] + minutes[2] + minutes[3];
        int packets = (count + perBlock - 1) / perBlock;
        int year = date.get(Calendar.YEAR);
        List<byte[]> frames = new ArrayList<>();
        frames.add(frame(0x38, key, 1, 2 * perBlock, year & 0xFF, year >> 8, date.get(Calendar.MONTH) + 1,
                date.get(Calendar.DAY_OF_MONTH), day.sleepEnd / 60, day.sleepEnd % 60, total & 0xFF, total >> 8,
                count, packets, packets));
        frames.add(frame(0x38, key, 2, 7, units[2], units[3], units[1], minutes[2] & 0xFF, minutes[2] >> 8,
                minutes[3] & 0xFF, minutes[3] >> 8));
        byte[] block = null;
        for (int i = 0; i < count; i++) {
            if (i % perBlock == 0) {
                block = frame(0x38, key, 3 + i / perBlock, 2 * perBlock);
                frames.add(block);
            }
            block[4 + 2 * (i % perBlock)] = (byte) day.sleep.get(i)[0];
            block[5 + 2 * (i % perBlock)] = (byte) day.sleep.get(i)[1];
        }
        return frames;
    }

    /** Steps, calories, distance (m) and active minutes of one slot, all derived from its steps. */
    private static int[] slotActivity(int steps) {
        return new int[]{steps, steps * 4 / 100, steps * 7 / 10, Math.min(15, (steps + 99) / 100)};
    }

    private static int[] activityTotals(int[] steps) {
        int[] totals = new int[4];
        for (int slot : steps) {
            int[] activity = slotActivity(slot);
            for (int i = 0; i < 4; i++) {
                totals[i] += activity[i];
            }
        }
        return totals;
    }

    private static void addSleep(Day day, int state, int minutes) {
        for (; minutes > 0; minutes -= 255) {
            day.sleep.add(new int[]{state, Math.min(255, minutes)});
        }
    }
    //endregion

    //region helpers

    private Day today() {
        return days.get(0);
    }

    private Calendar now() {
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(System.currentTimeMillis() + clockOffset);
        return now;
    }

    private Calendar dateOf(Day day) {
        Calendar date = now();
        date.add(Calendar.DAY_OF_MONTH, -day.age);
        return date;
    }

    private static int slotOf(Calendar time) {
        return (time.get(Calendar.HOUR_OF_DAY) * 60 + time.get(Calendar.MINUTE)) / 15;
    }

    private static int sum(int[] values) {
        int sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum;
    }

    /** A 20-byte frame starting with these bytes, zero-padded. */
    private static byte[] frame(int... bytes) {
        byte[] frame = new byte[20];
        for (int i = 0; i < bytes.length; i++) {
            frame[i] = (byte) bytes[i];
        }
        return frame;
    }

    private static void putLe32(byte[] frame, int at, int value) {
        for (int i = 0; i < 4; i++) {
            frame[at + i] = (byte) (value >> 8 * i);
        }
    }

    private static UUID uuid(int shortUuid) {
        return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
    }
    //endregion
}
