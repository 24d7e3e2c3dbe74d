package chinese.data;

/**
 * One day of the Chinese lunar calendar, as LunarSolarConverter computes it.
 */
public class Lunar {
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

    /** The western year in which this lunar year began. */
    public int lunarYear;
    /** 1 to 12. */
    public int lunarMonth;
    /** 1 to 30. */
    public int lunarDay;
    /** Whether lunarMonth is the leap (repeated) month of the year. */
    public boolean isLeap;

    /**
     * Returns the traditional name of a lunar day (1 = 初一, 10 = 初十, 20 = 二十, 30 = 三十), the
     * text the calendar grid prints under each western day.
     */
    public static String getChinaDayString(int day) {
        if (day < 1 || day > 30) {
            return "";
        }
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        return DAY_TENS[day / 10] + DIGITS[day % 10 - 1];
    }

    @Override
    public String toString() {
        return "Lunar{" + lunarYear + "-" + (isLeap ? "leap " : "") + lunarMonth + "-" + lunarDay + "}";
    }
}
