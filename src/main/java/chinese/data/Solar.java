package chinese.data;

import com.jalrivan.main.manager.LotusManager;

import java.util.Calendar;
import java.util.Date;

/**
 * One day of the western (solar) calendar as a calendar cell shows it: the date, and the solar
 * term or festival that falls on it (filled in by LunarSolarConverter.SolarToLunar).
 */
public class Solar {
    public int solarYear;
    /** 1 to 12. */
    public int solarMonth;
    public int solarDay;
    /** Name of the solar term that starts on this day, or null. */
    public String solar24Term;
    /** Name of the fixed-date festival on this day, or null. */
    public String solarFestivalName;

    /**
     * Returns local midnight at the start of this day, the form the app's date helpers and
     * managers key their records by.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(solarYear, solarMonth - 1, solarDay);
        return calendar.getTime();
    }

    /** Whether this day is the current local day. */
    public boolean isToday() {
        return compareToToday() == 0;
    }

    /** Whether this day lies after the current local day; such days have no records yet. */
    public boolean isFuture() {
        return compareToToday() > 0;
    }

    /**
     * Returns the lotus stage (1 to 3) the day's meditation reached, so the calendar can draw the
     * matching flower.
     */
    public int getStage() {
        return LotusManager.shared().getLotusStage(getDate());
    }

    /** Compares this day with today as yyyymmdd numbers: negative before, 0 today, positive after. */
    private int compareToToday() {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.YEAR) * 10000 + (now.get(Calendar.MONTH) + 1) * 100 + now.get(Calendar.DAY_OF_MONTH);
        int self = solarYear * 10000 + solarMonth * 100 + solarDay;
        return Integer.compare(self, today);
    }

    @Override
    public String toString() {
        return "Solar{" + solarYear + "-" + solarMonth + "-" + solarDay
                + (solar24Term != null ? ", term=" + solar24Term : "")
                + (solarFestivalName != null ? ", festival=" + solarFestivalName : "") + "}";
    }
}
