/*
 * Holds one persisted record of reminder settings: call and push toggles, a mindfulness time, a
 * start/end window plus a minute interval for the drink, sit and sleep reminders, a social toggle
 * and a list of alarms. Each setter runs its assignment inside a Runnable passed to
 * RealmManager.shared().realmTransaction. init() looks up the row whose objectId is "notification"
 * and saves the defaults from getFakeData when none is found or the fetch fails. Alarm ids come
 * from an unpersisted 10-slot array: generateAlarmBucket fills it from the stored list,
 * assignAlarmId picks a free slot, and addAlarm stores the alarm and claims that slot. The
 * remaining helpers turn times and intervals into display strings.
 */
package com.jalrivan.main.model;

import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.util.Config;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;

import jalrivan.com.core.util.DIException;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmClass;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RealmClass
public class Notifications extends RealmObject implements DatabaseProtocol, FetchableProtocol<Notifications> {

    /**
     * Wire values for the social switch; switchSocialNotifiaction writes the same two strings as
     * literals, so it does not pick up a change made here.
     */
    public final static String SOCIAL_NOTIFICATION_ON = "on";
    public final static String SOCIAL_NOTIFICATION_OFF = "off";

    /**
     * getFakeData always sets this to "notification", and fetchFirst searches on that value, so
     * the store is used as a single settings row under that key.
     */
    @PrimaryKey
    private String objectId;

    private boolean incomingCall;
    private boolean push;

    // Mindfulness
    private Date zenTime;

    // Drink Water
    private boolean drinkNotifyOn;
    /**
     * Only the hour of the drink start and end times appears in getDrinkFormatedString;
     * drinkInterval is a count of minutes, labelled with the minute unit string.
     */
    private Date drinkStartTime;
    private Date drinkEndTime;
    private int drinkInterval;

    // Sleep
    private boolean sleepNotifyOn;
    /**
     * Sleep times are compared against the current moment only after being moved onto today's date
     * (see getSleepStartTimeInToday), so the date part stored here does not matter for that check.
     */
    private Date sleepStartTime;
    private Date sleepEndTime;
    private int sleepInterval;

    private boolean call;

    // Sit
    private boolean sitNotifyOn;
    private Date sitStartTime;
    private Date sitEndTime;
    private int sitInterval;
    private boolean sitRepeat;
    private boolean sitNotify;

    // Social
    private boolean socialNotify;
    /**
     * getFakeData gives a new instance an empty list, so addAlarm has a list to append to.
     */
    private RealmList<Alarm> alarms;

    /**
     * Realm skips this field, so it is empty on every loaded instance until generateAlarmBucket
     * runs. The slot index is the alarm id, so ids must stay in 0..9 or the array write throws
     * ArrayIndexOutOfBoundsException.
     */
    @Ignore
    private Alarm[] alarmBucket = new Alarm[10]; // Length = Maximum number of alarm

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public boolean isIncomingCall() {
        return this.incomingCall;
    }

    /**
     * Every setter follows this pattern: the parameter is final so the anonymous Runnable can
     * capture it, and the write happens only when RealmManager runs the Runnable inside its
     * transaction.
     */
    public void setIncomingCall(final boolean incomingCall) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.incomingCall = incomingCall;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isPush() {
        return this.push;
    }

    public void setPush(final boolean push) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.push = push;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getZenTime() {
        return this.zenTime;
    }

