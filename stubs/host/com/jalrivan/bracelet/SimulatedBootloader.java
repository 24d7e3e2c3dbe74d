/*
 * Stand-in for the bracelet's firmware-upgrade bootloader, the side of the bead bracelet that runs
 * after its DFU command and can't be had here. Behind Robolectric's Bluetooth shadows it accepts
 * the GATT link, offers Nordic's Secure DFU service (0xFE59: control point and packet
 * characteristics) and answers the control point's select, create, receipt, checksum and execute
 * requests, as the Nordic DFU library speaks them for a zip whose manifest names an application
 * with its init packet. The init packet is the backend's: the new version (byte 0) and the image
 * length (bytes 4-5, low first). Once the whole image is executed it drops the link and the
 * bracelet starts the new firmware.
 */
package com.jalrivan.bracelet;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.UUID;
import java.util.zip.CRC32;

/**
 * The bootloader of a {@link SimulatedBracelet}. Like the bracelet it works on the main looper:
 * writes are handled there in the order they were made, and answers go out as notifications.
 */
class SimulatedBootloader {

    static final UUID SERVICE = UUID.fromString("0000fe59-0000-1000-8000-00805f9b34fb");
    static final UUID CONTROL_POINT = UUID.fromString("8ec90001-f315-4f60-9fb8-838830daea50");
    static final UUID PACKET = UUID.fromString("8ec90002-f315-4f60-9fb8-838830daea50");
    private static final long REPLY_DELAY = 20;
    private static final long RESET_DELAY = 500;               // from the last answer to the link's end
    private static final int COMMAND = 1, DATA = 2;                     // object types
    private static final int CREATE = 1, RECEIPT = 2, CHECKSUM = 3, EXECUTE = 4, SELECT = 6, RESPONSE = 0x60;
    private static final int SUCCESS = 1, NOT_SUPPORTED = 2, INVALID_PARAMETER = 3, INSUFFICIENT_RESOURCES = 4, INVALID_OBJECT = 5,
            NOT_PERMITTED = 8;
    private static final int MAX_COMMAND_SIZE = 256, MAX_DATA_SIZE = 4096;

    private final SimulatedBracelet bracelet;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BluetoothGatt gatt;                                  // the current link, null if none
    private BluetoothGattCallback phone;                         // the DFU service's callback
    private BluetoothGattCharacteristic controlPoint;
    private boolean notifying;
    private byte[] initPacket;                                   // the executed command object
    private final ByteArrayOutputStream image = new ByteArrayOutputStream();  // executed data
    private ByteArrayOutputStream object;                        // the object being written
    private int objectType;
    private int objectSize;

    SimulatedBootloader(SimulatedBracelet bracelet) {
        this.bracelet = bracelet;
    }

