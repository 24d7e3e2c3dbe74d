package com.jalrivan.main.manager;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Base64;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.callbacks.OnBasicCallback;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.data.AlbumTrack;
import com.jalrivan.main.data.AlbumTrackResponse;
import com.jalrivan.main.data.KKBoxPlayableURLData;
import com.jalrivan.main.data.KKBoxRedeemData;
import com.jalrivan.main.data.KKBoxUserStatusData;
import com.jalrivan.main.data.MusicAlbumData;
import com.jalrivan.main.data.MusicAlbumResponse;
import com.jalrivan.main.data.PlayListResponse;
import com.jalrivan.main.data.TrackResponse;
import com.jalrivan.main.model.AnalyticsRecord;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.GroupMember;
import com.jalrivan.main.model.GroupMessage;
import com.jalrivan.main.model.GroupTrainingProgress;
import com.jalrivan.main.model.InboxMessage;
import com.jalrivan.main.model.MusicPlayList;
import com.jalrivan.main.model.MusicTrack;
import com.jalrivan.main.model.News;
import com.jalrivan.main.model.TrainingProgress;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Version;
import com.jalrivan.main.model.Zen;
import com.jalrivan.main.model.gson.BodhiUserRecord;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.DateHelper;
import com.jalrivan.main.util.helper.ServerErrorCode;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.realm.Realm;
import io.realm.RealmList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Every REST call of the app. Each method builds its request with BaseRequestManager's helpers
 * and hands the response to the matching handle* method, which parses the JSON; the KKBOX calls,
 * which have no handler, are read with Gson into the data classes. Paths are /v1/... under
 * getDomain(). Requests carry the user token as a Bearer header, except where a base helper sends
 * it as the auth_token field or query parameter.
 */
public class RequestManager extends BaseRequestManager {

    /**
     * Error code of a missing, unknown or expired user token; screens answer it with the logout
     * dialog.
     */
    public static final int userUnauthorized = ServerErrorCode.USER_UNAUTHORIZED;

    /**
     * Java system property that points the app at another API host, for example
     * http://127.0.0.1:8080 for the local replacement server.
     */
    public static final String DOMAIN_PROPERTY = "kamartaj.api.domain";

    private static RequestManager instance;
    private final Gson gson = new Gson();

    public static RequestManager shared() {
        if (instance == null) {
            synchronized (RequestManager.class) {
                if (instance == null) {
                    instance = new RequestManager();
                }
            }
        }
        return instance;
    }

    /**
     * The domain set by the kamartaj.api.domain property when there is one, so runs can use a
     * server on this machine; otherwise the production or dev domain of the app mode.
     */
    @Override
    public String getDomain() {
        String domain = System.getProperty(DOMAIN_PROPERTY);
        if (domain == null || domain.trim().isEmpty()) {
            return super.getDomain();
        }
        domain = domain.trim();
        return domain.endsWith("/") ? domain.substring(0, domain.length() - 1) : domain;
    }

    /* Account */

    /**
     * Starts a sign-in by phone or email (type is "phone" or "email"); the server sends a PIN and
     * says whether it went by SMS.
     */
    public void requestLogin(String identifier, String type, @Nullable final OnLoginCallback cb) {
        post("/v1/login", null, body("type", type, "identifier", identifier), cb, r -> handleLoginResponse(r, cb));
    }

    public void requestVerify(String identifier, String type, String pin, @Nullable final OnVerifyCallback cb) {
        post("/v1/verify", null, body("type", type, "identifier", identifier, "pin", pin), cb, r -> handleVerifyResponse(r, cb));
    }

    public void requestResendPin(String identifier, String type, @Nullable final OnLoginCallback cb) {
        post("/v1/resend_pin", null, body("type", type, "identifier", identifier), cb, r -> handleLoginResponse(r, cb));
    }

    /**
     * The server copy is always fetched; requestLatest asks for nothing else, since nothing is
     * cached here.
     */
    public void requestUser(boolean requestLatest, final String token, @Nullable final OnSingleFetchCallback<User> cb) {
        get("/v1/users/me", token, cb, r -> handleUserResponse(token, r, cb));
    }

