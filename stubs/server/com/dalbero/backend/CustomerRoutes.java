/*
 * Backend stand-in: the routes of customers, campaigns, phonebook and dashboard (customers, segments, campaigns, groups, figures).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Tables:
 * - "segments" (seeded): the campaign segments {id, header, inputType, inputValues} and "field", the rule
 *   that picks the customers it reaches (all, visitDate, rating, gender, visitDay); segment id "0" is a
 *   phonebook group (segmentValue = groupId).
 * - "smsRoutes" (seeded): a business's SMS routes {businessId, userId, routeType, smsCredits, routeId,
 *   senderIds (comma list)}; a campaign spends one credit per 160 characters per contact.
 * - "campaigns": the sent campaigns {id, businessId, uengageId, routeType, routeId, requestedBy,
 *   insertedAt, completedAt, senderId, smsText, segmentId, segmentValue, sent_count, status}.
 * - "phonebookGroups": {groupId, businessId, groupName, status, type, createdBy, updatedBy, createdAt,
 *   updatedAt, masked, numbers (the group's mobile numbers)}; cnt is the count of numbers.
 * - "dashboardPeriods" (seeded): the dashboard's periods {id, item, status, days (0: all time)}.
 * Customers are the guests of the "feedback" table (FeedbackRoutes). Answers carry "success" or "error".
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

final class CustomerRoutes {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final int PAGE_SIZE = 10;

    private final BackendServer server;

    CustomerRoutes(BackendServer server) {
        this.server = server;
        server.route(customers(this::customerList), "/addoapi/addoCustomers/view");
        server.route(customers(this::feedbackValues), "/addoapi/addoCustomers/feedback_values");
        server.route(signedIn(this::campaignPrep), "/addoapi/addoCampaigns/prepData");
        server.route(signedIn(this::reach), "/addoapi/getSegmentDataCount");
        server.route(signedIn(this::send), "/addoapi/addoCampaigns/send");
        server.route(signedIn(this::campaigns), "/addoapi/addoCampaigns/list");
        server.route(signedIn(this::groups), "/addoapi/addoGroups/*");
        server.route(signedIn((request, business) -> answer("success", server.table("dashboardPeriods"))),
                "/addoapi/addoDashboard/prepData");
        server.route(signedIn(this::figures), "/addoapi/addoDashboard/view");
    }

    /** The handler, given the signed-in account's business; {"error": ...} otherwise. */
    private Function<BackendServer.Request, JsonElement> signedIn(
            BiFunction<BackendServer.Request, String, JsonElement> handler) {
        return request -> {
            JsonObject user = server.account(request);
            return user == null ? answer("error", "Invalid credentials") : handler.apply(request, user.get("businessId").getAsString());
        };
    }

    /** Like signedIn, for the customer screens, which read error as {"msg": ...}. */
    private Function<BackendServer.Request, JsonElement> customers(BiFunction<BackendServer.Request, String, JsonElement> handler) {
        return request -> {
            JsonObject user = server.account(request);
            return user == null ? answer("error", answer("msg", "Invalid credentials")) : handler.apply(request, user.get("businessId").getAsString());
        };
    }

    private static String text(JsonObject row, String key) {
        JsonElement value = row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** The first mobile number among these comma-separated fields (such as a CSV line), without spaces, dashes or quotes; "" when none. */
    private static String mobile(String text) {
        for (String field : text.split(",")) {
            String number = field.replaceAll("[\\s()\"-]", "");
            if (number.matches("\\+?\\d{6,15}")) {
                return number;
            }
        }
        return "";
    }

    /**
     * addoCustomers/view: the guests' feedback, newest first, PAGE_SIZE a page, that match the filters
     * (part of the mobile number, gender, with or without comments, date yyyy-MM-dd, whole-star rating, source).
     */
    private JsonElement customerList(BackendServer.Request request, String business) {
        List<JsonObject> rows = server.rowsOf("feedback", business);
        rows.sort((a, b) -> text(b, "createdAt").compareTo(text(a, "createdAt")));
        String gender = request.param("gender").equals("both") ? "" : request.param("gender");
        String rating = request.param("rating").equals("0") ? "" : request.param("rating");
        JsonArray page = new JsonArray();
        int skip = request.param("page").matches("[1-9]\\d*") ? (Integer.parseInt(request.param("page")) - 1) * PAGE_SIZE : 0;
        for (JsonObject row : rows) {
            JsonObject customer = new JsonObject();
            customer.addProperty("mobileNo", text(row, "mobileNo"));
            customer.addProperty("firstGuestName", text(row, "contactName"));
            customer.addProperty("gender", text(row, "gender"));
            customer.addProperty("comments", text(row, "comments"));
            customer.addProperty("source", "Feedback");
            customer.addProperty("staff_name", text(row, "staff_name"));
            customer.addProperty("tableNo", text(row, "tableNo"));
            customer.addProperty("createdAt", text(row, "createdAt"));
            customer.addProperty("rating", String.valueOf(Math.round(Double.parseDouble(text(row, "avgRating")))));
            customer.addProperty("feedbackId", text(row, "id"));
            boolean match = text(row, "mobileNo").contains(request.param("mobile").trim())
                    && (gender.isEmpty() || gender.equalsIgnoreCase(text(row, "gender")))
                    && (request.param("comments").isEmpty() || request.param("comments").equals(text(row, "comments").isEmpty() ? "0" : "1"))
                    && text(row, "createdAt").startsWith(request.param("date"))
                    && (rating.isEmpty() || rating.equals(text(customer, "rating")))
                    && (request.param("source").isEmpty() || request.param("source").equalsIgnoreCase("Feedback"));
            if (match && skip-- <= 0 && page.size() < PAGE_SIZE) {
                page.add(customer);
            }
        }
        return answer("success", page);
    }

    /** addoCustomers/feedback_values: the questions of one feedback with the guest's rating of each. */
    private JsonElement feedbackValues(BackendServer.Request request, String business) {
        JsonObject feedback = server.rowOf("feedback", business, "id", request.param("feedbackId"));
        if (feedback == null) {
            return answer("error", answer("msg", "Feedback not found"));
        }
        JsonArray answers = new JsonArray();
        for (JsonElement rating : feedback.getAsJsonArray("ratings")) {
            JsonObject value = new JsonObject();
            value.add("question", rating.getAsJsonObject().get("question"));
            value.add("questionValue", rating.getAsJsonObject().get("rating"));
            answers.add(value);
        }
        return answer("success", answers);
    }

    /** addoCampaigns/prepData: the segments and the business's SMS routes. */
    private JsonElement campaignPrep(BackendServer.Request request, String business) {
        JsonObject data = new JsonObject();
        data.add("segments", server.table("segments"));
        JsonArray routes = new JsonArray();
        server.rowsOf("smsRoutes", business).forEach(routes::add);
        data.add("routeData", routes);
        return answer("success", data);
    }

    /**
     * The mobile numbers a segment reaches: a phonebook group's numbers, or the guests of the
     * business's feedback that the segment's rule picks; null when the segment or its value is unknown.
     */
    private Set<String> audience(String business, String segmentId, String value) {
        Set<String> numbers = new LinkedHashSet<>();
        if (segmentId.equals("0")) {
            JsonObject group = server.rowOf("phonebookGroups", business, "groupId", value);
            if (group == null) {
                return null;
            }
            group.getAsJsonArray("numbers").forEach(number -> numbers.add(number.getAsString()));
            return numbers;
        }
        JsonObject segment = null;
        for (JsonElement row : server.table("segments")) {
            if (text(row.getAsJsonObject(), "id").equals(segmentId)) {
                segment = row.getAsJsonObject();
            }
        }
        if (segment == null || value.isEmpty()) {
            return null;
        }
        List<String> values = Arrays.asList(value.split(","));
        LocalDate date = null;
        if (text(segment, "field").equals("visitDate")) {
            // d-m-yyyy with the month from 1
            String[] parts = value.split("-");
            if (!value.matches("\\d{1,2}-\\d{1,2}-\\d{4}")) {
                return null;
            }
            date = LocalDate.of(Integer.parseInt(parts[2]), Integer.parseInt(parts[1]), Integer.parseInt(parts[0]));
        }
        for (JsonObject guest : server.rowsOf("feedback", business)) {
            LocalDateTime visit = LocalDateTime.parse(text(guest, "createdAt"), STAMP);
            String rating = String.valueOf(Math.round(Double.parseDouble(text(guest, "avgRating"))));
            boolean picked;
            switch (text(segment, "field")) {
                case "visitDate":
                    picked = visit.toLocalDate().equals(date);
                    break;
                case "rating":
                    picked = values.contains(rating);
                    break;
                case "gender":
                    picked = values.contains(text(guest, "gender").toLowerCase(Locale.US));
                    break;
                case "visitDay":
                    picked = values.contains(String.valueOf(visit.getDayOfWeek().getValue() - 1));
                    break;
                default:
                    picked = true;
            }
            if (picked) {
                numbers.add(text(guest, "mobileNo"));
            }
        }
        return numbers;
    }

    /** getSegmentDataCount: how many contacts the segment reaches, as cnt. */
    private JsonElement reach(BackendServer.Request request, String business) {
        Set<String> numbers = audience(business, request.param("segmentId"), request.param("segmentValue"));
        if (numbers == null) {
            return answer("error", "Please choose a segment");
        }
        JsonObject body = answer("success", "Segment count");
        body.addProperty("cnt", String.valueOf(numbers.size()));
        return body;
    }

    /** addoCampaigns/send: sends the SMS to the segment's contacts on the route, spending its credits. */
    private JsonElement send(BackendServer.Request request, String business) {
        JsonObject route = server.rowOf("smsRoutes", business, "routeId", request.param("routeId"));
        String sms = request.param("smsText").trim();
        Set<String> numbers = audience(business, request.param("segmentId"), request.param("segmentValue"));
        if (route == null) {
            return answer("error", "SMS route not found");
        }
        if (!Arrays.asList(text(route, "senderIds").split(",")).contains(request.param("senderId"))) {
            return answer("error", "Sender ID is not approved for this route");
        }
        if (sms.isEmpty()) {
            return answer("error", "Enter SMS to send campaign");
        }
        if (numbers == null || numbers.isEmpty()) {
            return answer("error", numbers == null ? "Please choose a segment" : "No contacts in this segment");
        }
        int credits = Integer.parseInt(text(route, "smsCredits"));
        int cost = numbers.size() * ((sms.length() + 159) / 160);
        if (cost > credits) {
            return answer("error", "Not enough SMS credits: " + cost + " needed, " + credits + " left");
        }
        route.addProperty("smsCredits", String.valueOf(credits - cost));
        String now = LocalDateTime.now().format(STAMP);
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.nextId("campaigns", "id")));
        row.addProperty("businessId", business);
        row.addProperty("uengageId", text(route, "userId"));
        row.addProperty("routeType", text(route, "routeType"));
        row.addProperty("routeId", text(route, "routeId"));
        row.addProperty("requestedBy", request.param("userId"));
        row.addProperty("insertedAt", now);
        row.addProperty("completedAt", now);
        row.addProperty("senderId", request.param("senderId"));
        row.addProperty("smsText", sms);
        row.addProperty("segmentId", request.param("segmentId"));
        row.addProperty("segmentValue", request.param("segmentValue"));
        row.addProperty("sent_count", String.valueOf(numbers.size()));
        row.addProperty("status", "1");
        server.table("campaigns").add(row);
        return answer("success", "Campaign sent to " + numbers.size() + " contacts");
    }

    /** addoCampaigns/list: the business's campaigns, newest first. */
    private JsonElement campaigns(BackendServer.Request request, String business) {
        JsonArray list = new JsonArray();
        List<JsonObject> rows = server.rowsOf("campaigns", business);
        for (int i = rows.size() - 1; i >= 0; i--) {
            list.add(rows.get(i));
        }
        return answer("success", list);
    }

    private boolean groupNameTaken(String business, String name, JsonObject except) {
        for (JsonObject group : server.rowsOf("phonebookGroups", business)) {
            if (group != except && text(group, "groupName").equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** addoGroups/{view|add|update|remove|sync|upload_phonebook_csv}: the business's phonebook groups. */
    private JsonElement groups(BackendServer.Request request, String business) {
        String action = request.path.substring(request.path.lastIndexOf('/') + 1);
        String name = request.param("groupName").trim();
        String now = LocalDateTime.now().format(STAMP);
        if (action.equals("view")) {
            JsonArray list = new JsonArray();
            for (JsonObject group : server.rowsOf("phonebookGroups", business)) {
                JsonObject shown = group.deepCopy();
                shown.remove("numbers");
                shown.addProperty("cnt", String.valueOf(group.getAsJsonArray("numbers").size()));
                list.add(shown);
            }
            return answer("success", list);
        }
        if (action.equals("add")) {
            if (name.isEmpty() || groupNameTaken(business, name, null)) {
                return answer("error", name.isEmpty() ? "Group name is required" : "Group by this name already exists");
            }
            JsonObject group = new JsonObject();
            group.addProperty("groupId", String.valueOf(server.nextId("phonebookGroups", "groupId")));
            group.addProperty("businessId", business);
            group.addProperty("groupName", name);
            group.addProperty("status", "1");
            group.addProperty("type", "manual");
            group.addProperty("createdBy", request.param("userId"));
            group.addProperty("updatedBy", request.param("userId"));
            group.addProperty("createdAt", now);
            group.addProperty("updatedAt", now);
            group.addProperty("masked", request.param("masked").equals("1") ? "1" : "0");
            group.add("numbers", new JsonArray());
            server.table("phonebookGroups").add(group);
            JsonObject body = answer("success", "Group created");
            body.add("groupId", group.get("groupId"));
            return body;
        }
        JsonObject group = server.rowOf("phonebookGroups", business, "groupId", request.param("groupId"));
        if (group == null) {
            return answer("error", "Group not found");
        }
        JsonArray numbers = group.getAsJsonArray("numbers");
        switch (action) {
            case "update":
                if (name.isEmpty() || groupNameTaken(business, name, group)) {
                    return answer("error", name.isEmpty() ? "Group name is required" : "Group by this name already exists");
                }
                group.addProperty("groupName", name);
                group.addProperty("updatedBy", request.param("userId"));
                group.addProperty("updatedAt", now);
                return answer("success", "Group updated");
            case "remove":
                server.table("phonebookGroups").remove(group);
                return answer("success", "Group removed");
            case "sync":
                String number = mobile(request.param("mobileStr"));
                if (number.isEmpty()) {
                    return answer("error", "Invalid mobile number");
                }
                if (!numbers.contains(new JsonPrimitive(number))) {
                    numbers.add(number);
                }
                return answer("success", "Contact saved");
            case "upload_phonebook_csv":
                byte[] csv = server.uploads.get(request.files.getOrDefault("phonebook_csv", ""));
                int added = 0;
                for (String line : csv == null ? new String[0] : new String(csv, StandardCharsets.UTF_8).split("\\r?\\n")) {
                    String found = mobile(line);
                    if (!found.isEmpty() && !numbers.contains(new JsonPrimitive(found))) {
                        numbers.add(found);
                        added++;
                    }
                }
                return csv == null ? answer("error", "Please choose a CSV file") : answer("success", added + " contacts uploaded");
            default:
                return answer("error", "Unknown action " + action);
        }
    }

    /** addoDashboard/view: the business's figures over the period with id criteria, counted from the stores. */
    private JsonElement figures(BackendServer.Request request, String business) {
        JsonObject period = null;
        for (JsonElement row : server.table("dashboardPeriods")) {
            if (text(row.getAsJsonObject(), "id").equals(request.param("criteria"))) {
                period = row.getAsJsonObject();
            }
        }
        if (period == null) {
            return answer("error", "Please choose a period");
        }
        int days = Integer.parseInt(text(period, "days"));
        LocalDate end = LocalDate.now();
        LocalDate start = days == 0 ? LocalDate.of(2000, 1, 1) : end.minusDays(days - 1);
        int feedback = 0;
        double ratings = 0;
        Set<String> guests = new LinkedHashSet<>();
        for (JsonObject row : within(server.rowsOf("feedback", business), "createdAt", start, end)) {
            feedback++;
            ratings += Double.parseDouble(text(row, "avgRating"));
            guests.add(text(row, "mobileNo"));
        }
        int sms = 0;
        List<JsonObject> campaigns = within(server.rowsOf("campaigns", business), "insertedAt", start, end);
        for (JsonObject row : campaigns) {
            sms += Integer.parseInt(text(row, "sent_count"));
        }
        JsonObject dashboard = new JsonObject();
        dashboard.addProperty("Feedback", String.valueOf(feedback));
        dashboard.addProperty("Customers", String.valueOf(guests.size()));
        dashboard.addProperty("Average Rating", feedback == 0 ? "0" : String.format(Locale.US, "%.1f", ratings / feedback));
        dashboard.addProperty("Campaigns", String.valueOf(campaigns.size()));
        dashboard.addProperty("SMS Sent", String.valueOf(sms));
        dashboard.addProperty("New Phonebook Groups",
                String.valueOf(within(server.rowsOf("phonebookGroups", business), "createdAt", start, end).size()));
        JsonObject data = new JsonObject();
        data.add("dashboard", dashboard);
        DateTimeFormatter shown = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.US);
        data.addProperty("start_date", days == 0 ? "Start" : start.format(shown));
        data.addProperty("end_date", end.format(shown));
        return answer("success", data);
    }

    private static List<JsonObject> within(List<JsonObject> rows, String field, LocalDate start, LocalDate end) {
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject row : rows) {
            LocalDate day = LocalDateTime.parse(text(row, field), STAMP).toLocalDate();
            if (!day.isBefore(start) && !day.isAfter(end)) {
                picked.add(row);
            }
        }
        return picked;
    }
}
