package io.realm;

import com.jalrivan.main.model.User;
import java.util.Date;

/**
 * Accessor pairs for the stored fields of CalendarEvent (one realmGet$/realmSet$ per field), as
 * Realm's annotation processor would generate them; the model implements them over its fields.
 */
public interface CalendarEventRealmProxyInterface {
    public boolean realmGet$allDay();
    public void realmSet$allDay(boolean value);
    public Date realmGet$endDate();
    public void realmSet$endDate(Date value);
    public int realmGet$endHour();
    public void realmSet$endHour(int value);
    public int realmGet$endMinute();
    public void realmSet$endMinute(int value);
    public String realmGet$googleCalendarId();
    public void realmSet$googleCalendarId(String value);
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$note();
    public void realmSet$note(String value);
    public long realmGet$notifyInterval();
    public void realmSet$notifyInterval(long value);
    public Date realmGet$startDate();
    public void realmSet$startDate(Date value);
    public int realmGet$startHour();
    public void realmSet$startHour(int value);
    public int realmGet$startMinute();
    public void realmSet$startMinute(int value);
    public User realmGet$user();
    public void realmSet$user(User value);
}
