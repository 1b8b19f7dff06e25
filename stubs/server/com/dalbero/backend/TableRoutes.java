/*
 * Backend stand-in: the routes of tables and guests (sections, tables, allocations, guests).
 * Part of the stand-in for the business's REST backend (see BackendServer).
 * Keeps the business's sections in the table "tableSections" (id, sectionName, businessId,
 * createdAt) and its tables in "tables" (id, sectionId, businessId, tableName, capacity,
 * createdAt, lastTableUpdatedAt and the allocation: allocatedTo and mobileNo hold the guest's phone
 * while the table is allocated and are null while it is free; name and gender of the guest).
 * Answers carry "success" or "error", as the table screens read them.
 */
package com.dalbero.backend;

import static com.dalbero.backend.BackendServer.answer;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Function;

final class TableRoutes {

    private static final String[] ALLOCATION_FIELDS = {"allocatedTo", "mobileNo", "name", "gender"};

    private final BackendServer server;

    TableRoutes(BackendServer server) {
        this.server = server;
        for (String action : new String[]{"view", "add", "update", "remove"}) {
            server.route(signedIn(request -> section(action, request)), "/addoapi/addoSections/" + action);
        }
        for (String action : new String[]{"add", "update", "remove"}) {
            server.route(signedIn(request -> table(action, request)), "/addoapi/addoTables/" + action);
        }
        server.route(signedIn(this::allocations), "/addoapi/addoTableAllocation");
        server.route(signedIn(request -> allocate(true, request)), "/addoapi/allocateTable/allocate");
        server.route(signedIn(request -> allocate(false, request)), "/addoapi/allocateTable/deallocate");
    }

