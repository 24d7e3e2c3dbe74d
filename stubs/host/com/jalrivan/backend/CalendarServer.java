/*
 * Stands in for Google Calendar's server (the Calendar v3 REST API), the host behind the
 * google-api-services-calendar client that DIBaseCompatActivity builds: a small replacement on the
 * JDK HTTP server and Gson that keeps the events of the account's "primary" calendar in memory and
 * answers the calls the app makes (events list with its query parameters, insert, update, delete)
 * in the JSON the client sends and reads: Event and Events resources, errors as
 * {"error": {"code", "message", "errors"}}. Requests must carry an OAuth token as a Bearer header.
 * It listens on the loopback address only; the app's Calendar client is pointed at it with the
 * system property kamartaj.calendar.root=<getUrl()>.
 *
 * Alone:      java -cp <gson jar>:<classes> com.jalrivan.backend.CalendarServer [port]
 *             (port 0 or none picks a free port; the URL is printed)
 * In-process: CalendarServer calendar = CalendarServer.start(0); ... calendar.stop();
 */
package com.jalrivan.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/** The primary calendar's events and the Calendar v3 paths that read and change them. */
public final class CalendarServer {

    /** An error answer with Google's status, reason and message. */
    private static final class CalendarError extends RuntimeException {
        final int status;
        final String reason;

        CalendarError(int status, String reason, String message) {
            super(message);
            this.status = status;
            this.reason = reason;
        }
    }

    private static final Pattern EVENTS = Pattern.compile("/calendar/v3/calendars/([^/]+)/events(?:/([^/]+))?");
    /** The page size when the caller names none, as Google's. */
    private static final int DEFAULT_MAX_RESULTS = 250;

    private final HttpServer server;
    private final String url;
    /** The primary calendar's events by id, in the order they were inserted. */
    private final Map<String, JsonObject> events = new LinkedHashMap<>();
    private int etag;

    private CalendarServer(int port) throws IOException {
        server = BackendServer.onLoopback(port);
        url = BackendServer.urlOf(server) + "/";
        server.createContext("/", this::handle);
    }

    /** Starts a server on the loopback port (0 = a free one) and returns it running. */
    public static CalendarServer start(int port) throws IOException {
        CalendarServer calendar = new CalendarServer(port);
        calendar.server.start();
        return calendar;
    }

