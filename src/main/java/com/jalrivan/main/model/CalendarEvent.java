/*
 * Represents a calendar event stored as a Realm object, with a date plus a separate hour and
 * minute for both start and end, an alert interval, a note and an optional Google Calendar id.
 * Events are built from server JSON, from local values, from a Parcel or by copying another event.
 * The JSON path turns UTC timestamps into hours, minutes and an all-day flag, and
 * createEventToServer and updateEventToServer rebuild those timestamps the same way in reverse.
 * Public setters send each write through RealmManager's transaction helper, while constructors
 * assign fields directly through the realmSet$ accessors. Local storage goes through RealmManager
 * and network calls through RequestManager, both reached via shared().
 */
package com.jalrivan.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.protocol.DatabaseProtocol;
import com.jalrivan.main.util.protocol.FetchableProtocol;
import com.google.gson.JsonObject;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;

import io.realm.CalendarEventRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The CalendarEventRealmProxyInterface methods at the end of the class are plain reads and writes
 * of the fields declared below.
 */
public class CalendarEvent extends RealmObject implements DatabaseProtocol, Parcelable, FetchableProtocol<CalendarEvent>,
        CalendarEventRealmProxyInterface {

    /**
     * fetchById, deleteById and saveAll look events up by this key. Local events get the creation
     * time in milliseconds as text, and server events take the JSON "id".
     */
    @PrimaryKey
    private String id;
    private User user;
    private boolean allDay;

    private Date startDate;
    /**
     * The time of day is kept apart from startDate. getStartDateTime merges them, and all-day
     * events still carry these values.
     */
    private int startHour;
    private int startMinute;

    private Date endDate;
    private int endHour;
    private int endMinute;

    /**
     * A value of -1 means no alert. The JSON constructor stores -1 for an empty "alert", and
     * getAlert turns -1 back into an empty string.
     */
    private long notifyInterval;
    private String note;
    /**
     * The JSON, copy and Parcel constructors never set this. saveAll carries it over from the
     * stored row, and cloneEvent copies it.
     */
    private String googleCalendarId;

    @Ignore
    private boolean isToday = false;
    @Ignore
    private String displayDate;
    @Ignore
    private String displayTime;


    /**
     * build() and cloneEvent use this no-argument constructor.
     */
    public CalendarEvent(){

    }

    public String getId() {
        return realmGet$id();
    }
    public void setId(final String value) {
        // Every persisted setter follows this pattern: the assignment is wrapped in a Runnable and
        // run by RealmManager.shared().realmTransaction rather than assigned in place.
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$id(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public User getUser() {
        return realmGet$user();
    }
    public void setUser(final User value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$user(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public boolean isAllDay() {
        return realmGet$allDay();
    }
    public void setAllDay(final boolean value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$allDay(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public Date getStartDate() {
        return realmGet$startDate();
    }
    /**
     * Takes the day from startDate and the time from startHour and startMinute, in the default
     * time zone. Seconds and milliseconds stay as they are in startDate. For example, a startDate
     * at 00:00:00 with 9 and 30 gives that day at 09:30:00.
     */
    public Date getStartDateTime(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(realmGet$startDate());
        cal.set(Calendar.HOUR_OF_DAY, realmGet$startHour());
        cal.set(Calendar.MINUTE, realmGet$startMinute());
        return cal.getTime();
    }
    public void setStartDate(final Date value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$startDate(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public int getStartHour() {
        return realmGet$startHour();
    }
    public void setStartHour(final int value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$startHour(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public int getStartMinute() {
        return realmGet$startMinute();
    }
    public void setStartMinute(final int value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$startMinute(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public Date getEndDate() {
        return realmGet$endDate();
    }
    /**
     * Same merge as getStartDateTime, using endDate, endHour and endMinute.
     */
    public Date getEndDateTime(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(realmGet$endDate());
        cal.set(Calendar.HOUR_OF_DAY, realmGet$endHour());
        cal.set(Calendar.MINUTE, realmGet$endMinute());
        return cal.getTime();
    }
    /**
     * Ignores the event's own fields and returns a Date at the same instant as srcDate, after
     * passing it through a default-time-zone Calendar.
     */
    public Date getEndDateTime(Date srcDate){
        Calendar cal = Calendar.getInstance();
        cal.setTime(srcDate);
        return cal.getTime();
    }
    public void setEndDate(final Date value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$endDate(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public int getEndHour() {
        return realmGet$endHour();
    }
    public void setEndHour(final int value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$endHour(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public int getEndMinute() {
        return realmGet$endMinute();
    }
    public void setEndMinute(final int value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$endMinute(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    /**
     * Text form of the alert sent to the server. -1 becomes "", and any other value becomes its
     * decimal string, so 15 gives "15".
     */
    public String getAlert() {
        if( this.realmGet$notifyInterval() == -1 ){
            return "";
        }
        return String.valueOf(this.realmGet$notifyInterval());
    }
    public long getNotifyInterval() {
        return realmGet$notifyInterval();
    }
    public void setNotifyInterval(final long value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$notifyInterval(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public String getNote() {
        return realmGet$note();
    }
    public void setNote(final String value) {
        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$note(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }
    /**
     * Writes the note field directly, without the transaction wrapper that setNote uses. For a
     * managed object, Realm only accepts such a write inside a write transaction.
     */
    public void setNoteNoExectutor(String note) {
        this.realmSet$note(note);
    }

    public String getDisplayDate() {
        return displayDate;
    }
    public void setDisplayDate(String displayDate) {
        this.displayDate = displayDate;
    }

    public String getDisplayTime() {
        return displayTime;
    }
    public void setDisplayTime(String displayTime) {
        this.displayTime = displayTime;
    }

    public String getGoogleCalendarId() {
        return realmGet$googleCalendarId();
    }
    public void setGoogleCalendarId(final String value) {
        // A null value is ignored instead of clearing the id. saveAll relies on this: when the
        // stored row has no id, the incoming event keeps its own.
        if( value == null ){
            return;
        }

        Runnable method = new Runnable() {
            @Override
            public void run() {
                realmSet$googleCalendarId(value);
            }
        };
        RealmManager.shared().realmTransaction(method);
    }

    public boolean isToday() {
        return isToday;
    }
    public void setToday(boolean today) {
        isToday = today;
    }


    /**
     * Builds an event from a server response. Each key is read with get(...).getAsString() and no
     * presence or null check.
     */
    public CalendarEvent(JsonObject jsonObject) {
        super();

        this.realmSet$id(jsonObject.get("id").getAsString());
        this.realmSet$note(jsonObject.get("note").getAsString());
        String dateStr = jsonObject.get("event_started_at").getAsString();
        // DateHelper parses the UTC strings. The hour and minute split below is then taken in the
        // device's default time zone.
        this.realmSet$startDate(DateHelper.shared().getDateFromUTC(dateStr));
        String endDateStr = jsonObject.get("event_ended_at").getAsString();
        this.realmSet$endDate(DateHelper.shared().getDateFromUTC(endDateStr));
        String notifyIntervalStr = jsonObject.get("alert").getAsString();
        // An empty alert maps to -1. Other text goes through Long.valueOf, which throws
        // NumberFormatException if it is not a number.
        if( notifyIntervalStr.isEmpty() ){
            this.realmSet$notifyInterval(-1L);
        } else {
            this.realmSet$notifyInterval(Long.valueOf(notifyIntervalStr));
        }

        // derive hours and minutes from the parsed dates
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.realmGet$startDate());
        this.realmSet$startHour(cal.get(Calendar.HOUR_OF_DAY));
        this.realmSet$startMinute(cal.get(Calendar.MINUTE));
        int startSec = cal.get(Calendar.SECOND);

        cal.setTime(this.realmGet$endDate());
        this.realmSet$endHour(cal.get(Calendar.HOUR_OF_DAY));
        this.realmSet$endMinute(cal.get(Calendar.MINUTE));
        int endSec = cal.get(Calendar.SECOND);

        // The event counts as all-day only when the start is exactly 00:00:00 and the end exactly
        // 23:59:59 in local time, the same bounds createEventToServer sends. A start at 00:00:00
        // with an end at 23:59:00 is not all-day, because endSec is 0.
        if( this.realmGet$startHour() == 0 &&
            this.realmGet$startMinute() == 0 &&
            startSec == 0 &&
            this.realmGet$endHour() == 23 &&
            this.realmGet$endMinute() == 59 &&
            endSec == 59){
            this.realmSet$allDay(true);
        } else {
            this.realmSet$allDay(false);
        }

    }

    /**
     * Copies every persisted field except user and googleCalendarId. The Date references are
     * shared with the source, not duplicated.
     */
    public CalendarEvent(CalendarEvent event){
        this.realmSet$id(event.realmGet$id());
        this.realmSet$allDay(event.realmGet$allDay());
        this.realmSet$startDate(event.realmGet$startDate());
        this.realmSet$startHour(event.realmGet$startHour());
        this.realmSet$startMinute(event.realmGet$startMinute());
        this.realmSet$endDate(event.realmGet$endDate());
        this.realmSet$endHour(event.realmGet$endHour());
        this.realmSet$endMinute(event.realmGet$endMinute());
        this.realmSet$notifyInterval(event.realmGet$notifyInterval());
        this.realmSet$note(event.realmGet$note());
    }

    // new local event
    public CalendarEvent(boolean allDay,
                         Date startDate, int startHour, int startMinute,
                         Date endDate, int endHour, int endMinute,
                         long notifyInterval, String note) {
        // The id is the current epoch time in milliseconds as a string. Two events created in the
        // same millisecond get equal ids.
        this.realmSet$id(String.valueOf((new Date()).getTime()));

        this.realmSet$allDay(allDay);
        this.realmSet$startDate(startDate);
        this.realmSet$startHour(startHour);
        this.realmSet$startMinute(startMinute);
        this.realmSet$endDate(endDate);
        this.realmSet$endHour(endHour);
        this.realmSet$endMinute(endMinute);
        this.realmSet$notifyInterval(notifyInterval);
        this.realmSet$note(note);
    }

    /**
     * The build and create factories forward to the matching constructors.
     */
    public static CalendarEvent build(){
        return new CalendarEvent();
    }

    public static CalendarEvent build(JsonObject jsonObejct){
        return new CalendarEvent(jsonObejct);
    }

    public static CalendarEvent create(boolean allDay,
                                  Date startDate,  int startHour, int startMinute,
                                  Date endDate,  int endHour, int endMinute, long notifyInterval, String note){
        return new CalendarEvent(allDay, startDate, startHour, startMinute, endDate,
                                endHour, endMinute, notifyInterval, note);
    }

    /**
     * Rounds up to the next full hour unless the minute is already 0. For example, 10:20 becomes
     * 11:00, and 10:00:45 becomes 10:00:00, because no hour is added and only the seconds are
     * cleared.
     */
    public static Date getDefaultStartDate(Date date){

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        if( cal.get(Calendar.MINUTE) > 0 ){
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Gives one hour after what getDefaultStartDate would give: 10:20 becomes 12:00 and 10:00
     * becomes 11:00. Calendar.add rolls the date, so 23:30 becomes 01:00 on the next day.
     */
    public static Date getDefaultEndDate(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        if( cal.get(Calendar.MINUTE) > 0 ){
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Same rounding as getDefaultStartDate(Date), applied to the current time.
     */
    public static Date getDefaultStartDate(){
        Calendar cal = Calendar.getInstance();
        if( cal.get(Calendar.MINUTE) > 0 ){
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Same as getDefaultEndDate(Date), applied to the current time.
     */
    public static Date getDefaultEndDate(){
        Calendar cal = Calendar.getInstance();
        if( cal.get(Calendar.MINUTE) > 0 ){
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        cal.add(Calendar.HOUR_OF_DAY, 1);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * The write order must match CalendarEvent(Parcel). googleCalendarId and user are not
     * written, so they come back null. startDate must be non-null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.realmGet$id());
        dest.writeInt(this.realmGet$allDay() ? 1 : 0);
        dest.writeLong(this.realmGet$startDate().getTime());
        dest.writeInt(this.realmGet$startHour());
        dest.writeInt(this.realmGet$startMinute());
        dest.writeInt(this.realmGet$endHour());
        dest.writeInt(this.realmGet$endMinute());
        dest.writeLong(this.realmGet$notifyInterval());
        // endDate goes through writeSerializable, so a null endDate comes back as null. startDate
        // is written as raw milliseconds instead.
        dest.writeSerializable(this.realmGet$endDate());
        dest.writeString(this.realmGet$note());
    }
    public static final Creator<CalendarEvent> CREATOR = new Creator<CalendarEvent>() {
        @Override
        public CalendarEvent createFromParcel(Parcel in) {
            return new CalendarEvent(in);
        }

        @Override
        public CalendarEvent[] newArray(int size) {
            return new CalendarEvent[size];
        }
    };
    /**
     * Reads fields in writeToParcel's order, with endDate after notifyInterval. user,
     * googleCalendarId and the display fields remain unset.
     */
    public CalendarEvent(Parcel in) {
        this.realmSet$id(in.readString());
        this.realmSet$allDay(in.readInt() == 1);
        this.realmSet$startDate(new Date(in.readLong()));
        this.realmSet$startHour(in.readInt());
        this.realmSet$startMinute(in.readInt());
        this.realmSet$endHour(in.readInt());
        this.realmSet$endMinute(in.readInt());
        this.realmSet$notifyInterval(in.readLong());
        this.realmSet$endDate((Date) in.readSerializable());
        this.realmSet$note(in.readString());
    }


    // ******* DatabaseProtocol Implementation *******

    @Override
    public void create(@Nullable OnBasicCallback callback) {
        // create passes false as save's second argument and update passes true; RealmManager
        // decides what that flag does.
        RealmManager.shared().save(this, false, callback);
    }

    @Override
    public void update(@Nullable OnBasicCallback callback) {
        RealmManager.shared().save(this, true, callback);
    }

    @Override
    public void delete(@Nullable OnBasicCallback callback) {
        RealmManager.shared().delete(this, CalendarEvent.class, callback);
    }

    /**
     * Deletes every row whose id matches inside realmTransaction, then reports success. The realm
     * is closed in the finally block. If the query or transaction throws, the callback is never
     * called.
     */
    public void deleteById(@Nullable OnBasicCallback callback) {

        Realm realm = RealmManager.shared().getRealm();

        try{
            final RealmResults<CalendarEvent> result = realm.where(CalendarEvent.class)
                    .equalTo("id", this.realmGet$id()).findAll();

            Runnable method = new Runnable() {
                @Override
                public void run() {
                    result.deleteAllFromRealm();
                }
            };
            RealmManager.shared().realmTransaction(method);
            if (callback != null) {
                callback.onSuccess();
            }
        } finally {
            realm.close();
        }
    }


    // ******* FetchableProtocol Implementation *******

    @Override
    public void fetchFirst(@Nullable final OnSingleFetchCallback<CalendarEvent> callback) {
        // With no callback there is nowhere to deliver a result, so no fetch is started.
        if( callback == null ){
            return;
        }

        // Items are sorted by startDate, newest first, so item 0 is the event that starts latest.
        // An empty list is reported as NotFound.
        RealmManager.shared().fetchItems(CalendarEvent.class, "startDate", Sort.DESCENDING, new OnFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(List<CalendarEvent> items) {
                if( items.size() > 0 ){
                    callback.onSuccess(items.get(0));
                } else {
                    DIException exception = DIException.build(DIErrorCode.NotFound);
                    callback.onFailure(exception);
                }
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                callback.onFailure(exception);
            }
        });

    }

    @Override
    public void fetchToday(@Nullable OnFetchCallback<CalendarEvent> callback) {
        // Passes the startDate field with the start of today as the filter value, and sorts
        // results by startDate in ascending order. The comparison used is RealmManager's.
        RealmManager.shared().fetchItems(CalendarEvent.class, "startDate", DateHelper.shared().TodayBegin(), "startDate", Sort.ASCENDING, callback);
    }

    @Override
    public void fetchByDate(Date getDate, @Nullable OnFetchCallback<CalendarEvent> callback) {
        // Same as fetchToday, but the filter value is the start of the day containing getDate.
        RealmManager.shared().fetchItems(CalendarEvent.class, "startDate", DateHelper.shared().getDateBegin(getDate), "startDate", Sort.ASCENDING, callback);
    }

    @Override
    public void fetchAll(@Nullable OnFetchCallback<CalendarEvent> callback) {
        RealmManager.shared().fetchItems(CalendarEvent.class, "startDate", Sort.DESCENDING, callback);
    }

    public static CalendarEvent fetchById(String id){
        // Returns null when no row matches. Queries the realm from
        // RealmManager.shared().getRealm() and does not close it here.
        return RealmManager.shared().getRealm().where(CalendarEvent.class).equalTo("id", id).findFirst();
    }

    public static void clearAll(){
        RealmManager.shared().clearTable(CalendarEvent.class);
    }

    /**
     * Before saving, each incoming event takes googleCalendarId from the stored row with the same
     * id, because events built from server JSON carry none. Each copy is its own realmTransaction.
     */
    public static void saveAll(List<CalendarEvent> items, boolean update, @Nullable final OnBasicCallback callback){

        List<CalendarEvent> newItems = new ArrayList<>();
        for (CalendarEvent e: items){
            CalendarEvent savedEvent = CalendarEvent.fetchById(e.getId());
            if( savedEvent != null ){
                e.setGoogleCalendarId(savedEvent.getGoogleCalendarId());
            }
            newItems.add(e);
        }

        RealmManager.shared().save(newItems, update, callback);
    }


    /**
     * Builds the label from the today string (when the start is today), the short start date, and,
     * if the end falls on another day, " ~ " and the short end date. For example, an event from
     * today to tomorrow gives the today label, the start and " ~ " plus the end. No separator is
     * added after the today label.
     */
    public String getFormattedDate() {

        StringBuilder value = new StringBuilder();
        if( DateHelper.shared().isToday(realmGet$startDate()) ){
            value.append(Application.shared().getString(R.string.Common_today));
        }

        value.append(DateHelper.shared().getShortString(realmGet$startDate()));

        if( !DateHelper.shared().isSameDay(realmGet$startDate(), realmGet$endDate()) ){
            value.append(" ~ ");
            value.append(DateHelper.shared().getShortString(realmGet$endDate()));
        }
        return value.toString();
    }

    public String getFormattedStartTime(){
        return DateHelper.shared().formatTime(realmGet$startHour(), realmGet$startMinute());
    }

    public String getFormattedEndTime(){
        return DateHelper.shared().formatTime(realmGet$endHour(), realmGet$endMinute());
    }

    public void createEventToServer(@Nullable OnSingleFetchCallback<CalendarEvent> callback) {
        String userToken = Application.shared().getUserToken();
        Date startDate;
        Date endDate;

        // An all-day event is sent as 00:00:00 on its start date to 23:59:59 on its end date, the
        // exact bounds the JSON constructor recognises as all-day. Timed events are sent with
        // seconds set to 0.
        if( realmGet$allDay() ){
            startDate = DateHelper.shared().getDate(realmGet$startDate(), 0, 0, 0);
            endDate = DateHelper.shared().getDate(realmGet$endDate(), 23, 59, 59);
        } else {
            startDate = DateHelper.shared().getDate(realmGet$startDate(), realmGet$startHour(), realmGet$startMinute(), 0);
            endDate = DateHelper.shared().getDate(realmGet$endDate(), realmGet$endHour(), realmGet$endMinute(), 0);
        }
        // The local dates are turned back into UTC strings, the reverse of the getDateFromUTC
        // parsing in the JSON constructor.
        String startStr = DateHelper.shared().getUTCString(startDate);
        String endStr = DateHelper.shared().getUTCString(endDate);

        RequestManager.shared().requestCreateEvent(userToken, startStr, endStr, getAlert(), realmGet$note(), callback);
    }

    /**
     * Builds the same times as createEventToServer, but also sends the event id so the server can
     * match the existing event.
     */
    public void updateEventToServer(@Nullable OnSingleFetchCallback<CalendarEvent> callback){
        String userToken = Application.shared().getUserToken();

        Date startDate;
        Date endDate;

        if( realmGet$allDay() ){
            startDate = DateHelper.shared().getDate(realmGet$startDate(), 0, 0, 0);
            endDate = DateHelper.shared().getDate(realmGet$endDate(), 23, 59, 59);
        } else {
            startDate = DateHelper.shared().getDate(realmGet$startDate(), realmGet$startHour(), realmGet$startMinute(), 0);
            endDate = DateHelper.shared().getDate(realmGet$endDate(), realmGet$endHour(), realmGet$endMinute(), 0);
        }
        String startStr = DateHelper.shared().getUTCString(startDate);
        String endStr = DateHelper.shared().getUTCString(endDate);

        RequestManager.shared().requestUpdateEvent(userToken, realmGet$id(), startStr, endStr, getAlert(), realmGet$note(), callback);
    }

    public void deleteEventFromServer(@Nullable OnBasicCallback callback) {
        String userToken = Application.shared().getUserToken();
        RequestManager.shared().requestDeleteEvent(userToken, realmGet$id(), callback);
    }


    /**
     * Returns a new unmanaged object with every persisted field except user. Unlike the copy
     * constructor, it also copies googleCalendarId.
     */
    public CalendarEvent cloneEvent(){
        CalendarEvent clone = new CalendarEvent();
        try{
            clone.realmSet$id(this.realmGet$id());
            clone.realmSet$allDay(this.realmGet$allDay());
            clone.realmSet$startDate(this.realmGet$startDate());
            clone.realmSet$startHour(this.realmGet$startHour());
            clone.realmSet$startMinute(this.realmGet$startMinute());
            clone.realmSet$endDate(this.realmGet$endDate());
            clone.realmSet$endHour(this.realmGet$endHour());
            clone.realmSet$endMinute(this.realmGet$endMinute());
            clone.realmSet$notifyInterval(this.realmGet$notifyInterval());
            clone.realmSet$note(this.realmGet$note());
            clone.realmSet$googleCalendarId(this.realmGet$googleCalendarId());

        } catch (IllegalStateException e){

        }
        return clone;
    }

    /**
     * These accessors read and write the backing fields directly, with no transaction.
     * Constructors and the Parcel code rely on them.
     */
    @Override
    public boolean realmGet$allDay() {
        return allDay;
    }

    @Override
    public Date realmGet$endDate() {
        return endDate;
    }

    @Override
    public int realmGet$endHour() {
        return endHour;
    }

    @Override
    public int realmGet$endMinute() {
        return endMinute;
    }

    @Override
    public String realmGet$googleCalendarId() {
        return googleCalendarId;
    }

    @Override
    public String realmGet$id() {
        return id;
    }

    @Override
    public String realmGet$note() {
        return note;
    }

    @Override
    public long realmGet$notifyInterval() {
        return notifyInterval;
    }

    @Override
    public Date realmGet$startDate() {
        return startDate;
    }

    @Override
    public int realmGet$startHour() {
        return startHour;
    }

    @Override
    public int realmGet$startMinute() {
        return startMinute;
    }

    @Override
    public User realmGet$user() {
        return user;
    }

    @Override
    public void realmSet$allDay(boolean allDay) {
        this.allDay = allDay;
    }

    @Override
    public void realmSet$endDate(Date endDate) {
        this.endDate = endDate;
    }

    @Override
    public void realmSet$endHour(int endHour) {
        this.endHour = endHour;
    }

    @Override
    public void realmSet$endMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    @Override
    public void realmSet$googleCalendarId(String googleCalendarId) {
        this.googleCalendarId = googleCalendarId;
    }

    @Override
    public void realmSet$id(String id) {
        this.id = id;
    }

    @Override
    public void realmSet$note(String note) {
        this.note = note;
    }

    @Override
    public void realmSet$notifyInterval(long notifyInterval) {
        this.notifyInterval = notifyInterval;
    }

    @Override
    public void realmSet$startDate(Date startDate) {
        this.startDate = startDate;
    }

    @Override
    public void realmSet$startHour(int startHour) {
        this.startHour = startHour;
    }

    @Override
    public void realmSet$startMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    @Override
    public void realmSet$user(User user) {
        this.user = user;
    }
}