    /** The handler for a signed-in account; {"error": ...} otherwise. */
    private Function<BackendServer.Request, JsonElement> signedIn(Function<BackendServer.Request, JsonElement> handler) {
        return request -> server.account(request) == null ? answer("error", "Invalid credentials") : handler.apply(request);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** The row of this business in the table with this id, or null. */
    private JsonObject find(String table, String businessId, String id) {
        for (JsonElement element : server.table(table)) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("businessId").getAsString().equals(businessId) && row.get("id").getAsString().equals(id)) {
                return row;
            }
        }
        return null;
    }

    private boolean sectionNameTaken(String businessId, String name) {
        for (JsonElement element : server.table("tableSections")) {
            JsonObject row = element.getAsJsonObject();
            if (row.get("businessId").getAsString().equals(businessId) && row.get("sectionName").getAsString().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /** addoSections/{view|add|update|remove}: add answers the new section's id as "success". */
    private JsonElement section(String action, BackendServer.Request request) {
        String businessId = request.param("businessId");
        String name = request.param("sectionName").trim();
        if (action.equals("view")) {
            JsonArray sections = new JsonArray();
            for (JsonElement element : server.table("tableSections")) {
                if (element.getAsJsonObject().get("businessId").getAsString().equals(businessId)) {
                    sections.add(element);
                }
            }
            JsonObject body = new JsonObject();
            body.add("success", sections);
            return body;
        }
        if (!action.equals("remove") && name.isEmpty()) {
            return answer("error", "Please enter section name");
        }
        if (action.equals("add")) {
            if (sectionNameTaken(businessId, name)) {
                return answer("error", "Section by this name already exists");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(server.nextId("tableSections", "id")));
            row.addProperty("sectionName", name);
            row.addProperty("businessId", businessId);
            row.addProperty("createdAt", now());
            server.table("tableSections").add(row);
            return answer("success", row.get("id").getAsString());
        }
        JsonObject section = find("tableSections", businessId, request.param("sectionId"));
        if (section == null) {
            return answer("error", "Section not found");
        }
        if (action.equals("update")) {
            if (!name.equalsIgnoreCase(section.get("sectionName").getAsString()) && sectionNameTaken(businessId, name)) {
                return answer("error", "Section by this name already exists");
            }
            section.addProperty("sectionName", name);
            return answer("success", "Section updated");
        }
        server.table("tableSections").remove(section);
        for (Iterator<JsonElement> tables = server.table("tables").iterator(); tables.hasNext(); ) {
            JsonObject table = tables.next().getAsJsonObject();
            if (table.get("businessId").getAsString().equals(businessId) && table.get("sectionId").equals(section.get("id"))) {
                tables.remove();
            }
        }
        return answer("success", "Section deleted");
    }

    /** addoTables/{add|update|remove}: add answers the new table's id as "success". */
    private JsonElement table(String action, BackendServer.Request request) {
        String businessId = request.param("businessId");
        JsonObject table = null;
        if (!action.equals("add")) {
            table = find("tables", businessId, request.param("tableId"));
            if (table == null) {
                return answer("error", "Table not found");
            }
        }
        if (action.equals("remove")) {
            if (!table.get("allocatedTo").isJsonNull()) {
                return answer("error", "Please de-allocate the table first");
            }
            server.table("tables").remove(table);
            return answer("success", "Table removed");
        }
        String name = request.param("tableName").trim();
        String capacity = request.param("capacity");
        if (find("tableSections", businessId, request.param("sectionId")) == null) {
            return answer("error", "Section not found");
        }
        if (name.isEmpty() || !capacity.matches("[1-9]\\d*")) {
            return answer("error", "Please enter table number and seats");
        }
        for (JsonElement element : server.table("tables")) {
            JsonObject other = element.getAsJsonObject();
            if (other != table && other.get("businessId").getAsString().equals(businessId)
                    && other.get("tableName").getAsString().equalsIgnoreCase(name)) {
                return answer("error", "Table " + name + " already exists");
            }
        }
        if (table == null) {
            table = new JsonObject();
            table.addProperty("id", String.valueOf(server.nextId("tables", "id")));
            table.addProperty("businessId", businessId);
            table.addProperty("createdAt", now());
            for (String field : ALLOCATION_FIELDS) {
                table.add(field, JsonNull.INSTANCE);
            }
            server.table("tables").add(table);
        }
        table.addProperty("sectionId", request.param("sectionId"));
        table.addProperty("tableName", name);
        table.addProperty("capacity", capacity);
        table.addProperty("lastTableUpdatedAt", now());
        return answer("success", action.equals("add") ? table.get("id").getAsString() : "Table updated");
    }

    /** addoTableAllocation: a row per table (of the section, or of every section), with its allocation. */
    private JsonElement allocations(BackendServer.Request request) {
        String businessId = request.param("businessId");
        String sectionId = request.param("sectionId");
        JsonArray rows = new JsonArray();
        for (JsonElement sectionElement : server.table("tableSections")) {
            JsonObject section = sectionElement.getAsJsonObject();
            if (!section.get("businessId").getAsString().equals(businessId)
                    || !(sectionId.isEmpty() || section.get("id").getAsString().equals(sectionId))) {
                continue;
            }
            for (JsonElement tableElement : server.table("tables")) {
                JsonObject table = tableElement.getAsJsonObject();
                if (table.get("businessId").getAsString().equals(businessId) && table.get("sectionId").equals(section.get("id"))) {
                    JsonObject row = new JsonObject();
                    row.add("sectionId", section.get("id"));
                    row.addProperty("businessId", businessId);
                    row.add("sectionName", section.get("sectionName"));
                    row.add("tableId", table.get("id"));
                    row.add("tableName", table.get("tableName"));
                    row.add("capacity", table.get("capacity"));
                    row.add("lastTableUpdatedAt", table.get("lastTableUpdatedAt"));
                    for (String field : ALLOCATION_FIELDS) {
                        row.add(field, table.get(field));
                    }
                    rows.add(row);
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("success", rows);
        return body;
    }

    /**
     * allocateTable/{allocate|deallocate}?mobileNo&tableIds (ids comma-separated): the answer for
     * the tables is keyed by tableIds as sent, holding "success" or "error"; all tables change or none.
     */
    private JsonElement allocate(boolean allocate, BackendServer.Request request) {
        String businessId = request.param("businessId");
        String mobileNo = request.param("mobileNo");
        String tableIds = request.param("tableIds");
        if (!mobileNo.matches("\\d{10}")) {
            return answer("error", "Invalid phone number");
        }
        JsonArray tables = new JsonArray();
        String problem = null;
        for (String id : tableIds.split(",")) {
            JsonObject table = find("tables", businessId, id.trim());
            if (table == null) {
                problem = "Table not found";
            } else if (allocate && !table.get("allocatedTo").isJsonNull()) {
                problem = "Table " + table.get("tableName").getAsString() + " is already allocated";
            } else if (!allocate && (table.get("mobileNo").isJsonNull() || !table.get("mobileNo").getAsString().equals(mobileNo))) {
                problem = "Table " + table.get("tableName").getAsString() + " is not allocated to " + mobileNo;
            }
            tables.add(table);
        }
        JsonObject body = new JsonObject();
        if (problem != null) {
            body.add(tableIds, answer("error", problem));
            return body;
        }
        for (JsonElement element : tables) {
            JsonObject table = element.getAsJsonObject();
            for (String field : ALLOCATION_FIELDS) {
                table.add(field, JsonNull.INSTANCE);
            }
            if (allocate) {
                table.addProperty("allocatedTo", mobileNo);
                table.addProperty("mobileNo", mobileNo);
            }
            table.addProperty("lastTableUpdatedAt", now());
        }
        body.add(tableIds, answer("success", allocate ? "Table allocated" : "Table de-allocated"));
        return body;
    }
}
