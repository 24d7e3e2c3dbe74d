/*
 * Holds one calendar event's fields so they can be passed between Android components; it is built
 * either from a CalendarEvent by cloneEvent or from a Parcel by CREATOR. Day and time are kept
 * apart: startDate and endDate carry the day, and getStartDateTime and getEndDateTime apply the
 * hour and minute fields on top. writeToParcel and the Parcel constructor must keep the same field
 * order, because values are read back by position.
 */
package com.jalrivan.main.model.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.User;

import java.util.Calendar;
import java.util.Date;

/**
 * Parcelable copy of a calendar event. The user is not written to the parcel, so it is null after
 * unparcelling.
 */
public class CalendarEventData implements Parcelable {

    private String id;
    private User user;
    private boolean allDay;
    private Date startDate;
    private int startHour;
    private int startMinute;
    private Date endDate;
    private int endHour;
    private int endMinute;
    private long notifyInterval;
    private String note;
    private String googleCalendarId;
    private Date startDateTime;
    private Date endDateTime;

    /**
     * Reads the fields in the order writeToParcel wrote them. endDate comes last and goes through
     * serialization, so a null endDate comes back as null, while startDate is rebuilt from a long.
     */
    protected CalendarEventData(Parcel in) {
        id = in.readString();
        allDay = in.readByte() != 0;
        startDate = new Date(in.readLong());
        startHour = in.readInt();
        startMinute = in.readInt();
        endHour = in.readInt();
        endMinute = in.readInt();
        notifyInterval = in.readLong();
        note = in.readString();
        googleCalendarId = in.readString();
        endDate = (Date) in.readSerializable();
    }

    /**
     * Used by cloneEvent, which fills the fields directly.
     */
    protected CalendarEventData() {

    }

    /**
     * Seconds and milliseconds from endDate are kept as they were, and a null endDate makes
     * setTime throw a NullPointerException.
     */
    public Date getEndDateTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(endDate);
        // Calendar.HOUR_OF_DAY is the 24-hour field, so the hour does not depend on endDate's AM/PM.
        // If endHour is 15, the result is 15:03 on endDate when endMinute is 3.
        calendar.set(Calendar.HOUR_OF_DAY,endHour);
        calendar.set(Calendar.MINUTE,endMinute);
        return calendar.getTime();
    }

    /**
     * Replaces the hour and minute of startDate in the default time zone; e.g. startDate at
     * 10:20:45 with startHour 9 and startMinute 0 gives 09:00:45 on the same day, because seconds
     * and milliseconds are left unchanged.
     */
    public Date getStartDateTime(){

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.set(Calendar.HOUR_OF_DAY,startHour);
        calendar.set(Calendar.MINUTE,startMinute);
        return calendar.getTime();
    }

    public static final Creator<CalendarEventData> CREATOR = new Creator<CalendarEventData>() {
        @Override
        public CalendarEventData createFromParcel(Parcel in) {
            return new CalendarEventData(in);
        }

        @Override
        public CalendarEventData[] newArray(int size) {
            return new CalendarEventData[size];
        }
    };

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public boolean isAllDay() {
        return allDay;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * -1 maps to an empty string and any other value to its decimal text; e.g. 30 gives "30".
     */
    public String getAlert(){
        return notifyInterval == -1 ? "" : String.valueOf(notifyInterval);
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }

    public long getNotifyInterval() {
        return notifyInterval;
    }

    public void setNotifyInterval(long notifyInterval) {
        this.notifyInterval = notifyInterval;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getGoogleCalendarId() {
        return googleCalendarId;
    }

    public void setGoogleCalendarId(String googleCalendarId) {
        this.googleCalendarId = googleCalendarId;
    }

    /**
     * Copies calendarEvent field by field, assigning the Date objects as its getters return them;
     * the user is not copied.
     */
    public static CalendarEventData cloneEvent(CalendarEvent calendarEvent) {
        CalendarEventData data = new CalendarEventData();
        data.id = calendarEvent.getId();
        data.allDay = calendarEvent.isAllDay();
        data.startDate = calendarEvent.getStartDate();
        data.startHour = calendarEvent.getStartHour();
        data.startMinute = calendarEvent.getStartMinute();
        data.endDate = calendarEvent.getEndDate();
        data.endHour = calendarEvent.getEndHour();
        data.endMinute = calendarEvent.getEndMinute();
        data.notifyInterval = calendarEvent.getNotifyInterval();
        data.note = calendarEvent.getNote();
        data.googleCalendarId = calendarEvent.getGoogleCalendarId();
        return data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(allDay ? 1:0);
        // startDate must be non-null here, since getTime on a null startDate throws a
        // NullPointerException.
        dest.writeLong(startDate.getTime());
        dest.writeInt(startHour);
        dest.writeInt(startMinute);
        dest.writeInt(endHour);
        dest.writeInt(endMinute);
        dest.writeLong(notifyInterval);
        dest.writeString(note);
        dest.writeString(googleCalendarId);
        // endDate is written as a Serializable, unlike startDate, so it may be null.
        dest.writeSerializable(endDate);
    }
}
