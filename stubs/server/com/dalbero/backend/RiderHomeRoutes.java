/*
 * Backend stand-in: the routes of rider home and background (duty status, return to outlet, version check, push token, location updates).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Table riderStatus: one row per rider and business (riderId, businessId, online "1"/"0", returnedAt, when
 * the rider last marked the return to the outlet, and returnedTasks, the delivered tasks he has come back from). Table riderLocations: the fixes the app sends, oldest
 * first (riderId, businessId, latitude, longitude, provider, locatedAt); the rider's last one is his position.
 * Each duty change also appends a row to riderLogs (riderId, insertedAt, status Online/Offline).
 * Table fcmTokens: one row per rider and device (userId, businessId, device_id, fcm_id).
 * Table appReleases: the published app versions (version_code, version); app_version answers the last one.
 */
package com.dalbero.backend;

import static com.dalbero.backend.DeliveryRoutes.distance;
import static com.dalbero.backend.DeliveryRoutes.now;
import static com.dalbero.backend.DeliveryRoutes.number;
import static com.dalbero.backend.DeliveryRoutes.text;
import static com.dalbero.backend.DocumentRoutes.status;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class RiderHomeRoutes {

    private final BackendServer server;

    RiderHomeRoutes(BackendServer server) {
        this.server = server;
        server.route(this::updateStatus, "/uen_rider/updateRiderStatus");
        server.route(this::updateLocation, "/uen_rider/updateRiderLocation", "/rider/updateRiderLocation");
        server.route(this::markReturned, "/uen_rider/markReturnedTime");
        server.route(this::addToken, "/uen_rider/addRiderFCMToken");
        server.route(request -> server.table("appReleases").get(server.table("appReleases").size() - 1), "/uen_rider/app_version");
    }

    /** getRiderInfo's duty status: "1" on duty, "0" off duty (also for a rider with no row yet). */
    static String online(BackendServer server, BackendServer.Request request) {
        JsonObject row = row(server, request, false);
        return row == null ? "0" : row.get("online").getAsString();
    }

    /** The signed-in rider's riderStatus row; a new off-duty one is added when asked to. */
    private static JsonObject row(BackendServer server, BackendServer.Request request, boolean add) {
        for (JsonElement element : server.table("riderStatus")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("riderId").getAsString().equals(request.param("userId"))
                    && row.get("businessId").getAsString().equals(request.param("businessId"))) {
                return row;
            }
        }
        if (!add) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("riderId", request.param("userId"));
        row.addProperty("businessId", request.param("businessId"));
        row.addProperty("online", "0");
        row.addProperty("returnedAt", "");
        row.add("returnedTasks", new JsonArray());
        server.table("riderStatus").add(row);
        return row;
    }

    /** updateRiderStatus: onlineStatus "1" puts the rider on duty, "0" off duty; a change is logged. */
    private JsonElement updateStatus(BackendServer.Request request) {
        String status = request.param("onlineStatus");
        if (server.account(request) == null) {
            return status(0, "Invalid credentials");
        } else if (!status.matches("[01]")) {
            return status(0, "Unknown duty status");
        }
        JsonObject row = row(server, request, true);
        if (!status.equals(row.get("online").getAsString())) {
            row.addProperty("online", status);
            JsonObject log = new JsonObject();
            log.addProperty("riderId", request.param("userId"));
            log.addProperty("insertedAt", now());
            log.addProperty("status", "1".equals(status) ? "Online" : "Offline");
            server.table("riderLogs").add(log);
        }
        return status(1, "1".equals(status) ? "You are on duty" : "You are off duty");
    }

    /**
     * updateRiderLocation: keeps the fix (a 0,0 one, sent when the provider is off, is no position)
     * and answers whether a return to the outlet is due (see returnFlag).
     */
    private JsonElement updateLocation(BackendServer.Request request) {
        if (server.account(request) == null) {
            JsonObject body = status(0, "Invalid credentials");
            body.addProperty("returnFlag", -1);
            return body;
        }
        if (number(request.param("latitude")) != 0 || number(request.param("longitude")) != 0) {
            JsonObject fix = new JsonObject();
            fix.addProperty("riderId", request.param("userId"));
            fix.addProperty("businessId", request.param("businessId"));
            fix.addProperty("latitude", request.param("latitude"));
            fix.addProperty("longitude", request.param("longitude"));
            fix.addProperty("provider", request.param("pv"));
            fix.addProperty("locatedAt", now());
            server.table("riderLocations").add(fix);
        }
        JsonObject body = status(1, "Location updated");
        int flag = returnFlag(request);
        body.addProperty("returnFlag", flag);
        body.addProperty("remarks", flag < 0 ? "" : flag == 1 ? "You are at the outlet: confirm your return"
                : "Return to the outlet, you are " + Math.round(fromOutlet(request)) + " m away");
        return body;
    }

    /**
     * -1 when no return is due (off duty, or no delivery since the last return); 1 when one is due
     * and the rider's last position is within DeliveryRoutes.DELIVERY_RADIUS of the outlet; else 0.
     */
    private int returnFlag(BackendServer.Request request) {
        JsonObject row = row(server, request, false);
        if (row == null || !"1".equals(text(row, "online"))) {
            return -1;
        }
        return notReturned(request, row).size() == 0 ? -1 : fromOutlet(request) <= DeliveryRoutes.DELIVERY_RADIUS ? 1 : 0;
    }

    /** The ids of the rider's delivered tasks that he has not come back to the outlet from. */
    private JsonArray notReturned(BackendServer.Request request, JsonObject row) {
        JsonArray tasks = new JsonArray();
        for (JsonElement element : server.table("riderOrders")) {
            JsonObject task = element.getAsJsonObject();
            if (request.param("userId").equals(text(task, "riderId")) && "4".equals(text(task, "orderStatus"))
                    && !"1".equals(text(task, "missed")) && !row.getAsJsonArray("returnedTasks").contains(task.get("taskId"))) {
                tasks.add(task.get("taskId"));
            }
        }
        return tasks;
    }

    /** Metres from the rider's last position to the outlet (unknown: as far as can be). */
    private double fromOutlet(BackendServer.Request request) {
        JsonObject last = null;
        for (JsonElement element : server.table("riderLocations")) {
            JsonObject fix = element.getAsJsonObject();
            if (text(fix, "riderId").equals(request.param("userId")) && text(fix, "businessId").equals(request.param("businessId"))) {
                last = fix;
            }
        }
        JsonObject outlet = server.account(request);
        return last == null ? Double.MAX_VALUE
                : distance(text(last, "latitude"), text(last, "longitude"), text(outlet, "lat"), text(outlet, "long"));
    }

    /** markReturnedTime: the rider, back at the outlet with a return due, marks the return now. */
    private JsonElement markReturned(BackendServer.Request request) {
        if (server.account(request) == null) {
            return status(0, "Invalid credentials");
        }
        int flag = returnFlag(request);
        if (flag != 1) {
            return status(0, flag < 0 ? "No return to the outlet is due" : "You are not at the outlet yet");
        }
        JsonObject row = row(server, request, false);
        row.getAsJsonArray("returnedTasks").addAll(notReturned(request, row));
        row.addProperty("returnedAt", now());
        return status(1, "Return to outlet marked");
    }

    /** addRiderFCMToken: keeps the device's push token for the rider (one row per device). */
    private JsonElement addToken(BackendServer.Request request) {
        if (server.account(request) == null) {
            return status(0, "Invalid credentials");
        } else if (request.param("fcm_id").isEmpty()) {
            return status(0, "No token");
        }
        JsonObject token = null;
        for (JsonElement element : server.table("fcmTokens")) {
            JsonObject row = element.getAsJsonObject();
            if (text(row, "userId").equals(request.param("userId")) && text(row, "device_id").equals(request.param("device_id"))) {
                token = row;
            }
        }
        if (token == null) {
            token = new JsonObject();
            server.table("fcmTokens").add(token);
        }
        for (String field : new String[]{"userId", "businessId", "device_id", "fcm_id"}) {
            token.addProperty(field, request.param(field));
        }
        return status(1, "Token saved");
    }
}
