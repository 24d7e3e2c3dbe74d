/*
 * Stand-in for the vendored lunar-calendar class calendar.LunarCalendar (not served): converts a
 * solar (Gregorian) date to the Chinese lunar date shown in the calendar header.
 */
package calendar;

/**
 * A Chinese lunar date, converted from a Gregorian date between the lunar new year of 1900
 * (1900-01-31) and the end of 2100.
 *
 * The month table was computed for this project from astronomy: new moons (Meeus' series) and
 * the principal solar terms, with dates taken at Beijing time (UTC+8 from 1929, Beijing local
 * mean time before), months starting on the day of the new moon, the winter solstice in month
 * 11 and, in a year of 13 months, the first month without a principal term made the leap month.
 * A few new moons or solar terms that fall within minutes of midnight (e.g. 2057-09-28,
 * 2097-08-07, the leap months of 1917 and 1922) are beyond that precision.
 */
public final class LunarCalendar {

    private static final int FIRST_YEAR = 1900;

    /**
     * One entry per lunar year from 1900: bits 0-12 give the month lengths in order (1 = 30 days,
     * 0 = 29 days, the leap month in its place after its namesake), bits 13-16 the number of the
     * leap month (0 = none), bits 17-22 the day of the solar year (0 = 1 January) of new year.
     */
    private static final int[] YEARS = {
            0x3d16d2, 0x620752, 0x4c0ea5, 0x38b64a, 0x5c064b, 0x440a9b, 0x30955a, 0x56056a,
            0x400b59, 0x2a5752, 0x500752, 0x3adb25, 0x600b25, 0x480a4b, 0x32b4ab, 0x5802ad,
            0x42056b, 0x2c6b69, 0x520da9, 0x3efd92, 0x640e92, 0x4c0d25, 0x36da4d, 0x5c0a56,
            0x4602b6, 0x2e95b5, 0x5606d4, 0x400ea9, 0x2c5e92, 0x500e92, 0x3acd26, 0x5e052b,
            0x480a57, 0x32b2b6, 0x580b5a, 0x4406d4, 0x2e6ec9, 0x520749, 0x3cf693, 0x620a93,
            0x4c052b, 0x34ca5b, 0x5a0aad, 0x46056a, 0x309b55, 0x560ba4, 0x400b49, 0x2a5a93,
            0x500a95, 0x38f52d, 0x5e0536, 0x480aad, 0x34b5aa, 0x5805b2, 0x420da5, 0x2e7d4a,
            0x540d4a, 0x3d0a95, 0x600a97, 0x4c0556, 0x36cab5, 0x5a0ad5, 0x4606d2, 0x308ea5,
            0x560ea5, 0x40064a, 0x286c97, 0x4e0a9b, 0x3af55a, 0x5e056a, 0x480b69, 0x34b752,
            0x5a0b52, 0x420b25, 0x2c964b, 0x520a4b, 0x3d14ab, 0x6002ad, 0x4a056d, 0x36cb69,
            0x5c0da9, 0x460d92, 0x309d25, 0x560d25, 0x415a4d, 0x640a56, 0x4e02b6, 0x38c5b5,
            0x5e06d5, 0x480ea9, 0x34be92, 0x5a0e92, 0x440d26, 0x2c6a56, 0x500a57, 0x3d14d6,
            0x62035a, 0x4a06d5, 0x36b6c9, 0x5c0749, 0x460693, 0x2e952b, 0x54052b, 0x3e0a5b,
            0x2a555a, 0x4e056a, 0x38fb55, 0x600ba4, 0x4a0b49, 0x32ba93, 0x580a95, 0x42052d,
            0x2c8aad, 0x500ab5, 0x3d35aa, 0x6205d2, 0x4c0da5, 0x36dd4a, 0x5c0d4a, 0x460c95,
            0x30952e, 0x540556, 0x3e0ab5, 0x2a55b2, 0x5006d2, 0x38cea5, 0x5e0725, 0x48064b,
            0x32ac97, 0x560cab, 0x42055a, 0x2c6ad6, 0x520b69, 0x3d7752, 0x620b52, 0x4c0b25,
            0x36da4b, 0x5a0a4b, 0x4404ab, 0x2ea55b, 0x5405ad, 0x3e0b6a, 0x2a5b52, 0x500d92,
            0x3afd25, 0x5e0d25, 0x480a55, 0x32b4ad, 0x5804b6, 0x4005b5, 0x2c6daa, 0x520ec9,
            0x3f1e92, 0x620e92, 0x4c0d26, 0x36ca56, 0x5a0a57, 0x440556, 0x2e86d5, 0x540755,
            0x400749, 0x286e93, 0x4e0693, 0x38f52b, 0x5e052b, 0x460a5b, 0x32b55a, 0x58056a,
            0x420b65, 0x2c974a, 0x520b4a, 0x3d1a95, 0x620a95, 0x4a052d, 0x34caad, 0x5a0ab5,
            0x4605aa, 0x2e8ba5, 0x540da5, 0x400d4a, 0x2a7c95, 0x4e0c96, 0x38f94e, 0x5e0556,
            0x480ab5, 0x32b5b2, 0x5806d2, 0x420ea5, 0x2e8e4a, 0x50068b, 0x3b0c97, 0x6004ab,
            0x4a055b, 0x34cad6, 0x5a0b6a, 0x460752, 0x309725, 0x540b45, 0x3e0a8b, 0x28549b,
            0x4e04ab,
    };

