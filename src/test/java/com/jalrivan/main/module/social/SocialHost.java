package com.jalrivan.main.module.social;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalrivan.backend.BackendServer;
import com.jalrivan.kamartaj.Application;
import com.jalrivan.main.manager.RealmManager;
import com.jalrivan.main.manager.RequestManager;
import com.jalrivan.main.model.User;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The hosts of the social jobs: the replacement backend, with other users made and acting
 * through its REST API, and the app signed in as its own sign-in stores a user.
 */
final class SocialHost {

    final BackendServer server;

    /** Starts the backend with an empty app store and points the app at it. */
    SocialHost() throws Exception {
        RealmManager.shared().clearAll();
        server = BackendServer.start(0);
        System.setProperty(RequestManager.DOMAIN_PROPERTY, server.getUrl());
    }

    void stop() {
        System.clearProperty(RequestManager.DOMAIN_PROPERTY);
        server.stop();
    }

    /** One REST call as the user with the token (none when null); returns the JSON answer. */
    JsonObject call(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.getUrl() + path).openConnection();
        c.setRequestMethod(method);
        if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** Signs a user up with the PIN the backend sent and names them; returns id and auth_token. */
    JsonObject signUp(String phone, String name) throws Exception {
        call("POST", "/v1/login", null, "{\"type\":\"phone\",\"identifier\":\"" + phone + "\"}");
        JsonObject user = call("POST", "/v1/verify", null, "{\"identifier\":\"" + phone + "\",\"pin\":\"" + server.lastPin(phone) + "\"}");
        call("POST", "/v1/users/me", token(user), "{\"name\":\"" + name + "\"}");
        return user;
    }

    /** Signs the app in as a new user, stored the way PairingActivity stores a verified one. */
    JsonObject signInApp(String phone, String name) throws Exception {
        JsonObject me = signUp(phone, name);
        User user = new User(phone, me.get("id").getAsString(), token(me));
        user.setName(name);
        user.create(null);
        Application.shared().saveUserAuthToken(token(me));
        Application.shared().saveEulaUserHasAgreed(true);
        return me;
    }

    static String token(JsonObject user) {
        return user.get("auth_token").getAsString();
    }

    static String id(JsonObject user) {
        return user.get("id").getAsString();
    }

    /** Lets the app run for millis of real time, the main looper keeping pace. */
    static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Runs the app until the condition holds, as answers come on OkHttp's threads; fails after
     * 10 s of real time.
     */
    static void until(Callable<Boolean> condition) throws Exception {
        until(condition, "condition not met");
    }

    private static void until(Callable<Boolean> condition, String failure) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError(failure + " within 10 s");
            run(50);
        }
    }

    /** The shown view under root whose text is text, waiting for it up to 10 s. */
    static TextView shown(View root, String text) throws Exception {
        until(() -> find(root, text) != null, "no shown text '" + text + "'");
        return find(root, text);
    }

    static TextView find(View view, String text) {
        return find(view, text, TextView.class);
    }

    /** Presses the shown button whose text is text, e.g. a dialog's confirm button. */
    static void press(View root, String text) {
        TextView button = find(root, text, android.widget.Button.class);
        assertNotNull("no shown button '" + text + "'", button);
        button.performClick();
    }

    private static TextView find(View view, String text, Class<? extends TextView> type) {
        if (!view.isShown()) return null;
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text, type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of a list that shows text: the child of the RecyclerView holding it. */
    static View row(View root, String text) throws Exception {
        View view = shown(root, text);
        while (!(view.getParent() instanceof android.support.v7.widget.RecyclerView)) view = (View) view.getParent();
        return view;
    }
}