    public void setZenTime(final Date zenTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.zenTime = zenTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isDrinkNotifyOn() {
        return this.drinkNotifyOn;
    }

    public void setDrinkNotifyOn(final boolean drinkNotifyOn) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.drinkNotifyOn = drinkNotifyOn;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public ZenOption getDrinkIntervalAsOption() {
        // Example: a drinkInterval of 45 gives the value "45" and the title "45" followed by the
        // localized minute unit.
        String title = String.format(Locale.getDefault(), "%d%s",
                this.drinkInterval, Application.shared().getString(R.string.Common_unitMinute));
        return ZenOption.build(String.valueOf(this.drinkInterval), title);
    }

    public Date getDrinkStartTime() {
        return this.drinkStartTime;
    }

    public void setDrinkStartTime(final Date drinkStartTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.drinkStartTime = drinkStartTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getDrinkEndTime() {
        return this.drinkEndTime;
    }

    public void setDrinkEndTime(final Date drinkEndTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.drinkEndTime = drinkEndTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public int getDrinkInterval() {
        return this.drinkInterval;
    }

    public void setDrinkInterval(final int drinkInterval) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.drinkInterval = drinkInterval;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isSleepNotifyOn() {
        return this.sleepNotifyOn;
    }

    public void setSleepNotifyOn(final boolean sleepNotifyOn) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sleepNotifyOn = sleepNotifyOn;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getSleepStartTime() {
        return this.sleepStartTime;
    }

    public Date getSleepStartTimeInToday() {
        // Moves the stored hour and minute onto today's date, so the start can be compared with
        // the current time.
        return DateHelper.shared().convertToTodayKeepHourAndMinute(this.sleepStartTime);
    }

    public void setSleepStartTime(final Date sleepStartTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sleepStartTime = sleepStartTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getSleepEndTime() {
        return this.sleepEndTime;
    }

    public Date getSleepEndTimeInToday() {
        return DateHelper.shared().convertToTodayKeepHourAndMinute(this.sleepEndTime);
    }

    public void setSleepEndTime(final Date sleepEndTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sleepEndTime = sleepEndTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public int getSleepInterval() {
        return this.sleepInterval;
    }

    public void setSleepInterval(final int sleepInterval) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sleepInterval = sleepInterval;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isCall() {
        return this.call;
    }

    public void setCall(final boolean call) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.call = call;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isSitNotifyOn() {
        return this.sitNotifyOn;
    }

    public void setSitNotifyOn(final boolean sitNotifyOn) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sitNotifyOn = sitNotifyOn;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getSitStartTime() {
        return this.sitStartTime;
    }

    public void setSitStartTime(final Date sitStartTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sitStartTime = sitStartTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public Date getSitEndTime() {
        return this.sitEndTime;
    }

    public void setSitEndTime(final Date sitEndTime) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sitEndTime = sitEndTime;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    /**
     * Same construction as getDrinkIntervalAsOption, applied to sitInterval.
     */
    public ZenOption getSitIntervalAsOption() {
        String title = String.format(Locale.getDefault(), "%d%s",
                this.sitInterval, Application.shared().getString(R.string.Common_unitMinute));
        return ZenOption.build(String.valueOf(this.sitInterval), title);
    }

    public int getSitInterval() {
        return this.sitInterval;
    }

    public void setSitInterval(final int sitInterval) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sitInterval = sitInterval;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isSitRepeat() {
        return this.sitRepeat;
    }

    public void setSitRepeat(final boolean sitRepeat) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sitRepeat = sitRepeat;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isSitNotify() {
        return this.sitNotify;
    }

    public void setSitNotify(final boolean sitNotify) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.sitNotify = sitNotify;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public boolean isSocialNotify() {
        return this.socialNotify;
    }

    public void setSocialNotify(final boolean socialNotify) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.socialNotify = socialNotify;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public RealmList<Alarm> getAlarms() {
        return this.alarms;
    }

    /**
     * Appends to the persisted list only; the overload that takes a date is the one that also
     * records the alarm in alarmBucket.
     */
    public void addAlarm(final Alarm alarm) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                alarms.add(alarm);
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public void removeAlarm(final int idInDb) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                // RealmList.remove(int) removes the element at this list position; alarmBucket
                // keeps its entry for the removed alarm.
                alarms.remove(idInDb);
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    public void setAlarms(final RealmList<Alarm> alarms) {
        Runnable transaction = new Runnable() {
            @Override
            public void run() {
                Notifications.this.alarms = alarms;
            }
        };
        RealmManager.shared().realmTransaction(transaction);
    }

    // -----------------------------------------
    // Initial Notifications
    // -----------------------------------------
    public static void init() {
        // Runs the fetch with the fixed "notification" key; defaults are written on both the
        // empty-result and failure paths.
        build().fetchFirst(new OnSingleFetchCallback<Notifications>() {
            @Override

            public void onSuccess(Notifications notification) {
                if (notification == null) {
                    // update(null) saves the default record without a completion callback.
                    Notifications.getFakeData().update(null);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Notifications.getFakeData().update(null);
            }
        });
    }

    // -----------------------------------------
    // Realm Object
    // -----------------------------------------
    public static Notifications build(JsonObject json) {
        return new Notifications();
    }

    public static Notifications build() { return new Notifications(); }

    /* Database Protocol */
    @Override
    public void create(@Nullable final OnBasicCallback callback) {
        // create and update differ only in the boolean passed to RealmManager.save: false here,
        // true in update. Both accept a null callback.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable final OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, Notifications.class, callback);
    }

    /* Fetchable Protocol */
    @Override
    public void fetchAll(@Nullable OnFetchCallback<Notifications> callback) {
    }

    @Override
    public void fetchByDate(Date date, @Nullable OnFetchCallback<Notifications> callback) {
    }

    @Override
    public void fetchFirst(@Nullable OnSingleFetchCallback<Notifications> callback) {
        // Looks for the row whose objectId equals "notification", the key that getFakeData
        // assigns.
        RealmManager.shared().fetchFirstItem(Notifications.class, "objectId", "notification", callback);
    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<Notifications> callback) {
    }

    /**
     * Empties the whole Notifications table through RealmManager, including the single settings
     * row.
     */
    public static void clearAll() {
        RealmManager.shared().clearTable(Notifications.class);
    }

    /**
     * The order matters: the id is taken from alarmBucket, the alarm is persisted, and only then
     * is the slot claimed, so the next call finds a different free slot. alarmBucket must already
     * be filled by generateAlarmBucket, or ids can repeat those of stored alarms. When all ten
     * slots are taken, assignAlarmId returns 0 and slot 0 is overwritten.
     */
    public Alarm addAlarm(Date alarmDate, List<Day> repeatDays, boolean enable) {
        int assignedId = this.assignAlarmId();
        Alarm alarm = new Alarm(assignedId, alarmDate, enable, repeatDays);
        this.addAlarm(alarm);
        assignAlarm(alarm, assignedId);
        return alarm;
    }

    public void getAlarmById(int alarmId) {

    }

    /**
     * Only writes slots for alarms in the stored list; slots already holding an alarm are not
     * cleared first.
     */
    public void generateAlarmBucket() {
        for ( Alarm alarm : this.getAlarms() ) {
            int alarmId = alarm.getAlarmId();
            alarmBucket[alarmId] = alarm;
        }
    }

    // Returns the first free slot, or 0 when every slot is taken
    public int assignAlarmId() {
        // Example: with slots 0 and 1 filled and slot 2 empty, count reaches 2 at the first null,
        // so 2 is returned. With no null slot the loop ends and index keeps its starting 0.
        int index = 0;
        int count = 0;
        for (Alarm alarm: this.alarmBucket) {
            if (alarm == null) {
                index = count;
                break;
            }
            count++;
        }
        return index;
    }

    public void assignAlarm(Alarm alarm, int id) {
        // Overwrites whatever the slot holds, without checking.
        alarmBucket[id] = alarm;
    }

    public String getDrinkFormatedString() {
        // "-" stands in for a missing time. Drink, sit and sleep all format their pair with the
        // Settings_sleepTime resource, which takes the start and end strings in that order.
        String startTime = "-";
        String endTime = "-";
        if (this.getDrinkStartTime() != null) {
            startTime = DateHelper.shared().formatDateStringOnlyHour(this.getDrinkStartTime());
        }
        if (this.getDrinkEndTime() != null) {
            endTime = DateHelper.shared().formatDateStringOnlyHour(this.getDrinkEndTime());
        }
        return String.format(Locale.getDefault(), Application.shared().getString(R.string.Settings_sleepTime), startTime, endTime);
    }

    public String getFormattedDrinkInterval() {
        // Unlike getFormattedSleepInterval, the drink and sit intervals go through
        // Helper.formatMinutes rather than a plain "%d" plus unit.
        return Helper.formatMinutes(this.getDrinkInterval()).toString();
    }

    public String getSitFormatedString() {
        String startTime = "-";
        String endTime = "-";
        if (this.getSitStartTime() != null) {
            startTime = DateHelper.shared().formatDateStringOnlyHour(this.getSitStartTime());
        }
        if (this.getSitEndTime() != null) {
            endTime = DateHelper.shared().formatDateStringOnlyHour(this.getSitEndTime());
        }
        return String.format(Locale.getDefault(), Application.shared().getString(R.string.Settings_sleepTime), startTime, endTime);
    }

    public String getFormaatedSitInterval() {
        return Helper.formatMinutes(this.getSitInterval()).toString();
    }

    public String getFormatedPracticeString() {
        // Returns "-" when no mindfulness time is set; otherwise shows its hour and minute.
        if (this.getZenTime() == null) {
            return "-";
        }
        return DateHelper.shared().formatDateStringOnlyHourMinute(this.zenTime);
    }

    public String getFormattedSleepString() {
        String startTime = "-";
        String endTime = "-";
        if (this.getSleepStartTime() != null) {
            startTime = DateHelper.shared().formatDateStringOnlyHour(this.getSleepStartTime());
        }
        if (this.getSleepEndTime() != null) {
            endTime = DateHelper.shared().formatDateStringOnlyHour(this.getSleepEndTime());
        }
        return String.format(Locale.getDefault(), Application.shared().getString(R.string.Settings_sleepTime), startTime, endTime);
    }

    public String getFormattedSleepInterval() {
        // Example: a sleepInterval of 30 gives "30" followed by the minute unit string.
        return String.format(Locale.getDefault(), "%d%s", this.getSleepInterval(), Application.shared().getString(R.string.Common_unitMinute));
    }

    public boolean shouldDisplaySleepModifyTime() {
        // Returns whether the current moment lies inside the sleep window. Both sleep times are
        // moved onto today first, so the window may wrap past midnight. Example with start 22:00
        // and end 07:00: at 03:00 the end is before the start and now is before the end, so the
        // result is true; at 23:00 the end moves to 07:00 tomorrow and isBetween decides; at 12:00
        // both tests fail.
        Date now = new Date();
        Date startTime = this.getSleepStartTimeInToday();
        Date endTime = this.getSleepEndTimeInToday();
        // Computed before the end is shifted, because after midnight the window that began
        // yesterday has today's end time. Comparing against tomorrow's end time would miss those
        // hours.
        boolean beforeTodayEnd = endTime.before(startTime) && now.before(endTime);
        // In case +1 day
        endTime = endTime.before(startTime) ?
                DateHelper.shared().addDays(endTime, 1) : endTime;
        return beforeTodayEnd || DateHelper.shared().isBetween(now, startTime, endTime);
    }

    public void switchSocialNotifiaction(boolean open, @Nullable OnSingleFetchCallback<String> callback) {
        // Only sends the request with the user's token; the local socialNotify field is not
        // changed here, and the callback receives the String result.
        String status = open ? "on" : "off";
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestChangeNotificationStatus(userToken, status, callback);
    }

    public static Notifications getFakeData() {
        // Builds the default record: a 60-minute interval for drink and sit, every toggle off,
        // mindfulness at 11:00, sit and drink windows from 9:00 to 18:00, and sleep hours from
        // Config.
        Notifications notifications = Notifications.build();
        notifications.setObjectId("notification");
        notifications.setPush(false);
        notifications.setDrinkInterval(60);
        notifications.setCall(false);
        notifications.setSitRepeat(false);
        notifications.setSitInterval(60);
        notifications.setSitNotifyOn(false);
        notifications.setSleepNotifyOn(false);
        notifications.setDrinkNotifyOn(false);

        Date today = new Date();
        // Only the hour and minute are set on this Calendar, so each default keeps today's date
        // and the current seconds and milliseconds. Example: run at 14:23:17, the zen time becomes
        // 11:00:17 today.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(today);
        calendar.set(Calendar.HOUR_OF_DAY, 11);
        calendar.set(Calendar.MINUTE, 0);
        notifications.setZenTime(calendar.getTime());

        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        Date sitStart = calendar.getTime();
        // The minute is not reset here; it is still 0 from the step above, so the end time is
        // 18:00.
        calendar.set(Calendar.HOUR_OF_DAY, 18);
        Date sitEnd = calendar.getTime();
        notifications.setSitStartTime(sitStart);
        notifications.setSitEndTime(sitEnd);

        // The drink window reuses the same two Date objects as the sit window.
        notifications.setDrinkStartTime(sitStart);
        notifications.setDrinkEndTime(sitEnd);

        calendar.set(Calendar.HOUR_OF_DAY, Config.DEFAULT_SLEEP_START_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        Date sleepStart = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, Config.DEFAULT_SLEEP_END_HOUR);
        calendar.set(Calendar.MINUTE, 0);
        Date sleepEnd = calendar.getTime();

        notifications.setSleepStartTime(sleepStart);
        notifications.setSleepEndTime(sleepEnd);

        // Assigned directly rather than through setAlarms, so no transaction is opened for this
        // field.
        notifications.alarms = new RealmList<Alarm>();

        return notifications;
    }
}
