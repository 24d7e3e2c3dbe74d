/*
 * Sends asynchronous OkHttp requests to a production or development host chosen from the app mode,
 * and turns the JSON replies into model objects handed to callbacks. Request helpers enqueue a
 * call and pass the raw Response to one of the handle methods. Each handle method reads the body
 * once, parses it with the shared JsonParser and branches on marker fields such as "code",
 * "status", "data", "id" or "message". A "code" field is treated as a server error and mapped to a
 * localized message by getErrorMessage; other shapes become single objects or lists. Some handlers
 * post their callbacks to the UI thread through Application, while others call them on OkHttp's
 * worker thread.
 */
package com.jalrivan.main.manager;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.jalrivan.kamartaj.Application;
import com.jalrivan.kamartaj.DataManager;
import com.jalrivan.kamartaj.R;
import com.jalrivan.main.callbacks.OnFetchCallback;
import com.jalrivan.main.callbacks.OnLoginCallback;
import com.jalrivan.main.callbacks.OnSingleFetchCallback;
import com.jalrivan.main.callbacks.OnVerifyCallback;
import com.jalrivan.main.model.CalendarEvent;
import com.jalrivan.main.model.Device;
import com.jalrivan.main.model.Friend;
import com.jalrivan.main.model.Goal;
import com.jalrivan.main.model.GroupActivity;
import com.jalrivan.main.model.GroupMember;
import com.jalrivan.main.model.GroupMessage;
import com.jalrivan.main.model.GroupTrainingProgress;
import com.jalrivan.main.model.InboxMessage;
import com.jalrivan.main.model.News;
import com.jalrivan.main.model.TrainingProgress;
import com.jalrivan.main.model.User;
import com.jalrivan.main.model.Version;
import com.jalrivan.main.model.gson.BodhiUserRecord;
import com.jalrivan.main.model.gson.HealthRecord;
import com.jalrivan.main.model.gson.TrainingRecord;
import com.jalrivan.main.util.helper.ServerErrorCode;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import jalrivan.com.core.util.DIErrorCode;
import jalrivan.com.core.util.DIException;
import jalrivan.com.core.util.Logger;
import jalrivan.com.core.util.core_config;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Subclasses add the endpoint methods on top of these helpers. Each instance creates its own
 * OkHttpClient and JsonParser in the constructor and keeps them for its lifetime.
 */
public abstract class BaseRequestManager {

    /**
     * Error codes kept as strings. handleLoginResponse and handleVerifyResponse compare them with
     * equalsIgnoreCase against the text of a reply's "code" field to choose a DIErrorCode, so they
     * are matched as text, never parsed as numbers.
     */
    public final static String CODE_ERROR = "105002";
    public final static String CODE_PHONE_IS_DUPIECATED= "202001";
    public final static String CODE_EMAIL_IS_USED = "23017";
    public final static String CODE_PHONE_IS_USED = "206001";
    public final static String CODE_PHONE_NOT_FOUND = "204001";

    /**
     * getDomain returns this host only when core_config.appMode is production; every other mode
     * gets domainDev.
     */
    private final String domain = "https://api.example";
    private final String domainDev = "https://api-dev.example";

    /**
     * UTF-8 JSON media type, available to subclasses when they build JSON request bodies.
     */
    protected static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Every do*Request helper enqueues through this one client, so its timeouts apply to every
     * call made by the instance.
     */
    protected OkHttpClient client;
    /**
     * Every handle method uses this parser to turn the body text into a JsonObject; malformed text
     * makes parse throw JsonSyntaxException, which the handlers catch and report.
     */
    protected JsonParser parser;
    protected static final String accessKey = "";
    protected static final String keyId = "";

    /**
     * Write, read and connect each get a 60-second limit. A call that exceeds one of them reaches
     * the Callback's onFailure with an IOException, which the request helpers wrap with
     * DIException.build before passing it on.
     */
    public BaseRequestManager() {
        client = new OkHttpClient.Builder()
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();

        parser = new JsonParser();
    }


    /**
     * Builds an absolute URL by appending path exactly as given to the host from the shared
     * RequestManager's getDomain. No separator is inserted, so path must carry its own leading
     * slash; for example "/news" yields the chosen host followed by "/news". The locale has no
     * effect because only %s is used.
     */
    public static String generateUrl(String path) {
        String url = String.format(Locale.getDefault(), "%s%s", RequestManager.shared().getDomain(), path);
        return url;
    }

    /**
     * Compares the mode once per call, so a change to core_config.appMode at run time affects the
     * next URL built.
     */
    public String getDomain() {
        if (core_config.appMode.equals(core_config.AppMode.production) ) {
            return domain;
        }
        else {
            return domainDev;
        }
    }

