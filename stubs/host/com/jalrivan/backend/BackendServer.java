/*
 * Stands in for the app's REST backend, the host behind RequestManager (the API domain of
 * BaseRequestManager): a small working replacement on the JDK HTTP server and Gson, with its
 * state in memory (BackendStore). It serves every /v1 path RequestManager calls, answering in
 * the JSON shapes BaseRequestManager's handlers parse, with errors as {"code", "message"}.
 * It listens on the loopback address only; the app is pointed at it with the system property
 * kamartaj.api.domain=<getUrl()>.
 *
 * Alone:      java -cp <gson jar>:<classes> com.jalrivan.backend.BackendServer [port]
 *             (port 0 or none picks a free port; the URL is printed)
 * In-process: BackendServer server = BackendServer.start(0); ... server.stop();
 */
package com.jalrivan.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The HTTP side of the replacement backend: a table of routes, each a method, a path pattern,
 * whether it needs the user token, and the store call that answers it.
 */
public final class BackendServer {

    /** What a route does with a parsed request; returns JSON, or a Raw answer. */
    private interface Action {
        Object answer(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern path;
        final boolean auth;
        final Action action;

        Route(String method, String path, boolean auth, Action action) {
            this.method = method;
            this.path = Pattern.compile(path);
            this.auth = auth;
            this.action = action;
        }
    }

    /** A non-JSON answer: bytes with a content type, or a redirect when location is set. */
    private static final class Raw {
        final byte[] data;
        final String type;
        final String location;

        Raw(byte[] data, String type, String location) {
            this.data = data;
            this.type = type;
            this.location = location;
        }
    }

    /**
     * One request: the path pattern's groups, and the parameters of the query and the body (JSON
     * or form) in one object. userId is set for routes that need the token.
     */
    private static final class Request {
        final Matcher match;
        final JsonObject params;
        final String token;
        String userId;

        Request(HttpExchange exchange, Matcher match) throws IOException {
            this.match = match;
            params = new JsonObject();
            readForm(exchange.getRequestURI().getRawQuery(), params);
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("x-www-form-urlencoded")) {
                readForm(body, params);
            } else if (!body.trim().isEmpty()) {
                JsonElement json = JsonParser.parseString(body);
                if (json.isJsonObject()) json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
            }
            String header = exchange.getRequestHeaders().getFirst("Authorization");
            String bearer = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
            token = bearer != null && !bearer.isEmpty() && !"null".equals(bearer) ? bearer : str("auth_token");
        }

        String path(int group) {
            return URLDecoder.decode(match.group(group), StandardCharsets.UTF_8);
        }

        String str(String name) {
            return BackendStore.text(params, name);
        }

        int integer(String name, int fallback) {
            String value = str(name);
            return value == null ? fallback : Integer.parseInt(value);
        }

        private static void readForm(String text, JsonObject into) {
            if (text == null || text.isEmpty()) return;
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    into.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static final String ID = "([^/]+)";

    private final HttpServer server;
    private final BackendStore store = new BackendStore();
    private final List<Route> routes = new ArrayList<>();
    private final String url;

    private BackendServer(int port) throws IOException {
        server = onLoopback(port);
        url = urlOf(server);
        store.setBaseUrl(url);
        addRoutes();
        server.createContext("/", this::handle);
    }

    /** An HTTP server bound to the loopback port (0 = a free one), not started yet. */
    static HttpServer onLoopback(int port) throws IOException {
        return HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    }

    /** The server's address as a URL, e.g. http://127.0.0.1:40049 (an IPv6 host in brackets). */
    static String urlOf(HttpServer server) {
        String host = server.getAddress().getAddress().getHostAddress();
        return "http://" + (host.contains(":") ? "[" + host + "]" : host) + ":" + server.getAddress().getPort();
    }

    /** Starts a server on the loopback port (0 = a free one) and returns it running. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    /** Runs the server alone until the process is stopped; the optional argument is the port. */
    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(backend.getUrl());
    }

    /** The base URL, e.g. for -Dkamartaj.api.domain. */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** The last PIN issued for a phone number or email, which a real user would read from the SMS. */
    public String lastPin(String account) {
        synchronized (store) {
            return store.lastPin(account);
        }
    }

    /** Sets the firmware version offered for upgrade, so a run can stage one above the bracelet's. */
    public void setFirmwareVersion(int version) {
        synchronized (store) {
            store.setFirmwareVersion(version);
        }
    }

    /** How many log entries of a kind (e.g. "analytics") were uploaded, as an operator would count them. */
    public int logCount(String kind) {
        synchronized (store) {
            return store.logCount(kind);
        }
    }

