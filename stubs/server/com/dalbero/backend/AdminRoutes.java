/*
 * Backend stand-in: the routes of admin (feature settings, banners, support staff, team).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Tables: adminSettings (a business's feature settings), staff (its support staff, added from the
 * Staff tab's form and also read by the feedback flow), team (its users).
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

final class AdminRoutes {

    private final BackendServer server;

    AdminRoutes(BackendServer server) {
        this.server = server;
        server.route(this::settings, "/addoapi/addoAdminAccess/prepData");
        server.route(this::update, "/addoapi/addoAdminAccess/update");
        server.route(this::staff, "/addoapi/getSupportStaff");
        server.route(this::addStaff, "/addoapi/addSupportStaff");
        server.route(this::team, "/addoapi/addoTeam/list");
    }

    /** The rows of this table that belong to the signed-in business. */
    private JsonArray ofBusiness(String table, BackendServer.Request request) {
        JsonArray rows = new JsonArray();
        for (JsonElement row : server.table(table)) {
            if (row.getAsJsonObject().get("businessId").getAsString().equals(request.param("businessId"))) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static JsonObject error(String message) {
        return answer("error", message);
    }

    /** prepData: the business's feature settings. */
    private JsonElement settings(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        return answer("success", ofBusiness("adminSettings", request));
    }

    /**
     * update: a feature's new value (with the snooze time when a feature is turned off), or, as a
     * multipart request, its banner image under the part file_upload; answers the value kept.
     */
    private JsonElement update(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        String file = request.files.get("file_upload");
        String value = file != null ? file : request.param("featureValue");
        if (value.isEmpty() || value.equals("file_upload")) {
            return error("Feature value is required");
        }
        for (JsonElement element : ofBusiness("adminSettings", request)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("featureId").getAsString().equals(request.param("featureId"))) {
                row.addProperty("featureValue", value);
                row.addProperty("snooze_time", request.param("snooze_time"));
                return answer("success", new JsonPrimitive(file != null ? file : "Setting updated"));
            }
        }
        return error("Invalid feature");
    }

    /** getSupportStaff: the business's support staff as a bare array (empty for unknown credentials). */
    private JsonElement staff(BackendServer.Request request) {
        return server.account(request) == null ? new JsonArray() : ofBusiness("staff", request);
    }

    /** addSupportStaff: adds a support staff member (staff_name and mobileNo both required). */
    private JsonElement addStaff(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        String name = request.param("staff_name").trim();
        String mobile = request.param("mobileNo").trim();
        if (name.isEmpty() || mobile.isEmpty()) {
            return error("Staff name and mobile number are required");
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.nextId("staff", "id")));
        row.addProperty("businessId", request.param("businessId"));
        row.addProperty("staff_name", name);
        row.addProperty("mobileNo", mobile);
        row.addProperty("status", "1");
        server.table("staff").add(row);
        return answer("success", "Staff member added");
    }

    /** addoTeam/list: the business's users. */
    private JsonElement team(BackendServer.Request request) {
        if (server.account(request) == null) {
            return error("Invalid credentials");
        }
        return answer("success", answer("users", ofBusiness("team", request)));
    }
}
