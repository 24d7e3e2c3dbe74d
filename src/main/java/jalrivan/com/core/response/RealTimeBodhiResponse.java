/*
 * Holds a single lap total reported by the device. getResponse creates a successful response
 * tagged CommandKit.InfoTotalLaps with totalLaps at 0, and setTotalLaps then fills it.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import java.util.Locale;

public class RealTimeBodhiResponse extends BaseResponse {
    private long totalLaps;

    public long getTotalLaps() {
        return totalLaps;
    }

    public void setTotalLaps(long totalLaps) {
        this.totalLaps = totalLaps;
    }


    public RealTimeBodhiResponse(CommandKit commandKit, boolean status, DIException error) {
        super(commandKit, status, error);
    }

    public static RealTimeBodhiResponse getResponse() {
        return new RealTimeBodhiResponse(CommandKit.InfoTotalLaps, true, null);
    }

    /**
     * Produces a header line and one count line; %d takes the long directly, so a total of 108
     * prints as 108 after the label.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String header = "=============== 總圈數 =================\n";
        String totalLaps = String.format(Locale.getDefault(), "總圈數: %d\n", this.totalLaps);

        result.append(header)
                .append(totalLaps);
        return result.toString();
    }
}
