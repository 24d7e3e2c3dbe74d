package chinese.utils;

import chinese.data.Lunar;
import chinese.data.Solar;

/**
 * Converts western (solar) dates to Chinese lunar dates, and finds the solar terms and fixed
 * festivals of a western day.
 *
 * <p>The lunar calendar is astronomical, so its months cannot be derived by a closed rule; they
 * are kept as data in {@link #LUNAR_YEARS}, one int per lunar year from 1900 to 2100 (the lunar
 * year that begins in western year {@code FIRST_YEAR + i}):
 * <ul>
 * <li>bits 0-3: the month that is followed by a leap month, 0 when the year has none;</li>
 * <li>bits 4-16: one bit per month in order, leap month included in its place, 1 = 30 days,
 * 0 = 29 days;</li>
 * <li>bits 17-22: day of the western year (0 = 1 January) on which the lunar year begins.</li>
 * </ul>
 * The table was computed (outside the app) from the modern calendar rules with Beijing time
 * (UTC+8) new moons and solar terms.
 *
 * <p>Solar terms are computed here from the sun's apparent ecliptic longitude (a low-precision
 * solar theory, good to about a hundredth of a degree, i.e. a quarter of an hour): a day holds a
 * term when the longitude crosses a multiple of 15 degrees between its Beijing-time midnights.
 */
public class LunarSolarConverter {
    private static final int FIRST_YEAR = 1900;
    private static final int[] LUNAR_YEARS = {
            0x3d6d28,0x627520,0x4cea50,0x3964a5,0x5c64b0,0x44a9b0,0x315564,0x5656a0,
            0x40b590,0x2b7522,0x507520,0x3bb256,0x60b250,0x48a4b0,0x334ab5,0x582ad0,
            0x4256b0,0x2cb693,0x52da90,0x3fd927,0x64e920,0x4cd250,0x37a4d6,0x5ca560,
            0x462b60,0x2f5b54,0x566d40,0x40ea90,0x2de922,0x50e920,0x3ad266,0x5e52b0,
            0x48a570,0x332b65,0x58b5a0,0x446d40,0x2eec93,0x527490,0x3d6937,0x62a930,
            0x4c52b0,0x34a5b6,0x5aaad0,0x4656a0,0x31b554,0x56ba40,0x40b490,0x2ba932,
            0x50a950,0x3952d7,0x5e5360,0x48aad0,0x355aa5,0x58db20,0x44da40,0x2fd493,
            0x54d4a0,0x3ca958,0x60a970,0x4c5560,0x36ab56,0x5aad50,0x466d20,0x30ea54,
            0x56ea50,0x4064a0,0x28c973,0x4ea9b0,0x3b55a7,0x5e56a0,0x48b690,0x357525,
            0x5ab520,0x42b250,0x2d64b4,0x52a4b0,0x3d4ab8,0x602ad0,0x4a56d0,0x36b696,
            0x5cda90,0x46d920,0x31d254,0x56d250,0x41a4da,0x64a560,0x4e2b60,0x385b57,
            0x5e6d50,0x48ea90,0x35e925,0x5ae920,0x44d260,0x2ca563,0x50a570,0x3d4d68,
            0x6235a0,0x4a6d50,0x36ec95,0x5c7490,0x466930,0x2f52b4,0x5452b0,0x3ea5b0,
            0x2b55a2,0x4e56a0,0x39b557,0x60ba40,0x4ab490,0x33a935,0x58a950,0x4252d0,
            0x2ca6d4,0x50ab50,0x3d5aa9,0x625d20,0x4cda50,0x37d4a6,0x5ce4a0,0x46c950,
            0x3152e4,0x545560,0x3eab50,0x2b5b22,0x506d20,0x38ea56,0x5ef250,0x4a64a0,
            0x32c975,0x564ab0,0x4055b0,0x2cad63,0x52b690,0x3d752b,0x62b520,0x4cb250,
            0x37a4b6,0x5aa4b0,0x444ab0,0x2e55b5,0x545ad0,0x3eb6a0,0x2bb522,0x50d920,
            0x3bd257,0x5ed250,0x48a550,0x334ad5,0x584b60,0x405b50,0x2cdaa3,0x52ec90,
            0x3fe928,0x62e920,0x4cd260,0x36a566,0x5aa570,0x444d60,0x2e6d54,0x547550,
            0x407490,0x28e933,0x4e6930,0x3952b7,0x5e52b0,0x46a5b0,0x3355a5,0x5856a0,
            0x42b650,0x2d74a4,0x52b490,0x3da958,0x62a950,0x4a52d0,0x34aad6,0x5aab50,
            0x465aa0,0x2eba54,0x54da50,0x40d4a0,0x2bc953,0x4ec960,0x3994e7,0x5e5560,
            0x48ab50,0x335b25,0x586d20,0x42ea50,0x2ee4a4,0x5068b0,0x3ac978,0x604ab0,
            0x4a55b0,0x34ad66,0x5ab6a0,0x467520,0x317254,0x54b450,0x3ea8b0,0x2949b2,
            0x4e4ab0
    };

