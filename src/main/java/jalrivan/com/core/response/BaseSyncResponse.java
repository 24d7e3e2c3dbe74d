/*
 * Reports how many sport, sleep and bodhi history records the device holds, read from a sync reply
 * frame. getResponse builds a successful response and copies three count bytes into it. toString
 * prints the three counts after the command id.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

public class BaseSyncResponse extends BaseResponse {

    /**
     * Package-private, so classes in this package can set them directly; each count holds a value
     * from 0 to 255.
     */
    int sportHistoryCount, sleepHistoryCount, bodhiHistoryCount;

    public int getSportHistoryCount() {
        return sportHistoryCount;
    }

    public int getSleepHistoryCount() {
        return sleepHistoryCount;
    }

    public int getBodhiHistoryCount() {
        return bodhiHistoryCount;
    }

    public BaseSyncResponse(CommandKit commandKit, boolean status, DIException error) {
        super(commandKit, status, error);
    }

    /**
     * Needs a data_rx of at least 7 bytes, or it throws ArrayIndexOutOfBoundsException. Bytes 4, 5
     * and 6 are masked with 0xFF, so a byte of 0xC8 (-56 when signed) gives a count of 200 rather
     * than -56.
     */
    public static BaseSyncResponse getResponse(CommandKit commandKit, byte[] data_rx) {
        BaseSyncResponse response = new BaseSyncResponse(commandKit, true, null);
        response.sportHistoryCount = data_rx[4] & 0xFF;
        response.sleepHistoryCount = data_rx[5] & 0xFF;
        response.bodhiHistoryCount = data_rx[6] & 0xFF;
        return response;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String commandId = "command Id : " + String.valueOf(commandKit.getCommandId());
        String commandKey = ", command Key : " + String.valueOf(commandKit.getCommandId());
        String sportHistoryCount = ", sportHistoryCount: " + this.sportHistoryCount;
        String sleepHistoryCount = ", sleepHistoryCount: " + this.sleepHistoryCount;
        String bodhiHistoryCount = ", bodhiHistoryCount: " + this.bodhiHistoryCount;
        result.append(commandId)
                .append(commandKey)
                .append(sportHistoryCount)
                .append(sleepHistoryCount)
                .append(bodhiHistoryCount);

        return result.toString();
    }
}
