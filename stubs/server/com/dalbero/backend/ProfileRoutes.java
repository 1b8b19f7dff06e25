/*
 * Backend stand-in: the routes of profile and diagnostics (profile, log out, notifications, speed test, invoice web view).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Table riderLogouts: one row per log out (riderId, businessId, latitude, longitude).
 * Table diagnostics: one row per diagnostic report, the fields the app sends (password left out).
 * Table speedTestUploads: one row per speed test upload (bytes received).
 * The speed test downloads /speedtest/addo.dat, a file of DOWNLOAD_SIZE bytes.
 */
package com.dalbero.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

final class ProfileRoutes {

    private static final int DOWNLOAD_SIZE = 1000000;

    private final BackendServer server;

    ProfileRoutes(BackendServer server) {
        this.server = server;
        server.route(this::logout, "/uen_rider/riderLogout");
        server.route(this::diagnostics, "/addoapi/addoDiagnostics/add");
        server.route(this::speedTestUpload, "/");
        server.staticFiles.put("/speedtest/addo.dat", new byte[DOWNLOAD_SIZE]);
    }

    /** riderLogout: keeps where the rider logged out; status 1, or status 0 with msg for wrong credentials. */
    private JsonElement logout(BackendServer.Request request) {
        JsonObject body = server.reply(request, "msg", new JsonPrimitive("Logged out"));
        if (server.account(request) != null) {
            JsonObject row = new JsonObject();
            row.addProperty("riderId", request.param("riderId"));
            row.addProperty("businessId", request.param("businessId"));
            row.addProperty("latitude", request.param("latitude"));
            row.addProperty("longitude", request.param("longitude"));
            server.table("riderLogouts").add(row);
        }
        return body;
    }

    /** addoDiagnostics/add: keeps the report; {"success": ...} or {"error": ...}. */
    private JsonElement diagnostics(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        if (server.account(request) == null) {
            body.addProperty("error", "Invalid credentials");
            return body;
        }
        JsonObject row = new JsonObject();
        for (Map.Entry<String, String> field : request.params.entrySet()) {
            if (!field.getKey().equals("password")) {
                row.addProperty(field.getKey(), field.getValue());
            }
        }
        server.table("diagnostics").add(row);
        body.addProperty("success", "Report submitted");
        return body;
    }

    /** The speed test's upload: takes the bytes and answers how many arrived. */
    private JsonElement speedTestUpload(BackendServer.Request request) {
        JsonObject row = new JsonObject();
        row.addProperty("bytes", request.body.length);
        server.table("speedTestUploads").add(row);
        return row;
    }
}