    private static final String STEMS = "甲乙丙丁戊己庚辛壬癸";
    private static final String BRANCHES = "子丑寅卯辰巳午未申酉戌亥";
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "臘"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String DIGITS = "一二三四五六七八九十";

    private final int lunarYear;
    private final int lunarMonth;
    private final boolean leapMonth;
    private final int lunarDay;

    private LunarCalendar(int lunarYear, int lunarMonth, boolean leapMonth, int lunarDay) {
        this.lunarYear = lunarYear;
        this.lunarMonth = lunarMonth;
        this.leapMonth = leapMonth;
        this.lunarDay = lunarDay;
    }

    /**
     * Converts a Gregorian date (month 1 to 12) to its lunar date.
     *
     * @throws IllegalArgumentException when the date is outside the table's range
     */
    public static LunarCalendar create(int year, int month, int day) {
        long date = dayNumber(year, month, day);
        int lunarYear = year;
        if (lunarYear >= FIRST_YEAR && lunarYear - FIRST_YEAR < YEARS.length && date < newYear(lunarYear)) {
            lunarYear--;
        }
        if (lunarYear < FIRST_YEAR || lunarYear - FIRST_YEAR >= YEARS.length) {
            throw new IllegalArgumentException("No lunar date for " + year + "-" + month + "-" + day);
        }
        int info = YEARS[lunarYear - FIRST_YEAR];
        int leap = (info >> 13) & 0xF;
        int count = leap > 0 ? 13 : 12;
        long offset = date - newYear(lunarYear);
        int number = 0;
        for (int i = 0; i < count; i++) {
            // The leap month follows its namesake, so it keeps the previous month's number.
            boolean isLeap = leap > 0 && i == leap;
            if (!isLeap) {
                number++;
            }
            int length = ((info >> i) & 1) == 1 ? 30 : 29;
            if (offset < length) {
                return new LunarCalendar(lunarYear, number, isLeap, (int) offset + 1);
            }
            offset -= length;
        }
        // Past the table's last lunar year.
        throw new IllegalArgumentException("No lunar date for " + year + "-" + month + "-" + day);
    }

    /**
     * The lunar date in Chinese, e.g. "甲辰年 正月初一": the sexagenary year, the month (閏 marks a
     * leap month) and the day.
     */
    public String getLunarCalendar() {
        int cycle = ((lunarYear - 4) % 60 + 60) % 60;
        StringBuilder text = new StringBuilder();
        text.append(STEMS.charAt(cycle % 10)).append(BRANCHES.charAt(cycle % 12)).append("年 ");
        if (leapMonth) {
            text.append('閏');
        }
        text.append(MONTHS[lunarMonth - 1]).append('月');
        if (lunarDay == 20 || lunarDay == 30) {
            text.append(lunarDay == 20 ? "二十" : "三十");
        } else {
            text.append(DAY_TENS[(lunarDay - 1) / 10]).append(DIGITS.charAt((lunarDay - 1) % 10));
        }
        return text.toString();
    }

    /** Day number of the given lunar year's new year, on the dayNumber scale. */
    private static long newYear(int lunarYear) {
        return dayNumber(lunarYear, 1, 1) + (YEARS[lunarYear - FIRST_YEAR] >> 17);
    }

    /** Days since a fixed epoch of a proleptic Gregorian date (the Julian day number). */
    private static long dayNumber(int year, int month, int day) {
        int a = (14 - month) / 12;
        long y = year + 4800 - a;
        int m = month + 12 * a - 3;
        return day + (153 * m + 2) / 5 + 365 * y + y / 4 - y / 100 + y / 400 - 32045;
    }
}
