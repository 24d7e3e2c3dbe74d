/*
 * Holds four running totals from the device: steps, calories, distance and activity time.
 * getResponse creates a successful response tagged CommandKit.InfoHistory with every total at 0,
 * and the setters fill them in one at a time. No unit is fixed by this class; values are stored
 * and printed as given.
 */
package jalrivan.com.core.response;

import jalrivan.com.core.enumeration.CommandKit;
import jalrivan.com.core.util.DIException;

import java.util.Locale;

public class RealTimeDataResponse extends BaseResponse {
    private long totalSteps;
    private long totalCal;
    private long totalDistance;
    private long totalActivityTime;

    public long getTotalActivityTime() {
        return totalActivityTime;
    }

    public void setTotalActivityTime(long totalActivityTime) {
        this.totalActivityTime = totalActivityTime;
    }

    public long getTotalSteps() {
        return totalSteps;
    }

    public void setTotalSteps(long totalSteps) {
        this.totalSteps = totalSteps;
    }

    public long getTotalCal() {
        return totalCal;
    }

    public void setTotalCal(long totalCal) {
        this.totalCal = totalCal;
    }

    public long getTotalDistance() {
        return totalDistance;
    }

    public void setTotalDistance(long totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Lets a caller build a result with any status and error, for example status false with an
     * error attached, instead of the fixed successful one from getResponse.
     */
    public RealTimeDataResponse(CommandKit commandKit, boolean status, DIException error) {
        super(commandKit, status, error);
    }

    public static RealTimeDataResponse getResponse() {
        return new RealTimeDataResponse(CommandKit.InfoHistory, true, null);
    }

    /**
     * Builds a header plus four labelled lines with the default locale. All four fields are
     * primitive longs, so unlike the battery and device info responses this method never
     * dereferences a null field.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        String header = "============ 即時數據 ============\n";
        String totalSteps = String.format(Locale.getDefault(), "總步數: %d\n", this.totalSteps);
        String totalCal = String.format(Locale.getDefault(), "總卡路里: %d\n", this.totalCal);
        String totalDistance = String.format(Locale.getDefault(), "總距離: %d\n", this.totalDistance);
        String totalActivityTime = String.format(Locale.getDefault(), "總活動時間: %d\n", this.totalActivityTime);


        result.append(header)
                .append(totalSteps)
                .append(totalCal)
                .append(totalDistance)
                .append(totalActivityTime);
        return result.toString();
    }
}