    /**
     * Sends the profile fields and, when the avatar path names a readable file, the picture
     * itself; the answer is the stored profile.
     */
    public void requestUpdateUser(User user, @Nullable final OnSingleFetchCallback<User> cb) {
        final String token = Application.shared().getUserToken();
        JsonObject json = body("name", user.getName(), "gender", user.getGender(),
                "birthday", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(user.getBirthday()),
                "height", user.getHeight(), "weight", user.getWeight(), "bio", user.getComment(),
                "email", user.getEmail(), "image", readImage(user.getAvatarUri()));
        post("/v1/users/me", token, json, cb, r -> handleUserResponse(token, r, cb));
    }

    public void requestUpdatePushToken(String token, String pushToken, String uuid, String deviceName, @Nullable final OnBasicCallback cb) {
        post("/v1/users/me/devices", token, body("push_token", pushToken, "uuid", uuid, "device_name", deviceName),
                cb, r -> handleSimpleMessageResponse(r, basic(cb)));
    }

    /**
     * Which of the address-book numbers belong to app accounts.
     */
    public void requestCheckUsers(String token, List<String> phones, @Nullable final OnFetchCallback<BodhiUserRecord> cb) {
        post("/v1/users/check", token, body("phones", gson.toJsonTree(phones)), cb, r -> handleCheckUsersResponse(r, cb));
    }

    /* Friends */

    public void requestFriends(boolean fetchLatest, String token, @Nullable final OnFetchCallback<Friend> cb) {
        get("/v1/friends", token, cb, r -> handleFriendsResponse(r, cb));
    }

    public void requestFriendsInfo(String token, String userId, @Nullable final OnSingleFetchCallback<Friend> cb) {
        get("/v1/users/" + enc(userId), token, cb, r -> handleSingleFriendResponse(r, cb));
    }

    /**
     * cb gets the friendship status seen from this user: "sent", "pending", "accepted",
     * "rejected" or "" when there is none.
     */
    public void requestStatusInvitation(String token, String userId, @Nullable OnSingleFetchCallback<String> cb) {
        sendGetFriendshipRequest(generateUrl("/v1/friends/" + enc(userId) + "/status?auth_token=" + enc(token)), cb);
    }

    public void requestInviteFriend(String token, String userId, @Nullable OnSingleFetchCallback<String> cb) {
        sendInviteRequest(generateUrl("/v1/friends/invite"), token, userId, cb);
    }

    public void requestCancelInviteFriend(String token, String userId, @Nullable OnSingleFetchCallback<String> cb) {
        sendCancelFriendshipRequest(generateUrl("/v1/friends/" + enc(userId) + "/cancel?auth_token=" + enc(token)), token, userId, cb);
    }

    public void requestAcceptInvitation(String token, String userId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/friends/" + enc(userId) + "/accept", token, body(), cb, r -> handleFriendStatusResponse(r, cb));
    }

    public void requestRejectInvitation(String token, String userId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/friends/" + enc(userId) + "/reject", token, body(), cb, r -> handleFriendStatusResponse(r, cb));
    }

    /**
     * Ends a friendship, or drops a pending invitation either way.
     */
    public void requestDeleteFriend(String token, String userId, @Nullable final OnBasicCallback cb) {
        doDeleteRequest(generateUrl("/v1/friends/" + enc(userId) + "?auth_token=" + enc(token)),
                responder(cb, r -> handleSimpleMessageResponse(r, basic(cb))));
    }

