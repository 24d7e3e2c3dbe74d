/*
 * Parses a raw BLE packet byte array into a typed BasePacket subclass.
 */
package jalrivan.com.core.interfaces;

import jalrivan.com.core.command.sync.packet.BasePacket;

public interface PacketHandler<T extends BasePacket> {
    T getPacket(byte[] BlePacket);
}
