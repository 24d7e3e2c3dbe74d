/*
 * Stands in for the state of the app's REST backend (the host behind RequestManager): accounts
 * and PINs, tokens, profiles, friendships, group activities, inbox, calendar events, health and
 * training records, the firmware file, logs, a small KKBOX catalogue and the article feed, all in
 * memory. BackendServer routes the HTTP requests here; every answer is computed from this state.
 */
package com.jalrivan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The backend's state and rules. Methods return the JSON the app's handlers parse and throw
 * ApiError for the {"code", "message"} error bodies. Callers hold the store's lock, so calls come
 * one at a time.
 */
final class BackendStore {

    // Error codes: those BaseRequestManager and ServerErrorCode name, the rest in the ranges
    // its getErrorMessage maps to texts (210xxx friends, 212xxx groups, 214000 records).
    static final int UNAUTHORIZED = 201000;
    static final int PIN_ERROR = 105002;
    static final int ACCOUNT_NOT_FOUND = 204001;
    static final int PHONE_USED = 206001;
    static final int EMAIL_USED = 23017;
    static final int IDENTIFIER_BLANK = 203001;
    static final int PIN_BLANK = 203002;
    static final int FRIEND_INVITE_ERROR = 210003;
    static final int FRIEND_CANCEL_ERROR = 210007;
    static final int FRIEND_REPLY_ERROR = 210008;
    static final int GROUP_NOT_FOUND = 212003;
    static final int NOT_MEMBER = 212020;
    static final int ALREADY_MEMBER = 212022;
    static final int NOT_OWNER = 212023;
    static final int GROUP_CLOSED = 212024;
    static final int NOT_FOUND = 214000;
    static final int BAD_REQUEST = 400000;
    static final int REDEEM_INVALID = 230001;
    static final int REDEEM_USED = 230002;

    /** An error answer: {"code": code, "message": message} with an HTTP status. */
    static final class ApiError extends RuntimeException {
        final int code;
        final int status;

        ApiError(int code, String message) {
            this(code, message, code == UNAUTHORIZED ? 401 : 400);
        }

        ApiError(int code, String message, int status) {
            super(message);
            this.code = code;
            this.status = status;
        }
    }

    private static final String[] KKBOX_ARTISTS = {"4kErg1xqN3_1L4Pq0g", "Hagqfj0Ll3jmqJDRej", "5YEiqiMRDF8kqVqUOP"};
    private static final String[] KKBOX_CATEGORIES = {"Sutra", "Meditation", "Nature"};
    private static final String[][] KKBOX_ALBUMS = {
            {"Heart Sutra Chants", "Evening Recitations"},
            {"Breath and Stillness", "Morning Sitting"},
            {"Mountain Stream", "Forest Rain"}};
    private static final String[] KKBOX_PLAYLISTS = {"Daily Chanting", "Quiet Mind", "Sounds of Water"};
    private static final String[][] ARTICLES = {
            {"Counting breaths", "Meditation", "Sit upright, count ten breaths, and begin again when the count is lost."},
            {"Practising with beads", "Practice", "One bead per recitation keeps the count, so the mind can rest on the words."},
            {"A short walk after meals", "Health", "Ten slow minutes on foot after eating help digestion and sleep."}};
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final SecureRandom random = new SecureRandom();
    private final long startedAt = System.currentTimeMillis();
    private String baseUrl = "";
    private int nextId = 1;
    private int firmwareVersion = 2;

    private final Map<String, String> accounts = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Map<String, String> lastPins = new HashMap<>();
    private final Set<String> verified = new HashSet<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, String> notification = new HashMap<>();
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Set<String> friendships = new HashSet<>();
    private final Set<String> invites = new HashSet<>();
    private final Set<String> rejected = new HashSet<>();
    private final Map<String, List<JsonObject>> inbox = new HashMap<>();
    private final Map<String, JsonObject> groups = new LinkedHashMap<>();
    private final Map<String, Map<String, String>> members = new HashMap<>();
    private final Map<String, Set<String>> groupInvites = new HashMap<>();
    private final Map<String, List<JsonObject>> groupMessages = new HashMap<>();
    private final Map<String, List<JsonObject>> groupTrainings = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> groupEvents = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> events = new HashMap<>();
    private final Map<String, Map<String, JsonObject>> health = new HashMap<>();
    private final Map<String, List<JsonObject>> trainings = new HashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> logs = new ArrayList<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, Long> kkboxExpiry = new HashMap<>();
    private final Set<String> redeemed = new HashSet<>();
    private final Set<String> kkboxTokens = new HashSet<>();
    private final Map<String, JsonObject> albums = new LinkedHashMap<>();
    private final Map<String, JsonObject> tracks = new LinkedHashMap<>();
    private final Map<String, JsonObject> playlists = new LinkedHashMap<>();