    /**
     * Picks DataManager's release or debug access key with the same production check as getDomain.
     * DataManager.shared() is called only for its side effects; its return value is discarded
     * before the static field is read.
     */
    protected String getAccessKey() {
        if (core_config.appMode.equals(core_config.AppMode.production) ) {
            DataManager.shared();
            return DataManager.releaseAccessKey;
        }
        else {
            DataManager.shared();
            return DataManager.debugAccessKey;
        }
    }

    /**
     * Same production/debug split as getAccessKey, reading DataManager's release or debug key id.
     */
    public String getKeyId() {
        if (core_config.appMode.equals(core_config.AppMode.production) ) {
            DataManager.shared();
            return DataManager.releaseKeyId;
        }
        else {
            DataManager.shared();
            return DataManager.debugKeyId;
        }
    }

    /**
     * Sends an unauthenticated GET. enqueue returns at once, and OkHttp later calls cb on its own
     * worker thread: onResponse for any HTTP status, including 4xx and 5xx, and onFailure only for
     * network errors, timeouts and cancellation.
     */
    protected void doGetRequest(@NonNull String url, @NonNull Callback cb) {
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();

        client.newCall(request).enqueue(cb);
    }

    /**
     * Adds an Authorization header made of "Bearer " plus authToken; a null token is concatenated
     * as the text "null" instead of leaving the header out.
     */
    protected void doGetRequest(@NonNull String url, String authToken, @NonNull Callback cb) {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + authToken)
                .get()
                .build();

