/*
 * Backend stand-in: the routes of rider deliveries (active, past and missed orders, status actions, rider logs).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 */
package com.dalbero.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

/**
 * Keeps the rider's tasks in the table "riderOrders" (one row per task, the fields the app's Detail
 * reads plus riderId, the delivery code, the items and the customer-verification state) and the
 * duty logs in "riderLogs". Every action is answered under both /rider/... and /uen_rider/....
 * Statuses move -1 (assigned) -> 0 (accepted) -> 1 (at the outlet) -> 2 (picked) -> 3 (enroute)
 * -> 6 (at the drop) -> 4 (delivered); a task flagged "missed" only shows among missed orders.
 */
final class DeliveryRoutes {

    /** How far (in metres) from the drop a delivery may be marked when the task asks for the check. */
    static final double DELIVERY_RADIUS = 300;
    static final int PAGE_SIZE = 20;
    /** Row fields the app is never sent. */
    private static final String[] PRIVATE_FIELDS = {"riderId", "code", "items", "missed", "custUpdateRequired",
            "customerOtp", "newCustomerNo", "rejectedBy"};

    private final BackendServer server;
    private final Random random = new Random();

    DeliveryRoutes(BackendServer server) {
        this.server = server;
        both(this::activeOrders, "checkAssignOrder");
        both(request -> move(request, "-1", "0", "assignedAt", "Order accepted"), "orderAccept");
        both(this::reject, "orderReject");
        both(request -> move(request, "0", "1", null, "Marked reached for pick up"), "reachedForPickUp");
        both(request -> move(request, "1", "2", "pickedAt", "Order picked"), "orderPicked");
        both(this::enroute, "enroute");
        both(request -> move(request, "3", "6", null, "Marked reached at delivery location"), "reachedAtDeliverLoc");
        both(this::orderDetail, "viewAssignedOrder");
        both(this::deliveryNotification, "deliveryNotification");
        both(this::checkDistance, "checkDeliveryDistance");
        both(this::delivered, "Delivered");
        both(this::custUpdateRequired, "checkCustUpdateRequired");
        both(this::newCustomerNumber, "customer_new_no");
        both(this::verifyCustomerNumber, "verify_customer_no");
        both(request -> list(request, this::isPast, -1), "pastOrders");
        both(request -> list(request, this::isMissed, page(request)), "riderMissedOrders");
        both(this::missedCount, "getMissedOrderCnt");
        both(this::logs, "getRiderStatusLogs");
    }

    private void both(Function<BackendServer.Request, JsonElement> handler, String action) {
        server.route(handler, "/rider/" + action, "/uen_rider/" + action);
    }

    /** checkAssignOrder: the signed-in rider's open tasks, in task order. */
    private JsonElement activeOrders(BackendServer.Request request) {
        JsonArray details = new JsonArray();
        for (JsonObject row : riderRows(request)) {
            if (!isMissed(row) && !isPast(row)) {
                details.add(view(row));
            }
        }
        return server.reply(request, "details", details);
    }

    /** A status action: the task must be the rider's and stand at the given status. */
    private JsonElement move(BackendServer.Request request, String from, String to, String stampField, String done) {
        JsonObject row = task(request);
        if (row == null || isMissed(row)) {
            return answer(request, 0, "Task not found");
        }
        if (!from.equals(text(row, "orderStatus"))) {
            return answer(request, 0, "This task cannot be marked now");
        }
        row.addProperty("orderStatus", to);
        if (stampField != null) {
            row.addProperty(stampField, now());
        }
        return answer(request, 1, done);
    }