    private void addRoutes() {
        BackendStore s = store;
        // Account and profile
        route("POST", "/v1/login", false, q -> s.login(q.str("type"), q.str("identifier")));
        route("POST", "/v1/verify", false, q -> s.verify(q.str("identifier"), q.str("pin")));
        route("POST", "/v1/resend_pin", false, q -> s.resendPin(q.str("type"), q.str("identifier")));
        route("GET", "/v1/users/me", true, q -> s.user(q.userId));
        route("POST", "/v1/users/me", true, q -> s.updateUser(q.userId, q.params));
        route("POST", "/v1/users/me/devices", true, q -> s.registerDevice(q.userId, q.params));
        route("POST", "/v1/users/me/notification", true, q -> s.setNotification(q.userId, q.str("status")));
        route("POST", "/v1/users/check", true, q -> s.checkUsers(q.userId, q.params.get("phones")));
        route("GET", "/v1/users/" + ID, true, q -> s.user(q.path(1)));
        route("GET", "/v1/devices/me", true, q -> s.device(q.userId));
        // Friends
        route("GET", "/v1/friends", true, q -> s.friends(q.userId));
        route("POST", "/v1/friends/invite", true, q -> s.invite(q.userId, q.str("userid")));
        route("GET", "/v1/friends/" + ID + "/status", true, q -> s.friendStatus(q.userId, q.path(1)));
        route("GET", "/v1/friends/" + ID + "/cancel", true, q -> s.cancelInvite(q.userId, q.path(1)));
        route("POST", "/v1/friends/" + ID + "/accept", true, q -> s.accept(q.userId, q.path(1)));
        route("POST", "/v1/friends/" + ID + "/reject", true, q -> s.reject(q.userId, q.path(1)));
        route("DELETE", "/v1/friends/" + ID, true, q -> s.deleteFriend(q.userId, q.path(1)));
        // Group activities
        route("GET", "/v1/groups", true, q -> s.publicGroups());
        route("POST", "/v1/groups", true, q -> s.createGroup(q.userId, q.params));
        route("GET", "/v1/groups/mine", true, q -> s.myGroups(q.userId));
        route("GET", "/v1/groups/" + ID, true, q -> s.group(q.path(1)));
        route("POST", "/v1/groups/" + ID, true, q -> s.updateGroup(q.userId, q.path(1), q.params));
        route("POST", "/v1/groups/" + ID + "/privacy", true, q -> s.setPrivacy(q.userId, q.path(1), q.str("privacy")));
        route("GET", "/v1/groups/" + ID + "/members", true, q -> s.members(q.path(1)));
        route("POST", "/v1/groups/" + ID + "/members/" + ID + "/remove", true, q -> s.removeMember(q.userId, q.path(1), q.path(2)));
        route("POST", "/v1/groups/" + ID + "/invitations", true, q -> s.inviteToGroup(q.userId, q.path(1), q.str("user_id")));
        route("POST", "/v1/groups/" + ID + "/invitations/reject", true, q -> s.rejectGroupInvitation(q.userId, q.path(1)));
        route("POST", "/v1/groups/" + ID + "/join", true, q -> s.join(q.userId, q.path(1)));
        route("POST", "/v1/groups/" + ID + "/leave", true, q -> s.leave(q.userId, q.path(1)));
        route("GET", "/v1/groups/" + ID + "/messages", true,
                q -> s.groupMessages(q.path(1), q.integer("limit", 20)));
        route("POST", "/v1/groups/" + ID + "/messages", true, q -> s.postMessage(q.userId, q.path(1), q.str("message")));
        route("GET", "/v1/groups/" + ID + "/progress", true, q -> s.progress(q.path(1), null));
        route("GET", "/v1/groups/" + ID + "/progress/" + ID, true, q -> s.progress(q.path(1), q.path(2)));
        route("POST", "/v1/groups/" + ID + "/trainings", true, q -> s.addGroupTraining(q.userId, q.path(1), q.params));
        route("POST", "/v1/groups/" + ID + "/events", true, q -> s.addGroupEvent(q.userId, q.path(1), q.params));
        route("GET", "/v1/groups/" + ID + "/events/" + ID, true, q -> s.groupEvent(q.path(1), q.path(2)));
        // Inbox and news
        route("GET", "/v1/inbox", true, q -> s.inbox(q.userId));
        route("POST", "/v1/inbox/" + ID + "/read", true, q -> s.markRead(q.userId, q.path(1)));
        route("GET", "/v1/news", true, q -> s.news());
        // Calendar events
        route("GET", "/v1/events", true, q -> s.events(q.userId));
        route("POST", "/v1/events", true, q -> s.saveEvent(q.userId, null, q.params));
        route("GET", "/v1/events/" + ID, true, q -> s.event(q.userId, q.path(1)));
        route("POST", "/v1/events/" + ID, true, q -> s.saveEvent(q.userId, q.path(1), q.params));
        route("DELETE", "/v1/events/" + ID, true, q -> s.deleteEvent(q.userId, q.path(1)));
        // Health and training records
        route("GET", "/v1/health_records", true, q -> s.healthRecords(q.userId));
        route("POST", "/v1/health_records/" + ID, true, q -> s.putHealthRecord(q.userId, q.path(1), q.params));
        route("GET", "/v1/training_records", true, q -> s.trainingRecords(q.userId));
        route("POST", "/v1/training_records", true, q -> s.addTrainingRecord(q.userId, q.params));
        route("POST", "/v1/training_records/" + ID + "/transfer", true, q -> s.transfer(q.userId, q.path(1), q.str("user_id")));
        // Firmware, logs and analytics
        route("GET", "/v1/firmware/latest", false, q -> s.firmware());
        route("GET", "/v1/firmware/([0-9]+)\\.zip", false,
                q -> new Raw(s.firmwareFile(Integer.parseInt(q.path(1))), "application/zip", null));
        route("POST", "/v1/analytics", true, q -> s.log("analytics", q.userId, q.params));
        route("POST", "/v1/logs/scan_timeout", false, q -> s.log("scan_timeout", null, q.params));
        // KKBOX catalogue and account
        route("GET", "/v1/kkbox/playlists", false, q -> s.playlists());
        route("GET", "/v1/kkbox/playlists/" + ID + "/tracks", false, q -> s.playlistTracks(q.path(1)));
        route("GET", "/v1/kkbox/artists/" + ID + "/albums", false, q -> s.artistAlbums(q.path(1)));
        route("GET", "/v1/kkbox/albums/" + ID + "/tracks", false, q -> s.albumTracks(q.path(1)));
        route("GET", "/v1/kkbox/tracks/" + ID + "/playable_url", false, q -> s.playableUrl(q.path(1)));
        route("GET", "/v1/kkbox/stream/" + ID + "\\.wav", false, q -> new Raw(s.stream(q.path(1)), "audio/wav", null));
        route("GET", "/v1/kkbox/user_status", true, q -> s.kkboxStatus(q.userId));
        route("POST", "/v1/kkbox/redeem", true, q -> s.redeem(q.userId, q.str("code")));
        route("GET", "/v1/kkbox/login", false, q -> new Raw(new byte[0], "text/plain", url + "/v1/kkbox/callback?state="
                + URLEncoder.encode(String.valueOf(q.str("state")), StandardCharsets.UTF_8) + "&access_token=" + s.kkboxToken()));
        route("GET", "/v1/kkbox/callback", false, q -> kkboxCallback(q));
        // Pictures and articles
        route("GET", "/v1/images/" + ID, false, q -> new Raw(s.image(q.path(1)), "image/png", null));
        route("GET", "/v1/rss", false, q -> new Raw(s.rss().getBytes(StandardCharsets.UTF_8), "application/rss+xml; charset=utf-8", null));
        route("GET", "/v1/articles/([0-9]+)", false,
                q -> new Raw(s.article(Integer.parseInt(q.path(1))).getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8", null));
    }

    /** Where the KKBOX login lands: the linked account's token with the caller's state. */
    private JsonObject kkboxCallback(Request q) {
        if (!store.isKkboxToken(q.str("access_token"))) throw new BackendStore.ApiError(BackendStore.UNAUTHORIZED, "Unknown KKBOX login");
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", q.str("access_token"));
        answer.addProperty("state", q.str("state"));
        return answer;
    }

    private void route(String method, String path, boolean auth, Action action) {
        routes.add(new Route(method, path, auth, action));
    }

    /**
     * Finds the route, checks the token where needed, and writes the answer or the error body.
     * Store calls hold the store's lock, as a test thread may read it (lastPin) meanwhile.
     */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            for (Route route : routes) {
                Matcher match = route.path.matcher(path);
                if (!route.method.equals(exchange.getRequestMethod()) || !match.matches()) continue;
                Request request = new Request(exchange, match);
                Object answer;
                synchronized (store) {
                    if (route.auth) request.userId = store.userFor(request.token);
                    answer = route.action.answer(request);
                }
                if (answer instanceof Raw) {
                    Raw raw = (Raw) answer;
                    if (raw.location != null) exchange.getResponseHeaders().set("Location", raw.location);
                    send(exchange, raw.location != null ? 302 : 200, raw.type, raw.data);
                } else {
                    send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            throw new BackendStore.ApiError(404000, "No such endpoint: " + exchange.getRequestMethod() + " " + path, 404);
        } catch (BackendStore.ApiError e) {
            sendError(exchange, e.status, e.code, e.getMessage());
        } catch (RuntimeException e) {
            sendError(exchange, 400, BackendStore.BAD_REQUEST, String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    private static void sendError(HttpExchange exchange, int status, int code, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        send(exchange, status, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