    /**
     * Sets the address the answers' URLs (pictures, firmware, streams, articles) point at and
     * builds the catalogue under it.
     */
    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        buildCatalogue();
    }

    void setFirmwareVersion(int version) {
        firmwareVersion = version;
    }

    int logCount(String kind) {
        int count = 0;
        for (JsonObject entry : logs) {
            if (kind.equals(entry.get("kind").getAsString())) count++;
        }
        return count;
    }

    /* Accounts */

    /** The last PIN issued for a phone number or email, as a user would read it from the SMS. */
    String lastPin(String account) {
        return lastPins.get(key(account));
    }

    /**
     * Starts a sign-in: makes the account on first use and issues a PIN. A phone gets it by SMS;
     * an email gets it in the answer ("sms" false), which the app then shows as a notification.
     * A verified account answers "phone/email is used" after the PIN is issued, which sends the
     * app to the PIN screen of a returning user.
     */
    JsonObject login(String type, String identifier) {
        String key = requireIdentifier(identifier);
        boolean email = "email".equals(type);
        String userId = accounts.get(key);
        if (userId == null) {
            userId = newId("u");
            accounts.put(key, userId);
            users.put(userId, newUser(userId, email ? null : identifier.trim(), email ? identifier.trim() : null));
        }
        String pin = issuePin(key);
        if (verified.contains(userId)) {
            throw new ApiError(email ? EMAIL_USED : PHONE_USED, (email ? "Email" : "Phone") + " is already registered; a new PIN was sent.");
        }
        return pinAnswer(userId, pin, email);
    }

    JsonObject resendPin(String type, String identifier) {
        String key = requireIdentifier(identifier);
        String userId = accounts.get(key);
        if (userId == null) throw new ApiError(ACCOUNT_NOT_FOUND, "No account for " + identifier);
        return pinAnswer(userId, issuePin(key), "email".equals(type));
    }

    /** Checks the PIN; on a match the account is verified and a new token issued with the user. */
    JsonObject verify(String identifier, String pin) {
        String key = requireIdentifier(identifier);
        if (blank(pin)) throw new ApiError(PIN_BLANK, "PIN is blank");
        String userId = accounts.get(key);
        if (userId == null) throw new ApiError(ACCOUNT_NOT_FOUND, "No account for " + identifier);
        if (!pin.trim().equals(pins.get(key))) throw new ApiError(PIN_ERROR, "Wrong PIN");
        pins.remove(key);
        verified.add(userId);
        String token = hex(16);
        tokens.put(token, userId);
        JsonObject answer = users.get(userId).deepCopy();
        answer.addProperty("auth_token", token);
        return answer;
    }

    /** The user a token belongs to; a missing or unknown token is the unauthorized error. */
    String userFor(String token) {
        String userId = token == null ? null : tokens.get(token);
        if (userId == null) throw new ApiError(UNAUTHORIZED, "Unauthorized");
        return userId;
    }

    /** Anyone's profile, for friend details. */
    JsonObject user(String userId) {
        JsonObject user = users.get(userId);
        if (user == null) throw new ApiError(NOT_FOUND, "No such user", 404);
        return user;
    }

    /** Changes the profile fields present in p; an "image" (Base64) becomes the avatar. */
    JsonObject updateUser(String me, JsonObject p) {
        JsonObject user = users.get(me);
        for (String field : new String[]{"name", "gender", "birthday", "bio", "email", "height", "weight"}) {
            if (p.has(field)) user.add(field, p.get(field));
        }
        String image = saveImage(p);
        if (image != null) user.addProperty("avatar_url", image);
        return user;
    }

    JsonObject registerDevice(String me, JsonObject p) {
        JsonObject device = p.deepCopy();
        device.remove("auth_token");
        device.addProperty("updated_at", now());
        devices.put(me, device);
        return message("ok");
    }

    JsonObject device(String me) {
        JsonObject device = devices.get(me);
        return device == null ? new JsonObject() : device;
    }

    JsonObject setNotification(String me, String status) {
        if (!"on".equals(status) && !"off".equals(status)) throw new ApiError(BAD_REQUEST, "status must be on or off");
        notification.put(me, status);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    /** Which of the numbers belong to other users; digits alone are compared. */
    JsonObject checkUsers(String me, JsonElement phones) {
        JsonArray data = new JsonArray();
        if (phones != null && phones.isJsonArray()) {
            for (JsonElement phone : phones.getAsJsonArray()) {
                String digits = phone.getAsString().replaceAll("\\D", "");
                for (JsonObject user : users.values()) {
                    String id = user.get("id").getAsString();
                    if (!id.equals(me) && verified.contains(id) && !digits.isEmpty()
                            && digits.equals(text(user, "phone").replaceAll("\\D", ""))) {
                        JsonObject record = new JsonObject();
                        record.addProperty("id", id);
                        record.add("phone", phone);
                        data.add(record);
                    }
                }
            }
        }
        return data(data);
    }

    /* Friends */

    JsonObject friends(String me) {
        JsonArray data = new JsonArray();
        for (String id : users.keySet()) {
            if (friendships.contains(pair(me, id))) data.add(users.get(id));
        }
        return data(data);
    }

    /** The friendship as seen by me: sent, pending, accepted, rejected or "". */
    JsonObject friendStatus(String me, String other) {
        String status = friendships.contains(pair(me, other)) ? "accepted"
                : invites.contains(me + ">" + other) ? "sent"
                : invites.contains(other + ">" + me) ? "pending"
                : rejected.contains(me + ">" + other) ? "rejected" : "";
        return status(status);
    }

    /** Sends a friend request, which the other user finds in the inbox; a crossing request makes them friends. */
    JsonObject invite(String me, String other) {
        if (other == null || other.equals(me) || !users.containsKey(other)) throw new ApiError(FRIEND_INVITE_ERROR, "No such user");
        if (friendships.contains(pair(me, other))) return status("accepted");
        if (invites.remove(other + ">" + me)) {
            friendships.add(pair(me, other));
            return status("accepted");
        }
        rejected.remove(me + ">" + other);
        if (invites.add(me + ">" + other)) addInbox(other, "Friendship", me, null);
        return status("sent");
    }

    JsonObject cancelInvite(String me, String other) {
        if (!invites.remove(me + ">" + other)) throw new ApiError(FRIEND_CANCEL_ERROR, "No request to cancel");
        dropInbox(other, "Friendship", me);
        return message("ok");
    }

    JsonObject accept(String me, String other) {
        if (!friendships.contains(pair(me, other))) {
            if (!invites.remove(other + ">" + me)) throw new ApiError(FRIEND_REPLY_ERROR, "No request from this user");
            friendships.add(pair(me, other));
        }
        return status("accepted");
    }

    JsonObject reject(String me, String other) {
        if (!invites.remove(other + ">" + me)) throw new ApiError(FRIEND_REPLY_ERROR, "No request from this user");
        rejected.add(other + ">" + me);
        return status("rejected");
    }

    /** Ends a friendship and drops requests either way. */
    JsonObject deleteFriend(String me, String other) {
        friendships.remove(pair(me, other));
        invites.remove(me + ">" + other);
        invites.remove(other + ">" + me);
        return message("ok");
    }

    /** Gives the merit of one of my training records to a friend, or to all of them ("all"). */
    JsonObject transfer(String me, String recordId, String target) {
        JsonObject record = null;
        for (JsonObject r : list(trainings, me)) {
            if (r.get("id").getAsString().equals(recordId)) record = r;
        }
        if (record == null) throw new ApiError(NOT_FOUND, "No such training record", 404);
        List<String> targets = new ArrayList<>();
        for (String id : users.keySet()) {
            if (friendships.contains(pair(me, id)) && ("all".equals(target) || id.equals(target))) targets.add(id);
        }
        if (targets.isEmpty()) throw new ApiError(NOT_FOUND, "Not a friend", 404);
        JsonArray to = record.has("transferred_to") ? record.getAsJsonArray("transferred_to") : new JsonArray();
        for (String id : targets) {
            to.add(id);
            JsonObject extra = new JsonObject();
            extra.add("note", record.get("training_content"));
            addInbox(id, "Transfer", me, extra);
        }
        record.add("transferred_to", to);
        return message("ok");
    }

    /* Group activities */

    JsonObject publicGroups() {
        JsonArray data = new JsonArray();
        for (String id : groups.keySet()) {
            if ("open".equals(text(groups.get(id), "privacy"))) data.add(groupJson(id));
        }
        return data(data);
    }

    JsonObject myGroups(String me) {
        JsonArray data = new JsonArray();
        for (String id : groups.keySet()) {
            if (members.get(id).containsKey(me)) data.add(groupJson(id));
        }
        return data(data);
    }

    JsonObject group(String groupId) {
        requireGroup(groupId);
        return groupJson(groupId);
    }

    /** A new activity owned by me, with me as its admin and a "created" post in its feed. */
    JsonObject createGroup(String me, JsonObject p) {
        String id = newId("g");
        JsonObject group = new JsonObject();
        group.addProperty("id", id);
        group.addProperty("title", or(p, "title", ""));
        group.addProperty("description", or(p, "description", ""));
        group.addProperty("privacy", or(p, "privacy", "open"));
        group.addProperty("creator_type", "User");
        group.addProperty("creator_id", me);
        group.add("small_image_url", null);
        group.addProperty("activity_type", or(p, "activity_type", "meditation"));
        group.addProperty("activity_content", or(p, "activity_content", ""));
        group.addProperty("goal", 0);
        group.addProperty("goal_unit", "");
        group.add("started_at", null);
        group.add("ended_at", null);
        group.addProperty("created_at", now());
        groups.put(id, group);
        members.put(id, new LinkedHashMap<>());
        members.get(id).put(me, "admin");
        applyGroup(group, p);
        postGroupMessage(id, "GroupUser", me, null, null);
        return groupJson(id);
    }

    /** The owner's edits; fields absent from p stay as they were. */
    JsonObject updateGroup(String me, String groupId, JsonObject p) {
        JsonObject group = requireOwner(me, groupId);
        for (String field : new String[]{"title", "description", "privacy", "activity_type", "activity_content"}) {
            if (p.has(field)) group.add(field, p.get(field));
        }
        applyGroup(group, p);
        return groupJson(groupId);
    }

    JsonObject setPrivacy(String me, String groupId, String privacy) {
        if (blank(privacy)) throw new ApiError(BAD_REQUEST, "privacy is blank");
        JsonObject group = requireOwner(me, groupId);
        group.addProperty("privacy", privacy);
        group.addProperty("updated_at", now());
        return groupJson(groupId);
    }

    JsonObject members(String groupId) {
        requireGroup(groupId);
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> m : members.get(groupId).entrySet()) {
            JsonObject user = users.get(m.getKey());
            JsonObject member = new JsonObject();
            member.addProperty("user_id", m.getKey());
            member.addProperty("role", m.getValue());
            member.add("name", user.get("name"));
            member.addProperty("small_avatar_url", text(user, "avatar_url"));
            data.add(member);
        }
        return data(data);
    }

    JsonObject removeMember(String me, String groupId, String userId) {
        requireOwner(me, groupId);
        if (me.equals(userId) || members.get(groupId).remove(userId) == null) throw new ApiError(NOT_MEMBER, "Not a member");
        return message("ok");
    }

    /** Invites a user; the invitee finds it in the inbox and may join even a restricted activity. */
    JsonObject inviteToGroup(String me, String groupId, String userId) {
        JsonObject group = requireMember(me, groupId);
        requireOpen(group);
        if (userId == null || !users.containsKey(userId)) throw new ApiError(NOT_FOUND, "No such user", 404);
        if (members.get(groupId).containsKey(userId)) throw new ApiError(ALREADY_MEMBER, "Already a member");
        if (groupInvites.computeIfAbsent(groupId, k -> new HashSet<>()).add(userId)) {
            JsonObject extra = new JsonObject();
            extra.addProperty("group_id", groupId);
            extra.add("group_title", group.get("title"));
            addInbox(userId, "GroupInvitation", me, extra);
        }
        return message("ok");
    }

    JsonObject join(String me, String groupId) {
        JsonObject group = requireGroup(groupId);
        requireOpen(group);
        Set<String> invited = groupInvites.getOrDefault(groupId, new HashSet<>());
        if (!members.get(groupId).containsKey(me)) {
            if (!"open".equals(text(group, "privacy")) && !invited.contains(me)) throw new ApiError(NOT_MEMBER, "Invitation required");
            members.get(groupId).put(me, "member");
            postGroupMessage(groupId, "GroupUser", me, null, null);
        }
        invited.remove(me);
        return message("ok");
    }

    JsonObject leave(String me, String groupId) {
        JsonObject group = requireMember(me, groupId);
        if (me.equals(text(group, "creator_id"))) throw new ApiError(NOT_OWNER, "The owner ends the activity instead");
        members.get(groupId).remove(me);
        return message("ok");
    }

    JsonObject rejectGroupInvitation(String me, String groupId) {
        requireGroup(groupId);
        groupInvites.getOrDefault(groupId, new HashSet<>()).remove(me);
        return message("ok");
    }

    /** The newest limit posts of the feed, newest first. */
    JsonObject groupMessages(String groupId, int limit) {
        requireGroup(groupId);
        List<JsonObject> all = list(groupMessages, groupId);
        JsonArray data = new JsonArray();
        for (int i = all.size() - 1; i >= 0 && data.size() < limit; i--) data.add(all.get(i));
        return data(data);
    }

    JsonObject postMessage(String me, String groupId, String text) {
        requireMember(me, groupId);
        if (blank(text)) throw new ApiError(BAD_REQUEST, "message is blank");
        return postGroupMessage(groupId, "User", me, text, null);
    }

    /** Totals of all members' trainings in the activity, or of one member's when userId is set. */
    JsonObject progress(String groupId, String userId) {
        requireGroup(groupId);
        int duration = 0;
        int times = 0;
        for (JsonObject t : list(groupTrainings, groupId)) {
            if (userId == null || userId.equals(text(t, "user_id"))) {
                duration += t.get("duration").getAsInt();
                times += t.get("times").getAsInt();
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_duration", duration);
        answer.addProperty("total_times", times);
        return answer;
    }

    /**
     * Adds a member's session to the activity, with a feed post, and a milestone post for each
     * quarter of the goal the group passes with it.
     */
    JsonObject addGroupTraining(String me, String groupId, JsonObject p) {
        JsonObject group = requireMember(me, groupId);
        requireOpen(group);
        JsonObject record = trainingRecord(p);
        record.addProperty("user_id", me);
        String unit = "duration".equals(text(group, "goal_unit")) ? "total_duration" : "total_times";
        int before = progress(groupId, null).get(unit).getAsInt();
        list(groupTrainings, groupId).add(record);
        int after = progress(groupId, null).get(unit).getAsInt();
        JsonObject data = new JsonObject();
        data.add("times", record.get("times"));
        data.add("duration", record.get("duration"));
        postGroupMessage(groupId, "GroupTraining", me, null, data);
        int goal = group.get("goal").getAsInt();
        for (int milestone = 25; goal > 0 && milestone <= 100; milestone += 25) {
            if (before * 100 < milestone * goal && after * 100 >= milestone * goal) {
                JsonObject m = new JsonObject();
                m.addProperty("milestone", milestone);
                postGroupMessage(groupId, "GroupTrainingMilestone", me, null, m);
            }
        }
        return record;
    }

    /** A group event: a feed post, and an inbox note to every other member (sent as from the group). */
    JsonObject addGroupEvent(String me, String groupId, JsonObject p) {
        JsonObject group = requireMember(me, groupId);
        JsonObject event = event(newId("e"), p);
        groupEvents.computeIfAbsent(groupId, k -> new LinkedHashMap<>()).put(event.get("id").getAsString(), event);
        JsonObject data = new JsonObject();
        data.add("group_event_id", event.get("id"));
        data.add("note", event.get("note"));
        postGroupMessage(groupId, "GroupEvent", me, null, data);
        for (String member : members.get(groupId).keySet()) {
            if (member.equals(me)) continue;
            JsonObject extra = data.deepCopy();
            extra.addProperty("group_id", groupId);
            extra.add("group_title", group.get("title"));
            extra.add("sender_name", users.get(me).get("name"));
            addInbox(member, "GroupEvent", groupId, extra);
        }
        return event;
    }

    JsonObject groupEvent(String groupId, String eventId) {
        requireGroup(groupId);
        JsonObject event = groupEvents.getOrDefault(groupId, new HashMap<>()).get(eventId);
        if (event == null) throw new ApiError(NOT_FOUND, "No such event", 404);
        return event;
    }

    /* Inbox and news */

    JsonObject inbox(String me) {
        JsonArray data = new JsonArray();
        List<JsonObject> all = list(inbox, me);
        for (int i = all.size() - 1; i >= 0; i--) {
            if (!all.get(i).has("read_at")) data.add(all.get(i));
        }
        return data(data);
    }

    JsonObject markRead(String me, String messageId) {
        for (JsonObject m : list(inbox, me)) {
            if (m.get("id").getAsString().equals(messageId)) {
                m.addProperty("read_at", now());
                return message("ok");
            }
        }
        throw new ApiError(NOT_FOUND, "No such message", 404);
    }

    JsonObject news() {
        JsonArray data = new JsonArray();
        news.forEach(data::add);
        return data(data);
    }

    /* Calendar events */

    JsonObject events(String me) {
        JsonArray data = new JsonArray();
        events.getOrDefault(me, new HashMap<>()).values().forEach(data::add);
        return data(data);
    }

    JsonObject event(String me, String eventId) {
        JsonObject event = events.getOrDefault(me, new HashMap<>()).get(eventId);
        if (event == null) throw new ApiError(NOT_FOUND, "No such event", 404);
        return event;
    }

    /** Creates an event, or replaces the one with eventId. */
    JsonObject saveEvent(String me, String eventId, JsonObject p) {
        if (eventId != null) event(me, eventId);
        JsonObject event = event(eventId == null ? newId("e") : eventId, p);
        events.computeIfAbsent(me, k -> new LinkedHashMap<>()).put(event.get("id").getAsString(), event);
        return event;
    }

    JsonObject deleteEvent(String me, String eventId) {
        event(me, eventId);
        events.get(me).remove(eventId);
        return message("ok");
    }

    /* Health and training records */

    JsonObject healthRecords(String me) {
        JsonArray data = new JsonArray();
        health.getOrDefault(me, new TreeMap<>()).values().forEach(data::add);
        return data(data);
    }

    /** Stores a day's totals under date, replacing the earlier upload of that day. */
    JsonObject putHealthRecord(String me, String date, JsonObject p) {
        if (blank(date)) throw new ApiError(BAD_REQUEST, "date is blank");
        Map<String, JsonObject> days = health.computeIfAbsent(me, k -> new TreeMap<>());
        JsonObject record = p.deepCopy();
        record.remove("auth_token");
        record.addProperty("date", date);
        record.addProperty("created_at", days.containsKey(date) ? text(days.get(date), "created_at") : now());
        record.addProperty("updated_at", now());
        days.put(date, record);
        return record;
    }

    JsonObject trainingRecords(String me) {
        JsonArray data = new JsonArray();
        list(trainings, me).forEach(data::add);
        return data(data);
    }

    JsonObject addTrainingRecord(String me, JsonObject p) {
        JsonObject record = trainingRecord(p);
        list(trainings, me).add(record);
        return record;
    }

    /* Firmware and logs */

    JsonObject firmware() {
        JsonObject answer = new JsonObject();
        answer.addProperty("name", "firmware-" + firmwareVersion);
        answer.addProperty("version", firmwareVersion);
        answer.addProperty("url", baseUrl + "/v1/firmware/" + firmwareVersion + ".zip");
        answer.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(startedAt)));
        return answer;
    }

    /** A small DFU package for a version: manifest, init packet and application image. */
    byte[] firmwareFile(int version) throws IOException {
        if (version != firmwareVersion) throw new ApiError(NOT_FOUND, "No such firmware", 404);
        // The application image is a 1 KB arithmetic byte pattern derived from the version, unlike
        // a real DFU package, whose application.bin is a firmware build for the device.
        byte[] image = new byte[1024];
        for (int i = 0; i < image.length; i++) image[i] = (byte) (i * 31 + version);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zipEntry(zip, "manifest.json", ("{\"manifest\":{\"application\":{\"bin_file\":\"application.bin\","
                    + "\"dat_file\":\"application.dat\"}}}").getBytes(StandardCharsets.UTF_8));
            zipEntry(zip, "application.dat", new byte[]{(byte) version, 0, 0, 0, (byte) image.length, (byte) (image.length >> 8)});
            zipEntry(zip, "application.bin", image);
        }
        return bytes.toByteArray();
    }

    /** Keeps an uploaded log entry (analytics counters, scan timeouts) with its kind and user. */
    JsonObject log(String kind, String me, JsonObject p) {
        JsonObject entry = p.deepCopy();
        entry.remove("auth_token");
        entry.addProperty("kind", kind);
        entry.addProperty("user_id", me);
        entry.addProperty("received_at", now());
        logs.add(entry);
        JsonObject answer = message("ok");
        answer.addProperty("id", String.valueOf(logs.size()));
        return answer;
    }

    /* KKBOX catalogue */

    JsonObject playlists() {
        JsonArray data = new JsonArray();
        playlists.values().forEach(data::add);
        return data(data);
    }

    JsonObject playlistTracks(String playlistId) {
        JsonObject playlist = playlists.get(playlistId);
        if (playlist == null) throw new ApiError(NOT_FOUND, "No such playlist", 404);
        String category = playlistId.substring("pl-".length());
        JsonArray data = new JsonArray();
        for (JsonObject track : tracks.values()) {
            if (track.get("id").getAsString().startsWith("tr-" + category + "-")) data.add(track);
        }
        return data(data);
    }

    JsonObject artistAlbums(String artistId) {
        JsonArray data = new JsonArray();
        for (JsonObject album : albums.values()) {
            if (album.getAsJsonObject("artist").get("id").getAsString().equals(artistId)) {
                JsonObject copy = album.deepCopy();
                copy.remove("artist");
                data.add(copy);
            }
        }
        return data(data);
    }

    JsonObject albumTracks(String albumId) {
        if (!albums.containsKey(albumId)) throw new ApiError(NOT_FOUND, "No such album", 404);
        JsonArray data = new JsonArray();
        for (JsonObject track : tracks.values()) {
            if (track.getAsJsonObject("album").get("id").getAsString().equals(albumId)) data.add(track);
        }
        return data(data);
    }

    JsonObject playableUrl(String trackId) {
        if (!tracks.containsKey(trackId)) throw new ApiError(NOT_FOUND, "No such track", 404);
        JsonObject answer = new JsonObject();
        answer.addProperty("url", baseUrl + "/v1/kkbox/stream/" + trackId + ".wav");
        return answer;
    }

    /** One second of a tone, a pitch per track, as 8 kHz 8-bit mono WAV. */
    byte[] stream(String trackId) {
        if (!tracks.containsKey(trackId)) throw new ApiError(NOT_FOUND, "No such track", 404);
        int rate = 8000;
        // Each track's audio is a synthetic sine tone whose pitch comes from the track id's hash,
        // one of 12 steps from 220 Hz up to 440 Hz, unlike the KKBOX service, which streams the
        // recorded track itself.
        double pitch = 220 + 20 * (Math.abs(trackId.hashCode()) % 12);
        byte[] wav = new byte[44 + rate];
        byte[] header = ("RIFF____WAVEfmt ").getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(header, 0, wav, 0, header.length);
        int[] fields = {36 + rate, 16, 1 | (1 << 16), rate, rate, 1 | (8 << 16)};
        int[] offsets = {4, 16, 20, 24, 28, 32};
        for (int i = 0; i < fields.length; i++) {
            for (int b = 0; b < 4; b++) wav[offsets[i] + b] = (byte) (fields[i] >> (8 * b));
        }
        System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, wav, 36, 4);
        for (int b = 0; b < 4; b++) wav[40 + b] = (byte) (rate >> (8 * b));
        for (int i = 0; i < rate; i++) wav[44 + i] = (byte) (128 + 60 * Math.sin(2 * Math.PI * pitch * i / rate));
        return wav;
    }

    JsonObject kkboxStatus(String me) {
        Long expiry = kkboxExpiry.get(me);
        JsonObject answer = new JsonObject();
        answer.addProperty("account_status", expiry != null && expiry > System.currentTimeMillis() ? "ACTIVE" : "EXPIRED");
        if (expiry != null) answer.addProperty("expires_at", utc(expiry));
        return answer;
    }

    /** A voucher of 8 to 20 letters and digits, each usable once, adds 30 days. */
    JsonObject redeem(String me, String code) {
        String c = code == null ? "" : code.trim().toUpperCase(Locale.ROOT);
        if (!c.matches("[A-Z0-9]{8,20}")) throw new ApiError(REDEEM_INVALID, "The redeem code is not valid.");
        if (!redeemed.add(c)) throw new ApiError(REDEEM_USED, "This redeem code has already been used.");
        long expiry = Math.max(System.currentTimeMillis(), kkboxExpiry.getOrDefault(me, 0L)) + 30 * DAY;
        kkboxExpiry.put(me, expiry);
        JsonObject answer = new JsonObject();
        answer.addProperty("transaction_id", "tx-" + redeemed.size() + "-" + hex(4));
        answer.addProperty("account_expiracy", utc(expiry));
        answer.addProperty("user_account_status", "ACTIVE");
        return answer;
    }

    /** Links a KKBOX account: a new access token for the login page's callback. */
    String kkboxToken() {
        String token = "kk" + hex(12);
        kkboxTokens.add(token);
        return token;
    }

    boolean isKkboxToken(String token) {
        return kkboxTokens.contains(token);
    }

    /* Pictures and articles */

    byte[] image(String id) {
        byte[] data = images.get(id);
        if (data == null) throw new ApiError(NOT_FOUND, "No such image", 404);
        return data;
    }

    /** The RSS 2.0 feed of the articles: three items, newest first, each summary linking to its page. */
    String rss() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>")
                .append("<title>Practice notes</title><link>").append(baseUrl).append("/v1/rss</link>")
                .append("<description>Short articles on meditation and practice</description>");
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        for (int i = 0; i < ARTICLES.length; i++) {
            xml.append("<item><title>").append(esc(ARTICLES[i][0])).append("</title><link>").append(articleUrl(i))
                    .append("</link><guid>").append(articleUrl(i)).append("</guid><description>")
                    .append(esc(ARTICLES[i][2] + " <a href=\"" + articleUrl(i) + "\">Read on the web</a>"))
                    .append("</description><pubDate>").append(rfc822.format(new Date(startedAt - i * DAY)))
                    .append("</pubDate><category>").append(ARTICLES[i][1]).append("</category></item>");
        }
        return xml.append("</channel></rss>\n").toString();
    }

    String article(int index) {
        if (index < 0 || index >= ARTICLES.length) throw new ApiError(NOT_FOUND, "No such article", 404);
        return "<html><head><meta charset=\"utf-8\"><title>" + esc(ARTICLES[index][0]) + "</title></head><body><h1>"
                + esc(ARTICLES[index][0]) + "</h1><p>" + esc(ARTICLES[index][2]) + "</p></body></html>";
    }

    /* Helpers */

    private void buildCatalogue() {
        albums.clear();
        tracks.clear();
        playlists.clear();
        for (int c = 0; c < KKBOX_CATEGORIES.length; c++) {
            String category = KKBOX_CATEGORIES[c].toLowerCase(Locale.ROOT);
            JsonObject artist = new JsonObject();
            artist.addProperty("id", KKBOX_ARTISTS[c]);
            artist.addProperty("name", KKBOX_CATEGORIES[c] + " Ensemble");
            artist.addProperty("url", baseUrl + "/v1/kkbox/artists/" + KKBOX_ARTISTS[c]);
            artist.add("images", new JsonArray());
            for (int a = 0; a < KKBOX_ALBUMS[c].length; a++) {
                String albumId = "al-" + category + "-" + a;
                JsonObject album = new JsonObject();
                album.addProperty("id", albumId);
                album.addProperty("name", KKBOX_ALBUMS[c][a]);
                album.addProperty("url", baseUrl + "/v1/kkbox/albums/" + albumId);
                album.addProperty("explicitness", false);
                album.add("images", cover(albumId, 0x607080 + 0x301000 * c + 0x002030 * a));
                album.add("artist", artist);
                albums.put(albumId, album);
                for (int t = 0; t < 3; t++) {
                    String trackId = "tr-" + category + "-" + a + "-" + t;
                    JsonObject track = new JsonObject();
                    track.addProperty("id", trackId);
                    track.addProperty("name", KKBOX_ALBUMS[c][a] + " " + (t + 1));
                    track.addProperty("duration", 180000 + 30000 * t);
                    track.addProperty("url", baseUrl + "/v1/kkbox/stream/" + trackId + ".wav");
                    track.addProperty("track_number", String.valueOf(t + 1));
                    track.addProperty("explicitness", false);
                    JsonObject trackAlbum = album.deepCopy();
                    trackAlbum.remove("artist");
                    track.add("album", trackAlbum);
                    track.add("artist", artist);
                    track.add("images", album.get("images"));
                    tracks.put(trackId, track);
                }
            }
            String playlistId = "pl-" + category;
            JsonObject owner = new JsonObject();
            owner.addProperty("id", "curator");
            owner.addProperty("name", "Curator");
            owner.addProperty("description", "");
            owner.addProperty("url", baseUrl);
            owner.add("images", new JsonArray());
            JsonObject playlist = new JsonObject();
            playlist.addProperty("id", playlistId);
            playlist.addProperty("title", "[" + KKBOX_CATEGORIES[c] + "]" + KKBOX_PLAYLISTS[c]);
            playlist.addProperty("description", KKBOX_PLAYLISTS[c]);
            playlist.addProperty("url", baseUrl + "/v1/kkbox/playlists/" + playlistId);
            playlist.addProperty("updated_at", utc(startedAt));
            playlist.add("owner", owner);
            playlist.add("images", albums.get("al-" + category + "-0").get("images"));
            playlists.put(playlistId, playlist);
        }
    }

    /** A one-colour 64x64 PNG cover stored under id, as the images list of an album. */
    private JsonArray cover(String id, int rgb) {
        int size = 64;
        byte[] rows = new byte[size * (1 + size * 3)];
        for (int i = 0; i < rows.length; i++) {
            int column = i % (1 + size * 3);
            rows[i] = column == 0 ? 0 : (byte) (rgb >> (8 * (2 - (column - 1) % 3)));
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        pngChunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        ByteArrayOutputStream deflated = new ByteArrayOutputStream();
        try (DeflaterOutputStream out = new DeflaterOutputStream(deflated)) {
            out.write(rows);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        pngChunk(png, "IDAT", deflated.toByteArray());
        pngChunk(png, "IEND", new byte[0]);
        images.put("cover-" + id, png.toByteArray());
        JsonObject entry = new JsonObject();
        entry.addProperty("width", size);
        entry.addProperty("height", size);
        entry.addProperty("url", baseUrl + "/v1/images/cover-" + id);
        JsonArray list = new JsonArray();
        list.add(entry);
        return list;
    }

    /** One PNG chunk: length, type, data and the CRC of type and data. */
    private static void pngChunk(ByteArrayOutputStream png, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(png, data.length);
        png.write(typeBytes, 0, 4);
        png.write(data, 0, data.length);
        writeInt(png, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        for (int shift = 24; shift >= 0; shift -= 8) out.write(value >> shift);
    }

    private JsonObject newUser(String id, String phone, String email) {
        JsonObject user = new JsonObject();
        user.addProperty("id", id);
        user.addProperty("phone", phone);
        user.addProperty("email", email);
        user.addProperty("name", "");
        user.add("gender", null);
        user.add("birthday", null);
        user.add("height", null);
        user.add("weight", null);
        user.addProperty("avatar_url", "");
        user.addProperty("bio", "");
        return user;
    }

    private JsonObject pinAnswer(String userId, String pin, boolean email) {
        JsonObject answer = new JsonObject();
        answer.addProperty("id", userId);
        answer.addProperty("sms", email ? "false" : "true");
        if (email) answer.addProperty("pin", pin);
        return answer;
    }

    private String issuePin(String key) {
        String pin = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        pins.put(key, pin);
        lastPins.put(key, pin);
        return pin;
    }

    private static String requireIdentifier(String identifier) {
        if (blank(identifier)) throw new ApiError(IDENTIFIER_BLANK, "Phone or email is blank");
        return key(identifier);
    }

    private static String key(String identifier) {
        return identifier == null ? "" : identifier.trim().toLowerCase(Locale.ROOT);
    }

    /** Goal, unit, period and picture of an activity from p, then its update time. */
    private void applyGroup(JsonObject group, JsonObject p) {
        if (p.has("goal")) group.addProperty("goal", p.get("goal").getAsInt());
        if (p.has("goal_unit")) group.add("goal_unit", p.get("goal_unit"));
        for (String field : new String[]{"started_at", "ended_at"}) {
            if (p.has(field)) group.add(field, blank(text(p, field)) ? null : p.get(field));
        }
        String image = saveImage(p);
        if (image != null) group.addProperty("small_image_url", image);
        group.addProperty("updated_at", now());
    }

    private JsonObject groupJson(String groupId) {
        JsonObject json = groups.get(groupId).deepCopy();
        json.addProperty("user_count", members.get(groupId).size());
        return json;
    }

    private JsonObject requireGroup(String groupId) {
        JsonObject group = groups.get(groupId);
        if (group == null) throw new ApiError(GROUP_NOT_FOUND, "No such activity", 404);
        return group;
    }

    private JsonObject requireMember(String me, String groupId) {
        JsonObject group = requireGroup(groupId);
        if (!members.get(groupId).containsKey(me)) throw new ApiError(NOT_MEMBER, "Not a member");
        return group;
    }

    private JsonObject requireOwner(String me, String groupId) {
        JsonObject group = requireGroup(groupId);
        if (!me.equals(text(group, "creator_id"))) throw new ApiError(NOT_OWNER, "Only the owner may do this");
        return group;
    }

    private static void requireOpen(JsonObject group) {
        if ("closed".equals(text(group, "privacy"))) throw new ApiError(GROUP_CLOSED, "The activity has ended");
    }

    /** Appends a feed post; data carries the type's fields beside the poster's id and name. */
    private JsonObject postGroupMessage(String groupId, String type, String userId, String text, JsonObject data) {
        JsonObject content = data == null ? new JsonObject() : data.deepCopy();
        content.addProperty("user_id", userId);
        content.add("name", users.get(userId).get("name"));
        JsonObject post = new JsonObject();
        post.addProperty("id", newId("m"));
        post.addProperty("post_content_type", type);
        post.add("post_content_data", content);
        post.addProperty("message", text);
        post.addProperty("created_at", now());
        post.addProperty("updated_at", now());
        list(groupMessages, groupId).add(post);
        return post;
    }

    private void addInbox(String to, String type, String senderId, JsonObject extra) {
        JsonObject sender = users.get(senderId);
        JsonObject message = new JsonObject();
        message.addProperty("id", newId("i"));
        message.addProperty("type", type);
        message.addProperty("sender_id", senderId);
        message.add("sender_name", sender == null ? null : sender.get("name"));
        message.addProperty("sender_small_avatar_url", sender == null ? "" : text(sender, "avatar_url"));
        message.addProperty("created_at", now());
        message.addProperty("updated_at", now());
        if (extra != null) extra.entrySet().forEach(e -> message.add(e.getKey(), e.getValue()));
        list(inbox, to).add(message);
    }

    private void dropInbox(String to, String type, String senderId) {
        list(inbox, to).removeIf(m -> !m.has("read_at") && type.equals(text(m, "type")) && senderId.equals(text(m, "sender_id")));
    }

    private JsonObject event(String id, JsonObject p) {
        if (blank(text(p, "event_started_at")) || blank(text(p, "event_ended_at"))) throw new ApiError(BAD_REQUEST, "start and end are required");
        JsonObject event = new JsonObject();
        event.addProperty("id", id);
        event.addProperty("note", or(p, "note", ""));
        event.addProperty("event_started_at", text(p, "event_started_at"));
        event.addProperty("event_ended_at", text(p, "event_ended_at"));
        event.addProperty("alert", or(p, "alert", ""));
        event.addProperty("updated_at", now());
        return event;
    }

    private JsonObject trainingRecord(JsonObject p) {
        JsonObject record = new JsonObject();
        record.addProperty("id", newId("t"));
        for (String field : new String[]{"started_at", "ended_at", "training_type", "training_content"}) {
            record.addProperty(field, text(p, field));
        }
        record.addProperty("duration", p.has("duration") ? p.get("duration").getAsInt() : 0);
        record.addProperty("times", p.has("times") ? p.get("times").getAsInt() : 0);
        record.addProperty("created_at", now());
        record.addProperty("updated_at", now());
        return record;
    }

    /** Stores a Base64 "image" of p and returns its URL, or null when p has none. */
    private String saveImage(JsonObject p) {
        String image = text(p, "image");
        if (blank(image)) return null;
        String id = newId("img");
        try {
            images.put(id, Base64.getDecoder().decode(image));
        } catch (IllegalArgumentException e) {
            throw new ApiError(BAD_REQUEST, "image is not Base64");
        }
        return baseUrl + "/v1/images/" + id;
    }

    private String articleUrl(int index) {
        return baseUrl + "/v1/articles/" + index;
    }

    private static void zipEntry(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    private static <T> List<T> list(Map<String, List<T>> map, String key) {
        return map.computeIfAbsent(key, k -> new ArrayList<>());
    }

    private static String pair(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    private static JsonObject data(JsonArray data) {
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    private static JsonObject message(String text) {
        JsonObject answer = new JsonObject();
        answer.addProperty("message", text);
        return answer;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }

    static String text(JsonObject json, String field) {
        JsonElement value = json.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String or(JsonObject json, String field, String fallback) {
        String value = text(json, field);
        return value == null ? fallback : value;
    }

    private static boolean blank(String value) {
        return value == null || value.trim().isEmpty();
    }

    private String newId(String prefix) {
        return prefix + (nextId++);
    }

    private String hex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder text = new StringBuilder();
        for (byte b : data) text.append(String.format("%02x", b));
        return text.toString();
    }

    private static String now() {
        return utc(System.currentTimeMillis());
    }

    /** The app's timestamp format: UTC with milliseconds and a literal Z. */
    private static String utc(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
