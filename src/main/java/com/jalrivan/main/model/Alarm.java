/*
 * Realm-persisted alarm with an id, wake-up time, on/off flag, repeat flag, interval and a list of
 * Day entries, also usable as a Parcelable. Each public setter hands its assignment as a Runnable
 * to RealmManager.shared().realmTransaction, while the factories and constructors assign fields
 * directly and so produce unmanaged instances. getWeekdayString turns the day list into a display
 * label from string resources, and fetchAlarmById looks an alarm up through RealmManager by the
 * alarmId column.
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.MathHelper;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;
import java.util.List;

public class Alarm extends RealmObject implements Parcelable {

    /**
     * fetchAlarmById queries this field through the literal "alarmId", so renaming it also
     * requires changing that string.
     */
    private int alarmId;

    private boolean isOn;

    public int getAlarmId() {
        return this.alarmId;
    }

    /**
     * Realm accepts writes to a managed object only inside a write transaction, so the assignment
     * is wrapped in a Runnable for realmTransaction; every setter below follows the same pattern.
     */
    public void setAlarmId(final int id) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                alarmId = id;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    public boolean isOn() {
        return this.isOn;
    }

    public void setOn(final boolean isOn) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Alarm.this.isOn = isOn;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    public Date time; //Date to wake up

    public Date getTime() {
        return this.time;
    }

    public void setTime(final Date date) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Alarm.this.time = date;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    private boolean repeat;

    public boolean isRepeat() {
        return this.repeat;
    }

    public void setRepeat(final boolean repeat) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Alarm.this.repeat = repeat;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    private int interval;

    public int getInterval() {
        return this.interval;
    }

    public void setInterval(final int interval) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Alarm.this.interval = interval;
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    /**
     * getWeekdayString maps values 1 to 7 onto the Common_mon through Common_sun strings; the
     * no-argument and Parcel constructors never assign this list, so it stays null there.
     */
    public RealmList<Day> days;

    public RealmList<Day> getDays() {
        return this.days;
    }

    /**
     * Clears and refills the existing list inside one transaction instead of assigning a new one,
     * so anything already holding this RealmList sees the new days.
     */
    public void setDays(final List<Day> days) {

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Alarm.this.days.clear();
                Alarm.this.days.addAll(days);
            }
        };

        RealmManager.shared().realmTransaction(runnable);
    }

    // Constructors

    public Alarm() {

    }

    /**
     * Unmanaged alarm that starts switched off and non-repeating, with interval 0 and an empty day
     * list; the time is DateHelper.getDate with all six arguments zero.
     */
    public static Alarm getEmptyAlarm(int alarmId) {
        Alarm alarm = new Alarm();
        alarm.alarmId = alarmId;
        alarm.time = DateHelper.shared().getDate(0, 0, 0, 0, 0, 0);
        alarm.repeat = false;
        alarm.isOn = false;
        alarm.interval = 0;
        alarm.days = new RealmList<Day>();
        return alarm;
    }


    /**
     * Unlike getEmptyAlarm, this alarm starts switched on; the days are added to a fresh
     * RealmList, so later changes to the caller's list do not reach it.
     */
    public Alarm(int alarmId, Date time, boolean repeat, List<Day> days) {

        this.alarmId = alarmId;
        this.time = time;
        this.repeat = repeat;
        this.isOn = true;
        this.interval = 0;

        RealmList<Day> days1 = new RealmList<Day>();
        days1.addAll(days);
        this.days = days1;
    }

    /**
     * Reads in a fixed order: int id, long time in epoch milliseconds, int repeat, int isOn, int
     * interval; a boolean is true only when its int is exactly 1, and days is not read.
     */
    public Alarm(Parcel readParcel) {
        this.alarmId = readParcel.readInt();
        this.time = new Date(readParcel.readLong());
        this.repeat = readParcel.readInt() == 1;
        this.isOn = readParcel.readInt() == 1;
        this.interval = readParcel.readInt();
    }

    // Read or Write

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel output, int flag) {
    }

    public static final Parcelable.Creator<Alarm> CREATOR = new Parcelable.Creator<Alarm>() {
        @Override
        public Alarm createFromParcel(Parcel parcel) {
            return new Alarm(parcel);
        }

        @Override
        public Alarm[] newArray(int size) { return new Alarm[size]; }
    };

    /**
     * Appends one label per day in list order and flags which days appeared; all seven give the
     * everyday string, 6 and 7 with none of 1 to 5 the weekend string, and 1 to 5 without 6 or 7
     * the weekdays string. Days 1, 3, 5 match none and return the mon, wed and fri strings joined
     * by spaces; an empty list returns an empty string.
     */
    public String getWeekdayString() {

        int mon = 0, tue = 0, wed = 0, thu = 0, fri = 0, sat = 0, sun = 0;

        StringBuilder result = new StringBuilder();

        int i = 0;

        for (Day day : getDays()) {

            switch (day.getDay()) {
                case 1: {
                    mon = 1;
                    result.append(Application.shared().getString(R.string.Common_mon));
                    break;
                }
                case 2: {
                    tue = 1;
                    result.append(Application.shared().getString(R.string.Common_tue));
                    break;
                }
                case 3: {
                    wed = 1;
                    result.append(Application.shared().getString(R.string.Common_wed));
                    break;
                }
                case 4: {
                    thu = 1;
                    result.append(Application.shared().getString(R.string.Common_thu));
                    break;
                }
                case 5: {
                    fri = 1;
                    result.append(Application.shared().getString(R.string.Common_fri));
                    break;
                }
                case 6: {
                    sat = 1;
                    result.append(Application.shared().getString(R.string.Common_sat));
                    break;
                }
                case 7: {
                    sun = 1;
                    result.append(Application.shared().getString(R.string.Common_sun));
                    break;
                }
            }

            // A space follows every entry but the last index, even for a value outside 1 to 7 that
            // appends no text; a duplicate day is listed twice.
            if (i < getDays().size() - 1) {
               result.append(" ");
            }

            ++i;
        }

        if (mon != 0 && tue != 0 && wed != 0 && thu != 0 && fri != 0 && sat != 0 && sun != 0) {
            return Application.shared().getString(R.string.Common_everyday);
        } else if ( (mon == 0 && tue == 0 && wed == 0 && thu == 0 && fri == 0)
                && (sat != 0 && sun != 0)) {
            return Application.shared().getString(R.string.Common_weekend);
        } else if ((mon != 0 && tue != 0 && wed != 0 && thu != 0 && fri != 0)
                && (sat == 0 && sun == 0)) {
            return Application.shared().getString(R.string.Common_weekdays);
        }

        return result.toString();
    }

    /**
     * The callback may be null; the lookup is an equality match on the alarmId column, delegated
     * to RealmManager.fetchFirstItem.
     */
    public static void fetchAlarmById(final int alarmId, @Nullable final OnSingleFetchCallback<Alarm> onSingleFetchCallback) {
        RealmManager.shared().fetchFirstItem(Alarm.class, "alarmId", alarmId, onSingleFetchCallback);
    }

    /// builds a sample alarm at a random minute of today
    public static Alarm getFakeData() {
        // Only time, repeat, interval and days are set, so alarmId stays 0 and isOn stays false.
        Alarm alarm = new Alarm();

        Date date = DateHelper.shared().TodayBegin();

        int random = MathHelper.shared().getRandom(500, 1);

        Date result = DateHelper.shared().addMinutes(date, random);
        alarm.time = result;

        alarm.repeat = true;
        alarm.interval = 10;

        RealmList<Day> days = new RealmList<>();
        days.add(new Day(1));
        days.add(new Day(3));
        days.add(new Day(5));
        alarm.days = days;

        return alarm;
    }

    /**
     * Scalar fields are copied into a new unmanaged Alarm, but days receives the same list
     * reference that getDays returns, not a new list.
     */
    public Alarm cloneAlarm() {

        Alarm result = new Alarm();
        result.alarmId = this.getAlarmId();
        result.isOn = this.isOn();
        result.time = this.getTime();
        result.repeat = this.isRepeat();
        result.interval = this.getInterval();
        result.days = this.getDays();

        return result;
    }

    /**
     * Plain field setters, as Realm's bytecode transformer adds them: AlarmFragment sets the new
     * time and days on an unmanaged clone with them, outside any transaction.
     */
    public void realmSet$time(Date time) {
        this.time = time;
    }

    /**
     * Replaces the list reference outright, whereas setDays keeps the existing list and rewrites
     * its contents in a transaction.
     */
    public void realmSet$days(RealmList<Day> days) {
        this.days = days;
    }
}