        client.newCall(request).enqueue(cb);
    }

    /**
     * Unauthenticated POST; the content type sent is the one carried by body.
     */
    protected void doPostRequest(@NonNull String url, @NonNull RequestBody body, @NonNull Callback cb) {
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        client.newCall(request).enqueue(cb);
    }

    /**
     * Authenticated POST, with the header built exactly as in the Bearer GET overload.
     */
    protected void doPostRequest(@NonNull String url, @NonNull RequestBody body, String authToken, @NonNull Callback cb) {
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Authorization", "Bearer " + authToken)
                .post(body)
                .build();

        client.newCall(request).enqueue(cb);
    }

    /**
     * POST with Basic authorization: autn_basic is placed after "Basic " unchanged, so the caller
     * must supply the already encoded credential. The Content-Type header is set explicitly to
     * form encoding, whatever body is passed. If the encoding step throws, the exception is only
     * printed and no request is sent, so cb is never called.
     */
    protected void doPostContentTypeRequest(@NonNull String url, @NonNull RequestBody body, String autn_basic, @NonNull Callback cb) {

        try {
            Request request = new Request.Builder()
                    .url(url)
                    .addHeader("Authorization", "Basic " + autn_basic)
                    .addHeader("Content-Type", new String("application/x-www-form-urlencoded".getBytes("UTF-8"), "UTF-8") )
                    .post(body)
                    .build();

            client.newCall(request).enqueue(cb);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * DELETE without a body.
     */
    protected void doDeleteRequest(@NonNull String url, @NonNull Callback cb) {
        Request request = new Request.Builder()
                .url(url)
                .delete()
                .build();

        client.newCall(request).enqueue(cb);
    }

    /**
     * DELETE that sends body as its payload.
     */
    protected void doDeleteRequest(@NonNull String url, @NonNull RequestBody body, @NonNull Callback cb) {
        Request request = new Request.Builder()
                .url(url)
                .delete(body)
                .build();

        client.newCall(request).enqueue(cb);
    }

    /**
     * Posts body and routes the reply through handleEventResponse, so cb receives one
     * CalendarEvent or an error. A network failure and an IOException while reading the body both
     * end in cb.onFailure, and cb may be null throughout.
     */
    protected void postEevent(String url, RequestBody body, final OnSingleFetchCallback<CalendarEvent> cb ) {

        doPostRequest(url, body, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (cb != null) cb.onFailure(DIException.build(e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    // handleEventResponse throws IOException only when reading the body fails;
                    // catching it here means cb still learns of the failure.
                    handleEventResponse(response,cb);
                } catch (IOException e) {
                    if (cb != null) cb.onFailure(DIException.build(e));
                }
            }
        });


    }

    /**
     * Posts a form with the fields auth_token and userid to url and reports the outcome through
     * handleFriendStatusResponse. The token travels in the form body here, not in an Authorization
     * header.
     */
    protected void sendInviteRequest(String url, String auth_token, String user_id, @Nullable final OnSingleFetchCallback<String> cb) {

        RequestBody body = new FormBody.Builder()
                .add("auth_token", auth_token)
                .add("userid", user_id)
                .build();

        Logger.d("sendInviteRequest " + url + ", userid: "+ user_id);

        doPostRequest(url, body, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (cb != null) cb.onFailure(DIException.build(e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    handleFriendStatusResponse(response, cb);
                } catch (IOException e) {
                    if (cb != null) cb.onFailure(DIException.build(e));
                }
            }
        });
    }

    /**
     * Sends a plain GET to url with no Authorization header and interprets the reply with
     * handleFriendStatusResponse, the same way as an invite.
     */
    protected void sendCancelFriendshipRequest(String url, String auth_token, String user_id, @Nullable final OnSingleFetchCallback<String> cb) {

        Logger.d("sendCancelFriendshipRequest " + url);

        doGetRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (cb != null) cb.onFailure(DIException.build(e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    handleFriendStatusResponse(response, cb);
                } catch (IOException e) {
                    if (cb != null) cb.onFailure(DIException.build(e));
                }
            }
        });
    }

    /**
     * Queries friendship state by GET. On success cb receives the server's "status" string, or ""
     * when the reply is only {"message":"ok"}.
     */
    protected void sendGetFriendshipRequest(String url, @Nullable final OnSingleFetchCallback<String> cb) {

        doGetRequest(url, new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                if (cb != null) cb.onFailure(DIException.build(e));
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                try {
                    handleFriendStatusResponse(response, cb);
                } catch (IOException e) {
                    if (cb != null) cb.onFailure(DIException.build(e));
                }
            }
        });
    }

    /**
     * Treats a "code" field as a failure and any other object as a successful login. Every
     * callback here, including the parse-error path, is posted to the UI thread through
     * Application.shared().runOnUiThread.
     */
    protected void handleLoginResponse(Response response, @Nullable final OnLoginCallback cb) throws IOException {
        // string() buffers the whole body and closes it, and a second read fails. For that reason
        // each handler in this class reads the body exactly once into jsonBody and works only from
        // that copy.
        final String jsonBody = response.body().string();
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            // Stays "" unless the reply has an "sms" field, so isSms defaults to false.
            String sms = "";
            Logger.w("handleLoginResponse received");
            // Any "code" field marks the reply as an error, whatever its value.
            if (json.has("code")) {
                String codeStr = json.get("code").getAsString();
                // When "code" is present, "message" is read as the text passed to onFailure.
                final String finalMessage = json.get("message").getAsString();

                // Maps the code text to a DIErrorCode in this order: CODE_PHONE_IS_USED gives
                // PhoneIsUsed, CODE_EMAIL_IS_USED gives EmailIsUsed, CODE_PHONE_NOT_FOUND gives
                // PhoneNotFound, and anything else gives Default. For example, a code equal to
                // CODE_EMAIL_IS_USED fails the first test and matches the second.
                final DIErrorCode errorCode = codeStr.equalsIgnoreCase(CODE_PHONE_IS_USED) ? DIErrorCode.PhoneIsUsed : codeStr.equalsIgnoreCase(CODE_EMAIL_IS_USED) ? DIErrorCode.EmailIsUsed: codeStr.equalsIgnoreCase(CODE_PHONE_NOT_FOUND) ? DIErrorCode.PhoneNotFound: DIErrorCode.Default;
                if (cb != null)
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(DIException.build(errorCode, finalMessage));
                        }
                    });
            } else {
                // An absent id, pin or auth_token field becomes "" instead of null.
                final String id = json.has("id") ? json.get("id").getAsString() : "";
                final String pin = json.has("pin") ? json.get("pin").getAsString() : "";
                final String auth_token = json.has("auth_token") ? json.get("auth_token").getAsString() : "";
                if(json.has("sms")) {
                    sms = json.get("sms").getAsString();
                }
                if (cb != null) {
                    // Only the exact lowercase text "true" sets isSms. "TRUE", "1" or a missing
                    // field all give false; a JSON boolean true also reads as "true" through
                    // getAsString.
                    final boolean isSms = sms != null && sms.equals("true");

                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(id, pin, auth_token, isSms);
                        }
                    });
                }
            }

        } catch (JsonSyntaxException e) {
            // The exception is copied into a final local so the Runnable can hand it to cb on the
            // UI thread.
            final JsonSyntaxException ex = e;
            if (cb != null)
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(DIException.build(ex));
                    }
                });
        }
    }

    /**
     * Works like handleLoginResponse, but on failure the raw "code" text itself is passed as the
     * message, and success yields only id and auth_token. Success and code failures are posted to
     * the UI thread, while the parse-error path calls cb directly on the OkHttp thread.
     */
    protected void handleVerifyResponse(Response response, @Nullable OnVerifyCallback cb) throws IOException {
        final String jsonBody = response.body().string();
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            String id = "";
            String auth_token = "";
            Logger.d("handleVerifyResponse received");
            if (json.has("code")) {
                final String finalMessage = json.get("code").getAsString();
                getErrorMessage(Integer.valueOf(finalMessage));

                // Mapping order: CODE_PHONE_IS_USED gives PhoneIsUsed, CODE_PHONE_NOT_FOUND gives
                // PhoneNotFound, CODE_ERROR gives CodeError, and any other code gives Default.
                // Unlike login, the email-in-use code is not checked here.
                final DIErrorCode errorCode = finalMessage.equalsIgnoreCase(CODE_PHONE_IS_USED) ? DIErrorCode.PhoneIsUsed : finalMessage.equalsIgnoreCase(CODE_PHONE_NOT_FOUND) ? DIErrorCode.PhoneNotFound: finalMessage.equalsIgnoreCase(CODE_ERROR) ? DIErrorCode.CodeError: DIErrorCode.Default;
                if (cb != null)
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onFailure(DIException.build(errorCode, finalMessage));
                        }
                    });
            } else {
                // An absent id or auth_token keeps its initial "".
                if (json.has("id")) {
                    id = json.get("id").getAsString();
                }
                if (json.has("auth_token")) {
                    auth_token =  json.get("auth_token").getAsString();
                }

                if (cb != null) {
                    // Copied into finals so the UI-thread Runnable can capture them.
                    final String fid = id;
                    final String fauth = auth_token;
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cb.onSuccess(fid, fauth);
                        }
                    });
                }
            }

        } catch (JsonSyntaxException e) {
            if (cb != null)
                cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Handles three reply shapes. A "code" field fails with the localized text from
     * getErrorMessage; a "status" field fails with that status number and the "error" text;
     * anything else is built into a User on the UI thread. Both error branches call cb on the
     * calling thread, while success, a null User and caught exceptions all go through the UI
     * thread.
     */
    protected void handleUserResponse(String token, Response response, @Nullable final OnSingleFetchCallback<User> cb) throws IOException {
        final String jsonBody = response.body().string();
        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            Logger.d("handleUserResponse "+ json.toString());
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("status")) {
                int status = json.get("status").getAsInt();
                String e = json.get("error").getAsString();
                if (cb != null) cb.onFailure(DIException.build(status, e));

            } else {
                if (cb != null) {
                    Application.shared().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // User.build runs inside the Runnable, so parsing happens on the UI
                            // thread. A null result is reported as ResponseError.
                            User user = User.build(json);
                            if (user == null) {
                                cb.onFailure(DIException.build(DIErrorCode.ResponseError));
                            } else {
                                // When a user is already current, its step, calorie, distance, zen
                                // time and rotation goals are copied onto the new user. Those goal
                                // values therefore carry over a refresh instead of taking the
                                // values the server sent.
                                if (User.current() != null) {
                                    Goal goal = User.current().getGoal();
                                    user.getGoal().setSteps(goal.getSteps());
                                    user.getGoal().setCal(goal.getCalorie());
                                    user.getGoal().setDistance(goal.getDisance());
                                    user.getGoal().setZenTime(goal.getZenTime());
                                    user.getGoal().setRotations(goal.getRotations());
                                }
                                cb.onSuccess(user);
                            }
                        }
                    });
                }
            }

        } catch (JsonSyntaxException | NullPointerException e) {
            // NullPointerException is caught as well as syntax errors. This covers, for example, a
            // "status" reply without an "error" field, where get returns null and getAsString is
            // then called on it.
            final RuntimeException exception = e;
            if (cb != null) {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onFailure(DIException.build(exception));
                    }
                });
            }
        }

    }

    /**
     * Builds a Device from the whole object without checking for an error field; a null from
     * Device.build is reported as ResponseError. cb runs on the OkHttp thread, not the UI thread.
     */
    protected void handleDeviceResponse(Response response, @Nullable final OnSingleFetchCallback<Device> cb) throws IOException {
        final String jsonBody = response.body().string();
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            final Device device  = Device.build(json);
            if (cb != null) {
                if (device == null) {
                    cb.onFailure(DIException.build(DIErrorCode.ResponseError));
                } else {
                    cb.onSuccess(device);
                }
            }

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * With no callback the parsed Version is dropped. A null Version fails on the calling thread,
     * while a valid one is delivered on the UI thread.
     */
    protected void handleVersionResponse(Response response, @Nullable final OnSingleFetchCallback<Version> cb) throws IOException {
        final String jsonBody = response.body().string();
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            final Version version = Version.build(json);
            if (cb == null) {
                return;
            }
            if (version == null) {
                cb.onFailure(DIException.build(DIErrorCode.ResponseError));
            } else {
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cb.onSuccess(version);
                    }
                });
            }

        } catch (JsonSyntaxException e) {
            if (cb != null)
                cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Priority is a "code" failure first, then the "data" array turned element by element into
     * CalendarEvent objects, then NotFound. An empty "data" array gives an empty list to
     * onSuccess. Callbacks run on the OkHttp thread.
     */
    protected void handleEventsResponse(Response response, @Nullable final OnFetchCallback<CalendarEvent> cb) throws IOException {
        final String jsonBody = response.body().string();
        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            // Checked before "data", so a reply with both fields is treated as an error.
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();
                List<CalendarEvent> events = new ArrayList<>();
                for (JsonElement element : array) {
                    CalendarEvent event = CalendarEvent.build(element.getAsJsonObject());
                    events.add(event);
                }

                if (cb != null) cb.onSuccess(events);
            } else {
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.NotFound));
            }

        } catch (JsonSyntaxException e) {
            if (cb != null)
                cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Checks "status" before "code", so a reply carrying both is reported with the status number
     * and the "error" text. A reply with "id" is built into one CalendarEvent; any other shape is
     * NotFound.
     */
    protected void handleEventResponse(Response response, @Nullable final OnSingleFetchCallback<CalendarEvent> cb) throws IOException {
        final String jsonBody = response.body().string();
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            Logger.d("handleEventResponse json: "+json);
            if (json.has("status")) {
                int status = json.get("status").getAsInt();
                String e = json.get("error").getAsString();
                if (cb != null) cb.onFailure(DIException.build(status, e));
            }
            else if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("id")) {
                CalendarEvent event = CalendarEvent.build(json);
                if (cb != null) cb.onSuccess(event);
            } else {
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.NotFound));
            }

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Uses the same code/data/else branching as the event list, but Gson maps "data" straight into
     * HealthRecord objects instead of calling a build method per element.
     */
    protected void handleHealthRecords(Response response, @Nullable final OnFetchCallback<HealthRecord> cb) throws IOException {
        final String jsonBody = response.body().string();

        // A new Gson is built per call with NullStringToEmptyAdapterFactory, so a String field
        // holding JSON null becomes "". Only explicit nulls are converted: a key missing from the
        // JSON never reaches the adapter and is left as Gson leaves it.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("data")) {
                // The anonymous TypeToken subclass keeps the List<HealthRecord> element type at
                // run time. Gson needs that type to build HealthRecord elements rather than
                // generic maps.
                List<HealthRecord> records = gson.fromJson(json.get("data").getAsJsonArray(), new TypeToken<List<HealthRecord>>(){}.getType());
                if (cb != null) cb.onSuccess(records);
            } else {
                if (cb != null) cb.onFailure(DIException.build(DIException.build(DIErrorCode.ResponseError)));
            }

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Deserializes the whole reply as one HealthRecord without checking for "code", so any JSON
     * object that parses reaches onSuccess as a record.
     */
    protected void handleHealthRecord(Response response, @Nullable final OnSingleFetchCallback<HealthRecord> cb) throws IOException {
        final String jsonBody = response.body().string();

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            HealthRecord record = gson.fromJson(json, HealthRecord.class);

            if (cb != null) cb.onSuccess(record);

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Mirrors handleHealthRecords for TrainingRecord lists, including the "code" check and the
     * ResponseError fallback.
     */
    protected void handleTrainingRecords(Response response, @Nullable final OnFetchCallback<TrainingRecord> cb) throws IOException {
        final String jsonBody = response.body().string();

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("data")) {
                // Same TypeToken technique as the health record list, here for
                // List<TrainingRecord>.
                List<TrainingRecord> records = gson.fromJson(json.get("data").getAsJsonArray(), new TypeToken<List<TrainingRecord>>(){}.getType());
                if (cb != null) cb.onSuccess(records);

            } else {
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.ResponseError));
            }

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Mirrors handleHealthRecord for a single TrainingRecord; no error field is checked.
     */
    protected void handleTrainingRecord(Response response, @Nullable final OnSingleFetchCallback<TrainingRecord> cb) throws IOException {
        final String jsonBody = response.body().string();

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            TrainingRecord record = gson.fromJson(json, TrainingRecord.class);

            if (cb != null) cb.onSuccess(record);

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //news
    protected void handleNewsResponse(Response response, @Nullable final OnFetchCallback<News> cb) throws IOException {
        // A "code" field fails and returns early. Otherwise the list is filled from "data" if it
        // is present, and a reply without "data" still succeeds with an empty list rather than
        // failing.
        final String jsonBody = response.body().string();
        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            List<News> _news = new ArrayList<>();

            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
                // Without this return, the onSuccess call after the if-chain would also fire after
                // the failure.
                return;
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();

                for (JsonElement element : array) {
                    News news = News.build(element.getAsJsonObject());
                    _news.add(news);
                }
            }

            // Reached with an empty list when the reply has neither "code" nor "data".
            if (cb != null) cb.onSuccess(_news);

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //news
    protected void handleSingleNewsResponse(Response response, @Nullable final OnSingleFetchCallback<News> cb) throws IOException {
        // Gson, with the null-to-empty string adapter, maps the whole object onto News.
        // handleNewsResponse instead uses News.build per element. No "code" check is made here.
        final String jsonBody =response.body().string();

        Gson gson = new GsonBuilder().registerTypeAdapterFactory(new NullStringToEmptyAdapterFactory()).create();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            News news = gson.fromJson(json, News.class);
            if (cb != null) cb.onSuccess(news);

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //get Friends list
    protected void handleFriendsResponse(Response response, @Nullable final OnFetchCallback<Friend> cb) throws IOException {
        // Same early-return shape as handleNewsResponse: "code" fails, a missing "data" gives an
        // empty list to onSuccess, and each element goes through Friend.build.
        final String jsonBody = response.body().string();
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            List<Friend> _friends = new ArrayList<>();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
                // Prevents the onSuccess call after the if-chain from also running.
                return;
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();

                for (JsonElement element : array) {
                    Logger.d("handleFriendsResponse JsonElement: "+element.getAsJsonObject());
                    Friend news = Friend.build(element.getAsJsonObject());
                    _friends.add(news);
                }
            }

            if (cb != null) cb.onSuccess(_friends);

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //get single friend details
    protected void handleSingleFriendResponse(Response response, @Nullable final OnSingleFetchCallback<Friend> cb) throws IOException {
        // Friend.build receives the whole reply; no error field is checked.
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            Friend friend = Friend.build(json);

            if (cb != null) cb.onSuccess(friend);

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //friendship status responses (invite, cancel, query)
    protected void handleFriendStatusResponse(Response response, @Nullable final OnSingleFetchCallback<String> cb) throws IOException {
        // Outcome order: "code" fails with the localized message; "status" succeeds with that
        // string; "message" succeeds with "" only when it is exactly "ok", and fails with
        // ResponseError otherwise; any other shape fails with ResponseError. For example,
        // {"message":"ok"} gives onSuccess("").
        final String jsonBody = response.body().string();
        Logger.d("sendInviteRequest handleFriendStatusResponse "+ jsonBody);
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                Logger.d("sendInviteRequest code "+e + "\uff0cmessage: "+msg);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("status")) {
                String status = json.get("status").getAsString();
                if (cb != null) cb.onSuccess(status);
            } else if( json.has("message")) {
                String status = json.get("message").getAsString();
                if (cb != null) {
                    // equals is case-sensitive, so "OK" takes the failure branch.
                    if (status.equals("ok")) {
                        cb.onSuccess("");
                    }
                    else {
                        cb.onFailure(DIException.build(DIErrorCode.ResponseError));
                    }
                }
            } else {
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.ResponseError));
            }

        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * A "code" field fails via getErrorMessage; a "message" field is passed unchanged to
     * onSuccess, whatever its text; any other shape fails with ResponseError.
     */
    protected void handleSimpleMessageResponse(Response response, @Nullable final OnSingleFetchCallback<String> cb) throws IOException {
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("message")) {
                String msg = json.get("message").getAsString();
                if (cb != null) cb.onSuccess(msg);
            } else {
                if(cb != null) cb.onFailure(DIException.build(DIException.build(DIErrorCode.ResponseError)));
            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //list of user records
    protected void handleCheckUsersResponse(Response response, @Nullable final OnFetchCallback<BodhiUserRecord> cb) throws IOException {
        // Builds BodhiUserRecord objects one by one from "data"; a reply with neither "code" nor
        // "data" fails with ResponseError.
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();
                List<BodhiUserRecord> userRecords = new ArrayList<>();
                for (JsonElement element : array) {
                    BodhiUserRecord user = BodhiUserRecord.build(element.getAsJsonObject());
                    userRecords.add(user);
                }

                if (cb != null) cb.onSuccess(userRecords);
            } else {
                if(cb != null) cb.onFailure(DIException.build(DIException.build(DIErrorCode.ResponseError)));
            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Same code/data/else shape as handleCheckUsersResponse, building each element with
     * InboxMessage.build; an empty "data" array succeeds with an empty list.
     */
    protected void handleInboxMessageResponse(Response response, @Nullable final OnFetchCallback<InboxMessage> cb) throws IOException {
        final String jsonBody = response.body().string();
        Logger.d("handleInboxMessageResponse body: "+ jsonBody);
        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();
                List<InboxMessage> inboxMessages = new ArrayList<>();
                for (JsonElement element : array) {
                    InboxMessage news = InboxMessage.build(element.getAsJsonObject());
                    inboxMessages.add(news);
                }

                if (cb != null) cb.onSuccess(inboxMessages);
            } else {
                if(cb != null) cb.onFailure(DIException.build(DIException.build(DIErrorCode.ResponseError)));
            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }


    /**
     * Any reply without "code" is built into one GroupActivity, with detailed passed through
     * unchanged to GroupActivity.build.
     */
    protected void handleSingleActivitiesResponse(Response response, boolean detailed, @Nullable final OnSingleFetchCallback<GroupActivity> cb) throws IOException {
        final String jsonBody = response.body().string();
        Logger.d("handleSingleActivitiesResponse body: "+ jsonBody);
        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();

            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else{
                GroupActivity groupActivity = GroupActivity.build(json, detailed);
                if (cb != null) cb.onSuccess(groupActivity);
            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //all activities
    protected void handleActivitiesResponse(Response response, boolean detailed, @Nullable final OnFetchCallback<GroupActivity> cb) throws IOException {
        // On "code" the failure carries DIErrorCode.ResponseError with the localized text instead
        // of the numeric code, unlike most handlers here. Callers therefore cannot tell server
        // codes apart by number from this method.
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.ResponseError, msg));
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();
                List<GroupActivity> groupActivities = new ArrayList<>();
                if(array != null) {
                    for(JsonElement elem : array) {
                        GroupActivity groupMessage = GroupActivity.build(elem.getAsJsonObject(), detailed);
                        groupActivities.add(groupMessage);
                    }
                }
                if (cb != null) cb.onSuccess(groupActivities);

            } else {
                if(cb != null) cb.onFailure(DIException.build(DIErrorCode.ResponseError));
            }
        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }


    //members of the activity
    protected void handleActivityMembers(Response response, @Nullable final OnFetchCallback<GroupMember> cb) throws IOException {
        // Same handling as handleActivitiesResponse, building each "data" element with
        // GroupMember.build. A "code" failure also uses ResponseError with the localized text.
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.ResponseError, msg));
            } else if (json.has("data")) {
                JsonArray array = json.get("data").getAsJsonArray();
                List<GroupMember> groupMembers = new ArrayList<>();
                if(array != null) {
                    for(JsonElement elem : array) {
                        GroupMember groupMessage = GroupMember.build(elem.getAsJsonObject());
                        groupMembers.add(groupMessage);
                    }
                }
                if (cb != null) cb.onSuccess(groupMembers);

            } else {
                if(cb != null) cb.onFailure(DIException.build(DIErrorCode.ResponseError));
            }
        } catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }


    //single group message
    protected void handleSingleGroupMessageResponse(Response response, @Nullable final OnSingleFetchCallback<GroupMessage> cb) throws IOException {
        // Any reply without "code" goes to GroupMessage.build; callbacks run on the OkHttp thread.
        final String jsonBody = response.body().string();

        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            Logger.d("handleSingleGroupMessageResponse "+json.toString());
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else{
                GroupMessage groupMessages = GroupMessage.build(json);
                if (cb != null) cb.onSuccess(groupMessages);
            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Uses getErrorGroupMessage for the failure text. A reply without "code" always succeeds: with
     * "data" the list holds one GroupMessage per element, and without it the list is empty.
     */
    protected void handleGroupMessagesResponse(Response response,String groupId, @Nullable final OnFetchCallback<GroupMessage> cb) throws IOException {
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorGroupMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else {
                List<GroupMessage> groupMessages = new ArrayList<>();
                if (json.has("data")) {
                    JsonArray array = json.get("data").getAsJsonArray();
                    if(array != null) {
                        for(JsonElement elem : array) {
                            GroupMessage groupMessage = GroupMessage.build(elem.getAsJsonObject());
                            groupMessages.add(groupMessage);
                        }
                    }
                    if (cb != null) cb.onSuccess(groupMessages);
                }
                else {
                    if(cb != null) cb.onSuccess(groupMessages);
                }



            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Takes getErrorMessage's text and replaces it with the literal "failed" when it equals the
     * Error_2_1 string resource in the current locale; any other text is returned unchanged.
     */
    private String getErrorGroupMessage(int e) {
        String msg = getErrorMessage(e);
        if (msg.equals(Application.shared().getString(R.string.Error_2_1))) {
            msg = "failed";
        }
        return  msg;
    }

    /**
     * A "code" field fails at once on the calling thread. Otherwise TrainingProgress.build is
     * started on the UI thread and reports back through its own callback, which is relayed to cb.
     * Failures from build are wrapped again with DIException.build before they are passed on.
     */
    protected void handleTrainingProgressResponse(final Response response, @Nullable final OnSingleFetchCallback<TrainingProgress> cb) throws IOException {
        final String jsonBody = response.body().string();

        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else{
                // json is final so the Runnable can still read it after this method has returned.
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TrainingProgress.build(json, new OnSingleFetchCallback<TrainingProgress>() {
                            @Override
                            public void onSuccess(TrainingProgress data) {
                                if (cb != null) cb.onSuccess(data);
                            }

                            @Override
                            public void onFailure(@Nullable DIException e) {
                                if (cb != null) cb.onFailure(DIException.build(e));
                            }
                        });
                    }
                });

            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }
    /**
     * Same relay pattern as handleTrainingProgressResponse, using GroupTrainingProgress.build on
     * the UI thread.
     */
    protected void handleGroupTrainingProgressResponse(final Response response, @Nullable final OnSingleFetchCallback<GroupTrainingProgress> cb) throws IOException {
        final String jsonBody = response.body().string();

        try {
            final JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else{
                Application.shared().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GroupTrainingProgress.build(json, new OnSingleFetchCallback<GroupTrainingProgress>() {
                            @Override
                            public void onSuccess(GroupTrainingProgress data) {
                                if (cb != null) cb.onSuccess(data);
                            }

                            @Override
                            public void onFailure(@Nullable DIException e) {
                                if (cb != null) cb.onFailure(DIException.build(e));
                            }
                        });
                    }
                });

            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    //update activity
    protected void handleUpdateActivityResponse(Response response, @Nullable final OnSingleFetchCallback<GroupActivity> cb) throws IOException {
        // Requires an "id" field and always builds the activity in detailed form. Any reply
        // without "id", including one that carries "code", is reported as NotFound.
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            if (json.has("id")) {
                GroupActivity groupActivity = GroupActivity.build(json, true);
                if (cb != null) cb.onSuccess(groupActivity);
            } else {
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.NotFound));
            }
        }
        catch (JsonSyntaxException e) {
            if (cb != null) cb.onFailure(DIException.build(e));
        }
    }


    //analytics upload
    protected void handleSendAnalyticsResponse(Response response, String sendRecord, @Nullable final OnSingleFetchCallback<GroupActivity> cb) throws IOException {
        final String jsonBody = response.body().string();

        try {
            JsonObject json = parser.parse(jsonBody).getAsJsonObject();
            Logger.d("handleSendAnalyticsResponse body: "+ jsonBody);
            if (json.has("code")) {
                int e = json.get("code").getAsInt();
                String msg = getErrorMessage(e);
                if (cb != null) cb.onFailure(DIException.build(e, msg));
            } else{

                //remove the local record that has been sent
                AnalyticsManager.shared().deleteHasSendRecord(sendRecord);
                if (cb != null) cb.onFailure(DIException.build(DIErrorCode.NotFound));
            }

        } catch (JsonSyntaxException e) {
            if(cb != null) cb.onFailure(DIException.build(e));
        }
    }

    /**
     * Maps a numeric server code to a localized string resource by exact match. It checks
     * ServerErrorCode.USER_UNAUTHORIZED and GroupActivity.CODE_GOAL_ACHIVED along with fixed
     * literal codes, and needs Application.shared() for resource lookup.
     */
    private String getErrorMessage(int code) {
       String msg;
       if(code == ServerErrorCode.USER_UNAUTHORIZED) {
           msg = Application.shared().getString(R.string.Error_110_201000);
       }
      else if(code == 212003) {
           msg = Application.shared().getString(R.string.Error_110_212003);
       }
      else if(code == 212020) {
           msg = Application.shared().getString(R.string.Error_110_212020);
       }
      else  if(code == 212022) {
           msg = Application.shared().getString(R.string.Error_110_212022);
       }
       else if(code == 212023) {
           msg = Application.shared().getString(R.string.Error_110_212023);
       }
      else  if(code == 212024) {
           msg = Application.shared().getString(R.string.Error_110_212024);
       }
       else if(code == GroupActivity.CODE_GOAL_ACHIVED) {
           msg = Application.shared().getString(R.string.Error_110_214000);
       }
      else if(code == 210007) {
           msg = Application.shared().getString(R.string.Error_110_210007);
       }
     else if(code == 210003) {
           msg = Application.shared().getString(R.string.Error_110_210003);
       }
     else  if(code == 210008) {
           msg = Application.shared().getString(R.string.Error_110_210008);
       }
     else {
           // Fallback for unmatched codes: the number, a space and the Error_default text. For
           // example, 999 becomes "999 " followed by that resource's text.
           msg = code + " "+ Application.shared().getString(R.string.Error_default);
       }

                return msg;
    }

    /**
     * Gives Gson a StringAdapter for String-typed values only. Returning null for every other type
     * tells Gson to use its default adapters. The unchecked cast is reached only when the raw type
     * is exactly String.
     */
    private static class NullStringToEmptyAdapterFactory<T> implements TypeAdapterFactory {

        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>) type.getRawType();

            if (rawType != String.class) {
                return null;
            }

            return (TypeAdapter<T>) new StringAdapter();
        }
    }

    /**
     * Replaces JSON null with "" when reading, but writes null back as JSON null. A value written
     * and then read again therefore turns null into "".
     */
    private static class StringAdapter extends TypeAdapter<String> {
        @Override
        public String read(JsonReader reader) throws IOException {
            if (reader.peek() == JsonToken.NULL) {
                // nextNull consumes the null token so the reader moves on to the next value.
                reader.nextNull();
                return "";
            }
            // nextString also returns a number token as its text, so numeric JSON values land in
            // String fields unchanged.
            return reader.nextString();
        }
        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            // null is kept as JSON null rather than "" when serializing.
            if (value == null) {
                writer.nullValue();
                return;
            }
            writer.value(value);
        }
    }
}
