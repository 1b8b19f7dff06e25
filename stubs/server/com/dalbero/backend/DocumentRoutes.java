/*
 * Backend stand-in: the routes of rider documents (KYC, self-declaration, location mandate, attendance).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Table riderKyc: one row per rider (rider_id, business_id) with the Aadhaar and licence numbers, the
 * self-declaration and "documents", the uploaded file name by document type (1 Aadhaar front, 2 Aadhaar
 * back, 3 licence front, 4 licence back, 5 vehicle RC, 6 vehicle insurance, 7 vaccination).
 * Table riderAttendance: one row per marked day (id, rider_id, business_id, logged_in_time, status).
 * The location mandate needs no backend. /uen_rider/get_declaration_content is the terms page of the
 * self-declaration sheet.
 */
package com.dalbero.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

final class DocumentRoutes {

    /** The get_rider_kyc field of each document type, in type order from 1. */
    private static final String[] DOCUMENT_FIELDS = {"adhaar_photo_front", "adhaar_photo_back", "rider_license_front",
            "rider_license_back", "rider_vehicle_RC", "rider_vehicle_insurance", "rider_vaccine_certificate"};
    private static final String[] DECLARATION_FIELDS = {"rider_license_num", "rider_name", "rider_fathers_name", "rider_address"};

    private final BackendServer server;

    DocumentRoutes(BackendServer server) {
        this.server = server;
        server.route(this::kyc, "/rider/get_rider_kyc", "/uen_rider/get_rider_kyc");
        server.route(this::upload, "/rider/upload_rider_document", "/uen_rider/upload_rider_document");
        server.route(this::updateKyc, "/rider/update_rider_kyc", "/uen_rider/update_rider_kyc");
        server.route(this::declare, "/uen_rider/update_rider_declaration", "/rider/update_rider_declaration");
        server.route(this::attendance, "/rider/rider_attendance", "/uen_rider/rider_attendance");
        server.page(this::terms, "/uen_rider/get_declaration_content");
    }

    /** get_declaration_content: the self-declaration terms page the rider agrees to, for the signed-in rider. */
    private String terms(BackendServer.Request request) {
        JsonObject rider = server.account(request);
        if (rider == null) {
            return ProfileRoutes.page("Invalid credentials", "");
        }
        return ProfileRoutes.page("Self-declaration", "<p>I, " + rider.get("u_name").getAsString() + ", declare that the"
                + " details and documents I give are true, that I hold a valid driving licence and that I will follow"
                + " the traffic rules while delivering for " + rider.get("name").getAsString() + ".</p>");
    }

    /** getRiderInfo's part: whether the rider has made the self-declaration and marked today's attendance. */
    static void riderState(BackendServer server, BackendServer.Request request, JsonObject details) {
        JsonObject kyc = row(server, request, false);
        details.addProperty("rider_declaration", kyc == null ? 0 : kyc.get("rider_declaration").getAsInt());
        details.addProperty("attendane_done", markedToday(server, request) ? "1" : "0");
    }

    /** The rider's riderKyc row; a new empty one is added when asked to. */
    private static JsonObject row(BackendServer server, BackendServer.Request request, boolean add) {
        for (JsonElement element : server.table("riderKyc")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("rider_id").getAsString().equals(request.param("userId"))
                    && row.get("business_id").getAsString().equals(request.param("businessId"))) {
                return row;
            }
        }
        if (!add) {
            return null;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", String.valueOf(server.nextId("riderKyc", "id")));
        row.addProperty("rider_id", request.param("userId"));
        row.addProperty("business_id", request.param("businessId"));
        row.addProperty("adhaar_number", "");
        row.addProperty("rider_license_num", "");
        row.addProperty("rider_declaration", 0);
        row.add("documents", new JsonObject());
        server.table("riderKyc").add(row);
        return row;
    }

