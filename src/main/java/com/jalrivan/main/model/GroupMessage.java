/*
 * Models one group feed post parsed from a server JSON object: its content type, a nested
 * GroupMessageData payload, the message text and the raw UTC creation and update timestamps.
 */
package com.jalrivan.main.model;

import com.jalrivan.main.util.helper.DateHelper;
import com.google.gson.JsonObject;

import io.realm.RealmObject;

import java.util.Date;

public class GroupMessage extends RealmObject {
    public static final String CONTENT_TYPE_GROUP_USER = "GroupUser";
    public static final String CONTENT_TYPE_GROUP_EVENT = "GroupEvent";
    public static final String CONTENT_TYPE_GROUP_TRAINING = "GroupTraining";
    public static final String CONTENT_TYPE_GROUP_MILESTONE = "GroupTrainingMilestone";
    public static final String CONTENT_TYPE_USER = "User";

    String contentType;
    GroupMessageData contentData;
    String message;
    String createdAt;
    String updatedAt;

    public String getContentType() {
        return contentType;
    }

    public GroupMessageData getContentData() {
        return contentData;
    }

    /**
     * Falls back to an empty string when there is no payload; otherwise defers to
     * GroupMessageData.getName, which may return a localized label for the current user.
     */
    public String getUserName() {
        if (getContentData() == null) {
            return "";
        } else {
            return getContentData().getName();
        }
    }

    public String getMessage() {
        return message;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    /**
     * Parses the stored UTC string through DateHelper on every call; the stored string itself is
     * never changed.
     */
    public Date getCreatedAtAsDate() {
        return DateHelper.shared().getDateFromUTC(createdAt);
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public GroupMessage() {
        super();
    }

    public GroupMessage(JsonObject object) {
        this();
        // post_content_type, post_content_data, created_at and updated_at must all be present, and
        // post_content_data must be a JSON object or getAsJsonObject throws.
        contentType = object.get("post_content_type").getAsString();
        contentData = GroupMessageData.build(object.get("post_content_data").getAsJsonObject());
        // A JSON null message becomes an empty string, but the message key itself must exist.
        if (object.get("message").isJsonNull()) {
            message = "";
        } else {
            message = object.get("message").getAsString();
        }

        createdAt = object.get("created_at").getAsString();
        updatedAt = object.get("updated_at").getAsString();
    }

    public static GroupMessage build(JsonObject object) {
        return new GroupMessage(object);
    }
}
