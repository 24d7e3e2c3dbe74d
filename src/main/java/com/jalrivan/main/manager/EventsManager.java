/*
 * Keeps an in-memory calendar that maps a short date key to the events falling on that day, and
 * splits an event that spans several days into one clipped copy per day. fetchAllEvents rebuilds
 * this map from locally saved events, then downloads the user's events, saves them, and rebuilds
 * it again. generateMap clears the map and adds each event through enqueueEvent, while
 * dequeueEvent removes an event's copies day by day. The getEvents overloads return copies marked
 * with their display key and a today flag, so callers never receive the stored objects. The map
 * and the Google event list are static, so every holder of the singleton shares them.
 */
package com.jalrivan.main.manager;

import android.content.Context;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.User;
import com.jalrivan.main.util.helper.DateHelper;
import com.google.api.services.calendar.model.Event;

import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class EventsManager {
    private Context context;
    private static EventsManager instance;
    /**
     * Day key from DateHelper.getShortKeyString mapped to that day's events. A key may hold null
     * after dequeueEvent, so every reader checks for null.
     */
    private static Map<String, List<CalendarEvent>> map;
    private static List<Event> googleEventList;

    /**
     * Return shared instance without setting the context.
     */
    public static EventsManager shared() {
        if (instance == null) {
            synchronized (EventsManager.class) {
                if (instance == null) {
                    instance = new EventsManager();
                }
            }
        }
        return instance;
    }

    public void build(Context context) {
        this.context = context;
    }

    public List<Event> getGoogleEventList() {
        return googleEventList;
    }

    /**
     * The list must be non-null, because each entry is logged right away.
     */
    public void setGoogleEventList(List<Event> mGoogleEventList) {
      googleEventList = mGoogleEventList;

        for (Event event : googleEventList) {
            Logger.d("google: "+event.getSummary()
            +",getStart: "+event.getStart()+",getEnd: "+event.getEnd()+", "+event.getId());
        }
    }

    /**
     * Private, so instances come only from shared(); the static map is created once here and kept
     * for the life of the process.
     */
    private EventsManager() {
        if (map == null) {
            map = new HashMap<>();
        }
    }

    /**
     * Adds one clone of the event for each calendar day from its start date to its end date, and
     * replaces any earlier copy with the same id on that day instead of adding a second one. If
     * getDays gives 2, loop is 3: the first copy ends at 23:59 on the start day, the middle one
     * spans 00:00 to 23:59 and is marked all-day, and the last starts at 00:00 and keeps the
     * original end.
     */
    public void enqueueEvent(CalendarEvent event) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(event.getStartDate());

        // Math.abs makes the day count positive even if the end comes before the start, so at
        // least one day is always added.
        Integer diff = Math.abs(DateHelper.shared().getDays(event.getStartDate(), event.getEndDate()));
        int loop = diff + 1;

        for (int i = 0; i < loop; i++) {
            Date dateTmp = cal.getTime();
            CalendarEvent eventClone = event.cloneEvent();

            String keyDate = DateHelper.shared().getShortKeyString(dateTmp);

            List<CalendarEvent> list = map.get(keyDate);

            if (list == null) {
                list = new ArrayList<>();
            }

            Logger.d("enqueueEvent "+eventClone.getNote()+", "+eventClone.getStartDateTime()+", "+eventClone.getEndDateTime());

            // check if event exists
            int index = 0;
            // If several entries share the id, found holds the last one, and that is the one
            // replaced.
            int found = -1;
            for (CalendarEvent item : list) {
                if (item.getId().equals(event.getId())) {
                    found = index;
                }

                index++;
            }

            // first day
            if (i == 0) {
                // A single-day event (loop is 1) is stored with its times unchanged.
                if (loop > 1) {
                    Calendar calendarDateTmp = Calendar.getInstance();
                    calendarDateTmp.setTime(eventClone.getEndDateTime());

                    calendarDateTmp.set(Calendar.HOUR_OF_DAY, 23);
                    calendarDateTmp.set(Calendar.MINUTE, 59);
                    calendarDateTmp.set(Calendar.SECOND, 59);

                    eventClone.setEndDate(cal.getTime());
                    eventClone.setEndHour(23);
                    eventClone.setEndMinute(59);
                }
            } else if (i == loop - 1) {
                if (loop > 1) {
                    Calendar calendarDateTmp = Calendar.getInstance();
                    calendarDateTmp.setTime(eventClone.getStartDate());

                    calendarDateTmp.set(Calendar.HOUR_OF_DAY, 0);
                    calendarDateTmp.set(Calendar.MINUTE, 0);
                    calendarDateTmp.set(Calendar.SECOND, 0);


                    // On the last day, the end is set back to the original end date and time, and
                    // the start is moved to this day at 00:00.
                    eventClone.setEndDate(eventClone.getEndDateTime());
                    eventClone.setStartDate(cal.getTime());
                    eventClone.setStartHour(0);
                    eventClone.setStartMinute(0);
                }

            } else {

                if (loop > 1) {
                    Calendar calendarDateTmp = Calendar.getInstance();
                    calendarDateTmp.setTime(eventClone.getEndDateTime());

                    calendarDateTmp.set(Calendar.HOUR_OF_DAY, 23);
                    calendarDateTmp.set(Calendar.MINUTE, 59);
                    calendarDateTmp.set(Calendar.SECOND, 59);

                    eventClone.setEndDate(cal.getTime());
                    eventClone.setEndHour(23);
                    eventClone.setEndMinute(59);

                    calendarDateTmp.setTime(eventClone.getStartDate());

                    calendarDateTmp.set(Calendar.HOUR_OF_DAY, 0);
                    calendarDateTmp.set(Calendar.MINUTE, 0);
                    calendarDateTmp.set(Calendar.SECOND, 0);

                    eventClone.setStartDate(cal.getTime());
                    eventClone.setStartHour(0);
                    eventClone.setStartMinute(0);

                    eventClone.setAllDay(true);
                }
            }
            if (found > -1)
                list.set(found, eventClone);
            else
                list.add(eventClone);

            map.put(keyDate, list);

            // Moves to the next day; the key for each step comes from this running date.
            cal.add(Calendar.DATE, 1);
        }
    }

    /**
     * Walks the same days that enqueueEvent filled and, on each, removes the last entry with the
     * event's id. A day that had no list gets a null entry put back.
     */
    public void dequeueEvent(CalendarEvent event) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(event.getStartDate());

        Integer diff = Math.abs(DateHelper.shared().getDays(event.getStartDate(), event.getEndDate()));
        int loop = diff + 1;

        for (int i = 0; i < loop; i++) {
            Date dateTmp = cal.getTime();

            String keyDate = DateHelper.shared().getShortKeyString(dateTmp);

            List<CalendarEvent> list = map.get(keyDate);

            if (list != null) {
                int index = 0, found = -1;
                for (CalendarEvent item : list) {
                    if (item.getId().equals(event.getId())) {
                        found = index;
                    }
                    index++;
                }
                if (found > -1)
                    list.remove(found);

            }

            map.put(keyDate, list);

            cal.add(Calendar.DATE, 1);
        }
    }

    public List<CalendarEvent> getEvents() {
        // Copying into a TreeMap orders the days by the natural order of their key strings before
        // the events are flattened into one list.
        TreeMap<String, List<CalendarEvent>> treeMap = new TreeMap<String, List<CalendarEvent>>(map);

        List<CalendarEvent> values = new ArrayList<>();

        Set<String> set = treeMap.keySet();
        Iterator<String> itr = set.iterator();

        while (itr.hasNext()) {
            String key = itr.next();

            Date shortKey = DateHelper.shared().stringToDate(key);

            boolean isToday = DateHelper.shared().isToday(shortKey);

            List<CalendarEvent> events = treeMap.get(key);
            if (events != null && events.size() > 0) {
                for (CalendarEvent event : events) {
                    // Each event is copied, so setting the display key and today flag does not
                    // change the stored events.
                    CalendarEvent model = new CalendarEvent(event);

                    if (isToday)
                        model.setDisplayDate(key);
                    else
                        model.setDisplayDate(key);

                    model.setToday(isToday);

                    values.add(model);
                }
            }
        }

        return values;
    }

    /**
     * Returns copies of the events stored for the day of the given date; if the day has no list,
     * the result is an empty list.
     */
    public List<CalendarEvent> getEvents(Date date) {
        Date formatedDate = date;
        String dateText = DateHelper.shared().getShortKeyString(formatedDate);

        List<CalendarEvent> array = map.get(dateText);
        if (array == null) array = new ArrayList<>();

        List<CalendarEvent> values = new ArrayList<>();

        boolean isToday = DateHelper.shared().isToday(formatedDate);

        for (CalendarEvent event : array) {
            CalendarEvent model = new CalendarEvent(event);
            if (isToday)
                model.setDisplayDate(dateText);
            else
                model.setDisplayDate(dateText);

            model.setToday(isToday);
            values.add(model);
        }

        return values;
    }

    /**
     * Counts the events in given date
     */
    public int eventCount(Date date) {
        // A day with no list, or one left null by dequeueEvent, counts as zero.
        String dateText = DateHelper.shared().getShortKeyString(date);

        List<CalendarEvent> list = map.get(dateText);

        if (list != null) {
            return list.size();
        }

        return 0;
    }

    /**
     * Does nothing while no user is signed in. The saved events are loaded first so the map fills
     * without waiting for the network; after a successful fetch, the items are saved on the UI
     * thread and the map is rebuilt from storage. A failed fetch or save leaves the map as it was.
     */
    public void fetchAllEvents() {

        if (User.current() == null)
            return;

        fetchAllSavedEvents();

        User.current().fetchEvents(new OnFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(List<CalendarEvent> items) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CalendarEvent.saveAll(items, true, new OnBasicCallback() {
                            @Override
                            public void onSuccess() {
                                fetchAllSavedEvents();
                            }

                            @Override
                            public void onFailure(DIException exception) {

                            }
                        });
                    }
                });
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        });
    }

    /**
     * fetch saved events from local storage
     */
    private void fetchAllSavedEvents() {
        CalendarEvent.build().fetchAll(new OnFetchCallback<CalendarEvent>() {
            @Override
            public void onSuccess(List<CalendarEvent> items) {
                Logger.d("call generateMap fetchAllSavedEvents");
                generateMap(items);
            }

            @Override
            public void onFailure(@Nullable DIException exception) {

            }
        });
    }

    /**
     * replace the map contents with the given events
     */
    private void generateMap(List<CalendarEvent> items) {
        // Clearing first makes the map hold only the given items, so events no longer in storage
        // disappear.
        map.clear();
        for (CalendarEvent event : items) {
            enqueueEvent(event);
        }
    }
}
