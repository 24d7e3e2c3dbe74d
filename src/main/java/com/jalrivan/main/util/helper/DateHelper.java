/*
 * Converts between Date, Calendar, Joda DateTime and display strings, and answers relative-date
 * questions against the current clock. Every caller reaches it through the lazily created
 * singleton from shared(), and it keeps no other state. Several methods build on each other: the
 * relative-range checks call getDays, getDateBegin and getDateEnd rebuild a day through the
 * six-argument getDate, and formatDateStringForRecentlyZen measures from TodayEnd. Display text
 * comes from locale-aware patterns from DateFormat.getBestDateTimePattern, from fixed numeric
 * patterns, or from app string and plural resources read through Application.shared().
 */
package com.jalrivan.main.util.helper;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;

import jalrivan.com.core.util.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

public class DateHelper {
    /**
     * Sole shared instance, created on first call to shared() and never replaced afterwards.
     */
    private static DateHelper instance;

    /**
     * The null check runs twice so the class lock is only taken while no instance exists yet; once
     * created, later calls return without synchronizing.
     */
    public static DateHelper shared() {
        if (instance == null) {
            synchronized (DateHelper.class) {
                if (instance == null) {
                    instance = new DateHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Hour and minute come from the given date while day, seconds and milliseconds come from the
     * current clock, so 08:30:00 yesterday becomes 08:30 today with the current seconds.
     */
    public Date convertToTodayKeepHourAndMinute(Date date) {
        Calendar calendarStory = Calendar.getInstance();
        calendarStory.setTime(date);
        int oldHour = calendarStory.get(Calendar.HOUR_OF_DAY);
        int oldMinute = calendarStory.get(Calendar.MINUTE);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date());
        calendarNow.set(Calendar.HOUR_OF_DAY, oldHour);
        calendarNow.set(Calendar.MINUTE, oldMinute);
        return calendarNow.getTime();
    }

    /**
     * Both bounds are exclusive: a date equal to begin or end returns false.
     */
    public boolean isBetween(Date date, Date begin, Date end) {
        return date.after(begin) && date.before(end);
    }

    /**
     * The difference is measured from today's 23:59:59, not from now, so any time today gives less
     * than one day. Example: 10:00 today is about 14 hours before TodayEnd and shows as a time;
     * 10:00 yesterday is about 38 hours back and shows the yesterday string; three days back shows
     * yyyy/M/d. A future date gives a negative difference and also takes the time branch.
     */
    public String formatDateStringForRecentlyZen(Date date) {
        Date dateToday = shared().TodayEnd();
        // A null date returns an empty string, checked after TodayEnd is computed but before any
        // use of the date.
        if (date == null) return "";

        long diffTime = dateToday.getTime() - date.getTime();
        String dateString = "";

        if (diffTime < 1 * 24 * 60 * 60 * 1000) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // A time exactly on the hour drops the minutes, so 9:00 shows as an hour with am/pm
            // and 9:15 keeps its minutes.
            if (calendar.get(Calendar.MINUTE) > 0) {
                String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "hma");
                SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.getDefault());
                dateString = formatter.format(date);
            } else {
                String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ha");
                SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.getDefault());
                dateString = formatter.format(date);
            }
        } else if (diffTime < 2 * 24 * 60 * 60 * 1000) {
            String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "hma");
            SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.getDefault());
            formatter.setTimeZone(TimeZone.getDefault());

            // This branch returns only the localized yesterday resource; the formatter above is
            // not applied to the text.
            dateString = Application.shared().getString(R.string.Common_yesterday);
        } else {
            // Fixed numeric pattern with no locale argument, so it does not follow the
            // locale-aware skeletons used elsewhere.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy/M/d");
            dateString = formatter.format(date);
        }

        return dateString;
    }

    public String formatDateStringForMainHeader(Date date) {
        // The skeleton asks for abbreviated month, day and weekday; getBestDateTimePattern
        // reorders them to the default locale's convention.
        String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMdE");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public String formatDateStringOnlyMonthAndDay(Date date) {
        String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "MMMd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public String formatDateStringForBirthday(Date date) {
        String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMMd");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * The caller's pattern is used verbatim, with the default locale for any month or day names.
     */
    public String formatDateString(Date date, String format) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public String formatDateStringOnlyHour(Date date) {
        String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "ha");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    /**
     * The hour and minute are set on the current date; only those two fields reach the output, so
     * the other fields do not matter.
     */
    public String formatDateStringOnlyHourMinute(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        Date date = calendar.getTime();
        return formatDateStringOnlyHourMinute(date);
    }

    public String formatDateStringOnlyHourMinute(Date date) {


        String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "hma");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public String formatDateStringWithHourAndMinute(Date date) {
        // Joins the locale month/day text and the locale hour/minute text with one space.
        return String.format("%s %s", formatDateStringOnlyMonthAndDay(date), formatDateStringOnlyHourMinute(date));
    }

    /**
     * Expects a 1-based month (1 = January); any other value returns an empty string.
     */
    public String formatMonth(int month) {
        switch (month) {
            case 1:
                return Application.shared().getString(R.string.Common_jan);
            case 2:
                return Application.shared().getString(R.string.Common_feb);
            case 3:
                return Application.shared().getString(R.string.Common_mar);
            case 4:
                return Application.shared().getString(R.string.Common_apr);
            case 5:
                return Application.shared().getString(R.string.Common_may);
            case 6:
                return Application.shared().getString(R.string.Common_jun);
            case 7:
                return Application.shared().getString(R.string.Common_jul);
            case 8:
                return Application.shared().getString(R.string.Common_aug);
            case 9:
                return Application.shared().getString(R.string.Common_sep);
            case 10:
                return Application.shared().getString(R.string.Common_oct);
            case 11:
                return Application.shared().getString(R.string.Common_nov);
            case 12:
                return Application.shared().getString(R.string.Common_dec);
        }

        return "";
    }

    /**
     * Numbering matches Calendar.DAY_OF_WEEK and GetWeekOfDate: 1 is Sunday through 7 Saturday.
     * Out-of-range values fall back to the Monday string rather than empty.
     */
    public String formatWeek(int week) {
        switch (week) {
            case 1:
                return Application.shared().getString(R.string.Common_sun);
            case 2:
                return Application.shared().getString(R.string.Common_mon);
            case 3:
                return Application.shared().getString(R.string.Common_tue);
            case 4:
                return Application.shared().getString(R.string.Common_wed);
            case 5:
                return Application.shared().getString(R.string.Common_thu);
            case 6:
                return Application.shared().getString(R.string.Common_fri);
            case 7:
                return Application.shared().getString(R.string.Common_sat);
        }

        return Application.shared().getString(R.string.Common_mon);
    }

    public String chineseDateToString(Date myDate, String formatType) throws NumberFormatException,
            ParseException {
        // Built with the default locale; the date is formatted exactly as formatType describes.
        final SimpleDateFormat sdf = new SimpleDateFormat(formatType);
        return sdf.format(myDate);

    }

    public String dateToChineseDate(Date date) throws NullPointerException,
            IllegalFormatException, ArrayIndexOutOfBoundsException {
        int year;
        int month;
        int day;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        int chineseYear = year;
        // Years above 1911 are shifted down by 1911 and padded to three digits: 2020-03-05 gives
        // 109/03/05. Years of 1911 or less pass through unchanged.
        if (year > 1911) {
            chineseYear = year - 1911;
        }

        // Calendar.MONTH is zero-based, hence month + 1 for the printed month.
        return String.format(Locale.getDefault(), "%03d/%02d/%02d", chineseYear, (month + 1), day);
    }

    public String getShortString(Date date) throws NullPointerException,
            IllegalFormatException, ArrayIndexOutOfBoundsException {

        // Unlike dateToChineseDate, a null date returns an empty string instead of failing.
        if (date == null) {
            return "";
        }
        int year;
        int month;
        int day;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        int cYear = year;
        // The reverse shift: a Calendar year below 1911, such as 109, becomes 2020; normal years
        // pass through, so 2020-03-05 gives 2020/03/05.
        if (year < 1911) {
            cYear = year + 1911;
        }

        return String.format(Locale.getDefault(), "%04d/%02d/%02d", cYear, (month + 1), day);
    }

    public String getShortKeyString(Date date) throws NullPointerException,
            IllegalFormatException, ArrayIndexOutOfBoundsException {
        int year;
        int month;
        int day;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DATE);

        int cYear = year;
        if (year < 1911) {
            cYear = year + 1911;
        }

        // Same values as getShortString(Date) but with dash separators, e.g. 2020-03-05.
        return String.format(Locale.getDefault(), "%04d-%02d-%02d", cYear, (month + 1), day);
    }

    public String getShortString(DateTime dateTime) {
        int year = dateTime.getYear();
        int month = dateTime.getMonthOfYear();
        int day = dateTime.getDayOfMonth();
        int hour = dateTime.getHourOfDay();
        int minute = dateTime.getMinuteOfHour();
        int second = dateTime.getSecondOfMinute();

        // Joda months are 1-based, which matches the six-argument getDate that subtracts one;
        // milliseconds are dropped before formatting.
        return shared().getShortString(shared().getDate(year, month, day, hour, minute, second));
    }

    public String getTimeFormatWithDate(Date date) throws NullPointerException,
            IllegalFormatException, ArrayIndexOutOfBoundsException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // Always a zero-padded 24-hour HH:mm, independent of the locale's 12/24-hour preference.
        String timeFormat = String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
        return timeFormat;
    }

    public String getYearMonth(Date date) {
        String formatString = DateFormat.getBestDateTimePattern(Locale.getDefault(), "yyyyMMM");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatString, Locale.getDefault());
        return simpleDateFormat.format(date);
    }

    public CharSequence getTimeIntervalBetween(Date before, Date after) {
        // The absolute value makes argument order irrelevant; the result is the same either way.
        long intervals = Math.abs(after.getTime() - before.getTime());
        return formatTimeIntervals(intervals);
    }

    /**
     * Splits the interval into hours within a day, minutes within an hour and seconds within a
     * minute, so whole days are discarded. Example: 3,725,000 ms gives h=1, m=2, s=5 and takes the
     * hour-plus-minute branch; 90,000,000 ms (25 h) gives h=1. At most two units are shown, and
     * zero or sub-second intervals keep the default of 0 seconds.
     */
    @SuppressLint("ResourceType")
    public CharSequence formatTimeIntervals(long intervals) {
        Logger.d("formatTimeIntervals interval: " + intervals);

        long h = TimeUnit.MILLISECONDS.toHours(intervals) - TimeUnit.DAYS.toHours(TimeUnit.MILLISECONDS.toDays(intervals));
        long m = TimeUnit.MILLISECONDS.toMinutes(intervals) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(intervals));
        long s = TimeUnit.MILLISECONDS.toSeconds(intervals) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(intervals));

        Logger.d("formatTimeIntervals h: " + h + ", m:" + m);

        // Default text kept when h, m and s are all zero.
        String strTimeIntervals = String.format(Locale.getDefault(), "%d%s", 0, Application.shared().getString(R.string.Common_unitSecond));

        // Order matters: hours with minutes wins, then minutes with seconds, then single units. 1
        // h 0 m 5 s lands in the h>0 branch and shows only the hour.
        if (h > 0 && m > 0) {
            CharSequence hTime = Helper.getStringUsingSpannableString((int) h, Application.shared().getString(R.string.Common_unitHour));
            CharSequence mTime = Helper.getStringUsingSpannableString((int) m, Application.shared().getString(R.string.Common_unitMinute));
            strTimeIntervals = String.format(Application.shared().getString(R.string.Common_twoTextConnect), hTime, mTime);
        } else if (m > 0 && s > 0) {
            CharSequence mTime = Helper.getStringUsingSpannableString((int) m, Application.shared().getString(R.string.Common_unitMinute));
            CharSequence sTime = Helper.getStringUsingSpannableString((int) s, Application.shared().getString(R.string.Common_unitSecond));

            strTimeIntervals = String.format(Application.shared().getString(R.string.Common_twoTextConnect), mTime, sTime);
        } else if (h > 0) {
            strTimeIntervals = String.format(Locale.getDefault(), "%d%s", h, Application.shared().getString(R.string.Common_unitHour));
        } else if (m > 0) {
            strTimeIntervals = String.format(Locale.getDefault(), "%d%s", m, Application.shared().getString(R.string.Common_unitMinute));
        } else if (s > 0) {
            strTimeIntervals = String.format(Locale.getDefault(), "%d%s", s, Application.shared().getString(R.string.Common_unitSecond));
        }

        return Helper.getStringUsingSpannableString(strTimeIntervals);
    }

    /**
     * Millisecond sizes used by getInboxMessageTimeBefore and isLessThanDay; weekUnit is
     * 604,800,000, still within int range, so the int arithmetic does not overflow.
     */
    public static final long secondUnit = 1000;
    public static final long minuteUnit = 60 * 1000;
    public static final long hourUnit = 60 * 60 * 1000;
    public static final long dayUnit = 24 * 60 * 60 * 1000;
    public static final long weekUnit = 7 * 24 * 60 * 60 * 1000;


    /**
     * Picks the largest unit the absolute gap reaches and truncates. Example: 5,400,000 ms (90
     * minutes) is below dayUnit but at least hourUnit, giving value 1 and the hours plural. Past
     * and future dates are treated alike; a gap under one second gives 0 seconds.
     */
    @SuppressLint("ResourceType")
    public String getInboxMessageTimeBefore(Date date) {
        long between = Math.abs(new Date().getTime() - date.getTime());
        String beforeString = "";

        if (between >= dayUnit) {
            int value = (int) (between / dayUnit);
            // The count is passed twice: once to choose the plural form, once as the format
            // argument inside the string.
            beforeString = Application.shared().getResources().getQuantityString(R.plurals.Common_beforeDays, value, value);
        }else if (between >= hourUnit) {
            int value = (int) (between / hourUnit);
            beforeString = Application.shared().getResources().getQuantityString(R.plurals.Common_beforeHours, value, value);
        } else if (between >= minuteUnit) {
            int value = (int) (between / minuteUnit);
            beforeString = Application.shared().getResources().getQuantityString(R.plurals.Common_beforeMinutes, value, value);
        } else {
            int value = (int) (between / secondUnit);
            beforeString = Application.shared().getResources().getQuantityString(R.plurals.Common_beforeSeconds, value, value);
        }

        return beforeString;
    }

    public String formatMiniutes(int minutes) {
        String doseToday;

        // 135 minutes becomes 2 hours and 15 minutes joined by the two-text resource; below 60
        // only minutes are shown.
        if (minutes >= 60) {
            int hour = minutes / 60;
            int restMinutes = minutes % 60;

            CharSequence timeDisplayHour = Helper.getStringUsingSpannableString(hour, Application.shared().getString(R.string.Common_unitHour));
            CharSequence timeDisplayMinute = Helper.getStringUsingSpannableString(restMinutes, Application.shared().getString(R.string.Common_unitMinute));

            doseToday = String.format(Application.shared().getString(R.string.Common_twoTextConnect), timeDisplayHour, timeDisplayMinute);
        } else {
            doseToday = Helper.getStringUsingSpannableString(minutes, Application.shared().getString(R.string.Common_unitMinute)).toString();
        }

        return doseToday;
    }

    /**
     * Input is in seconds. Example: 3725 gives s=5, m=62, then h=1 and m=2, output 01:02:05; 125
     * gives 02:05 with no hour field.
     */
    public String formatTimer(int timer) {
        int s = timer % 60;
        int m = timer / 60;
        int h = 0;

        if (m >= 60) {
            // Hours are taken from the total seconds, so m must be reduced modulo 60 afterwards to
            // avoid counting those minutes twice.
            h = timer / 3600;
            m = m % 60;
        }

        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", m, s);
        }
    }

    public String formatToDisplayGoal(int seconds) {
        // Integer division truncates partial hours: 5400 seconds shows as 1 hour.
        int hour = seconds / 3600;

        return String.format("%s%s",
                MathHelper.shared().displayNumber(hour),
                Application.shared().getString(R.string.Common_unitHour));
    }

    public String formatSeconds(int duration) {
        String doseToday;

        // Below a minute only seconds are shown; otherwise minutes go through formatMiniutes, so
        // 3725 seconds becomes 1 hour 2 minutes, then 5 seconds appended.
        if (duration < 60) {
            doseToday = Helper.getStringUsingSpannableString(duration, Application.shared().getString(R.string.Common_unitSecond)).toString();
        } else {
            int second = duration % 60;
            String timeOnlyMinute = formatMiniutes(duration / 60);
            CharSequence timeOnlySecond = Helper.getStringUsingSpannableString(second, Application.shared().getString(R.string.Common_unitSecond));
            doseToday = String.format(Application.shared().getString(R.string.Common_twoTextConnect), timeOnlyMinute, timeOnlySecond);
        }

        return doseToday;
    }

    /**
     * Converts 24-hour input to a 12-hour string with a fixed AM/PM suffix: 0 becomes 12AM, 12
     * stays 12PM, 13 becomes 01PM.
     */
    public String formatTime(int hour, int min) {
        if (hour >= 12) {
            if (hour > 12) {
                hour -= 12;
            }

            return String.format(Locale.getDefault(), "%02d:%02d%s", hour, min, "PM");
        } else {
            if (hour == 0) {
                hour = 12;
            }
            return String.format(Locale.getDefault(), "%02d:%02d%s", hour, min, "AM");
        }
    }

    /**
     * Expects "y-M-d" with an optional " H:m:s" part; when the time is absent the result is the
     * last second of that day. Example: "2020-03-05" gives 2020-03-05 23:59:59 local time.
     */
    public Date stringToDate(String strDate) {
        int intYear, intMon, intDay;
        int intHour = 23;
        int intMin = 59;
        int intSec = 59;

        try {
            // A null string, a missing field or a non-numeric part throws here or below and lands
            // in the catch, returning getDefaultDate.
            String[] strDateSplit = strDate.split(" ");
            String[] strDateItem = strDateSplit[0].split("-");

            if (strDateSplit.length > 1) {
                String[] strTimeItem = strDateSplit[1].split(":");
                intHour = Integer.parseInt(strTimeItem[0]);
                intMin = Integer.parseInt(strTimeItem[1]);
                intSec = Integer.parseInt(strTimeItem[2]);
            }

            intYear = Integer.parseInt(strDateItem[0]);
            intMon = Integer.parseInt(strDateItem[1]);
            intDay = Integer.parseInt(strDateItem[2]);

            Calendar calendar = Calendar.getInstance();
            // set(...) does not touch milliseconds, so clearing to epoch first leaves the
            // millisecond field at 0.
            calendar.setTimeInMillis(0);
            calendar.set(intYear, intMon - 1, intDay, intHour, intMin, intSec);

            return calendar.getTime();
        } catch (Exception e) {
            return getDefaultDate();
        }
    }

    /**
     * Negative amounts move backward; Calendar.add clamps the day when needed, so Jan 31 plus one
     * month lands on the month's last day.
     */
    public Date addYear(Date date, int year) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.YEAR, year);
        return calendar.getTime();
    }

    public Date addMonth(Date date, Integer month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, month);
        return calendar.getTime();
    }

    public Date addDays(Date date, Integer day) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, day);
        return calendar.getTime();
    }

    /**
     * Adds hours as elapsed time; negative values subtract.
     */
    public Date addHous(Date date, Integer hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.HOUR, hour);
        return calendar.getTime();
    }

    public Date addMinutes(Date date, Integer minutes) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MINUTE, minutes);
        return calendar.getTime();
    }

    public Date addSeconds(Date date, Integer seconds) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.SECOND, seconds);
        return calendar.getTime();
    }

    /**
     * Fixed fallback date at local midnight, returned by stringToDate when parsing fails.
     */
    public Date getDefaultDate() {
        int intYear, intMon, intDay;
        int intHour = 0;
        int intMin = 0;
        int intSec = 0;

        intYear = 1982;
        intMon = 12;
        intDay = 19;

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(0);
        calendar.set(intYear, intMon - 1, intDay, intHour, intMin, intSec);
        return calendar.getTime();
    }

    public String GetYearAndMonthWithDate(String date) throws NullPointerException, IllegalFormatException,
            NumberFormatException {
        // Expects a string of at least 9 characters; shorter input returns a zero placeholder.
        if (date.length() < 9) {
            return "000/00";
        }
        // The year is read from the first three characters and the month from positions 4 and 5.
        // Example: "108/05/20" gives year 108, shifted to 2019, and month 05, returning 2019/05.
        int year = Integer.parseInt(date.substring(0, 3));
        int month = Integer.parseInt(date.substring(4, 6));

        int chineseYear = year;
        if (year < 1911) {
            chineseYear = year + 1911;
        }

        return String.format(Locale.getDefault(), "%03d/%02d", chineseYear, month);
    }

    /**
     * 計算兩個日期的天數差
     */
    public int getDays(Date startDateTime, Date endDateTime) {
        // Both dates are cut to local midnight, then the start minus the end is rounded to whole
        // days, so rounding absorbs a 23- or 25-hour day. A start at or before the end gives 0,
        // and a null argument gives -1. Callers pass now as the start, so the result counts days
        // in the past.
        int days = -1;
        if (startDateTime != null && endDateTime != null) {
            Calendar calendarStart = Calendar.getInstance();
            calendarStart.setTime(startDateTime);
            calendarStart.set(Calendar.MILLISECOND, 0);
            calendarStart.set(Calendar.SECOND, 0);
            calendarStart.set(Calendar.MINUTE, 0);
            calendarStart.set(Calendar.HOUR_OF_DAY, 0);

            Calendar calendarEnd = Calendar.getInstance();
            calendarEnd.setTime(endDateTime);
            calendarEnd.set(Calendar.MILLISECOND, 0);
            calendarEnd.set(Calendar.SECOND, 0);
            calendarEnd.set(Calendar.MINUTE, 0);
            calendarEnd.set(Calendar.HOUR_OF_DAY, 0);
            long ms = calendarStart.getTimeInMillis() - calendarEnd.getTimeInMillis();// 獲取相差毫秒
            if (ms > 0) {
                days = (int) Math.round(ms / 86400000.0);
            } else {
                days = 0;
            }
            Logger.d("getDays " + days);
        }
        return days;
    }

    public boolean isToday(@Nullable Date date) {
        if (date == null) return false;

        // Compares calendar day, not a 24-hour window.
        return isSameDay(date, new Date());
    }

    /**
     * Compares against the current instant, not the start of today: earlier today returns false,
     * and any moment from now on returns true.
     */
    public boolean isAfterToday(@Nullable Date date) {
        if (date == null) return false;

        Calendar now = Calendar.getInstance();
        Calendar dateTime = Calendar.getInstance();
        dateTime.setTime(date);

        return !dateTime.before(now);
    }

    /**
     * True only when the date is between 0 and 24 hours in the past; future dates return false.
     */
    public boolean isLessThanDay(@Nullable Date date) {
        if (date == null) return false;

        long diff = new Date().getTime() - date.getTime();

        return diff <= dayUnit && diff >= 0;
    }

    public boolean isSameDay(Date date1, Date date2) {
        if (date1 == null || date2 == null) {
            return false;
        }

        // Each date's year, month and day are read in the default time zone and compared field by
        // field.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date1);
        calendar.setTimeZone(TimeZone.getDefault());
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH) + 1;
        int day1 = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.setTime(date2);
        calendar.setTimeZone(TimeZone.getDefault());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH) + 1;
        int day2 = calendar.get(Calendar.DAY_OF_MONTH);

        if ((year1 == year2) && (month1 == month2) && (day1 == day2)) {
            return true;
        }

        return false;
    }


    /**
     * Matches on year plus WEEK_OF_YEAR in the default locale, so the first day of the week
     * follows the device locale.
     */
    public boolean isThisWeek(@Nullable Date date) {
        if (date == null) return false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year1 = calendar.get(Calendar.YEAR);
        int week1 = calendar.get(Calendar.WEEK_OF_YEAR);

        calendar.setTime(new Date());
        int year2 = calendar.get(Calendar.YEAR);
        int week2 = calendar.get(Calendar.WEEK_OF_YEAR);

        if ((year1 == year2) && (week1 == week2)) {
            return true;
        }

        return false;
    }

    public boolean isLessThanWeek(@Nullable Date date) {
        if (date == null) return false;

        // getDays returns 0 for dates at or after today, so future dates also count as within a
        // week.
        Number days = shared().getDays(new Date(), date);
        return days.intValue() < 7;
    }

    /**
     * Compares year and zero-based month; both sides use the same numbering, so no offset is
     * needed.
     */
    public boolean isThisMonth(@Nullable Date date) {
        if (date == null) return false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);

        calendar.setTime(new Date());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);

        if ((year1 == year2) && (month1 == month2)) {
            return true;
        }

        return false;
    }

    public boolean isLessThanMonth(@Nullable Date date) {
        if (date == null) return false;

        // Thirty days back is the cutoff; future dates give 0 and pass.
        Number days = shared().getDays(new Date(), date);
        return days.intValue() < 30;
    }

    public boolean isThisYear(@Nullable Date date) {
        if (date == null) return false;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year1 = calendar.get(Calendar.YEAR);

        calendar.setTime(new Date());
        int year2 = calendar.get(Calendar.YEAR);

        if ((year1 == year2)) {
            return true;
        }

        return false;
    }

    public boolean isLessThanYear(@Nullable Date date) {
        if (date == null) return false;

        Number days = shared().getDays(new Date(), date);
        // Uses a flat 365-day cutoff, ignoring leap years.
        return days.intValue() < 365;
    }

    public Integer GetWeekOfDate(Date date) throws IllegalFormatException,
            ArrayIndexOutOfBoundsException {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Returns Calendar.DAY_OF_WEEK, 1 for Sunday through 7, the same numbering formatWeek
        // accepts.
        int weekday = calendar.get(Calendar.DAY_OF_WEEK);
        return weekday;
    }

    /**
     * 計算現實歲數
     */
    public Integer calculateRealAge(Date birthday) {
        // Age is the year difference, reduced by one when the current month is earlier than the
        // birth month; the day of month is not compared. Example: born August 2000, in May 2024
        // gives 23.
        Calendar now = Calendar.getInstance();
        Calendar bornDate = Calendar.getInstance();
        now.setTime(new Date());
        bornDate.setTime(birthday);
        int realAge = (now.get(Calendar.YEAR) - bornDate.get(Calendar.YEAR));
        if ((now.get(Calendar.MONTH) - bornDate.get(Calendar.MONTH)) < 0) {
            realAge = realAge - 1;
        }
        return realAge;
    }

    /**
     * 計算保險歲數
     */
    public Integer calculateInsuranceAge(Date birthday) {
        // The same month-based calculation after moving the birthday six months earlier. Example:
        // born August 2000 becomes February 2000, so in May 2024 the result is 24.
        Calendar now = Calendar.getInstance();
        Calendar bornDate = Calendar.getInstance();
        now.setTime(new Date());
        bornDate.setTime(birthday);
        bornDate.add(Calendar.MONTH, -6);
        int realAge = (now.get(Calendar.YEAR) - bornDate.get(Calendar.YEAR));
        if ((now.get(Calendar.MONTH) - bornDate.get(Calendar.MONTH)) < 0) {
            realAge = realAge - 1;
        }
        return realAge;
    }

    public boolean checkIsLeapYearOfYear(Integer year) {
        // Years below 1911 are shifted up by 1911 first: 109 becomes 2020.
        if (year < 1911)
            year += 1911;
        // Gregorian rule: divisible by 400, or by 4 but not by 100; 2000 is leap, 1900 is not.
        if ((year % 400 == 0) || (year % 100 != 0) && (year % 4 == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Parses the fixed ISO-like pattern with a literal Z in UTC. Null input returns null, while
     * text that fails to parse returns the current time.
     */
    public Date getDateFromUTC(String input) {
        if (input == null) return null;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(tz);
        Date date = null;
        try {
            date = f.parse(input);
        } catch (ParseException e) {
            date = new Date();
        }
        return date;
    }

    /**
     * Writes the same pattern getDateFromUTC reads, with the instant expressed in UTC.
     */
    public String getUTCString(Date date) {
        TimeZone tz = TimeZone.getTimeZone("UTC");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        f.setTimeZone(tz);
        String output = f.format(date);
        return output;
    }

    /**
     * The month is passed straight to Calendar.MONTH, so it is zero-based here, unlike the
     * six-argument overload; the time is midnight.
     */
    public Date getDate(int year, int month, int date) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The month is 1-based and reduced by one; the result has zero milliseconds. Calendar is
     * lenient by default, so out-of-range fields roll over rather than fail.
     */
    public Date getDate(int year, int month, int date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Keeps the date's day in the default zone and replaces the time of day.
     */
    public Date getDate(Date date, int hour, int minute, int second) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    public Date getDateBegin(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Month + 1 offsets the subtraction inside the six-argument getDate, so the same month is
        // kept.
        return DateHelper.shared().getDate(calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH) + 1
                , calendar.get(Calendar.DAY_OF_MONTH)
                , 0, 0, 0);
    }

    /**
     * Local midnight of the current day.
     */
    public Date TodayBegin() {
        return getDateBegin(new Date());
    }

    public Date getDateEnd(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The result is 23:59:59 with zero milliseconds, so the last second of the day lies past
        // it.
        return DateHelper.shared().getDate(calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH) + 1
                , calendar.get(Calendar.DAY_OF_MONTH)
                , 23, 59, 59);
    }

    /**
     * End of the current day, used as the reference point of formatDateStringForRecentlyZen.
     */
    public Date TodayEnd () {
        return getDateEnd(new Date());
    }

    /**
     * True when the date is at most seven days in the past; any future date is also true.
     */
    public static boolean isValidData(Date date) {
        long weekMils = 7 * 24 * 60 * 60 * 1000;
        long now = new Date().getTime();
        long between = now - date.getTime();
        if (between > weekMils) {
            return false;
        }
        return true;
    }
}