    /** Term names indexed by the sun's longitude / 15 degrees (0 = vernal equinox). */
    private static final String[] SOLAR_TERMS = {
            "春分", "清明", "穀雨", "立夏", "小滿", "芒種", "夏至", "小暑", "大暑", "立秋", "處暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "驚蟄"};

    /** Fixed-date festivals as month * 100 + day, with their names at the same index. */
    private static final int[] FESTIVAL_DAYS = {101, 404, 501, 928, 1010, 1225};
    private static final String[] FESTIVAL_NAMES = {"元旦", "兒童節", "勞動節", "教師節", "國慶日", "聖誕節"};

    /**
     * Returns the lunar date of the given western day, and fills the day's solar24Term and
     * solarFestivalName so a calendar cell has everything it prints from one call.
     *
     * @throws IllegalArgumentException for days outside the table (before the lunar year 1900
     *                                  began, or after 2100)
     */
    public static Lunar SolarToLunar(Solar solar) {
        long day = epochDay(solar.solarYear, solar.solarMonth, solar.solarDay);

        int index = solar.solarYear - FIRST_YEAR;
        if (index >= 0 && index < LUNAR_YEARS.length && day < newYearEpochDay(index)) {
            index--;
        }
        if (index < 0 || index >= LUNAR_YEARS.length) {
            throw new IllegalArgumentException("No lunar data for " + solar);
        }

        int info = LUNAR_YEARS[index];
        int leapMonth = info & 0xf;
        int monthCount = leapMonth == 0 ? 12 : 13;
        int offset = (int) (day - newYearEpochDay(index));

        Lunar lunar = new Lunar();
        lunar.lunarYear = FIRST_YEAR + index;
        int slot = 0;
        int length = monthLength(info, slot);
        while (offset >= length && slot < monthCount - 1) {
            offset -= length;
            slot++;
            length = monthLength(info, slot);
        }
        if (offset >= length) {
            throw new IllegalArgumentException("No lunar data for " + solar);
        }
        // Slots after the leap month are shifted by one: with leap month 4, slot 4 is the leap
        // fourth month and slot 5 the fifth month.
        if (leapMonth != 0 && slot >= leapMonth) {
            lunar.isLeap = slot == leapMonth;
            lunar.lunarMonth = slot;
        } else {
            lunar.lunarMonth = slot + 1;
        }
        lunar.lunarDay = offset + 1;

        solar.solar24Term = solarTerm(day);
        solar.solarFestivalName = festival(solar.solarMonth, solar.solarDay);
        return lunar;
    }

    private static int monthLength(int info, int slot) {
        return ((info >> (4 + slot)) & 1) == 1 ? 30 : 29;
    }

    private static long newYearEpochDay(int index) {
        return epochDay(FIRST_YEAR + index, 1, 1) + (LUNAR_YEARS[index] >> 17);
    }

    /** Days from 1970-01-01 to the given proleptic Gregorian date. */
    private static long epochDay(int year, int month, int day) {
        int y = month <= 2 ? year - 1 : year;
        int era = (y >= 0 ? y : y - 399) / 400;
        int yearOfEra = y - era * 400;
        int dayOfYear = (153 * (month + (month > 2 ? -3 : 9)) + 2) / 5 + day - 1;
        int dayOfEra = yearOfEra * 365 + yearOfEra / 4 - yearOfEra / 100 + dayOfYear;
        return era * 146097L + dayOfEra - 719468;
    }

    /** Returns the term that begins on the given day (Beijing time), or null. */
    private static String solarTerm(long epochDay) {
        // Julian day of 00:00 UTC+8 on the day: JD 2440587.5 is 1970-01-01 00:00 UTC.
        double start = 2440587.5 + epochDay - 8.0 / 24.0;
        int before = (int) Math.floor(sunLongitude(start) / 15.0);
        int after = (int) Math.floor(sunLongitude(start + 1) / 15.0);
        return before == after ? null : SOLAR_TERMS[after % 24];
    }

    /** Apparent ecliptic longitude of the sun in degrees [0, 360) at the given Julian day. */
    private static double sunLongitude(double julianDay) {
        double t = (julianDay - 2451545.0) / 36525.0;
        double meanLongitude = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double anomaly = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(anomaly)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * anomaly)
                + 0.000289 * Math.sin(3 * anomaly);
        double node = Math.toRadians(125.04 - 1934.136 * t);
        double apparent = meanLongitude + center - 0.00569 - 0.00478 * Math.sin(node);
        apparent %= 360.0;
        return apparent < 0 ? apparent + 360.0 : apparent;
    }

    private static String festival(int month, int day) {
        int key = month * 100 + day;
        for (int i = 0; i < FESTIVAL_DAYS.length; i++) {
            if (FESTIVAL_DAYS[i] == key) {
                return FESTIVAL_NAMES[i];
            }
        }
        return null;
    }
}