    /**
     * Called for a connectGatt while the bracelet is in its bootloader: puts itself between the
     * GATT client and the phone's callback, offers the DFU service and brings the link up.
     */
    void accept(BluetoothGatt newGatt) {
        if (gatt != null && !((ShadowBluetoothGatt) Shadow.extract(gatt)).isClosed()) {
            return; // one link at a time; the phone's own timeout ends the attempt
        }
        ShadowBluetoothGatt shadowGatt = Shadow.extract(newGatt);
        gatt = newGatt;
        phone = shadowGatt.getGattCallback();
        notifying = false;
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        controlPoint = new BluetoothGattCharacteristic(CONTROL_POINT,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        controlPoint.addDescriptor(new BluetoothGattDescriptor(SimulatedBracelet.CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(controlPoint);
        service.addCharacteristic(new BluetoothGattCharacteristic(PACKET,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        shadowGatt.allowCharacteristicNotification(controlPoint);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.setGattCallback(link);
        handler.postDelayed(() -> {
            if (gatt == newGatt && !shadowGatt.isClosed()) {
                shadowGatt.notifyConnection(bracelet.getDevice().getAddress());
            }
        }, REPLY_DELAY);
    }

    /** Sees everything between the GATT client and the DFU service's callback, and passes it on. */
    private final BluetoothGattCallback link = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            BluetoothGattCallback callback = phone;
            if (newState == BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
                phone = null;
            }
            if (callback != null) {
                callback.onConnectionStateChange(g, status, newState);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            phone.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            notifying = Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            BluetoothGattCallback callback = phone;
            // reported after the write returned, as the phone's stack does; the DFU service waits
            // for it only then
            handler.post(() -> callback.onDescriptorWrite(g, descriptor, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            boolean packet = characteristic.getUuid().equals(PACKET);
            BluetoothGattCallback callback = phone;
            // writes come from the DFU service's thread; the bootloader works on the main looper
            handler.post(() -> {
                callback.onCharacteristicWrite(g, characteristic, status);
                if (packet) {
                    receivePacket(value);
                } else {
                    request(value);
                }
            });
        }
    };

    /** Appends a packet to the object being written, as far as its declared size. */
    private void receivePacket(byte[] value) {
        if (object != null) {
            object.write(value, 0, Math.min(value.length, objectSize - object.size()));
        }
    }

    /** Handles one control-point request and answers it with its op code and result. */
    private void request(byte[] value) {
        int op = value[0] & 0xFF;
        int type = value.length > 1 ? value[1] : 0;
        switch (op) {
            case SELECT: // the largest object, then the offset and CRC of what this type holds
                byte[] held = received(type);
                answer(op, SUCCESS, type == COMMAND ? MAX_COMMAND_SIZE : MAX_DATA_SIZE, held.length, crc(held));
                break;
            case CREATE:
                int size = (int) littleEndian(value, 2, 4);
                if (type != COMMAND && type != DATA) {
                    answer(op, INVALID_PARAMETER);
                } else if (size > (type == COMMAND ? MAX_COMMAND_SIZE : MAX_DATA_SIZE)) {
                    answer(op, INSUFFICIENT_RESOURCES);
                } else {
                    object = new ByteArrayOutputStream();
                    objectType = type;
                    objectSize = size;
                    answer(op, SUCCESS);
                }
                break;
            case RECEIPT: // packet receipts are not sent; the phone asks for checksums itself
                answer(op, SUCCESS);
                break;
            case CHECKSUM:
                byte[] received = received(objectType);
                answer(op, SUCCESS, received.length, crc(received));
                break;
            case EXECUTE:
                execute();
                break;
            default:
                answer(op, NOT_SUPPORTED);
        }
    }

    /** Executes the written object: keeps a valid init packet, or adds the data to the image. */
    private void execute() {
        if (object == null || object.size() < objectSize) {
            answer(EXECUTE, NOT_PERMITTED);
            return;
        }
        byte[] written = object.toByteArray();
        object = null;
        if (objectType == COMMAND) {
            boolean valid = written.length == 6;
            initPacket = valid ? written : null;
            image.reset();
            answer(EXECUTE, valid ? SUCCESS : INVALID_OBJECT);
            return;
        }
        if (initPacket == null) {
            answer(EXECUTE, NOT_PERMITTED);
            return;
        }
        image.write(written, 0, written.length);
        answer(EXECUTE, SUCCESS);
        if (image.size() == littleEndian(initPacket, 4, 2)) {
            // the image is complete: the bracelet resets into the new firmware once its answer is
            // out; the phone sees the link end a while later, after it has read that answer
            int version = initPacket[0] & 0xFF;
            initPacket = null;
            handler.postDelayed(() -> {
                BluetoothGatt current = gatt;
                if (current != null) {
                    ((ShadowBluetoothGatt) Shadow.extract(current)).notifyDisconnection(bracelet.getDevice().getAddress());
                }
                bracelet.startFirmware(version);
            }, RESET_DELAY);
        }
    }

    /** What an object type holds: executed bytes and those written into its open object. */
    private byte[] received(int type) {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        if (type == DATA) {
            all.write(image.toByteArray(), 0, image.size());
        }
        if (object != null && objectType == type) {
            all.write(object.toByteArray(), 0, object.size());
        }
        return all.toByteArray();
    }

    /** Notifies the response to op on the control point: result, then each value as 4 bytes. */
    private void answer(int op, int result, long... values) {
        byte[] response = new byte[3 + 4 * values.length];
        response[0] = (byte) RESPONSE;
        response[1] = (byte) op;
        response[2] = (byte) result;
        for (int i = 0; i < values.length; i++) {
            for (int b = 0; b < 4; b++) {
                response[3 + 4 * i + b] = (byte) (values[i] >> 8 * b);
            }
        }
        handler.postDelayed(() -> {
            if (gatt != null && notifying) {
                controlPoint.setValue(response);
                phone.onCharacteristicChanged(gatt, controlPoint, response);
            }
        }, REPLY_DELAY);
    }

    private static long crc(byte[] bytes) {
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return crc.getValue();
    }

    private static long littleEndian(byte[] bytes, int at, int length) {
        long value = 0;
        for (int i = length - 1; i >= 0; i--) {
            value = value << 8 | (bytes[at + i] & 0xFF);
        }
        return value;
    }
}