    /** Runs the server alone until the process is stopped; the optional argument is the port. */
    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).getUrl());
    }

    /** The root URL, e.g. for -Dkamartaj.calendar.root. */
    public String getUrl() {
        return url;
    }

    public void stop() {
        server.stop(0);
    }

    /** Adds an event to the primary calendar, as the user's other Google clients would; returns it as stored. */
    public synchronized JsonObject insert(JsonObject event) {
        String id = UUID.randomUUID().toString().replace("-", "");
        JsonObject stored = store(id, event, Instant.now().toString());
        events.put(id, stored);
        return stored;
    }

    /** The primary calendar's events as stored, in insertion order. */
    public synchronized List<JsonObject> events() {
        List<JsonObject> copies = new ArrayList<>();
        events.values().forEach(event -> copies.add(event.deepCopy()));
        return copies;
    }

    /** The event as stored: the client's fields, plus the ones the server keeps, after checking its times. */
    private JsonObject store(String id, JsonObject event, String created) {
        if (!event.has("start") || !event.has("end")) throw new CalendarError(400, "required", "Missing time.");
        if (instant(event.getAsJsonObject("end")).isBefore(instant(event.getAsJsonObject("start")))) {
            throw new CalendarError(400, "timeRangeEmpty", "The specified time range is empty.");
        }
        JsonObject stored = event.deepCopy();
        stored.addProperty("kind", "calendar#event");
        stored.addProperty("etag", "\"" + (++etag) + "\"");
        stored.addProperty("id", id);
        stored.addProperty("status", "confirmed");
        stored.addProperty("created", created);
        stored.addProperty("updated", Instant.now().toString());
        return stored;
    }

    /** An event time: a dateTime, or an all-day date taken at midnight in the calendar's zone (UTC). */
    private static Instant instant(JsonObject time) {
        if (time.has("dateTime")) return OffsetDateTime.parse(time.get("dateTime").getAsString()).toInstant();
        if (time.has("date")) return LocalDate.parse(time.get("date").getAsString()).atStartOfDay(ZoneOffset.UTC).toInstant();
        throw new CalendarError(400, "required", "Missing time.");
    }

    private synchronized JsonObject update(String id, JsonObject event) {
        JsonObject old = events.get(id);
        if (old == null) throw new CalendarError(404, "notFound", "Not Found");
        JsonObject stored = store(id, event, old.get("created").getAsString());
        events.put(id, stored);
        return stored;
    }

    private synchronized void delete(String id) {
        if (events.remove(id) == null) throw new CalendarError(404, "notFound", "Not Found");
    }

    /**
     * One page of events: those ending after timeMin when given, by start time for
     * orderBy=startTime (else as inserted), from the offset the pageToken names.
     */
    private synchronized JsonObject list(Map<String, String> query) {
        List<JsonObject> matching = new ArrayList<>();
        for (JsonObject event : events.values()) {
            if (!query.containsKey("timeMin") || instant(event.getAsJsonObject("end"))
                    .isAfter(OffsetDateTime.parse(query.get("timeMin")).toInstant())) {
                matching.add(event);
            }
        }
        if ("startTime".equals(query.get("orderBy"))) {
            matching.sort(Comparator.comparing((JsonObject event) -> instant(event.getAsJsonObject("start"))));
        }
        int from = query.containsKey("pageToken") ? Integer.parseInt(query.get("pageToken")) : 0;
        int size = query.containsKey("maxResults") ? Integer.parseInt(query.get("maxResults")) : DEFAULT_MAX_RESULTS;
        int to = Math.min(matching.size(), from + size);
        JsonArray items = new JsonArray();
        matching.subList(Math.min(from, to), to).forEach(items::add);
        JsonObject page = new JsonObject();
        page.addProperty("kind", "calendar#events");
        page.addProperty("summary", "primary");
        page.addProperty("timeZone", "UTC");
        page.add("items", items);
        if (to < matching.size()) page.addProperty("nextPageToken", String.valueOf(to));
        return page;
    }

    /** Checks the token and the calendar, then answers the method on the events path. */
    private void handle(HttpExchange exchange) throws IOException {
        try {
            Matcher path = EVENTS.matcher(exchange.getRequestURI().getRawPath());
            if (!path.matches()) throw new CalendarError(404, "notFound", "Not Found");
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            if (authorization == null || !authorization.startsWith("Bearer ") || authorization.substring(7).trim().isEmpty()) {
                throw new CalendarError(401, "required", "Login Required");
            }
            if (!"primary".equals(URLDecoder.decode(path.group(1), StandardCharsets.UTF_8))) {
                throw new CalendarError(404, "notFound", "Not Found");
            }
            String id = path.group(2) == null ? null : URLDecoder.decode(path.group(2), StandardCharsets.UTF_8);
            String method = exchange.getRequestMethod();
            if (id == null && "GET".equals(method)) {
                send(exchange, 200, list(query(exchange.getRequestURI().getRawQuery())));
            } else if (id == null && "POST".equals(method)) {
                send(exchange, 200, insert(body(exchange)));
            } else if (id != null && "PUT".equals(method)) {
                send(exchange, 200, update(id, body(exchange)));
            } else if (id != null && "DELETE".equals(method)) {
                delete(id);
                exchange.sendResponseHeaders(204, -1);
            } else {
                throw new CalendarError(405, "httpMethodNotAllowed", "Method Not Allowed");
            }
        } catch (CalendarError e) {
            sendError(exchange, e.status, e.reason, e.getMessage());
        } catch (RuntimeException e) {
            sendError(exchange, 400, "invalid", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    /** The JSON body; the client gzips what it sends. */
    private static JsonObject body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static void sendError(HttpExchange exchange, int status, String reason, String message) throws IOException {
        JsonObject detail = new JsonObject();
        detail.addProperty("domain", "global");
        detail.addProperty("reason", reason);
        detail.addProperty("message", message);
        JsonArray errors = new JsonArray();
        errors.add(detail);
        JsonObject error = new JsonObject();
        error.add("errors", errors);
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("error", error);
        send(exchange, status, answer);
    }

    private static void send(HttpExchange exchange, int status, JsonObject answer) throws IOException {
        byte[] data = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }
}
