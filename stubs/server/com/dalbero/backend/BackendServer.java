/*
 * Stand-in for the business's REST backend, which can't be had here. A small HTTP server (JDK
 * com.sun.net.httpserver) on a free loopback port that answers from seed.json, in the JSON shapes
 * the app reads.
 * Tests and the start run start it and point the app at it with the system property api.url.
 * Unknown paths answer 404, so gaps show.
 * Each area's routes sit in a file of their own beside this one (<Area>Routes), registered below;
 * they keep what the app sends in the named tables here, seeded from seed.json's key of that name.
 */
package com.dalbero.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** What one request carries: its path and its query and form fields together. */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        /** The file parts of a multipart request: part name to the file name sent. */
        public final Map<String, String> files = new LinkedHashMap<>();
        /** The raw request body. */
        public byte[] body = new byte[0];

        Request(String method, String path, Map<String, String> params) {
            this.method = method;
            this.path = path;
            this.params = params;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    private final HttpServer server;
    private final JsonObject seed;
    private final Map<String, Function<Request, JsonElement>> routes = new HashMap<>();
    private final Map<String, JsonArray> tables = new HashMap<>();
    /** Uploaded files by the name they were sent under. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** Files served as they are at their own path (kept over reset). */
    public final Map<String, byte[]> staticFiles = new HashMap<>();

    private BackendServer() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
            seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        routes.put("/addoapi/login/addo", this::login);
        routes.put("/addoapi/addoPermissions", this::modules);
        routes.put("/uen_rider/getRiderInfo", this::riderInfo);
        routes.put("/rider/getRiderInfo", this::riderInfo);
        new DeliveryRoutes(this);
        new DocumentRoutes(this);
        new ProfileRoutes(this);
        new RiderHomeRoutes(this);
        new TableRoutes(this);
        new ReservationRoutes(this);
        new MenuRoutes(this);
        new OrderRoutes(this);
        new OnlineOrderRoutes(this);
        new InvoiceRoutes(this);
        new TokenEventRoutes(this);
        new FeedbackRoutes(this);
        new CustomerRoutes(this);
        new SubscriptionRoutes(this);
        new AdminRoutes(this);
    }

    /** Answers each of these paths with the handler; a path ending in "*" takes every path it starts. */
    public void route(Function<Request, JsonElement> handler, String... paths) {
        for (String path : paths) {
            routes.put(path, handler);
        }
    }

    /** Answers each of these paths with the HTML page the handler writes ("*" as in route()). */
    public void page(Function<Request, String> handler, String... paths) {
        route(request -> new JsonPrimitive(handler.apply(request)), paths);
    }

    /** The live rows of a table, first copied from seed.json's key of this name (empty if none). */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, key -> seed.has(key) ? seed.getAsJsonArray(key).deepCopy() : new JsonArray());
    }

    /** The address at which the stand-in serves an uploaded file (kept in uploads under this name). */
    public String uploadUrl(String name) {
        return url() + "/uploads/" + name;
    }

    /** The rows of the table that belong to this business (their businessId). */
    public List<JsonObject> rowsOf(String table, String businessId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : table(table)) {
            JsonElement business = element.getAsJsonObject().get("businessId");
            if (business != null && !business.isJsonNull() && business.getAsString().equals(businessId)) {
                rows.add(element.getAsJsonObject());
            }
        }
        return rows;
    }

    /** The business's row of the table whose field holds this value, or null. */
    public JsonObject rowOf(String table, String businessId, String field, String value) {
        for (JsonObject row : rowsOf(table, businessId)) {
            JsonElement held = row.get(field);
            if (held != null && !held.isJsonNull() && held.getAsString().equals(value)) {
                return row;
            }
        }
        return null;
    }

    /** A seed.json entry as it was seeded. */
    public JsonElement seed(String key) {
        return seed.get(key);
    }

    /** One more than the largest numeric value of this field in the table. */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonElement row : table(table)) {
            JsonElement id = row.getAsJsonObject().get(field);
            if (id != null && !id.isJsonNull() && id.getAsString().matches("\\d+")) {
                max = Math.max(max, Integer.parseInt(id.getAsString()));
            }
        }
        return max + 1;
    }

    /** Back to the seeded rows, for a test that starts afresh. */
    public synchronized void reset() {
        tables.clear();
        uploads.clear();
    }

    public static BackendServer start() throws IOException {
        BackendServer backend = new BackendServer();
        backend.server.start();
        return backend;
    }

    /** The address to put in the api.url property. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** login/addo: every seeded account with this user name and password; the app lets one be picked. */
    private JsonElement login(Request request) {
        JsonArray users = new JsonArray();
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            JsonObject user = account.getAsJsonObject();
            if (user.get("userName").getAsString().equals(request.param("userName"))
                    && user.get("password").getAsString().equals(request.param("password"))) {
                JsonObject answer = user.deepCopy();
                answer.remove("password");
                answer.remove("modules");
                answer.remove("subModules");
                users.add(answer);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", users.size() > 0 ? "1" : "0");
        body.addProperty("displayMessage", users.size() > 0 ? "Success" : "Invalid username or password");
        body.add("msg", users);
        return body;
    }

    /** The seeded account that these credentials sign in as, or null. */
    public JsonObject account(Request request) {
        for (JsonElement account : seed.getAsJsonArray("accounts")) {
            JsonObject user = account.getAsJsonObject();
            if (user.get("userId").getAsString().equals(request.param("userId"))
                    && user.get("password").getAsString().equals(request.param("password"))
                    && user.get("businessId").getAsString().equals(request.param("businessId"))) {
                return user;
            }
        }
        return null;
    }

    /**
     * addoPermissions: the modules (home tiles) of the signed-in account, as an array; the
     * account's "subModules" (module id to sub-module) set a module's subModule for it.
     */
    private JsonElement modules(Request request) {
        JsonArray modules = new JsonArray();
        JsonObject user = account(request);
        if (user != null) {
            JsonObject subModules = user.has("subModules") ? user.getAsJsonObject("subModules") : new JsonObject();
            for (JsonElement id : user.getAsJsonArray("modules")) {
                for (JsonElement module : seed.getAsJsonArray("modules")) {
                    if (module.getAsJsonObject().get("id").equals(id)) {
                        JsonObject own = module.getAsJsonObject().deepCopy();
                        if (subModules.has(id.getAsString())) {
                            own.add("subModule", subModules.get(id.getAsString()));
                        }
                        modules.add(own);
                    }
                }
            }
        }
        return modules;
    }

    /** A reply of this one key; a value that isn't JSON is sent as text. */
    static JsonObject answer(String key, Object value) {
        JsonObject body = new JsonObject();
        body.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return body;
    }

    /** A reply with status 1 and this one key for a signed-in account; status 0 otherwise. */
    public JsonObject reply(Request request, String key, JsonElement value) {
        JsonObject body = new JsonObject();
        boolean signedIn = account(request) != null;
        body.addProperty("status", signedIn ? 1 : 0);
        if (signedIn) {
            body.add(key, value);
        } else {
            body.addProperty("msg", "Invalid credentials");
        }
        return body;
    }

    /** getRiderInfo: the rider's duty status. */
    private JsonElement riderInfo(Request request) {
        JsonObject details = new JsonObject();
        details.addProperty("online", RiderHomeRoutes.online(this, request));
        DocumentRoutes.riderState(this, request, details);
        JsonArray list = new JsonArray();
        list.add(details);
        return reply(request, "riderDetails", list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), new LinkedHashMap<>());
            readParams(exchange, request);
            byte[] upload = request.path.startsWith("/uploads/") ? uploads.get(request.path.substring(9)) : staticFiles.get(request.path);
            if (upload != null) {
                exchange.sendResponseHeaders(200, upload.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(upload);
                }
                return;
            }
            Function<Request, JsonElement> route = routes.get(request.path);
            for (Map.Entry<String, Function<Request, JsonElement>> entry : routes.entrySet()) {
                String key = entry.getKey();
                if (route == null && key.endsWith("*") && request.path.startsWith(key.substring(0, key.length() - 1))) {
                    route = entry.getValue();
                }
            }
            if (route == null) {
                System.err.println("backend stand-in: no route for " + request.path);
                send(exchange, 404, "{\"status\":\"0\",\"displayMessage\":\"Not found\"}");
                return;
            }
            JsonElement answer;
            synchronized (this) {
                answer = route.apply(request);
            }
            boolean page = answer.isJsonPrimitive(); // page() answers its HTML as a string
            send(exchange, 200, page ? answer.getAsString() : answer.toString(), page ? "text/html" : "application/json");
        } catch (RuntimeException e) {
            send(exchange, 500, "{\"status\":\"0\",\"displayMessage\":\"" + e + "\"}");
        }
    }

    private void readParams(HttpExchange exchange, Request request) throws IOException {
        parseForm(exchange.getRequestURI().getRawQuery(), request.params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        request.body = body;
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8), request.params);
        } else if (type != null && type.startsWith("multipart/")) {
            parseMultipart(type.substring(type.indexOf("boundary=") + 9), body, request);
        }
    }

    /** Text parts become fields; a file part is kept in uploads under its file name. */
    private void parseMultipart(String boundary, byte[] body, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (file.find()) {
                request.files.put(name.group(1), file.group(1));
                uploads.put(file.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            } else {
                request.params.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static void parseForm(String form, Map<String, String> into) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        send(exchange, code, json, "application/json");
    }

    private static void send(HttpExchange exchange, int code, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
