/*
 * Backend stand-in: the routes of tokens, events and appointments (tokens, events, event check-ins, corporates' OTPs).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 *
 * Events (table "events") are posted (status "1") or drafts ("0"); "view" lists the upcoming
 * (not yet ended), past or draft events of the business. A banner image sent to upload_img is
 * kept in uploads and named in the event's header_img. The check-in sources come from
 * "aggregators" and check-ins go to "eventCheckins". Seeded times may be written relative to
 * today ("+5 19:00:00" is in five days at 19:00). A corporate token's e-mail OTP is sent to an
 * address at the e-mail domain of one of the business's "corporates" (the subscriptions' store)
 * and kept in "corporateOtps" until verified. Appointments are the reservations' store
 * (ReservationRoutes).
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;
import static com.dalbero.backend.ReservationRoutes.now;
import static com.dalbero.backend.ReservationRoutes.text;
import static com.dalbero.backend.ReservationRoutes.time;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

final class TokenEventRoutes {

    private static final String EVENTS = "/addoapi/addoEvents/";
    private static final Random RANDOM = new Random();
    private static final String[] EVENT_FIELDS = {"title", "description", "contactNumber", "paid", "sp", "taxes", "shoutlo", "fb"};

    private final BackendServer server;

    TokenEventRoutes(BackendServer server) {
        this.server = server;
        server.route(this::events, EVENTS + "view");
        server.route(this::saveEvent, EVENTS + "add", EVENTS + "update");
        server.route(this::removeEvent, EVENTS + "remove");
        server.route(this::uploadBanner, EVENTS + "upload_img");
        server.route(request -> server.reply(request, "success", server.table("aggregators")), EVENTS + "aggregators");
        server.route(this::eventCheckin, EVENTS + "checkin");
        server.route(this::sendOtp, "/addoapi/addoCorporates/sendemailotp");
        server.route(this::verifyOtp, "/addoapi/addoCorporates/verifyemailotp");
    }

    /** view: the business's upcoming (not yet ended), past or draft events, by start date. */
    private JsonElement events(BackendServer.Request request) {
        if (server.account(request) == null) {
            return answer("error", "Invalid credentials");
        }
        String type = request.param("eventType");
        String now = now();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject event : rows("events", request)) {
            boolean draft = text(event, "status").equals("0");
            boolean over = text(event, "end_date").compareTo(now) < 0;
            if (type.equals("draft") ? draft : !draft && (type.equals("past") == over)) {
                found.add(event);
            }
        }
        found.sort(Comparator.comparing(event -> text(event, "start_date")));
        JsonArray success = new JsonArray();
        found.forEach(event -> success.add(event.deepCopy()));
        JsonObject body = new JsonObject();
        body.add("success", success);
        return body;
    }

    /**
     * add and update: an event posted (status 1) or kept as a draft (status 0). add with the
     * eventId of a stored event posts or saves that one (a draft being posted); "success" is the
     * event's id.
     */
    private JsonElement saveEvent(BackendServer.Request request) {
        if (server.account(request) == null) {
            return answer("error", "Invalid credentials");
        }
        JsonObject event = find(request, request.param("eventId"));
        boolean add = request.path.endsWith("/add");
        if (event == null && !add) {
            return answer("error", "Event not found");
        }
        String start = time(request.param("start_date"));
        String end = time(request.param("end_date"));
        if (request.param("title").isEmpty()) {
            return answer("error", "Title is required");
        }
        if (start == null || end == null || end.compareTo(start) < 0) {
            return answer("error", "Invalid event dates");
        }
        if (event == null) {
            event = new JsonObject();
            String id = String.valueOf(server.nextId("events", "id"));
            event.addProperty("id", id);
            event.add("businessId", server.account(request).get("businessId"));
            event.addProperty("slug", request.param("title").toLowerCase().replaceAll("[^a-z0-9]+", "-") + "-" + id);
            event.addProperty("header_img", "");
            event.addProperty("mrp", "");
            event.addProperty("eventSource", "");
            server.table("events").add(event);
        }
        for (String field : EVENT_FIELDS) {
            event.addProperty(field, request.param(field));
        }
        event.addProperty("start_date", start);
        event.addProperty("end_date", end);
        event.addProperty("status", request.param("status").equals("0") ? "0" : "1");
        return answer("success", text(event, "id"));
    }

    private JsonElement removeEvent(BackendServer.Request request) {
        if (server.account(request) == null) {
            return answer("error", "Invalid credentials");
        }
        JsonObject event = find(request, request.param("eventId"));
        if (event == null) {
            return answer("error", "Event not found");
        }
        server.table("events").remove(event);
        return answer("success", "Event removed");
    }

    /** upload_img: the banner image (header_img) of an event. */
    private JsonElement uploadBanner(BackendServer.Request request) {
        if (server.account(request) == null) {
            return answer("error", "Invalid credentials");
        }
        JsonObject event = find(request, request.param("eventId"));
        String file = request.files.get("header_img");
        if (event == null) {
            return answer("error", "Event not found");
        }
        if (file == null || server.uploads.get(file).length == 0) {
            return answer("error", "Banner image is required");
        }
        event.addProperty("header_img", file);
        return answer("success", "Banner uploaded");
    }

    /** checkin: a guest's check-in at an event, with the source (aggregator) and payment mode. */
    private JsonElement eventCheckin(BackendServer.Request request) {
        if (server.account(request) == null) {
            return answer("error", "Invalid credentials");
        }
        if (find(request, request.param("eventId")) == null) {
            return answer("error", "Event not found");
        }
        if (request.param("mobile").isEmpty()) {
            return answer("error", "Mobile number is required");
        }
        JsonObject checkin = new JsonObject();
        checkin.addProperty("checkinId", String.valueOf(server.nextId("eventCheckins", "checkinId")));
        for (String field : new String[]{"eventId", "mobile", "name", "pax", "source", "payment_mode"}) {
            checkin.addProperty(field, request.param(field));
        }
        checkin.addProperty("createdAt", now());
        server.table("eventCheckins").add(checkin);
        return answer("success", "Check-in successful");
    }

    /**
     * sendemailotp: e-mails an OTP to a customer's work address when its domain is a corporate of
     * the business (the subscriptions' "corporates"); the OTP is kept in "corporateOtps".
     */
    private JsonElement sendOtp(BackendServer.Request request) {
        if (server.account(request) == null) {
            return nested("error", "msg", "Invalid credentials");
        }
        String email = request.param("email").trim().toLowerCase();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return nested("error", "msg", "Enter a valid email");
        }
        JsonObject corporate = null;
        for (JsonObject row : rows("corporates", request)) {
            if (!text(row, "email_domain").isEmpty() && email.endsWith("@" + text(row, "email_domain").toLowerCase())) {
                corporate = row;
            }
        }
        if (corporate == null) {
            return nested("error", "msg", "No corporate found for this email");
        }
        JsonObject otp = new JsonObject();
        otp.add("businessId", corporate.get("businessId"));
        otp.add("corpId", corporate.get("id"));
        otp.addProperty("email", email);
        otp.addProperty("mobileNo", request.param("mobileNo"));
        otp.addProperty("otp", String.valueOf(1000 + RANDOM.nextInt(9000)));
        otp.addProperty("verified", "0");
        server.table("corporateOtps").add(otp);
        JsonObject success = nested("success", "msg", "OTP sent to " + email);
        success.getAsJsonObject("success").addProperty("email", email);
        success.getAsJsonObject("success").add("corpId", corporate.get("id"));
        return success;
    }

    /** verifyemailotp: checks the OTP last sent for this corporate and number. */
    private JsonElement verifyOtp(BackendServer.Request request) {
        if (server.account(request) == null) {
            return nested("error", "msg", "Invalid credentials");
        }
        JsonObject sent = null;
        for (JsonObject row : rows("corporateOtps", request)) {
            if (text(row, "corpId").equals(request.param("corpId")) && text(row, "mobileNo").equals(request.param("mobileNo"))) {
                sent = row;
            }
        }
        if (sent == null || !text(sent, "otp").equals(request.param("otp").trim())) {
            return nested("error", "msg", "Invalid OTP");
        }
        sent.addProperty("verified", "1");
        JsonObject success = nested("success", "msg", "Email verified");
        success.getAsJsonObject("success").add("email", sent.get("email"));
        success.getAsJsonObject("success").add("corpId", sent.get("corpId"));
        return success;
    }

    private JsonObject find(BackendServer.Request request, String id) {
        for (JsonObject event : rows("events", request)) {
            if (text(event, "id").equals(id)) {
                return event;
            }
        }
        return null;
    }

    private List<JsonObject> rows(String table, BackendServer.Request request) {
        return ReservationRoutes.rows(server, table, request, "start_date", "end_date");
    }

    /** {"key": {"field": value}}. */
    private static JsonObject nested(String key, String field, String value) {
        JsonObject body = new JsonObject();
        body.add(key, answer(field, value));
        return body;
    }
}