    private static boolean markedToday(BackendServer server, BackendServer.Request request) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return ownAttendance(server, request, today).size() > 0;
    }

    /** The rider's attendance rows whose logged_in_time starts with this date prefix. */
    private static JsonArray ownAttendance(BackendServer server, BackendServer.Request request, String prefix) {
        JsonArray rows = new JsonArray();
        for (JsonElement element : server.table("riderAttendance")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("rider_id").getAsString().equals(request.param("userId"))
                    && row.get("business_id").getAsString().equals(request.param("businessId"))
                    && row.get("logged_in_time").getAsString().startsWith(prefix)) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JsonObject status(int status, String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("msg", msg);
        return body;
    }

    /** get_rider_kyc: the rider's numbers and the address of each uploaded document ("" when none). */
    private JsonElement kyc(BackendServer.Request request) {
        JsonObject row = row(server, request, false);
        JsonObject details = new JsonObject();
        details.addProperty("id", row == null ? "" : row.get("id").getAsString());
        details.addProperty("rider_id", request.param("userId"));
        details.addProperty("adhaar_number", row == null ? "" : row.get("adhaar_number").getAsString());
        details.addProperty("rider_license_num", row == null ? "" : row.get("rider_license_num").getAsString());
        for (int type = 1; type <= DOCUMENT_FIELDS.length; type++) {
            JsonElement name = row == null ? null : row.getAsJsonObject("documents").get(String.valueOf(type));
            details.addProperty(DOCUMENT_FIELDS[type - 1], name == null ? "" : server.uploadUrl(name.getAsString()));
        }
        JsonArray list = new JsonArray();
        list.add(details);
        return server.reply(request, "kyc_details", list);
    }

    /** upload_rider_document: keeps the file part's name as the rider's document of that type. */
    private JsonElement upload(BackendServer.Request request) {
        JsonObject body = new JsonObject();
        String type = request.param("document_type");
        String file = request.files.get("file");
        String problem = server.account(request) == null ? "Invalid credentials"
                : !type.matches("[1-" + DOCUMENT_FIELDS.length + "]") ? "Unknown document type"
                : file == null || file.isEmpty() ? "No document attached" : null;
        if (problem == null) {
            row(server, request, true).getAsJsonObject("documents").addProperty(type, file);
        }
        body.addProperty("error", problem == null ? 0 : 1);
        body.addProperty("msg", problem == null ? "Document uploaded" : problem);
        body.addProperty("forceLogout", "0");
        return body;
    }

    /** update_rider_kyc: the Aadhaar number (12 digits) or the licence number. */
    private JsonElement updateKyc(BackendServer.Request request) {
        String aadhaar = request.param("adhaar_num").replace(" ", "");
        String licence = request.param("license_num").trim();
        if (server.account(request) == null) {
            return status(0, "Invalid credentials");
        } else if (request.params.containsKey("adhaar_num") && !aadhaar.matches("\\d{12}")) {
            return status(0, "Please enter a valid 12 digit Aadhaar number");
        } else if (request.params.containsKey("license_num") && licence.isEmpty()) {
            return status(0, "Please enter your licence number");
        } else if (aadhaar.isEmpty() && licence.isEmpty()) {
            return status(0, "Nothing to update");
        }
        JsonObject row = row(server, request, true);
        if (!aadhaar.isEmpty()) {
            row.addProperty("adhaar_number", aadhaar);
        }
        if (!licence.isEmpty()) {
            row.addProperty("rider_license_num", licence);
        }
        return status(1, "KYC details updated");
    }

    /** update_rider_declaration: the rider's licence number, name, father's name and address. */
    private JsonElement declare(BackendServer.Request request) {
        if (server.account(request) == null) {
            return status(0, "Invalid credentials");
        }
        for (String field : DECLARATION_FIELDS) {
            if (request.param(field).trim().isEmpty()) {
                return status(0, "Please fill in " + field.replace('_', ' '));
            }
        }
        JsonObject row = row(server, request, true);
        for (String field : DECLARATION_FIELDS) {
            row.addProperty(field, request.param(field).trim());
        }
        row.addProperty("rider_declaration", "1".equals(request.param("rider_declaration")) ? 1 : 0);
        return status(1, "Self declaration submitted");
    }

    /** rider_attendance: type 1 marks today (once a day), type 2 lists this month's marked days. */
    private JsonElement attendance(BackendServer.Request request) {
        if (server.account(request) == null) {
            return status(0, "Invalid credentials");
        }
        if ("1".equals(request.param("type"))) {
            if (markedToday(server, request)) {
                return status(0, "Attendance already marked for today");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(server.nextId("riderAttendance", "id")));
            row.addProperty("rider_id", request.param("userId"));
            row.addProperty("business_id", request.param("businessId"));
            row.addProperty("logged_in_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            row.addProperty("status", "1");
            server.table("riderAttendance").add(row);
            return status(1, "Attendance marked");
        } else if ("2".equals(request.param("type"))) {
            String month = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
            return server.reply(request, "attendance_list", ownAttendance(server, request, month));
        }
        return status(0, "Unknown attendance type");
    }
}
