package com.jalrivan.main.util;

import android.util.SparseArray;

/**
 * Reads the manufacturer specific data out of a raw BLE advertisement (advertising data followed
 * by the scan response). The record is a run of AD structures, each one length byte (covering the
 * type and the data), one type byte and the data; a zero length marks the zero padding at the end.
 * Parsed here rather than with the framework's ScanRecord so it works on the raw bytes any scanner
 * hands over.
 */
public class ScanRecordUtil {

    /** AD type of manufacturer specific data: a 16-bit company id (little-endian), then data. */
    private static final int TYPE_MANUFACTURER_SPECIFIC_DATA = 0xFF;

    private final SparseArray<byte[]> manufacturerSpecificData = new SparseArray<>();

    private ScanRecordUtil() {
    }

    /**
     * Parses the AD structures of scanRecord. A truncated structure ends the parse and keeps what
     * was read before it; null gives an empty result.
     */
    public static ScanRecordUtil parseFromBytes(byte[] scanRecord) {
        ScanRecordUtil record = new ScanRecordUtil();
        if (scanRecord == null) {
            return record;
        }
        int position = 0;
        while (position < scanRecord.length) {
            int length = scanRecord[position] & 0xFF;
            if (length == 0 || position + length >= scanRecord.length) {
                break;
            }
            int type = scanRecord[position + 1] & 0xFF;
            int dataStart = position + 2;
            int dataLength = length - 1;
            if (type == TYPE_MANUFACTURER_SPECIFIC_DATA && dataLength >= 2) {
                int companyId = (scanRecord[dataStart] & 0xFF) | ((scanRecord[dataStart + 1] & 0xFF) << 8);
                byte[] data = new byte[dataLength - 2];
                System.arraycopy(scanRecord, dataStart + 2, data, 0, data.length);
                record.manufacturerSpecificData.put(companyId, data);
            }
            position += length + 1;
        }
        return record;
    }

    /** Company id to data of every manufacturer specific AD structure (SparseArray keeps ids sorted). */
    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerSpecificData;
    }
}