    /**
     * Transfers the merit of one uploaded training record to a friend, or to every friend when
     * targetId is "all".
     */
    public void requestReverse(String token, String trainingRecordId, String targetId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/training_records/" + enc(trainingRecordId) + "/transfer", token, body("user_id", targetId),
                cb, r -> handleSimpleMessageResponse(r, cb));
    }

    /* Group activities */

    public void requestMyGroups(String token, @Nullable final OnFetchCallback<GroupActivity> cb) {
        get("/v1/groups/mine", token, cb, r -> handleActivitiesResponse(r, true, cb));
    }

    public void requestPublicActivities(String token, @Nullable final OnFetchCallback<GroupActivity> cb) {
        get("/v1/groups", token, cb, r -> handleActivitiesResponse(r, false, cb));
    }

    public void requestGroupActivityContent(String token, String groupId, final boolean isMine, @Nullable final OnSingleFetchCallback<GroupActivity> cb) {
        get("/v1/groups/" + enc(groupId), token, cb, r -> handleSingleActivitiesResponse(r, isMine, cb));
    }

    public void requestCreateGroupActivities(String token, GroupActivity activity, @Nullable final OnSingleFetchCallback<GroupActivity> cb) {
        post("/v1/groups", token, activityBody(activity), cb, r -> handleSingleActivitiesResponse(r, true, cb));
    }

    /**
     * Saves the owner's edits of an activity, its picture included when one was picked.
     */
    public void requestUpdateActivityOwner(GroupActivity activity, @Nullable final OnSingleFetchCallback<GroupActivity> cb) {
        post("/v1/groups/" + enc(activity.getId()), Application.shared().getUserToken(), activityBody(activity),
                cb, r -> handleUpdateActivityResponse(r, cb));
    }

    public void requestGroupMembers(String token, String groupId, @Nullable final OnFetchCallback<GroupMember> cb) {
        get("/v1/groups/" + enc(groupId) + "/members", token, cb, r -> handleActivityMembers(r, cb));
    }

    public void requestRemoveGroupMember(String token, String groupId, String userId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/groups/" + enc(groupId) + "/members/" + enc(userId) + "/remove", token, body(),
                cb, r -> handleSimpleMessageResponse(r, cb));
    }

    /**
     * The newest count posts of the activity's feed, newest first: callers pass how many of the
     * latest messages the page shows.
     */
    public void requestGroupMessages(boolean firstFetch, String token, final String groupId, int count, @Nullable final OnFetchCallback<GroupMessage> cb) {
        get("/v1/groups/" + enc(groupId) + "/messages?limit=" + Math.max(count, 0),
                token, cb, r -> handleGroupMessagesResponse(r, groupId, cb));
    }

    public void requestCreateGroupMessage(String token, String groupId, String message, @Nullable final OnSingleFetchCallback<GroupMessage> cb) {
        post("/v1/groups/" + enc(groupId) + "/messages", token, body("message", message), cb, r -> handleSingleGroupMessageResponse(r, cb));
    }

    public void requestGroupTrainingProgress(String token, String groupId, @Nullable final OnSingleFetchCallback<GroupTrainingProgress> cb) {
        get("/v1/groups/" + enc(groupId) + "/progress", token, cb, r -> handleGroupTrainingProgressResponse(r, cb));
    }

    public void requestMemberTrainingProgress(boolean forceToFetch, String token, String groupId, String userId, @Nullable final OnSingleFetchCallback<TrainingProgress> cb) {
        get("/v1/groups/" + enc(groupId) + "/progress/" + enc(userId), token, cb, r -> handleTrainingProgressResponse(r, cb));
    }

    public void requestCreateGroupTraining(String token, String groupId, TrainingRecord record, @Nullable final OnSingleFetchCallback<TrainingRecord> cb) {
        post("/v1/groups/" + enc(groupId) + "/trainings", token, gson.toJsonTree(record).getAsJsonObject(),
                cb, r -> handleTrainingRecord(r, cb));
    }

    public void requestCreateGroupEvent(String token, String groupId, String startedAt, String endedAt, String alert, String note,
                                        @Nullable final OnSingleFetchCallback<CalendarEvent> cb) {
        post("/v1/groups/" + enc(groupId) + "/events", token, eventBody(null, startedAt, endedAt, alert, note),
                cb, r -> handleEventResponse(r, cb));
    }

    public void requestGroupEvent(String token, String groupId, String eventId, @Nullable final OnSingleFetchCallback<CalendarEvent> cb) {
        get("/v1/groups/" + enc(groupId) + "/events/" + enc(eventId), token, cb, r -> handleEventResponse(r, cb));
    }

    /**
     * Invites one user into the activity; the invitee finds it in the inbox.
     */
    public void requestGroupInvitations(String token, String groupId, String userId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/groups/" + enc(groupId) + "/invitations", token, body("user_id", userId), cb, r -> handleSimpleMessageResponse(r, cb));
    }

    public void requestJoinGroup(String token, String groupId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/groups/" + enc(groupId) + "/join", token, body(), cb, r -> handleSimpleMessageResponse(r, cb));
    }

    public void requestLeaveGroup(String token, String groupId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/groups/" + enc(groupId) + "/leave", token, body(), cb, r -> handleSimpleMessageResponse(r, cb));
    }

    /**
     * Sets the activity's privacy, "closed" to end it; the answer is the updated activity.
     */
    public void requestEndGroupActivity(String token, String groupId, String privacy, @Nullable final OnSingleFetchCallback<GroupActivity> cb) {
        post("/v1/groups/" + enc(groupId) + "/privacy", token, body("privacy", privacy), cb, r -> handleUpdateActivityResponse(r, cb));
    }

    /**
     * Declines this user's invitation to the activity.
     */
    public void requestRejectOrDeleteGroupInvitations(String token, String groupId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/groups/" + enc(groupId) + "/invitations/reject", token, body(), cb, r -> handleSimpleMessageResponse(r, cb));
    }

    /* Inbox, news and notifications */

    public void requestInboxMessages(String token, @Nullable final OnFetchCallback<InboxMessage> cb) {
        get("/v1/inbox", token, cb, r -> handleInboxMessageResponse(r, cb));
    }

    public void requestReportInboxMessageAsRead(String token, String messageId, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/inbox/" + enc(messageId) + "/read", token, body(), cb, r -> handleSimpleMessageResponse(r, cb));
    }

    public void requestNews(String token, @Nullable final OnFetchCallback<News> cb) {
        get("/v1/news", token, cb, r -> handleNewsResponse(r, cb));
    }

    /**
     * Turns the social push notifications "on" or "off"; cb gets the status now stored.
     */
    public void requestChangeNotificationStatus(String token, String status, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/users/me/notification", token, body("status", status), cb, r -> handleFriendStatusResponse(r, cb));
    }

    /* Calendar events; the create and update calls go through postEevent, which sends no header,
       so the token travels in the body. */

    public void requestEvents(String token, @Nullable final OnFetchCallback<CalendarEvent> cb) {
        get("/v1/events", token, cb, r -> handleEventsResponse(r, cb));
    }

    public void requestEvent(String token, String eventId, @Nullable final OnSingleFetchCallback<CalendarEvent> cb) {
        get("/v1/events/" + enc(eventId), token, cb, r -> handleEventResponse(r, cb));
    }

    public void requestCreateEvent(String token, String startedAt, String endedAt, String alert, String note,
                                   @Nullable OnSingleFetchCallback<CalendarEvent> cb) {
        postEevent(generateUrl("/v1/events"), json(eventBody(token, startedAt, endedAt, alert, note)), cb);
    }

    public void requestUpdateEvent(String token, String eventId, String startedAt, String endedAt, String alert, String note,
                                   @Nullable OnSingleFetchCallback<CalendarEvent> cb) {
        postEevent(generateUrl("/v1/events/" + enc(eventId)), json(eventBody(token, startedAt, endedAt, alert, note)), cb);
    }

    public void requestDeleteEvent(String token, String eventId, @Nullable final OnBasicCallback cb) {
        doDeleteRequest(generateUrl("/v1/events/" + enc(eventId) + "?auth_token=" + enc(token)),
                responder(cb, r -> handleSimpleMessageResponse(r, basic(cb))));
    }

    /* Health and training records */

    public void requestHealthRecords(String token, @Nullable final OnFetchCallback<HealthRecord> cb) {
        get("/v1/health_records", token, cb, r -> handleHealthRecords(r, cb));
    }

    public void requestTrainingRecords(String token, @Nullable final OnFetchCallback<TrainingRecord> cb) {
        get("/v1/training_records", token, cb, r -> handleTrainingRecords(r, cb));
    }

    /**
     * Stores the day's totals under date, replacing what the server held for that day.
     */
    public void requestUpdateHealthRecord(String token, String date, HealthRecord record, @Nullable final OnSingleFetchCallback<HealthRecord> cb) {
        post("/v1/health_records/" + enc(date), token, gson.toJsonTree(record).getAsJsonObject(), cb, r -> handleHealthRecord(r, cb));
    }

    /**
     * Uploads a finished meditation or practice session as a training record; cb gets the
     * record with its server id. A record's times counts beads, as group trainings send it and
     * Zen reads it back, while the session keeps its laps: so its bead count goes as times.
     */
    public void requestCreateZen(String token, Zen zen, @Nullable final OnSingleFetchCallback<TrainingRecord> cb) {
        TrainingRecord record = TrainingRecord.build(zen);
        record.setTimes(zen.getBeadCount());
        post("/v1/training_records", token, gson.toJsonTree(record).getAsJsonObject(), cb, r -> handleTrainingRecord(r, cb));
    }

    /* Device and firmware */

    public void fetchDevice(@Nullable final OnSingleFetchCallback<Device> cb) {
        get("/v1/devices/me", Application.shared().getUserToken(), cb, r -> handleDeviceResponse(r, cb));
    }

    public void requestUpgradeFile(@Nullable final OnSingleFetchCallback<Version> cb) {
        get("/v1/firmware/latest", Application.shared().getUserToken(), cb, r -> handleVersionResponse(r, cb));
    }

    /**
     * Downloads url into file and hands back the file's Uri; a non-2xx answer is a failure and
     * leaves the file as it was.
     */
    public void requestDownloadFile(String url, final File file, @Nullable final OnSingleFetchCallback<Uri> cb) {
        doGetRequest(url, responder(cb, r -> {
            if (!r.isSuccessful()) {
                fail(cb, DIException.build(r.code(), r.message()));
                return;
            }
            InputStream in = r.body().byteStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
            if (cb != null) cb.onSuccess(Uri.fromFile(file));
        }));
    }

    /**
     * Reports a bracelet scan that found nothing in time, for the support log.
     */
    public void requestScanTimeoutLog(String result, @Nullable final OnSingleFetchCallback<String> cb) {
        post("/v1/logs/scan_timeout", Application.shared().getUserToken(), body("result", result, "uuid", Application.shared().getUUID()),
                cb, r -> handleSimpleMessageResponse(r, cb));
    }

    /* Analytics */

    /**
     * Sends one day's screen and switch counters with the token stored in the record; once
     * accepted, the handler deletes the local record.
     */
    public void requestSendAnalytics(AnalyticsRecord record, @Nullable final OnSingleFetchCallback<GroupActivity> cb) {
        final String recordId = record.getId();
        JsonObject json = body("id", recordId,
                "date", record.getDate() == null ? null : DateHelper.shared().getUTCString(record.getDate()),
                "enter_home", record.getEnterHome(), "enter_calendar", record.getEnterCalendar(),
                "enter_health", record.getEnterHealth(), "enter_health_step", record.getEnterHealthStep(),
                "enter_health_calorie", record.getEnterHealthCalorie(), "enter_health_sleep", record.getEnterHealthSleep(),
                "enter_health_distance", record.getEnterhealthDistance(), "enter_practice", record.getEnterPractice(),
                "enter_meditation", record.getEnterMeditation(), "enter_community", record.getEnterCommunity(),
                "enter_news", record.getEnterNews(), "enter_alarm", record.getEnterAlarm(),
                "change_standup_notification", record.getChangeStandupNotification(),
                "change_drinking_notification", record.getChangeDrinkingNotification(),
                "transfer_practice", record.getTransferPractice());
        post("/v1/analytics", record.getAuth_token(), json, cb, r -> handleSendAnalyticsResponse(r, recordId, cb));
    }

    /* KKBOX, proxied through the backend */

    public void getKKboxTrackPlayableUrl(String trackId, @Nullable final OnSingleFetchCallback<KKBoxPlayableURLData> cb) {
        get("/v1/kkbox/tracks/" + enc(trackId) + "/playable_url", Application.shared().getUserToken(), cb, r -> {
            KKBoxPlayableURLData data = parse(r, KKBoxPlayableURLData.class, cb);
            if (data != null && cb != null) cb.onSuccess(data);
        });
    }

    /**
     * Fetches the playlists and stores them, since the playlist screen reads them back from the
     * database; cb runs once they are saved.
     */
    public void getKKboxPlayList(@Nullable final OnFetchCallback<MusicPlayList> cb) {
        get("/v1/kkbox/playlists", Application.shared().getUserToken(), cb, r -> {
            PlayListResponse data = parse(r, PlayListResponse.class, cb);
            if (data == null) return;
            final List<MusicPlayList> lists = data.getData() == null ? new ArrayList<MusicPlayList>() : data.getData();
            Application.shared().runOnUiThread(() -> RealmManager.shared().save(lists, true, basic(cb, lists)));
        });
    }

    /**
     * Fetches the tracks of one playlist and stores them on that playlist, where the track list
     * screen reads them.
     */
    public void getMusicList(final String playListId, @Nullable final OnFetchCallback<MusicTrack> cb) {
        get("/v1/kkbox/playlists/" + enc(playListId) + "/tracks", Application.shared().getUserToken(), cb, r -> {
            TrackResponse data = parse(r, TrackResponse.class, cb);
            if (data == null) return;
            final List<MusicTrack> tracks = data.getData() == null ? new ArrayList<MusicTrack>() : data.getData();
            Application.shared().runOnUiThread(() -> {
                Realm realm = RealmManager.shared().getRealm();
                try {
                    MusicPlayList stored = realm.where(MusicPlayList.class).equalTo("id", playListId).findFirst();
                    MusicPlayList playList = stored == null ? new MusicPlayList(playListId, "") : realm.copyFromRealm(stored);
                    RealmList<MusicTrack> list = new RealmList<>();
                    list.addAll(tracks);
                    playList.setTracks(list);
                    RealmManager.shared().save(playList, true, basic(cb, tracks));
                } finally {
                    realm.close();
                }
            });
        });
    }

    public void getKKboxUserStatus(@Nullable final OnSingleFetchCallback<KKBoxUserStatusData> cb) {
        get("/v1/kkbox/user_status", Application.shared().getUserToken(), cb, r -> {
            KKBoxUserStatusData data = parse(r, KKBoxUserStatusData.class, cb);
            if (data != null && cb != null) cb.onSuccess(data);
        });
    }

    public void getKKboxArtistsAlbums(String artistId, @Nullable final OnFetchCallback<MusicAlbumData> cb) {
        get("/v1/kkbox/artists/" + enc(artistId) + "/albums", Application.shared().getUserToken(), cb, r -> {
            MusicAlbumResponse data = parse(r, MusicAlbumResponse.class, cb);
            if (data != null && cb != null) cb.onSuccess(data.getData());
        });
    }

    public void getKKboxAlbumsTrack(String albumId, @Nullable final OnFetchCallback<AlbumTrack> cb) {
        get("/v1/kkbox/albums/" + enc(albumId) + "/tracks", Application.shared().getUserToken(), cb, r -> {
            AlbumTrackResponse data = parse(r, AlbumTrackResponse.class, cb);
            if (data != null && cb != null) cb.onSuccess(data.getData());
        });
    }

    /**
     * Redeems a KKBOX voucher for this user; a used or malformed code fails with the server's
     * message.
     */
    public void setKKboxRedeemNumber(String code, @Nullable final OnSingleFetchCallback<KKBoxRedeemData> cb) {
        post("/v1/kkbox/redeem", Application.shared().getUserToken(), body("code", code), cb, r -> {
            KKBoxRedeemData data = parse(r, KKBoxRedeemData.class, cb);
            if (data != null && cb != null) cb.onSuccess(data);
        });
    }

    /* Helpers */

    /**
     * Reads a response; the base handlers each take the response and their own callback.
     */
    private interface Handler {
        void handle(Response response) throws IOException;
    }

    private void get(String path, String token, Object cb, Handler handler) {
        doGetRequest(generateUrl(path), token, responder(cb, handler));
    }

    private void post(String path, @Nullable String token, JsonObject body, Object cb, Handler handler) {
        if (token == null) {
            doPostRequest(generateUrl(path), json(body), responder(cb, handler));
        } else {
            doPostRequest(generateUrl(path), json(body), token, responder(cb, handler));
        }
    }

    /**
     * Runs handler on the response. A network error, or an answer the handler cannot read (for
     * example an error body where a handler expects a record), goes to cb's failure method, so
     * no exception escapes on OkHttp's thread.
     */
    private Callback responder(final Object cb, final Handler handler) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.w("request failed: " + call.request().url() + " " + e.getMessage());
                fail(cb, DIException.build(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    handler.handle(response);
                } catch (IOException | RuntimeException e) {
                    Logger.e("response not read: " + call.request().url() + " " + e);
                    fail(cb, DIException.build(e));
                } finally {
                    response.close();
                }
            }
        };
    }

    /**
     * Reports a failure to whichever callback type the caller passed; sign-in callbacks touch
     * the screen, so theirs run on the UI thread like their handlers' do.
     */
    private static void fail(final Object cb, final DIException e) {
        if (cb instanceof OnFetchCallback) {
            ((OnFetchCallback<?>) cb).onFailure(e);
        } else if (cb instanceof OnSingleFetchCallback) {
            ((OnSingleFetchCallback<?>) cb).onFailure(e);
        } else if (cb instanceof OnBasicCallback) {
            ((OnBasicCallback) cb).onFailure(e);
        } else if (cb instanceof OnLoginCallback) {
            Application.shared().runOnUiThread(() -> ((OnLoginCallback) cb).onFailure(e));
        } else if (cb instanceof OnVerifyCallback) {
            Application.shared().runOnUiThread(() -> ((OnVerifyCallback) cb).onFailure(e));
        }
    }

    /**
     * Reads a KKBOX answer into type. A body with "code" is the server's error and goes to cb's
     * failure with the server's message; null is returned then.
     */
    @Nullable
    private <T> T parse(Response response, Class<T> type, Object cb) throws IOException {
        JsonObject json = parser.parse(response.body().string()).getAsJsonObject();
        if (json.has("code")) {
            String message = json.has("message") ? json.get("message").getAsString() : null;
            fail(cb, DIException.build(json.get("code").getAsInt(), message));
            return null;
        }
        return gson.fromJson(json, type);
    }

    /**
     * Adapts a base handler's String callback to a caller that only wants success or failure.
     */
    private static OnSingleFetchCallback<String> basic(@Nullable final OnBasicCallback cb) {
        return new OnSingleFetchCallback<String>() {
            @Override
            public void onSuccess(String row) {
                if (cb != null) cb.onSuccess();
            }

            @Override
            public void onFailure(@Nullable DIException exception) {
                if (cb != null) cb.onFailure(exception != null ? exception : DIException.build(DIErrorCode.ResponseError));
            }
        };
    }

    /**
     * A database save callback that hands items to cb once the save is done.
     */
    private static <E> OnBasicCallback basic(@Nullable final OnFetchCallback<E> cb, final List<E> items) {
        return new OnBasicCallback() {
            @Override
            public void onSuccess() {
                if (cb != null) cb.onSuccess(items);
            }

            @Override
            public void onFailure(DIException exception) {
                if (cb != null) cb.onFailure(exception);
            }
        };
    }

    /**
     * A JSON object of alternating names and values; null values are left out.
     */
    private static JsonObject body(Object... pairs) {
        JsonObject json = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            if (value instanceof JsonElement) {
                json.add((String) pairs[i], (JsonElement) value);
            } else if (value instanceof Number) {
                json.add((String) pairs[i], new JsonPrimitive((Number) value));
            } else if (value instanceof Boolean) {
                json.add((String) pairs[i], new JsonPrimitive((Boolean) value));
            } else if (value != null) {
                json.add((String) pairs[i], new JsonPrimitive(value.toString()));
            }
        }
        return json;
    }

    private static RequestBody json(JsonObject body) {
        return RequestBody.create(JSON, body.toString());
    }

    private static JsonObject eventBody(@Nullable String token, String startedAt, String endedAt, String alert, String note) {
        return body("auth_token", token, "event_started_at", startedAt, "event_ended_at", endedAt,
                "alert", alert == null ? "" : alert, "note", note == null ? "" : note);
    }

    /**
     * The fields of an activity the owner sets; goal_unit follows the goal type, with "" for an
     * activity without a goal.
     */
    private static JsonObject activityBody(GroupActivity activity) {
        String unit = activity.getGoalType() == GroupActivity.GOAL_TYPE_MINUTES ? GroupActivity.GOAL_UNIT_DURATION
                : activity.getGoalType() == GroupActivity.GOAL_TYPE_TIMES ? GroupActivity.GOAL_UNIT_TIMES : GroupActivity.GOAL_UNIT_NONE;
        return body("title", activity.getTitle(), "description", activity.getDescription(),
                "privacy", activity.getPrivacy(), "activity_type", activity.getActivityType(),
                "activity_content", activity.getActivityContentWithEmpty(), "goal", activity.getGoal(), "goal_unit", unit,
                "started_at", activity.getStartedAt(), "ended_at", activity.getEndedAt(),
                "image", readImage(activity.getImageUri()));
    }

    /**
     * A picked picture as Base64 text for the "image" field, or null when path names no readable
     * file (the field is then left out and the stored picture kept).
     */
    @Nullable
    private static String readImage(@Nullable String path) {
        if (path == null || path.isEmpty()) return null;
        File file = new File(path.startsWith("file://") ? Uri.parse(path).getPath() : path);
        if (!file.isFile()) return null;
        try {
            InputStream in = new FileInputStream(file);
            try {
                byte[] data = new byte[(int) file.length()];
                int read = 0;
                while (read < data.length) {
                    int n = in.read(data, read, data.length - read);
                    if (n < 0) break;
                    read += n;
                }
                return Base64.encodeToString(data, 0, read, Base64.NO_WRAP);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Logger.w("image not read: " + path);
            return null;
        }
    }

    private static String enc(@Nullable String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
