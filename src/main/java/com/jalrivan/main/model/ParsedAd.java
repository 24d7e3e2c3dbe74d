package com.jalrivan.main.model;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Fields taken from BLE advertising data, which is a run of length, type, data records.
 */
public class ParsedAd {
  byte flags;
  short manufacturer;
  String localName;
  List<UUID> uuids = new ArrayList<>();

  private ParsedAd() {
  }

  /**
   * Each record is a length byte counting the type byte plus data. Parsing stops at a zero length
   * or when two or fewer bytes remain.
   */
  public static ParsedAd parseData(byte[] adv_data) {
    ParsedAd parsedAd = new ParsedAd();
    ByteBuffer buffer = ByteBuffer.wrap(adv_data).order(ByteOrder.LITTLE_ENDIAN);
    while (buffer.remaining() > 2) {
      byte length = buffer.get();
      if (length == 0) break;

      byte type = buffer.get();
      // From here length is the number of data bytes this record has left.
      length -= 1;
      switch (type) {
        case 0x01:
          parsedAd.flags = buffer.get();
          length--;
          break;
        case 0x02: // Partial list of 16-bit UUIDs
        case 0x03: // Complete list of 16-bit UUIDs
        case 0x14: // List of 16-bit Service Solicitation UUIDs
          while (length >= 2) {
            // A 16-bit UUID is placed in the Bluetooth base UUID, e.g. 0x180D becomes
            // 0000180d-0000-1000-8000-00805f9b34fb.
            parsedAd.uuids.add(UUID.fromString(String.format(
                    "%08x-0000-1000-8000-00805f9b34fb", buffer.getShort())));
            length -= 2;
          }
          break;
        case 0x06: // Partial list of 128-bit UUIDs
        case 0x07: // Complete list of 128-bit UUIDs
        case 0x15: // List of 128-bit Service Solicitation UUIDs
          while (length >= 16) {
            // 128-bit UUIDs arrive little-endian, so the low 64 bits come first.
            long lsb = buffer.getLong();
            long msb = buffer.getLong();
            parsedAd.uuids.add(new UUID(msb, lsb));
            length -= 16;
          }
          break;
        case 0x08:
        case 0x09:
          byte[] name_bytes = new byte[length];
          buffer.get(name_bytes, 0, length);
          length = 0;
          // Decoded with the platform default charset and trimmed of padding.
          parsedAd.localName = new String(name_bytes).trim();
          break;
        case 0x04:  // Partial list of 32 bit service UUIDs
        case 0x05:  // Complete list of 32 bit service UUIDs
          while (length >= 4) {
            parsedAd.uuids.add(UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", buffer.getInt())));
            length -= 4;
          }
          break;
        case (byte) 0xFF:  // Manufacturer Specific Data
          // Only the two-byte ID at the start is kept; the rest of the payload is skipped below.
          parsedAd.manufacturer = buffer.getShort();
          length -= 2;
          break;
        default:
          break;
      }
      // Skips unread data, including all of an unknown type, so the next read lands on the next
      // record's length byte.
      if (length > 0) {
        buffer.position(buffer.position() + length);
      }

    }
    return parsedAd;
  }
}
