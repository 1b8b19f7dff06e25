/*
 * Backend stand-in: the routes of reservations and check-ins (the addoAppointments store: reservations, waiting list, check-ins).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 *
 * One store, table "appointments", holds every booking of a business: reservations and
 * appointments (status "booked"), guests in the waiting queue ("waiting", queue "1") and checked-in
 * guests ("checkedin", checkin "1"); cancel, checkin, noshow and seated move a row on. Seeded times
 * may be written relative to today ("+1 19:30:00" is tomorrow at 19:30); they are made real dates
 * when the table is read. Contact check-ins (addoContacts/add) go to "contactCheckins" and club
 * check-ins with their ID card images to "clubCheckins".
 */
package com.dalbero.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ReservationRoutes {

    private static final String STORE = "appointments";
    private static final String API = "/addoapi/addoAppointments/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("uuuu-M-d H:m:s");
    private static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("uuuu-MM-dd HH:mm:ss");
    private static final Pattern RELATIVE = Pattern.compile("([+-]\\d+) (\\d\\d:\\d\\d:\\d\\d)");

    private final BackendServer server;

    ReservationRoutes(BackendServer server) {
        this.server = server;
        server.route(this::list, API + "list");
        server.route(this::search, API + "view");
        server.route(this::add, API + "add");
        server.route(this::update, API + "update");
        server.route(request -> move(request, "cancel", "cancelled", "booked", "waiting"), API + "cancel");
        server.route(request -> move(request, "checkin", "checkedin", "booked", "waiting"), API + "checkin");
        server.route(request -> move(request, "noshow", "noshow", "booked"), API + "noshow");
        server.route(request -> move(request, "seated", "checkedin", "checkedin"), API + "seated");
        server.route(this::notifyGuest, API + "notify");
        server.route(this::uploadId, API + "upload_id");
        server.route(this::history, "/addoapi/getContactHistory/checkin", "/addoapi/getContactHistory/feedback");
        server.route(this::contactCheckin, "/addoapi/addoContacts/add");
        server.route(this::clubCheckin, "/addoapi/addoClubCheckin/add");
        server.route(this::clubIdCard, "/addoapi/addoClubCheckin/id_card");
    }

    /**
     * list: the waiting queue (queue=1), the checked-in guests (checkin=1), or the booked
     * reservations, of one day when reservation_date is given, of a guest when mobileNo or
     * contactName is; with "count".
     */
    private JsonElement list(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        boolean queue = "1".equals(request.param("queue"));
        boolean checkin = !queue && "1".equals(request.param("checkin"));
        String day = day(request.param("reservation_date"));
        if (day == null) {
            return error("Invalid reservation date");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(request)) {
            String status = row.get("status").getAsString();
            if (queue ? status.equals("waiting") : checkin ? status.equals("checkedin")
                    : status.equals("booked") && text(row, "scheduledAt").startsWith(day) && isGuest(row, request)) {
                found.add(row);
            }
        }
        return answer(found, checkin ? "checkedInAt" : "scheduledAt");
    }

    /** view: the booked reservations of any day whose number or name holds what was typed. */
    private JsonElement search(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        if (request.param("mobileNo").isEmpty() && request.param("contactName").isEmpty()) {
            return error("Enter a name or number to search");
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : rows(request)) {
            if (row.get("status").getAsString().equals("booked") && isGuest(row, request)) {
                found.add(row);
            }
        }
        return answer(found, "scheduledAt");
    }

    /**
     * add: a reservation or appointment, a guest in the queue (queue=1) or a checked-in guest
     * (checkin=1). "success" is the new id; "mappingId" names it for an ID card upload and
     * "id_card" lists the guest's earlier ID card images.
     */
    private JsonElement add(BackendServer.Request request) {
        JsonObject account = server.account(request);
        if (account == null) {
            return error("Invalid credentials");
        }
        if (request.param("mobileNo").isEmpty()) {
            return error("Mobile number is required");
        }
        String scheduledAt = request.param("scheduledAt").isEmpty() ? now() : time(request.param("scheduledAt"));
        if (scheduledAt == null) {
            return error("Invalid schedule time");
        }
        boolean queue = "1".equals(request.param("queue"));
        boolean checkin = "1".equals(request.param("checkin"));
        String id = String.valueOf(server.nextId(STORE, "appointmentId"));
        String idCards = idCards(rows(request), request.param("mobileNo"));
        JsonObject row = new JsonObject();
        row.addProperty("appointmentId", id);
        row.add("businessId", account.get("businessId"));
        for (String field : new String[]{"contactName", "mobileNo", "comments", "gender", "pax"}) {
            row.addProperty(field, request.param(field));
        }
        row.addProperty("scheduledAt", scheduledAt);
        row.addProperty("createdAt", now());
        row.addProperty("queue", queue ? "1" : "");
        row.addProperty("checkin", checkin ? "1" : "");
        row.addProperty("checkedInAt", checkin ? now() : "");
        row.addProperty("seated", "0");
        row.addProperty("status", checkin ? "checkedin" : queue ? "waiting" : "booked");
        row.addProperty("id_card", "");
        server.table(STORE).add(row);
        JsonObject body = new JsonObject();
        body.addProperty("success", id);
        body.addProperty("appointmentId", id);
        body.addProperty("mappingId", id);
        body.add("id_card", idCards.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(idCards));
        return body;
    }

    /** update: a new time (and any other field sent) for a reservation or appointment. */
    private JsonElement update(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        JsonObject row = find(request, request.param("appointmentId"));
        if (row == null) {
            return error("Appointment not found");
        }
        String scheduledAt = time(request.param("scheduledAt"));
        if (request.param("scheduledAt").isEmpty() || scheduledAt == null) {
            return error("Invalid schedule time");
        }
        row.addProperty("scheduledAt", scheduledAt);
        for (String field : new String[]{"contactName", "mobileNo", "comments", "pax"}) {
            if (!request.param(field).isEmpty()) {
                row.addProperty(field, request.param(field));
            }
        }
        return BackendServer.answer("success", "Reservation updated");
    }

    /**
     * cancel, checkin, noshow and seated: moves the appointment, when its status is one of
     * "from", to the status "to"; the answer and the error are {"appointments": ...} objects.
     */
    private JsonElement move(BackendServer.Request request, String action, String to, String... from) {
        if (server.account(request) == null) {
            return nested("error", "Invalid credentials");
        }
        JsonObject row = find(request, request.param("appointmentId"));
        if (row == null) {
            return nested("error", "Appointment not found");
        }
        String status = row.get("status").getAsString();
        if (!List.of(from).contains(status) || (action.equals("seated") && text(row, "seated").equals("1"))) {
            return nested("error", action.equals("seated") ? "Guest is not waiting to be seated" : "Appointment is " + status);
        }
        row.addProperty("status", to);
        if (action.equals("checkin")) {
            row.addProperty("checkin", "1");
            row.addProperty("checkedInAt", now());
        } else if (action.equals("seated")) {
            row.addProperty("seated", "1");
            row.addProperty("seatedAt", now());
        }
        return nested("success", row.get("appointmentId").getAsString());
    }

    /** notify: tells a guest in the queue that the table is ready. */
    private JsonElement notifyGuest(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        JsonObject row = find(request, request.param("appointmentId"));
        if (row == null || !row.get("status").getAsString().equals("waiting")) {
            return error("Guest is not in the queue");
        }
        row.addProperty("notifiedAt", now());
        return BackendServer.answer("success", "Guest notified at " + text(row, "mobileNo"));
    }

    /** upload_id: an ID card image of the check-in named by mappingId. */
    private JsonElement uploadId(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        JsonObject row = find(request, request.param("mappingId"));
        if (row == null) {
            return error("Check-in not found");
        }
        return attachIdCard(request, row);
    }

    /**
     * getContactHistory/checkin and /feedback: whether the number has been here before, with what
     * the guest told then (appointments, then contact and club check-ins, then feedback; a later
     * value wins).
     */
    private JsonElement history(BackendServer.Request request) {
        JsonArray answer = new JsonArray();
        if (server.account(request) == null) {
            return answer;
        }
        JsonObject details = new JsonObject();
        String[][] fields = {{"contactName", "contactName", "firstGuestName", "contactName"}, {"gender", "gender", "customerType", "gender"},
                {"married", "married", "married", "married"}, {"anniversary", "anniversary", "anniversary", "anniversary"}, {"dob", "dob", "dob", "dob"}};
        String[] tables = {STORE, "contactCheckins", "clubCheckins", "feedback"};
        for (int t = 0; t < tables.length; t++) {
            for (JsonObject row : rows(tables[t], request)) {
                if (!text(row, "mobileNo").equals(request.param("mobileNo"))) {
                    continue;
                }
                details.addProperty("mobileNo", request.param("mobileNo"));
                for (String[] field : fields) {
                    String value = text(row, field[t]);
                    if (!value.isEmpty()) {
                        details.addProperty(field[0], value);
                    }
                }
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("returning_customer", details.size() > 0 ? 1 : 0);
        entry.add("customer_details", details.size() > 0 ? details : JsonNull.INSTANCE);
        entry.addProperty("action", request.path.substring(request.path.lastIndexOf('/') + 1));
        answer.add(entry);
        return answer;
    }

    /** addoContacts/add: a guest's check-in with the ratings and comments given. */
    private JsonElement contactCheckin(BackendServer.Request request) {
        JsonObject row = newRow(request, "contactCheckins", "contactId");
        if (row == null) {
            return error(server.account(request) == null ? "Invalid credentials" : "Mobile number is required");
        }
        return BackendServer.answer("success", "Check-in saved");
    }

    /**
     * addoClubCheckin/add: a club check-in; "id_card" lists the ID card images of the member's
     * earlier check-ins.
     */
    private JsonElement clubCheckin(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        String idCards = idCards(rows("clubCheckins", request), request.param("mobileNo"));
        JsonObject row = newRow(request, "clubCheckins", "checkinId");
        if (row == null) {
            return error("Mobile number is required");
        }
        row.addProperty("id_card", "");
        JsonObject body = BackendServer.answer("success", "Check-in successful");
        body.add("checkinId", row.get("checkinId"));
        body.add("id_card", idCards.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(idCards));
        return body;
    }

    /** addoClubCheckin/id_card: an ID card image for the latest club check-in of mobileNo. */
    private JsonElement clubIdCard(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        JsonObject latest = null;
        for (JsonObject row : rows("clubCheckins", request)) {
            if (text(row, "mobileNo").equals(request.param("mobileNo"))) {
                latest = row;
            }
        }
        if (latest == null) {
            return error("No check-in for this number");
        }
        return attachIdCard(request, latest);
    }

    private JsonElement attachIdCard(BackendServer.Request request, JsonObject row) {
        String file = request.files.get("id_card");
        if (file == null || server.uploads.get(file).length == 0) {
            return error("ID card image is required");
        }
        String cards = text(row, "id_card");
        row.addProperty("id_card", cards.isEmpty() ? file : cards + "," + file);
        row.addProperty("id_card_date", request.param("id_card_date"));
        return BackendServer.answer("success", "ID card uploaded");
    }

    /** A row of every field sent (but the password), with a new id; null when signed out or without a number. */
    private JsonObject newRow(BackendServer.Request request, String table, String idField) {
        JsonObject account = server.account(request);
        if (account == null || request.param("mobileNo").isEmpty()) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty(idField, String.valueOf(server.nextId(table, idField)));
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (!field.getKey().equals("password") && !field.getKey().equals("userId")) {
                row.addProperty(field.getKey(), field.getValue());
            }
        }
        row.add("businessId", account.get("businessId"));
        row.addProperty("createdAt", now());
        server.table(table).add(row);
        return row;
    }

    /** The distinct ID card images of a number's rows, comma-joined. */
    private static String idCards(List<JsonObject> rows, String mobileNo) {
        Set<String> cards = new LinkedHashSet<>();
        for (JsonObject row : rows) {
            if (text(row, "mobileNo").equals(mobileNo) && !text(row, "id_card").isEmpty()) {
                cards.addAll(List.of(text(row, "id_card").split(",")));
            }
        }
        return String.join(",", cards);
    }

    private JsonObject find(BackendServer.Request request, String appointmentId) {
        for (JsonObject row : rows(request)) {
            if (text(row, "appointmentId").equals(appointmentId)) {
                return row;
            }
        }
        return null;
    }

    private List<JsonObject> rows(BackendServer.Request request) {
        return rows(STORE, request);
    }

    private List<JsonObject> rows(String table, BackendServer.Request request) {
        return rows(server, table, request, "scheduledAt", "createdAt", "checkedInAt");
    }

    /** The rows of the signed-in business, relative seed times in these fields made real. */
    static List<JsonObject> rows(BackendServer server, String table, BackendServer.Request request, String... times) {
        String business = server.account(request).get("businessId").getAsString();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement element : server.table(table)) {
            JsonObject row = element.getAsJsonObject();
            for (String field : times) {
                Matcher relative = RELATIVE.matcher(text(row, field));
                if (relative.matches()) {
                    row.addProperty(field, LocalDate.now().plusDays(Integer.parseInt(relative.group(1))) + " " + relative.group(2));
                }
            }
            if (text(row, "businessId").equals(business)) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** Whether the row's number and name hold the mobileNo and contactName asked for (any case). */
    private static boolean isGuest(JsonObject row, BackendServer.Request request) {
        return text(row, "mobileNo").contains(request.param("mobileNo"))
                && text(row, "contactName").toLowerCase().contains(request.param("contactName").toLowerCase());
    }

    private static JsonObject answer(List<JsonObject> rows, String order) {
        rows.sort(Comparator.comparing(row -> text(row, order)));
        JsonArray success = new JsonArray();
        rows.forEach(row -> success.add(row.deepCopy()));
        JsonObject body = new JsonObject();
        body.addProperty("count", rows.size());
        body.add("success", success);
        return body;
    }

    private static JsonObject error(String message) {
        return BackendServer.answer("error", message);
    }

    /** {"key": {"appointments": value}}, the shape that cancel, checkin, noshow and seated answer in. */
    private static JsonObject nested(String key, String value) {
        JsonObject body = new JsonObject();
        body.add(key, BackendServer.answer("appointments", value));
        return body;
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** "2026-3-5" or "2026-03-05" as "2026-03-05"; "" for "", null when it is not a day. */
    private static String day(String text) {
        try {
            return text.isEmpty() ? "" : LocalDate.parse(text, DAY).toString();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** "2026-3-5 9:5:00" as "2026-03-05 09:05:00"; null when it is not a time. */
    static String time(String text) {
        try {
            return LocalDateTime.parse(text, TIME).format(SERVER);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    static String now() {
        return LocalDateTime.now().format(SERVER);
    }
}
