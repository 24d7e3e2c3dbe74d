/*
 * Holds the bracelet's clock as separate fields, all zero until the setters fill them one by one;
 * toString joins the date and time parts into one fixed-width text, while weekday is stored but
 * not printed.
 */
package jalrivan.com.core.response;

import java.util.Locale;

import jalrivan.com.core.enumeration.CommandKit;

/**
 * The bracelet's clock, read by the time query. Its string form is the time the settings screen
 * shows.
 */
public class DeviceTimeResponse extends BaseResponse {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    private int second;
    private int weekday;

    public DeviceTimeResponse() {
        super(CommandKit.InfoTime, true, null);
    }

    /**
     * Each call gives a fresh response with every field still zero.
     */
    public static DeviceTimeResponse getResponse() {
        return new DeviceTimeResponse();
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSecond(int second) {
        this.second = second;
    }

    public void setWeekday(int weekday) {
        this.weekday = weekday;
    }

    /** The time as "yyyy-MM-dd HH:mm:ss". */
    @Override
    public String toString() {
        // Locale.US keeps ASCII digits whatever the device locale, and each part is zero-padded:
        // month 3 and minute 7 print as 03 and 07, and an unset year prints 0000.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
    }
}
