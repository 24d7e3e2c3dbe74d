/*
 * Holds the payload of a group message: the user it concerns, numeric times, duration and
 * milestone values, and an optional event id and note, all read leniently from JSON. The display
 * helpers turn times or duration into a localized contribution sentence, and getName swaps in a
 * localized label when the payload belongs to the current user.
 */
package com.jalrivan.main.model;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.Helper;
import com.jalrivan.main.util.helper.MathHelper;
import com.google.gson.JsonObject;

import io.realm.RealmObject;

import java.util.Locale;

public class GroupMessageData extends RealmObject {
    String userId;
    String name;
    int times;
    int duration;
    int milestone;
    String groupEventId;
    String note;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        try {
            // If fetching the localized label throws IllegalStateException, the raw stored name is
            // returned instead.
            return isSelf() ? Application.shared().getString(R.string.Activity_messageMe) : name;
        } catch (IllegalStateException e) {
            return name;
        }
    }

    public boolean isSelf() {
        if (User.current() == null) { // If we don't have user, return false
            return false;
        }

        // After the JSON constructor userId is never null, since a missing user_id becomes an
        // empty string.
        String currentUserId = User.current().getUserId();
        return userId.equals(currentUserId);
    }

    public int getTimes() {
        return times;
    }

    public int getDuration() {
        return duration;
    }

    public int getMilestone() {
        return milestone;
    }

    public String getGroupEventId() {
        return groupEventId;
    }

    public String getNote() {
        return note;
    }

    public String getDisplayNote() {
        // The JSON constructor already turns a missing note into an empty string, so a null note
        // only occurs on an instance made with the no-argument constructor.
        return note == null ? "" : note;
    }

    public String getDisplayTimesMessage(String capitalizedContributerName) {
        // The displayed number and the times unit are joined with no space between them.
        String formattedNumTimes = String.format(Locale.getDefault(), "%s%s", MathHelper.shared().displayNumber(times), Helper.getZenTimesUnit());
        // The contribute template receives the formatted amount as its first argument and the
        // contributor name as its second.
        return String.format(Application.shared().getApplicationContext().getString(R.string.Activity_messageContribute), formattedNumTimes, capitalizedContributerName);
    }

    public String getDisplayDurationMessage(String capitalizedContributerName) {
        // duration is passed to formatSeconds as seconds, then fills the same template as the
        // times message.
        String formattedDuration = DateHelper.shared().formatSeconds(duration);
        return String.format(Application.shared().getApplicationContext().getString(R.string.Activity_messageContribute), formattedDuration, capitalizedContributerName);
    }

    public GroupMessageData() {
        super();
    }

    public GroupMessageData(JsonObject object) {
        this();
        // Every key is optional: an absent or JSON null string becomes an empty string and an
        // absent or null number becomes 0, so no field is left null by this path.
        if (object.has("user_id") && !object.get("user_id").isJsonNull()) {
            userId = object.get("user_id").getAsString();
        } else {
            userId = "";
        }

        if (object.has("name") && !object.get("name").isJsonNull()) {
            name = object.get("name").getAsString();
        } else {
            name = "";
        }

        if (object.has("times") && !object.get("times").isJsonNull()) {
            times = object.get("times").getAsInt();
        } else {
            times = 0;
        }

        if (object.has("duration") && !object.get("duration").isJsonNull()) {
            duration = object.get("duration").getAsInt();
        } else {
            duration = 0;
        }

        if (object.has("milestone") && !object.get("milestone").isJsonNull()) {
            milestone = object.get("milestone").getAsInt();
        } else {
            milestone = 0;
        }

        if (object.has("group_event_id") && !object.get("group_event_id").isJsonNull()) {
            groupEventId = object.get("group_event_id").getAsString();
        } else {
            groupEventId = "";
        }

        if (object.has("note") && !object.get("note").isJsonNull()) {
            note = object.get("note").getAsString();
        } else {
            note = "";
        }
    }

    public static GroupMessageData build(JsonObject object) {
        return new GroupMessageData(object);
    }
}