    /** orderReject: the new task goes back to the outlet for another rider. */
    private JsonElement reject(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row == null || !"-1".equals(text(row, "orderStatus"))) {
            return answer(request, 0, "This task cannot be rejected now");
        }
        row.addProperty("rejectedBy", text(row, "riderId"));
        row.addProperty("riderId", "");
        return answer(request, 1, "Order rejected");
    }

    /** enroute: only one task at a time may be on its way; the other one is named. */
    private JsonElement enroute(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row != null && "2".equals(text(row, "orderStatus"))) {
            for (JsonObject other : riderRows(request)) {
                if ("3".equals(text(other, "orderStatus")) && !isMissed(other)) {
                    JsonObject body = answer(request, 0, "You are already enroute for another task");
                    body.addProperty("enrouted", 1);
                    for (String key : new String[]{"taskId", "orderId", "createdAt"}) {
                        body.addProperty(key, text(other, key));
                    }
                    body.addProperty("source", text(other, "order_source"));
                    return body;
                }
            }
        }
        return move(request, "2", "3", null, "Marked enroute");
    }

    /** viewAssignedOrder: the task's summary and its items. */
    private JsonElement orderDetail(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row == null) {
            return answer(request, 0, "No order found");
        }
        JsonObject body = answer(request, 1, "");
        JsonArray summary = new JsonArray();
        summary.add(view(row));
        body.add("orderSummary", summary);
        body.add("orderDetails", row.has("items") ? row.get("items").deepCopy() : new JsonArray());
        return body;
    }

    /** deliveryNotification: distances from the rider's fix to the drop and to the outlet. */
    private JsonElement deliveryNotification(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row == null || isPast(row)) {
            return answer(request, 0, "Task not found");
        }
        JsonObject outlet = server.account(request);
        JsonObject body = answer(request, 1, "");
        body.addProperty("pickedAt", text(row, "pickedAt"));
        body.addProperty("delivery_dist", String.valueOf(Math.round(distance(request, "latitude", "longitude", row))));
        body.addProperty("delivery_store", String.valueOf(Math.round(distance(request.param("latitude"),
                request.param("longitude"), text(outlet, "lat"), text(outlet, "long")))));
        return body;
    }

    /** checkDeliveryDistance: status 1 within DELIVERY_RADIUS of the drop, else 0 with the distance. */
    private JsonElement checkDistance(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row == null) {
            return answer(request, 0, "Task not found");
        }
        double metres = distance(request, "lat", "long", row);
        if (metres > DELIVERY_RADIUS) {
            return answer(request, 0, String.format(Locale.US, "You are %.1f km away from the delivery location", metres / 1000));
        }
        return answer(request, 1, "");
    }

    /** Delivered (query or multipart): the task's code must match; a photo-proof task needs its image. */
    private JsonElement delivered(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row == null || !"6".equals(text(row, "orderStatus"))) {
            return answer(request, 0, "Mark the task reached at the delivery location first");
        }
        if (!text(row, "code").equals(request.param("code"))) {
            return answer(request, 0, "Invalid delivery code");
        }
        String image = request.files.get("image");
        if (row.has("podEnabled") && row.get("podEnabled").getAsBoolean() && image == null) {
            return answer(request, 0, "A photo of the delivery is required");
        }
        if (image != null) {
            row.addProperty("pod_image", image);
        }
        deliver(row);
        return answer(request, 1, "Order delivered");
    }

    private void deliver(JsonObject row) {
        row.addProperty("orderStatus", "4");
        row.addProperty("deliveredAt", now());
    }

    /** checkCustUpdateRequired: 2 while the customer's number is still to be verified, else 1. */
    private JsonElement custUpdateRequired(BackendServer.Request request) {
        JsonObject row = task(request);
        if (row == null) {
            return answer(request, 0, "Task not found");
        }
        return "1".equals(text(row, "custUpdateRequired"))
                ? answer(request, 2, "Update the customer's number") : answer(request, 1, "");
    }

    /** customer_new_no: keeps the new number and the code sent to it (printed on stderr, as its SMS). */
    private JsonElement newCustomerNumber(BackendServer.Request request) {
        JsonObject row = task(request);
        String number = request.param("new_customer_number");
        if (!verificationPending(row)) {
            return answer(request, 0, "This task needs no customer verification now");
        }
        if (!number.matches("\\d{10}")) {
            return answer(request, 0, "Enter the customer's 10 digit number");
        }
        row.addProperty("newCustomerNo", number);
        row.addProperty("customerOtp", String.format(Locale.US, "%04d", random.nextInt(10000)));
        System.err.println("SMS to +91-" + number + ": your delivery verification code is " + text(row, "customerOtp"));
        return answer(request, 1, "OTP sent");
    }

    /** verify_customer_no: the right code verifies the number and completes the delivery. */
    private JsonElement verifyCustomerNumber(BackendServer.Request request) {
        JsonObject row = task(request);
        if (!verificationPending(row)) {
            return answer(request, 0, "This task needs no customer verification now");
        }
        if (!row.has("customerOtp") || !text(row, "customerOtp").equals(request.param("otp"))) {
            return answer(request, 0, "Invalid OTP");
        }
        row.add("mobileNo", row.remove("newCustomerNo"));
        row.remove("customerOtp");
        row.addProperty("custUpdateRequired", "0");
        deliver(row);
        return answer(request, 1, "Customer verified");
    }

    /** Whether the task stands at the drop with its customer's number still to be verified. */
    private static boolean verificationPending(JsonObject row) {
        return row != null && "6".equals(text(row, "orderStatus")) && "1".equals(text(row, "custUpdateRequired"));
    }

    /** The rider's rows that pass the test, newest first, as one page (page < 0: all of them). */
    private JsonElement list(BackendServer.Request request, Predicate<JsonObject> test, int page) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : riderRows(request)) {
            if (test.test(row)) {
                rows.add(0, view(row));
            }
        }
        return server.reply(request, "data", page(rows, page));
    }

    /** getMissedOrderCnt: how many tasks the rider has missed. */
    private JsonElement missedCount(BackendServer.Request request) {
        int count = 0;
        for (JsonObject row : riderRows(request)) {
            count += isMissed(row) ? 1 : 0;
        }
        JsonObject body = server.reply(request, "missedOrder", new JsonPrimitive(String.valueOf(count)));
        body.addProperty("interval", "30 days");
        return body;
    }

    /** getRiderStatusLogs: the signed-in rider's duty logs, newest first, a page at a time. */
    private JsonElement logs(BackendServer.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject user = server.account(request);
        for (JsonElement element : server.table("riderLogs")) {
            JsonObject row = element.getAsJsonObject();
            if (user != null && text(user, "userId").equals(text(row, "riderId"))) {
                JsonObject log = new JsonObject();
                log.add("insertedAt", row.get("insertedAt"));
                log.add("status", row.get("status"));
                rows.add(0, log);
            }
        }
        return server.reply(request, "data", page(rows, page(request)));
    }

    private static JsonArray page(List<JsonObject> rows, int page) {
        JsonArray data = new JsonArray();
        int from = page < 0 ? 0 : page * PAGE_SIZE;
        int to = page < 0 ? rows.size() : Math.min(rows.size(), from + PAGE_SIZE);
        for (int i = from; i < to; i++) {
            data.add(rows.get(i));
        }
        return data;
    }

    private static int page(BackendServer.Request request) {
        return request.param("page").matches("\\d+") ? Integer.parseInt(request.param("page")) : 0;
    }

    /** The rows assigned to the signed-in rider (none when the credentials are wrong). */
    private List<JsonObject> riderRows(BackendServer.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        JsonObject user = server.account(request);
        for (JsonElement element : server.table("riderOrders")) {
            JsonObject row = element.getAsJsonObject();
            if (user != null && text(user, "userId").equals(text(row, "riderId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The signed-in rider's task named by the taskId field, or null. */
    private JsonObject task(BackendServer.Request request) {
        for (JsonObject row : riderRows(request)) {
            if (text(row, "taskId").equals(request.param("taskId"))) {
                return row;
            }
        }
        return null;
    }

    private boolean isMissed(JsonObject row) {
        return "1".equals(text(row, "missed"));
    }

    private boolean isPast(JsonObject row) {
        return "4".equals(text(row, "orderStatus")) && !isMissed(row);
    }

    /** The row as the app gets it, without the stand-in's own fields; a proof photo as the address it is served at. */
    private JsonObject view(JsonObject row) {
        JsonObject copy = row.deepCopy();
        for (String field : PRIVATE_FIELDS) {
            copy.remove(field);
        }
        if (!text(row, "pod_image").isEmpty()) {
            copy.addProperty("pod_image", server.uploadUrl(text(row, "pod_image")));
        }
        return copy;
    }

    /** Status and message; status 0 with the sign-in message when the credentials are wrong. */
    private JsonObject answer(BackendServer.Request request, int status, String msg) {
        boolean signedIn = server.account(request) != null;
        JsonObject body = new JsonObject();
        body.addProperty("status", signedIn ? status : 0);
        body.addProperty("msg", signedIn ? msg : "Invalid credentials");
        return body;
    }

    private static double distance(BackendServer.Request request, String latField, String lngField, JsonObject row) {
        return distance(request.param(latField), request.param(lngField), text(row, "latitude"), text(row, "longitude"));
    }

    /** Great-circle distance in metres; a missing coordinate counts as 0. */
    static double distance(String lat1, String lng1, String lat2, String lng2) {
        double a1 = Math.toRadians(number(lat1));
        double a2 = Math.toRadians(number(lat2));
        double dLat = a2 - a1;
        double dLng = Math.toRadians(number(lng2) - number(lng1));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(a1) * Math.cos(a2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String text(JsonObject row, String key) {
        JsonElement value = row == null ? null : row.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
